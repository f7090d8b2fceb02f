/*
 * Holds three corner key labels and an optional set of right-side feature rows, and renders them
 * as one JSON string. Labels come from a page-id table or straight from the caller.
 * updateMwiBadgeCount edits the voicemail row in the same array that makeCornerKeyJson later
 * reads.
 */
package cip.comp;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CornerKeyModel {

	String[][] pageCornerKeyTable = { { "NotFound", "", "", "" }, { "CallUi", "", "", "" },
			{ "default", "back", "", "" }, };

	private String topleft = "";
	private String topright = "";
	private String bottomleft = "";
	private Object[][] right;
	private String feature = "";
	private boolean enabled; 
	private int badgeCount; 

	public CornerKeyModel(String currentPageId) {

		boolean defaultFlag = false;

		// The last table row is the fallback, reached only when no earlier id matched: "CallUi"
		// gives three empty labels, any unknown id gives topleft "back".
		for (int i = 0; i < pageCornerKeyTable.length; i++) {

			if (i == pageCornerKeyTable.length - 1)
				defaultFlag = true;

			if (currentPageId.equals(pageCornerKeyTable[i][0]) || defaultFlag) {
				topleft = pageCornerKeyTable[i][1];
				topright = pageCornerKeyTable[i][2];
				bottomleft = pageCornerKeyTable[i][3];
				break;
			}
		}
	}

	public CornerKeyModel(String topleftValue, String toprightValue, String bottomleftValue) {
		topleft = topleftValue;
		topright = toprightValue;
		bottomleft = bottomleftValue;
	}

	public CornerKeyModel(String topleftValue, String toprightValue, String bottomleftValue, Object[][] rightValues) {
		topleft = topleftValue;
		topright = toprightValue;
		bottomleft = bottomleftValue;
		// The array is kept by reference, so badge updates change the caller's rows too.
		right = rightValues;
	}

	public void updateCornerKeyModel(String topleftValue, String toprightValue, String bottomleftValue) {

		topleft = topleftValue;
		topright = toprightValue;
		bottomleft = bottomleftValue;
	}

	public String makeCornerKeyJson() {

		JSONObject cornerKeyJsonObject = null;
		JSONArray cornerKeyRightJsonArray = new JSONArray();

		if (right != null) {
			// Each row holds a feature name, a Boolean enabled flag and an Integer badge count; a
			// voicemail row with badge 0 is left out of the array.
			for (int i = 0; i < right.length; i++) {
				feature = (String) right[i][0];
				enabled = (Boolean) right[i][1];
				badgeCount = (Integer)right[i][2];
				if (feature.equalsIgnoreCase("voicemail") && badgeCount == 0)
					continue; 
				cornerKeyJsonObject = new JSONObject();
				cornerKeyJsonObject.put("feature", feature);
				cornerKeyJsonObject.put("enabled", enabled);
				cornerKeyJsonObject.put("badgeCount", badgeCount);
				cornerKeyRightJsonArray.add(cornerKeyJsonObject);
			}
		}

		cornerKeyJsonObject = new JSONObject();

		cornerKeyJsonObject.put("topleft", topleft);
		cornerKeyJsonObject.put("topright", topright);
		cornerKeyJsonObject.put("bottomleft", bottomleft);
		// The "right" key is always written, as an empty array when there are no rows.
		cornerKeyJsonObject.put("right", cornerKeyRightJsonArray);

		return cornerKeyJsonObject.toJSONString();
	}
	
	public void updateMwiBadgeCount(int mwiCount) {
		if (right != null) {
			for (int i = 0; i < right.length; i++) {
				feature = (String)right[i][0];
				if (feature.equalsIgnoreCase("voicemail")) {
					// Only the first row named voicemail, in any letter case, is updated.
					right[i][2] = mwiCount;
					break;
				}				
			}			
		}
	}
}
