package cz.jalrato.helpers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import daldenor.receipt.OKPCType;
import daldenor.receipt.PKPCType;
import daldenor.receipt.RegisterReceiptRequest;
import daldenor.receipt.RegisterReceiptRequestHeaderCType;
import daldenor.receipt.ValidationCodeCType;

import java.util.Date;

import org.simpleframework.xml.core.ElementException;

/**
 * Static helpers that build ACTION_SEND intents for PPEKK. The extra keys below are the names both
 * apps use to exchange values.
 */
public class PPEKKLauncherHelpers {

    /** Package name of PPEKK application */
    public static final String PPEKK_PACKAGE = "cz.jalrato.ppekk";
    public static final String CLASS_NAME_MAIN_ACTIVITY = "cz.jalrato.ppekk.activities.MainActivity";

    public static final int DEFAULT_SERIAL_PRINT_SPEED = 38400;

    /** parcable-string of XML message */
    public static final String EXTRA_RECEIPT_XML = "cz.jalrato.ppekk.receipt_request";

    /** long cash register id */
    public static final String EXTRA_CASH_REGISTER_ID = "cz.jalrato.ppekk.cash_register_id";

    /** request id */
    public static final String EXTRA_REQUEST_ID = "cz.jalrato.ppekk.request_id";

    /** [OPTIONAL] uuid */
    public static final String EXTRA_UUID = "cz.jalrato.ppekk.uuid";

    /** printing features - automatically print receipt */
    public static final String EXTRA_AUTO_PRINT = "cz.jalrato.ppekk.auto_print";

    /** do not start app and ask for xml, but call DALDENOR print / reprint */
    public static final String EXTRA_PRINT_COPY = "cz.jalrato.ppekk.print_copy";

    /** e-mail address the receipt is sent to */
    public static final String EXTRA_EMAIL = "cz.jalrato.ppekk.email";

    /** fiscal receipt number */
    public static final String EXTRA_RECEIPT_NUMBER = "cz.jalrato.ppekk.receipt_number";

    /** company ICO */
    public static final String EXTRA_COMPANY_ICO = "cz.jalrato.ppekk.company_ico";

    /** company ICDPH */
    public static final String EXTRA_COMPANY_ICDPH = "cz.jalrato.ppekk.company_icdph";

    /** company DIC */
    public static final String EXTRA_COMPANY_DIC = "cz.jalrato.ppekk.dic";

    /** company is VATpayer */
    public static final String EXTRA_COMPANY_VAT_PAYER = "cz.jalrato.ppekk.company_vat_payer";

    /** point of sale name */
    public static final String EXTRA_POS_NAME = "cz.jalrato.ppekk.pos_name";

    /** allow DEBUG features */
    public static final String EXTRA_DEBUG = "cz.jalrato.ppekk.debug";

    /** ACTION_CONFIG - used to edit app-configuration */
    public static final String ACTION_CONFIG = "cz.jalrato.ppekk.ACTION_CONFIG";

    /** [OUT] uid of the receipt */
    public static final String EXTRA_RESULT_UID = "cz.jalrato.ppekk.uid";

    /** [OUT] okp value */
    public static final String EXTRA_RESULT_OKP = "cz.jalrato.ppekk.okp";

    /** [OUT] pkp value */
    public static final String EXTRA_RESULT_PKP = "cz.jalrato.ppekk.pkp";

    /** [OUT] result of automatic printing after receiving the response */
    public static final String EXTRA_RESULT_PRINTED = "cz.jalrato.ppekk.printed";

    /** [out] set to 'true' if attempt to send-email was done on this receipt */
    public static final String EXTRA_RESULT_EMAILED = "cz.jalrato.ppekk.emailed";

    /** [optional out] return expiration dates */
    public static final String EXTRA_RESULT_CERT_EXPIRE = "cz.jalrato.ppekk.cert_expires_days";

    /** [optional out] soap response */
    public static final String EXTRA_RESULT_SOAP_RESPONSE = "cz.jalrato.ppekk.soap_response";

    /**
     * Placeholder stored in request fields that PPEKK fills in later.
     */
    public static final String WILL_BE_FILLED = "-EMPTY-";

    /** builds the sale intent for PPEKK */
    public static Intent getLaunchIntent(long cashRegisterId, RegisterReceiptRequest req) throws ElementException,
            ActivityNotFoundException {
        // A header supplied by the caller is kept as is. A missing one is created with a sending
        // count of 1, the current time, and placeholders for swId and uuid.
        if (req.getHeader() == null){
            RegisterReceiptRequestHeaderCType header = new RegisterReceiptRequestHeaderCType();
            header.setSendingCount(1L);
            header.setSwId(WILL_BE_FILLED);
            header.setUuid(WILL_BE_FILLED);
            header.setRequestDate(new Date());
            req.setHeader(header);
        }

        // PPEKK Will fill in
        req.getReceiptData().setCashRegisterCode(WILL_BE_FILLED);

        // TextUtils.isEmpty treats null and "" alike, so either one becomes the placeholder, and a
        // DIC supplied by the caller is kept.
        if(TextUtils.isEmpty(req.getReceiptData().getDic())){
            req.getReceiptData().setDic(WILL_BE_FILLED);
        }

        // placeholders for the validation code, filled in by PPEKK
        ValidationCodeCType validationCode = new ValidationCodeCType();
        // Any validation code already on the request is replaced. PKP receives the placeholder's
        // bytes in the platform default charset.
        validationCode.setOKP(OKPCType.newInstance(WILL_BE_FILLED));
        validationCode.setPKP(PKPCType.newInstance(WILL_BE_FILLED.getBytes()));
        req.setValidationCode(validationCode);

        // This runs after every placeholder is set, so the check sees the request in its final
        // form. Note that the caller's req object has already been modified by this point.
        if(!req.isReceiptDataRegressionValid()){
            throw new IllegalArgumentException("Do not feed me with request which has not been validated");
        }


        // Serialized last so the XML includes all the changes made above.
        String xml = req.toStringXml();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(EXTRA_CASH_REGISTER_ID, cashRegisterId);
        intent.putExtra(EXTRA_RECEIPT_XML, xml);

        // optional+debug
        intent.putExtra(EXTRA_DEBUG, false); // no DEBUG parameters

        intent.putExtra(EXTRA_REQUEST_ID, false);
        // The cash register id appears in both the extra and the URI path; for example, id 42
        // gives a path ending in /sale/42.
        intent.setData(Uri.parse("ppekk://pos-vendor.example/sale/" + cashRegisterId));
        return intent;
    }

    /** builds the print copy intent for PPEKK */
    public static Intent getPrintCopyIntent(long cashRegisterId){

        // No receipt XML is attached. EXTRA_PRINT_COPY asks PPEKK to print a copy instead of
        // registering a sale.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(EXTRA_CASH_REGISTER_ID, cashRegisterId);

        // optional+debug
        intent.putExtra(EXTRA_DEBUG, false); // no DEBUG parameters

        intent.putExtra(EXTRA_PRINT_COPY, true);
        // Same id scheme as the sale intent; for example, id 42 gives a path ending in
        // /print/copy/42.
        intent.setData(Uri.parse("ppekk://pos-vendor.example/print/copy/" + cashRegisterId));
        return intent;
    }


}
