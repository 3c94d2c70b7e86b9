package com.ixdedex.dialog;

import android.content.Context;

import com.ixdedex.base.MainActivity;
import com.ixdedex.network.ServerRequestTask;

import java.util.HashMap;

/**
 * Fetches the server's latest version and shows the update dialog when it is numerically higher
 * than the installed one.
 */
class VersionCheckTask extends ServerRequestTask {
    public VersionCheckTask(Context context, boolean showProgress) {
        super(context, showProgress);
    }
    @Override
    protected void saveSession(String success) {
        // Nothing runs, not even super.saveSession, unless the result is "executed" in any case.
        if (this.context != null && success.equalsIgnoreCase("executed")) {
            try {
                // context must be a MainActivity. Any failure here, including a missing field, is
                // swallowed by the empty catch.
                String currentVersion = ((MainActivity)this.context).getAppVersion();
                if (response.get("status").equals("success")) {
                    String newVersionString = (String) (((HashMap)response.get("data")).get("version"));

                    // Only plain numbers such as "2" or "2.15" pass. They are compared as floats,
                    // so "2.10" equals "2.1" and is lower than "2.9".
                    if (newVersionString.matches("-?\\d+(\\.\\d+)?") && (Float.parseFloat(newVersionString) > Float.parseFloat(currentVersion))){
                        AppUpdateHelper.showUpdateDialog(this.context);
                    }
                }
            } catch(Exception e) {}

            super.saveSession(success);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        saveSession((String)result);
    }
}
