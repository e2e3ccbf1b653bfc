package com.talvinex.ringtones.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One slider item; the slider response holds the items under "video-status-image", as Ringtones
 * and Images do. image is a path after Constant.image_url.
 */
public class SliderModel {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("video-status-image")
    @Expose
    private List<SliderModel> results = new ArrayList<SliderModel>();

    public String gettitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public List<SliderModel> getResults() {
        return results;
    }
}
