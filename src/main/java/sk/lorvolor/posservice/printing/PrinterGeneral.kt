/*
 * Fallback Printer for unrecognized models, using the base printInternal unchanged.
 */
package sk.lorvolor.posservice.printing

import android.content.Context
import com.pax.dal.IDAL

class PrinterGeneral(dal: IDAL, context: Context, font: Printer.Font) : Printer(dal, context, font)
