/*
 * List item model for one scanned network that wraps a WlanSsidInfo bean as its data; every getter
 * reads straight from that bean. The item's name is the BSSID, optionally with a prefix.
 * makeJsonObject adds a security icon, a connected checkmark and a signal icon index, while
 * makeChangedJsonObject adds only the fields whose bits are set in changeMask. compareTo puts the
 * strongest signal first.
 */
package cip.wlan;

import cip.comp.ListItemModel;

import java.util.Observable;
import java.util.Observer;

import org.json.simple.JSONObject;

/**
 * WLAN SSID(Service Set Identifier) list item model.
 */
public class WlanSSIDListItemModel extends ListItemModel implements Comparable, Observer
{

	/**
	 * Bit flags tested against the inherited changeMask when building the changed-fields JSON.
	 */
	protected final static int FIELD_NOTE = 0x00000008;//mask, 1000
	
	//flags for the SSID fields
	protected final static int FIELD_SSID_STATE = 0x00000010;
	protected final static int FIELD_SSID_SOURCE = 0x00000020;
	protected final static int FIELD_SSID_LEVEL = 0x00000040;
	
	/**
	 * 
	 * @param id label of the item
	 * @param enabled enabled flag of the item
	 * @param data WlanSsidInfo Bean
	 */
	
	public WlanSSIDListItemModel(String id, boolean enabled, Object data)
	{
		// data must be a WlanSsidInfo, or the cast throws ClassCastException; a null BSSID becomes
		// the text "null" in the name.
		super(15, 
				new String("" + ((WlanSsidInfo)data).getBssid()),
				0, // id
				id, // label
				"", // desc
				null,
				enabled,
				true,
				data);
	}
	
	/**
	 * Same as the other constructor, except the name is namePrefix followed by the BSSID.
	 */
	public WlanSSIDListItemModel(String namePrefix,String id, boolean enabled, Object data)
	{
		super(15, 
				new String(namePrefix +((WlanSsidInfo)data).getBssid()),
				0, // id
				id, // label
				"", // desc
				null,
				enabled,
				true,
				data);
	}
	
	/**
	 * Orders items by descending signal level.
	 */
	public int compareTo(Object o)
	{
		int result = 0;
		
		// Comparing an item with itself gives 0 without reading its data.
		if (this != o)
		{
			WlanSSIDListItemModel modelToComp = (WlanSSIDListItemModel)o;
			int srcSignal = ((WlanSsidInfo)modelToComp.getData()).getSignalLevel();		
			int dstSignal = ((WlanSsidInfo)this.getData()).getSignalLevel();
			// Higher levels sort first. For example, if this item is at 24 and the other is at 12,
			// the result is -1.
			if (dstSignal == srcSignal)
			{
				result = 0;
			}
			else if (dstSignal < srcSignal)
			{
				result = 1;
			}
			else
			{
				result = -1;
			}
		}
		
		return result;
	}
	
	/**
	 * Get display value
	 * 
	 * @return BSSID of the WlanSsidInfo data bean.
	 */
	public String getDisplayValue()
    {
        WlanSsidInfo wlanSsidInfo = (WlanSsidInfo)getData();
        return wlanSsidInfo.getBssid();
    }
	
	public String getNote()
	{
		return ((WlanSsidInfo)getData()).getNote();
	}
	
	public boolean getSecurity()
	{
		return ((WlanSsidInfo)getData()).isSecurity();
	}
	
	
    public boolean getSSIDState()
    {
		return ((WlanSsidInfo)getData()).isConnected();
    }
    
    public int getSSIDSource()
    {
        return ((WlanSsidInfo)getData()).getSource();
    }    
    
    public int getSSIDLevel()
    {
        return ((WlanSsidInfo)getData()).getSignalLevel();
    }
    
    /**
     * Make entire list items JS object
     * 
     * Items: iconValue, value, desc
     */
    
	protected JSONObject makeJsonObject()
	{
		JSONObject listItemsJsonObject = super.makeJsonObject();
		listItemsJsonObject.put("iconValue", (getSecurity())? "secure" : "");
		listItemsJsonObject.put("value", (getSSIDState())? "checkmark" : "");
		// desc carries the numeric icon index from mapSignalStrengthIcon, not text.
		listItemsJsonObject.put("desc", mapSignalStrengthIcon(getSSIDLevel()));
		
		return listItemsJsonObject;
	}
	
	/**
	 * Make changed items JSON object
	 * 
	 * Items: note, ssidState, ssidLevel
	 */
	
	protected JSONObject makeChangedJsonObject()
	{
		JSONObject changedJsonObject = super.makeChangedJsonObject();
		
		if ((changeMask & FIELD_NOTE) != 0)
		{
			changedJsonObject.put("note", getNote());
		}
		
		if ((changeMask & FIELD_SSID_STATE) != 0)
		{
		    changedJsonObject.put("ssidState",(getSSIDState()));
		}
		
		if ((changeMask & FIELD_SSID_LEVEL) != 0)
		{
		    changedJsonObject.put("ssidLevel",(getSSIDLevel()));
		}
		    
		return changedJsonObject;
	}
	public int mapSignalStrengthIcon(int level)
	{
	    int picResult=0;
	    // Codes 11–14 and 21–24 map to icons 1–4 by their last digit, so 23 gives 3. Any other
	    // level, such as 15 or 0, gives 0.
	    switch(level) {
            case 11:
            case 21:
                picResult = 1;
                break;
            case 12:
            case 22:
                picResult = 2;
                break;
            case 13:
            case 23:
                picResult = 3;
                break;
            case 14:
            case 24:
                picResult = 4;
                break;
        }
        return picResult;
	}

	public void update(Observable observable, Object object)
	{
		// does nothing
	}
}
