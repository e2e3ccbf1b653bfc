/*
 * Gson model for one page of ringtone results: the overall count under totalringtone and the
 * page's items under video-status-image. The search fragment uses the count to work out how many
 * pages it may request.
 */
package com.talvinex.ringtones.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Ringtones {

    @SerializedName("totalringtone")
    @Expose
    private int totalringtones;


    @SerializedName("video-status-image")
    @Expose
    private List<RingtonesResult> results = new ArrayList<RingtonesResult>();

    public int getTotalringtones() {
        return totalringtones;
    }

    public void setTotalringtones(int totalringtones) {
        this.totalringtones = totalringtones;
    }

    public List<RingtonesResult> getResults() {
        return results;
    }

    public void setResults(List<RingtonesResult> results) {
        this.results = results;
    }


}
