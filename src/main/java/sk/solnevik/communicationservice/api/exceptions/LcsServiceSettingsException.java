/*
 * Signals a failed service settings call, either by free text or by a return code.
 */
package sk.solnevik.communicationservice.api.exceptions;

import sk.solnevik.communicationservice.api.exported.Constants;

public class LcsServiceSettingsException extends ApiException {

    public Constants.ReturnCodes returnCode;

    /**
     * returnCode stays null here, so getReturnCode returns null for text-only exceptions.
     */
    public LcsServiceSettingsException(String message) {
        super(message);
    }

    public Constants.ReturnCodes getReturnCode(){
        return  returnCode;
    }

    public LcsServiceSettingsException(Constants.ReturnCodes returnCode){
        // The message is the code's string form rather than its description.
        super(returnCode.getStringCode());
        this.returnCode = returnCode;
    }
}
