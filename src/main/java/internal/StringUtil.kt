/*
 * True for a null or zero-length string; a blank string such as " " counts as not empty.
 */
package internal

class StringUtil {
    companion object {
        fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()
    }
}
