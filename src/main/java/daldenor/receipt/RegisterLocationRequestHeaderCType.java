/*
 * Header for location-registration requests, adding nothing to the inherited request header.
 */
package daldenor.receipt;

public class RegisterLocationRequestHeaderCType extends HeaderRequestCType {


}
