/*
 * A full-screen single-call display that passes keypad events to its SingleCallModel and pushes
 * the session and banner JSON to the Qt page.
 */
package cip.callui;

import cip.app.KeypadKey;
import cip.comp.Banner;
import cip.comp.SLFullDisplay;
import cip.qt.QtProvider;

public class SingleCallFullDisplay extends SLFullDisplay
{

    public SingleCallFullDisplay(String name)
    {
        super(name);
    }

    /**
     * Route the key-down event to the Model.
     *
     * @param key The KeypadKey value for the key being depressed.
     */
    @Override
    public void processKeyDown(KeypadKey key)
    {
        ((SingleCallModel)view.getModel()).processKeyDownEvent(key);
    }

    /**
     * Route the key-up event to the Model.
     * @param keyPressed  The key code
     */
    @Override
    public void processKeyUp(KeypadKey keyPressed)
    {
        ((SingleCallModel)view.getModel()).processKeyUpEvent(keyPressed);
    }

    @Override
    protected void setData()
    {
        // Sends the session JSON first; banner information is sent only when the model has a
        // banner.
        SessionItemModel si = ((SingleCallModel)view.getModel()).
                getSessionItem();
        QtProvider.setPageSessionModel(getPageId(), si.getSessionJsonString());
        Banner bnr = ((SingleCallModel)view.getModel()).getPageBanner();
        if (bnr != null)
            QtProvider.setPageInformation(getPageId(), bnr.makeJsonObject().toJSONString());
    }

    private void updateDuration()
    {
        SessionItemModel si = ((SingleCallModel)view.getModel()).
                getSessionItem();

        // Only the duration JSON is pushed, so a timer tick does not resend the full session.
        QtProvider.setPageSessionModel(getPageId(), si.getDurationJsonString(0));
    }

    @Override
    public void update(int updateType)
    {

        // Update type 22 refreshes only the duration, type 23 resends all data, and any other type
        // goes to the superclass.
        switch (updateType)
        {
            case 22:
                updateDuration();
                break;

            case 23:
                setData();
                break;

            default:
                super.update(updateType);
        }
    }
}
