package sk.solnevik.communicationservice.api.exceptions;

/**
 * Exception class for Modulino FM devices
 * It extends {@link DeviceException}
 */
public class ModulinoFmException extends DeviceException {
}
