/*
 * A Timber debug tree that tags each log line with its source location, for example
 * "(Main.kt:42)", instead of the class name.
 */
package app.util

import android.os.Build
import timber.log.Timber

/**
 * Logger 标签 格式化器
 */
class LogTagFormatter : Timber.DebugTree() {

    override fun createStackElementTag(element: StackTraceElement): String {
        var tag = "(${element.fileName}:${element.lineNumber})"
        // Before API 26, a tag longer than 23 characters is cut to its first 23 characters.
        if (tag.length > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            tag = tag.substring(0, MAX_TAG_LENGTH)
        }
        return tag
    }

    companion object {

        /**
         * 最大的标签长度
         */
        const val MAX_TAG_LENGTH = 23
    }
}
