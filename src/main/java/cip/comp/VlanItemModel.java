package cip.comp;

import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;

/**
 * This class supports the configuration of the phone VLAN ID.
 * It inherits the InputItemModel class and reimplements the 
 * getDataString and getPropertyValue methods.
 * User is able to change/override the property value by entering data.
 *
 */
public class VlanItemModel extends InputItemModel {
	/* Next VLAN is not smaller than 0, and not equal to 4095 */
	public static final int INVALID_VLAN = 4095;
	

	public VlanItemModel(String label, int maxLength, String text, 
			Property property, String orientation) {
		// The label argument goes to the superclass and the label is then replaced with text.
		super(label, maxLength, "a", property, orientation);
		this.setLabel(text);
        // Each input session starts from the property value shown by reset, not from earlier typed
        // data.
        this.setNeedResetOnInputStart(true);
		
		// A null property is allowed; it simply gets no validator.
		if (property != null) {
			property.setValidator(SettingsMediatorFactory.getMediator());
		}
	}

	/**
	 * Sets the field display to the property value.
	 */
	@Override
	protected void reset() {
		// Reset the input field data to the value of the property
        setData(this.getPropertyValue());   
        // Puts the cursor after the last character, e.g. data "100" gives position 3.
        this.setCursorPosition(data.toString().length());
	}
	
	/**
	 * Gets the string presentation of the property value.
	 * @return  The string presentation of the property value.
	 */
    @Override
	public String getPropertyValue() {
		Property property = this.getProperty();
		// Any property other than an IntegerProperty, including null, shows as empty.
		if (property instanceof IntegerProperty) {
			return this.getValueofVlan ((IntegerProperty) property);	
		}
		else {
			return "";
		}
	}
	
	/**
	 * Returns the string representation of the data. 
	 * If it is not editable, display the property value instead.
	 * @return Data string representation.
	 */
	@Override
	public String getDataString() {
		// A read-only item always shows the stored VLAN rather than typed text.
		if (!this.isEditable()) {
			return this.getPropertyValue();
		}
		else {
			if (data == null) {
				return "";
			} else {
				return this.data.toString();		
			}  
		}
	}

	/**
     * Returns the VLAN ID of the property, preferring a provisional value.
     * Out of range IDs give an empty string.
     */
	private String getValueofVlan(IntegerProperty property) {
	    String vlan = "";
        int vlanId;
        if (property != null) {
            // A pending provisional value takes priority over the committed one.
            if (property.getProvisionalIF().hasProvisionalValue())
            {
                vlanId = (Integer)property.getProvisionalIF().getProvisionalValue();
            }
            else
            {
                vlanId = property.getValue();
            }
            // Only 0 to 4094 display; -1 or 4095 and above give an empty string.
            if ((vlanId < 0) || (vlanId >= INVALID_VLAN))
            {
                vlan = ""; 
            }
            else 
            {
                vlan = Integer.toString(vlanId); 
            }
        }
        else 
        {
            vlan = ""; 
        }
        return vlan;
	}
	
}
