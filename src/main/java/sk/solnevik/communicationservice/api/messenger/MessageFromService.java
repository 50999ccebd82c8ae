package sk.solnevik.communicationservice.api.messenger;

import android.os.Message;

public class MessageFromService {

	public static long getId(Message msg) {
		// arg1 => lower 32 bits
		// arg2 => upper 32 bits
		long t = 0;
		// arg1 is masked so its sign does not spill into the upper half: arg1 = -1, arg2 = 0 gives
		// 0xFFFFFFFF.
		return ((t | msg.arg1) & 0xFFFFFFFFl) | (t | (((long) msg.arg2) << 32));
	}

}
