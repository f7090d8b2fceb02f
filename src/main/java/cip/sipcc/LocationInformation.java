/*
 * Produces the XML body of a location request for the currently active network interface. It reads
 * the active interface from the property manager. When that is wireless, it wraps BSSID, SSID, AP
 * name and the off-premise flag from a freshly updated access-point property in the request and
 * location elements. Any other interface value yields an empty string.
 */
package cip.sipcc;

import cip.edge.EdgeUtilities;
import cip.props.IntegerProperty;
import cip.props.NativeWlanApInfoProperty;
import cip.sys.SystemManager;
import cip.util.XmlUtil;

public class LocationInformation {
	/**
	 * Values are XML-escaped before they are appended, so SSID or AP name characters such as < or &
	 * are encoded as entities.
	 */
	private static String composeOneWirelessXML(String interfaceName, String BSSID, String SSID, String APName, boolean offPremise) {
		// interfaceName becomes the element name as given and is not escaped, unlike the values
		// inside it.
		StringBuffer subRequest = new StringBuffer();
		subRequest.append("<" + interfaceName + ">\n");
		subRequest.append("<wifi>\n");
		subRequest.append("<BSSID>" + XmlUtil.encode(BSSID) + "</BSSID>\n");
		subRequest.append("<SSID>" + XmlUtil.encode(SSID) + "</SSID>\n");
		subRequest.append("<APName>" + XmlUtil.encode(APName) + "</APName>\n");
		subRequest.append("</wifi>\n");
		// Written as the literal TRUE or FALSE.
		subRequest.append("<OffPrem>" + (offPremise ? "TRUE" : "FALSE") + "</OffPrem>\n");
		subRequest.append("</" + interfaceName + ">\n");
		return subRequest.toString();
	}
	
	public static String composeLocaltionServiceXML() {
		// 0: ethernet, 1: wireless
		int activeInterface = 0;
		
		// If the property lookup or cast throws, activeInterface stays 0 and the Ethernet branch
		// is taken.
		try {
			IntegerProperty property = (IntegerProperty)SystemManager.getPropertyManager().
				getProperty("device.settings.network.activeinterface");
			activeInterface = property.getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Example: a value of 1 gives the Wi-Fi XML; 0, 2 or a failed lookup all give an empty
		// string.
		if (activeInterface == 1) {
			return composeWifiLocaltionServiceXML();
		} else  {
			return composeEthernetLocaltionServiceXML();
		}
	}
	
	private static String composeEthernetLocaltionServiceXML() {
		return "";
	}
	
	private static String composeWifiLocaltionServiceXML() {
		StringBuffer request = new StringBuffer();
		
		// A new property object is created and updated on each call, so values are read at request
		// time rather than from a cached copy.
		NativeWlanApInfoProperty apInfo = new NativeWlanApInfoProperty();
		apInfo.update();
		
		request.append("<x-cisco-remotecc-request>\n");
		request.append("<x-cisco-location>\n");
		
		// value indexes: 1 = BSSID, 48 = SSID, 0 = AP name
		request.append(composeOneWirelessXML("Interface1", 
			apInfo.getValue(1), 
			apInfo.getValue(48), 
			apInfo.getValue(0),
			EdgeUtilities.isInOffPremMode()));
		
		request.append("</x-cisco-location>\n");
		request.append("</x-cisco-remotecc-request>\n");
		return request.toString();
	}
	
	
}
