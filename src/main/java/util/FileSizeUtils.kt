package util

import java.math.BigDecimal
import java.math.RoundingMode

object FileSizeUtils {

    /** The size in the largest unit that keeps it at 1 or more: B, KB, MB, GB or TB, with two decimals. */
    fun formatSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = BigDecimal(size)
        var unit = 0
        while (value >= BigDecimal(1024) && unit < units.size - 1) {
            value = value.divide(BigDecimal(1024))
            unit++
        }
        return if (unit == 0) "${size}B" else value.setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit]
    }
}
