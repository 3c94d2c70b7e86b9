package com.ixdedex.dialog;

import android.content.Context;

import com.ixdedex.base.MainActivity;
import com.ixdedex.network.ServerRequestTask;

import java.util.HashMap;

/**
 * Fetches the server's latest version and shows the update dialog when it is higher than the
 * installed one.
 */
class VersionCheckTask extends ServerRequestTask {
    public VersionCheckTask(Context context, boolean authenticated) {
        super(context, authenticated);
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
                    String newVersionString = (String) ((HashMap) response.get("data")).get("version");

                    // Only plain numbers such as "2" or "2.15" pass. Major, then minor numbers are
                    // compared, so "2.10" is higher than "2.9".
                    String[] newer = (newVersionString + ".0").split("\\."), installed = (currentVersion + ".0").split("\\.");
                    int major = Integer.parseInt(newer[0]) - Integer.parseInt(installed[0]);
                    if (newVersionString.matches("-?\\d+(\\.\\d+)?") && (major > 0 || major == 0 && Integer.parseInt(newer[1]) > Integer.parseInt(installed[1]))){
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
