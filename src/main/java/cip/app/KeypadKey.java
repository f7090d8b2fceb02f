/*
 * Provides a fixed set of keypad key constants, one per character, and lookups that map a
 * character, a numeric index string, or a DTMF number to the matching constant. The constructor is
 * private, so the seventeen static instances are the only ones and can be compared with ==. Each
 * lookup returns null when nothing matches.
 */
package cip.app;

/** Enumerated constants for keypad buttons. */

public final class KeypadKey
{

	/** Constructor.
	 * @param value the character associated with the key.
	 */
    private KeypadKey(char value)
    {
		super();
        this.value = value;
    }

    /**
     * Returns the single character as a one-character string, for example "#" for POUND.
     */
    public String toString()
    {
        return String.valueOf(value);
    }

    /**
     * Matches on the key's own character. Letters must be uppercase, so 'a' returns null.
     */
    public static KeypadKey getKey(
            char key)
    {
        switch(key)
        {
        case '0':
            return ZERO;

        case '1':
            return ONE;

        case '2':
            return TWO;

        case '3':
            return THREE;

        case '4':
            return FOUR;

        case '5':
            return FIVE;

        case '6':
            return SIX;

        case '7':
            return SEVEN;

        case '8':
            return EIGHT;

        case '9':
            return NINE;

        case '*':
            return STAR;

        case '#':
            return POUND;
            
        case 'A':
            return A;
            
        case 'B':
            return B;
            
        case 'C':
            return C;
            
        case 'D':
            return D;  
        
        case '+':
            return PLUS;
        }

        return null;
    }

    /**
     * Maps index strings rather than characters: "0" to "9" give the digits, and "10" to "16" give
     * STAR, POUND, A, B, C, D and PLUS in that order. Passing "*" returns null, and a null string
     * throws NullPointerException at the first equals.
     */
    public static KeypadKey getKey(
            String key)
    {
    	if(key.equals("0"))
            return ZERO;

        if(key.equals("1"))
            return ONE;

        if(key.equals("2"))
            return TWO;

        if(key.equals("3"))
            return THREE;

        if(key.equals("4"))
            return FOUR;

        if(key.equals("5"))
            return FIVE;

        if(key.equals("6"))
            return SIX;

        if(key.equals("7"))
            return SEVEN;

        if(key.equals("8"))
            return EIGHT;

        if(key.equals("9"))
            return NINE;

        if(key.equals("10"))
            return STAR;

        if(key.equals("11"))
            return POUND;

        if(key.equals("12"))
            return A;

        if(key.equals("13"))
            return B;

        if(key.equals("14"))
            return C;

        if(key.equals("15"))
            return D;

        if(key.equals("16")) 
            return PLUS;

        return null;
    }

	/** Standard DTMF Item */
	static public KeypadKey getDTMFKey(
		int key)
	{
		
		// 1 to 9 reuse the string lookup; for example, 5 becomes "5" and returns FIVE. 0 is not
		// accepted here and falls through to null.
		if( (key > 0 ) && (key < 10) ) {
			return getKey(String.valueOf(key));
		}
       
        if(key == 10) {
            return STAR;
		} 

        // In this numbering 11 stands for the zero key, placed between star at 10 and pound at 12.
        if(key == 11) {
            return ZERO;
		} 

        if(key == 12) {
            return POUND;
		} 
               
        return null;
	}

    /** The character associated with the key. */
    public final char value;

    static public final KeypadKey ONE = new KeypadKey('1');
    static public final KeypadKey TWO = new KeypadKey('2');
    static public final KeypadKey THREE = new KeypadKey('3');
    static public final KeypadKey FOUR = new KeypadKey('4');
    static public final KeypadKey FIVE = new KeypadKey('5');
    static public final KeypadKey SIX = new KeypadKey('6');
    static public final KeypadKey SEVEN = new KeypadKey('7');
    static public final KeypadKey EIGHT = new KeypadKey('8');
    static public final KeypadKey NINE = new KeypadKey('9');
    static public final KeypadKey ZERO = new KeypadKey('0');
    static public final KeypadKey STAR = new KeypadKey('*');
    static public final KeypadKey POUND = new KeypadKey('#');
    static public final KeypadKey A = new KeypadKey('A');
    static public final KeypadKey B = new KeypadKey('B');
    static public final KeypadKey C = new KeypadKey('C');
    static public final KeypadKey D = new KeypadKey('D');
    static public final KeypadKey PLUS = new KeypadKey('+');
}
