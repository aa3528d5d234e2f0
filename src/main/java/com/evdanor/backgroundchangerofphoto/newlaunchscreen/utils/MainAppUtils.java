/*
 * Holds app-wide constants: ad unit identifiers, the app name and the storage folder built from
 * it, store search URIs, and the preference names and keys for sticker categories and cross
 * promotion.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils;

import android.os.Environment;

public class MainAppUtils {


    /**
     * These are ad unit identifiers for the banner, share and dialog placements. They are final,
     * unlike the interstitial ones below.
     */
    public static final String ADMOB_AD_UNIT_ID1 = "YOUR_ADMOB_AD_UNIT_ID1";
    public static final String ADMOB_AD_UNIT_ID2 = "YOUR_ADMOB_AD_UNIT_ID2";
    public static final String ADMOB_AD_UNIT_ID3 = "YOUR_ADMOB_AD_UNIT_ID3";

    public static final String ADMOB_AD_UNIT_ID_SHARE1 = "YOUR_ADMOB_AD_UNIT_ID_SHARE1";
    public static final String ADMOB_AD_UNIT_ID_DIALOG = "YOUR_ADMOB_AD_UNIT_ID_DIALOG";
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

    public static String APP_NAME = "BackgroundRemover";
    /**
     * Built once when the class loads, from the external storage root, so it uses APP_NAME as it
     * is at that moment and ends with a slash.
     */
    public static String APP_FOLDER = Environment.getExternalStorageDirectory().toString() + "/" + APP_NAME + "/";
    /**
     * These are market: URIs that open a store search by publisher.
     */
    public static String OphotoVideo_APPS = "market://search?q=pub:Sample Publisher";
    public static String PAVAN_APPS = "market://search?q=pub:Sample+Developer";


    /*==STICKERS*/
    public static String KEY_STICKER_CAT_ID = "cat_id_sticker";
    public static String KEY_STICKER_BANNER_URI = "sticker_banner_uri";
    public static String KEY_STICKER_COUNT = "sticker_count";
    public static String KEY_STICKER_CATEGORY_LOCK_TYPE = "cat_lock_type";


    /*==CROSS PROMOTION*/
    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
    public static String APP_PACKAGE_NAME = "app_package_name";
    public static String APP_BANNER_URL = "app_banner_url";


    /**
     * These interstitial ad unit identifiers are not final, so code elsewhere may reassign them.
     */
    public static String INTERSTITAL_AD1 = "YOUR_INTERSTITIAL_AD_UNIT_ID1";
    public static String INTERSTITAL_AD2 = "YOUR_INTERSTITIAL_AD_UNIT_ID2";
    public static String INTERSTITAL_AD3 = "YOUR_INTERSTITIAL_AD_UNIT_ID3";
    public static String INTERSTITAL_AD4 = "YOUR_INTERSTITIAL_AD_UNIT_ID4";
    public static String INTERSTITAL_AD5 = "YOUR_INTERSTITIAL_AD_UNIT_ID5";

}
