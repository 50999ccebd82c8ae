/*
 * Printer variant for the E600 model that calls cutPaper(0) after start returns.
 */
package sk.lorvolor.posservice.printing

import android.content.Context
import android.graphics.Bitmap
import com.pax.dal.IDAL

class PrinterE600(dal: IDAL, context: Context, font: Printer.Font) : Printer(dal, context, font) {

    override fun printInternal(bitmap: Bitmap): PrintingResult {
        with(paxPrinter) {
            printBitmap(bitmap)
            val statusCode = this.start()
            // The cut runs even when start reported a failure, and its outcome does not change the
            // returned result.
            this.cutPaper(0)
            return PrintingResult.getByStatusCode(statusCode!!)
        }
    }
}
