package cip.app;

/**
 * This abstract class describes the environment of an application. An
 * application environment gives an Application access to the desktop. Things
 * like the Status field and the TaskBar can be controlled by an Application
 * through the ApplicationEnvironment.
 * <p>
 * An Application can set and retrieve features associated with keypad and
 * navigation keys through this class.
 * <p>
 * Creating an ApplicationEnvironment assigns it to its Application;
 * disposing it clears that assignment again.
 * 
 * @see Application
 */
public abstract class ApplicationEnvironment implements Environment
{
	/**
	 * Fixed for the lifetime of the environment; the Application, not this class, decides when to
	 * drop the link through dispose.
	 */
	private final Application application;
	private final IInputFocusListener inputFocusListener;
	private final IFeatureListener featureListener;
	/**
	 * Written only through the package-private setMinimized, so only code in this package can
	 * change the minimized state.
	 */
	private boolean isMinimized = false;
	/**
	 * Unlike isMinimized, this flag has public accessors and can be set by any caller.
	 */
	private boolean isBeingClosed = false;

	/**
	 * Creates a new ApplicationEnvironment.
	 * 
	 * @param application Application assigned to this environment.
	 * @param inputFocusListener Listener for input focus changes.
	 * @param featureListener Listener for invoked features.
	 */
	public ApplicationEnvironment(Application application, IInputFocusListener inputFocusListener,
			IFeatureListener featureListener)
	{
		this.application = application;
		this.inputFocusListener = inputFocusListener;
		this.featureListener = featureListener;
		// The constructor publishes this environment to its Application before any subclass
		// constructor body has run, so the Application must not call abstract methods of the
		// environment from setApplicationEnvironment.
		application.setApplicationEnvironment(this);
	}

	/**
	 * Returns the Application assigned to the environment.
	 * 
	 * @return the Application assigned to this environment.
	 */
	public final Application getApplication()
	{
		return application;
	}

	/** Returns the currently set dynamic features. */
	public abstract Feature[] getDynamicFeatures();

	/**
	 * Sets the features associated with the dynamic softkeys.
	 * 
	 * @param dynamicFeatures features to be associated with the dynamic keys.
	 */
	public abstract void setDynamicFeatures(Feature[] dynamicFeatures);

	/**
	 * Shows or hides the softkey bar. Does nothing by default.
	 * 
	 * @param visible false hides the softkey bar, true allows it to be shown.
	 */
	public void showSoftkeyBar(boolean visible)
	{
	}

	/**
	 * Returns the Feature associated with the specified KeypadKey.
	 * 
	 * @param keypadKey the KeypadKey to retrieve.
	 */
	public abstract Feature getKeypadFeature(KeypadKey keypadKey);

	/**
	 * Sets a Feature to be associated with the specified KeypadKey.
	 * 
	 * @param keypadKey the KeypadKey to be set.
	 * @param feature Feature to be associated with the specified KeyPadKey.
	 */
	public abstract void setKeypadFeature(KeypadKey keypadKey, Feature feature);

	/**
	 * Returns the Feature associated with the specified NavigationKey.
	 * 
	 * @param navigationKey the NavigationKey to retrieve
	 */
	public abstract Feature getNavigationFeature(NavigationKey navigationKey);

	/**
	 * Sets a Feature to be associated with the specified NavigationKey.
	 * 
	 * @param navigationKey the NavigationKey to be set.
	 * @param feature Feature to be associated with the specified Navigation Key.
	 */
	public abstract void setNavigationFeature(NavigationKey navigationKey, Feature feature);

	/**
	 * Creates a TaskBar associated with this Application.
	 * 
	 * @param name the name of the taskbar created.
	 * @param image AnimatedImage to be associated with the TaskBar.
	 * @param align alignment for the image.
	 * @param shape shape of the surface to be used for the TaskBar.
	 * @see TaskBar
	 */
	public abstract TaskBar createTask(String name, AnimatedGraphicIF image, Object align, Object shape);

	/**
	 * Creates a Status that is associated with this Application.
	 * 
	 * @param name the name of the status to be created.
	 * @see Status
	 */
	public abstract Status createStatus(String name);

	/**
	 * Gets the Status associated with this Application.
	 * 
	 * @see Status
	 */
	public abstract Status getStatus();

	/**
	 * Sets the Status for this Application.
	 * 
	 * @param status Status to associate with the this Application.
	 * @see Status
	 */
	public abstract void setStatus(Status status);

	/**
	 * Sets the Status for the Application for a specific amount of time.
	 * 
	 * @param status Status to be displayed.
	 * @param displayTime Time interval in milliseconds during which the status
	 *          should be displayed.
	 * @see Status
	 */
	public abstract void setStatus(Status status, long displayTime);

	/**
	 * Sets or updates the TaskBar associated with this Application.
	 * 
	 * @param taskBar TaskBar associated with this Application.
	 * @see TaskBar
	 */
	public abstract void setTaskBar(TaskBar taskBar);

	/**
	 * Checks whether the Application assigned to this environment is the
	 * currently active Application.
	 * 
	 * @return true if this Application is active, otherwise false.
	 */
	public abstract boolean isActive();

	/**
	 * Set the Application assigned to this environment to be the currently
	 * active Application, or to release this Application and allow another to
	 * become the active Application.
	 * 
	 * @param active true if this Application should be active; false if this
	 *          Application should be released so that another Application can
	 *          become active.
	 * @param cause reason the active state is changing
	 */
	public abstract void setActive(boolean active, IApplicationListener.ActiveStateChangeCause cause);

	/**
	 * Returns the desktop state of the application.
	 */
	public abstract int getApplicationState();

	/**
	 * Sets the state of the application.
	 * 
	 * @param state the new application state.
	 */
	public abstract void setApplicationState(int state);

	/**
	 * Gets the listener that registers for input focus events
	 */
	public final IInputFocusListener getInputFocusListener()
	{
		return inputFocusListener;
	}

	public final IFeatureListener getFeatureListener()
	{
		return featureListener;
	}

	/**
	 * Detaches this environment from its Application.
	 */
	protected void dispose()
	{
		// Always clears the assignment even if the Application has since been given another
		// environment, so call this only for the environment currently assigned.
		application.setApplicationEnvironment(null);
	}

	/**
	 * Returns whether this environment represents an application that is
	 * currently minimized.
	 * 
	 * @return <code>true</code> if this environment is currently minimized,
	 *         otherwise <code>false</code>
	 */
	public final boolean isMinimized()
	{
		return isMinimized;
	}

	/**
	 * Sets whether this environment represents an application that is minimized.
	 * 
	 * @param isMinimized <code>true</code> if this environment is minimized,
	 *          otherwise <code>false</code>
	 */
	final void setMinimized(boolean isMinimized)
	{
		// Only records the flag; no listener is notified and nothing on the desktop changes here.
		this.isMinimized = isMinimized;
	}

	/**
	 * Returns whether the application is currently being closed.
	 * 
	 * @return <code>true</code> if the associated application is currently
	 *         being closed, otherwise <code>false</code>
	 */
	public boolean isBeingClosed()
	{
		return isBeingClosed;
	}

	/**
	 * Sets whether the application is currently being closed.
	 * 
	 * @param isBeingClosed <code>true</code> if the application is being
	 *          closed, otherwise <code>false</code>
	 */
	public void setBeingClosed(boolean isBeingClosed)
	{
		this.isBeingClosed = isBeingClosed;
	}

	/**
	 * Returns the proper name of this ApplicationEnvironment.
	 * 
	 * @return the proper display name of this ApplicationEnvironment
	 * @see Object#toString()
	 */
	public String toString()
	{
		// getApplication is final and returns the constructor argument, so this check only matters
		// if a null Application reached the constructor, which would already have thrown there.
		if (getApplication() != null) {
			return "" + getApplication().toString() + " Environment";
		}
		// An empty string rather than null keeps string concatenation and logging of an
		// environment without an Application from printing "null".
		return "";
	}
}
