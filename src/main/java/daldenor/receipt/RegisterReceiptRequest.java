/*
 * Represents one receipt registration request and adds signing, offline QR text and local
 * validation to the inherited Header, ReceiptData and ValidationCode fields. generatePKP signs
 * selected receipt fields with the caller's RSA key and stores the signature as PKP, together with
 * an OKP built from it. getOKPStringQRForOffline reads that OKP, so the validation code must be
 * set first. isReceiptDataRegressionValid runs the individual checks, and a failing check normally
 * writes a coded message into the shared validationErrors list before returning false. Most checks
 * call getReceiptData() without a null test, so receipt data must be set before validating.
 */
package daldenor.receipt;

import android.os.Build;
import android.text.TextUtils;

import cz.jalrato.utils.GenericUtils;
import cz.jalrato.utils.MyConverterFactory;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Root element of the request, bound to the daldenor namespace; strict=false lets reading skip XML
 * content that has no matching field.
 */
@Root(name = "RegisterReceiptRequest", strict = false)
@Namespace(prefix = "daldenor", reference = "http://financnasprava.sk/daldenor/schema/v2")
public class RegisterReceiptRequest extends RegisterReceiptRequestCType {
	/**
	 * Collects messages from failing checks; nothing here clears it, so running the checks again
	 * on the same object adds to the earlier messages.
	 */
	public List<String> validationErrors = new ArrayList<>();

	/**
	 * Signs the pipe-joined receipt fields with SHA256withRSA and replaces the validation code
	 * with the resulting PKP and its OKP. receiptData must be set, and the call throws if the
	 * algorithm is unavailable, the key is not a usable RSA private key, or signing fails.
	 */
	public void generatePKP(PrivateKey privateKey) throws Exception {
		// The amount and the create date become text through the shared MyConverterFactory
		// formatters, so the signed string follows their format; formatting either value
		// differently changes the signed bytes and therefore the PKP.
		NumberFormat nf = MyConverterFactory.BigDecimalTransformer.getNumberFormatter();
		DateFormat df = MyConverterFactory.DateFormatTransformer.getDateFormatter();

		// [DIC]|[Cash register code]|[Type]|[Receipt number]|[Create date]|[Amount]
		String msg = String.format(Locale.ENGLISH, "%s|%s|%s|%s|%s|%s",
				receiptData.getDic(),
				receiptData.getCashRegisterCode(),
				receiptData.getReceiptType(),
				receiptData.getReceiptNumber(), 
				df.format(receiptData.getCreateDate()), 
				nf.format(receiptData.getAmount())
		);
	
		// SHA256withRSA hashes the message with SHA-256 and signs the digest with RSA using PKCS#1
		// v1.5 padding, which is what the digest and cipher labels set below describe.
		java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");

		signer.initSign(privateKey);

		// StandardCharsets exists only from API 19 (KITKAT). Older devices look the charset up by
		// name, which declares UnsupportedEncodingException, covered by the throws clause. Both
		// branches give the same UTF-8 bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			signer.update(msg.getBytes(StandardCharsets.UTF_8));
		} else {
			signer.update(msg.getBytes("UTF-8"));
		}

		// The raw signature is as long as the RSA modulus, for example 256 bytes with a 2048-bit
		// key.
		byte[] sign = signer.sign();

		// The PKP holds the raw signature bytes; the cipher, digest and encoding fields only label
		// them.
		PKPCType pkp = new PKPCType();
		pkp.setValue(sign);
		pkp.setCipher(PKPCipherType.RSA2048);
		pkp.setDigest(PKPDigestType.SHA256);
		pkp.setEncoding(PKPEncodingType.base64);

		ValidationCodeCType validationCode = new ValidationCodeCType();
		validationCode.setPKP(pkp);
		// The OKP is built from the finished PKP, so the PKP fields must be set before this call.
		validationCode.setOKP(OKPCType.newInstanceFromPKP(pkp));

		this.setValidationCode(validationCode);
	}

	/**
	 * Joins the stored OKP value with receipt fields using colons. It uses the issue date rather
	 * than the create date that was signed, and the amount as rendered by the caller's format. A
	 * null validation code or null receipt data makes this throw NullPointerException.
	 */
	public String getOKPStringQRForOffline(NumberFormat format) {
		// Offline QR string in the form:
		// [OKP]:[Cash register code]:[Issue date]:[Receipt number]:[Amount]

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
		// Each call creates a new formatter, so no non-thread-safe instance is shared. It uses the
		// device's default time zone, the one isTimeZoneValid checks, and gives twelve digits: two
		// each for year, month, day, hour, minute and second.
		String date = dateFormat.format(getReceiptData().getIssueDate());

		// The individual records are separated by a colon.
		String amount = format.format(getReceiptData().getAmount());

		// %d needs getReceiptNumber to return an integral type; otherwise String.format throws
		// IllegalFormatConversionException. For example, receipt number 15 and amount text "12.50"
		// end the string with ":15:12.50".
		return String.format(Locale.ENGLISH, "%s:%s:%s:%d:%s",
				getValidationCode().getOKP().value,
				getReceiptData().getCashRegisterCode(),
				date,
				getReceiptData().getReceiptNumber(),
				amount);
	}

	/**
	 * Returns the live list rather than a copy, so callers see later additions and can change it.
	 */
	public List<String> getValidationErrors() {
		return validationErrors;
	}

	public final void addValidationError(String errorMessage) {
		validationErrors.add(errorMessage);
	}

	/**
	 * Checks run left to right. Because & binds tighter than &&, areItemNamesPresent,
	 * isCustomerIdValid and isVatRatesValid form one group in which all three run and each can add
	 * a message. Every other check runs only if everything before it returned true, so later
	 * checks can rely on earlier ones; for example, prices and VAT rates are known to be non-null
	 * before isItemPriceNonZero and isSpecialRegulationAllowed run.
	 */
	public boolean isReceiptDataRegressionValid() {
		return isSendingDateValid()
				&& isSecondCheckPassed()
				&& isCreateDateValid()
				&& isFirstCheckPassed()
				&& isAmountValid()
				&& isItemsSumMatchingAmount()
				&& areItemNamesPresent()
				& isCustomerIdValid()
				& isVatRatesValid()
				&& isItemPriceNonZero()
				&& isInvoiceNumberValidForPayment()
				&& isVatBreakdownAllowed()
				&& areItemsAllowedForReceiptType()
				&& isInvoiceNumberAbsentForReceiptType()
				&& isItemsPresentForCashReceipt()
				&& isReferenceIdPresentForReturn()
				&& isReferenceIdAbsentForSale()
				&& isVatBreakdownPresentForCashReceipt()
				&& isBasicVatPairComplete()
				&& isReducedVatPairComplete()
				&& isCustomerIdPairComplete()
				&& isCustomerIdAbsentForType()
				&& isParagonNumberRequired()
				&& isParagonNumberAllowed()
				&& isParagonTypeValid()
				&& isSalePriceNonNegative()
				&& isReturnPriceNonPositive()
				&& isSellerIdPairComplete()
				&& isSpecialRegulationAllowed()
				&& isVoucherNumberAbsent()
				&& isTimeZoneValid()
				&& isTimeZoneValid();
	}

	/**
	 * Applies only to the first sending attempt, so a null header or a SendingCount other than 1
	 * passes. It fails when GenericUtils.hoursBetween reports more than 96 hours from the header's
	 * request date to now. A first attempt created 100 hours ago is rejected, while the same
	 * request with SendingCount 2 passes.
	 */
	public final boolean isSendingDateValid() {
		if (getHeader() != null)
			// first sending attempt
			if (getHeader().getSendingCount() == 1) {
				Date now = new Date();
				if (GenericUtils.hoursBetween(getHeader().getRequestDate(), now) > 96) {
					addValidationError(String.format("[x1] V\u00a0prípade prvého pokusu o\u00a0zaslanie dátovej správy dátum a\u00a0čas vytvorenia nesmie byť skorší ako 96 hodín oproti dátumu a\u00a0času spracovania. Čas požiadavku: %s", getHeader().getRequestDate()));
					return false;
				}
			}

		return true;
	}

	/**
	 * Rates are compared through doubleValue, so 20, 20.0 and 20.00 all match regardless of scale.
	 * An item at 20 or 10 that also carries a special regulation fails with [x9]. Having no items
	 * passes.
	 */
	public final boolean isVatRatesValid() {
		if (getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			for (ItemCType item : getReceiptData().getItems()) {
				//VAT rate must be set
				if (item.getVatRate() == null) {
					addValidationError(String.format("[x9a] Neni nastavena DPH sazba pro pro polozku: `%s`", item.getName()));
					return false;
				}

				if (item.getVatRate().doubleValue() == 20.0 || item.getVatRate().doubleValue() == 10.0) {
					if (item.getSpecialRegulation() != null) {
						addValidationError(String.format("[x9] Pouzite nepodporovane sazby DPH (%s)", item.getName()));
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Rounds the absolute price half-up to two decimals before comparing it with zero. 0.004 and
	 * -0.004 become 0.00 and fail, while 0.005 becomes 0.01 and passes; compareTo ignores scale,
	 * so 0.00 equals ZERO.
	 */
	public final boolean isItemPriceNonZero() {
		if (getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			for (ItemCType item : getReceiptData().getItems()) {
				//price round must be non-zero
				if (item.getPrice().abs().setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) == 0) {
					addValidationError(String.format("[x11] Nelze prodat polozku s cenou 0: `%s`", item.getName()));
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Always returns true, so it never stops the combined check.
	 */
	public final boolean isSecondCheckPassed() {

		return true;
	}

	/**
	 * Compares the create date in epoch milliseconds with a fixed threshold, so the time zone does
	 * not affect the result; an earlier date fails with [x3].
	 */
	public final boolean isCreateDateValid() {
		if (getReceiptData().getCreateDate().getTime() < 1622542739076L) {
			addValidationError("[x3] Dátum a\u00a0čas vyhotovenia nesmie byť skorší ako dátum a\u00a0čas spustenia systému e-kasa do prevádzky");
			return false;
		}
		return true;
	}

	public final boolean isFirstCheckPassed() {

		return true;
	}

	/**
	 * A missing amount, or one equal to zero at any scale (0 or 0.00), fails; negative amounts
	 * pass.
	 */
	public final boolean isAmountValid() {
		if (getReceiptData().getAmount() == null || getReceiptData().getAmount().compareTo(BigDecimal.ZERO) == 0) {
			addValidationError("[x5] Hodnota dokladu neni platna");
			return false;
		}

		return true;
	}

	/**
	 * Sums the item prices and allows at most 0.01 difference from the receipt amount. Items of
	 * 10.00 and 5.01 pass against 15.00 (difference 0.01) and fail against 14.99 (difference
	 * 0.02). An item with a null price returns false without a message. The amount must be
	 * non-null, which isAmountValid ensures earlier in the combined check.
	 */
	public final boolean isItemsSumMatchingAmount() {
		if (getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			BigDecimal totalAmount = BigDecimal.ZERO;

			for (ItemCType item : getReceiptData().getItems()) {
				if (item.getPrice() == null) {
					return false;
				}

				totalAmount = totalAmount.add(item.getPrice());
			}

			//check if amount has eligible difference
			if (totalAmount.subtract(getReceiptData().getAmount()).abs().doubleValue() > 0.01) {
				addValidationError(String.format(Locale.ENGLISH, "[x6] Suma dokladu neodpovida sume polozek (%f vs %f)", totalAmount, getReceiptData().getAmount().doubleValue()));
				return false;
			}
		}
		return true;
	}

	/**
	 * TextUtils.isEmpty treats null and "" as missing; a name made only of spaces passes.
	 */
	public final boolean areItemNamesPresent() {
		if (getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			for (ItemCType item : getReceiptData().getItems()) {
				if (TextUtils.isEmpty(item.getName())) {
					addValidationError(String.format("[x7] Chybi popis polozky"));
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * A present customer ID must be 1 to 50 ASCII letters or digits, so "AB12" passes while
	 * "AB-12" and "" fail. A null ID passes here, and isCustomerIdPairComplete decides whether one
	 * is required.
	 */
	public final boolean isCustomerIdValid() {
		if (getReceiptData().getCustomerId() != null) {
			if (!Pattern.compile("^[a-zA-Z0-9]{1,50}$").matcher(getReceiptData().getCustomerId()).matches()) {
				addValidationError("[x8] CHybne ID kupujiciho");
				return false;
			}
		}

		return true;
	}

	public final boolean isInvoiceNumberValidForPayment() {
		if (getReceiptData().isUhradaFakturyDoklad() && TextUtils.isEmpty(getReceiptData().getInvoiceNumber())) {
			addValidationError("[-113] Číslo faktúry musí byť vyplnené pre typ dokladu: Úhrada faktúry.");
			return false;
		}
		return true;
	}

	/**
	 * When isUhradaFakturyDoklad or isVkladOrVyber holds, any one of the three tax fields being
	 * non-null is enough to fail.
	 */
	public final boolean isVatBreakdownAllowed() {
		if ((getReceiptData().isUhradaFakturyDoklad() || getReceiptData().isVkladOrVyber()) &&
				(getReceiptData().getTaxBaseBasic() != null || getReceiptData().getTaxBaseReduced() != null || getReceiptData().getTaxFreeAmount() != null)) {
			addValidationError("[-113] Rozpis DPH nesmie byt vyplnené pre typ dokladu: Úhrada faktúry, Vklad, Výber.");
			return false;
		}
		return true;
	}

	/**
	 * For those receipt kinds a single item fails; a null or empty item list passes.
	 */
	public final boolean areItemsAllowedForReceiptType() {
		if ((getReceiptData().isUhradaFakturyDoklad() || getReceiptData().isVkladOrVyber()) &&
				getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			addValidationError("[-114] Typ dokladu: Úhrada faktúry, Vklad, Výber nesmie obsahovať položky.");
			return false;
		}
		return true;
	}

	/**
	 * An empty invoice number counts as absent and passes.
	 */
	public final boolean isInvoiceNumberAbsentForReceiptType() {
		if ((getReceiptData().isPokladnyDoklad() || getReceiptData().isNeplatnyDoklad() || getReceiptData().isVkladOrVyber()) &&
				!TextUtils.isEmpty(getReceiptData().getInvoiceNumber())) {
			addValidationError("[-115] Číslo faktúry nesmie byť vyplnené pre typ dokladu: Pokladničný doklad, Neplatný doklad, Vklad, Výber.");
			return false;
		}
		return true;
	}

	/**
	 * Unlike the neighbouring checks, this tests the receipt type against PD and ND directly.
	 * Those types need at least one item.
	 */
	public final boolean isItemsPresentForCashReceipt() {
		if ((getReceiptData().getReceiptType().equals(ReceiptTypeType.PD) || getReceiptData().getReceiptType().equals(ReceiptTypeType.ND)) &&
				(getReceiptData().getItems() == null || getReceiptData().getItems().size() == 0)) {
			addValidationError("[-116] Typ dokladu: Pokladničný doklad, Neplatný doklad musí obsahovať položky.");
			return false;
		}
		return true;
	}

	/**
	 * Items of type V or O must name the receipt they refer to; the first item without one fails,
	 * and its name appears in the message.
	 */
	public final boolean isReferenceIdPresentForReturn() {
		if (getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			for (ItemCType item : getReceiptData().getItems()) {
				if ((item.getItemType().equals(ItemTypeType.V) || item.getItemType().equals(ItemTypeType.O)) &&
						TextUtils.isEmpty(item.getReferenceReceiptId())) {
					addValidationError(String.format("[-117] Pre typ položky: Vrátená, Opravná musí byť vyplnené Referenčné číslo dokladu, ku ktorému sa vrátenie, oprava vzťahuje. (%s)", item.getName()));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Items of type K, VO, Z, OZ or VP must not carry a reference receipt ID; an empty string
	 * counts as absent.
	 */
	public final boolean isReferenceIdAbsentForSale() {
		if (getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			for (ItemCType item : getReceiptData().getItems()) {
				if ((item.getItemType().equals(ItemTypeType.K) || item.getItemType().equals(ItemTypeType.VO) || item.getItemType().equals(ItemTypeType.Z) || item.getItemType().equals(ItemTypeType.OZ) || item.getItemType().equals(ItemTypeType.VP)) &&
						!TextUtils.isEmpty(item.getReferenceReceiptId())) {
					addValidationError(String.format("[-118] Pre typ položky: Kladná, Vrátené obaly, Zľava, Odpočítaná záloha, Výmena poukazu nesmie byť vyplnené Referenčné číslo dokladu. (%s)", item.getName()));
					return false;
				}
			}
		}
		return true;
	}

	public final boolean isVatBreakdownPresentForCashReceipt() {
		if ((getReceiptData().isPokladnyDoklad() || getReceiptData().isNeplatnyDoklad()) &&
				getReceiptData().getTaxBaseBasic() == null && getReceiptData().getTaxBaseReduced() == null && getReceiptData().getTaxFreeAmount() == null) {
			addValidationError("[-119] > Rozpis DPH musí byť vyplnené pre typ dokladu: Pokladničný doklad, Neplatný doklad.");
			return false;
		}
		return true;
	}

	/**
	 * Either both values or neither: a base of 100.00 with a null VAT amount fails, while both set
	 * or both null pass. The values themselves are not checked.
	 */
	public final boolean isBasicVatPairComplete() {
		if ((getReceiptData().getTaxBaseBasic() != null && getReceiptData().getBasicVatAmount() == null) ||
				(getReceiptData().getTaxBaseBasic() == null && getReceiptData().getBasicVatAmount() != null)) {
			addValidationError("[-120] Suma dane základnej sadzby a Základ základnej sadzby dane musia byť vyplnené obe, alebo ani jedno.");
			return false;
		}
		return true;
	}

	public final boolean isReducedVatPairComplete() {
		if ((getReceiptData().getTaxBaseReduced() != null && getReceiptData().getReducedVatAmount() == null) ||
				(getReceiptData().getTaxBaseReduced() == null && getReceiptData().getReducedVatAmount() != null)) {
			addValidationError("[-121] Suma dane zníženej sadzby a Základ zníženej sadzby dane musia byť vyplnené obe, alebo ani jedno.");
			return false;
		}
		return true;
	}

	/**
	 * Pairing uses null tests, so an empty customer ID with no type fails here, even though
	 * isCustomerIdAbsentForType treats an empty ID as absent.
	 */
	public final boolean isCustomerIdPairComplete() {
		if ((getReceiptData().getCustomerId() != null && getReceiptData().getCustomerIdType() == null) ||
				(getReceiptData().getCustomerId() == null && getReceiptData().getCustomerIdType() != null)) {
			addValidationError("[-122] ID kupujúceho a Typ ID kupujúceho musia byť vyplnené obe, alebo ani jedno.");
			return false;
		}
		return true;
	}

	public final boolean isCustomerIdAbsentForType() {
		if ((getReceiptData().isNeplatnyDoklad() || getReceiptData().isVkladOrVyber()) &&
				!TextUtils.isEmpty(getReceiptData().getCustomerId())) {
			addValidationError("[-123] ID kupujúceho a Typ ID kupujúceho nesmú byť vyplnené pre typ dokladu: Neplatný doklad, Vklad, Výber.");
			return false;
		}
		return true;
	}

	/**
	 * Together with isParagonNumberAllowed, this makes the paragon number present exactly when
	 * isParagon is true.
	 */
	public final boolean isParagonNumberRequired() {
		if (getReceiptData().isParagon() && getReceiptData().getParagonNumber() == null) {
			addValidationError("[-124] Číslo paragónu je povinné v prípade evidovania paragónu.");
			return false;
		}
		return true;
	}

	public final boolean isParagonNumberAllowed() {
		if (!getReceiptData().isParagon() && getReceiptData().getParagonNumber() != null) {
			addValidationError("[-125] Číslo paragónu môže byť vyplnené iba v prípade evidovania paragónu.");
			return false;
		}
		return true;
	}

	public final boolean isParagonTypeValid() {
		if (getReceiptData().isParagon() && (getReceiptData().isNeplatnyDoklad() || getReceiptData().isVkladOrVyber())) {
			addValidationError("[-126] Paragón nie je možné zaevidovať pre typ dokladu: Neplatný doklad, Vklad, Výber.");
			return false;
		}
		return true;
	}

	/**
	 * K items need a non-null price of zero or more. Zero passes here but is rejected separately
	 * by isItemPriceNonZero.
	 */
	public final boolean isSalePriceNonNegative() {
		if (getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			for (ItemCType item : getReceiptData().getItems()) {
				if (item.getItemType().equals(ItemTypeType.K) &&
						(item.getPrice() == null || item.getPrice().doubleValue() < 0)) {
					addValidationError(String.format("[-127] Typ položky: Kladná nesmie mať zápornú cenu. (%s)", item.getName()));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Items of these five types need a non-null price of zero or less, so a Z item priced 1.50
	 * fails while -1.50 passes.
	 */
	public final boolean isReturnPriceNonPositive() {
		if (getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			for (ItemCType item : getReceiptData().getItems()) {
				if ((item.getItemType().equals(ItemTypeType.VO) || item.getItemType().equals(ItemTypeType.V) ||
						item.getItemType().equals(ItemTypeType.Z) || item.getItemType().equals(ItemTypeType.OZ) ||
						item.getItemType().equals(ItemTypeType.VP)) &&
						(item.getPrice() == null || item.getPrice().doubleValue() > 0)) {
					addValidationError(String.format("[-128] Typ položky: Vrátené obaly, Vrátená, Zľava, Odpočítaná záloha, Výmena poukazu nesmie mať kladnú cenu. (%s)", item.getName()));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The seller ID uses TextUtils.isEmpty but its type uses a null test. An empty ID with no type
	 * passes; an empty ID with a type fails.
	 */
	public final boolean isSellerIdPairComplete() {
		if (getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			for (ItemCType item : getReceiptData().getItems()) {
				if ((!TextUtils.isEmpty(item.getSellerId()) && item.getSellerIdType() == null) ||
						(TextUtils.isEmpty(item.getSellerId()) && item.getSellerIdType() != null)) {
					addValidationError(String.format("[-129] ID predávajúceho a Typ ID predávajúceho musia byť vyplnené obe, alebo ani jedno. (%s)", item.getName()));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Reads getVatRate() without a null test; in the combined check, isVatRatesValid has already
	 * rejected items without a rate.
	 */
	public final boolean isSpecialRegulationAllowed() {
		if (getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			for (ItemCType item : getReceiptData().getItems()) {
				if ((item.getVatRate().doubleValue() == 20.0 || item.getVatRate().doubleValue() == 10.0) &&
						item.getSpecialRegulation() != null) {
					addValidationError(String.format("[-130] Pre priradenie dane: 20, 10 nesmie byť vyplnená Slovná informácia. (%s)", item.getName()));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Types VP and O are not listed, so they may carry a voucher number; any non-empty number on
	 * the listed types fails.
	 */
	public final boolean isVoucherNumberAbsent() {
		if (getReceiptData().getItems() != null && getReceiptData().getItems().size() > 0) {
			for (ItemCType item : getReceiptData().getItems()) {
				if ((item.getItemType().equals(ItemTypeType.K) || item.getItemType().equals(ItemTypeType.VO) ||
						item.getItemType().equals(ItemTypeType.V) || item.getItemType().equals(ItemTypeType.Z) ||
						item.getItemType().equals(ItemTypeType.OZ)) &&
						!TextUtils.isEmpty(item.getVoucherNumber())) {
					addValidationError(String.format("[-131] Pre typ položky: Kladná, Vrátené obaly, Vrátená, Zľava, Odpočítaná záloha nesmie byť vyplnené Číslo jednoúčelového poukazu. (%s)", item.getName()));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks the device's default time zone, not the receipt. Its raw offset, which ignores
	 * daylight saving, must lie between 0 and 2 hours inclusive. UTC+1 passes even while daylight
	 * saving makes it +2; UTC+3 (10800000 ms) and any negative offset fail.
	 */
	public final boolean isTimeZoneValid() {
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		if (tz.getRawOffset() > 2 * 3600 * 1000 || tz.getRawOffset() < 0) {
			addValidationError(String.format("[-132] Nesprávna časová zóna (%s)", tz.getDisplayName()));
			return false;
		}
		return true;
	}
}
