/* Stand-in for the drama SDK's content (the SDK is not served): the catalogue of stubs/catalogue.json, and the
   history, favourites and unlocked episodes of this run. */
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class DJXStore {
    static final List<String> categories = new ArrayList<>();
    static final List<DJXDrama> dramas = new ArrayList<>();
    static final List<DJXDrama> recommended = new ArrayList<>();
    /** drama id to the last episode played, the latest last */
    private static final LinkedHashMap<Long, Integer> history = new LinkedHashMap<>();
    private static final LinkedHashSet<Long> favourites = new LinkedHashSet<>();
    private static final Map<Long, Set<Integer>> unlocked = new HashMap<>();

    static {
        try (InputStream in = DJXStore.class.getResourceAsStream("/catalogue.json")) {
            JSONObject root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray names = root.getJSONArray("categories");
            for (int i = 0; i < names.length(); i++) {
                categories.add(names.getString(i));
            }
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONArray list = root.getJSONArray("dramas");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                DJXDrama d = new DJXDrama();
                d.id = o.getLong("id");
                d.title = o.getString("title");
                d.type = o.getString("category");
                d.total = o.getInt("episodes");
                d.favoriteCount = o.getInt("favorites");
                d.coverImage = o.getString("cover");
                d.createTime = day.parse(o.getString("created")).getTime() / 1000;
                d.status = o.getInt("status");
                dramas.add(d);
                if (o.getBoolean("recommend")) {
                    recommended.add(d);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/catalogue.json: " + e, e);
        }
    }

    private DJXStore() {
    }

    static DJXDrama find(long id) {
        for (DJXDrama d : dramas) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    static DJXDrama copy(DJXDrama d, int index) {
        DJXDrama c = new DJXDrama();
        c.id = d.id;
        c.index = index;
        c.title = d.title;
        c.type = d.type;
        c.total = d.total;
        c.favoriteCount = d.favoriteCount;
        c.coverImage = d.coverImage;
        c.createTime = d.createTime;
        c.status = d.status;
        return c;
    }

    /** The id of one episode. */
    static long groupId(DJXDrama d, int index) {
        return d.id * 1000 + index;
    }

    static Map<String, Object> map(DJXDrama d, int index) {
        Map<String, Object> m = new HashMap<>();
        m.put("title", d.title);
        m.put("drama_id", d.id);
        m.put("group_id", groupId(d, index));
        m.put("index", index);
        return m;
    }

    static synchronized void played(DJXDrama d, int index) {
        history.remove(d.id);
        history.put(d.id, index);
    }

    static synchronized List<DJXDrama> history() {
        List<DJXDrama> out = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : history.entrySet()) {
            out.add(copy(find(e.getKey()), e.getValue()));
        }
        Collections.reverse(out);
        return out;
    }

    static synchronized boolean isFavourite(long id) {
        return favourites.contains(id);
    }

    static synchronized void toggleFavourite(DJXDrama d) {
        if (favourites.remove(d.id)) {
            d.favoriteCount--;
        } else {
            favourites.add(d.id);
            d.favoriteCount++;
        }
    }

    /** The favourites, the latest first, each at the episode last played. */
    static synchronized List<DJXDrama> favourites() {
        List<DJXDrama> out = new ArrayList<>();
        for (long id : favourites) {
            out.add(copy(find(id), history.getOrDefault(id, 1)));
        }
        Collections.reverse(out);
        return out;
    }

    static synchronized boolean isLocked(DJXDrama d, int index, int freeSet) {
        Set<Integer> open = unlocked.get(d.id);
        return index > freeSet && (open == null || !open.contains(index));
    }

    static synchronized void unlock(DJXDrama d, int from, int count) {
        Set<Integer> open = unlocked.get(d.id);
        if (open == null) {
            unlocked.put(d.id, open = new HashSet<>());
        }
        for (int i = from; i < from + count && i <= d.total; i++) {
            open.add(i);
        }
    }
}
