// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity from the UMeng social SDK, which
// no package registry serves: the activity that WeChat opens to hand back a sign-in or share
// (transfer/wxapi/WXEntryActivity extends it). The stand-in SDK answers sign-ins and shares
// itself, so there is nothing to hand on and the activity closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
