/*
 * Background sign-in request built on ServerRequestTask. doInBackground passes the username and
 * password to fetch, which stores them in fields that executeRequest reads. onPostExecute hands
 * the result to saveSession, which acts only while the sign-in fragment is still attached.
 */
package com.ixdedex;

import android.content.Context;
import android.widget.Toast;

import com.ixdedex.base.MainActivity;
import com.ixdedex.network.ServerRequestTask;
import com.ixdedex.network.UserAccount;

import java.util.HashMap;

class SignInTask extends ServerRequestTask {
	String username;
	String password;

	public SignInTask(SignInFragment loginFragment, Context context, boolean authenticated) {
		super(context, authenticated);
		this.loginFragment = loginFragment;
	}

	public String executeRequest() {
		response = UserAccount.login(sessionId, username, password);
		return "Executed";
	}

	protected String fetch(String... params) {
		username = params[0];
		password = params[1];
		return super.fetch(params);
	}

	protected void saveSession(String result) {
		if (loginFragment.getActivity() != null) {
			// On "success" the data map gives the icon, email and user id, and the token comes
			// from the top level of the response. The user is saved and the sign-in page is left
			// with a back press. Then the callback runs, with any exception only printed.
			if (response.get("status").equals("success")) {
				HashMap<String, Object> data = (HashMap<String, Object>) response.get("data");
				String icon = (String) data.get("icon");
				String email = (String) data.get("email");
				String userId = (String) data.get("userId");
				String userToken = (String) response.get("user_token");
				MainActivity activity = (MainActivity) loginFragment.getActivity();
				activity.getUserAccount().saveUser(username, userToken, userId, email, icon);
				activity.onBackPressed();
				if (loginFragment.callback != null) {
					try {
						loginFragment.callback.invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// On failure the button text set by SignInClickListener is restored and the
				// server's message is shown.
				loginFragment.signInButton.setText("Sign in");
				Toast.makeText(loginFragment.getActivity(), response.get("message").toString(), Toast.LENGTH_SHORT).show();
			}
			super.saveSession(result);
		}
	}

	final SignInFragment loginFragment;

	@Override
	protected Object doInBackground(Object[] params) {
		return fetch((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		saveSession((String) result);
	}
}
