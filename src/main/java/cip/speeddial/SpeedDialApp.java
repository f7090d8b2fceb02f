/*
 * Top-level application for speed dials. On load it creates a queued URI listener, registers the
 * "SpeedDialEdit:" prefix, and builds an overview model that hosts whichever menu is current.
 * Invoking the application feature closes the app when it is in focus and otherwise opens a fresh
 * SpeedDialMenuModel. A fired edit URI opens either the item menu or the edit screen for one line.
 * Unload disposes the URI entry and the proxy, then unregisters the trace category.
 */
package cip.speeddial;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.callagent.LocalSpeedDialPFKProperty;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.SystemManager;

/**
  App (top level menu) for Speed Dial application.
 */
public class SpeedDialApp extends SLApplication implements IUriListener
{
    SpeedDialMenuModel topItem;

    private IUriListener.Proxy uriListenerProxy;
    private UriRegistryEntry speedDialEditUri;

    private SLApplicationFeature feature =
	new SLApplicationFeature(
	    PhraseTags.getPhraseText(825),
	    2,
	    true,
	    0,
	    null,
	    0);

    // for constructing our models
    private void initialize()
    {
        // The guard makes repeated loads reuse the existing task container instead of building a
        // second overview.
        if (theTaskContainer == null)
        {
            overviewModel = new OverviewModel(this, topItem);
            overviewView = new OverviewView(overviewModel,
                new SLFullDisplay(""));
            theTaskContainer = overviewModel;
            theTaskContainer.initialize();
        }
    }

    protected boolean myAppLoad()
    {
        // register the category
        TraceDefaults.registerCategory();

	uriListenerProxy = (IUriListener.Proxy)getQueueManager().createProxy( 
	    new IUriListener.Dispatcher( this ), IUriListener.FAMILY );
	// Registration goes through the proxy, so uriFired runs on this app's queue.
	speedDialEditUri = new UriRegistryEntry(uriListenerProxy, "SpeedDialEdit:", false);

	initialize();
        return(true);
    }

    protected void myAppUnload()
    {
	// Teardown runs in reverse order of myAppLoad: the URI entry first, then the proxy it was
	// built on.
	speedDialEditUri.dispose();
	getQueueManager().removeProxy( uriListenerProxy );
        // unregister the category
        TraceDefaults.unregisterCategory();
    }

    protected String  getResourceName() { return null; }
    protected SLApplicationFeature getApplicationFeature()
    {
	return feature;
    }

    /**
      Closes the application when it is in focus, otherwise opens it
      (with a fresh menu if not yet active) and raises it.
     */
    protected void featureInvoked(Feature feature, int index)
    {
	if (isInFocus()) {
	    requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
	} else if (!isActive()) {
	    setTopModel(new SpeedDialMenuModel());
	    raise();
	} else
	    raise();
    }

    /**
    * Sets the top level model
    */
    private void setTopModel(SLComponentModel top) {
	// Uses the task container's proxy, so initialize must have run before any call here.
	top.setApplicationProxy(theTaskContainer.getApplicationProxy());
	SpeedDialMenuFullDisplay fullDisplay = new SpeedDialMenuFullDisplay(
	    "");
	new SLComponentView(top, fullDisplay);
	overviewModel.setTopComponent(top);
    }

    protected void setHelpIds() {}
    protected Object   getDynamicFeatureBundle()  { return null; }
    public int getBundleId() { return 0; }

    public void uriFired( String uri, PendingElement element )
    {
	// URIs that arrive while the app is in focus skip the reopen but still get the success
	// response below.
	if(uri.startsWith("SpeedDialEdit:") && !isInFocus() )
	{
	    requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
	    // The line number is the text after the last colon, so "SpeedDialEdit:3" gives 3. A
	    // non-numeric tail throws NumberFormatException before any response is added.
	    int lineNo = Integer.parseInt(uri.substring(uri.lastIndexOf(':') + 1, uri.length()));
	    String key = LocalSpeedDialPFKProperty.createPropertyName(lineNo);

	    // A line that already has a speed dial opens its item menu; otherwise the edit screen
	    // opens with empty fields.
	    if (SystemManager.getPropertyManager().propertyExists(key))
	    {
		setTopModel(new SpeedDialItemMenuModel(lineNo));
	    } else
	    {
		setTopModel(new SpeedDialItemEditModel(lineNo));
	    }
	    raise();
	}

	// Every URI delivered here is answered with Success, whether or not it matched the prefix.
	element.addUriResponse(uri,"Success", 0);
    }

    public void uriFired( String uri, int lineInstance, PendingElement element ) {}

}
