package com.talvinex.ringtones.Models;

/**
 * One file of the app folder: its name, and its path as ringtone.
 */
public class RingtonesDownloadResult {

    private String name;
    private String ringtone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }
}
