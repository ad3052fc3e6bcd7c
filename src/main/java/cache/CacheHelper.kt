package cache

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Glide's image caches: clearAll empties the memory cache (main thread), clear the disk cache (background).
 */
class CacheHelper private constructor(private val context: Context) {

    fun clearAll() = Glide.get(context).clearMemory()

    fun clear() = Glide.get(context).clearDiskCache()

    companion object {
        fun of(context: Context) = CacheHelper(context)
    }
}
