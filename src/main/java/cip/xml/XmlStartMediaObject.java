package cip.xml;

/**
 * Represents the <strong>startMedia</strong> XSI object.
 * This XML object is formatted in the following manner:
 * <p>
 * <pre>
 * &lt;startMedia&gt;
 *     &lt;mediaStream&gt;
 *         ...
 *     &lt;/mediaStream&gt;
 * &lt;/startMedia&gt;
 * </pre>
 * <p>
 * Only one mediaStream is allowed.
 */
public final  class XmlStartMediaObject extends XmlDocument {

	private static final String MEDIA_STREAM		= "mediaStream";	

	/**
	 * Returns the ElementFactory that define the sub-elements that
	 * comprise this XML object type.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// Parent nodes come first, then the mediaStream element.
		return (XmlNodeFactory.combine(super.getXmlNodeMap(),
			new XmlNodeFactory[] {
				new ComplexElementFactory(MEDIA_STREAM, 		XmlStartMediaStreamObject.class,	1, 1)
				}));
		
	}



	// -------------------------------------------------------------------------
	//
	// Public methods
	//
	// -------------------------------------------------------------------------
	
	/**
	 * Returns an XmlObject representing the start media stream.
	 *
	 * @return The start media stream in an XmlObject.
	 */
	public final XmlStartMediaStreamObject getMediaStream() {
		// The cast depends on the node map registering XmlStartMediaStreamObject under
		// MEDIA_STREAM.
		return (XmlStartMediaStreamObject)getElement(MEDIA_STREAM);
	}

	
	/**
	 * Constructor.
	 */
	public XmlStartMediaObject(XmlPathName pathName) {
		super(pathName);
		
	}

}
