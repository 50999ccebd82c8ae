/*
 * Runs and stops scripts on a BowaFM device registered under the ModulinoFmPL type. Each request
 * is turned into a single listener callback. The flow matches DaldeNorFmModel: setActiveDevice
 * must create the device first, and all calls run synchronously on the caller's thread.
 */
package sk.solnevik.communicationservice.api.model.device;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.devices.BowaFM;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.ExecutionException;
import sk.solnevik.communicationservice.api.exported.Constants;

public class ModulinoFmModel implements PegasScriptDeviceModel {

    public BowaFM device;
    public int deviceId = -1;

    @Override
    public void setActiveDevice(int newDeviceId) {
        deviceId = newDeviceId;
        // The cast relies on the service returning a BowaFM for ModulinoFmPL; any other object
        // throws ClassCastException.
        device = (BowaFM) LcsServiceApi.getInstance().createDeviceInstance(
                deviceId,
                Constants.MessageConstants.DeviceType.ModulinoFmPL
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
            // A driver code of OK leaves driverFailure false, so the caller gets only the
            // return-code message.
            if(driverReturnCode!= Constants.DriverError.OK){
                driverFailure = true;
                failure = true;
                // The message is the code, a line break, then the description in parentheses.
                driverMessage = driverReturnCode.getStringCode()+System.lineSeparator()+"("+driverReturnCode.getDescription()+")";
            }
            failure = true;
            errorMessage = returnCode.getStringCode()+System.lineSeparator()+"("+returnCode.getDescription()+")";
        } catch (ApiException e) {
            failure = true;
            errorMessage = e.getMessage();
            e.printStackTrace();
        }

        // A failure with no driver detail goes to the one-argument onFailure, a driver failure
        // goes to the two-argument one, and otherwise the returned script text goes to onSuccess.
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

        // Termination has a single failure form, which carries the ApiException message.
        if(failure){
            listener.onFailure(error);
        } else {
            listener.onSuccess();
        }
    }
}
