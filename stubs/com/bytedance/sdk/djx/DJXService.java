/* Stand-in for the drama SDK's service (the SDK is not served): answers from DJXStore, once DJXSdk has started. */
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.model.DJXUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every answer comes at once, on the calling thread, from the catalogue bundled with the stub,
 * unlike the SDK, which fetches its lists from its servers.
 */
final class DJXService implements IDJXService {
    static final int ERROR_NOT_STARTED = -1;
    static final int ERROR_PARAM = -2;
    static final String NOT_STARTED = "DJXSdk has not started";

    DJXUser user;

    @Override
    public void login(String signToken, IDJXCallback<DJXUser> callback) {
        if (!DJXSdk.started) {
            callback.onError(ERROR_NOT_STARTED, NOT_STARTED);
        } else if (signToken == null || signToken.isEmpty()) {
            callback.onError(ERROR_PARAM, "empty sign token");
        } else {
            // Any non-empty sign token signs the user in here unchecked, whereas the SDK has the
            // token verified.
            user = new DJXUser();
            callback.onSuccess(user, new DJXOthers());
        }
    }

    @Override
    public void logout(IDJXCallback<DJXUser> callback) {
        user = null;
        callback.onSuccess(null, new DJXOthers());
    }

    @Override
    public void requestDramaCategoryList(IDJXDramaCategoryCallback callback) {
        if (DJXSdk.started) {
            callback.onSuccess(new ArrayList<>(DJXStore.categories));
        } else {
            callback.onError(ERROR_NOT_STARTED, NOT_STARTED);
        }
    }

    @Override
    public void requestAllDramaByRecommend(int page, int count, IDJXDramaCallback callback) {
        answer(DJXStore.recommended, page, count, callback);
    }

    @Override
    public void requestDramaByCategory(String category, int page, int count, IDJXDramaCallback callback) {
        List<DJXDrama> in = new ArrayList<>();
        for (DJXDrama d : DJXStore.dramas) {
            if (d.type.equals(category)) {
                in.add(d);
            }
        }
        answer(in, page, count, callback);
    }

    @Override
    public void getFavorList(int page, int count, IDJXDramaCallback callback) {
        answer(DJXStore.favourites(), page, count, callback);
    }

    @Override
    public void getDramaHistory(int page, int count, IDJXDramaCallback callback) {
        answer(DJXStore.history(), page, count, callback);
    }

    private static void answer(List<DJXDrama> all, int page, int count, IDJXDramaCallback callback) {
        if (!DJXSdk.started) {
            callback.onError(ERROR_NOT_STARTED, NOT_STARTED);
            return;
        }
        if (page < 1 || count < 1) {
            callback.onError(ERROR_PARAM, "page and count start at 1");
            return;
        }
        int from = (int) Math.min((long) (page - 1) * count, all.size());
        int to = Math.min(from + count, all.size());
        List<DJXDrama> out = new ArrayList<>();
        for (DJXDrama d : all.subList(from, to)) {
            out.add(DJXStore.copy(d, d.index));
        }
        Map<String, Object> map = new HashMap<>();
        map.put("total", all.size());
        map.put("has_more", to < all.size());
        callback.onSuccess(out, map);
    }
}
