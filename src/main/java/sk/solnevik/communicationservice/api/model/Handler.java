/*
 * Runs one script on a device model on the calling thread and reports the outcome to a callback as
 * a single string, whichever of the three listener results arrives.
 */
package sk.solnevik.communicationservice.api.model;

import android.os.Looper;

import sk.solnevik.communicationservice.api.model.device.PegasScriptDeviceModel;

public class Handler implements Runnable {

    public interface Handle{
        void finished(String result);
    }

    public Handle handle;
    public PegasScriptDeviceModel deviceModel;
    public String script;

    public Handler(Handle handle, PegasScriptDeviceModel model, String script){
        this.handle = handle;
        this.deviceModel = model;
        this.script = script;
    }

    @Override
    public void run() {
        // Looper.prepare gives this thread its own message loop, which Looper.loop needs; Android
        // allows prepare only once per thread.
        Looper.prepare();

        deviceModel.executeScript(script, new PegasScriptDeviceModel.OnScriptExecutionFinishedListener() {
            @Override
            public void onFailure(String errorMessage, String driverMessage) {
                // Both failure texts are joined into one string, for example "E1" and "D2" become
                // "E1 | D2".
                handle.finished(errorMessage+" | "+driverMessage);
            }

            @Override
            public void onFailure(String errorMessage) {
                handle.finished(errorMessage);
            }

            @Override
            public void onSuccess(String message) {
                handle.finished(message);
            }
        });
        // Looper.loop blocks here and keeps the thread alive; nothing in this class quits the
        // loop.
        Looper.loop();
    }
}
