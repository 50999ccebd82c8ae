// Stand-in for the paper of a device's built-in receipt printer (a device, not rebuilt): the
// printer services' stand-ins put on it what they are given to print, as lines of text, with
// "[bitmap WxH]" for a raster image, "[QR data]" for a printed QR code and "[cut]" for a cut.
// Each line is shown on stdout as it is printed; lines() lets a test read them.
package standin.printers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class PrinterPaper {
    private static final Charset CODE_PAGE = Charset.forName("IBM852"); // the page the app selects (ESC_CODEPAGE_CP852)

    private final String printer;
    private final List<String> lines = new ArrayList<>();
    private final StringBuilder line = new StringBuilder();
    private String qrData = "";

    public PrinterPaper(String printer) {
        this.printer = printer;
    }

    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    /** Text as the printer prints it: a line feed ends a line. */
    public synchronized void text(String text) {
        for (char c : text.toCharArray()) {
            if (c == '\n') {
                feed();
            } else if (c != '\r') {
                line.append(c);
            }
        }
    }

    /** ESC/POS data: text in the code page, ESC @ (init), ESC m (cut), GS v 0 (raster image), GS ( k (QR code); any other command is passed over. */
    public synchronized void escPos(byte[] data) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xff;
            if (b != 0x1b && b != 0x1d) {
                text.write(b);
                i++;
                continue;
            }
            text(new String(text.toByteArray(), CODE_PAGE));
            text.reset();
            int command = i + 1 < data.length ? data[i + 1] & 0xff : -1;
            if (b == 0x1b && command == 'm') {
                mark("cut");
                i += 2;
            } else if (b == 0x1d && command == 'v' && i + 7 < data.length) {
                int width = (data[i + 4] & 0xff | (data[i + 5] & 0xff) << 8) * 8;
                int height = data[i + 6] & 0xff | (data[i + 7] & 0xff) << 8;
                mark("bitmap " + width + "x" + height);
                i += 8 + width / 8 * height;
            } else if (b == 0x1d && command == '(' && i + 6 < data.length) {
                int length = data[i + 3] & 0xff | (data[i + 4] & 0xff) << 8;
                int function = data[i + 6] & 0xff;
                if (function == 0x50) {
                    int from = Math.min(i + 8, data.length);
                    qrData = new String(data, from, Math.min(i + 5 + length, data.length) - from, Charset.forName("UTF-8"));
                } else if (function == 0x51) {
                    mark("QR " + qrData);
                }
                i += 5 + length;
            } else {
                i += 2;
            }
        }
        text(new String(text.toByteArray(), CODE_PAGE));
    }

    private void mark(String mark) {
        if (line.length() > 0) {
            feed();
        }
        line.append('[').append(mark).append(']');
        feed();
    }

    private void feed() {
        lines.add(line.toString());
        System.out.println(printer + " | " + line);
        line.setLength(0);
    }
}
