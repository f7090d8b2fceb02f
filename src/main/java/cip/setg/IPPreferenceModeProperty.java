/*
 * Integer setting that chooses IPv4 or IPv6 as the preferred protocol, IPv4 by default, serialized
 * as one int. preferModeToString maps the two codes to localized phrases or to the labels "V4" and
 * "V6". For any other code it returns an empty string, with a debug trace when DEBUG is enabled.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class IPPreferenceModeProperty extends IntegerProperty
{
    public static final int IPV4 =  0; 
    public static final int IPV6 =  1;
    
    public IPPreferenceModeProperty()
    {
        super();
        setValue(IPV4);
    }
    
    public  IPPreferenceModeProperty(int value ) {
    		super();
    		setValue( value );
    }
    
    public boolean isEqual(int mode) {
    	boolean ret = false;
    	// Plain equality against the stored code, so any int can be compared.
    	if(mode == getValue()) {
    		ret = true;
    	}
    	return ret;
    }
    
    
    public static  String preferModeToString(int mode, boolean localized) {
    	String ret = "";
    	
    	switch( mode ) {
    		case IPV4:
    			ret = localized?PhraseTags.getPhraseText(965):"V4" ;
    			break;
    		case IPV6:
    			ret = localized?PhraseTags.getPhraseText(966):"V6" ;
    			break;
    		default:
    			if( TraceDefaults.checkLevel(Level.DEBUG)) {
    				TraceDefaults.traceInterface.debug( "IPPreferenceModeProperty", "?",  "invalid IP Preference Mode:" + mode);
    			}
    	} 
    	return ret;
    }
    
    public String toString(boolean localized) {
    	return preferModeToString(getValue(), localized);
    }
    
    public String toString() {
    	// Plain toString uses the localized text.
    	return preferModeToString(getValue(), true);
    }
    
    public void readAttributes(DataInput input) 
    	throws EOFException, IOException {
    		// Reads the single int that writeAttributes writes; an unknown code stored here later
    		// prints as an empty string.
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
    
    
}
