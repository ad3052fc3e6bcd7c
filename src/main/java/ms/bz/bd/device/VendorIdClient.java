package ms.bz.bd.device;

import android.content.Context;

/**
 * Another vendor's id, read the same way as PrimaryIdClient's.
 */
public class VendorIdClient extends PrimaryIdClient {

    public VendorIdClient(Context context) {
        super(context);
    }
}
