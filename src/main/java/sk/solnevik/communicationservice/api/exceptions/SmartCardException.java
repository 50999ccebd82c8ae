/*
 * Wraps a smart card error entry, optionally with an extra code string, as a checked exception
 * whose message is the entry's string code.
 */
package sk.solnevik.communicationservice.api.exceptions;

import sk.solnevik.communicationservice.api.exported.Constants;

/**
 * Exception class for smart card readers
 * It extends {@link ApiException}
 */
public class SmartCardException extends ApiException {
    public Constants.SmartCardError smartCardError;
    /**
     * Set only by the two-argument constructor, otherwise null.
     */
    public String code;

    public String getCode(){
        return code;
    }

    public Constants.SmartCardError getSmartCardError(){
        return smartCardError;
    }
    public SmartCardException(Constants.SmartCardError smartCardError){
        super(smartCardError.getStringCode());
        this.smartCardError = smartCardError;
    }

    public SmartCardException(Constants.SmartCardError smartCardError, String code){
        // The message comes from smartCardError, so a null entry fails here.
        super(smartCardError.getStringCode());
        this.smartCardError = smartCardError;
        this.code = code;
    }
}
