package com.pritelin.hswcrm.util;

public class URLHelper {

    public static final String DEVICE_TYPE = "Android";

    /**
     * Both prefixes end with "/", so joined relative paths should not start with one.
     */
    public static final String URL_PREFIX_FOR_API = "https://portal.example/api/";
    public static final String URL_PREFIX_FOR_File = "https://portal.example/";

}
