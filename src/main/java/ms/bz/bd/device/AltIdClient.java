package ms.bz.bd.device;

import android.content.Context;

/**
 * Another vendor's id, read the same way as PrimaryIdClient's.
 */
public class AltIdClient extends PrimaryIdClient {

    public AltIdClient(Context context) {
        super(context);
    }
}
