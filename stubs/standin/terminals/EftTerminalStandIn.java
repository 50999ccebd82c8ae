// Stand-in for a card payment terminal speaking the EFT protocol over TCP (a device, not
// rebuilt): it listens on 127.0.0.1 and answers each start request with response code 0,
// echoing the request's session and packet numbers.
package standin.terminals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

public class EftTerminalStandIn implements Runnable, AutoCloseable {

    static final int STX = 0x02, ETX = 0x03, ACK = 0x06, FS = 0x1C;
    static final int HEADER_LENGTH = 53;

    private final ServerSocket server;
    private final String terminalId;

    public EftTerminalStandIn(int port, String terminalId) throws IOException {
        this.server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
        this.terminalId = terminalId;
        Thread thread = new Thread(this, "eft-terminal");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        new EftTerminalStandIn(20008, args.length > 0 ? args[0] : "KSTEST05").run();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        byte[] request;
        while ((request = readFrame(in)) != null) {
            out.write(ACK);
            if (request.length < HEADER_LENGTH || request[6] != 'S') {
                continue;
            }
            // prefix(4) version(2) command(1) subcommand(2) source(16) destination(16) session(4) packet(4) length(4)
            String header = new String(request, 0, HEADER_LENGTH, "US-ASCII");
            String source = header.substring(9, 25);
            String session = header.substring(41, 45);
            String packet = header.substring(45, 49);
            String data = "R000" + (char) FS + "mOK";
            String reply = "POST03R00" + String.format(Locale.ENGLISH, "%-16s", terminalId) + source
                    + session + packet + String.format(Locale.ENGLISH, "%04d", data.length()) + data;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(STX);
            frame.write(reply.getBytes("US-ASCII"));
            frame.write(ETX);
            byte[] bytes = frame.toByteArray();
            byte sum = 0;
            for (int i = 1; i < bytes.length; i++) {
                sum ^= bytes[i];
            }
            out.write(bytes);
            out.write(sum);
            out.flush();
        }
    }

    /** Header and data between STX and ETX; the checksum after ETX is read; null at end. */
    private static byte[] readFrame(InputStream in) throws IOException {
        int b;
        do {
            b = in.read();
            if (b < 0) {
                return null;
            }
        } while (b != STX);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        while ((b = in.read()) != ETX) {
            if (b < 0) {
                return null;
            }
            frame.write(b);
        }
        in.read();
        return frame.toByteArray();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
