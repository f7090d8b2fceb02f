/*
 * Groups a call list into combined entries, each headed by one item whose combined count is set to
 * the group size. Each item is compared with the head of the current group, not with the previous
 * item; on touch devices nothing groups, so every item becomes its own entry. The list must hold
 * at least one item. finalList is cleared and reused on every call. For example, A, A' matching A,
 * then B gives groups of 2 and 1.
 */
package cip.callhist;

import cip.cfg.DeviceInputCapabilities;

import java.util.List;
import java.util.Vector;

public class CallHistoryCombinedCall {
	public CallHistoryItemModel call;
	public Vector combinedCallsList = new Vector();
    public Vector finalList = new Vector();

	public List createCombinedCallHistoryList(Vector callHistoryItemModellist) {
		int i = 0;
		int j = 1;

		finalList.clear();

		CallHistoryCombinedCall combinedCall = new CallHistoryCombinedCall();
		combinedCall.call = (CallHistoryItemModel) callHistoryItemModellist.get(i);
		combinedCall.combinedCallsList.add(combinedCall.call);
		combinedCall.call.setCombinedCallCount(combinedCall.combinedCallsList.size());
		finalList.add(combinedCall);

		while (j < callHistoryItemModellist.size()) {

			CallHistoryItemModel tempcall1 = (CallHistoryItemModel) callHistoryItemModellist.get(i);
			CallHistoryItemModel tempcall2 = (CallHistoryItemModel) callHistoryItemModellist.get(j);

			if ((!DeviceInputCapabilities.supportsTouch()) && tempcall1.matchGroupingCriteria(tempcall2)) {
				combinedCall.combinedCallsList.add(tempcall2);
				combinedCall.call.setCombinedCallCount(combinedCall.combinedCallsList.size());
				j++;
			} else {
				i = j;
				j++;

				combinedCall = new CallHistoryCombinedCall();
				combinedCall.call = (CallHistoryItemModel) callHistoryItemModellist.get(i);
				combinedCall.combinedCallsList.add(combinedCall.call);
				combinedCall.call.setCombinedCallCount(combinedCall.combinedCallsList.size());
				finalList.add(combinedCall);
			}
		}

		return finalList;
	}
}
