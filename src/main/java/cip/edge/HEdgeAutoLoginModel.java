/*
 * Automatic login screen that scans a QR code from the camera to get the activation code or
 * service domain, with the manual entry screen it extends as the fallback. initialize creates
 * proxies for video, QR callbacks and property changes and listens to the camera shutter property.
 * Resuming starts a QrScanThread when the shutter reports open; pausing, opening a child, dispose,
 * a decoded code, a connected state and a closed shutter each stop it. A decoded code is stored
 * and handed to connectHEdge, and a connect or token-refresh failure shows a Retry softkey that
 * restarts scanning.
 */
package cip.edge;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.SLComponentView;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sys.SystemManager;
import cip.video.IVideoListener;

public class HEdgeAutoLoginModel extends HEdgeManualLoginModel
    implements IQrCodeHandler
{
    private IVideoListener.Proxy videoProxy;
    /**
     * Proxies created on the application's queue manager that wrap this model; dispose removes
     * them from it.
     */
    private IQrCodeHandler.Proxy qrHandlerProxy;
    private IPropertyListener.Proxy propListenerProxy;
    /**
     * Last decoded QR code; it stays null until a code is decoded.
     */
    private String QRcode = null;

    private BooleanProperty shutterState = null;
    /**
     * Set after a connect or refresh failure. While it is true, startAction does nothing until
     * Retry is pressed or a child screen opens.
     */
    private boolean failedAndRetry = false;
    /**
     * Non-null from the moment startAction creates a thread until stopAction clears it; it is
     * never reused after that.
     */
    private QrScanThread scanThread = null;

    protected HEdgeAutoLoginModel()
    {
        super("HEdgeAutoLogin");
    }

    /**
     * The superclass is initialized first. The shutter listener is attached last, and dispose
     * detaches it before removing its proxy.
     */
    protected void initialize()
    {
        EdgeUtilities.debug(getClass().getName() + "::initialize()");

        super.initialize();

        this.videoProxy = ((IVideoListener.Proxy)SystemManager.getService(IVideoListener.class).getInterface(IVideoListener.class));

        this.qrHandlerProxy = ((IQrCodeHandler.Proxy)getApplicationProxy().getQueueManager().createProxy(new IQrCodeHandler.Dispatcher(this), IQrCodeHandler.FAMILY));

        this.propListenerProxy = ((IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY));

        this.shutterState = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate"));

        this.shutterState.addListener(this.propListenerProxy);
    }

    private void updateSubTitle()
    {
        String subtitle = this.shutterState.getValue() ? PhraseTags.getPhraseText(5081) : PhraseTags.getPhraseText(5097);

        setSubTitle(subtitle, true);
    }

    /**
     * Built once with four slots: 0 is Cancel when allowed, 1 is unused, 2 is filled with Retry by
     * getFeatures, and 3 is Enter Manually.
     */
    protected void initFeatureSet()
    {
        if (this.myFeatureSet == null) {
            EdgeUtilities.debug(getClass().getName() + "::initFeatureSet() for Automatic");

            this.myFeatureSet = new Feature[4];

            if (showCancelSoftkey())
                this.myFeatureSet[0] = Features.createApplicationFeature(Features.CANCEL);
            else {
                this.myFeatureSet[0] = null;
            }
            this.myFeatureSet[1] = null;
            this.myFeatureSet[2] = null;
            this.myFeatureSet[3] = Features.createApplicationFeature(Features.ENTER_MANUALLY);
        }
    }

    protected void errorHappened()
    {
        this.failedAndRetry = true;
        setDynamicFeatures(getFeatures());
    }

    /**
     * Enabled states are recomputed on each call from isLoginLocked. Slot 2 gets a new Retry
     * feature whenever a retry is pending and is emptied otherwise.
     */
    protected Feature[] getFeatures()
    {
        if (this.myFeatureSet == null) {
            initFeatureSet();
        }

        boolean isFreezed = isLoginLocked();

        if (this.myFeatureSet != null) {
            if (this.myFeatureSet[0] != null) {
                this.myFeatureSet[0].setEnabled(!isFreezed);
            }
            if (this.failedAndRetry) {
                this.myFeatureSet[2] = Features.createApplicationFeature(Features.RETRY);
                this.myFeatureSet[2].setEnabled(!isFreezed);
            }
            else
            {
                this.myFeatureSet[2] = null;
            }
            this.myFeatureSet[3].setEnabled(!isFreezed);
        }

        return this.myFeatureSet;
    }

    /**
     * Prompt and subtitle are set before the superclass activation runs.
     */
    protected void activated(int activateType)
    {
        EdgeUtilities.debug(getClass().getName() + "::activated() shutterState=" + this.shutterState.getValue());

        setPrompt(PhraseTags.getPhraseText(5083), true);

        updateSubTitle();

        super.activated(activateType);
    }

    /**
     * Scanning starts only after the superclass has resumed.
     */
    protected void resumeMe() {
        EdgeUtilities.debug(getClass().getName() + "::resumeMe()");
        super.resumeMe();

        startAction();
    }

    /**
     * Scanning stops before the superclass pauses.
     */
    protected void pauseMe() {
        EdgeUtilities.debug(getClass().getName() + "::pauseMe()");

        stopAction("pauseMe");

        super.pauseMe();
    }

    /**
     * Clears a pending retry so the Retry softkey goes away and a later startAction is no longer
     * blocked.
     */
    protected void childOpened(String childName)
    {
        EdgeUtilities.debug(getClass().getName() + "::childOpened(), child:" + childName);

        stopAction("childOpened");

        if (this.failedAndRetry) {
            this.failedAndRetry = false;
            setDynamicFeatures(getFeatures());
        }

        super.childOpened(childName);
    }

    protected void dispose() {
        EdgeUtilities.debug(getClass().getName() + "::dispose()");

        stopAction("dispose");

        getApplicationProxy().getQueueManager().removeProxy(this.videoProxy);

        getApplicationProxy().getQueueManager().removeProxy(this.qrHandlerProxy);

        this.shutterState.removeListener(this.propListenerProxy);

        getApplicationProxy().getQueueManager().removeProxy(this.propListenerProxy);

        super.dispose();
    }

    protected void initItemMenu()
    {
        EdgeUtilities.debug(getClass().getName() + "::initItemMenu()");
    }

    protected void updateItemMenu()
    {
        EdgeUtilities.debug(getClass().getName() + "::updateItemMenu()");

        setDynamicFeatures(getFeatures());
    }

    /**
     * Three guards apply: a pending retry, a closed shutter, or a thread left over from a start
     * that was not stopped; that last case is only logged.
     */
    protected void startAction()
    {
        if (this.failedAndRetry) {
            return;
        }

        if (!this.shutterState.getValue()) {
            return;
        }

        if (this.scanThread == null) {
            setState(0, true);
            this.scanThread = new QrScanThread(this.videoProxy, this.qrHandlerProxy);
            this.scanThread.start();
        } else {
            EdgeUtilities.debug(getClass().getName() + "::startAction(): scanThread did't clean up last time");
        }
    }

    /**
     * Shutdown is requested only for a live thread, but the reference is dropped either way, so
     * the next startAction creates a fresh thread.
     */
    protected void stopAction(String stopTask)
    {
        EdgeUtilities.debug(getClass().getName() + "::stopAction is called by \"" + stopTask + "\"");

        if (this.scanThread != null) {
            if (this.scanThread.isAlive()) {
                this.scanThread.invokeShutdown();
            }
            this.scanThread = null;
        }
    }

    /**
     * Returns the trimmed decoded code, or null if no code has been decoded.
     */
    protected String getActivationCodeOrServiceDomian()
    {
        return this.QRcode != null ? this.QRcode.trim() : this.QRcode;
    }

    /**
     * Back removes this screen only when its parent is the onboarding selection. Retry clears the
     * error and the retry flag, refreshes softkeys and prompt, and rescans. Any other feature goes
     * to the superclass.
     */
    protected void featureInvoked(Feature feature, int index)
    {
        Object data = feature.getData();
        if (data.equals(Features.ENTER_MANUALLY)) {
            enterManual();
        } else if (data.equals(Features.BACK)) {
            if ((getParent() instanceof OnboardSelectionModel)) {
                removeMe();
            }
        }
        else if (data.equals(Features.RETRY)) {
            HEdgeProvider.clearHedgeErrorMsg();
            this.failedAndRetry = false;
            setDynamicFeatures(getFeatures());
            setPrompt(PhraseTags.getPhraseText(5083), true);
            startAction();
        }
        else
        {
            super.featureInvoked(feature, index);
        }
    }

    /**
     * Clears any shown error, then opens a new manual login model with a full-screen view as a
     * child of this screen.
     */
    protected void enterManual()
    {
        HEdgeProvider.clearHedgeErrorMsg();
        EdgeUtilities.debug(getClass().getName() + "::enterManual()-input all credential needs");
        HEdgeManualLoginModel model = new HEdgeManualLoginModel();
        new SLComponentView(model, new HEdgeFullDisplay(model.getName()));
        addChild(model);
        openChild(model.getName());
    }

    /**
     * The code is stored before connectHEdge runs, so getActivationCodeOrServiceDomian can return
     * it during the connect.
     */
    public void qrCodeDecoded(String QRCode)
    {
        this.QRcode = QRCode;

        stopAction("QR-Code detected");

        beepOnQrCodeDecoded();

        EdgeUtilities.debug(getClass().getName() + "::qrCodeDecoded(): got scanned qr code: " + QRCode + ", about to connect HEdge");
        connectHEdge();
    }

    /**
     * On CONNECTED, it stops scanning and the throttle, shows the success message and waits one
     * second before requesting the app close. Other states go to the superclass, and a failure
     * with no child open shows Retry and refreshes the subtitle.
     */
    public void updateEdgeState(int edgeState)
    {
        if (edgeState == EdgeStateProperty.EDGE_STATE_CONNECTED) {
            stopAction("edge-state is connected");
            stopConnectThrottle();
            setState(2, true);
            HEdgeProvider.setHedgeErrorMsg(PhraseTags.getPhraseText(5099));
            setErrorMsg();

            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } else {
            super.updateEdgeState(edgeState);
            if ((!hasChildren()) && ((edgeState == EdgeStateProperty.EDGE_STATE_CONNECT_FAILED) || (edgeState == EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE))) {
                errorHappened();
                updateSubTitle();
            }
        }
    }

    /**
     * Any Throwable from the tone is swallowed, so a failed beep never keeps qrCodeDecoded from
     * reaching connectHEdge.
     */
    private static void beepOnQrCodeDecoded()
    {
        try
        {
            MsProvider mspro = (MsProvider)((SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class)).getProvider("MSPROVIDER");

            mspro.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
        }
        catch (Throwable t)
        {
        }
    }

    /**
     * A shutter change always refreshes the subtitle, but it starts or stops scanning only while
     * this model has focus. Other properties go to the superclass.
     */
    public void propertyChanged(Property property)
    {
        if (property == this.shutterState) {
            EdgeUtilities.debug("HEdgeAutoLoginModel::PropertyChanged - shutterState changed to " + this.shutterState.getValue());

            updateSubTitle();

            if (getApplicationProxy().getTheFocusComponent() == this)
            {
                if (this.shutterState.getValue()) {
                    startAction();
                } else {
                    stopAction("shutter is closed");
                }
            }
        }
        else super.propertyChanged(property);
    }
}
