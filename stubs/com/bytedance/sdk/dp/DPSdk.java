/* Stand-in for the feed SDK's entry point DPSdk (the SDK is not served): start keeps the context and loads the feed
   of stubs/catalogue.json; until it has, isStartSuccess is false. */
package com.bytedance.sdk.dp;

import android.content.Context;

import com.bytedance.sdk.dp.utils.InnerManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DPSdk {
    public interface StartListener {
        void onStartComplete(boolean success, String message);
    }

    static final class Video {
        final String title;
        final long groupId;
        final int seconds;

        Video(JSONObject o) throws JSONException {
            title = o.getString("title");
            groupId = o.getLong("group_id");
            seconds = o.getInt("seconds");
        }
    }

    static final List<Video> FEED = new ArrayList<>();
    private static boolean started;
    private static final IDPWidgetFactory FACTORY = params -> {
        DPDrawFragment f = new DPDrawFragment();
        f.params = params;
        return () -> f;
    };

    private DPSdk() {
    }

    public static synchronized void start(Context context, StartListener listener) {
        try (InputStream in = DPSdk.class.getResourceAsStream("/catalogue.json")) {
            JSONArray feed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("feed");
            FEED.clear();
            for (int i = 0; i < feed.length(); i++) {
                FEED.add(new Video(feed.getJSONObject(i)));
            }
            InnerManager.setContext(context.getApplicationContext());
            started = !FEED.isEmpty();
        } catch (Exception e) {
            started = false;
        }
        listener.onStartComplete(started, started ? "started" : "no feed to play");
    }

    public static boolean isStartSuccess() {
        return started;
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }
}
