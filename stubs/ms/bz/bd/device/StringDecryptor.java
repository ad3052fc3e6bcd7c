/*
 * Stand-in for the security SDK's native string decryptor (not served). It recovers none of the hidden strings:
 * every call hands back an empty string, and the callers run on with it.
 */
package ms.bz.bd.device;

public final class StringDecryptor {

    private StringDecryptor() {
    }

    public static Object decrypt(int kind, int flags, long key, String tag, byte[] data) {
        return "";
    }
}
