package permission

import android.Manifest

/**
 * Permissions that are asked for together
 */
enum class PermissionGroups(vararg val permissions: String) {

    /** 存储权限 */
    StoragePermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
