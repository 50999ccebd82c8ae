/*
 * Scans for classic Bluetooth devices for a set duration and reports each accepted device to a
 * listener through the handler. start() first adds the bonded devices to the list. It then
 * registers the receiver for found and discovery-finished broadcasts and launches a thread running
 * scanLoop. scanLoop starts discovery and polls until the deadline passes, a stop is requested or
 * the adapter is switched off. The receiver drops LE-only, unknown-type, unnamed and
 * already-listed devices, and restarts discovery when a round ends with more than a second left.
 * scanLoop's cleanup unregisters the receiver, calls stop(), posts onFinished and clears
 * scanThread so start() can run again.
 */
package com.pax.commonlib.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;

import com.pax.commonlib.log.AppDebug;

import java.util.ArrayList;
import java.util.Set;

/**
 * 蓝牙扫描
 */
public class BluetoothScan {
    public Context context;

    public BtScanListener listener; // 接口监听器
    public BluetoothAdapter adapter;

    // 已发现的设备列表
    public ArrayList<BtDevice> devices;
    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs
     * this object; every listener callback runs there, not on the broadcast or scan thread.
     */
    public Handler handler = new Handler();

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取广播action
            final String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) { // 找到远程蓝牙设备
                // 获取远程蓝牙设备对象
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                AppDebug.d("BluetoothScan", "currentapiVersion=" + currentapiVersion);

                // getType exists only from API 18, so older releases go straight to the name
                // check. The values follow the platform constants: 1 is classic, 2 is LE and 3 is
                // dual. LE-only and any other value end the handling here.
                if (currentapiVersion >= 18) {
                    int deviceType = device.getType();
                    if (deviceType == 2) { // BLE设备忽略
                        AppDebug.w("BluetoothScan", "Is BLE, name: " + device.getName() + " mac: " + device.getAddress() + " ignore it");
                        return;
                    } else if (deviceType == 3) { // Dual模式设备处理
                        AppDebug.d("BluetoothScan", "Is Dual, name: " + device.getName() + " mac: " + device.getAddress());
                    } else if (deviceType == 1) { // 传统模式设备处理
                        AppDebug.d("BluetoothScan", "Is Classic, name: " + device.getName() + " mac: " + device.getAddress());
                    } else {
                        AppDebug.d("BluetoothScan", "Unknow type");
                        return;
                    }
                }

                // 部分设备扫描到的时候name为空，忽略
                if (device.getName() == null || device.getName().isEmpty()) {
                    AppDebug.w("BluetoothScan", "scanned device " + device.getAddress() + " with empty name (" + device.getName() + "), ignore it, may report later!");
                    return;
                }

                // Duplicates are matched by MAC address with a linear search. The list already
                // holds the bonded devices from start(), so a bonded device seen again by
                // discovery is not reported twice.
                for (BtDevice btDevice : devices) { // 忽略已经发现的设备
                    if (btDevice.getAddress().equals(device.getAddress())) {
                        AppDebug.w("BluetoothScan", device.getName() + "  " + device.getAddress() + " already scanned! ignore it");
                        return;
                    }
                }

                // 添加到列表
                final BtDevice btDevice = new BtDevice();
                btDevice.setAddress(device.getAddress());
                btDevice.setName(device.getName());
                // The device is added before the callback is posted, so a second ACTION_FOUND for
                // the same address is filtered even if the first callback has not yet run.
                devices.add(btDevice);

                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDiscovered(btDevice);
                        }
                    });
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) { // 扫描结束
                // scanDeadline comes from scanLoop. For example, if a round finishes 12 s into a
                // 30 s scan, remainTime is about 18000, which is over 1000, so discovery restarts;
                // with 800 ms left the scan stops instead.
                long remainTime = scanDeadline - System.currentTimeMillis();
                AppDebug.d("BluetoothScan", "ACTION_DISCOVERY_FINISHED, time left " + remainTime);
                // A null scanThread means no scan loop is running, so a late finish broadcast
                // cannot restart discovery.
                if (remainTime > 1000 && scanThread != null) { // 如果扫描时间未结束，再次启动扫描
                    if (BluetoothScan.this.adapter != null) {
                        AppDebug.d("BluetoothScan", "restart scanning");
                        BluetoothScan.this.adapter.cancelDiscovery();
                        BluetoothScan.this.adapter.startDiscovery();
                    } else {
                        AppDebug.e("BluetoothScan", "should NOT happen!");
                        stop();
                    }
                } else { // 通知结束扫描
                    AppDebug.d("BluetoothScan", "stop scan");
                    // stop() only cancels discovery and flags the loop; unregistering and
                    // onFinished happen when scanLoop exits.
                    stop();
                }
            }
        }
    };
    /**
     * Absolute wall-clock time in milliseconds, written by scanLoop and read by the receiver.
     */
    public long scanDeadline;
    /**
     * Given in seconds; scanLoop multiplies it by 1000.
     */
    public long scanDurationSeconds;

    public BluetoothScan(Context context, BtScanListener listener, long durationSeconds) {
        this.context = context;
        this.listener = listener;
        this.scanDurationSeconds = durationSeconds;
    }

    public static BluetoothScan instance = null;

    /**
     * The first call creates the shared scanner. Later calls ignore their context, listener and
     * duration and return the existing instance with its original settings.
     */
    public static synchronized BluetoothScan getInstance(Context context, BtScanListener listener, int duration) {
        if (instance == null) {
            instance = new BluetoothScan(context, listener, duration);
        }
        return instance;
    }

    // 扫描线程
    public Thread scanThread;
    /**
     * Volatile because stop() writes it from other threads while the scan thread polls it.
     */
    public volatile boolean stopRequested;

    // 启动扫描本地的蓝牙设备
    public synchronized void start() {
        // scanThread stays non-null from here until the end of scanLoop, so a second start()
        // during a scan is ignored.
        if (scanThread != null) { // 已经开始扫描
            AppDebug.w("BluetoothScan", "Scanning is already in progress, ignore current operation!");
            return;
        }

        AppDebug.d("BluetoothScan", "start scanning...");

        // 初始化设备列表
        devices = new ArrayList<BtDevice>();

        adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth disabled, onFinished is posted at once. No receiver is registered and no
        // thread starts, so scanThread stays null.
        if (!adapter.isEnabled()) {
            AppDebug.e("BluetoothScan", "please enable bt firstly!");
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
            }
            return;
        }

        // 添加绑定的设备到列表
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        // Bonded devices are reported without the type and name filters that discovered devices go
        // through.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice bondedDevice : pairedDevices) {
                AppDebug.d("BluetoothScan", "bonded device - name: " + bondedDevice.getName() + " addr: " + bondedDevice.getAddress());
                final BtDevice btDevice = new BtDevice();
                btDevice.setAddress(bondedDevice.getAddress());
                btDevice.setName(bondedDevice.getName());
                devices.add(btDevice);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDiscovered(btDevice);
                        }
                    });
                }
            }
        }

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(receiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The same receiver is registered twice with separate filters; the single
        // unregisterReceiver call in scanLoop removes both registrations.
        context.registerReceiver(receiver, filter);

        // 启动扫描线程
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothScan.this.scanLoop();
            }
        });
        // The thread starts only after the receiver is registered, so broadcasts from the first
        // discovery round are not missed.
        scanThread.start();
    }

    /**
     * Runs on the scan thread. It cancels any discovery in progress, starts a new one and polls
     * every 10 ms.
     */
    public final void scanLoop() {
        if (adapter.isDiscovering()) { // 如果正在扫描，停止 之前的扫描
            adapter.cancelDiscovery();
        }

        adapter.startDiscovery();

        stopRequested = false;
        // For example, a duration of 15 gives scanDeadline = now + 15000 ms.
        scanDeadline = System.currentTimeMillis() + scanDurationSeconds * 1000;

        while (!stopRequested && System.currentTimeMillis() < scanDeadline) { // 等待扫描结束
            SystemClock.sleep(10);

            if (!adapter.isEnabled()) { // 如果蓝牙关闭，退出扫描
                AppDebug.w("BluetoothScan", "bt adapter disabled, quit scanning!");
                break;
            }
        }

        // 取消广播接收器
        AppDebug.d("BluetoothScan", "unregisterReceiver...");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the failure is only logged.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        stop(); // 其它收尾工作

        // Posted after stop(), so the listener hears of the finish only after discovery has been
        // cancelled.
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished();
                }
            });
        }

        // 线程结束
        scanThread = null;
    }

    // 取消扫描
    public synchronized void stop() {
        // 清空已保存的设备
        if (devices != null) {
            devices.clear();
        }

        // 通知适配器停止扫描
        if (adapter != null) {
            adapter.cancelDiscovery();
        }

        if (scanThread != null) {
            // The flag is set only while a scan thread exists. The loop notices it within about 10
            // ms and runs its cleanup.
            stopRequested = true; // 退出循环
        }
    }

    /**
     * onDiscovered is called once for each accepted device and onFinished once for each start().
     * Both are delivered through the handler.
     */
    public interface BtScanListener {
        void onDiscovered(BtDevice device);

        void onFinished();
    }

    /**
     * Name and MAC pair; the duplicate check compares only the address.
     */
    public static class BtDevice {
        public String name;
        public String address;

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
