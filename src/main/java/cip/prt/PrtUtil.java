/*
 * Gathers device details for a problem report, runs shell debug commands with retries, copies and
 * removes files for the report bundle, and parses and checks date and time strings. Most getters
 * read one named property and return an empty string when it is absent. The power source getter
 * combines a "show power" command result with a fallback to the power consumption property.
 * runDebugCommand is the shared entry for all shell work: the copy helpers build "cp" command
 * lines and pass them through it. Logging goes through PRT-tagged helpers that consult
 * TraceDefaults before emitting. Date helpers split "M/D/Y" strings on "/", and time helpers split
 * "H:M" on ":".
 */
package cip.prt;

import cip.cfg.DeviceNetworkCapabilities;
import cip.edge.EdgeUtilities;
import cip.edge.HEdgeProvider;
import cip.http.HttpTask;
import cip.http.IHttp;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.setg.PowerConsumptionProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.UpgradeService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

public class PrtUtil {

    /**
     * Tag passed as the first argument of every trace call made by the logging helpers below.
     */
    public static final String PRT = "PRT";
    /**
     * Date strings are read as month, day and year separated by this character; time strings use
     * TIME_SEPERATOR between hours and minutes.
     */
    public static final String DATE_SEPERATOR = "/";
    public static final String TIME_SEPERATOR = ":";
    public static final boolean DEBUGSH_SUPPORTED = true;

    /**
     * The one-argument logging overloads use "?" as the location name.
     */
    public static void debug(String stg) {
        debug("?", stg);
    }
    public static void notice(String stg) {
        notice("?", stg);
    }
    public static void warn(String stg) {
        warn("?", stg);
    }
    public static void error(String stg) {
        error("?", stg);
    }
    /**
     * The message goes to traceInterface only when TraceDefaults reports this level as enabled.
     */
    public static void debug(String where, String stg) {
        if( TraceDefaults.checkLevel(Level.DEBUG) ) {
            TraceDefaults.traceInterface.debug(PRT, where, stg);
        }
    }
    public static void notice(String where, String stg) {
        if( TraceDefaults.checkLevel(Level.NOTICE) ) {
            TraceDefaults.traceInterface.notice(PRT, where, stg);
        }
    }
    public static void warn(String where, String stg) {
        if( TraceDefaults.checkLevel(Level.WARN) ) {
            TraceDefaults.traceInterface.warn(PRT, where, stg);
        }
    }
    public static void error(String where, String stg) {
        if( TraceDefaults.checkLevel(Level.ERROR) ) {
            TraceDefaults.traceInterface.warn(PRT, where, stg);
        }
    }

    /** get customer support destination.
    *
    * @return the PRT upload URL.
    **/
    public static String getCustSupportDest() {
        String url = "";

        PrtUtil.debug("getCustSupportDest", "enter");

        // The URL comes entirely from EdgeUtilities, so the initial empty string is always
        // overwritten.
        url = EdgeUtilities.getPRTUrl();

        return url;
    }

    public static String getFwVersion() {
        String fwVersion = "";

        PrtUtil.debug("getFwVersion", "enter");
        // The result is "" when the load id property is absent; otherwise the load file suffix is
        // stripped from its value.
        if( Property.propertyExists("device.settings.loadid")) {
            fwVersion = ((StringProperty)Property.getProperty("device.settings.loadid")).getValue();
            // strip the load file suffix
            fwVersion = UpgradeService.remove_dot_loads_suffix(fwVersion);
        }

        return fwVersion;
    }

    public static String getPhoneModel() {
        String phoneModel = "";

        PrtUtil.debug("getPhoneModel", "enter");
        if( Property.propertyExists("device.settings.modelnumber") ) {
            phoneModel = ((StringProperty)Property.getProperty("device.settings.modelnumber")).getValue();
        }

        return phoneModel;
    }

    public static String getMACAddress() {
        String macAddress = "";

        PrtUtil.debug("getMACAddress", "enter");
        if( Property.propertyExists("device.settings.network.macaddress") ) {
            // The text form of the MAC address is whatever ByteArrayProperty.toString produces.
            macAddress = ((ByteArrayProperty)Property.getProperty("device.settings.network.macaddress")).toString();
        }

        return macAddress;
    }

    public static String getPowerSource() {
        String powerSource = "";
        PrtUtil.debug("getPowerSource", "enter");
        // Runs "show power" with its output returned, context 0, no output file and no dump;
        // parsePwrSrc then keeps the text after "source:" on the first matching line.
        powerSource = runDebugCommand("show power", true, 0, null, false);
        powerSource = parsePwrSrc(powerSource);

        // "unknown" means no line held "source:"; a blank value can come from runDebugCommand
        // returning "" after three timed-out attempts. In both cases the property value replaces
        // it, unless the property is also absent, in which case the command result is returned as
        // is.
        if( !"unknown".equals(powerSource) && powerSource.trim().length() != 0 ) {
            PrtUtil.debug("[getPowerSource] \"show power\" returned:" + powerSource);
        } else {
            // fall back to the power consumption property.
            String propSource = getPowerSourceFromProp();
            if( propSource.length() > 0 ) {
                powerSource = propSource;
            }
        }
        return powerSource;
    }

    /**
     * Reads a saved command log instead of running the command: only a "source:" line after a line
     * containing "show power" counts, and earlier "source:" lines are ignored. A null path returns
     * null. A missing file, no match or a read error falls back to the property and then to
     * "unknown".
     */
    public static String getPowerSourceFromFile(String indexer) {
        debug("getPowerSourceFromFile", "enter");
        if( indexer == null ) return null;
        File fIndexer = new File(indexer);
        String powerSource = "";
        if( fIndexer.exists() ) {
            BufferedReader reader = null;
            String line = null;
            String sourceMsg = "source:";
            boolean shown = false;
            int pos = -1;
            try {
                reader = new BufferedReader(new FileReader(indexer));
                while( (line = reader.readLine()) != null ) {
                    line = line.trim();

                    if( line.indexOf("show power") >= 0 ) {
                        // the "show power" output starts here.
                        shown = true;
                        continue;
                    }
                    if( (pos = line.indexOf(sourceMsg)) >= 0 ) {
                        if( shown ) {
                            // Returning from inside the try still runs the finally block, so the
                            // reader is closed on this path.
                            return line.substring(pos+sourceMsg.length()).trim();
                        }
                    }
                }
            } catch( FileNotFoundException ex ) {
                TraceDefaults.traceInterface.printStackTrace(ex);
            } catch( IOException ex ) {
                TraceDefaults.traceInterface.printStackTrace(ex);
            } finally {
                if( reader != null ) { try { reader.close(); } catch(Exception ex) {TraceDefaults.traceInterface.printStackTrace(ex);} }
            }
        }
        // Reached when the file is missing, holds no matching line, or could not be read.
        powerSource = getPowerSourceFromProp();
        if( powerSource.length() > 0 ) {
            return powerSource;
        } else {
            return "unknown";
        }
    }

    private static String getPowerSourceFromProp() {
        PrtUtil.debug("getPowerSourceFromProp", "enter");
        String powerSource = "";

        if( Property.propertyExists("device.settings.powerconsumption") ) {
            // Inline power gives "INLINE", anything else gives "WALL"; the empty result when the
            // property is absent lets callers tell that no answer was found.
            if( ((PowerConsumptionProperty)Property.getProperty("device.settings.powerconsumption")).isInlinePowered() ) {
                powerSource = "INLINE";
            } else {
                powerSource = "WALL";
            }
            PrtUtil.notice("[getPowerSource] property returned power-source:" + powerSource);
        }

        return powerSource;
    }

    private static String parsePwrSrc(String content) {
        PrtUtil.debug("parsePwrSrc", "enter");
        String powerSource = "unknown";

        String token = "";
        String powerInfo = "source:";

        // Splits the command output into lines; for example the line "  Power source: WALL " gives
        // "WALL", and the first match ends the scan.
        StringTokenizer st = new StringTokenizer(content, "\n");

        while( st.hasMoreTokens() ) {
            token = st.nextToken().trim();
            PrtUtil.debug("[parsePwrSrc] token:" + token);
            int pos = token.indexOf(powerInfo);
            // Blank lines and lines without the "source:" marker are skipped.
            if( token != null && token.length() > 0 && pos != -1 ) {
                powerSource = token.substring(pos + powerInfo.length()).trim();
                break;
            }
        }

        return powerSource;
    }

    public static String getUserId() {
        String userId = "";

        PrtUtil.debug("getUserId", "enter");
        // In edge mode the edge user name takes priority; the configured userid is used only when
        // that name is empty.
        if( EdgeUtilities.isInEdgeMode() ) {
            userId = HEdgeProvider.getUserName();
        }

        if( userId.length() == 0 && Property.propertyExists("device.settings.config.userid") ) {
            userId = ((StringProperty)Property.getProperty("device.settings.config.userid")).getValue();
        }

        return userId;
    }

    public static String getDeviceName() {
        String deviceName = "";

        PrtUtil.debug("getDeviceName", "enter");
        if( Property.propertyExists("device.settings.network.hostname") ) {
            deviceName = ((StringProperty)Property.getProperty("device.settings.network.hostname")).getValue();
        }

        return deviceName;
    }

    public static String getSerialNo() {
        String serialNo = "";

        PrtUtil.debug("getSerialNo", "enter");
        if( Property.propertyExists("device.settings.serialnumber") ) {
            serialNo = ((StringProperty)Property.getProperty("device.settings.serialnumber")).getValue();
        }

        return serialNo;
    }

    /**
     * The active IPv4 address is preferred; IPv6 is consulted only when IPv4 is empty. An IPv6
     * address is wrapped for use in a URL, e.g. "fe80::1" becomes "[fe80::1]", while "" or "::"
     * gives the placeholder "<phone_ip_address>". With neither property present the result is "".
     */
    public static String getInterfaceIpAddresses() {
        String ip = "";

        PrtUtil.debug("getInterfaceIpAddresses", "enter");
        // get ipv4 phone address.
        if( Property.propertyExists("device.settings.network.activeipaddress") ) {
            ip = ((StringProperty)Property.getProperty("device.settings.network.activeipaddress")).getValue();
        }
        if( ip.equals("") ) {
            // get ipv6 phone address.
            if( Property.propertyExists("device.settings.network.activeipv6address") ) {
                ip = ((StringProperty)Property.getProperty("device.settings.network.activeipv6address")).getValue();
                if( ip.equals("") || ip.equals("::") ) ip = "<phone_ip_address>";
                else ip = "["+ip+"]";
            }
        }

        return ip;
    }

    public static String getPhoneWebPage() {
        String addr = "";

        PrtUtil.debug("getPhoneWebPage", "enter");

        // webAccess is read only to be logged; the scheme is chosen by webProtocol alone.
        boolean webAccess = false;
        if( Property.propertyExists("device.settings.config.vendorconfig.webaccess") ) {
            webAccess = ((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.webaccess")).getValue();
        }
        int webProtocol = 0;
        if( Property.propertyExists("device.settings.config.vendorconfig.webprotocol") ) {
            webProtocol = ((IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.webprotocol")).getValue();
        }
        PrtUtil.debug("[getPhoneWebPage] webAccess:" + webAccess + ", web-protocol:" + webProtocol);

        if( webProtocol == 0 ) {
            addr = "http://" + getInterfaceIpAddresses() + "/";
        } else if( webProtocol == 1 ) {
            addr = "https://" + getInterfaceIpAddresses() + "/";
        }

        return addr;
    }

    /**
     * Does nothing unless both the IHttp service and its interface are available.
     */
    public static void forceToWebAccessAfterPRTUploadFailed() {
        // enable both http and https for CE/Huron.
        {
            // get server and mode.
            Service httpService = SystemManager.getService(IHttp.class);
            if( httpService != null ) {
                IHttp http = (IHttp)httpService.getInterface(IHttp.class);
                if( http != null ) {
                    PrtUtil.notice("force to enable both http and https for CE/Huron mode phone to provide local web-accessing");
                    // Base server mode is 3; with WLAN support, OR-ing in 4 gives 7. The webaccess
                    // property is then set to true after the mode change.
                    int mode = 3;
                    // check if the network is Wlan enabled.
                    if( DeviceNetworkCapabilities.supportsWlan() ) {
                        mode |= 4;
                    }
                    http.changeServerMode(mode);
                    PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.webaccess", true, true, false);
                }
            }
        }
    }

    public static void startPRTTimer() {
        PrtUtil.debug("startPRTTimer", "enter");
        // to start one hour timer.
        if( Property.propertyExists("device.settings.config.edge.action") ) {
            // 3600000 ms is one hour. The action is written only when the edge action property
            // already exists, so devices without it start no timer.
            PropertyHelper.createStringProperty("device.settings.config.edge.action", "PRT_TIMER:START:3600000", true, false);
        }
    }

    /**
     * Reads and logs the web settings, then asks the HttpTask singleton to recompute its server
     * mode; if that singleton has not been created, only a warning is logged.
     */
    public static void handlePRTTimer() {
        PrtUtil.debug("handlePRTTimer", "enter");

        boolean webAccess = false;
        if( Property.propertyExists("device.settings.config.vendorconfig.webaccess") ) {
            webAccess = ((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.webaccess")).getValue();
        }
        int webProtocol = 0;
        if( Property.propertyExists("device.settings.config.vendorconfig.webprotocol") ) {
            webProtocol = ((IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.webprotocol")).getValue();
        }
        PrtUtil.debug("[handlePRTTimer] webAccess:" + webAccess + ", web-protocol:" + webProtocol + ", to update http server mode");

        if( HttpTask.getInstance() != null ) {
            HttpTask.getInstance().updateServerMode();
        } else {
            PrtUtil.warn("[handlePRTTimer] HttpTask has not start up");
        }
    }

    /** check if the device is off-premise.
    *
    * @return if the device is off premise. true the device is off premise, false otherwise.
    **/
    public static boolean offPrem() {
        // True when the device is in any one of edge, Huron or MRA mode.
        if( EdgeUtilities.isInEdgeMode() ||
            EdgeUtilities.isInHuronMode() ||
            EdgeUtilities.isInMraMode() ) {
            return true;
        } else {
            return false;
        }
    }

    /** format date to US style like: "MM-dd-yyyy".
    *
    **/
    public static String formatDateStrUS(int year, int month, int day, int hour, int minute) {
        // The month argument goes straight into GregorianCalendar, which counts months from 0, so
        // month 0 and day 5 format as "01-05-" followed by the year. A new formatter is built on
        // each call, so calls share no formatter state.
        SimpleDateFormat s = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        return s.format(new GregorianCalendar(year, month, day, hour, minute).getTime());
    }

    /** format time to US style like: "HH:mm".
    *
    **/
    public static String formatTimeStrUS(int year, int month, int day, int hour, int minute) {
        // Uses the 24-hour "HH" pattern, so hour 9 and minute 5 give "09:05"; the date arguments
        // only place the time on a calendar day.
        SimpleDateFormat s = new SimpleDateFormat("HH:mm", Locale.US);
        return s.format(new GregorianCalendar(year, month, day, hour, minute).getTime());
    }

    /**
     * Opens the file in append mode and closes it at once, which creates it when absent and leaves
     * existing content intact; failures are only logged.
     */
    public static void openFileName(String filename) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filename, true);
        } catch (IOException exc1) {
            warn("openFileName", "Failed to create output stream: " + exc1.getMessage());
            return;
        } finally {
           if ( fos != null ) {
              try {
                 fos.close();
                 fos = null;
              } catch ( IOException e ) {
                   warn("openFileName", "Failed to close output stream: " + e.getMessage());
              }
           }
        }
    }

    /** run a debug command and return its result.
       *
       *
    */
    public static String runDebugCommand(String commandLine, boolean needReturn, int callingContext, String callingId, boolean dumpResult) {
        return runDebugCommand(commandLine, needReturn, callingContext, callingId, dumpResult, false);
    }

    /**
     * Makes up to three attempts. Each attempt runs the command on a new CommandExecuter thread
     * and waits 10 seconds, or without limit when save is true. A finished thread's result is
     * returned at once; a thread still running is terminated, the lock file is deleted, and the
     * next attempt starts. After three timeouts, or on an exception, "" is returned.
     */
    public static String runDebugCommand(String commandLine, boolean needReturn, int callingContext, String callingId, boolean dumpResult, boolean save) {
        // save gets set true to avoid timeout at the expense of potentially hanging PRT
        notice("runDebugCommand", "command=" + commandLine);
        // A null or blank command returns "" without starting a thread.
        if (commandLine == null || commandLine.trim().length() == 0 ) {
            return "";
        }

        boolean result = true ;
        int attemptCount = 1 ;
        String returnResult = "" ;

        try
        {
            // i counts 1 to 3, and attemptCount keeps the same value for the warning text.
            for ( int i = 1 ; i < 4 ; i++, attemptCount++ )
            {
                long timeout = 10000; // 10 seconds

                notice("Launching command: "+commandLine+ ", output to file:"+callingId);
                CommandExecuter ce = new CommandExecuter(commandLine, needReturn, callingContext, callingId, dumpResult);
                ce.start();
                // join(0) waits until the thread ends, so with save set a hung command blocks this
                // caller.
                ce.join( save ? 0 : timeout);
                result = !ce.isAlive();

                if ( result ) {
                    return ce.getResult();
                } else {
                    warn("Failed to execute command, attempt " + attemptCount + " of 3");
                    ce.terminate();
                    // The lock file is removed before the next attempt.
                    deleteLockFile();
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace() ;
        }

        return returnResult;
    }

    /**
     * deleteLockFile.
     * Removes the file /tmp/jindo_lockfile if it exists.
     */
    public static void deleteLockFile() {
        try {
            // A missing file is a no-op; a failed delete is only logged.
            File file = new File("/tmp/jindo_lockfile");
            boolean result = false;
            if( file.exists() ) { result = file.delete(); if( result == false ) warn("Could not remove jindo lockfile"); }
        } catch( Exception e ) { e.printStackTrace(); }
    }

    /** copy the files of src, optionally filtered and sorted, to tar.
       *
       *
    */
    public static String CopyFileForPRT(String srcDir, int callingContext, Comparator comparator, FileFilter filter, String tarDir) {
       // Copies each entry of srcDir into tarDir with a separate "cp" command and returns a string
       // holding " " + tarDir + name for each entry. tarDir is joined to the name with no
       // separator, so it must end in "/": with "/tmp/prt/" and "a.log" the entry is "
       // /tmp/prt/a.log". The list is built whether or not the copy succeeded.
       debug("CopyFileForPRT", "enter");
       if( srcDir == "" ) {
           warn("source directory is empty");
           return "";
       } else if( tarDir == null || tarDir.length() == 0 || (new File(tarDir)).isDirectory() == false ) {
           warn("dest path is invalid");
           return "";
       } else {
           File dir = new File(srcDir);
           if (!dir.exists()) {
               warn("warning, the directory does not exist: " + srcDir);
               return "";
           } else {
               debug("directory " + srcDir + " exists.");
               File[] files = null;
               int i = 0;

               if( filter != null ) {
                   // Without a filter, every entry is listed, subdirectories included.
                   files = dir.listFiles(filter);
               } else {
                   files = dir.listFiles();
               }

               if (files == null)
               {
                   warn("dir.listFiles() returned null.");
                   return "";
               } else if( files.length == 0 ) {
                   warn("files.length is zero.");
                   return "";
               } else {
                   debug("files.length = "+files.length);

                   if( comparator != null ) {
                       // The comparator fixes both the copy order and the order of names in the
                       // returned string; without it, the order is whatever listFiles gives.
                       Arrays.sort(files, comparator);
                   }

                   StringBuffer strBuf = new StringBuffer();

                   for (i = 0; i < files.length; i++) {
                       debug("[CopyFileForPRT] file:" + files[i].getAbsolutePath() + ", modified:" + (new Date(files[i].lastModified())));
                       // The command output is not requested (needReturn false) and its result is
                       // ignored.
                       runDebugCommand("cp " + files[i].getAbsolutePath()+" "+tarDir, false, 0, null, false);
                       // The space-separated result can be handed to removeFiles, which splits on
                       // whitespace, to delete the copies later.
                       strBuf.append(" "+tarDir+files[i].getName());
                   }

                   return strBuf.toString();
               }
           }
       }
    }

    /** copy directory to the destination directory.
       * @param srcDir - the source directory
       * @param tarDir - the target directory
    */
    public static String copyDirForPRT(String srcDir, String tarDir) {
       debug("copyDirForPRT", "enter");
       if( srcDir == null || srcDir == "" ) {
           warn("source directory is empty");
           return "";
       } else if( tarDir == null || tarDir.length() == 0 || (new File(tarDir)).isDirectory() == false ) {
           warn("dest path is invalid");
           return "";
       } else {
           File dir = new File(srcDir);
           if( dir.exists() && dir.isDirectory() ) {
               if( srcDir.endsWith("/") == false ) {
                   srcDir += "/";
               }
               srcDir += "*";
               return runDebugCommand("cp -rf " + srcDir + " " + tarDir, false, 0, null, false);
           } else {
               return "";
           }
       }
    }

    /** remove the files listed in a string.
    *
    * @param fileNames - file separated with white space.
    **/
    public static void removeFiles( String fileNames ) {
       debug("removeFiles", "enter");

       StringTokenizer st = null;
       String token = "";

       // Null or "" does nothing. Otherwise the names are split on whitespace and removeFile is
       // called for each, ignoring its result.
       if( fileNames != null && "".equals(fileNames) == false ) {
           st = new StringTokenizer(fileNames);
           while(st.hasMoreTokens()) {
               token = st.nextToken();
               if( token != null && token.length() > 0 ) {
                   removeFile(token);
               }
           }
       }
    }

    /** remove a file.
    *
    * @return true if the file was deleted.
    **/
    public static boolean removeFile( String path ) {
       debug("removeFile", "fileName:" + path);
       boolean result = false;
       // A null or blank path returns false without touching the file system.
       if( path == null || path.trim().length() <= 0 ) {
          // no files then.
       } else {
          File delFile = new File(path);
          result = delFile.delete();
          debug("[removeFile] " + path + " removed");
       }

       return result;
    }

    /** remove a dir no matter empty or not.
    */
    public static void removeDir( String dir ) {
        // Deletes a directory tree depth first: each subdirectory is removed by a recursive call,
        // files are deleted directly, and then the directory itself is deleted. A missing path or
        // a plain file is left alone. Failures are logged, and exceptions are printed and
        // swallowed.
        debug("removeDir", "dir:" + dir);
        int size = 0;
        File delDir = null;
        boolean result = false;
        String[] list = null;
        File delFile = null;

        try
        {
            delDir = new File(dir);
            if( delDir.exists() == false || delDir.isDirectory() == false ) {
                // do nothing.
                return ;
            }
            list = delDir.list();
            if( list.length > 0 ) {
                for( int i=0; i<list.length; i++ ) {
                    delFile = new File(delDir,list[i]);
                    if( delFile.isDirectory() ) {
                        debug("to remove dir:"+delFile.getAbsolutePath());
                        removeDir(delFile.getAbsolutePath());
                    }
                    // After the recursive call a subdirectory is normally gone already, so this
                    // check keeps a second delete from being tried and logged as a failure.
                    if( delFile.exists() ) {
                        result = delFile.delete();
                        if( result == false ) warn("can not delete " +delFile.getAbsolutePath());
                        else debug(""+delFile.getAbsolutePath() + " deleted");
                    }
                }
            }
            result = delDir.delete();
            if( result ) {
                debug("dir " +delDir.getAbsolutePath() + " deleted");
            } else {
                warn("can not delete " +delDir.getAbsolutePath());
            }

        }
        catch( Exception e )
        {
           e.printStackTrace();
        }
    }

    /** create the directory.
       *
       *
    */
    public static boolean mkdir( String aPath ) {
       // Returns true only when this call created the directory and any missing parents. A
       // directory that already exists returns false, as does a failed mkdirs.
       debug("mkdir", "dirName: " + aPath);
       File dir = new File(aPath);
       boolean result = false;
       if( dir.exists() ) {
          // do nothing.
       } else {
          try
          {
              result = dir.mkdirs();
          }
          catch( Exception e )
          {
             TraceDefaults.traceInterface.printStackTrace(e);
          }
       }

       return result;
    }

    /** write the file with string.
    *
    * @param title - the title of the content, for example "+++++++ show status +++++++".
    * @param fpath - the file path, if not exist, the file will be created.
    * @param sbuf - the string to be write to the file.
    *
    **/
    public static void writeFile( String title, String fpath, String sbuf ) {
       debug("writeFile", "enter");
       // Writes nothing for a null or blank path, or for null or empty content. Otherwise it
       // appends to the file, creating it if needed, through a 2048-character buffer.
       if( fpath == null || fpath.trim().length() == 0 ||
           sbuf == null || sbuf.length() == 0 ) {
       } else {
           BufferedWriter writer = null;
           try {
               writer = new BufferedWriter(new FileWriter(fpath, true), 2048);
               if( writer != null ) {
                   // With a title, a blank line and a rule, then the title, then a dashed line
                   // come before the content; a null title appends the content alone.
                   if( title != null ) {
                       writer.write("\n=============================================================");
                       writer.newLine();
                       writer.write(title);
                       writer.newLine();
                       writer.write("----------------------");
                       writer.newLine();
                   }
                   writer.write(sbuf, 0, sbuf.length());
                   writer.newLine();
               }
           } catch( IOException ex ) {
               ex.printStackTrace();
           } finally {
               if( writer != null ) { try { writer.close(); writer = null; } catch(IOException e) {e.printStackTrace();} }
           }
       }
    }

    public static String getActiveStreamAll() {
        // Returns "" when the session manager has not been instantiated.
        if( SessionManagerImpl.getInstance() != null ) {
            return SessionManagerImpl.getInstance().getActiveStreamAll();
        } else {
            return "";
        }
    }

    // always enabled.
    public static boolean shouldAutoEnable() {
        return true;
    }
    /**
     * Because shouldAutoEnable returns true, the result is true exactly when the PRT state is
     * upload failed.
     */
    public static boolean forceToEnableWebServer() {
        boolean autoEnable = false;

        if( PRTStateProperty.getState() == PRTStateProperty.PRT_STATE_UPLOADING_FAILED ) {
            if( PrtUtil.shouldAutoEnable() ) {
                autoEnable = true;
            }
        }

        return autoEnable;
    }

    /**
     * For "1/2/3" getMonth gives "1", getDay gives "2" and getYear gives "3". The split uses the
     * first and last "/", so "1/2/3/4" gives the day "2/3", which isDateValid then rejects when
     * parsing.
     */
    public static String getYear(String dateString) {
        String year = "";
        if( dateString == null || dateString.length() == 0 ) return year;
        int markerPos1 = dateString.indexOf(DATE_SEPERATOR);
        int markerPos2 = dateString.lastIndexOf(DATE_SEPERATOR);
        // At least two "/" are required; with none or only one, the result is "".
        if( markerPos1 == -1 || markerPos2 == -1 || markerPos1 == markerPos2 ) {
            return year;
        }

        year = dateString.substring(markerPos2+1);
        return year;
    }

    public static String getMonth(String dateString) {
        String month = "";
        if( dateString == null || dateString.length() == 0 ) return month;
        int markerPos1 = dateString.indexOf(DATE_SEPERATOR);
        int markerPos2 = dateString.lastIndexOf(DATE_SEPERATOR);
        if( markerPos1 == -1 || markerPos2 == -1 || markerPos1 == markerPos2 ) {
            return month;
        }

        month = dateString.substring(0, markerPos1);
        return month;
    }

    public static String getDay(String dateString) {
        String day = "";
        if( dateString == null || dateString.length() == 0 ) return day;
        int markerPos1 = dateString.indexOf(DATE_SEPERATOR);
        int markerPos2 = dateString.lastIndexOf(DATE_SEPERATOR);
        if( markerPos1 == -1 || markerPos2 == -1 || markerPos1 == markerPos2 ) {
            return day;
        }

        day = dateString.substring(markerPos1+1, markerPos2);
        return day;
    }

    /**
     * Splits at the first ":", so "9:30" gives hours "9" and minutes "30", while "9:30:15" gives
     * minutes "30:15", which isTimeValid rejects when parsing.
     */
    public static String getHours(String timeString) {
        String hours = "";
        if( timeString == null || timeString.length() == 0 ) return hours;
        int markerPos = timeString.indexOf(TIME_SEPERATOR);
        if( markerPos == -1 ) {
            return hours;
        }

        hours = timeString.substring(0, markerPos);
        return hours;
    }

    public static String getMinutes(String timeString) {
        String minutes = "";

        if( timeString == null || timeString.length() == 0 ) return minutes;
        int markerPos = timeString.indexOf(TIME_SEPERATOR);
        if( markerPos == -1 ) {
            return minutes;
        }

        minutes = timeString.substring(markerPos+1);
        return minutes;
    }

    /**
     * Month, day and year must each be non-empty and parse as integers. The year must be 1970 or
     * later and the month between 1 and 12, and the day is capped by that month's length.
     */
    public static boolean isDateValid(String check_date) {
        String month = PrtUtil.getMonth(check_date);
        if( month == null || month.length() == 0 ) return false;
        String day = PrtUtil.getDay(check_date);
        if( day == null || day.length() == 0 ) return false;
        String year = PrtUtil.getYear(check_date);
        if( year == null || year.length() == 0 ) return false;

        int imonth, iday, iyear;
        try {
            imonth = Integer.parseInt(month);
            iday = Integer.parseInt(day);
            iyear = Integer.parseInt(year);
        } catch( NumberFormatException e ) {
            return false;
        }

        // A zero day, as in "1/0/2000", is rejected before the month check.
        if( iday == 0 ) return false;
        if( iyear < 1970 ) return false;
        switch( imonth ) {
            case 1:
                if( iday > 31 ) return false;
                break;
            case 2:
                if( iday > 29 ) return false;
                // Gregorian leap year rule: 2000 allows day 29, while 1900, divisible by 100 but
                // not by 400, is capped at 28.
                if( (iyear%4 == 0 && iyear%100 != 0) || (iyear%400 == 0) ) {
                    if( iday > 29 ) return false;
                } else {
                    if( iday > 28 ) return false;
                }
                break;
            case 3:
                if( iday > 31 ) return false;
                break;
            case 4:
                if( iday > 30 ) return false;
                break;
            case 5:
                if( iday > 31 ) return false;
                break;
            case 6:
                if( iday > 30 ) return false;
                break;
            case 7:
                if( iday > 31 ) return false;
                break;
            case 8:
                if( iday > 31 ) return false;
                break;
            case 9:
                if( iday > 30 ) return false;
                break;
            case 10:
                if( iday > 31 ) return false;
                break;
            case 11:
                if( iday > 30 ) return false;
                break;
            case 12:
                if( iday > 31 ) return false;
                break;
            default:
                return false;
        }

        return true;
    }

    public static boolean isTimeValid(String check_time) {
        String hours = getHours(check_time);
        if( hours == null || hours.length() == 0 ) return false;
        String minutes = getMinutes(check_time);
        if( minutes == null || minutes.length() == 0 ) return false;

        int ihours, iminutes;
        try {
            ihours = Integer.parseInt(hours);
            iminutes = Integer.parseInt(minutes);
        } catch( NumberFormatException e ) {
            return false;
        }

        // Hours must be 0 to 23 and minutes 0 to 59, so "24:00" and "12:60" are rejected.
        if( ihours < 0 || ihours >= 24 ) return false;
        if( iminutes < 0 || iminutes >= 60 ) return false;
        return true;
    }
}
