package sk.solnevik.communicationservice.api.exceptions;

/**
 * Exception class for GDI driver devices
 * It extends {@link DeviceException}
 */
public class BowaGdiDeviceException extends DeviceException {
    public BowaGdiDeviceException() {
        super();
    }

    /**
     * The message passes up unchanged through DeviceException to ApiException.
     */
    public BowaGdiDeviceException(String message) {
        super(message);
    }
}
