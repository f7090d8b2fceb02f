package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 *  Property that contains a byte[].
 *  @exclude
 */
public final class ByteArrayProperty 
    extends Property
{
    /**
     * A null value is replaced by an empty array.
     */
    public ByteArrayProperty ( byte [] v )
    {
        super();
        // A null argument is stored as an empty array, so toString and writeAttributes have a
        // value to use.
        if ( v == null )
            v = new byte[ 0 ];
        setValue( v );
    }

    /** Default constructor.
     */
    public ByteArrayProperty()
    {
        super();
    }

    /** 
        Sets the value of this property and attempts to commit it.
        @param v The new value.
        @return true if the value was set and committed successfully.
     */
    public boolean setValue( byte [] v )
    {
        return setPersistentValue( v, true );
    }

    /** 
        @return Returns a reference to the byte[] contents of this
        Property.
     */
    public byte [] getValue() 
    {
        return (byte [])getPersistentValue();
    }

    /** 
        Property interface.
     */
    public void 
    readAttributes( DataInput is )
        throws EOFException, IOException
    {
        int len = is.readInt();
        // Reuses the current array only when its length is exactly len, since readFully fills
        // its whole length.
        if ( getValue() == null || getValue().length != len ) {
            setPersistentValue( new byte[ len ], false );
        }
        is.readFully( getValue() );
    }

    /** 
        Property interface.
     */
    public void 
    writeAttributes( DataOutput os )
        throws IOException
    {
        // The length is written first as an int, so readAttributes knows how many bytes follow.
        os.writeInt( getValue().length );
        os.write( getValue() );
    }

    /**
     * Property interface.
     */
    public int getClassVersion() 
    {
        return 1;
    }

    /** 
        Property interface.
        The contents of the byte array are displayed as a string of hex
        digits, each pair representing a single byte of the array.
     */
    public String toString() 
    {
        byte [] value = getValue();
        String s = "";
        int mask = 0xFF;
        for ( int i = 0; i < value.length; i++ ) {
            // Masking turns a negative byte into 0-255, so -1 becomes "ff" and not "ffffffff".
            String hxstr = Integer.toHexString( value[ i ] & mask );
            if ( hxstr.length() == 1 ) {
                // Pads a single hex digit, so byte 10 becomes "0a" and every byte takes two
                // characters.
                hxstr = "0" + hxstr;
            }
            s += hxstr;
        }
        return s.toUpperCase();
    }    

    /** 
        Property interface.
        @exception PropertyFormatException Always thrown; setting from a
        string is not supported.
     */
    public void fromString( String str ) throws PropertyFormatException
    {
        throw new PropertyFormatException( "fromString not supported" );
    }
}
