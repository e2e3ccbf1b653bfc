/*
 * Gson fills the four fields from the JSON keys named in SerializedName. Only download can change
 * afterwards, through its setter.
 */
package com.talvinex.ringtones.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one ringtone; ringtone is the file name after Constant.ringtone_url.
 */
public class RingtonesResult {

    @SerializedName("rid")
    @Expose
    private int rid;

    @SerializedName("rname")
    @Expose
    private String rname;

    @SerializedName("ringtone")
    @Expose
    private String ringtone;

    /**
     * Stays 0, as rid does, when the key is missing. A blank instance with null name and ringtone
     * serves as the list footer in RingtonesPaginationAdapter.
     */
    @SerializedName("download")
    @Expose
    private int download;

    public int getRid() {
        return rid;
    }

    public String getRname() {
        return rname;
    }

    public String getRingtone() {
        return ringtone;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }
}
