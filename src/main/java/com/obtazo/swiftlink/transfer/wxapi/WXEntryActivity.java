/*
 * Exposes the imported social-share callback activity under this package and adds no behavior of
 * its own.
 */
package com.obtazo.swiftlink.transfer.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
