package app.util;

import java.util.List;

/**
 * The answer to a permission.PermissionRequest.
 */
public abstract class PermissionCallback {

    /**
     * Some or all of the requested permissions are granted
     *
     * @param permissions the granted permissions
     * @param all         whether every requested permission is granted
     */
    public abstract void onGranted(List<String> permissions, boolean all);

    /**
     * Some of the requested permissions are denied
     *
     * @param permissions the denied permissions
     * @param never       whether one of them was denied for good (Android no longer asks the user for it)
     */
    public void onDenied(List<String> permissions, boolean never) {
    }
}
