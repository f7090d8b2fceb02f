package cip.sidecar;

import cip.setg.LcdProperty;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Brightness setting for one sidecar module, kept within 0 to 15. Local changes are pushed to the
 * sidecar service when that service is available.
 */
public class SidecarBrightnessProperty extends LcdProperty
{
    public static final String PROPERTY_NAME = "device.settings.sidecar.brightness";

    /**
     * Default value for this property.  Expressed in normalized range (0 - 15).
     */
    public static final int DEFAULT_VALUE = 10;
    /**
     * Maximum value for this property.  Expressed in normalized range (0 - 15).
     */
    public static final int MAX_VALUE = 15;
    /**
     * Minimum value for this property.  Expressed in normalized range (0 - 15).
     */
    public static final int MIN_VALUE = 0;

    private ISidecar sidecarInterface = null;
    /**
     * The no-argument constructor leaves this at 0 until readAttributes restores it.
     */
    private int moduleNumber; 


    public SidecarBrightnessProperty(int moduleNumber)
    {
        super(DEFAULT_VALUE);
        this.moduleNumber = moduleNumber;
    }

    public SidecarBrightnessProperty()
    {
        super(DEFAULT_VALUE);
    }

    public static String createPropertyName(int moduleNumber)
    {
        // For example, module 2 gives "device.settings.sidecar.brightness.2".
        return SidecarBrightnessProperty.PROPERTY_NAME + "." + moduleNumber;
    }

    public void setValue(int value)
    {
        // Values out of range and values equal to the current one are ignored, so no change is
        // flagged and no device call is made.
        if(value != this.value && (value >= MIN_VALUE) && (value <= MAX_VALUE))
        {
            this.value = value;

            this.setPropertyChanged();

            if( getSidecarInterface() != null )
            {
            	getSidecarInterface().setBrightness(moduleNumber, value);
            }
        }
    }

    /**
     * Multi-step increment and decrement are no-ops. Only the single-step forms change the value.
     */
    public void increment(int steps)
    {
    }

    public void increment()
    {
        if(value < MAX_VALUE)
        {
            this.value++;

            this.setPropertyChanged();

            if( getSidecarInterface() != null )
            {
            	// Sends a relative one-step command instead of the absolute value, so the device
            	// stays in step only if both start from the same level.
            	getSidecarInterface().brightnessUp(moduleNumber, 1);
            }
        }
    }

    public void decrement(int steps)
    {
    }

    public void decrement()
    {
        if(value > MIN_VALUE)
        {
            this.value--;

            this.setPropertyChanged();

            if( getSidecarInterface() != null )
            {
            	getSidecarInterface().brightnessDown(moduleNumber, 1);
            }
        }
    }

    /**
     * Reads in the XML Attributes of the node.
     *
     * @param in    The input stream to extract the fields from.
     *
     * @exception   java.io.EOFException    If unable to read in the required number of bytes.
     * @exception   java.io.IOException     If there was a problem while deserializing this
     *                                      object.
     */
    public void readAttributes( DataInput in )
        throws EOFException, IOException
    {
        // The module number must be restored before setValue so that the device call targets the
        // right module. The read order, value then module, must match writeAttributes.
        int value = in.readInt();
        moduleNumber = in.readInt();
        // If the stored value equals the current one, setValue does nothing and the device is not
        // updated.
        this.setValue(value);
    }

    /**
     * Writes the XML Attributes to the node.
     *
     * @param out          The output stream to write out to.
     *
     * @exception java.io.IOException    If there was a problem while writing to the stream.
     */
    public void writeAttributes( DataOutput out )
        throws IOException
    {
        // The superclass is assumed to write the value int first, which matches the first readInt
        // here.
        super.writeAttributes( out );
        out.writeInt(moduleNumber) ;
    }

    /**
     * Obtain the revision number for the Property node class
     *
     * @return  The revision number of the Property class.
     */
    public int getClassVersion()
    {
        return 1;
    }

    public int getMinValue()
    {
        return MIN_VALUE;
    }

    public int getMaxValue()
    {
        return MAX_VALUE;
    }

    public int getDefaultValue()
    {
        return DEFAULT_VALUE;
    }

    
   
    private ISidecar getSidecarInterface()
    {
        // The interface is looked up lazily and cached only once it is found. Until then, every
        // call searches SystemManager again and device updates are skipped.
        if(sidecarInterface == null )
        {
            //Find the sidecar service
            Service svc = SystemManager.getService(ISidecar.class);

            //Get the interface for the sidecar service
            if( svc != null )
            {
                sidecarInterface = (ISidecar)(svc.getInterface(ISidecar.class));
            }
        }
        return sidecarInterface;
    }
}
