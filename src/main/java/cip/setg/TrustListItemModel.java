/*
 * Adds a certified flag to a list item and includes it in the item's JSON, always in the full form
 * and in the change-only form when marked changed.
 */
package cip.setg;

import cip.comp.ListItemModel;

import org.json.simple.JSONObject;

public class TrustListItemModel extends ListItemModel {

	/**
	 * Bit in the inherited changeMask that makeChangedJsonObject checks.
	 */
	private static final int FIELD_CERTIFIED = 0x08;

	private boolean certified = false;
	
	public TrustListItemModel(
        String iD,
        int index,
        String label,
        String value,
        boolean certified)
    {
       super(0, 
    		   iD, index, label, value, null, true, false);
       this.certified = certified;
    }

	public boolean isCertified()
	{
		return certified;
	}
	
	public void setCertificated(boolean c)
	{
		certified = c;
		// The bit is set even when the value is unchanged.
		changeMask |= FIELD_CERTIFIED;
	}

	@Override
	protected JSONObject makeJsonObject() {
		JSONObject object = super.makeJsonObject();
		object.put("certified", this.certified);
		return object;

	}

	protected JSONObject makeChangedJsonObject()
	{
		JSONObject object = super.makeChangedJsonObject();
    	if ((changeMask & FIELD_CERTIFIED) != 0)
    	{
    		object.put("certified", this.certified);
    	}
    	
    	return object;
	}
}
