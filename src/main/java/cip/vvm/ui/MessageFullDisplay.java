/*
 * A full-screen message-list display that takes its MessageListModel from the view passed to
 * setView. Left and right keys lower or raise playback speed, but only while the selected message
 * is playing or paused. Every other key-down goes to the model's doKeyAction for the selected
 * message. setView must run before any key handler, because model stays null until then.
 */
package cip.vvm.ui;

import cip.app.KeypadKey;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;

/**********************************************************************
 *$Workfile: MessageFullDisplay.java$
 **********************************************************************/

public class MessageFullDisplay extends SLMenuFullDisplay
{
    private MessageListModel model = null;
    /**
     * <code>MessageFullDisplay</code> - constructor
     * 
     * @param id
     */
    public MessageFullDisplay(String id)
    {
        super(id);
    }
    @Override
    public void setView(SLComponentView view)
    {
        super.setView(view);
        // The view's model must be a MessageListModel; any other type fails this cast.
        model = (MessageListModel)view.getModel();
    }

    @Override
    public void update(int event)
    {
        // event 12 is ignored by this display
        if (event != 12)
            super.update(event);
    }
    
    @Override
    protected void left()
    {
        if (model.isSelectedMessagePlaying() 
                || model.isSelectedMessagePaused()) { 
            model.decreaseSpeed();
        } 
    }
    
    @Override
    protected void right()
    {
        if (model.isSelectedMessagePlaying() 
                || model.isSelectedMessagePaused()) { 
            model.increaseSpeed();
        } 
    }
    
    
    @Override
    public void processKeyDown(KeypadKey KeypadKey)
    {
        // Passes the raw key value and the current selection, leaving the model to decide what the
        // key does.
        model.doKeyAction(model.getSelectedMessage(), KeypadKey.value);
    }

}
