package sk.solnevik.communicationservice.api.exceptions;

/**
 * Exception class for printers
 */
public class EscPosException extends ApiException {
}
