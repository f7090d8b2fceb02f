package cip.xml;

/**
 * Represents a &lt;mediaStream&gt; object within the
 * &lt;startMedia&gt; XSI object.
 */
public final class XmlStartMediaStreamObject extends XmlElement {
	/**
	 * Stays -1 until onParseComplete finds a known codec name.
	 */
	private int CODEC_VALUE = -1;
	
	protected final XmlNodeFactory[] getXmlNodeMap() {
		return (XmlNodeFactory.combine(super.getXmlNodeMap(),
			new XmlNodeFactory[] {
				// Attributes
				new StringValue.AttributeFactory(ON_STOPPED, false, 0, 256, ""),
				new IntegerValue.AttributeFactory(RECEIVE_VOLUME, false, 0, 100), // Percentage
				// Elements
				new StringValue.ElementFactory(TYPE, true,0, 65),
				new StringValue.ElementFactory(CODEC, true,0,65),
				new StringValue.ElementFactory(MODE, true, 0, 65),
				new StringValue.ElementFactory(ADDRESS, true, 7, 15),
				new IntegerValue.ElementFactory(PORT, false, 20480, 32768, 20480)
				}
			));
	}

	
	private static final String ON_STOPPED 		= "onStopped";
	private static final String RECEIVE_VOLUME	= "receiveVolume";
	private static final String TYPE 			= "type";
	private static final String CODEC			= "codec";
	private static final String MODE			= "mode";
	private static final String ADDRESS			= "address";
	private static final String PORT			= "port";
	
	
	
			
	/**
	 * Returns the callback URL (if supplied).
	 *
	 * @return The callback URL, or an empty string if none.
	 */
	public final String getOnStopped() {
		return getStringAttribute(ON_STOPPED);
	}
	
	/**
	 * Returns the receive volume.
	 *
	 * @return The receive volume, or -1 if not available.
	 */
	public int getReceivedVolume() {
		// A missing or unreadable volume is reported as -1 rather than thrown.
		try {
			return getIntegerAttribute(RECEIVE_VOLUME);
		} catch (IllegalArgumentException i) {
			return -1;
		}
	}
	
	
	/**
	 * Returns the media type.
	 *
	 * @return The media type.
	 */
	public final String getMediaType() {
		return getStringElement(TYPE);
	}
	
	/**
	 * Returns the Codec type.
	 *
	 * @return returns a codec identifier.
	 */
	public int getCodec() {
		return CODEC_VALUE;
	}
	/**
	 * Returns the Codec type.
	 *
	 * @return returns a string represenation of the codec type.
	 */
	public String getCodecString() {
		return getStringElement(CODEC);
	}
	
	/**
	 * Returns the stream mode.
	 *
	 * @return The stream mode.
	 */

	public final String getMode() {
		return getStringElement(MODE);
	}
	
	/**
	 * Returns the stream ip address.
	 *
	 * @return The stream ip address.
	 */

	public final String getIpAddress() {
		return getStringElement(ADDRESS);
	}
	
	/**
	 * Returns the stream ip port.
	 *
	 * @return An integer representing the stream ip Port.
	 */
	public final int getPort() {
		try {
			return (getIntegerElement(PORT));
		} catch (IllegalArgumentException i) {
			// Matches the schema default port if the element cannot be read.
			return 20480;
		}
	}
	
	
    /*
	 *Allow Override to perform some Post Parse Actions
     */
    protected final void onParseComplete() throws XmlParserException 
    {
    	String type = getMediaType();
    	String codec = getStringElement(CODEC);
    	String mode = getMode();
    	
    	if (type.equalsIgnoreCase("audio")) {
    	} else {
    		throw new XmlParserException("InvalidResource (" + type + ")");
    	}   	
    	// An empty codec is rejected here before the name lookup.
    	if (codec.equals("")) {
    		throw new XmlParserException("InvalidResource (" + codec + ")");
    	}   	  // G.711 G.722 G.723 G.728 G.729 GSM Wideband iLBC
    	
    	if (codec.equalsIgnoreCase("G.711")) {
    		CODEC_VALUE = 4;
    	}
    	if (codec.equalsIgnoreCase("G.722")) {
    		CODEC_VALUE = 6;
    	}
    	if (codec.equalsIgnoreCase("G.723")) {
    		CODEC_VALUE = 10;
    	}
    	if (codec.equalsIgnoreCase("G.728")) {
    		CODEC_VALUE = 11;
    	}
    	if (codec.equalsIgnoreCase("G.729")) {
    		CODEC_VALUE = 12;
    	}
    	if (codec.equalsIgnoreCase("GSM")) {
    		CODEC_VALUE = 25;
    	}
    	if (codec.equalsIgnoreCase("Wideband")) {
    		CODEC_VALUE = 21;
    	}
    	if (codec.equalsIgnoreCase("iLBC")) {
    		CODEC_VALUE = 40;
    	}
    	
    	// No name matched, so the codec is unsupported.
    	if ((CODEC_VALUE == -1)) {
    		throw new XmlParserException("InvalidResource (" + codec + ")");
    	}
    	   	
    	
      	
    	if (mode.equalsIgnoreCase("send") || mode.equalsIgnoreCase("receive")
    			|| mode.equalsIgnoreCase("sendReceive")) {
    		// nothing
    	} else {
    		throw new XmlParserException("InvalidResource (" + mode +  ")");
    	}  	
    }
	
	/**
	 * Constructor.
	 */
	public XmlStartMediaStreamObject(XmlPathName pathName) {
		super(pathName);
	}

}
