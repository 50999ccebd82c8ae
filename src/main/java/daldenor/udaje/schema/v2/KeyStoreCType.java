/*
 * XML shape of a keystore: its type, its raw bytes and its certificate alias, all required and
 * written in that order. AuthData extends it with Parcelable support and keystore loading.
 */
package daldenor.udaje.schema.v2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

@Order(elements={"KeyStoreType", "Data", "CertificateAlias"})
public class KeyStoreCType
    extends AbstractXMLModel
{

    public String getCertificateAlias()
    {
        return certificateAlias;
    }

    // Returns the field's own array, so changes made by the caller show up in this object. There
    // is no setter, so data is assigned directly or by deserialization.
    public byte[] getData()
    {
        return data;
    }

    public KeyStoreTypeType getKeyStoreType()
    {
        return keyStoreType;
    }

    public void setCertificateAlias(String certificateAlias)
    {
        this.certificateAlias = certificateAlias;
    }

    public void setKeyStoreType(KeyStoreTypeType keyStoreType)
    {
        this.keyStoreType = keyStoreType;
    }

    @Override
    public boolean isRequireSignature()
    {
        return false;
    }

    @Element(name="KeyStoreType", required=true)
    public KeyStoreTypeType keyStoreType;
    @Element(name="Data", required=true)
    public byte[] data;
    @Element(name="CertificateAlias", required=true)
    public String certificateAlias;


}
