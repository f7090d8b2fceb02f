/*
 * Represents one entry in a call's detail list: its direction, time and duration. It is serialized
 * to JSON with a numeric disposition, a localized description and a formatted date. The duration
 * is the only field that can change after construction.
 */
package cip.callui;

import cip.callagent.CallType;
import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.util.TimeFormat;

import java.util.Date;

import org.json.simple.JSONObject;

public class CallDetailItemModel extends ListItemModel {
	private final CallType callType;
	private final Date callTime;
	private String callDuration;

	public CallDetailItemModel(final int callID, final CallType callType, final Date callDate ,final String callDuration) {
		super("", callID, "", "",null, true, false);
		// Type code 12 marks a call detail item and is written out as the JSON "type" field.
		this.type = 12; // call detail item
		this.callType = callType;
		this.callTime = callDate;
		this.callDuration=callDuration;
	}

	@Override
	protected JSONObject makeJsonObject() {
		JSONObject d = new JSONObject();
		d.put("type",   this.type);
		d.put("disposition", getDisposition());
		d.put("desc", getDescription());
		d.put("time", getFormatedDateString());
		d.put("duration", getCallDuration());
		return d;
	}

	public int getDisposition() {
		// Every call type other than INBOUND maps to disposition 2 and to the same non-inbound
		// phrase used by getDescription.
		return callType.equals(CallType.INBOUND) ? 1 : 2 ;
	}

	public String getDescription() {
		return callType.equals(CallType.INBOUND)? PhraseTags.getPhraseText(1343):PhraseTags.getPhraseText(1341);
	}

	public String getFormatedDateString() {
		// callTime must be non-null; its epoch milliseconds go to the relative-date formatter with
		// both flags set to true.
		return TimeFormat.formatRelativeDateString(callTime.getTime(),true,true);
	}
	
	public void updateCallDuration(String str) {
		this.callDuration = str;
	}
	
	public String getCallDuration() {
		return callDuration;
	}
}
