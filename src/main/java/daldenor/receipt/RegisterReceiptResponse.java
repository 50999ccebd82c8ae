/*
 * Root-annotated form of RegisterReceiptResponseCType, used to read a whole response document.
 */
package daldenor.receipt;

import org.simpleframework.xml.Root;

@Root
public class RegisterReceiptResponse extends RegisterReceiptResponseCType {
}
