/*
 * Holds an outgoing Message, keeping the request id in arg1 (low 32 bits) and arg2 (high 32 bits),
 * the reply Messenger in replyTo and the payload Bundle in obj.
 */
package sk.solnevik.communicationservice.api.messenger;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

public class MessageToService {

	public Message message;

	public MessageToService() {
		message = new Message();
	}

	public Message getMessage() {
		return message;
	}

	public long getId() {
		// arg1 => lower 32 bits
		// arg2 => upper 32 bits
		long t = 0;
		// arg1 is masked so its sign does not fill the high half: setId(-1) stores -1 in both
		// args, and this rebuilds -1.
		return ((t | message.arg1) & 0xFFFFFFFFl) | (t | (((long) message.arg2) << 32));
	}

	public void setId(long id) {
		message.arg1 = (int) (id);
		message.arg2 = (int) (id >> 32);
	}

	public Messenger getMessenger() {
		return message.replyTo;
	}

	public void setMessenger(Messenger messenger) {
		message.replyTo = messenger;
	}

	public Bundle getBundle() {
		if (message.obj == null) {
			return null;
		} else if (message.obj.getClass() != Bundle.class) {
			return null;
		} else {
			return (Bundle) message.obj;
		}
	}

	public void setBundle(Bundle bundle) {
		message.obj = bundle;
	}

}
