package com.pritelin.hswcrm.net;

import android.os.Handler;
import android.os.Looper;

import com.pritelin.hswcrm.util.URLHelper;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit implementation of HSWCRMAppAPIInterface once. The base URL is
 * URLHelper.URL_PREFIX_FOR_API unless the system property "hswcrm.api.url" names another one
 * (for example the portal stand-in on this machine). Callbacks run on the main thread.
 */
public class HSWCRMAppApi {

    private static HSWCRMAppAPIInterface api;

    public static synchronized HSWCRMAppAPIInterface api() {
        if (api == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty("hswcrm.api.url", URLHelper.URL_PREFIX_FOR_API))
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(HSWCRMAppAPIInterface.class);
        }
        return api;
    }
}
