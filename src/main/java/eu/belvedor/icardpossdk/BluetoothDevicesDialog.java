/*
 * Dialog that searches for nearby Bluetooth devices, lists those whose names begin with one of
 * four accepted prefixes, and connects either to the one the user taps or to the last saved device
 * when discovery finds it again. Discovery results arrive in onDeviceDiscovered, which fills the
 * parallel devices and deviceNames lists behind the list adapter. A tap and an automatic reconnect
 * both go through connectTo, which runs a ConnectBluetoothThread and, on success, saves the device
 * in default shared preferences and dismisses the dialog. A Timer limits how long an automatic
 * reconnect may take, and dismissing the dialog stops both the search and that timer.
 */
package eu.belvedor.icardpossdk;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows list of devices to select
 * 
 */
public class BluetoothDevicesDialog extends AlertDialog implements AdapterView.OnItemClickListener,
                                                           SearchBluetoothDevices.OnDeviceDiscoverListener
{
    /**
     * Milliseconds to wait for the saved device before giving up on the automatic reconnect: 10000
     * ms is 10 seconds.
     */
    private static final int TIMEOUT = 10000;
    
    /**
     * Display names in the same order as devices. onItemClick maps a list position back to a
     * device through this shared index, so the two lists must always be appended together.
     */
    public ArrayList<String> deviceNames = new ArrayList<String>();
    public ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    public BluetoothDevicesAdapter adapter;
    
    public Timer timeoutTimer;
    public View progressLayout;
    public TextView searchingText;
    public TextView connectingText;
    public ListView devicesListView;
    
    /**
     * Address and name of the last connected device, read from preferences. An empty address means
     * none is saved, or the automatic reconnect timed out and was cleared.
     */
    public String lastAddress = "";
    public String lastName = "";

    public Context context;
    /**
     * Discovery helper, started at the end of the constructor and stopped in the dismiss listener.
     */
    public SearchBluetoothDevices searcher;
    


    public BluetoothDevicesDialog (@NonNull Context context)
    {
        super (context);
        View view = getLayoutInflater ().inflate (R.layout.bluetooth_devices_dialog, null);
        setTitle ("Available devices");
        setView (view);
        this.context = context;
        this.searchingText = view.findViewById (R.id.searching_text);
        this.connectingText = view.findViewById (R.id.connecting_text);
        this.devicesListView = view.findViewById (R.id.devices_listview);
        this.progressLayout = view.findViewById (R.id.progress_layout);

        // The saved device must be loaded before the check below, which decides whether to show
        // the connecting state instead of the list.
        loadLastDevice ();
        // Enters automatic reconnect mode only when a device is saved and POSHandler has no
        // connection yet. The list is hidden, the progress view names the saved device, and the
        // timeout starts.
        if (!lastAddress.equalsIgnoreCase ("") && !POSHandler.getInstance ().isConnected ())
        {
            progressLayout.setVisibility (View.VISIBLE);
            devicesListView.setVisibility (View.INVISIBLE);
            searchingText.setVisibility (View.GONE);
            connectingText.setText ("Connecting to " + lastName + "...");
            startTimeout ();
        }

        adapter = new BluetoothDevicesAdapter (getContext (), deviceNames);
        devicesListView.setAdapter (adapter);
        devicesListView.setOnItemClickListener (this);

        setButton (AlertDialog.BUTTON_NEGATIVE, "Cancel", new OnClickListener ()
        {

            @Override
            public void onClick (DialogInterface dialog, int which)
            {
                dismiss ();
            }
        });

        // Bluetooth state is checked when the dialog is shown. If the adapter is missing or off,
        // the pending timeout is cancelled so its callback does not touch a closed dialog, and the
        // dialog is dismissed.
        setOnShowListener (new OnShowListener ()
        {

            @Override
            public void onShow (DialogInterface dialog)
            {
                if (resolveBluetoothAdapter () == null || !resolveBluetoothAdapter ().isEnabled ())
                {
                    Toast.makeText (getContext (), "Bluetooth is turned off", Toast.LENGTH_SHORT).show ();
                    if (timeoutTimer != null)
                    {
                        timeoutTimer.cancel ();
                    }
                    dismiss ();
                }
            }
        });

        // Runs on every way the dialog closes (Cancel, Bluetooth off or a successful connection),
        // so the search and the timer are stopped in one place.
        setOnDismissListener (new OnDismissListener ()
        {

            @Override
            public void onDismiss (DialogInterface dialog)
            {
                if (searcher != null)
                    searcher.stopSearch ();
                if (timeoutTimer != null)
                    timeoutTimer.cancel ();
            }
        });

        // The search begins at construction, before the dialog is shown, and matching devices
        // reach onDeviceDiscovered.
        searcher = new SearchBluetoothDevices (context, this);
        searcher.startSearch ();
    }


    /**
     * Gets the adapter through BluetoothManager on API 18 and above, and from the static default
     * adapter on older versions. The result is null on a device without Bluetooth.
     */
    public final BluetoothAdapter resolveBluetoothAdapter ()
    {
        BluetoothAdapter bluetoothAdapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            bluetoothAdapter = ((BluetoothManager)getContext().getSystemService (Context.BLUETOOTH_SERVICE)).getAdapter ();
        else
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter ();
        return bluetoothAdapter;

    }
    public final void connectTo (final BluetoothDevice selectedDevice)
    {
        // Stops the reconnect timeout so it cannot report a failure while this connection attempt
        // is running.
        if (timeoutTimer != null)
            timeoutTimer.cancel ();

        ConnectBluetoothThread connectBluetoothThread = new ConnectBluetoothThread (selectedDevice, new ConnectBluetoothThread.OnDeviceConnectedListener ()
        {

            @Override
            public void onDeviceConnected (final BluetoothDevice device)
            {
                try
                {
                    // The callback may arrive on the connect thread, so the view and toast work is
                    // posted to the main looper.
                    Handler mainHandler = new Handler(Looper.getMainLooper ());
                    mainHandler.post (new Runnable()
                    {

                        @Override
                        public void run ()
                        {
                            try
                            {
                                // Saves the device that was passed to connectTo, so the next
                                // dialog tries to reconnect to it automatically.
                                saveLastDevice (selectedDevice);
                                progressLayout.setVisibility (View.GONE);
                                devicesListView.setVisibility (View.VISIBLE);
                                Toast.makeText (getContext (), "Bluetooth device has been connected", Toast.LENGTH_SHORT).show ();
                                dismiss ();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace ();
                            }

                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace ();
                }

            }
        });

        connectBluetoothThread.start ();
    }

    public final void loadLastDevice ()
    {
        // Both address and name must be stored. If either key is missing, the fields keep their
        // empty defaults and no automatic reconnect happens.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext ());
        String address = preferences.getString ("last_connected_device_address", null);
        String name = preferences.getString ("last_connected_device_name", null);
        if (address != null && name != null)
        {
            lastAddress = address;
            lastName = name;
        }
    }

    public final void saveLastDevice (BluetoothDevice device)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext ());
        SharedPreferences.Editor editor = preferences.edit ();
        editor.putString ("last_connected_device_address", device.getAddress ());
        editor.putString ("last_connected_device_name", device.getName ());
        // apply writes the preferences in the background without blocking the main thread.
        editor.apply ();
    }

    @Override
    public void onDeviceDiscovered (BluetoothDevice device)
    {
        // Keeps only devices that have a name and an address and whose lowercased name begins with
        // one of the four accepted prefixes. Any other device is ignored.
        if (device.getName() != null
                && device.getAddress () != null
                && (device.getName ().toLowerCase ().startsWith("mypos")
                || device.getName ().toLowerCase ().startsWith("d200")
                || device.getName ().toLowerCase ().startsWith("d210")
                || device.getName ().toLowerCase ().startsWith("d220")))
        {
            // The device that is already connected through POSHandler is left out of the list.
            if (POSHandler.getInstance ().isConnected () && device.getAddress ().equalsIgnoreCase (POSHandler.getInstance().getConnectedDevice ().getAddress ()))
                return;

            // A match with the saved address starts connecting at once, and the device is still
            // added to the list below. After the timeout clears lastAddress, later discoveries no
            // longer connect automatically.
            if (device.getAddress () != null && lastAddress != null &&  device.getAddress ().equalsIgnoreCase (lastAddress))
                connectTo (device);

            devices.add (device);
            deviceNames.add (device.getName () == null ? device.getAddress () : device.getName ());
            adapter.notifyDataSetChanged ();
            // The searching hint is hidden as soon as one matching device is listed.
            searchingText.setVisibility (View.GONE);
        }
    }


    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        // Shows the progress state over the list until connectTo succeeds and dismisses the
        // dialog.
        connectingText.setText ("Connecting...");
        progressLayout.setVisibility (View.VISIBLE);
        devicesListView.setVisibility (View.INVISIBLE);
        connectTo (devices.get (position));
    }

    public final void startTimeout ()
    {
        // The task runs once, on the Timer's own thread, after TIMEOUT. Cancelling the timer
        // inside it ends that thread, and all UI work is posted to the main looper.
        timeoutTimer = new Timer ();
        timeoutTimer.schedule (new TimerTask ()
        {

            @Override
            public void run ()
            {
                try
                {
                    timeoutTimer.cancel ();
                    new Handler(Looper.getMainLooper ()).post (new Runnable()
                    {

                        @Override
                        public void run ()
                        {
                            try
                            {
                                Toast.makeText (getContext (), "Unable to connect to " + lastName, Toast.LENGTH_SHORT).show ();
                                // Clearing the in-memory name and address stops onDeviceDiscovered
                                // from connecting automatically later. The stored preferences are
                                // not changed.
                                lastAddress = "";
                                lastName = "";
                                progressLayout.setVisibility (View.GONE);
                                devicesListView.setVisibility (View.VISIBLE);
                                // The searching hint comes back only if discovery has found
                                // nothing yet, because automatic reconnect mode hid it.
                                if (devices.size () == 0)
                                    searchingText.setVisibility (View.VISIBLE);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace ();
                            }

                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace ();
                }

            }
        }, TIMEOUT);
    }
}
