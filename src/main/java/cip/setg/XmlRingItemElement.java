/*
 * Wraps one ring entry element with two string children, DisplayName and FileName; the node map
 * declares them and the getters read them back by the same tag names.
 */
package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlRingItemElement extends XmlElement {
	private static final String DISPLAYNAME = "DisplayName";

	private static final String FILENAME = "FileName";

	/**
	 * Both children use identical factory arguments, and each tag constant here must match the one
	 * its getter passes to getStringElement.
	 */
	protected XmlNodeFactory[] getXmlNodeMap() {
		return new XmlNodeFactory[] {
				new StringValue.ElementFactory(DISPLAYNAME, true, 0, 25),
				new StringValue.ElementFactory(FILENAME, true, 0, 25) };
	}

	public final String getDisplayName() {
		return getStringElement(DISPLAYNAME);
	}

	public final String getFileName() {
		return getStringElement(FILENAME);
	}

	public XmlRingItemElement(XmlPathName _path) {
		super(_path);
	}
}
