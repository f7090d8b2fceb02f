package cip.srch;

import cip.comp.SLFullDisplay;

/**
 * A general full display for searching applications.
 * The data elements are defined in a subclass.
 */
public class SearchFullDisplay extends SLFullDisplay {

    /**
     * The title is passed unchanged to SLFullDisplay.
     */
    public SearchFullDisplay(String title) {
        super(title);
    }

    /**
     * Left empty here because the data elements are defined in a subclass.
     */
    protected void setData() {
    }

}
