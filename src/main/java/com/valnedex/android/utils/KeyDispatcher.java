/*
 * Collects characters from key events into a buffer and publishes the text on events when it is
 * complete. Text is complete when Enter or Tab arrives, or when a key from an intercepted device
 * makes the buffer exactly ten characters of 0-9 and a-f. A pause of more than 200 ms between
 * events empties the buffer. Numpad digits are also published one by one on numpadEvents, followed
 * by "=" on Enter or Tab. dispatch returns whether the event came within 70 ms of the previous
 * one; it returns false when text is published. getEvents and getEventsNumpad expose the trimmed
 * strings.
 */
package com.valnedex.android.utils;

import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.regex.Pattern;

import rx.Observable;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class KeyDispatcher {

    public static final String TAG = KeyDispatcher.class.getSimpleName();
    /**
     * Starts at 0, so the first event always sees a large gap and clears the buffer.
     */
    public long lastEventTime = 0;

    public final StringBuffer buffer;
    /**
     * Stays null unless a matching device was present at construction, which disables the pattern
     * check below.
     */
    public Pattern pattern;

    public static class KeyDispatcherEvent {
        public final String text;

        public KeyDispatcherEvent(String text) {
            this.text = text;
        }
    }

    public PublishSubject<KeyDispatcherEvent> events = PublishSubject.create();
    public PublishSubject<KeyDispatcherEvent> numpadEvents = PublishSubject.create();
    /**
     * Filled once in the constructor, so devices attached later are never intercepted.
     */
    public SparseBooleanArray interceptedDevices = new SparseBooleanArray();

    public KeyDispatcher() {
        Timber.tag(TAG);

        buffer = new StringBuffer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            for (int id : InputDevice.getDeviceIds()) {
                InputDevice device = InputDevice.getDevice(id);
                // Devices reporting vendor id 1241 get the ten-character hex pattern check.
                if (device.getVendorId() == 1241)
                {
                    pattern = Pattern.compile("[0-9a-f]{10}");
                    interceptedDevices.append(id, true);
                    Timber.d("Setup interceptor for %s", device.getVendorId());
                }
            }
        }
    }

    /**
     * Collects typed characters; a pause over 200 ms starts a new buffer.
     * Returns true when the key followed the previous one within 70 ms.
     */
    public boolean dispatch(KeyEvent event) {
        // Key-up events also update lastEventTime, so a key-down gap is measured from the previous
        // key-up.
        long dt = event.getEventTime() - lastEventTime;
        lastEventTime = event.getEventTime();

        if (dt > 200L) {
            buffer.setLength(0);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() >= KeyEvent.KEYCODE_A
                    && event.getKeyCode() <= KeyEvent.KEYCODE_Z) {
                if ((event.isShiftPressed() || event.isCapsLockOn()))
                {
                    // The shifted character is built by upper-casing the unshifted Unicode
                    // character.
                    buffer.append(String.valueOf((char) event.getUnicodeChar()).toUpperCase());
                }
                else
                {
                    buffer.append((char) event.getUnicodeChar());
                }
            } else if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
                buffer.append(event.getNumber());
            } else if (event.getKeyCode() >= KeyEvent.KEYCODE_NUMPAD_0 && event.getKeyCode() <= KeyEvent.KEYCODE_NUMPAD_9) {
                // Numpad digits are published at once and also buffered, so they appear in the
                // final text as well.
                numpadEvents.onNext(new KeyDispatcherEvent(String.valueOf(event.getNumber())));
                buffer.append(event.getNumber());
            }

            // Enter or Tab publishes even an empty buffer, sending "" on events and "=" on
            // numpadEvents.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_TAB) {
                // emit the collected input
                Timber.d("ENTER or TAB DETECTED");
                events.onNext(new KeyDispatcherEvent(buffer.toString()));
                numpadEvents.onNext(new KeyDispatcherEvent("="));
                buffer.setLength(0);
                return false;
            }
            else if (pattern != null && interceptedDevices.get(event.getDeviceId(), false) && pattern.matcher(buffer.toString()).matches()) {
                // emit the collected input
                Timber.d("PATTERN DETECTED");
                events.onNext(new KeyDispatcherEvent(buffer.toString()));
                buffer.setLength(0);
                return false;
            }
        }
        // Every event that did not publish text, including key-up and non-character keys, reports
        // whether it followed the previous one within 70 ms.
        return dt < 70L;
    }

    public Observable<String> getEvents() {
        // Each event text is trimmed, so text made only of whitespace arrives as "".
        return events.flatMap(e -> Observable.just(e.text.trim()));
    }

    public Observable<String> getEventsNumpad()
    {
        return numpadEvents.flatMap(e -> Observable.just(e.text.trim()));
    }
}
