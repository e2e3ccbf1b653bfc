package com.talvinex.ringtones.UtilConstant;

/**
 * Server addresses, the app folder and the ad settings that SplashActivity fills from
 * get_app_details. The addresses point at the stand-in server on this machine.
 */
public class Constant {
    public static String base_url = "http://localhost:8088/api/";
    public static String image_url = "http://localhost:8088/images/";
    public static String ringtone_url = "http://localhost:8088/ringtones/";
    public static String appFolderName = "Ringtones";

    public static boolean admob = false;
    public static int clicks = 5;
    public static String admob_banner_ad_id = "";
    public static String admob_interstital_ad_id = "";
    public static String admob_native_ad_id = "";
    public static String fb_interstital_ad_id = "";
    public static String fb_banner_ad_id = "";
    public static String fb_native = "";
}
