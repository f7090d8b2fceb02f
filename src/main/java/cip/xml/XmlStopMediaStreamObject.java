/*
 * Describes the mediaStream element of a stopMedia request, which adds a single string id
 * attribute to the base node map.
 */
package cip.xml;

public final class XmlStopMediaStreamObject extends XmlElement {
	
	protected final XmlNodeFactory[] getXmlNodeMap() {
		return (XmlNodeFactory.combine(super.getXmlNodeMap(),
			new XmlNodeFactory[] {
				// Attributes
				new StringValue.AttributeFactory(ID, false, 0, 256, ""),
				}
			));
	}

	
	private static final String ID 	= "id";
	
	
	
			
	/**
	 * Returns the stream id
	 *
	 * @return The stream id
	 */
	public final String getId() {
		// If the lookup throws IllegalArgumentException, the id comes back empty instead of the
		// exception propagating.
		try {
			return getStringAttribute(ID);
		} catch (IllegalArgumentException i) {
			return "";
		}
	}
	
	/**
	 * Constructor.
	 */
	public XmlStopMediaStreamObject(XmlPathName pathName) {
		super(pathName);
	}

}
