package cip.snf;

import cip.callagent.CallHistoryProperty;
import cip.cfg.DeviceLines;
import cip.logger.Level;

/**
A transaction Id generator.
*/
public final class TransactionId
{
    private int id;

    /**
     * Example: with 100 lines and speed dials starting at index 11, this gives 90 speed dial ids.
     */
    private static int MAX_SPEEDDIALS =
        DeviceLines.getMaxLineCount() -
        DeviceLines.getSpeedDialStartLineIndex() + 1;

    private static int MAX_MULTILEG_CALLS = 2;

    private static int MAX_LINES = 1000;

    /**
     * Pool size covers speed dials, three ids per call history entry, multileg calls and one
     * spare.
     */
    private static int IDS_LENGTH =
        MAX_SPEEDDIALS +
        (CallHistoryProperty.MAX_NUMBER_CALLS * 3) +
        MAX_MULTILEG_CALLS +
        1;
    
    /**
     * Ids start above MAX_LINES, so they never overlap the range below it.
     */
    private static int MIN_IDS = MAX_LINES + 1;
    private static int MAX_IDS = MIN_IDS + IDS_LENGTH;

    // in-use flags for ids MIN_IDS .. MAX_IDS-1
    private static boolean ids[] = new boolean[ IDS_LENGTH ];


    private static int currentId = MIN_IDS;


    //
    // constructors
    //

    /** Creates a TransactionId with a specified, valid id. Will throw an IllegalArgumentException if
    the id is illegal. 
    @param id the int id to get a transaction id for.
    @exception IllegalArgumentException an invalid id number.
    */
    public TransactionId(int id)
    {
	synchronized(TransactionId.class)
	{
	    // Only wraps an id that is already allocated; it does not allocate it.
	    if((id>=MIN_IDS) && (id<MAX_IDS) && (ids[id - MIN_IDS]))
	    {
		this.id = id;
	    }
	    else
	    {
		throw new IllegalArgumentException("Must already be a used transaction id");
	    }
	}
    }
    
    /**
    Allocates the next free id, searching round-robin from the last position.
    */
    private TransactionId()
    {
        synchronized(TransactionId.class)
        {
            boolean allocated = false;
            
            // Search begins at the slot after the last allocation, so freed ids are not reused at
            // once.
            int counter = currentId;
            
            while(allocated==false)
	    {
		if(ids[counter - MIN_IDS]==false)
		{
		    if(TraceDefaults.checkLevel(Level.DEBUG))
		    {
            		TraceDefaults.traceInterface.debug(
                    	    this.getClass().getName(),
			    "?",
			    "New transaction id "+
			    counter+
			    " actually:("+
			    (counter-MIN_IDS)+
			    ")");
		    }
		    allocated = true;
		    id = counter;
		    ids[counter - MIN_IDS] = true;

		    /**
		    We are going to __STEPP__ around the circle
		    */
		    currentId = counter+1;
		    if(currentId == MAX_IDS)
		    {
			currentId = MIN_IDS;
		    }
		}
		else
		{
		    counter++;
		    if(counter == MAX_IDS)
		    {
			counter = MIN_IDS;
		    }
		    // A full lap back to the start position means every slot is in use.
		    if(counter == currentId)
		    {
			break;
		    }
		}
	    }

	    if(allocated == false)
	    {
		throw new RuntimeException("No transaction ids available");
	    }
        }
    }



    // public methods

    public int getId()
    {
        return id;
    }

    public static TransactionId get()
    {
        return new TransactionId();
    }

    /**
     * Ids outside the pool range are ignored; freeing an already free id has no effect.
     */
    static void remove(TransactionId id)
    {	
	if((id != null) && TraceDefaults.checkLevel(Level.DEBUG))
	{
    	    TraceDefaults.traceInterface.debug(
        	"TransactionId",
		"?",
		"Remove transaction id "+
		id.getId()+
		" factually:("+
		(id.getId() -MIN_IDS)+
		")");
	}
	synchronized(TransactionId.class)
	{
            if(id != null)
	    {
		if((id.id<MAX_IDS) && (id.id>=MIN_IDS))
		{
		    ids[id.id - MIN_IDS] = false;
		}
	    }
	}
    }

    static void clear()
    {
	synchronized(TransactionId.class)
	{
	    for(int i=0;i<IDS_LENGTH;i++)
	    {
		ids[i] = false;
	    }
	}
    }


    // Class methods

    public boolean equals(Object object)
    {
	if((object!=null) && (object.getClass().equals(TransactionId.class)))
	{
	    return ((TransactionId) object).getId() == getId();
	}
	else
	{
	    return false;
	}
    }

    public int hashCode()
    {
        // Matches equals, which compares only the id.
        return id;
    }

    public void dispose()
    {
	remove(this);
    }
}
