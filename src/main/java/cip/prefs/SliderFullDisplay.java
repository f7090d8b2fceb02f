/*
 * Full-screen slider display that sends navigation to its view's model: next and left decrement
 * the value, previous and right increment it.
 */
package cip.prefs;

import cip.comp.SLFullDisplay;

public class SliderFullDisplay extends SLFullDisplay {

    public SliderFullDisplay() {
        super("");
    }

    protected void dispose() {
        super.dispose(true);
    }
    protected void next() {
        view.getModel().decrementVal();
    }

    protected void previous() {
        view.getModel().incrementVal();
    }

    protected void left() {
        view.getModel().decrementVal();
    }

    protected void right() {
        view.getModel().incrementVal();
    }
    
   
}
