/*
 * Runs a script on a device model on a worker thread and blocks the caller until that thread
 * finishes, returning the text the model reported. The constructor makes sure a session exists,
 * connect creates the model and selects device 0, and processFmScript then hands the model and
 * script to an ExecuteScriptTask and polls its done flag. Calling processFmScript before connect
 * or after disconnect passes a null device to the task, whose run then ends in its catch and
 * leaves the result null.
 */
package sk.solnevik.communicationservice.api;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import sk.solnevik.communicationservice.api.api.Session;
import sk.solnevik.communicationservice.api.model.Handler;
import sk.solnevik.communicationservice.api.model.device.DaldeNorFmModel;
import sk.solnevik.communicationservice.api.model.device.PegasScriptDeviceModel;

/**
 * Blocking wrapper that runs Pegas scripts on an DaldeNorFmModel. Constructing it opens a session
 * unless a connected one already exists.
 */
public class LdmClient implements Handler.Handle {

    public PegasScriptDeviceModel device;
    public boolean isFinished = false;
    public String result;

    public LdmClient(final Context context){
        Session.initSession(context);
    }

    public boolean connect() {
        try {
            // Any exception while building the model or selecting device 0 is reported only as
            // false; the device field may then hold a model whose selection failed.
            device = new DaldeNorFmModel();
            device.setActiveDevice(0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void disconnect() {
        device = null;
    }

    @Override
    public void finished(String result) {
        // Stores the callback text for the Handler.Handle contract; processFmScript resets
        // isFinished but takes its return value from the task, not from these fields.
        this.result = result;
        this.isFinished = true;
    }

    /**
     * Blocks the calling thread, polling every 5 ms, until the task is done or the calling thread
     * is interrupted. Returns null if no
     * listener callback ran before executeScript returned.
     */
    public String processFmScript(final String script) {
        this.isFinished = false;
        ExecuteScriptTask executeScriptTask = new ExecuteScriptTask(this.device, script);
        executeScriptTask.start();

        while (!executeScriptTask.isDone()) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return executeScriptTask.getResult();
    }

    public static class ExecuteScriptTask extends Thread {

        public PegasScriptDeviceModel device;
        public String script;
        /**
         * AtomicBoolean makes the flag written on the worker thread visible to the polling caller
         * without locking.
         */
        public AtomicBoolean done;
        public String result;


        public ExecuteScriptTask(final PegasScriptDeviceModel device, final String script){
            this.done = new AtomicBoolean();
            this.done.set(false);
            this.device = device;
            this.script = script;
        }

        public boolean isDone() {
            return done.get();
        }

        public String getResult() {
            return result;
        }

        private String setResult(String result) {
            this.result = result;
            return result;
        }


        @Override
        public void run() {
            super.run();
            try {
                // The listener fills result only if the model invokes a callback before
                // executeScript returns; both failure variants keep just the error message, not
                // the driver message.
                this.device.executeScript(this.script, new PegasScriptDeviceModel.OnScriptExecutionFinishedListener() {
                    @Override
                    public void onFailure(String errorMessage) {
                        setResult(errorMessage);
                    }

                    @Override
                    public void onSuccess(String message) {
                        setResult(message);
                    }

                    @Override
                    public void onFailure(String errorMessage, String driverMessage) {
                        setResult(errorMessage);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // always release the waiting caller, also when execution failed
                this.done.set(true);
            }
        }
    }


}
