/*
 * Mutable static settings shared across the app: service URLs built from one base address, the
 * active language code, and values used for ads, rating and sharing.
 */
package com.quavevex.medapps.gcscalculator.app;

import android.graphics.Bitmap;

public class AppConfig {
    public static String IP                  = "http://api.example/mobile/ver_1.0/";
    /**
     * The service URLs are concatenated once, when the class loads, so assigning IP later does not
     * change them.
     */
    public static String URL_SERVICE_AVAILABLE      = IP + "checkserveravailable.php";
    public static String URL_GET_INFO = IP + "getinfo.php";
    public static String URL_REGISTRATION  = IP + "registration.php";
    /**
     * The splash screen overwrites this at startup with the code saved in preferences.
     */
    public static String LANGUAGE_CODE = "en";
    public static Bitmap MAIN_AD_IMAGE;
    public static String MAIN_AD_IMAGE_URL = "";
    public static String MAIN_AD_NAV_URL = "";
    public static int AUTO_RATE_LOGINS = 5;
    public static String SHARE_LINK   = "https://play.google.com/store/apps/details?id=com.quavevex.medapps.gcscalculator";
    public static boolean AD_TIME = true;


}
