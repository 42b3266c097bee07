/*
 * Application that stores itself in a static field when created, then initializes preferences and
 * creates the app open ad controller.
 */
package com.Fenrario.group.DSLRCamera;

import android.app.Application;
import android.content.Context;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.AppOpenController;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;

/**
 * The Application. Keeps the instance that the ad module and the preferences reach statically,
 * and starts the app open ad controller.
 */
public class MyAppControl extends Application {
    public static MyAppControl instance;

    public static MyAppControl getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so the calls below can already reach getInstance and getContext.
        instance = this;
        PREFPreference_Manager.initPreferences();
        // Nothing else creates it: the app open ad loads on the first process start and shows on
        // the next.
        new AppOpenController(this);
    }
}
