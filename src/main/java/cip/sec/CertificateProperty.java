package cip.sec;

import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * This property corresponds to the settings for Certificate property.
 */
public class CertificateProperty extends Property {

    /**
     * Certificate is installed
     */
    public static final int INSTALLED = 0;

    /**
     * Certificate is not installed
     */
    public static final int NOT_INSTALLED = 1;

    /**
     * Certificate installation is pending
     */
    public static final int PENDING = 2;

    /**
     * Mic type certtificate
     */
    public static final int CERT_TYPE_MIC = 0;

    /**
     * Lsc type certtificate
     */
    public static final int CERT_TYPE_LSC = 1;

    /**
     * The interval in milliseconds that the status will be updated
     */
    private static final int STATUS_UPDATE = 3000;

    /**
     * The interval in milliseconds that CAPF will be retried.
     */
    private static final int CAPF_RETRY_INTERVAL = 20000;

    /**
     * Number of times that CAPF will be retried
     */
    private static final int CAPF_RETRY_COUNT = 3;

    /**
     * The timer name associated with receiving status updates
     */
    private static String STATUS_UPDATE_TIMER = "CertificateProperty";

    /**
     * The timer name associated with CAPf retry
     */
    private static String CAPF_RETRY_TIMER = "CapfRetryTimer";

    /**
     * Implements ITimerListener for the timer used to receive the status update
     */
    private ITimerListener theTimerListener;

    /**
     * The timer used to receive the status updates
     */
    private Timer theTimer;

    /**
     * The timer used to retry the CAPF communication
     */
    private Timer theCapfRetryTimer;

    /**
     * Proxy used to communicate between timer and timer listener
     */
    private ITimerListener.Proxy theTimerProxy;

    /**
     * Manager for message queue
     */
    private MessageQueueManager queueManager;

    /**
     * Current status
     */
    private int status;

    /**
     * Reason
     */
    private int reason;

    /**
     * Cert status
     */
    private int value;

	/**
	 * Reason passed to the last CAPF start that succeeded. The status timer reads it to decide on
	 * a hard reset after a no-action end. It goes back to 0 once that reset path or the
	 * cert-update path has run.
	 */
	private int lastCapfStartReason = 0 ;

    private void setLastReason(int inputReason) {
        if ( TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(),"?", "Setting Last CAPF Reason to " + inputReason );
        }
        lastCapfStartReason = inputReason;
    }

	/**
	 * IPv6 state of the CAPF server address: 0 no usable IPv6 address,
	 * 1 IPv6 address available but IPv4 used first, 2 IPv6 address used
	 */
	private int CAPFviaIPv6 = 0;

    /**
     * Class for caching of CAPF parameters
     */
    private class CapfCache {
        String ipAddress;
        int port;
        int capfMode;
        String authString;
        int reason;

        CapfCache (String ipAddress, int port, int capfMode, String authString, int reason) {
            this.ipAddress = ipAddress;
            this.port = port;
            this.capfMode = capfMode;
            this.authString = authString;
            this.reason = reason;
        }
    }

    /**
     * Cached CAPF parameters to be used during retry
     */
    private CapfCache capfCache;

    /**
     * Method to inject the MessageQueueManager
     */
    public void setMessageQueueManager(MessageQueueManager inQueueMgr) {
        queueManager = inQueueMgr;
    }


    /**
     * Starts the CAPF retry timer, or resets its interval if already created
     */
    void retryCapf() {

        // Create timer proxy if not yet created
        if (theTimerProxy == null) {
            // The proxy must exist before either timer is built, because both timers deliver their
            // firings through it to theTimerListener.
            theTimerProxy = (ITimerListener.Proxy)queueManager.createProxy(
                    new ITimerListener.Dispatcher(theTimerListener),
                    ITimerListener.FAMILY);
        }

        // Create timer if not yet created and set interval on first call. Otherwise, just set interval
        if (theCapfRetryTimer == null) { // Create timer on first call
            // The count is passed as user data, with one added so that the check for retry >= 1
            // allows CAPF_RETRY_COUNT real retries.
            theCapfRetryTimer = new Timer(theTimerProxy, CAPF_RETRY_INTERVAL,
                                          4, new Integer(CAPF_RETRY_COUNT + 1), CAPF_RETRY_TIMER);
        } else { // Otherwise, just set the interval
            theCapfRetryTimer.setUserData(new Integer(CAPF_RETRY_COUNT + 1));
            theCapfRetryTimer.setInterval(CAPF_RETRY_INTERVAL);
        }
    }

    /**
     * @see cip.props.Property#initialize()
     */
    public void initialize() {

        theTimerListener = new ITimerListener() {

            public void timerCanceled(Timer timer) { }

            // The status is refreshed on every firing, so both the status-timer branch and the
            // retry-timer branch act on the current status and reason.
            public void timerFired(Timer timer) {
                // Update the stored status
                getLastStatus();

                // If this is the status update timer, retrieve the status

                if (timer.equals(theTimer)) {
                    // The reason is the CAPF end reason read in getLastStatus. Any value other
                    // than 0, 1 or 2 leaves the status timer running and only raises a property
                    // change.
                    switch (reason) {
                    case 0: // CAPF_END_NO_ACTION
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(),
                                                               "?", "--- CAPF_END_NO_ACTION ---");
                        }
                        // Get the CAPF property
                        CapfProperty capfProperty =
                            (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");
                        // Clear the authentication string
                        capfProperty.clear();
                        // Persist status to flash
                        StatusProperty statusProperty =
                            (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                        // This runs before updateCertificateValue, yet the timer is still running.
                        // getStatus therefore reads the running state when it picks the message.
                        statusProperty.persistValue("LSC: " + getStatus());
						if ( TraceDefaults.checkLevel(Level.CRIT)) {
							TraceDefaults.traceInterface.crit( getClass().getName(), "?", "LSC: " + getStatus() );
						}
                        // Cancel status update timer
                        timer.cancel();
                        // Set the LSC value
                        updateCertificateValue();

                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(),
                                                               "?", "CAPF_END_NO_ACTION, hard reset "
                                                               + " LSC: " + getStatus());
                        }
                        // Hard reset if the last CAPF start was for reason 4 or 3
                        if (lastCapfStartReason == 4
                                || lastCapfStartReason == 3) {

                                    setLastReason(0);
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(getClass().getName(),
                                                                                          "?", "hard reset "
                                                                                          + " lastCapfStartReason: " + lastCapfStartReason);
                           }

                           ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).hardResetRequest();
                        }
                        break;
                    case 1: // CAPF_END_CERT_UPDATE
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(),
                                                               "?", "--- CAPF_END_CERT_UPDATE ---");
                        }
                        // Get the CAPF property
                        capfProperty =
                            (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");
                        // Clear the authentication string
                        capfProperty.clear();
                        // Cancel status update timer
                        timer.cancel();
                        // Set the LSC value
                        updateCertificateValue();
                        // Persist status to flash
                        statusProperty =
                            (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                        // Here the timer has already been cancelled before the message is
                        // persisted. With reason 1, getStatus can then choose the installed,
                        // not-installed or other phrase.
                        statusProperty.persistValue("LSC: " + getStatus());
						if ( TraceDefaults.checkLevel(Level.INFO)) {
							TraceDefaults.traceInterface.info( getClass().getName(), "?", "LSC: " + getStatus() );
						}
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(),
                                                               "?", "CAPF_END_CERT_UPDATE, hard reset "
                                                               + " LSC: " + getStatus());
                        }

			   // Reset for all states
			   ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).rebootRequest();

                        setLastReason(0);
                        break;
                    case 2: // CAPF_END_UNEXPECTED
                        // Persist status to flash
                        statusProperty =
                            (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                        statusProperty.persistValue("LSC: " + getStatus());
						if ( TraceDefaults.checkLevel(Level.CRIT)) {
							TraceDefaults.traceInterface.crit( getClass().getName(), "?", "LSC: " + getStatus() );
						}

                        // Cancel status update timer
                        timer.cancel();
                        // Set the LSC value
                        updateCertificateValue();

                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(),
                                                               "?", " CAPF_END_UNEXPECTED, "
                                                               + "LSC: " + getStatus());
                        }
                        break;
                    }
                    setPropertyChanged();
                } else if (timer.equals(theCapfRetryTimer)) {
                    // The user data is the remaining retry count. It starts at CAPF_RETRY_COUNT +
                    // 1 (4) and is decremented on each firing, so firings see 4, 3, 2, 1. Once it
                    // reaches 0 the retry timer is cancelled.
                    int retry = ((Integer)timer.getUserData()).intValue();
                    timer.setUserData(new Integer(retry - 1));
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(),
                                                           "?", "theCapfRetryTimer, retry=" + retry);
                    }
                    // A retry is made only while the status is 3, a cache exists, and the count
                    // has not run out. The cache is set only on the isSynSecd path, so the other
                    // path never retries.
                    if ((status == 3) &&
                        capfCache != null && retry >= 1) {
						// Only the last counted retry switches to the IPv6 address, and only when
						// IPv6 was held back. Setting CAPFviaIPv6 to 2 stops the switch from
						// happening twice. The user data is then set to 5, which gives the IPv6
						// address a fresh run of retries: the next firing decrements 5 to 4.
						if (retry == 1 && 1 == CAPFviaIPv6) { // Last retry, switch to IPv6
							CAPFviaIPv6 = 2;
							// Modify the server address in cache
							CapfProperty aCapfProperty = (CapfProperty)cip.sys.SystemManager.getPropertyManager().getProperty(
								"device.settings.capf");
							capfCache.ipAddress = aCapfProperty.getIPv6Address();
							timer.setUserData(new Integer(5));
							 if (TraceDefaults.checkLevel(Level.DEBUG)) {
								   TraceDefaults.traceInterface.debug(getClass().getName(),
																	  "?", " theCapfRetryTimer, start try IPv6");
							}
						}
                        if (NativeSecurity.startCapfExt(capfCache.ipAddress, capfCache.port,
                                                        capfCache.capfMode,
                                                        capfCache.authString,
                                                        capfCache.reason) != 0) {
                            // Status 14 marks a failed CAPF start. getStatus maps it to the
                            // generic error phrase. The method returns without starting the status
                            // timer.
                            status = 14;
                            setPropertyChanged();
                            if (TraceDefaults.checkLevel(Level.WARN)) {
                                TraceDefaults.traceInterface.warn(getClass().getName(),
                                                                  "?", "RETURNING Can't start capf! Capf status is " + status
                                                                  + "---");
                            }
                            return;
                        }
                        // Create the timer only if not yet created
                        if (theTimer == null) {
                            // The status timer may not exist yet if the first start failed. Its
                            // creation is kept here because updateCertificateValue reports PENDING
                            // only while this timer runs.
                            theTimer = new Timer(theTimerProxy, STATUS_UPDATE,
                                                 STATUS_UPDATE_TIMER);
                        } else { // Otherwise, just set the interval
                            theTimer.setInterval(STATUS_UPDATE);
                        }
                        setLastReason(capfCache.reason);
                        // Set the LSC property to "Pending"
                        updateCertificateValue();
                    } else { // Non retriable cases
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(),
                                                               "?", "status=[" + status + "], retry=[" + retry +
                                                               "], cancel theCapfRetryTimer");
                        }
                        theCapfRetryTimer.cancel();
                    }
                }
            }
        };

        // Now call the super's initialize
        super.initialize();

        // Initialize the value
        updateCertificateValue();
    }

    /**
     * @see cip.props.Property#dispose()
     */
    public void dispose() {
        // Stop the timer
        if (theTimer != null) {
            theTimer.cancel();
        }

        // Remove the timer proxy
        queueManager.removeProxy(theTimerProxy);

        // Call the superclass's dispose
        super.dispose();
    }

    /**
     * @see cip.props.Property#toString()
     */
    public String toString() {
        return toString(true);
    }

    public String toString(boolean needsLocalization) {
        String theCertValue = "";

        switch (getCertificateValue()) {
        case INSTALLED:
            theCertValue =
                (needsLocalization) ? // If need to localize
                PhraseTags.getPhraseText(757) :
                "Installed";
            break;
        case NOT_INSTALLED:
            theCertValue =
                (needsLocalization) ? // If need to localize
                PhraseTags.getPhraseText(758) :
                "Not installed";
            break;
        case PENDING:
            theCertValue =
                (needsLocalization) ? // If need to localize
                PhraseTags.getPhraseText(759) :
                "Pending";
            break;
        } // switch

        return theCertValue;
    }

    /**
     * @see cip.props.Property#readAttributes(DataInput)
     */
    public void readAttributes(DataInput inStream) throws EOFException,
        IOException {
        // Do nothing to maintain correct version from flash
    }

    /**
     * @see cip.props.Property#writeAttributes(DataOutput)
     */
    public void writeAttributes(DataOutput outStream) throws IOException {
        // Do nothing to maintain correct version in flash
    }

    /**
     * Returns the status of this property.
     */
    public int getCertificateValue() {
        return value;
    }

    /**
     * Update the status of the property.
     */
    private void updateCertificateValue() {
        // If pending, then always set to Pending
        int theCertType = -1;
        // While the status timer runs, the value is PENDING no matter what certificate data
        // exists. This is why the timer is cancelled before this call at each CAPF end.
        if ((theTimer != null) && (theTimer.getIsRunning())) {
            value = PENDING;
        } else if (getName().equals(
                       "device.settings.security.lscinstalled")) { // If LSC
            theCertType = CERT_TYPE_LSC;
            value = NativeSecurity.getCertInfo(theCertType);
        } else if (getName().equals(
                       "device.settings.security.micinstalled")) { // If MIC
            theCertType = CERT_TYPE_MIC;
            value = NativeSecurity.getCertInfo(theCertType);
        } else { // Not understood value
            value = NOT_INSTALLED;
        }
		if ( TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info( getClass().getName(), "?", "Cert Type is " + theCertType + " ---" );
		}

    }

    /**
     * Retrieves the certificate from the CAPF server
     */
    public void setCertificate(String inAuthorizationString) {
        // This uses authentication mode 1 and reason 1.
        setCertificate(1, inAuthorizationString, 1);
    }

    public void setCertificate(int authenticationMode, String inAuthorizationString, int inputReason) {
        CapfProperty capfProperty = (CapfProperty)SystemManager.getPropertyManager().getProperty(
                                        "device.settings.capf");
        String authorizationString =
            (inAuthorizationString == null) ? "null" : "****";
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                                                "CertificateProperty.setCertificate() " + "authMode=" +
                                                CapfProperty.getAuthModeString(authenticationMode) + " " +
                                                "authorizationString=" + authorizationString + " " +
                                                "theReason=" + CapfProperty.getReasonString(inputReason));
        }
        int capfResult;
        if (DeviceOtherCapabilities.isSynSecd())
        {
    		IpStacksStateProperty aIpStacksProperty = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate"); 
    		String serverAddress;
	   		// IPv6 is used only when an IPv6 address is configured and the IPv6 stack is valid.
	   		// With IP mode 1 it is used at once. Otherwise IPv4 is tried first, and IPv6 is kept
	   		// for the last retry.
	   		if ((capfProperty.getIPv6Address().length() > 0) && (aIpStacksProperty.isIPv6Valid())) {
				// IPv6 address available
	   		    CAPFviaIPv6 = 2; // IPv6 server address in use
	   			
	   			if (capfProperty.getIpMode() == 1) {
	   				serverAddress = capfProperty.getIPv6Address();
	   			} else {
	   				// Try IPv4 first, IPv6 is kept for the last retry
	   				CAPFviaIPv6 = 1; // Valid server addresss but not pass the ipmode check
	   				serverAddress = capfProperty.getIPv4Address();
	   			}
	   		} else {
	   			// No usable IPv6 address
	   			serverAddress = capfProperty.getIPv4Address();
	   			CAPFviaIPv6 = 0; // No valid server address available
	   		}
	   		if (TraceDefaults.checkLevel(Level.DEBUG)) {
	             TraceDefaults.traceInterface.debug(getClass().getName(), "?", " start capf: " +
	            		 "serverAddress=[" + serverAddress + "], "
	            		 + "ipMode=[" + capfProperty.getIpMode() + "], "
	            		 + "isIPv4Valid = [" + aIpStacksProperty.isIPv4Valid() + "], "
	            		 + "isIPv6Valid = [" + aIpStacksProperty.isIPv6Valid() + "]");
	   		}
        	capfResult = NativeSecurity.startCapfExt(serverAddress,
			               					capfProperty.getPort(),
											authenticationMode,
											inAuthorizationString,
                                            inputReason);
            // The parameters are cached only after startCapfExt is called, whatever its result, so
            // later retries reuse the same address, mode and authorization string.
            capfCache = new CapfCache(serverAddress,
                                              capfProperty.getPort(),
                                              authenticationMode,
                                              inAuthorizationString,
                                              inputReason); // Cache startCapf parameters for retries
        } else {
        	capfResult  = NativeSecurity.startCapf(authenticationMode, inAuthorizationString, inputReason);
        }

        // Check the CAPF start result
        if (capfResult != 0) {
            status = 14;
            setPropertyChanged();
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(),
                                                  "?", "RETURNING Can't start capf! Capf status is " + status
                                                  + "---");
            }
            return;
        }
        // The reason is recorded only after a successful start, so a failed start keeps the
        // earlier reason.
        setLastReason(inputReason);

        // Create the timer proxy if not already created
        if (theTimerProxy == null) {
            theTimerProxy = (ITimerListener.Proxy)queueManager.createProxy(
                                new ITimerListener.Dispatcher(theTimerListener),
                                ITimerListener.FAMILY);
        }

        // Create the timer only if not yet created
        if (theTimer == null) {
            theTimer = new Timer(theTimerProxy, STATUS_UPDATE, STATUS_UPDATE_TIMER);
        } else { // Otherwise, just set the interval
            theTimer.setInterval(STATUS_UPDATE);
        }

        // Set the LSC property to "Pending"
        updateCertificateValue();

        // Run the first status check immediately
        theTimerListener.timerFired(theTimer);
    }

    /**
     * Get the latest status information
     */
    private void getLastStatus() {
        // Get the last status
        CapfStatus capf = CapfStatus.getStatus();
        // Retrieve the status and reason
        status = capf.status;
        reason = capf.reason;
    }

    public String getStatus() {
        String theStatus = "";

        if (reason == 1) { // If got cert
            // theTimer is dereferenced without a null check. Callers reach this only after a
            // successful CAPF start has created the timer.
            if (!theTimer.getIsRunning()) {
                if ((status == 16) ||
                    (status == 17)) {
                    theStatus =
                        PhraseTags.getPhraseText(757);
                } else if (status == 18) {
                    theStatus =
                        PhraseTags.getPhraseText(758);
                }
                // Status 15 is checked separately from the 16/17/18 chain. If none of these match,
                // the result is an empty string.
                if (status == 15) {
                    theStatus =
                        PhraseTags.getPhraseText(1319);
            }
        } // if (!theTimer.getIsRunning())

        } else { // Error of some type
            switch (status) {
            case 2:
                theStatus =
                    PhraseTags.getPhraseText(720);
                break;
            case 3:
                theStatus =
                    PhraseTags.getPhraseText(725);
                break;
            case 5:
                theStatus =
                    PhraseTags.getPhraseText(721);
                break;
            case 7:
                theStatus =
                    PhraseTags.getPhraseText(718);
                break;
            case 8:
                theStatus =
                    PhraseTags.getPhraseText(726);
                break;
            case 9:
                theStatus =
                    PhraseTags.getPhraseText(728);
                break;
            case 10:
                theStatus =
                    PhraseTags.getPhraseText(719);
                break;
            case 11:
                theStatus =
                    PhraseTags.getPhraseText(717);
                break;
            case 13:
                theStatus =
                    PhraseTags.getPhraseText(723);
                break;
            case 6:
            case 12:
            case 14:
            // Statuses 6, 12, 14 and any unlisted status share the generic error phrase.
            default:    // For any other conditions
                theStatus =
                    PhraseTags.getPhraseText(724);
                break;
            }
        } // else

        return theStatus;
    }

    /**
     * Cancels the ongoing CAPF operation
     */
    public void cancelCertificate() {
        NativeSecurity.cancelCapf();
    }


    /**
     * @see cip.props.Property#getClassVersion()
     */
    public int getClassVersion() {
        return 1;
    }


}
