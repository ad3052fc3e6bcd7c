/* Stand-in for Umeng's UMShareAPI (the SDK is not served): sign-in opens the platform's app, whose answer comes back
   through WXCallbackActivity (the app's wxapi.WXEntryActivity). */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private UMAuthListener pending;
    private SHARE_MEDIA pendingPlatform;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (!isInstall(activity, platform)) {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not installed"));
            return;
        }
        pending = listener;
        pendingPlatform = platform;
        listener.onStart(platform);
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(platform.appPackage);
        if (launch != null) {
            activity.startActivity(launch);
        }
    }

    /** The platforms of the stand-in answer through WXCallbackActivity, not through activity results. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The platform's answer: the signed-in user's uid, name and iconurl, or no uid when the user cancelled. */
    public void answer(Intent intent) {
        UMAuthListener listener = pending;
        pending = null;
        if (listener == null) {
            return;
        }
        String uid = intent.getStringExtra("uid");
        if (uid == null) {
            listener.onCancel(pendingPlatform, ACTION_GET_PROFILE);
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", intent.getStringExtra("name"));
        data.put("iconurl", intent.getStringExtra("iconurl"));
        listener.onComplete(pendingPlatform, ACTION_GET_PROFILE, data);
    }
}
