/*
 * List row for one contact detail: it passes fixed base values with type 28 and serializes only
 * the type, the detail text and its label, under details_name and details_type.
 */
package cip.comp;

import org.json.simple.JSONObject;

public class ContactsDetailsItemModel extends ListItemModel{
	
	private String contact_detail;
	private String contact_type;
	
	public ContactsDetailsItemModel(int index, String detail, String type)
	{
		super("", index, "", "", null, true, false);
		this.type = 28;
		contact_detail = detail;
		contact_type = type;
	}
	
	@Override
	protected JSONObject makeJsonObject(){
		JSONObject itemJsonObject = new JSONObject();
		itemJsonObject.put("type", this.type);
		itemJsonObject.put("details_name", contact_detail);
		itemJsonObject.put("details_type", contact_type);
		return itemJsonObject;
	}
}
