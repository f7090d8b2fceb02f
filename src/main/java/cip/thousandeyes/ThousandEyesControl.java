/*
 * Pushes the ThousandEyes configuration whenever either of two device properties changes: the
 * function flag or the connection string. The single instance is created on the first getInstance
 * call. It registers its trace category and listens to both properties through the property
 * manager. When either property is added or changed, notifyInitConfig reads both values and passes
 * them together to ThousandEyesDBusHelper.applyConfig. dispose drops both listeners and the trace
 * category.
 */
package cip.thousandeyes;

import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

public class ThousandEyesControl implements IPropertyListener {
	
    private static ThousandEyesControl control = null;
    private PropertyManagerServices propertyManager = null;

    private ThousandEyesControl() {
        TraceDefaults.registerCategory();
    	TraceDefaults.notice("ThousandEyesControl", "ThousandEyesControl()", "enter");
        
        propertyManager = SystemManager.getPropertyManager();
   
        registerProperties();
    }
    
    private void registerProperties(){
        // Without a property manager no listener is registered, so configuration is only pushed by
        // explicit notifyInitConfig calls.
        if(propertyManager!=null){
        	propertyManager.addListener(this, "device.settings.config.thousandeyes.function");
        	propertyManager.addListener(this, "device.settings.config.thousandeyes.connectionstring");
        }
    }

    public static ThousandEyesControl getInstance() {
    	if(control == null){
        	control = new ThousandEyesControl();
        }
        return control;
    }

    public void dispose(){
    	TraceDefaults.debug(this.getClass().getName(), "dispose()", "enter");

        propertyManager.removeListener(this, "device.settings.config.thousandeyes.function");
        propertyManager.removeListener(this, "device.settings.config.thousandeyes.connectionstring");
        TraceDefaults.unregisterCategory();
    }
    
    public void notifyInitConfig(){
    	// Only a status of exactly 1 enables the function; for example, 0 or 2 both send false.
    	int status = PropertyHelper.getIntegerPropertyValue("device.settings.config.thousandeyes.function");
    	String token = PropertyHelper.getStringPropertyValue("device.settings.config.thousandeyes.connectionstring");
    	// Only the token length is logged, not its content.
    	TraceDefaults.notice(this.getClass().getName(), "notifyInitConfig", "enable="+status
    			+", token.length="+token.length());
    	ThousandEyesDBusHelper.applyConfig(status==1, token);
    }

    @Override
    public void propertyChanged(Property theProperty) {
        String propertyName = theProperty.getName();
        
        // Either property triggers a resend of both values, so a change to one always goes out
        // with the current value of the other.
        if(propertyName.equals("device.settings.config.thousandeyes.function") 
        		|| propertyName.equals("device.settings.config.thousandeyes.connectionstring")){

        	TraceDefaults.notice(this.getClass().getName(), "propertyChanged", "name="+propertyName);
        	notifyInitConfig();
        }
    }

    public void propertyAdded(Property theProperty) {
        String propertyName = theProperty.getName();
        
        if(propertyName.equals("device.settings.config.thousandeyes.function") 
        		|| propertyName.equals("device.settings.config.thousandeyes.connectionstring")){
        	
        	TraceDefaults.notice(this.getClass().getName(), "propertyAdded", "name="+propertyName);
        	notifyInitConfig();
        }
    }

    public void propertyRemoved(Property theProperty) {
    }
}
