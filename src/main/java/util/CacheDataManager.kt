package util

import android.content.Context
import java.io.File

/**
 * The app's cache, as the settings screen shows and empties it: getTotalCacheSize gives its size, clearAllCache deletes it.
 */
object CacheDataManager {

    fun getTotalCacheSize(context: Context): String = FileSizeUtils.formatSize(cacheDirs(context).sumOf { it.size() })

    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun File.size(): Long = if (isDirectory) (listFiles() ?: emptyArray()).sumOf { it.size() } else length()
}
