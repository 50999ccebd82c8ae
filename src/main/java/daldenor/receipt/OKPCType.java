/*
 * Maps the OKP element: a text value with fixed digest and encoding attributes. newInstanceFromPKP
 * derives that value from a PKP by hashing the PKP's raw signature bytes with SHA-1 and splitting
 * the hex digest into dash-separated groups. newInstance sets the fixed attributes for any value
 * it is given.
 */
package daldenor.receipt;

import cz.jalrato.utils.GenericUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * OKP: hex SHA-1 of the PKP value, split into dash-separated groups.
 */
@Namespace(prefix = "daldenor")
@Root(name = "OKP")
public class OKPCType {

	@Attribute(name = "digest", required = true)
	public OKPDigestType digest;
	@Attribute(name = "encoding", required = true)
	public OKPEncodingType encoding;
	@Text
	public String value;

	/**
	 * The caller supplies the value as-is; nothing here checks its format.
	 */
	public static OKPCType newInstance(String value) {
		OKPCType okp = new OKPCType();
		okp.setDigest(OKPDigestType.SHA1);
		okp.setEncoding(OKPEncodingType.base16);
		okp.setValue(value);
		return okp;

	}
	/**
	 * The hash covers the Base64-decoded PKP bytes, not the Base64 text. A 40-digit hex digest
	 * splits into five groups of eight, written as 8-8-8-8-8. The hex string must be at least 32
	 * characters long, or the substring calls throw.
	 */
	public static OKPCType newInstanceFromPKP(PKPCType pkp) {
		final String pkpSHA1 = GenericUtils.toHex(GenericUtils.SHA1(pkp.getValue()));
		String okpStr = String.format("%s-%s-%s-%s-%s", pkpSHA1.substring(0, 8), pkpSHA1.substring(8, 16), pkpSHA1.substring(16, 24), pkpSHA1.substring(24, 32), pkpSHA1.substring(32));
		return OKPCType.newInstance(okpStr);
	}

	public OKPCType() {
	}

	public OKPDigestType getDigest() {
		return digest;
	}

	public OKPEncodingType getEncoding() {
		return encoding;
	}

	public String getValue() {
		return value;
	}

	public void setDigest(OKPDigestType digest) {
		this.digest = digest;
	}

	public void setEncoding(OKPEncodingType encoding) {
		this.encoding = encoding;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
