/*
 * Static helpers for the app's local files: byte copies of files and streams, with optional gzip
 * compression or decompression; black-and-white conversion, resizing and PNG saving of bitmaps,
 * used to keep a black/white and a colour print logo in the files directory; and PKCS12
 * certificates stored there under names built from the cash register id, an optional user id and a
 * suffix, then read back through the first alias of the store. The Observable methods wrap their
 * work in fromCallable, so nothing runs until subscription, and only getCertificateSummary chooses
 * its own threads. A file is found again only if the save and the lookup build the same name.
 */
package com.valnedex.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.valnedex.android.PreferencesUtilsUser;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.ui.activities.FileUploadActivity;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class FileUtils {
    /**
     * Upper bound for readAllBytes: 1024*1024*1024 = 1,073,741,824 bytes, which still fits in an
     * int, so the array length cast there can't overflow. Raising it past Integer.MAX_VALUE would
     * break that cast. It is public, static and not final, so one assignment changes the limit for
     * every caller.
     */
    public static long MAX_FILE_SIZE = 1024 * 1024 * 1024L;

    // Copies src file to dst file.
    // If the dst file does not exist, it is created
    public static int copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            int totalCount = 0;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                totalCount += len;
            }
            out.flush();

            // The result is the number of bytes copied: a 2500-byte file takes reads of 1024, 1024
            // and 452 and returns 2500.
            return totalCount;
        } finally {
            // The nested finally closes the input even when closing the output throws; an
            // exception from a close replaces one thrown during the copy.
            try {
                if (out != null) out.close();
            } finally {
                in.close();
            }
        }
    }

    // Copies src file to dst file.
    // If the dst file does not exist, it is created
    public static int copyAndCompress(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            // The gzip stream only wraps out, and the finally below closes out directly, so all
            // compressed data must already have been pushed into it.
            GZIPOutputStream gzos = new GZIPOutputStream(out);


            // Transfer bytes from in to out
            byte[] buf = new byte[2048];
            int len;
            int totalCount = 0;
            while ((len = in.read(buf)) > 0) {
                gzos.write(buf, 0, len);
                totalCount += len;
            }
            // finish writes the remaining compressed data and the gzip trailer into out without
            // closing it; without this step dst would end before the trailer, because gzos itself
            // is never closed.
            gzos.finish();

            out.flush();

            // The count is the number of uncompressed bytes read from src, not the size of the
            // compressed dst.
            return totalCount;
        } finally {
            try {
                if (out != null) out.close();
            } finally {
                in.close();
            }
        }
    }

    /**
     * Reverse of copyAndCompress. src must be gzip data, or the GZIPInputStream constructor throws
     * after dst has already been opened, so dst is created or emptied anyway. The result is the
     * number of decompressed bytes written.
     */
    public static int copyAndDecompress(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            GZIPInputStream gzis = new GZIPInputStream(in);


            // Transfer bytes from in to out
            byte[] buf = new byte[2048];
            int len;
            int totalCount = 0;
            while ((len = gzis.read(buf)) > 0) {
                out.write(buf, 0, len);
                totalCount += len;
            }

            out.flush();

            // Closing gzis also closes in; the second close in the finally does nothing more for a
            // FileInputStream.
            gzis.close();

            return totalCount;
        } finally {
            try {
                if (out != null) out.close();
            } finally {
                in.close();
            }
        }
    }


    /**
     * Chooses by file name only, whatever the content: "data.gz" is decompressed, while "data.GZ"
     * or "data" is copied byte for byte.
     */
    public static int copyAndDecompressAutomatic(File src, File dst) throws IOException {
        if (src.getName().endsWith(".gz"))
            return copyAndDecompress(src, dst);
        else
            return copy(src, dst);
    }

    //Copy is called from various places to copy a file from field URl file to
    //application memory file.
    public static int copy(InputStream inputStream, File dst) throws IOException {
        // The caller's stream is closed in the finally, so it can't be reused after this call,
        // even when the copy fails.
        InputStream in = inputStream;
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            int totalCount = 0;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                totalCount += len;
            }

            return totalCount;
        } finally {
            try {
                if (out != null) out.close();
            } finally {
                in.close();
            }
        }
    }

    /**
     * Converts Bitmap to Black/White
     */
    public static Bitmap createBlackAndWhite(Bitmap src) {
        int height = src.getHeight();
        int width = src.getWidth();

        // The result is a new bitmap of the same size with opaque black or white pixels; src is
        // only read.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float c;
        int[] pixels = new int[width * height];
        int[] converted = new int[width * height];

        int pos = 0;

        // getPixels with stride width fills the array row by row, so pos walks the same order and
        // setPixels puts each result back at the position it was read from.
        src.getPixels(pixels, 0, width, 0, 0, width, height);

        // Alpha is not read: a fully transparent pixel with zero colour bits gives c = 0 and turns
        // opaque black.
        for (int pixel : pixels) {
            // Each channel is scaled to 0..1 and weighted 0.2126, 0.7152 and 0.0722, so c ranges
            // from 0 to 1. White gives 1, above 0.4, so it becomes white. Gray 128 gives about
            // 0.502 and becomes white, while pure red gives 0.2126 and becomes black.
            c = ((pixel >> 16) & 0xff) * 0.2126f / 255 +
                    ((pixel >> 8) & 0xff) * 0.7152f / 255 +
                    (pixel & 0xff) * 0.0722f / 255;
            // The cut is strictly above 0.4: gray 103 gives about 0.404 and turns white, gray 100
            // gives about 0.392 and turns black.
            if (c > 0.4) converted[pos] = Color.WHITE;
            else converted[pos] = Color.BLACK;
            pos++;
        }
        bmpGrayscale.setPixels(converted, 0, width, 0, 0, width, height);
        return bmpGrayscale;

    }

    /**
     * @return Black/White logo
     */
    public static Bitmap getPrintBwLogoAsBitmap(Context context) {
        // Reads the black/white file saveAndConvertLogo writes; BitmapFactory returns null when
        // the file is missing or can't be decoded.
        return getFileAsBitmap(context, new File(context.getFilesDir().getAbsolutePath() + "/print_logo_bw.png"));
    }

    /**
     * @return Color logo
     */
    public static Bitmap getPrintColorLogoAsBitmap(Context context) {
        // Reads the colour file saveAndConvertLogo writes, or gives null when it is absent.
        return getFileAsBitmap(context, new File(context.getFilesDir().getAbsolutePath() + "/print_logo_color.png"));
    }

    /**
     * ARGB_8888 asks the decoder for four bytes per pixel, which createBlackAndWhite and the
     * colour matrices work on.
     */
    public static Bitmap getFileAsBitmap(Context context, File f) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    /**
     * Name is "<cashRegisterId>-<userId>[-suffix].p12", as saveCertificateForEmployee writes it.
     * For register 3, userId 7 and suffix "eet" it is "3-7-eet.p12".
     */
    public static File getCertificateFileForEmployee(Context context, @Nullable String suffix, long cashRegisterId, long userId) {
        return new File(context.getFilesDir(), String.format(Locale.ENGLISH, "%d-%d%s.p12", cashRegisterId, userId, (suffix != null ? "-" + suffix : "")));
    }

    // Gets the Security certificate /pfx file and saves to application memory.
    public static File saveCertificate(Context context, long cashRegisterId, String suffix, File inputFile) throws IOException {
        // The name is "<cashRegisterId>[-suffix].p12", the same one getCertificateFile builds:
        // register 3 gives "3.p12", or "3-eet.p12" with suffix "eet". An existing file of that
        // name is overwritten.
        File fOutput = new File(context.getFilesDir(), String.format(Locale.ENGLISH, "%d%s.p12", cashRegisterId, (suffix != null ? "-" + suffix : "")));
        copy(inputFile, fOutput);
        Timber.d("Certificate copied to %s", fOutput.getAbsoluteFile());
        return fOutput;
    }

    /**
     * Copies the file under the name getCertificateFileForEmployee builds, then stores the
     * password in per-user preferences. Those preferences are keyed by the register id currently
     * held in PreferencesUtils and by userId; the cashRegisterId argument only shapes the file
     * name.
     */
    public static File saveCertificateForEmployee(Context context, long cashRegisterId, @Nullable String suffix, long userId, @Nullable String password, File inputFile) throws IOException {
        File fOutput = new File(context.getFilesDir(), String.format(Locale.ENGLISH, "%d-%d%s.p12", cashRegisterId, userId, (suffix != null ? "-" + suffix : "")));
        copy(inputFile, fOutput);

        PreferencesUtilsUser preferencesUtilsUser = PreferencesUtilsUser.getNewInstance(context, PreferencesUtils.getInstance().getCashRegisterId(), userId);

        // A null password leaves any stored password as it was. A failure to store it is logged
        // and tracked, and the copied file is still returned.
        if (password != null)
            try {
                preferencesUtilsUser.setCertPassword(PreferencesUtils._Fields.QUALIFIED_PASSWORD, password);
            } catch (Exception e) {
                Timber.e(e, "Write Exception");
                EETApp.getInstance().trackException(e);
            }

        return fOutput;
    }

    // Gets the Security certificate /pfx file and saves to application memory.
    public static void saveCertificate(Context context, long cashRegisterId, String suffix, String text) throws IOException {
        File fOutput = new File(context.getFilesDir(), String.format(Locale.ENGLISH, "%d%s.p12", cashRegisterId, (suffix != null ? "-" + suffix : "")));
        OutputStream out = new FileOutputStream(fOutput);
        // The text is written as bytes in the platform default charset, replacing any file of the
        // same name.
        out.write(text.getBytes());
        out.close();
    }

    // Returns the location of the Security certificate /pfx file in application memory.
    public static File getCertificateFile(Context context, @Nullable String suffix, long cashRegisterId) {
        return new File(context.getFilesDir(), String.format(Locale.ENGLISH, "%d%s.p12", cashRegisterId, (suffix != null ? "-" + suffix : "")));
    }

    public static String getCertificateFileString(Context context, @Nullable String suffix, long cashRegisterId) {
        return getCertificateFile(context, suffix, cashRegisterId).getAbsolutePath();
    }

    /**
     * Loads the PKCS12 store and returns the certificate of the first alias the store lists; a
     * store without aliases throws KeyStoreException. A wrong password makes load throw, and the
     * file stream is closed in either case.
     */
    public static Certificate getCertificate(File fileName, char[] password) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException {
        FileInputStream fileInputStream = new FileInputStream(fileName);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try {
            ks.load(fileInputStream, password);
        } finally {
            fileInputStream.close();
        }
        Enumeration aliases = ks.aliases();
        String alias = "";
        if (aliases.hasMoreElements()) {
            alias = (String) aliases.nextElement();
        } else {
            throw new KeyStoreException("Aliases not found within file");
        }
        return ks.getCertificate(alias);
    }
    /**
     * Same lookup as the File variant, but the stream is not closed here: the caller owns it and
     * must close it.
     */
    public static Certificate getCertificate(InputStream inputStream, char[] password) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(inputStream, password);
        Enumeration aliases = ks.aliases();
        String alias = "";
        if (aliases.hasMoreElements()) {
            alias = (String) aliases.nextElement();
        } else {
            throw new KeyStoreException("Aliases not found within file");
        }
        return ks.getCertificate(alias);
    }

    /**
     * password must not be null, because toCharArray is called on it.
     */
    public static Certificate getCertificate(File fileName, String password) throws UnrecoverableKeyException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        return getCertificate(fileName, password.toCharArray());
    }

    /**
     * One password opens the store and also recovers the key of the first alias. getKey returns
     * null when that alias holds no key, and the cast fails when the key isn't a private key.
     */
    public static PrivateKey getPrivateKey(File fileName, String password) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException {
        FileInputStream fileInputStream = new FileInputStream(fileName);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try {
            ks.load(fileInputStream, password.toCharArray());
        } finally {
            fileInputStream.close();
        }
        Enumeration aliases = ks.aliases();
        String alias = "";
        if (aliases.hasMoreElements()) {
            alias = (String) aliases.nextElement();
        } else {
            throw new KeyStoreException("Aliases not found within file");
        }
        return (PrivateKey) ks.getKey(alias, password.toCharArray());
    }

    /**
     * @return expiry date and subject of the certificate, null if the certificate can't be read,
     * or the error message if loading it fails
     */
    public static Observable<String> getCertificateSummary(Context context, @Nullable String suffix, PreferencesUtils._Fields certFileField) {
        return Observable.fromCallable(() -> {
            // The file is found by the register id held in PreferencesUtils and the given suffix,
            // while the password comes from the preference field certFileField.
            File certificateFile = getCertificateFile(context, suffix, PreferencesUtils.getInstance().getCashRegisterId());
            String certPassword = PreferencesUtils.getInstance().getCertPassword(certFileField);
            String summary = null;
            try {
                // A failure while reading expiry or subject is logged and leaves summary null, so
                // only errors thrown outside this try reach onErrorResumeNext.
                Date certificateExpiry = FileUploadActivity.getCertificateExpiry(certificateFile, certPassword);
                String certificateSubject = FileUploadActivity.getCertificateSubject(certificateFile, certPassword);
                // The expiry uses the default locale's medium date style, and the subject follows
                // in parentheses.
                summary = String.format("%s (%s)", SimpleDateFormat.getDateInstance().format(certificateExpiry), certificateSubject);
            } catch (Exception e) {
                Timber.e(e, "Reading certificate error");
            }
            return summary;
        }).onErrorResumeNext(throwable ->
                Observable.just(throwable.getMessage())
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Caps only the width at maxSize and derives the height from the aspect ratio: 2000x1000 with
     * maxSize 500 gives 500x250, while 1000x2000 gives 500x1000. An image narrower than maxSize
     * keeps its size, so 300x200 stays 300x200 (ratio 1.5, height 300 / 1.5 = 200).
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        float newWidth = Math.min(maxSize, width);
        float newHeight = (int) (newWidth / bitmapRatio);

        Timber.d("New Height: " + bitmapRatio + " /  " + newWidth + "x" + newHeight);

        return getResizedBitmap(image, Math.round(newWidth), Math.round(newHeight));
    }

    /**
     * With filter false no smoothing is applied while scaling, so hard edges such as black/white
     * pixels stay sharp.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, false);
    }

    /**
     * Deletes the plain files directly in cacheDir and emits how many deletions succeeded;
     * subdirectories and their contents stay. If cacheDir isn't a directory, listFiles returns
     * null and the observable ends with an error. The work runs on whatever thread subscribes.
     */
    public static Observable<Integer> purgeCacheDir(File cacheDir) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int count = 0;
                for (File file : cacheDir.listFiles()) {
                    if (!file.isDirectory()) {
                        Timber.d("Deleting %s", file);
                        if (file.delete())
                            count++;

                    }
                }
                return count;
            }
        });
    }

    /**
     * Thresholds with colour matrices instead of a pixel loop. Each colour channel v becomes 50v -
     * 6247.5, clamped to 0..255: v = 100 gives 0, v = 200 gives 255, and only values 125 to 130
     * land in between. Alpha passes through unchanged.
     */
    public static Bitmap imageToBlackWhite(Bitmap bmpOriginal) {
        int height = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{
                50f, 0, 0, 0, -6247.5f,
                0, 50f, 0, 0, -6247.5f,
                0, 0, 50f, 0, -6247.5f,
                0, 0, 0, 1, 0
        });
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);


        // This first draw thresholds each channel on its own, so pure red stays red rather than
        // turning black or white.
        c.drawBitmap(bmpOriginal, 0, 0, paint);

        ColorMatrix threshold = cm;
        paint = new Paint();
        cm = new ColorMatrix();
        cm.setSaturation(0);
        // postConcat makes the saturation matrix act first and the threshold after it, so each
        // pixel is turned gray and then pushed to black or white.
        cm.postConcat(threshold);
        f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        // The desaturated and thresholded original is drawn over the first result using default
        // blending.
        c.drawBitmap(bmpOriginal, 0, 0, paint);


        return bmpGrayscale;
    }


    /**
     * Reads the whole file into one array sized from f.length(), after refusing anything above
     * MAX_FILE_SIZE. An empty file gives an empty array, because read into a zero-length buffer
     * returns 0 rather than -1.
     */
    public static byte[] readAllBytes(File f) throws IOException {
        if (f.length() > MAX_FILE_SIZE)
            throw new IOException("File is too large");

        byte[] buf = new byte[(int) f.length()];
        InputStream is = null;
        try {
            is = new FileInputStream(f);
            if (is.read(buf) == -1) {
                throw new IOException("EOF reached while trying to read the whole file");
            }
            return buf;
        } finally {
            try {
                // A failure to close is ignored so it can't replace the returned data or an
                // exception thrown during the read.
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * Saves the image as black/white and color print logo.
     */
    public static void saveAndConvertLogo(Context context, Uri file) throws Exception {
        InputStream logoStream = context.getContentResolver().openInputStream(file);
        Bitmap bitmap;
        try {
            // The stream is closed as soon as decoding ends, even when decoding throws.
            bitmap = BitmapFactory.decodeStream(logoStream);
        } finally {
            if (logoStream != null) logoStream.close();
        }

        // These are the paths getPrintBwLogoAsBitmap and getPrintColorLogoAsBitmap read; each
        // write replaces the earlier logo.
        String bwImagePath = context.getFilesDir().getAbsolutePath() + "/print_logo_bw.png";
        String colorImagePath = context.getFilesDir().getAbsolutePath() + "/print_logo_color.png";

        Bitmap bwBitmap = createBlackAndWhite(bitmap);

        writeBitmap(new File(bwImagePath), bwBitmap);
        // The colour logo is the decoded image itself, re-encoded as PNG whatever its original
        // format.
        writeBitmap(new File(colorImagePath), bitmap);
    }

    /**
     * Unlike saveBitmap, a failed compress or write is thrown to the caller, and the stream is
     * closed in either case.
     */
    private static void writeBitmap(File file, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                throw new IOException("Bitmap could not be written to " + file);
        } finally {
            out.close();
        }
    }

    /**
     * Errors are only printed, so the caller can't tell whether the file was written; writeBitmap
     * reports them instead.
     */
    public static void saveBitmap(File bwImage, Bitmap bwBitmap) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(bwImage);
            bwBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param file - GZIP file
     * @return Decompressed file
     */
    public static Observable<File> ungzip(File file, File toDir) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                // The gzip header is read in this constructor, before the try, so a file that
                // isn't gzip fails at once and nothing is created in toDir.
                GZIPInputStream gzipInputStream = new GZIPInputStream(new BufferedInputStream(new FileInputStream(file)));
                try {

                    // decompress the gzip file
                    byte[] buffer = new byte[8192];

                    // Every ".gz" in the name is removed, not only a trailing one: "db.gz" becomes
                    // "db" and "a.gz.b.gz" becomes "a.b". An existing file of that name is
                    // overwritten.
                    File outputFile = new File(toDir, file.getName().replace(".gz", ""));

                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                        try {
                            int count;

                            while ((count = gzipInputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, count);
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                    } catch (Exception e) {
                        Timber.e(e, "Decompressing error");
                        throw e;
                    }

                    return outputFile;
                } finally {
                    // Closing the gzip stream also closes the buffered and file streams beneath
                    // it.
                    gzipInputStream.close();
                }
            }
        });
    }

    /**
     * Redirects are not followed, and a response without a success status fails with IOException.
     * Only a successful body is saved to fileName.
     */
    public static Observable<File> downloadFile(final String url, @Nullable final Activity activity, @Nullable final ProgressDialog progressDialog, File fileName) {
        // Nothing here sets a scheduler, so the subscriber must run this off the main thread,
        // where Android refuses network calls.
        return Observable.fromCallable(new Callable<File>() {

            @Override
            public File call() throws Exception {
                // A new client is built for each download.
                OkHttpClient client = RestClient.enableTls12OnPreLollipop(new OkHttpClient.Builder().followRedirects(false)).build();
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(new Request.Builder().url(url).build()));
                FileOutputStream f = null;
                try {
                    if (!response.isSuccessful())
                        throw new IOException("Unexpected HTTP status " + response.code());
                    f = new FileOutputStream(fileName);
                    InputStream in = response.body().byteStream();

                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int downloaded = 0;
                    while ((len = in.read(buffer)) != -1) {
                        f.write(buffer, 0, len);
                        downloaded += len;
                        // Progress is shown only when both activity and progressDialog are given;
                        // each chunk read posts one update.
                        if (activity != null && progressDialog != null) {
                            // The total is copied into a final local because the runnable runs
                            // later on the UI thread and must show the count at this moment.
                            // Integer division shows whole kilobytes: 1536000 bytes give 1500kB,
                            // grouped by the default locale's number format.
                            final int downloadedSoFar = downloaded;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setMessage(NumberFormat.getInstance().format(downloadedSoFar / 1024) + "kB");
                                }
                            });
                        }
                    }
                    Timber.d("Data (%d bytes) downloaded to %s", downloaded, fileName);
                } finally {
                    // The nested finally closes the file and then the response body, releasing the
                    // connection even when the status check or a write fails.
                    try {
                        if (f != null) f.close();
                    } finally {
                        response.body().close();
                    }
                }
                return fileName;
            }
        });
    }

    /**
     * Opens the system installer for an APK through a FileProvider content URI and grants read and
     * write on it to every activity that can handle the intent. getUriForFile throws
     * IllegalArgumentException when the file lies outside the provider's configured paths; that,
     * or any failure to start the activity, leads to a second attempt with a plain file URI.
     */
    public static void startInstallActivity(Activity context, File file) {
        try {
            Uri contentUri = FileProvider.getUriForFile(context, "com.valnedex.pos.fileprovider", file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent = intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            Timber.i("Using Installer manual procedure for file %s", contentUri);
            context.startActivity(intent);
        } catch (Exception e) {
            Timber.w(e, "Launching Installer Error. Trying last option with action.VIEW");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent = intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // Where the platform refuses file URIs in intents, this startActivity throws as well,
            // and the failure is only logged.
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                Timber.e(ex, "Launching Installer with file URI failed");
            }
        }
    }
}
