/*
 * Builds the user-agent string once and caches it in a static field. The WebView default is tried
 * first, then the http.agent system property. The agent info and an SDK tag are then appended, and
 * control and non-ASCII characters are escaped.
 */
package com.bytedance.sdk.dp.proguard.useragent;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.bytedance.sdk.dp.proguard.info.AgentInfo;
import com.bytedance.sdk.dp.utils.InnerManager;

public class UserAgent {
    private static String userAgent;

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(InnerManager.getContext());
            } catch (Throwable ignore) {
            }

            // Reached when the WebView call threw or returned an empty value.
            if (TextUtils.isEmpty(userAgent)) {
                try {
                    userAgent = System.getProperty("http.agent");
                } catch (Throwable e) {
                    userAgent = "unknow";
                }
            }

            userAgent = userAgent + " " + AgentInfo.getAgentInfo() + " dpsdk/5.1.1.0";

            // Escape characters outside printable ASCII as unicode escapes
            try {
                StringBuilder sb = new StringBuilder();
                for (int i = 0, length = userAgent.length(); i < length; i++) {
                    char c = userAgent.charAt(i);
                    if (c <= '\u001f' || c >= '\u007f') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                userAgent = sb.toString();
            } catch (Throwable ignore) {

            }
        }

        return userAgent == null ? AgentInfo.getAgentInfo() : userAgent;
    }
}
