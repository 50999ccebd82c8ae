/*
 * Describes one backup set: customer, shop, device and cash-register ids, a creation date, an app
 * version, a backup key and a list of file entries. Each file entry records its backup type, the
 * local absolute path, name and size, plus a url and a local File handle. fromFile builds an entry
 * from a file on disk and addFile appends it to the set. getFiles returns the live list itself
 * rather than a copy, so changes a caller makes to it change this entity.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Response all backups
 */
public class ApiBackupEntity {

    /**
     * The value is stored as an int but returned as a long; the setter takes an int, so only
     * int-range values can be held.
     */
    @SerializedName("app_version")
    private int appVersion;

    @SerializedName("files")
    public List<ApiBackupFilesEntity> files = new ArrayList<>();

    /**
     * None of these fields has a SerializedName, so under Gson's default naming their snake_case
     * names are the JSON keys.
     */
    private Date                                                                                            date_created;
    private long                                                                                            id_cash_register;
    private long                                                                                            id_device;
    private long                                                                                            id_shop;
    /**
     * id_c is a boxed Integer, unlike the long ids, so getIdC can return null.
     */
    private Integer                                                                                         id_c;
    private String                                                                                          backup_key;

    /**
     * The entry is appended without a duplicate check, so adding the same entry twice lists it
     * twice.
     */
    public void addFile(ApiBackupFilesEntity file){
        this.files.add(file);
    }

    public long getAppVersion() {
        return appVersion;
    }

    public String getBackupKey() {
        return backup_key;
    }

    public Date getDateCreated() {
        return date_created;
    }

    public @NotNull
    List<ApiBackupFilesEntity> getFiles() {
        return files;
    }

    public Integer getIdC(){
        return id_c;
    }

    public long getIdCashRegister() {
        return id_cash_register;
    }

    public long getIdDevice() {
        return id_device;
    }

    public long getIdShop() {
        return id_shop;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setBackupKey(String backup_key) {
        this.backup_key = backup_key;
    }

    public void setDateCreated(Date date_created) {
        this.date_created = date_created;
    }

    public void setFiles(List<ApiBackupFilesEntity> files) {
        this.files = files;
    }

    public void setIdC(Integer id_c){
        this.id_c = id_c;
    }

    public void setIdCashRegister(long id_cash_register) {
        this.id_cash_register = id_cash_register;
    }

    public void setIdDevice(long id_device) {
        this.id_device = id_device;
    }

    public void setIdShop(long id_shop) {
        this.id_shop = id_shop;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ApiBackupEntity{");
        sb.append("files=").append(files);
        sb.append(", date_created=").append(date_created);
        sb.append(", id_cash_register=").append(id_cash_register);
        sb.append(", backup_key='").append(backup_key).append('\'');
        sb.append(", id_shop=").append(id_shop);
        sb.append(", id_c=").append(id_c);
        sb.append(", id_device=").append(id_device);
        sb.append('}');
        return sb.toString();
    }

    public static class ApiBackupFilesEntity{

        private String original;
        private String url;
        private String name;
        /**
         * size is public while the other fields are private, so it can be written directly as well
         * as through setSize.
         */
        public long size;
        private ApiBackupType type;

        @Expose(serialize = false)
        private File file;

        /**
         * Only the type is set here, and it has no setter, so it is fixed for the life of the
         * entry; the other fields start null or 0.
         */
        public ApiBackupFilesEntity(ApiBackupType type){
            this.type = type;
        }

        /**
         * Vytvoří záznam podle souboru na disku (cesta, jméno a velikost)
         */
        public static ApiBackupFilesEntity fromFile(ApiBackupType type, File file){
            // A null file throws NullPointerException. getAbsoluteFile resolves a relative path
            // against the working directory, so "db/trans.db" is stored as a full path.
            // file.length() gives 0 for a file that does not exist. The url and file fields are
            // left unset.
            ApiBackupFilesEntity backupFile = new ApiBackupFilesEntity(type);
            backupFile.setOriginal(file.getAbsoluteFile().toString());
            backupFile.setName(file.getName());
            backupFile.setSize(file.length());
            return backupFile;
        }

        public File getFile() {
            return file;
        }

        public String getName() {
            return name;
        }

        public String getOriginal() {
            return original;
        }

        public long getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("ApiBackupFilesEntity{");
            sb.append("original='").append(original).append('\'');
            sb.append(", url='").append(url).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append(", size=").append(size);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * The constants tag each file entry; Gson writes an enum by its constant name, so renaming a
     * constant changes the value on the wire.
     */
    public enum ApiBackupType {

        CERTIFICATE_EET, DB_TRANS, DB_FACTS, LOGS,

        PREF_EMPLOYEE, PREF_CASH_REGISTER, PREF_GLOBAL,

        LOGO,

        CERTIFICATE_QUALIFIED, CERTIFICATE_SUKL,

        EXPORT_PRODUCTS, EXPORT_ORDERS, EXPORT_PATIENTS

    }

}
