/*
 * Edit-menu model whose resume, after setHasDial(true), hands this model to the stored Call and
 * brings the message list to the foreground instead of resuming normally; the flag then resets, so
 * the next resume is normal.
 */
package cip.vvm.ui;

import cip.comp.SLEditMenuModel;

public class vvmCallModel extends SLEditMenuModel {

	private boolean hasDial = false;
	private Call call = null;

	/**
	 * Sets whether a dial has been made from this model.
	 */
	public void setHasDial(boolean hasDial) {
		this.hasDial = hasDial;
	}

	public vvmCallModel(String name) {
		super(name);
	}

	public vvmCallModel(String name, Call theCall) {
		super(name);
		call = theCall;
	}

	protected void resumeMe() {
		if (hasDial == true) {
			
			call.makeLookLikeEmptyMLS(this);
			MessageListModel.getInstance()
					.goToForeground();
			hasDial = false;
		} else {
			super.resumeMe();
		}
	}

}
