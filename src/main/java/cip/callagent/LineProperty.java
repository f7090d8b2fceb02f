package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.JniNativeSessionApi;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Device Lines Property
 */
public final class LineProperty extends Property
{    
    public static final String PROPERTY_NAME = "device.callagent.lines";
    public static final String PROPERTY_NAME_PATTERN = "device.callagent.lines.*";

    /* The version of this property. */  
    private static final int PROPERTY_VERSION = 7;

    private int instance;
    private int position;
    private int lineType;
    private String label;
    private String contact;
    private String dn;
    private String fullyQualifiedDn;
    private boolean displayOriginalDialedNumber;
    private boolean displayRedirectedDialedNumber;
    private boolean displayCallingLineId;
    private boolean displayCallingNameId;
    private LineFeature lineFeature;

    /**
     * The listener fires only for the forward property of this line's instance, which is read when
     * the event arrives.
     */
    private final IPropertyListener propertyChangeListener = new IPropertyListener()
    {
        public void propertyChanged(Property p)
        {
            if(p.getName().equals(ForwardProperty.createPropertyName(instance)))
            {
                setPropertyChanged();
            }
        }
        
        public void propertyAdded(Property p)
        {
            if(p.getName().equals(ForwardProperty.createPropertyName(instance)))
            {
                // A newly added forward property also gets this listener, so its later changes are
                // seen too.
                p.addListener(this);
                setPropertyChanged();
            }
        }

        public void propertyRemoved(Property p)
        {
            if(p.getName().equals(ForwardProperty.createPropertyName(instance)))
                setPropertyChanged();
        }
    };
    
    public LineProperty()
    {
    }
    
    LineProperty(int position, int instance,
                String label,
                String contact, 
                String dn, 
                String fullyQualifiedDn,
                boolean displayOriginalDialedNumber,
                boolean displayRedirectedDialedNumber,
                boolean displayCallingLineId,
                boolean displayCallingNameId,                
                LineFeature lineFeature)
    {
        this.label = label;             
        this.contact = contact;
        this.instance = instance;
        this.dn  = dn;
        this.fullyQualifiedDn = fullyQualifiedDn;
        this.position = position;
        this.displayOriginalDialedNumber = displayOriginalDialedNumber;
        this.displayRedirectedDialedNumber = displayRedirectedDialedNumber;
        this.displayCallingLineId = displayCallingLineId;
        this.displayCallingNameId = displayCallingNameId;
        // Assigns position a second time; the value is unchanged.
        this.position = position;        
        this.lineFeature = lineFeature; 
        // use feature to get value
        lineType = lineFeature.getLineType();

        // add property listeners for forward property to be notified of changes and
        // generate property changed event.
        ForwardProperty.getInstance(instance).addListener(propertyChangeListener);
        // Called for its side effect: MessageProperty.getInstance creates and registers the
        // message property for this instance if it is absent.
        getMessageFeature();  // binding to the feature.
        // Committing from the constructor persists the property as soon as it is built.
        commit();
    }
    
    protected void dispose()
    {
        super.dispose();
        lineFeature = null;
        // Uses the same instance as registration, so the listener is removed from the same forward
        // property.
        ForwardProperty.getInstance(instance).removeListener(propertyChangeListener);
    }        
    
    public static String createPropertyName(int lInstance)
    {
        return PROPERTY_NAME + "." + lInstance;
    }
    
    public int getInstance()
    {
        return instance;
    }
    
    public int getLineType()
    {
        return lineType;
    }
    
    public String getContact()
    {
        return contact;
    }
        
    public String getLabel()
    {
        return label;
    }

    public String getDn()
    {
        return dn;
    }
    
    public void setDn(String dn)
    {
        this.dn = dn;
    }
    
    public void setFullyQualifiedDn(String fullyQualifiedDn)
    {
        this.fullyQualifiedDn = fullyQualifiedDn;
    }
    
    public void setLabel(String label)
    {
        // Throws if label is null. The line feature is updated after the change notification.
        if (!this.label.equals(label))
        {
            this.label = label;
            notifyChanged();
            lineFeature.setLabel(label);
        }
    }
        
    public String getFullyQualifiedDn()
    {
        return fullyQualifiedDn;
    }
    
    public MessageFeature getMessageFeature()
    {
      return MessageProperty.getInstance(instance).getMessageFeature();
    }
    
    public LineFeature getLineFeature()
    {
       return lineFeature;
    }
    
    public int getPosition()
    {
        return position;
    }
                
    public boolean getDisplayOriginalDialedNumber()
    {
        return displayOriginalDialedNumber;
    }
    
    public boolean getDisplayRedirectedDialedNumber()
    {
        return displayRedirectedDialedNumber;
    }     

    public boolean getDisplayCallingLineId()
    {
        return displayCallingLineId;
    }

    public boolean getDisplayCallingNameId()
    {
        return displayCallingNameId;
    }        

    /**
     * Writes the attributes of this object to a persistent store.
     *
     * @param out           DataOutput to use to write attributes
     *
     * @exception java.io.IOException if an I/O error occurs while
     *            writing to the persistent store.     
     */
    public void writeAttributes(DataOutput out) throws IOException
    {
        out.writeUTF(label);
        out.writeUTF(dn);
        out.writeUTF(fullyQualifiedDn);
        out.writeInt(instance);
        out.writeInt(position);
        out.writeInt(lineType);
        out.writeBoolean(displayOriginalDialedNumber);
        out.writeBoolean(displayRedirectedDialedNumber);
        out.writeBoolean(displayCallingLineId);
        out.writeBoolean(displayCallingNameId);
        // write the message feature in.  
        MessageProperty.getInstance(instance).writeAttributes(out);
    }
    
    /**
     * Loads the attributes of this object from a persistent store.
     *
     * @param in            DataInput to use to read attributes     
     *
     * @exception EOFException thrown if the end of the persistent store is reached
     *            before the object is completely loaded.
     * @exception java.io.IOException if an I/O error occurs while
     *            reading from the persistent store.     
     */
    public void readAttributes(DataInput in) throws EOFException, IOException
    {
        label = in.readUTF();
        dn = in.readUTF();
        fullyQualifiedDn = in.readUTF();
        instance = in.readInt();
        position = in.readInt();  
        lineType = in.readInt();         
        displayOriginalDialedNumber = in.readBoolean();
        displayRedirectedDialedNumber = in.readBoolean();
        displayCallingLineId = in.readBoolean();
        displayCallingNameId = in.readBoolean();        
        // The rebuilt feature gets null contact and false for its flag, since neither is stored.
        lineFeature = new LineFeature(label,instance, position, dn, fullyQualifiedDn,null,false,lineType);
        // add property listener for forward property to be notified of changes.
        ForwardProperty.getInstance(instance).addListener(propertyChangeListener);
        
        // read the message feature property in.
        MessageProperty.getInstance(instance).readAttributes(in);
    }
    
    /**
     * Returns the version number for the Line class.
     *
     */
    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }

    /**
     * Checks if the line is a PLAR line. Plar lines are a special case
     * when dialing i.e. there are no digits.
     * @return  true/false the line is/isnot a PLAR line.
     */
    public static boolean isPlar(int lineInstance)
    {
        // The native check runs only for instances that have a line property.
        if (LineProperty.propertyExists(createPropertyName(lineInstance)))
        {
            return JniNativeSessionApi.dpCheckForPlarLine(lineInstance);
        }        
        return false;
    }
}
