/*
 * Supplies a map of string parameters whenever getParams is called.
 */
package app.tracking;

import java.util.Map;

public interface ParamsProvider {
    Map<String,String> getParams();
}
