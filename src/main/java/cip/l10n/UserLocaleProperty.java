/*
 * Holds the user-selected locale as a jar-backed locale property and answers phrase lookups from
 * it. getLocaleItems builds the item descriptor list once, taking items from the platform,
 * generation, call-control and target factories. loadDictionaryArray then resolves each descriptor
 * through getLocaleItem and keeps the DictionaryProperty ones, which getPhraseText and getPhrases
 * search. The attached charset and language-code properties are reverted after each attribute read
 * and committed after each attribute write.
 */
package cip.l10n;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class UserLocaleProperty extends JarLocaleProperty  {

    public static final String PROPERTY_NAME = "device.settings.config.localization.userlocale";

    private String                   remoteFilename;
    private LocalePropertyDesc[]     localeItems            = null;
    private DictionaryProperty[]     localeDictionaries     = null;
    private Property charsetProperty;
    private Property langCodeProperty;

    public void setCharsetProperty(Property charsetProperty) {
        this.charsetProperty = charsetProperty;
    }

    public void setLangCodeProperty(Property langCodeProperty) {
        this.langCodeProperty = langCodeProperty;
    }


    public UserLocaleProperty() {
        super("device.settings.config.localization.userlocale.name", "device.settings.config.localization.userlocale.version");
    }

    private static final LocaleValue DEFAULT_VALUE = new LocaleValue("English_United_States", "Built-In");

    final LocaleValue getDefaultValue() {
        return DEFAULT_VALUE;
    }

   /**
    * Dictionaries are searched in localeItems order and the first non-null phrase wins, so an
    * earlier dictionary shadows a later one holding the same id. Returns null when no dictionary
    * has the id.
    */
   final public String getPhraseText(Integer p_id) {
        if(null == localeDictionaries){
            loadDictionaryArray();
        }
        // localeDictionaries is still null here if loadDictionaryArray found no dictionaries, so
        // no phrase can be found.
        if(null == localeDictionaries){
            return null;
        }
        for(int i=0; i<localeDictionaries.length;i++){
            String phrase = localeDictionaries[i].getValue(p_id);
            if(phrase!=null)
                return phrase;
        }
        return null;
   }

    public Hashtable getPhrases(){
        if(null == localeDictionaries){
            loadDictionaryArray();
        }
        Hashtable phrases = new Hashtable();
        if(null == localeDictionaries){
            return phrases;
        }
        for(int i=0; i<localeDictionaries.length;i++){
            Hashtable dict = localeDictionaries[i].getValues();
            if(dict!=null){
                // putAll overwrites existing keys, so for an id held by dictionaries 0 and 2 the
                // phrase from dictionary 2 is kept. getPhraseText would return dictionary 0's
                // phrase for the same id.
                phrases.putAll(dict);
            }
        }
        return phrases;
    }

    /**
     * Built only while the field is null and then kept. The order of the factory calls fixes the
     * order of the items, and that order in turn sets the dictionary search order.
     */
    LocalePropertyDesc[] getLocaleItems() {
        if (localeItems == null) {
            Vector tmp = new Vector();

            //Props
            addItems(tmp,PlatformLocalePropsFactory.createLocaleProperties());
            addItems(tmp,GenerationLocalePropsFactory.createLocaleProperties());
            addItems(tmp,CallControlLocalePropsFactory.createLocaleProperties());

            //Target specific
            addItems(tmp,TargetLocalePropsFactory.createLocaleProperties());

            localeItems = new LocalePropertyDesc[tmp.size()];
            tmp.copyInto(localeItems);
        }
        return localeItems;
    }

    /**
     * The superclass creates the item. It is registered under its descriptor name only when that
     * name is not yet known, so a repeated call adds no second registration. Synchronization makes
     * the check and the add one step for calls on this object.
     */
    protected synchronized LocaleItemProperty getLocaleItem(final LocalePropertyDesc itemInfo) 
    {
        LocaleItemProperty item = super.getLocaleItem(itemInfo);

        if(!LocaleItemProperty.propertyExists(itemInfo.name))
        {
            LocaleItemProperty.addProperty(itemInfo.name, item, true);
        }
        return item;
    }

    /**
     * Recomputed from the current value on every call and overwrites the field. For example,
     * locale name Chinese_China with target name T gives Chinese_China/T.jar.
     */
    String getRemoteFilename() 
    {
        remoteFilename =  getValue().name
                        + "/" 
                        + TargetLocalePropsFactory.getTargetName() 
                        + ".jar";
        return remoteFilename;
    }

    /**
     * Reads the localeItems field directly, so getLocaleItems must have run first. When no
     * dictionary is found, localeDictionaries stays null, so each later lookup tries again. Each
     * item's file name and path are logged as errors to show what was checked.
     */
    private void loadDictionaryArray(){
        if(localeDictionaries == null){
            Vector dicts=new Vector();
            for(int i=0;i<localeItems.length;i++){
                LocaleItemProperty li = getLocaleItem(localeItems[i]);
                if(li instanceof DictionaryProperty){
                    dicts.add(li);
                    TraceDefaults.notice(getClass().getName(),"","localeItems[].filename = " + li.getFileName());
                }
            }
            if(dicts.size()>0) {
                localeDictionaries= new DictionaryProperty[dicts.size()];
                dicts.copyInto(localeDictionaries);
            } else {
                TraceDefaults.error(getClass().getName(),"","The local dictionaries Vector was empty -Not creating new localeDictionaries property");

                if(0 == localeItems.length) {
                    TraceDefaults.error(getClass().getName(),"","The localeItems array was empty");
                } else {
                    for(int i=0;i<localeItems.length;i++){
                        LocaleItemProperty li = getLocaleItem(localeItems[i]);
                        TraceDefaults.error(getClass().getName(),"","localeItems[].filename = " + li.getFileName());
                        TraceDefaults.error(getClass().getName(),"","localeItems[].path = " + li.getFilePath());
                    }
                }
            }
        }
    }

    private void addItems(Vector vector, Object[] info) {
        for (int i = 0; i < info.length; i++) {
            vector.add(info[i]);
        }
    }

    /**
     * The two properties are reverted only after the base read returns; if it throws, they are
     * left untouched.
     */
    public final void readAttributes(final DataInput dataInput) throws IOException, EOFException {
        super.readAttributes(dataInput);
        if (charsetProperty != null) charsetProperty.revert();
        if (langCodeProperty != null) langCodeProperty.revert();

    }

    /**
     * The two properties are committed only after the base write returns, so an IOException leaves
     * them uncommitted.
     */
    public void writeAttributes(final DataOutput dataOutput) throws IOException {
        super.writeAttributes(dataOutput);
        if (charsetProperty != null) charsetProperty.commit();
        if (langCodeProperty != null) langCodeProperty.commit();
    }

    protected void fileCleanUp(String id, boolean completedMark) {
            if (completedMark) super.fileCleanUp(id, completedMark);
    }

    public boolean isChineseLocale() {
        return getValue().getName().equals("Chinese_China");
    }

}
