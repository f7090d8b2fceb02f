package cip.go4;

import cip.app.IApplicationListener;
import cip.comp.SLFullDisplay;
import cip.comp.SLTaskView;

/** 
 * Displays the 'overview' mode of an application. This is a
 * general purpose view used by the overview model.
 * 
 *
 */
public class OverviewView extends SLTaskView
{

	public OverviewView(OverviewModel model, SLFullDisplay fd)
	{
		super(model, fd);
	}

	protected void processOpen()
	{
        // The window opens according to whether the application currently has focus.
        fullDisplay.openWindow(getModel().getApplicationProxy().isAppInFocus());
	}
	
	protected void processClose()
	{
		getModel().getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
	}
	
public void deactivated()
{
	getModel().getApplicationProxy().loseFocusComplete();
	isOpenInForeground = false;
}
	
	public boolean openWindow()
	{
		return true; // do not refuse to open
	}
	
	/**
	 * Closing is allowed only while the application is in focus.
	 */
	public boolean closeWindow()
	{
		return getModel().getApplicationProxy().isAppInFocus();
	}
}
