/* Stand-in for EasyHttp's PostRequest (not served): the request object's fields go in a JSON body. */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class PostRequest extends HttpRequest<PostRequest> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    Request.Builder build(HttpUrl url, JsonObject fields) {
        return new Request.Builder().url(url).post(RequestBody.create(fields.toString(), JSON));
    }
}
