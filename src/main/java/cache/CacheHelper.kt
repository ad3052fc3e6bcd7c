package cache

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Glide's image caches: clearMemory empties the memory cache (main thread), clearDiskCache the disk cache (background).
 */
class CacheHelper private constructor(private val context: Context) {

    fun clearMemory() = Glide.get(context).clearMemory()

    fun clearDiskCache() = Glide.get(context).clearDiskCache()

    companion object {
        fun of(context: Context) = CacheHelper(context)
    }
}
