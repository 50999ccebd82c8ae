package sk.solnevik.communicationservice.api.model.files;

/**
 * Created anew by Factory.getFilesModel() on each call.
 */
public class FilesModel implements FilesModelContract {
}
