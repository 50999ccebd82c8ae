/*
 * Drives a payment terminal over a TCP socket. performTransaction, performBalancing and
 * testConnection each open a connection, run one request/acknowledge exchange and close the
 * connection again. open() connects and waits for an initial ACK byte. sendPayment, sendBalancing
 * and sendStatusRequest write a payload built by the message classes, use readResponse to collect
 * replies, and answer each reply with a two-byte ACK that echoes the reply's second byte. socket,
 * outputStream, state and paymentCounter are shared fields, so one instance must follow the order
 * open, exchange, close. Connection events and raw traffic go to a monthly log file that the
 * constructors open and close() closes.
 */
package com.valnedex.android.accessories;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.valnedex.android.accessories.sonet.ECR2BalancingMessage;
import com.valnedex.android.accessories.sonet.ECR2CardServiceResponse;
import com.valnedex.android.accessories.sonet.ECR2PaymentMessage;
import com.valnedex.android.accessories.sonet.ECR2StatusMessage;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.rest.models.PaymentTerminalConfigObject;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Sonet ECR v2 payment terminal driver
 */
public class PaymentTerminalECR2Driver {

    /**
     * readResponse checks for ETX: a reply counts as complete two bytes after the ETX byte.
     */
    public static final byte STX = 0x02;
    public static final byte FS  = 0x1C;
    public static final byte ETX = 0x03;
    /**
     * Random value from 0 to 9998, chosen once for each driver instance.
     */
    public final int sessionId;
    /**
     * System number of the last payment message built by sendPayment, returned by
     * getLastSystemNumber.
     */
    public       int lastSystemNumber;
    /**
     * Each request passes this value to both its message constructor and getPayloadWithCrc, then
     * increments it by one, so consecutive requests on one instance get consecutive numbers.
     */
    public       int paymentCounter;
    /**
     * Stays null when openLogFile fails; logPayload and writeLog then do nothing.
     */
    public BufferedWriter         logWriter;
    /**
     * Millisecond timestamp that starts every log line written by writeLog.
     */
    public SimpleDateFormat       logDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

    /**
     * Loaded from preferences at construction; its address is the host for open() and appears in
     * every connection log line.
     */
    public final PaymentTerminalConfigObject config;
    /**
     * Optional; notifyProgress skips the call when this is null.
     */
    public       OnPaymentProgressDetails    progressListener;

    /**
     * Set at the start of open(); used for the connect and ACK durations logged there and for the
     * total connection time that close() logs.
     */
    public long connectStartTime;

    /**
     * Replaced by each open() and set to null by close(). readResponse keeps reading only while
     * this socket is open, so closeSocket can end a blocking exchange.
     */
    public Socket            socket;
    public OutputStream      outputStream;
    public PublishSubject<ECR2PaymentMessage> messageSubject = PublishSubject.create();
    public int messageCounter = 0;

    /**
     * Starts OFFLINE, becomes CONNECTED or CONNECTED_ACKED in open(), and returns to OFFLINE in
     * close(); isConnected reports it.
     */
    public STATE state = STATE.OFFLINE;

    /**
     * CONNECTED means the TCP connection is up, CONNECTED_ACKED means the terminal also sent the
     * ACK byte right after connecting, and OFFLINE means the connection is closed.
     */
    public enum STATE
    {
        CONNECTED,
        CONNECTED_ACKED,
        OFFLINE,
        ENQ_READY
    }

    /**
     * Overrides the stored address with the given one before the log file is opened, so later
     * open() calls connect to that host.
     */
    public PaymentTerminalECR2Driver(String address) {
        this.paymentCounter = 0;
        this.lastSystemNumber = 0;

        config = PreferencesUtils.getInstance().getPaymentTerminalConfig();
        config.setAddress(address);

        this.sessionId = new Random().nextInt(9999);

        openLogFile();
    }

    /**
     * Connects to the address already stored in the config; both counters keep Java's default of
     * zero.
     */
    public PaymentTerminalECR2Driver() {
        config = PreferencesUtils.getInstance().getPaymentTerminalConfig();

        this.sessionId = new Random().nextInt(9999);

        openLogFile();
    }

    /**
     * These static helpers only forward to the instance's sendPayment, sendBalancing and
     * closeSocket.
     */
    public static ECR2CardServiceResponse transact(PaymentTerminalECR2Driver exchange,
                                                    long amount,
                                                    int currencyRate,
                                                    int currency,
                                                    ECR2PaymentMessage.TRANSATION_TYPE transactionType,
                                                    String slipNumber) throws PaymentException {
        return exchange.sendPayment(amount, currencyRate, currency, transactionType, slipNumber);
    }

    public static Integer requestBalance(PaymentTerminalECR2Driver exchange) {
        return exchange.sendBalancing();
    }

    public static void cancelSocket(PaymentTerminalECR2Driver exchange) {
        exchange.closeSocket();
    }

    /**
     * Opens the connection, sends a payment to the terminal and closes the connection again.
     * The emitted {@link ECR2CardServiceResponse} is null if the response could not be read.
     */
    public Observable<ECR2CardServiceResponse> performTransaction(
            final long amount,
            final int currencyRate,
            final int currency,
            final ECR2PaymentMessage.TRANSATION_TYPE transactionType,
            final String slipNumber) {

        // The socket is opened when a subscriber subscribes. close() runs in map when a value is
        // emitted; an error from open() or the exchange closes it before the error is emitted. A
        // null response is still emitted and still closes the socket.
        return Observable.just(config.getAddress())
                .flatMap(new Func1<String, Observable<ECR2CardServiceResponse>>() {

                    @Override
                    public Observable<ECR2CardServiceResponse> call(String address) {
                        try {
                            open();
                            // transact returns null on a write or read failure or on a reply that
                            // is too short; that null goes on to map, where the socket is closed.
                            return Observable.just(transact(
                                    PaymentTerminalECR2Driver.this,
                                    amount,
                                    currencyRate,
                                    currency,
                                    transactionType,
                                    slipNumber));
                        } catch (PaymentException e1) {
                            // This close is needed because the map step below, which closes the
                            // socket on success, does not run for an error.
                            PaymentTerminalECR2Driver.this.close();
                            return Observable.error(e1);
                        }
                    }
                })
                .map(new Func1<ECR2CardServiceResponse, ECR2CardServiceResponse>() {
                    @Override
                    public ECR2CardServiceResponse call(ECR2CardServiceResponse paymentMessage) {
                        PaymentTerminalECR2Driver.this.close();
                        return paymentMessage;
                    }
                });
    }

    /**
     * Emits true when the balancing transaction code is 0 and false for any other code. A null
     * code, from an I/O failure or a short reply, becomes a PaymentException with
     * INVALID_RESPONSE. The socket is closed on every path, as in performTransaction.
     */
    public Observable<Boolean> performBalancing() {
        Timber.d("performBalancing()");
        return Observable.just(config.getAddress())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        try {
                            open();
                            Integer response = requestBalance(PaymentTerminalECR2Driver.this);

                            if (response == null) {
                                PaymentTerminalECR2Driver.this.close();
                                return Observable.error(
                                        new PaymentException(PaymentException.INVALID_RESPONSE,
                                                "Invalid balance response"));
                            }

                            return Observable.just(response == 0);
                        } catch (PaymentException e) {
                            PaymentTerminalECR2Driver.this.close();
                            return Observable.error(e);
                        }
                    }
                })
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        PaymentTerminalECR2Driver.this.close();
                        return aBoolean;
                    }
                });
    }

    /**
     * Runs only when subscribed. It closes the socket without the pause, state change or log
     * handling of close(). A read blocked on that socket then fails with an IOException, which
     * sendPayment and sendBalancing turn into a null result.
     */
    @Deprecated
    public Observable<Boolean> performCancel() {
        return Observable.fromCallable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                cancelSocket(PaymentTerminalECR2Driver.this);
                return Boolean.TRUE;
            }
        });
    }

    /**
     * Sends a real SALE request with amount 1, currency rate 150, currency 0 and no slip number. A
     * null reply gives false rather than an error, while connect failures from open() surface as
     * errors.
     */
    public Observable<Boolean> testConnection() {
        return Observable.just(config.getAddress())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String address) {
                        try {
                            open();
                            // a working connection is reported by result code 19
                            ECR2CardServiceResponse testResponse = transact(
                                    PaymentTerminalECR2Driver.this,
                                    1,
                                    150,
                                    0,
                                    ECR2PaymentMessage.TRANSATION_TYPE.SALE,
                                    null);
                            return Observable.just(testResponse != null
                                    && testResponse.getTransactionRc() == 0x13);
                        } catch (PaymentException e) {
                            PaymentTerminalECR2Driver.this.close();
                            return Observable.error(e);
                        }
                    }
                })
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean response) {
                        PaymentTerminalECR2Driver.this.close();
                        return response;
                    }
                });
    }

    /**
     * Writes the payment, reads a short acknowledgement, then reads the full reply; timeouts
     * during that read trigger status requests. The reply is ACKed with its second byte. When its
     * fourth byte equals 52, a second reply follows and is read and ACKed the same way, and that
     * second reply is the one parsed. PaymentException from a status request propagates to the
     * caller.
     */
    @Nullable
    public final ECR2CardServiceResponse sendPayment(long amount, int currencyRate, int currency, ECR2PaymentMessage.TRANSATION_TYPE transactionType, @Nullable String systemNumber) throws PaymentException {
        ECR2PaymentMessage paymentMessage = new ECR2PaymentMessage(paymentCounter, amount, currencyRate, currency, transactionType, systemNumber);
        // Saved before anything is written, so getLastSystemNumber reflects this request even when
        // the exchange then fails.
        lastSystemNumber = paymentMessage.getSystemNumber();

        // Same counter value the message constructor received; the counter advances only after
        // this call.
        byte[] payload = paymentMessage.getPayloadWithCrc(paymentCounter++);

        try {
            logPayload("WRITE", payload);

            Timber.d("Sending %s", SimpleUtils.toHex(payload));
            outputStream.write(payload);
            notifyProgress("Čekám na platbu...");

            // Consumes the terminal's acknowledgement of the request without checking its content;
            // a timeout here just returns whatever bytes arrived.
            readResponse(2, false);
            // With true, every 30 s read timeout sends a status request and reading resumes, so
            // waiting for the cardholder is not cut off by the socket timeout.
            byte[] response = readResponse(1024, true);
            // Covers the empty array returned for a closed socket, an ended stream or an
            // interrupted thread, and any reply too short to have a fourth byte.
            if (response.length < 4) return null;

            // ACK with repeat number to terminal.. and read response
            byte b = response[1];
            byte[] ack = new byte[] {6, b};
            logPayload("WRITE", ack);
            outputStream.write(ack);

            // check if first response if status..
            if (response[3] == 52) {
                Timber.d("Got status info");
                readResponse(2, false);
                response = readResponse(1024, true);
                if (response.length < 4) return null;

                b = response[1];
                byte[] ack2 = new byte[] {6, b};
                logPayload("WRITE", ack2);
                outputStream.write(ack2);
            }
            else {
                // Other replies are only logged; they fall through and are parsed below as the
                // payment reply.
                Timber.w("ECR2 Unsupported response %s", SimpleUtils.toHex(response));
            }

            Timber.i("ECR2 Got Payment Payload len=%d", response.length);
            // The parsed message may carry no response part, which the following lines check
            // before using it.
            ECR2PaymentMessage ecr2PaymentMessage = ECR2PaymentMessage.fromPayload(response);

            if (ecr2PaymentMessage.getResponse() != null && ecr2PaymentMessage.getResponse().getCardServiceResponse() != null)
                writeLog("PAYM ", ecr2PaymentMessage.getResponse().getCardServiceResponse().toString());
            else
                writeLog("ERR  ", "Response could not be decoded - it's null");

            // Null when the terminal's reply held no decodable response.
            return ecr2PaymentMessage.getResponse() != null ? ecr2PaymentMessage.getResponse().getCardServiceResponse() : null;
        } catch (IOException e) {
            // Covers write failures and reads broken by a closed socket, for example after
            // closeSocket.
            Timber.e(e, "Write error");
            return null;
        }


    }

    /**
     * Sends status request.
     */
    public final void sendStatusRequest() throws PaymentException {
        // Writes a status request, reads the short acknowledgement and then the status reply, and
        // ACKs that reply with its second byte. An empty acknowledgement or a reply under two
        // bytes throws NETWORK_READ_ERROR, while write errors are only logged. readResponse calls
        // this during a payment wait, so it shares the socket and counter with the payment
        // exchange.
        byte[] payload = new ECR2StatusMessage(paymentCounter).getPayloadWithCrc(paymentCounter++);
        logPayload("WRITE", payload);
        try {
            outputStream.write(payload);

            byte[] response = readResponse(2, false);
            if (response.length == 0) {
                throw new PaymentException(PaymentException.NETWORK_READ_ERROR, "Unable to read terminal status");
            }

            // false here keeps a timeout inside the status exchange from sending yet another
            // status request.
            response = readResponse(1024, false);
            if (response.length < 2) {
                throw new PaymentException(PaymentException.NETWORK_READ_ERROR, "Unable to read terminal status");
            }
            byte ack1 = response[1];
            byte[] ack = new byte[] {6, ack1};
            logPayload("WRITE", ack);
            outputStream.write(ack);
        } catch (IOException ex) {
            Timber.e(ex, "Write Status Error");
        }
    }

    /**
     * Returns the two-byte transaction code at offset 20 of the terminal's reply, or null when the
     * reply is too short or an IOException or PaymentException occurs. Timeouts here never send
     * status requests.
     */
    public final Integer sendBalancing() {

        ECR2BalancingMessage balancingMessage = new ECR2BalancingMessage(paymentCounter);
        byte[]               payload          = balancingMessage.getPayloadWithCrc(paymentCounter++);
        byte[]               response;

        try {
            logPayload("WRITE", payload);
            Timber.d("Sending %s", SimpleUtils.toHex(payload));
            outputStream.write(payload);

            // 32 is only an upper bound: readResponse stops early at ETX or ACK. A first byte of
            // 6, for example, sets the expected length to 2, so only one more byte is read.
            response = readResponse(32, false);
            Timber.d("Got Response %s", SimpleUtils.toHex(response));

            response = readResponse(1024, false);
            if (response.length < 2) return null;
            byte msgRet = response[1];
            byte[] resp_ack = new byte[] {6, msgRet};
            logPayload("WRITE", resp_ack);
            outputStream.write(resp_ack);
            // The ACK is written before this check, so a reply with 2 to 21 bytes is still
            // acknowledged but yields null.
            if (response.length < 22) return null;
            // Needs bytes 20 and 21, which is why replies under 22 bytes were rejected above.
            Integer transactionCode = com.valnedex.android.accessories.sonet.ECR2CardServiceResponse.bytesToInteger(response, 20, 2);

            Timber.i("ECR2 Balancing transaction_code=%d", transactionCode);

            return transactionCode;
        } catch (IOException | PaymentException e) {
            Timber.e(e, "Write error");
        }

        return null;
    }

    /**
     * Copying the field into a local makes the null check and close() use the same reference even
     * if close() sets the field to null meanwhile. State and the log writer are left unchanged.
     */
    public final void closeSocket() {
        try {
            Socket current = socket;
            if (current != null) current.close();
        } catch (IOException e) {
            Timber.e("Canceling socket error");
        }
    }

    /**
     * Connects to port 1818 of the configured address with a 2000 ms connect timeout and a 30000
     * ms read timeout, then reads one byte. A failure of setSoTimeout or connect is logged and
     * thrown as a PaymentException with a NETWORK code. A missing ACK or a read error is only
     * logged, and open() still returns, leaving the state at CONNECTED.
     */
    public void open() throws PaymentException {
        connectStartTime = System.currentTimeMillis();

        // Only logs; the method still runs and blocks the calling thread, including the main
        // thread.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            Timber.e("StrictMode > Should not run on MainThread");
        }

        // Replaces the socket reference without closing a previous one, so callers close before
        // opening again.
        socket = new Socket();

        try {
            socket.setSoTimeout(30000);
        } catch (SocketException e) {
            Timber.e(e, "Socket timeout");
            writeLog("CONN ", String.format("Connection timed out to %s", config.getAddress()));
            throw new PaymentException(PaymentException.NETWORK_SO_TIMEOUT, String.format("Connection timeout to payment terminal %s", config.getAddress()));
        }

        try {
            socket.connect(
                    new InetSocketAddress(config.getAddress(), 1818),
                    2000);
        } catch (IOException ex) {
            Timber.e(ex, "Socket connect error to %s", config.getAddress());
            writeLog("CONN ", String.format("Connection error to %s", config.getAddress()));
            throw new PaymentException(PaymentException.NETWORK_CONNECT_ERROR, String.format("Unable to connect to payment terminal %s", config.getAddress()));
        }

        long connectEndTime = System.currentTimeMillis();
        Timber.d("Socket connected in %dms", (connectEndTime - connectStartTime));
        writeLog("CONN ", String.format(Locale.ENGLISH, "Connection opened to %s in %dms", config.getAddress(), (connectEndTime - connectStartTime)));

        try {
            // Only the output stream is kept; readResponse takes the input stream from the socket
            // on each call.
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            Timber.e(e, "Streams Error");
        }

        state = STATE.CONNECTED;

        try {
            // Waits up to the 30 s read timeout for a single byte and returns an empty array if
            // nothing arrives.
            byte[] msg = readResponse(1, false);

            // 6 = ACK
            if (msg.length > 0 && msg[0] == 6) {
                Timber.d("Connection ACKed in %dms", (System.currentTimeMillis() - connectStartTime));
                state = STATE.CONNECTED_ACKED;
            }

            Timber.d("Got ack %s", SimpleUtils.toHex(msg));
        } catch (IOException e) {
            Timber.e(e, "Read error");
        }

        notifyProgress("Spojení navázáno...");
    }

    /**
     * Waits 50 ms before closing the socket, then sets the state to OFFLINE, clears the socket
     * field, closes the log writer and reports progress.
     */
    public void close() {
        Timber.d("Closing terminal connection to %s", config.getAddress());
        writeLog("CONN ", String.format(Locale.ENGLISH, "Closing connection with %s total connection time %dms", config.getAddress(), System.currentTimeMillis() - connectStartTime));

        try {
            // Closing the socket or getting interrupted is only logged, and the state becomes
            // OFFLINE in every case. An interrupt during the pause still closes the socket.
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                Timber.e(ex, "Closing error");
            }
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }

        } catch (IOException ex) {
            Timber.e(ex, "Closing error");
        } finally {
            state = STATE.OFFLINE;
        }
        // With the field null, a later closeSocket does nothing and a second close() skips the
        // socket step.
        socket = null;

        if (logWriter != null) {
            try {
                logWriter.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }

        notifyProgress("Konec komunikace s terminálem");
        Timber.d("Payment Terminal is closed now: %s", config.getAddress());
    }

    /**
     * Set Optional progress listener
     */
    public void setOnProgressListener(OnPaymentProgressDetails listener) {
        this.progressListener = listener;
    }

    /**
     * The listener runs on whatever thread calls this, which for an exchange is the thread doing
     * the socket I/O.
     */
    public final void notifyProgress(String message) {
        if (progressListener != null) {
            progressListener.onProgress(message);
        }
    }

    /**
     * Logs the bytes as hex; used for every frame written and every reply read.
     */
    public final void logPayload(String prefix, byte[] payload) {
        if (logWriter == null) return;
        writeLog(prefix, SimpleUtils.toHex(payload));
    }

    /**
     * Each line holds the timestamp, the prefix in brackets and the message, for example "[CONN ]
     * Closing connection with ...". It is flushed at once, so the file is complete up to the last
     * event.
     */
    public final void writeLog(String prefix, String msg) {
        if (logWriter == null) return;

        try {
            logWriter.write(logDateFormat.format(new Date()));
            logWriter.write(" [");
            logWriter.write(prefix);
            logWriter.write("] ");
            logWriter.write(msg);
            logWriter.newLine();
            logWriter.flush();
        } catch (IOException e) {
            Timber.e("Writing to log file error");
        }
    }

    /**
     * Append mode lets every driver created in the same month add to one file. On failure
     * logWriter stays null and logging is off.
     */
    public final void openLogFile() {

        final File file = getLogFileName(EETApp.getInstance());

        try {
            logWriter = new BufferedWriter(new FileWriter(file, true));
        } catch (IOException e) {
            Timber.e("Unable to created log file");
        }
    }

    /**
     * Returns a File object which refers to a Log File for the current month. Note: it
     * doesn't create the log file, nor it check if the file and directory exists!
     *
     * @param context Application context to obtain Output directory
     */
    public static File getLogFileName(Context context) {
        // The file name comes from the current year and month, so a new log file starts each
        // month.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);

        return new File(context.getExternalFilesDir(
                EETApp.getInstance().getString(R.string.path_LOGS)),
                String.format("sonet.%s.log", ft.format(new Date())));
    }

    /**
     * Reads byte by byte until the count reaches the expected length. Every byte equal to ETX sets
     * the target to the current count plus two, and every byte equal to 6 sets it to the count
     * plus one. For example, ETX as the tenth byte ends the read after twelve bytes. On a read
     * timeout, a false flag returns the bytes collected so far; a true flag sends a status request
     * and keeps appending to the same buffer.
     */
    public final byte[] readResponse(int payloadLengthToExpect, boolean sendECR2StatusOnTimeout) throws IOException, PaymentException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Needs a socket from open(); after close() the field is null.
        InputStream           in    = socket.getInputStream();
        int                   len   = 0;

        while (!socket.isClosed() && !Thread.interrupted()) {
            try {

                int readByte = 0;
                // End of stream leaves this loop and ends the read.
                while (!Thread.interrupted() && (readByte = in.read()) != -1 && !socket.isClosed()) {
                    len++;
                    bytes.write(readByte);

                    // ETX is followed by two more bytes, ACK by one
                    if (readByte == ETX)
                        payloadLengthToExpect = len + 2;
                    else if (readByte == 6)
                        payloadLengthToExpect = len + 1;

                    // read till some length
                    if (len >= payloadLengthToExpect)
                    {
                        byte[] response = bytes.toByteArray();
                        logPayload("READ ", response);
                        return response;
                    }
                }
                // readByte is -1 only at end of stream; other exits from the inner loop, such as
                // an interrupt or a closed socket, are handled by the outer loop condition.
                if (readByte == -1) break;

            } catch (SocketTimeoutException e) {
                Timber.w("Socket read timeout. Bytes transferred: %d", e.bytesTransferred);
                if (!sendECR2StatusOnTimeout)
                    return bytes.toByteArray();
                sendStatusRequest();
            }
            // Pause of 100 ms before reading again after a timeout.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the loop stops reading.
                Timber.e(e);
                Thread.currentThread().interrupt();
            }
        }

        // Returned when the socket is closed, the stream ends or the thread is interrupted. Bytes
        // already collected are discarded.
        return new byte[0];
    }

    /**
     * The state is read when this method is called, not on subscription; both connected states
     * count as connected.
     */
    public Observable<Boolean> isConnected() {
        Timber.d("Current state: %s", state.toString());
        return Observable.just(state == STATE.CONNECTED_ACKED || state == STATE.CONNECTED);
    }

    public int getLastSystemNumber() {
        return lastSystemNumber;
    }
}
