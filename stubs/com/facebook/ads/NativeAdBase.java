// Stand-in for Facebook Audience Network's NativeAdBase: the component tags the app puts on views.
package com.facebook.ads;

import android.view.View;

public class NativeAdBase {
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            view.setTag(tag);
        }
    }
}
