/*
 * Element holding two string children, image and icon, which are read by tag name through
 * getStringElement.
 */
package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlSetBackgroundElement extends XmlElement {
	private static final String IMAGE_FILE_NAME = "image";

	private static final String ICON_FILE_NAME = "icon";

	/**
	 * Each tag here must match the constant its getter uses, or the lookup would not find the
	 * declared child.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		return new XmlNodeFactory[] {
				new StringValue.ElementFactory(IMAGE_FILE_NAME, true, 1, 256),
				new StringValue.ElementFactory(ICON_FILE_NAME, true, 1, 256) };
	}

	public final String getImageFileName() {
		return getStringElement(IMAGE_FILE_NAME);
	}

	public final String getIconFileName() {
		return getStringElement(ICON_FILE_NAME);
	}

	public XmlSetBackgroundElement(XmlPathName _path) {
		super(_path);
	}
}
