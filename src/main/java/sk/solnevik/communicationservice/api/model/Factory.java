/*
 * Hands out the model implementations behind their contract types, so callers never name a
 * concrete class. The devices model is one shared object, while every files-model request builds a
 * new one.
 */
package sk.solnevik.communicationservice.api.model;

import sk.solnevik.communicationservice.api.model.devices.DevicesModel;
import sk.solnevik.communicationservice.api.model.devices.DevicesModelContract;
import sk.solnevik.communicationservice.api.model.files.FilesModel;
import sk.solnevik.communicationservice.api.model.files.FilesModelContract;

public class Factory {

    public static DevicesModelContract getDevicesModel(){
        return DevicesModel.getInstance();
    }

    public static FilesModelContract getFilesModel(){
        return new FilesModel();
    }
}
