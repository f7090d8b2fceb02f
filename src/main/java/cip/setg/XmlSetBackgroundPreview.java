/*
 * Document with one image string child, read through getImageFile, which yields null instead of
 * throwing when the lookup fails.
 */
package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlSetBackgroundPreview extends XmlDocument {

	private static final String IMAGE_FILE_NAME = "image";

	protected final XmlNodeFactory[] getXmlNodeMap() {
		return new XmlNodeFactory[] { new StringValue.ElementFactory(
				IMAGE_FILE_NAME, true, 1, 256, null) };
	}

	/**
	 * An IllegalArgumentException from getStringElement becomes null, so callers must check for
	 * null rather than catch.
	 */
	public final String getImageFile() {
		try {
			return getStringElement(IMAGE_FILE_NAME);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public XmlSetBackgroundPreview(XmlPathName _path) {
		super(_path);
	}
}
