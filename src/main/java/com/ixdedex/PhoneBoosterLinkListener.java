/*
 * Opens a fixed phone-booster web page from the left menu through whatever app handles a view
 * intent. If no installed app can handle it, a short toast is shown instead.
 */
package com.ixdedex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class PhoneBoosterLinkListener implements View.OnClickListener {
    final LeftMenuFragment leftMenuFragment;
    PhoneBoosterLinkListener(LeftMenuFragment leftMenuFragment) {
        this.leftMenuFragment = leftMenuFragment;
    }
    public void onClick(View view) {
        try {
            // getActivity() is read at click time, so the menu fragment must still be attached
            // when the link is tapped.
            leftMenuFragment.getActivity().startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://m.vendor.example/mobile-app/phonebooster")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(leftMenuFragment.getActivity(),
                    "No related software installed on device", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
