/*
 * Tracks a press-and-drag gesture on one message row and reports the horizontal position as a
 * fraction of the row. A first press records the row, message and index, then the inherited press
 * handling runs; later drag and release calls update the fraction. The start and end flags stay
 * true only while every position since the press has fallen in the matching edge zone. A press
 * made while a drag is already active can end that drag and trigger a start-of-row or end-of-row
 * action on the shared message list.
 */
package cip.vvm.ui;

import cip.vvm.applayer.Message;
import cip.vvm.log.Log;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.list.MessageList;

public class MessageRowDragControllerThread extends DragControllerThread
{
    private float lastDraggedPercentage;

    private MessageListItem currentMessageRow;
    private Message currentMessage;
    private int rowIndex;

    private boolean startPress;
    private boolean endPress;


//***********************************************************
    public static boolean isStart(float aPercent)
    {
        return (aPercent >= 0 && aPercent <= 0.10);
    }

//***********************************************************
    private static boolean isEnd(float aPercent)
    {
        return (aPercent >= 0.90 && aPercent <= 1.00);
    }

//***********************************************************
    public MessageRowDragControllerThread(ThreadPool aPool, DragControllerListener aListener)
    {
        super(aPool, aListener, "MessageRowDragControllerThread");
    }

//***********************************************************
    public float getCurrentPercentage()
    {
        return lastDraggedPercentage;
    }

//***********************************************************
    public boolean isEndPress()
    {
        return endPress;
    }

//***********************************************************
    public boolean isStartPress()
    {
        return startPress;
    }

//***********************************************************
    public Message getMessage()
    {
        return currentMessage;
    }

//***********************************************************
    public MessageListItem getMessageRow()
    {
        return currentMessageRow;
    }

//***********************************************************
    public int getRowIndex()
    {
        return rowIndex;
    }

//***********************************************************
    public float calcPercentage(int x)
    {
        return 0;
    }


//***********************************************************
    public void resetAndSuspend()
    {
        lastDraggedPercentage = 0;

        currentMessageRow = null;
        currentMessage = null;
        rowIndex = -1;
        super.resetAndSuspend();
    }

//***********************************************************
    public void resetDraggedPercentage()
    {
        lastDraggedPercentage = 0;
    }

//***********************************************************
    private void setCurrentPosition(int newX)
    {
        lastDraggedPercentage = calcPercentage(newX);
        startPress = startPress ? isStart(lastDraggedPercentage) : false;
        endPress = endPress ? isEnd(lastDraggedPercentage) : false;
    }

//***********************************************************
    public void pressed(int newX, MessageListItem aMessageRow, Message aMessage, int aRowIndex)
    {
        // With no drag in progress, this is a new gesture: both flags start true and
        // setCurrentPosition clears whichever one the press position does not satisfy.
        if (!isDragInProcess() ) {
            currentMessageRow = aMessageRow;
            currentMessage = aMessage;
            rowIndex = aRowIndex;
            startPress = true;
            endPress = true;
            setCurrentPosition(newX);
            super.pressed();
        } else {
            // With a drag already in progress, a press in an edge zone releases the current drag
            // before asking the message list to act on the row start or end; a press anywhere else
            // is passed to the base class.
            float percentage = calcPercentage(newX);
            if (isStart(percentage)) {
                releasedAction();
                MessageList.getInstance().startOfRowPress();
            } else if (isEnd(percentage)) {
                releasedAction();
                MessageList.getInstance().endOfCurrentRowPress();
            } else {
                super.pressed();
            }
        }
    }

//***********************************************************
    public void dragged(int newX)
    {
        if (Log.isDebugEnabled()) Log.debug("MessageRowDragControllerThread", "Row dragged");
        // The base class is notified first and the stored position is updated afterwards; released
        // follows the same order.
        super.dragged();
        setCurrentPosition(newX);
    }

//***********************************************************
    public void released(int newX)
    {
        if (Log.isDebugEnabled()) Log.debug("NessageRowDragControllerThread", "Row drag released");
        super.released();
        setCurrentPosition(newX);
    }
}
