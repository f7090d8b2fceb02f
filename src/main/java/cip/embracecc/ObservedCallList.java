package cip.embracecc;

import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * the manager class for all call instances known to embracecc
 */
public class ObservedCallList
{
	/**
	 * the list of all call objects by callid
	 */
	private static Hashtable	obsCalls					= new Hashtable();
	/**
	 * list of only the calls that are in ringin state or are ready for offhook
	 */
	private static List			ringinOrRevertingCalls	= new DoublyLinkedList();
	
	/**
	 * retrieves the call from the call list
	 */
	ObservedCall get( int callref )
	{
		ObservedCall retVal = null;
		// Both static collections have their own monitor; every method that takes both locks takes
		// them in the same nesting order, so changing the order in one place could deadlock
		// against another.
		synchronized (obsCalls)
		{
			retVal = (ObservedCall) obsCalls.get( new Integer(callref));
		}
		return retVal;
	}
	
	ObservedCall get( CallHandle callhandle )
	{
		ObservedCall retVal = null;
		synchronized (obsCalls)
		{
			// Calls are keyed by the int value of the handle, so this finds the same entry as
			// get(int) only when that value equals the callref used in put.
			retVal = (ObservedCall) obsCalls.get( new Integer(callhandle.getValue()));
		}
		return retVal;
	}
	
	/**
	 * stores the call; inbound calls are also added to the ringin list
	 */
	void put( int callref, ObservedCall call )
	{
		synchronized (obsCalls)
		{
			// A second put with the same callref replaces the earlier call in the map, but an
			// inbound call's handle is still appended to the ringin list again, so the list can
			// hold duplicate handles.
			obsCalls.put( new Integer(callref), call);
		}
		synchronized (ringinOrRevertingCalls)
		{
			// Only inbound calls enter the ringin list here; any other call reaches it only
			// through addToRinginOrRevertingCallsList.
			if( call.getCallType() == CallType.INBOUND )
			{
				ringinOrRevertingCalls.add( call.getHandle());
			}
		}
	}
	
	void removeFromRingInList( ObservedCall call )
	{
		synchronized (ringinOrRevertingCalls)
		{
			ringinOrRevertingCalls.remove( call.getHandle());
		}
	}
	
	void dispose( ObservedCall oc )
	{
		synchronized (obsCalls)
		{
			// The call is removed by getCallId, so this only clears the map entry if the call id
			// is the same key that was given to put.
			obsCalls.remove( new Integer(oc.getCallId()));
		}
		synchronized (ringinOrRevertingCalls)
		{
			// The ringin list is updated under its own lock after the map lock is released, so
			// another thread can briefly see the handle in the list with no call in the map; the
			// ringin scans skip such handles.
			ringinOrRevertingCalls.remove( oc.getHandle());
		}
	}
	
	void cleanup()
	{
		synchronized (obsCalls)
		{
			obsCalls.clear();
		}
		synchronized (ringinOrRevertingCalls)
		{
			ringinOrRevertingCalls.clear();
		}
	}
	
	/**
	 * finds and returns an active call within the list
	 */
	public static CallHandle getActiveCall()
	{
		synchronized (obsCalls)
		{
			// Hashtable values have no defined order, so every "first found" search in this class
			// returns an arbitrary match when several calls qualify.
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isActive())
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	public static CallHandle getRemInUseNonPrivateCall(int instance)
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isRemInUse()
				&& call.getLineId() == instance
				&& call.getPrivacyLevel() == 0)
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * finds and returns a connected call within the list
	 */
	public static CallHandle getConnectedCall()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isConnected())
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * finds and returns an dialout call within the list
	 */
	public static CallHandle getDialoutCall()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				// A dialout call is any call that is off hook, proceeded or ringing out, checked
				// in that order for each call.
				if( call.isOffHook() || call.isProceeded() || call.isRingout())
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * @return the first remote party in use call handle found, null if none was found
	 */
	public static CallHandle getRemInUse()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isRemInUse())
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * finds and returns a call in forming state.
	 */
	public static CallHandle getFormingCall()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isInFormingState())
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/*
	 * finds and returns a transfer consult call (call attribute 1)
	 */
	public static CallHandle getTrsfConsultCall()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.getCallAttr() == ObservedCall.CALL_ATTR_XFER_CONSULT)
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/*
	 * finds and returns a conference consult call (call attribute 2)
	 */
	public static CallHandle getConfConsultCall()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.getCallAttr() == ObservedCall.CALL_ATTR_CONF_CONSULT)
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * @return the first call that is found to have the given given call cause, null if none
	 * is found
	 */
	public static CallHandle getCallbyCause( int causeval )
	{
		// This scan runs under the obsCalls lock, like the other searches.
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.getCallCause() == causeval )
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * finds and returns an dialing call within the list
	 */
	public static CallHandle getDialingCall()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isDialing())
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * finds and returns an call within the list that is in offhook state
	 */
	public static CallHandle getOffHookCall()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isOffHook())
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * add the call to the call buffer that contains all calls in reverting or ringin state
	 */
	public static void addToRinginOrRevertingCallsList( ObservedCall call )
	{
		synchronized (ringinOrRevertingCalls)
		{
			ringinOrRevertingCalls.add( call.getHandle());
		}
	}
	
	/**
	 * @return the first call found in the call list that is held, null if none is found
	 */
	public static CallHandle getHeldCall()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isHeld())
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * @return the first call found in the call list that is fake held, null if none is found
	 */
	public static CallHandle getFakeHoldCall()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isFakeHeld())
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * @return the first call found in the call list that is held on the given line instance, null if none is found
	 */
	public static CallHandle getHeldCallFromLine( int lineInstance )
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isHeld() && call.getHandle().getLineInstance() == lineInstance )
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * @return the first call found in the call list that is whispering (muted listening Barge call), null if none is found
	 */
	public static CallHandle getWhisperingCall()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isWhispering())
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * returns the next call in ringin state
	 */
	public static CallHandle getRingInCall()
	{
		CallHandle ch = null;
		ObservedCall call = null;
		CallHandle retVal = null;
		synchronized (ringinOrRevertingCalls)
		{
			// The list keeps insertion order, so the oldest ringing call still in the list is
			// returned; handles whose call has been disposed are skipped because the lookup
			// returns null.
			ListIterator it = ringinOrRevertingCalls.listIterator();
			while( it.hasNext())
			{
				ch = (CallHandle) it.next();
				// The obsCalls lock is taken inside the list lock; put takes the two locks one
				// after the other, never nested.
				synchronized (obsCalls)
				{
					call = (ObservedCall) obsCalls.get( new Integer(ch.getValue()));
				}
				if( call != null )
				{
					if( call.isRingin())
					{
						retVal = ch;
						break;
					}
				}
			}
		}
		return retVal;
	}
	
	public static boolean isOKtoApplyOffhook( CallHandle ch )
	{
		boolean retVal = false;
		synchronized (obsCalls)
		{
			// A null handle fails here with NullPointerException; an unknown call returns false.
			ObservedCall call = (ObservedCall) obsCalls.get( new Integer(ch.getValue()));
			if( call == null )
			{
				return retVal;
			}
			else
			{
				// make sure that the call either in ringin or in reverting
				if( call.isReverting() || call.isRingin())
				{
					retVal = true;
				}
			}
			return retVal;
		}
	}
	
	/**
	 * returns the next call in ringin state on line 1
	 */
	public static CallHandle getRingInCallonPrimeLine()
	{
		CallHandle ch = null;
		ObservedCall call = null;
		CallHandle retVal = null;
		synchronized (ringinOrRevertingCalls)
		{
			ListIterator it = ringinOrRevertingCalls.listIterator();
			while( it.hasNext())
			{
				ch = (CallHandle) it.next();
				synchronized (obsCalls)
				{
					call = (ObservedCall) obsCalls.get( new Integer(ch.getValue()));
				}
				if( call != null )
				{
					// Line id 1 is taken as the prime line.
					if( call.isRingin() && call.getLineId() == 1)
					{
						retVal = ch;
						break;
					}
				}
			}
		}
		return retVal;
	}
	
	/**
	 * returns the next call in reverting state
	 */
	public static CallHandle getRevertingCall()
	{
		CallHandle ch = null;
		ObservedCall call = null;
		CallHandle retVal = null;
		synchronized (ringinOrRevertingCalls)
		{
			ListIterator it = ringinOrRevertingCalls.listIterator();
			while( it.hasNext())
			{
				ch = (CallHandle) it.next();
				synchronized (obsCalls)
				{
					call = (ObservedCall) obsCalls.get( new Integer(ch.getValue()));
				}
				if( call != null )
				{
					if( call.isReverting())
					{
						retVal = ch;
						break;
					}
				}
			}
		}
		return retVal;
	}
	
	/**
	 * returns the next call in reverting state on line 1
	 */
	public static CallHandle getRevertingCallonPrimeLine()
	{
		CallHandle ch = null;
		ObservedCall call = null;
		CallHandle retVal = null;
		synchronized (ringinOrRevertingCalls)
		{
			ListIterator it = ringinOrRevertingCalls.listIterator();
			while( it.hasNext())
			{
				ch = (CallHandle) it.next();
				synchronized (obsCalls)
				{
					call = (ObservedCall) obsCalls.get( new Integer(ch.getValue()));
				}
				if( call != null )
				{
					if( call.isReverting() && call.getLineId() == 1 )
					{
						retVal = ch;
						break;
					}
				}
			}
		}
		return retVal;
	}
	
	/**
	 * finds and returns the non connected calls within the list
	 */
	public static List getAllCallsNotConnected()
	{
		List ll = new DoublyLinkedList();
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( !call.isConnected())
				{
					ll.add( call.getHandle());
				}
			}
		}
		return ll;
	}
	
	/**
	 * does nothing
	 * 
	 * @param cls
	 */
	public static void endAllCallsFromList( List cls )
	{
	}
	
	/**
	 * ends the first active call found; the flag is not used
	 * 
	 * @param privas : unused flag
	 * @return the number of closed calls
	 */
	public static int endAllActiveCalls( boolean privas )
	{
		int cnt = 0;
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				// Only the first active call is ended because of the break, so the result is
				// always 0 or 1 whatever the value of privas.
				if( call.isActive())
				{
					cnt++;
					CallHandle cch = call.getHandle();
					// endHfuCall runs while the obsCalls lock is held; if it changes obsCalls on
					// this path, the iterator fails, so the loop stops at once after the call.
					EmbraceCcAdapter.getInstance().endHfuCall( cch );
					break;
				}
			}
		}
		return cnt;
	}
	
	/**
	 * ends all calls
	 * 
	 * @return the number of closed calls
	 */
	public static int endAllCalls()
	{
		int i = 0;
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall oc = null;
				oc = (ObservedCall) it.next();
				// Hashtable never stores null values, so this check always passes.
				if( oc != null )
				{
					i++;
					int index = oc.getHandle().getCallReference();
					System.out.println( "endAllCalls: index = " + index );
					// endCall runs during iteration with the lock held; if it disposes the call
					// synchronously, the next it.next() fails with
					// ConcurrentModificationException.
					EmbraceCcAdapter.getInstance().endCall( index, false );
				}
			}
		}
		return (i);
	} // EndAllCalls
	
	/**
	 * @return a list of all observed calls
	 */
	public static List getAllCallHandles()
	{
		List retVal = new DoublyLinkedList();
		synchronized (obsCalls)
		{
			for( Iterator it = obsCalls.values().iterator(); it.hasNext();)
			{
				ObservedCall oc = (ObservedCall) it.next();
				retVal.add( oc.getHandle());
			}
		}
		return retVal;
	}
	
	public static boolean isEmpty()
	{
		synchronized (obsCalls)
		{
			return obsCalls.isEmpty();
		}
	}
	
	/**
	 * the list is determined to be idle if all the included calls are in idle state.
	 */
	public boolean isIdle()
	{
		synchronized (obsCalls)
		{
			for( Iterator it = obsCalls.values().iterator(); it.hasNext();)
			{
				ObservedCall oc = (ObservedCall) it.next();
				if( !oc.isIdle())
				{
					return false;
				}
			}
			return true;
		}
	}
	
	public boolean stateIsInSpeedDialIgnoreList()
	{
		boolean retVal = false;
		synchronized (obsCalls)
		{
			for( Iterator it = obsCalls.values().iterator(); it.hasNext();)
			{
				ObservedCall oc = (ObservedCall) it.next();
				if( oc.isInFormingState())
				{
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}
	
	/**
	 * @ return the first call found that is held on the given line
	 */
	public static CallHandle getHeldCallOnALine( int lineId )
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.isHeld() && call.getLineId() == lineId )
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	public boolean stateIsInMessagesIgnoreList()
	{
		synchronized (obsCalls)
		{
			for( Iterator it = obsCalls.values().iterator(); it.hasNext();)
			{
				ObservedCall oc = (ObservedCall) it.next();
				if( oc.isInFormingState() || oc.isConnected())
				{
					return true;
				}
			}
			return false;
		}
	}
	
	public static ObservedCall getCall( int callId )
	{
		synchronized (obsCalls)
		{
			return (ObservedCall) obsCalls.get( new Integer(callId));
		}
	}
	
	/**
	 * @return the first call found that is a cbarge call, null if none is found
	 */
	public static CallHandle getCBargingCall()
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				if( call.getCallAttr() == ObservedCall.CALL_ATTR_CBARGING )
				{
					return call.getHandle();
				}
			}
		}
		return null;
	}
	
	/**
	 * returns the call attribute if call is found, or -1 otherwise
	 * 
	 * @param callId
	 * @return the call attribute if call is found, or -1 otherwise
	 */
	public static int getCallAttr( int callId )
	{
		ObservedCall oc = getCall( callId );
		if( oc != null )
		{
			return oc.getCallAttr();
		}
		else
		{
			return -1;
		}
	}
	
	public int getCallNumber()
	{
		// size() is read without the class's explicit lock; Hashtable still synchronizes it
		// internally, but the count may already be stale when it is used.
		return obsCalls.size();
	}
	
	/**
	 * @return true if there is another call in ActivedHeld state except the call given with the argument.
	 */
	public static boolean isTheOtherCallInActivedState( CallHandle havoid )
	{
		synchronized (obsCalls)
		{
			Iterator it = obsCalls.values().iterator();
			while( it.hasNext())
			{
				ObservedCall call = (ObservedCall) it.next();
				// Handles are compared by reference, so an equal but separate CallHandle for the
				// same call is not excluded.
				if( call.isActiveAndHeld() && havoid != call.getHandle())
				{
					return true;
				}
			}
		}
		return false;
	}
	
}
