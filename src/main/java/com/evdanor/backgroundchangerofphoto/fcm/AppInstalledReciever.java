/*
 * Receiver that compares the package in an added-package broadcast with the package name saved
 * from the last promo push and, on a match, logs a Firebase Analytics select-content event.
 */
package com.evdanor.backgroundchangerofphoto.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.MainAppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the install of the app that the last promo push advertised.
 */
public class AppInstalledReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Null when nothing is stored under that key.
        String promoted = context.getSharedPreferences(MainAppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
                .getString("appPackageNameFromFCM", null);
        // A package broadcast's data is a package: Uri whose scheme-specific part is the bare
        // name, e.g. package:com.example.app gives com.example.app.
        String added = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        // No stored name or no data Uri logs nothing.
        if (promoted != null && promoted.equals(added)) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, added);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }
}
