/*
 * Shared protocol version, overwritten by each handled response's VERSION.
 */
package eu.belvedor.icardpossdk;

public class IPProtocol {
    public static String version = "200";
}
