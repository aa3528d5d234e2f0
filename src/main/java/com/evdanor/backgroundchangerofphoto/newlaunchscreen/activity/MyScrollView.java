/*
 * A ScrollView whose scrolling can be turned off with setScrolling. When off, it neither
 * intercepts nor consumes touches, so they pass to its children. Scrolling is on by default.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private boolean enableScrolling = true;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean scrollingEnabled() {
        return enableScrolling;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false keeps every event flowing to the children rather than being taken for a
        // scroll.
        if (scrollingEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollingEnabled()) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    /*
     * Enable or disable scrolling
     */
    public void setScrolling(boolean value) {
        enableScrolling = value;
    }
}
