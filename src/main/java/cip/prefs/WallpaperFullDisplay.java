package cip.prefs;

import cip.app.KeypadKey;
import cip.comp.ListItemModel;
import cip.comp.SLGridFullDisplay;

/**
 * Grid display for selecting a wallpaper with the navigation keys.
 */
public class WallpaperFullDisplay extends SLGridFullDisplay {
    
    /**
     * Column count, used as the step for moving up or down one row in the grid.
     */
    private int column;

    /**
     * Constructs WallpaperFullDisplay object.
     */
	public WallpaperFullDisplay(String fullDisplayCompName, int rowCount, int columnCount) {
		super(fullDisplayCompName, rowCount, columnCount);
        column = columnCount;
	}
    
    protected void setData() {
        view.getModel().getList().get();
    }

    /**
     * Override to handle the next key function.
     */
    // Ensure the row stays consistent
    protected void next() {
        // A running timer is cancelled before the selection moves.
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }

        if (!showList()) {
            return;
        }

        selectedEntry = view.getModel().getSelectedIndex();

        if (selectedEntry < view.getModel().getSize() - 1) {
            // Moves down by one row, e.g. index 2 becomes 6 with 4 columns; on the last row the
            // move is skipped rather than clamped.
            int newSelection = selectedEntry + column;
            if (newSelection <= view.getModel().getSize() - 1) {
                ListItemModel lim = (ListItemModel) view.getModel().getListItem(newSelection); 
                if (lim != null) {
                    selectedEntry = newSelection;
                    view.getModel().setSelectedIndex(selectedEntry, false);
                }
            }
        }
    }

    /**
     * Override to handle previous key function.
     */
    // Ensure the row stays consistent
    protected void previous() {

        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }

        if (!showList()) {
            return;
        }

        selectedEntry = view.getModel().getSelectedIndex();

        if (selectedEntry > 0) {
            // Moves up by one row; in the first row the move is skipped.
            int newSelection = selectedEntry - column;
            if (newSelection >= 0) {
                ListItemModel lim = (ListItemModel) view.getModel().getListItem(newSelection); 
                if (lim != null) {
                    selectedEntry = newSelection;
                    view.getModel().setSelectedIndex(selectedEntry, false);
                }
            }
        }
    }

    /**
     * Override to handle moveToDecrease key function.
     */
    protected void moveToDecrease() {      
        selectedEntry = view.getModel().getSelectedIndex();

        if (selectedEntry > 0) {
            // Moves back one cell and may wrap onto the end of the previous row; at index 0
            // nothing happens.
            int newSelection = selectedEntry - 1; 
            if (newSelection >= 0) {
                ListItemModel lim = (ListItemModel) view.getModel().getListItem(newSelection);
                if (lim != null) {
                    selectedEntry = newSelection;
                    view.getModel().setSelectedIndex(selectedEntry, false);
                }
            }
        }
    }

    /**
     * Override to handle moveToIncrease key function.
     */
    protected void moveToIncrease() {

        selectedEntry = view.getModel().getSelectedIndex();

        if (selectedEntry < view.getModel().getSize() - 1) {
            int newSelection = selectedEntry + 1; 
            if (newSelection <= view.getModel().getSize() - 1) {
                ListItemModel lim = (ListItemModel) view.getModel().getListItem(newSelection);
                if (lim != null) {
                    selectedEntry = newSelection;
                    view.getModel().setSelectedIndex(selectedEntry, false);
                }
            }
        }
    }    

    // Do not handle the previousLeft key
    protected void previousLeft() {
    }

    // Do not handle the previousRight key
    protected void previousRight() {
    }

    // Do not handle the nextLeft key
    protected void nextLeft() {
    }

    // Do not handle the nextRight key
    protected void nextRight() {
    }
    
    /**
     * Key-down events are ignored here and are not passed to the parent grid.
     */
    public void processKeyDown(KeypadKey key) {
        return;
    }
    
}
