package daldenor.receipt;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Namespace(prefix = "daldenor")
@Order(elements = {"Item"})
@Root
public class ItemsCType {

	@ElementList(name = "Item", entry = "Item", inline = true, required=true)
	public List<ItemCType> item;

	public ItemsCType() {
	}

	/**
	 * Gets the item list, creating an empty one if it is not set yet.
	 */
	public List<ItemCType> getItem() {
		// The list is created lazily so callers can add items directly. toStringXml later strips
		// an empty <daldenor:Items/> element.
		if (item == null) {
			item = new ArrayList<ItemCType>();
		}
		return this.item;
	}
}
