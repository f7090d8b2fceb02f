/*
 * Integer setting for which IP stacks run: IPv4 only, IPv6 only or both, with both as the default.
 * Instance predicates test the stored code. The static helpers look the setting up by its property
 * name and answer false when it does not exist. The value is serialized as a single int, and text
 * forms come from the phrase table or from fixed English strings.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class IPAddressingModeProperty extends IntegerProperty
{
    /**
     * These codes are what writeAttributes stores, so changing them changes the meaning of saved
     * values.
     */
    public static final int IPV4_ONLY =  0; 
    public static final int IPV6_ONLY =  1;
    public static final int BOTH =  2; 
    
    public IPAddressingModeProperty()
    {
        super();
        setValue(BOTH);
    }
    
    public  IPAddressingModeProperty(int value ) {
    		super();
    		setValue( value );
    }
    
    public boolean isEqual(int mode) {
    	boolean ret = false;
    	if(mode == getValue()) {
    		ret = true;
    	}
    	return ret;
    }
    
    
    public boolean operateInDualIpMode() {
    	boolean ret = false;
    	if( getValue() == BOTH)
    		ret = true;
    	return ret;
    }
    
    
    public boolean ipV4ModeValid() {
    	// True for any value except IPV6_ONLY, so a value such as 5 also counts here; e.g. BOTH
    	// (2) gives true both here and in ipV6ModeValid.
    	return getValue() != IPV6_ONLY;
    }
    
    public boolean ipV6ModeValid() {
    	return getValue() != IPV4_ONLY;
    }
    
    public boolean onlyOperateIpV4Mode() {
    	boolean ret = false;
    	if( getValue() == IPV4_ONLY)
    		ret = true;
    	return ret;
    }
    
    public boolean onlyOperateIpV6Mode() {
    	boolean ret = false;
    	if( getValue() == IPV6_ONLY)
    		ret = true;
    	return ret;
    }
    
    /**
     * An unknown mode yields an empty string, plus a debug trace when DEBUG tracing is on; e.g.
     * mode 3 returns "".
     */
    public static  String ipmodeToString(int mode, boolean localized) {
    	String ret = "";
    	
    	switch( mode ) {
    		case IPV4_ONLY:
    			ret = localized?PhraseTags.getPhraseText(961):"IPv4 Only" ;
    			break;
    		case IPV6_ONLY:
    			ret = localized?PhraseTags.getPhraseText(962):"IPv6 Only" ;
    			break;
    		case BOTH:
    			ret = localized?PhraseTags.getPhraseText(963):"Both (IPv4 and IPv6)" ;
    			break;
    		default:
    			if( TraceDefaults.checkLevel(Level.DEBUG)) {
    				TraceDefaults.traceInterface.debug( "IPAddressingModeProperty", "?",  "invalid ip addressing mode:" + mode);
    			}
    	} 
    	return ret;
    }
    
    public String toString(boolean localized) {
    	return ipmodeToString(getValue(), localized);
    }
    
    public String toString() {
    	// Plain toString uses the localized text.
    	return ipmodeToString(getValue(), true);
    }
    
    public void readAttributes(DataInput input) 
    	throws EOFException, IOException {
    		// Mirror of writeAttributes: exactly one int is read, and it is stored as read.
    		setValue( input.readInt());
    }
    
    public void writeAttributes(DataOutput output) 
    throws IOException {
    		output.writeInt(getValue() );
    }
    
    public  int getClassVersion()
    {
        return 1;
    }
    
    public static final boolean isIPv4ModeValid () {
    	
    	// When the setting is absent the answer is false; it does not fall back to the BOTH
    	// default that a new instance would have.
    	if (Property.propertyExists("device.settings.config.ipaddressingmode")){
    		return ((IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode")).ipV4ModeValid();
    	}
    	
    	return false;
    }
    

    public static final boolean isIPv6ModeValid () {
    	
    	if (Property.propertyExists("device.settings.config.ipaddressingmode")){
    		return ((IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode")).ipV6ModeValid();
    	}
    	
    	return false;
    }
    
    public static final boolean isDualStack () {
    	
    	if (Property.propertyExists("device.settings.config.ipaddressingmode")){
    		return ((IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode")).operateInDualIpMode();
    	}
    	
    	return false;
    }
    
}
