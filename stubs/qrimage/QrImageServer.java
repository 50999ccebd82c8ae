package qrimage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import javax.imageio.ImageIO;

/**
 * Stand-in for the public QR-image web service (QRGenerator.getGoogleQrImageUrl), which cannot
 * be had here. A plain HTTP server on 127.0.0.1 that answers /qr?text=... with a PNG of the QR
 * code of that text, drawn with zxing. QRGenerator uses it when the system property
 * {@value #PROPERTY} holds its URL ({@link #start()} sets it).
 */
public class QrImageServer {

    public static final String PROPERTY = "qr.url";
    private static final int SIZE = 200;

    private final HttpServer server;

    private QrImageServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of 127.0.0.1 and points QRGenerator at it. */
    public static QrImageServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/qr", QrImageServer::handle);
        http.start();
        System.setProperty(PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/qr");
        return new QrImageServer(http);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(PROPERTY);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String text = null;
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("text=")) {
                text = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        byte[] out;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            out = png.toByteArray();
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, out.length);
        } catch (WriterException | IllegalArgumentException e) {
            out = ("cannot make a QR code: " + e.getMessage()).getBytes("UTF-8");
            ex.sendResponseHeaders(400, out.length);
        }
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
