package cip.callagent;

import cip.app.PacifierIF;
import cip.logger.Level;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/* Will store the list of lines on a device and provide interface to the interested
 * classes.
 */
final class LineList 
{

    /**
     * Slot i holds the line with instance i+1; slots may be null until a line is added there, so
     * every loop skips null entries.
     */
    private Vector lines;

    LineList()
    {
        lines = new Vector();
    }
    
    /**
     * Dispose list of lines
     */
    synchronized void dispose()
    {
        Line line;
        
        // Lines are disposed first and the vector is emptied afterwards, so each line still in a
        // slot gets its own dispose call.
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            line = (Line)linesEnum.nextElement();
            if (line != null)
                line.dispose();
        }
        
        lines.removeAllElements();
    }
    
    /**
     * Returns the line with highest Line weight. In case of tie the line with lowest
     * line number is selected.
     *
     * @return      Return line
     */
    synchronized Line getHighestWeightLine()
    {
        Line tmp;
        // Starting at 0 with a strict greater-than means lines of weight 0 or less are never
        // chosen, and null is returned if none is heavier. On a tie the first slot wins, which is
        // the lowest instance: weights 2, 5, 5 give the line in slot 1, instance 2.
        int maxWeight = 0;
        Line theLine = null;
        
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            tmp = (Line)linesEnum.nextElement();
            if (tmp != null)
            {
                if (TraceDefaults.checkLevel(Level.DEBUG)){
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
                                    "tmp theLine=" + tmp + " weight=" + tmp.getLineWeight());
                }
                if (tmp.getLineWeight() > maxWeight)
                {   
                    maxWeight = tmp.getLineWeight();
                    theLine = tmp;
                }
            }
        }

        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", 
                            "line=" + theLine + " maxWeight=" + maxWeight);
        }

        return theLine;
    }
    
    /**
     * Used to deactivate all the features on a line
     */
    synchronized void deactivate()
    {
        Line line;
        
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {   
            line = (Line)linesEnum.nextElement();
            if (line != null)
                line.deactivate();
        }
    }

    /**
     * Used to set all lines out of service
     */
    synchronized void outOfService()
    {
        Line line;
        // Set once any line reports a preserved call and never cleared, so later lines are not
        // asked again but are still put out of service.
        boolean bPreseveCall = false;
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {   
            line = (Line)linesEnum.nextElement();
            if (line != null)
            {
                if (!bPreseveCall)
                    bPreseveCall = line.isExistPreserveCall();
                line.outOfService();
            }
        }
        // The pacifier is disabled only when no line kept a preserved call.
        if (!bPreseveCall)
        {
            ((PacifierIF)SystemManager
                        .getService(PacifierIF.class)).disablePacifier();
        }
    }
    
    /**
     * Used to add a line to this Device. The index for the line in the collection
     * will be the line instance - 1. This will allow a more efficient search.
     *
     * @param       line            Line to be added to this Device
     * @param       index            Instance number of the line to be added
     */
    synchronized void add(Line line, int index)
    {
        // The vector grows so that index-1 is a valid slot. For example, size 2 and index 4 gives
        // size 4, with slots 2 and 3 null until filled. Growing it never shrinks it, and index 0
        // or less makes setElementAt throw.
        if (lines.size() < index)
        {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "Exceed Max Line Count - " + lines.size() + ", need to increment size to " + index);
            }
            lines.setSize(index);
            lines.ensureCapacity(index);
        }
        // This replaces any line already held for the same instance.
        lines.setElementAt(line, index-1);
    }

    /**
     * Get the line that holds the given call handle
     */
    synchronized AbstractLine get(CallHandle cHandle)
    {   
        // A handle that carries a valid instance is resolved by position alone, without checking
        // that the line contains the call. Only otherwise are the lines scanned.
        if (validLineInstance(cHandle.getLineInstance()))
            return get(cHandle.getLineInstance());
        
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {      
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.contains(cHandle))
                return theLine;
        }
        
        // A null-object line is returned rather than null, so callers need no null check.
        return Line.NULL_LINE;
    }
    
    /* 
     * FindLine using an instance number
     */
    synchronized AbstractLine get(int lineInstance)
    {
        // Instances start from 1
        // Position represent Instance - 1 in the Lines collection
        if (validLineInstance(lineInstance))
        {
            // A slot sized by setMaxLines or add but never filled gives the null-object line.
            Line theLine = (Line)lines.elementAt(lineInstance -1);
            return (theLine != null) ? theLine : Line.NULL_LINE;
        }
        else
        {
            return Line.NULL_LINE;
        }
    }

    /**
     * Returns a line that has the specified lineDN
     *
     * @return      Line with specified lineDN
     */
    synchronized AbstractLine get(String lineDN)
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            // The Line is compared with a String through equals, so the match depends on how Line
            // defines equals.
            if (theLine != null && theLine.equals(lineDN))
            {
                return theLine;
            }
        }
        
        return Line.NULL_LINE;
    }

    /**
     * checks whether the specified mediaIp exist on the lines 
     *
     * @return                      true; if mediaIp exist on the lines
     */
    synchronized boolean mediaIpTypeInUse(int mediaIpType)
    {
        Line theLine; 
        boolean inUse = false;
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.mediaIpTypeInUse(mediaIpType))
            {
                inUse = true;
                break;
            }
        }
        
        return inUse;
    }

    /**
     * Subscribe a listeners to all the lines in this list for events
     */
    synchronized void subscribe(ICallAgentListener listener)
    {
        Line line;
        
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            line = (Line)linesEnum.nextElement();
            if (line != null)
            {
                line.subscribe(listener);
            }
        }
    }
    
    // Set the maximum lines limit
    void setMaxLines(int maxLines)
    {
        // This is not synchronized. Shrinking drops the lines in the removed slots without
        // disposing them, and growing adds null slots.
        lines.setSize(maxLines);
    }

    /**
     * Check if valid line instance
     */
    synchronized boolean validLineInstance(int lineInstance)
    {
        // Instances are 1-based, so 0 is rejected. Negative values pass this test, and elementAt
        // would then throw.
        if ((lineInstance != 0)  && 
            (lines != null)  && 
            (lineInstance <= lines.size()))
            return true;
        
        return false;
    }

    /**
     * Checks whether one of the lines is connected
     *
     * @return      true if one ofthe lines is connected
     */
    synchronized boolean isConnected()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.isConnected())
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Get one of the connected calls of the Line List if there is one
     *
     * @return      Call if there is one,null otherwise
     */
    synchronized Call getConnectedCall()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.isConnected())
            {
                return theLine.getConnectedCall();
            }
        }
        
        return null;
    }
    

    /**
     * Return a array list of calls who are not in the given state, for example get all
     * those calls that does not have active state
     *
     * @param       ccState - call control state, the result array list will not contain
     *                        all those call that are in the specifed state
     *
     * @return      List of calls that are not in the specified state
     */    
    synchronized Call[] getCallsExceptStates(CallControlState[] ccState)
    {
        Line theLine; 
        
        ArrayList callsExceptStates = new ArrayList();

        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null)
            {
                ArrayList tmpCallList = theLine.getCallsExceptStates(ccState);
                if (tmpCallList.size() != 0)
                    callsExceptStates.addAll(tmpCallList);
            }    
        }

        // An empty list gives a fresh zero-length array, never null.
        if (callsExceptStates.size() == 0)
            return new Call[0];

        return (Call[])callsExceptStates.toArray(new Call[callsExceptStates.size()]);
    }

    /**
     * Ideally there can be only one call that is streaming on all the lines of this
     * LineList
     *
     * @return      Call that is streaming, null otherwise
     */
    synchronized Call getStreamingCall()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.isStreaming())
            {
                return theLine.getStreamingCall();
            }
        }
        
        return null;
    }

    /**
     * return a array list of calls who are in the given state, for example get all
     * those calls that has opened state
     *
     * @param       ccState - call control state
     *
     * @return      List of calls that are in the specified state
     */    
    synchronized Call[] getCallsByState(CallControlState ccState)
    {
        Line theLine; 
        ArrayList cList = new ArrayList();

        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null)
            {
                ArrayList tmpCallList = theLine.getCallsByState(ccState);
                if (tmpCallList.size() != 0)
                    cList.addAll(tmpCallList);
            }   
        }

        if (cList.size() == 0)
            return new Call[0];

        return (Call[])cList.toArray(new Call[cList.size()]);
    }
        

    /**
     * Checks to see if the 'active' call is 'held' on the first line present in this list
     *
     * @return      true if the first line present reports a 'held' call
     */
    synchronized boolean isLocalHeld()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            // Only the first non-null slot is consulted; any later lines are ignored.
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null)
                return theLine.isLocalHeld();
        }
        
        return false;
    }

    /**
     * Checks if any of the active call in any of the lines in this lineList is a 
     * call originated remotely. Example some softkey features like JIP that does not
     * really make sense for remote call
     *
     * @return      true if the active call is originated remotely.
     */
    synchronized boolean hasRemoteCall()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.hasRemoteCall())
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Get a call in the lineList by its callHandle
     *
     * @return      Call with the given call handle
     */
    synchronized Call getCallByCallHandle(CallHandle callHandle)
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            // The lookup runs twice for a match; the second call's result is the one returned.
            if (theLine != null && null != theLine.getCallByCallHandle(callHandle))
            {
                return theLine.getCallByCallHandle(callHandle);
            }
        }

        return null;
    }
    
    /**
     * Get a idle remote call in the lineList by its callHandle
     *
     * @return      Call with the given call handle
     */
    synchronized Call getCallByCallHandleInIdle(CallHandle callHandle)
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && null != theLine.getCallByCallHandleInIdle(callHandle))
            {
                return theLine.getCallByCallHandleInIdle(callHandle);
            }
        }

        return null;
    }
    
    /**
     * Get the visible call count for all lines in the LineList
     *
     * @return      Count of all visible call
     */
    synchronized int getVisibleCallCountOnAllLines()
    {
        Line theLine; 
        int visibleCallCount = 0;
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null)
                visibleCallCount = visibleCallCount + theLine.getVisibleCallCount();
        }
        
        return visibleCallCount;
    }

    /**
     * Checks to see if any of them lines in this LineList is in the silent
     * monitor or audio bridge call state
     *
     * @return      true if any of them call is in whisper state
     */
    synchronized boolean isWhispering()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.isWhispering())
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Checks to see if all of them lines in this LineList is in the Idle statd
     *
     * @return      true if all of them call is in idle state
     */
    synchronized boolean isIdle()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            // Null slots count as idle, so an empty list is reported as idle.
            if (theLine != null && !theLine.isIdle())
            {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Checks whether there is an active call on any of the lines in this list. 
     *
     * @return      true if any of the calls is active.
     */
    synchronized boolean isGreenCall()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.isGreenCall())
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Checks if any of the lines' displays is offhook
     *
     * @return      true if any of the line is off-hook
     */
    synchronized boolean isOffHook()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.isOffHook())
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Checks whether at least one of the lines is ringing.
     *
     * @return      true if at least one of the lines are ringing
     */
    synchronized boolean isRinging()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.isRinging())
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * return true if reversion is implemented on any of the lines. 
     */
    synchronized boolean isReverted()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.isReverted())
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
    * Checks whether at least one of the lines is ringing/reverting.
    *
    * @return      true if at least one of the lines are ringing
    */
   synchronized boolean isAlerting()
   {
       Line theLine; 
       for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
       {
           theLine = (Line)linesEnum.nextElement();
           if (theLine != null && theLine.isAlerting())
           {
               return true;
           }
       }
       
       return false;
   }
    
    /**
     * Cheks to see if at least one of them lines in this LineList contains a call which
     * is in held state
     *
     * @return      true if any of them lines is callcontrol held state
     */
    synchronized boolean isHeld()
    {
        Line theLine;
         
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.getHeldCallCount() > 0)
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Checks if any of the lines in LineList is streaming
     *
     * @return      true if any of the lines is streaming
     */
    synchronized boolean isStreaming()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.isStreaming())
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Return the offhook line
     *
     * @return      OffHook line if there is one, NULL otherwise
     */
    synchronized Line getOffHookLine()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.isOffHook())
            {
                return theLine;
            }
        }
        
        return null;
    }
    
    /**
     * Return one of the connected lines in this list so that it can be returned
     *
     * @return      Connected line if there is one, null otherwise
     */
    synchronized Line getConnectedLine()
    {
        Line theLine; 
        for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements(); )
        {
            theLine = (Line)linesEnum.nextElement();
            if (theLine != null && theLine.isConnected())
            {
                return theLine;
            }
        }
        
        return null;
    }

    /**
     * Returns a collection of all the lines
     */
    Vector getAllLines()
    {
        // The live internal vector is returned without synchronization; callers that iterate it
        // race with add, dispose and setMaxLines.
        return lines;
    }   
}
