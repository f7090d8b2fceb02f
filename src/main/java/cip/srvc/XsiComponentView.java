package cip.srvc;

import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;

/**
 * The XsiComponentView holds the FullDisplay for a single XSI application component and
 * disposes the previously set FullDisplay when the view is opened or disposed.
 * <p>
 */

public class XsiComponentView extends SLComponentView {
	
	//The FullDisplay that was replaced by the last call to setFullDisplay.
	private SLFullDisplay previousFullDisplay = null;
	/**
     * XsiComponentView constructor.
     * <p>
     * 
     * @param componentModel
     *            The <code>SLComponentModel</code> to which this view is attached.
     * @param fullDisplay
     *            The <code>SLFullDisplay</code> instance for this view.
     */
    public XsiComponentView(final SLComponentModel componentModel, final SLFullDisplay fullDisplay) {

        super(componentModel, fullDisplay);
    }
	
	protected void processOpen() {
		
		//If the FullDisplay of the previously opened application is still around,
        //dispose it now.
        super.processOpen();
        // The replaced display is disposed only after the superclass opens the new view, so the
        // old one stays around until the switch.
        if (previousFullDisplay != null) {
            previousFullDisplay.dispose(closeWindow());
            previousFullDisplay = null;
        }
	}
	
    public void setFullDisplay(SLFullDisplay theFullDisplay){
    	// If setFullDisplay is called twice before open, the first replaced display is overwritten
    	// and never disposed here.
    	previousFullDisplay = fullDisplay;
    	this.fullDisplay = theFullDisplay;
    	if (fullDisplay != null) {
    		// The new display is bound to this view before initialize runs.
    		fullDisplay.setView(this);
    		fullDisplay.initialize();
    	}
    }
    
    

    /**
     * If the view was opened at some point, dispose is equivalent to close.
     * <p>
     */
    public final void dispose() {
    	
    	//Dispose a previous FullDisplay that is still around before this
    	//object gets cleaned up.
    	if (previousFullDisplay != null) {
    		previousFullDisplay.dispose(closeWindow());
    		previousFullDisplay = null;
    	}
    	super.dispose();
    }
}
