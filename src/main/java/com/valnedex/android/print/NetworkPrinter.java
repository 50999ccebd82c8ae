/*
 * Prints raw bytes over a TCP socket to a network printer. open splits address into host and port,
 * logs whether the host answers and whether its ARP entry matches the configured MAC address, then
 * connects; these checks only log and never stop the connection. printBuffer writes to that
 * socket, so open must succeed before any print call, and close releases the socket. isOpen always
 * returns false, so it tells callers nothing about the connection.
 */
package com.valnedex.android.print;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class NetworkPrinter implements IPrinterDriver {
    public boolean kitchenOrder = false;

    public Socket socket;
    public String host;
    public int port;
    public final String address;
    public final String macAddress;
    public final PrinterSettingsObject settings;
    public final boolean bitmapCutEnabled;

    public NetworkPrinter(String address, String macAddress, PrinterSettingsObject settings) {
        this.address = address;
        this.macAddress = macAddress;
        // Derived once from settings when the driver is built.
        this.bitmapCutEnabled = (settings.print_as_bitmap && settings.isCutterEnabled());
        this.settings = settings;
    }

    @Override
    public void setKitchenOrder(boolean kitchenOrder) {
        this.kitchenOrder = kitchenOrder;
    }

    @Nullable
    public static String getMacForIP(String ip) {

        Pattern arpTablePattern = Pattern.compile("(\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3})\\s+([0-9x]+)\\s+([0-9x]+)\\s+([0-9a-f:]+).*");

        String arpTable = "/proc/net/arp";
        File dir = new File(arpTable);

        if (dir.exists() && dir.canRead()) {
            try (BufferedReader br = new BufferedReader(new FileReader(dir))) {
                String line;
                while ((line = br.readLine()) != null) {
                    Matcher m = arpTablePattern.matcher(line);
                    if (m.matches() && m.group(1).equals(ip)) {
                        return m.group(4).toUpperCase();
                    }
                }
            } catch (Exception ignore) {
                Timber.e("Reading arp failed");
            }
        }
        return null;
    }

    @Override
    public void printBuffer(byte[] buffer) throws PrintException {
        try {
            OutputStream os = socket.getOutputStream();
            os.write(buffer);
            // When settings.isCutterGS() is true, a fixed four-byte sequence follows every buffer
            // and goes out in the same flush.
            if(settings.isCutterGS()){
                os.write(new byte[]{0x0A, 0x1D, 0x56, 0x01});
            }
            os.flush();
        } catch (IOException e) {
            // Only IOException is converted; the message names host.
            throw new PrintException(PrintException.NETWORK_WRITE_ERROR, String.format("Error writing to printer %s", host));
        }
    }

    @Override
    public void close() {
        try {
            // Waits 50 ms before closing; an interrupt restores the thread's flag and the close
            // goes on.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        } catch (IOException e) {
            Timber.e(e, "Closing error");
        }
        // socket is cleared even if closing failed, so the next open starts with a new socket.
        this.socket = null;
        Timber.d("Network Printer is closed now: %s", address);
    }

    @Override
    public void open() throws PrintException {
        long timer = System.currentTimeMillis();

        // This only logs; open goes on with its blocking network calls regardless.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            Timber.e("StrictMode > Should not run on MainThread");
        }

        // Accepts "host" or "host:port". The port defaults to 9100 when none is given.
        Pattern pattern = Pattern.compile("([^:]+):?([\\d]+)?");
        Matcher m = pattern.matcher(this.address);
        if (m.matches()) {
            this.host = m.group(1);
            this.port = m.group(2) != null ? Integer.parseInt(m.group(2)) : 9100;
        }

        try {
            // The 300 ms probe result is only logged; an unreachable host still goes on to
            // connect.
            boolean reachable = InetAddress.getByName(this.host).isReachable(300);
            Timber.d("IP %s is reachable `%s` in %dms", this.host, reachable, System.currentTimeMillis() - timer);
        } catch (IOException e) {
            Timber.e(e, "Printer check failed");
        }

        if (!TextUtils.isEmpty(this.macAddress)) {
            String currentMacAddress = getMacForIP(this.host);
            if (currentMacAddress != null) {
                // macAddress is compared case-sensitively with the upper-cased ARP value, so a
                // lower-case configured MAC always logs a mismatch; a mismatch or a missing ARP
                // entry is only logged.
                if (!this.macAddress.equals(currentMacAddress)) {
                    Timber.e("MAC address does not match %s vs %s", this.macAddress, currentMacAddress);
                } else {
                    Timber.d("MAC address matches %s", this.macAddress);
                }
            }
        }

        this.socket = new Socket();
        try {
            // The 600 ms timeout applies to later reads on the socket; connect uses its own 2000
            // ms limit.
            this.socket.setSoTimeout(600);
        } catch (SocketException e) {
            Timber.e(e, "Socket timeout");
            throw new PrintException(PrintException.NETWORK_SO_TIMEOUT, String.format("Connection timeout to printer %s", this.host));
        }
        try {
            this.socket.connect(new InetSocketAddress(this.host, this.port), 2000);
        } catch (IOException e) {
            Timber.e(e, "Connect error");
            throw new PrintException(PrintException.NETWORK_CONNECT_ERROR, String.format("Unable to connect to printer %s", this.host));
        }
        Timber.d("Socket connected in %dms", System.currentTimeMillis() - timer);
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public void print(PrintStringBuilder printStringBuilder, int copies, int delay) throws PrintException {
        // The data is built once and sent for each copy, followed by delay seconds; an interrupt
        // stops the remaining copies, restores the flag and returns without error.
        byte[] buffer = printStringBuilder.buildAndGetData();

        for (int i = 0; i < copies; i++) {
            printBuffer(buffer);
            try {
                Thread.sleep(1000 * delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public void printBuffer(String output) throws PrintException {
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        printBuffer(output.getBytes());
    }

    @Override
    public boolean useAscii() {
        return false;
    }
}
