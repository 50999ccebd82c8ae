/*
 * Runs a looper thread that binds to a remote Android service and turns its Messenger interface
 * into blocking request/reply calls. run() creates the shared state, the MessageMatcher and a
 * local Messenger whose IncomingHandler queues each incoming reply. send and sendRequest wait for
 * binding, set that Messenger as replyTo, send the request, and then poll the matcher for a reply
 * with the same id. The ServiceConnection callbacks move the state to Binded or Deinitialized, and
 * a waiting caller fails once the state leaves Binded. The thread must be started before any bind
 * or send, because state is null until run() executes.
 */
package sk.solnevik.communicationservice.api.messenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import sk.solnevik.communicationservice.api.exceptions.InternalException;

public class BowaMessenger extends Thread {

	public enum State {
		Initialized, Binding, BindingError, Binded, Deinitialized
	}

	/**
	 * Set by doUnbind; run() checks it only once, at start, to decide whether to skip setting up
	 * the looper.
	 */
	public AtomicBoolean stopped;
	public Messenger localMessenger;
	public Messenger serviceMessenger;
	public Context context;
	public ComponentName componentName;
	public MessageMatcher matcher;
	/**
	 * Shared by caller threads, the binding callbacks and the wait loops; it is created in run().
	 */
	public AtomicReference<State> state;
	/**
	 * Looper of this thread, kept so doUnbind can quit it from another thread and end Looper.loop
	 * in run().
	 */
	private volatile Looper looper;

	public void bindService(ComponentName componentName) {
		this.componentName = componentName;

		doBind();
	}

	public BowaMessenger(Context context) {
		this.context = context;
		stopped = new AtomicBoolean();
		stopped.set(false);
	}

	/**
	 * Does nothing until bindService has set componentName. A true result only means binding has
	 * started; the state becomes Binded later, in onServiceConnected. A false result or a
	 * SecurityException sets BindingError, which makes sendRequest throw.
	 */
	public final void doBind() {
		if (componentName == null)
			return;

		try {
			Intent bindIntent = new Intent();
			bindIntent.setComponent(componentName);

			Log.d("BowaComm", "Calling bindService");

			if (context
					.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
				state.set(State.Binding);
				Log.d("BowaComm",
						"Binding started: " + System.currentTimeMillis());
			} else {
				state.set(State.BindingError);
				Log.d("BowaComm", "Not binded");
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			state.set(State.BindingError);
		}
		Log.d("BowaComm", "Binding");
	}

	public final Message sendRequest(MessageToService message)
			throws InternalException {
		long id = message.getId();

		// replyTo tells the service where to send its reply, which the IncomingHandler then
		// queues.
		message.setMessenger(localMessenger);

		int bindWaitMillis = 0;
		while (state.get() != State.Binded) {
			// Bind when not yet bound, or rebind when a binding attempt has outlived its wait
			// window; error states end the wait with an exception.
			if (state.get() == State.Initialized
					|| (state.get() == State.Binding && bindWaitMillis <= 0)) {
				doBind();
				// Each bind attempt gets a 5000 ms window: bindWaitMillis drops by 50 per 50 ms
				// sleep, so after about 100 polls still Binding, doBind is called again.
				bindWaitMillis = 5000;
			} else {
				Log.d("BowaComm", state.get().name());
				if (state.get() == State.BindingError
						|| state.get() == State.Deinitialized) {
					throw new InternalException(
							InternalException.Error.ERROR_MESSENGER_IS_NOT_CONNECTED);
				}
			}

			bindWaitMillis -= 50;
			SystemClock.sleep(50);
		}

		// Send message.
		Messenger messenger = serviceMessenger;
		if (messenger == null) {
			throw new InternalException(
					InternalException.Error.ERROR_MESSENGER_IS_NOT_CONNECTED);
		}
		try {
			messenger.send(message.getMessage());
		} catch (RemoteException e) {
			throw new InternalException(
					InternalException.Error.ERROR_REMOTE_EXCEPTION);
		}

		// Wait for reply.
		return waitForReply(id);
	}

	public static class MessageDescriptor {
		public long timestamp;
		public Message message;

		public MessageDescriptor(Message message, long timestamp) {
			this.timestamp = timestamp;
			// The Looper recycles the handled Message after handleMessage returns, so a copy is
			// kept instead of the original.
			this.message = new Message();
			this.message.copyFrom(message);
		}

		static public Message extractMessage(MessageDescriptor desc) {
			return desc.getMessage();
		}

		public Message getMessage() {
			return message;
		}

		public long getTimestamp() {
			return timestamp;
		}
	}

	public class MessageMatcher {
		public ConcurrentLinkedQueue<MessageDescriptor> concurrentLinkedQueue;

		private MessageMatcher() {
			concurrentLinkedQueue = new ConcurrentLinkedQueue<MessageDescriptor>();
		}

		public void enqueue(MessageDescriptor messageDescriptor) {
			concurrentLinkedQueue.offer(messageDescriptor);
		}

		/**
		 * Drops entries older than 10000 ms so unclaimed replies do not pile up: an entry stamped
		 * at 1000 is removed once the clock passes 11000.
		 */
		public void discardOldMessages() {
			for (MessageDescriptor messageDescriptor : concurrentLinkedQueue) {
				long currentTimestamp = System.currentTimeMillis();

				if (messageDescriptor.getTimestamp() + 10000 < currentTimestamp) {
					Log.d("BowaComm",
							"discardOldMessages: "
									+ Long.toString(MessageFromService
											.getId(messageDescriptor
													.getMessage())));
					concurrentLinkedQueue.remove(messageDescriptor);
				}
			}
		}

		/**
		 * Scans the queue for the first entry with a matching id, removes it and returns its
		 * message. The timeout is checked only when waitFind is true; otherwise the loop ends only
		 * on a match or once the state is no longer Binded.
		 */
		public Message waitForMessage(long id, long timeout, boolean waitFind)
				throws InternalException {
			Log.d("BowaComm", "waitForMessage: " + id);
			long initialTimestamp = System.currentTimeMillis();

			while (true) {
				if (waitFind
						&& (initialTimestamp + timeout < System
								.currentTimeMillis())) {
					Log.d("BowaComm",
							"concurrentLinkedQueue.size: "
									+ concurrentLinkedQueue.size());
					Log.d("BowaComm", "Timeout!!!");
					throw new InternalException(
							InternalException.Error.ERROR_INTERNAL_TIMEOUT);
				}

				if (concurrentLinkedQueue.isEmpty()) {
					SystemClock.sleep(10);
				} else {
					Iterator<MessageDescriptor> iter = concurrentLinkedQueue
							.iterator();

					while (iter.hasNext()) {
						MessageDescriptor desc = iter.next();

						if (MessageFromService.getId(desc.getMessage()) == id) {
							concurrentLinkedQueue.remove(desc);
							return MessageDescriptor.extractMessage(desc);
						}
					}
					discardOldMessages();
				}

				if (state.get() != State.Binded) {
					throw new InternalException(
							InternalException.Error.ERROR_MESSENGER_IS_NOT_CONNECTED);
				}
			}
		}
	}

	public final Message waitForReply(long id) throws InternalException {
		// With waitFind false the one-hour timeout is never applied.
		return matcher.waitForMessage(id, 60 * 60 * 1000, false);
	}

	/**
	 * Created in run() after Looper.prepare, so its messages are handled on this thread's looper.
	 */
	public static class IncomingHandler extends Handler {
		public MessageMatcher matcher;

		public IncomingHandler(MessageMatcher matcher) {
			this.matcher = matcher;
		}

		@Override
		public void handleMessage(Message msg) {
			long timestamp = System.currentTimeMillis();
			MessageDescriptor messageDescriptor = new MessageDescriptor(msg,
					timestamp);

			Log.d("BowaComm",
					Long.toString(System.currentTimeMillis()));
			matcher.enqueue(messageDescriptor);
			matcher.discardOldMessages();
		}
	}

	/**
	 * Setting Deinitialized makes pending waits and later sends throw, and quitting the looper
	 * lets run() return.
	 */
	public final void doUnbind() {
		context.unbindService(serviceConnection);
		localMessenger = null;
		stopped.set(true);
		state.set(State.Deinitialized);
		if (looper != null) {
			looper.quit();
		}
	}

	public Message send(MessageToService message) throws InternalException {
		if (message == null) {
			throw new InternalException(
					InternalException.Error.ERROR_MESSAGE_IS_NULL);
		}

		Log.d("BowaComm",
				Long.toString(System.currentTimeMillis()));

		return sendRequest(message);
	}

	public ServiceConnection serviceConnection = new ServiceConnection() {
		// Binding callbacks arrive on the app's main thread and drive the state that sendRequest
		// and waitForMessage poll.
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("BowaComm", "Connected: " + System.currentTimeMillis());
			serviceMessenger = new Messenger(service);
			state.set(State.Binded);
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d("BowaComm", "Disconnected: " + System.currentTimeMillis());
			serviceMessenger = null;
			state.set(State.Deinitialized);
		}
	};

	@Override
	public void run() {
		if (stopped.get()) {
			Looper.myLooper().quit();
		} else {
			Looper.prepare();
			looper = Looper.myLooper();
			state = new AtomicReference<State>();
			state.set(State.Initialized);
			matcher = new MessageMatcher();
			localMessenger = new Messenger(new IncomingHandler(matcher));

			Looper.loop();
		}
	}

	public void unbindService() {
		doUnbind();
	}

	public boolean isConnected() {
		if (state.get() == State.Binded) {
			return true;
		}
		return false;
	}
}
