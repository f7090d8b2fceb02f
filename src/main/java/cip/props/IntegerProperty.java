package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 *  Property encapsulating an integer.
 *  @exclude
 */
public class IntegerProperty
    extends Property
{
    /**
     * Constructor.
     * @param v Initial value.
     */
    public IntegerProperty( int v )
    {
        super( new Integer(v) );
    }

    /**
     * Constructor.
     */
    public IntegerProperty()
    {
        super();
    }

    /**
     * Sets the value and attempts to commit the new value.
     * @param v New value.
     * @return true if the property was successfully set and committed.
     */
    public boolean setValue( int v )
    {
        return setPersistentValue( new Integer( v ) );
    }

    /**
     * Increments the (integer) value of this Property and
     * attempts to commit it.
     * @return true if the value was incremented and committed successfully.
     */
    public boolean increment()
    {
        // Overflows at Integer.MAX_VALUE and wraps to Integer.MIN_VALUE without any error.
        int v = getValue() + 1;
        return setPersistentValue( new Integer(v) );
    }

    /**
     * Decrements the (integer) value of this Property and
     * attempts to commit it.
     * @return true if the value was decremented and committed successfully.
     */
    public boolean decrement()
    {
        int v = getValue() - 1;
        return setPersistentValue( new Integer(v) );
    }

    /**
     * @return Value of this property.
     */
    public int getValue()
    {
        return ((Integer)getPersistentValue()).intValue();
    }

    /**
     * Property interface.
     * @exclude
     */
    public void
    readAttributes( DataInput is )
        throws EOFException, IOException
    {
        // Stores the stream value without committing it again.
        setPersistentValue( new Integer( is.readInt() ), false );
    }

    /**
     * Property interface.
     * @exclude
     */
    public void
    writeAttributes( DataOutput os )
        throws IOException
    {
        os.writeInt( getValue() );
    }

    /**
     * Property interface.
     * @exclude
     */
    public int getClassVersion()
    {
        return 1;
    }

    /**
     * Property interface.
     * @exclude
     */
    public String toString()
    {
        return Integer.toString( getValue() );
    }

    /**
     * Property interface.
     * @exclude
     */
    public final void fromString( String str ) throws PropertyFormatException
    {
        try {
            setValue( Integer.parseInt( str ) );
        }
        catch ( NumberFormatException nfe ) {
            throw new PropertyFormatException (nfe.getMessage());
        }
    }

    // Defaultable interface
    Defaultable myDefaultableImpl = new MyDefaultableImpl();

    public Defaultable
    getDefaultableIF()
    {
        return myDefaultableImpl;
    }

    /**
     * Based on the value of the other object, different kinds of numbers will 
     * match correctly. If a Byte, Integer, or Long is supplied as obj, 
     * isEqual compares its numeric value with the value of this property.
     */
    public boolean isEqual ( Object obj )
    {
        boolean willRet = false;

        if ( obj instanceof Integer ) {
            if ( getPersistentValue().equals ( obj ) ) {
                willRet = true;
            }
        } else if ( obj instanceof Long ) {
            // Compares by widening to long, so a Long outside the int range never matches.
            if ( ((Integer)getPersistentValue()).longValue() ==
                 ((Long)obj).longValue() ) {
                willRet = true;
            }
        } else if ( obj instanceof Byte ) {
            byte btemp = ((Byte)obj).byteValue();
            // Widens the byte with its sign kept, so a Byte of -1 matches an integer value of -1.
            if ( getPersistentValue().equals ( new Integer ( btemp ) ) ) {
                willRet = true;
            }
        }
        return willRet;
    }

    public final class MyDefaultableImpl
        extends DefaultableImpl
    {
        public void
        readDefaultValue( DataInput is )
            throws EOFException, IOException
        {
            setDefaultValue( new Integer( is.readInt() ) );
        }

        public void
        writeDefaultValue( DataOutput os )
            throws IOException
        {
            os.writeInt( ((Integer)getDefaultValue()).intValue() );
        }
    }
}
