/*
 * Keeps at most one Timeout: start creates or reuses it, reset acts only if it exists, and exit
 * stops and discards it.
 */
package cip.vvm.services;

import cip.vvm.applayer.TimeoutResetter;
import cip.vvm.ui.Timeout;

public class TimeoutService implements TimeoutResetter
{
    private Timeout timeout;

  
    public void exitTimeout()
    {
    	if (timeout != null) {
    		timeout.exit();
    		timeout = null;
    	}
    }

    public void resetTimeout()
    {
    	if (timeout != null) {
    		timeout.reset();
    	}
    }
    
    public void startTimeout() {
    	if (timeout == null) {
    		timeout = new Timeout();
    	}
    	timeout.start();
    }
}
