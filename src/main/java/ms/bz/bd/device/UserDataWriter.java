/*
 * A handler that writes the string form of requestValue to a file named by name through
 * FileHelper.write. It returns a StringDecryptor value on success, and null when the write returns
 * false or throws.
 */
package ms.bz.bd.device;

final class UserDataWriter extends HandlerDispatcher.BaseHandler {

    public UserDataWriter() {}

    @Override
    public Object provide(int route, long args, String name, Object requestValue) throws Throwable {
        boolean writeFile;
        try {
            // A null requestValue throws here and is treated as a failed write.
            writeFile = FileHelper.write(ContextHolder.getInstance().getContext(), name, requestValue.toString());
        } catch (Throwable ignored) {
            StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
            writeFile = false;
        }
        return writeFile ? (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{}) : null;
    }
}
