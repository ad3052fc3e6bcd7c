/*
 * Stand-in for EasyHttp's shared configuration (not served), under the name the app's files call: the headers every
 * request carries, the one OkHttpClient (Glide shares it), and the server whose host the paths are resolved against.
 * With no server set, the host is the setting zbdj.baseUrl (a system property), the one AppPrefs.baseUrl reads.
 */
package network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import request.RequestConfig;

public final class HttpManager {

    public static final String BASE_URL_PROPERTY = "zbdj.baseUrl";

    private static final HttpManager INSTANCE = new HttpManager();

    private final Map<String, String> headers = Collections.synchronizedMap(new LinkedHashMap<>());
    private final OkHttpClient client = new OkHttpClient();
    private volatile RequestConfig server;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void removeHeader(String name) {
        headers.remove(name);
    }

    public Map<String, String> getHeaders() {
        synchronized (headers) {
            return new LinkedHashMap<>(headers);
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setServer(RequestConfig server) {
        this.server = server;
    }

    /** host + path of the server, or the setting when none is set. */
    public String getBaseUrl() {
        RequestConfig config = server;
        if (config != null) {
            return config.getHost() + config.getPath();
        }
        String setting = System.getProperty(BASE_URL_PROPERTY);
        if (setting == null) {
            throw new IllegalStateException("no server: set one, or the property " + BASE_URL_PROPERTY);
        }
        return setting;
    }
}
