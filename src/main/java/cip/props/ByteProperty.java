package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 *  Property encapsulating a byte.
 *  @exclude
 */
public class ByteProperty
    extends Property
{
    /**
     * @param v Initial value.
     */
    public ByteProperty ( byte v )
    {
        super( new Byte ( v ) );
    }

    public ByteProperty()
    {
        super();
    }

    /**
     * Sets the value of this property and attempts to commit it.
     * @param v The new value.
     * @return true if the value was set and committed successfully.
     */
    public boolean setValue( byte v )
    {
        return setPersistentValue( new Byte( v ), true );
    }

    public byte getValue() 
    {
        return ((Byte)getPersistentValue()).byteValue();
    }

    /** 
        Property interface.
        @exclude 
     */
    public void 
    readAttributes( DataInput is )
        throws EOFException, IOException
    {
        setPersistentValue( new Byte( is.readByte() ), false );
    }

    /**
        Property interface.
        @exclude
     */
    public void 
    writeAttributes( DataOutput os )
        throws IOException
    {
        os.writeByte( getValue() );
    }

    /** 
        Property interface.
        @exclude 
     */
    public int getClassVersion() 
    {
        return 1;
    }

    /** 
        Property interface.
        @exclude
     */
    public String toString() 
    {
        return String.valueOf( getValue() );
    }

    /** 
        Property interface.
        @exclude 
     */
    public void fromString( String str ) throws PropertyFormatException
    {
        try {
            // Accepts values from -128 to 127 only; anything out of range or not numeric becomes a
            // PropertyFormatException.
            setValue( Byte.parseByte( str ) );
        }
        catch ( NumberFormatException nfe ) {
            throw new PropertyFormatException (nfe.getMessage());
        }
    }

    // Defaultable implementation

    Defaultable myDefaultableImpl = new MyDefaultableImpl();

    public Defaultable
    getDefaultableIF()
    {
        return myDefaultableImpl;
    }


    public boolean isEqual ( Object obj )
    {
        boolean willRet = false;

        // Only a Byte can match; an Integer with the same numeric value returns false.
        if ( obj instanceof Byte ) {
            if ( ((Byte)getPersistentValue()).compareTo ( (Byte)obj ) == 0 ) {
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
            setDefaultValue( new Byte( is.readByte() ) );
        }

        public void
        writeDefaultValue( DataOutput os )
            throws IOException
        {
            os.writeByte( ((Byte)getDefaultValue()).byteValue() );
        }
    }
}
