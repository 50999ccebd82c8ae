/*
 * Builds receipt and order-ticket print jobs either as a stream of ESC/POS-style commands and
 * encoded text, or, when the printer settings ask for bitmap printing, as a vertical LinearLayout
 * of TextViews and divider Views that build() renders into one image. The constructor reads
 * PrinterSettingsObject to pick the mode, line width, charset and number and date formats, and may
 * write the header straight away. Callers then add content through addOrder, addCustomer,
 * writeText, writeLine, writeLeftRight and the QR and bitmap helpers, all of which feed the shared
 * buffer or bitmapLayout. Style flags such as largeText, centered and inverted are mutable fields
 * that writeText reads at the moment of each call, so callers set them before a write and clear
 * them after it. build(), getBuffer() or buildAndGetData() runs last: it turns the pending layout
 * into image bytes and appends the cut command when addCut() asked for one.
 */
package com.valnedex.android.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.FiscalBase;
import com.valnedex.android.modelsbase.ParkLocationsBase;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.QRGenerator;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.android.utils.UnitNameLookuper;
import com.valnedex.pos.R;
import com.quarovel.device.CashDrawer;
import com.sunmi.util.PicFromPrintUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Instances carry per-job state: the buffer, the style flags, amountFormat's digit settings and
 * itemCount. Reusing an instance carries all of that into the next print.
 */
@SuppressWarnings("unused")
public class PrintStringBuilder
{
    public static final String TAG = PrintStringBuilder.class.getSimpleName();
    /**
     * Column count taken from the printer settings. It sets the width of writeLine rules, the
     * padding in writeLeftRight and writeTotalLine, and the chunk size for long strings in
     * writeText.
     */
    public final int charactersPerLine;
    /**
     * The output byte stream. In text mode it receives every command and all encoded text. In
     * bitmap mode it receives rendered images plus any command bytes that write() does not turn
     * into spacers.
     */
    public final ByteArrayOutputStream buffer;
    public final Context context;
    /**
     * Created with two fixed decimals, but addOrder changes its minimum and maximum digits, and
     * the change stays in effect for every later write on this instance.
     */
    public final NumberFormat amountFormat;
    /**
     * Shows up to five decimals and forces none, so 2.0 prints as "2" and 0.125 as "0.125", using
     * the default locale's separator.
     */
    public final NumberFormat quantityFormat;
    public final DateFormat dateFormat;
    public final UnitNameLookuper unitNameLookuper;
    /**
     * Pixel width given to the layout and to every TextView and divider added in bitmap mode.
     */
    public final int bitmapWidth;
    public final PrinterSettingsObject printerSettings;
    /**
     * Non-null exactly when print_as_bitmap was set at construction. isBitmapPrintMode() tests
     * this field, and addSpacer, writeLine and writeText add child views to it.
     */
    public final LinearLayout bitmapLayout;
    public final Charset charset;
    public final PrintTypeEnum printType;
    /**
     * Tags of the target printer. On order tickets, when this set is non-empty, an item prints
     * only if at least one of its own tags is in it.
     */
    public final Set<String> tagsCollection;
    /**
     * Kept in step with the alignment arrays by write(), and read only in bitmap mode to set
     * TextView gravity.
     */
    public boolean centered = false;
    /**
     * When false, write() drops byte arrays that start with ESC, and writeText emits no size, bold
     * or font commands. The constructor forces it false for some printer types.
     */
    public boolean escEnabled = true;
    /**
     * True when the charset is US-ASCII. writeText then strips diacritics before encoding.
     */
    public boolean asciiOnly = false;
    /**
     * Makes addOrder print a void header and negate every total.
     */
    public boolean voidReceipt = false;
    public boolean alternativeGsQr = false;
    public boolean smallText = false;
    public boolean mediumText = false;
    public boolean largeText = false;
    public boolean rightAligned = false;
    public boolean printHeaders = true;
    /**
     * Set by addCut(); build() reads it to decide whether to append a cut command.
     */
    public boolean cutRequested = false;
    public boolean boldText = false;
    /**
     * Counts the lines addOrder prints on an order ticket, including cancelled ones.
     * hasAnythingToPrint() uses it.
     */
    public int itemCount = 0;
    /**
     * Only the bitmap path of writeText reads this flag, drawing white text on black. The text
     * path ignores it.
     */
    public boolean inverted = false;
    public boolean extraLargeText = false;
    /**
     * Set to true only while addOrder writes the fiscal code lines.
     */
    public boolean inFiscalBlock = false;
    /**
     * Taken from the settings. It skips some line feeds, shrinks divider margins and lowers the
     * large and extra-large bitmap font sizes.
     */
    public boolean ecoPrint = false;

    public static final byte[] A100_PRINTER_INIT = {
    };
    public static final byte[] ESC_FONT_BOLD_ON = {
    };
    public static final byte[] ESC_FONT_BOLD_OFF = {
    };
    public static final byte[] ESC_CODEPAGE_CP852 = {
    };
    public static final byte[] ESC_POS_FULL_CUT = {0x1b, 'm',
    };
    public static final byte[] ESC_POS_FULL_CUT_STAR = {
    };
    public static final byte[] ESC_INIT = {
            0x1b, '@',
    };
    public static final byte[] ESC_ALIGN_LEFT = {
    };
    public static final byte[] ESC_ALIGN_CENTER = {
    };
    public static final byte[] ESC_ALIGN_RIGHT = {
    };
    public static final byte[] ESC_FONT_A = {
    };
    public static final byte[] ESC_FONT_B = {
    };
    public static final byte[] ESC_FONT_SIZE_0 = {
    };
    public static final byte[] ESC_FONT_SIZE_1 = {
    };
    public static final byte[] ESC_FONT_SIZE_2 = {
    };
    public static final byte[] ESC_CODEPAGE_DEFAULT = {
    };
    public static final byte[] ESC_LINE_SPACING_DEFAULT = {
    };
    public static final byte[] ESC_PRINTER_RESET = {
    };
    /**
     * LINE_FEED and NEW_LINE hold the same single newline byte. write() compares by content, so in
     * bitmap mode either one becomes a spacer view rather than a byte.
     */
    public static final byte[] LINE_FEED = {(byte) '\n',};
    public static final byte[] ESC_BEEP = {
    };
    public static final byte[] ESC_OPEN_DRAWER = {
    };
    public static final byte[] NEW_LINE = {(byte) '\n',};
    public static final byte[] ESC_CITAQ_CUT_PAPER = {
    };
    public static final byte[] ESC_CITAQ_OPEN_DRAWER = {
    };
    public static final byte[] ESC_SELF_TEST = {
    };
    public static final byte[] ESC_PARTIAL_CUT = {
    };

    /**
     * True for both order-ticket print types. This switches addOrder to the ticket layout,
     * suppresses the constructor header and the writeFooter(int) footer, and makes
     * hasAnythingToPrint depend on itemCount.
     */
    public final boolean isOrderReceipt()
    {
        return printType == PrintTypeEnum.PRINT_ORDER_ORIGINAL || printType == PrintTypeEnum.PRINT_ORDER_COPY;
    }

    public PrintStringBuilder(Context context, PrinterSettingsObject printerSettings, Charset charset, PrintTypeEnum printType,
                              boolean printHeaders, boolean enableEsc)
    {
        // Timber.tag sets the tag only for the next log call on this thread, so it applies to the
        // header log message below.
        Timber.tag(TAG);
        this.printerSettings = printerSettings;
        this.context = context;
        this.charactersPerLine = printerSettings.print_characters;
        this.charset = charset;
        this.escEnabled = enableEsc;
        // asciiOnly depends on the charset's canonical name alone; any other charset, even one
        // close to ASCII, keeps accented characters.
        this.asciiOnly = charset.name().equals("US-ASCII");

        // Default-locale format: 1234.5 prints as "1,234.50" under an English locale and with that
        // locale's own separators elsewhere.
        this.amountFormat = NumberFormat.getInstance();
        this.amountFormat.setMaximumFractionDigits(2);
        this.amountFormat.setMinimumFractionDigits(2);

        this.quantityFormat = NumberFormat.getInstance();
        this.quantityFormat.setMaximumFractionDigits(5);
        this.quantityFormat.setMinimumFractionDigits(0);

        this.bitmapWidth = printerSettings.print_bitmap_width;
        this.printType = printType;
        this.printHeaders = printHeaders;
        this.tagsCollection = printerSettings.getTagsCollection();
        this.ecoPrint = printerSettings.isEcoPrint();

        // PAX-type printers and PRINTER_SOLITEA_A8 always end up with ESC disabled, whatever
        // enableEsc says. The same test runs again after the buffer is created.
        if (printerSettings.isPaxType() || printerSettings.printer_type == PrinterSettingsObject.PRINTER_SOLITEA_A8) {
            this.escEnabled = false;
        }

        // Bitmap mode is fixed here for the builder's lifetime, because bitmapLayout is final and
        // isBitmapPrintMode() simply checks it for null.
        if (printerSettings.print_as_bitmap) {

            this.bitmapLayout = new LinearLayout(context);
            this.bitmapLayout.setOrientation(LinearLayout.VERTICAL);

            final LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(bitmapWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 2, 0, 2);
            this.bitmapLayout.setLayoutParams(layoutParams);

            // The drawing cache must be enabled so that build() can copy getDrawingCache() after
            // measuring and laying out the view tree.
            this.bitmapLayout.setDrawingCacheEnabled(true);
            this.bitmapLayout.setBackgroundColor(Color.WHITE);
        }
        else {
            this.bitmapLayout = null;
        }

        // The date pattern depends on the edition flags: "d.MMM yyyy" style for Czech or Slovak
        // editions, month-first with slashes otherwise.
        if (FikVersionUtils.getInstance().isCzechEdition() || FikVersionUtils.getInstance().isSlovakEdition()) {
            this.dateFormat = new SimpleDateFormat("d.MMM yyyy HH:mm:ss");
        }
        else {
            this.dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        }

        // The buffer and unitNameLookuper must exist before writeHeader runs below, because the
        // header writes through write() and writeText().
        this.buffer = new ByteArrayOutputStream();
        this.unitNameLookuper = new UnitNameLookuper(context);

        if (printerSettings.isPaxType() || printerSettings.printer_type == PrinterSettingsObject.PRINTER_SOLITEA_A8) {
            this.escEnabled = false;
        }

        // The header is written at construction only for non-order receipts, only when
        // printHeaders is true, and never in the Slovak edition.
        if (!isOrderReceipt())
            if (printHeaders && !FikVersionUtils.getInstance().isSlovakEdition())
            {
                writeHeader();
                Timber.d("Wrote header to printer %s", printerSettings.printer_name);
            }
    }

    // Weighted RGB luminance
    public static int luminance(final int r, final int g, final int b)
    {
        // Integer truncation of a weighted sum; pure red (255, 0, 0) gives 76.245, which becomes
        // 76.
        return (int) (r * 0.299 + g * 0.587 + b * 0.114);
    }

    public static byte[] getQrErrorCorrectionCommand(final int errorCorrection)
    {
        final byte[] data = {
        };

        return data;
    }

    public static byte[] getQrModuleSizeCommand(final int moduleSize)
    {
        final byte[] data = {
        };

        return data;
    }

    // GS ( k - print the stored QR symbol
    public static byte[] getQrModelCommand(boolean addNewLine)
    {
        // With addNewLine the array gets a ninth byte, a line feed (10), after the eight command
        // bytes.
        byte[] data;
        if (addNewLine) {
            data = new byte[9];
            data[8] = 10;
        }
        else {
            data = new byte[8];
        }

        data[0] = 0x1D;
        data[1] = 0x28;
        data[2] = 0x6B;
        // Bytes three and four are the little-endian parameter length, 3 and 0, covering the three
        // function bytes that follow.
        data[3] = 3;
        data[4] = 0;
        data[5] = 0x31;
        data[6] = 81;
        data[7] = 48;

        return data;
    }

    // GS ( k - store QR symbol data
    public static byte[] getQrDataCommand(final String data)
    {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // The data is always encoded as UTF-8, independent of the builder's charset, because
            // the method is static.
            final byte[] qrData = data.getBytes("utf-8");
            // The length counts the payload plus the three function bytes. A 20-byte payload gives
            // 23, written as the bytes 23 and 0.
            int store_len = qrData.length + 3;
            // The stored length is capped at 7092.
            if (store_len > 7092) {
                store_len = 7092;
            }

            outputStream.write(0x1D);
            outputStream.write(0x28);
            outputStream.write(0x6B);
            // The low byte comes first, then the high byte. A length of 300 is written as 44 and
            // 1.
            outputStream.write((byte) (store_len));
            outputStream.write((byte) (store_len >> 8));
            outputStream.write(0x31);
            outputStream.write(0x50);
            outputStream.write(0x30);

            // Copies payload bytes, stopping at whichever comes first: the payload's end or
            // store_len.
            for (int i = 0; (i < qrData.length && i < store_len); i ++) {
                outputStream.write(qrData[i]);
            }
        }
        catch (Exception e) {
            // On any failure the stack trace is printed and the bytes written so far are returned.
            e.printStackTrace();
        }

        return outputStream.toByteArray();
    }

    public static byte[] getPrintQRCode(String code, int moduleSize, int errorCorrection)
    {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // The order matters: module size and error correction first, then storing the symbol
            // data, then the print command, which prints what has already been stored.
            outputStream.write(PrintStringBuilder.getQrModuleSizeCommand(moduleSize));
            outputStream.write(PrintStringBuilder.getQrErrorCorrectionCommand(errorCorrection));
            outputStream.write(PrintStringBuilder.getQrDataCommand(code));
            outputStream.write(PrintStringBuilder.getQrModelCommand(true));

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return outputStream.toByteArray();
    }

    @NotNull
    public static String getTransactionTypeName(Context context, int transactionType)
    {
        // Maps a transaction type code to a localized label.
        switch (transactionType) {
            case TransactionsModel.TRANSACTION_TYPE_RECEIVED:
                return context.getString(R.string.reports_transaction_received);
            case TransactionsModel.TRANSACTION_TYPE_CASH_IN:
                return context.getString(R.string.reports_transaction_cash_in);
            case TransactionsModel.TRANSACTION_TYPE_CASH_OUT:
                return context.getString(R.string.reports_transaction_cash_out);
            case TransactionsModel.TRANSACTION_TYPE_INITIAL_DEPOSIT:
                return context.getString(R.string.reports_transaction_balance_init);
            case TransactionsModel.TRANSACTION_TYPE_GIVEN_OUT:
                return context.getString(R.string.reports_transaction_given_out);
            default:
                // Unknown codes fall back to an unlocalized label, e.g. 42 becomes "unknown #42".
                return "unknown #" + transactionType;
        }
    }

    public static String decompose(String string)
    {
        // NFD splits accented letters into a base letter plus combining marks, and the regex then
        // removes the marks, so "č" becomes "c" and "Žluť" becomes "Zlut".
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]+", "");
    }

    public static int[] getAllPixels(final Bitmap bitmap)
    {
        // One int per pixel, row-major; the array is reused to hold the 0/1 result.
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        for (int i = 0; i < pixels.length; i ++) {
            final int p = pixels[i];
            // Only the RGB bits are read and alpha is ignored, so a transparent pixel is judged by
            // its stored colour alone.
            final int luminance = luminance((p & 0xFF0000) >> 16, (p & 0xff00) >> 8, p & 0xff);
            // Pixels darker than mid-grey become 1, meaning a printed dot; all others become 0.
            pixels[i] = luminance < 128 ? 1 : 0;
        }

        return pixels;
    }

    public static byte getPixels(int[] pixels, int x, int y, int width, int height)
    {
        // Coordinates past the bitmap's right or bottom edge read as 0, which blanks the padding
        // bits in the last byte of each row.
        return (y < height && x < width) ? (byte) pixels[x + y * width] : 0;
    }

    // GS v 0 raster image, one bit per pixel
    public static byte[] toRasterBytes(final Bitmap bmp)
    {
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();
        // Bytes per row, rounded up: width 384 gives 48, and width 385 gives 49.
        final int wid = (width - 1) / 8 + 1;
        // Eight header bytes followed by one bit per pixel for each row.
        final byte[] rasterBin = new byte[wid * height + 4 + 4];
        rasterBin[0] = (byte) 29;
        rasterBin[1] = (byte) 118;
        rasterBin[2] = (byte) 48;
        rasterBin[3] = (byte) 0;
        // Width in bytes and height in rows, each low byte first: 384 × 100 pixels gives 48, 0,
        // 100, 0.
        rasterBin[4] = (byte) wid;
        rasterBin[5] = (byte) (wid >> 8);
        rasterBin[6] = (byte) height;
        rasterBin[7] = (byte) (height >> 8);
        final int[] allPixels = PrintStringBuilder.getAllPixels(bmp);
        int j = 8;
        for (int k = 0; k < height; ++k) {
            for (int m = 0; m < wid; ++m) {
                for (int x = 0; x < 8; ++x) {
                    byte bite = PrintStringBuilder.getPixels(allPixels, m * 8 + x, k, width, height);

                    // Each step doubles the byte and adds the next pixel, so after eight steps the
                    // leftmost pixel sits in bit 7. The pixels 1,0,1,0,0,0,0,1 build 1, 2, 5, 10,
                    // 20, 40, 80, 161, which is 0xA1.
                    rasterBin[j] += (rasterBin[j] + bite);
                }
                ++j;
            }
        }
        return rasterBin;
    }

    public void addBeep()
    {
        // The beep is queued only when ESC is enabled.
        if (!escEnabled) {
            return;
        }

        this.write(ESC_BEEP);
    }

    public void addBitmap(final int topMargin, final Bitmap bitmap)
    {
        long std = System.currentTimeMillis();

        // PAX types always take this path, while PRINTER_SOLITEA_A8 and isSonetN920Type take it
        // only in bitmap mode. These devices receive a PNG rather than raster commands.
        if (printerSettings.isPaxType() || (printerSettings.printer_type == PrinterSettingsObject.PRINTER_SOLITEA_A8 && printerSettings.print_as_bitmap)
                || (printerSettings.isSonetN920Type() && printerSettings.print_as_bitmap)) {

            // The reset discards everything written so far, so after this call the buffer holds
            // exactly this bitmap's PNG bytes.
            buffer.reset();
            Timber.d("addBitmap PAX - buffer reset!!");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            final byte[] printBmp = bos.toByteArray();

            try {
                buffer.write(printBmp);
            }
            catch (IOException e) {
                Timber.e(e, "Buffer Write Error");
            }
        }
        else {
            try {
                // Other printers get the GS v 0 raster block appended after the existing content.
                buffer.write(toRasterBytes(bitmap));
            }
            catch (IOException e) {
                Timber.e(e, "Buffer Write Error");
            }
        }
    }



    @SuppressWarnings("unused")
    public void addBitmapOld(int offset, Bitmap bmp)
    {
        // This routine does nothing while ESC is disabled.
        if (!escEnabled) {
            return;
        }

        byte[] command = {};

        // The offset shifts the picture right, so it widens the row. The total is then clamped to
        // bitmapWidth, and anything past it is cut off.
        int width = bmp.getWidth() + offset;

        int height = bmp.getHeight();

        if (width > this.bitmapWidth) {
            width = this.bitmapWidth;
        }

        // Bytes per row, rounded up: a width of 200 gives 25.
        int widthBytes = (width + 7) / 8;

        byte[] bitmap = new byte[widthBytes];
        byte nL = (byte) (widthBytes % 256);
        byte nH = (byte) (widthBytes / 256);

        command[4] = nL;
        command[5] = nH;
        command[6] = (byte) (height % 256);
        command[7] = (byte) (height / 256);

        write(command);

        long stdTime = System.currentTimeMillis();
        Timber.d("> Before bitmap transform");
        int numLit = 0;
        for (int row = 0; row < height; row ++) {
            try {
                for (int i = 0; i < widthBytes; i ++) {
                    bitmap[i] = 0;
                }

                // Columns before the offset stay 0 (blank). Column c reads source pixel c -
                // offset.
                for (int c = offset; c < width; c ++) {
                    numLit ++;

                    final int pixColor = bmp.getPixel(c - offset, row);

                    // A pixel is printed when any single channel is exactly 0, so pure red or pure
                    // blue prints as black.
                    if (Color.red(pixColor) == 0 || Color.green(pixColor) == 0 || Color.blue(pixColor) == 0) {
                        // MSB-first packing: column 10 lands in byte 1 with mask 0x80 >> 2 = 0x20.
                        bitmap[c / 8] += 0x80 >> (c % 8);
                    }
                }

                // Each row's bytes are written straight to the buffer, bypassing write().
                buffer.write(bitmap);
            }
            catch (IOException e) {
                e.printStackTrace();

                // The first write failure ends the transfer, leaving the remaining rows out.
                break;
            }
        }

        Timber.d("> After bitmap transform " + numLit + " (" + (System.currentTimeMillis() - stdTime) + "");
    }

    public void addCustomer(@NotNull final CustomersModel customer)
    {
        // Prints the customer header label first, then a name line built from first and last name,
        // each of which may be missing.
        writeText(String.format("", this.getString(R.string.print_customer_header)));

        writeText(String.format("", customer.getFirstname() != null ? customer.getFirstname() +
                " " : "", customer.getLastname() != null ? customer.getLastname() : ""));

        // TextUtils.isEmpty treats null as empty, so each optional field gets its own line only
        // when it has content.
        if (!TextUtils.isEmpty(customer.getCompany())) {
            writeText(customer.getCompany());
        }

        if (!TextUtils.isEmpty(customer.getStreet())) {
            writeText(customer.getStreet());
        }

        if (!TextUtils.isEmpty(customer.getCity())) {
            writeText(customer.getCity());
        }

        if (!TextUtils.isEmpty(customer.getEmail())) {
            writeText(customer.getEmail());
        }

        if (!TextUtils.isEmpty(customer.getCompanyIco())) {
            writeText("" + customer.getCompanyIco());
        }

        if (!TextUtils.isEmpty(customer.getCompanyDic())) {
            writeText("" + customer.getCompanyDic());
        }

        // Clears largeText, so a caller that set it before this method does not carry it into the
        // note or later text.
        largeText = false;

        // The external note is framed by newlines; the null test is already covered by isEmpty.
        if (customer.getNoteExternal() != null && !TextUtils.isEmpty(customer.getNoteExternal())) {
            writeNewLine();
            writeText(customer.getNoteExternal());
            this.writeNewLine();
        }
    }

    public void addCut()
    {
        // Only records the request; build() emits the cut bytes that match the printer's cutter
        // settings.
        cutRequested = true;
    }

    public void addOrder(@NotNull final OrdersModel order, @NotNull final List<OrderDetailsModel> orderDetails, final List<TransactionsModel> transactions)
    {
        // In eco mode the opening line feed is skipped.
        if (!ecoPrint) {
            this.writeLineFeed();
        }

        ParkLocationsBase parkLocation = null;
        if (order.getIdParkLocation() != 0) {
            // Blocks the calling thread until the observable emits; first() throws if the
            // observable completes without an item.
            parkLocation = ParkLocationsModel.getByIdFromCacheOrDb(order.getIdParkLocation()).toBlocking().first();
        }

        // Zeroes the decimals on the shared amountFormat. This persists for the rest of this order
        // and for any later writes on this builder.
        if (order.getCurrency().equals("")) {
            amountFormat.setMinimumFractionDigits(0);
            amountFormat.setMaximumFractionDigits(0);
        }

        String currency = order.getCurrency();

        // A null transactions list is only logged; the payment section further down checks for
        // null before looping.
        if (transactions == null) {
            Timber.w("Transaction data is null for OrdersModel id: #%d", order.getId());
        }

        // A void receipt gets a '*' rule and a centred void title before the items.
        if (voidReceipt) {
            this.writeLine('*');
            this.write(ESC_ALIGN_CENTER);
            this.writeText(this.getString(R.string.print_void_header) + "\n");
            this.write(ESC_ALIGN_LEFT);
        }

        // A copy ticket is framed by '*' rules with the upper-cased kitchen-order title.
        if (printType == PrintTypeEnum.PRINT_ORDER_COPY) {
            writeLine('*');
            this.write(ESC_ALIGN_CENTER);
            this.writeText(this.getString(R.string.print_kitchen_order_title).toUpperCase() + "\n");
            this.write(ESC_ALIGN_LEFT);
            writeLine('*');
        }

        // Ticket header: a centred copy label, then the order serial in large inverted text, then
        // the table name or a blank line, and finally the register name with the current time, not
        // the order time.
        if (isOrderReceipt()) {
            centered = true;
            writeText(String.format(Locale.ENGLISH, "", this.getString(R.string.print_print_copy_str)));
            this.writeNewLine();

            // largeText and extraLargeText are both set here. In bitmap mode the large size wins,
            // because writeText tests largeText first.
            largeText = true;
            extraLargeText = true;
            inverted = true;
            writeText(String.format(Locale.ENGLISH, "", order.getOrderSerialNumber()));
            inverted = false;
            extraLargeText = false;

            this.writeNewLine();

            if (parkLocation != null) {
                writeText(String.format("", this.getString(R.string.print_table_name), parkLocation.getName()));
            }
            else {
                writeText("\r\n");
            }

            largeText = false;
            centered = false;

            writeLeftRight(PreferencesUtils.getInstance().getCashRegisterName(), dateFormat.format(new Date()));
        }

        this.writeLine('-');

        // The column heading row appears only on normal receipts; tickets go straight to items.
        if (!isOrderReceipt()) {
            this.writeLeftRight(String.format(Locale.ENGLISH, "", this.getString(R.string.print_mn), this.getString(R.string.print_item_name)),
                    this.getString(R.string.print_total));

            this.writeLine('-');

        }

        // Preference values are read once, so the whole receipt uses a single snapshot.
        final boolean vatPayer = PreferencesUtils.getInstance().isVatTaxPayer();
        final boolean noVatMode = PreferencesUtils.getInstance().isNoVatMode();

        final boolean alternativeCurrency = PreferencesUtils.getInstance().isAlternativeCurrencyEnabled();
        double alternativeCurrencyExchange = 1.0;

        // The alternative currency applies only when it is enabled and the configured currency
        // code differs from the order's currency. Item prices are then multiplied by the exchange
        // rate; otherwise the rate stays 1.0.
        boolean applyAlternativeCurrency = false;
        if (alternativeCurrency) {
            if (!PreferencesUtils.getInstance().getCurrencyCode().equals(order.getCurrency())) {
                applyAlternativeCurrency = true;
                alternativeCurrencyExchange = PreferencesUtils.getInstance().getAlternativeCurrencyExchange();
            }
        }

        // For a VAT payer, a single used or commissioned item switches the whole receipt to
        // special mode. That suppresses the per-rate VAT summary and prints a notice instead.
        boolean specialVatMode = false;

        if (PreferencesUtils.getInstance().isVatTaxPayer()) {
            for (OrderDetailsModel orderDetail : orderDetails) {
                if (orderDetail.isUsedItem() || orderDetail.isCommissionedItem()) {
                    specialVatMode = true;
                }
            }
        }

        if ("".equals(order.getCurrency())) {
            currency = this.getString(R.string.currency_symbol_czech);
        }
        else if ("".equals(order.getCurrency())) {
            currency = this.getString(R.string.currency_symbol_indonesia);
        }
        else if ("".equals(order.getCurrency())) {
            currency = this.getString(R.string.currency_symbol_poland);
        }
        else if ("".equals(order.getCurrency())) {
            currency = this.getString(R.string.currency_symbol_eur);
        }
        else if ("".equals(order.getCurrency())) {
            currency = this.getString(R.string.currency_symbol_usd);
        }
        else if ("".equals(order.getCurrency())) {
            currency = this.getString(R.string.currency_symbol_gbp);
        }

        double totalWeightPrinted = 0;

        // Keys are the items' tax rate multipliers. The summary turns a key into a percentage with
        // key × 100 − 100, so 1.21 shows as about 21.
        HashMap<Double, VatDataAgg> vatData = new HashMap<>();
        double totalUntaxedPrint = 0d;

        // The counter is reset per call, so only this order's ticket lines count toward
        // hasAnythingToPrint().
        this.itemCount = 0;

        for (final OrderDetailsModel item : orderDetails) {
            String itemName = "";
            String vatSymbol = "";

            // Cash, rounding and discount pseudo-products get fixed localized names instead of
            // product names.
            if (item.getIdProduct() == ProductsModel.CASH_PRODUCT_ID) {
                itemName = this.getString(R.string.title_transaction_cash_item);
            }
            else if (item.getIdProduct() == ProductsModel.ROUDING_PRODUCT_ID) {
                itemName = this.getString(R.string.title_transaction_rounding_item);
            }
            else if (item.getIdProduct() == ProductsModel.DISCOUNT_PRODUCT_ID) {
                itemName = this.getString(R.string.title_transaction_discount_item);
            }
            else {
                // The alternative product name is used only when it is non-empty and the
                // preference asks for it.
                if (!TextUtils.isEmpty(item.getProductNameAlternative()) && PreferencesUtils.getInstance().isPrintItemAltName()) {
                    itemName = item.getProductNameAlternative();
                }
                else {
                    itemName = item.getProductName();
                }
            }

            vatSymbol = this.getVatRateLabel(item.getTaxPstRate());

            if ("".equals(order.getCurrency())) {
                vatSymbol = "";
            }

            if (this.isOrderReceipt()) {
                // A ticket lists only items not yet printed, while a copy ticket lists every item.
                if (item.getDateItemPrinted() == null || printType == PrintTypeEnum.PRINT_ORDER_COPY) {

                    // Tag filter. With printer tags {"bar"}, an item tagged {"kitchen"} or an
                    // untagged item is skipped. With no printer tags, every item passes.
                    if (item.getTagsCollection().size() > 0 || this.tagsCollection.size() > 0) {
                        boolean tagFound = false;
                        for (String itemTag : item.getTagsCollection()) {
                            if (tagsCollection.contains(itemTag)) {
                                tagFound = true;
                            }
                        }

                        if (!tagFound && this.tagsCollection.size() > 0) {
                            continue;
                        }
                    }

                    // A cancelled item that was never printed appears as a single STORNO line and
                    // still counts toward itemCount.
                    if (this.isOrderReceipt() && item.getDateItemPrinted() == null && item.getDateCanceled() != null) {
                        writeText(String.format(Locale.getDefault(), "*STORNO* %s\r\n", itemName));
                        itemCount ++;

                        continue;
                    }

                    this.largeText = true;

                    // Unit 0 shows at most one decimal of quantity, while other units show up to
                    // four. Both changes persist on the shared amountFormat.
                    if (item.getProductUnit() == 0) {
                        amountFormat.setMaximumFractionDigits(1);
                    }
                    else {
                        amountFormat.setMaximumFractionDigits(4);
                    }

                    amountFormat.setMinimumFractionDigits(0);

                    // Unit code 15 prints the name alone, unit 0 prints quantity and name, and any
                    // other unit appends its short name from unitNameLookuper to the quantity.
                    if (item.getProductUnit() == 15) {
                        writeText(String.format(Locale.getDefault(), "", itemName));
                    }
                    else if (item.getProductUnit() == 0) {
                        writeText(String.format(Locale.getDefault(), "", amountFormat.format(item.getProductQuantity()), itemName));
                    }
                    else {
                        writeText(String.format(Locale.ENGLISH, "",
                                amountFormat.format(item.getProductQuantity()) + unitNameLookuper.getNameForUnit(item.getProductUnit().shortValue()),
                                itemName));
                    }

                    this.largeText = false;

                    // An item note is followed by two newlines, which separates items on the
                    // ticket.
                    if (item.hasNote()) {
                        writeText(String.format("", item.getNote()));
                        this.writeNewLine();
                        this.writeNewLine();
                    }

                    itemCount ++;
                }

                // Ticket items never reach the price lines below, whether or not they were
                // printed.
                continue;
            }

            if (!this.isOrderReceipt()) {
                // Items with unit code 15 are left out of the priced listing and the VAT totals.
                if (item.getProductUnit() != 15) {
                    final boolean itemDiscount = item.hasDiscount();
                    final boolean itemSurcharge = item.hasSurcharge();


                    String itemPrice = "";
                    String itemPriceAlt = "";

                    // Prices include tax unless no-VAT mode is on. The alternative price is the
                    // same value times the exchange rate, which is 1.0 when no conversion applies.
                    if (!noVatMode) {
                        itemPrice = amountFormat.format(SimpleUtils.round(item.getProductPriceBilledTotalTaxIncl(),
                                amountFormat.getMaximumFractionDigits()));

                        itemPriceAlt = amountFormat.format(
                                SimpleUtils.round(item.getProductPriceBilledTotalTaxIncl() * alternativeCurrencyExchange,
                                        amountFormat.getMaximumFractionDigits()));
                    }
                    else {
                        itemPrice = amountFormat.format(SimpleUtils.round(item.getProductPriceBilledTotalTaxExcl(),
                                amountFormat.getMaximumFractionDigits()));

                        itemPriceAlt = amountFormat.format(SimpleUtils.round(item.getProductPriceBilledTotalTaxExcl() * alternativeCurrencyExchange,
                                amountFormat.getMaximumFractionDigits()));
                    }


                    // An item prints only when its quantity is non-zero and the order is unpaid or
                    // the item itself is paid, so a partly paid order lists just the paid items.
                    if (item.getProductQuantity() != 0 && (order.getDatePaid() == null || item.getDatePaid() != null)) {

                        final double productVol = item.getProductQuantity();

                        // Vouchers, cashback and rounding lines are kept out of the untaxed total
                        // and the VAT breakdown.
                        if (!item.isVoucherItem() && !item.isCashback() && !item.isRoundingItem()) {
                            final int taxPstAmount = item.getTotalTaxPst();

                            // Amounts are in thousandths. An untaxed unit price of 50000 times
                            // quantity 2 adds 100000, which the summary later shows as 100.00.
                            totalUntaxedPrint += item.getProductPriceBilledTaxExcl() * item.getProductQuantity();

                            // The first item at a rate creates the entry with rounded integers;
                            // later items add to it through VatDataAgg.add.
                            final VatDataAgg vd = vatData.get(item.getTaxPstRate());
                            if (vd == null) {
                                vatData.put(item.getTaxPstRate(), new VatDataAgg(
                                        (int) Math.round(item.getTotalTaxPst() * item.getProductQuantity()),
                                        (int) Math.round(item.getProductPriceBilledTaxExcl() * item.getProductQuantity())));
                            }
                            else {
                                vd.add(item.getTotalTaxPst() * item.getProductQuantity(),
                                        item.getProductPriceBilledTaxExcl() * item.getProductQuantity());
                            }
                        }

                        // Rounding and cashback lines put their price on the name line, with a
                        // trailing space for VAT payers where a rate label would otherwise go.
                        if (item.isRoundingItem()) {
                            writeLeftRight(itemName, itemPrice + (vatPayer ? " " : ""));
                        }
                        else if (item.isCashback()) {
                            writeLeftRight(itemName, itemPrice + (vatPayer ? " " : ""));
                        }
                        else if (item.getProductQuantity() == 1 && !noVatMode && item.getProductUnit().equals(new Short("0")) &&
                                !PreferencesUtils.getInstance().isAlcoholTax()) {
                            writeLeftRight(itemName, itemPrice + vatSymbol);
                        }
                        else {
                            writeText(itemName + "\n");

                            String itemQuantity = "";
                            // The unit price is converted from thousandths: 12500 becomes 12.50
                            // under two decimals.
                            String formattedUnitPrice = amountFormat.format(
                                    ((!noVatMode) ? item.getProductPriceBilledTaxIncl() : item.getProductPriceBilledTaxExcl()) / 1000.0);

                            // When the untaxed unit price is zero, all figures and the rate label
                            // are blanked, leaving only the quantity column.
                            if (item.getProductPriceBilledTaxExcl() == 0) {
                                formattedUnitPrice = "";
                                itemPrice = "";
                                itemQuantity = "";
                                vatSymbol = "";
                            }
                            else {
                                itemQuantity = "";
                            }

                            writeLeftRight(String.format(Locale.ENGLISH,
                                            "" + (charactersPerLine - 19) + "",
                                            quantityFormat.format(item.getProductQuantity()) +
                                                    unitNameLookuper.getNameForUnit(item.getProductUnit()),
                                            itemQuantity,
                                            formattedUnitPrice
                                    ),
                                    itemPrice
                                            + vatSymbol
                            );
                        }

                        // Alcohol weight is per-unit weight times quantity. Its running sum
                        // decides later whether the excise total line appears.
                        if (PreferencesUtils.getInstance().isAlcoholTax() && item.getTotalWeight() != null &&
                                item.getTotalWeight() != 0) {
                            final double totalWeight = item.getTotalWeight() * item.getProductQuantity();
                            writeText(String.format("", amountFormat.format(totalWeight),
                                    currency));

                            totalWeightPrinted = totalWeightPrinted + totalWeight;
                        }

                        // A second line shows the converted price under the configured currency
                        // code.
                        if (applyAlternativeCurrency) {
                            writeLeftRight("  " + PreferencesUtils.getInstance().getCurrencyCode(), itemPriceAlt + vatSymbol);
                        }

                        if (item.hasNote() && PreferencesUtils.getInstance().isPrintItemNote()) {
                            writeText(String.format("", item.getNote()));
                            this.writeNewLine();
                        }

                        if (item.hasProductBarcode() && PreferencesUtils.getInstance().isPrintItemPLU()) {
                            writeText(String.format("", item.getProductBarcode()));
                        }

                        if (item.hasProductEAN() && PreferencesUtils.getInstance().isPrintItemEAN()) {
                            writeText(String.format("", item.getProductEan13()));
                        }

                        // The discount or surcharge amount is (billed − original) / 1000 × rate
                        // (for VAT payers) × quantity. Billed 90000, original 100000, rate 1.21,
                        // quantity 2 gives −24.2.
                        if (itemDiscount || itemSurcharge) {
                            writeText(String.format("",
                                    this.getString(itemDiscount ? R.string.item_sale_discount : R.string.item_sale_surcharge),
                                    amountFormat.format(
                                            ((item.getProductPriceBilledTaxExcl() - item.getProductPriceOriginalTaxExcl()) / 1000.0) *
                                                    (vatPayer ? item.getTaxPstRate() : 1) * item.getProductQuantity()
                                    ))
                            );
                        }

                        if (isOrderReceipt()) {
                            writeLine('^');
                        }
                    }
                }
            }
        }

        // Tickets are padded to at least five lines: with two items printed, three newlines
        // follow.
        if (this.isOrderReceipt() && this.itemCount < 5) {
            for (int i = this.itemCount; i < 5; i ++) {
                this.writeNewLine();
            }
        }

        this.writeLine('-');

        // A void receipt multiplies every total by −1, so 125500 prints as −125.50.
        final double dir = voidReceipt ? -1 : 1;

        final int totalPaid = order.getTotalPaidTaxIncl();
        // Totals are rounded to two decimals and then formatted with amountFormat's current
        // settings, which the item loop may have changed.
        final String totalPaidFormatted = amountFormat.format(SimpleUtils.round(order.getTotalPaidTaxIncl() / 1000.0 * dir, 2));
        final String totalPaidRealFormatted = amountFormat.format(SimpleUtils.round(order.getTotalPaidReal() / 1000.0 * dir, 2));

        final String totalAlcohol = amountFormat.format(SimpleUtils.round(order.getTotalAlcoholPrice() * dir, 2));

        final double dVal = SimpleUtils.round(order.getTotalPaidTaxIncl() / 1000.0 * dir, 2);
        final double dValRoundingCorrection = SimpleUtils.round(order.getTotalPaidTaxIncl() / 1000.0 * dir, 0);
        // When the real amount paid differs from the tax-inclusive total, a second "to pay" line
        // prints it.
        final boolean samePrices = order.getTotalPaidTaxIncl() == order.getTotalPaidReal();

        // The excise total line appears only when at least one item printed a weight.
        if (PreferencesUtils.getInstance().isAlcoholTax() && totalWeightPrinted != 0) {
            writeLeftRight("Celkem spotřební daň", totalAlcohol);
        }

        // Reverse charge replaces the VAT summary with a title. Otherwise the untaxed total and
        // per-rate lines print for VAT payers on normal receipts outside special mode.
        if (vatPayer && order.isReverseCharge()) {
            this.writeText(this.getString(R.string.print_reverse_charge_title) + "\n");
            this.writeLine('-');
        }
        else if (vatPayer && !isOrderReceipt() && !specialVatMode) {
            writeLeftRight(this.getString(R.string.print_total_without_vat), amountFormat.format(totalUntaxedPrint / 1000.0));

            if (!"".equals(order.getCurrency())) {
                // HashMap iteration order is unspecified, so the rate lines are not sorted by
                // rate.
                for (Map.Entry item : vatData.entrySet()) {
                    writeLeftRight(String.format(Locale.getDefault(), "", this.getString(R.string.print_vat_total),
                            ((((Double) item.getKey() * 100d) - 100d)), getVatRateLabel((Double) item.getKey()),
                            amountFormat.format(((VatDataAgg) item.getValue()).baseAmount / 1000.0)), String.format("", amountFormat.format(
                            ((VatDataAgg) item.getValue()).taxAmount / 1000.0)));
                }

                if (vatData.size() > 0) {
                    this.writeLine('-');
                }
            }
        }

        // Special VAT mode prints its notice only on normal receipts.
        if (vatPayer && specialVatMode) {
            if (!this.isOrderReceipt()) {
                writeText(this.getString(R.string.print_vat_special_mode) + "\n");
            }
        }

        final double totalDiscounts = order.getTotalDiscountsTaxIncl();

        // Totals print in large text. The branches differ only in wording and in whether the
        // currency symbol comes before or after the amount.
        if (!this.isOrderReceipt()) {
            this.largeText = true;
            if ("".equals(order.getCurrency())) {
                if (!PreferencesUtils.getInstance().isNoVatMode()) {
                    writeTotalLine(this.getString(R.string.print_receipt_total) + ": " + currency + " " + totalPaidFormatted);
                }
                else {
                    writeTotalLine(this.getString(R.string.item_sale_total_to_pay) + " " + currency + " " + totalPaidFormatted);
                }
            }
            else {
                if (!PreferencesUtils.getInstance().isNoVatMode()) {
                    writeTotalLine(this.getString(R.string.print_receipt_total) + ": " + totalPaidFormatted + " " + currency);
                }
                else {
                    writeTotalLine(this.getString(R.string.item_sale_total_to_pay) + " " + totalPaidFormatted + " " + currency);
                }
            }

            if (!samePrices) {
                writeTotalLine(this.getString(R.string.item_sale_total_to_pay) + " " + totalPaidRealFormatted + " " + currency);
            }

            this.largeText = false;

            // The tip is shown in thousandths converted to two decimals: 5000 prints as 5.00.
            if (order.getTotalTip() != 0) {
                writeLeftRight(this.getString(R.string.print_tip_amount), amountFormat.format(SimpleUtils.round(order.getTotalTip() / 1000.0, 2)));
            }

            // When the order is in a foreign currency, the total is multiplied by the rate. When
            // it is in the configured currency, it is divided by the rate and labelled with the
            // alternative code. For 100000 and a rate of 25 that gives 2500 or 4 respectively.
            if (applyAlternativeCurrency) {
                writeTotalLine("Total: " + amountFormat.format(totalPaid * alternativeCurrencyExchange / 1000.0 * dir) + " " + PreferencesUtils.getInstance().getCurrencyCode());
            }
            else if (PreferencesUtils.getInstance().isAlternativeCurrencyEnabled()) {
                if (PreferencesUtils.getInstance().getCurrencyCode().equals(order.getCurrency())) {
                    final double exchange = PreferencesUtils.getInstance().getAlternativeCurrencyExchange();
                    final String alternativeCurrencyCode = PreferencesUtils.getInstance().getAlternativeCurrency();

                    writeTotalLine("Total: " + amountFormat.format(totalPaid / exchange / 1000.0 * dir) + " " + alternativeCurrencyCode);
                }
            }
        }

        // In eco mode this line feed is skipped.
        if (!this.ecoPrint) {
            this.write(LINE_FEED);
        }

        // The order note prints only when the order has one and the preference allows it.
        if (order.hasNote() && PreferencesUtils.getInstance().isPrintReceiptNote()) {
            this.writeLine('-');
            writeText("* " + order.getNote() + " *\n");
            this.writeNewLine();
        }

        // The invoice number goes through getPrefixedInvoiceNumber, which picks its format from
        // the record and payment type.
        if (order.getInvoiceNumber() != null) {
            this.writeLine('-');
            writeText(this.getString(R.string.print_receipt_number) + ": " + getPrefixedInvoiceNumber(order) + "\n");
        }

        if (parkLocation != null) {
            writeText(String.format("", this.getString(R.string.print_table_name), parkLocation.getName()));
        }

        final String pos = PreferencesUtils.getInstance().getEETPosId();
        final String shop = PreferencesUtils.getInstance().getEETShopId();

        // The issued line is gated on the closed date but prints the paid date.
        if (order.getDateClosed() != null) {
            writeText(String.format("", this.getString(R.string.print_receipt_issued), dateFormat.format(order.getDatePaid())));
        }

        // The employee line prints only for a non-null, non-zero employee id, with the name
        // resolved from CacheUtil.
        if (order.getIdEmployee() != null && !order.getIdEmployee().equals(0L)) {
            writeText(String.format("",
                    this.getString(R.string.print_custom_pos_id), PreferencesUtils.getInstance().getEETPosId(),
                    this.getString(R.string.print_operator_name_short),
                    CacheUtil.getInstance().getEmployeeName(order.getIdEmployee())));
        }

        // Terminal and shop identifiers appear only on normal receipts, and only those that are
        // non-null.
        if (!this.isOrderReceipt()) {
            if (pos != null) {
                writeText(String.format("", this.getString(R.string.print_custom_pos_id), pos));
            }

            if (shop != null) {
                writeText(String.format("", this.getString(R.string.print_custom_shop_id), shop));
            }
        }

        // Payment lines print one per transaction, with amounts converted from thousandths. They
        // need the preference and a non-null transactions list.
        if (!this.isOrderReceipt() && PreferencesUtils.getInstance().isPrintPaymentForm() && transactions != null) {
            for (TransactionsModel aTransaction : transactions) {
                writeLeftRight(this.getPaymentName(context, aTransaction.getPaymentType()) + ":",
                        String.format("", amountFormat.format(aTransaction.totalAmount / 1000.0), currency));
            }

            final Long customerId = order.getIdCustomer();

            if (customerId != null) {
                this.writeLine('=');

                // Blocks until the local account balance is available, then prints it beside the
                // currency.
                final Double accountBalance = CustomersModel.getAccountBalanceLocal(customerId).toBlocking().first();

                writeLeftRight(this.getString(R.string.print_credit_balance) + ":",
                        String.format("", amountFormat.format(accountBalance), currency));
            }
        }

        this.writeLine('=');

        if (!this.isOrderReceipt()) {
            // The cloud receipt link drops the first two characters of the short code, so a code
            // shorter than two characters throws.
            if (PreferencesUtils.getInstance().isFeatureCloudReceipts() && order.getShortCode() != null) {
                this.writeText(this.getString(R.string.print_cloud_receipt_title) + "\n");

                if (FikVersionUtils.getInstance().isCzechEdition()) {
                    this.writeText("https://receipts-cz.example/" + order.getShortCode().substring(2) + "\n");
                }
                else if (FikVersionUtils.getInstance().isSlovakEdition()) {
                    this.writeText("https://receipts-sk.example/" + order.getShortCode().substring(2) + "\n");
                }
                else {
                    this.writeText("https://receipts.example/" + order.getShortCode().substring(2) + "\n");
                }
            }

            if (order.isReverseCharge()) {
                this.writeText(this.getString(R.string.print_reverse_charge_title) + "\n");
            }

            // The fiscal block prints when the order has fiscal data and either was never
            // fiscalized or was fiscalized at or after SimpleUtils.EPOCH.
            if ((order.getDateFiscalized() == null || order.getDateFiscalized().getTime() >= SimpleUtils.EPOCH)) {

                if (order.__fiscal != null) {
                    // Style flags are cleared so that the fiscal codes print at normal size and
                    // colours.
                    inverted = false;
                    smallText = false;

                    largeText = false;
                    mediumText = false;

                    this.write(PrintStringBuilder.LINE_FEED);

                    final StringBuilder itemDescription = new StringBuilder();


                    // The FIK code takes precedence; PKP is printed only when FIK is empty. BKP
                    // follows whenever present. All are lower-cased.
                    if (!TextUtils.isEmpty(order.__fiscal.getFik())) {
                        itemDescription.append(this.getString(R.string.print_receipt_fik) + ":"
                                + order.__fiscal.getFik().toLowerCase() + " ");
                    }
                    else {
                        if (!TextUtils.isEmpty(order.__fiscal.getPkp())) {
                            itemDescription.append(this.getString(R.string.print_receipt_pkp) + ":"
                                    + order.__fiscal.getPkp().toLowerCase() + " ");
                        }
                    }

                    if (!TextUtils.isEmpty(order.__fiscal.getBkp())) {
                        itemDescription.append(this.getString(R.string.print_receipt_bkp) + ":"
                                + order.__fiscal.getBkp().toLowerCase());
                    }

                    // The codes are cut into fixed-width chunks of the line width, or of 32
                    // characters in bitmap mode on V1-compatible hardware.
                    int currentLineLength = charactersPerLine;

                    if (Loader.isV1Compatible() && this.isBitmapPrintMode()) {
                        currentLineLength = 32;
                    }

                    final List<String> split = this.splitLines(itemDescription.toString(), currentLineLength);
                    inFiscalBlock = true;
                    for (String itemDesc : split) {
                        writeText(itemDesc + "\n");
                    }

                    if (PreferencesUtils.getInstance().isEETZjednodusenyRezim()) {
                        writeText("");
                    }
                    else {
                        writeText("");
                    }

                    inFiscalBlock = false;
                    mediumText = false;

                    // build() runs first so that the layout so far is rendered before the QR
                    // bitmap is appended after it.
                    if (PreferencesUtils.getInstance().isEETPrintQR()) {
                        this.build();
                        this.addQrCode(QRGenerator.generateFikQr(order), 7);
                    }
                    else {
                        this.write(PrintStringBuilder.LINE_FEED);
                    }
                }
            }

            // An EET mode value of "1" adds an extra text line and a line feed.
            if ("1".equals(PreferencesUtils.getInstance().getEETMode())) {
                this.writeText("");

                this.write(PrintStringBuilder.LINE_FEED);
            }

            // The delegated tax-id line needs both the preference and a value on the order.
            if (PreferencesUtils.getInstance().isPoverenyDICRezimEnabled() && order.getDicPovereni() != null) {
                this.writeText("" + order.getDicPovereni());
                this.write(PrintStringBuilder.LINE_FEED);
            }

            // In playground mode a non-fiscal notice is printed.
            if (PreferencesUtils.getInstance().isEETPlayground()) {
                this.writeText(
                        "PLAYGROUND - PLAYGROUND - PLAYGROUND.\n" + "NEJEDNÁ SE O FISKÁLNÍ DOKLAD");
                this.write(PrintStringBuilder.LINE_FEED);
            } else {
                final FiscalBase fiscal = order.__fiscal;
                if (fiscal != null) {
                    fiscal.getFik();
                }
            }

            // With print_order_no, the order serial is repeated between '*' rules in large
            // inverted text.
            if (printerSettings.print_order_no) {
                this.writeLine('*');
                writeText(String.format(Locale.ENGLISH, "", this.getString(R.string.print_print_copy_str)));
                this.writeNewLine();

                largeText = true;
                extraLargeText = true;
                inverted = true;
                writeText(String.format(Locale.ENGLISH, "", order.getOrderSerialNumber()));
                inverted = false;
                extraLargeText = false;
                writeNewLine();

                this.writeLine('*');
            }
        }
    }

    public void addQrCode(final String orderCode, final int moduleSize)
    {
        // In bitmap mode the QR code becomes an image, 258 px for module size 7 and 300 px
        // otherwise, and is appended as a bitmap.
        if (isBitmapPrintMode()) {
            final Bitmap bitmap = PicFromPrintUtils.createQRImage(orderCode, moduleSize == 7 ? 258 : 300);

            this.addBitmap(20, bitmap);
        }
        else {
            if (this.alternativeGsQr) {
                this.addQrCodeAltGS(orderCode, moduleSize);
            }
            else {
                // The standard path emits nothing while ESC is disabled; otherwise the code is
                // centred and alignment returns to left.
                if (!escEnabled) {
                    return;
                }

                this.write(ESC_ALIGN_CENTER);

                this.write(getPrintQRCode(orderCode, moduleSize, 0));

                this.write(ESC_ALIGN_LEFT);
            }
        }
    }

    public void addQrCodeAltGS(final String orderCode, final int moduleSize)
    {
        // The alternate sequence is also suppressed while ESC is disabled.
        if (!escEnabled) {
            return;
        }

        // The stored length counts characters plus three function bytes: "ABC" gives 6, written as
        // 6 and 0.
        int storeLen = orderCode.length() + 3;


        byte[] qrSaveCommand = {
                0x1D, (byte) 0x28, (byte) 0x6B,
                (byte) (storeLen % 256), (byte) (storeLen / 256),
                0x31, 0x50, 0x30
        };

        byte[] qrPrintCommand = {};

        this.write(qrPrintCommand);
        this.write(qrPrintCommand);

        this.write(qrPrintCommand);

        this.write(qrSaveCommand);

        // The payload is encoded with the platform default charset, not the builder's charset.
        final byte[] dataBytes = orderCode.getBytes();

        this.write(dataBytes);

        this.write(qrPrintCommand);
    }

    /**
     * Adds a 12 px white gap with 2 px margins. bitmapLayout must be non-null, so this is only
     * valid in bitmap mode, which is the only case in which write() and writeText() call it.
     */
    public final void addSpacer()
    {
        final View divider = new View(this.context);

        final LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(bitmapWidth, 12);
        layoutParams.setMargins(0, 2, 0, 2);
        divider.setLayoutParams(layoutParams);

        divider.setBackgroundColor(Color.WHITE);

        this.bitmapLayout.addView(divider);
    }

    /**
     * Finishes the job. In bitmap mode it renders the layout to raster or PNG and clears the
     * views. In both modes it appends the cut command when one was requested and the cutter is
     * enabled.
     */
    public void build()
    {
        long stdTime = System.currentTimeMillis();

        if (this.isBitmapPrintMode() && this.bitmapLayout != null) {
            // Unspecified measure specs let the layout take its natural size, which the
            // fixed-width children set to bitmapWidth.
            this.bitmapLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            this.bitmapLayout.layout(0, 0, this.bitmapLayout.getMeasuredWidth(), this.bitmapLayout.getMeasuredHeight());

            // The drawing cache is copied because it belongs to the view and changes when the
            // views are removed below.
            final Bitmap toPrintBitmap = Bitmap.createBitmap(this.bitmapLayout.getDrawingCache());
            this.addBitmap(0, toPrintBitmap);

            // Removing the views means a later build() renders only content added after this call.
            this.bitmapLayout.removeAllViews();


            // In bitmap mode the cutter choice covers isCutterCitaq, isCutterStar, and a generic
            // full cut.
            if (this.cutRequested && printerSettings.isCutterEnabled()) {
                if (printerSettings.isCutterCitaq()) {
                    this.write(ESC_CITAQ_CUT_PAPER);
                }
                else if (printerSettings.isCutterStar()) {
                    this.write(ESC_POS_FULL_CUT_STAR);
                }
                else {
                    this.write(ESC_POS_FULL_CUT);
                }
            }
        }
        else {
            Timber.d("build() ignoring not in bitmap");
            // In text mode an isCutterCitaq cutter gets no cut command at all.
            if (this.cutRequested && printerSettings.isCutterEnabled() && !printerSettings.isCutterCitaq()) {
                if (printerSettings.isCutterStar()) {
                    this.write(ESC_POS_FULL_CUT_STAR);
                }
                else {
                    this.write(ESC_POS_FULL_CUT);
                }
            }
        }
    }

    /**
     * Calls build() so that pending layout and cut bytes are in the buffer before it is copied.
     */
    public byte[] buildAndGetData()
    {
        this.build();

        return this.buffer.toByteArray();
    }

    /**
     * The format is chosen in this order: cancellation record first, then no payment id, then
     * delivery bill, then sale order, then everything else.
     */
    public static String getPrefixedInvoiceNumber(OrdersModel order)
    {
        if (order.isCancelationRecord()) {
            return String.format(Locale.ENGLISH, "", order.getInvoiceNumber());
        }

        if (order.getIdPayment() == null) {
            return String.format(Locale.ENGLISH, "", order.getInvoiceNumber());
        }
        else {
            if (order.getIdPayment() == TransactionsModel.PAYMENT_TYPE_DELIVERY_BILL) {
                return String.format(Locale.ENGLISH, "", order.getInvoiceNumber());
            }
            else {
                if (order.getIdPayment() == TransactionsModel.PAYMENT_TYPE_SALE_ORDER) {
                    return String.format(Locale.ENGLISH, "", order.getInvoiceNumber());
                }
                else {
                    return String.format(Locale.ENGLISH, "", order.getInvoiceNumber());
                }
            }
        }
    }

    /**
     * Maps payment type codes to localized names. Unknown codes get the generic "other" name, and
     * isCutterCitaq-unrelated card types such as the Sonet card share the credit-card name.
     */
    public static String getPaymentName(Context context, int paymentType)
    {
        switch (paymentType) {
            case TransactionsModel.PAYMENT_TYPE_OTHER:
                return context.getString(R.string.payment_other);
            case TransactionsModel.PAYMENT_TYPE_CASH:
                return context.getString(R.string.payment_cash);
            case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD:
                return context.getString(R.string.payment_credit_card);
            case TransactionsModel.PAYMENT_TYPE_CREDIT:
                return context.getString(R.string.payment_credit);
            case TransactionsModel.PAYMENT_TYPE_VOUCHER:
                return context.getString(R.string.payment_voucher);
            case TransactionsModel.PAYMENT_TYPE_BITCOIN:
                return context.getString(R.string.payment_bitcoin);
            case TransactionsModel.PAYMENT_TYPE_DELIVERY_BILL:
                return context.getString(R.string.reports_transaction_delivery_slip);
            case TransactionsModel.PAYMENT_TYPE_CHEQUE:
                return context.getString(R.string.reports_transaction_cheque);
            case TransactionsModel.PAYMENT_TYPE_LITECOIN:
                return context.getString(R.string.payment_litecoin);
            case TransactionsModel.PAYMENT_TYPE_ILQ:
                return context.getString(R.string.payment_ilq);
            case TransactionsModel.PAYMENT_TYPE_FOOD_VOUCHER:
                return context.getString(R.string.payment_food_vouchers);
            case TransactionsModel.PAYMENT_TYPE_INCARD:
                return context.getString(R.string.payment_incard);
            case TransactionsModel.PAYMENT_TYPE_WRITE_OFF:
                return context.getString(R.string.payment_write_off);
            case TransactionsModel.PAYMENT_TYPE_INVOICE:
                return context.getString(R.string.payment_invoice);
            case TransactionsModel.PAYMENT_TYPE_PROFORMA_INVOICE:
                return context.getString(R.string.payment_zalohova_invoice);
            case TransactionsModel.PAYMENT_TYPE_SUMUP:
                return context.getString(R.string.payment_sumup);
            case TransactionsModel.PAYMENT_TYPE_STOCK_UP:
                return context.getString(R.string.payment_stockup);
            case TransactionsModel.PAYMENT_TYPE_GOPAY:
                return context.getString(R.string.pref_payment_gopay);
            case TransactionsModel.PAYMENT_TYPE_CUSTOMER_CREDIT:
                return context.getString(R.string.reports_transaction_credits);
            case TransactionsModel.PAYMENT_TYPE_CUSTOMER_POINTS:
                return context.getString(R.string.reports_transaction_points);
            case TransactionsModel.PAYMENT_TYPE_CREDIT_ACCOUNT:
                return context.getString(R.string.pref_payment_credit_account);
            case TransactionsModel.PAYMENT_TYPE_MONET:
                return "";
            case TransactionsModel.PAYMENT_TYPE_SALE_ORDER:
                return context.getString(R.string.pref_payment_central_order);
            case TransactionsModel.PAYMENT_TYPE_MOCK:
                return context.getString(R.string.pref_payment_mock);
            case TransactionsModel.PAYMENT_TYPE_COMBINED:
                return context.getString(R.string.pref_payment_combined);
            case TransactionsModel.PAYMENT_TYPE_REMITENDA:
                return context.getString(R.string.pref_feature_remitenda);
            case TransactionsModel.PAYMENT_TYPE_INVOICE_CASH:
                return context.getString(R.string.pref_payment_invoice_cash);
            case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD_SONET_ANDROID:
                return context.getString(R.string.payment_credit_card);
            default:
                return context.getString(R.string.payment_other);
        }
    }

    public final String getString(@StringRes int res)
    {
        return context.getString(res);
    }

    /**
     * Non-payers always get an empty label. Payers are matched by exact double equality against
     * fixed multipliers, so a computed 1.2100000001 falls through to the default.
     */
    public final String getVatRateLabel(double vatSum)
    {
        final boolean vatPayer = PreferencesUtils.getInstance().isVatTaxPayer();

        if (!vatPayer) {
            return "";
        }

        if (vatSum == 1.21 || vatSum == 1.20) {
            return "";
        }
        else if (vatSum == 1.15 || vatSum == 1.1) {
            return "";
        }
        else if (vatSum == 1.05) {
            return "";
        }
        else if (vatSum == 1.0) {
            return "";
        }
        else if (vatSum == 1.23) {
            return "";
        }
        else if (vatSum == 1.08) {
            return "";
        }

        return "";
    }

    /**
     * Cuts into fixed-width pieces without regard to words: "abcdefg" with width 3 gives "abc",
     * "def", "g". An empty string gives an empty list, and a width of 0 throws
     * ArithmeticException.
     */
    public final List<String> splitLines(String string, int lineLength)
    {
        final List<String> split = new ArrayList<>((string.length() + lineLength - 1) / lineLength);

        int pos = 0;
        while (pos < string.length()) {
            split.add(string.substring(pos, Math.min(string.length(), pos + lineLength)));

            pos += lineLength;
        }

        return split;
    }

    /**
     * Prints text right-aligned across the full line width in either mode.
     */
    public final void writeTotalLine(String string)
    {
        if (this.isBitmapPrintMode()) {
            // Clears centered so that the right alignment is not overridden, and leaves it cleared
            // afterwards.
            centered = false;

            this.rightAligned = true;
            this.writeText(string);
            this.rightAligned = false;
        }
        else {
            // Left-pads to the line width: with 32 columns, "Total: 10" (9 characters) gets 23
            // leading spaces. Longer strings are not cut.
            String format = "%" + charactersPerLine + "s";

            this.writeText(String.format(Locale.getDefault(), format + "\n", string));
        }
    }

    /**
     * Calls build() before returning the live stream, so its contents include any pending layout
     * and cut.
     */
    public ByteArrayOutputStream getBuffer()
    {

        this.build();

        return this.buffer;
    }

    /**
     * Returns null outside bitmap mode.
     */
    public View getView()
    {
        return this.bitmapLayout;
    }

    /**
     * Normal receipts always have content. An order ticket whose items were all filtered out or
     * already printed reports nothing to print.
     */
    public boolean hasAnythingToPrint()
    {
        return !this.isOrderReceipt() || this.itemCount != 0;
    }

    public boolean isBitmapPrintMode()
    {
        return this.bitmapLayout != null;
    }

    /**
     * On the app's own devices in free or demo (non-lite) builds, a fixed demo banner replaces the
     * configured header. Otherwise a non-empty header is printed centred and trimmed.
     */
    public final void writeHeader()
    {
        final String header = PreferencesUtils.getInstance().getPrintHeader();

        if (Loader.isOurDevice() && !FikVersionUtils.getInstance().isLite() && (FikVersionUtils.getInstance().isFree() || FikVersionUtils.getInstance().isDemo())) {
            this.write(ESC_ALIGN_CENTER);
            this.writeText("KASA FIK FREE - DEMO REŽIM");
            this.write(PrintStringBuilder.LINE_FEED);
            this.write(PrintStringBuilder.LINE_FEED);
            this.write(ESC_ALIGN_LEFT);
        }
        else if (!TextUtils.isEmpty(header)) {
            this.write(ESC_ALIGN_CENTER);
            this.writeText(header.trim());
            this.write(ESC_ALIGN_LEFT);

            if (!ecoPrint) {
                this.write(PrintStringBuilder.LINE_FEED);
            }
        }

    }

    /**
     * Pads the left text so that the right text ends at the last column: with 32 columns, "Cash:"
     * and "10.00" give a 27-character left field. A left text longer than its field pushes the
     * line past the width.
     */
    public final void writeLeftRight(String str1, String str2)
    {
        int len1 = str1.length();
        int len2 = str2.length();
        int maxLen = charactersPerLine;

        int spacesLen = maxLen - len2;

        // Throws when the right text alone fills the whole line, e.g. a 32-character value on a
        // 32-column printer.
        if (spacesLen < 1) {
            throw new IllegalArgumentException("Unable to format `" + str1 + "` and `" + str2 + "`");
        }

        String format = "%-" + spacesLen + "s";

        this.writeText(String.format(Locale.ENGLISH, format + "%s", str1, str2));
    }

    /**
     * Nothing happens while ESC is disabled, including on the path that uses the device API rather
     * than bytes.
     */
    public void openDrawer()
    {
        if (!escEnabled) {
            return;
        }

        // Which device Loader reports chooses the method: dedicated bytes for isCitaqC8, a 300 ms
        // pulse through CashDrawer for the isHit family, and the standard drawer command
        // otherwise.
        if (Loader.isCitaqC8()) {
            write(ESC_CITAQ_OPEN_DRAWER);
        }
        else {
            if (Loader.isHit() || Loader.isHitXL() || Loader.isHitM() || Loader.isHit108L()) {
                try {
                    CashDrawer.newInstance().kickOutPin2(300);
                }
                catch (Throwable e) {
                    Timber.e(e, "Opening Drawer Error");
                }
            }
            else {
                write(ESC_OPEN_DRAWER);
            }
        }
    }

    public void printHeaders(final boolean printHeaders)
    {
        this.printHeaders = printHeaders;
    }

    public void setAlternativeGsQr(final boolean alternativeGsQr)
    {
        this.alternativeGsQr = alternativeGsQr;
    }

    public void setEnableEsc(boolean escEnabled)
    {
        this.escEnabled = escEnabled;
    }

    public void setVoidReceipt(boolean voidReceipt)
    {
        this.voidReceipt = voidReceipt;
    }

    public void write(byte[] data)
    {
        // The alignment arrays are recognised by content and update centered, which bitmap mode
        // uses for gravity. They are still written to the buffer.
        if (Arrays.equals(data, ESC_ALIGN_CENTER)) {
            this.centered = true;
        } else if (Arrays.equals(data, ESC_ALIGN_LEFT) || Arrays.equals(data, ESC_ALIGN_RIGHT)) {
            this.centered = false;
        } else if (this.isBitmapPrintMode()) {
            // In bitmap mode a lone newline becomes a spacer view and never reaches the buffer.
            if (Arrays.equals(data, LINE_FEED) || Arrays.equals(data, NEW_LINE)) {
                this.addSpacer();

                return;
            }
        }

        // Without ESC support, ESC sequences are dropped
        if (!escEnabled) {
            // Only arrays longer than one byte that start with ESC (0x1b) are dropped. GS-prefixed
            // sequences and plain text still pass.
            if (data.length > 1 && data[0] == 0x1b) {
                return;
            }
        }

        try {
            buffer.write(data);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Demo and free builds on the app's own devices add fixed notices. In the first branch the
     * method returns early, leaving out the configured footer.
     */
    public void writeFooter()
    {
        final String footerText = PreferencesUtils.getInstance().getPrintFooter();

        if (Loader.isOurDevice() && FikVersionUtils.isAfterDecRestriction()) {
            if (!FikVersionUtils.getInstance().isLite() && (FikVersionUtils.getInstance().isFree() || FikVersionUtils.getInstance().isDemo())) {
                this.write(PrintStringBuilder.LINE_FEED);
                this.write(PrintStringBuilder.LINE_FEED);
                writeText("KASA FIK DEMO verze - není určeno k prodeji. Nejedná se o daňový doklad.");
                this.write(PrintStringBuilder.LINE_FEED);
                this.write(PrintStringBuilder.LINE_FEED);

                return;
            }
        }
        else if (Loader.isOurDevice() && FikVersionUtils.getInstance().isFree() && FikVersionUtils.getInstance().isFiscalExpired() != 0) {
            this.write(PrintStringBuilder.LINE_FEED);
            this.write(PrintStringBuilder.LINE_FEED);
            writeText("KASA FIK DEMO verze - podpora verze FREE bude na Vašem zařízení ukončena. Nejedná se o daňový doklad.");
            this.write(PrintStringBuilder.LINE_FEED);
            this.write(PrintStringBuilder.LINE_FEED);
        }

        // The configured footer is printed centred, preceded by a line feed unless eco mode is on.
        if (!TextUtils.isEmpty(footerText)) {
            if (!ecoPrint) {
                this.write(PrintStringBuilder.LINE_FEED);
            }

            this.write(ESC_ALIGN_CENTER);
            this.writeText(footerText);
            this.write(ESC_ALIGN_LEFT);
            this.writeNewLine();
        }

        // Free builds end with a small-text rule and a fixed attribution line.
        if (FikVersionUtils.getInstance().isFree()) {
            this.smallText = true;
            this.writeLine('-');
            this.writeText("> Vystaveno v aplikaci KASA FIK FREE <");
            this.smallText = false;

            this.write(PrintStringBuilder.LINE_FEED);
        }
    }

    public void writeLine(final char chr)
    {
        // In bitmap mode the rule is a black view: 2 px for '-' and 4 px for any other character,
        // with 12 px margins, or 2 px in eco mode.
        if (this.isBitmapPrintMode()) {
            final View divider = new View(this.context);

            int height = chr == "-".charAt(0) ? 2 : 4;
            boolean marginBottom = !ecoPrint;

            final LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(bitmapWidth, height);
            layoutParams.setMargins(0, marginBottom ? 12 : 2, 0, marginBottom ? 12 : 2);
            divider.setLayoutParams(layoutParams);

            divider.setBackgroundColor(Color.BLACK);

            this.bitmapLayout.addView(divider);
        }
        else {
            // In text mode the line is charactersPerLine copies of the character plus a newline:
            // 33 characters for 32 columns, encoded in the builder's charset.
            char[] chars = new char[charactersPerLine + 1];
            Arrays.fill(chars, chr);
            chars[charactersPerLine] = "\n".toCharArray()[0];

            write(new String(chars).getBytes(charset));
        }
    }

    public void writeLineFeed()
    {
        write(PrintStringBuilder.LINE_FEED);
    }

    public void writeNewLine()
    {
        write(NEW_LINE);
    }

    public void writeText(String string)
    {
        if (!this.isBitmapPrintMode()) {
            try {
                // The style commands are written straight to the buffer, so write()'s ESC filter
                // does not apply. The escEnabled checks guard them instead.
                if (escEnabled && (mediumText || largeText)) {
                    buffer.write(ESC_FONT_SIZE_1);
                }
                if (escEnabled && (extraLargeText)) {
                    buffer.write(ESC_FONT_SIZE_2);
                }
                if (escEnabled && boldText) {
                    buffer.write(ESC_FONT_BOLD_ON);
                }
                if (escEnabled && smallText) {
                    buffer.write(ESC_FONT_B);
                }

                String nonNewLine = string.replaceAll(
                        "", " ");

                // Strings of 128 or more characters are encoded in charactersPerLine-sized pieces
                // written back to back, which yields the same text as the single write.
                if (string.length() < 128) {
                    if (asciiOnly) {
                        // In ASCII mode accents are stripped first, then the text is encoded with
                        // the platform default charset.
                        buffer.write(decompose(nonNewLine).getBytes());
                    }
                    else {
                        buffer.write(nonNewLine.getBytes(charset));
                    }
                }
                else {
                    final int length = nonNewLine.length();
                    for (int offset = 0; offset < length; offset += charactersPerLine) {
                        final String subString = nonNewLine.substring(offset, Math.min(length, offset + charactersPerLine));

                        if (asciiOnly) {
                            buffer.write(decompose(subString).getBytes());
                        }
                        else {
                            buffer.write(subString.getBytes(charset));
                        }
                    }
                }

                // After the text, size, bold and font are reset according to the same flags, so
                // the style applies only to this string.
                if (escEnabled && (mediumText || largeText || extraLargeText)) {
                    buffer.write(ESC_FONT_SIZE_0);
                }
                if (escEnabled && boldText) {
                    buffer.write(ESC_FONT_BOLD_OFF);
                }
                if (escEnabled && smallText) {
                    buffer.write(ESC_FONT_A);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (this.isBitmapPrintMode()) {
            // Only a string that is exactly "\n" becomes a spacer. Other text is trimmed below, so
            // trailing newlines add no extra lines in bitmap mode.
            if (string.equals("\n")) {
                this.addSpacer();

                return;
            }

            final TextView textView = new TextView(this.context);
            textView.getPaint().setAntiAlias(false);

            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bitmapWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);

            // Right alignment beats centring; with neither set, the TextView keeps its default
            // gravity.
            if (this.rightAligned) {
                textView.setGravity(Gravity.RIGHT);
            }
            else if (this.centered) {
                textView.setGravity(Gravity.CENTER);
            }

            textView.setPadding(0, 0, 0, 0);
            textView.getPaint().setAntiAlias(false);
            textView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

            // Size precedence is small, then medium, then large, then extra-large. With largeText
            // and extraLargeText both set, the large size (26 px, or 22 px in eco mode) is used.
            if (this.smallText) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.0F);
            }
            else {
                if (this.mediumText) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18.0F);
                }
                else {
                    if (this.largeText) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ecoPrint ? 22.0F : 26.0F);
                    }
                    else if (this.extraLargeText) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ecoPrint ? 28.0F : 32.0F);
                    }
                    else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0F);
                    }
                }
            }

            textView.setText(string.trim());

            // Inverted text is drawn white on black; all other text is black on white.
            if (this.inverted) {
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundColor(Color.BLACK);
            }
            else {
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.WHITE);
            }

            this.bitmapLayout.addView(textView);
        }
    }

    /**
     * Normal receipts get the full footer and a newline. Order tickets skip it and get only the
     * demo label and the trailing feeds.
     */
    public void writeFooter(int emptyLines)
    {
        if (!this.isOrderReceipt()) {
            this.writeFooter();

            this.writeNewLine();
        }

        this.rightAligned = true;
        this.mediumText = true;
        this.rightAligned = false;
        this.mediumText = false;

        if (FikVersionUtils.getInstance().isDemo()) {
            this.largeText = true;
            this.writeText(this.getString(R.string.print_fik_demo));
            this.largeText = false;
        }

        // Each trailing feed goes through write(), so in bitmap mode each one becomes a spacer
        // view.
        for (int i = 0; i < emptyLines; i ++) {
            this.write(PrintStringBuilder.LINE_FEED);
        }
    }

    /**
     * Accumulates, per tax rate, the tax amount and untaxed base in thousandths for the VAT
     * summary.
     */
    public class VatDataAgg
    {
        public double baseAmount;
        public int taxAmount;

        public VatDataAgg(int taxAmount, int baseAmount)
        {
            this.taxAmount = taxAmount;
            this.baseAmount = baseAmount;
        }

        /**
         * taxAmount is an int, so += with a double keeps only the integer part after each addition
         * (10 + 2.7 gives 12), while baseAmount is a double and keeps fractions.
         */
        public void add(double tax, double base)
        {
            this.taxAmount += tax;
            this.baseAmount += base;
        }
    }
}
