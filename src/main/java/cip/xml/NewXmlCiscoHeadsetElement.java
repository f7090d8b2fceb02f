/*
 * Models one headset entry whose XML attributes are model, version and filename, all strings with
 * the bounds 0 and 64 in their factories. Model and version are required and filename is optional.
 * getXmlNodeMap tells the XmlElement base which attributes exist, and the getters read them back
 * by the same names. The filename getter turns an IllegalArgumentException from the lookup into an
 * empty string.
 */
package cip.xml;

/******************************************************************************
  NewXmlCiscoHeadsetElement
 ******************************************************************************/
public class NewXmlCiscoHeadsetElement extends XmlElement {

  private static final String MODEL              = "model";
  private static final String VERSION            = "version";
  private static final String FILENAME           = "filename";

  /***************************************************************************
   getXmlNodeMap
  ***************************************************************************/
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new StringValue.AttributeFactory(MODEL, true, 0, 64),
      new StringValue.AttributeFactory(VERSION, true, 0, 64),
      new StringValue.AttributeFactory(FILENAME, false, 0, 64),
    };
  }

  /***************************************************************************
   getCiscoHeadsetModel
  ***************************************************************************/
  public final String getCiscoHeadsetModel() {
    return getStringAttribute(MODEL);
  }

  /***************************************************************************
   getCiscoHeadsetVerison
  ***************************************************************************/
  public final String getCiscoHeadsetVerison() {
    return getStringAttribute(VERSION);
  }

  /***************************************************************************
   getCiscoHeadsetFilename
  ***************************************************************************/
  public final String getCiscoHeadsetFilename() {
  	
  	// Returned unchanged when the lookup throws, so callers get an empty string rather than an
  	// exception.
  	String returnString = "";
  	try {
  	  returnString = getStringAttribute(FILENAME);
  	} catch ( IllegalArgumentException e ) {
  	  // Only logged at debug level; the exception is not rethrown.
  	  TraceDefaults.traceInterface.debug(NewXmlCiscoHeadsetElement.class.getName(), "getCiscoHeadsetFilename", "the attribute of 'filename' is not found in old configuration" );
  	}
    return returnString;
  }

  /***************************************************************************
  NewXmlCiscoHeadsetElement
  ***************************************************************************/
  public NewXmlCiscoHeadsetElement(XmlPathName pathName) {
    super(pathName);
  }

} // end of NewXmlCiscoHeadsetElement class
