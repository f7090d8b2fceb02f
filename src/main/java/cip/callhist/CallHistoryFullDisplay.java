package cip.callhist;

import cip.srch.SearchFullDisplay;
import cip.ui.DeviceUI;

public class CallHistoryFullDisplay extends SearchFullDisplay
{
    public CallHistoryFullDisplay(String title)
    {
        super(title);
    }
    
    @Override
    protected void right()
    {
        super.right();
        
        // In left-to-right layouts the right key is passed on to the model after the normal
        // handling.
        if( !DeviceUI.isRTL() )
        {
            // Let the model handle the navigation key
            getView().getModel().handleNavKeyAction(null);
        }
    }
    
    @Override
    protected void left()
    {
        super.left();
        
        // In right-to-left layouts the left key plays that role, which mirrors the check in
        // right().
        if( DeviceUI.isRTL() )
        {
            // Let the model handle the navigation key
            getView().getModel().handleNavKeyAction(null);
        }
    }    
}
