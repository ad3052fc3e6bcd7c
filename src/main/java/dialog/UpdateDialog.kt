/*
 * The builder shows the version name in 17 sp, the update log, a status line that starts hidden,
 * the update button and, when not forced, a later button that only dismisses. The update button
 * downloads on a worker thread and posts the result back to the main thread. The status line then
 * reports success or failure, and a failure re-enables the button for another try.
 */
package dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.evrevia.zbdj.R
import com.hjq.base.BaseDialog
import network.HttpManager
import okhttp3.Request
import java.io.File
import java.security.DigestInputStream
import java.security.MessageDigest

/**
 * The new version and its log; update downloads the package and checks it against its MD5. A forced update
 * can't be put off.
 */
object UpdateDialog {

    class UpdateDialogBuilder(context: Context) : DialogBuilder<UpdateDialogBuilder>(context) {
        private var versionName: String? = null
        private var forceUpdate = false
        private var updateLog: CharSequence? = null
        private var downloadUrl: String? = null
        private var md5: String? = null

        fun setVersionName(name: String?) = apply { versionName = name }

        fun setForceUpdate(force: Boolean) = apply {
            forceUpdate = force
            // Forcing also makes the dialog not cancelable. A later setCancelable(true) would undo
            // that, so order matters.
            setCancelable(!force)
        }

        fun setUpdateLog(log: CharSequence?) = apply { updateLog = log }

        fun setDownloadUrl(url: String?) = apply { downloadUrl = url }

        fun setMd5(md5: String?) = apply { this.md5 = md5 }

        override fun content(dialog: BaseDialog): List<View> {
            // Null text starts the status line hidden; it appears on the first tap.
            val status = text(null)
            val update = text(context.getString(R.string.update_now), 16f).apply {
                setOnClickListener {
                    // Disabling the button stops a second tap from starting a second download into
                    // the same file.
                    isEnabled = false
                    status.visibility = View.VISIBLE
                    status.setText(R.string.update_status_running)
                    download { ok ->
                        status.setText(if (ok) R.string.update_status_successful else R.string.update_status_failed)
                        // The button stays disabled after success and is enabled again after
                        // failure.
                        isEnabled = !ok
                    }
                }
            }
            return listOf(
                text(versionName, 17f), text(updateLog), status, update,
                buttons(dialog, (if (forceUpdate) null else context.getString(R.string.update_no)) to {})
            )
        }

        /** Downloads the package into the cache dir; ok when it arrived whole and its MD5 matches, if one is given. */
        private fun download(done: (Boolean) -> Unit) {
            // The handler on the main looper makes done run on the UI thread, where it touches
            // views.
            val main = Handler(Looper.getMainLooper())
            // Falls back to the internal cache when there is no external cache dir. The name is
            // fixed, so each download overwrites the last.
            val file = File(context.externalCacheDir ?: context.cacheDir, "update.apk")
            Thread {
                val ok = try {
                    // A null downloadUrl throws here, as does an invalid URL; the catch turns
                    // either into false.
                    HttpManager.getInstance().client.newCall(Request.Builder().url(downloadUrl!!).build()).execute()
                        .use { response ->
                            val digest = MessageDigest.getInstance("MD5")
                            // An unsuccessful response gives false without writing anything.
                            // DigestInputStream hashes the bytes as they are copied, so the digest
                            // covers exactly what was written to the file.
                            response.isSuccessful && DigestInputStream(response.body!!.byteStream(), digest).use { input ->
                                file.outputStream().use { input.copyTo(it) }
                                // Each of the 16 digest bytes becomes two lowercase hex digits,
                                // for example 10 becomes "0a", and the result is compared ignoring
                                // case. A null or empty md5 skips the check.
                                md5.isNullOrEmpty() || md5.equals(digest.digest().joinToString("") { "%02x".format(it) }, ignoreCase = true)
                            }
                        }
                } catch (e: Exception) {
                    // Any failure, such as a network error or a missing body, ends as false.
                    false
                }
                main.post { done(ok) }
            }.start()
        }
    }
}
