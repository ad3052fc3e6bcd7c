/* Stand-in for EasyHttp's GetRequest (not served): the request object's fields go in the query string. */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Sends each primitive field as a query parameter; object, array and null fields are left out.
 */
public final class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    Request.Builder build(HttpUrl url, JsonObject fields) {
        HttpUrl.Builder query = url.newBuilder();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (field.getValue().isJsonPrimitive()) {
                query.addQueryParameter(field.getKey(), field.getValue().getAsString());
            }
        }
        return new Request.Builder().url(query.build()).get();
    }
}
