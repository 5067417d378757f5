/*
 * Shows the About screen: the app name with its version, plus tappable rows that open a share
 * panel, check for a newer version, open the store listing, and open the terms and privacy
 * screens. onCreate looks up the views and makes the activity itself the click listener for all
 * five, so onClick routes by view id. Each action first sends a matching event to both
 * UMengManager and GAManager, then does its work. The update check is the only path that waits on
 * the network: it stores any parsed version info in SettingManager, then shows either a toast or a
 * NewVersionDialog.
 */
package com.obtazo.swiftlink.settings.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.httpclient.NetRequestError;
import com.obtazo.swiftlink.httpclient.NetRequestListener;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.server.APShareWebServer;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.settings.entity.NewVersionInfo;
import com.obtazo.swiftlink.ui.NewVersionDialog;
import com.obtazo.swiftlink.ui.ToggleItem;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.JsonConvert;
import com.obtazo.swiftlink.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTxtVersionName;
    private TextView mTxtTerms;
    private TextView mTxtPrivacy;

    private ToggleItem mRate;
    private ToggleItem mCheckUpdate;
    private ToggleItem mShareFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mTxtVersionName = (TextView) findViewById(R.id.txtVersionName);
        mTxtTerms = (TextView) findViewById(R.id.txtTerms);
        mTxtPrivacy = (TextView) findViewById(R.id.txtPrivacy);

        // The label is the app_name string, a space, then whatever AppUtil.getVersionName returns
        // for this package.
        String versionName = getResources().getString(R.string.app_name) + " " +
                AppUtil.getVersionName(this);
        if (!TextUtils.isEmpty(versionName)) {
            mTxtVersionName.setText(versionName);
        }

        mRate = (ToggleItem) findViewById(R.id.toggleRate);
        // The three rows and two text links all register this activity as their listener, and
        // onClick tells them apart by view id, so a new row needs both a listener here and a case
        // there.
        mRate.setOnClickListener(this);

        mCheckUpdate = (ToggleItem) findViewById(R.id.toggleCheckUpdate);
        mCheckUpdate.setOnClickListener(this);

        mShareFriend = (ToggleItem) findViewById(R.id.toggleShare);
        mShareFriend.setOnClickListener(this);

        mTxtTerms.setOnClickListener(this);

        mTxtPrivacy.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This screen gives UMengManager paired onResume and onPause calls, so the two overrides
        // must stay in step.
        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.toggleShare:
                shareFriends();
                break;

            case R.id.toggleCheckUpdate:
                UMengManager.sendEvent("Check_for_Update");
                GAManager.getInstance().sendHitEvent("Device", "Check for Update", null);
                // The dialog cannot be cancelled, so it blocks the screen until the version
                // request calls back. It is dismissed first thing in the callback, whatever the
                // outcome, unless the screen was destroyed (rotated) meanwhile and its windows
                // are gone.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.checking));
                progressDialog.show();
                APShareWebServer.getNewVersionInfoAsync(new NetRequestListener() {
                    @Override
                    public void onNetRequestResult(NetRequestResult netResult) {
                        if (!isDestroyed()) {
                            progressDialog.dismiss();
                        }
                        // newVersionInfo stays null unless the request succeeded with server code
                        // 0 and a JSON body that JsonConvert could turn into a NewVersionInfo; the
                        // empty branch leaves it null for every failure.
                        NewVersionInfo newVersionInfo = null;
                        if (netResult.mNetErrorCode != NetRequestError.Ok || netResult.mServerResponse == null
                                || netResult.mServerResponse.mCode != 0 || netResult.mServerResponse.mJsonResult == null) {
                        } else {
                            newVersionInfo = JsonConvert.fromJson(netResult.mServerResponse.mJsonResult, NewVersionInfo.class);
                            if (null != newVersionInfo) {
                                // If version info was stored earlier, the result of calling update
                                // on the stored object with the new info is saved; on a first
                                // check the parsed info is stored as it is.
                                NewVersionInfo sr = SettingManager.getInstance().getNewVersionInfo();
                                SettingManager.getInstance().setNewVersionInfo(null != sr ? sr.update(newVersionInfo) : newVersionInfo);
                            }
                        }

                        // The update dialog opens only when parsed info says needUpdate() and the
                        // screen still exists. Failed requests and failed parsing show the same
                        // toast as being up to date.
                        if (null == newVersionInfo || !newVersionInfo.needUpdate()) {
                            ToastUtil.getInstance().showShortToast(R.string.new_version_unavailable);
                        } else if (!isDestroyed()) {
                            NewVersionDialog dialog = new NewVersionDialog();
                            dialog.setNewVersionInfo(newVersionInfo);
                            // The user may have left the screen meanwhile; the dialog shows on return.
                            getFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
                        }
                    }
                });
                break;

            case R.id.toggleRate:
                try {
                    UMengManager.sendEvent("Rate");
                    GAManager.getInstance().sendHitEvent("Device", "Rate", null);
                    // The market URI names this app's own package, so the store opens this app's
                    // listing. If no app can handle it, startActivity throws
                    // ActivityNotFoundException, and the catch only logs it, so the tap does
                    // nothing more.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK starts the store in its own task rather than on top
                    // of this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.txtTerms:
                ToTermsActivity();
                break;

            case R.id.txtPrivacy:
                ToPrivacyActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a web-link share whose title is the app name, whose thumbnail is the share icon and
     * whose text is share_description. It then opens the UMeng share panel limited to Sina, WeChat
     * Circle, WeChat and QQ. The listener only records analytics and shows error toasts; onResult
     * does nothing.
     */
    private void shareFriends() {
        UMengManager.sendEvent("Share_with_Friends");
        GAManager.getInstance().sendHitEvent("Device", "Share with Friends", null);
        UMImage image = new UMImage(this, R.drawable.icon_share);//资源文件
        UMWeb web = new UMWeb("https://share-site.example");
        web.setTitle(getResources().getString(R.string.app_name));
        web.setThumb(image);
        web.setDescription(getResources().getString(R.string.share_description));

        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_CIRCLE
                        , SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Only the four platforms in the display list map to an event. For any
                        // other platform eventId stays null, and nothing is sent.
                        String eventId = null;
                        String eventName = null;
                        if (share_media == SHARE_MEDIA.QQ) {
                            eventId = "Share_with_QQ";
                            eventName = "Share with QQ";
                        } else if (share_media == SHARE_MEDIA.WEIXIN) {
                            eventId = "Share_with_WeChat";
                            eventName = "Share with WeChat";
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            eventId = "Share_with_WeChat_Circle";
                            eventName = "Share with WeChat Circle";
                        } else if (share_media == SHARE_MEDIA.SINA) {
                            eventId = "Share_with_Sina";
                            eventName = "Share with Sina";
                        }

                        if (eventId != null) {
                            UMengManager.sendEvent(eventId);
                            GAManager.getInstance().sendHitEvent("Device", eventName, null);
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // A toast appears only when the error message contains "2008" and the
                        // platform is WeChat, WeChat Circle or QQ. Sina errors and all other
                        // messages pass silently. The throwable and its message are checked for
                        // null first, so contains() never runs on null.
                        if (throwable != null && throwable.getMessage() != null
                                && throwable.getMessage().contains("2008")) {
                            if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                ToastUtil.getInstance().showShortToast(R.string.error_not_install_wechat);
                            } else if (share_media == SHARE_MEDIA.QQ) {
                                ToastUtil.getInstance().showShortToast(R.string.error_not_install_qq);
                            }
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        // A cancelled share records its own event, so cancels and per-platform
                        // starts can be told apart.
                        UMengManager.sendEvent("Cancel_Share_Friends");
                        GAManager.getInstance().sendHitEvent("Device", "Cancel Share Friends", null);
                    }
                }).open();
    }

    /**
     * Records the App_License event, then opens TermsActivity. ToPrivacyActivity follows the same
     * two steps for PrivacyActivity.
     */
    private void ToTermsActivity() {
        UMengManager.sendEvent("App_License");
        GAManager.getInstance().sendHitEvent("Device", "App License", null);
        Intent intent = new Intent(this, TermsActivity.class);
        startActivity(intent);
    }

    private void ToPrivacyActivity() {
        UMengManager.sendEvent("Privacy_Policy");
        GAManager.getInstance().sendHitEvent("Device", "Privacy Policy", null);
        Intent intent = new Intent(this, PrivacyActivity.class);
        startActivity(intent);
    }
}
