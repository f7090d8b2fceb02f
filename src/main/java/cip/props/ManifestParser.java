/*
 * Applies a property manifest to the property manager, all from the constructor. The named
 * resource is extracted to a temporary file and parsed into a NewXmlPropertyManifestObject. Each
 * listed remove, then each listed add, is run against the manager fetched from SystemManager.
 * remove deletes a property by name; add either writes the manifest value into an existing
 * property when its replace flag is set, or builds a new property of the given type, fills it with
 * fromString and registers it. Errors are traced rather than thrown, and stopOnError only decides
 * whether a failed item cuts its loop short.
 */
package cip.props;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.sys.SystemManager;
import cip.util.JarFileUtil;
import cip.util.ObjectFactory;
import cip.xml.NewXmlPropertyManifestObject;
import cip.xml.NewXmlPropertyObject;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;
import cip.xml.XmlPropertyObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

/**
 *  This class parses property manifest files.
 *  <p>
 *  A manifest file contains a sequence of adds and removes.  Please refer to
 *  NewXmlPropertyManifestObject.java for more details.
 *
 */
public class ManifestParser {

    /**
     * Initialised before the constructor body runs, so remove and add, which the constructor
     * calls, can already use it.
     */
    private final PropertyManagerServices propertyManager =
        SystemManager.getPropertyManager();

    /***
         Table used to provide aliases for a few of the more prevalent
         Property types to their concrete classes.

    ***/
    private static final Hashtable specialTypeMap = new Hashtable();

    static {
        // need a tiny struct class to assemble them
        class TypeInfo {
            public final String name;
            public final Class  type;

            TypeInfo (String name, Class type) {
                this.name = name;
                this.type = type;
            }
        }

        // populate the table with our special mappings
        TypeInfo[] specialTypes = {
            new TypeInfo( "boolean",     cip.props.BooleanProperty.class   ),
            new TypeInfo( "byteArray",   cip.props.ByteArrayProperty.class ),
            new TypeInfo( "byte",        cip.props.ByteProperty.class      ),
            new TypeInfo( "character",   cip.props.CharProperty.class      ),
            new TypeInfo( "integer",     cip.props.IntegerProperty.class   ),
            new TypeInfo( "long",        cip.props.LongProperty.class      ),
            new TypeInfo( "short",       cip.props.ShortProperty.class     ),
            new TypeInfo( "stringList",  cip.props.StringListProperty.class),
            new TypeInfo( "string",      cip.props.StringProperty.class    )
        };

        // put type info in table
        for (int i = 0, n = specialTypes.length;  i < n;  i++) {
            // Keys are the short type names a manifest may give; add treats any type string not
            // found here as a class name, e.g. "long" maps to LongProperty while
            // "cip.props.MinMaxIntegerProperty" goes to Class.forName.
            TypeInfo t = specialTypes[i];
            specialTypeMap.put(t.name, t.type );
        }
    }

    public ManifestParser(String manifestFile, boolean stopOnError) {
        // The manifest is read from a temporary copy of a class-path resource, so manifestFile is
        // a name relative to /resources/xml/, not a file system path.
        String bmfFileName = JarFileUtil.getSingleton().
            generateTempFileFromResource("/resources/xml/" + manifestFile);

        XmlDocument xdoc = null;
        InputStream input = null;

        try {
            // The document factory ties the propertyManifest root element to
            // NewXmlPropertyManifestObject, the only document class accepted further down.
            XmlParserIF xpif = XmlParserFactory.createParser(new
                XmlDocumentFactory("propertyManifest",
                NewXmlPropertyManifestObject.class));

            input = new FileInputStream(FileSystem.getActualPath(bmfFileName));
            if (input != null) {
                xdoc = xpif.parse(input, true);
                // clear the parser caches once the manifest has been parsed
                xpif.clearCaches();
                // Reached only when parse returns normally; if parse throws XmlParserException
                // this close is skipped, which is why that handler closes the stream too.
                closestream(input);
            }

            // The exact class is compared, so a null result or any other document type, subclasses
            // included, ends the constructor silently with nothing removed or added.
            if (xdoc == null || xdoc.getClass() != NewXmlPropertyManifestObject.class) {
                return;
            }

            boolean success = true;
            NewXmlPropertyManifestObject npmo = (NewXmlPropertyManifestObject)xdoc;

            // a failed remove only ends the removes; the adds still run
            Iterator iter = npmo.getRemoveStruct().getRemovePropIter();
            while (iter.hasNext()) {
                NewXmlPropertyObject nxpo = (NewXmlPropertyObject)iter.next();
                // Each entry is copied into an XmlPropertyObject carrying name, type, value string
                // and replace flag; success only steers the loop and is not reported afterwards.
                success = remove(new XmlPropertyObject(nxpo.getName(), nxpo.getType(), nxpo.getProperty(), nxpo.getReplace()));
                if (!success && stopOnError) {
                    break;
                }
            }
            iter = npmo.getAddStruct().getAddPropIter();
            while (iter.hasNext()) {
                NewXmlPropertyObject nxpo = (NewXmlPropertyObject)iter.next();
                success = add(new XmlPropertyObject(nxpo.getName(), nxpo.getType(), nxpo.getProperty(), nxpo.getReplace()));
                if (!success && stopOnError) {
                    // Here return ends the whole run, so later adds are skipped; without
                    // stopOnError every add is attempted.
                    return;
                }
            }
        }
        catch (FileNotFoundException fnfe) {
            TraceDefaults.traceInterface.
                error(getClass().getName(), "?", "error retrieving Manifest files");
        }
        catch (XmlParserException excp) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?", excp.getMessage());
            }
            closestream(input);
        }
    }

    private void closestream(InputStream input){
        try {
            input.close();
        }
        catch (IOException excp) {
            if (TraceDefaults.checkLevel(Level.CRIT)) {
                TraceDefaults.traceInterface.
                    error(getClass().getName(),"?","Manifest File Close exception!");
            }
        }
    }

    /**
     * A name that is already absent counts as success here, because rc is set true when
     * NoSuchPropertyException is caught.
     */
    private final boolean remove(XmlPropertyObject properties) {
        boolean rc = false;
        try {
            propertyManager.removeProperties(properties.name);
            rc = true;
        }
        catch (NoSuchPropertyException ignore) {
            // not an error
            rc = true;
        }
        catch (PropertyException excp) {
            // Any other PropertyException is traced at debug level and yields false, which with
            // stopOnError ends the removes.
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",
                    "caught exception removing \""+ properties.name + "\" " + excp);
            }
        }
        return rc;
    }

    /**
     * Returns true only when a value was written. An existing name with replace false is left
     * untouched and returns false, so with stopOnError it ends the adds; with replace true the
     * existing property gets the new value and is not added again; an absent name with type "long"
     * and value "42" becomes a new LongProperty set to 42 and registered under that name.
     */
    private final boolean add(XmlPropertyObject properties) {
        boolean rc = false;
        boolean add = false;
        Property property = null;
        String name = properties.name;

        try {
            // check for the property
            property = propertyManager.getProperty(name);

            if (!properties.replace) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.
                        info(getClass().getName(),"?","property \""+name+"\" not added because it already exists");
                }
                // Clearing property skips the write below; add is still false, so the method
                // returns false.
                property = null;
            }
        }
        catch (NoSuchPropertyException ignore) {
            // not present, add it
            String t = properties.type;

            // look up the alias table first, otherwise treat t as a class name
            Class cls = (Class) specialTypeMap.get(t);
            // A type that is neither an alias nor a loadable class is only traced, leaving cls
            // null and no property created.
            if (cls == null) {
                try {
                    cls = Class.forName(t);
                }
                catch (ClassNotFoundException newErr) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(),"?","bad type \""+ t +
                            "\" specified for new property name \"" + properties.name + "\"");
                    }
                }
            }

            if (cls != null) {
                // A class that loads but is not a Property fails the cast and leaves add false, so
                // nothing is registered.
                try {
                    // create the object of the specified type
                    property = (Property)ObjectFactory.create (cls);
                    // if we created the property, add it, otherwise don't
                    add = true;
                }
                catch (ClassCastException newErr) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.
                            debug(getClass().getName(),"?","type \""+ t +
                                "\" specified is not a valid Property type for new property name \"" + properties.name + "\"");
                    }
                }
            }
        }
        catch (PropertyException excp) {
            // Any other PropertyException from getProperty leaves property null, so the method
            // returns false without writing.
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",
                    "caught exception adding \""+properties.name + "\" " + excp);
            }
        }

        // see whether we have anything to write
        if (property != null) {
            try {
                // The value is parsed before addProperty, so a value that fromString rejects, such
                // as "4x" for a long, means a new property is never registered.
                property.fromString(properties.value);
                if (add) {
                    // if new, add the property
                    propertyManager.addProperty(property, name);
                }
                rc = true;
            }
            catch (PropertyException excp) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(),"?",
                        "caught exception adding \""+ name + "\" " + excp);
                }
            }
        }
        return rc;
    }

    public String toString() {
        return( "ManifestParser" );
    }
}
