/*
 * Builds one shared Retrofit instance on first use and returns that same instance on every later
 * call.
 */
package com.talvinex.ringtones.Services;

import android.os.Handler;
import android.os.Looper;

import com.talvinex.ringtones.UtilConstant.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit at Constant.base_url with the Gson converter; callbacks run on the main thread.
 */
public class RingtoneApiBaseUrl {
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
