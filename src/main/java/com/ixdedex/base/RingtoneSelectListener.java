/*
 * Callback that receives the URI of a chosen ringtone.
 */
package com.ixdedex.base;

public interface RingtoneSelectListener {
    public void onRingtoneSelected(String uri);
}
