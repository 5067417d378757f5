/*
 * Shows account settings for the AccountInfo passed in the launching intent: the email as a hint,
 * plus sign-out and change-password rows. The info is read only once, in onCreate. When the email
 * is empty, the email row gets a bind button and the change-password row is disabled. Clicks go
 * through onClick to sign out, open the change-password screen or open the bind-mail screen, and
 * only sign-out and bind-mail record analytics.
 */
package com.obtazo.swiftlink.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.ui.ToggleItem;
import com.obtazo.swiftlink.util.AppUtil;

public class AccountSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private View mProgressView;
    private ToggleItem mToggleEmail;
    private ToggleItem mToggleSignOut;
    private ToggleItem mToggleChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);

        mToggleEmail = (ToggleItem) findViewById(R.id.toggleEmail);
        mToggleSignOut = (ToggleItem) findViewById(R.id.toggleSignOut);
        mToggleChangePassword = (ToggleItem) findViewById(R.id.toggleChangePassword);

        Intent intent = getIntent();
        if (null != intent) {
            // The extra's key is the string AccountInfo.class.toString(), so the sender must use
            // that same key. With no intent or no extra, the email row gets no hint and both rows
            // keep their layout state.
            AccountInfo accountInfo = intent.getParcelableExtra(AccountInfo.class.toString());
            if (null != accountInfo) {
                String email = accountInfo.getEmail();
                mToggleEmail.setHint(email);
                if (TextUtils.isEmpty(email)) {
                    // setRightButton also takes this activity as its listener; that button's click
                    // is handled in onClick under R.id.btn_right.
                    mToggleEmail.setRightButton(R.string.btn_bind, this);
                    mToggleChangePassword.setEnabled(false);
                }
            }
        }

        mProgressView = findViewById(R.id.logout_progress);

        mToggleSignOut.setOnClickListener(this);
        mToggleChangePassword.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }

    private void showProgress(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toggleSignOut:
                // Sign-out passes no listener to AccountManager.logout and goes straight on to
                // AppUtil.handleLogoff without waiting for a reply. It then records the event with
                // Type set to Manually.
                AccountManager.logout(null);
                AppUtil.handleLogoff();

                GAManager.getInstance().sendHitEvent("Setting", "Sign Out", "Sign Out Manually");
                UMengManager.sendEvent("Logout", "Type", "Manually");
                break;
            case R.id.toggleChangePassword:
                toChangePasswordActivity();
                break;
            case R.id.btn_right:
                toBindMailActivity();
                break;

            default:
                break;
        }
    }


    private void toChangePasswordActivity() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    private void toBindMailActivity() {
        UMengManager.sendEvent("Bind_Mail");
        GAManager.getInstance().sendHitEvent("Setting", "Bind Mail", null);
        Intent intent = new Intent(this, BindMailActivity.class);
        startActivity(intent);
    }

}
