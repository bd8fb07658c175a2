package com.pritelin.hswcrm.util;

public class URLHelper {

    public static final String DEVICE_TYPE = "Android";

    /**
     * Both prefixes end with "/", so joined relative paths should not start with one.
     */
    public static final String URL_PREFIX_FOR_API = "https://portal.example/api/";
    public static final String URL_PREFIX_FOR_File = "https://portal.example/";

    /**
     * Where report attachments are loaded from: the system property "hswcrm.files.url" (for
     * example the portal stand-in on this machine), else "https://files.example/".
     */
    public static String filesUrl() {
        return System.getProperty("hswcrm.files.url", "https://files.example/");
    }

}
