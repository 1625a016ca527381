/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (the ActionBarSherlock
 * variant), written from this app's callers: the window holds one SlidingMenu; the behind view
 * goes into its menu part at once, setContentView fills its content part.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        // Installed once through ActionBarSherlock; later calls only fill its parts.
        super.setContentView(slidingMenu);
    }

    /**
     * No check in this stub that this gets called; the library's activity throws
     * IllegalStateException after onCreate when no behind view was set.
     */
    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle();
    }
}
