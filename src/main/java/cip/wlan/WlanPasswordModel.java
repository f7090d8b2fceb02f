/*
 * Password entry model that also holds the WlanSsidInfo of the network being joined. The shorter
 * constructors pass legal characters "a" and field mask "password|a" on to the full one. For a
 * network that is neither connected nor taken from a stored profile, the full constructor starts
 * the entry empty unless a provisional value already exists.
 */
package cip.wlan;

import cip.comp.StringPasswordModel;
import cip.props.Property;

public class WlanPasswordModel extends StringPasswordModel 
{	
	protected WlanSsidInfo ssidInfo;
	
	public WlanPasswordModel(
            String id,
            int preferredLength,
            Property property,
            boolean showLabel) 
	{
		// With a null ssidInfo the empty password start is skipped, and the property's current
		// value is left as is.
		this(id, preferredLength, property, showLabel, null, "a", "password|a");
	}

	public WlanPasswordModel(
            String id,
            int preferredLength,
            Property property,
            boolean showLabel,
            WlanSsidInfo ssidInfo) 
	{
		this(id, preferredLength, property, showLabel, ssidInfo, "a", "password|a");
	}

	public WlanPasswordModel(
            String id,
            int preferredLength,
            Property property,
            boolean showLabel,
            WlanSsidInfo ssidInfo,
            String legalChars,
            String fieldMask)
	{
		super(id, preferredLength, legalChars, property, fieldMask);
        this.ssidInfo = ssidInfo;
        // start with an empty password for a new, unconnected network
        if ((ssidInfo != null) && !ssidInfo.isConnected() && !ssidInfo.isFromWlanProfile()) {
            // An existing provisional value, such as text entered earlier, is kept rather than
            // cleared.
            if (!property.getProvisionalIF().hasProvisionalValue()) {
            	property.getProvisionalIF().setProvisionalValue("");
                this.setData("");
            }
        } 
	}
	
}
