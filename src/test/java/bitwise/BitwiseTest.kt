/*
 * Checks the and, or, xor and inv operators on Byte and Short, which must return the same type and
 * wrap within that width.
 */
package bitwise

import org.junit.Assert.assertEquals
import org.junit.Test

class BitwiseTest {

    @Test
    fun byteOperationsKeepTheByteRange() {
        val a: Byte = 0b0110_1100
        // As a byte, -0x10 is 1111_0000, so a and b keeps a's upper nibble 0110 and clears the
        // lower one.
        val b: Byte = -0x10 // 1111_0000

        assertEquals(0b0110_0000.toByte(), a and b)
        assertEquals(0b1111_1100.toByte(), a or b)
        assertEquals(0b1001_1100.toByte(), a xor b)
        assertEquals(0b1001_0011.toByte(), a.inv())
        // -1 is all ones, so inverting it gives 0.
        assertEquals(0.toByte(), (-1).toByte().inv())
    }

    @Test
    fun shortOperationsKeepTheShortRange() {
        val a: Short = 0x1234
        val b: Short = -0x100 // 0xFF00

        assertEquals(0x1200.toShort(), a and b)
        assertEquals(0xFF34.toShort(), a or b)
        assertEquals(0xED34.toShort(), a xor b)
        assertEquals(0xEDCB.toShort(), a.inv())
    }
}
