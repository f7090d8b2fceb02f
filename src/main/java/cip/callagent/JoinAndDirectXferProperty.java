package cip.callagent;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Join and Direct Xfer property.
 *
 *
 * Class Overview:
 * <p>
 * Join And Direct Xfer property
 * </p>
 *
 */

public class JoinAndDirectXferProperty extends IntegerProperty
{
    public JoinAndDirectXferProperty()
    {
        super();
        // A new property starts as ENABLE_ALL.
        setValue(ENABLE_ALL);
    }
    
    public JoinAndDirectXferProperty(int aValue)
    {
    	super();
    	// Values outside 0..2 fall back to ENABLE_ALL instead of being stored.
    	if(aValue < ENABLE_ALL || aValue > DISABLE_ALL)
    	{
    	    setValue(ENABLE_ALL);
    	}
        else
            setValue(aValue);
    }
    
    

    /**
    * Checks whether the property holds the given value.
    * @return true if the given value equals the value of the property.
    **/
    public boolean isEqual(int propertyValue) 
    {
        boolean isSame = false;
        
        if(propertyValue == getValue())
            isSame = true;
            
        return isSame;
    }

    /**
    * Translate the integer property to an I18n Encoded string.
    */
    public String toString()
    {
        String retStr = "";
        
        switch (getValue())
        {
            case ENABLE_ALL:
                // ENABLE_ALL and ENABLE_SAMELINE_ONLY map to the same phrase text, so both display
                // identically.
                retStr = PhraseTags.getPhraseText( 772 );
                break;

            case ENABLE_SAMELINE_ONLY:
                retStr = PhraseTags.getPhraseText( 772 );
                break;
            
            case DISABLE_ALL:
                retStr = PhraseTags.getPhraseText( 773 );
                break;
                                                            
            // A value outside the three constants yields an empty string.
            default:
                break;
        }
        return retStr;
    }

    /**
    * Reading the attributes of the property
    */
    public void readAttributes (DataInput input)
        throws EOFException, IOException
    {
        // This bypasses the range check in the constructor, so a stream may load a value outside
        // 0..2.
        setValue(input.readInt());
    }

    /**
    * Writing the attributes of the property
    */
    public void writeAttributes (DataOutput outputStream)
        throws IOException
    {
        outputStream.writeInt(getValue());
    }

    /**
    * This method returns the latest property version number.
    */
    public int getClassVersion()
    {
        //Whenever the implementation of the property changes (This includes adding or removing fields)
        //increase this version number and note your changes
        int version = 1;    //Base version
        return version;
    }
    
    /**
     * The range check in the constructor relies on these being consecutive, with ENABLE_ALL lowest
     * and DISABLE_ALL highest.
     */
    public static final int ENABLE_ALL               = 0;
    public static final int ENABLE_SAMELINE_ONLY     = 1;
    public static final int DISABLE_ALL              = 2;

}
