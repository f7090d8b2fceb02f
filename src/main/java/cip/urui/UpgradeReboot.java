package cip.urui;

import cip.accessories.TraceDefaults;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;

/**
 * Application that handles the Connect DeviceReset UI.
 */
public class UpgradeReboot
    extends SLApplication
{
    private IResetListener.Proxy resetProxy;
    private IReset resetService;
    private UpgradeRebootModel topModel;
    private SLComponentView myComponentView;

    /**
     * Application feature.
     */
    private SLApplicationFeature feature = new SLApplicationFeature(
            PhraseTags.getPhraseText(5212),
            2, true, 0, null, 0);

    /**
     * Listen for the onReset event.
     */
    private IResetListener resetListener = new IResetListener()
    {
        /**
         * It is called on receiving ResetStates.
         */
        public void statusChanged(final ResetService.ResetStatusData resetData)
        {
            TraceDefaults.traceInterface.notice(this.getClass().getName(),
                    "?", "statusChanged() called "
                            + "resetData: " + resetData);

            // A wait-for-user state opens the dialog with the defer choice taken from the event.
            // Defer and reset-request states close the dialog.
            if (resetData.resetState == ResetService.ResetStates.LOAD_UPDATE_WAIT_FOR_USER)
            {
                openUI(resetData.showDefer);
            }
            else if (resetData.resetState == ResetService.ResetStates.LOAD_UPDATE_USER_DEFER)
            {
                removeUI();
            }
            else if (resetData.resetState == ResetService.ResetStates.LOAD_UPDATE_RESET_REQUEST) 
            {
                removeUI();
            }
        }

    };

    /**
     * Initializes some internal variables.
     */
    private void initialize()
    {
        if (theTaskContainer == null)
        {
            overviewModel = new OverviewModel(this, topModel);
            overviewView = new OverviewView(overviewModel, new SLFullDisplay(
                    ""));
            theTaskContainer = overviewModel;
            theTaskContainer.initialize();
        }
    }

    /**
     * Application load.
     */
    protected boolean myAppLoad()
    {
        initialize();
        // Get reset listener services
        resetService = (IReset) SystemManager.getService(
                IReset.class).getInterface(IReset.class);
        resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
                new IResetListener.Dispatcher(resetListener),
                IResetListener.FAMILY);
        resetService.subscribe(resetProxy);

        return true;
    }

    /**
     * Application unload.
     */
    protected void myAppUnload()
    {
        // Unsubscribing mirrors the subscription made in myAppLoad.
        resetService.unsubscribe(resetProxy);

        if (null != overviewModel)
        {
            overviewModel.dispose();
        }
    }

    /**
     * Returns application feature.
     */
    protected SLApplicationFeature getApplicationFeature()
    {
        return feature;
    }

    /**
     * It is called when current application tries to get focus.
     */
    protected void onGotFocus(final ApplicationEnvironment previousAppEnv)
    {
        // The top component is set only when the overview has no top menu item yet.
        if (!overviewModel.hasTopMenuItemSet())
        {
            refreshUI();
        }

        // Call super to set this application as active.
        super.onGotFocus(previousAppEnv);
    }

    /**
     * Refreshes the UI.
     */
    private void refreshUI()
    {
        if (null == myComponentView)
        {
            myComponentView = new SLComponentView(topModel, 
                    new SLFullDisplay(""));
        }
        else if (null == myComponentView.getFullDisplay())
        {
            myComponentView.setFullDisplay(
                    new SLFullDisplay(""));
        }

        overviewModel.setTopComponent(topModel);
    }

    /**
     * Returns application ID.
     */
    public String getApplicationId()
    {
        return "upgradereboot";
    }

    /**
     * Feature invoked.
     */
    protected void featureInvoked(final Feature theFeature, final int andFlags)
    {
        debug("featureInvoked() called, "
                + "theFeature = " + "\"" + theFeature.getLabel() + "\", "
                + "isActive() = " + (isActive() ? "true" : "false"));
    }


    
    /**
     * Loads the UI.
     */
    private void openUI(final boolean showDefer)
    {
        debug("openUI() " + "called isInFocus=" + isInFocus() + " "
                + "isActive=" + isActive());

        // The model is created once. The defer flag is pushed on every open because each status
        // event can carry a different value.
        if (null == topModel)
        {
            // Only create if needed (not visible).
            topModel = new UpgradeRebootModel(resetService, showDefer);
        }

        // Always update the defer status
        topModel.setDeferStatus(showDefer);
        
        if (!isActive())
        {
            // Refresh to bring in device reset app if needed.
            refreshUI();
        }

        raise();
    }

    /**
     * Removes the UI.
     */
    private void removeUI()
    {
        if (isActive())
        {
            topModel.deactivated();
        }
    }

    /**
     * Set help ID for application features () methods.
     */
    protected void setHelpIds()
    {
        return;
    }

    /**
     * Returns the dynamic feature bundle.
     * 
     * @return null, no dynamic feature bundle is used.
     */
    public Object getDynamicFeatureBundle()
    {
        return null;
    }

    /**
     * Get the resource name.
     * 
     * @return null, no resource file is used.
     */
    protected String getResourceName()
    {
        return null;
    }

    /**
     * Get the bundle ID.
     * 
     * @return 0: an invalid bundle ID.
     */
    public int getBundleId()
    {
        return 0;
    }
    
    /**
     * Prints debug messages.
     */
    private void debug(final String message)
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),
                "?", message);
    }
}
