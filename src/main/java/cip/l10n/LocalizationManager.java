/*
 * Loads, watches and updates the user and network locales, and reacts to their state changes.
 * onPreload makes sure the charset ("ISO-8859-1") and language code ("en_US") properties exist,
 * loads or creates both locale properties, deploys defaults when a locale is uninitialized or
 * inconsistent, and hands each one the module's message queue. onLoad subscribes to five
 * properties, installs the time localizer and, if the unified GUI feature is on, builds and
 * installs the Qt translation. propertyChanged turns state transitions into downloads, status
 * messages and, once every download has finished after the user locale reached NORMAL_STATE, a
 * hard reset. That reset is deferred while a CAPF session runs until the LSC property reports a
 * result. A lost IP stack cancels downloads in progress.
 */
package cip.l10n;

import cip.featuremanager.NativeFeatureManager;
import cip.io.FileSystem;
import cip.io.FileWriter;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.qt.QtProvider;
import cip.sec.CapfStatus;
import cip.sec.CertificateProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.TimeFormat;
import cip.util.XmlUtil;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public final class LocalizationManager extends Module implements IPropertyListener
{
	private UserLocaleProperty userLocale;
	private NetworkLocaleProperty networkLocale;
	private IPropertyListener.Proxy propertyListenerProxy;
	private PropertyManagerServices propMgr;
	private boolean localizationPending = false;
	/**
	 * The last state seen for each locale, so propertyChanged only acts when the state has
	 * actually changed.
	 */
	private int userLocaleState;
	private int networkLocaleState;
	/**
	 * Set when the user locale reaches NORMAL_STATE; a reset is issued only once no download is
	 * pending.
	 */
	private boolean resetPending = false;
	/**
	 * True while a reset is deferred behind a CAPF session; only then does a change of the LSC
	 * property act.
	 */
	private boolean lscIsInstalling = false;

	// Qt translation source and generated files
	private static final String ORIGINAL_TS_FILE = "/usr/mbin/original.ts";
	/**
	 * Written by translateTs and read by generateQmFile, which writes the qm file that QtProvider
	 * installs.
	 */
	private static final String TRANSLATED_TS_FILE = "/usr/local/translated.ts";
	private static final String TRANSLATED_QM_FILE = "/usr/local/translated.qm";

	protected boolean onPreload()
	{
		boolean success = super.onPreload();
		if(success)
		{
			TraceDefaults.registerCategory();

			propMgr = SystemManager.getPropertyManager();
			Property charset;
			if(!propMgr.propertyExists("device.settings.config.localization.userlocale.charset"))
			{
				charset = new StringProperty("ISO-8859-1");
				propMgr.addProperty(charset,"device.settings.config.localization.userlocale.charset",true);
			}
			else
				charset = propMgr.getProperty("device.settings.config.localization.userlocale.charset");

			Property langCode;
			if(!propMgr.propertyExists("device.settings.config.localization.userlocale.languagecode"))
			{
				langCode = new StringProperty("en_US");
				propMgr.addProperty(langCode,"device.settings.config.localization.userlocale.languagecode",true);
			}
			else
				langCode = propMgr.getProperty("device.settings.config.localization.userlocale.languagecode");                              

			boolean propExists = propMgr.propertyExists("device.settings.config.localization.userlocale");
			if(!propExists)
				userLocale = new UserLocaleProperty();
			else
				userLocale = (UserLocaleProperty) propMgr.getProperty("device.settings.config.localization.userlocale");

			userLocale.setCharsetProperty(charset);
			userLocale.setLangCodeProperty(langCode);

			// If the stored locale is uninitialized or checkLocale finds missing, mismatched or
			// invalid items, defaults are deployed. On failure a stored property is removed; on
			// success a new property is added as persisted.
			if(userLocale.getState() == userLocale.UNINITIALIZED_STATE
					|| userLocale.checkLocale())
			{
				if(userLocale.createDefault())
				{
					if(propExists)
						propMgr.removeProperty(userLocale);
				}
				else
				{
					if(!propExists)
					{
						propMgr.addProperty(userLocale,"device.settings.config.localization.userlocale",true);
					}
				}
			}

			// Records the starting state as the baseline for the transition checks in
			// propertyChanged.
			userLocaleState = userLocale.getState();
			// Must run before any download, since getFile hands this queue's listener proxy to the
			// TFTP service.
			userLocale.setMessageQueue(getQueueManager());

			boolean networkPropExists = propMgr.propertyExists("device.settings.config.localization.networklocale");
			if(!networkPropExists)
				networkLocale = new NetworkLocaleProperty();
			else
				networkLocale = (NetworkLocaleProperty) propMgr.getProperty("device.settings.config.localization.networklocale");            

			// Same default deployment as for the user locale, applied to the network locale.
			if(networkLocale.getState() == NetworkLocaleProperty.UNINITIALIZED_STATE
					|| networkLocale.checkLocale())
			{
				if(networkLocale.createDefault())
				{
					if(networkPropExists)
						propMgr.removeProperty(networkLocale);
				}
				else
				{
					if(!networkPropExists)
						propMgr.addProperty(networkLocale,"device.settings.config.localization.networklocale",true);
				}
			}

			networkLocaleState = networkLocale.getState();
			networkLocale.setMessageQueue(getQueueManager());

			PhraseTags.initialize();
		}
		return success;
	}

	protected boolean onLoad()
	{
		boolean success = super.onLoad();
		if(success)
		{   
			// Notifications are routed through the module's message queue via this proxy, and the
			// same proxy is removed in onUnload.
			propertyListenerProxy = (IPropertyListener.Proxy)
					getQueueManager().createProxy(
							new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
			propMgr.addListener(propertyListenerProxy,"device.settings.config.localization.userlocale");
			propMgr.addListener(propertyListenerProxy,"device.settings.config.localization.networklocale");
			propMgr.addListener(propertyListenerProxy,"device.settings.network.ipstacksstate");
			propMgr.addListener(propertyListenerProxy, "device.settings.config.localization.userlocale.charset");
			propMgr.addListener(propertyListenerProxy, "device.settings.security.lscinstalled");

			// Set our timeformat localizer
			TimeFormat.setTimeLocalizer(new TimeLocalizer());

			//Translate and generate qm files after user locales are loaded.
			if(NativeFeatureManager.isFeatureEnabled("Unified_Gui_Controller"))
			{
				// Each step returns 0 on success and -1 on failure, and any failure stops the
				// chain before the translator is installed.
				if(translateTs() == 0)
				{
					if(generateQmFile() == 0)
					{
						QtProvider.installTranslator();
					}
				}
			}
		}
		return success;
	}

	protected void onUnload()
	{
		// A failure to remove any listener is only logged, and the proxy is still removed from the
		// queue.
		try
		{
			propMgr.removeListener(propertyListenerProxy,"device.settings.config.localization.userlocale");        
			propMgr.removeListener(propertyListenerProxy,"device.settings.config.localization.networklocale");
			propMgr.removeListener(propertyListenerProxy,"device.settings.network.ipstacksstate");
			propMgr.removeListener(propertyListenerProxy, "device.settings.config.localization.userlocale.charset");
			propMgr.removeListener(propertyListenerProxy, "device.settings.security.lscinstalled");
		}
		catch(PropertyException e)
		{
			TraceDefaults.debug(this.getClass().getName(), "", e.toString());
		}
		getQueueManager().removeProxy(propertyListenerProxy);

		PhraseTags.dispose();
		TraceDefaults.unregisterCategory();
		super.onUnload();
	}

	/**
	 * A failure to close the stream is logged and not rethrown.
	 */
	private void closestream(InputStream in)
	{
		try
		{
			in.close();
		}
		catch(IOException e)
		{
			if(TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "File close exception!");
		}
	}

	private int generateQmFile()
	{
		try
		{
			// Runs lrelease on the translated ts file and waits for it; a non-zero exit code, or
			// any exception such as a failed start or an interrupted wait, gives -1.
			Process p = new ProcessBuilder("/usr/sbin/lrelease", TRANSLATED_TS_FILE, "-qm", TRANSLATED_QM_FILE).start();
			if(p.waitFor() == 0)
			{
				if(TraceDefaults.checkLevel(Level.NOTICE))
					TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "qm file generated successfully.");
			}
			else
			{
				if(TraceDefaults.checkLevel(Level.ERROR))
					TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "failed to generate qm file");
				return -1;
			}
		}
		catch(Exception e)
		{
			if(TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.printStackTrace(e);
			return -1;
		}

		return 0;
	}

	/**
	 * Parses the original ts file and writes a new ts file under a single gui context, taking each
	 * translation from PhraseTags by the message's id. Returns 0 on success and -1 on a missing
	 * file, a parse error, an unexpected root object or a write error.
	 */
	private int translateTs()
	{
		FileInputStream in;
		XmlParserIF xpif;
		XmlDocument parsedItem;
		XmlTsObject localizationObject;
		BufferedWriter out;

		if(TraceDefaults.checkLevel(Level.NOTICE))
			TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "Parsing " + ORIGINAL_TS_FILE);
		// The document factory maps the root element TS to XmlTsObject, which the class check
		// below relies on.
		xpif = XmlParserFactory.createParser(new XmlDocumentFactory("TS",XmlTsObject.class));
		in = null;

		parsedItem = null;
		try
		{
			in = new FileInputStream(FileSystem.getActualPath(ORIGINAL_TS_FILE));
			parsedItem = xpif.parse(in,true);
			xpif.clearCaches();
			closestream(in);
		}
		catch(FileNotFoundException e)
		{
			if(TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "File not found");
			return -1;
		}
		catch(XmlParserException e)
		{
			closestream(in);
			if(TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Error parsing file");
			return -1;
		}

		// The parse must yield exactly an XmlTsObject, since the cast below depends on it.
		if((parsedItem == null) || (parsedItem.getClass() != XmlTsObject.class))
		{
			if(TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "parsedItem error");
			return -1;
		}

		localizationObject = (XmlTsObject)parsedItem;
		try
		{
			// The output is written as UTF-8, matching the encoding in the XML declaration.
			out = new BufferedWriter(new FileWriter(FileSystem.getActualPath(TRANSLATED_TS_FILE), "utf-8"));
			out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
			out.write("<!DOCTYPE TS>\n");
			out.write("<TS version=\"2.1\">\n");
			out.write("<context>\n");
			out.write("  <name>gui</name>\n");

			for(Iterator i = localizationObject.getContext().getMessageIterator(); i.hasNext();)
			{
				XmlMessageElement messageElement = (XmlMessageElement)i.next();
				// Messages with id 0 have no phrase to look up and are left out of the output.
				if(messageElement.getJphoneId() == 0)
					continue;
				out.write("  <message>\n");
				out.write("    <source>");
				// Source and phrase text are written with XML escaping.
				out.write(XmlUtil.encode(messageElement.getSource()));
				out.write("</source>\n");
				out.write("    <translation>");
				out.write(XmlUtil.encode(PhraseTags.getPhraseText(messageElement.getJphoneId())));
				out.write("</translation>\n");
				out.write("  </message>\n");
			}

			out.write("</context>\n");
			out.write("</TS>\n");
			out.close();
		}
		catch(IOException e)
		{
			if(TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "IO exception!");
			return -1;
		}

		return 0;
	}

	/**
	 * Acts only while either locale is in UPDATING_STATE. With no valid IP stack, both requests
	 * are cancelled, both pending flags are cleared, and handleErrorOccured runs on both locales,
	 * which moves each to NORMAL_STATE after defaults or to REVERTED_STATE.
	 */
	private void handleIpStackFailure()
	{
		boolean localeFilesAreDownloading = (userLocale.getState() == userLocale.UPDATING_STATE || 
				networkLocale.getState() == networkLocale.UPDATING_STATE);
		IpStacksStateProperty ipProperty =
			(IpStacksStateProperty) Property.getProperty("device.settings.network.ipstacksstate");
		TraceDefaults.notice(this.getClass().getName(), "", "[handleIpStackFailure] IpStacksStateProperty changed to " + ipProperty.toString() + ",localeFilesAreDownloading:"+localeFilesAreDownloading);
		// If download locale file and no IP stack available, cancel the download
		if ( localeFilesAreDownloading == true )
        {
            boolean bHaveIpStack = ipProperty.haveAValidIpStack();
            TraceDefaults.notice(this.getClass().getName(), "", "LocaleMgr, IP stack changed during updating. Have IP stack="+bHaveIpStack);
            
            if (!bHaveIpStack )
            {
                TraceDefaults.notice(this.getClass().getName(), "", "to cancel userlocale request");
                userLocale.cancelRequest();
                
                TraceDefaults.notice(this.getClass().getName(), "", "to cancel networklocale request");
                networkLocale.cancelRequest();

                // reset state
                resetPending = false;
                localizationPending = false;
                
                // State machine
                userLocale.handleErrorOccured();
                networkLocale.handleErrorOccured();
            }
	    }
	}

	// This method is called whenever a watched property has changed and
	// drives the locale download and reset handling.
	public void propertyChanged(Property property)
	{
		String name = property.getName();

		TraceDefaults.notice(this.getClass().getName(), "", "LocaleManager detect propety changed: "+name);
		if(name.equals("device.settings.config.localization.userlocale"))
		{
			// Notifications that leave the state unchanged are ignored.
			if(userLocaleState == userLocale.getState())
				;
			else
			{
				userLocaleState = userLocale.getState(); 
				TraceDefaults.notice(this.getClass().getName(), "", "userLoclaeState = "+userLocaleState);
				switch(userLocaleState)
				{
				case  LocaleProperty.UNINITIALIZED_STATE:
					break;
				case LocaleProperty.NORMAL_STATE:
					// A completed user locale update needs a reset, which is issued once nothing
					// is pending.
					resetPending = true;
					break;
				case LocaleProperty.REVERTED_STATE:
					resetPending = false;
					// A reverted user locale cancels any pending reset and logs phrase 607 as a
					// status message.
					StatusProperty.logStatusMessage(PhraseTags.getPhraseText(607));
					break;
				case LocaleProperty.NEED_UPDATE_STATE:
					// A new value is downloaded as soon as its NEED_UPDATE_STATE is seen.
					userLocale.localeChanged();
					break;
				case LocaleProperty.UPDATING_STATE:
					break;
				}
			}
		}
		else if(name.equals("device.settings.config.localization.networklocale"))
		{
			if(networkLocaleState == networkLocale.getState())
				;
			else
			{
				networkLocaleState = networkLocale.getState();
				TraceDefaults.notice(this.getClass().getName(), "", "networkLocaleState = "+networkLocaleState); 
				switch(networkLocaleState)
				{
				case  LocaleProperty.UNINITIALIZED_STATE:
					break;
				// Unlike the user locale, a completed network locale update never requests a
				// reset.
				case LocaleProperty.NORMAL_STATE:
					break;    
				case LocaleProperty.REVERTED_STATE:
					StatusProperty.logStatusMessage(PhraseTags.getPhraseText(5093));
					break;
				case LocaleProperty.NEED_UPDATE_STATE:
					networkLocale.localeChanged();
					break;
				case LocaleProperty.UPDATING_STATE:
					break;
				}
			}
		}
		else if(name.equals("device.settings.network.ipstacksstate"))
		{
			handleIpStackFailure();
		}
		else if (name.equals("device.settings.config.localization.userlocale.charset"))
		{
			// nothing to do on charset change
		}
		else if (name.equals("device.settings.security.lscinstalled"))
		{
			// Only a deferred reset is handled. LSC state 1 triggers the hard reset at once, state
			// 0 stops waiting without resetting, and any other value keeps waiting.
			if ( lscIsInstalling )
			{
				CertificateProperty th = (CertificateProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled");
				if(th != null)
				{
					int lscState = th.getCertificateValue();
					TraceDefaults.notice(this.getClass().getName(), "", "the LSC property is " + lscState);
					if ( lscState ==  1)
					{
						lscIsInstalling = false;
						IReset resetService = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);
					    resetService.hardResetRequest();
					    return;
					}
					else if (lscState ==  0)
					{	
						lscIsInstalling = false;
					}
					else
					{
						TraceDefaults.notice(this.getClass().getName(), "", "the LSC state is pending.");
					}
				}
			}
		}
		// Recomputed from the cached states after every notification, including those for
		// unrelated properties.
		boolean previousLocalozationPending = localizationPending;
		if (userLocaleState == UserLocaleProperty.UPDATING_STATE || networkLocaleState == NetworkLocaleProperty.UPDATING_STATE)
			localizationPending = true;
		else
			localizationPending = false;
		
		// If localization requests are done, issue reset if needed
		if ( localizationPending ^ previousLocalozationPending )
		{
			if ( localizationPending == false )
			{
				SystemManager.getPropertyManager().flushProperties();
				
				if ( resetPending )
				{
					TraceDefaults.notice(this.getClass().getName(), "", "should reset phone after locale change");
					// The integer property device.status.vm.resettype is set to 5010 before the
					// reset is requested.
					PropertyHelper.createIntegerProperty("device.status.vm.resettype", 5010, true, false);
					CapfStatus capfStatus = CapfStatus.getStatus();
					if (capfStatus != null)
					{
						// While a CAPF session is in progress the reset is handed over to the LSC
						// listener above instead of being issued now.
						if (CapfStatus.capfSessionInProgress(capfStatus.status))
						{
							/* reset is deferred; the LSC property listener will issue it */
							TraceDefaults.notice(this.getClass().getName(), "","capf is in processing,phone will reset after the task is done.");
							resetPending = false;
							lscIsInstalling = true;
							return;
						}
						TraceDefaults.notice(this.getClass().getName(), "","capf is not in processing continue to resetting the status is " + capfStatus.status);
					}
					((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).hardResetRequest();
					resetPending =false;
				}
			}
		}
	}

	/**
	 * Additions and removals of watched properties need no handling.
	 */
	public void propertyAdded(Property property)
	{
	}

	public void propertyRemoved(Property property)
	{
	}
}
