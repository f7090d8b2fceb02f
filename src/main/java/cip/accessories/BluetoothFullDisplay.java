/*
 * Wraps each display operation in a call to the superclass made under this object's monitor. List
 * replacement, item updates, data setting and navigation therefore run one at a time on a given
 * display instance.
 */
package cip.accessories;

import cip.comp.SLFullDisplay;

public class BluetoothFullDisplay extends SLFullDisplay {

	public BluetoothFullDisplay(String aSubTaskName) {
		super(aSubTaskName);
	}
	
	protected final synchronized void replaceList() {
		super.replaceList();
	}
	
	protected final synchronized void updateListItems(int firstDirtyItem, int lastDirtyItem) {
		super.updateListItems(firstDirtyItem, lastDirtyItem);
	}
	protected final synchronized void setData() {
		super.setData();
	}
	public final synchronized void update(int inFrameObjId) {
		super.update(inFrameObjId);
	}
	protected synchronized void next() {
		super.next();
	}
	protected synchronized void previous() { 
		super.previous();
	}
}
