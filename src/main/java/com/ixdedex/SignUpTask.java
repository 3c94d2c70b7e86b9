/*
 * Background sign-up request built on ServerRequestTask. doInBackground passes the email, username
 * and password to fetch, which stores them in fields that executeRequest reads. onPostExecute
 * hands the result to saveSession, which acts only while the sign-up fragment is attached.
 */
package com.ixdedex;

import android.content.Context;
import android.widget.Toast;

import com.ixdedex.base.MainActivity;
import com.ixdedex.network.ServerRequestTask;
import com.ixdedex.network.UserAccount;

import java.util.HashMap;

class SignUpTask extends ServerRequestTask {
	String email;
	String username;
	String password;

	public SignUpTask(SignUpFragment signUpFragment, Context context, boolean authenticated) {
		super(context, authenticated);
		this.signUpFragment = signUpFragment;
	}

	public String executeRequest() {
		response = UserAccount.signup(sessionId, email, username, password);
		return "Executed";
	}

	protected String fetch(String... params) {
		email = params[0];
		username = params[1];
		password = params[2];
		return super.fetch(params);
	}

	protected void saveSession(String result) {
		if (signUpFragment.getActivity() != null) {
			if (response.get("status").equals("success")) {
				// On "success" the email saved is the one in the response data, because this local
				// hides the typed email field. The username saved is the typed one.
				HashMap<String, Object> data = (HashMap<String, Object>) response.get("data");
				String icon = (String) data.get("icon");
				String email = (String) data.get("email");
				String userId = (String) data.get("userId");
				String userToken = (String) response.get("user_token");
				MainActivity activity = (MainActivity) signUpFragment.getActivity();
				activity.getUserAccount().saveUser(username, userToken, userId, email, icon);
				// The sign-up page is left with a back press before the callback runs, and
				// exceptions from the callback are only printed.
				activity.onBackPressed();
				if (signUpFragment.callback != null) {
					try {
						signUpFragment.callback.invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// On refusal the button text is restored and the server's message is shown as a
				// long toast.
				signUpFragment.signUpButton.setText("Sign up");
				Toast.makeText(signUpFragment.getActivity(), response.get("message").toString(), Toast.LENGTH_LONG).show();
			}
			super.saveSession(result);
		}
	}

	final SignUpFragment signUpFragment;

	@Override
	protected Object doInBackground(Object[] params) {
		return fetch((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		saveSession((String) result);
	}
}
