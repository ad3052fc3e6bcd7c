/*
 * Configures Glide when it starts, as an app-wide module. applyOptions makes sure a "glide"
 * directory exists under the app cache directory and installs a disk cache there capped at
 * DISK_CACHE_SIZE. It also sets the memory cache and bitmap pool to 1.2 times the sizes the
 * calculator derives for the device, and gives every request a default placeholder and error
 * drawable. registerComponents sends Glide's URL loads through the project's shared OkHttpClient.
 */
package com.evrevia.zbdj.http.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.evrevia.zbdj.R
import network.HttpManager
import okhttp3.OkHttpClient
import java.io.File
import java.io.InputStream

/**
 * Glide 配置：缓存目录放在 app cache 的 glide 子目录下，磁盘上限 500MB；
 * 内存缓存和缓存池取默认计算值的 1.2 倍。
 */
@GlideModule
class GlideConfig : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {

        // 设置磁盘缓存目录和缓存大小(500MB)
        val diskCacheFile = File(context.cacheDir, "glide")
        // A plain file named "glide" would make mkdirs fail, so it is removed first and the
        // directory is created in its place.
        if (diskCacheFile.exists() && diskCacheFile.isFile) {
            diskCacheFile.delete()
        }
        if (!diskCacheFile.exists()) {
            diskCacheFile.mkdirs()
        }
        // The lambda is a factory, so the cache is only built when Glide first asks for it.
        builder.setDiskCache { createDiskCache(diskCacheFile) }

        // 设置内存缓存和缓存池，大小为默认计算值的 1.2 倍
        val calculator = MemorySizeCalculator.Builder(context).build()
        val memoryCacheSize = calculator.memoryCacheSize
        val bitmapPoolSize = calculator.bitmapPoolSize
        // Scaling goes through Double and is truncated by toLong, so a calculated 10,000,000 bytes
        // becomes 12,000,000.
        builder.setMemoryCache(LruResourceCache((memoryCacheSize * 1.2).toLong()))
        builder.setBitmapPool(LruBitmapPool((bitmapPoolSize * 1.2).toLong()))

        // 设置全局的请求参数
        builder.setDefaultRequestOptions(
            RequestOptions()
                .placeholder(R.drawable.image_loading_ic)
                .error(R.drawable.image_error_ic)
        )
    }

    companion object {
        // 缓存大小（500MB）
        const val DISK_CACHE_SIZE = 500 * 1024 * 1024

        private fun createDiskCache(diskCacheFile: File): DiskCache =
            DiskLruCacheWrapper.create(diskCacheFile, DISK_CACHE_SIZE.toLong())
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // 图片网络请求复用项目里的 OkHttpClient
        val client: OkHttpClient = HttpManager.getInstance().client
        // replace takes the place of any default GlideUrl-to-InputStream loader, so image
        // downloads share the client's interceptors and connection pool.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }

    /**
     * Returning false stops Glide from scanning the manifest for modules, so only annotated
     * modules such as this one apply.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
