/*
 * Static wrapper over one private SharedPreferences file. initPreferences must run before any put
 * or get, since both static fields stay null until then. Writers use apply, so a value is readable
 * at once while the disk write happens later. Each getter returns the stored value or a fixed
 * default when the key was never written; the keys match those SplashActivity writes.
 */
package com.Fenrario.group.DSLRCamera.ADMODULE_Controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.Fenrario.group.DSLRCamera.MyAppControl;

public class PREFPreference_Manager {

    public static SharedPreferences preferences;
    /**
     * One editor is kept and reused for every write, each followed by its own apply.
     */
    public static SharedPreferences.Editor editor;

    public static void initPreferences() {
        preferences = MyAppControl.getInstance().getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }


    public static int getAdCount() {
        // Three when nothing has been stored under this key.
        return preferences.getInt("AdCount", 3);
    }

    public static String getNativeButtonColor() {
        return preferences.getString("NativeButtonColor", "#4285f4");
    }

    public static int getIsAdOnBack() {
        return preferences.getInt("IsAdOnBack", 1);
    }

    public static int getAdCountBack() {
        return preferences.getInt("AdCountBack", 3);
    }

    public static String getAdmobAppOpenId() {
        // The default applies only while the key is absent; SplashActivity stores optString
        // results, so an empty string from the config replaces the default.
        return preferences.getString("AdmobAppOpen", "ca-app-pub-3940256099942544/3419835294");
    }

    public static String getAdmobInterstitial1Id() {
           return preferences.getString("AdmobInterstitial1", "ca-app-pub-3940256099942544/1033173712");
    }

    public static String getAdmobInterstitial2Id() {
        return preferences.getString("AdmobInterstitial2", "ca-app-pub-3940256099942544/1033173712");
    }

    public static String getAdmobInterstitial3Id() {
        return preferences.getString("AdmobInterstitial3", "ca-app-pub-3940256099942544/1033173712");
    }

    public static String getAdmobNative1Id() {
        return preferences.getString("AdmobNative1", "ca-app-pub-3940256099942544/2247696110");
    }

    public static String getAdmobNative2Id() {
        return preferences.getString("AdmobNative2", "ca-app-pub-3940256099942544/2247696110");
    }

    public static String getAdmobNative3Id() {
        return preferences.getString("AdmobNative3", "ca-app-pub-3940256099942544/2247696110");
    }

    public static int getNativeAdStyle() {
        return preferences.getInt("NativeAdStyle", 1);
    }


    /**
     * One when no config has been stored; the config stores whatever integer the server sends.
     */
    public static int getIsAdShow() {
        return preferences.getInt("IsAdShow", 1);
    }

    // Custom ad



    public static int getIsCustomAdShow() {
        return preferences.getInt("IsCustomAdShow", 1);
    }

    public static String getCustomLink() {
        // An empty string until the config stores a value; SplashActivity passes this value to
        // Retrofit as the base URL for the custom ad list.
        return preferences.getString("Customlink", "");
    }
    public static String getPrivacy() {
        return preferences.getString("privacy", "");
    }


}
