package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 *  Property encapsulating a character.
 *  @exclude
 */
public final class CharProperty
    extends Property
{
    /**
     * @param v Initial value.
     */
    public CharProperty( char v )
    {
        super( new Character ( v ) );
    }

    public CharProperty()
    {
        super();
    }

    /** 
        Sets the value of this property and attempts to commit it.
        @param v The new value.
        @return true if the value was set and committed successfully.
     */
    public boolean setValue ( char v )
    {
        return setPersistentValue( new Character( v ), true );
    }

    /** 
        @return The current value of this property.
     */
    public char getValue() 
    {
        return ((Character)getPersistentValue()).charValue();
    }

    /** 
        Property interface.
        @exclude 
     */
    public void 
    readAttributes( DataInput is )
        throws EOFException, IOException
    {
        setPersistentValue( new Character(is.readChar()), false );
    }

    /**
        Property interface.
        @exclude
     */
    public void 
    writeAttributes( DataOutput os )
        throws IOException
    {
        // writeChar writes two bytes, the same width readChar reads back.
        os.writeChar( getValue() );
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
        return new String ( new char[] { getValue() } );
    }

    /** 
        Property interface.
        @exclude 
     */
    public void fromString( String str ) throws PropertyFormatException
    {
        // A null argument throws NullPointerException, not PropertyFormatException.
        int len = str.length();
        if ( len > 1 ) 
            throw new PropertyFormatException( "more than one "
                                               + "character specified"  );
        // An empty string sets the NUL character; longer strings are rejected above.
        setValue( (len==0) ? '\0' : str.charAt( 0 ) );
    }

    // Defaultable implementation

    Defaultable myDefaultableImpl = new MyDefaultableImpl();

    public Defaultable
    getDefaultableIF()
    {
        return myDefaultableImpl;
    }

    public final class MyDefaultableImpl
        extends DefaultableImpl
    {
        public void
        readDefaultValue( DataInput is )
            throws EOFException, IOException
        {
            setDefaultValue( new Character( is.readChar() ) );
        }

        public void
        writeDefaultValue( DataOutput os )
            throws IOException
        {
            os.writeChar( ((Character)getDefaultValue()).charValue() );
        }
    }
}
