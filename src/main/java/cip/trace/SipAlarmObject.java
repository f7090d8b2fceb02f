package cip.trace;

import cip.l10n.PhraseTags;
import cip.logger.AlarmComObject;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 *	The SipAlarmObject class is an extension of the AlarmComObject
 *  It is used for conversion to XML body meaning XMl encoding for alarm
 */
public class SipAlarmObject extends AlarmComObject
{

	/**
	 * As in SccpAlarmObject, these are read once at class load and fall back to a single space if
	 * the lookup fails.
	 */
	static private StringProperty version ;
    	static private StringProperty deviceName ;

    	static private String loadEqual;
    	static private String lastEqual;

    	/**
    	 * This is refreshed on every encodeXMLbody call, so the IP address reflects the value at
    	 * construction time.
    	 */
    	private StringProperty IPProperty;
	

    
    
    static {
	try {
	    version = (StringProperty) SystemManager.getPropertyManager()
	        .getProperty("device.settings.versionid");

	    deviceName = (StringProperty) SystemManager.getPropertyManager()
	        .getProperty("device.settings.network.hostname");
	  }  catch (PropertyException e) {
		version = new StringProperty(" ");
		deviceName = new StringProperty(" ");
  	}
  	loadEqual = PhraseTags.getPhraseText(459);
	lastEqual = PhraseTags.getPhraseText(525);
    }
        
    /**
     * Builds an XML encoded alarm from the given alarm.
     * @param aco the alarm object to be converted to XML
     */    
    public SipAlarmObject(AlarmComObject aco)
    {
    
    	String alarmName="";

	// The name must be set before encodeXMLbody runs, because that method reads getAlarmName. Only
	// alarm id 0 maps to "GeneralAlarm"; any other id gives an empty name.
	super.setAlarmName(alarmidToString(aco.getAlarmID()));
	super.setAlarmSeverityStr(aco.getAlarmSeverity());

	// The alarm text is replaced by the XML document built below.
	super.setAlarmText(encodeXMLbody(aco.getAlarmID(), aco.getAlarmText()));
    }

	/**
     * Constructor with alarm name, severity and description.
     */
	public SipAlarmObject(String alarmName, String alarmSeverity, String alarmDescription)
	{
		super.setAlarmName(alarmName);
		super.setAlarmSeverityStr(alarmSeverity);
		super.setAlarmText(alarmDescription);
	}

	
   // helper function to convert int alarm id to related string
    private String alarmidToString (int aid)
    {
    	String sev="";
        switch (aid) {
            	// Only id 0 has a name; every other id yields an empty string.
            	case 0:
                    return "GeneralAlarm";
		default:
        }
        return sev;
    }
    
    /**
     * Encoding of an XML body for the alarm.
     * @param alarmID the alarmID indicates how the XML body is encoded
     * @param description the description to be encoded 
     */
    private String encodeXMLbody(int alarmID, String description)
    {
   
    	StringBuffer retstr = new StringBuffer();
	String alarmBody = "";

	try {
	    // If the address property is missing, the XML carries a single space as the IP address.
	    IPProperty = (StringProperty) SystemManager.getPropertyManager()
	        .getProperty("device.settings.network.hostipaddress");
	 } catch (PropertyException e) {
	    IPProperty = new StringProperty(" ");
  	}

	String sIP = IPProperty.getValue();

	switch(alarmID) {
	    case 0:
		alarmBody="<String name=\"Description\">" + description + "</String>\n";
		break;
	    default:
		break;
	}

	// Element order and names form the alarm body layout; keep them in step with whatever parses
	// it.
	retstr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	retstr.append("<x-cisco-alarm>\n");
	retstr.append("<Alarm Name=\""+ getAlarmName() +"\">\n");
	retstr.append("<ParameterList>\n");
	retstr.append("<String name=\"DeviceName\">" + PhraseTags.Name15s.toString(deviceName.toString())+"</String>\n");
	retstr.append("<String name=\"IPAddress\">" + sIP + "</String>\n");
	retstr.append( alarmBody );
	retstr.append("</ParameterList>\n");
	retstr.append("</Alarm>\n");
	retstr.append("</x-cisco-alarm>\n");

	return retstr.toString(); 
    }    	
}
