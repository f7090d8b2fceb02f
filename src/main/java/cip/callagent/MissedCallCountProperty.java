/*
 * Keeps a missed call count for one line instance together with the DN it was counted for, and
 * stores them as instance, count, then DN. getInstance finds the property by the instance's name
 * and creates and registers one if it does not exist yet. setMissedCallCount changes only the
 * count, while resetMissedCallCountForDN sets both the count and the DN. Both methods mark the
 * property changed and commit only when a value differs.
 */
package cip.callagent;

import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class MissedCallCountProperty extends Property 
{
    public static final String PROPERTY_NAME = "device.callagent.missedcallcount";
    public static final String PROPERTY_NAME_PATTERN = "device.callagent.missedcallcount.*";

    /* The version of this property. */
    private static final int PROPERTY_VERSION = 1;
    private int instance;
    private String dn = "";  
    private int missedCallCount = 0;
    public MissedCallCountProperty(int instance)
    {
        this.instance = instance;
    }
    
    public MissedCallCountProperty()
    {}

    /**
     * Reads the fields in the same order writeAttributes writes them, so any change to one method
     * must be matched in the other.
     */
    public void readAttributes(DataInput in) throws EOFException, IOException
    {
        instance = in.readInt();
        missedCallCount = in.readInt();
        dn = in.readUTF();
    }

    public void writeAttributes(DataOutput out) throws IOException
    {   
        out.writeInt(instance);
        out.writeInt(missedCallCount);
        out.writeUTF(dn);
    } 
   
    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }    

    public final int getMissedCallCount()
    {
        return missedCallCount;
    }    
    
    public final String getLineDN()
    {
        return dn;
    }    

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
            
        sb.append("DN:["); 
        sb.append(getLineDN());
        sb.append("];"); 
        sb.append("MissedCallCount:"); 
        sb.append(getMissedCallCount());

        return sb.toString();
    }
        
    public void setMissedCallCount(int newValue)
    {
        // While no DN has been set and the count is zero, updates are ignored. For example, on a
        // new property setMissedCallCount(3) leaves the count at 0 until resetMissedCallCountForDN
        // has run.
        if(("".equals(dn)) && (missedCallCount == 0))
        {
            return;
        }
        else if(newValue != missedCallCount)
        {
            missedCallCount = newValue;
            setPropertyChanged();
            commit();
        }                
    }

    public void resetMissedCallCountForDN(int newValue, String dnValue)
    {
        // Either a different DN or a different count causes a commit. For example, a stored count
        // of 2 followed by reset(0, same DN) stores 0 and commits.
        if(!dnValue.equals(dn) || (newValue != missedCallCount))
        {
             missedCallCount = newValue;
             dn = dnValue;
             setPropertyChanged();
             commit();
        }
    }    
    
    public static String createPropertyName(int inst)
    {
        return PROPERTY_NAME + "." + inst;
    }  
        
    public static MissedCallCountProperty getInstance(int instance)
    {
        MissedCallCountProperty property = null;
        
        
        try
        {
            property = (MissedCallCountProperty) SystemManager.getPropertyManager()
                .getProperty(createPropertyName(instance));
        }
        catch (NoSuchPropertyException noPropE)
        {
            try
            {
                // The new property starts with an empty DN and a count of zero.
                property = new MissedCallCountProperty(instance);
                SystemManager.getPropertyManager().addProperty(property, createPropertyName(instance),true);
            }
            catch(PropertyException excp)
            {
                
            }
            
        } 
        catch (PropertyException excp)
        {
            // Something strange happened..potential integrity problem.
        }
        
        // Null is returned when the lookup fails with a PropertyException other than
        // NoSuchPropertyException.
        return property;
    }     
    
    public int getInstance()
    {
        return instance;
    }    
}
