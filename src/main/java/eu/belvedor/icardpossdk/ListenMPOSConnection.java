/*
 * Keeps one Bluetooth link to a payment terminal and reads its replies on a background thread.
 * connect resets any earlier link, stores the device and socket, starts the reader and tells the
 * listener. The reader's constructor shares the socket's output stream through outputStream, makes
 * sure slaveCommunication exists and sends a status request. Its loop reads frames with a two-byte
 * length prefix, parses each into an MPOSResponse and hands it to slaveCommunication. The loop
 * ends when Bluetooth is off or a read fails, and resetConnection then clears the shared fields
 * and closes the streams.
 */
package eu.belvedor.icardpossdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListenMPOSConnection {

	private BluetoothSocket socket = null;
	private BluetoothDevice device = null;
	private ListenMPOSData readerThread = null;
	IPPSlaveCommunication slaveCommunication = null;
	OutputStream outputStream = null;
	private ConnectionListener listener;

	private boolean connected = false;
	boolean active = true;

	public static ListenMPOSConnection instance = null;

	/**
	 * Lazily creates the shared instance; the method is synchronized so that two threads cannot
	 * each create one.
	 */
	public static synchronized ListenMPOSConnection getInstance(){
		if (instance == null) {
			instance = new ListenMPOSConnection();
		}
		return instance;
	}

	/**
	 * From API 18 the adapter comes from the BluetoothManager service; on earlier versions it
	 * comes from the default adapter.
	 */
	private BluetoothAdapter getAdapter(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			BluetoothManager btManager =
					(BluetoothManager) SDKApplication.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
			return btManager.getAdapter();
		} else {
			return BluetoothAdapter.getDefaultAdapter();
		}
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	private class ListenMPOSData extends Thread {

		InputStream inputStream = null;
		BluetoothAdapter adapter;

		public ListenMPOSData(BluetoothSocket socket) {
			try {
				this.inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
				adapter = getAdapter();

				if (slaveCommunication == null){
					slaveCommunication = new IPPSlaveCommunication();
				}
				Thread.sleep(200);
				CommandGetStatus commandGetStatus = new CommandGetStatus();
				commandGetStatus.resend();

			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Also closes the outer socket field, whatever socket that field holds at the moment of
		 * the call.
		 */
		public void closeStreams() {
			try {
				if (inputStream != null){
					inputStream.close();
				}
				if (outputStream != null){
					outputStream.close();
				}
				if (socket != null){
					socket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			int bytesRead = 0;
			int total = 0;
			byte[] responseBuffer = new byte[4096];
			while (true) {
				try {
					if (!adapter.isEnabled()) {
						resetConnection();
						break;
					}

					if (inputStream.available() > 0) {

						// Collects exactly the two header bytes, looping while read returns fewer.
						total = total + inputStream.read(responseBuffer, total, 2 - total);
						if (total != 2) {
							continue;
						}

						// the first two bytes hold the message length
						String len = ByteArray.toHex(responseBuffer).substring(0, 4);
						// The length is big-endian and counts the header too, because reading runs
						// up to it and parsing starts at offset 2: bytes 00 1A mean 26 bytes in
						// total, 24 of them body. A length under 2 drops the header.
						int requestLength = Integer.parseInt(len, 16);
						if (requestLength < total) {
							total = 0;
							continue;
						}
						// A frame over 4096 bytes gets a larger buffer, up to 65535 bytes.
						if (requestLength > responseBuffer.length) {
							responseBuffer = Arrays.copyOf(responseBuffer, requestLength);
						}
						// Stops when the frame is complete or when read returns 0 or less.
						do {
							bytesRead = inputStream.read(responseBuffer, total, requestLength - total);
							total = total + bytesRead;
						} while (bytesRead > 0 && total < requestLength);
						logResponse(responseBuffer, total);
						MPOSResponse response = MPOSResponse.parse(responseBuffer, 2, total);

						if (slaveCommunication == null){
							slaveCommunication = new IPPSlaveCommunication();
						}
						try {
							slaveCommunication.handleResponse(response);
						} catch (RuntimeException handleError) {
							// A response that cannot be handled is dropped and reading goes on.
							handleError.printStackTrace();
						}
						// The next frame starts with a fresh 4096-byte buffer.
						total = 0;
						responseBuffer = new byte[4096];

					} else {
						Thread.sleep(200);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any other exception, e.g. a read error, ends the reader thread and resets the
					// connection it belongs to.
					if (readerThread == ListenMPOSData.this) {
						resetConnection();
					}
					break;
				}
			}
		}
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Only one reader runs at a time; resetConnection sets readerThread to null so the next
	 * connect can start another.
	 */
	private synchronized void startReader() {
		if (readerThread == null) {
			readerThread = new ListenMPOSData(socket);
			readerThread.start();
		}
	}

	private void logResponse(byte[] responseBuffer, int total) {
		byte[] data = new byte[total];
		System.arraycopy(responseBuffer, 0, data, 0, data.length);

		String str = "";
		try {
			str = new String(data, "UTF-8");
			// Any character outside this set is logged as '*'.
			Pattern pattern = Pattern.compile("[^\\dA-Za-z=><.,:;%#$&*+!@^()\"{} -]");
			Matcher matcher = pattern.matcher(str);
			str = matcher.replaceAll("*");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.log("MPOS RESPONSE", str);
	}

	private void resetConnection() {
		connected = false;
		outputStream = null;
		device = null;
		slaveCommunication = null;
		Utils.deviceConnected = false;
		if (readerThread != null) {
			readerThread.closeStreams();
			readerThread = null;
		}
	}

	public void setListener(ConnectionListener listener){
		this.listener = listener;
	}

	public void connect(BluetoothDevice device, BluetoothSocket socket) {
		// This must run before this.socket is replaced, because closeStreams closes this.socket; doing
		// it first closes the old socket rather than the new one.
		resetConnection();

		this.device = device;
		this.socket = socket;
		connected = true;
		startReader();
		if (listener != null) {
			listener.onConnected(device);
		}
	}
}
