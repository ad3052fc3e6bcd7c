package ms.bz.bd.device;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class FileHelper {

    private FileHelper() {
    }

    /** Writes the content to the named file of the app's files dir; false when it cannot. */
    public static boolean write(Context context, String name, String content) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
