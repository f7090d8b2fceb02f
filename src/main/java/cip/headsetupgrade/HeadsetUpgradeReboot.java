package cip.headsetupgrade;

import cip.app.ApplicationEnvironment;
import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.headset.HeadsetController;
import cip.headset.HeadsetUtils;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.SystemManager;

/**
 * HeadsetUpgradeReboot is an application that is used to inform the user that
 * the headset will be rebooted for completing an upgrade or locale update.
 *
 * When one of the headset upgrade URIs fires, the HeadsetUpgradeAlertModel is
 * shown and this application is raised.
 */
public class HeadsetUpgradeReboot extends SLApplication
  implements IPropertyListener, IUriListener
{
    private PropertyManagerServices propertyManager = null;
    private HeadsetUpgradeAlertModel topModel = null;
    private IUriListener.Proxy headsetUriListenerProxy;
   /**
    * Implementation of abstract methods getApplicationId that is required by
    * Application Manager to uniquely identify each application
    * @return string that uniquely identifies the Headset Upgrade Alert Model
    */
    public String getApplicationId()
    {
      return "headsetupgradereboot";
    }

    /**
     * Initializes the application by the overview model, view, data and the component
     * being shown as the top component in the UI.
     */
    private void initialize()
    {
        // The guard makes initialization happen only once, because theTaskContainer is set on the
        // first pass. topModel may still be null here; the alert model is set later through
        // setTopComponent.
        if (theTaskContainer == null)
        {
            theTaskContainer = new OverviewModel(this, topModel);
            overviewView = new OverviewView (((OverviewModel)theTaskContainer),
                new SLFullDisplay(""));
            overviewModel = (OverviewModel) theTaskContainer;
            setAppData(BuiltInAppFactory.createAppData(getApplicationId()));
        }
    }

    /**
     * UnInitialize the applications screens components and exit.
     */
    private void uninitialize()
    {
        // Both overviewModel and theTaskContainer refer to the same object, so dispose may be
        // called on it twice.
        if (overviewModel != null)
            overviewModel.dispose();
        if (theTaskContainer != null)
            theTaskContainer.dispose();
    }

    /**
     * When this application is loaded. Registers the property listeners and the
     * headset upgrade URIs.
     */
    protected boolean myAppLoad()
    {
        initialize();
        if (propertyManager == null)
            propertyManager = SystemManager.getPropertyManager();
        propertyManager.addListener(this, "device.accessories.aux.headsetconnected");
        propertyManager.addListener(this, "device.accessories.usb.headsetconnected");
        propertyManager.addListener(this, "device.accessories.aux.headsetupgrading");
        propertyManager.addListener(this, "device.accessories.usb.headsetupgrading");

        // Register for URIs
        headsetUriListenerProxy = (IUriListener.Proxy) getQueueManager().createProxy(
                new IUriListener.Dispatcher(this), IUriListener.FAMILY);
        // These URI strings must match exactly the names compared in processHeadsetUris, including
        // their spelling.
        auxHeadsetUpgradeUri = new UriRegistryEntry(headsetUriListenerProxy,
                "Headeset:Upgrade:AUX");
        usbHeadsetUpgradeUri = new UriRegistryEntry(headsetUriListenerProxy,
                "Headeset:Upgrade:USB");
        return true;
    }

    // UriRegistryEntries to register for URIs. Disposing those would unregister those URIs
    private UriRegistryEntry auxHeadsetUpgradeUri;
    private UriRegistryEntry usbHeadsetUpgradeUri;

    /**
     * Removes the listeners on unloading this application. Disposes the data and members
     * held by this.
     */
    protected void myAppUnload()
    {
        // Disposing these entries unregisters the URIs. They are assumed non null, meaning
        // myAppLoad ran before this.
        auxHeadsetUpgradeUri.dispose();
        usbHeadsetUpgradeUri.dispose();
        // The proxy is removed after the URI entries that reference it are disposed.
        getQueueManager().removeProxy(headsetUriListenerProxy);
        propertyManager.removeListener(this, "device.accessories.aux.headsetconnected");
        propertyManager.removeListener(this, "device.accessories.usb.headsetconnected");
        propertyManager.removeListener(this, "device.accessories.aux.headsetupgrading");
        propertyManager.removeListener(this, "device.accessories.usb.headsetupgrading");
        uninitialize();
    }

    /**
     * Disables showing this application in the list of running applications.
     */
    public boolean isShownInRunningApps()
    {
        return false;
    }

    protected String getResourceName()
    {
        return null;
    }

    protected SLApplicationFeature getApplicationFeature()
    {
        return null;
    }

    protected void featureInvoked(Feature feature, int id)
    {
    }

    protected void setHelpIds()
    {
    }

    protected Object getDynamicFeatureBundle()
    {
        return null;
    }

    public int getBundleId()
    {
        return 0;
    }

    /**
     * Override the focus lost method of the super class to force the focus lost always.
     */
    protected void onLostFocus(ApplicationEnvironment env, boolean forceFlag)
    {
        // The caller's forceFlag is ignored; the focus loss is always forced.
        super.onLostFocus(env, true);
    }

    /**
     * Only takes the focus if a headset is in place.
     */
    protected void onGotFocus(ApplicationEnvironment env)
    {
        // Focus is accepted only while a headset is connected on either the AUX or USB port;
        // otherwise the request is dropped.
        boolean hsAux = PropertyHelper.getBooleanPropertyValue("device.accessories.aux.headsetconnected");
        boolean hsUsb = PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetconnected");
        if (hsAux || hsUsb)
        {
            super.onGotFocus(env);
        }
    }

    /**
     * Creates a HeadsetUpgradeAlertModel based on the connected headset device.
     * @param controller the controller of the connected headset.
     */
    private void headsetUpgradeReboot(HeadsetController controller)
    {
        // A new alert is created only when this application is not already active and in focus, so
        // a second URI firing while an alert is showing is ignored.
        if (!(this.isActive() && this.isInFocus()))
        {
            HeadsetUtils.info(this.getClass().getName(), "headsetUpgradeReboot", "popup the headset upgrade countdown window");
            topModel = new HeadsetUpgradeAlertModel(controller);
            // The constructed view is not stored; constructing it is assumed to attach it to
            // topModel.
            new SLComponentView(
                topModel, new SLFullDisplay(topModel.getName()));
            overviewModel.setTopComponent(topModel);
            raise();
        }
    }

    /**
     * Handles changes of the headset connection and upgrade properties. Closes the
     * alert when the headset on its port is disconnected.
     */
    public void propertyChanged(Property property)
    {
        String propertyName = property.getName();
        if( propertyName.equals( "device.accessories.aux.headsetconnected" ) || propertyName.equals( "device.accessories.usb.headsetconnected" ))
        {
            // Get value of the headset connected property.
            BooleanProperty prop = (BooleanProperty)property;
            boolean isHeadsetOn = prop.getValue();
            // The port type is 1 for AUX and 2 for USB, and it is compared against the
            // controller's port type for the alert being shown.
            int portType = propertyName.equals( "device.accessories.aux.headsetconnected" ) ? 1 : 2;
            // If headset is not connected.
            if (isActive() && isInFocus()
                && topModel.getHeadsetController().getPortType()==portType)
              if (!isHeadsetOn)
              {
                // The alert closes only when the headset on the alert's own port is disconnected.
                // The close request comes before dismiss, and dismiss then runs the postpone path.
                this.requestToClose(closeCause);
                topModel.dismiss();
              }
        }
        else if( propertyName.equals( "device.accessories.aux.headsetupgrading" ) || propertyName.equals( "device.accessories.usb.headsetupgrading" ))
        {
            updateHeadsetUpgradeState();
        }
    }

    /**
     * Implement the abstract in the listener not of any operational requirement
     */
    public void propertyAdded(Property property){};

    /**
     * Implement the method to ignore any property removal.
     */
    public void propertyRemoved(Property property){};

    /**
     * Called when the upgrade state of a headset changes; no action is needed.
     */
    public void updateHeadsetUpgradeState()
    {
    }

    /**
     * Method signalled by any of the registered URIs
     */
    public void uriFired(String uriName, PendingElement pendingElement)
    {
        processHeadsetUris( uriName, pendingElement);
    }

    /**
     * Method signalled by any of the registered URIs
     */
    public void uriFired(String uriName, int parameter, PendingElement pendingElement)
    {
        // The int parameter is ignored; both overloads handle the URI the same way.
        processHeadsetUris( uriName, pendingElement);
    }

    /**
     * Process the URI by parsing and taking the necessary action
     */
    private void processHeadsetUris( String uriName, PendingElement pendingElement)
    {
        // Any URI other than these two names is ignored.
        if(uriName.equals("Headeset:Upgrade:AUX"))
        {
            headsetUpgradeReboot(HeadsetController.getAuxHeadsetController());
        }
        else if(uriName.equals("Headeset:Upgrade:USB"))
        {
            headsetUpgradeReboot(HeadsetController.getUsbHeadsetController());
        }
    }

}
