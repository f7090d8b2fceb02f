package cip.props;

import cip.l10n.PhraseTags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 *  Property that contains a boolean value.
 */
public class BooleanProperty
    extends Property
{
    /** 
        @param v Initial value.
    */
    public BooleanProperty( boolean v )
    {
        // Stores a Boolean, so getValue's cast always succeeds after this constructor.
        super( new Boolean( v ) );
    }

    /** Default constructor. Sets value to false.
     */
    public BooleanProperty()
    {
        super( new Boolean( false ) );
    }

    /** Sets and attempts to commit the value of this property.
        @param v New value.
        @return true if the value was set successfully.
     */
    public boolean setValue ( boolean v )
    {
        return setPersistentValue( new Boolean( v ) );
    }

    /** Negates the provisional value, or the current value if no
        provisional value is set, and stores the result as the new
        provisional value.
     */
    @SuppressWarnings("unused")
	public final void toggleProvisionalValue() 
    {

        // getValue reads the committed value; a pending provisional value takes precedence when
        // present.
        boolean curValp = getValue();
        Provisional provIF = getProvisionalIF();
        if ( provIF.hasProvisionalValue() ) {
            curValp = ((Boolean)provIF.getProvisionalValue()).booleanValue();
        }
        if ( curValp ) {
            provIF.setProvisionalValue( new Boolean(false) );
        } else {
            provIF.setProvisionalValue( new Boolean(true) );
        }
    }

    /** Negates the current value of this property, if any, and attempts
        to commit the resulting value.
     */
    public final void toggleValue() 
    {
        if ( getValue() ) {
            setValue( false );
        } else {
            setValue( true );
        }
    }

    /**
     *  @return The current value of this property, true or false.
     */
    public boolean getValue() 
    {
        return ((Boolean)getPersistentValue()).booleanValue();
    }

    /** 
        Property interface.
     */

    public final void 
    readAttributes( DataInput is )
        throws EOFException, IOException
    {
        // The false flag stores the value read from the stream without committing it again.
        setPersistentValue( new Boolean( is.readBoolean() ), false );
    }

    public final void 
    writeAttributes( DataOutput os )
        throws IOException
    {
        os.writeBoolean( getValue() );
    }

    public int getClassVersion() 
    {
        return 1;
    }


    /** 
        Property interface.
     */
    public final String toString() 
    {
        return String.valueOf( getPersistentValue() );
    }

    /** Returns a string representation of this boolean value.

        @param forAwtUse if true, returns the localized text;
        otherwise returns "Yes" or "No".
        @return The string value, whether this property is true or
        false.
     */
    public final String toString( boolean forAwtUse ) 
    {
        if ( getValue() ) {
            if ( forAwtUse ) {
                // Phrase ids 583 and 584 supply the localized texts for true and false.
                return PhraseTags.getPhraseText( 583 );
            } else {
                return "Yes";
            }
        } else {
            if ( forAwtUse ) {
                return PhraseTags.getPhraseText( 584 );
            } else {
                return "No";
            }
        } 
        
    }

    /** Returns a localized string representation of this boolean value.
        @return The string value, whether this property is true or
        false.
     */
    public final String toLocalizedString() 
    {
        if ( getValue() ) {
            return PhraseTags.getPhraseText( 583 );
        } else {
            return PhraseTags.getPhraseText( 584 );
        } 
    }

    /** 
        Property interface.
     */
    public final void fromString( String str ) throws PropertyFormatException
    {
        // Accepts only exact lowercase "true" or "false"; "TRUE", " true" and null throw.
        boolean pvalue = false;
        String err = null;
        if ( str == null ) {
            err = "argument is null";
        } else if ( str.equals ( "true" ) ) {
            pvalue = true;
        } else if ( ! str.equals ( "false" ) ) {
            err = "invalid boolean value \"" + str + "\"";
        }
        
        if ( err != null ) 
            throw new PropertyFormatException( err );

        setValue( pvalue );
    }

    // Defaultable interface
    Defaultable myDefaultableImpl = new MyDefaultableImpl();

    public Defaultable
    getDefaultableIF()
    {
        return myDefaultableImpl;
    }

    public boolean isEqual ( Object obj )
    {
        boolean willRet = false;

        // Matches only a Boolean equal to the stored value; other types, such as the string
        // "true", do not match.
        if ( getPersistentValue().equals ( obj ) ) {
            willRet = true;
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
            setDefaultValue( new Boolean( is.readBoolean() ) );
        }

        public void
        writeDefaultValue( DataOutput os )
            throws IOException
        {
            os.writeBoolean( ((Boolean)getDefaultValue()).booleanValue() );
        }
    }

}
