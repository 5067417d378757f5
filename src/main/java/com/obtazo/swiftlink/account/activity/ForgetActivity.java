/*
 * Password-reset screen: the user enters an email address, which is checked locally before a
 * background thread asks AccountManager to send a reset. Results and error codes come back as
 * toasts posted to the UI thread. Whatever the outcome, the progress view is hidden and the reset
 * button's countdown starts. Resume and pause are forwarded to UMengManager.
 */
package com.obtazo.swiftlink.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obtazo.swiftlink.APShareException;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.CountDownTimerButton;
import com.obtazo.swiftlink.util.Hardware;
import com.obtazo.swiftlink.util.ToastUtil;

public class ForgetActivity extends ActivityBase implements View.OnClickListener {
	private EditText mEdtEmail;
	/**
	 * Clicking it starts a reset attempt; its timer is started after each attempt that passes
	 * validation.
	 */
	private CountDownTimerButton mBtnReset;
	private View mProgressView;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		mEdtEmail = (EditText) findViewById(R.id.edtEmail);
		mBtnReset = (CountDownTimerButton) findViewById(R.id.btnReset);
		mProgressView = findViewById(R.id.wait);
	}

	@Override
	protected void initViewListener() {
		super.initViewListener();
		mBtnReset.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void process() {
		super.process();
	}

	private void attemptReset() {
		// Validation records the field to focus and a cancel flag instead of returning early, so
		// every check runs before the outcome is decided.
		boolean cancel = false;
		View focusView = null;

		// Store values at the time of the reset attempt.
		final String email = mEdtEmail.getText().toString();

		// Check for a valid email address.
		if (TextUtils.isEmpty(email)) {
			mEdtEmail.setError(getString(R.string.invalid_email));
			focusView = mEdtEmail;
			cancel = true;
		} else if (!isEmailValid(email)) {
			mEdtEmail.setError(getString(R.string.error_invalid_email));
			focusView = mEdtEmail;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt reset and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and request the password reset.
			showProgress(true);
			Hardware.hidekeyboard(this);
			// The request runs on a plain thread so the network call stays off the UI thread;
			// email is final so the runnable can capture it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Having no connection is thrown as an APShareException, so it reaches the
						// same error-to-toast mapping as server errors.
						if (!mApplication.isWifiConnected()
								&& !mApplication.isMobileNetworkConnected()) {
							// no network connection
							throw new APShareException(201);
						}
						AccountManager.forgetPassword(email);// call api
						// Toasts touch views, so they are posted back to the UI thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtil.getInstance().showShortToast(
										R.string.reset_success);
							}
						});
					} catch (final APShareException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (e.getErrorCode() == 109) {
									// account does not exist
									ToastUtil.getInstance().showShortToast(
											String.format(
													getString(R.string.error_account_not_exist),
													email));
								} else if (e.getErrorCode() == 7) {
									// only one request per minute allowed
									ToastUtil
											.getInstance()
											.showShortToast(
													getString(R.string.error_one_request_per_minute));
								} else {
									// Error codes without their own branch, including the
									// no-network code, get their text from getErrorString.
									String msg = ActivityBase.getErrorString(
											e.getErrorCode(), null);
									ToastUtil.getInstance().showShortToast(msg);
								}
							}
						});

					} catch (Exception e) {
						// Other exceptions are only printed; no toast is shown, but the finally
						// block still resets the UI.
						e.printStackTrace();
					} finally {
						// Runs after success and after every failure, so the spinner never stays
						// visible.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mBtnReset.startTimer();
								showProgress(false);
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengManager.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengManager.onPause(this);
	}

	/**
	 * Shows or hides the progress UI.
	 */
	private void showProgress(final boolean show) {
		mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_forget;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnReset) {
			attemptReset();
		}
	}

}
