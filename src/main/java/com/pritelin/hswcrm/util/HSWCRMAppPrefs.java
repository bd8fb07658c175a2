/*
 * Keeps the signed-in user's session and profile values in one private SharedPreferences file,
 * reached through a single shared instance created when the class is loaded. Every setter opens a
 * fresh editor into the shared editor field, puts one key and commits synchronously. Every getter
 * reads its key with an empty-string default, or false for the login flag. clearPreferences resets
 * the session keys in one commit. FireBaseMessagingService reads the user id and role name from
 * here to route notification taps.
 */
package com.pritelin.hswcrm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritelin.hswcrm.HSWCRMAppApplication;

public class HSWCRMAppPrefs {
    /**
     * Static, and reassigned each time the constructor runs, so every instance reads and writes
     * the same file.
     */
    private static SharedPreferences pref_master;
    /**
     * Built in the static initializer. HSWCRMAppApplication.getApplicationContext must therefore
     * already hold a context the first time any member of this class is touched, or class
     * initialisation fails.
     */
    private static HSWCRMAppPrefs instance = new HSWCRMAppPrefs();
    /**
     * Holds only the most recent editor. open_editor replaces it, and each setter here calls
     * open_editor before its put, so no editor carries over from an earlier call.
     */
    SharedPreferences.Editor editor_pref_master;

    private HSWCRMAppPrefs() {
        pref_master =
                HSWCRMAppApplication.getApplicationContext
                        .getSharedPreferences("HSWCRMAppPrefs",
                                Context.MODE_PRIVATE);
    }

    public static HSWCRMAppPrefs getInstance() {
        if (instance == null) {
            instance = new HSWCRMAppPrefs();
        }
        return instance;
    }

    public void open_editor() {
        editor_pref_master = pref_master.edit();
    }

    public void setDeviceId(String deviceId) {
        open_editor();
        editor_pref_master.putString("deviceId", deviceId);
        // commit writes on the calling thread and returns whether it succeeded; that result is not
        // checked here.
        editor_pref_master.commit();
    }

    public String getDeviceId() {
        // Returns an empty string both when the key was never written and after clearPreferences,
        // since that stores empty strings rather than removing keys.
        return pref_master.getString("deviceId", "");
    }

    public void setRollName(String rollName) {
        open_editor();
        editor_pref_master.putString("rollName", rollName);
        editor_pref_master.commit();
    }

    public String getRollName() {
        // FireBaseMessagingService compares this value exactly against CrmAdmin and ExecutiveAdmin
        // to choose the screen a notification opens.
        return pref_master.getString("rollName", "");
    }

    public void setRollId(String rollId) {
        open_editor();
        editor_pref_master.putString("rollId", rollId);
        editor_pref_master.commit();
    }

    public String getRollId() {
        return pref_master.getString("rollId", "");
    }

    public void setUserId(String userId) {
        open_editor();
        editor_pref_master.putString("userId", userId);
        editor_pref_master.commit();
    }

    public String getUserId() {
        // An empty result is what FireBaseMessagingService treats as no signed-in user, sending
        // notification taps to LoginActivity.
        return pref_master.getString("userId", "");
    }

    public void setUserName(String userName) {
        open_editor();
        editor_pref_master.putString("userName", userName);
        editor_pref_master.commit();
    }

    public String getUserName() {
        return pref_master.getString("userName", "");
    }

    public void setUserEmail(String userEmail) {
        open_editor();
        editor_pref_master.putString("userEmail", userEmail);
        editor_pref_master.commit();
    }

    public String getUserEmail() {
        return pref_master.getString("userEmail", "");
    }

    public void setUserMobileNumber(String userMobileNumber) {
        open_editor();
        editor_pref_master.putString("userMobileNumber", userMobileNumber);
        editor_pref_master.commit();
    }

    public String getUserMobileNumber() {
        return pref_master.getString("userMobileNumber", "");
    }

    public void setSiteVisitName(String siteVisitName) {
        open_editor();
        editor_pref_master.putString("siteVisitName", siteVisitName);
        editor_pref_master.commit();
    }

    public String getSiteVisitName() {
        return pref_master.getString("siteVisitName", "");
    }

    public void setSiteVisitId(String siteVisitId) {
        open_editor();
        editor_pref_master.putString("siteVisitId", siteVisitId);
        editor_pref_master.commit();
    }

    public String getSiteVisitId() {
        return pref_master.getString("siteVisitId", "");
    }

    public String getAddress() {
        return pref_master.getString("address", "");
    }

    public void setAddress(String address) {
        open_editor();
        editor_pref_master.putString("address", address);
        editor_pref_master.commit();
    }

    public String getCity() {
        return pref_master.getString("city", "");
    }

    public void setCity(String city) {
        open_editor();
        editor_pref_master.putString("city", city);
        editor_pref_master.commit();
    }

    public void setIsLogin(boolean IsLogin) {
        open_editor();
        editor_pref_master.putBoolean("IsLogin", IsLogin);
        editor_pref_master.commit();
    }

    /**
     * Returns a boxed Boolean, auto-boxed from the primitive default false when the flag was never
     * set or has been cleared.
     */
    public Boolean getIsLogin() {
        return pref_master.getBoolean("IsLogin", false);
    }

    public String getSiteList() {
        return pref_master.getString("siteList", "");
    }

    public void setSiteList(String siteList) {
        open_editor();
        editor_pref_master.putString("siteList", siteList);
        editor_pref_master.commit();
    }

    public void setVersionCode(String versionCode) {
        open_editor();
        editor_pref_master.putString("versionCode", versionCode);
        editor_pref_master.commit();
    }

    public String getVersionCode() {
        return pref_master.getString("versionCode", "");
    }

    /**
     * Written from FireBaseMessagingService.onNewToken whenever the messaging token is refreshed.
     */
    public void setFcmToken(String fcmToken) {
        open_editor();
        editor_pref_master.putString("fcmToken", fcmToken);
        editor_pref_master.commit();
    }

    public String getFcmToken() {
        return pref_master.getString("fcmToken", "");
    }

    public void setLocationId(String locationId) {
        open_editor();
        editor_pref_master.putString("locationId", locationId);
        editor_pref_master.commit();
    }

    public String getLocationId() {
        return pref_master.getString("locationId", "");
    }

    /**
     * Puts empty strings and false instead of removing keys, so getters return the same defaults
     * as on a fresh install. All writes go into one commit. fcmToken is not among the keys reset
     * here.
     */
    public void clearPreferences() {
        open_editor();
        editor_pref_master.putString("deviceId", "");
        editor_pref_master.putString("userId", "");
        editor_pref_master.putString("userName", "");
        editor_pref_master.putString("userEmail", "");
        editor_pref_master.putString("userMobileNumber", "");
        editor_pref_master.putString("address", "");
        editor_pref_master.putString("city", "");
        editor_pref_master.putString("siteList", "");
        editor_pref_master.putBoolean("IsLogin", false);
        editor_pref_master.putString("rollName", "");
        editor_pref_master.putString("versionCode", "");
        editor_pref_master.putString("siteVisitName", "");
        editor_pref_master.putString("siteVisitId", "");
        editor_pref_master.putString("rollId", "");
        editor_pref_master.putString("locationId", "");
        editor_pref_master.commit();
    }
}
