/*
 * Creates empty AuthData and KeyStoreCType instances through their no-argument constructors.
 */
package daldenor.udaje.schema.v2;

public class ObjectFactory
{

    public ObjectFactory()
    {
    }

    public AuthData createAuthData()
    {
        return new AuthData();
    }

    public KeyStoreCType createKeyStoreCType()
    {
        return new KeyStoreCType();
    }
}
