/*
 * Retrofit interface for three GET endpoints, each taking an api_key query parameter. Two return a
 * Ringtones page chosen by the page parameter, and one returns a SliderModel. Each method only
 * builds a Call, and nothing is sent until it is enqueued or executed.
 */
package com.talvinex.ringtones.Services;

import com.talvinex.ringtones.Models.Ringtones;
import com.talvinex.ringtones.Models.SliderModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The interface that receives response.
 */

public interface RingtoneService {

    @GET("get_home_ringtone_List")
    Call<Ringtones> getAllRingtones(@Query("api_key") String apiKey,
                                    @Query("page") int pageIndex
    );

    @GET("get_slider_list")
    Call<SliderModel> getSliderItems (@Query("api_key") String apiKey
    );

    @GET("get_ringtone_search")
    Call<Ringtones> getSearchedRingtones(@Query("api_key") String apiKey,
                                     @Query("search_value") String search,
                                     @Query("page") int pageIndex
    );

}
