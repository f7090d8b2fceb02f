/*
 * Document holding a list of Ring elements, each parsed as an XmlRingItemElement, on top of
 * whatever nodes the parent document map already declares.
 */
package cip.setg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlRingListObject extends XmlDocument {

	private static final String RING_ITEM = "Ring";

	/**
	 * The parent map is combined with the Ring factory rather than replaced, so the inherited node
	 * declarations stay in effect.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		return XmlNodeFactory
				.combine(
						super.getXmlNodeMap(),
						new XmlNodeFactory[] { new ComplexElementFactory(
								RING_ITEM, XmlRingItemElement.class, 1, 50) });
	}

	public final XmlRingItemElement[] getRingItems() {
		// getElements yields untyped objects, so they are copied into a typed array; any element
		// that is not an XmlRingItemElement makes System.arraycopy throw ArrayStoreException.
		Object[] work = getElements(RING_ITEM).toArray();
		XmlRingItemElement[] ret = new XmlRingItemElement[work.length];
		System.arraycopy(work, 0, ret, 0, work.length);
		return ret;
	}

	public XmlRingListObject(XmlPathName _path) {
		super(_path);
	}
}
