package sk.solnevik.communicationservice.api.model.files;

/**
 * Files side of the service models, beside DevicesModelContract. Nothing calls an operation on it
 * yet, so it declares none.
 */
public interface FilesModelContract {
}
