/*
 * Queries a content provider whose URI comes from StringDecryptor and returns the string in one
 * named column of the first row. It returns null if the cursor is null, has no rows, or the read
 * throws.
 */
package ms.bz.bd.device;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentProviderReader {

    public final Context context;

    public ContentProviderReader(Context context) {
        this.context = context;
    }

    public String readIdFromProvider() {
        String did = null;
        Uri uri = Uri.parse((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    did = cursor.getString(cursor.getColumnIndex(
                            (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{})));
                    // The loop exits after one row, so only the first row is ever read.
                    break;
                }
            }
        } catch (Throwable e) {
            StringDecryptor.decrypt(16777217, 0, 0L, "ddd352", new byte[]{});
        } finally {
            // This catch also absorbs the NullPointerException thrown when query returned a null
            // cursor.
            try {
                cursor.close();
            } catch (Throwable th) {
            }
        }
        return did;
    }
}
