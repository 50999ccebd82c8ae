package cz.obroria.blueterm.v1;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import cz.obroria.blueterm.xprotocol.MessageNumber;
import cz.obroria.blueterm.xprotocol.ProtocolMessages;
import cz.obroria.blueterm.xprotocol.TicketType;

/**
 * Runs one transaction with the terminal over a Bluetooth RFCOMM (serial port) socket. Blocks
 * until the terminal gives its final answer, so it must not be called on the UI thread.
 *
 * A frame is STX, the message number as one hex character, the yyMMddHHmmss header, the fields
 * separated by FS, and ETX. The terminal may print ticket lines (TicketRequest: ticket tag and
 * line; a tag alone ends that ticket) before its TransactionResponse (result code, auth code,
 * message, signature flag). When the signature flag is set the operator's check is sent back
 * and the terminal answers again.
 */
public class MonetBTAPI {

    static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    static final char STX = 0x02;
    static final char ETX = 0x03;
    static final char FS = 0x1C;
    static final int HEADER_LENGTH = 12;

    public static TransactionOut doTransaction(Activity activity, TransactionIn transactionIn) {
        PosCallbacks callbacks = transactionIn.getCallbacks();
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null) {
            return new TransactionOut(null, null, "Bluetooth not available");
        }
        if (!BluetoothAdapter.checkBluetoothAddress(transactionIn.getAddress())) {
            return new TransactionOut(null, null, "Invalid terminal address: " + transactionIn.getAddress());
        }
        BluetoothSocket socket = null;
        try {
            callbacks.progress("TerminalConnect");
            socket = adapter.getRemoteDevice(transactionIn.getAddress()).createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            socket.connect();
            callbacks.progress("ServerConnected");
            return run(transactionIn, callbacks, socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            return new TransactionOut(null, null, e.getMessage());
        } finally {
            callbacks.progress("Exit");
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static TransactionOut run(TransactionIn in, PosCallbacks callbacks, InputStream input, OutputStream output) throws IOException {
        Boolean connectivity = callbacks.isConnectivity();
        write(callbacks, output, MessageNumber.TransactionRequest,
                String.valueOf(in.getCommand().tag),
                String.valueOf(in.getAmount()),
                String.valueOf(in.getCurrency()),
                in.getInvoice() != null ? in.getInvoice() : "",
                in.isPartialPayment() ? "1" : "0",
                String.valueOf(in.getTicketType().getTag()),
                Boolean.TRUE.equals(connectivity) ? "1" : "0");
        callbacks.progress(in.getCommand() == TransactionCommand.MBCA_PAY ? "CallMbcaPay" : "Call" + in.getCommand().name());

        while (true) {
            String frame = read(callbacks, input);
            MessageNumber number = MessageNumber.numberOf(Integer.parseInt(frame.substring(0, 1), 16));
            String[] fields = frame.substring(1 + HEADER_LENGTH).split(String.valueOf(FS), -1);
            switch (number) {
                case TicketRequest:
                    TicketType type = TicketType.tagOf(fields[0].charAt(0));
                    if (fields.length < 2) {
                        callbacks.ticketFinish(type.getTag());
                        write(callbacks, output, MessageNumber.Ack);
                    } else {
                        Boolean accepted = callbacks.ticketLine(fields[1]);
                        write(callbacks, output, MessageNumber.TicketResponse, Boolean.TRUE.equals(accepted) ? "1" : "0");
                    }
                    break;
                case TransactionResponse:
                    if (fields.length < 4) {
                        throw new IOException("Malformed transaction response: " + Arrays.toString(fields));
                    }
                    if ("1".equals(fields[3])) {
                        write(callbacks, output, MessageNumber.Ack, callbacks.isSignOk() ? "1" : "0");
                        break;
                    }
                    write(callbacks, output, MessageNumber.Ack);
                    Integer resultCode = Integer.valueOf(fields[0]);
                    return new TransactionOut(resultCode, fields[1].isEmpty() ? null : fields[1], fields[2]);
                default:
                    break;
            }
        }
    }

    static void write(PosCallbacks callbacks, OutputStream output, MessageNumber number, String... fields) throws IOException {
        callbacks.progress("TerminalWrite");
        StringBuilder sb = new StringBuilder();
        sb.append(STX).append(number.getHexCharacter()).append(ProtocolMessages.getCurrentDateTimeForHeader());
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append(FS);
            }
            sb.append(fields[i]);
        }
        sb.append(ETX);
        output.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        output.flush();
    }

    /**
     * Returns the frame between STX and ETX; bytes before STX are skipped.
     */
    static String read(PosCallbacks callbacks, InputStream input) throws IOException {
        callbacks.progress("TerminalRead");
        int b;
        do {
            b = input.read();
            if (b < 0) {
                throw new IOException("Terminal closed the connection");
            }
        } while (b != STX);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        while ((b = input.read()) != ETX) {
            if (b < 0) {
                throw new IOException("Terminal closed the connection");
            }
            frame.write(b);
        }
        String s = new String(frame.toByteArray(), StandardCharsets.UTF_8);
        if (s.length() < 1 + HEADER_LENGTH) {
            throw new IOException("Short frame: " + s);
        }
        return s;
    }
}
