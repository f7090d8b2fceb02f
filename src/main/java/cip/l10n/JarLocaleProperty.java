package cip.l10n;

import cip.io.FileSystem;
import cip.util.JarFileUtil;

import java.io.IOException;
import java.util.jar.JarFile;

/**
 * Base class for all LocaleProperties which are sourced from an entire JAR file
 * provided with a loadable locale.
 *
 */
public abstract class JarLocaleProperty extends LocaleProperty {

    JarLocaleProperty(String name, String description) {
        super(name, description);
    }

    // ------------------------------------------------------------------------

    /**
     * Processes the ".jar" file associated with this LocaleProperty. This will
     * set a new locale value in the contained LocaleItemProperties. THIS METHOD
     * SHOULD ONLY BE INVOKED WHEN THIS LOCALEPROPERTY IS INSTALLING AND
     * COMMITTING A NEW LOCALE. Extracts the files associated with this locale
     * property and calls the xml processors.
     *
     * @param filePath Path + Name of the JAR file to process
     * @return <code>true</code> if a processing failed, otherwise <code>false</code>.
     *         The contained LocaleItemProperties are reverted on failure and
     *         committed on success.
     */
    boolean processFile(String filePath) {
        // Every item is visited twice: once to process its JAR entry and once afterwards to commit
        // or revert, so a single failure rolls back all items together.
        LocaleProperty.LocalePropertyDesc[] items = getLocaleItems();

        boolean fail = false;
        JarFile ramJar = null;

        try {
            // An IOException here, or from any item, jumps past the remaining items and marks the
            // whole locale as failed.
            ramJar = new JarFile(FileSystem.getActualPath(filePath));

            // Process File Items
            for (int i = 0; i < items.length; ++i) {
                LocaleItemProperty lip = getLocaleItem(items[i]);

                // Refresh dictionaries from the bundled resource before processing the JAR entry
                if ( lip instanceof DictionaryProperty )
                {
                	lip.processFile( JarFileUtil.getSingleton().generateTempFileFromResource( lip.getFilePath() + lip.getFileName() ) );
                }
                
                // A failing item does not stop the loop. Later items are still processed so that
                // every failure gets logged, but the overall result is still failure.
                if (lip.processFile(ramJar)) {
                    TraceDefaults.warn(getClass().getName(), "", "Error processing JarLocaleProperty item " + lip.getFileName());
                    fail = true;
                }
            }
        }
        catch (IOException e) {
            TraceDefaults.warn(getClass().getName(), "", "Error processing JarLocaleProperty " + getName());
            fail = true;
        }
        finally {
            // The JAR is closed before the commit/revert pass, and any close error is only traced.
            // It never changes the result.
            try {
                if (null != ramJar) {
                    ramJar.close();
                    ramJar = null;
                }
            }
            catch (Throwable ignore) {
                TraceDefaults.traceInterface.printStackTrace(ignore);
            }
        }

        // Update LocaleItems with result of process
        for (int i = 0; i < items.length; ++i) {
            LocaleItemProperty lip = getLocaleItem(items[i]);
            // The locale value (getValue()) is stamped onto the items only on success. On failure
            // they keep their previous locale value.
            if (fail) {
                lip.revert();
            }
            else {
                lip.setLocaleValue(getValue());
                lip.commit();
            }
        }

        // The return value is inverted compared with what most readers expect: true means failure.
        return fail;
    }

}
