/*
 * Fetches a user profile off the main thread and applies the result on it. doInBackground passes
 * its arguments to fetchUserData, which stores the map returned by UserAccount.getProfile in
 * response, and onPostExecute then calls handleResult. On a success status, the user fields are
 * saved to the activity's account and back is pressed, and the fragment's callback runs afterwards
 * if one is set. Otherwise the response message is shown and a timer presses back four seconds
 * later.
 */
package com.ixdedex;

import android.os.AsyncTask;

import com.ixdedex.base.MainActivity;
import com.ixdedex.network.UserAccount;

import java.util.HashMap;

class LoginTask extends AsyncTask {
    final ThirdPartyLoginFragment fragment;
    /**
     * Set by fetchUserData on the background thread before onPostExecute reads it in handleResult.
     */
    HashMap response;

    LoginTask( ThirdPartyLoginFragment f) {
        this.fragment = f;
    }


    protected void handleResult(String s) {
        // The fragment may have been detached while the request ran, in which case nothing is
        // applied.
        if (fragment.getActivity()==null) return;

        if (response.get("status").equals("success")) {
            HashMap user = (HashMap) response.get("data");
            String nickname = (String) user.get("nickname");
            String icon = (String) user.get("icon");
            String email = (String) user.get("email");
            String userId = (String) user.get("userId");
            String userToken = (String) response.get("user_token");
            MainActivity activity = (MainActivity) fragment.getActivity();

            activity.getUserAccount().saveUser(nickname, userToken, userId, email, icon);
            // In both branches back is pressed before the callback runs; exceptions from the
            // callback are only printed, so the saved user stays in place.
            if (fragment.callback!=null) {
                activity.onBackPressed();
                try {
                    fragment.callback.invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                activity.onBackPressed();
            }

        } else {
            String message = response.get("message").toString();
            fragment.errorMessage.setText(message);
            // 4000 ms in total with 1000 ms ticks; DismissTimer ignores the ticks and presses back
            // when the time is up.
            new DismissTimer(this, 4000, 1000).start();
        }
    }


    protected String fetchUserData(String... strs) {

        // Do the long-running work in here
        response = UserAccount.getProfile(strs[0]);
        return "Executed";
    }

    @Override
    protected Object doInBackground(Object[] objs) {
        // Only the first string is used, as the argument to getProfile.
        return fetchUserData((String[]) objs);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((String)o);
    }
}
