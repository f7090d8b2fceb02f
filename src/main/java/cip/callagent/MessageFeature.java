package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.State;

public final class MessageFeature extends Feature
{
    private static final int TYPE = 0;

    /* Used to indicate to the server Message Feature instances
     * that a message count is not being set for a specific or 
     * particular endpoint message waiting indicator. 
     * Only know total message count in the system.
     */
    public static final int GLOBAL_MESSAGE_INSTANCE = 0;

    public static final State STATE_ACTIVE = State.createState();

    private final int instance;
    /**
     * -1 means no line number has been set.
     */
    private int lineNumber = -1;
    private int messageCount = 0;    
    private int messageStatus = 0;
    
    private IFeatureListener listener = null;
    
    MessageFeature(String name, Object obj, int instance)
    {
        super(name, true, TYPE, obj);
        this.instance = instance;
    }
    
    public int getInstance()
    {
        return instance;
    }

    public int getMessageCount()
    {
        return messageCount;
    }
    
    public int getMessageStatus()
    {
        return messageStatus; 
    }
    
    /**
     * Sets the value for the message count.  messageStatus and messageCount
     * must always be in sync.  If one changes and not the other it will be
     * implicit.
     *
     * @param messageStatus The status associated with the messages, such as 
     *  new or old messages.
     * @param messageCount The number of messages waiting indication associated
     * with the line or endpoint.
     */
    public void setMessageCount(int messageStatus,int messageCount)
    {                    
        this.messageCount = messageCount;
        this.messageStatus = messageStatus;
                
        // there're no messages so disable the state.
        if (messageStatus == 0)
        {
            setState(0);
        } 
        // we have messages
        else
        {
            setState(STATE_ACTIVE.getId());
        }
    }
    
    void setListener(IFeatureListener listener)
    {
        this.listener = listener;
    }
    
    public void setLineNumber(int num)
    {
        this.lineNumber = num;
    }
    public int getLineNumber()
    {
        return lineNumber;
    }

    // Forwards the invocation to the listener, if one is set.
    public void onInvoke(int keycode)
    {
        if (listener != null)
            listener.featureInvoked(this, keycode);
    }
}
