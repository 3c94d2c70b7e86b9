/*
 * Runnable that calls refreshUi on the fragment held by the given ringtone handler.
 */
package com.ixdedex;

class DelayedRefreshRunnable implements Runnable {
    final RingtoneHandler handler;

    DelayedRefreshRunnable(RingtoneHandler h) {
        this.handler = h;
    }

    public void run() {
        handler.fragment.refreshUi();
    }
}
