package com.obtazo.swiftlink.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountChangeListener;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.ga.GAKeys;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengKeys;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.settings.activity.AboutActivity;
import com.obtazo.swiftlink.settings.activity.AccountSettingActivity;
import com.obtazo.swiftlink.settings.activity.FeedbackActivity;
import com.obtazo.swiftlink.settings.activity.GeneralSettingActivity;
import com.obtazo.swiftlink.settings.activity.MessageCallActivity;
import com.obtazo.swiftlink.settings.activity.NotificationSettingActivity;
import com.obtazo.swiftlink.settings.activity.ProfileActivity;
import com.obtazo.swiftlink.ui.BaseImageView;
import com.obtazo.swiftlink.ui.StatusBar;
import com.obtazo.swiftlink.util.Constants;
import com.obtazo.swiftlink.util.SpaceFormatUtil;
import com.obtazo.swiftlink.util.ToastUtil;

/**
 * The Me tab: the signed-in account (avatar, nickname, email and traffic use) and the entries to
 * the profile, account and settings screens, help and about. The account shown follows
 * AccountManager through an AccountChangeListener.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    private BaseImageView mImgAvatar;
    private TextView mTxtNickname;
    private TextView mTxtEmail;
    private TextView mTxtTraffic;
    private StatusBar mStatusTraffic;

    /**
     * Written on the binder thread by the listener, read on the UI thread. It keeps an account
     * that arrives before the views exist, so onViewCreated can show it.
     */
    private volatile AccountInfo mAccountInfo = null;

    private AccountChangeListener.Stub mAccountChangeListener = new AccountChangeListener.Stub() {
        @Override
        public void onAccountChanged(AccountInfo accountInfo) throws RemoteException {
            mAccountInfo = accountInfo;

            Activity activity = getActivity();
            if (!isAdded() || activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateAccountView();
                }
            });
        }
    };

    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mImgAvatar = (BaseImageView) view.findViewById(R.id.imgAvatar);
        mTxtNickname = (TextView) view.findViewById(R.id.txtNickname);
        mTxtEmail = (TextView) view.findViewById(R.id.txtEmail);
        mTxtTraffic = (TextView) view.findViewById(R.id.txtTraffic);
        mStatusTraffic = (StatusBar) view.findViewById(R.id.statusTraffic);

        view.findViewById(R.id.layoutProfile).setOnClickListener(this);
        view.findViewById(R.id.toggleAccountSetting).setOnClickListener(this);
        view.findViewById(R.id.toggleNotificationSetting).setOnClickListener(this);
        view.findViewById(R.id.toggleMessageCall).setOnClickListener(this);
        view.findViewById(R.id.toggleGeneralSetting).setOnClickListener(this);
        view.findViewById(R.id.toggleFeedback).setOnClickListener(this);
        view.findViewById(R.id.toggleHelp).setOnClickListener(this);
        view.findViewById(R.id.toggleAbout).setOnClickListener(this);

        updateAccountView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerStatusListener();
    }

    /**
     * Called by MainActivity on every device change, possibly before this fragment is attached;
     * registering needs no activity. Registering the same listener again is harmless, and the
     * current account is delivered at once.
     */
    public void registerStatusListener() {
        AccountManager.getInstance().registerAccountChangeListener(mAccountChangeListener, true);
    }

    public void unregisterStatusListener() {
        AccountManager.getInstance().unregisterAccountChangeListener(mAccountChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterStatusListener();
    }

    /**
     * Shows the last account received. Does nothing until both the views and an account exist.
     */
    private void updateAccountView() {
        AccountInfo accountInfo = mAccountInfo;
        if (mImgAvatar == null || accountInfo == null) {
            return;
        }

        String avatar = accountInfo.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            mImgAvatar.setImageWithDefault(avatar, R.drawable.me_user);
        } else {
            mImgAvatar.setImage(R.drawable.me_user);
        }
        mTxtNickname.setText(accountInfo.getNickname());
        mTxtEmail.setText(accountInfo.getEmail());

        long used = accountInfo.getUsedTrafficData();
        long total = accountInfo.getTotalTrafficData();
        mTxtTraffic.setText(SpaceFormatUtil.toString(used) + " / " + SpaceFormatUtil.toString(total));
        mStatusTraffic.update(used, total);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutProfile:
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.toggleAccountSetting: {
                UMengManager.sendEvent(UMengKeys.EVENT_ID_ACCOUNT_INFO);
                GAManager.getInstance().sendHitEvent(GAKeys.CATEGORY_SETTING, GAKeys.ACTION_ACCOUNT_INFO, null);
                Intent intent = new Intent(getActivity(), AccountSettingActivity.class);
                // AccountSettingActivity reads the account under this exact key.
                intent.putExtra(AccountInfo.class.toString(), AccountManager.getInstance().getAccountInfo());
                startActivity(intent);
            } break;
            case R.id.toggleNotificationSetting:
                UMengManager.sendEvent(UMengKeys.EVENT_ID_NOTIFICATION_SETTING);
                GAManager.getInstance().sendHitEvent(GAKeys.CATEGORY_SETTING, GAKeys.ACTION_NOTIFICATION_SETTING, null);
                startActivity(new Intent(getActivity(), NotificationSettingActivity.class));
                break;
            case R.id.toggleMessageCall:
                UMengManager.sendEvent(UMengKeys.EVENT_ID_MESSAGE_CALL);
                GAManager.getInstance().sendHitEvent(GAKeys.CATEGORY_SETTING, GAKeys.ACTION_MESSAGE_CALL, null);
                startActivity(new Intent(getActivity(), MessageCallActivity.class));
                break;
            case R.id.toggleGeneralSetting:
                UMengManager.sendEvent(UMengKeys.EVENT_ID_GENERAL_SETTING);
                GAManager.getInstance().sendHitEvent(GAKeys.CATEGORY_SETTING, GAKeys.ACTION_GENERAL_SETTING, null);
                startActivity(new Intent(getActivity(), GeneralSettingActivity.class));
                break;
            case R.id.toggleFeedback:
                UMengManager.sendEvent(UMengKeys.EVENT_ID_USER_FEEDBACK_SETTING);
                GAManager.getInstance().sendHitEvent(GAKeys.CATEGORY_SETTING, GAKeys.ACTION_USER_FEEDBACK_SETTING, null);
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.toggleHelp:
                UMengManager.sendEvent(UMengKeys.EVENT_ID_HELP);
                GAManager.getInstance().sendHitEvent(GAKeys.CATEGORY_SETTING, GAKeys.ACTION_HELP, null);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.WEB_HELP)));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.getInstance().showShortToast(R.string.error_no_app_to_open);
                }
                break;
            case R.id.toggleAbout:
                UMengManager.sendEvent(UMengKeys.EVENT_ID_ABOUT);
                GAManager.getInstance().sendHitEvent(GAKeys.CATEGORY_SETTING, GAKeys.ACTION_ABOUT, null);
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
    }
}
