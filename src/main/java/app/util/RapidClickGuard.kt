/*
 * Detects repeated clicks by keeping the uptimes of the last two clicks.
 */
package app.util

import android.os.SystemClock

object RapidClickGuard {

    /** 点击统计数组、数组长度小于 2 没有意义  */
    @JvmField
    val clickTimes = LongArray(2)

    /**
     * 是否点击太快
     */
    fun isRapidClick(): Boolean {
        return isClickWithin(1500)
    }

    /**
     * 记录本次点击时间，判断上一次点击是否在 ms 毫秒之内
     */
    fun isClickWithin(ms: Int): Boolean {
        // Moves the previous time into slot 0 and stores now in slot 1. The first click compares
        // against 0, so it passes once uptime exceeds ms.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
        return clickTimes[0] >= SystemClock.uptimeMillis() - ms
    }
}
