/*
 * Holds a keystore's raw bytes, its type and its certificate alias as an XML element and as an
 * Android Parcelable, and can open those bytes as a live KeyStore when given the password. The
 * fields come from KeyStoreCType, and the parcel constructor reads them in the order writeToParcel
 * writes them.
 */
package daldenor.udaje.schema.v2;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
@Path("AuthData")
public class AuthData
        extends KeyStoreCType
        implements Parcelable {

    public AuthData() {

    }

    /**
     * Loads the stored bytes as a PKCS12 store with the given password. The type string is fixed
     * here, and keyStoreType is not consulted.
     */
    public KeyStore getAsKeystoreInstance(char[] password) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        ByteArrayInputStream dataStore = new ByteArrayInputStream(data);
        KeyStore keystore = KeyStore.getInstance("PKCS12");
        keystore.load(dataStore, password);
        return keystore;
    }

    @Override
    public String toString() {
        // Leaves out the key bytes. super.toString() adds Object's class-and-hash text, because
        // neither parent overrides it.
        return "AuthData{" +
                "keyStoreType=" + keyStoreType +
                ", certificateAlias='" + certificateAlias + '\'' +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is sent as its ordinal, with -1 for null, so PKCS12 is written as 0.
        dest.writeInt(this.keyStoreType == null ? -1 : this.keyStoreType.ordinal());
        dest.writeByteArray(this.data);
        dest.writeString(this.certificateAlias);
    }

    public AuthData(Parcel in) {
        int tmpKeyStoreType = in.readInt();
        // Reverses that mapping: -1 gives null, and 0 gives values()[0], which is PKCS12.
        this.keyStoreType = tmpKeyStoreType == -1 ? null : KeyStoreTypeType.values()[tmpKeyStoreType];
        this.data = in.createByteArray();
        this.certificateAlias = in.readString();
    }

    public static final Parcelable.Creator<AuthData> CREATOR = new Parcelable.Creator<AuthData>() {
        @Override
        public AuthData createFromParcel(Parcel source) {
            return new AuthData(source);
        }

        @Override
        public AuthData[] newArray(int size) {
            return new AuthData[size];
        }
    };
}
