package com.evdanor.ucrop;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

/**
 * The rectangle crop, handed on to uCrop: UCropActivity crops the source into the destination and
 * answers the starting activity with UCrop.REQUEST_CROP.
 */
public class UCropLocal {

    public static class Options extends UCrop.Options {
    }

    private final UCrop uCrop;

    private UCropLocal(UCrop uCrop) {
        this.uCrop = uCrop;
    }

    public static UCropLocal of(Uri source, Uri destination) {
        return new UCropLocal(UCrop.of(source, destination));
    }

    public UCropLocal useSourceImageAspectRatio() {
        uCrop.useSourceImageAspectRatio();
        return this;
    }

    public UCropLocal withOptions(Options options) {
        uCrop.withOptions(options);
        return this;
    }

    public void start(Activity activity) {
        uCrop.start(activity);
    }
}
