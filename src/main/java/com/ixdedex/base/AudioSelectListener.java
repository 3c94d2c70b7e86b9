/*
 * Callback that receives a chosen audio file's name and title.
 */
package com.ixdedex.base;

public interface AudioSelectListener {
    public void onAudioSelected(String fileName, String title);
}
