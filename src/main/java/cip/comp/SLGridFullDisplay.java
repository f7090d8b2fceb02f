/*
 * Grid version of the full-screen list, with items laid out in rows of column entries. Up and down
 * move the selection by column positions; left and right move it by one position and swap
 * direction in right-to-left layouts. Each move checks the type of the target item, and if the
 * check fails the selection stays where it is. No move wraps past either end of the list.
 */
package cip.comp;

import cip.ui.DeviceUI;

public class SLGridFullDisplay extends SLFullDisplay {

	private int row;
	
	private int column;
	
	public SLGridFullDisplay(String name, int row, int column) {
		super(name);
		this.row = row;
		this.column = column;
	}
	
	/**
	 * Moves down one row: with column 3, size 8 and selection 1, the target is 4; from 6 the
	 * target would be 9, which is past index 7, so nothing moves.
	 */
	protected void next() {
		if ((theTimer != null) && (theTimer.getIsRunning())) {
			theTimer.cancel();
		}
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			if (selectedEntry < (view.getModel().getSize() - 1)) {
				int selectedTemp = selectedEntry + column;
				// only move onto items of type 7
				if ((selectedTemp <= (view.getModel().getSize() - 1)) && 
					(((ListItemModel)(view.getModel().getListItem(selectedTemp))).getType() == 7)) {
					selectedEntry = selectedTemp;
					view.getModel().setSelectedIndex(selectedEntry, false);
				}
			}
		}
	}

	/**
	 * Moves up one row; a target below 0 leaves the selection unchanged.
	 */
	protected void previous() {
		if ((theTimer != null) && (theTimer.getIsRunning())) {
			theTimer.cancel();
		}
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			if (selectedEntry > 0) {
				int selectedTemp = selectedEntry - column;
				if ((selectedTemp >= 0) && 
					(((ListItemModel)(view.getModel().getListItem(selectedTemp))).getType() == 7)) {
					selectedEntry = selectedTemp;
					view.getModel().setSelectedIndex(selectedEntry, false);
				}
			}
		}
	}

	/**
	 * In right-to-left layouts the left key moves toward higher indexes.
	 */
	protected void left() {
		if ((theTimer != null) && (theTimer.getIsRunning())) {
			theTimer.cancel();
		}
		if (showList()) {
			if (DeviceUI.isRTL()) {
				moveToIncrease();
			} else {
				moveToDecrease();
			}
		}
	}
	
	protected void right() {
		if ((theTimer != null) && (theTimer.getIsRunning())) {
			theTimer.cancel();
		}
		if (showList()) {
			if (DeviceUI.isRTL()) {
				moveToDecrease();
			} else {
				moveToIncrease();
			}
		}
	}
	
	/**
	 * Steps one index back in list order, so from the first item of a row it lands on the last
	 * item of the row above: in a 3-column grid, 3 goes to 2.
	 */
	protected void moveToDecrease() {
		selectedEntry = view.getModel().getSelectedIndex();
		if (selectedEntry > 0) {
			int selectedTemp = selectedEntry - 1;
			if ((selectedTemp >= 0) && 
				(((ListItemModel)(view.getModel().getListItem(selectedTemp))).getType() == 7)) {
				selectedEntry = selectedTemp;
				view.getModel().setSelectedIndex(selectedEntry, false);
			}
		}
	}
	
	/**
	 * Steps one index forward; the last item cannot move further, and from the end of a row it
	 * lands on the first item of the next row.
	 */
	protected void moveToIncrease() {
		selectedEntry = view.getModel().getSelectedIndex();
		if (selectedEntry < (view.getModel().getSize() - 1)) {
			int selectedTemp = selectedEntry + 1;
			if ((selectedTemp <= (view.getModel().getSize() - 1)) && 
				(((ListItemModel)(view.getModel().getListItem(selectedTemp))).getType() == 7)) {
				selectedEntry = selectedTemp;
				view.getModel().setSelectedIndex(selectedEntry, false);
			}
		}
	}

	protected void previousLeft() {
	}

	protected void previousRight() {
	}

	protected void nextLeft() {
	}

	protected void nextRight() {
	}
	
}
