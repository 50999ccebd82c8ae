package com.pax.commonlib.comm;

import android.bluetooth.BluetoothDevice;

/**
 * Bluetooth bond waiter
 */
public class BondWaiter {
	//wait flag
	public boolean bonded = false;
	
	// notify
	public synchronized void notifyBonded(){
		bonded = true;
		notifyAll();
	}
	
	// reset wait flag
	public synchronized void reset(){
		bonded = false;
	}
	
	/**
	 * Blocking wait
	 * @throws InterruptedException 
	 */
	public synchronized void waitForBond(int delay, BluetoothDevice btDevice) 
			throws InterruptedException {
		// wait until bonded or timeout
		long endTime = System.currentTimeMillis() + delay;
		// Wakes at least once a second to poll the bond state, so a missed notify only delays the
		// return. A delay of zero or less still waits one second. bonded is set true on timeout as
		// well, so only getBondState tells the two outcomes apart.
		while(!bonded){
			wait(1000);
			// is bonded now?
			if(btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
				bonded = true;
				break;
			}
			
			// can timeout?
			if(endTime <= System.currentTimeMillis()){
				bonded = true;
				break;
			}
		}
	}
}
