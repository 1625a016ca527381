/*
 * Stand-in for the SlidingMenu library's SlidingMenu, written from this app's callers: a
 * FrameLayout holding the "above" (content) part and the "behind" (menu) part. The menu shows
 * over the left of the content and leaves the behind offset of the content in view. No
 * animation, no swipe, no scrolling scale, no fade.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout above;
    private final FrameLayout behind;
    private final View shadow;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        behind = new FrameLayout(context);
        shadow = new View(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        behind.setVisibility(GONE);
        shadow.setVisibility(GONE);
    }

    /** Puts the menu view into the behind part. */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the content view into the above part. */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The width of the content left in view while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        int behindOffset = getResources().getDimensionPixelSize(resId);
        LayoutParams behindParams = (LayoutParams) behind.getLayoutParams();
        behindParams.rightMargin = behindOffset;
        behind.setLayoutParams(behindParams);
        LayoutParams shadowParams = (LayoutParams) shadow.getLayoutParams();
        shadowParams.rightMargin = behindOffset;
        shadow.setLayoutParams(shadowParams);
    }

    /** The shadow lies along the right edge of the menu. */
    public void setShadowWidthRes(int resId) {
        LayoutParams shadowParams = (LayoutParams) shadow.getLayoutParams();
        shadowParams.width = getResources().getDimensionPixelSize(resId);
        shadow.setLayoutParams(shadowParams);
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    /** Nothing scrolls here, so the scale is not used. */
    public void setBehindScrollScale(float scale) {
    }

    /** Nothing fades here, so the degree is not used. */
    public void setFadeDegree(float degree) {
    }

    /** No swipe opens the menu here (only toggle() does), so the mode is not used. */
    public void setTouchModeAbove(int mode) {
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        behind.setVisibility(VISIBLE);
        shadow.setVisibility(VISIBLE);
    }

    public void showContent() {
        behind.setVisibility(GONE);
        shadow.setVisibility(GONE);
    }

    /**
     * In this stub the menu shows or hides at once, while the library's toggle() slides it with an
     * animation.
     */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
