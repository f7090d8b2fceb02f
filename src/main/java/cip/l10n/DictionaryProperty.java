/*
 * Holds a localized phrase dictionary as a table from integer index to text, filled from an XML
 * phrases file or a binary attribute stream and written back in that binary form. Every load runs
 * preLoad to pick the working table, then setValue per entry, then setPropertyChanged on success
 * or loadFailed on error.
 */
package cip.l10n;

import cip.io.FileSystem;
import cip.props.PropertyFormatException;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class DictionaryProperty extends LocaleItemProperty {
    
    private final Hashtable       initialPhrases = new Hashtable();
    /**
     * Null until the first load; then either the same object as initialPhrases or a clone of it,
     * depending on preLoad.
     */
    private Hashtable             currentPhrases = null; 

    protected final void dispose() {
        super.dispose();
        initialPhrases.clear();
        if( currentPhrases != null  ){
            currentPhrases.clear();
        }
    }
    
    /**
     * Must follow preLoad, which makes currentPhrases non-null; the int key is boxed, so lookups
     * must use Integer keys.
     */
    private void setValue( int key, String value ) {
        currentPhrases.put( new Integer( key ), value );
        TraceDefaults.debug( getClass().getName(), "", "SetValue(" + key + "," + value + ")" ); 
    }
    
    public Hashtable getValues() {
        return initialPhrases;
    }
    
    final String getValue( Integer key ) {
        return (String) initialPhrases.get( key );
    }

    // LocaleItemProperty implementation

    public void readAttributes( DataInput in ) throws IOException {
        
        // Chooses the working table before reading, so a failed read can be rolled back by
        // loadFailed.
        preLoad();
        try{
            super.readAttributes( in );
        
            TraceDefaults.info( getClass().getName(), "readAttributes", "Read in the Localized dictionary");
    
            // Stream format: a count, then that many int key and UTF string pairs, matching what
            // writeAttributes emits; entries are added to the working table, not replacing it.
            int size = in.readInt();
            for(int i = 0; i < size; i++) {
                int    key   = in.readInt();
                String value = in.readUTF();
                
                setValue( key, value );
            }
            
            setPropertyChanged();
        }catch( IOException e ){
            TraceDefaults.error( getClass().getName(), "readAttributes", "read attri error:" + e.getMessage() );
            // Drops the working table only if it aliases initialPhrases, then rethrows so the
            // caller sees the failure.
            loadFailed();
            throw e;
        }

    } // end of "readAttributes"

    
    public void writeAttributes( DataOutput out ) throws IOException 
    {
        super.writeAttributes( out );
        
        TraceDefaults.info( getClass().getName(), "writeAttributes", "Write out the Localized dictionary");
        // Nothing loaded yet, so an empty dictionary is written as a count of zero.
        if( currentPhrases == null ){
            out.writeInt( 0 );
        }else{
            out.writeInt( currentPhrases.size() );
            Enumeration keys = currentPhrases.keys();
            Enumeration values = currentPhrases.elements();
            int i = 0;
            while( keys.hasMoreElements() && values.hasMoreElements() ){
                Integer key = (Integer)keys.nextElement();
                String element = (String)values.nextElement();
                TraceDefaults.debug( getClass().getName(), "writeAttributes", "Write: "+ key + " Element: " + element );
                out.writeInt( key.intValue() );
                out.writeUTF( element );
                i++;
            }
        }
        
    } // end of "writeAttributes"

    
    /**
     * Returns false when the file parsed as a phrases document and its entries were stored, and
     * true when parsing failed, the file was missing or the root was of another type.
     */
    boolean processFile( String filename ) {
        
        preLoad();
        TraceDefaults.info( getClass().getName(), "processFile", "Parsing " + filename  );
    
        XmlParserIF parser = XmlParserFactory.createParser( 
                                     new XmlDocumentFactory( "phrases",
                                         NewXmlPhrasesObject.class
                                     ) 
                                 );
            
        FileInputStream in = null;
    
        try {
            in = new FileInputStream( FileSystem.getActualPath( filename ));
            XmlDocument doc = parser.parse( in, true );
            NewXmlPhraseElement    e;
            if( doc.getClass() == NewXmlPhrasesObject.class ){
    
                Iterator i = ((NewXmlPhrasesObject)doc).getPhraseIter();
                while( i.hasNext() ) {
                   e = (NewXmlPhraseElement)i.next();
                   setValue( e.getIndex(), e.getText() );                   
                }
                setPropertyChanged();
                parser.clearCaches();
                closestream( in );
                return false;
           }
        }
        catch( XmlParserException eee ) {
            closestream( in );
        }
        catch( FileNotFoundException ioe ) {
            TraceDefaults.error( getClass().getName(), "processFile", "Could not find " + filename );
        }
            
        loadFailed();
        return true;
    
    } // end of "processFile"
    
    private void closestream( InputStream in ) {
        try {
            in.close();
        }
        catch( IOException ioe ) {
            TraceDefaults.error( getClass().getName(), "", "Font File Close exception!" );
        }
    }
    
    /**
     * Example: the first load sets currentPhrases to initialPhrases; a second load clones it, so
     * its edits land in the copy; later loads keep using that copy.
     */
    private void preLoad(){
        //Pre-load operation, this is the temp working copy.
        if( currentPhrases == null ){
            currentPhrases = initialPhrases;
        }else if( currentPhrases == initialPhrases ){
            currentPhrases = (Hashtable)initialPhrases.clone(); 
        }
    } 
    
    private void loadFailed(){
        if( currentPhrases == initialPhrases ){
            currentPhrases = null;
        }
        TraceDefaults.error( getClass().getName(), "loadFailed()", "load phrase failed.");
    }

    public int getClassVersion() {
        // The parent version is moved into the upper 16 bits and 557 added, e.g. a parent version
        // of 3 gives 3 * 65536 + 557 = 197165.
        TraceDefaults.info( "", "", "==! LOCALE_VERSION=" + 557 + " class version for " + getName() + " = " + ((super.getClassVersion() << 16) + 557 )); 
        return (super.getClassVersion() << 16) + 557;
    } // end of "getClassVersion"
    
    public void fromString( String value ) throws PropertyFormatException {
        // Dictionaries are loaded only from files or streams, never from a single string value.
        throw new PropertyFormatException("fromString not supported");
    }

    boolean createDefault() {
        // Clearing the working table makes the next preLoad alias initialPhrases again.
        currentPhrases = null;
        return super.createDefault();

    }
}
