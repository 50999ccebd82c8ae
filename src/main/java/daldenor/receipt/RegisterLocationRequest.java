/*
 * Root element for a location-registration request, with every field inherited from its
 * superclass.
 */
package daldenor.receipt;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(prefix = "daldenor")
@Root
public class RegisterLocationRequest extends RegisterLocationRequestCType {


}
