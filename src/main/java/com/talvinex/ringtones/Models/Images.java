/*
 * Gson model for a JSON object with an id string, an image count and a list of ImagesResult items,
 * each field mapped to its JSON key by @SerializedName. The list starts empty, so getResults
 * returns an empty list rather than null when the key is missing from the JSON.
 */
package com.talvinex.ringtones.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Images {

    @SerializedName("dataId")
    @Expose
    private String dataId;

    @SerializedName("totalimage")
    @Expose
    private int totalimage;


    /**
     * The list is read from the key video-status-image, the same key that Ringtones uses for its
     * list.
     */
    @SerializedName("video-status-image")
    @Expose
    private List<ImagesResult> results = new ArrayList<ImagesResult>();

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public int getTotalimage() {
        return totalimage;
    }

    public void setTotalimage(int totalimage) {
        this.totalimage = totalimage;
    }

    public List<ImagesResult> getResults() {
        return results;
    }

    public void setResults(List<ImagesResult> results) {
        this.results = results;
    }


}
