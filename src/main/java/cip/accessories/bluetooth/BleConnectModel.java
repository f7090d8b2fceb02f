/*
 * Alert dialog model that shows a message with Cancel and Connect buttons and registers itself as
 * a listener on the bluetooth settings property. initialize() looks up the property and registers
 * a proxy for this model with the property manager. Only Cancel does anything: it closes the
 * alert, and the property callbacks are empty.
 */
package cip.accessories.bluetooth;

import cip.accessories.BluetoothEnabledProperty;
import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.go4.Features;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;

public class BleConnectModel  extends SLAlertModel implements IPropertyListener {
    
    private BluetoothEnabledProperty btProp = null;

    /**
     * Passed to the superclass as the alert kind, so every instance of this model uses the same
     * kind.
     */
    private static final int alertType = 2;
    private InterfaceProxy propertyListener=null;

    /**
     * @param title for alert dialog 
     * @param message for alert dialog
     */
    public BleConnectModel(String title, String message) {
        // The superclass takes the message before the title, so the arguments are swapped relative
        // to this constructor's parameters.
        super(message, title, alertType); 
    }

    /**
     * register as a LISTENER on the bluetooth property 
     */
    protected void initialize(){	    
        super.initialize();
        btProp = (BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
        // The proxy from the application's queue manager, not this object, is what gets
        // registered, so property callbacks reach this model through the dispatcher.
        propertyListener = getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),IPropertyListener.FAMILY);
        // Registers for the same property key that was used to look up btProp.
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.accessories.bluetooth");

    }

    /**
     * when button pressed, process the buttons~ cancel, connect
     */
    protected void featureInvoked(Feature feature, int reason) {
        if (feature.getData().equals(Features.CANCEL)) {
            removeMe();
        } else if (feature.getData().equals(Features.CONNECT)) {
            // connect is not handled here
        }
    }

    /**
     *  buttons' labels
     */ 
    protected Feature[] getFeatures() {
        Feature[] features = new Feature[3];
        // Slot 0 is left empty, so the array always has three entries, with Cancel in slot 1 and
        // Connect in slot 2.
        features[0] = null;
        features[1] = Features.createApplicationFeature(Features.CANCEL);
        features[2] = Features.createApplicationFeature(Features.CONNECT);

        return features;
    }

    /**
     * IPropertyListener
     */
    public void propertyChanged(Property property) {}
    public void propertyRemoved(Property property) {}
    public void propertyAdded(Property property) {}
}
