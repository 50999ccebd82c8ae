/*
 * Maps the PKP element: raw signature bytes are kept as Base64 text without line breaks, next to
 * fixed cipher, digest and encoding attributes. setValue encodes on the way in, and getValue
 * decodes again on every call, so each call returns a new array. newInstance fills in the fixed
 * attributes; OKPCType.newInstanceFromPKP reads the decoded bytes back through getValue.
 */
package daldenor.receipt;

import android.util.Base64;

import cz.jalrato.utils.GenericUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * PKP value, kept Base64 encoded without line wrapping.
 */
@Namespace(prefix = "daldenor")
@Root(name = "PKP")
public class PKPCType {

	@Attribute(name = "cipher", required = true)
	public PKPCipherType cipher;
	@Attribute(name = "digest", required = true)
	public PKPDigestType digest;
	@Attribute(name = "encoding", required = true)
	public PKPEncodingType encoding;
	/**
	 * Required text, so a PKP must have had setValue called before it is serialized.
	 */
	@Text(required = true)
	public String encodedValue;

	/**
	 * Setting the value first or last makes no difference, because the four setters touch separate
	 * fields.
	 */
	public static PKPCType newInstance(final byte[] value) {
		final PKPCType pkp = new PKPCType();
		pkp.setValue(value);
		pkp.setCipher(PKPCipherType.RSA2048);
		pkp.setDigest(PKPDigestType.SHA256);
		pkp.setEncoding(PKPEncodingType.base64);
		return pkp;
	}


	public PKPCipherType getCipher() {
		return cipher;
	}

	public PKPDigestType getDigest() {
		return digest;
	}

	public PKPEncodingType getEncoding() {
		return encoding;
	}

	public byte[] getValue() {
		return Base64.decode(encodedValue, Base64.NO_WRAP);
	}

	/**
	 * Hex of the decoded bytes, not of the Base64 text.
	 */
	public String getValueAsHex() {
		return GenericUtils.toHex(getValue());
	}

	public void setCipher(PKPCipherType value) {
		this.cipher = value;
	}

	public void setDigest(PKPDigestType value) {
		this.digest = value;
	}

	public void setEncoding(PKPEncodingType value) {
		this.encoding = value;
	}

	public void setValue(byte[] newValue) {
		encodedValue = Base64.encodeToString(newValue, Base64.NO_WRAP);
	}
}
