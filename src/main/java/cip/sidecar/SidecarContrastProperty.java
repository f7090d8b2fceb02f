package cip.sidecar;

import cip.setg.LcdProperty;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Contrast setting for one sidecar module, kept within 0 to 31. Otherwise it mirrors
 * SidecarBrightnessProperty.
 */
public class SidecarContrastProperty extends LcdProperty
{
    public static final String PROPERTY_NAME = "device.settings.sidecar.contrast";

    /**
     * Default value for this property.  Expressed in normalized range (0 - 31).
     */
    public static final int DEFAULT_VALUE = 23;
    /**
     * Maximum value for this property.  Expressed in normalized range (0 - 31).
     */
    public static final int MAX_VALUE = 31;
    /**
     * Minimum value for this property.  Expressed in normalized range (0 - 31).
     */
    public static final int MIN_VALUE = 0;

    private ISidecar sidecarInterface = null;
    private int moduleNumber; 

  
    public SidecarContrastProperty()
    {
        super(DEFAULT_VALUE);
    }

    public SidecarContrastProperty(int moduleNumber)
    {
        super(DEFAULT_VALUE);
        this.moduleNumber = moduleNumber;
    }    
    
   
    public static String createPropertyName(int moduleNumber)
    {
        return SidecarContrastProperty.PROPERTY_NAME + "." + moduleNumber;
    }

    public void setValue(int value)
    {
        // Values out of range and values equal to the current one are ignored, with no change flag
        // and no device call.
        if(value != this.value && (value >= MIN_VALUE) && (value <= MAX_VALUE))
        {
            this.value = value;

            this.setPropertyChanged();

            if( getSidecarInterface() != null )
            {
            	getSidecarInterface().setContrast(moduleNumber, value);
            }
        }
    }

    /**
     * The multi-step forms do nothing. Only the single-step forms change the value.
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
            	// Relative one-step command. The device level and this value stay aligned only if
            	// both started equal.
            	getSidecarInterface().contrastUp(moduleNumber, 1);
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
            	getSidecarInterface().contrastDown(moduleNumber, 1);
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
        // The order must match writeAttributes: the value int first, then the module number.
        // moduleNumber is set before setValue so that the device call targets the right module.
        int value = in.readInt();
        moduleNumber = in.readInt();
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
        // Cached only after a successful lookup. Until then, every call retries the lookup and
        // skips updates.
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
