package com.Fenrario.group.DSLRCamera.ADMODULE_Controller;

import android.os.Handler;
import android.os.Looper;

import com.Fenrario.group.DSLRCamera.SplashActivity;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdModule_Client {
    public static Retrofit defaultRetrofit = null;
    public static Retrofit customRetrofit = null;

    /**
     * Built once from SplashActivity.baseUrl, which must be set first. Later changes to baseUrl
     * are ignored.
     */
    public static Retrofit getDefaultRetrofit() {
        if (defaultRetrofit == null) {
            defaultRetrofit = new Retrofit.Builder()
                    .baseUrl(SplashActivity.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Android's default: callbacks run on the main thread, where the splash shows
                    // its Toast and dialogs.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return defaultRetrofit;
    }

    /**
     * Only the first baseUrl passed is used. Later calls return the cached instance whatever the
     * argument.
     */
    public static Retrofit getRetrofit(String baseUrl) {
        if (customRetrofit == null) {
            customRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Android's default: callbacks run on the main thread, where the splash shows
                    // its Toast and dialogs.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return customRetrofit;
    }

}
