/*
 * Holds one notification's id, date, message, image and link strings. They are set only through
 * the constructor, and there are no setters.
 */
package com.talvinex.ringtones.Models;

public class NotificationModel {

    private String id, date, msg, image, url;

    public NotificationModel(String id, String date, String msg, String image, String url) {
        this.id = id;
        this.date = date;
        this.msg = msg;
        this.image = image;
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public String getMsg() {
        return msg;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
