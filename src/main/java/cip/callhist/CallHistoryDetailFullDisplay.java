/*
 * Full display whose data refresh always calls the inherited replaceList.
 */
package cip.callhist;

import cip.comp.SLFullDisplay;

public class CallHistoryDetailFullDisplay extends SLFullDisplay {
	public CallHistoryDetailFullDisplay(String tn) {
		super(tn);
	}

	protected void setData() {
		replaceList();
	}
}
