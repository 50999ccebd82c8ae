/*
 * Cash register kinds; value() and fromValue() convert to and from the constant name.
 */
package daldenor.udaje.schema.v2;

public enum CashRegisterTypeType
{

    STANDARD,
    PORTABLE;

    public java.lang.String value()
    {
        return name();
    }

    public static CashRegisterTypeType fromValue(java.lang.String v)
    {
        return valueOf(v);
    }

}
