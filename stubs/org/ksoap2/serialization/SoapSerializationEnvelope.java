/*
 * Stand-in for kSOAP2's org.ksoap2.serialization.SoapSerializationEnvelope (the build's variant of
 * kSOAP2 is not served by any package registry). It writes the outgoing SoapObject as a SOAP 1.1
 * section 5 encoded request and reads the reply Body back: the first root element of the Body
 * becomes the response SoapObject (href/id multi-references resolved), a Fault becomes the SoapFault
 * that getResponse() throws. As in the build's variant, it is the voicemail client's MessageResponse.
 */
package org.ksoap2.serialization;

import cip.vvm.data.vmserver.soap.MessageResponse;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope implements MessageResponse {

	private Object bodyOut;
	private Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * @return the SoapObject the server returned in the reply Body
	 * @throws SoapFault when the server returned a Fault
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		// This returns the whole response element, unlike kSOAP2, which returns its first
		// property, or null when it has none.
		return bodyIn;
	}

	/** Writes the whole request envelope. */
	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("i", XSI);
		xw.setPrefix("d", XSD);
		xw.setPrefix("c", ENC);
		xw.setPrefix("v", ENV);
		xw.startTag(ENV, "Envelope");
		xw.startTag(ENV, "Header");
		xw.endTag(ENV, "Header");
		xw.startTag(ENV, "Body");
		if (bodyOut instanceof SoapObject) {
			SoapObject so = (SoapObject) bodyOut;
			String ns = so.getNamespace() == null ? "" : so.getNamespace();
			xw.startTag(ns, so.getName());
			xw.attribute(ENV, "encodingStyle", ENC);
			writeProperties(xw, so);
			xw.endTag(ns, so.getName());
		}
		xw.endTag(ENV, "Body");
		xw.endTag(ENV, "Envelope");
	}

	private void writeProperties(XmlSerializer xw, SoapObject so) throws IOException {
		for (int i = 0; i < so.getPropertyCount(); i++) {
			PropertyInfo pi = so.getPropertyInfo(i);
			String ns = pi.namespace == null ? "" : pi.namespace;
			Object value = so.getProperty(i);
			xw.startTag(ns, pi.name);
			if (value == null) {
				xw.attribute(XSI, "nil", "true");
			} else if (value instanceof SoapObject) {
				writeProperties(xw, (SoapObject) value);
			} else {
				// Every value other than Integer or Long, Boolean included, is typed string here;
				// kSOAP2 types Boolean as boolean and throws on types it cannot map.
				String type = "string";
				if (value instanceof Integer) {
					type = "int";
				} else if (value instanceof Long) {
					type = "long";
				}
				xw.attribute(XSI, "type", xw.getPrefix(XSD, false) + ":" + type);
				xw.text(value.toString());
			}
			xw.endTag(ns, pi.name);
		}
	}

	/** Reads a reply envelope; the parser must process namespaces. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		bodyIn = null;
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		p.nextTag();
		if (p.getEventType() == XmlPullParser.START_TAG && "Header".equals(p.getName())) {
			skipElement(p);
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");

		Hashtable ids = new Hashtable();
		Vector elements = new Vector();
		while (p.nextTag() == XmlPullParser.START_TAG) {
			if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
				SoapObject fault = (SoapObject) readElement(p, ids);
				Object faultstring = fault == null ? null : fault.getProperty("faultstring");
				// Only faultstring is kept, while kSOAP2 also reads faultcode, faultactor and
				// detail into the SoapFault.
				bodyIn = new SoapFault(faultstring == null ? null : faultstring.toString());
				continue;
			}
			boolean root = !"0".equals(p.getAttributeValue(null, "root"));
			Object element = readElement(p, ids);
			elements.addElement(element);
			if (bodyIn == null && root) {
				bodyIn = element;
			}
		}
		for (int i = 0; i < elements.size(); i++) {
			if (elements.elementAt(i) instanceof SoapObject) {
				resolveReferences((SoapObject) elements.elementAt(i), ids);
			}
		}
		if (bodyIn instanceof Reference) {
			bodyIn = ids.get(((Reference) bodyIn).id);
		}
	}

	/**
	 * Reads the element at the parser into a SoapObject when it has child elements (or, as kSOAP2
	 * does, when it is empty and untyped), a SoapPrimitive when it has text or an xsi:type, null when
	 * it is nil, or a Reference when it points to another element.
	 * The parser is left at the element's end tag.
	 */
	private Object readElement(XmlPullParser p, Hashtable ids) throws IOException, XmlPullParserException {
		String namespace = p.getNamespace();
		String name = p.getName();
		String id = p.getAttributeValue(null, "id");
		String href = p.getAttributeValue(null, "href");
		boolean nil = "true".equals(p.getAttributeValue(null, "nil"));
		boolean typed = p.getAttributeValue(null, "type") != null;

		SoapObject so = null;
		StringBuffer text = new StringBuffer();
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				if (so == null) {
					so = new SoapObject(namespace, name);
				}
				PropertyInfo pi = new PropertyInfo();
				pi.name = p.getName();
				pi.namespace = p.getNamespace();
				so.addProperty(pi, readElement(p, ids));
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", p, null);
			}
		}

		Object value;
		if (href != null) {
			value = new Reference(href.startsWith("#") ? href.substring(1) : href);
		} else if (nil) {
			value = null;
		} else if (so != null) {
			value = so;
		} else if (text.length() == 0 && !typed) {
			value = new SoapObject(namespace, name);
		} else {
			value = new SoapPrimitive(text.toString());
		}
		if (id != null && value != null) {
			ids.put(id, value);
		}
		return value;
	}

	private void resolveReferences(SoapObject so, Hashtable ids) {
		for (int i = 0; i < so.getPropertyCount(); i++) {
			Object value = so.getProperty(i);
			if (value instanceof Reference) {
				so.setProperty(i, ids.get(((Reference) value).id));
			} else if (value instanceof SoapObject) {
				resolveReferences((SoapObject) value, ids);
			}
		}
	}

	private static void skipElement(XmlPullParser p) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = p.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", p, null);
			}
		}
	}

	/** An element given as href="#id", replaced by the element with that id once all are read. */
	private static final class Reference {
		final String id;

		Reference(String id) {
			this.id = id;
		}
	}
}
