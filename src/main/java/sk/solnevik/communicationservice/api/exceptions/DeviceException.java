package sk.solnevik.communicationservice.api.exceptions;

/**
 * Exception class for devices based on LCS
 * It extends {@link ApiException}
 */

public class DeviceException extends ApiException {

    public DeviceException(String message) {
        super(message);
    }

    /**
     * Leaves the message null; subclasses with no constructor of their own, such as
     * ModulinoFmException, get this form.
     */
    public DeviceException() {
    }
}
