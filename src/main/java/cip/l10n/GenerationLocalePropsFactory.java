/*
 * Lists the locale properties for the generation layer: the kate entry, the generation dictionary
 * and the skin entry, each paired with the class that handles it.
 */
package cip.l10n;
import cip.l10n.LocaleProperty.LocalePropertyDesc;

public class GenerationLocalePropsFactory {
	
	private GenerationLocalePropsFactory()
	{
	}
	
    /**
     * Only the dictionary entry takes its name from a constant; the other two names are written
     * inline.
     */
    public static final LocalePropertyDesc[] createLocaleProperties()
    {
        return new LocalePropertyDesc[] {
                    
                    new LocalePropertyDesc( "device.localization.kate", 
                                            KateProperty.class ),
                    
                    new LocalePropertyDesc( G3Dictionary.PROPERTY_NAME, 
                            G3Dictionary.class ),
                    
                    new LocalePropertyDesc( "device.localization.skin",
                            SkinProperty.class )
                };
                
    } // end of "createLocaleProperties"
    
	/**
	 * Reads gen-dictionary.utf8.xml from /resources/xml/ through the loading path of
	 * DictionaryProperty.
	 */
	public static class G3Dictionary extends DictionaryProperty {
        static final String PROPERTY_NAME = "device.localization.dictionary.generation";
        private static final String FILE_NAME = "gen-dictionary.utf8.xml";
        private static final String FILE_PATH = "/resources/xml/";
        
        protected String getFileName() {
            return FILE_NAME;
        }
        
        protected String getFilePath() {
            return FILE_PATH;
        } 
    }
	
}
