/*
 * Unpacks a monochrome byte array, one bit per pixel and high bit first, into an ARGB bitmap.
 */
package sk.lorvolor.posservice.utils

import android.graphics.Bitmap
import kotlin.experimental.and

object MiscUtils {
    fun createBitmap(byteArr: ByteArray, width: Int, height: Int): Bitmap {
        // Each byte yields eight pixels, so width * height must fit within byteArr.size * 8.
        val pixels = IntArray(byteArr.size * 8)

        for (i in byteArr.indices) {
            var mask = 128
            for (k in 0..7) {
                // A set bit becomes black, so byte 0xA0 gives black, white, black, then five
                // white.
                pixels[(i * 8) + k] = if ((byteArr[i] and mask.toByte()).toByte() == mask.toByte()) {
                    -0x1000000 // black pixel (0xFF << 24)
                } else {
                    -0x1         // white pixel
                }
                mask = mask shr 1
            }
        }

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
