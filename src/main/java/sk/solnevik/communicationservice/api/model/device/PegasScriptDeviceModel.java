/*
 * Defines what a script-capable device model offers: pick a device by id, then run or stop
 * scripts. Each outcome comes back through a listener callback, not a return value.
 */
package sk.solnevik.communicationservice.api.model.device;

public interface PegasScriptDeviceModel {

    interface OnScriptExecutionFinishedListener{
        void onFailure(String error, String errorMessage);
        void onFailure(String error);
        void onSuccess(String value);
    }

    interface OnTerminationExecutionFinishedListener{

        void onFailure(String error);
        void onSuccess();

    }

    void setActiveDevice(int deviceId);

    void executeScript(String script, OnScriptExecutionFinishedListener listener);

    void disableScriptExecution(OnTerminationExecutionFinishedListener listener);

}
