// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope:
// writes a SOAP 1.1 (or 1.2) envelope with header elements and a body object, and
// reads the reply envelope back.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Vector;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {

	public static final int VER11 = 110;
	public static final int VER12 = 120;

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private static final String ENC11 = "http://schemas.xmlsoap.org/soap/encoding/";
	private static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String ENC12 = "http://www.w3.org/2003/05/soap-encoding";
	private static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	public final int version;
	public final String env;
	public final String enc;

	public Element[] headerOut;
	public Object bodyOut;
	/** The reply body: a SoapObject, or null when the body was empty. */
	public Object bodyIn;
	public boolean dotNet;

	private String faultCode;
	private String faultString;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
		env = version == VER12 ? ENV12 : ENV11;
		enc = version == VER12 ? ENC12 : ENC11;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The single value of the reply element: a SoapPrimitive for text, a SoapObject for an element
	 * with children; several values come as a Vector, none as null.
	 */
	public Object getResponse() throws IOException {
		if (faultString != null || faultCode != null) {
			throw new IOException("SOAP fault " + faultCode + ": " + faultString);
		}
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject body = (SoapObject) bodyIn;
		if (body.getPropertyCount() == 0) {
			return null;
		}
		if (body.getPropertyCount() == 1) {
			return body.getProperty(0);
		}
		Vector<Object> all = new Vector<Object>();
		for (int i = 0; i < body.getPropertyCount(); i++) {
			all.add(body.getProperty(i));
		}
		return all;
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.startDocument("utf-8", null);
		writer.setPrefix("i", XSI);
		writer.setPrefix("d", XSD);
		writer.setPrefix("c", enc);
		writer.setPrefix("v", env);
		writer.startTag(env, "Envelope");
		writer.startTag(env, "Header");
		if (headerOut != null) {
			for (Element element : headerOut) {
				if (element != null) {
					element.write(writer);
				}
			}
		}
		writer.endTag(env, "Header");
		writer.startTag(env, "Body");
		if (bodyOut instanceof SoapObject) {
			writeObject(writer, (SoapObject) bodyOut);
		}
		writer.endTag(env, "Body");
		writer.endTag(env, "Envelope");
		writer.endDocument();
	}

	private void writeObject(XmlSerializer writer, SoapObject object) throws IOException {
		String ns = object.getNamespace();
		// .NET services want the call and its parameters in the service namespace, declared as
		// the default namespace; otherwise the call gets a prefix and the parameters none.
		String childNs = dotNet ? ns : "";
		writer.setPrefix(dotNet ? "" : "n0", ns);
		writer.startTag(ns, object.getName());
		for (int i = 0; i < object.getPropertyCount(); i++) {
			PropertyInfo p = object.getPropertyInfo(i);
			writer.startTag(childNs, p.getName());
			Object value = p.getValue();
			if (value == null) {
				writer.attribute(XSI, "nil", "true");
			} else if (value instanceof SoapObject) {
				writeObject(writer, (SoapObject) value);
			} else {
				writer.text(value.toString());
			}
			writer.endTag(childNs, p.getName());
		}
		writer.endTag(ns, object.getName());
	}

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = null;
		faultCode = null;
		faultString = null;
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "Envelope");
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if ("Body".equals(parser.getName())) {
				parseBody(parser);
			} else {
				skip(parser);
			}
		}
	}

	private void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if ("Fault".equals(parser.getName())) {
				parseFault(parser);
			} else if (bodyIn == null) {
				bodyIn = readObject(parser);
			} else {
				skip(parser);
			}
		}
	}

	private void parseFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		faultCode = "";
		faultString = "";
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			int type = parser.getEventType();
			if (type == XmlPullParser.END_TAG && "Fault".equals(parser.getName())) {
				return;
			}
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// SOAP 1.1 uses faultcode/faultstring, SOAP 1.2 Code/Value and Reason/Text.
				if ("faultcode".equals(name) || "Value".equals(name)) {
					faultCode = readText(parser);
				} else if ("faultstring".equals(name) || "Text".equals(name)) {
					faultString = readText(parser);
				}
			}
		}
	}

	/** Reads the element the parser stands on into a SoapObject of its child elements. */
	private SoapObject readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			PropertyInfo p = new PropertyInfo();
			p.setName(parser.getName());
			p.setValue(readValue(parser));
			object.addProperty(p);
		}
		return object;
	}

	private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
		String ns = parser.getNamespace();
		String name = parser.getName();
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		StringBuilder text = new StringBuilder();
		SoapObject complex = null;
		while (true) {
			int type = parser.next();
			if (type == XmlPullParser.TEXT || type == XmlPullParser.CDSECT
					|| type == XmlPullParser.ENTITY_REF) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.START_TAG) {
				if (complex == null) {
					complex = new SoapObject(ns, name);
				}
				PropertyInfo p = new PropertyInfo();
				p.setName(parser.getName());
				p.setValue(readValue(parser));
				complex.addProperty(p);
			} else if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) {
				break;
			}
		}
		if (complex != null) {
			return complex;
		}
		if (nil) {
			return null;
		}
		return new SoapPrimitive(ns, name, text.toString());
	}

	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.TEXT || type == XmlPullParser.CDSECT) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}
		}
		return text.toString().trim();
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				return;
			}
		}
	}
}
