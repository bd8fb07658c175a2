package com.pritelin.hswcrm;

import android.app.Application;
import android.content.Context;

/**
 * The application named in the manifest. Its static context is set in onCreate, before any
 * screen or service first uses HSWCRMAppPrefs or ConnectionDetector.
 */
public class HSWCRMAppApplication extends Application {

    public static Context getApplicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationContext = getApplicationContext();
    }
}
