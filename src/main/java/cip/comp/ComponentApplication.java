package cip.comp;

import cip.app.Application;
import cip.app.ApplicationEnvironment;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.ModeInfoIF;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

/**
 * Base class for component-based applications.
 */

public abstract class ComponentApplication extends Application
{

	/**
	 * Top-level task container.
	 */
	protected SLTaskModel theTaskContainer;

	// Handle feature events via a global sink.
	private final MessageSink messageSink = new MessageSink() {
		@Override
		public void sinkMessage(Message msg)
		{
			// Feature messages arriving before the task container exists are dropped, and the two
			// derived-class hooks are then not called either.
			if (theTaskContainer != null) {
				theTaskContainer.sinkMessage(msg);
				// Inform derived classes that a feature message was handled.
				onFocusMessage();
				userInteractionOccurred();
			}
		}
	};

	public MessageSink getGlobalSink(MessageFamily family)
	{
		// Only the feature family is routed to this sink; every other family keeps the base class
		// sink.
		if (family.equals(IFeatureListener.FAMILY))
			return messageSink;
		else
			return super.getGlobalSink(family);
	}

	/**
	 * Request to shutdown the application. This implementation should not be
	 * overloaded. Application should override the get focus method to add
	 * special behavior. Applications not in focus will be unloaded immediately.
	 */
	protected final synchronized void requestToShutdown()
	{
		// An application in focus must pass through lostFocus so the derived class can finish via
		// loseFocusComplete, which unloads once the flag is set. One out of focus is unloaded at
		// once.
		if (isInFocus()) {
			requestToShutdown = true;
			// Reason 1 marks an internal request, so lostFocus skips grantFocus and always
			// proceeds.
			lostFocus(getEnvironment(), 1);
		} else {
			unloaded();
		}
	}
	private boolean requestToShutdown = false;

	/**
	 * Request to lose focus (temporarily). This implementation should not be
	 * overloaded. Application should override the get focus method to add
	 * special behavior. If the application is not in focus, the focus loss is
	 * processed directly after lowering.
	 */
	public final synchronized void requestToLoseFocus(IApplicationListener.ActiveStateChangeCause closeCause)
	{
		requestToLoseFocus = true;
		closeAppOnRequestToLoseFocus = false;
		this.closeCause = closeCause;
		// Both branches lower; only an application already out of focus gets lostFocus driven
		// here, because one in focus receives it through the normal focus change.
		if (isInFocus()) {
			lower();
		} else {
			lower();
			lostFocus(getEnvironment(), 1);
		}
	}

	/**
	 * Request to close the application. This implementation should not be
	 * overloaded. Application should override the get focus method to add
	 * special behavior. Nothing is lowered if a close request is already
	 * pending.
	 */
	public final synchronized void requestToClose(IApplicationListener.ActiveStateChangeCause closeCause)
	{
		// Captures whether a close was already pending before the flags are overwritten, so a
		// repeated close request does not lower again.
		boolean lowered = closeAppOnRequestToLoseFocus;
		requestToLoseFocus = true;
		closeAppOnRequestToLoseFocus = true;
		// The environment is marked as being closed even when a close was already pending.
		getEnvironment().setBeingClosed(true);
		this.closeCause = closeCause;
		if (lowered) {
		} else if (isInFocus()) {
		    lowerFully();
		} else {
			lowerFully();
			lostFocus(getEnvironment(), 1);
	    }
	}

	/**
	 * Request to minimize the application. This implementation should not be
	 * overloaded. Application should override the get focus method to add
	 * special behavior.
	 */
	public final synchronized void requestToMinimize()
	{
		requestToLoseFocus = true;
		closeAppOnRequestToLoseFocus = false;
		minimize();
	}

	/**
	 * Wrapper around behavior for loseFocus.
	 */
	protected final synchronized void lostFocus(ApplicationEnvironment environment, int focusReason)
	{
		// Internal requests always give up the focus; others only if granted.
		if (focusReason == 1 || grantFocus()) {
			try {
				TraceDefaults.debug(this.getClass().getName(), "lostFocus",
						"requestToLoseFocus:" + requestToLoseFocus + ", closeAppOnRequestToLoseFocus:"
								+ closeAppOnRequestToLoseFocus);
				// closeApp is true only after requestToClose; requestToLoseFocus and
				// requestToMinimize clear closeAppOnRequestToLoseFocus, so they pass false.
				onLostFocus(environment, requestToLoseFocus && closeAppOnRequestToLoseFocus);
			} catch (Exception e) {
				// If the derived handler throws, the focus is still yielded so the focus change is
				// not left waiting for loseFocusComplete.
				yieldFocus();
				TraceDefaults.error(this.getClass().getName(), "lostFocus", "Error when lostFocus");
				TraceDefaults.printStackTrace(e);
			}
		} else {
			// A focus loss that was neither internal nor granted is refused.
			noYieldFocus();
		}
	}

	/**
	 * Wrapper around behavior for getFocus.
	 */
	public void gotFocus(ApplicationEnvironment environment)
	{
		// Help IDs are set before the derived handler and the base class see the focus.
		setHelpIds();
		onGotFocus(environment);
		super.gotFocus(environment);
	}

	/**
	 * Called to indicate the application has completed processing the
	 * onLoseFocus method.
	 */
	public final synchronized void loseFocusComplete()
	{
		// Safety precaution in case the derived class did not clean up after
		// a request to close the application. Detect the request by
		// looking at the active state.
		if (!isActive() && theTaskContainer != null) {
			// Reset all features to let features know the not visible state.
			theTaskContainer.resetFeatures();
			// Clearing the focus model is part of the cleanup for an inactive application, after
			// the features are reset.
			theTaskContainer.theFocusModel = null;
		}

		yieldFocus();

		// Shutdown waits until the focus has been yielded, so unloaded runs after the derived
		// class has finished onLostFocus.
		if (requestToShutdown) {
			requestToShutdown = false;// Ensure this function is only called once
			unloaded();
		}
	}

	/**
	 * Called to indicate the derived class has regained all focus. Clears the
	 * pending focus loss and close requests.
	 */
	protected final synchronized void gainFocusComplete()
	{
		// Clearing both flags ends any pending lose-focus or close request, so a later lostFocus
		// passes closeApp as false.
		requestToLoseFocus = false;
		closeAppOnRequestToLoseFocus = false;
		if (theTaskContainer != null)
			theTaskContainer.enableFeatures();
	}

	/**
	 * Handles minimized event.
	 */
	protected final synchronized void minimized(ApplicationEnvironment environment)
	{
		onMinimized(environment);
	}

	public final synchronized void selectedInfo()
	{
		// Selection info is forwarded only while in focus, and only once a task container exists.
		if (isInFocus() && theTaskContainer != null)
			theTaskContainer.selectedInfo();
	}

	
	@Override
	public void getModeInfo(ModeInfoIF miif)
	{
		// Unlike the other callers, this assumes the task container is already set.
		theTaskContainer.getModeInfo(miif);		
	}
	
	// Inherited method callbacks
	// -------------------------------------------------------------------------
	/**
	 * Wrapper around behavior for getFocus. Called from the base class
	 * gotFocus. The derived class is expected to complete via
	 * gainFocusComplete.
	 */
	protected abstract void onGotFocus(ApplicationEnvironment environment);

	/**
	 * Wrapper around behavior for loseFocus and requestToClose(). Called from
	 * the base class lostFocus. The derived class is expected to complete via
	 * loseFocusComplete. closeApp indicates that the application needs to
	 * dispose its resources.
	 */
	protected abstract void onLostFocus(ApplicationEnvironment environment, boolean closeApp);

	/**
	 * Wrapper around behavior for minimize event.
	 */
	protected abstract void onMinimized(ApplicationEnvironment environment);

	/**
	 * Set the help IDs.
	 */
	protected abstract void setHelpIds();

	/**
	 * Override this to decide if this application can give up its focus based on
	 * criteria external to the operator (i.e. not from a RequestToLose call).
	 * Default implementation here does not grant the focus.
	 */
	protected boolean grantFocus()
	{
		// With false, only internal requests (reason 1) make the application give up its focus.
		return false;
	}

	/**
	 * Called when focus messages are handled.
	 */
	protected void onFocusMessage()
	{
	}

	/**
	 * Called when some sort of user interaction has occurred.
	 */
	protected void userInteractionOccurred()
	{
	}

	// Inherited API.
	// ---------------------------------------------------------------------

	/**
	 * Return the top-level task container.
	 */
	public final SLTaskModel getTaskContainer()
	{
		return theTaskContainer;
	}

	public synchronized boolean isRequestToCloseApp()
	{
		// True from requestToClose until gainFocusComplete, requestToLoseFocus or
		// requestToMinimize resets it.
		return closeAppOnRequestToLoseFocus;
	}

	public IApplicationListener.ActiveStateChangeCause getCloseCause()
	{
		return closeCause;
	}

	/**
	 * Setting to keep track of requests to close/lose focus.
	 */
	private boolean requestToLoseFocus = false;

	/**
	 * Setting to keep track of requests to close the application.
	 */
	protected boolean closeAppOnRequestToLoseFocus;

	/**
	 * Cause for requesting to close/lose parent focus.
	 */
	protected IApplicationListener.ActiveStateChangeCause closeCause;
}
