/*
 * List item of type 10 wrapping one call history item; makeJsonObject reads that item's labels,
 * date, time, disposition, description and duration when it runs, adds index and type, and leaves
 * the avatar empty.
 */
package cip.callhist;

import cip.comp.ListItemModel;

import org.json.simple.JSONObject;

public class CallHistoryDetailItemModel extends ListItemModel
{
	private CallHistoryItemModel currentItemModel;
	 
	public CallHistoryDetailItemModel (CallHistoryItemModel currentItem){
		super("",0, "", "", null, true, false); 
		type = 10;
		this.currentItemModel = currentItem; 	
	}	
	
	protected JSONObject makeJsonObject()
	{		
		JSONObject j = new JSONObject();
		j.put("index", index);
		j.put("type", type);
		j.put("callName", currentItemModel.getPrimaryLabel());
		j.put("dn", currentItemModel.getSecondaryLabel());
		j.put("hg", currentItemModel.getSecondaryExtraLabel());
		j.put("date", currentItemModel.getCallDate(false));
		j.put("time", currentItemModel.getCallTimeHM());		
		j.put("disposition", currentItemModel.getDisposition());
		j.put("desc", currentItemModel.getDescription());
		j.put("duration", currentItemModel.getCallDuration());
		j.put("avatar", "");		
		return j;
	}	
	
}
