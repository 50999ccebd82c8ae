package cz.jalrato.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import daldenor.receipt.ItemCType;
import daldenor.receipt.ItemTypeType;
import daldenor.receipt.ReceiptDataCType;
import daldenor.receipt.ReceiptTypeType;
import daldenor.receipt.RegisterReceiptRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PPEKKLauncherHelpersTest {

    private static final String NS = "http://financnasprava.sk/daldenor/schema/v2";

    private static ItemCType item(String name, double price) {
        ItemCType item = new ItemCType();
        item.setName(name);
        item.setPrice(price);
        item.setQuantity(1d);
        item.setUnit("ks");
        item.setVatRate(20d);
        item.setItemType(ItemTypeType.K);
        return item;
    }

    /** A cash sale as the payment screen builds it: 12.00 + 3.60 at the basic VAT rate. */
    private static RegisterReceiptRequest sale(double amount) {
        ReceiptDataCType receipt = new ReceiptDataCType();
        receipt.setCreateDate(new Date());
        receipt.setIssueDate(new Date());
        receipt.setReceiptType(ReceiptTypeType.PD);
        receipt.setAmount(amount);
        receipt.setTaxBaseBasic(13.0);
        receipt.setBasicVatAmount(2.6);
        ArrayList<ItemCType> items = new ArrayList<>();
        items.add(item("Káva", 12.0));
        items.add(item("Voda", 3.6));
        receipt.setItems(items);

        RegisterReceiptRequest request = new RegisterReceiptRequest();
        request.setReceiptData(receipt);
        return request;
    }

    @Test
    public void saleReceiptXmlValidatesAndGoesToTheFiscalApp() throws Exception {
        Intent intent = PPEKKLauncherHelpers.getLaunchIntent(42L, sale(15.6));

        assertEquals("ppekk://pos-vendor.example/sale/42", intent.getData().toString());
        assertEquals(42L, intent.getLongExtra(PPEKKLauncherHelpers.EXTRA_CASH_REGISTER_ID, 0));

        String xml = intent.getStringExtra(PPEKKLauncherHelpers.EXTRA_RECEIPT_XML);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        assertEquals("RegisterReceiptRequest", doc.getDocumentElement().getLocalName());
        assertEquals(NS, doc.getDocumentElement().getNamespaceURI());
        assertEquals(2, doc.getElementsByTagNameNS(NS, "Item").getLength());
        Element data = (Element) doc.getElementsByTagNameNS(NS, "ReceiptData").item(0);
        assertTrue(xml, data.getAttribute("Amount").startsWith("15.6"));
        assertEquals(PPEKKLauncherHelpers.WILL_BE_FILLED, data.getAttribute("CashRegisterCode"));
    }

    @Test
    public void itemsNotAddingUpToTheAmountAreRefused() {
        RegisterReceiptRequest request = sale(16.0);

        assertThrows(IllegalArgumentException.class, () -> PPEKKLauncherHelpers.getLaunchIntent(42L, request));
        assertTrue(request.getValidationErrors().toString(), request.getValidationErrors().toString().contains("[x6]"));
    }

    @Test
    public void anItemPricedZeroIsRefused() {
        RegisterReceiptRequest request = sale(15.6);
        request.getReceiptData().getItems().add(item("Cukor", 0.0));

        assertThrows(IllegalArgumentException.class, () -> PPEKKLauncherHelpers.getLaunchIntent(42L, request));
        assertTrue(request.getValidationErrors().toString(), request.getValidationErrors().toString().contains("[x11]"));
    }
}
