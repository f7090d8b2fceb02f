package cip.vvm.ui;

import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;

/**
 * Extends SLComponentView routing the resumeApp() call to the Message List
 * ML Model / View
 *
 */
public class CallBackView extends SLComponentView
{
    private boolean resumeOnML = false;
    
    public CallBackView(SLComponentModel parent, SLFullDisplay display)
    {
       super(parent, display);
    }
    
    public void resumeApp()
    {
        // The flag applies to a single resume and is cleared before the message list is brought to
        // the foreground.
        if ( resumeOnML )
        {
            resumeOnML = false;
            MessageListModel.getInstance().goToForeground();
            MessageListModel.getInstance().getView().resumeApp();
        }
        else
        {
            super.resumeApp();
        }
    }
    
    /**
     * Makes the next resumeApp() return to the Message List instead of
     * this view, as dialing leads to pause()/resume() calls thru the View.
     */
    public void setResumeOnML()
    {
        resumeOnML = true;
    }
    
}
