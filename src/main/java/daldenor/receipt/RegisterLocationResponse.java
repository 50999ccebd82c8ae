/*
 * Root element for the location-registration reply, adding no fields to its superclass.
 */
package daldenor.receipt;

import org.simpleframework.xml.Root;

@Root
public class RegisterLocationResponse extends RegisterLocationResponseCType {


}
