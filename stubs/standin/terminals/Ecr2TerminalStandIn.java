// Stand-in for a card payment terminal speaking ECR v2 over TCP (a device, not rebuilt): it
// listens on 127.0.0.1, greets, acknowledges each frame and answers payments, status requests
// and balancing. A payment waits for a card (presentCard); with none within the card wait the
// terminal gives the sale up with result 19, the answer the driver's set-up test waits for (its
// dialog asks the cashier to cancel the 1.50 sale on the terminal). With a card it is declined when the run's decline rule matches its amount (minor units); otherwise it
// is approved, echoing its system number.
package standin.terminals;

import com.github.snksoft.crc.CRC;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.LongPredicate;

public class Ecr2TerminalStandIn implements Runnable, AutoCloseable {

    static final int STX = 0x02, ETX = 0x03, ACK = 0x06, FS = 0x1C;

    private final ServerSocket server;
    private final LongPredicate declines;
    /** how long a sale waits for a card: kept below the driver's 30 s read timeout */
    private final long cardWaitMillis;
    private final Semaphore cards = new Semaphore(0);
    private int counter = 1;
    public volatile int balancings;
    /** system number of the last approved payment */
    public volatile String approvedSystemNumber;
    private volatile Socket connection;

    public Ecr2TerminalStandIn(int port, LongPredicate declines) throws IOException {
        this(port, declines, 20000);
    }

    public Ecr2TerminalStandIn(int port, LongPredicate declines, long cardWaitMillis) throws IOException {
        this.server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
        this.declines = declines;
        this.cardWaitMillis = cardWaitMillis;
        Thread thread = new Thread(this, "ecr2-terminal");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        final long declineFrom = args.length > 0 ? Long.parseLong(args[0]) : Long.MAX_VALUE;
        Ecr2TerminalStandIn terminal = new Ecr2TerminalStandIn(1818, amount -> amount >= declineFrom);
        // each line typed on the console is a card held to the reader
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        while (console.readLine() != null) {
            terminal.presentCard();
        }
        terminal.run();
    }

    /** A card held to the reader; the next sale takes it. */
    public void presentCard() {
        cards.release();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                connection = socket;
                serve(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        out.write(new byte[]{ACK, '0'});
        byte[] frame;
        while ((frame = readFrame(in)) != null) {
            out.write(new byte[]{ACK, frame[1]});
            // [0] stands for STX; counter, type (2), flags (4), sequence (4); then the body from index 12
            String body = new String(frame, 12, frame.length - 12, "US-ASCII");
            String service = body.substring(6, 8);
            if (frame[3] == '3') {
                sendAndAwaitAck(in, out, "04", "5" + body.substring(1, 8) + "00" + "00" + (char) FS);
            } else if ("76".equals(service)) {
                answerPayment(in, out, body);
            } else if ("21".equals(service)) {
                balancings++;
                sendAndAwaitAck(in, out, "01", "5" + body.substring(1, 8) + "00" + "00" + (char) FS);
            }
        }
    }

    private void answerPayment(InputStream in, OutputStream out, String body) throws IOException {
        String[] fields = body.split(String.valueOf((char) FS), -1);
        String currency = fields[2].substring(0, 2);
        long amount = Long.parseLong(fields[2].substring(2));
        String systemNumber = fields[3];
        // the terminal first reports it is handling the sale, then waits for the card
        sendAndAwaitAck(in, out, "04", "5" + body.substring(1, 8) + "00" + "00" + (char) FS);
        boolean card;
        try {
            card = cards.tryAcquire(cardWaitMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            card = false;
        }
        boolean declined = card && declines.test(amount);
        if (card && !declined) {
            approvedSystemNumber = systemNumber;
        }
        out.write(new byte[]{ACK, '0'});
        String rc = !card ? "19" : declined ? "01" : "00";
        String result = "5" + body.substring(1, 8) + rc + (declined ? "05" : "00") + (char) FS
                + "0000" + currency + String.format(Locale.ENGLISH, "%012d", amount) + (char) FS
                + systemNumber + String.format(Locale.ENGLISH, "%06d", Integer.parseInt(systemNumber) % 1000000)
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()) + (char) FS;
        sendAndAwaitAck(in, out, "01", result);
    }

    private void sendAndAwaitAck(InputStream in, OutputStream out, String type, String body) throws IOException {
        out.write(frame(type, body));
        out.flush();
        in.read();
        in.read();
    }

    /**
     * The driver reads two more bytes after any ETX byte and one after any ACK byte, so the
     * frame counter is chosen to keep those values out of the counter and CRC bytes.
     */
    private byte[] frame(String type, String body) throws IOException {
        while (true) {
            int c = counter++ & 0xFF;
            if (c == ETX || c == ACK || c == STX) {
                continue;
            }
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            payload.write(c);
            payload.write((type + "0000" + String.format(Locale.ENGLISH, "%04d", c % 10000) + body).getBytes("US-ASCII"));
            payload.write(ETX);
            long crc = CRC.calculateCRC(CRC.Parameters.CRC16, payload.toByteArray());
            int crc1 = (int) (crc & 0xFF), crc2 = (int) ((crc >> 8) & 0xFF);
            if (crc1 == ETX || crc2 == ETX || crc2 == ACK) {
                continue;
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            result.write(STX);
            result.write(payload.toByteArray());
            result.write(crc1);
            result.write(crc2);
            return result.toByteArray();
        }
    }

    /**
     * Returns counter, header and body without STX, ETX and CRC; skips stray ACKs; null at end.
     */
    private static byte[] readFrame(InputStream in) throws IOException {
        int b;
        do {
            b = in.read();
            if (b < 0) {
                return null;
            }
            if (b == ACK) {
                in.read();
            }
        } while (b != STX);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0);
        frame.write(in.read());
        for (int i = 0; i < 10; i++) {
            frame.write(in.read());
        }
        while ((b = in.read()) != ETX) {
            if (b < 0) {
                return null;
            }
            frame.write(b);
        }
        in.read();
        in.read();
        return frame.toByteArray();
    }

    /** The terminal drops the connection it is serving, as when it restarts. */
    public void hangUp() throws IOException {
        Socket socket = connection;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
