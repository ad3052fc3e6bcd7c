/* Stand-in for the drama SDK's IDJXService (the SDK is not served): sign-in and the catalogue's lists. Pages start
   at 1. */
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.model.DJXUser;

import java.util.List;
import java.util.Map;

public interface IDJXService {
    interface IDJXCallback<T> {
        void onSuccess(T data, DJXOthers others);

        void onError(int code, String msg);
    }

    interface IDJXDramaCallback {
        void onSuccess(List<DJXDrama> dramas, Map<String, Object> map);

        void onError(int code, String msg);
    }

    interface IDJXDramaCategoryCallback {
        void onSuccess(List<String> categories);

        void onError(int code, String msg);
    }

    void login(String signToken, IDJXCallback<DJXUser> callback);

    void logout(IDJXCallback<DJXUser> callback);

    void requestDramaCategoryList(IDJXDramaCategoryCallback callback);

    void requestAllDramaByRecommend(int page, int count, IDJXDramaCallback callback);

    void requestDramaByCategory(String category, int page, int count, IDJXDramaCallback callback);

    void getFavorList(int page, int count, IDJXDramaCallback callback);

    void getDramaHistory(int page, int count, IDJXDramaCallback callback);
}
