/*
 * Drives a USB peripheral in host mode behind the IComm contract, in two modes. For a generic
 * device, send, recv and flushes are plain bulk transfers on the claimed interface. When
 * paxSpecialDevice is set, each exchange is a framed request and reply: a 4-byte header, a split
 * checksum, a 4-bit sequence number, and status replies giving how much the device can take and
 * has pending. A caller picks a device first, then calls connect, which gets permission, claims
 * the matching interface and finds endpoints. The frame methods share sequence, rxLeft,
 * pendingRxBytes and lastResult, and a detach broadcast for the chosen device calls disconnect.
 */
package com.pax.commonlib.comm;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.pax.commonlib.convert.Convert;
import com.pax.commonlib.log.AppDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class CommUsbHost implements IComm {
	/**
	 * One entry of getPeerDevice's result: an attached device paired with the class, subclass and
	 * protocol of each of its interfaces, in interface index order.
	 */
	public class UsbDeviceInfo {

		public UsbDevice device;
		public ArrayList<UsbDeviceInterface> deviceInterfaces;

		public UsbDevice getDevice() {
			return device;
		}

		public ArrayList<UsbDeviceInterface> getDeviceInterfaces() {
			return deviceInterfaces;
		}

		public void setDevice(UsbDevice device) {
			this.device = device;
		}

		public void setDeviceInferfaces(ArrayList<UsbDeviceInterface> deviceInterfaces) {
			this.deviceInterfaces = deviceInterfaces;
		}

	}

	/**
	 * Plain holder for one interface's class, subclass and protocol codes, filled by
	 * findInterfaces.
	 */
	public class UsbDeviceInterface {

		public int interfaceClass;
		public int interfaceSubclass;
		public int interfaceProtocol;
	}

	/**
	 * Interface claimed by openInterface; it must be non-null before findEndpoints runs, and it is
	 * released and nulled by disconnect or by the next openInterface.
	 */
	public UsbInterface usbInterface = null;
	public UsbDeviceConnection deviceConnection = null;
	public UsbEndpoint endpointIn; // Bulk In
	public UsbEndpoint endpointOut; // Bulk Out
	public Context context;
	/**
	 * Milliseconds; connect uses it as the permission-dialog wait, not as a transfer timeout.
	 */
	public int connectTimeout; // default: 20s
	/**
	 * Milliseconds; bounds a generic single-transfer send and the whole recv loop, set to 10 s by
	 * the constructor.
	 */
	public int transTimeout;
	/**
	 * These three codes are the key findSpecialInterface matches against; each of the two device
	 * setters must assign them before connect.
	 */
	public int interfaceClass;
	public int interfaceSubclass;
	public int interfaceProtocol;
	/**
	 * UsbConstants transfer type that findEndpoints requires of both endpoints.
	 */
	public int endpointType;
	public UsbDevice usbDevice;
	/**
	 * Replaced on every requestPermission call; the permission receiver signals whichever waiter
	 * is current.
	 */
	public UsbPermissionWaiter permissionWaiter;
	/**
	 * Selects the framed protocol in send, recv, reset and recvNonBlocking; only
	 * setPaxSpecialUsbDevice sets it true.
	 */
	public boolean paxSpecialDevice = false;

	// fragment
	public int rxLeft;
	/**
	 * Bytes the device reported as waiting to be read, taken from offset 12 of the last status
	 * reply; receiveFromPaxDevice and receiveAvailable read it right after getStatus.
	 */
	public int pendingRxBytes;
	/**
	 * Low 4 bits only: each frame exchange first increments it and masks with 0x0F, so 15 wraps to
	 * 0, and a reply must echo it in byte 0.
	 */
	public byte sequence;
	/**
	 * Loop flag for recv and reset; cancelRecv clears it from another thread, which ends those
	 * loops before their next transfer attempt.
	 */
	public boolean receiving = false;
	/**
	 * Set only after connect completes every step, cleared by disconnect; getConnectStatus reports
	 * nothing else.
	 */
	public boolean connected = false;

	// pax usb postconfig
	public static final int PAX_VID = 0x1234;
	/**
	 * setPaxSpecialUsbDevice accepts a device only when both its vendor id and product id equal
	 * these constants.
	 */
	public static final int PAX_PID = 0x101;

	// default for pax
	public final int defaultInterfaceClass = 0xff;
	/**
	 * Class 0xff above is the USB vendor-specific class; subclass and protocol zero complete the
	 * interface key used for the framed mode.
	 */
	public final int defaultInterfaceSubclass = 0x00;
	public final int defaultInterfaceProtocol = 0x00;
	public final int defaultEndpointType = UsbConstants.USB_ENDPOINT_XFER_BULK;

	/**
	 * Takes effect on the next send or recv; one already running keeps the deadline it computed on
	 * entry.
	 */
	public void setTransTimeout(int newTransTimeout) {
		transTimeout = newTransTimeout;
	}

	public void setConnectTimeout(int newConnectTimeout) {
		connectTimeout = newConnectTimeout;
	}

	public int getTransTimeout() {
		return transTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * Returns 0 and switches to framed mode with the default interface key and bulk endpoints; on
	 * a vendor or product mismatch it returns -1 and leaves every field unchanged.
	 */
	public int setPaxSpecialUsbDevice(UsbDevice usbDevice) {
		if (usbDevice.getVendorId() == PAX_VID && usbDevice.getProductId() == PAX_PID) {
			this.usbDevice = usbDevice;
			this.paxSpecialDevice = true;
			this.interfaceClass = defaultInterfaceClass;
			this.interfaceSubclass = defaultInterfaceSubclass;
			this.interfaceProtocol = defaultInterfaceProtocol;
			this.endpointType = defaultEndpointType;
			return 0;
		} else {
			AppDebug.e("CommUsbHost", "device vid & pid not pax");
			return -1;
		}
	}

	/**
	 * Selects raw bulk mode and clears paxSpecialDevice, so an earlier framed-mode choice is
	 * undone.
	 */
	public void setTobeConnectedUSBDevice(UsbDevice usbDevice, int interfaceClass, int interfaceSubclass,
			int interfaceProtocol, int endpointType) {
		this.usbDevice = usbDevice;
		this.paxSpecialDevice = false;
		this.interfaceClass = interfaceClass;
		this.interfaceSubclass = interfaceSubclass;
		this.interfaceProtocol = interfaceProtocol;
		this.endpointType = endpointType;
	}

	public UsbManager usbManager;

	public BroadcastReceiver attachReceiver = null;

	/**
	 * Verbose, debug and info follow the flag, but warnings and errors are forced on in both
	 * cases; the flags are static, so this affects every AppDebug user.
	 */
	public final void setDebugEnabled(boolean enabled) {
		AppDebug.DEBUG_V = enabled;
		AppDebug.DEBUG_D = enabled;
		AppDebug.DEBUG_I = enabled;
		AppDebug.DEBUG_W = true;
		AppDebug.DEBUG_E = true;
	}

	/**
	 * Defaults are 20 s to connect and 10 s per transfer, with logging reduced to warnings and
	 * errors. The attach/detach receiver is registered here and unregistered only by disconnect.
	 */
	public CommUsbHost(Context context) {
		this.context = context;
		setDebugEnabled(false);
		this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		this.paxSpecialDevice = false;
		connectTimeout = 20 * 1000; // default 20s
		transTimeout = 10 * 1000; // default 10s

		// register broadcastReceiver, avoid the device detached from pos
		// unexpected
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

		attachReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (usbDevice != null) {
					AppDebug.d("CommUsbHost", "vid=" + usbDevice.getVendorId());
					AppDebug.d("CommUsbHost", "pid=" + usbDevice.getProductId());
					if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
						AppDebug.d("CommUsbHost", "ACTION_USB_DEVICE_ATTACHED");
					} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
						AppDebug.w("CommUsbHost", ">>>ACTION_USB_DEVICE_DETACHED");
						// The match is by vendor and product id, not identity, so detaching any
						// device with the same pair disconnects this one; nothing happens if no
						// device is chosen.
						if (null != CommUsbHost.this.usbDevice) {
							if ((usbDevice.getVendorId() == CommUsbHost.this.usbDevice.getVendorId())
									&& (usbDevice.getProductId() == CommUsbHost.this.usbDevice.getProductId())) {
								AppDebug.w("CommUsbHost", ">>>call disconnect");
								disconnect();
							}
						}
					}
				}
			}
		};

		context.registerReceiver(attachReceiver, intentFilter);

	}

	/**
	 * Returns an empty list, never null, when the platform lacks the USB host feature; otherwise
	 * it has one entry per device in UsbManager's list, in map iteration order.
	 */
	public ArrayList<UsbDeviceInfo> getPeerDevice() {
		AppDebug.d("CommUsbHost", ">>>GetPeerDevice");
		ArrayList<UsbDeviceInfo> retDeviceInfos = new ArrayList<UsbDeviceInfo>();
		if (context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
			AppDebug.d("CommUsbHost", "SUPPORT USB HOST!");
			HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
			AppDebug.d("CommUsbHost", "device count: " + deviceList.size());
			for (UsbDevice device : deviceList.values()) {
				AppDebug.d("CommUsbHost", "name: " + device.getDeviceName());
				AppDebug.d("CommUsbHost", "vid: " + device.getVendorId());
				AppDebug.d("CommUsbHost", "pid: " + device.getProductId());

				UsbDeviceInfo deviceInfo = new UsbDeviceInfo();
				deviceInfo.setDevice(device);
				deviceInfo.setDeviceInferfaces(findInterfaces(device));

				retDeviceInfos.add(deviceInfo);
			}

			return retDeviceInfos;
		} else {
			AppDebug.e("CommUsbHost", "NOT SUPPORT USB HOST!");
		}

		return retDeviceInfos;
	}

	/**
	 * Holds the last raw transfer count, checksum result or permission outcome; most methods here
	 * overwrite it, so read it right after the call of interest.
	 */
	public int lastResult = -1;

	/**
	 * Monitor-based one-shot latch: signal sets the flag and wakes waiters, clear rearms it.
	 */
	public class UsbPermissionWaiter {
		public boolean signaled = false;

		public synchronized void signal() {
			signaled = true;
			notifyAll();
		}

		public synchronized void clear() {
			signaled = false;
		}

		/**
		 * Wakes at least once per second to check the deadline; on timeout it marks itself
		 * signaled and returns normally. A timeout of 0 still waits up to one slice, and a caller
		 * can tell a grant from a timeout only through lastResult.
		 */
		public synchronized void await(int timeout) throws InterruptedException {
			long timeoutAt = System.currentTimeMillis() + timeout;
			while (!signaled) {
				wait(1000);
				if (timeoutAt <= System.currentTimeMillis()) {
					signaled = true;
					break;
				}
			}
		}
	}

	/**
	 * Returns 0 at once if permission is already held. Otherwise it registers a temporary receiver
	 * for a private action, asks UsbManager through a broadcast PendingIntent, and blocks this
	 * thread up to timeout ms. It returns 0 only if the reply granted permission and carried the
	 * device; a denial or a timeout leaves -1.
	 */
	public final int requestPermission(final UsbDevice usbDevice, final int timeout) {
		AppDebug.d("CommUsbHost", ">>>try request permission");

		// Reset before asking, so a timeout with no broadcast returns -1 and not a stale 0 from an
		// earlier call.
		lastResult = -1;

		permissionWaiter = new UsbPermissionWaiter();
		if (!usbManager.hasPermission(usbDevice)) {
			AppDebug.w("CommUsbHost", "No permission, request permission");
			final String USB_PERMISSION_ACTION = "com.android.usbcontroller.USB_PERMISSION";
			IntentFilter mUsbPermissionActionFilter = new IntentFilter(USB_PERMISSION_ACTION);
			BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {

				@SuppressLint("InlinedApi")
				@Override
				public void onReceive(Context context, Intent intent) {
					AppDebug.d("CommUsbHost", "mUsbPermissionActionReceiver" + "\n");
					String action = intent.getAction();
					UsbDevice device = null;
					if (USB_PERMISSION_ACTION.equals(action)) {
						synchronized (this) {
							device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
							if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
								if (device != null) {
									AppDebug.d("CommUsbHost", "USB EXTRA_PERMISSION_GRANTED");
									lastResult = 0;
								}
							} else {
								AppDebug.d("CommUsbHost", "USB EXTRA_PERMISSION_GRANTED NULL");
								lastResult = -1;
							}
						}

						// Signalled for both grant and denial, so the caller wakes at once either
						// way, with lastResult already set.
						permissionWaiter.signal();

					}
				}
			};
			context.registerReceiver(mUsbPermissionActionReceiver, mUsbPermissionActionFilter);
			PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0,
					new Intent(USB_PERMISSION_ACTION), 0);

			// Cleared before requestPermission so a broadcast can only be seen after the request
			// is made; await then returns at once if the reply has already arrived.
			permissionWaiter.clear();
			usbManager.requestPermission(usbDevice, mPermissionIntent);
			AppDebug.d("CommUsbHost", "wait permation start....");
			try {
				permissionWaiter.await(timeout);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
			// The receiver exists only for this one request; unregistering here on every path,
			// timeout included, keeps later requests from stacking receivers.
			context.unregisterReceiver(mUsbPermissionActionReceiver);

			AppDebug.d("CommUsbHost", "request permission end");
		} else {
			lastResult = 0;
			AppDebug.d("CommUsbHost", "Has permission");
		}
		return lastResult;
	}

	public final int resetTransfer() {
		return 0;
	}

	// stores the 8-bit check value split across the high nibbles of bytes 0 and 1
	public final void addChecksum(byte[] pBuf) {
		byte lrc = 0;
		byte tmp1 = 0;
		byte tmp2 = 0;
		byte checkValue = 0;
		int frameEnd = 0;
		int i = 0;

		frameEnd = 0;
		frameEnd |= (pBuf[3] << 8) & 0x0000FF00;
		frameEnd |= (int) pBuf[2] & 0xFF;
		frameEnd += 4;

		for (i = 2; i < frameEnd; i++) {
			lrc ^= pBuf[i];
		}

		tmp1 = (byte) (pBuf[0] & 0x0F);
		tmp2 = (byte) (pBuf[1] & 0x0F);

		checkValue = (byte) (tmp1 ^ tmp2 ^ lrc);
		pBuf[0] = (byte) ((pBuf[0] & 0x0F) | (checkValue & 0xF0));
		pBuf[1] = (byte) (((checkValue << 4) & 0xF0) | pBuf[1]);
	}

	/**
	 * Recomputes the check exactly as addChecksum does and rebuilds the stored value from byte 0's
	 * high nibble and byte 1's high nibble. It returns -1 on a mismatch. On success it strips both
	 * high nibbles, so bytes 0 and 1 then hold the bare sequence and command, which the callers
	 * compare next.
	 */
	public final int verifyChecksum(byte[] pData) {
		byte lrc = 0;
		byte tmp1 = 0;
		byte tmp2 = 0;
		byte checkValue = 0;
		int frameEnd = 0;
		int i = 0;

		frameEnd = 0;
		frameEnd |= (pData[3] << 8) & 0x0000FF00;
		frameEnd |= (int) pData[2] & 0xFF;
		frameEnd += 4;

		for (i = 2; i < frameEnd; i++) {
			lrc ^= pData[i];
		}

		tmp1 = (byte) (pData[0] & 0x0F);
		tmp2 = (byte) (pData[1] & 0x0F);

		checkValue = (byte) (tmp1 ^ tmp2 ^ lrc);

		tmp1 = (byte) ((pData[1] >> 4) & 0x0F);
		tmp1 |= (byte) (pData[0] & 0xF0);
		if (checkValue != tmp1) {
			// error
			return (-1);
		}

		pData[0] = (byte) (pData[0] & 0x0F);
		pData[1] = (byte) (pData[1] & 0x0F);

		return (0);
	}

	// query device status: bytes the device has pending and how many it can still receive
	public final int getStatus() {
		// 0x1000 / 64 + 1 gives a 65-byte buffer, enough for the 4-byte request and the 20-byte
		// reply read back into it.
		byte[] tmpBuf = new byte[0x1000 / 64 + 1];
		int retry = 0;
		int error = 0;

		// One sequence value serves all three tries, so a late reply from an earlier try still
		// matches.
		sequence++;
		sequence = (byte) (sequence & 0x0F);

		retry = 0;
		// Up to three request/reply rounds. error keeps only the first failure: -1 request not
		// fully written, -2 reply not exactly 20 bytes, -3 bad checksum, -4 sequence not echoed,
		// -5 reply not a status (command 2). That first code is returned if all rounds fail.
		while (retry < 3) {
			tmpBuf[0] = sequence; // sequence
			tmpBuf[1] = (byte) 0x02; // command
			tmpBuf[2] = (byte) 0x00; // len L
			tmpBuf[3] = (byte) 0x00; // len H

			addChecksum(tmpBuf);
			lastResult = deviceConnection.bulkTransfer(endpointOut, tmpBuf, 4, 300);
			// get status
			if (lastResult != 4) {
				AppDebug.e("CommUsbHost", "get status0 err:" + lastResult + " seq:" + sequence + "\n");
				if (error == 0) {
					error = -1;
				}
				resetTransfer();
			} else {
				lastResult = deviceConnection.bulkTransfer(endpointIn, tmpBuf, 20, 300);
				if (lastResult != 20) {
					AppDebug.e("CommUsbHost", "get status1 err:" + lastResult + " seq:" + sequence + "\n");
					if (error == 0) {
						error = -2;
					}
					resetTransfer();
				} else {
					lastResult = verifyChecksum(tmpBuf);
					if (lastResult != 0) {
						AppDebug.e("CommUsbHost", "status verfiy err " + "seq:" + sequence + "\n");
						if (error == 0) {
							error = -3;
						}
					} else {
						if (tmpBuf[0] == sequence) {
							if (tmpBuf[1] == 0x2) {
								pendingRxBytes = 0;
								rxLeft = 0;
								// The status body holds the pending count at offset 12 and the
								// free room at offset 16; sendPacket decodes offset 16 by hand as
								// little-endian.
								pendingRxBytes = Convert.byteArray2IntLittleEndian(tmpBuf, 0xc);
								rxLeft = Convert.byteArray2IntLittleEndian(tmpBuf, 0x10);
								AppDebug.d("CommUsbHost", "\u8bbe\u5907\u6709\u591a\u5c11\u5b57\u8282\u5c06\u8981\u53d1\u9001:"
										+ pendingRxBytes);
								AppDebug.d("CommUsbHost", "\u8bbe\u5907\u8fd8\u53ef\u4ee5\u63a5\u6536\u591a\u5c11\u5b57\u8282:"
										+ rxLeft);
								return 0;

							} else {
								AppDebug.e("CommUsbHost", "status id err:" + tmpBuf[1] + "\n");
								if (error == 0) {
									error = -5;
								}
							}
						} else {
							AppDebug.e("CommUsbHost", "status seq err:" + sequence + " " + tmpBuf[0] + "\n");
							if (error == 0) {
								error = -4;
							}
						}
					}
				}
			}
			retry++;
		}
		return error;
	}

	/**
	 * Sends at most one frame and returns the payload bytes accepted: 0 when the device reports no
	 * room, the getStatus error if that query fails, and -1 after three failed rounds. The count
	 * is capped first at 508, a 512-byte frame minus the 4-byte header, then at rxLeft. Example:
	 * len 600 with rxLeft 100 sends 100 bytes as a 104-byte frame.
	 */
	public final int sendPacket(byte[] buf, int len) {
		byte[] tmp = new byte[512];
		int index = 0;
		int tmp_len = len;
		int ret = 0;
		int error = 0;

		if (tmp_len > 508) {
			tmp_len = 508;
		}

		// The status query must come first: it sets rxLeft, which bounds this frame, and it
		// advances sequence before the data frame takes the next value.
		ret = getStatus();
		lastResult = ret;
		if (ret != 0) {
			// sync err
			return lastResult;
		}

		if (tmp_len > rxLeft) {
			tmp_len = rxLeft;
		}
		if (tmp_len == 0) {
			return (0);
		}
		sequence++;
		sequence = (byte) (sequence & 0x0F);

		int retry = 0;
		while (retry < 3) {
			tmp[0] = sequence; // sequence
			tmp[1] = (byte) 0x00; // command
			tmp[2] = (byte) (tmp_len & 0xff); // len L
			tmp[3] = (byte) ((tmp_len >> 8) & 0xff); // len H

			for (index = 0; index < tmp_len; index++) {
				tmp[index + 4] = buf[index];
			}

			addChecksum(tmp);

			lastResult = deviceConnection.bulkTransfer(endpointOut, tmp, tmp_len + 4, 300);
			if (lastResult != (tmp_len + 4)) {
				AppDebug.e("CommUsbHost", "cmdBulkOut0 err:" + lastResult + " seq:" + sequence + "\n");
				if (error == 0) {
					error = -1;
				}
				resetTransfer();
			} else {
				// The device answers a data frame with a status reply, read into the same buffer,
				// and the room it reports refreshes rxLeft for the next chunk.
				lastResult = deviceConnection.bulkTransfer(endpointIn, tmp, 20, 300);

				if (lastResult < 0) {
					AppDebug.e("CommUsbHost", "cmdBulkOut1 err:" + lastResult + " seq:" + sequence + "\n");
					if (error == 0) {
						error = -2;
					}
					resetTransfer();
				} else {
					lastResult = verifyChecksum(tmp);
					if (lastResult < 0) {
						AppDebug.e("CommUsbHost", "cmdBulkOut verify err!" + " seq:" + sequence + "\n");
						if (error == 0) {
							error = -3;
						}
					} else {
						if (tmp[1] != 0x02) {
							AppDebug.e("CommUsbHost", "cmdBulkOut id err:" + tmp[1] + " seq:" + sequence + "\n");
							if (error == 0) {
								error = -4;
							}
						} else {
							if (tmp[0] == sequence) {
								rxLeft = 0;

								rxLeft |= tmp[16] & 0x000000FF;
								rxLeft |= (tmp[17] << 8) & 0x0000FF00;
								rxLeft |= (tmp[18] << 16) & 0x00FF0000;
								rxLeft |= (tmp[19] << 24) & 0xFF000000;
								AppDebug.d("CommUsbHost", "###rx_left=" + rxLeft);

								return tmp_len;
							} else {
								AppDebug.e("CommUsbHost", "cmdBulkOut id err:" + tmp[1] + "\n");
								if (error == 0) {
									error = -5;
								}
								resetTransfer();
							}
						}
					}
				}
			}
			retry++;
		}
		// Every failed round is folded into -1 here, so the specific code kept in error is not
		// passed back.
		return -1;
	}

	/**
	 * Asks for up to len bytes, capped at 508, with command 1 and a 2-byte body holding the wanted
	 * size, and reads back at most that plus 4 bytes. A data reply is copied into buf and its
	 * length returned. A status reply means no data: it refreshes rxLeft and returns 0. After
	 * three failed rounds it returns the first error, -1 to -5 as in getStatus; buf must hold the
	 * returned count.
	 */
	public final int receivePacket(byte[] buf, int len, int timeout) {
		byte[] tmp2 = new byte[512];
		int index = 0;
		int tmp_len = len;
		int tmp_ret = 0;
		int error = 0;

		if (tmp_len > 508) {
			tmp_len = 508;
		}

		sequence++;
		sequence = (byte) (sequence & 0x0F);
		int retry = 0;
		while (retry < 3) {
			tmp2[0] = sequence; // sequence
			tmp2[1] = (byte) 0x01; // cmd
			tmp2[2] = (byte) 0x02; // len L
			tmp2[3] = (byte) 0x00; // len H
			tmp2[4] = (byte) (tmp_len & 0xff); // frame len L
			tmp2[5] = (byte) ((tmp_len >> 8) & 0xff); // frame len H

			addChecksum(tmp2);

			lastResult = deviceConnection.bulkTransfer(endpointOut, tmp2, 6, timeout);
			if (lastResult != 6) {
				AppDebug.e("CommUsbHost", "cmdBulkIn0 err:" + lastResult + " seq:" + sequence + "\n");
				if (error == 0) {
					error = -1;
				}
				resetTransfer();
			} else {
				lastResult = deviceConnection.bulkTransfer(endpointIn, tmp2, tmp_len + 4, timeout);
				if (lastResult < 0) {
					AppDebug.e("CommUsbHost", ">>>cmdBulkIn1 err:" + lastResult + " seq:" + sequence + "\n");
					if (error == 0) {
						error = -2;
					}
					resetTransfer();
				} else {
					lastResult = verifyChecksum(tmp2);
					if (lastResult < 0) {
						AppDebug.e("CommUsbHost",
								"cmdBulkIn verify err!" + " seq:" + sequence + "\n");
						if (error == 0) {
							error = -3;
						}
					} else {
						if (tmp2[0] != sequence) {
							AppDebug.e("CommUsbHost", "cmdBulkIn id err:" + tmp2[0] + " seq:" + sequence
									+ "\n");
							if (error == 0) {
								error = -4;
							}
							resetTransfer();
						} else {
							if (tmp2[1] == (byte) 0x02) {
								// status
								rxLeft = 0;

								rxLeft |= tmp2[16] & 0x000000FF;
								rxLeft |= (tmp2[17] << 8) & 0x0000FF00;
								rxLeft |= (tmp2[18] << 16) & 0x00FF0000;
								rxLeft |= (tmp2[19] << 24) & 0xFF000000;

								AppDebug.d("CommUsbHost", "cmdBulkIn rx_left:" + rxLeft + "\n");

								return 0;
							} else if (tmp2[1] == (byte) 0x01) {
								// data
								tmp_ret = 0;

								// The device's own length field decides how many bytes are copied;
								// this can be fewer than requested, and receiveChunks treats a
								// short count as the end of the data.
								tmp_ret |= tmp2[2] & 0x000000FF;
								tmp_ret |= (tmp2[3] << 8) & 0x0000FF00;

								for (index = 0; index < tmp_ret; index++) {
									buf[index] = tmp2[index + 4];
								}

								AppDebug.d("CommUsbHost", "cmdBulkIn tmp:" + tmp_ret + " " + tmp2[2] + " "
										+ tmp2[3] + "\n");

								return tmp_ret;

							} else {
								AppDebug.e("CommUsbHost", "cmdBulkIn seq err:" + tmp2[1] + "\n");
								if (error == 0) {
									error = -5;
								}
								resetTransfer();
							}
						}
					}
				}
			}
			retry++;
		}
		return error;
	}

	/**
	 * Returns a getStatus error as is, or 0 after a 100 ms sleep when nothing is pending, so
	 * callers such as recv simply loop again. Otherwise it reads up to len bytes, not
	 * pendingRxBytes, through a temporary buffer and copies them to buf at offset.
	 */
	public final int receiveFromPaxDevice(byte[] buf, int offset, int len, int timeout) {
		int ret = getStatus();
		if (ret < 0) {
			return ret;
		}
		if (pendingRxBytes == 0) {
			AppDebug.d("CommUsbHost", "No data, waiting...");
			SystemClock.sleep(100);
			return 0;
		}

		byte[] tmpBuf = new byte[len];
		ret = receiveChunks(tmpBuf, tmpBuf.length, timeout);
		if (ret > 0) {
			System.arraycopy(tmpBuf, 0, buf, offset, ret);
		}
		return ret;
	}

	/**
	 * Splits data into payloads of at most 508 bytes. It advances by what sendPacket really
	 * accepted, since the device's free room may shorten a chunk. If a chunk fails, it returns the
	 * bytes already sent, or the failing result when none were sent. Example: 1200 bytes with
	 * ample room go as 508, 508 and 184.
	 */
	public final int sendChunks(final byte[] data) {
		int maxPayloadBytes = 508;

		byte[] tmpBuf = new byte[512];
		int offset = 0;
		int len = data.length;
		int sentLen;

		while (offset < len) {
			int chunkLen = len - offset;
			if (chunkLen > maxPayloadBytes) {
				chunkLen = maxPayloadBytes;
			}
			for (int i = 0; i < chunkLen; i++) {
				tmpBuf[i] = data[offset + i];
			}

			sentLen = sendPacket(tmpBuf, chunkLen);
			if (sentLen <= 0) {
				AppDebug.e("CommUsbHost", "cmdBulkOut ret:" + sentLen + "\n");
				return offset > 0 ? offset : sentLen;
			}

			offset += sentLen;
		}

		return offset;

	}

	/**
	 * Fills data in frames of up to 508 bytes and stops early on a short frame, which marks the
	 * end of what the device had. Example: len 1000 asks for 508 and gets 508, then asks for 492
	 * and gets 300, and returns 808. As with sendChunks, an error is returned only when nothing
	 * was read.
	 */
	public final int receiveChunks(final byte[] data, int len, int timeout) {
		int offset = 0;
		byte[] tmpBuf = new byte[512];
		while (offset < len) {
			int frameLen = len - offset;
			int tmpResult;
			if (frameLen > 508) {
				frameLen = 508;
			}
			tmpResult = receivePacket(tmpBuf, frameLen, timeout);
			if (tmpResult <= 0) {
				return offset > 0 ? offset : tmpResult;
			}

			for (int i = 0; i < tmpResult; i++) {
				data[offset + i] = tmpBuf[i];
			}

			offset += tmpResult;

			if (tmpResult != frameLen) {
				/* no more data */
				return offset;
			}
		}
		return offset;

	}

	/**
	 * get all interface of a USB device.
	 */
	public final ArrayList<UsbDeviceInterface> findInterfaces(UsbDevice device) {
		ArrayList<UsbDeviceInterface> usbDeviceInterfacesList = new ArrayList<UsbDeviceInterface>();
		usbDeviceInterfacesList.clear();

		int interfaceCount = device.getInterfaceCount();
		AppDebug.d("CommUsbHost", "findInterface-count : " + interfaceCount);
		for (int i = 0; i < interfaceCount; i++) {
			UsbInterface usbInterface = device.getInterface(i);
			AppDebug.d("CommUsbHost", "------------" + i + "------------");
			AppDebug.d("CommUsbHost", "usbInterface-getId : " + usbInterface.getId());
			UsbDeviceInterface usbDeviceInterface = new UsbDeviceInterface();
			usbDeviceInterface.interfaceClass = usbInterface.getInterfaceClass();
			usbDeviceInterface.interfaceSubclass = usbInterface.getInterfaceSubclass();
			usbDeviceInterface.interfaceProtocol = usbInterface.getInterfaceProtocol();
			usbDeviceInterfacesList.add(usbDeviceInterface);
			AppDebug.d("CommUsbHost", "usbInterface-getInterfaceClass : " + usbInterface.getInterfaceClass());
			AppDebug.d("CommUsbHost", "usbInterface-getInterfaceSubclass : "
					+ usbInterface.getInterfaceSubclass());
			AppDebug.d("CommUsbHost", "usbInterface-getInterfaceProtocol : "
					+ usbInterface.getInterfaceProtocol());

		}

		return usbDeviceInterfacesList;
	}


	/**
	 * Only clears the flag; a transfer already in progress still runs to its own timeout before
	 * the loop sees it.
	 */
	@Override
	public void cancelRecv() {
		receiving = false;
	}

	@Override
	public void reset() {
		AppDebug.d("CommUsbHost", ">>>reset");
		receiving = false;
		if (deviceConnection == null) {
			AppDebug.e("CommUsbHost", "reset - mDeviceConnection==null");
			return;
		}

		if (endpointIn == null) {
			AppDebug.e("CommUsbHost", "reset -mEndpointIn==null");
			return;
		}

		byte[] resetBuffer = new byte[1];
		int resetTimeout = 100;
		receiving = true;
		do {
			if (!receiving) {
				return;
			}
			if (!paxSpecialDevice) {
				lastResult = deviceConnection.bulkTransfer(endpointIn, resetBuffer, 0, resetBuffer.length, resetTimeout);
			} else {
				lastResult = receiveFromPaxDevice(resetBuffer, 0, resetBuffer.length, resetTimeout);
			}
		} while (lastResult > 0);

		receiving = false;
		AppDebug.d("CommUsbHost", "clear cache buffer success");
	}

	/**
	 * Any connection held already is released and closed first, even if the new arguments are null
	 * or the open fails, so false always leaves no connection. claimInterface is called with force
	 * false, so an interface held by a kernel driver fails to claim, and the new connection is
	 * closed.
	 */
	public final boolean openInterface(final UsbDevice usbDevice, final UsbInterface usbInterface) {
		if (deviceConnection != null) {
			if (this.usbInterface != null) {
				deviceConnection.releaseInterface(this.usbInterface);
				this.usbInterface = null;
				AppDebug.d("CommUsbHost", "release intf" + "\n");
			}
			deviceConnection.close();
			deviceConnection = null;
			AppDebug.d("CommUsbHost", "DeviceCon close");
		}

		if (usbDevice != null && usbInterface != null) {
			UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(usbDevice);
			if (usbDeviceConnection != null) {
				boolean bKeepStack = false;
				boolean boolResult = usbDeviceConnection.claimInterface(usbInterface, bKeepStack);
				if (boolResult) {
					AppDebug.d("CommUsbHost", "claim interface succeeded");
					deviceConnection = usbDeviceConnection;
					this.usbInterface = usbInterface;

					return true;
				} else {
					AppDebug.e("CommUsbHost", "claim interface failed");
					usbDeviceConnection.close();
				}
			} else {
				AppDebug.e("CommUsbHost", "open usb device failed");
			}
		}

		return false;
	}

	/**
	 * find the interface of a usb device matching the configured class, subclass and protocol.
	 */
	public final UsbInterface findSpecialInterface(final UsbDevice usbDevice) {
		AppDebug.d("CommUsbHost", "try find specilInterface");
		int interfaceCount = usbDevice.getInterfaceCount();
		AppDebug.d("CommUsbHost", "findInterface-count : " + interfaceCount);
		for (int i = 0; i < interfaceCount; i++) {
			UsbInterface usbInterface = usbDevice.getInterface(i);
			if ((usbInterface.getInterfaceClass() == interfaceClass)
					&& (usbInterface.getInterfaceSubclass() == interfaceSubclass)
					&& (usbInterface.getInterfaceProtocol() == interfaceProtocol)) {
				AppDebug.d("CommUsbHost", "found sepcial interface <interfaceClass=" + interfaceClass
						+ " interfaceSubclass=" + interfaceSubclass + " interfaceProtocol=" + interfaceProtocol);
				return usbInterface;
			}
		}

		AppDebug.e("CommUsbHost", "Not found sepcial interface <interfaceClass=" + interfaceClass
				+ " interfaceSubclass=" + interfaceSubclass + " interfaceProtocol=" + interfaceProtocol);

		return null;
	}

	/**
	 * Scans the claimed interface for endpoints of endpointType, taking any direction other than
	 * OUT as IN. A later match replaces an earlier one, but once both are found the scan stops
	 * from index 2 on. It returns true when at least one endpoint was found, so either field may
	 * stay null; send and recv check for that.
	 */
	public final boolean findEndpoints() {
		AppDebug.d("CommUsbHost", "findEndpoints");
		AppDebug.d("CommUsbHost", "endpoint count = " + usbInterface.getEndpointCount());

		UsbEndpoint epOut = null;
		UsbEndpoint epIn = null;

		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint ep = usbInterface.getEndpoint(i);
			if (epOut != null && epIn != null) {
				if (i >= 2) {
					break;
				}
			}
			AppDebug.d("CommUsbHost", "############" + i + "###########");
			AppDebug.d("CommUsbHost", "ep type = " + ep.getType());
			AppDebug.d("CommUsbHost", "ep direction = " + ep.getDirection());
			AppDebug.d("CommUsbHost", "ep endpoint number = " + ep.getEndpointNumber());
			AppDebug.d("CommUsbHost", "ep endpoint addr = " + ep.getAddress());

			if (ep.getType() == endpointType) {
				if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
					epOut = ep;
					AppDebug.d("CommUsbHost", "find epOut endpoints success : " + epOut.getAddress());
				} else {
					epIn = ep;
					AppDebug.d("CommUsbHost", "find epIn endpoints success : " + epIn.getAddress());
				}
			}
		}
		if (epOut == null && epIn == null) {
			AppDebug.e("CommUsbHost", "epOut & epIn Not found");
			return false;
		} else {
			endpointOut = epOut;
			endpointIn = epIn;
			return true;
		}
	}

	@Override
	public ConnectStatus getConnectStatus() {
		ConnectStatus result = ConnectStatus.DISCONNECTED;
		if (connected) {
			result = ConnectStatus.CONNECTED;
		}
		return result;
	}

	@Override
	public void connect() throws CommException {
		AppDebug.d("CommUsbHost", ">>>connect");

		if (usbDevice == null) {
			AppDebug.e("CommUsbHost", "not set device to be connected");
			throw new CommException(CommException.COMM_ERR_CONNECT);
		}

		final int requestPermissionTimeout = connectTimeout;

		if (requestPermission(usbDevice, requestPermissionTimeout) < 0) {
			AppDebug.e("CommUsbHost", "requestPermission error");
			throw new CommException(CommException.COMM_ERR_CONNECT);
		}

		final UsbInterface usbInterface = findSpecialInterface(usbDevice);
		if (usbInterface == null) {
			AppDebug.e("CommUsbHost", "findInterface error");
			throw new CommException(CommException.COMM_ERR_CONNECT);
		}

		if (!openInterface(usbDevice, usbInterface)) {
			AppDebug.e("CommUsbHost", "setInterface error");
			throw new CommException(CommException.COMM_ERR_CONNECT);
		}

		if (!findEndpoints()) {
			AppDebug.e("CommUsbHost", "findEndpoints error");
			throw new CommException(CommException.COMM_ERR_CONNECT);
		}

		connected = true;
		AppDebug.d("CommUsbHost", ">>>connect success");
	}

	@Override
	public void disconnect() {
		AppDebug.d("CommUsbHost", ">>>disconnect");
		receiving = false;
		// Clearing usbDevice means a later connect fails until a device setter is called again.
		usbDevice = null;
		if (deviceConnection != null) {
			if (usbInterface != null) {
				deviceConnection.releaseInterface(usbInterface);
				usbInterface = null;
				AppDebug.d("CommUsbHost", "release inteface");
			}
			deviceConnection.close();
			deviceConnection = null;
			AppDebug.d("CommUsbHost", "device connection close" + "\n");
		}

		// The attach/detach receiver is unregistered here and never re-registered, so after one
		// disconnect this instance no longer reacts to detach events.
		if (attachReceiver != null) {
			context.unregisterReceiver(attachReceiver);
			attachReceiver = null;
		}
		connected = false;
	}

	@Override
	public void send(final byte[] data) throws CommException {
		AppDebug.d("CommUsbHost", ">>>send");
		if (deviceConnection == null) {
			AppDebug.e("CommUsbHost", "send error - mDeviceConnection==null");
			throw new CommException(CommException.COMM_ERR_SEND);
		}

		if (endpointOut == null) {
			AppDebug.e("CommUsbHost", "send error -mEndpointOut==null");
			throw new CommException(CommException.COMM_ERR_SEND);
		}

		AppDebug.d("CommUsbHost", "--------send data:-------");
		AppDebug.d("CommUsbHost", Convert.bcd2Str(data));
		AppDebug.d("CommUsbHost", "-------------------------");

		int sendLength;
        
		// A generic device gets one bulk transfer bounded by transTimeout. Framed mode goes
		// through sendChunks, whose per-frame timeouts are fixed at 300 ms. Any count below
		// data.length, errors included, throws.
		if (!paxSpecialDevice) {
			sendLength = deviceConnection.bulkTransfer(endpointOut, data, data.length, transTimeout);
		} else {
			AppDebug.d("CommUsbHost", ">>>pax usb send");
			sendLength = sendChunks(data);
		}

		if (sendLength < data.length) {
			AppDebug.e("CommUsbHost", "send error " + sendLength);
			throw new CommException(CommException.COMM_ERR_SEND);
		} else {
			AppDebug.d("CommUsbHost", "send success");
		}

	}

	@Override
	public byte[] recv(int length) throws CommException {
		AppDebug.d("CommUsbHost", ">>>recv");
		if (deviceConnection == null) {
			AppDebug.e("CommUsbHost", "recv error - mDeviceConnection==null");
			throw new CommException(CommException.COMM_ERR_RECV);
		}
		if (endpointIn == null) {
			AppDebug.e("CommUsbHost", "recv error -mEndpointIn==null");
			throw new CommException(CommException.COMM_ERR_RECV);
		}

		final int WAIT_TIMEOUT = 300;
		byte[] buffer = new byte[length];

		receiving = true;

		long timeoutAt = System.currentTimeMillis() + transTimeout;

		int totalReceived = 0;
		while (receiving && totalReceived < length && System.currentTimeMillis() < timeoutAt) {
			if (!paxSpecialDevice) {
				lastResult = deviceConnection.bulkTransfer(endpointIn, buffer, totalReceived, length - totalReceived,
						WAIT_TIMEOUT);

			} else {
				lastResult = receiveFromPaxDevice(buffer, totalReceived, length - totalReceived, WAIT_TIMEOUT);
			}
			if (lastResult > 0) {
				totalReceived += lastResult;
			}
		}

		receiving = false;

		byte[] recvData = null;
		if (totalReceived > 0) {
			if (totalReceived < length) {
				AppDebug.w("CommUsbHost", "recv not enough data");
				recvData = new byte[totalReceived];
				System.arraycopy(buffer, 0, recvData, 0, totalReceived);
				AppDebug.d("CommUsbHost", "--------recved data:-------");
				AppDebug.d("CommUsbHost", Convert.bcd2Str(recvData));
				AppDebug.d("CommUsbHost", "---------------------------");
			} else {
				AppDebug.d("CommUsbHost", "recv success");
				recvData = buffer;
				AppDebug.d("CommUsbHost", "--------recved data:-------");
				AppDebug.d("CommUsbHost", Convert.bcd2Str(recvData));
				AppDebug.d("CommUsbHost", "---------------------------");
			}
		} else {
			recvData = new byte[0];
			AppDebug.e("CommUsbHost", "recv nothing ");
		}
		return recvData;
	}

    /**
     * Reads one byte per transfer with a 50 ms timeout and stops at the first read that does not
     * return exactly 1. The catch exists only because ByteArrayOutputStream.write(byte[]) declares
     * IOException.
     */
    public final byte[] drainInput() {
        final ByteArrayOutputStream r = new ByteArrayOutputStream();
        final byte b[] = new byte[1];
        try {
            while ((lastResult = deviceConnection.bulkTransfer(endpointIn, b, 0, 1, 50)) == 1) {
                r.write(b);
            }
            return r.toByteArray();
        } catch (final IOException e) {
            return new byte[0];
        }
    }

    /**
     * One status query sets how much to fetch; pendingRxBytes is read in frames of up to 508 bytes
     * with 100 ms timeouts. Reading stops on an error, a status-only reply or a short frame.
     * Example: 700 pending reads 508 and then 192.
     */
    public final byte[] receiveAvailable() {
        if (getStatus() < 0) {
            return new byte[0];
        }
        if (pendingRxBytes <= 0) {
            AppDebug.w("CommUsbHost", "No data");
            return new byte[0];
        }
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final byte[] frame = new byte[512];
        int received = 0;
        while (received < pendingRxBytes) { // received can be less than pendingRxBytes
            int frameLen = Math.min(pendingRxBytes - received, 508);
            int ret = receivePacket(frame, frameLen, 100);
            if (ret <= 0) {
                break;
            }
            buffer.write(frame, 0, ret);
            received += ret;
            if (ret != frameLen) {
                /* no more data */
                break;
            }
        }
        return buffer.toByteArray();
    }

	// non-blocking
	@Override
	public byte[] recvNonBlocking() throws CommException {
		AppDebug.d("CommUsbHost", ">>>recvNonBlocking");
		if (deviceConnection == null) {
			AppDebug.e("CommUsbHost", "reset - mDeviceConnection==null");
			return new byte[0];
		}

		if (endpointIn == null) {
			AppDebug.e("CommUsbHost", "reset -mEndpointIn==null");
			return new byte[0];
		}

        if(paxSpecialDevice) {
            return receiveAvailable();
        } else {
            return drainInput();
        }

	}

}
