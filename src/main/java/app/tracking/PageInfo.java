/*
 * Describes a page by its path, its title and its JSON data.
 */
package app.tracking;

import org.json.JSONObject;

public interface PageInfo {
    String path();

    JSONObject getJsonData();

    String title();
}
