package cip.prt;

import cip.cfg.DeviceNetworkCapabilities;
import cip.util.StringUtil;
import cip.vpn.VpnServiceability;
import cip.webdiag.NetConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

/**
 * Generates a problem report.
 * Also maintains the queue of requesters
 */
public class PRTGenerator {

    private static final String LOG_FILE_EXT = ".log";

    private static final int MAX_SAVED_PRTS = 3;

    private static String UNKNOWN = "Unknown";

    // Current info for the current PRT (the one running or pending)
    private PRTRequestInfo currentPrtInfo = null;
    private String currentPrtID = null;
    private String currentPrtName = null;
    private File fPrtDir;

    private static final int MILLIS_PER_SEC = 1000;
    private static final int SECS_PER_MIN = 60;
    /**
     * Minimum gap between two collections: 5 * 60 * 1000 = 300000 ms.
     */
    public static final int MIN_TIME_BETWEEN_PRTS_MILLIS = 5 * SECS_PER_MIN
	    * MILLIS_PER_SEC;
    /**
     * Zero means no run has finished yet, so the first collection is never throttled.
     */
    protected long lastRunTime = 0;

    protected void setDebugshDelay(int millis) {
	this.debugshDelay = millis;
    }

    protected void setRunDelay(long millis) {
	this.runDelay = millis;
    }

    protected long getRunDelay() {
	return runDelay;
    }

    private BufferedWriter writer = null;

    /**
     * Static, so the pending flag is shared by every PRTGenerator, while the current-PRT fields
     * are per instance.
     */
    protected static boolean prtPending = false;
    protected static PRTWorker myWorker = null;
    /**
     * Default wait before collecting when no throttle delay applies.
     */
    private long DEBUGSH_QUIT_DELAY = 5000;
    private long debugshDelay = DEBUGSH_QUIT_DELAY;
    private long runDelay = 0;
    protected ArrayList prtRequests = new ArrayList();

    private static PRTGenerator instance = null;

    protected PRTGenerator() {
	PrtUtil.debug("PRTGenerator singleton instantiated");
	return;
    }

    /**
     * Lazy singleton with no locking; two threads calling this at once could each build an
     * instance.
     */
    public static PRTGenerator getInstance() {
	if (instance == null) {
	    instance = new PRTGenerator();
	}
	return instance;
    }

    public String generatePRT(String description) {
	return generatePRT(UNKNOWN, description, 0,
		new Date());
    }

    public String generatePRT(String requester, String description,
	    int profile) {
	return generatePRT(requester, description, profile, new Date());
    }

    public String generatePRT(String requester, Date userTimestamp) {
	return generatePRT(UNKNOWN, requester, 0,
		userTimestamp);
    }

    /**
     * Any profile other than 2 is rewritten to 2 here, so collectPRTData only ever sees profile 2
     * through this path.
     */
    public String generatePRT(String requester, String description,
	    int profile, Date userTimestamp) {
	String methodName = "generatePRT";

	// check that the profile type is supported (2 = CALL_FAILURE)
	if (profile != 2) {
	    PrtUtil
		    .warn(methodName,
			    "We only support CALL_FAILURE profile, defaulting to this value");
	    profile = 2;
	}

	// Create request
	String PRTURL = "";
	PRTRequestInfo myRequest = new PRTRequestInfo(requester, description,
		profile, userTimestamp);
	// The request is queued before the pending check, so a request that joins a running PRT is
	// still written to its requester list.
	synchronized (prtRequests) {
	    prtRequests.add(myRequest);
	}

	PrtUtil.notice(myRequest.toString());

	// Only the first request starts a worker and fixes the PRT name; later requests get the same
	// URL until cleanUp clears prtPending.
	if (prtPending == false) {
	    prtPending = true;
	    myWorker = new PRTWorker(); // Create a worker for processing

	    currentPrtInfo = myRequest; // populate current info
	    // The ID comes from the first request's own creation time, not from userTimestamp.
	    currentPrtID = createPRTID(currentPrtInfo.getTimestamp());
	    currentPrtName = "prt-" + currentPrtID + ".tar.gz";
	    PRTURL = Constants.DST_DIR_PRT_TAR_FILE + currentPrtName;
	    // Set before start() so the worker reads the throttle delay for this run.
	    runDelay = calcRunDelay(System.currentTimeMillis());
	    myWorker.start();
	} else {
	    PrtUtil.notice(methodName, "PRT already running (or pending), "
		    + "adding request to " + currentPrtName);
	    PRTURL = Constants.DST_DIR_PRT_TAR_FILE + currentPrtName;
	}
	return PRTURL;
    }

    /**
     * Returns how long to wait so runs are at least MIN_TIME_BETWEEN_PRTS_MILLIS apart; for
     * example, 60000 ms after the last run the delay is 300000 - 60000 = 240000 ms. If now is
     * before lastRunTime, the difference is negative and the delay exceeds the full window.
     */
    protected long calcRunDelay(long now) {
	long delay = 0;
	// check if we need to throttle requests, that is, only 1 or less PRTs
	// in some specified time window.
	if (lastRunTime > 0) {
	    long timeSinceLastRun = now - lastRunTime;
	    if (timeSinceLastRun < MIN_TIME_BETWEEN_PRTS_MILLIS) {
		delay = MIN_TIME_BETWEEN_PRTS_MILLIS - timeSinceLastRun;
	    }
	}
	return delay;
    }

    private String createPRTID(Date date) {

	// Local pattern with second resolution; two PRTs started in the same second on one device get
	// the same name.
	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
	return formatter.format(date) + "-" + PrtUtil.getMACAddress();
    }

    /**
     * Collects the description, show output, logs and requester list and
     * packages them into the PRT archive.
     */
    protected void collectPRTData() {
	String methodName = "collectPRTData";
	PrtUtil.debug(methodName, "enter");

	long start = System.currentTimeMillis();

	// fPrtDir must be set before any dumpToFile call, since every work file is resolved against
	// it.
	PrtUtil.mkdir(Constants.DST_DIR_PRT_TAR_FILE);
	fPrtDir = new File(Constants.DST_DIR_PRT_TAR_FILE);

	// Create the PRT file name
	String fName = new File(fPrtDir, currentPrtName).getAbsolutePath();
	PrtUtil.notice(methodName, "Prepping to generate PRT: " + fName);

	/*
	 * add whatever information needed to the report
	 */
	// 1.create a description file based on the given information of PRT
	PrtUtil.notice(methodName, "STEP 1: create description");
	String description = createDescription();
	String fDescName = "description-" + currentPrtID + LOG_FILE_EXT;
	dumpToFile(fDescName, description);

	// 2.using traditional genprt to create the output of Debugshell
	// commands
	PrtUtil.notice(methodName, "STEP 2: create show-output");
	String fShowOutputName = "show-output-" + currentPrtID + LOG_FILE_EXT;
	String showOutput = null;

	int profile = currentPrtInfo.profile;

	// 0 = FULL, 2 = CALL_FAILURE
	switch (profile) {
	case 0:
	    showOutput = createShowOutputFull(fShowOutputName);
	    break;
	case 2:
	    showOutput = createShowOutputCallFailure(fShowOutputName);
	    break;
	default:
	    PrtUtil.warn(methodName,
		    "unexpected PRT Profile, defaulting to 'FULL': "
			    + PRTProfile.name(profile));
	    showOutput = createShowOutputFull(fShowOutputName);
	    break;
	}

	// A null showOutput is skipped by saveCurrentLog, leaving an empty file.
	dumpToFile(fShowOutputName, showOutput);

	// 3.create corresponding logs for different profiles
	PrtUtil.notice(methodName, "STEP 3a: gather primary logs");
	String logcatFName = "logcat-" + currentPrtID + LOG_FILE_EXT;
	gatherPrimaryLogs(logcatFName);

	if (profile == 0) {
	    PrtUtil.notice(methodName,
		    "STEP 3b: full PRT, gathering secondary logs");
	    gatherSecondaryLogs();
	} else {
	    PrtUtil.notice(methodName,
		    "STEP 3b: mini-PRT, skipping secondary logs");
	}

	// 3.c save the list of PRT requesters
	PrtUtil.notice(methodName, "STEP 3c: save PRT requester info");
	StringBuffer requesterList = new StringBuffer();
	requesterList.append("PRT Requester Info" + "\n" + "\n");

	String fRequesterName = "prt-requester-list" + LOG_FILE_EXT;
	// Every request queued since the worker started, including ones added during collection, is
	// listed.
	synchronized (prtRequests) {
	    Iterator iter = prtRequests.listIterator();
	    while (iter.hasNext()) {
		requesterList.append(((PRTRequestInfo) iter.next()).toString());
		requesterList.append("\n");
	    }
	}
	dumpToFile(fRequesterName, requesterList.toString());

	/*
	 * create a correct PRT structure by following PRT v3.1 format
	 */
	// 4. add description, show output, logs to the actual final package
	PrtUtil.notice(methodName, "STEP 4. package collected files");
	// The whole directory is archived, with earlier prt-*.tar.gz archives excluded so they are not
	// nested in the new one.
	String prtSuite = "cd " + Constants.DST_DIR_PRT_TAR_FILE + "&&"
		+ "tar hczf " + currentPrtName
		+ " --exclude='prt-*.tar.gz'" + " *";
	PrtUtil.runDebugCommand(prtSuite, false, 0, null, false, true);
	// Runs after tar so the mode applies to the finished archive.
	PrtUtil.runDebugCommand("/bin/chmod 0644" + " " + fName, false,
		0, null, false);

	// 5.1 Remove work files & folders
	PrtUtil.debug(methodName, "removing work files");
	PrtUtil.removeDir(Constants.PRT_DATA_DIR);
	// Removes the .log work files only after they are packed; doing this before tar would drop
	// them from the archive.
	PrtUtil.runDebugCommand("rm -rf " + Constants.DST_DIR_PRT_TAR_FILE + "*"
		+ LOG_FILE_EXT, false, 0, null, false);

	long time = System.currentTimeMillis() - start;
	PrtUtil.notice(methodName, "#### PRT DONE #### - Time to collect PRT: "
		+ time + " ms");

	PrtUtil.notice(methodName, "create link to output file: "
		+ currentPrtName);
	// The link is made only if the archive exists, so a failed tar leaves no dangling link in
	// /tmp/cache.
	if ((currentPrtName != null) && (currentPrtName.trim().length() > 0)
		&& (new File(fName).exists())) {
	    // An old link of the same name is removed first, because ln -s fails when the target name
	    // exists.
	    String cmd = "rm -frv /tmp/cache/" + currentPrtName + ";"
		    + "/bin/ls " + Constants.DST_DIR_PRT_TAR_FILE
		    + currentPrtName + "&&" + "ln -s "
		    + Constants.DST_DIR_PRT_TAR_FILE + currentPrtName + " "
		    + "/tmp/cache/";
	    PrtUtil.runDebugCommand(cmd, false, 0, null, false);
	}
    }

    private String createDescription() {
	PrtUtil.debug("createDescription", "enter");
	StringBuffer description = new StringBuffer();
	description
		.append("=============================================================\n");
	description.append("PRT Info" + "\n");
	description.append("----------------------" + "\n");
	description.append("Format version: "
		+ "3.1" + "\n");
	description.append("PRT Profile: " + PRTProfile.name(currentPrtInfo.profile) + "\n");
	description.append("Sent to: " + PrtUtil.getCustSupportDest() + "\n");
	DateFormat userDateFormat = new SimpleDateFormat("MM-dd-yyyy",
		java.util.Locale.US);
	String userDate = userDateFormat.format(currentPrtInfo.userTimestamp);
	description.append("User reported date: " + userDate + "\n");
	DateFormat userTimeFormat = new SimpleDateFormat("HH:mm",
		java.util.Locale.US);
	String userTime = userTimeFormat.format(currentPrtInfo.userTimestamp);
	description.append("User reported time: " + userTime + "\n");
	description.append("Firmware version: " + PrtUtil.getFwVersion() + "\n");
	description.append("Model number: " + PrtUtil.getPhoneModel() + "\n");
	description.append("Problem application: " + "unknown" + "\n");
	description.append("User ID: " + PrtUtil.getUserId() + "\n");
	description.append("Device ID: " + PrtUtil.getDeviceName() + "\n");
	description.append("Serial Number: " + PrtUtil.getSerialNo() + "\n");
	description
		.append("Phone web page: " + PrtUtil.getPhoneWebPage() + "\n");

	// space between PRT Info and Description
	description.append("" + "\n");
	description.append("" + "\n");

	wrapWithHeader(description, "Description", currentPrtInfo.description);

	return description.toString();
    }

    /**
     * Returns an empty string, so a FULL profile's show-output file holds only a newline.
     */
    private String createShowOutputFull(String fShowOutputName) {
	StringBuffer output = new StringBuffer();

	return output.toString();
    }

    private String createShowOutputCallFailure(String fShowOutputName) {
	String fName = null;
	fName = new File(fPrtDir, fShowOutputName).getAbsolutePath();

	// add the missing logs for those which cannot be collected
	// by traditional genprt shell file or java code but
	// with Debugshell commands
	List commandList = new ArrayList();

	commandList.add(new PRTDebugCommand("show inventory",
		0));
	commandList.add(new PRTDebugCommand("show stream summary",
		0));
	commandList.add(new PRTDebugCommand("show config-cache",
		0));

	// Each command appends to the show-output file on its own, so output gathered so far stays on
	// disk if the app exits mid-run.
	for (int i = 0; i < commandList.size(); i++) {
	    PRTDebugCommand cmd = (PRTDebugCommand) commandList.get(i);
	    // Open and Close the log to save the file between the action
	    // to allow for situations where user exits the app
	    PrtUtil.runDebugCommand(cmd.getCmd(), true, cmd.getDelay(), fName,
		    true);
	}

	// PRT will take time to run. Open the file before, close the file
	// when done between each command/genprt to allow
	// for situations where user exits genprt
	PrtUtil.openFileName(fName);
	// The writer stays open across genprt_infra, so anything the script appends to the same file
	// may interleave with buffered data.
	openLogFileToSave(fName);
	PrtUtil.notice("createShowOutputCallFailure",
		"execute infra PRT shell script: " + "/usr/bin/genprt_infra");
	PrtUtil.runDebugCommand("/usr/bin/genprt_infra" + " " + fName, false,
		0, null, false, true);
	closeLogFileToSave(fName);

	// This text is returned and later appended by dumpToFile after the command output already in
	// the file.
	StringBuffer output = new StringBuffer();

	wrapWithHeader(output, "show version", cip.setg.TraceDefaults.getVersion());
	wrapWithHeader(output, "show phone-information",
		cip.callagent.TraceDefaults.getPhoneInfo());
	wrapWithHeader(output, "show config network",
		NetConfig.getConfigNetworkInformation());
	// VPN status is added only on devices that support VPN.
	if (DeviceNetworkCapabilities.supportVpn()) {
	    wrapWithHeader(output, "show vpn status", VpnServiceability
		    .getVpnStatus());
	}

	wrapWithHeader(output, "show line all", cip.callagent.TraceDefaults
		.getLines("all"));
	wrapWithHeader(output, "show call summary all", cip.callagent.TraceDefaults
		.getCalls("summary all"));
	wrapWithHeader(output, "show feature all", cip.callagent.TraceDefaults
		.getFeature("all"));

	return output.toString();
    }

    private void gatherPrimaryLogs(String fLogcatName) {
	// Open log and close the file between the action to allow for
	// situations where user exits the app

	String fName = new File(fPrtDir, fLogcatName).getAbsolutePath();
	String cmd = "/usr/bin/prtutil.sh" + " " + "logcat"
		+ " " + fName;

	// PRT will take time to run. Open the file before, close the
	// file when done between each command/genprt to allow
	// for situations where user exits genprt

	PrtUtil.notice("gatherPrimaryLogs", "collecting log files"
		+ " from /var/log/messages*");
	PrtUtil.runDebugCommand(cmd, false, 0, null, false);
    }

    private void gatherSecondaryLogs() {

	PrtUtil.mkdir(Constants.PRT_DATA_LOGSAVE_DIR);

	PrtUtil.notice("gatherSecondaryLogs", "make soft link"
		+ " (gathering archived logs)");
	// Open the log and close the file between the action to allow
	// for situations where user exits
	// genprt
	PrtUtil.runDebugCommand("cd " + Constants.DST_DIR_PRT_TAR_FILE + " &&"
		+ "ln -s " + Constants.SRC_DIR_MAIN_LOG + " "
		+ Constants.PRT_DATA_LOGSAVE_DIR + " &&" + "ln -s "
		+ Constants.SRC_DIR_LASTIMAGE_LOG + " "
		+ Constants.PRT_DATA_LOGSAVE_DIR + " &&" + "ln -s "
		+ Constants.SRC_DIR_LASTHOUR_LOG + " "
		+ Constants.PRT_DATA_LOGSAVE_DIR + " &&" + "ln -s "
		+ Constants.SRC_DIR_CRASH_LOG + " "
		+ Constants.PRT_DATA_LOGSAVE_DIR + " &&" + "ln -s "
		+ "/usr/local/backtraces" + " "
		+ Constants.PRT_DATA_LOGSAVE_DIR + " &&" + "ln -s "
		+ "/usr/local/miniprt" + " "
		+ Constants.PRT_DATA_LOGSAVE_DIR, false, 0, null, false, true);

	// 3.b.2 collect vc4 log for BRCM Video
	PrtUtil.notice("gatherSecondaryLogs", "collect vc4 log for BRCM video");
	collectBRCMVcpLogs();
	collectBRCMVC4Logs();
    }

    /**
     * Runs each command in list order with the command's own delay.
     */
    private void executeEachCmd(List commandList, boolean isSaveOutput,
	    String logName, boolean appendMode) {
	for (int i = 0; i < commandList.size(); i++) {
	    PRTDebugCommand cmd = (PRTDebugCommand) commandList.get(i);
	    PrtUtil.runDebugCommand(cmd.getCmd(), isSaveOutput, cmd.getDelay(),
		    logName, appendMode);
	}
    }

    private void collectBRCMVC4Logs() {
	PrtUtil.runDebugCommand(
		"/usr/bin/timeout.sh -t 5 logserver -s", false,
		0,
		Constants.BRCM_VC4_LOGFILE, false, true);
    }

    private void collectBRCMVcpLogs() {
	PrtUtil
		.runDebugCommand("cp" + " "
			+ Constants.BRCM_VCP_LOG_FILE_PATTERN + " "
			+ Constants.PRT_DATA_DIR, false,
			0, null, false, true);
    }

    /**
     * Dumps the provided string to the file <fName> in the LOG directory
     * 
     * @param fName
     * @param logCache
     */
    private void dumpToFile(String fName, String logCache) {

	// Relative names are resolved in the PRT directory; opened in append mode, so repeated writes
	// add to the file rather than replace it.
	fName = new File(fPrtDir, fName).getAbsolutePath();
	PrtUtil.openFileName(fName);
	openLogFileToSave(fName);

	// saving the main contents as well
	saveCurrentLog(fName, logCache);

	// closing the log in append mode
	closeLogFileToSave(fName);
    }

    // PRT description file requires wrapping the info with head and tail
    private void wrapWithHeader(StringBuffer temp, String section,
	    String content) {
	temp.append("" + "\n");
	temp
		.append("============================================================="
			+ "\n");
	temp.append(section + "\n");
	temp.append("----------------------" + "\n");
	temp.append(content + "\n");
    }

    /**
     * Replaces the shared writer; an open one not yet closed would be left unclosed. On
     * IOException the writer keeps its old value.
     */
    private void openLogFileToSave(String fName) {
	if (fName == null)
	    return;
	PrtUtil.debug("openLogFileToSave", fName);
	try {
	    // Opening the file in append mode
	    writer = new BufferedWriter(new FileWriter(fName, true),
		    2048);
	} catch (IOException e) {
	    e.printStackTrace();
	}

    }

    /**
     * Writes nothing when no writer is open; the content is followed by a line separator.
     */
    private void saveCurrentLog(String fName, String logCache) {
	if (fName == null || logCache == null)
	    return;
	try {
	    PrtUtil.debug("saveCurrentLog", "writing line: " + logCache);
	    if (writer != null) {
		writer.write(logCache, 0, logCache.length());
		writer.newLine();
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    private void closeLogFileToSave(String fName) {
	if ((fName == null) || (writer == null)) {
	    return;
	}
	try {
	    // Clearing the field only after a successful close means a failed close leaves the writer
	    // set.
	    writer.close();
	    writer = null;
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    private static class PRTRequestInfo {
	public Date timestamp;
	public String requester;
	public String description;
	public Date userTimestamp;
	public int profile;

	public PRTRequestInfo(String requester, String description,
		int profile, Date userTimestamp) {
	    // Creation time, used for the PRT ID and the requester list, separate from the
	    // user-reported time.
	    this.timestamp = new Date();
	    this.requester = requester;
	    this.description = description;
	    this.profile = profile;
	    this.userTimestamp = userTimestamp;
	}

	public String toString() {
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
	    String outFormat = formatter.format(timestamp);

	    StringBuffer str = new StringBuffer(outFormat);
	    str.append(": ");
	    str.append("requested by '");
	    str.append(requester);
	    str.append("'").append(", profile ").append(PRTProfile.name(this.profile));
	    str.append(", description: ");
	    str.append(description);
	    return str.toString();
	}

	public Date getTimestamp() {
	    return timestamp;
	}
    }

    /**
     * Implements the run() method to generate a PRT.
     */
    protected class PRTWorker extends Thread {

	private String ME = "PRTWorker";

	public PRTWorker() {
	    PrtUtil.notice(ME, "created");
	}

	public void run() {

	    // The worker does not check deleteOldPRTs or collection for exceptions; an unchecked
	    // exception skips cleanUp and leaves prtPending true, blocking later PRTs.
	    prtPending = true;
	    PrtUtil.notice(ME, "generating PRT: " + currentPrtName);

	    // On unsupported models, cleanUp is not called, so queued requests and currentPrtInfo
	    // remain for the next request.
	    if (!DeviceNetworkCapabilities.supportPRT()) {
		PrtUtil.warn(ME, "PRT not supported on this phone model");
		prtPending = false;
		return;
	    }

	    try {
		// Either the throttle delay or the debugsh delay is slept, never both.
		if (runDelay > 0) {
		    PrtUtil.notice(ME,
			    "Throttling PRT generation, delaying: " + runDelay
				    + " ms");
		    sleep(runDelay);
		} else {
		    // Give debugsh time to quit before collecting
		    PrtUtil.notice(ME, "Waiting to make sure debugsh has quit: "
			    + debugshDelay + " ms");
		    sleep(debugshDelay);
		}
	    } catch (InterruptedException e) {
		PrtUtil
			.notice(ME,
				"worker thread sleep interrupted, canceling PRT collection");
		cleanUp();
		return;
	    }

	    collectPRTData();

	    PrtUtil.notice(ME, "Run successfully completed! prtName = "
		    + currentPrtName);
	    // Runs after the new archive exists, so it counts among the kept ones.
	    deleteOldPRTs(MAX_SAVED_PRTS, currentPrtInfo.profile);
	    cleanUp();
	}

	/**
	 * Resets per-run state and records lastRunTime, which drives the throttle for the next
	 * request.
	 */
	private void cleanUp() {
	    // Data used for a single run is reset here
	    // to make sure we're all clean for next the run.
	    currentPrtInfo = null;
	    prtRequests.clear();
	    lastRunTime = System.currentTimeMillis();
	    runDelay = 0;
	    prtPending = false;

	}
    }

    /**
     * Deletes old PRTs on the phone, oldest first by last modification time,
     * keeping at most <maxToKeep> of them; for example, if we have 3
     * PRTs in the system O1, O2, O3 and on this run an O4 (O4 > O3 > O2 > O1)
     * is created, O1 will be deleted. Afterwards all miniprt's are removed.
     * 
     * @param maxToKeep
     * @param prtProfile
     */
    protected void deleteOldPRTs(int maxToKeep, int prtProfile) {

	// delete old PRT's
	PrtUtil.notice("deleteOldPRTs", "Deleting old PRT's for profile "
		+ PRTProfile.name(prtProfile));
	String cmd = "ls -1 " + Constants.DST_DIR_PRT_TAR_FILE + "prt-*.tar.gz";
	String octetOutput = PrtUtil
		.runDebugCommand(cmd, false, 0, null, false);

	if (octetOutput != null) {
	    // Get rid of some whitespace off the front and end
	    octetOutput = octetOutput.trim();

	    PrtUtil.debug("PRT 'ls' output = '" + octetOutput + "'");

	    // Tokenize the result to get the names
	    String names[] = StringUtil.split(octetOutput, '\n');

	    // Stick in a map of the last modified times to the files
	    TreeMap files = new TreeMap();
	    for (int i = 0; i < names.length; i++) {
		File tempFile = new File(names[i]);
		// Keyed by modification time; two files with the same time collapse into one entry, so one
		// of them is never deleted.
		files.put(new Long(tempFile.lastModified()), tempFile);
	    }

	    // Start deleting, entry by entry
	    if (files.size() > maxToKeep) {
		PrtUtil.notice("Over max save limit, deleting older PRTs");
		int numToDelete = files.size() - maxToKeep;
		Set set = files.keySet();
		Iterator iter = set.iterator();
		for (int i = 0; i < numToDelete; i++) {
		    Long temp = (Long) iter.next();
		    File deletionFile = (File) files.get(temp);
		    PrtUtil
			    .notice("Deleting PRT: "
				    + deletionFile.getAbsolutePath());
		    PrtUtil.removeFile(deletionFile.getAbsolutePath());
		}
	    }
	}

	// delete miniprt's
	PrtUtil.notice("deleteOldPRTs", "Deleting miniprt's for profile "
		+ PRTProfile.name(prtProfile));
	cmd = "rm -f " + "/usr/local/miniprt" + "/*";
	PrtUtil.runDebugCommand(cmd, false, 0, null, false);
    }
}
