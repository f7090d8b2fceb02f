/*
 * Builds a plain-text network status report made of "label: value" lines. The constructor pairs
 * each key in varList with a NetVar that holds a localized label. getNetworkInfoString then reads
 * the network configuration text and fills in the value of each NetVar whose key matches the text
 * before a line's first colon. It overwrites the 802.1x row with set801xAuthStatus, and either
 * fills or hides the ssid row using setSSID. Finally it prints the rows in varList order. Both
 * varList and the NetVar values persist between calls, so a key that drops out of the
 * configuration text keeps the value from an earlier call.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.NoSuchPropertyException;
import cip.props.StringProperty;
import cip.sec.DeviceAuthStateObject;
import cip.sec.ISecurity;
import cip.sys.SystemManager;
import cip.webdiag.NetConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * NetworkInfoStatus is used to create information about the
 * Network Status. The information is fetched by performing string
 * operations on every line obtained from the network configuration,
 * where various status fields are separated by colon, and then the
 * values of these fields are obtained by searching every line.
 */

public class NetworkInfoStatus {

    /**
     * Display order of the report. Each entry is also a key in varDictionary; getNetworkInfoString
     * may set an entry to null to hide it, and restores the entry when the row is shown again.
     */
    private String[] varList;
    /**
     * Maps each varList key to its NetVar. The map is raw, so every get is cast to NetVar. The
     * remove/put pairs below always put back the same object under the same key, so every key
     * stays present.
     */
    private Map varDictionary;
    // netVar used to hold a particular display value
    
 
    private static class NetVar {        
        /**
         * name is the label printed before ": ". value starts as "", so a row whose key never
         * appears in the configuration text prints an empty value.
         */
        private String name;
        private String value;
        
        public NetVar(String name) {
            this.name = name;
            value = "";
        }
        
        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }        
        
        public String getName() {
            return name;
        }
    }
    
    /**
     * Number of varList slots printed by getNetworkInfoString. It must equal varList.length (27):
     * a larger number throws ArrayIndexOutOfBoundsException, and a smaller one silently drops the
     * trailing rows.
     */
    private int numVars = 27;
    
    public NetworkInfoStatus() {
        String phrase = "";
        
        // Array order is display order. getNetworkInfoString reaches index 1 (ssid) and index 3
        // (auth801status) by position, so inserting or reordering entries above them breaks those
        // lookups.
        varList        = new String[] {"MACAddress",
                                        "ssid",
                                        "VLANId",
                                        "auth801status",
                                        "DomainName",
                                        "DHCPEnabled",
                                        "ServiceMode",
                                        "DHCPAddressReleased",
                                        "IPAddress",
                                       "SubNetMask",
                                       "DefaultRouter",
                                       "DNSServer1",
                                       "DNSServer2",
                                        "DNSServer3",                                       
                                        "AltTFTP",
                                       "TFTPServer1",
                                       "TFTPServer2",
                                       "IPv6DHCPEnabled",
                                       "IPv6DHCPAddressReleased",
                                       "IPv6HostIPAddress",
                                       "IPv6PrefixLength",
                                       "IPv6DefaultGateway1",
                                       "IPv6DNSServer1",
                                       "IPv6DNSServer2",
                                       "IPv6AlternateTFTP",
                                       "IPv6TFTPAddress1",
                                       "IPv6TFTPAddress2"
                                       
        };
        
        varDictionary = new HashMap();

        // Each label comes from PhraseTags by numeric tag and is stored under varList[i]; the
        // index in each put must match the key intended for that label.
        phrase = PhraseTags.getPhraseText(201);
        varDictionary.put(varList[0], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(3718);
        varDictionary.put(varList[1], new NetVar(phrase));        
        
        phrase = PhraseTags.getPhraseText(217);
        varDictionary.put(varList[2], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(908);
        varDictionary.put(varList[3], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(203);
        varDictionary.put(varList[4], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(481);        
        varDictionary.put(varList[5], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(231);
        varDictionary.put(varList[6], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(455);
        varDictionary.put(varList[7], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(4487);
        varDictionary.put(varList[8], new NetVar(phrase));        
        
        phrase = PhraseTags.getPhraseText(205);
        varDictionary.put(varList[9], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(207);
        varDictionary.put(varList[10], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(212);
        varDictionary.put(varList[11], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(213);
        varDictionary.put(varList[12], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(214);
        varDictionary.put(varList[13], new NetVar(phrase));
            
        phrase = PhraseTags.getPhraseText(483);
        varDictionary.put(varList[14], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(206);
        varDictionary.put(varList[15], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(562);
        varDictionary.put(varList[16], new NetVar(phrase));

        phrase = PhraseTags.getPhraseText(973);
        varDictionary.put(varList[17], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(980);
        varDictionary.put(varList[18], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(974);
        varDictionary.put(varList[19], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(975);
        varDictionary.put(varList[20], new NetVar(phrase));  
                      
        phrase = PhraseTags.getPhraseText(976);
        varDictionary.put(varList[21], new NetVar(phrase));   
           
        phrase = PhraseTags.getPhraseText(978);
        varDictionary.put(varList[22], new NetVar(phrase));
        
        phrase = PhraseTags.getPhraseText(979);
        varDictionary.put(varList[23], new NetVar(phrase));  
           
        phrase = PhraseTags.getPhraseText(983);
        varDictionary.put(varList[24], new NetVar(phrase));     

        phrase = PhraseTags.getPhraseText(981);
        varDictionary.put(varList[25], new NetVar(phrase));  
        
        phrase = PhraseTags.getPhraseText(982);
        varDictionary.put(varList[26], new NetVar(phrase));  
        

    }   
    
    /**
     * Returns ssid the wireless network belongs to 
     * @return     Name of ssid the wireless network belongs to
     */
    public String setSSID() {

        try {
            // All three properties are fetched before any is tested. If any is missing, the
            // NoSuchPropertyException is swallowed and null is returned, which hides the ssid row.
            BooleanProperty wlanOnOff = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff");
            BooleanProperty wlanConfigMode = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wifi");
            PortConfigProperty swPortStatus = (PortConfigProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
            // The SSID is returned only when WLAN is on, vendor wifi config is on and the switch
            // port reports no link. For example, with WLAN and vendor wifi both on but a wired
            // link up, isNoLink() is false and the result is null.
            if (!wlanOnOff.getValue() || !wlanConfigMode.getValue() || !swPortStatus.isNoLink()) {
                return null;
            }
            StringProperty ssid = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.ssid");
            return ssid.getValue();
        }
        catch (NoSuchPropertyException e) {
        }
        // Reached only when one of the properties was missing.
        return null;
    }
    /**
     * Returns Status of 802.1x authentication
     * @return     Status from 802.1x authentication
     */

    public String set801xAuthStatus() {
        // The security service is looked up on every call.
        ISecurity security = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);        
        DeviceAuthStateObject auth = security.getAuthInfo();
        
        // With no auth state, the report shows the same phrase (tag 773) that
        // PersonalizationProperty.toString shows for DISABLED.
        if (auth == null) {
            String disabled = PhraseTags.getPhraseText(773);
            return disabled;
        } else {
            String authState = auth.toString();
            return authState;
        }
    }

    /**
     * Returns a String containing information about Network Status.
     * @return      Network Status String
     */

    public String getNetworkInfoString() {

        // Collects the printed rows; filled only after all values are set.
        StringBuffer buffer = new StringBuffer();

        // The data should be of the form <variable> : <value>
        // for each variable in varList
        // The following code searches for each variable in varList
        // in the lines of the network information, and then gets the values from them

        int i = 0;
        int pos = -1;
        String line, key, value;
        // Raw configuration text with one "key: value" entry per line; only keys present in
        // varDictionary are used.
        String networkInfo = NetConfig.getConfigNetworkInformation(true);

        // Splits on newlines. StringTokenizer skips empty tokens, so blank lines never reach the
        // loop body.
        for (StringTokenizer st = new StringTokenizer(networkInfo, "\n"); st.hasMoreTokens();) {

            line = st.nextToken();
            try

            {
                // Only the first colon splits key from value, so values that contain colons stay
                // whole. For example, "IPv6HostIPAddress: fe80::1" gives the key
                // "IPv6HostIPAddress" and the value "fe80::1".
                pos = line.indexOf(":");

                if (pos != -1) {

                    key = line.substring(0,pos).trim();

                    // Matching is exact and case-sensitive after trimming. Unknown keys are
                    // ignored, and a key that appears twice keeps the value from its last line.
                    if (varDictionary.containsKey(key)) {
                        // Handles a colon at the end of the line. For "DomainName:", pos is 10 and
                        // the length is 11, so 11 <= 10 is false and the value becomes "".
                        if(pos + 1 <= line.length()-1) {
                            value = line.substring(pos+1).trim();
                        }
                        else {
                            value = "";
                        }
                        
                        // The NetVar is updated in place and stored back under the same key.
                        NetVar netVar = (NetVar) varDictionary.get(key);
                        varDictionary.remove(key);
                        netVar.setValue(value);
                        varDictionary.put(key, netVar);
                     }
                }

            } catch (IndexOutOfBoundsException e)
            {

            }
        }
        
        // Applied after parsing, so any auth801status line in the configuration text is always
        // overridden by the live security state.
        String authStatus = set801xAuthStatus();
        NetVar netVar = (NetVar) varDictionary.get(varList[3]);
        varDictionary.remove(varList[3]);
        netVar.setValue(authStatus);
        varDictionary.put(varList[3], netVar);
        
        // varList[1] is restored to "ssid" here because an earlier call may have set it to null.
        // The ssid entry stays in varDictionary, so restoring the key brings the row back.
        String ssid = setSSID();        
        if (ssid != null) {
            varList[1] = "ssid";
        	NetVar netVarSsid = (NetVar) varDictionary.get(varList[1]);
        	varDictionary.remove(varList[1]);
        	netVarSsid.setValue(ssid);
        	varDictionary.put(varList[1], netVarSsid);
        }  
        else {
            // if the vendor wifi is turned off
            // we should remove the ssid entry from the list
            varList[1] = null;
        }
        
        // Walks varList in order, skips nulled slots and appends "label: value\n" for each
        // remaining row.
        for (i = 0; i < numVars; i++) {
            if (varList[i] != null) {
                buffer.append(((NetVar)varDictionary.get(varList[i])).getName()).append(": ");
                buffer.append(((NetVar)varDictionary.get(varList[i])).getValue()).append("\n");                
            }
        }

        return buffer.toString();

    }

}
