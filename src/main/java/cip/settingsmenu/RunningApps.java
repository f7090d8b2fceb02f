/*
 * Application that hosts a RunningAppsModel menu inside an OverviewModel container and tracks
 * other applications through the application service. myAppLoad wraps a listener in a queued proxy
 * and subscribes it. The listener notifies the top RunningAppsModel when another application is
 * deactivated while this one is in focus. featureInvoked is the entry point: null feature data
 * shows the list and string data shows a memory alert, handled differently when the application is
 * inactive, active without focus, or in focus. Focus changes unsubscribe and resubscribe the
 * listener, and isFocusUserRequested tells focus gained through featureInvoked apart from other
 * focus.
 */
package cip.settingsmenu;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplication;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

public class RunningApps extends SLApplication {
	RunningAppsModel topItem;
	/**
	 * Set by featureInvoked and cleared at the end of every onGotFocus, so it covers only the
	 * focus gain that follows a user request.
	 */
	private boolean isFocusUserRequested = false;
	private IApplicationListener.Proxy appLsnrProxy = null;
	private IApplication appService = null;
	private SLApplicationFeature feature = new SLApplicationFeature(
			PhraseTags.getPhraseText(3583),
			2, true, 0, null, 0);
	/**
	 * Listener of other applications registered to ApplicationService.
	 */
	private IApplicationListener theAppListener = new IApplicationListener() {
		public void applicationRegistered(ApplicationEnvironment aeNew) {
		}

		public void applicationActiveStateChanged(ApplicationEnvironment ae,
				boolean isActive, ActiveStateChangeCause cause) {

			// somebody requests to deactivate
			if (isActive == false && RunningApps.this.isInFocus() && overviewModel.topComponent instanceof RunningAppsModel) {
				((RunningAppsModel)overviewModel.topComponent).appCloseUpdate(ae.getApplication().getShortName());
			}
		}

		public void applicationStateChanged(ApplicationEnvironment aeAny,
				int newState) {
		}

		public void applicationRaised(ApplicationEnvironment aeUnder,
				ApplicationEnvironment aeTop) {
		}

		public void applicationStaysInactive(ApplicationEnvironment aeInactive) {
		}

		public void applicationUnregistered(ApplicationEnvironment aeRemove) {
		}
	};

	protected final boolean myAppLoad() {
		// The same proxy is used for every subscribe and unsubscribe, on focus changes and on
		// unload, and is removed from the queue manager in myAppUnload.
		appLsnrProxy = (IApplicationListener.Proxy) getQueueManager().createProxy(
				new IApplicationListener.Dispatcher(theAppListener), IApplicationListener.FAMILY);
		appService = (IApplication) cip.sys.SystemManager.getService(IApplication.class).getInterface(IApplication.class);
		appService.subscribe(appLsnrProxy);
		return true;
	}

	private void createTopModel() {
		topItem = new RunningAppsModel();
		new SLComponentView(topItem,new SLMenuFullDisplay(""));

		// The first call builds the container, its view and its name and initializes it; later
		// calls only swap in the new top model, and topItem is replaced each time.
		if(theTaskContainer == null) {
			theTaskContainer = new OverviewModel(this,topItem);
			SLFullDisplay displayViewImpl = new SLFullDisplay("");
			overviewView = new OverviewView((OverviewModel)theTaskContainer,displayViewImpl);
			overviewModel = (OverviewModel)theTaskContainer;
			overviewModel.setName("RunningAppsOverview");
			theTaskContainer.initialize();
		} else {
			((OverviewModel)theTaskContainer).setTopComponent(topItem);
		}

	}

	protected final void myAppUnload() {
		appService.unsubscribe(appLsnrProxy);
		getQueueManager().removeProxy(appLsnrProxy);
	}

	/**
	 * Closes the application when it gains focus without a user request
	 * while an alert is on top; otherwise resubscribes the application listener.
	 */
	protected void onGotFocus(ApplicationEnvironment aeLostFocus) {
		// Focus gained without a user request while an alert is on top closes the application
		// instead of showing that alert again.
		if (isActive() && (!isFocusUserRequested) && (((OverviewModel)theTaskContainer).topComponent instanceof SLAlertModel)) {
			requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		}
		else {
			super.onGotFocus(aeLostFocus);
			appService.subscribe(appLsnrProxy);
		}
		// Reset on both branches.
		isFocusUserRequested = false;
	}

	/**
	 * Unsubscribes the application listener from the application service.
	 */
	protected void onLostFocus(ApplicationEnvironment aeGainedFocus, boolean forced) {
		appService.unsubscribe(appLsnrProxy);
		super.onLostFocus(aeGainedFocus, forced);
	}

	protected String getApplicationId() {
		return "Cisco/RunningApps";
	}

	/* (non-Javadoc)
	 * @see cip.go4.SLApplication#getApplicationFeature()
	 */
	protected SLApplicationFeature getApplicationFeature() {
		return feature;
	}

	/* (non-Javadoc)
	 * @see cip.go4.SLApplication#featureInvoked(cip.app.Feature, int)
	 */
	protected void featureInvoked(Feature feature, int listItemIndex) {

		isFocusUserRequested = true;
		Object data = feature.getData();

		System.out.println ( "RunningApps featureInvoked isActive= "+isActive() + " isInFocus="+isInFocus() + " data= " + data) ;
		// Inactive: a fresh list model is built, then either the list or a memory alert for the
		// data string is put on top before raising.
		if( !isActive() ) {
			createTopModel();
			if ( data == null) {
				overviewModel.setTopComponent(topItem);
			} else {
				overviewModel.setTopComponent(RunningAppsModel.getMemoryAlertModel((String)data,
						1));
			}
			raise();
		} else if ( !isInFocus() ) {
			// Active but not in focus: data shows an alert; without data, an alert left on top is
			// replaced by a new list model so the list is what gets raised.
			if ( data != null) {
				overviewModel.setTopComponent(RunningAppsModel.getMemoryAlertModel((String)data,
						2));
			}
			else if ( overviewModel.topComponent instanceof SLAlertModel) {
				RunningAppsModel tempModel = new RunningAppsModel();
				new SLComponentView(tempModel,new SLMenuFullDisplay(""));
				overviewModel.setTopComponent(tempModel);
			}
			raise();
		}
		else {
			// In focus: the alert is shown only when the list is on top; otherwise the request is
			// dropped.
			if( (data != null) && (overviewModel.topComponent instanceof RunningAppsModel)) {
				((RunningAppsModel)overviewModel.topComponent).showMemoryAlert((String)data,
						3);
			}
		}
	}

	protected String getResourceName() {
		return null;
	}

	protected void setHelpIds() {
	}

	protected Object getDynamicFeatureBundle() {
		return null;
	}

	public int getBundleId() {
		return 0;
	}

	public boolean isShownInRunningApps()
	{
		// Returns false, so this application reports itself as not shown among running
		// applications.
		return false;
	}
}
