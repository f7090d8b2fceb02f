/*
 * Runs the visual voice mail application. On load it builds the overview task container and its
 * full-screen view, obtains the user-activity service, sets up a dial reservation and then invokes
 * its own launch feature. featureInvoked initialises ServiceRegistry while the app is not yet
 * active, then either shows a not-configured alert or starts the login flow, and raises the app.
 * Focus changes attach and detach the activity listener and pause or resume the reservation. The
 * Application methods let other code place screens on overviewModel, inspect its top component and
 * subscribe to messages through its application proxy.
 */
package cip.vvm.ui;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.app.SLApplicationFeature;
import cip.app.VVMAppData;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.userio.KeyAction;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Application;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.send.RecordMessageModel;

public class VisualVoiceMail extends SLApplication implements
		DialReservationIF, Application {

	IUserActivityListener.Source userActivityManager;

	private DialReservationProxy dialerReservation;

	/**
	 * Resets the inactivity timeout on key activity, but only while the app has focus; the
	 * listener is added in onGotFocus and removed in onLostFocus.
	 */
	private IUserActivityListener userActivity = new IUserActivityListener() {
		public void userActive(Integer deviceID, Integer buttonID, KeyAction ka) {
			if (overviewModel.getApplicationProxy()
					.isAppInFocus()) {
				ServiceRegistry.get().getTimeoutService()
						.resetTimeout();
			}
		}
	};
	
	private SLApplicationFeature feature = new SLApplicationFeature(
			PhraseTags.getPhraseText(3583),
			2, true, 0, null, 0);

	@Override
	protected boolean myAppLoad() {

		// The activity source is fetched once here; the focus handlers use it to add and remove
		// userActivity.
		userActivityManager = (IUserActivityListener.Source) SystemManager
				.getService(IUserActivity.class).getInterface(
						IUserActivityListener.Source.class);
		theTaskContainer = new OverviewModel(this, null);
		SLFullDisplay display = new SLFullDisplay("");
		overviewView = new OverviewView((OverviewModel) theTaskContainer,
				display);
		overviewModel = (OverviewModel) theTaskContainer;

		theTaskContainer.initialize();

		// The reservation is built from overviewModel's application proxy, so overviewModel must
		// already be assigned and initialised at this point.
		dialerReservation = new DialReservationProxy(this, overviewModel
				.getApplicationProxy());
		dialerReservation.initialize();
		// Runs the same launch path as invoking the app feature, so loading also goes through
		// featureInvoked.
		this.featureInvoked(this.getApplicationFeature(), 2);
		return true;
	}

	@Override
	protected void myAppUnload() {
		TraceDefaults.traceInterface.error(this.getClass().getName(), "", "myAppUnload  onPreload error ");
	}

	@Override
	protected void onGotFocus(ApplicationEnvironment environment) {
		super.onGotFocus(environment);
		userActivityManager.addListener(userActivity);
		dialerReservation.register();
		dialerReservation.resume();
	}

	@Override
	protected void onLostFocus(ApplicationEnvironment environment,
                               boolean isApplicationExiting) {
		super.onLostFocus(environment, isApplicationExiting);
		// The reservation is paused on every focus loss but disposed only when the app is exiting,
		// after ServiceRegistry.exit(); after a plain focus loss, onGotFocus registers and resumes
		// it again.
		userActivityManager.removeListener(userActivity);
		dialerReservation.pause();
		if (isApplicationExiting) {
			ServiceRegistry.get().exit();
			dialerReservation.dispose();
		}
	}

	@Override
	protected String getResourceName() {

		return null;
	}

	@Override
	protected SLApplicationFeature getApplicationFeature() {
		return feature;
	}

	@Override
	protected void featureInvoked(Feature symbol, int mode) {

		// Returns at once when already in focus. An app that is active but out of focus is only
		// raised, so ServiceRegistry.init runs only while the app is not active.
		if (isInFocus()) {
			return;
		}

		if (!isActive()) {
			ServiceRegistry.get().init(
					((VVMAppData) getAppData()).getAppParams(), this);
			// A null server and an empty server are both treated as not configured; raise() runs
			// in both branches after the alert or login screen has been set up.
			if(CallControlProperties.VOICEMAIL_SERVER==null || CallControlProperties.VOICEMAIL_SERVER.equals(""))
			{
				handleNonConfiguredVoicemailServer();
				raise();
			}
			else
			{
				LoginHandler.loginOrGotoLoginScreen(false);
				raise();
			}
		} else {
			raise();
		}
	}

	@Override
	protected void setHelpIds() {

	}

	@Override
	protected Object getDynamicFeatureBundle() {

		return null;
	}

	@Override
	public int getBundleId() {

		return 0;
	}

	/**
	 * Builds a two-level alert. The first alert's message joins three phrases with newlines, and
	 * its DETAILS key opens a second alert with the shorter details text as a child of the first.
	 * The first alert becomes the top component of overviewModel.
	 */
	private void handleNonConfiguredVoicemailServer()
	{
		TraceDefaults.traceInterface.error(this.getClass().getName(), "", "handleNonConfiguredVoicemailServer ");
		final String message = PhraseTags.getPhraseText(4593)+ "!\n" + 
				PhraseTags.getPhraseText(4634) +'\n'+
				PhraseTags.getPhraseText(4594);  
		
		final String details = PhraseTags.getPhraseText(4635)+ "!\n" + 
				PhraseTags.getPhraseText(4634);  

		SLAlertModel alertModel = new SLAlertModel(
				PhraseTags.getPhraseText(4593),
				message) {
			@Override
			protected Feature[] getFeatures() {
				// Slot 0 is left null, DETAILS sits in slot 1 with mode 0, and OK sits in slot 2.
				Feature[] symbols = new Feature[3];
				symbols[0] = null;
				symbols[1] = Features.createApplicationFeature(Features.DETAILS);
				symbols[1].setMode(0);
				symbols[2] = Features.createApplicationFeature(Features.OK);

				return symbols;
			}

			@Override
			protected void featureInvoked(Feature feature, int invokeCode) {

				// DETAILS goes through performDefaultAction, the same method the default action
				// uses; OK removes only this alert.
				if (feature.getData().equals(Features.DETAILS)) {
					this.performDefaultAction();
				} else if (feature.getData().equals(Features.OK)) {
					removeMe();
				}
				
			}
			@Override
			public void performDefaultAction() {
				
				SLAlertModel alertWithDetails = new SLAlertModel(
						PhraseTags.getPhraseText(4593),
						details) {
					@Override
					protected Feature[] getFeatures() {
						// The details alert offers only OK, in slot 2, with slots 0 and 1 left
						// null.
						Feature[] symbols = new Feature[3];
						symbols[0] = null;
						symbols[1] = null;
						symbols[2] = Features.createApplicationFeature(Features.OK);

						return symbols;
					}

					@Override
					protected void featureInvoked(Feature feature, int invokeCode) {
						// OK or BACK removes only this details alert, not the outer one.
						if (feature.getData().equals(Features.OK)
								|| feature.getData().equals(Features.BACK)) {
							removeMe();
						}
						else if(VisualVoiceMail.this.feature.getData().equals(Features.EXIT))
						{
							ServiceRegistry.get().getApplication().exitApp();
						}

					}
				};
				SLFullDisplay display = new SLFullDisplay("");
				 new SLComponentView(alertWithDetails, display);
					addChild(alertWithDetails);
					openChild(alertWithDetails.getName()); 	
			}
		};
		SLFullDisplay display = new SLFullDisplay("");
		 new SLComponentView(alertModel, display);
		overviewModel.setTopComponent(alertModel);
	}

	@Override
	public boolean isAppExiting() {
		return overviewModel.getApplicationProxy()
				.isAppExiting();
	}

	@Override
	public boolean isAppInFocus() {
		return overviewModel.getApplicationProxy()
				.isAppInFocus();
	}

	@Override
	public boolean isCorrectScreenDisplayedForCall() {


		// Only the message list or the record-message screen counts as correct for a call; any
		// other top component, including null, gives false.
		SLComponentModel topComponent = overviewModel.topComponent;
		boolean isCorrectScreenDisplayed = topComponent instanceof MessageListModel
				|| topComponent instanceof RecordMessageModel;
		if (Log.isDebugEnabled()) {
			Log.debug("ApplicationImpl",
					"isCorrectScreenDisplayed() "
							+ isCorrectScreenDisplayed);
		}
		return isCorrectScreenDisplayed;
	}

	@Override
	public boolean isMessagePlaying() {

		return MessageListModel.getInstance().getMessagePlayController()
				.isPlaying();
	}

	@Override
	public boolean isPhoneOwnerLoggedIn() {

		return ServiceRegistry.get().isPhoneOwnerLoggedIn();
	}

	@Override
	public String getLoggedInUserDN() {
		return ServiceRegistry.get().getVoicemailServerProxy()
				.getLoggedInUser().getExtension();
	}

	/**
	 * Always false; this class never reports a blocking error.
	 */
	@Override
	public boolean isBlockingErrorDisplayed() {
		return false;
	}

	@Override
	public void setAsRoot(SLComponentModel model) {
		overviewModel.setTopComponent(model);
	}

	/**
	 * When nothing has focus yet there is no model to add the new one to, so it is wrapped in a
	 * HiddenPage that becomes the root and opens the model as its child on activate. Otherwise the
	 * model is added under the focused model and opened at once.
	 */
	@Override
	public void appendToTail(SLComponentModel model) {
		SLComponentModel focusedModel = overviewModel.theFocusModel;
		if (focusedModel == null) {
			// No focused model yet: wrap the model in a hidden root page
			HiddenPage page = new HiddenPage();
			SLFullDisplay display = new SLFullDisplay("");
			SLComponentView view = new SLComponentView(page, display);
			page.setView(view);
			page.setTopChild(model);
			setAsRoot(page);
		} else {
			focusedModel.addChild(model);
			focusedModel.openChild(model.getName());
		}
	}

	@Override
	public void exitApp() {

		// When the message list is on top it handles the exit itself; for any other top component
		// the app asks its proxy to close, giving FEATURE_INACTIVE as the cause.
		if (overviewModel.topComponent instanceof MessageListModel) {
			MessageListModel.getInstance().exit();
		} else {
			overviewModel.getApplicationProxy().requestCloseApp(
					IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		}
	}

	@Override
	public InterfaceProxy subscribe(final MessageFamily messagefamily,
			final MessageSink messagesink) {
		return overviewModel.getApplicationProxy().subscribe(
				messagefamily, messagesink);
	}

	@Override
	public void unsubscribe(final InterfaceProxy interfaceproxy) {
		overviewModel.getApplicationProxy()
				.unsubscribe(interfaceproxy);
	}

	/**
	 * These call outcome callbacks have empty bodies, so busy, complete, error and empty-dial
	 * events are ignored in this class.
	 */
	@Override
	public void callBusy() {
	}

	@Override
	public void callComplete() {
	}

	@Override
	public void callError() {
	}

	@Override
	public void emptyStrDialed() {
	}

	@Override
	public DialReservationProxy getDialReservationProxy() {
		return dialerReservation;
	}

	@Override
	public SLTaskModel.ApplicationProxy getAppProxy() {
		return overviewModel.getApplicationProxy();
	}

	/**
	 * Root page used by appendToTail. It holds one pending child and adds and opens it on each
	 * activate while that child is still set. It offers only EXIT, which removes the page itself,
	 * and takes its title from VVM_TITLE.
	 */
	class HiddenPage extends SLComponentModel {
		private SLComponentModel topChild;

		public HiddenPage() {
			super("XsiText");
		}

		public void setTopChild(SLComponentModel theChild) {
			topChild = theChild;
		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void activate() {
			super.activate();
			if (topChild != null) {
				addChild(topChild);
				openChild(topChild.getName());
			}
		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void childRemoved(String theChildName) {
			// topChild is cleared once it is removed, so a later activate does not add that child
			// again. topChild may already be null when a later child is removed.
			if (topChild != null && theChildName.equals(topChild.getName())) {
				topChild = null;
			}
			super.childRemoved(theChildName);
		}

		@Override
		protected void resumeMe() {
			super.resumeMe();

		}

		@Override
		protected void featureInvoked(Feature symbol, int mode) {
			if (symbol.getData().equals(Features.EXIT)) {
				removeMe();
			}
		}

		@Override
		protected SLComponentModel createChildModel(ListItemModel itemModel) {

			return null;
		}

		@Override
		protected Feature[] getFeatures() {
			Feature[] symbols = new Feature[1];
			symbols[0] = Features
					.createApplicationFeature(Features.EXIT, 0);
			return symbols;
		}

		@Override
		protected void initialize() {

			setTitle(PhraseTags.VVM_TITLE.toString(""));
			setDynamicFeatures(getFeatures());

		}

	}
}
