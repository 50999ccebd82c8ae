/*
 * Printer variant for the A920 model that calls step(100) after queuing the bitmap and before
 * start, then maps the start status the same way as the base class.
 */
package sk.lorvolor.posservice.printing

import android.content.Context
import android.graphics.Bitmap
import com.pax.dal.IDAL

class PrinterA920(dal: IDAL, context: Context, font: Printer.Font) : Printer(dal, context, font) {

    override fun printInternal(bitmap: Bitmap): PrintingResult {
        with(paxPrinter) {
            printBitmap(bitmap)
            this.step(100)
            val statusCode = this.start()
            return PrintingResult.getByStatusCode(statusCode!!)
        }

    }
}
