/*
 * Renders text to a bitmap with a bundled font through native code and sends it to a PAX terminal
 * printer. Builder.create reads the terminal model and picks a subclass, and subclasses change
 * only the printInternal step. Each print call first runs ensureInitiated, which checks the thread
 * and lazily fetches and inits the device printer. renderText then writes the font resources to
 * app storage and calls the native createPrintingData to get bitmap bytes. printInternal queues
 * the bitmap, starts the job and maps the returned status code to PrintingResult.
 */
package sk.lorvolor.posservice.printing

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.RawRes
import androidx.annotation.WorkerThread
import com.pax.dal.IDAL
import com.pax.dal.IPrinter
import com.pax.dal.entity.ETermInfoKey
import com.pax.neptunelite.api.NeptuneLiteUser
import java.io.File
import sk.lorvolor.posservice.DalObject
import sk.lorvolor.posservice.R
import sk.lorvolor.posservice.data.PrintingData
import sk.lorvolor.posservice.utils.Fail
import sk.lorvolor.posservice.utils.FileUtils
import sk.lorvolor.posservice.utils.MiscUtils

abstract class Printer(dal: IDAL, context: Context, private val font: Font) : DalObject(dal, context), PosPrinter {

    companion object {
        /**
         * Loads the native library holding createPrintingData when Printer is first initialized,
         * before any external call can run.
         */
        init {
            System.loadLibrary("native-lib")
        }
    }

    lateinit var paxPrinter: IPrinter
    /**
     * Fonts are placed here so native code can open them by file path rather than as raw
     * resources.
     */
    private val fontDirectory = context.filesDir.absolutePath + "/Fonts/"

    fun ensureInitiated() {
        Fail.ifMainThread()
        initiateIfNecessary()
    }

    /**
     * paxPrinter is assigned only here, so touching it before ensureInitiated throws
     * UninitializedPropertyAccessException.
     */
    override fun initiateInternal() {
        paxPrinter = dal.printer
        paxPrinter.init()
    }

    @WorkerThread
    override fun print(text: String): PrintingResult {
        ensureInitiated()
        return printText(text)
    }

    /**
     * The whole file is read as UTF-8 text and rendered exactly like a string.
     */
    override fun print(file: File): PrintingResult {
        ensureInitiated()
        return printText(file.readText())
    }

    private fun printText(text: String): PrintingResult {
        val bitmap = renderText(text)
        return printInternal(bitmap)
    }

    /**
     * A null status from start throws NullPointerException at the !! before any mapping happens.
     */
    open fun printInternal(bitmap: Bitmap): PrintingResult {
        with(paxPrinter) {
            printBitmap(bitmap)
            val statusCode = this.start()
            return PrintingResult.getByStatusCode(statusCode!!)
        }
    }

    /**
     * Both font paths go to native code, which must return a PrintingData with non-null
     * bitmapData, otherwise the cast or the !! throws.
     */
    fun renderText(text: String): Bitmap {
        val normalFontFile = FileUtils.copyRawFileIfDoesNotExist(context, font.normalFont, fontDirectory, font.normalFontName)
        val boldFontFile = FileUtils.copyRawFileIfDoesNotExist(context, font.boldFont, fontDirectory, font.boldFontName)
        val printingData = this.createPrintingData(normalFontFile.absolutePath, boldFontFile.absolutePath, text) as PrintingData
        return MiscUtils.createBitmap(printingData.bitmapData!!, printingData.width, printingData.height)
    }

    external fun createPrintingData(pathToFont: String, pathToFontBold: String, text: String): Any?

    class Builder(private val context: Context) {
        private var font: Font = Font.UBU_12

        fun setFont(font: Font): Builder {
            this.font = font
            return this
        }

        // The MODEL entry of the terminal info picks the subclass, and a missing or unlisted name
        // falls back to GENERAL.
        private fun detectModel(dal: IDAL) : Model {
            val modelName : String? = dal.sys.termInfo[ETermInfoKey.MODEL] as String?
            return Model.getByName(modelName)
        }

        fun create(): PosPrinter {
            val dal = NeptuneLiteUser.getInstance().getDal(context)
            // The when is exhaustive over Model, so adding a model without a branch will not
            // compile.
            return when (detectModel(dal)) {
                Model.A920 -> PrinterA920(dal, context, font)
                Model.E600 -> PrinterE600(dal, context, font)
                Model.GENERAL -> PrinterGeneral(dal, context, font)
            }
        }
    }

    enum class Font(@RawRes val normalFont: Int,
                    @RawRes val boldFont: Int,
                    val normalFontName: String,
                    val boldFontName: String) {
        /**
         * Each font pairs a raw resource with the file name it gets inside fontDirectory.
         */
        UBU_12(R.raw.ubu_12, R.raw.ubu_12_b, "ubu_12.kft", "ubu_12_b.kft"),
        UBU_16(R.raw.ubu_16, R.raw.ubu_16_b, "ubu_16.kft", "ubu_16_b.kft")
    }

    enum class Model(private val modelName: String) {
        GENERAL(""),
        A920("A920"),
        E600("E600");

        companion object {
            fun getByName(modelName : String?) : Model {
                return values().firstOrNull { it.modelName == modelName } ?: GENERAL
            }
        }
    }

    enum class PrintingResult(val statusCode: Int) {
        OK(0),
        PRINTER_IS_BUSY(1),
        OUT_OF_PAPER(2),
        PRINT_DATA_ERROR(3),
        PRINTER_MALFUNCTIONS(4),
        PRINTER_OVER_HEATS(8),
        PRINTER_VOLTAGE_TOO_LOW(9),
        /**
         * Codes are compared by exact equality, so 0xF0 matches only status 240.
         */
        PRINTING_IS_UNFINISHED(0xF0),
        PRINTER_HAS_NOT_INSTALLED_FONT_LIBRARY(0xFC),
        DATA_PACKAGE_TOO_LONG(0xFE),;

        companion object {
            /**
             * For example, status 2 returns OUT_OF_PAPER, while an unlisted code such as 5 throws
             * IllegalStateException instead of returning a result.
             */
            fun getByStatusCode(statusCode : Int) : PrintingResult {
                return values().firstOrNull { it.statusCode == statusCode } ?: throw IllegalStateException("Unknown printing status code: $statusCode")
            }
        }
    }
}
