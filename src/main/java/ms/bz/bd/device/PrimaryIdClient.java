package ms.bz.bd.device;

import android.content.Context;
import android.text.TextUtils;

/**
 * A vendor's id, read from the system property that the vendor keeps it in; null when it has none.
 */
public class PrimaryIdClient {
    public final Context context;

    public PrimaryIdClient(Context context) {
        this.context = context;
    }

    public void queryId(ManufacturerChecker.ResultListener listener) {
        String id = (String) PropertyReader.get((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]));
        if (listener != null) {
            listener.onResult(TextUtils.isEmpty(id) ? null : id);
        }
    }
}
