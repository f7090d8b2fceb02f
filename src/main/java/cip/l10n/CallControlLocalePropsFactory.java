/*
 * Supplies the locale property descriptors for the call control dictionaries, pairing each
 * property name with the DictionaryProperty subclass that handles it. Each nested subclass only
 * answers the file name and path its base class asks for, and both file names start with the
 * shared call control name.
 */
package cip.l10n;
import cip.l10n.LocaleProperty.LocalePropertyDesc;

public class CallControlLocalePropsFactory {

	private static final String CC_NAME = "sip";
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private CallControlLocalePropsFactory()
	{
	}
	
	
    /**
     * Returns a new array on every call, so callers may change it without affecting later calls.
     */
    public static final LocalePropertyDesc[] createLocaleProperties()
    {
        return new LocalePropertyDesc[] {
                    
                    new LocalePropertyDesc( SipClientDictionary.PROPERTY_NAME, SipClientDictionary.class ),
                    new LocalePropertyDesc( SipServerDictionary.PROPERTY_NAME, SipServerDictionary.class )
                    
                };
                
    } // end of "createLocaleProperties"

    
    public static final String getCallControlName() {
        return CC_NAME;
    }
	
    public static class SipClientDictionary extends DictionaryProperty {
        static final String PROPERTY_NAME = "device.localization.dictionary.callcontrol.client";
        /**
         * Resolves to "sip-c-dictionary.utf8.xml"; the server file differs only in the "-s-"
         * infix.
         */
        private static final String FILE_NAME = CC_NAME + "-c-dictionary.utf8.xml";
        private static final String FILE_PATH = "/resources/xml/";
        
        protected String getFileName() {
            return FILE_NAME;
        }
        
        protected String getFilePath() {
            return FILE_PATH;
        } 
    }

    public static class SipServerDictionary extends DictionaryProperty {
        static final String PROPERTY_NAME = "device.localization.dictionary.callcontrol.server";
        private static final String FILE_NAME = CC_NAME + "-s-dictionary.utf8.xml";
        private static final String FILE_PATH = "/resources/xml/";
        
        protected String getFileName() {
            return FILE_NAME;
        }
        
        protected String getFilePath() {
            return FILE_PATH;
        } 
    }

}
