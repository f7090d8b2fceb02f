/*
 * Collects diagnostic data from the device into one gzip tar archive on a background thread, then,
 * depending on configuration, uploads it over HTTP. The constructor fixes the archive name,
 * publishes it, and subscribes the instance to the shared PRT state property; grabPRTRequest or
 * grabPRTRequestFromWebPage then start run() unless the static doing flag shows a report already
 * in progress. run calls collectPRTData, which gathers text, logs, command output and config into
 * the archive directory, optionally waits for a subordinate archive, then packs the directory and
 * deletes the loose files. Collection and upload move the shared state property forward, and
 * propertyChanged turns those changes into user alerts through reportCompleted.
 */
package cip.prt;

import cip.alert.AlertUI;
import cip.app.Feature;
import cip.base.HeadsetHelper;
import cip.callui.CallUi;
import cip.callui.IncomingCallListModel;
import cip.callui.IncomingCallModel;
import cip.cfg.ConfigFileHandler;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.SipConfig;
import cip.comp.MenuFeatureSets;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.NativePortInfoProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;
import cip.util.Condition;
import cip.util.TimeFormat;
import cip.vpn.VpnServiceability;
import cip.webdiag.NetConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Each instance runs at most one report, because Thread.start throws IllegalThreadStateException
 * on a second call; a new report needs a new instance.
 */
public class ProblemReportingTool extends Thread implements IPropertyListener {

	/**
	 * Shared by all instances. The grab methods set it before starting the thread, and run clears
	 * it on each of its normal returns; setRemoteProxy also reads it.
	 */
	protected static boolean doing = false;

	/**
	 * The user-reported date and time fields are used only to format the description file. A month
	 * of zero or less leaves mMonth at 0.
	 */
	protected int mYear;
	protected int mMonth;
	protected int mDay;
	protected int mHour;
	protected int mMinute;
	/**
	 * Appended as-is to the description file; a null description appears there as the text "null".
	 */
	protected String problemDescription;
	/**
	 * When non-null, it is written to a temporary file and sent as the prtResponse upload
	 * parameter. If it contains NOUPLOAD in any letter case, run skips the upload.
	 */
	private String adminReq;
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;

	static final int DEBUGSH_DIALOG_ID = 2;
	static final int PROGRESS_DIALOG_ID = 3;
	static final int HTTP_PROG_DIALOG_ID = 4;
	/**
	 * Used by uploadPRT as the post URL in the HURON access mode, and that path always goes
	 * through the HTTP upload.
	 */
	static final String HURON_DUMMY_UPLOAD_URL = "dummyUrl";

	/**
	 * isOutOfBox checks for this file after mapping it through FileSystem.getActualPath.
	 */
	public static final String FACTORY_RESET_FILE = "/usr/local/reset.txt";

	/**
	 * Both are set by makePrtFilenames. The archive file lies inside the same directory that
	 * makePrtPackage packs.
	 */
	private File fPrtDir;
	private File prtArchiveFile;

	/**
	 * These are bare file names. The matching fp* fields below hold absolute paths under
	 * DST_DIR_PRT_TAR_FILE, all built in makePrtFilenames, which must run before any collect step
	 * reads them.
	 */
	protected String fileNameCompressed;
	protected String fileNameDescription;
	protected String fileNameLogcat;
	protected String fileNameResetStatuscat;
	protected String fileNameDebugsh;
	protected String fileNameSubordinatePrt;

	protected String fpFileNameCompressed;
	protected String fpFileNameDescription;
	protected String fpFileNameLogcat;
	protected String fpFileNameResetStatuscat;
	protected String fpFileNameDebugsh;
	protected String fpFileNameConfig;
	/**
	 * Set only when remoteProxy was non-null at the time makePrtFilenames ran; otherwise it keeps
	 * its earlier value, which is null on a fresh instance.
	 */
	private String fpFileNameSubordinatePrt;

	/**
	 * Filled in by collectDescriptionInfo and later passed to the upload, so uploading depends on
	 * collection having run first.
	 */
	String prtUserID;
	String prtDeviceName;
	String prtSerialNo;

	/**
	 * Receives the archive's full path at the end of collectPRTData.
	 */
	protected String prtName = "";
	/**
	 * One writer is shared by the open, save and close log helpers, so only one such file can be
	 * open at a time.
	 */
	private BufferedWriter writer = null;
	String phoneOnlyFileName = "";

	/**
	 * Both durations are in milliseconds, measured with System.currentTimeMillis.
	 */
	protected long collectingTimeUsed;
	long uploadingTimeUsed;
	/**
	 * Optional holder supplied by the caller. After an HTTP upload it receives the return code and
	 * the result string.
	 */
	PRTHttpResults httpResults;
	/**
	 * This is the property the instance listens to. reportCompleted unsubscribes and nulls it, so
	 * later state changes no longer reach this instance.
	 */
	PRTStateProperty prtStateProperty;
	/**
	 * Static and set through setRemoteProxy. When it is non-null, collection asks the subordinate
	 * for its own archive and bundles it in.
	 */
	private static RemotePrtIF remoteProxy = null;
	/**
	 * collectPRTData waits on this for up to 60 seconds; remotePrtReady and setRemoteProxy signal
	 * it.
	 */
	private static Condition remotePrtReady = new Condition(true);

	/**
	 * This form carries an admin request, which becomes the prtResponse upload parameter and can
	 * suppress the upload.
	 */
	public ProblemReportingTool(int year, int month, int day, int hour,
			int minute, String description, String adminReq) {
		initProblemReportingTool( year,  month,  day,  hour,  minute,  description);
		this.httpResults = null;
		this.adminReq = adminReq;
    }

	/**
	 * Plain request with no admin request and no result holder.
	 */
	public ProblemReportingTool(int year, int month, int day, int hour,
			int minute, String description) {
	    initProblemReportingTool( year,  month,  day,  hour,  minute,  description);
		this.httpResults = null;
		this.adminReq = null;
	}
	
    /**
     * The caller's httpResults object gets the outcome of an HTTP upload copied into it.
     */
    public ProblemReportingTool(int year, int month, int day, int hour,
            int minute, String description, PRTHttpResults httpResults) {
        initProblemReportingTool( year,  month,  day,  hour,  minute,  description);
        this.httpResults = httpResults;
        this.adminReq = null;
    }

    /**
     * The archive name is taken here, at construction time, while makePrtFilenames later stamps
     * the other files with its own, later timestamp, so the two can differ. The name is "prt-",
     * then the current time as yyyyMMdd-HHmmss, then "-", the MAC address and ".tar.gz".
     */
    protected void initProblemReportingTool(int year, int month, int day,
            int hour, int minute, String description) {
        mYear = year;
        // The month is already the 0-based Calendar.MONTH the callers pass, so March is 2. A month
        // of 0 or less leaves mMonth at its default 0.
        if (month > 0) {
            mMonth = month;
        }
        mDay = day;
        mHour = hour;
        mMinute = minute;
        problemDescription = description;
        SimpleDateFormat dateFormatObj = new SimpleDateFormat(
                "yyyyMMdd-HHmmss");
        String dateStr = dateFormatObj.format(new Date());

        fileNameCompressed =  "prt-" + dateStr + "-" + getMacAddress()
                + ".tar.gz";
        // The name is published before any data is collected.
        PropertyHelper.commitStringProperty( "device.prt.last.file.name",fileNameCompressed);
        // Setting idle creates the state property when it is missing, so the getProperty cast
        // below finds one.
        if (!Property.propertyExists("device.settings.config.prt.state"))
        {
            PRTStateProperty.setState(PRTStateProperty.PRT_STATE_IDLE);
        }
        prtStateProperty = (PRTStateProperty) Property.getProperty("device.settings.config.prt.state");
        // From this point the instance reacts to every state change until reportCompleted removes
        // it.
        prtStateProperty.addListener(this);
    }

	/**
	 * Returns only the file name; collectPRTData builds the full path by prefixing
	 * DST_DIR_PRT_TAR_FILE.
	 */
	public String getCollectedFile() {
		return fileNameCompressed;
	}

	public static boolean checkPRTDoing() {
		return doing;
	}

	/**
	 * call this function to grab PRT request
	 *
	 * return true if collect thread started
	 */
	public synchronized boolean grabPRTRequest() {
		// The check and the flag set happen under this instance's monitor. A busy report makes the
		// call return false without starting anything.
		if (doing)
		{
			PrtUtil.notice("[grabPRTRequest] Another PRT request in progress, ignoring additional request until its complete.");

			return false;
		}

		PrtUtil.notice("[grabPRTRequest] Start processing PRT request.");
		doing = true; // start working
		// Runs run() on a new thread. A second grab on the same instance after the report finishes
		// would pass the doing check but make start throw.
		start();

		return true;
	}


	/**
	 * call this function to grab PRT request
	 * from HttpServlet to collect PRT
	 *
	 * return true if collect thread started
	 */
	public synchronized boolean grabPRTRequestFromWebPage() {
		// Same check as grabPRTRequest, with log messages that name the web page caller.
		if (doing) {
			PrtUtil.notice("[grabPRTRequestFromWebPage] Another PRT request in progress, ignoring additional request until its complete.");

			return false;
		}

		PrtUtil.notice("[grabPRTRequestFromWebPage] Start processing PRT request.");
		doing = true; // start working
		start();
		return true;
	}

	/**
	 * Joins the phone web page, "FS/" and the archive name with no separator added between them.
	 */
	public String getWebPageLink() {
		return PrtUtil.getPhoneWebPage() + "FS/" + getCollectedFile();
	}

	/**
	 * Creates the output directories, then derives every working file path from one fresh
	 * timestamp. Example: the log file becomes logcat-<yyyyMMdd-HHmmss>.log inside fPrtDir.
	 */
	protected void makePrtFilenames()
	{


		PrtUtil.mkdir(Constants.DST_DIR_PRT_TAR_FILE);
		PrtUtil.mkdir(Constants.PRT_DATA_LOGSAVE_DIR);
		PrtUtil.mkdir(Constants.DST_DIR_BACKTRACE_IN_PRT_FILE);

		SimpleDateFormat dateFormatObj = new SimpleDateFormat(
				"yyyyMMdd-HHmmss");
		String dateStr = dateFormatObj.format(new Date());
		fileNameDescription = "description-" + dateStr + ".log";
		fileNameLogcat = "logcat-" + dateStr + ".log";
		fileNameResetStatuscat = "resetstatus-" + dateStr + ".log";
		fileNameDebugsh = "show-output-" + dateStr + ".log";

        fPrtDir = new File(Constants.DST_DIR_PRT_TAR_FILE);

        prtArchiveFile = new File(fPrtDir, fileNameCompressed);

        PrtUtil.debug("[makePrtFilenames] PRT files dir: "+
                      fPrtDir.getAbsolutePath());
        PrtUtil.debug("[makePrtFilenames] PRT tar file: "+
                      prtArchiveFile.getAbsolutePath());

        fpFileNameCompressed = prtArchiveFile.getAbsolutePath();

		fpFileNameDescription = new File(fPrtDir, fileNameDescription).getAbsolutePath();

		fpFileNameLogcat = new File(fPrtDir, fileNameLogcat).getAbsolutePath();

		fpFileNameResetStatuscat = new File(fPrtDir, fileNameResetStatuscat).getAbsolutePath();

		fpFileNameDebugsh = new File(fPrtDir, fileNameDebugsh).getAbsolutePath();

		PrtUtil.debug("[makePrtFilenames] PRT log file: "+fpFileNameLogcat+"\n");
		PrtUtil.debug("[makePrtFilenames] PRT reset status file: "+fpFileNameResetStatuscat+"\n");
		PrtUtil.debug("[makePrtFilenames] PRT description file: "+fpFileNameDescription+"\n");
		PrtUtil.debug("[makePrtFilenames] PRT debugsh output file: "+fpFileNameDebugsh+"\n");

		// Built the same way copyConfigFile builds its destination, so removeTempFiles deletes the
		// copied config before the next run.
		fpFileNameConfig = Constants.DST_DIR_PRT_TAR_FILE + getMacAddress() + ".cnf.xml";

        // Subordinate names are made only while a remote proxy is registered, matching the check
        // collectPRTData makes before it waits.
        if( remoteProxy != null ) {
        	PrtUtil.mkdir(Constants.PRT_SUBORDINATE_DIR);
            fileNameSubordinatePrt = "subordinate-prt-" + dateStr + ".tar.gz";

    		fpFileNameSubordinatePrt = new File(Constants.PRT_SUBORDINATE_DIR, fileNameSubordinatePrt).getAbsolutePath();
    		PrtUtil.debug("[makePrtFilenames] subordinate PRT: "+ fpFileNameSubordinatePrt + "\n");
        }
    }

	/**
	 * Opens the file in append mode with a 2048-character buffer. On IOException the stack trace
	 * is printed and writer keeps its old value, usually null, so saveCurrentLog then writes
	 * nothing.
	 */
	protected void openLogFileToSave(String fileName) {

		if (fileName == null) {
			return;
		}

		PrtUtil.debug("openLogFileToSave " + fileName);

		try {
			writer = new BufferedWriter(new FileWriter(fileName, true), 2048);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * fileName serves only as a null guard; the text goes to whichever writer openLogFileToSave
	 * opened, followed by a line break. A null or empty writer state skips the write silently.
	 */
	protected void saveCurrentLog(String fileName, String str) {

		if (fileName == null) {
			return;
		}

		if (str == null) {
			return;
		}

		try {

			PrtUtil.debug("[saveCurrentLog] writing line: " + str);

			if (writer != null) {
				writer.write(str, 0, str.length());
				writer.newLine();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return;
	}

	/**
	 * writer is reset to null only after a successful close. A failed close is swallowed.
	 */
	protected void closeLogFileToSave(String fileName) {

		if (fileName == null) {
			return;
		}

		if (writer != null) {
			try {
				writer.close();
				writer = null;
			} catch (IOException ex) {
			}
		}

		return;
	}

	/**
	 * Runs after makePrtPackage, because the archive must already contain these files. The archive
	 * itself stays in place.
	 */
	protected void removeTempFiles()
	{
		PrtUtil.debug("[removeTempFiles] enter");


		/* remove temp files */

		PrtUtil.removeFile(fpFileNameDescription);
		PrtUtil.removeFile(fpFileNameDebugsh);
		PrtUtil.removeFile(fpFileNameLogcat);
		PrtUtil.removeFile(fpFileNameResetStatuscat);
		PrtUtil.removeFile(fpFileNameConfig);

        // The shell removes the whole data directory recursively, including files copied there by
        // collectBRCMVcpLogs.
        PrtUtil.runDebugCommand("rm -rf "+Constants.PRT_DATA_DIR, false, 0, null, false);

        // Remove all the subordinate logs
        PrtUtil.removeDir(Constants.PRT_SUBORDINATE_DIR);
	}

	/**
	 * Chooses between the two native upload calls using PrtUtil.offPrem().
	 */
	public PRTHttpResults httpUpload(String postURL, String filename,
			String prtUserName, String prtDeviceName, String prtSerialNo) {

	    return doEdgeHttpUpload(postURL,filename,
                                                prtUserName, prtDeviceName, prtSerialNo,
                                                PrtUtil.offPrem());
	}

	/**
	 * Builds an argv-style array: the URL first, then name/value pairs. Example: [url,
	 * "devicename", d, "serialno", s, "username", u, "prtResponse", jsonPath, "prt_file", file],
	 * where the prtResponse pair appears only when adminReq is set.
	 */
	public PRTHttpResults doEdgeHttpUpload(String postURL, String filename,
            String prtUserName, String prtDeviceName, String prtSerialNo,
            boolean offPrem) {
        PrtUtil.debug("in doEdgeHttpUpload");

        String results=null;
        PRTHttpResults prtHttpResults;

        ArrayList<String> paramsArrList = new ArrayList<String>();

        paramsArrList.add(postURL);  // argv[0]

        // devicename
        paramsArrList.add("devicename");
        paramsArrList.add(prtDeviceName);


        // serialno
        paramsArrList.add("serialno");
        paramsArrList.add(prtSerialNo);


        // username
        paramsArrList.add("username");
        paramsArrList.add(prtUserName);

        if( adminReq != null ) {
        	paramsArrList.add("prtResponse");

            BufferedWriter bufferWriter = null;
    		SimpleDateFormat dateFormatObj = new SimpleDateFormat(
    				"yyyyMMdd-HHmmssSSS");
    		File file;
    		// A millisecond timestamp in the name keeps separate requests from reusing the same
    		// temporary file.
    		String adminReqFile = "/tmp/HuronAdminReq.json-" + dateFormatObj.format(new Date());

            try {
                file = new File(adminReqFile);
                bufferWriter = new BufferedWriter(new FileWriter(file));
                bufferWriter.write(adminReq);
                // The path enters the parameter list only after the write has succeeded.
                paramsArrList.add(adminReqFile);
                bufferWriter.close();
            } catch (IOException e) {
                PrtUtil.debug("doEdgeHttpUpload Got IO exception ");
                e.printStackTrace();
                // If the request file cannot be written, the method returns a fresh, empty result
                // object and uploads nothing.
                PRTHttpResults badPrtHttpResults = new PRTHttpResults();
                return badPrtHttpResults;
            }

        }

        paramsArrList.add("prt_file");
        paramsArrList.add(filename);

        String paramsArr[] = paramsArrList.toArray(new String[0]);

        // now upload PRT file
        if( offPrem ) {
            // Off-premises uploads send the parameters directly; otherwise the native layer
            // uploads through the call manager.
            prtHttpResults = NativePRT.sendFileWithParams(paramsArr);
        }
        else {
            prtHttpResults = NativePRT.uploadFileWithCucm(paramsArr);
        }
        int status = prtHttpResults.getHttpRc();
        results = prtHttpResults.getHttpResult();
        PrtUtil.debug("after calling prtJniSendFileWithParams, rc= "+status);
        PrtUtil.debug("   result string: "+results );

        // A non-200 code is only logged. The result object goes back to the caller either way.
        if( status != 200 ) {
            PrtUtil.warn("error, doEdgeHttpUpload, getHttpResult() returned: "+status);
            PrtUtil.warn("       doEdgeHttpUpload, getHttpResult() returned: >>><<<");
        }
        else {
            PrtUtil.debug("doEdgeHttpUpload: HTTP OK received");
        }

        return prtHttpResults;
    }

	/**
	 * Thread body: checks model support, resets the state, collects, then either uploads or marks
	 * the data as collected. Each normal exit clears doing so that a new request can start.
	 */
	public void run() {
		String resultFile = "";

		PrtUtil.notice("[createReport] enter");

		// Returns before any state change or listener callback, so no alert is shown.
		if (!DeviceNetworkCapabilities.supportPRT()) {
			PrtUtil.debug("[createReport] does not support PRT on this phone model");
			doing = false; // done & exit
			return;
		}

		// reset PRT state
		setPrtState(PRTStateProperty.PRT_STATE_IDLE);
		// collect all log info

		resultFile = collectPRTData();
		uploadingTimeUsed = 0;

		// upload the collected PRT data
		if (canUploadPRT()) {
			// Uploads only with a non-empty path to an existing file and a ready network;
			// otherwise the state becomes UPLOADING_FAILED, which triggers the failure alert.
			if ((resultFile != null) && (resultFile.length() > 0) && (new File(resultFile).exists())
					&& IpStacksStateProperty.isNetWorkReady()) {
				// A case-insensitive substring test, so "noUpload" anywhere in the admin request
				// also matches. The state then stays COLLECTED.
				if( adminReq != null &&
					adminReq.toUpperCase().indexOf("NOUPLOAD") >= 0 ) {
					PrtUtil.notice("[createReport] 'noupload' requested by debugsh");
				}
				else {
					// uploadPRT returns the name it was given on every path.
					resultFile = uploadPRT(resultFile);
				}
			} // if
			else {
				// upload failed
				setPrtState(PRTStateProperty.PRT_STATE_UPLOADING_FAILED);

			}
			doing = false; // done & exit
		} else {
			doing = false; // done & exit
			// do not upload, report the PRT as collected
			PRTStateProperty.setState(PRTStateProperty.PRT_STATE_COLLECTED);

		}

		PrtUtil.debug("[createReport] exit");

		return;
	}

	/**
	 * True only when the access mode is not HURON and a customer support destination is set.
	 * Example: an empty destination gives false, and run only marks the data collected.
	 */
	public static boolean canUploadPRT() {
		String to = PrtUtil.getCustSupportDest();

		if ((DeviceAccessModeProperty.getMode() != DeviceAccessModeProperty.DEVICE_ACCESS_MODE_HURON)
				&& (to != null) && (to.length() > 0)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Steps run in a fixed order into one directory, which is cleared first; packaging comes last
	 * so that everything collected earlier is archived. Returns the full archive path.
	 */
	protected String collectPRTData() {
		String fNameZip = null;
		PrtUtil.debug("[collectPRTData] enter");
		long startTime = System.currentTimeMillis();
		collectingTimeUsed = 0;
		setPrtState(PRTStateProperty.PRT_STATE_COLLECTING);
		// reset variables
		PrtUtil.removeDir(Constants.DST_DIR_PRT_TAR_FILE);

		// init collect parameters
		makePrtFilenames();

		//init remote subordinate prt
        if( remoteProxy != null ) {
            PrtUtil.debug("[collectPRTData] notify subordinate to collect prt data");
            remoteProxy.setLocalProxy(this);
            remoteProxy.requestPrt();
        }

		// step 1 collect the description
		PrtUtil.debug("[collectPRTData] step 1. collecting the output of description");
		collectDescriptionInfo();

		// step 2 collect the log info
		PrtUtil.debug("[collectPRTData] step 2. collecting the output of Logcat");
		collectLogcatInfo();

		// step 3 collect the reset status
		PrtUtil.debug("[collectPRTData] step 3. collecting the output of Resetstatus");
		collectResetstatusInfo();

		// step 4 collect the output of debugsh commands
		PrtUtil.debug("[collectPRTData] step 4. collecting the output of some \"show xxx\" debugsh");
		collectShowoutputInfo();

		// step 5 historic data files
		PrtUtil.debug("[collectPRTData] step 5.1  make soft link.");
		linkHistoricInfo();
		PrtUtil.debug("[collectPRTData] step 5.2  collect archived main logs");
		collectArchivedMainLogs();

		// step 6 collect vcp and vc4 logs.
		PrtUtil.debug("[collectPRTData] step 6  collect vc4 log for BRCM video");
		collectBRCMVcpLogs();
		collectBRCMVc4Logs();

		// step 7, copy config file
		PrtUtil.debug("[collectPRTData] step 7 copy config file");
		copyConfigFile();

        // Waits only while the subordinate archive has not yet arrived. The limit is 60*1000 =
        // 60000 ms; a false return is logged as a timeout and packaging goes ahead without it.
        if(remoteProxy != null) {
            PrtUtil.debug("[collectPRTData] step 8 collect remote prt");
            if(!new File(fpFileNameSubordinatePrt).exists())
            {
                PrtUtil.debug("[collectPRTData] wait until remote prt ready");
                if( !remotePrtReady.waitTrue(60*1000))
                {
                    PrtUtil.error("[collectPRTData] timeout error! " +
                                  "Failed to collect remote prt in 60 seconds");
                }
            }
        }

        // Clear the reference of this object in RemoteClient
        if( remoteProxy != null )
		{
			// Clears the back reference set before collection, once waiting has ended.
			remoteProxy.setLocalProxy(null);
		}

        // step 9 package the collected data
		PrtUtil.debug("[collectPRTData] step 9. package collected files");
		// Must come before removeTempFiles, which deletes the loose files that the archive is
		// built from.
		makePrtPackage();

		removeTempFiles();

		// Built by plain concatenation, the same way getCollectedFile's name is placed in
		// DST_DIR_PRT_TAR_FILE.
		fNameZip = (Constants.DST_DIR_PRT_TAR_FILE + fileNameCompressed);
		prtName = fNameZip;

		// This state change is what propertyChanged acts on to report collection or await the
		// upload.
		setPrtState(PRTStateProperty.PRT_STATE_COLLECTED);

		collectingTimeUsed = System.currentTimeMillis() - startTime;
		PrtUtil.notice("collecting time used:" + collectingTimeUsed + " ms");

		return fNameZip;
	}

	 /**
	  * Links the historic log sources into the logsave directory instead of copying them.
	  * makePrtPackage's tar uses the h flag, which follows symbolic links, so the linked files'
	  * contents end up in the archive.
	  */
	 protected void linkHistoricInfo() {
	        if (!(new File(Constants.DST_DIR_PRT_TAR_FILE).exists())) {
	            return;
	        }

	        String linkLogCatStr = "cd " + Constants.DST_DIR_PRT_TAR_FILE
	                + ";ln -s " + Constants.SRC_DIR_LASTIMAGE_LOG + " "
	                + Constants.PRT_DATA_LOGSAVE_DIR + ";ln -s "
	                + Constants.SRC_DIR_LASTHOUR_LOG + " "
	                + Constants.PRT_DATA_LOGSAVE_DIR + ";ln -s "
	                + Constants.SRC_DIR_CRASH_LOG + " "
	                + Constants.PRT_DATA_LOGSAVE_DIR + ";ln -s /usr/local/miniprt"
	                + " " + Constants.PRT_DATA_LOGSAVE_DIR;

	        PrtUtil.runDebugCommand(linkLogCatStr, false, 0, null, false, true);

	        File tempFile = null;

	        tempFile = new File("/usr/local/backtraces");

	        if (tempFile.exists() && tempFile.listFiles().length > 0) {
	            PrtUtil.runDebugCommand("ln -s /usr/local/backtraces"
	                    + "/* " + Constants.DST_DIR_BACKTRACE_IN_PRT_FILE, false,
	                    0, null, false, true);
	        }

	        tempFile = new File("/tmp/backtraces");

	        if (tempFile.exists() && tempFile.listFiles().length > 0) {
	            PrtUtil.runDebugCommand("ln -s /tmp/backtraces"
	                    + "/* " + Constants.DST_DIR_BACKTRACE_IN_PRT_FILE, false,
	                    0, null, false, true);
	        }
	    }

	 /**
	  * Packs every entry of the archive directory into fileNameCompressed, inside that same
	  * directory, and makes the archive readable by all users. It then replaces any entry of the
	  * same name in /tmp/cache with a link to it.
	  */
	 protected void makePrtPackage() {
	        String zipCmd = "cd " + Constants.DST_DIR_PRT_TAR_FILE
	                + "&&tar hczf " + fileNameCompressed + " *";
	        PrtUtil.runDebugCommand(zipCmd, false, 0, null, false, true);

	        String chmodCmd = "/bin/chmod 0644 " + fpFileNameCompressed;
	        PrtUtil.runDebugCommand(chmodCmd, false, 0, null, false);

	        PrtUtil.debug("[collectPRTData] create link");

	        if (new File(fpFileNameCompressed).exists()) {
	            // The ls && ln chain creates the link only when the archive can be listed. The rm
	            // first removes a stale entry so ln does not fail on an existing name.
	            String lsCmd = "rm -frv /tmp/cache/" + fileNameCompressed + ";/bin/ls "
	                    + fpFileNameCompressed + "&&ln -s " + fpFileNameCompressed
	                    + " " + "/tmp/cache/";

	            PrtUtil.runDebugCommand(lsCmd, false, 0, null, false);
	        }
	    }

	/**
	 * Passes the debugsh output file path to the genprt_infra script, which collectShowoutputInfo
	 * calls first.
	 */
	private void collectInfraInfo() {
		PrtUtil.debug("[collectPRTData]execute infra command by shell /usr/bin/genprt_infra");
		PrtUtil.runDebugCommand("/usr/bin/genprt_infra " + fpFileNameDebugsh, false, 0, null,
				false, true);
	}

	/**
	 * Appends reset.rec to the reset status file through the shell, with >> so existing content is
	 * kept.
	 */
	protected void collectResetstatusInfo() {


		PrtUtil.openFileName(fpFileNameResetStatuscat);

		String filenameResetStatus = "/cisco/logsave/resetstatus/reset.rec";
			if ((filenameResetStatus != null)
					&& (filenameResetStatus.length() > 0)) {
				String readcmd = "cat " + filenameResetStatus + " >> "
						+ fpFileNameResetStatuscat;

				PrtUtil.debug("[collectPRTData] collecting reset status files from /cisco/logsave/resetstatus/reset.rec");
				PrtUtil.runDebugCommand(readcmd, false, 0, null, false);
			}

		return;
	}

	/**
	 * Builds the whole description as one string and writes it in a single open, save and close
	 * cycle. It also caches the user ID, device name and serial number that uploadPRT sends.
	 */
	protected void collectDescriptionInfo() {
		PrtUtil.openFileName(fpFileNameDescription);

		StringBuffer sb = new StringBuffer();

		// Store several PRT related info to file
		sb.append("=============================================================\n");
		sb.append("PRT Info\n");
		sb.append("----------------------\n");
		sb.append("Format version: 3.1\n");
		sb.append("Sent to: " + PrtUtil.getCustSupportDest() + "\n");
		// Both formatters receive the same five reported fields; one renders the date and the
		// other the time.
		sb.append("User reported date: "
				+ PrtUtil.formatDateStrUS(mYear, mMonth, mDay, mHour, mMinute)
				+ "\n");
		sb.append("User reported time: "
				+ PrtUtil.formatTimeStrUS(mYear, mMonth, mDay, mHour, mMinute)
				+ "\n");
		sb.append("Firmware version: " + PrtUtil.getFwVersion() + "\n");
		sb.append("Model number: " + PrtUtil.getPhoneModel() + "\n");
		sb.append("Problem application: " + "unknown" + "\n");
		sb.append("Power source: " + PrtUtil.getPowerSourceFromFile(fpFileNameDebugsh) + "\n");
		prtUserID = PrtUtil.getUserId();
		prtDeviceName = PrtUtil.getDeviceName();
		prtSerialNo = PrtUtil.getSerialNo();
		sb.append("User ID: " + prtUserID + "\n");
		sb.append("Device ID: " + prtDeviceName + "\n");
		sb.append("Serial Number: " + prtSerialNo + "\n");
		sb.append("Phone web page: " + PrtUtil.getPhoneWebPage() + "\n");
		sb.append("\n\n");
		sb.append("=============================================================\n");
		sb.append("Description\n");
		sb.append("----------------------\n");
		sb.append(problemDescription + "\n");
		sb.append("\n\n");

		PrtUtil.debug("[collectPRTData] step 1. collecting PRT description data");

		PrtUtil.debug("[collectPRTData] filename >>>"+ fpFileNameDescription + "<<<");

		openLogFileToSave(fpFileNameDescription);
		saveCurrentLog(fpFileNameDescription, sb.toString());
		closeLogFileToSave(fpFileNameDescription);
		return;
	}

	/**
	 * Writes each group's output under a command label. "show inventory" and "show version" go to
	 * the description file; everything else goes to the debugsh output file.
	 */
	protected void collectShowoutputInfo() {
		PrtUtil.openFileName(fpFileNameDebugsh);
		collectInfraInfo();

		List list = new ArrayList();
		list.add(new PRTDebugCommand("show inventory",0));
		// Each listed command runs with its own delay and has its output appended to the
		// description file.
		for(int i=0;i<list.size();i++)
		{
		   PRTDebugCommand cmd = (PRTDebugCommand) list.get(i);
		   PrtUtil.runDebugCommand( cmd.getCmd(), true, cmd.getDelay(), fpFileNameDescription, true);
		}

		String fw_version = cip.setg.TraceDefaults.getVersion();
        PrtUtil.writeFile("show version", fpFileNameDescription, fw_version);


		// collect config
		PrtUtil.debug("[collectPRTData] collect config");

        String xml_str = NetConfig.getConfigNetworkInformation();
        PrtUtil.writeFile("show config network",  fpFileNameDebugsh, xml_str);
        xml_str = cip.setg.TraceDefaults.getSecurityDump();
        PrtUtil.writeFile("show config security",  fpFileNameDebugsh, xml_str);
        xml_str = cip.setg.TraceDefaults.getPowerSaveDump();
        PrtUtil.writeFile("show config power-save",  fpFileNameDebugsh, xml_str);

		// collect sip
		PrtUtil.debug("[collectPRTData] collect sip");
		list = new ArrayList();
		list.add(new PRTDebugCommand("show tech-sip",0));
		list.add(new PRTDebugCommand("show cpr-msgq",0));
		list.add(new PRTDebugCommand("show cpr-memory statistics",0));
		executeEachCmd(list, true, fpFileNameDebugsh, true);

		// collect regist
		PrtUtil.debug("[collectPRTData] scollect regist");
		xml_str = cip.props.TraceDefaults.getLastOutofService("");
        PrtUtil.writeFile("show jvm lastoutofservice",  fpFileNameDebugsh, xml_str);

        // collect system
        PrtUtil.debug("[collectPRTData] collect system");
        xml_str = cip.callagent.TraceDefaults.getPhoneInfo();
        PrtUtil.writeFile("show phone-information",  fpFileNameDebugsh, xml_str);
        xml_str = DeviceOtherCapabilities.getCapabilities();
        PrtUtil.writeFile("show capabilities",  fpFileNameDebugsh, xml_str);
        list = new ArrayList();
        list.add(new PRTDebugCommand("show debug",0));
        executeEachCmd(list, true, fpFileNameDebugsh, true);

        // collect network
        PrtUtil.debug("[collectPRTData]collect network");
        list = new ArrayList();
        list.add(new PRTDebugCommand("show cast",0));
        executeEachCmd(list, true, fpFileNameDebugsh, true);

        xml_str = NativePortInfoProperty.getNetworkStatistics(5);
        PrtUtil.writeFile("show statistics network",  fpFileNameDebugsh, xml_str);

        xml_str = NativePortInfoProperty.getNetworkStatistics(4);
        PrtUtil.writeFile("show statistics access",  fpFileNameDebugsh, xml_str);

        xml_str = cip.wlan.TraceDefaults.getWiFiInfo();
        PrtUtil.writeFile("show wifi info",  fpFileNameDebugsh, xml_str);

        // collect energy
        PrtUtil.debug("[collectPRTData] step 3.6  collect energy");
        xml_str = cip.setg.TraceDefaults.getEnergyConfig();
        PrtUtil.writeFile("show energy config",  fpFileNameDebugsh, xml_str);
        list = new ArrayList();
        list.add(new PRTDebugCommand("show energy status",0));
        executeEachCmd(list, true, fpFileNameDebugsh, true);

        // collect media
        PrtUtil.debug("[collectPRTData]collect media");
        list = new ArrayList();
        list.add(new PRTDebugCommand("show stream summary",0));
        list.add(new PRTDebugCommand("show audio-path",0));
        // Two extra commands are added only on models with native video.
        if( DeviceOtherCapabilities.supportsNativeVideo() )
        {
            list.add(new PRTDebugCommand("show shutter",0));
            list.add(new PRTDebugCommand("show bandwidth",0));
        }
        executeEachCmd(list, true, fpFileNameDebugsh, true);

        xml_str = PrtUtil.getActiveStreamAll();
        PrtUtil.writeFile("show stream active all",  fpFileNameDebugsh, xml_str);

        // collect ce
        PrtUtil.debug("[collectPRTData] collect ce");
        xml_str = EdgeUtilities.getCEInfo();
        PrtUtil.writeFile("show jvm ce",  fpFileNameDebugsh, xml_str);

        // The three VPN sections are written only when the model supports VPN.
        if( DeviceNetworkCapabilities.supportVpn() ) {
            // collect vpn
            xml_str = VpnServiceability.getVpnStatus();
            PrtUtil.writeFile("show vpn status",  fpFileNameDebugsh, xml_str);

            xml_str = VpnServiceability.getVpnConfiguration();
            PrtUtil.writeFile("show vpn config",  fpFileNameDebugsh, xml_str);

            xml_str = VpnServiceability.getVpnStatistics();
            PrtUtil.writeFile("show vpn statistics",  fpFileNameDebugsh, xml_str);
        }

        // collect cisco headset
        PrtUtil.debug("[collectPRTData]collect cisco headset");
        // The headset command list comes from HeadsetHelper and runs the same way as the other
        // groups.
        executeEachCmd(HeadsetHelper.getCiscoHeadsetPrtCmds(), true, fpFileNameDebugsh, true);

        // collect ui
        PrtUtil.debug("[collectPRTData]collect ui");
        xml_str = cip.app.TraceDefaults.getContacts();
        PrtUtil.writeFile("show contacts",  fpFileNameDebugsh, xml_str);

        xml_str = cip.app.TraceDefaults.getMessages();
        PrtUtil.writeFile("show messages",  fpFileNameDebugsh, xml_str);

        xml_str = cip.app.TraceDefaults.getRingtones();
        PrtUtil.writeFile("show ringtones",  fpFileNameDebugsh, xml_str);

        xml_str = cip.app.TraceDefaults.getRunningApps();
        PrtUtil.writeFile("show running-applications",  fpFileNameDebugsh, xml_str);

        xml_str = cip.callagent.TraceDefaults.getLines("all");
        PrtUtil.writeFile("show line all",  fpFileNameDebugsh, xml_str);

        xml_str = cip.callagent.TraceDefaults.getCalls("summary all");
        PrtUtil.writeFile("show call summary all",  fpFileNameDebugsh, xml_str);

        xml_str = cip.callagent.TraceDefaults.getUiHeader();
        PrtUtil.writeFile("show ui header",  fpFileNameDebugsh, xml_str);

        xml_str = cip.callagent.TraceDefaults.getUiWindow();
        PrtUtil.writeFile("show ui window all",  fpFileNameDebugsh, xml_str);

        xml_str = cip.app.TraceDefaults.getSoftkeys();
        PrtUtil.writeFile("show ui softkey all",  fpFileNameDebugsh, xml_str);

        xml_str = cip.callagent.TraceDefaults.getTimers();
        PrtUtil.writeFile("show timer",  fpFileNameDebugsh, xml_str);

        xml_str = cip.app.TraceDefaults.getApplications();
        PrtUtil.writeFile("show applications",  fpFileNameDebugsh, xml_str);

        xml_str = cip.callagent.TraceDefaults.getFeature("all");
        PrtUtil.writeFile("show feature all",  fpFileNameDebugsh, xml_str);

		return;
	}

	/**
	 * The prtutil.sh script writes the system log collection to fpFileNameLogcat.
	 */
	protected void collectLogcatInfo() {
		PrtUtil.openFileName(fpFileNameLogcat);

		String readcmd = "/usr/bin/prtutil.sh logcat " + fpFileNameLogcat;
		PrtUtil.debug("[collectPRTData] collecting log files from /var/log/messages*");
		PrtUtil.runDebugCommand(readcmd, false, 0, null, false);
	}

	/**
	 * Runs logserver under the timeout.sh wrapper and sends its output to BRCM_VC4_LOGFILE.
	 */
	private void collectBRCMVc4Logs() {

        String cmdLine = "/usr/bin/timeout.sh -t 5 logserver -s";

        PrtUtil.runDebugCommand( cmdLine, false, 0,
                                 Constants.BRCM_VC4_LOGFILE, false, true);
	}

    /**
     * Copies the flash config only when one exists, then strips four credential tags from the copy
     * before it is archived. Returns the copy's path, or null when there is no config;
     * collectPRTData ignores the return value.
     */
    private String copyConfigFile() {
        if (SipConfig.configFileAvailableInFlash()) {
            String srcConfigFile = "";
            String dstConfigFile = Constants.DST_DIR_PRT_TAR_FILE
                    + PrtUtil.getMACAddress() + ".cnf.xml";
            srcConfigFile = SipConfig.getConfigFilePathInFlash();
            String copyConfigCmd = "cp " + srcConfigFile + " " + dstConfigFile;
            PrtUtil.debug("copyConfigFile srcConfigFile=" + srcConfigFile + " dstConfigFile=" + dstConfigFile
                    + " copyConfigCmd=" + copyConfigCmd);
            PrtUtil.runDebugCommand(copyConfigCmd, false, 0, null, false, true);

            // remove some password tag in xml dst.
            ConfigFileHandler cfh = new ConfigFileHandler();
            cfh.RemoveXmlTagFromFile(dstConfigFile, "sshPassword");
            cfh.RemoveXmlTagFromFile(dstConfigFile, "phonePassword");
            cfh.RemoveXmlTagFromFile(dstConfigFile, "sshUserId");
            cfh.RemoveXmlTagFromFile(dstConfigFile, "adminPassword");
            return dstConfigFile;
        }
        return null;
    }

	/**
	 * The shell expands BRCM_VCP_LOG_FILE_PATTERN. Matching files land in PRT_DATA_DIR, which
	 * removeTempFiles deletes after packaging.
	 */
	private void collectBRCMVcpLogs() {

        String cmdLine = "cp " + Constants.BRCM_VCP_LOG_FILE_PATTERN + " "
        + Constants.PRT_DATA_DIR;

        PrtUtil.runDebugCommand( cmdLine, false, 0, null, false, true);
	}
    /**
     * Copies the newest archived main logs, at most filesToCopyCount of them. Example: with 100
     * files only the 48 most recently modified are copied; with 10 files all 10 are copied.
     */
    private void collectArchivedMainLogs()
    {
        PrtUtil.debug( "collectArchivedMainLogs, enter" );

        final String srcDirStr = Constants.SRC_DIR_MAIN_LOG;
        final String dstDirStr = Constants.DST_DIR_MAIN_LOG_IN_PRT_FILE;

        PrtUtil.mkdir( dstDirStr );

        // How many log files to copy
        int filesToCopyCount = 48;
        final File srcDirFile = new File( srcDirStr );
        if (!srcDirFile.exists())
        {
            PrtUtil.warn("collectArchivedMainLogs, srcDir not exist: " + srcDirStr);
            return;
        }

        // Sort recent files first
        final File[] files = srcDirFile.listFiles();
        if (files != null)
        {
            // Sorts in descending order of modification time, so index 0 is the newest file.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        }

        final int filesCount;
        // The assignment inside the condition sets filesCount only when files is non-null.
        if (files == null || (filesCount = files.length) == 0)
        {
            PrtUtil.warn( "collectArchivedMainLogs, files is null or length is 0" );
            return;
        }

        PrtUtil.debug( "collectArchivedMainLogs, files count: " + filesCount );



        for (int i = 0; i < filesCount; i++)
        {
            final String cmdStr = "cp " + files[i].getAbsolutePath() + " " + dstDirStr;

            PrtUtil.debug( "collectArchivedMainLogs, cmdStr: " + cmdStr );

            PrtUtil.runDebugCommand( cmdStr, false, 0, null, false );

            // The check comes after the copy, so exactly filesToCopyCount files are copied before
            // the loop stops.
            if( i + 1 == filesToCopyCount )
            {
                PrtUtil.debug( "collectArchivedMainLogs, copy enough files, break. threshold: " + filesToCopyCount );
                break;
            }
        }

        PrtUtil.debug( "collectArchivedMainLogs", "exit" );
    }

    // execute the cmd one by one
    private void executeEachCmd(List list, boolean logging, String fn,
                                boolean appendCmdDef) {
        for (int i=0;i<list.size();i++)
        {
            PRTDebugCommand cmd = (PRTDebugCommand) list.get(i);
            PrtUtil.runDebugCommand( cmd.getCmd(), logging, cmd.getDelay(), fn, appendCmdDef);
        }
    }

	private String uploadPRT(String collectedFileName) {
		IPAddressingModeProperty ipm = (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
		String file = collectedFileName;
		boolean httpPost = false;
		long begTime = System.currentTimeMillis();
		long endTime;

		IpStacksStateProperty ispsp = ((IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
	                "device.settings.network.ipstacksstate"));
		if (!ipm.onlyOperateIpV6Mode() && ispsp.isIPv4Valid()) {
			String postURL;
			if (DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_HURON
				) {
				postURL = HURON_DUMMY_UPLOAD_URL;
				httpPost = true;
			} // if
			else {
				// get the post URL
				postURL = PrtUtil.getCustSupportDest();
				// A missing destination sets UPLOADING_FAILED and returns before the last-upload
				// time is recorded.
				if ((postURL == null) || (postURL.length() == 0)) {
					setPrtState(PRTStateProperty.PRT_STATE_UPLOADING_FAILED);

					PrtUtil.warn("[uploadPRT] upload URL is not configured");
					return collectedFileName;
				} // if

				httpPost = postURL.startsWith("http://");

			} // else

			PrtUtil.debug("[uploadPRT] uploading " + collectedFileName + " to " + postURL);
			setPrtState(PRTStateProperty.PRT_STATE_UPLOADING);

			//
			if( httpPost )
			{
				PrtUtil.debug("[uploadPRT] Using HTTP");
				PrtUtil.debug("[uploadPRT]: file: " + file + ", postURL: " + postURL
                        + ", prtDeviceName:" + prtDeviceName + ", prtSerialNo:" + prtSerialNo);
				PRTHttpResults results = httpUpload(postURL, file, prtUserID, prtDeviceName, prtSerialNo);

                // Copies the outcome into the caller-supplied holder, if there is one.
                if( this.httpResults != null ) {
                    this.httpResults.setHttpRc(results.getHttpRc());
                    this.httpResults.setHttpResult( results.getHttpResult());
                }

                if (results.getHttpRc() == 200)
				{
                    PrtUtil.debug("[uploadPRT] Successfully uploaded " + collectedFileName + " to " + postURL);
					setPrtState(PRTStateProperty.PRT_STATE_UPLOADED);
					PrtUtil.debug("[uploadPRT] Deleting mini PRTs");
					// Only after a 200 response are the files in /usr/local/miniprt deleted;
					// linkHistoricInfo linked that directory into the archive.
					PrtUtil.runDebugCommand("rm -f /usr/local/miniprt/*", false, 0, null, false);
				}
				else
				{
                    PrtUtil.warn("[uploadPRT] Error: server returned: " + httpResults + "\n\n" + "URL: " + postURL + "\n\n"
                                 + "file: " + file);
					setPrtState(PRTStateProperty.PRT_STATE_UPLOADING_FAILED);

				}
				PrtUtil.debug("[uploadPRT] http result: "+httpResults);
			}
			else
			{
			    setPrtState(PRTStateProperty.PRT_STATE_UPLOADING_FAILED);
			    PrtUtil.warn("[uploadPRT] https is not supported");
			}

			// Reached after success, HTTP failure and the unsupported-scheme case alike, so the
			// last upload time is recorded for every attempt made over IPv4.
			endTime = System.currentTimeMillis();
			uploadingTimeUsed = endTime - begTime;
			StringBuffer lastUploadStr = new StringBuffer();
			lastUploadStr.append(TimeFormat.formatDateString(new Date(), false, true, new int[] { 2, 5, 1 }, '/'));
		    lastUploadStr.append(" ").append(TimeFormat.formatTimeString(new Date(), false, true, TimeFormat.isMilitaryTime(), " "));
			PropertyHelper.commitStringProperty("device.prt.last.uploaded.time", lastUploadStr.toString());
			PrtUtil.notice("uploading time used:"+uploadingTimeUsed+" ms");
			return collectedFileName;
		} // if
		else {
			PrtUtil.warn("bypass PRT upload since ipv4 stack is not valid");
			return collectedFileName;
		}
	}

    /**
     * Clearing the proxy while a report is running signals remotePrtReady, so collectPRTData stops
     * waiting instead of running into its 60-second timeout.
     */
    public static void setRemoteProxy(RemotePrtIF prt_proxy)
    {
        if(doing && remoteProxy!=null && prt_proxy == null)
        {
            remotePrtReady.set();
        }
        remoteProxy = prt_proxy;
    }
    /**
     * Moves the subordinate archive to the path makePrtFilenames chose. The condition is signalled
     * even when the move fails, so the waiting collector always goes on.
     */
    public void remotePrtReady( String sourcePath )
    {
        try {
            PrtUtil.notice("received remote prt: " + sourcePath);
            FileUtil.fileMove(sourcePath, fpFileNameSubordinatePrt);
        } catch (FileNotFoundException e) {
            PrtUtil.error("Failed to rename subordinate prt");
            e.printStackTrace();
        }
        remotePrtReady.set();

    }
	/**
	 * Subclasses can override this to change the MAC address used in the archive name.
	 */
	protected String getMacAddress() {
		return PrtUtil.getMACAddress();
	}

	/**
	 * Returns whatever PRTStateProperty.setState reports for the new state.
	 */
	protected boolean setPrtState(int newState) {
		return PRTStateProperty.setState(newState);
	}

		/**
		 * Scans the call UI's children and closes each incoming call model and incoming call list
		 * model with closeFeature(false).
		 */
		private void closeIncomingCall()
		{
		   Object[] children = CallUi.getCallUIModel().getChildrenObjects();
		   SLComponentModel child;
		   for ( int i=0; i<children.length; ++i ) {
		    child = (SLComponentModel)children[i];

		    if (child instanceof IncomingCallModel) {
		     ((IncomingCallModel)child).closeFeature(false);
		    }
		    else if (child instanceof IncomingCallListModel) {
		     ((IncomingCallListModel)child).closeFeature(false);
		    }
		   }
		}


	/**
	 * result is the state value that propertyChanged passes; it picks the alert title, message and
	 * type. The listener is removed first, so the ALERT_SHOWN state set when the alert activates
	 * does not feed back into propertyChanged.
	 */
	public void reportCompleted(int result, String file, String url)
	{
		String title = PhraseTags.getPhraseText(5042);
		String message = "";
		int alertType = 0;

		if (prtStateProperty != null) {
			prtStateProperty.removeListener(this);
			prtStateProperty = null;
		}

		debug("reportCompleted: result:"+result);
		switch (result) {
		case 3:
			// A url still holding the <phone_ip_address> placeholder selects the message variant
			// that reflects the missing IP address. Results 3 and 5 need a non-null url.
			if( url.contains( "<phone_ip_address>" ) )
			{
				message = PhraseTags.PRT_COLLECTED_NOIP.toString(url);
				alertType = 4;
			}
			else
			{
				message = PhraseTags.PRT_COLLECTED.toString(url);
				alertType = 4;
			}
			break;

		case 6:
			message = PhraseTags.DATA_UPLOADED_SUCCESSFULLY.toString(file);
			alertType = 4;
			break;
		case 2:
			message = "Failed in collecting logs.";
			break;
		case 5:
			if( url.contains( "<phone_ip_address>" ) )
			{
				message = PhraseTags.PRT_COLLECTED_NOIP.toString(url);
				alertType = 4;
			}
			else
			{
				title = PhraseTags.getPhraseText(556);
				message = PhraseTags.DATA_UPLOADED_FAIL.toString(url);
				alertType = 3;
			}
			break;
		case 7:
			// debugsh is running
			title = PhraseTags.getPhraseText(556);
			message = PhraseTags.getPhraseText(5052);
			// The state goes back to idle so that a later report can start.
			PRTStateProperty.setState(PRTStateProperty.PRT_STATE_IDLE);
			break;

		// Returns with no alert, though the listener has already been removed above.
		case 8:
				// do nothing
				return;
		default:
			message = "Failed in problem reporting!";
		}

		// The alert offers only OK, which dismisses it. Activating it sets ALERT_SHOWN.
		SLAlertModel alert = new SLAlertModel(title, message, alertType) {

			protected Feature[] getFeatures() {
				return MenuFeatureSets.okFeatureSet;
			}

			protected void featureInvoked(Feature feature, int index) {
				if (feature.getData().equals(Features.OK)) {
	                removeMe();
				}
			}

			protected void activated(int reason) {
				super.activated(reason);

				PRTStateProperty.setState(PRTStateProperty.PRT_STATE_ALERT_SHOWN);
			}

		};

		debug( "reportCompleted - showing alert" );

		// Display the problem report screen.
		AlertUI ui = AlertUI.getInstance();
		ui.showAlert(alert);

		return;
	}

	/**
	 * True only when neither the factory reset file nor a flash config exists. Any exception gives
	 * false.
	 */
	public static boolean isOutOfBox()
	{
		try
		{
			if (!(new File(FileSystem.getActualPath(FACTORY_RESET_FILE)).exists()) && !SipConfig.configFileAvailableInFlash()) {
				return true;
			}
			else {
				return false;
			}
		}
		catch( final Exception e )
		{
			e.printStackTrace();
			return false;
		}
	}
    /**
     * Dispatches on the current static state rather than the passed property object. A collected
     * archive is reported here only when no upload will follow; otherwise the upload outcome
     * states produce the alert. Exceptions are printed and swallowed.
     */
    @Override
    public void propertyChanged(Property property)
    {
        if( property == null )
            return;

        String pn = property.getName();
        int prtState = 0;
        try
        {
            if ("device.settings.config.prt.state".equals(pn))
            {
                PRTStateProperty prtp = (PRTStateProperty) property;
                prtState = PRTStateProperty.getState();
                debug( "ProblemReportingTool propertyChanged prt state= " + prtState);
                if (prtState == PRTStateProperty.PRT_STATE_DEBUGSH_IS_RUNNING)
                {
                    debug( "ProblemReportingTool debugsh is running");
                    reportCompleted( prtState, null, null );
                }
                else if ( prtState == PRTStateProperty.PRT_STATE_COLLECTING)
                {
                    debug( "ProblemReportingTool PRT collecting");
                }
                else if (prtState == PRTStateProperty.PRT_STATE_COLLECTING_FAILED)
                {
                    debug( "ProblemReportingTool PRT collecting failed");
                    reportCompleted( prtState, null, null );
                }
                else if (prtState == PRTStateProperty.PRT_STATE_COLLECTED)
                {
                    String file = getCollectedFile();
                    String url = getWebPageLink();
                    debug( "ProblemReportingTool PRT collected at " + file );
                    debug( "ProblemReportingTool PRT collected at webpage-link " + url);

                    if( !canUploadPRT() )
                    {
                        reportCompleted( prtState, file, url);

                        // Out of the box, the archive can only be reached through the web, so web
                        // access is forced and the PRT timer restarted.
                        if( isOutOfBox() )
                        {

                            debug("ProblemReportingTool start webserver for PRT download");
                            PrtUtil.forceToWebAccessAfterPRTUploadFailed();
                            PrtUtil.startPRTTimer(); // re-start timer
                        }
                    }
                }
                else if (prtState == PRTStateProperty.PRT_STATE_UPLOADING)
                {
                    debug( "ProblemReportingTool PRT uploading");

                }
                else if (prtState == PRTStateProperty.PRT_STATE_UPLOADING_FAILED)
                {
                    debug( "ProblemReportingTool PRT uploading failed");
                    // Web access for downloading the archive is forced only when
                    // PrtUtil.forceToEnableWebServer returns true.
                    if( PrtUtil.forceToEnableWebServer() )
                    {
                        PrtUtil.forceToWebAccessAfterPRTUploadFailed();
                        PrtUtil.startPRTTimer(); // re-start timer
                    }
                    reportCompleted( prtState,getCollectedFile(), getWebPageLink() );
                }
                else if (prtState == PRTStateProperty.PRT_STATE_UPLOADED)
                {
                    debug( "ProblemReportingTool PRT uploaded");
                    reportCompleted( prtState,getCollectedFile(),getWebPageLink() );
                }
                else
                {
                    debug( "ProblemReportingTool PRT unknown state:"+prtp.toString());
                }
            }
        }
        catch(final Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void propertyAdded(Property property)
    {

    }

    @Override
    public void propertyRemoved(Property property)
    {

    }
    /**
     * The level check comes first, so the message is traced only when DEBUG is enabled.
     */
    protected void debug( String msg )
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", msg);
    }

}
