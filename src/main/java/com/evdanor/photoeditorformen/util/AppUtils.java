package com.evdanor.photoeditorformen.util;

import android.os.Environment;

import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.MainAppUtils;

/**
 * The folders under external storage where the app leaves files; the launch screen deletes them on
 * exit.
 */
public class AppUtils {
    /** The image picker's copies of picked photos. */
    public static String BICHOOSER_PATH = Environment.getExternalStorageDirectory().toString() + "/bichooser";
    /** Temporary files. */
    public static String TEMP_PATH = MainAppUtils.APP_FOLDER + "temp";
    /** Where the cut and the crop write CropedImage.png. */
    public static String CROP_FOLDER = MainAppUtils.APP_FOLDER;
}
