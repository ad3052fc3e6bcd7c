package com.evrevia.zbdj.http.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.evrevia.zbdj.R
import network.HttpManager
import okhttp3.OkHttpClient
import java.io.File
import java.io.InputStream

/**
 * Glide 配置：缓存目录放在 app cache 的 glide 子目录下，磁盘上限 500MB；
 * 内存缓存和缓存池取默认计算值的 1.2 倍。
 */
@q2.c_2
class GlideConfig : l3.a_2() {

    override fun a(context: Context, builder: GlideBuilder) {

        // 设置磁盘缓存目录和缓存大小(500MB)
        val diskCacheFile = File(context.cacheDir, "glide")
        // A plain file named "glide" would stop mkdirs from creating the directory, so it is
        // deleted first.
        if (diskCacheFile.exists() && diskCacheFile.isFile) {
            diskCacheFile.delete()
        }
        if (!diskCacheFile.exists()) {
            diskCacheFile.mkdirs()
        }
        builder.j { createDiskCache(diskCacheFile) }

        // 设置内存缓存和缓存池，大小为默认计算值的 1.2 倍
        val calculator = y2.l_2.a_2(context).a()
        val memoryCacheSize = calculator.d()
        val bitmapPoolSize = calculator.b()
        // Both sizes are scaled by 1.2 and truncated, e.g. 10,000,000 becomes 12,000,000.
        builder.q(y2.i_2((memoryCacheSize * 1.2).toLong()))
        builder.e(x2.k_2((bitmapPoolSize * 1.2).toLong()))

        // 设置全局的请求参数
        builder.h(
            n3.i_2()
                .x0(R.drawable.image_loading_ic)
                .y(R.drawable.image_error_ic)
        )
    }

    companion object {
        // 缓存大小（500MB）
        const val DISK_CACHE_SIZE = 500 * 1024 * 1024

        /**
         * 500 * 1024 * 1024 is 524,288,000 bytes, which still fits in an Int.
         */
        private fun createDiskCache(diskCacheFile: File): y2.a_2 =
            y2.e_2.c(diskCacheFile, DISK_CACHE_SIZE.toLong())
    }

    override fun b(context: Context, glide: Glide, registry: Registry) {
        // 图片网络请求复用项目里的 OkHttpClient
        val client: OkHttpClient = HttpManager.getInstance().client
        // Image loads use the same client instance that HttpManager returns, so changes to that
        // client also affect image traffic.
        registry.y(b3.g_2::class.java, InputStream::class.java, a7.g_2.a_2(client))
    }

    override fun c(): Boolean = false
}
