/*
 * Printing contract for a string or a file, where each call reports a Printer.PrintingResult.
 */
package sk.lorvolor.posservice.printing

import java.io.File

interface PosPrinter {
    fun print(text: String): Printer.PrintingResult
    fun print(file: File): Printer.PrintingResult
}
