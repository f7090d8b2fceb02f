package cip.prefs;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @class AllCallsAvailableFilterProperty
 * The AllCallsAvailableFilterProperty class Stores the current available indexes of
 * all calls Filters persistently
 */
public class AllCallsAvailableFilterProperty extends Property 
{
    /**
     * Holds Long values; the order is insertion order and duplicates are not rejected.
     */
    private List availableFilterList;
    /** Stores the max filter index */
    private long theMaxFilterIndex;
        
    /**
     * Max limit for the all calls Filter.
     */
    public static final int MAX_FILTER_COUNT = 20;

	// <BPS:Persistence>
    private static final int PROPERTY_VERSION = 1;
    // </BPS>

    public AllCallsAvailableFilterProperty()
    {
        availableFilterList = new ArrayList();
        theMaxFilterIndex = 0;
    }
	
    /** adds a new filter to the available list
	 * @param filterIndex the index of the filter to add
	 * @return false if the filter limit is reached
	 */
    public boolean addFilterIndex(long filterIndex)
	{
		boolean success = true;
		// At MAX_FILTER_COUNT entries the add is refused and nothing changes.
		if (availableFilterList.size() < MAX_FILTER_COUNT)  {
			availableFilterList.add (new Long (filterIndex));
			setPropertyChanged(true);
			// The highest index only grows; removing a filter never lowers it, so new indexes are
			// not reused.
			if ( filterIndex > theMaxFilterIndex)
			    theMaxFilterIndex = filterIndex;
		}
		else  {
			success = false;
		}
		return success;
	}
    
    public boolean removeFilterIndex(long indexToRemove){
        
        boolean success = true;
        if (availableFilterList.size() > 0)  {
            boolean found = false;
            int i = 0;
            for (i = 0; i < availableFilterList.size(); i++)  {
                if (((Long) availableFilterList.get(i)).longValue() == indexToRemove)  {
                    found = true;
                    break;
                }
            }
            
            if (found)  {
                // Removes only the first match, by position.
                availableFilterList.remove(i);
                setPropertyChanged(true);
            }
            else  {
                success = false;
            }
        }
        else  {
            success = false;
        }
        
        return success;
    }
    
	// <BPS:Persistence>
    // IPersistable
    public void readAttributes(DataInput in) throws EOFException, IOException
    {
    	// The highest index is not reset here, so after a read it is the larger of the old value
    	// and the highest stored index.
    	availableFilterList.clear();
        // The stored form is a count followed by that many longs, matching writeAttributes.
        int noOfFilters = in.readInt();
        for (int i = 0; i < noOfFilters; i++)  {
            long filterIndex = in.readLong();
            availableFilterList.add(new Long(filterIndex));
			if (filterIndex > theMaxFilterIndex)
			    theMaxFilterIndex = filterIndex;
        }
    }

	// IPersistable
    public void writeAttributes(DataOutput out) throws IOException
    {
        out.writeInt(availableFilterList.size());
        for (int i = 0; i < availableFilterList.size(); i++)  {
            out.writeLong(((Long) availableFilterList.get(i)).longValue());
        }
    }

	// IPersistable
    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }

	// </BPS>
	
	public long getTheMaxFilterIndex() {
		return theMaxFilterIndex;
	}
	
	/**
	 * @return  the next free filter index, or -100 if the limit is reached
	 */
        public long getNextFilterIndex()
	{
		// -100 signals the limit; callers check for a value above 0.
		long nextFilterIndex = - 100;
		if ( ! isUptoLimit() )
			nextFilterIndex = theMaxFilterIndex + 1;
		return nextFilterIndex;
	}
	
	public List getAvailableFilterList() {
		// Returns the live list, so changes made by callers skip the limit check and the change
		// flag.
		return availableFilterList;
	}
	
	public boolean isUptoLimit() {
		return (availableFilterList.size() >= MAX_FILTER_COUNT);
	}
	
	public boolean hasTheFilter(long filterIndex) {
		boolean found = false;
		for (int i = 0; i < availableFilterList.size(); i++)  {
			if (filterIndex == ((Long) availableFilterList.get(i)).longValue())  {
				found = true;
				break;
			}
		}
		return found;
	}

}
