package sk.solnevik.communicationservice.api.exceptions;

/**
 * Exception class for printing
 * It extends {@link Exception}
 */

public class PrintException extends Exception {
}
