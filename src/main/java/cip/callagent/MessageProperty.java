package cip.callagent;

import cip.l10n.PhraseTags;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * MessageProperty
 * 
 * Stores the message waiting status and count of a line instance
 * together with its MessageFeature.
 */
public class MessageProperty extends Property 
{
    public static final String PROPERTY_NAME = "device.callagent.messages";
    public static final String PROPERTY_NAME_PATTERN = "device.callagent.messages.*";

    /* The version # of this property. */
    private static final int PROPERTY_VERSION = 2;
                
    private MessageFeature messageFeature;
    
    /**
     * The created instance is not stored here; it is read from the feature when persisted.
     */
    MessageProperty(MessageFeature messageFeature) 
    {
        this.messageFeature = messageFeature;
        setPropertyChanged();
    }    
        /**
         * The instance argument is ignored; only the feature is kept.
         */
        MessageProperty(int instance, MessageFeature messageFeature) 
    {
        this.messageFeature = messageFeature;
        setPropertyChanged();
    }        
    
    public static String createPropertyName(int lInstance)
    {
        return PROPERTY_NAME + "." + lInstance;
    }
    
    public MessageFeature getMessageFeature() 
    {
        return messageFeature;
    }    
    
    public final int getMessageCount()
    {
        return messageFeature.getMessageCount();
    }

    public final String toLocalizedString()
    {
        // Only a positive count selects the messages-waiting phrase; zero or negative counts
        // select the other one.
        if(getMessageCount() > 0)
        {
            return PhraseTags.getPhraseText(583);
        }
        else
        {
            return PhraseTags.getPhraseText(584);
        }
    }
    
    /**
     *
     * There's no localization here intentionally.
     * Format: message count
     *
     *
     * @return          the message count
     */
    public String toString()
    {
        return String.valueOf(getMessageCount());
    }
    
    public void setMessageCount(int messageStatus,int messageCount)
    {
        messageFeature.setMessageCount(messageStatus,messageCount);
        setPropertyChanged();
    }    
    
        public static MessageProperty getInstance(int instance)
    {
        MessageProperty property = null;
        
        try
        {
            property = (MessageProperty)SystemManager.getPropertyManager()
                .getProperty(createPropertyName(instance));
        }
        catch (NoSuchPropertyException noPropE)
        {
            // create empty property
            MessageFeature messageFeature = 
                new MessageFeature("", null, instance);
    
            try
            {
                property = new MessageProperty(messageFeature);
                SystemManager.getPropertyManager().addProperty(property, createPropertyName(instance));
            }
            catch (PropertyException propE)
            {;}       
        } 
        catch (PropertyException excp)
        {
            // Something strange happened..potential integrity problem.
        }
        
        // Null when the lookup fails with any other property error.
        return property;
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
        // Written order is instance, status, count; readAttributes must read them back in this
        // order.
        out.writeInt(messageFeature.getInstance());
        out.writeInt(messageFeature.getMessageStatus());        
        out.writeInt(messageFeature.getMessageCount());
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
        messageFeature = new MessageFeature("", null, in.readInt());
        // Arguments are evaluated left to right, so status is read before count, matching the
        // written order.
        messageFeature.setMessageCount(in.readInt(), in.readInt());
    }
    
    /**
     * Returns the version number for the Lines.
     *
     */
    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }
}
