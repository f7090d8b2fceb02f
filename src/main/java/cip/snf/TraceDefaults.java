/*
 * Shared trace setup for the package. It looks up the trace command and trace services when the
 * class loads, defines the category that SubscriptionManager registers and unregisters, and keeps
 * the threshold level that the listener updates and checkLevel compares against.
 */
package cip.snf;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults
{
    /**
     * Default threshold. Its toString also gives the category's initial level, so it must be
     * declared before category is built.
     */
    private static Level level = Level.NOTICE;

    private TraceDefaults()
    {
    }

    static boolean decide( String imp )
    {
        return( true );
    }


    //
    // service interfaces
    //
    static final Service traceManagerService =
	SystemManager.getService( ITraceCmd.class );
    static final ITraceCmd traceManager =
	(ITraceCmd)traceManagerService.getInterface(
	    ITraceCmd.class );
    static final Service traceService =
	SystemManager.getService( ITrace.class );
    static final ITrace traceInterface =
	(ITrace)traceService.getInterface( ITrace.class );

    //
    // category attributes
    //
    static final String TRACE_NAME        = "cip.snf";
    static final String TRACE_DISPLAYNAME = "SubscriptionFramework";
    static final String TRACE_TOOLTIP     = "";

    //
    // category handle
    //
    static final Category
	category = new Category(
	    TRACE_NAME,
	    "debug",
	    TRACE_DISPLAYNAME,
	    TRACE_TOOLTIP,
	    level.toString() );

    //
    // trace command listener
    //
    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
	{
	    // The trace system pushes level changes here. The parameter shadows the static field, so
	    // the assignment qualifies it with the class name.
	    public void setLevel( Level level )
	    {
		TraceDefaults.level = level;
	    }

	    public String userRequest( String nvpList )
	    {
		return( null );
	    }
	};

    /**
     * Callers wrap each trace call in this test, so message strings are built only when inputLevel
     * is at or above the current threshold.
     */
    static boolean checkLevel( Level inputLevel )
    {
        return( inputLevel.isGreaterOrEqual(
                    TraceDefaults.level ) );
    }
}
