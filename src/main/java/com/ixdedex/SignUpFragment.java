/*
 * Sign-up page with its own action bar. newInstance stores an optional callback in the arguments
 * and onCreate reads it back. onCreateView inflates the form and keeps the views that its
 * listeners and SignUpTask reach through package fields. It also wires the sign-up button, the
 * sign-in link and the home button.
 */
package com.ixdedex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdedex.base.ActionBarFragment;
import com.ixdedex.base.MethodInvoker;
import com.ixdedex.ringtonemaker.R;

public class SignUpFragment extends ActionBarFragment {
	ViewGroup rootView;
	Button signUpButton;
	InputMethodManager inputMethodManager;

	EditText passwordField;

	/**
	 * Null when newInstance got no callback, since the key is then absent from the arguments.
	 */
	MethodInvoker callback;

	public static SignUpFragment newInstance(MethodInvoker callback) {
		SignUpFragment signupFragment = new SignUpFragment();
		Bundle args = new Bundle(1);
		// The bundle may stay empty, but it is still set as the arguments, so onCreate finds
		// non-null arguments and reads a null callback.
		if (callback != null) {
			args.putSerializable("CALLBACK", callback);
		}
		signupFragment.setArguments(args);
		return signupFragment;
	}

	@Override
	public void initHomeButton() {
		homeButton.setOnClickListener(new SignUpBackListener(this));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained, so the callback read here survives configuration changes.
		setRetainInstance(true);
		if (getArguments() != null) {
			callback = (MethodInvoker) getArguments().getSerializable("CALLBACK");
		}
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inputMethodManager and passwordField are set here, before any click listener that uses
		// them can run.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		rootView = (ViewGroup) inflater.inflate(R.layout.signup, container, false);
		EditText usernameField = (EditText) rootView.findViewById(R.id.username);
		passwordField = (EditText) rootView.findViewById(R.id.password1);
		EditText confirmPasswordField = (EditText) rootView.findViewById(R.id.password2);
		EditText emailField = (EditText) rootView.findViewById(R.id.email);
		TextView signInLink = (TextView) rootView.findViewById(R.id.signin_link);
		signUpButton = (Button) rootView.findViewById(R.id.signup_button);

		signUpButton.setOnClickListener(new SignUpButtonClickListener(this, usernameField, confirmPasswordField,
				emailField));
		signInLink.setOnClickListener(new SignInLinkListener(this));

		// The colour, title, icon and search flag are all set before setupActionBar is called with
		// rootView.
		setBackgroundColor(getActivity().getResources().getColor(R.color.orange));
		setTitle("Sign up");
		setIcon(getActivity().getResources().getDrawable(R.drawable.ic_arrow_back));
		setShowSearch(false);
		setupActionBar(rootView);
		return rootView;
	}

}
