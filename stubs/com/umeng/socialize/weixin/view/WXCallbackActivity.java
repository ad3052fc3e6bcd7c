/* Stand-in for Umeng's WXCallbackActivity (the SDK is not served): the page WeChat returns to; it hands WeChat's
   answer to UMShareAPI and closes. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).answer(getIntent());
        finish();
    }
}
