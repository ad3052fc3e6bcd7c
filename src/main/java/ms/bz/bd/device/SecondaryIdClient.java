package ms.bz.bd.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * A vendor's id, read from the global setting that the vendor keeps it in; null when it has none.
 */
public class SecondaryIdClient {
    public final Context context;

    public SecondaryIdClient(Context context) {
        this.context = context;
    }

    public String fetchId() {
        String id = Settings.Global.getString(context.getContentResolver(),
                (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]));
        return TextUtils.isEmpty(id) ? null : id;
    }
}
