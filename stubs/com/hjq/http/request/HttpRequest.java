/*
 * Stand-in for EasyHttp's request (not served), over OkHttp and Gson. The path is resolved against the server that
 * network.HttpManager names and sent with its shared headers; the reply is read into the listener's type argument
 * (JSONObject, String, or any class through Gson). A reply whose HTTP status is not 2xx fails with its "msg" (the
 * app's server answers a refused request with that status). Every report reaches the listener on the main thread,
 * none once the owner is destroyed.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.exception.HttpException;
import com.hjq.http.listener.OnHttpListener;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.HttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class HttpRequest<T extends HttpRequest<?>> {

    static final Gson GSON = new Gson();

    private final LifecycleOwner owner;
    private IRequestApi requestApi;
    private String path = "";

    HttpRequest(LifecycleOwner owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        requestApi = api;
        path = api.getApi();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T api(String path) {
        requestApi = null;
        this.path = path;
        return (T) this;
    }

    /** The request to url that sends the request object's fields (none for a bare path). */
    abstract Request.Builder build(HttpUrl url, JsonObject fields);

    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        OnHttpListener<Object> target = (OnHttpListener<Object>) listener;
        Type type = resultType(listener);
        HttpManager manager = HttpManager.getInstance();
        JsonObject fields = requestApi == null ? new JsonObject() : GSON.toJsonTree(requestApi).getAsJsonObject();
        Request.Builder builder = build(HttpUrl.get(manager.getBaseUrl() + path), fields);
        manager.getHeaders().forEach(builder::header);
        Call call = manager.getClient().newCall(builder.build());
        onMain(() -> target.onStart(call));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(target, c, null, new HttpException("network error: " + e.getMessage(), e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    finish(target, c, read(response.code(), body == null ? "" : body.string(), type), null);
                } catch (Exception e) {
                    finish(target, c, null, e);
                }
            }
        });
    }

    private void finish(OnHttpListener<Object> listener, Call call, Object result, Exception error) {
        onMain(() -> {
            if (error != null) {
                listener.onFail(error);
            } else {
                listener.onSucceed(result);
            }
            listener.onEnd(call);
        });
    }

    private void onMain(Runnable report) {
        Runnable guarded = () -> {
            if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                report.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            new Handler(Looper.getMainLooper()).post(guarded);
        }
    }

    static Object read(int status, String text, Type type) throws Exception {
        JsonObject json = asObject(text);
        if (status < 200 || status >= 300) {
            throw new HttpException(status, message(json, "HTTP " + status));
        }
        if (type == JSONObject.class) {
            return new JSONObject(text);
        }
        if (type == String.class) {
            return text;
        }
        return GSON.fromJson(text, type);
    }

    private static JsonObject asObject(String text) {
        try {
            JsonElement tree = JsonParser.parseString(text);
            return tree.isJsonObject() ? tree.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String message(JsonObject json, String fallback) {
        return json != null && json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : fallback;
    }

    /** The type argument the listener's class (or a superclass) gives OnHttpListener; Object when none is fixed. */
    static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            List<Type> supers = new ArrayList<>(Arrays.asList(c.getGenericInterfaces()));
            supers.add(c.getGenericSuperclass());
            for (Type s : supers) {
                if (s instanceof ParameterizedType && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) s).getRawType())) {
                    Type argument = ((ParameterizedType) s).getActualTypeArguments()[0];
                    if (!(argument instanceof java.lang.reflect.TypeVariable)) {
                        return argument;
                    }
                }
            }
        }
        return Object.class;
    }
}
