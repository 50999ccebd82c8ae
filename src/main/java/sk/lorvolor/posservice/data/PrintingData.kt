/*
 * Holds the raw bitmap bytes and pixel size that Printer.renderText turns into a Bitmap.
 */
package sk.lorvolor.posservice.data

class PrintingData {
    var bitmapData: ByteArray? = null
    var width: Int = 0
    var height: Int = 0
}
