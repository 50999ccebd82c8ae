/*
 * Carries a service return code and a driver error code as a checked exception, with the return
 * code's description as its message.
 */
package sk.solnevik.communicationservice.api.exceptions;

import sk.solnevik.communicationservice.api.exported.Constants;

/**
 * Exception class for message execution. Wraps up the exception in message execution result from LCS
 * It extends {@link ApiException}
 */
public class ExecutionException extends ApiException {

    public Constants.ReturnCodes returnCode;
    public Constants.DriverError driverReturnCode;

    public ExecutionException(Constants.ReturnCodes returnCode){
        // A null returnCode fails here, because its description is read before the field is set.
        super(returnCode.getDescription());
        this.returnCode = returnCode;
        // When only the service code is known, the driver code defaults to DriverError.OK, so
        // callers get OK rather than null.
        this.driverReturnCode = Constants.DriverError.OK;
    }

    public Constants.DriverError getDriverReturnCode(){
        return driverReturnCode;
    }

    public Constants.ReturnCodes getReturnCode(){
        return  returnCode;
    }

    public ExecutionException(Constants.ReturnCodes returnCode, Constants.DriverError driverReturnCode){
        super(returnCode.getDescription());
        this.returnCode = returnCode;
        this.driverReturnCode = driverReturnCode;
    }
}
