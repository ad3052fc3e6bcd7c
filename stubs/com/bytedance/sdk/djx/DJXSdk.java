/* Stand-in for the drama SDK's entry point DJXSdk (the SDK is not served). init reads the settings file from the
   app's assets; start succeeds only when init found it; the service answers only after a successful start. */
package com.bytedance.sdk.djx;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class DJXSdk {
    public interface StartListener {
        void onStartComplete(boolean success, String message);
    }

    static final String TAG = "DJXSdk";
    static DJXSdkConfig config;
    static boolean settingsFound;
    static boolean started;
    static final DJXService SERVICE = new DJXService();
    private static final IDJXWidgetFactory FACTORY = new DJXWidgets();

    private DJXSdk() {
    }

    public static void init(Context context, String settingsFile, DJXSdkConfig sdkConfig) {
        config = sdkConfig;
        try (InputStream in = context.getAssets().open(settingsFile)) {
            new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            settingsFound = true;
        } catch (Exception e) {
            settingsFound = false;
            Log.w(TAG, "settings file " + settingsFile + ": " + e);
        }
    }

    public static void start(StartListener listener) {
        started = settingsFound;
        listener.onStartComplete(started, started ? "started" : "no settings file: init was not called or found none");
    }

    public static IDJXService service() {
        return SERVICE;
    }

    public static IDJXWidgetFactory factory() {
        return FACTORY;
    }
}
