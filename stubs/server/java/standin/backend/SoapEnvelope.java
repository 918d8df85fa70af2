// Part of the stand-in backend (stubs/server): reads the SOAP 1.1 request envelope the client
// writes (SecurityToken header, <Method xmlns="http://tempuri.org/"><model>JSON</model></Method>)
// and writes the ASP.NET-style reply <MethodResponse><MethodResult>text</MethodResult></MethodResponse>.
package standin.backend;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class SoapEnvelope {

	static final String TEMPURI = "http://tempuri.org/";

	private static final String OPEN = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
	private static final String CLOSE = "</soap:Body></soap:Envelope>";

	/** The parts of a request envelope. */
	static final class Request {
		String method;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, String> token = new HashMap<String, String>();
	}

	static Request parse(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setExpandEntityReferences(false);
		f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder b = f.newDocumentBuilder();
		Document doc = b.parse(new ByteArrayInputStream(body));
		Element envelope = doc.getDocumentElement();
		if (!"Envelope".equals(envelope.getLocalName())) {
			throw new IllegalArgumentException("not a SOAP envelope");
		}
		Request r = new Request();
		for (Element part : children(envelope)) {
			if ("Header".equals(part.getLocalName())) {
				for (Element h : children(part)) {
					if ("SecurityToken".equals(h.getLocalName())) {
						for (Element v : children(h)) {
							r.token.put(v.getLocalName(), v.getTextContent());
						}
					}
				}
			} else if ("Body".equals(part.getLocalName())) {
				for (Element call : children(part)) {
					r.method = call.getLocalName();
					for (Element p : children(call)) {
						r.params.put(p.getLocalName(), p.getTextContent());
					}
					break;
				}
			}
		}
		return r;
	}

	static String reply(String method, String text) {
		StringBuilder sb = new StringBuilder(OPEN.length() + text.length() + 200);
		sb.append(OPEN);
		sb.append('<').append(method).append("Response xmlns=\"").append(TEMPURI).append("\">");
		sb.append('<').append(method).append("Result>");
		escape(text, sb);
		sb.append("</").append(method).append("Result>");
		sb.append("</").append(method).append("Response>");
		sb.append(CLOSE);
		return sb.toString();
	}

	static String fault(String code, String message) {
		StringBuilder sb = new StringBuilder(OPEN);
		sb.append("<soap:Fault><faultcode>soap:").append(code).append("</faultcode><faultstring>");
		escape(message, sb);
		sb.append("</faultstring><detail /></soap:Fault>").append(CLOSE);
		return sb.toString();
	}

	private static void escape(String text, StringBuilder sb) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\r':
				sb.append("&#xD;");
				break;
			default:
				// characters XML 1.0 cannot carry are left out
				if (c >= 0x20 || c == '\n' || c == '\t') {
					sb.append(c);
				}
			}
		}
	}

	private static Iterable<Element> children(Element parent) {
		java.util.List<Element> list = new java.util.ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
