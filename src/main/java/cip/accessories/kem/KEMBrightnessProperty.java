/*
 * Holds one KEM brightness value per link id, pushing changes to the KEM service and persisting
 * them. setValue skips unchanged values, clamps into the BrightnessProperty range, sends the
 * result through an IKeyExpansionModule proxy looked up lazily from SystemManager, then stores it.
 * The serialized form is linkId followed by the value, both as ints. The proxy cache is static and
 * shared by all instances.
 */
package cip.accessories.kem;

import cip.prefs.BrightnessProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public final class KEMBrightnessProperty extends BrightnessProperty {

    /**
     * Constructor.
     */
    public KEMBrightnessProperty(int linkId) {
        this();     
        this.linkId = linkId; 
    }

    public KEMBrightnessProperty() { }

    public static final String PROPERTY_NAME = "device.preferences.brightnessproperty.kem";

    /**
     * Create a property name for a known linkId
     */
    public static String createPropertyName(int linkId) {
        // For example, linkId 2 gives "device.preferences.brightnessproperty.kem.2".
        return PROPERTY_NAME + "." + linkId;
        
    }


    /**
     * @see cip.prefs.BrightnessProperty#setValue(int)
     */
    public boolean setValue(int value) {

        // Return if setting the same value; anti-flap
        if(value == getValue()) {
            // No proxy call or persistence happens here, and the caller sees success.
            return true;
        }

        // Clamp to the allowed range
        int finalValue = value;
        
        // A value below MIN_VALUE becomes MIN_VALUE and one above MAX_VALUE becomes MAX_VALUE, so
        // only in-range values reach the KEM and storage.
        if(finalValue < BrightnessProperty.MIN_VALUE ) {
            finalValue = BrightnessProperty.MIN_VALUE;
            
        }
        
        if(finalValue > BrightnessProperty.MAX_VALUE ) {
            finalValue = BrightnessProperty.MAX_VALUE;
            
        }
        

        // Check again if necessary; anti-flap
        if(finalValue != getValue()) {
        	 // When the service is not registered yet, the KEM is not updated but the value is
        	 // still persisted below.
        	 IKeyExpansionModule kemProxy = getKEMInterface();
        	 if (kemProxy != null) 
                 getKEMInterface().setBrightness(linkId, finalValue);
            // The result of the persistence call becomes the result of setValue.
            return setPersistentValue(new Integer(finalValue));

        }

        return true;
    }

    /**
     * @see cip.prefs.Property#readAttributes(java.io.DataInput)
     */
    public void readAttributes(DataInput dataInput) 
    throws EOFException, IOException {
    	// Read order must mirror writeAttributes. Passing through setValue means loading can also
    	// push brightness to the KEM and persist it.
    	linkId = dataInput.readInt();
        setValue(dataInput.readInt());
    }

    /**
     * @see cip.prefs.Property#writeAttributes(java.io.DataOutput)
     */
    public void writeAttributes(DataOutput dataOutput) 
    throws EOFException, IOException {
    	
    	dataOutput.writeInt(linkId);
        dataOutput.writeInt(getValue());
    }

    private IKeyExpansionModule getKEMInterface() {
        
         
        // Once a proxy is cached it is never looked up again, and the lookup is retried on each
        // call while none is found.
        if((kemProxy == null) &&
            (SystemManager.getService(IKeyExpansionModule.class) != null)) {
            
            kemProxy = (IKeyExpansionModule)SystemManager.getService(IKeyExpansionModule.class).getInterface(IKeyExpansionModule.class);
            
        }

        return kemProxy;
    }


    /**
     * Being static, the first proxy found serves every instance.
     */
    private static IKeyExpansionModule kemProxy = null;
    
	/**
	 * It stays 0 under the no-argument constructor until readAttributes sets it.
	 */
	private int       linkId     = 0;
    

}
