/*
 * A HandlerDispatcher handler that returns the absolute path of a subdirectory of the app's files
 * directory, named by a StringDecryptor value. It creates that directory and any missing parents
 * first.
 */
package ms.bz.bd.device;

import java.io.File;

final class FilesDirProvider extends HandlerDispatcher.BaseHandler {

    public FilesDirProvider() {}

    @Override
    public Object provide(int route, long args, String name, Object requestValue) throws Throwable {
        File baseFileDir = ContextHolder.getInstance().getContext().getFilesDir();
        String psName = (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
        final File file = new File(baseFileDir, psName);
        if (!file.exists()) {
            // The return value of mkdirs is not checked, so the path is returned even if creation
            // failed.
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }
}
