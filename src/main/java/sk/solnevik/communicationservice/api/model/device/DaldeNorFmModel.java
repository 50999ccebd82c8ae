/*
 * Turns each script run or stop request on the active device into a single listener callback,
 * translating the device's result or thrown exception into messages. Both operations run
 * synchronously on the caller's thread and use the device object created in setActiveDevice.
 */
package sk.solnevik.communicationservice.api.model.device;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.devices.BowaDaldeNorPegasFM;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.ExecutionException;
import sk.solnevik.communicationservice.api.exported.Constants;

/**
 * Runs scripts on a BowaDaldeNorPegasFM device. setActiveDevice must come first, or device is still
 * null when a script is sent.
 */
public class DaldeNorFmModel implements PegasScriptDeviceModel {

    public BowaDaldeNorPegasFM device;
    /**
     * Stays -1 until setActiveDevice stores an id; this class never reads it back.
     */
    public int deviceId = -1;


    @Override
    public void setActiveDevice(int newDeviceId) {
        deviceId = newDeviceId;
        // The cast assumes the service returns a BowaDaldeNorPegasFM for this type; any other
        // object fails here with ClassCastException.
        device = (BowaDaldeNorPegasFM) LcsServiceApi.getInstance().createDeviceInstance(
                deviceId,
                Constants.MessageConstants.DeviceType.BowaDaldeNorPegasFM
        );
    }

    @Override
    public void executeScript(String script, OnScriptExecutionFinishedListener listener) {
        String result = "";
        String errorMessage = "";
        String driverMessage = "";
        boolean failure = false;
        boolean driverFailure = false;
        try {
            result = device.sendScript(script);
        } catch (ExecutionException e) {
            Constants.DriverError driverReturnCode = e.getDriverReturnCode();
            Constants.ReturnCodes returnCode = e.getReturnCode();
            // Only a driver code other than OK adds driver detail. With it, the caller gets
            // onFailure(errorMessage, driverMessage); with OK, it gets only the return-code
            // message.
            if(driverReturnCode!= Constants.DriverError.OK){
                driverFailure = true;
                failure = true;
                // Each message is the string code, a line break, then the description in
                // parentheses.
                driverMessage = driverReturnCode.getStringCode()+System.lineSeparator()+"("+driverReturnCode.getDescription()+")";
            }
            failure = true;
            // The return-code message is built in every ExecutionException case, with or without a
            // driver error.
            errorMessage = returnCode.getStringCode()+System.lineSeparator()+"("+returnCode.getDescription()+")";
        } catch (ApiException e) {
            failure = true;
            errorMessage = e.getMessage();
            e.printStackTrace();
        }

        // The flags pick the callback: a failure without driver detail takes the one-argument
        // onFailure, a failure with driver detail takes the two-argument one, and anything else
        // reports the script result as success.
        if(failure&&!driverFailure){
            listener.onFailure(errorMessage);
        } else if (failure){
            listener.onFailure(errorMessage, driverMessage);
        } else {
            listener.onSuccess(result);
        }
    }

    @Override
    public void disableScriptExecution(OnTerminationExecutionFinishedListener listener) {
        String error = "";
        boolean failure = false;
        try {
            device.terminateScriptExecution();
        } catch (ApiException e) {
            failure = true;
            error = e.getMessage();
            e.printStackTrace();
        }

        // Stopping the script reports only the exception message, and never any driver detail.
        if(failure){
            listener.onFailure(error);
        } else {
            listener.onSuccess();
        }
    }
}
