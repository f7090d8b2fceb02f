/*
 * Tracks, for each integer application id, whether the application is enabled and which features
 * watch it; changing the flag calls changed() on each watching feature. A single shared instance,
 * created on the first getInstance call, maps the boxed id to an entry object. Entries start
 * disabled. registerApplication and subscribe create entries, and unregisterApplication disables,
 * empties and removes one.
 */
package cip.callagent;

import cip.app.Feature;
import cip.logger.Level;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * A singleton class to manage the enabled status of an application.
 * This is a helper class to allow application "subitems" to know if they should appear
 * active or not. The class has a hashtable of enabled and disabled applications. When a
 * change is made to an application's enabled state, features which are subscribed will
 * have their changed method called.
 *
 *****************************************************************************/
public final class ApplicationEnabler
{
	private final Hashtable appList;
	private static ApplicationEnabler instance = null; //singleton

	private ApplicationEnabler () {
		instance = this;
		appList = new Hashtable();
	}
	
	public static synchronized ApplicationEnabler  getInstance () {
		if (instance==null) {
			instance = new ApplicationEnabler();
		}
		return instance;
	}
	
	/**
	 * Disables every entry, which notifies its features, then empties each entry and drops them
	 * all.
	 */
	public void dispose () {
		final Enumeration elements = appList.elements();
		while (elements.hasMoreElements()) {
			((ApplicationEnabledClass)elements.nextElement()).dispose();
		}
		appList.clear();
	}
	
	/**
	 * Adds a disabled entry only for an unknown id; a known id keeps its state.
	 */
	public void registerApplication (final int appID) {
		final ApplicationEnabledClass aec = getApplication(appID);
		if (aec == null) {
			addApplication(appID);
		}
	}
	
	public void unregisterApplication (final int appID) {
		final ApplicationEnabledClass aec = getApplication(appID);
		if (aec != null) {
			aec.dispose();
			removeApplication(appID);
		}
	}
	
	/**
	 * Unknown ids are ignored, so the application must be registered or subscribed to first.
	 */
	public void setEnabled (final int appID, final boolean enabled) {
		final ApplicationEnabledClass aec = getApplication(appID);
		if (aec != null) {
			aec.setIsEnabled(enabled);
		}
	}
	
	/**
	 * Creates the entry if needed, so subscribing before registration works and a later
	 * registerApplication keeps the subscriptions.
	 */
	void subscribe (final Feature feature, final int appID) {
		addApplication(appID);
	    final ApplicationEnabledClass aec = getApplication(appID);
		if (aec != null) {
		  aec.subscribe(feature);
		}
	}
	
	void unsubscribe (final Feature feature, final int appID) {
	   	final ApplicationEnabledClass aec = getApplication(appID);
		if (aec != null) {
		   	aec.unsubscribe(feature);
		}
	}

	/**
	 * Unknown ids read as disabled.
	 */
	boolean getIsEnabled (final int appID) {
		boolean enabled = false;
		final ApplicationEnabledClass aec = getApplication(appID);
		if (aec != null) {
			enabled = aec.getIsEnabled();
		}
		return enabled;
	}

	private ApplicationEnabledClass getApplication (final int appID) {
		final Integer key = new Integer (appID);
		if (appList.containsKey(key)) {
			return (ApplicationEnabledClass)appList.get(key);
		} else {
		    return null;
		}
	}
	
	private void addApplication (final int appID) {
		final Integer newKey = new Integer(appID);
		if (!appList.containsKey(newKey)) {
			appList.put(newKey, new ApplicationEnabledClass(false));
		}
	}
	
	private void removeApplication (final int appID) {
		appList.remove(new Integer(appID));
	}

	private static final class ApplicationEnabledClass {
		private boolean isEnabled;
		private final  Hashtable features;
		
		private ApplicationEnabledClass (final boolean enabled) {
			isEnabled = enabled;
			features = new Hashtable();
		}
		
		private void dispose () {
			setIsEnabled(false);
			features.clear();
		}
		
		/**
		 * Notifies every subscribed feature even when the value does not change. Holding the
		 * features lock keeps subscribe and unsubscribe out while the loop runs.
		 */
		private void setIsEnabled (final boolean enabled) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
		            "Set is enabled; "+enabled+" ");
			}
			synchronized (features) {
				isEnabled = enabled;
				final Enumeration featureEnum = features.elements();
				while (featureEnum.hasMoreElements()) {
		      		final Feature feature = (Feature)featureEnum.nextElement();
		      		if (TraceDefaults.checkLevel(Level.INFO)) {
		      			TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
		      					"Feature:"+feature.getLabel()+" changed to:"+enabled);
		      		}
		      		feature.changed();
				}
			}
		}
		
		private boolean getIsEnabled () {
			return isEnabled;
		}
		
		private void subscribe (final Feature feature) {
			synchronized (features) {
				// The feature is both key and value, so subscribing it twice still leaves one
				// entry and gives one changed() call.
				features.put(feature, feature);
			}
		}
		
		private void unsubscribe (final Feature feature) {
			synchronized (features) {
				features.remove(feature);
			}
		}
	}
}
