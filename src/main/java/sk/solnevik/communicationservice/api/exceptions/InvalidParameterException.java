package sk.solnevik.communicationservice.api.exceptions;

/**
 * Exception class for invalid parameters
 * It extends {@link ApiException}
 */
public class InvalidParameterException extends ApiException {
    /**
     * This is the only constructor, so every instance carries a message supplied by the caller.
     */
    public InvalidParameterException(String message) {
        super(message);
    }
}
