package daldenor.receipt;

/**
 * Each method returns a fresh instance from the no-arg constructor with no fields set, so required
 * attributes stay null until filled in. Unlike OKPCType.newInstance and PKPCType.newInstance,
 * these methods leave digest, encoding and cipher unset.
 */
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: daldenor.receipt
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link CashRegisterLocationDataCType }
	 */
	public CashRegisterLocationDataCType createCashRegisterLocationDataCType() {
		return new CashRegisterLocationDataCType();
	}

	/**
	 * Create an instance of {@link GpsCType }
	 */
	public GpsCType createGpsCType() {
		// Both axes start null even though they are required attributes.
		return new GpsCType();
	}

	/**
	 * Create an instance of {@link HeaderRequestCType }
	 */
	public HeaderRequestCType createHeaderRequestCType() {
		// sendingCount starts at 0, so the first incSendingCount returns 1.
		return new HeaderRequestCType();
	}

	/**
	 * Create an instance of {@link HeaderResponseCType }
	 */
	public HeaderResponseCType createHeaderResponseCType() {
		return new HeaderResponseCType();
	}

	/**
	 * Create an instance of {@link ItemCType }
	 */
	public ItemCType createItemCType() {
		return new ItemCType();
	}

	/**
	 * Create an instance of {@link ItemsCType }
	 */
	public ItemsCType createItemsCType() {
		// The item list stays null until ItemsCType.getItem creates it.
		return new ItemsCType();
	}

	/**
	 * Create an instance of {@link LocationDataCType }
	 */
	public LocationDataCType createLocationDataCType() {
		return new LocationDataCType();
	}

	/**
	 * Create an instance of {@link OKPCType }
	 */
	public OKPCType createOKPCType() {
		return new OKPCType();
	}

	/**
	 * Create an instance of {@link PKPCType }
	 */
	public PKPCType createPKPCType() {
		// encodedValue starts null, so setValue must run before getValue decodes it.
		return new PKPCType();
	}

	/**
	 * Create an instance of {@link PhysicalAddressSRCType }
	 */
	public PhysicalAddressSRCType createPhysicalAddressSRCType() {
		return new PhysicalAddressSRCType();
	}

	/**
	 * Create an instance of {@link ReceiptDataCType }
	 */
	public ReceiptDataCType createReceiptDataCType() {
		return new ReceiptDataCType();
	}

	/**
	 * Create an instance of {@link RegisterLocationRequest }
	 */
	public RegisterLocationRequest createRegisterLocationRequest() {
		return new RegisterLocationRequest();
	}

	/**
	 * Create an instance of {@link RegisterLocationRequestCType }
	 */
	public RegisterLocationRequestCType createRegisterLocationRequestCType() {
		return new RegisterLocationRequestCType();
	}

	/**
	 * Create an instance of {@link RegisterLocationRequestHeaderCType }
	 */
	public RegisterLocationRequestHeaderCType createRegisterLocationRequestHeaderCType() {
		return new RegisterLocationRequestHeaderCType();
	}

	/**
	 * Create an instance of {@link RegisterLocationResponse }
	 */
	public RegisterLocationResponse createRegisterLocationResponse() {
		return new RegisterLocationResponse();
	}

	/**
	 * Create an instance of {@link RegisterLocationResponseCType }
	 */
	public RegisterLocationResponseCType createRegisterLocationResponseCType() {
		return new RegisterLocationResponseCType();
	}

	/**
	 * Create an instance of {@link RegisterReceiptRequest }
	 */
	public RegisterReceiptRequest createRegisterReceiptRequest() {
		return new RegisterReceiptRequest();
	}

	/**
	 * Create an instance of {@link RegisterReceiptRequestCType }
	 */
	public RegisterReceiptRequestCType createRegisterReceiptRequestCType() {
		return new RegisterReceiptRequestCType();
	}

	/**
	 * Create an instance of {@link RegisterReceiptRequestHeaderCType }
	 */
	public RegisterReceiptRequestHeaderCType createRegisterReceiptRequestHeaderCType() {
		return new RegisterReceiptRequestHeaderCType();
	}

	/**
	 * Create an instance of {@link RegisterReceiptResponse }
	 */
	public RegisterReceiptResponse createRegisterReceiptResponse() {
		return new RegisterReceiptResponse();
	}

	/**
	 * Create an instance of {@link RegisterReceiptResponseCType }
	 */
	public RegisterReceiptResponseCType createRegisterReceiptResponseCType() {
		return new RegisterReceiptResponseCType();
	}

	/**
	 * Create an instance of {@link ResponceCType }
	 */
	public ResponceCType createResponceCType() {
		return new ResponceCType();
	}

	/**
	 * Create an instance of {@link ResponseReceiptDataCType }
	 */
	public ResponseReceiptDataCType createResponseReceiptDataCType() {
		return new ResponseReceiptDataCType();
	}

	/**
	 * Create an instance of {@link ValidationCodeCType }
	 */
	public ValidationCodeCType createValidationCodeCType() {
		return new ValidationCodeCType();
	}

	/**
	 * Create an instance of {@link WarningCType }
	 */
	public WarningCType createWarningCType() {
		return new WarningCType();
	}

}
