// Stand-in for the SlidingMenu library's activity base (com.slidingmenu.lib.app.SlidingActivity),
// written from the app's calls.
package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

/**
 * An activity whose window holds a SlidingMenu: the page goes in its content, the menu behind it.
 */
public class SlidingActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    /**
     * Extends FragmentActivity here, whereas the library's SlidingActivity extends Activity.
     */
    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            super.setContentView(slidingMenu);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        getSlidingMenu().setContent(layoutResID);
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(layoutResID);
    }

    /** Opens the menu when closed, closes it when open. */
    public void toggle() {
        getSlidingMenu().toggle();
    }
}
