/*
 * Keystore formats, each paired with the string used for it; PKCS12 is the only one.
 */
package daldenor.udaje.schema.v2;

public enum KeyStoreTypeType
{

    PKCS12("PKCS12");
    public final java.lang.String value;

    private KeyStoreTypeType(java.lang.String v)
    {
        value = v;
    }

    public java.lang.String value()
    {
        return value;
    }

    /**
     * Searches the constants one by one on value. An unknown or null string matches nothing and
     * ends in an IllegalArgumentException.
     */
    public static KeyStoreTypeType fromValue(java.lang.String v)
    {
        KeyStoreTypeType types[] = values();
        int count = types.length;
        for(int i = 0; i < count; i++)
        {
            KeyStoreTypeType type = types[i];
            if(type.value.equals(v))
                return type;
        }

        throw new IllegalArgumentException(v);
    }

}
