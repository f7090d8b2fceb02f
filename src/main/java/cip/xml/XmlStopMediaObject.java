package cip.xml;

/**
 * Represents the <strong>stopMedia</strong> XSI object.
 * This XML object is formatted in the following manner:
 * <p>
 * <pre>
 * &lt;stopMedia&gt;
 *     &lt;mediaStream id="<i>id</i>"/&gt;
 * &lt;/stopMedia&gt;
 * </pre>
 * <p>
 * The id parameter references a given channel id that was
 * previously sent to a successful <strong>startMedia</strong>
 * request.
 *  
 */
public final  class XmlStopMediaObject extends XmlDocument {

	private static final String MEDIA_STREAM		= "mediaStream";	

	/**
	 * Returns the ElementFactory that define the sub-elements that
	 * comprise this XML object type.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// Parent nodes are kept, with mediaStream added after them.
		return (XmlNodeFactory.combine(super.getXmlNodeMap(),
			new XmlNodeFactory[] {
				new ComplexElementFactory(MEDIA_STREAM, 		XmlStopMediaStreamObject.class,	1, 1)
				}));
		
	}

	// -------------------------------------------------------------------------
	//
	// Public methods
	//
	// -------------------------------------------------------------------------
	
	/**
	 * Returns an XmlObject representing the stop media stream.
	 *
	 * @return The stop media stream in an XmlObject.
	 */
	public final XmlStopMediaStreamObject getMediaStream() {
		// The cast relies on the node map registering XmlStopMediaStreamObject.
		return (XmlStopMediaStreamObject)getElement(MEDIA_STREAM);
	}

	
	/**
	 * Constructor.
	 */
	public XmlStopMediaObject(XmlPathName pathName) {
		super(pathName);
		
	}

}
