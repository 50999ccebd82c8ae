/*
 * Checked base exception; the no-argument constructor leaves the message null.
 */
package sk.solnevik.communicationservice.api.exceptions;

/**
 * Parent exception class
 */

public class ApiException extends Exception{

    public ApiException(String message) {
        super(message);
    }

    public ApiException() {

    }
}
