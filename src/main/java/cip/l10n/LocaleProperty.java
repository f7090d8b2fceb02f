/*
 * Keeps a locale selection (a name and version pair) as a persisted property and drives the
 * download and application of its data. setValue moves the state to NEED_UPDATE_STATE,
 * localeChanged then asks the TFTP service for the remote file, and the listener proxy built in
 * setMessageQueue reports the result back into getFileComplete, which hands the file to the
 * subclass's processFile. Success commits the property in NORMAL_STATE; failure goes through
 * handleErrorOccured, which either redeploys built-in defaults or reverts. setMessageQueue must
 * run before getFile, because every request passes that proxy.
 */
package cip.l10n;

import cip.cfg.IConfig;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.ObjectFactory;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * Base class for property objects representing localization data.  
 * This base class is responsible for processing <code>IConfig</code> signals
 * for updating files and rolling back faulty downlaods, handling the deployment
 * of default locale files, and coordinating the retrieval of localization data
 * from the appropriate file management service.
**/
public abstract class LocaleProperty
   extends Property
{
   /**
    * Lifecycle states; localeReady treats NORMAL_STATE and REVERTED_STATE as usable, and the other
    * three mean no usable locale data yet.
    */
   static final int UNINITIALIZED_STATE = 0;
   static final int NORMAL_STATE = 1;
   static final int REVERTED_STATE = 2;
   static final int NEED_UPDATE_STATE = 3;
   static final int UPDATING_STATE = 4;

   /**
    * Changed through setState, which flags the property as changed; readAttributes is the one
    * place that sets it directly, without that flag.
    */
   private int state = UNINITIALIZED_STATE;

   static final LocaleValue UNASSIGNED_VALUE = LocaleValue.UNASSIGNED_VALUE;

   /**
    * Counts the single retry from the temporary TFTP site in EMCC mode; it is reset to 0 whenever
    * a result is passed on to getFileComplete.
    */
   private int localeFlag = 0;
   private LocaleValue localeValue = UNASSIGNED_VALUE;

   private final StringProperty nameProperty;
   private final StringProperty versionProperty;

   private ITftpListener.Proxy tftpListener;
   private String localFilename;
   /**
    * True from getFile until the listener callback or cancelRequest; cancelRequest only contacts
    * the TFTP service while it is set.
    */
   private boolean requestPending = false;

   /**
    * Outcome of the last download, set to false when localeChanged starts one and to true by a
    * transfer error or a processFile failure.
    */
   private boolean errorOccured;

   /**
    * Reuses the string properties already registered under the given names, otherwise registers
    * new ones seeded from localeValue, which is still UNASSIGNED_VALUE here because field
    * initializers run before the constructor body.
    */
   LocaleProperty(String nameProperty, String versionProperty)
   {
      if(StringProperty.propertyExists(nameProperty))
         this.nameProperty = (StringProperty)StringProperty.getProperty(nameProperty);
      else
      {
         this.nameProperty = new StringProperty(localeValue.name);
         StringProperty.addProperty(nameProperty,this.nameProperty);
      }

      if(StringProperty.propertyExists(versionProperty))
         this.versionProperty = (StringProperty)StringProperty.getProperty(versionProperty);
      else
      {
         this.versionProperty = new StringProperty(localeValue.version);
         StringProperty.addProperty(versionProperty,this.versionProperty);
      }
   }

   final int getState()
   {
      return state;
   }

   private void setState(int val)
   {
      state = val;
      setPropertyChanged();
   }

   /**
    * A locale that fell back to a previous version through revert still counts as ready.
    */
   public final boolean localeReady()
   {
      return state == NORMAL_STATE || state == REVERTED_STATE;
   }

   /** Provide the message queue with a proxy instance of
       <code>ITftpListener</code>. */
   final void setMessageQueue(MessageQueueManager queueMgr)
   {
      // Runs on the queue manager's message queue, not on the caller's thread, because it is
      // dispatched through the proxy built below.
      ITftpListener listener = new ITftpListener() {
            public void tftpRequest(String remFilename, String locFilename, int return_status)
            {
            	if (Property.propertyExists("device.system.systemstate") && 
            	    ((IntegerProperty)Property.getProperty("device.system.systemstate")).getValue() != SystemManager.SYSTEM_RUNNING)
            	{
            		TraceDefaults.notice(getClass().getName(), "", "System not running, no need to download");
            		return;
            	}
            	else
            	{
                   // Clears the pending flag and sets EMCC mode to 1 before the status is
                   // examined; localeChanged set mode 2 before the request.
                   requestPending = false;
                   ((IConfig)SystemManager.getService(IConfig.class)).setEMCCMode(1);
                   
                   BooleanProperty emccMode = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
                   
                   // If file not found, we might be in the middle of an EMCC session. So try the tempTftp site.
                   if(return_status == 2 && emccMode.getValue() == true && LocaleProperty.this.localeFlag == 0)
                   {
                        // Example: the first status 2 in EMCC mode with the flag at 0 raises it to
                        // 1 and requests the file again; a second status 2 then finds the flag at
                        // 1 and falls through to getFileComplete as an error.
                        ++LocaleProperty.this.localeFlag;
                        TraceDefaults.info(getClass().getName(), "", "File not found in EMCC mode, retry from tempTftp");
                        LocaleProperty.this.getFile();
                   }
                   else
                   {
                       LocaleProperty.this.localeFlag = 0;
                       // Status 0 and status 18 both count as success; any other status is
                       // reported as an error.
                       LocaleProperty.this.getFileComplete(return_status != 0 && return_status != 18, locFilename);
                   }
            	}

            }

         };
      // The dispatcher wraps the anonymous listener, and the proxy is what getFile and
      // cancelRequest hand to the TFTP service.
      tftpListener = (ITftpListener.Proxy)queueMgr.createProxy(new ITftpListener.Dispatcher(listener), ITftpListener.FAMILY);
   }

   /**
    * Does nothing when the value is unchanged. An unassigned value returns to UNINITIALIZED_STATE,
    * and any other value enters NEED_UPDATE_STATE, the state that triggers a download through
    * localeChanged.
    */
   public final void setValue(LocaleValue val)
   {
      if(!localeValue.equals(val))
      {
         localeValue = val;

         if(localeValue.equals(UNASSIGNED_VALUE))
            setState(UNINITIALIZED_STATE);
         else
            setState(NEED_UPDATE_STATE);

         // The name and version string properties mirror the value so they can be read on their
         // own.
         nameProperty.setValue(localeValue.name);
         versionProperty.setValue(localeValue.version);
      }
   }

   public final LocaleValue getValue()
   {
      return localeValue;
   }

   /**
    * Reads the name and then the version, the same order writeAttributes writes them. A loaded
    * value takes an uninitialized locale straight to NORMAL_STATE, without a change notification.
    */
   public void readAttributes(DataInput reader)
      throws IOException, EOFException
   {
      localeValue = new LocaleValue(reader.readUTF(), reader.readUTF());
      nameProperty.setValue(localeValue.name);
      versionProperty.setValue(localeValue.version);

      if(state == UNINITIALIZED_STATE)
         state = NORMAL_STATE;
   }

   public void writeAttributes(DataOutput writer)
      throws IOException
   {
      writer.writeUTF(localeValue.name);
      writer.writeUTF(localeValue.version);
   }

   public final int getClassVersion()
   {
      return 2;
   }

   /** Must return a copy of the complete list of all locale items
       contained within this locale to support default deployment and
       rollback. */
   abstract LocalePropertyDesc[] getLocaleItems();

   /** Returns the requested item if held as a property,
       or a new instance of the item otherwise, so the caller
       may decide how to deploy the default value. */
   protected LocaleItemProperty getLocaleItem(LocalePropertyDesc desc)
   {
      LocaleItemProperty item;
      if(LocaleItemProperty.propertyExists(desc.name))
         item = (LocaleItemProperty)LocaleItemProperty.getProperty(desc.name);
      else
         item = (LocaleItemProperty)ObjectFactory.create(desc.clazz);
      return item;
   }

   /** Must provide the remote filename when downloading the locale item. */
   abstract String getRemoteFilename();

   /** Must provide the default <code>LocaleValue</code> of this
       locale. */
   abstract LocaleValue getDefaultValue();

   /** Starts the process of retrieving the locale file. */
   protected void getFile()
   {
		// The remote name is looked up again for the request itself, so getRemoteFilename is
		// called twice.
		String remoteFileName = getRemoteFilename();
		TraceDefaults.info(this.getClass().getName(), "", "getFile-remoteFileName:"+remoteFileName);
        ITftp iTftp = (ITftp)SystemManager.getService(ITftp.class).getInterface(ITftp.class);
        // Set before the request so a cancellation issued while it is outstanding reaches the TFTP
        // service.
        requestPending = true;
        iTftp.tftpLargeFileRequest(getRemoteFilename(), getLocalFilename(), tftpListener, false);
   }

   /** Must process the data in the file specified by
       <code>filename</code> and apply it as the current
       locale.  Returns true if the processing failed.
   **/
   abstract boolean processFile(String filename);

   /**
    * Returns true if any described item is missing, carries a different LocaleValue than this
    * locale, or reports itself invalid; an empty descriptor list gives false.
    */
   final boolean checkLocale()
   {
      boolean needsUpdate = false;
      LocalePropertyDesc[] descriptors = getLocaleItems();
      for(int i=0;i<descriptors.length;++i)
      {
         if(!LocaleItemProperty.propertyExists(descriptors[i].name))
            needsUpdate = true;
         else
         {
            LocaleItemProperty item = getLocaleItem(descriptors[i]);
            if(!item.getLocaleValue().equals(getValue()))
            {
               needsUpdate = true;
            }
            else if(!item.isValid())
            {
               needsUpdate = true;
            }
         }
      }     
      return needsUpdate;
   }

   /**
    * First pass: each item builds its default, and items that succeed and are not yet registered
    * are added as persisted properties. Second pass: if any item failed, every item is removed;
    * otherwise each is stamped with the default value and committed. Returns true on failure.
    */
   final boolean createDefault()
   {
      boolean needsUpdate = false;
      LocalePropertyDesc[] descriptors = getLocaleItems();
      for(int i=0;i<descriptors.length;++i)
      {
         LocaleItemProperty item = getLocaleItem(descriptors[i]);
         if(item.createDefault())
         {
            needsUpdate = true;
         }
         else
         {
            if(!LocaleItemProperty.propertyExists(descriptors[i].name))
               LocaleItemProperty.addProperty(descriptors[i].name,item,true);
         }
      }
      for(int i=0;i<descriptors.length;++i)
      {
         if(!needsUpdate)
         {
            getLocaleItem(descriptors[i]).setLocaleValue(getDefaultValue());
            getLocaleItem(descriptors[i]).commit();
         }
         else
         {
            try
            {
               // The item may never have been registered, so a missing property is expected here.
               LocaleItemProperty.removeProperty(descriptors[i].name);
            }
            catch(NoSuchPropertyException e)
            {
               // do nothing
            }
         }
      }

      // Only a full success adopts the default value and commits this property in NORMAL_STATE.
      if(!needsUpdate)
      {
         localeValue = getDefaultValue();
         setState(NORMAL_STATE);
         commit();
      }
      return needsUpdate;
   }

   
    /** Cancels the pending file transfer, if any. */
    void cancelRequest()
    {
        if (requestPending == true)
        {
            ((ITftp)SystemManager.getService(ITftp.class).getInterface(ITftp.class)).tftpCancel(getRemoteFilename(), getLocalFilename(), tftpListener);
            requestPending = false;
        }
    }	
   
   /** Initiates the process of updating the locale
       items and recovery mechanism. */
   final void localeChanged()
   {
	  TraceDefaults.info(this.getClass().getName(), "", "LocaleChanged: name="+this.getValue().name+" version="+this.getValue().version);
      // No download is made for an unassigned value or for the default value, since the default is
      // deployed by createDefault rather than fetched.
      if(!getValue().equals(LocaleValue.UNASSIGNED_VALUE)
         && !getValue().equals(getDefaultValue()))
      {
         errorOccured = false;
         setState(UPDATING_STATE);
         if(SystemManager.getService(IConfig.class) != null)
         {
            int rc;
            // The service is only told to switch to EMCC mode 2 when the configuration service
            // exists; the download starts either way.
            rc = ((IConfig)SystemManager.getService(IConfig.class)).setEMCCMode(2);
	        TraceDefaults.info(this.getClass().getName(), "", "rc="+rc);
         }
         this.getFile();
      }
   }

   protected void getFileComplete(boolean error,
                                  String destFileName)
   {
     TraceDefaults.debug(this.getClass().getName(), "", "LocaleProperty::getFileComplete--(error:" + error  + "destFileName:"+destFileName);
      // A transfer error skips processFile; otherwise processFile's return value, where true means
      // failure, decides the outcome.
      if(error)
         errorOccured = true;
      else
         errorOccured = processFile(destFileName);

      if(errorOccured)
         handleErrorOccured();
      else
      {
         setState(NORMAL_STATE);
         commit();
      }

      // Runs on both outcomes, so the downloaded file is deleted whether or not it was applied.
      fileCleanUp(destFileName, errorOccured);
   }


   /** Deletes the downloaded file once it has been processed. */
   protected void fileCleanUp(String destFileName, boolean errorOccured)
   {
	  // The errorOccured argument is not consulted, and the result of delete is ignored.
	  File f = new File(FileSystem.getActualPath(destFileName));
	  f.delete();
   }

   /** Called after failing to process a file to rollback the locale
       to a previous version.*/
   public void handleErrorOccured()
   {
     TraceDefaults.warn(this.getClass().getName(), "", "Unable to process LocaleProperty "+this.getName());
     // US English falls back to the built-in defaults and is marked NORMAL_STATE; any other locale
     // enters REVERTED_STATE and calls revert to roll back.
     if(this.getValue().name.equals("English_United_States"))
     {
       TraceDefaults.warn(this.getClass().getName(), "", "failed to download en_US locale, turn to built-in English locale");
       createDefault();
       setState(NORMAL_STATE);
       commit();
     }
     else
     {
       setState(REVERTED_STATE);
       revert();
     }
   }

   private String getLocalFilename()
   {
	   // The RAM file name is created once and reused for every request of this instance, so
	   // cancelRequest names the same local file that getFile used.
	   if (localFilename == null)
		   localFilename = FileUtil.createRamFileName("L10N");
	   
       return localFilename;
   }	

   /**
    * Immutable pair of name and version; equality needs the same exact class and equal name and
    * version strings.
    */
   public static final class LocaleValue
   {
      static final LocaleValue UNASSIGNED_VALUE = 
         new LocaleValue("UNASIGNED","");

      public final String name;
      public final String version;

      public LocaleValue(String name, String version)
      {
         this.name = name;
         this.version = version;
      }

      public boolean equals(Object o)
      {
         boolean isEqual = false;

         if(   o != null
            && getClass() == o.getClass())
         {
            LocaleValue val = (LocaleValue) o;
            isEqual = name.equals(val.name)
                      && version.equals(val.version);
         }
         return isEqual;
      }
      
      public String getName()
   	  {
   		    return this.name;
   	  }
   }			 

   /** Names a locale item property and the class that implements it. */
   public static final class LocalePropertyDesc
   {
      /**
       * Property name the item is registered under, and the class getLocaleItem instantiates
       * through ObjectFactory when no such property exists.
       */
      public final String name;
      public final Class clazz;

      public LocalePropertyDesc(String name, Class clazz)
      {
         this.name = name;
         this.clazz = clazz;
      }
   }



}
