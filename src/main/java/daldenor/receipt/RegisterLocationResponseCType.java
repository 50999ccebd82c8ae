/*
 * Location-registration reply type, whose content comes entirely from the inherited response type.
 */
package daldenor.receipt;

import org.simpleframework.xml.Root;

@Root
public class RegisterLocationResponseCType extends ResponceCType {


}
