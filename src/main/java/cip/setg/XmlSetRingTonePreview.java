/*
 * Document with one ringTone string child, read through getRingToneFile, which yields null instead
 * of throwing when the lookup fails.
 */
package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlSetRingTonePreview extends XmlDocument {

	private static final String RING_TONE_FILE_NAME = "ringTone";

	protected final XmlNodeFactory[] getXmlNodeMap() {
		return new XmlNodeFactory[] { new StringValue.ElementFactory(
				RING_TONE_FILE_NAME, true, 1, 256, null) };
	}

	/**
	 * As in the background preview, an IllegalArgumentException from the lookup is turned into a
	 * null return.
	 */
	public final String getRingToneFile() {
		try {
			return getStringElement(RING_TONE_FILE_NAME);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public XmlSetRingTonePreview(XmlPathName _path) {
		super(_path);
	}
}
