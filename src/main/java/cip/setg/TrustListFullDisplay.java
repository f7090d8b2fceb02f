package cip.setg;

import cip.app.KeypadKey;
import cip.comp.SLFullDisplay;

public class TrustListFullDisplay extends SLFullDisplay {

	public TrustListFullDisplay(String title) {
		super(title);
	}

	@Override
	protected void setData() {
		// Pushes the data to the display using update code 9.
		update(9);		
	}

	/**
     * Key presses are ignored.
     * 
     * @param key
     *            is the KeypadKey object that was pressed
     */
    public void processKeyDown(KeypadKey key)
    {
    }
}
