/*
 * Reports failures of message sending on the client side as checked exceptions, each tagged with
 * one fixed Error entry that holds a negative number, a code string and a readable text.
 */
package sk.solnevik.communicationservice.api.exceptions;

/**
 * Exception class for internal case when message sending fails from internal 
 * It extends {@link ApiException}
 */

public class InternalException extends ApiException {
    public Error error;

    /**
     * The numbers run from -1 to -7 in declaration order, one per entry, and each entry has its
     * own code string.
     */
    public enum Error {
        ERROR_RECEIVING_RESPONSE(-1, "BWIE000001", "Error receiving response from LCS!"),
        ERROR_MESSAGE_IS_NULL(-2, "BWIE000002", "Message is null!"),
        ERROR_MESSENGER_IS_NOT_CONNECTED(-3, "BWIE000003", "Messenger is not connected to the service!"),
        ERROR_REMOTE_EXCEPTION(-4, "BWIE000004", "Remote exception!"),
        ERROR_INTERNAL_TIMEOUT(-5, "BWIE000005", "Timeout"),
        ERROR_CANNOT_RUN_ON_UI_THREAD(-6, "BWIE000006", "Message sending cannot run on UI  thread! Create separate thread for communication."),
        ERROR_READING_INPUT_STREAM(-7, "BWIE000007", "Error reading from input byte array");

        public int value;
        public String code;
        public String description;

        Error(int value, String code, String description) {
            this.value = value;
            this.code = code;
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }
    
    public InternalException(Error error){
        // The message is the entry's code string, not its description, so read
        // getError().getDescription() for the readable text.
        super(error.getCode());
        this.error = error;
    }

    public Error getError(){
        return error;
    }

}
