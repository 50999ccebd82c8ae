package cz.obroria.blueterm.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothSocket;

import com.valnedex.android.asynctasks.MonetCallback;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The terminal is a peer thread on the other end of Robolectric's Bluetooth socket, speaking the
 * frames: STX, message number, yyMMddHHmmss, FS-separated fields, ETX.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonetBTAPITest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final char FS = 0x1C;

    private Activity activity;
    private BluetoothSocket socket;
    private final RecordingCallbacks callbacks = new RecordingCallbacks();

    @Before
    public void setUp() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        socket = ShadowBluetoothDevice.newInstance(ADDRESS).createRfcommSocketToServiceRecord(MonetBTAPI.SERIAL_PORT_UUID);
    }

    @Test
    public void refundPrintsTicketAndReturnsAuthCode() throws Exception {
        final List<String> requests = new ArrayList<>();
        Thread terminal = terminal(requests, new Peer() {
            @Override
            public void talk(InputStream in, OutputStream out) throws IOException {
                requests.add(readFrame(in));
                send(out, '3', "C" + FS + "XREFUND   125.50 CZK");
                requests.add(readFrame(in));
                send(out, '3', "C");
                requests.add(readFrame(in));
                send(out, '2', "0" + FS + "A1B2C3" + FS + "Schvaleno" + FS + "0");
                requests.add(readFrame(in));
            }
        });

        MonetCallback monetCallback = new MonetCallback(activity);
        TransactionIn in = new TransactionIn(ADDRESS, TransactionCommand.MBCA_REFUND, monetCallback);
        in.setAmount(12550);
        in.setInvoice("42");
        monetCallback.beginTransaction(in);
        TransactionOut out = MonetBTAPI.doTransaction(activity, in);
        terminal.join(5000);

        assertEquals(Integer.valueOf(0), out.getResultCode());
        assertEquals("A1B2C3", out.getAuthCode());
        assertEquals("Schvaleno", out.getMessage());
        // request: command, amount, currency, invoice, partial, ticket type, connectivity
        assertEquals("1", requests.get(0).substring(0, 1));
        assertEquals("R" + FS + "12550" + FS + "0" + FS + "42" + FS + "0" + FS + "C" + FS + "1", requests.get(0).substring(13));
        assertEquals("4", requests.get(1).substring(0, 1));
        assertEquals("1", requests.get(1).substring(13));
        assertEquals("0", requests.get(2).substring(0, 1));
        assertEquals("0", requests.get(3).substring(0, 1));
        // the slip the cash register prints: each line without its leading format character
        assertEquals("REFUND   125.50 CZK\n", monetCallback.getOutputBufferContent());
    }

    @Test
    public void refusedSignatureIsSentBackAndTheFinalAnswerReturned() throws Exception {
        final List<String> requests = new ArrayList<>();
        callbacks.signOk = false;
        Thread terminal = terminal(requests, new Peer() {
            @Override
            public void talk(InputStream in, OutputStream out) throws IOException {
                requests.add(readFrame(in));
                send(out, '2', "0" + FS + "A1B2C3" + FS + "Podpis" + FS + "1");
                requests.add(readFrame(in));
                send(out, '2', "201" + FS + FS + "Podpis odmitnut" + FS + "0");
                requests.add(readFrame(in));
            }
        });

        TransactionOut out = MonetBTAPI.doTransaction(activity, new TransactionIn(ADDRESS, TransactionCommand.MBCA_PAY, callbacks));
        terminal.join(5000);

        assertTrue(callbacks.signAsked);
        assertEquals("0", requests.get(1).substring(13));
        assertEquals(Integer.valueOf(201), out.getResultCode());
        assertNull(out.getAuthCode());
        assertEquals("Podpis odmitnut", out.getMessage());
    }

    interface Peer {
        void talk(InputStream in, OutputStream out) throws IOException;
    }

    private Thread terminal(final List<String> requests, final Peer peer) {
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    peer.talk(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
                } catch (Throwable t) {
                    failure.set(t);
                }
            }
        });
        thread.start();
        return thread;
    }

    private static void send(OutputStream out, char number, String fields) throws IOException {
        out.write(("\u0002" + number + "261217043000" + fields + "\u0003").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Message number, header and fields of the next frame from the cash register. */
    private static String readFrame(InputStream in) throws IOException {
        int b;
        while ((b = in.read()) != 0x02) {
            if (b < 0) throw new IOException("closed");
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        while ((b = in.read()) != 0x03) {
            if (b < 0) throw new IOException("closed");
            frame.write(b);
        }
        return new String(frame.toByteArray(), StandardCharsets.UTF_8);
    }

    static class RecordingCallbacks implements PosCallbacks {
        boolean signOk = true;
        boolean signAsked;

        @Override
        public Boolean isConnectivity() {
            return true;
        }

        @Override
        public boolean isSignOk() {
            signAsked = true;
            return signOk;
        }

        @Override
        public void onPopdisPrint(String s) {
        }

        @Override
        public void progress(String event) {
        }

        @Override
        public void ticketFinish(Character ticketType) {
        }

        @Override
        public Boolean ticketLine(String line) {
            return true;
        }
    }
}
