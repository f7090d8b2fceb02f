package cip.sec;

import cip.cfg.Config;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.SipConfig;
import cip.http.NativeHttpTask;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.setg.FIPSStatusProperty;
import cip.setg.StatusProperty;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

import java.io.File;

/**
 * Implementation of the ISecurity interface. The interface provides access to
 * all security functionality within the Client.
 */
public final class Security extends Module implements ISecurity, Service {

    /**
     * Proxy created in onPreload; getInterface hands this out, so calls through it are queued
     * rather than run on the caller's thread.
     */
    private ISecurity securityInterface;

    private IResetListener.Proxy resetProxy;

    private IReset resetService;

    private IntegerProperty secretLengthProperty;

    private IntegerProperty securityNotifyProp;

    private BooleanProperty fipsModeProp;

    private FIPSStatusProperty fipsStatusProp;

    private ISecurityListener.Proxy securityListener;

    /**
     * Guards updateCTL so only one TL update thread runs at a time; set under the object lock,
     * cleared by the worker thread when it finishes.
     */
    private boolean updatingTL;

    /*
     * ResetListener for factory reset. Resets 802.1x settings and certificates.
     */
    private IResetListener resetListener = new IResetListener() {
        // implements IResetListener
        public void statusChanged(
            ResetService.ResetStatusData status) {
            // Only a factory-reset request is handled; any other status change is ignored and
            // factoryResetComplete is not called.
            if (status.isFactoryResetRequested()) {
                try {
                    debug("---------------->Security.restListener.statusChanged()");

                    // Disable device authentication mode
                    debug("Settings 802.1x Auth Mode to false");
                    // Mode 1 is the value this class writes when the devauth mode property is
                    // false, so this turns device authentication off.
                    setAuthMode(1);

                    // Change Secret key to empty string
                    debug("Settings 802.1x Shared Secret to empty");
                    // A negative return from the native layer means the secret was not cleared;
                    // the reset carries on regardless.
                    if (0 > setAuthSecret("")) {
                        warn("Factory Reset -- Delete of shared secret failed ");
                    }

                    // NOTE: not sipcc functionality so must be done
                    // outside of native call
                    if (DeviceNetworkCapabilities.supportsWlan()) {
                        debug("Settings WLAN 802.1x certificates to empty");
                        // WLAN certificate files are deleted from Java because the native call
                        // does not cover them.
                        eraseWlanCerts();
                    }
                    debug("<----------------Security.restListener.statusChanged()");
                } finally {

                    // Runs in finally so the reset service is always told this module is done,
                    // even if a step above throws; otherwise the factory reset would wait on this
                    // listener.
                    notice("performed factory-reset");

                    // Now ready to complete the factory-reset...
                    resetService.factoryResetComplete(resetProxy);
                }

            }
        }
    };


    /*
     * device.settings.devauth.mode and device.settings.devauth.secret
     * properties are created to store Authentication Mode and Secret key length.
     * 
     * This Property listener listens to the change in Authentication mode
     * (device.settings.devauth.mode), in FIPS mode
     * (device.settings.config.vendorconfig.fipsmode), in FIPS status
     * (device.settings.config.fipsstatus) and to security status requests
     * (device.settings.security.notify).
     */

    private IPropertyListener propertyListener = new IPropertyListener() {
        // Implements IPropertyListener
        public void propertyChanged(Property property) {
            // Authentication Mode
            if (property.getName().equals("device.settings.devauth.mode")) {
                // Property true maps to native auth mode 2, false to mode 1, matching how
                // onPreload builds the property from getMode() == 2.
                boolean en = ((BooleanProperty) property).getValue();
                securityInterface
                    .setAuthMode(en ? 2 : 1);
                // Turning authentication off fires a change on the secret length property so its
                // listeners re-read it.
                if (!en) {
                    // Locally Set the Secret Length property and notify to
                    // all the listeners registered for the property.
                    secretLengthProperty.setPropertyChanged();
                }
            }

            // FIPS Mode
            else if (property.getName().equalsIgnoreCase(
                "device.settings.config.vendorconfig.fipsmode")) {
                boolean val = ((BooleanProperty) property).getValue();
                warn("<----------------Security.Received a propertyChanged() for "
                    + property.getName() + " value:" + val);

                // Stays 0 if the native call throws, so a failed call never triggers the reboot
                // below.
                int fipsStatus = 0;
                try {
                    fipsStatus = securityInterface.setFipsMode(val ? 1 : 0);
                } catch (Exception ex) {
                    warn("<----------------Security.Exception ---> setFipsMode failed, mode:" + val);
                }

                // The phone is restarted only if the mode change is
                // successful.
                if (fipsStatus == 1) {
                    warn("<----------------Security. Reset the phone!");
                    // Sets the unregister reason before the reboot request so the restart is
                    // reported with that code.
                    JPlatUi.setUnregReason(112);
                    resetService.rebootRequest();
                }

            }

            // FIPS Status
            else if (property.getName().equalsIgnoreCase(
                "device.settings.config.fipsstatus")) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                    "FIPS_STATUS changed to: " + property);
            }

            else if (property.getName().equals("device.settings.security.notify")) {
                // A property value of 1 requests the security status message
                if (securityNotifyProp.getValue() == 1) {
                    warn("Received a propertyChanged() for " + property.getName());
                    setPaeStatusMessage();
                    securityNotifyProp.setValue(0);
                }
            }
        } // END propertyChanged()


        // Implements IPropertyListener
        public void propertyAdded(Property property) {
        }


        // Implements IPropertyListener
        public void propertyRemoved(Property property) {
        }

    }; // END IPropertyListener


    /**
     * Send a warning.
     * 
     * @param s
     *            the string to warn
     */
    private void warn(String s) {
        // Messages are only sent when the requested level is at or above the level currently set
        // for the Security category.
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Security: " + s);
        }
    }


    /**
     * Send a debug message.
     * 
     * @param s
     *            the string to debug
     */
    private void debug(String s) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Security: " + s);
        }
    }


    /**
     * Send a notice.
     * 
     * @param s
     *            the string of notice
     */
    private void notice(String s) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Security: " + s);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * cip.sec.ISecurity#subscribe(cip.sec.ISecurityListener.Proxy)
     */
    public void subscribe(ISecurityListener.Proxy securityListener) {
        // Only one listener is held; a second subscribe replaces the first after logging a
        // warning.
        if (null != this.securityListener) {
            warn("securityListener is not null");
        }
        this.securityListener = securityListener;
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#unsubscribe(cip.sec.ISecurityListener.Proxy)
     */
    public void unsubscribe(ISecurityListener.Proxy l) {
        // The listener is cleared even when the caller passes a different proxy than the one
        // subscribed.
        if (this.securityListener != l) {
            warn("securityListener is not the same, please check!");
        }
        this.securityListener = null;
    }


    /**
     * Helper method to erase the wlan root CA and user certificates.
     */
    private void eraseWlanCerts() {
        // Each directory is handled in its own try so a failure in the first does not skip the
        // second. listFiles returns null for a missing directory; the resulting exception is
        // caught and logged.
        File directory[] = null;
        int i = 0;

        try {
            directory = (new File("/usr/local/wifi/rootca/")).listFiles();
            for (i = 0; i < directory.length; i++) {
                // Only plain files are deleted; subdirectories and their contents are left in
                // place.
                if (directory[i].isFile()) {
                    if (!directory[i].delete()) {
                        warn("Deletion of file UnSuccessful " + directory[i].getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            warn(e.getMessage());
        }

        try {
            directory = (new File("/usr/local/wifi/usercert/")).listFiles();
            for (i = 0; i < directory.length; i++) {
                if (directory[i].isFile()) {
                    if (!directory[i].delete()) {
                        warn("Deletion of file UnSuccessful " + directory[i].getAbsolutePath());
                    }
                }
            }

        } catch (Exception e) {
            warn(e.getMessage());
        }

    }


    /**
     * Invoked when loaded by the System Manager. The proxy for the security
     * interface is created and the Security service is registered here. If the
     * native security application initialized, the authentication properties
     * are created and the property listeners are registered.
     * 
     * @return a boolean.
     */
    public boolean onPreload() {
        boolean ok = super.onPreload();

        if (ok) {

            // A return of 4 means the native app started. On any other value the service is still
            // registered so callers get an interface, but the auth properties are not created.
            if (NativeSecurity.initNativeSecurityApp() != 4) {
                // log error
                warn("NativeSecurity.initNativeSecurityApp FAILED");

                // set up the proxy
                securityInterface =
                    (ISecurity) getQueueManager().createProxy(
                        new ISecurity.Dispatcher(this), ISecurity.FAMILY);

                // register the security interface
                SystemManager.registerService(ISecurity.class, this);

                // Preload still reports success after native init fails, so the module keeps
                // loading.
                ok = true;
            } else {

                // set up the proxy
                securityInterface =
                    (ISecurity) getQueueManager().createProxy(
                        new ISecurity.Dispatcher(this), ISecurity.FAMILY);

                // register the security interface
                SystemManager.registerService(ISecurity.class, this);

                // A PropertyException here makes preload fail, even though the service is already
                // registered above.
                try {
                    // create authentication properties
                    DeviceAuthStateObject authState = getAuthInfo();

                    BooleanProperty authModeProperty =
                        new BooleanProperty(
                            (authState.getMode() == 2));

                    secretLengthProperty =
                        new IntegerProperty(authState.getSecretLength());

                    // Secret length is added before auth mode so it exists before the mode
                    // listener can set it changed.
                    SystemManager.getPropertyManager().addProperty(secretLengthProperty,
                        "device.settings.devauth.secret", false);

                    SystemManager.getPropertyManager().addProperty(authModeProperty,
                        "device.settings.devauth.mode", false);

                    authModeProperty.addListener(propertyListener);

                    securityNotifyProp =
                        (IntegerProperty) Property
                            .getProperty("device.settings.security.notify");

                    // Reset to 0 before attaching the listener so a stale request from an earlier
                    // value is not acted on.
                    securityNotifyProp.setValue(0);
                    securityNotifyProp.addListener(propertyListener);


                } catch (PropertyException p) {
                    ok = false;
                    warn(p.toString());
                }
            }
        }
        return ok;
    }


    /**
     * Invoked by the system-manager when it is loaded. Gets the reset service
     * and expresses interest in factory-reset. Listens to the FIPS properties
     * and starts the FIPS test.
     */
    public boolean onLoad() {

        /*
         * Reset
         */

        resetService =
            (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        // Set up a proxy for events on the factory-reset...
        resetProxy =
            (IResetListener.Proxy) getQueueManager().createProxy(
                new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
        // By subscribing, we are interested in factory-resets!
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "onLoad",
                "[Security] to subscribe factory-reset listener");
        }
        // Reset service, FIPS properties and native FIPS test are set up here, after preload has
        // registered the security service.
        resetService.subscribe(resetProxy, true);

        /*
         * FIPS Mode
         */

        // Get a reference to the FIPS MOde Property from system property
        // manager and add a listener to it
        this.fipsModeProp =
            (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.fipsmode");
        this.fipsModeProp.addListener(this.propertyListener);

        // Get a reference to the FIPS Status Property from system property
        // manager and add a listener to it
        this.fipsStatusProp =
            (FIPSStatusProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.fipsstatus");
        // The FIPS status listener only logs changes.
        this.fipsStatusProp.addListener(this.propertyListener);

        // Started after both FIPS listeners are attached, so status changes raised by the test are
        // seen.
        NativeSecurity.startFIPSTest();

        return super.onLoad();
    }


    /**
     * Called when unloading; disposes of the native security application and
     * removes the listeners and the authentication properties.
     */
    public void onUnload() {
        // Proxy is removed first so no queued security calls reach the native app after it is
        // disposed below.
        getQueueManager().removeProxy((InterfaceProxy) securityInterface);

        // clean up the security parameters
        NativeSecurity.disposeNativeSecurityApp();

        // unsubscribe for factory-reset events
        resetService.unsubscribe(resetProxy);

        // Remove on Property listeners
        try {
            SystemManager.getPropertyManager().removeListener(this.propertyListener);
        } catch (PropertyException p) {
            warn(p.toString());
        }

        // Remove the Authentication Mode Property
        try {
            SystemManager.getPropertyManager().removeProperty(
                "device.settings.devauth.mode");
        } catch (PropertyException p) {
            warn(p.toString());
        }

        // Remove the Authentication Secret Key Property
        try {
            SystemManager.getPropertyManager().removeProperty(
                "device.settings.devauth.secret");
        } catch (PropertyException p) {
            warn(p.toString());
        }

        super.onUnload();
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sys.Module#getUsesSystemQueue()
     */
    protected boolean getUsesSystemQueue() {
        return false;
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sys.Service#getInterface(java.lang.Class)
     */
    public Interface getInterface(Class c) {
        // Only ISecurity is served; any other class gets null.
        return (c.equals(ISecurity.class) ? securityInterface : null);
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#updateCTL()
     */
    public synchronized void updateCTL() {
        // A second request during an update is dropped with a warning, not queued.
        if (updatingTL) {
            warn("TL is updating, please check the TFTP server or security");
        } else {
            // Stop Listening to TFTPTimeout once CTL update is initiated
            SipConfig.beginCTLDownLoad();
            SipConfig.resetTftpError();
            updatingTL = true;
            new UpdateTLThread().start();
        }
    }

    private class UpdateTLThread extends SystemThread {

        public UpdateTLThread() {
            super(null, "TL update Thread");
        }


        /*
         * (non-Javadoc)
         * 
         * @see cip.sys.SystemThread#onRun()
         */
        protected void onRun() {
            // Blocking native call, which is why it runs on its own thread rather than the
            // caller's.
            int ret = NativeSecurity.updateCTL(Config.isSpeedUpRegisterWhenTftpTimeout());

            if (null != securityListener) {
                debug("invoke securityListener");
                securityListener.updateCtl(ret);
            } else {
                warn("securityListener is null");
            }

            // Cleared outside the lock after the listener has been told, so updateCTL can accept a
            // new request.
            updatingTL = false;
        }


        /*
         * (non-Javadoc)
         * 
         * @see cip.sys.SystemThread#provokeShutDown()
         */
        protected void provokeShutDown() {
        }

    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#eraseCTL()
     */
    public int eraseCTL() {
        int ret = NativeSecurity.eraseCTL();
        // 0 means success; only then is the stored TL hash cleared and the TLS resumption timer
        // reapplied.
        if (ret == 0) {
            CtlInfoProperty p =
                (CtlInfoProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.security.ctlinfo");
            p.clearTLHash();
            // Reapply the TLS resumption timer after TL erase
            if (Property.propertyExists("device.settings.config.tlsresumptiontimer")) {
                NativeHttpTask
                    .setTLSResumptionTimer(((IntegerProperty) Property
                        .getProperty("device.settings.config.tlsresumptiontimer")).getValue());
            }
        } else {
            warn("TL erase failed !");
        }
        return ret;
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#setSecureMode(int)
     */
    public int setSecureMode(int mode) {
        return NativeSecurity.setSecureMode(mode);
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * cip.sec.ISecurity#addSrstToCtl(java.lang.String,java.lang.String,java.lang
     * .String,byte[],boolean)
     */
    public int addSrstToCtl(final String ipAddr, final String host,
        final String certFileName, final byte[] decodedCert, final boolean isSecure) {
        // Entity type 1 marks an SRST entry; the host is passed through as given.
        return NativeSecurity.addEntityToCtl(1 // CTL_SRST_ENTITY
            , ipAddr, host, certFileName, decodedCert, (isSecure ? 1 : 0));
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * cip.sec.ISecurity#addTftpToCtl(java.lang.String,java.lang.String,java.
     * lang.String,byte[],boolean)
     */
    public int addTftpToCtl(final String ipAddr, final String host,
        final String certFileName, final byte[] decodedCert, final boolean isSecure) {
        // Entity type 2 marks a TFTP server entry.
        return NativeSecurity.addEntityToCtl(2 // CTL_TFTP_SERVER_ENTITY
            , ipAddr, host, certFileName, decodedCert, (isSecure ? 1 : 0));
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#removeSrstEntities()
     */
    public int removeSrstEntities() {
        return NativeSecurity.removeSrstEntities();
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#removeTftpEntities()
     */
    public int removeTftpEntities() {
        return NativeSecurity.removeTftpEntities();
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#lookupCTL(int)
     */
    public int lookupCTL(int which) {
        return NativeSecurity.lookupCTL(which);
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#getLastCTLError()
     */
    public int getLastCTLError() {
        return NativeSecurity.getLastCTLError();
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#getCtlInfo()
     */
    public CtlInfoObject getCtlInfo() {
        return (CtlInfoObject) NativeSecurity.getCTLInfo();
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#getCertHash(int)
     */
    public String getCertHash(int record) {
        return NativeSecurity.getCertHash(record);
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#secureFileOp(int, java.lang.String, java.lang.String)
     */
    public int secureFileOp(int op, String src, String dest) {
        // If it is synergy-secd, we should get rid of all-file-op in security
        // module.
        if (DeviceOtherCapabilities.isSynSecd()) {
            return 0;
        }
        return NativeSecurity.secureFileOp(op, src, dest);
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#setAuthMode(int)
     */
    public int setAuthMode(int mode) {
        return NativeSecurity.setAuthMode(mode);
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#setAuthSecret(java.lang.String)
     */
    public int setAuthSecret(String secret) {
        return NativeSecurity.setAuthSecret(secret);
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#getAuthInfo()
     */
    public DeviceAuthStateObject getAuthInfo() {
        return (DeviceAuthStateObject) NativeSecurity.getAuthInfo();
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#encryptData(java.lang.String)
     */
    public String encryptData(String data) {
        // Empty input returns empty without calling the native layer, both here and in
        // decryptData.
        return (data.length() == 0 ? "" : NativeSecurity.encryptData(data));
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#decryptData(java.lang.String)
     */
    public String decryptData(String encryptedData) {
        return (encryptedData.length() == 0 ? "" : NativeSecurity
            .decryptData(encryptedData));
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#verifyMIDlet(java.lang.String, byte[])
     */
    public int verifyMIDlet(String jadffn, byte[] jad) {
        return NativeSecurity.verifyMIDlet(jadffn, jad);
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#setSecurityEMCCStatus(int)
     */
    public int setSecurityEMCCStatus(int inEMCCStatus) {
        return NativeSecurity.setEMCCStatus(inEMCCStatus);
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#getCertInfo(int)
     */
    public int getCertInfo(int inCertType) {
        return NativeSecurity.getCertInfo(inCertType);
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#getLscKeySize()
     */
    public int getLscKeySize() {
        return NativeSecurity.getLscKeySize();
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#setSSHInfo(int, java.lang.String, java.lang.String)
     */
    public int setSSHInfo(int type, String username, String passwordOrKey) {
        return NativeSecurity.setSSHInfo(type, username, passwordOrKey);
    }


    public int setFipsMode(int val) {
        return NativeSecurity.setFipsMode(val);
    }


    public int getFipsMode() {
        return NativeSecurity.getFipsMode();
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#getMICInfo()
     */
    public MICInfoObject getMICInfo() {
        return (MICInfoObject) NativeSecurity.getMICInfo();
    }

    /*
     * Last status message shown, so the same message is not set again.
     */
    private int lastStatusMessage = -1;


    /*
     * 
     * Maps the current PAE status to the status message shown for Security
     * and sets it when it has changed.
     * 
     */

    public void setPaeStatusMessage() {
        int current;

        // Maps native PAE status 1,2,3,4 to message codes 0,4,2,3; any other status maps to -1,
        // which statusMessage ignores.
        switch (getAuthInfo().getStatus()) {

        case 1:
            current = 0;
            break;

        case 2:
            current = 4;
            break;

        case 3:
            current = 2;
            break;

        case 4:
            current = 3;
            break;

        default:
            current = -1;
            break;
        }

        // A message is only written when it differs from the last one, so repeated requests do not
        // write the property again.
        if (current != lastStatusMessage) {
            statusMessage(current);
            lastStatusMessage = current;
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.sec.ISecurity#statusMessage(int)
     */
    /*
     * The status messages are rendered phrases. The message is stored in
     * the Phrases table and is selected with a PhraseID.
     */
    public void statusMessage(int val) {

        // Each case persists a line in the form "<security phrase>: <state phrase>". Codes without
        // a case leave the property unchanged.
        StatusProperty statVal =
            (StatusProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.status.messages");

        switch (val) {

        case 0:
            statVal.persistValue(PhraseTags.getPhraseText(907) + ": "
                + PhraseTags.getPhraseText(773));
            break;

        case 2:
            statVal.persistValue(PhraseTags.getPhraseText(907) + ": "
                + PhraseTags.getPhraseText(923));
            break;

        case 3:
            // just display that the authentication failed.
            // Security: Authentication Failed - <EAP State>
            statVal.persistValue(PhraseTags.getPhraseText(907) + ": "
                + PhraseTags.getPhraseText(1115) + " - "
                + getAuthInfo().getEapAuthentication());
            break;

        case 4:
            statVal.persistValue(PhraseTags.getPhraseText(907) + ": "
                + PhraseTags.getPhraseText(724));
            break;

        default:
            break;
        }
    } // end statusMessage() //


    /**
     * Static method for receiving a call-back from the JNI binary. It calls the
     * the statusMessage non-static method through the interface.
     * @param val security status to be passed to WebAdmin
     */
    public static void statusMessageCallback(int val) {
        ((ISecurity) SystemManager.getService(ISecurity.class)
            .getInterface(ISecurity.class)).statusMessage(val);
    }

} //////////////////// END CLASS Security //////////////////////////////////////
