/*
 * Base for schema models that serialize themselves to XML with the Simple serializer. Each
 * subclass reports whether its output needs a signature.
 */
package daldenor.udaje.schema.v2;

import android.util.Log;

import cz.jalrato.utils.MyConverterFactory;

import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.ElementException;

public abstract class AbstractXMLModel {

    public abstract boolean isRequireSignature();

    /**
     * Writes this object into a string buffer, then removes every literal ` xmlns:ns1=""`. An
     * ElementException is logged and rethrown. Any other failure is only logged, and the method
     * returns result, which is still null when the write or close failed.
     */
    public String toStringXml() throws ElementException {
        Serializer serializer = MyConverterFactory.getSerializer();
        String result = null;
        StringWriter writer = new StringWriter();
        try {
            serializer.write(this, writer);
            writer.close();

            result = writer.getBuffer().toString();
            return result.replaceAll(" xmlns:ns1=\"\"", "");
        } catch (ElementException ex) {
            Log.e("ContentValues", "XML Serialize Error", ex);
            throw ex;
        } catch (Exception ex) {
            Log.e("ContentValues", "XML Serialize Error", ex);
        }

        return result;
    }
}
