package cip.wlan;

import cip.comp.ListItemModel;
import cip.props.Property;
import cip.setg.WlanBandConfigProperty;
import cip.setg.WlanClientCertType;
import cip.setg.WlanSecConfigProperty;

/**
 * List item that shows WLAN specific property values.
 */
public class WlanListItemModel extends ListItemModel{
	
	public WlanListItemModel(
	   		int type, 
	   		String id, 
	   		int index, 
	   		String label,
	   		String value, 
	   		Property property,
	   		boolean enabled,
	   		boolean visible)
	{
		// Call the super constructor 
		super(type,id,index,label,value,property,enabled,visible);
		// set label's value
		setLabelValue(getPropertyValue());
	}

	public WlanListItemModel(
	   		int type, 
	   		String id, 
	   		int index, 
	   		String label,
	   		String value, 
	   		Property property,
	   		boolean enabled,
	   		boolean visible,
	   		Object data,
	   		int modifiable,
	   		boolean wrap)
	{
		// Call the super constructor 
		super(type,id,index,label,value,property,enabled,visible,data,modifiable,wrap);
		// set label's value
		setLabelValue(getPropertyValue());
	}
	
	
	/**
	 * get wlan specific value.
	 * 
	 */
	public String getValue()
	{
		// Falls back to the stored label value when no property is attached.
		String value = null;
		
		if (property != null)
		{
			// Retrieve the value of the property
			String propertyName = property.getName();
			TraceDefaults.debug(this.getClass().getName(), "getValue", "property name:"+propertyName);

			// A provisional value is an edit not yet saved, so it takes precedence over the stored
			// value.
			if (property.getProvisionalIF().hasProvisionalValue())
			{
				/*
				 * Must have the provisional value explicitly set so it
				 * can be returned. Potentially the provisional value
				 * could be set to null by the user, so don't just return
				 * the provisional value if it is non null.
				 */
				if(propertyName.equals("device.settings.wlan.80211mode")) {
					// The provisional value for this property must be an Integer; any other type
					// throws ClassCastException.
					int val = ((Integer)property.getProvisionalIF().getProvisionalValue()).intValue();
					value = WlanBandConfigProperty.getDisplayValue(val);
				} else if (propertyName.equals("device.settings.wlan.securitymode")) {
					value = WlanSecConfigProperty.getDisplayValue((Integer)property.getProvisionalIF().getProvisionalValue());
				} else if (propertyName.equals("device.settings.wlan.clientcerttype")) {
					value = WlanClientCertType.getCertTypeString();
				} else {
					// Throws NullPointerException if the provisional value was explicitly set to
					// null.
					value = property.getProvisionalIF().getProvisionalValue().toString();
				}
			}
			else {
				if(propertyName.equals("device.settings.wlan.80211mode")) {
					// For the mode and security properties, the property object itself must be the
					// matching subclass, or the cast fails.
					value = ((WlanBandConfigProperty)property).toString();
				} else if (propertyName.equals("device.settings.wlan.securitymode")) {
					value = ((WlanSecConfigProperty)property).toString();
				} else if (propertyName.equals("device.settings.wlan.clientcerttype")) {
					// The certificate type text comes from a static source, not from this
					// property's value.
					value = WlanClientCertType.getCertTypeString();
				} else {
					value = property.toString();
				}
			}
		}
		else 
		{
			// Some list items don't have a property associated with them
			value = labelValue;	
		}
		
		return value;
	}
	
}
