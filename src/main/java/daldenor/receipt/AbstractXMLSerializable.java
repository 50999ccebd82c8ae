/*
 * Base for the XML-mapped request types: it writes the object with the shared Simple XML
 * serializer into a string and then strips leftover empty markup. Failures are logged under the
 * subclass's simple name. An ElementException is rethrown unchanged, and any other exception is
 * turned into a new ElementException that carries only its text.
 */
package daldenor.receipt;

import android.util.Log;

import cz.jalrato.utils.MyConverterFactory;

import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.ElementException;

public abstract class AbstractXMLSerializable {

	public String toStringXml() throws ElementException {
		final Serializer serializer = MyConverterFactory.getSerializer();
		final StringWriter writer = new StringWriter();
		try {
			serializer.write(this, writer);
			writer.close();
			String xml = writer.getBuffer().toString();
			// Drops empty daldenor namespace declarations and an empty Items element from the written
			// XML.
			xml = xml.replaceAll(" xmlns:daldenor=\"\"", "");
			// Only the exact self-closing form is removed; an Items element that has children is
			// kept.
			xml = xml.replace("<daldenor:Items/>", "");
			return xml;
		} catch (ElementException ex) {
			Log.e(getClass().getSimpleName(), "XML Serialize Error", ex);
			throw ex;
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "XML Serialize Error", ex);
			throw new ElementException("Unknown serialize exception "+ex.toString());
		}
	}

}
