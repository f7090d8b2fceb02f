/*
 * Holds the trace level and the trace service handles used by the config package, and registers
 * two "set" commands with the trace command manager. One command stores a headset config file name
 * and the other sets TFTP server 1, both through Config. Static fields start in textual order, so
 * the services, categories and listeners all exist before the static block registers the commands.
 * checkLevel gates log calls against the shared level.
 */
package cip.cfg;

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
     * Starts at NOTICE; the anonymous listener's setLevel replaces it, which changes what
     * checkLevel lets through.
     */
    private static Level level = Level.NOTICE;
  
    static final Service traceManagerService 	= SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager 		= (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
  
    static final Service traceService         	= SystemManager.getService(ITrace.class);
    static final ITrace traceInterface        	= (ITrace) traceService.getInterface(ITrace.class);
  
    static final String SUCCESS_EXEC            = "Successfully executed the command.\n";
  
    //Command and Trace (and this methods' logging)
    static final String TRACE_NAME              = "cip.cfg";
    static final String TRACE_DISPLAYNAME       = "Config";
    static final String TRACE_TOOLTIP           = "";
    static final String CATEGORY_SET            = "set";
  
    static final String DOWNLOAD_FILE_NANE_TOOLTIP        = "set headset config file [name]";
    static final String SET_TFTP_SERVER1                  = "set tftp server1 [IPv4 address]";
  
    static final Category category              		= new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);
	static final Category file_name_category			= new Category(TRACE_NAME,CATEGORY_SET,"headset config file",DOWNLOAD_FILE_NANE_TOOLTIP,"","");
	static final Category tftp_server1_category 		= new Category(TRACE_NAME,CATEGORY_SET,"tftp server1",SET_TFTP_SERVER1,"","");

  /**
   * setLevel writes the shared level, and userRequest returns null for every command.
   */
  static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
      @Override
      public void setLevel(Level val)
	{
	  level = val;
	}
      @Override
      public String userRequest(String cmd)
	{
	  return null;
	}
    };

  static TraceCmdListenerIF file_name_category_listener = new TraceCmdListenerIF ()
    {
      @Override
      public void setLevel(Level level) {}
      @Override
      public String userRequest(String cmd)
	{
	  String usage = "usage: set headset config file [name]\n";
	  String bufferOut = "";
	  // Blank input returns the usage text. Any string containing ".json" anywhere, even
	  // "a.json.bak", is passed untrimmed to Config.
	  if(cmd == null || cmd.trim().length() == 0)
	    {
	      bufferOut = usage;
	    }
	  else
	    {
	      if(cmd.indexOf(".json")!= -1)
		{
		  Config.setHeadsetConfigFileName(cmd);
		  bufferOut = TraceDefaults.SUCCESS_EXEC;
		}
	      else
		{
		  bufferOut = "bad arguments!\n";
		}
	    }
	  return bufferOut;
	}
    };

  static TraceCmdListenerIF tftp_server1_category_listener = new TraceCmdListenerIF ()
    {
      @Override
      public void setLevel(Level level) {}
      @Override
      public String userRequest(String cmd)
	{
	  boolean brtn = true;
	  // Blank input passes an empty string to Config. The boolean that Config returns chooses
	  // between the success and error messages.
	  if(cmd == null || cmd.trim().length() == 0)
	    {
		brtn = Config.setTftpServer1("");
	    }
	  else
	    {
		brtn = Config.setTftpServer1(cmd);
	    }
	  if (brtn == true)
		return TraceDefaults.SUCCESS_EXEC;
	   return "Bad TFTP Server Address";
	  
	}
    };

  /**
   * Runs after the field initializers above, so both categories and both listeners are non-null
   * here.
   */
  static
  {
    traceManager.registerCmd(file_name_category, file_name_category_listener);
    traceManager.registerCmd(tftp_server1_category, tftp_server1_category_listener);
  }

    private TraceDefaults() {};

    /**
     * Returns true for every class name.
     */
    static boolean decide(String className)
    {
        return true;
    }
    
    /**
     * Returns queryLevel.isGreaterOrEqual(level), so each log call compares its own level against
     * the shared threshold.
     */
    static boolean checkLevel(Level queryLevel)
    {
        return queryLevel.isGreaterOrEqual(level);
    }
}
