package cip.l10n;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.util.JarFileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Specialized property for localized content items. Provides support for having
 * a modifiable value to represent the version of this property from the
 * currently installed locale and an asynchronously updateable value
 * representing the version of this property from a locale that is waiting to be
 * loaded.
 * 
 */
public abstract class LocaleItemProperty extends Property
{
   // -----------------------------------------------------------------------------
   /**
    * Name of the local file for this property.
    */
   // -----------------------------------------------------------------------------
   private String localFileName = null;

   // -----------------------------------------------------------------------------
   /**
    * Current locale value for this LocaleItemProperty. Associated LocaleProperty
    * regards this value as the content whose contents are stored in the local file
    * system. When read out from the file system, it contains the value of this property.
    */
   // -----------------------------------------------------------------------------
   private LocaleProperty.LocaleValue localeValue = LocaleProperty.LocaleValue.UNASSIGNED_VALUE;

   // -----------------------------------------------------------------------------
   /**
    * Flag to set if this property is required to be present for this locale package
    * to be considered valid.
    */
   // -----------------------------------------------------------------------------
   protected boolean required = true;

   // -----------------------------------------------------------------------------
   /**
    * Sets the locale value for this property.
    * 
    * @param v the locale value to set
    */
   // -----------------------------------------------------------------------------
   final void setLocaleValue(LocaleProperty.LocaleValue v)
   {
      // The value is assigned without validation, and the property is flagged as changed so it
      // gets persisted.
      localeValue = v;	// directly alter
      setPropertyChanged();

   }

   // -----------------------------------------------------------------------------
   /**
    * Returns the locale value for this property.
    * 
    * @return the current locale value
    */
   // -----------------------------------------------------------------------------
   final LocaleProperty.LocaleValue getLocaleValue()
   {
      return localeValue;
   }

   // -----------------------------------------------------------------------------
   /**
    * Indicates if this property is in a valid state.
    * 
    * @return <code>true</code> if this property is valid, <code>false</code> if it is
    * in an invalid state.
    */
   // -----------------------------------------------------------------------------
   protected boolean isValid ( )
   {
      // Subclasses override this to reject loaded content.
      return true; // override to implement a real check
   }

   // -----------------------------------------------------------------------------
   /**
    * Create a default version of this property from its bundled resource.
    * 
    * @return <code>true</code> if creating the default failed, <code>false</code>
    * otherwise.
    */
   // -----------------------------------------------------------------------------
   boolean createDefault ( )
   {
	  if ( TraceDefaults.checkLevel(Level.DEBUG) )
	  {
		  // The copy is written to the cache filesystem and then parsed from there.
		  TraceDefaults.traceInterface.debug( getClass().getName(), "?", "Creating default from " + getFileName() );
	  }
	  
      // Overwrite this resource
      JarFileUtil.getSingleton().generateCacheFileFromResource(getFileName(), 
                                                               getFilePath() + getFileName());
	  
      // We should be good to go with respect to the return code, but the value may still be invalid
      // we will have to let the calling thread deal with that.
      if ( processFile( FileSystem.CACHE_FILESYSTEM + getFileName() ) )
      {
    	  // Failure is logged but no rollback happens here.
    	  if ( TraceDefaults.checkLevel(Level.CRIT) )
    	  {
    		  TraceDefaults.traceInterface.crit( getClass().getName(), "?", "Unable to create default LocaleItemProperty '" +
    				                             getFileName() );
    	  }
    	  return true;
      }

      return false;
   }

   // -----------------------------------------------------------------------------
   /**
    * Restore's the LocaleValue of this property from a stream. This preserves the
    * locale value of this property across power cycles.
    * 
    * @param s Stream to restore the LocalePropertyValue from.
    * @throws IOException Thrown if there is a problem reading this property from
    * the stream
    */
   // -----------------------------------------------------------------------------
   public void readAttributes(DataInput s) throws IOException
   {
      // Two strings are read in the order name, then version, and this must match writeAttributes.
      localeValue = new LocaleProperty.LocaleValue(s.readUTF(), s.readUTF());
   }

   // -----------------------------------------------------------------------------
   /**
    * Saves the locale value of this property out to a stream. This helps ensure the
    * locale value of this property remains from power cycle to power cycle.
    * 
    * @param s Stream to save the LocalePropertyValue to.
    * @throws IOException Thrown if there is a problem writing this property to
    * the stream
    */
   // -----------------------------------------------------------------------------
   public void writeAttributes(DataOutput s) throws IOException
   {
      s.writeUTF(localeValue.name);
      s.writeUTF(localeValue.version);
   }

   // -----------------------------------------------------------------------------
   /*
    * (non-Javadoc)
    * 
    * @see cip.props.Property#getClassVersion()
    */
   // -----------------------------------------------------------------------------
   public int getClassVersion( )
   {
      // This should be raised whenever the persisted layout of readAttributes/writeAttributes
      // changes.
      return 3;
   }

   // -----------------------------------------------------------------------------
   /**
    * Get the name of the file holding the content of this property.
    * 
    * @return Name of the file of this property.
    */
   // -----------------------------------------------------------------------------
   protected abstract String getFileName ( );

   // -----------------------------------------------------------------------------
   /**
    * Get the name of the directory holding the file of this property.
    * 
    * @return Name of the directory of this property's file.
    */
   // -----------------------------------------------------------------------------
   protected abstract String getFilePath ( );

   // -----------------------------------------------------------------------------
   /**
    * Processes file associated with this LocaleItemProperty. Which file this is
    * is determined by the implementing class. In general, the files processed are
    * the file(s) this LocaleItemProperty is responsible for.
    * 
    * @param filePath Path of the file(s) to process by this LocaleProperty.
    * @return <code>true</code> if processing failed, otherwise <code>false</code>
    */
   // -----------------------------------------------------------------------------
   abstract boolean processFile ( String filePath );

   // -----------------------------------------------------------------------------
   /**
    * Processes a locale item property that is contained in a JAR file.  Whether
    * a missing entry counts as failure depends on the flag 'required'.
    * 
    * @param jarFile the JAR file we are to process.
    * @return 'true' if processing failed, otherwise 'false'
    */
   // -----------------------------------------------------------------------------
   boolean processFile ( JarFile jarFile )
   {
	   boolean reval = false;
	   
	   // Get an extraction file
	   String ramFilePath = FileUtil.createRamFileName("L10N");
	   // A fresh RAM file name is created for each call, and the file is always deleted in the
	   // finally block, even if processing succeeds.
	   File fileOut = new File( FileSystem.getActualPath(ramFilePath) );
	   
	   try
	   {
		   // Extract into the file
		   extractFileFromJar(fileOut, jarFile);
		   
		   // OK, process
		   reval = processFile( ramFilePath );
	   }
	   catch ( IOException e )
	   {
		   if ( TraceDefaults.checkLevel(Level.WARN) )
		   {
			   TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Error extracting file "
					                             + getFileName() + " from JAR" );
		   }
		   if ( TraceDefaults.checkLevel(Level.DEBUG) )
		   {
			   TraceDefaults.traceInterface.printStackTrace(e);
		   }
           // A missing or unreadable entry fails only when the item is required. Optional items
           // return false and leave their content unchanged.
           if ( required ) 
           {
        	   reval = true;
           }
	   }
	   finally
	   {
		   // The delete result is ignored.
		   fileOut.delete();
	   }
	   
	   return reval;
   }
   
   /**
    * Copies this property's entry out of a JAR file into the given file.
    *
    * @param outputFile is the file to write to.
    * @param jarFile is the jar file to read.
    *
    * @throws IOException if the entry is missing or cannot be copied
    */
   private void extractFileFromJar ( File outputFile, JarFile jarFile ) throws IOException
   {
	   String entryPath = getFilePath() + getFileName();
	   // JAR entry names have no leading slash, so "/resources/xml/x" is looked up as
	   // "resources/xml/x".
	   if ( entryPath.startsWith("/") )
	   {
		   entryPath = entryPath.substring(1);
	   }
	   
	   JarEntry jarEntry = jarFile.getJarEntry( entryPath );
	   if ( jarEntry == null )
	   {
		   throw new java.io.IOException("Unable to find entry '" + entryPath + "' in locale JAR file.");
	   }
	   
	   InputStream inputStream = jarFile.getInputStream( jarEntry );
	   
	   // Any old file is removed first so that leftover bytes cannot survive.
	   outputFile.delete();
	   FileOutputStream outputStream = new FileOutputStream( outputFile );
	   
	   int count;
	   byte[] data = new byte[128];
	   try
	   {
		   // Data is copied in 128-byte chunks until end of stream, so a zero-length entry
		   // produces an empty file.
		   while ((count = inputStream.read(data)) != -1)
		   {
			   outputStream.write(data, 0, count);
		   }
	   }
	   finally
	   {
	       // Both streams are closed independently, so a failure closing one still lets the other
	       // be closed. Close errors are only traced.
	       try
	       {
	           if ( null != inputStream )
	           {
	        	   inputStream.close();
	        	   inputStream = null;
	           }
	       }
	       catch ( Throwable t )
	       {
	           TraceDefaults.traceInterface.printStackTrace(t);
	       }
	   
	       try
	       {
	           if ( null != outputStream )
	           {
	        	   outputStream.close();
	        	   outputStream = null;
	           }
	       }
	       catch ( Throwable t )
	       {
	           TraceDefaults.traceInterface.printStackTrace(t);
	       }
	   }

   }
}
