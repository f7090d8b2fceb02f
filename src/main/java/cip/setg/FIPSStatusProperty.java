/*
 * Holds a device-wide FIPS status as an integer computed from the statuses reported by named
 * processes. setFIPSProcessStatus records each process's latest status in a static map shared by
 * all instances. It then sets this property's value to the most severe status present, with FAIL
 * over INPROGRESS over SUCCESS over NONE. toString renders the current value as its name.
 */
package cip.setg;

import cip.app.State;
import cip.logger.Level;
import cip.props.IntegerProperty;

import java.util.HashMap;

/**
 * FIPSStatusProperty is property object for status of FIPS mode.
 *
 */
public final class FIPSStatusProperty extends IntegerProperty
{
    public static final String PROPERTY_NAME = "device.settings.config.fipsstatus";

    /**
     * For version tracking and messages.
     */
    private static final int PROPERTY_VERSION = 1;

    public static final int NONE = 0;
    public static final int SUCCESS = 1;
    public static final int INPROGRESS = 2;
    public static final int FAIL = 3;
    
    public static final State STATE_NONE = State.createState();
    public static final State STATE_SUCCESS = State.createState();
    public static final State STATE_INPROGRESS = State.createState();
    public static final State STATE_FAIL = State.createState();
    
    /**
     * Maps process name to its latest State; because it is static, a report made through any
     * instance feeds into the result of every instance.
     */
    private static HashMap processStatus = new HashMap();

    /**
     * Constructor
     */
    public FIPSStatusProperty()
    {
    	setValue(NONE);
    }
    
    public FIPSStatusProperty(int curstatus)
    {
    	setValue(curstatus);
    }
    /**
     * @see cip.props.Property#getClassVersion
     */
    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }

    public void setFIPSProcessStatus(String processName, int status)
    {
    	if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "ProcessName="+processName+", status="+status+", device status="+getValue());
        }
    	
    	// Status codes outside 0 to 3 map to STATE_NONE.
    	State newState = mapToState(status);
    	
    	if (!processStatus.containsKey(processName) || 
    		(processStatus.containsKey(processName) && (State)(processStatus.get(processName)) != newState))
    	{
    		processStatus.put(processName, newState);
    	}
    	
    	// Example: A reported SUCCESS and B reported INPROGRESS gives INPROGRESS; once B reports
    	// SUCCESS the value becomes SUCCESS; a single FAIL wins until that process reports
    	// something else.
    	if (processStatus.containsValue(STATE_FAIL))
    	{
    		setValue(FIPSStatusProperty.FAIL);
    	}
    	else if (processStatus.containsValue(STATE_INPROGRESS))
    	{
    		setValue(FIPSStatusProperty.INPROGRESS);
    	}
    	else if (processStatus.containsValue(STATE_SUCCESS))
    	{
    		setValue(FIPSStatusProperty.SUCCESS);
    	}
    	else if (processStatus.containsValue(STATE_NONE))
    	{
    		setValue(FIPSStatusProperty.NONE);
    	}
    }
    
    private static State mapToState(int processStatus)
    {
    	switch ( processStatus )
        {
	   		case NONE:
	   			return STATE_NONE;
	   		case SUCCESS:
	   			return STATE_SUCCESS;
	   		case INPROGRESS:
	   			return STATE_INPROGRESS;
	   		case FAIL:
	   			return STATE_FAIL;
        }
    	
    	return STATE_NONE;
    }
    
    public String toString()
    {
    	switch (getValue())
    	{
    		case NONE:
    			return "NONE";
    		case SUCCESS:
    			return "SUCCESS";
    		case INPROGRESS:
    			return "INPROGRESS";
    		case FAIL:
    			return "FAIL";
    	}
    	
    	// Returned for values outside the four codes.
    	return "UNKOWN";
    }
}
