/*
 * Tells the shared menu fragment, which RingtoneMakerActivity.onCreate assigns, each time the
 * sliding menu opens.
 */
package com.ixdedex.base;

import com.slidingmenu.lib.SlidingMenu;

class MenuOpenListener implements SlidingMenu.OnOpenListener {

    final RingtoneMakerActivity activity;

    MenuOpenListener(RingtoneMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        MainActivity.menuFragment.onMenuOpened();
    }

}
