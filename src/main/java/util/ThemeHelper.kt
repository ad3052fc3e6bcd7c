package util

import android.content.Context
import java.io.File

/**
 * The app's cache, as the settings screen shows and empties it: barStyle gives its size, prepare deletes it.
 */
object ThemeHelper {

    fun barStyle(context: Context): String = FileSizeUtils.formatSize(cacheDirs(context).sumOf { it.size() })

    fun prepare(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun File.size(): Long = if (isDirectory) (listFiles() ?: emptyArray()).sumOf { it.size() } else length()
}
