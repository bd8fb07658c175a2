/*
 * Checks connectivity through the system ConnectivityManager and shows the shared no-internet
 * alert. Both fragments above call these checks before sending any request.
 */
package com.pritelin.hswcrm.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.pritelin.hswcrm.HSWCRMAppApplication;
import com.pritelin.hswcrm.R;

/**
 * Tells whether the device has a connected network, and shows the alert used when it has none.
 */
public class ConnectionDetector {

    /**
     * A single eager instance with no state of its own.
     */
    private static final ConnectionDetector instance = new ConnectionDetector();

    public static ConnectionDetector getInstance() {
        return instance;
    }

    public boolean isConnectingToInternet() {
        // Uses the application context, so the check works without an Activity. A missing manager
        // or missing network info counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) HSWCRMAppApplication.getApplicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The alert needs an Activity context. Its OK button has no listener, so a tap only dismisses
     * the dialog.
     */
    public void showNoInternetAlert(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.no_internet_message)
                .setPositiveButton(R.string.alert_ok_button_text, null)
                .show();
    }
}
