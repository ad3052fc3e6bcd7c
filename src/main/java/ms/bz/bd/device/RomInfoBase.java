package ms.bz.bd.device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One part of the device header: fill writes its values into the header.
 */
public abstract class RomInfoBase {
    public final boolean required;
    public final boolean updatable;

    public RomInfoBase(boolean required, boolean updatable) {
        this.required = required;
        this.updatable = updatable;
    }

    public abstract boolean fill(JSONObject json) throws JSONException;
}
