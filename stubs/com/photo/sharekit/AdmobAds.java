// Stand-in for sharekit's AdmobAds, which shows Google Mobile Ads native ads: no ad server exists
// here, so no ad is ever ready and the containers stay as they are.
package com.photo.sharekit;

import android.content.Context;
import android.widget.LinearLayout;

public class AdmobAds {
    public AdmobAds(Context context, LinearLayout adContainer, String adUnitId) {
    }

    public AdmobAds(Context context, String adUnitId) {
    }

    public void refreshAd() {
    }

    public boolean refreshAd_dialog() {
        return false;
    }

    public void displayAdmobAdOnLoad_Dialog(LinearLayout adContainer) {
    }
}
