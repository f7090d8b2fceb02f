/*
 * A list item that, given a role other than -1, adds that role to its JSON under a key chosen by
 * the caller.
 */
package cip.comp;

import org.json.simple.JSONObject;

public class SubSectionItemModel extends ListItemModel {
	private int classifyRole = -1;
	private String classifyTag = "";

	public SubSectionItemModel(int type, String value, String name, int classifyRole, String classifyTag) {
		super(type, "", -1, value, name, null, true, false);
		this.classifyRole = classifyRole;
		this.classifyTag = classifyTag;
	}

	public JSONObject makeJsonObject() {
		JSONObject json = super.makeJsonObject();
		
		// A role of -1 means no role, and the tag key is then left out of the JSON entirely.
		if (this.classifyRole != -1) {
			json.put(this.classifyTag, this.classifyRole);
		}
		
		return json;
	}
};
