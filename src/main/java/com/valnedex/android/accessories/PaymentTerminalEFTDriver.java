/*
 * Talks to a payment terminal over a TCP socket on port 20008. Each request is framed as STX, a
 * 53-byte ASCII header, a data block, ETX and an XOR checksum. testConnection drives the whole
 * path: open connects the socket and takes its output stream, and sendStartRequest builds a start
 * request and passes its bytes to sendAndReceive. sendAndReceive writes the bytes and reads reply
 * bytes up to ETX, and EFTMessage.parseBytes decodes the reply into an EFTHeader and EFTData
 * fields. The socket and output stream are shared driver state, so open must run before any send,
 * and close clears the socket afterwards. A response code of 0 in the first reply field means
 * success; anything else becomes a PaymentException.
 */
package com.valnedex.android.accessories;

import android.os.Looper;

import com.valnedex.android.utils.SimpleUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Driver for an EFT payment terminal connected over TCP.
 */

public class PaymentTerminalEFTDriver {

    private static final int SOCKET_PORT = 20008;
    /**
     * Connect timeout in milliseconds passed to Socket.connect; reads use a separate 1600 ms limit
     * set in open.
     */
    private static final int TIMEOUT = 2000;
    /**
     * Framing control bytes: STX starts a frame, ETX precedes its checksum byte, ENQ from the
     * terminal is answered with ACK, and ACK acknowledges a frame.
     */
    private static final byte BYTE_STX = 2;
    private static final byte BYTE_ETX = 3;
    private static final byte BYTE_ENQ = 5;
    private static final byte BYTE_ACK = 6;
    public final String address;
    /**
     * Set by open and cleared by close; sendAndReceive reads replies from its input stream.
     */
    public Socket socket;
    public OutputStream outputStream;
    public Thread readerThread;
    /**
     * Packet number for the next request; sendStartRequest passes the current value and then
     * increments it.
     */
    public int packetCounter = 0;
    public PublishSubject<EFTMessage> messageSubject = PublishSubject.create();
    public final int sessionId;
    public String sourceId = "KASA1";
    public String destinationId = "KSTEST05";

    public PaymentTerminalEFTDriver(String address) {
        this.address = address;
        // nextInt(9999) gives 0..9998, so the id always fits the four-digit session field written
        // by EFTHeader.encode.
        this.sessionId = new Random().nextInt(9999);
    }

    /**
     * Opens the connection, sends one start request and closes the socket whether the reply
     * succeeds or fails; emits true only when the terminal's response code is 0. Nothing runs
     * until subscription, and open then runs on the subscribing thread.
     */
    public Observable<Boolean> testConnection() {
        return Observable
                .just(address)
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        try {
                            open();
                            return sendStartRequest();
                        } catch (PaymentException e) {
                            return Observable.error(e);
                        }
                    }
                })
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        // Closes only after the reply has been read and decoded, because
                        // sendAndReceive needs the open socket until then.
                        close();
                        return aBoolean;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from open, from the exchange or from a non-zero response code
                        // reach this point, so the socket is released on the failure path as well.
                        close();
                    }
                });
    }

    public Observable<Boolean> isConnected() {
        return null;
    }

    /**
     * Opens the socket connection to the terminal.
     */
    public void open() throws PaymentException {
        long timeMillis = System.currentTimeMillis();

        // Only logs when called on the Android main thread; the blocking connect below still runs.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            Timber.e("StrictMode > Should not run on MainThread");
        }

        socket = new Socket();
        try {
            // Each later read on this socket blocks for at most 1600 ms and then throws
            // SocketTimeoutException, which sendAndReceive turns into a read error.
            socket.setSoTimeout(1600);
        } catch (SocketException e) {
            Timber.e(e, "Socket timeout");
            throw new PaymentException(PaymentException.NETWORK_SO_TIMEOUT, String.format("Connection timeout to printer %s", address));
        }

        try {
            // The connect is limited separately by TIMEOUT (2000 ms); any IOException, including a
            // timeout, becomes NETWORK_CONNECT_ERROR.
            socket.connect(new InetSocketAddress(address, SOCKET_PORT), TIMEOUT);
        } catch (IOException e) {
            Timber.e(e, "Socket connect error to %s", address);
            throw new PaymentException(PaymentException.NETWORK_CONNECT_ERROR, String.format("Unable to connect to printer %s", address));
        }
        //stop old reader thread
        if (readerThread != null) {
            readerThread.interrupt();
        }

        try {
            // A failure here is only logged and leaves outputStream at its earlier value, so the
            // problem surfaces at the first write in sendAndReceive instead.
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            Timber.e(e, "Streams Error");
        }

        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        Timber.d("Socket connected in %dms", System.currentTimeMillis() - timeMillis);
    }

    /**
     * Closes the connection to the terminal
     */
    public void close() {
        Timber.d("Closing terminal connection");
        try {
            // An interrupt during this pause is logged, and the socket is still closed below.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Timber.e(e, "Closing error");
            }
            if (socket != null && !socket.isClosed()) {
                this.socket.close();
            }
        } catch (IOException e) {
            Timber.e(e, "Closing error");
        }

        if (readerThread != null) {
            readerThread.interrupt();
        }
        // With the socket cleared, sendAndReceive cannot read again until open creates a new
        // socket; outputStream is left as it was.
        this.socket = null;
        Timber.d("Payment Terminal is closed now: %s", address);
    }

    /**
     * Writes the frame to the terminal and reads the reply up to ETX.
     */
    public final Observable<EFTMessage> sendAndReceive(final byte[] data) throws PaymentException {
        // The exchange is deferred: the write and the reads happen only when the returned
        // Observable is subscribed, on the subscribing thread. It emits one parsed EFTMessage or
        // fails with PaymentException.
        return Observable.fromCallable(new Callable<EFTMessage>() {
            @Override
            public EFTMessage call() throws Exception {
                Timber.d("Initializing reader");
                Timber.d("Sending %s", new String(data));
                Timber.d("Sending %s", SimpleUtils.toHex(data));
                try {
                    outputStream.write(data);
                } catch (IOException e) {
                    Timber.e(e, "Error writing");
                    throw new PaymentException(PaymentException.NETWORK_WRITE_ERROR, String.format("Error writing to payment terminal %s", address));
                }

                InputStream inputStream = socket.getInputStream();

                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    // Reads one byte at a time, each read bounded by the 1600 ms socket timeout.
                    // The loop also ends on interruption or end of stream, and both of those fall
                    // through to the read error below.
                    while (!Thread.interrupted()) {
                        int i = inputStream.read();

                        if (i == -1) break;
                        // STX clears the buffer and then falls through to the write at the bottom,
                        // so the buffered frame always begins with STX, as parseBytes requires.
                        // ACK bytes are skipped and never buffered.
                        if (i == BYTE_STX) {
                            byteArrayOutputStream.reset();
                        } else if (i == BYTE_ACK) {
                            Timber.d("ACK");
                            continue;
                        } else if (i == BYTE_ETX) {
                            // The byte after ETX is the checksum; it is consumed without being
                            // checked, then the terminal gets an ACK. The buffer holds STX, the
                            // header and the data but not ETX, i.e. 1 + 53 + data bytes.
                            inputStream.read(); //checksum
                            outputStream.write(new byte[]{BYTE_ACK});
                            return EFTMessage.parse(byteArrayOutputStream.toByteArray());
                        } else if (i == BYTE_ENQ) {
                            // ENQ is answered with ACK and the buffer is cleared; the ENQ byte
                            // itself is then buffered, until a following STX clears the buffer
                            // again.
                            Timber.d("Received ENQ");
                            outputStream.write(new byte[]{BYTE_ACK});
                            byteArrayOutputStream.reset();
                        }
                        byteArrayOutputStream.write(i);
                    }

                } catch (SocketTimeoutException e) {
                    //timeout
                    outputStream.write(new byte[]{BYTE_ACK});
                } catch (IOException e) {
                    Timber.e(e, "Reading socket error");
                }
                // Reached on end of stream, interruption, timeout or any other read error; all of
                // them report NETWORK_READ_ERROR.
                throw new PaymentException(PaymentException.NETWORK_READ_ERROR, "Error reading results");
            }
        });
    }

    /**
     * Builds a START_RQ message addressed to destinationId with this driver's session id and the
     * next packet number, sends it, and maps the reply to true when the first data field has
     * response code 0. Otherwise the second field is expected to hold the terminal's message text,
     * which goes into the INVALID_RESPONSE error together with the reply's source id.
     */
    public final Observable<Boolean> sendStartRequest() throws PaymentException {

        EFTMessage startRequest = EFTMessage.create(destinationId, sessionId, packetCounter++);

        return sendAndReceive(startRequest.getPayload())
                .flatMap(new Func1<EFTMessage, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(EFTMessage eftMessage) {
                        List<EFTData.EFTDataField> fields = EFTMessage.getData(eftMessage).getFields();
                        // getResponseCode is null unless the first field's code letter is 'R', and
                        // a null code is treated as failure.
                        Integer responseCode = EFTData.EFTDataField.getResponseCode(fields.get(0));

                        if (responseCode != null && responseCode == 0) {
                            return Observable.just(true);
                        } else {
                            EFTData.EFTDataField message = fields.get(1);

                            return Observable.error(new PaymentException(PaymentException.INVALID_RESPONSE,
                                    "Chybná odpověď od `" + EFTHeader.getSourceId(EFTMessage.getHeader(eftMessage)) + "` " + EFTData.EFTDataField.getMessage(message)));
                        }
                    }
                });
    }

    /**
     * Affects only requests built after the call, since sendStartRequest reads destinationId each
     * time it builds a message.
     */
    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    /**
     * Pairs a header with its data fields, either decoded from a received frame or prepared for
     * sending as a start request.
     */
    public static class EFTMessage {
        public final EFTHeader header;
        public final EFTData data;

        public EFTMessage() {
            header = new EFTHeader();
            data = new EFTData();
        }

        public EFTMessage(EFTHeader header, EFTData data) {

            this.header = header;
            this.data = data;
        }

        public static EFTMessage parse(byte[] payload) throws PaymentException {
            return parseBytes(payload);
        }

        public static EFTMessage create(String destId, int sessionId, int packetId) {
            return build(destId, sessionId, packetId);
        }

        public static EFTData getData(EFTMessage eftMessage) {
            return eftMessage.data;
        }

        public static EFTHeader getHeader(EFTMessage eftMessage) {
            return eftMessage.header;
        }

        /**
         * Fills only the header; the data part stays empty, so getPayload sends a frame whose data
         * length is 0.
         */
        public static EFTMessage build(String destId, int sessionId, int packetId) {
            EFTMessage eftMessage = new EFTMessage();
            eftMessage.header.sessionId = sessionId;
            eftMessage.header.packetId = packetId;
            eftMessage.header.command = EFTCommand.START_RQ;
            eftMessage.header.subCommand = ETFSubCommand.NONE;
            eftMessage.header.destinationId = destId;
            return eftMessage;
        }

        /**
         * Expects the frame as buffered by sendAndReceive: STX, the 53-byte header, then at least
         * dataLen data bytes; any bytes after the data are ignored.
         */
        public static EFTMessage parseBytes(byte[] responsePayload) throws PaymentException {
            Timber.d("Parsing %s", new String(responsePayload));
            Timber.d("Parsing %s", SimpleUtils.toHex(responsePayload));

            byte[] eftHeaderBytes = new byte[53];
            // A frame needs STX plus a full header, so anything under 54 bytes is rejected before
            // reading.
            if (responsePayload.length < 1 + eftHeaderBytes.length) {
                throw new PaymentException(PaymentException.INVALID_RESPONSE, "Invalid response. Frame too short");
            }
            ByteBuffer wrap = ByteBuffer.wrap(responsePayload);

            // the received frame starts with the STX byte
            byte b = wrap.get();
            if (b != BYTE_STX) {
                throw new PaymentException(PaymentException.INVALID_RESPONSE, "Invalid response. Expected STX");
            }

            wrap.get(eftHeaderBytes);

            EFTHeader eftHeader;
            try {
                eftHeader = EFTHeader.parse(eftHeaderBytes);
            } catch (NumberFormatException e) {
                throw new PaymentException(PaymentException.INVALID_RESPONSE, "Invalid response. Malformed header");
            }

            int dataLen = eftHeader.getDataLen();
            // dataLen comes from the terminal's four ASCII digits. For example, a 60-byte frame
            // leaves 6 bytes after STX and the header, so a declared length of 7 is rejected here
            // instead of underflowing the buffer.
            if (dataLen < 0 || dataLen > wrap.remaining()) {
                throw new PaymentException(PaymentException.INVALID_RESPONSE, "Invalid response. Data length out of range");
            }

            byte[] eftDataBytes = new byte[dataLen];
            wrap.get(eftDataBytes);
            EFTData eftData;
            try {
                // A non-numeric value in an 'R' or 'C' field throws NumberFormatException, which
                // is turned into INVALID_RESPONSE here.
                eftData = EFTData.parse(eftHeader.command, eftDataBytes);
            } catch (NumberFormatException e) {
                throw new PaymentException(PaymentException.INVALID_RESPONSE, "Invalid response. Malformed data");
            }

            return new EFTMessage(eftHeader, eftData);
        }

        /**
         * Lays out STX, the 53-byte header, the data bytes and ETX, then appends the XOR checksum
         * of everything after STX. With empty data that is 1 + 53 + 0 + 1 + 1 = 56 bytes. Encoding
         * also increments the header's packetId, so a second call writes a different packet
         * number.
         */
        public byte[] getPayload() {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = data.toBytes();

            // The header is encoded after the data so that it can carry the data length.
            byte[] bytes = EFTHeader.serialize(header, buffer.length);
            try {
                outputStream.write(BYTE_STX);
                outputStream.write(bytes);
                outputStream.write(buffer);
                outputStream.write(BYTE_ETX);
                byte checksum = computeChecksum(outputStream.toByteArray());
                outputStream.write(checksum);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return outputStream.toByteArray();
        }

        @NotNull
        @Override
        public String toString() {
            return "EFTMessage{" +
                    "header=" + header +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Fixed 53-byte ASCII header used for both requests and replies; numeric fields are four
     * decimal digits and ids are space-padded to 16 characters.
     */
    public static class EFTHeader {
        /**
         * Written at the start of each encoded header, prefix first and then version.
         */
        public static final byte[] version = new byte[]{0x30, 0x33};
        public static final byte[] prefix = new byte[]{0x50, 0x4f, 0x53, 0x54};
        public EFTCommand command;
        public ETFSubCommand subCommand;
        public int packetId;
        public int sessionId;
        public String destinationId;
        /**
         * Default sender id for outgoing headers; parse overwrites it with the trimmed id from a
         * reply.
         */
        public String sourceId = "KASA01";
        public int dataLen;

        public EFTHeader() {
        }


        public static byte[] serialize(EFTHeader header, int length) {
            return header.encode(length);
        }

        public static String getSourceId(EFTHeader header) {
            return header.sourceId;
        }

        /**
         * Numbers are parsed from ASCII digits, so the bytes "0012" give 12, and any non-digit
         * throws NumberFormatException. An unknown command or subcommand leaves that field null,
         * and ids are trimmed of their padding. The array must hold at least 53 bytes, or
         * ByteBuffer.get throws BufferUnderflowException.
         */
        public static EFTHeader parse(byte[] data) {
            // prefix(4) version(2) command(1) subcommand(2) source(16) destination(16) session(4) packet(4) data length(4)
            byte[] strByte = new byte[4];
            byte[] version = new byte[2];
            byte[] commandTypeByte = new byte[1];
            byte[] subcommandTypeByte = new byte[2];
            byte[] sourceByte = new byte[16];
            byte[] destByte = new byte[16];
            byte[] sessionByte = new byte[4];
            byte[] packetNoByte = new byte[4];
            byte[] dataLenByte = new byte[4];

            ByteBuffer buffer = ByteBuffer.wrap(data);

            buffer.get(strByte);
            buffer.get(version);
            buffer.get(commandTypeByte);
            buffer.get(subcommandTypeByte);
            buffer.get(sourceByte);
            buffer.get(destByte);
            buffer.get(sessionByte);
            buffer.get(packetNoByte);
            buffer.get(dataLenByte);

            EFTHeader eftHeader = new EFTHeader();
            eftHeader.command = EFTCommand.fromByte(commandTypeByte[0]);
            eftHeader.subCommand = ETFSubCommand.fromBytes(subcommandTypeByte);
            eftHeader.packetId = Integer.parseInt(new String(packetNoByte));
            eftHeader.sessionId = Integer.parseInt(new String(sessionByte));
            eftHeader.dataLen = Integer.parseInt(new String(dataLenByte));
            eftHeader.sourceId = new String(sourceByte).trim();
            eftHeader.destinationId = new String(destByte).trim();

            return eftHeader;
        }

        public int getDataLen() {
            return dataLen;
        }

        /**
         * Stores the given data length and writes the fields in the same order that parse reads
         * them. Ids longer than 16 bytes or numbers above 9999 produce more than 53 bytes, and put
         * then throws BufferOverflowException. packetId is written first and then incremented on
         * this header.
         */
        public final byte[] encode(int dataLen) {
            this.dataLen = dataLen;

            ByteBuffer buffer = ByteBuffer.allocate(53);
            buffer.put(prefix);
            buffer.put(version);
            buffer.put(command.getValue());
            buffer.put(subCommand.getCode());
            buffer.put(String.format("%-16s", sourceId).getBytes());
            buffer.put(String.format("%-16s", destinationId).getBytes());
            buffer.put(String.format("%04d", sessionId).getBytes());
            buffer.put(String.format("%04d", packetId++).getBytes());
            buffer.put(String.format("%04d", dataLen).getBytes());
            return buffer.array();
        }

        @Override
        public String toString() {
            return "EFTHeader{" +
                    "subCommand=" + subCommand +
                    ", command=" + command +
                    ", packetId=" + packetId +
                    ", sessionId=" + sessionId +
                    ", destinationId='" + destinationId + '\'' +
                    ", sourceId='" + sourceId + '\'' +
                    ", dataLen=" + dataLen +
                    '}';
        }
    }

    /**
     * Holds the data block as a list of fields split on the byte 0x1c.
     */
    public static class EFTData {
        public final List<EFTDataField> fields;

        public EFTData() {
            fields = new ArrayList<>();
        }

        public List<EFTDataField> getFields() {
            return fields;
        }

        /**
         * Splits the payload at each 0x1c from index 1 on, keeping the separator as the last byte
         * of its chunk. The final chunk is cut one byte past the end, and copyOfRange pads that
         * byte with zero, so every chunk ends with one byte that EFTDataField drops. Example:
         * "R000", 0x1c, "mOK" (8 bytes) gives [R000 0x1c] and [mOK 0], i.e. response code 0 and
         * message "OK". An empty payload yields one field with code '\0'.
         */
        public static EFTData parse(EFTCommand command, byte[] payload) {
            List<EFTDataField> efteDataFields = new ArrayList<>();
            int start = 0;
            Timber.d("Payload %s", SimpleUtils.toHex(payload));
            ByteBuffer wrap = ByteBuffer.wrap(payload);

            int i;
            for (i = 1; i < payload.length; i++) {
                if (payload[i] == 0x1c) {
                    byte[] buffer = Arrays.copyOfRange(payload, start, i + 1);
                    efteDataFields.add(new EFTDataField(buffer));
                    start = i + 1;
                }
            }

            // last field has no trailing separator
            byte[] buffer = Arrays.copyOfRange(payload, start, i + 1);
            efteDataFields.add(new EFTDataField(buffer));

            Timber.d("Parsing data %s", new String(payload));
            return new EFTData(efteDataFields);
        }

        @Override
        public String toString() {
            return "EFTData{" +
                    "fields=" + fields +
                    '}';
        }

        public EFTData(List<EFTDataField> fields) {
            this.fields = fields;
        }

        /**
         * Outgoing data is always empty, so requests carry no fields and a data length of 0.
         */
        public byte[] toBytes() {
            return new byte[]{};
        }

        /**
         * One field: its first byte is the code letter, and the bytes between that letter and the
         * last byte are the value.
         */
        public static class EFTDataField {
            public final byte[] data;

            public final char field;
            public Integer amount;
            public String message;
            public Integer responseCode;

            public EFTDataField(byte[] data) {
                // Code 'R' holds a numeric response code, 'm' message text and 'C' a numeric
                // amount; other codes keep only the raw value. Chunks shorter than 2 bytes get an
                // empty value, and an empty 'R' or 'C' value makes Integer.valueOf throw
                // NumberFormatException.
                field = data.length > 0 ? (char) data[0] : '\0';
                // For [R,0,0,0,0x1c] this keeps "000", dropping the code letter and the trailing
                // separator.
                this.data = data.length >= 2 ? Arrays.copyOfRange(data, 1, data.length - 1) : new byte[0];
                switch (field) {
                    case 'R':
                        responseCode = Integer.valueOf(new String(this.data));
                        break;
                    case 'm':
                        message = new String(this.data);
                        break;
                    case 'C':
                        this.amount = Integer.valueOf(new String(this.data));
                        break;
                }
            }

            public static Integer getResponseCode(EFTDataField dataField) {
                return dataField.responseCode;
            }

            public static String getMessage(EFTDataField dataField) {
                return dataField.message;
            }

            @Override
            public String toString() {
                return "EFTDataField{" +
                        "data=" + Arrays.toString(data) +
                        ", field=" + field +
                        ", amount=" + amount +
                        ", message='" + message + '\'' +
                        ", responseCode=" + responseCode +
                        '}';
            }
        }
    }

    /**
     * XORs every byte from index 1 on, skipping the leading STX; for example {STX, 0x41, ETX}
     * gives 0x41 ^ 0x03 = 0x42. Arrays of length 0 or 1 give 0.
     */
    public static byte xorChecksum(byte[] data) {
        byte sum = 0x00;
        for (int i = 1; i < data.length; i++) {
            sum = (byte) (data[i] ^ sum);
        }
        return sum;
    }

    public static byte computeChecksum(byte[] data) {
        return xorChecksum(data);
    }

    /**
     * Command codes, each stored as a single ASCII byte at offset 6 of the header.
     */
    public enum EFTCommand {
        START_RQ('S'),
        START_RSP('R'),
        FINISH('F'),
        CONFIRM('C'),
        END('E'),
        RQ_SRV('0'),
        RSP_SRV('1'),
        INFO('2'),
        RQ_IN('3'),
        RSP_IN('4');

        public final byte value;

        EFTCommand(char value) {
            this.value = (byte) value;
        }

        /**
         * Linear match on the byte; an unknown byte is logged and gives null, so a parsed header's
         * command may be null.
         */
        public static EFTCommand fromByte(byte incomingByte) {
            for (EFTCommand receiveCommand : values()) {
                if (receiveCommand.getValue() == incomingByte) {
                    return receiveCommand;
                }
            }

            Timber.e("Unhandled response byte %s", incomingByte);
            return null;
        }

        public byte getValue() {
            return value;
        }
    }

    /**
     * Two-byte ASCII subcommand codes, with NONE sent as "00".
     */
    public enum ETFSubCommand {
        NONE("00"),
        AT("AT"),
        AS("AS"),
        AL("AL"),
        CP("CP"),
        CC("CC");

        public final byte[] code;

        ETFSubCommand(String code) {
            this.code = code.getBytes();
        }

        /**
         * Compares whole arrays, so the input must be exactly the two bytes of one code; anything
         * else gives null.
         */
        public static ETFSubCommand fromBytes(byte[] bytes) {
            for (ETFSubCommand subCommand : values()) {
                if (Arrays.equals(bytes, subCommand.getCode())) {
                    return subCommand;
                }
            }
            return null;
        }

        public byte[] getCode() {
            return code;
        }
    }
}
