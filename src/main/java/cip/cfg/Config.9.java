package cip.cfg;
import cip.edge.EdgeUtilities;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.DownloadFailAlarm;
import cip.logger.DownloadStartAlarm;
import cip.logger.DownloadSuccessAlarm;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NativePropertyManager;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.tftp.ITftpListener;
import cip.util.StringUtil;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener
{
    final String EMPTY_STRING_VALUE = "";
    private String ziDirPath = null;
    private String tzOlsonVersion = null;
    private String tzUpdater = null;
    public static String OpenJDKTimeZoneFile = "tzdb.dat";
    private String tzVersionPath = null;
    private int tzTftps = 0;
    private String timeZone = null;
    private static int SIGNIN_CFG_DOWNLOAD_TIMER = 10000;
    protected PropertyManagerServices thePropertyManager;
    private boolean needSendMigrationUrl = false;

   /**
    * Copies the downloaded tzdb.dat into the zi directory, stores the version info and reloads the time zone data.
    */
   private void updateOpenJDKTimeZone(String tzFile)
   {
       try
       {
           String srcTzFileName = FileSystem.getActualPath(tzFile);
           String desTzFileName = ziDirPath + FileSystem.getDirectorySeparator() + OpenJDKTimeZoneFile;
           info("updateOpenJDKTimeZone srcTzFileName=" + srcTzFileName);
           File ziDir = new File(ziDirPath);
           boolean dirExists = ziDir.exists();
           // Only one level is created; if the parent of ziDirPath does not exist, mkdir fails and
           // nothing is copied or stored.
           if (!dirExists)
           {
               dirExists = ziDir.mkdir();
           }
           if (dirExists)
           {
               info("updateOpenJDKTimeZone desTzFileName=" + desTzFileName);
               FileUtil.fileCopy(srcTzFileName, desTzFileName);
               info("updateOpenJDKTimeZone store the timezone info.");
               // The version is stored only after the copy has returned, so a failed copy leaves
               // the old version record in place.
               storeTzInfo(tzVersionPath, tzOlsonVersion);
               // The time zone property is committed again before the new database is reloaded.
               setTimeZone();
               info("updateOpenJDKTimeZone apply tzdb.dat.");
               reloadTzdb();
           }
       }
       catch (Exception e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }
       catch (Throwable e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }
   }

   private void updateTzUpdateFile(String tzFile)
   {
       // A null path, as from a failed download, does nothing.
       if (tzFile != null)
       {
           // The name ending decides the path: a file ending in tzdb.dat replaces the JDK time
           // zone database, anything else goes to updateTimeZone.
           if (tzFile.endsWith(OpenJDKTimeZoneFile))
           {
               updateOpenJDKTimeZone(tzFile);
           }
           else
           {
               info("update ApogeeJ9 or Oracle Sun' vm timezone: " + tzFile);
               updateTimeZone(tzFile);
           }
       }
   }

   private void setTimeZone()
   {
       try
       {
           TimeDateProperty timeDate = (TimeDateProperty) thePropertyManager.getProperty("device.config.timedate");
           try
           {
               // A zone the property rejects falls back to the default zone, so commit always gets
               // some zone.
               timeDate.setTimeZone(timeZone);
           }
           catch (IllegalArgumentException e)
           {
               timeDate.setDefaultTimezone();
           }
           timeDate.commit();
       }
       catch (InvalidPropertyNameException e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }
       catch (NoSuchPropertyException e)
       {
           // the property does not exist yet, create it
           TimeDateProperty timeDate = new TimeDateProperty();
           timeDate.setTimeZone(timeZone);
           try
           {
               thePropertyManager.addProperty(timeDate, "device.config.timedate", true);
               timeDate.commit();
           }
           catch (InvalidPropertyNameException e1)
           {
               TraceDefaults.traceInterface.printStackTrace(e1);
           }
       }
   }

   /**
    * Extracts the first zip archive found in the jar into the given directory.
    */
   private boolean updateFile(JarFile jarFile, String destDir) throws IOException
   {
       // Scans entries in jar order and extracts only the first entry whose name ends in ".zip";
       // any later zip entries are ignored.
       Enumeration entries = jarFile.entries();
       ZipInputStream zis = null;
       BufferedOutputStream bos = null;
       try
       {
           JarEntry jarEntry;
           do
           {
               if (!entries.hasMoreElements())
               {
                   // A jar with no ".zip" entry still returns true, so callers cannot tell
                   // "nothing extracted" from success.
                   return true;
               }
               jarEntry = (JarEntry) entries.nextElement();
           } while (!jarEntry.getName().endsWith(".zip"));

           InputStream is = jarFile.getInputStream(jarEntry);
           zis = new ZipInputStream(is);
           for (ZipEntry zipEntry = zis.getNextEntry(); zipEntry != null; zipEntry = zis.getNextEntry())
           {
               // Entries with a ".." segment, split on either '/' or '\', are skipped so nothing
               // is written above destDir.
               if (hasParentSegment(zipEntry.getName()))
               {
                   warn("updateFile skipping entry outside " + destDir + ": " + zipEntry.getName());
                   continue;
               }
               // Each entry path is rebuilt one segment at a time under destDir, creating each
               // missing segment on the way.
               StringBuffer path = new StringBuffer(destDir);
               StringTokenizer st = new StringTokenizer(zipEntry.getName(), "/");
               while (st.hasMoreTokens())
               {
                   String name = st.nextToken();
                   File f = new File(path.toString(), name);
                   if (!f.exists())
                   {
                       // Every missing segment of an entry takes the entry's own kind, so a file
                       // entry like "a/b.txt" with no "a/" entry before it makes "a" an empty file
                       // and "b.txt" cannot be made beneath it.
                       if (zipEntry.isDirectory())
                       {
                           f.mkdir();
                       }
                       else
                       {
                           f.createNewFile();
                       }
                   }
                   // Tokens are joined with the platform separator, so "a/b.txt" under "/x"
                   // becomes "/x" + sep + "a" + sep + "b.txt".
                   path.append(FileSystem.getDirectorySeparator() + name);
               }
               // Only regular files get data copied; directory entries and failed creations are
               // passed over.
               if (new File(path.toString()).isFile())
               {
                   try
                   {
                       bos = new BufferedOutputStream(new FileOutputStream(path.toString()));
                       byte[] buf = new byte[128];
                       int read;
                       // ZipInputStream.read returns -1 at the end of the current entry, so the
                       // loop stops at the entry boundary, not at the end of the archive.
                       while ((read = zis.read(buf)) > 0)
                       {
                           bos.write(buf, 0, read);
                       }
                       // The stream is closed here and may be closed again in finally; a second
                       // close of a closed stream has no effect.
                       bos.close();
                   }
                   finally
                   {
                       if (bos != null)
                       {
                           bos.close();
                       }
                   }
               }
           }
       }
       finally
       {
           // Closing the ZipInputStream also closes the jar entry stream under it; the JarFile
           // itself stays open for the caller.
           if (zis != null)
           {
               zis.close();
           }
       }
       return true;
   }

   private static boolean hasParentSegment(String entryName)
   {
       // Both '/' and '\' are delimiters, so "a\..\b" is caught as well as "a/../b". Empty
       // segments from "//" are dropped by StringTokenizer.
       StringTokenizer st = new StringTokenizer(entryName, "/\\");
       while (st.hasMoreTokens())
       {
           if ("..".equals(st.nextToken()))
           {
               return true;
           }
       }
       return false;
   }

   private void handleTzupdaterTftpResponse(String fileName, String localPath, int status)
   {
       info("tzupdater TFTP response, status=" + status);
       // The attempt counter goes up on every response, success included, and is never reset here.
       tzTftps++;
       switch (status)
       {
           // Statuses 0 and 18 both count as a finished download and apply the file at localPath.
           case 0:
           case 18:
               info("The latest " + tzUpdater + " has been downloaded successfully.");
               updateTzUpdateFile(localPath);
               break;
           case 2:
               info(PhraseTags.getPhraseText(467) + " : " + fileName);
               reTftpTzUpdater();
               break;
           case 4:
               info(PhraseTags.getPhraseText(468) + " : " + fileName);
               reTftpTzUpdater();
               break;
           case 7:
               info(PhraseTags.getPhraseText(403) + " : " + fileName);
               reTftpTzUpdater();
               break;
           // Statuses 9 to 15 are logged with no retry, unlike 2, 4, 7 and unknown codes.
           case 9:
               info(PhraseTags.getPhraseText(467));
               break;
           case 10:
               info(PhraseTags.getPhraseText(669) + " : " + fileName);
               break;
           case 12:
               debug("file authentication failed");
               break;
           case 13:
               debug("file is not encrypted");
               break;
           case 14:
               debug("TFTPError - public key mismatch");
               break;
           case 15:
               debug("TFTPError - decription failed");
               break;
           default:
               info(PhraseTags.getPhraseText(469));
               reTftpTzUpdater();
               break;
       }
   }

   private void reTftpTzUpdater()
   {
       // Together with the increment above, this allows at most two download responses before
       // giving up and posting a status message.
       if (tzTftps < 2)
       {
           requestTzUpdaterFile();
       }
       else
       {
           ((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
                   .persistValue(PhraseTags.getPhraseText(1155));
       }
   }

   private String loadTzInfo(String tzInfoPath)
   {
       String tzInfo = null;
       try
       {
           FileInputStream fis = new FileInputStream(tzInfoPath);
           BufferedReader br = new BufferedReader(new InputStreamReader(fis));

           // Only the first line of the file is read; an empty file gives null.
           tzInfo = br.readLine();
           br.close();
       }
       catch (FileNotFoundException e)
       {
           warn(tzInfoPath + " does not exist.");
       }
       catch (IOException e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }

       return tzInfo;
   }

   private void storeTzInfo(String tzInfoPath, String tzInfo)
   {
       try
       {
           File f = new File(tzInfoPath);
           if (!f.exists()) {
               f.createNewFile();
           }
           // The file is overwritten, not appended to; a null tzInfo makes write throw
           // NullPointerException, which no catch here handles.
           BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
           br.write(tzInfo);
           br.close();
       }
       catch (FileNotFoundException e)
       {
           warn(tzInfoPath + " does not exist.");
       }
       catch (IOException e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }
   }

   /**
    * Interface for IUpgradeListener.  When the upgrade changes status, such as starting a download, notify our Alarm provider interface.
    *
    * @param theStatus the current upgrade status
    */
   public void statusChanged(final UpgradeStatusIF theStatus)
   {
       int status = theStatus.getStatus();
       notice("statusChanged >> status=" + status);
       switch (status)
       {
           case 0:
               Alarmer.alarm(new DownloadStartAlarm(theStatus.getLoadId(), theStatus.getActiveLoadId()));
               break;
           case 1:
               // Maps upgrade method 0→1, 1→2, 2→3 and anything else to -1 for the success alarm.
               int success_method = ((theStatus.getMethod() == 1) ? 2 : ((theStatus.getMethod() == 0) ? 1 : ((theStatus.getMethod() == 2) ? 3 : -1)));
               Alarmer.alarm(new DownloadSuccessAlarm(theStatus.getLoadId(), success_method, theStatus.getActiveLoadId(), theStatus.getInactiveLoadId(), theStatus.getServer()));
               break;
           case 2:
               // Translate upgrade method to alarm preference
               int method = ((theStatus.getMethod() == 1) ? 2 : ((theStatus.getMethod() == 0) ? 1 : ((theStatus.getMethod() == 2) ? 3 : -1)));
               // Translate reason given by AppManager firmware
               int error = theStatus.getError();
               // Maps firmware error codes to alarm reasons: 1 and 4 both give 1, 7 gives 19,
               // 10..24 give 4..18 in order, 26 gives 20, and all other codes, 27 included, give
               // 3.
               int reason = ((error == 1) ? 1 :
                             ((error == 4) ? 1 :
                              ((error == 2) ? 2 :
                               ((error == 7) ? 19 :
                                ((error == 10) ? 4 :
                                 ((error == 11) ? 5 :
                                  ((error == 12) ? 6 :
                                   ((error == 13) ? 7 :
                                    ((error == 14) ? 8 :
                                     ((error == 15) ? 9 :
                                      ((error == 16) ? 10 :
                                        ((error == 17) ? 11 :
                                        ((error == 18) ? 12 :
                                        ((error == 19) ? 13 :
                                        ((error == 20) ? 14 :
                                        ((error == 21) ? 15 :
                                        ((error == 22) ? 16 :
                                        ((error == 23) ? 17 :
                                        ((error == 24) ? 18 :
                                        ((error == 26) ? 20 :
                                                3))))))))))))))))))));
               // Error 27 also leaves a persistent status message; the alarm below is still raised
               // with reason 3.
               if (error == 27)
               {
                   StatusProperty msgStatus = (StatusProperty) thePropertyManager.getProperty("device.settings.status.messages");
                   msgStatus.persistValue("Upgrade Reject: HW compat failure.");
               }
               
               Alarmer.alarm(new DownloadFailAlarm(theStatus.getLoadId(), method, reason, theStatus.getActiveLoadId(), theStatus.getInactiveLoadId(), theStatus.getServer()));
               break;
           case 3:
               notice("statusChanged case IMAGE_UPGRADE_SUCCESS calling loadUpdateResetRequest");
               // A finished image upgrade asks for a load-update reset; statuses other than 0 to 3
               // only log.
               IReset iReset = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);
               iReset.loadUpdateResetRequest(); 
               break;
       }
       notice("statusChanged << status=" + status);
   }

   public static boolean isSpeedUpRegisterWhenTftpTimeout()
   {
       String RTP_FIX_TFTP_TIMEOUT = "CSCvf35973";
       boolean enableFastRegister = false;
       PropertyManagerServices pms = SystemManager.getPropertyManager();
       String customerSupportTagPropName = "device.settings.config.vendorconfig.customersupporttag";

       try
       {
           if (pms.propertyExists(customerSupportTagPropName))
           {
               StringProperty customerSupportTag = (StringProperty) pms.getProperty(customerSupportTagPropName);
               
               // Matching is by substring, so the tag may hold other text around the marker.
               if (customerSupportTag.getValue().indexOf(RTP_FIX_TFTP_TIMEOUT) != -1)
               {
                   enableFastRegister = true;
             
               }
           }
       }
       catch (PropertyException e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }

       // Returns false when the property is missing or cannot be read.
       debug("isSpeedUpRegisterWhenTftpTimeout() returns: " + enableFastRegister);
       return enableFastRegister;
   }
   
   /**
    *  true if last tftp file download failed
    *  false is tftp file download has not failed or isn't proven to have failed
    */
   	public static boolean isTftpTimeout() {
   		boolean islastTftpTimeout = false;
		// check property to see if in pending retry state
		if (Property
				.propertyExists("device.settings.config.sipprofile.local.tftpcode")
				&& ((IntegerProperty) Property.getProperty("device.settings.config.sipprofile.local.tftpcode"))
						.getValue() == 7) {
			// last tftp fail was timeout
			islastTftpTimeout = true;
		}
		return islastTftpTimeout;
	}
   	
   public static void setTftpTimeout() {
		notice("[setTftpTimeout] to set tftp-timeout");
		PropertyHelper.commitIntegerProperty(
				"device.settings.config.sipprofile.local.tftpcode",
				7);
	}

   public static void resetTftpError() {
		notice("[clearTftpTimeout] to reset tftp-timeout error");
		   // Writing 0 clears the stored code, so isTftpTimeout returns false afterwards.
		   PropertyHelper.commitIntegerProperty(
		      "device.settings.config.sipprofile.local.tftpcode",
				0);
		
   }   

   public static void commitPropStoreProperties(Collection propStoreMapped)
   {
      if (propStoreMapped == null)
      {
         return;
      }

      Iterator pos = propStoreMapped.iterator();
      if (pos == null)
      {
         return;
      }
       
       
      while (pos.hasNext())
      {
         // Each element must be a PropertyStoreXmlData; any other type throws ClassCastException
         // and stops the loop.
         PropertyStoreXmlData data = (PropertyStoreXmlData) pos.next();
         if (data.isAvailable)
         {
            notice("commitPropStoreProperties Applying propStoreMapped data, useJavaPropertyManager:" + data.useJavaPropertyStore + 
            		",name: " + data.propName);
            try
            {
               // The type code decides the cast of value: 0 needs Integer, 4 String, 7 Boolean. A
               // mismatch throws ClassCastException, which is not caught here.
               switch (data.dataType)
               {
                  case 0:
                     if (data.useJavaPropertyStore)
                     {
                        PropertyHelper.commitIntegerProperty(data.propName, ((Integer) data.value).intValue());
                     }
                     else
                     {
                        NativePropertyManager.setIntProperty(data.propName, ((Integer) data.value).intValue());
                     }
                     break;
                  case 4:
                     if (data.useJavaPropertyStore)
                     {
                        PropertyHelper.commitStringProperty(data.propName, (String) data.value);
                     }
                     else
                     {
                        NativePropertyManager.setStringProperty(data.propName, (String) data.value);
                     }
                     break;
                  case 7:
                     if (data.useJavaPropertyStore)
                     {
                        PropertyHelper.commitBooleanProperty(data.propName, ((Boolean) data.value).booleanValue());
                     }
                     else
                     {
                        NativePropertyManager.setBooleanProperty(data.propName, (Boolean) data.value);
                     }
                     break;
                  default:
                     error("commitPropStoreProperties NOT YET IMPLEMENTED commit for other prop types for prop:" + data.propName + " , type:" + data.dataType);
                     break;
               }
            }
            catch (NativePropertyManager.SetPropFailedException ex)
            {
               ex.printStackTrace();
               error("commitPropStoreProperties Set config property failed for prop:" + data.propName);
            }

         }
         else
         {
            warn("commitPropStoreProperties NOT Available, propStoreMapped data: " + data.propName);
         
         }
      }
   }

   protected String processOnboardMethod(XmlDefaultConfigObject xdco, XmlDefaultConfigParmObject xdcpo)
    {
       
        debug("processOnboardMethod: " + "Calling processOnboardMethod " );
        // create device.settings.config.activationdomainurl property if one does not exist
        if (!thePropertyManager.propertyExists("device.settings.config.activationdomainurl"))
        {
            PropertyHelper.createStringProperty("device.settings.config.activationdomainurl", EMPTY_STRING_VALUE, true);
        }
        //create "device.onboardstatus.status" property if one does not exist.
        if(!thePropertyManager.propertyExists("device.onboardstatus.status"))
        {
            PropertyHelper.createStringProperty("device.onboardstatus.status", EMPTY_STRING_VALUE, true);
        }
        // process modelNumber to specify onboardMethod for this device
        String modelNumber = ((StringProperty)thePropertyManager.getProperty("device.settings.modelnumber")).getValue();        
        //get onboardMethod for this modelNumber from the XML config file
        String onboardMethod = xdco.getOnboardMethod(modelNumber); 
        debug("processOnboardMethod: " + "modelNumber: " + modelNumber + "; " + "onboardMethod: " + onboardMethod);
        
        // create "device.onboardstatus.modelsupported" property so that UI can know whether want to show the Onboard Method item or not.
        if (!thePropertyManager.propertyExists("device.onboardstatus.modelsupported"))
        {
            //when this property is set to empty string, UI can understand that this properties is not supported.
            PropertyHelper.createStringProperty("device.onboardstatus.modelsupported", EMPTY_STRING_VALUE, true);
        }
        // A model with no onboard method stores "", which the UI reads as "not supported".
        PropertyHelper.commitStringProperty("device.onboardstatus.modelsupported", onboardMethod==null? EMPTY_STRING_VALUE : onboardMethod);
        
        //create "device.onboardstatus.activationdomainurl" property which could be used to in edge to tell if there is activationDomainUrl.
        String activationDomainUrl = xdco.getActivationDomainUrl();      
        if (!thePropertyManager.propertyExists("device.onboardstatus.activationdomainurl"))
        {
            PropertyHelper.createStringProperty("device.onboardstatus.activationdomainurl", EMPTY_STRING_VALUE, true);
        }
        PropertyHelper.commitStringProperty("device.onboardstatus.activationdomainurl", activationDomainUrl==null? EMPTY_STRING_VALUE : activationDomainUrl);
        
        //read migration url and add migration service url property, so that edge can generate the QR code.
        String migrationServiceUrl = xdco.getMigrationServiceUrl();
        if (!thePropertyManager.propertyExists("device.settings.config.migrationserviceurl"))
        {

            PropertyHelper.createStringProperty("device.settings.config.migrationserviceurl", EMPTY_STRING_VALUE, true);
        }
        debug("processOnboardMethod: " + "activation domain url is : " + activationDomainUrl);
        
        // These tests compare references, so only the EMPTY_STRING_VALUE object itself counts as
        // empty; an equal "" from elsewhere passes.
        if ((migrationServiceUrl != null) && (migrationServiceUrl != EMPTY_STRING_VALUE))
        {
            // The server address comes from the file's contents; "{tftp}" is replaced only when
            // the file is non-empty.
            String cucmIp = FileUtil.getContents(FileSystem.getActualPath("/tmp/actual_server"), false);  
            if ((cucmIp != null) && (!cucmIp.equalsIgnoreCase("")))
            {
                migrationServiceUrl = StringUtil.replaceText(migrationServiceUrl, "{tftp}", cucmIp.trim());
            }
            // The query suffix is appended even when "{tftp}" was not replaced, so the URL must
            // already hold a query string for "&" to be valid.
            migrationServiceUrl = migrationServiceUrl + "&newdevice=#DEVICENAME#&model=#MODEL#&protocol=#PROTOCOL#"; 
        }
        //indicate whether need to open UI or not for migration.
        PropertyHelper.commitStringProperty("device.settings.config.migrationserviceurl", (migrationServiceUrl==null) ? EMPTY_STRING_VALUE : migrationServiceUrl);
        debug("processOnboardMethod: " + "migration url is: " + migrationServiceUrl);
        
        //create a property which used to tell edge if auto-reg is enabled on this device or not.
        String autoRegConf = xdcpo.getAutoregConf(); 
        if (!thePropertyManager.propertyExists("device.onboardstatus.autoreg"))
        {

            PropertyHelper.createStringProperty("device.onboardstatus.autoreg", EMPTY_STRING_VALUE, true);
        }
        PropertyHelper.commitStringProperty("device.onboardstatus.autoreg", (autoRegConf==null) ? EMPTY_STRING_VALUE : autoRegConf);
        debug("processOnboardMethod: " + "autoRegConf is: " + autoRegConf);
        
        // onboard method specified for this model number
        if (onboardMethod != null && onboardMethod != EMPTY_STRING_VALUE)
        {
            if (onboardMethod.equalsIgnoreCase("ActivationCodeOn"))
            {
                // Enable login UI
                // enable login property "device.onboardstatus.loggingin", so that load screen can be enabled
                ((BooleanProperty) thePropertyManager.getProperty("device.onboardstatus.loggingin")).setValue(true);
                //set the property-autoReg to be disabled, so that the login UI is opened rather than the migration QR code UI.
                PropertyHelper.commitStringProperty("device.onboardstatus.autoreg", "disabled");
                if (activationDomainUrl != null && activationDomainUrl != EMPTY_STRING_VALUE)
                {
                    // open the onboard UI
                    if ((migrationServiceUrl != null) && (migrationServiceUrl != EMPTY_STRING_VALUE) && DeviceOtherCapabilities.supportsMigration())
                    {
                        EdgeUtilities.openOnboardSelection();
                    }
                    else 
                    {
                        EdgeUtilities.openEdgeForOnboard();
                    }
                    // also set the activation domain url property
                    PropertyHelper.commitStringProperty("device.settings.config.activationdomainurl", activationDomainUrl);
                    // reset the onboardstatus.status 
                    if (((StringProperty)thePropertyManager.getProperty("device.onboardstatus.status")).getValue() == "Auto Registration")
                    {
                        PropertyHelper.commitStringProperty("device.onboardstatus.status", "");
                    }
                }
                else 
                {
                    if ((migrationServiceUrl != null) && (migrationServiceUrl != EMPTY_STRING_VALUE))
                    {
                        // The flag is only ever set to true in this method, never cleared, so it
                        // stays set across repeated calls.
                        needSendMigrationUrl = true;
                    }
                    else 
                    {
                        error("processOnboardMethod: no activation domain url and migration url");
                    }
                    // error - activation domain url not present
                    PropertyHelper.commitStringProperty("device.settings.config.activationdomainurl", EMPTY_STRING_VALUE); 
                }
            }
            else if (onboardMethod.equalsIgnoreCase("AutoRegistrationOn"))
            {
                if ((autoRegConf.equals("disabled")) && (migrationServiceUrl != null) && (migrationServiceUrl != EMPTY_STRING_VALUE))
                {
                    needSendMigrationUrl = true;
                }
                debug("processOnboardMethod: " + "AutoRegistration is enabled for this device");
                PropertyHelper.commitStringProperty("device.settings.config.activationdomainurl", EMPTY_STRING_VALUE);
                // Marks the state that the ActivationCodeOn path later clears.
                PropertyHelper.commitStringProperty("device.onboardstatus.status", "Auto Registration");
            }
            else
            {
                error("processOnboardMethod: " + "Unknown onboard method: " + onboardMethod + " for this device.");
                PropertyHelper.commitStringProperty("device.settings.config.activationdomainurl", EMPTY_STRING_VALUE); 
                PropertyHelper.commitStringProperty("device.onboardstatus.status", "Auto Registration");
            }
        }
        else
        {
            // no specific onBoardMethod specified for this model
            if ((autoRegConf.equals("disabled")) && (migrationServiceUrl != null) && (migrationServiceUrl != EMPTY_STRING_VALUE))
            {
                debug("processOnboardMethod: " + "No onboardMethod");
                needSendMigrationUrl = true;
            }
            debug("processOnboardMethod: " + "OnboardMethod is not specified");
            PropertyHelper.commitStringProperty("device.settings.config.activationdomainurl", EMPTY_STRING_VALUE);
        }
        return onboardMethod;
    }

    protected boolean needTftpRetry(XmlDefaultConfigObject xdco, XmlDefaultConfigParmObject xdcpo, String modelSpecificOnboardMethod)
    {
        debug("Calling needTftpRetry "  + "with modelSpecificOnboardMethod is: " + modelSpecificOnboardMethod);
        // Retry is wanted for activation-code onboarding, or whenever autoreg is "disabled"; an
        // unknown method with autoreg enabled gives false.
        if ((modelSpecificOnboardMethod != null) && (modelSpecificOnboardMethod != EMPTY_STRING_VALUE))
        {
            if (modelSpecificOnboardMethod.equalsIgnoreCase("ActivationCodeOn"))
            {
                debug("Onboarding method is setting to using activation code, will start tftp retry");
                return true;
            }
            else if (xdcpo.getAutoregConf().equals("disabled")) // disabled when not using activationCode
            {
                debug("Auto Registration is disabled. will start tftp retry");
                return true;
            }
        }
        else if (xdcpo.getAutoregConf().equals("disabled")) // disabled when not using activationCode
        {
            // no onboard method for this model
            // check whether auto registration is enabled or not
            debug("Onboarding method is not specified, autoReg is disabled, will start tftp retry ");
            return true;
        }
        return false;
    }

    protected boolean isDefaultConfig(String configFile) {
        // Matches anywhere in the path, so any name containing this text counts as the default
        // config.
        return (0 <= configFile.indexOf("XMLDefault.cnf.xml")); 
    }

    protected boolean isDefaultHSCfg(String file) {
        return (0 <= file.indexOf("defaultheadsetconfig.json"));
    }

    protected void updateConfig(int retryTimeout, int showLoginWindowTimeout) {
        stopAutoregCfgRetryTimer();
        // The new retry interval is kept in the static field and so is shared by every instance.
        SIGNIN_CFG_DOWNLOAD_TIMER = retryTimeout;
        startUpdateConfigTimer(SIGNIN_CFG_DOWNLOAD_TIMER); 
        startShowLoginWindowTimer(showLoginWindowTimeout);
    }

    abstract void handleTftpRetry(int tftpRetries);

    abstract void traceTftpErrors(int result, String remoteServer);

    abstract void traceCtlErrors(int result);

    abstract void onFirmwareUpgrade(int check, String tftpServer);

    abstract void onCallManagerListEmpty();

    abstract void configUpdateComplete();

    abstract void applyConfig();

    abstract void createProtocolDefaultProperties(boolean forcereset);

    abstract boolean setProtocolConfigProperties(XmlConfigObject xco);

    abstract void convertProtocolSpecificConfigData(XmlConfigObject xco, XmlConfigParmObject xcpo);

    abstract void convertProtocolSpecificDefaultConfigData(XmlDefaultConfigObject xdco, XmlDefaultConfigParmObject xdcpo);

    abstract boolean isRegistered();

    abstract void checkProperties();

    abstract void register();

    abstract boolean setProtocolDefaultConfigProperties(XmlDefaultConfigObject xdco);

    abstract void resetConfigSIPProperties();

    abstract boolean isSoftReseting();

    abstract void setProtocolEMCCmode(boolean emccVal);

    abstract void setProtocolEMCCserver(String emccServer, int emccPort);

}
