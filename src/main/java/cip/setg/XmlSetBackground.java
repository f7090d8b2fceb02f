/*
 * Document with a single background element, parsed as an XmlSetBackgroundElement and returned
 * directly by getBackground.
 */
package cip.setg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlSetBackground extends XmlDocument {

	private static final String BACKGROUND = "background";

	/**
	 * This replaces the parent map instead of combining with it, so only the background node is
	 * declared here.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		return new XmlNodeFactory[] { new ComplexElementFactory(BACKGROUND,
				XmlSetBackgroundElement.class, 1, 1) };
	}

	public final XmlSetBackgroundElement getBackground() {
		Object[] work = getElements(BACKGROUND).toArray();
		XmlSetBackgroundElement[] ret = new XmlSetBackgroundElement[work.length];
		System.arraycopy(work, 0, ret, 0, work.length);
		// Only the first element is returned and any others are ignored; if none were found,
		// ret[0] throws ArrayIndexOutOfBoundsException.
		return ret[0];
	}

	public XmlSetBackground(XmlPathName _path) {
		super(_path);
	}
}
