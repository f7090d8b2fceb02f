/*
 * Builds a plain-text and an XML alarm that report a device's trust-list state. Each call reads
 * the current CTL/ITL property and appends, in a fixed order, the device name and addresses
 * inherited from CommonAlarm, then for each list either its signature hash and a chosen TFTP
 * server subject or placeholder values, and finally the update result given to the constructor.
 * Both formats use the same server-selection logic, so any change to one method must be repeated
 * in the other to keep them in step.
 */
package cip.logger;

import cip.sec.CtlInfoProperty;
import cip.sys.SystemManager;

/**
 * Reports device name, IP addresses, CTL/ITL file signatures and the TFTP server
 * named in the trust lists, together with the update result code.
 */
public class TLInfoAlarm extends CommonAlarm
{
	
	/**
	 * Set once at construction and always emitted as the final StatusCode field in both formats.
	 */
	private int updateResult;

	/**
	 * Constructor
	 */
	public TLInfoAlarm(int ur)
	{
		super();

		updateResult = ur;
	}
	
	public String getAlarmName()
	{
		// The text output starts with this value, and getAlarmXml writes the same name as a
		// literal, so the two must be changed together.
		return "DeviceTLInfo";
	}

	public String getAlarmSeverity()
	{
		return "INFORMATIONAL_ALARM";
	}
	
	/**
	 * Produce Alarm message
	 */
	public String getAlarmText()
	{
		StringBuffer sb = new StringBuffer();
		// Fetched on every call rather than at construction, so the message reflects the trust
		// lists as they stand when it is formatted.
		CtlInfoProperty ctl = (CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
		
		//Parameter-List
		sb.append(getAlarmName());
		sb.append(" DeviceName=" + deviceName);
		sb.append(" IPv4Address=" + ipv4Address);
		sb.append(" IPv6Address=" + ipv6Address);
		// When the list is installed but no entry qualifies, no CTL_TFTP_Server field is written
		// at all, unlike the N/A placeholder used when it is not installed.
		if (ctl.isCtlInstalled()) {
			// Like the first three fields, later fields are appended with a leading space.
			sb.append(" CTL_Signature=" + ctl.getCtlHash());
			// Entries with role 0 or -1, or whose cert flag is false, are skipped. A role 3 entry
			// is reported at once and stops the scan; otherwise the first role 2 entry is used.
			// For example, roles 2 at index 1, 2 at index 3 and 3 at index 4 report index 4; with
			// only the two role 2 entries, index 1 is reported.
			boolean isActiveTFTP = false;
			boolean isTFTP = false;
			int preferTFTPIdx = 0;
			for (int i=0; i < ctl.getCtlCount(); i++) {
				if (ctl.getCtlItemRole(i) == 0 || ctl.getCtlItemRole(i) == -1 || ctl.getCtlItemCert(i) == false)
					continue;
				int role = ctl.getCtlItemRole(i);
				if (2 == role && isActiveTFTP == false) {	// TFTP server
					isActiveTFTP = true;
					preferTFTPIdx = i;
				}else if (3 == role) { // Preferred TFTP server
					sb.append(" CTL_TFTP_Server=" + ctl.getFirstTLSubjectName(true, i));
					isTFTP = true;
					break;
				}
			}	
			// isTFTP false means no role 3 entry was found, so the fallback applies; preferTFTPIdx
			// holds a real index only when isActiveTFTP is true.
			if (isActiveTFTP == true && isTFTP == false)
				sb.append(" CTL_TFTP_Server=" + ctl.getFirstTLSubjectName(true, preferTFTPIdx));
		}
		else {
			sb.append(" CTL_Signature=Not Installed");
			sb.append(" CTL_TFTP_Server=N/A");
		}
		// Same selection as for the CTL, but passing false to getFirstTLSubjectName takes names
		// from the ITL entries.
		if (ctl.isItlInstalled()) {
			sb.append(" ITL_Signature=" + ctl.getItlHash());
			boolean isActiveTFTP = false;
			boolean isTFTP = false;
			int preferTFTPIdx = 0;
			for (int i=0; i < ctl.getItlCount(); i++) {
				if (ctl.getItlItemRole(i) == 0 || ctl.getItlItemRole(i) == -1 || ctl.getItlItemCert(i) == false) 
					continue;
				int role = ctl.getItlItemRole(i);
				if (2 == role && isActiveTFTP == false) {	// TFTP server
					isActiveTFTP = true;
					preferTFTPIdx = i;
				}
				else if (3 == role) { // Preferred TFTP server
					sb.append(" ITL_TFTP_Server=" + ctl.getFirstTLSubjectName(false, i));
					isTFTP = true;
					break;
				}
			}	
			if (isActiveTFTP == true && isTFTP == false)
				sb.append(" ITL_TFTP_Server=" + ctl.getFirstTLSubjectName(false, preferTFTPIdx));
		}
		else {
			sb.append(" ITL_Signature=Not Installed");
			sb.append(" ITL_TFTP_Server=N/A");
		}
		sb.append(" StatusCode=" + updateResult);

		return sb.toString();
	}
	
	/**
	 * Produce Alarm XML-formatted message
	 */
	public String getAlarmXml()
	{
		StringBuffer sb = new StringBuffer();
		CtlInfoProperty ctl = (CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
		
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<x-cisco-alarm>\n");
		// Must match getAlarmName.
		sb.append("<Alarm Name=\"DeviceTLInfo\">\n");
		
		//Parameter-List
		sb.append("<ParameterList>\n");
		sb.append("<String name=\"DeviceName\">" + deviceName + "</String>\n");
		sb.append("<String name=\"IPv4Address\">" + ipv4Address + "</String>\n");
		sb.append("<String name=\"IPv6Address\">" + ipv6Address + "</String>\n");
		// Each element name here matches a key in getAlarmText, and the fields appear in the same
		// order, including the case where a server element is omitted.
		if (ctl.isCtlInstalled()) {
			sb.append("<String name=\"CTL_Signature\">" + ctl.getCtlHash() + "</String>\n");
			boolean isActiveTFTP = false;
			boolean isTFTP = false;
			int preferTFTPIdx = 0;
			for (int i=0; i < ctl.getCtlCount(); i++) {
				if (ctl.getCtlItemRole(i) == 0 || ctl.getCtlItemRole(i) == -1 || ctl.getCtlItemCert(i) == false)
					continue;
				int role = ctl.getCtlItemRole(i);
				if (2 == role && isActiveTFTP == false) {	// TFTP server
					isActiveTFTP = true;
					preferTFTPIdx = i;
				}
				else if (3 == role) { // Preferred TFTP server
					sb.append("<String name=\"CTL_TFTP_Server\">" + ctl.getFirstTLSubjectName(true, i) + "</String>\n");
					isTFTP = true;
					break;
				}
			}	
			if (isActiveTFTP == true && isTFTP == false)
				sb.append("<String name=\"CTL_TFTP_Server\">" + ctl.getFirstTLSubjectName(true, preferTFTPIdx) + "</String>\n");
		}
		else {
			sb.append("<String name=\"CTL_Signature\">Not Installed</String>\n");
			sb.append("<String name=\"CTL_TFTP_Server\">N/A</String>\n");
		}
		if (ctl.isItlInstalled()) {
			sb.append("<String name=\"ITL_Signature\">" + ctl.getItlHash() + "</String>\n");
			boolean isActiveTFTP = false;
			boolean isTFTP = false;
			int preferTFTPIdx = 0;
			for (int i=0; i < ctl.getItlCount(); i++) {
				if (ctl.getItlItemRole(i) == 0 || ctl.getItlItemRole(i) == -1 || ctl.getItlItemCert(i) == false) 
					continue;
				int role = ctl.getItlItemRole(i);
				if (2 == role && isActiveTFTP == false) {	// TFTP server
					isActiveTFTP = true;
					preferTFTPIdx = i;
				}
				else if (3 == role) { // Preferred TFTP server
					sb.append("<String name=\"ITL_TFTP_Server\">" + ctl.getFirstTLSubjectName(false, i) + "</String>\n");
					isTFTP = true;
					break;
				}
			}	
			if (isActiveTFTP == true && isTFTP == false)
				sb.append("<String name=\"ITL_TFTP_Server\">" + ctl.getFirstTLSubjectName(false, preferTFTPIdx) + "</String>\n");
		}
		else {
			sb.append("<String name=\"ITL_Signature\">Not Installed</String>\n");
			sb.append("<String name=\"ITL_TFTP_Server\">N/A</String>\n");
		}
		sb.append("<String name=\"StatusCode\">" + updateResult + "</String>\n");
		sb.append("</ParameterList>\n");

		sb.append("</Alarm>\n");
		sb.append("</x-cisco-alarm>\n");

		return sb.toString();
	}
}
