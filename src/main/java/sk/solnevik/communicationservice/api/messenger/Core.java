/*
 * Wraps a Bundle in a MessageToService with a random id, sends it through the given BowaMessenger
 * and unwraps the Bundle from the matching reply; one shared instance is created by the first
 * getInstance call.
 */
package sk.solnevik.communicationservice.api.messenger;

import android.os.Bundle;
import android.os.Message;

import java.util.Random;

import sk.solnevik.communicationservice.api.exceptions.InternalException;

public class Core {

	public static Core instance = null;
	public Random random;

	public static Core getInstance() {
		if (instance == null) {
			instance = new Core();
		}

		return instance;
	}

	public Core() {
		random = new Random(System.currentTimeMillis());
	}

	public Bundle sendMessage(Bundle message, BowaMessenger messenger)
			throws InternalException {
		Message reply;
		MessageToService messageToService = new MessageToService();
		messageToService.setBundle(message);
		long messageId = random.nextInt();
		messageToService.setId(messageId);
		reply = messenger.send(messageToService);
		if (reply != null && reply.obj != null) {
			// Only an object whose class is exactly Bundle is accepted; a subclass also fails.
			if (reply.obj.getClass() != Bundle.class) {
				throw new InternalException(
						InternalException.Error.ERROR_RECEIVING_RESPONSE);
			}

			return (Bundle) reply.obj;
		} else {
			throw new InternalException(
					InternalException.Error.ERROR_RECEIVING_RESPONSE);
		}
	}

}
