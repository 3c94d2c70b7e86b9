/*
 * Sign-in page. create and newInstance store an optional MethodInvoker in the arguments under
 * "CALLBACK", and onCreate reads it back into callback. onCreateView hands this fragment to the
 * listeners for sign-in, sign-up, password reset and the two social buttons. setRetainInstance
 * keeps the instance, and with it the callback, across activity recreation, and setCallback
 * replaces the callback after creation.
 */
package com.ixdedex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixdedex.base.ActionBarFragment;
import com.ixdedex.base.MethodInvoker;
import com.ixdedex.ringtonemaker.R;

/**
 * The sign-in page. The callback kept in its arguments runs after a successful sign-in, here or
 * on the sign-up and third-party pages it opens.
 */
public class SignInFragment extends ActionBarFragment {
	Button signInButton;
	InputMethodManager inputMethodManager;

	EditText passwordField;

	MethodInvoker callback;

	/**
	 * A null callback leaves the bundle empty, so onCreate reads null back.
	 */
	public static SignInFragment create(MethodInvoker callback) {
		SignInFragment loginFragment = new SignInFragment();
		Bundle args = new Bundle(1);
		if (callback != null) {
			// MethodInvoker is stored as a Serializable, so it is kept along with the fragment's
			// arguments.
			args.putSerializable("CALLBACK", callback);
		}
		loginFragment.setArguments(args);
		return loginFragment;
	}

	public static SignInFragment newInstance(MethodInvoker callback) {
		return create(callback);
	}

	public void setCallback(MethodInvoker callback) {
		this.callback = callback;
	}

	@Override
	public void initHomeButton() {
		homeButton.setOnClickListener(new SignInBackListener(this));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance isn't created again with the activity, so this runs once, and a
		// callback set later through setCallback isn't overwritten from the arguments.
		setRetainInstance(true);
		if (getArguments() != null) {
			callback = (MethodInvoker) getArguments().getSerializable("CALLBACK");
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Kept for SignInBackListener, which hides the keyboard on the way out.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.signin, container, false);
		EditText usernameField = (EditText) rootView.findViewById(R.id.username);
		passwordField = (EditText) rootView.findViewById(R.id.password);
		signInButton = (Button) rootView.findViewById(R.id.signin_button);

		// Only the username field is passed in; passwordField stays a field, which
		// SignInBackListener also uses.
		signInButton.setOnClickListener(new SignInClickListener(this, usernameField));
		rootView.findViewById(R.id.signup_link).setOnClickListener(new SignUpClickListener(this));
		rootView.findViewById(R.id.forgot_password_link).setOnClickListener(new ForgotPasswordClickListener(this));
		rootView.findViewById(R.id.facebook_button).setOnClickListener(new FacebookLoginClickListener(this));
		rootView.findViewById(R.id.twitter_button).setOnClickListener(new TwitterLoginClickListener(this));

		setBackgroundColor(getActivity().getResources().getColor(R.color.orange));
		setTitle("Sign in");
		setIcon(getActivity().getResources().getDrawable(R.drawable.ic_arrow_back));
		setShowSearch(false);
		setupActionBar(rootView);
		return rootView;
	}

}
