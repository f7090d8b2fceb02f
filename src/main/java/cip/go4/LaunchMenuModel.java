package cip.go4;

import cip.app.AppDataRepository;
import cip.app.AppUri;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationManager;
import cip.app.XsiAppData;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.l10n.PhraseTags;
import cip.push.UriRegistry;
import cip.srvc.HttpAuthenticationModel;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.srvc.XsiCapabilities;
import cip.srvc.XsiMacro;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.util.StringUtil;
import cip.util.XsiUtils;
import cip.xml.XmlDocument;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlParserException;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XmlIconItemElement;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlMenuObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides a model for a launch menu. This serves as the superclass to both
 * the main launch menu and the running apps.
 *
 */
public abstract class LaunchMenuModel extends SLComponentModel implements IHttpClientListener
{
	/**
	 * Four items per row and three rows make twelve items per grid page.
	 */
	public static final int APP_MENU_LIST_ITEMS_PER_ROW = 4;
	public static final int APP_MENU_TOTAL_ITEMS_PER_GRID = 3 * APP_MENU_LIST_ITEMS_PER_ROW;


	/**
	 * Created lazily by the first invokeExternalUrl call and reused for every later request,
	 * including the http and https URLs found in execute objects.
	 */
	XsiRequestor theRequestor = null;
	protected ServicesUrl url;
	/**
	 * Set once a request has gone out and never reset here, so every later activate restarts the
	 * throbber.
	 */
	boolean urlRequested = false;
	boolean 	isThrobberRunning = false;
    private String extServiceUrl = null; 

	/**
	 * @param name the component name.
	 */
	public LaunchMenuModel(String name)
	{
		super(name);
	}

	/**
	 * Returns the context in which the application is to be launched. It is
	 * passed into the launchApp() method of ApplicationDataIF.
	 * 
	 * @return the context in which the application is to be launched.
	 */
	protected abstract int getLaunchContext();

	/**
	 * When an external request has been made, the throbber is started again on each activation.
	 */
	protected void activate()
	{
		super.activate();
        if (urlRequested)
   		{
            startThrobber();
   			isThrobberRunning = true;
   		}
	}

	/**
	 * Causes the given url to be invoked to retrieve external applications
	 * specified therein.
	 *
	 * @param url the url that specifies where the applications may be found. 
	 */
	protected void invokeExternalUrl(Url url)
	{
		// The requestor is created, initialized and subscribed only once, so this model never
		// receives duplicate callbacks.
		if (theRequestor == null) 
		{
			theRequestor = XsiRequestor.getInstance(getApplicationProxy().getModuleName());
			theRequestor.initialize(getApplicationProxy().getQueueManager());
			theRequestor.subscribe(this);
		}
		urlRequested = true;
        // This URL is kept so that each XsiAppData built from the response records the service it
        // came from.
        extServiceUrl = url.getUrl();
		TraceDefaults.info(getClass().getName(), "invokeExternalUrl", "to request External URL: " + url);
		theRequestor.makeHttpRequest(url);
	}
	
	/**
	 * Returns the currently selected application.
	 *
	 * @return the currently selected application.
	 */
	protected ApplicationDataIF getSelectedApp()
	{
		// Assumes a valid selection whose list item holds an ApplicationDataIF. An item with no
		// data gives null, and openSelectedApp and closeSelectedApp would then throw.
		return (ApplicationDataIF)((ListItemModel)getListItem(getSelectedIndex())).getData();
	}

	/**
	 * Returns the application stored at the given index.
	 *
	 * @param index the index at which the application is stored.
	 *
	 * @return the application stored at the given index.
	 */
	protected ApplicationDataIF getAppAtIndex(int index)
	{
		return (ApplicationDataIF)((ListItemModel)getListItem(index)).getData();
	}

	/**
	 * Removes the currently selected application.
	 */
	protected void removeSelectedApp()
	{
		removeListItem((ListItemModel)getSelectedEntry(), false);
	}

	/**
	 * Opens the currently selected application. Requires the application to
	 * implement ApplicationDataIF and return an app of that type from its
	 * getSelectedApp() method.
	 */
	protected void openSelectedApp()
	{
		getSelectedApp().launchApp(getLaunchContext());
	}

	/**
	 * Hook that does nothing here. Subclasses can override it to react once the application
	 * manager has accepted a close request.
	 */
	protected void appCloseRequested(String moduleName)
	{

	}

	/**
	 * Closes the currently selected application. Requires the application to
	 * implement ApplicationDataIF and return an app of that type from its
	 * getSelectedApp() method.
	 */
	protected void closeSelectedApp()
	{
		int selectedIndex = getSelectedIndex();
		// appCloseRequested is called only when the manager accepts the request. A refusal is only
		// traced.
		if(((SLApplicationManager)SystemManager.getApplicationManager()).appCloseRequest(getAppAtIndex(selectedIndex), true))
		{
			appCloseRequested(getAppAtIndex(selectedIndex).getModuleName());
		}else{
				TraceDefaults.info(getClass().getName(), "closeSelectedApp", "there is an error to close app: "+getAppAtIndex(selectedIndex).getModuleName());
		}
	}

	protected void featureInvoked(Feature feature, int index)
	{
		// Matches feature data against the Features constants. Data matching none of them is
		// ignored.
		if (feature.getData().equals(Features.EXIT))
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		else if (feature.getData().equals(Features.BACK))
		    removeMe();
		else if (feature.getData().equals(Features.OPEN) || feature.getData().equals(Features.SWITCH_TO))
			openSelectedApp();
		else if (feature.getData().equals(Features.CLOSE_APP))
			closeSelectedApp();
	}

    
	/**
	 * Checks the External App list for any items with a type of BLANK_DATA. 
	 * If it finds them, it updates the menu to remove them.
	 * Then the newly recieved applications are appended. 
	 * 
	 * @param newAppList the list of newly recieved apps. 
	 */
	protected void appendExternalMenuItems(List newAppList)
	{
		int index;
		boolean partialRedraw = false;
		TraceDefaults.debug(getClass().getName(), "appendExternalMenuItems", "enter");

		// remove the trailing blank placeholder items from the list
		int oldSize = getSize();
		// Walks backward so that removing an item does not shift the indices still to be visited.
		for (index = oldSize-1; index >= 0; index--)
		{
			ListItemModel itemAt = (ListItemModel) getListItem(index);
			if (itemAt != null
				&& itemAt.getData() == ApplicationDataIF.BLANK_DATA)
			{
				removeListItem(itemAt, false);
				partialRedraw = true;
			}
			else
			{					
				break;
			}
		}		
		// Read again after the removals so that new items are numbered from the first free slot.
		// For example, with 5 real apps and 3 trailing blanks, the new apps get positions 5, 6, 7
		// and so on.
		oldSize = getSize();

		int newAppSize = newAppList.size();
		TraceDefaults.debug(getClass().getName(),"appendExternalMenuItems","appendExternalMenuItems newAppSize= "+newAppSize);
		// now add the new apps
		if (newAppSize > 0)
		{
			partialRedraw = true;
			for (index = 0; index < newAppSize; index++)
			{
				ListItemModel item = getExtAppListItem((ApplicationDataIF) newAppList.get(index), oldSize + index);
				// Items are appended straight to the backing list rather than through
				// removeListItem's counterpart, so the view is updated once by the
				// notifyUpdateToView call below instead of once per item.
				getList().get().add(item);  // add to list directly
			}	
		}
		getSize();
		stopThrobber();
		// Selection always goes back to the first item after an append.
		setSelectedIndex(0);
		
		
		// The view is notified only if something was removed or added.
		if (partialRedraw)
		{
			notifyUpdateToView(FIELD_REPLACE_LIST);
		}

		TraceDefaults.debug(getClass().getName(), "appendExternalMenuItems", "exit");
	}

	/**
	 * Returns a new list item model to contain the provided application.
	 * 
	 * @param app the application for which a list item will be created.
	 * @param i the position of the new list item.
	 * @return a list item model for the provided application. 
	 */
	protected ListItemModel getExtAppListItem(ApplicationDataIF app, int i)
	{
		// Each new list item carries the application itself as its data, and getSelectedApp and
		// getAppAtIndex read it back from there.
		return new ListItemModel(7, app.getApplicationId(), i, app.getDisplayName(), app.getIconName(), null, true, false, app);
	}

	/**
	 * Returns the display name for the external application.
	 * 
	 * @return the display name for the external application.
	 */
	protected String getExternalAppDisplayName()
	{
		return "";
	}

	/**
	 * Every HTTP outcome stops the throbber, whether the request failed, succeeded, needed
	 * authentication or was refreshed.
	 */
	public void httpFailed(int reason)
	{
		stopThrobber();
	}

	public void httpRsp(HttpClientResponse rsp)
	{
        TraceDefaults.debug(getClass().getName(), "httpRsp", "enter");
		XmlDocument document = null;
		List newAppList = new ArrayList();
		
		// Only a 200 result is parsed. Any other result leaves document null, so the method falls
		// through to stopThrobber.
		if (rsp.getResultType() == 200)
		{
			switch (rsp.getMime())
			{
				case 12:
				{
					document = XsiUtils.processXmlResponse(rsp);
					break;
				}
				case 0:
				case 5:
				{
					document = XsiUtils.processTextResponse(rsp);
					break;
				}
				default:
				{
                    TraceDefaults.warn(getClass().getName(), "httpRsp", 
							"Mime type not supported in Launch Menu, " + rsp.getMime());
					break;
				}
			}
		}
		
		if (document != null)
		{
            Class xmlObjectClass = document.getClass();
            TraceDefaults.debug(getClass().getName(), "httpRsp", "handle recieved xml document:\n\""+document.toXml()+"\"\n");
		
			if (XsiCapabilities.isSupportedXml(xmlObjectClass))
			{
				if (xmlObjectClass == XmlMenuObject.class)
				{
                    XmlMenuObject xmlobj = (XmlMenuObject) document;
                    TraceDefaults.debug(getClass().getName(), "httpRsp", "handle CiscoIPPhoneMenu");
					
					// Starts from the module names already in the menu and grows as apps are
					// added, so duplicates are skipped both against the menu and within this
					// response.
					Set appsAlreadyInTheMenu= getAppModuleNames();
					XmlMenuItemElement[] menuItems = xmlobj.getMenuItems();
					
					for (int i = 0; i < menuItems.length; i++)
					{
						// If this app is an internal application, add it to the launch menu
						ApplicationDataIF app = AppDataRepository.getInternalAppFromUrl(
							menuItems[i].getUrl());
	
						// otherwise, construct an app object to be added to the 
						// launch menu
						if (app == null && !menuItems[i].getUrl().equals("")	&& !menuItems[i].getUrl().startsWith("Application:"))
						{
							app = new XsiAppData(menuItems[i].getName(), (String) null, AppDataRepository.APP_PLACE_HOLDER_ICON, menuItems[i].getName(), (Object) menuItems[i].getUrl(), extServiceUrl);
						}

						if (null != app 
							 &&	!appsAlreadyInTheMenu.contains(app.getModuleName()))
						{
							appsAlreadyInTheMenu.add(app.getModuleName());
	                        TraceDefaults.debug(getClass().getName(), "httpRsp", "to add " + app.getModuleName());
							newAppList.add(app);
						}
					}
					appsAlreadyInTheMenu.clear();
					appsAlreadyInTheMenu = null;
					menuItems = null;
				}
				else
				if (xmlObjectClass == XmlIconMenuObject.class)
				{
                    XmlIconMenuObject xmlobj = (XmlIconMenuObject) document;
					int i;
					int count;
					int iconIndex;
                    TraceDefaults.debug(getClass().getName(), "httpRsp", "handle CiscoIPPhoneIconMenu");
					XmlIconItemElement[] iconItems = xmlobj.getIconItems();
					String iconData;
			
					// handle the icon section
					HashMap htIconItems=new HashMap();
					if(XsiCapabilities.supportsIcons())
					{
						for (i = 0, count = iconItems.length; i < count; i++)
						{
							iconIndex = iconItems[i].getIndex();
							try
							{
								XmlGraphicItem imgobj = new XmlGraphicItem(iconItems[i].getWidth(),
									iconItems[i].getHeight(), iconItems[i].getDepth(), iconItems[i].getData());
		
								iconData = "RAW:" + StringUtil.bytesToHex(imgobj.bitStream);
			
								htIconItems.put(new Integer(iconIndex), iconData);
							}
							catch(XmlParserException xpe)
							{
								// could not parse the icon, ignore it and continue
								TraceDefaults.error(getClass().getName(), "httpRsp", "XmlParserException, " + xpe.toString());
							}
						}
					}
					
					// now process the menu items
					Set appsAlreadyInTheMenu= getAppModuleNames();
					XmlIconMenuItemElement[] menuItems = xmlobj.getMenuItems();
					for (i = 0; i < menuItems.length; i++)
					{
						// A missing or unparsed icon index yields null here.
						iconData = (String) htIconItems.get(new Integer(menuItems[i].getIconIndex()));
	
						// If this app is an internal application, add it to the launch menu
						ApplicationDataIF app = AppDataRepository.getInternalAppFromUrl(
							menuItems[i].getUrl());
	
						// otherwise, construct an app object to be added to the 
						// launch menu
						if (app == null && !menuItems[i].getUrl().equals("") && !menuItems[i].getUrl().startsWith("Application:"))
						{
							// if the icon data either wasn't provided or doesn't exist in the
							// collection of icon keys and icons, use the place holder icon
							if (iconData == null)
							{
								app = new XsiAppData(menuItems[i].getName(), (String) null, AppDataRepository.APP_PLACE_HOLDER_ICON, menuItems[i].getName(), (Object) menuItems[i].getUrl(), extServiceUrl);
							}
							else
							{
								app = new XsiAppData(menuItems[i].getName(), (String) null, iconData, menuItems[i].getName(), (Object) menuItems[i].getUrl(), extServiceUrl);
							}
						}
						
						if (null != app && !appsAlreadyInTheMenu.contains(app.getModuleName()))
						{
							
							appsAlreadyInTheMenu.add(app.getModuleName());
	                        TraceDefaults.debug(getClass().getName(), "httpRsp", "to add " + app.getModuleName());
							newAppList.add(app);
						}
					}
					appsAlreadyInTheMenu.clear();
					appsAlreadyInTheMenu = null;
					menuItems = null;
				}
				else
				if (document instanceof XmlDisplayableObject)
				{
					XmlDisplayableObject xmlobj = (XmlDisplayableObject) document;
	                TraceDefaults.debug(getClass().getName(), "httpRsp", "handle XmlDisplayableObject\n");
					String appId = xmlobj.getAppId();
					
					// Without an app id, one is made from the display name plus the hash of the
					// requested URL. The same URL therefore always yields the same id.
					if (appId == null || appId.length() == 0)
					{
						appId= getExternalAppDisplayName() + url.getUrl().hashCode();
					}
					ApplicationDataIF app = new XsiAppData(getExternalAppDisplayName(), null, AppDataRepository.APP_PLACE_HOLDER_ICON, appId, xmlobj, extServiceUrl);
                    TraceDefaults.debug(getClass().getName(), "httpRsp", "to add " + app.getModuleName());
					newAppList.add(app);
				}
				else
				if (document instanceof XmlExecuteObject)
				{
					// we treat execute objects specially because may want
					// to launch some external applications besides just 
					// adding them to the menu.
	                TraceDefaults.debug(getClass().getName(), "httpRsp", "handle CiscoIPPhoneExecute");
					XmlExecuteObject xmlobj = (XmlExecuteObject) document;
					XmlExecuteItemElement[] executeItems = xmlobj.getExecuteItems();
					for (int i = 0; i < executeItems.length; i++)
					{
						executeItems[i].getPriority();
						String url = executeItems[i].getUrl();
						// Each item is checked in turn: items refused by the registry, macros,
						// Notify: URIs and App: URIs are all skipped. Every App: URI is skipped,
						// and the extra warning is only for those that parse with no external app
						// id.
						if(UriRegistry.allowExternal(url)==false)
						{
							TraceDefaults.info(getClass().getName(), "httpRsp", "External not allowed "+url);
							continue;
						}
						if (XsiMacro.isMacro(url))
						{
							TraceDefaults.warn(getClass().getName(), "httpRsp", "Macro:("+url+")not allowed in execute objects)\n");
							continue;
						}
						if (url.startsWith("Notify:"))
						{
							TraceDefaults.warn(getClass().getName(), "httpRsp", "NotifyUri:("+url+")not allowed in execute objects)\n");
							continue;
						}
						if (url.startsWith("App:"))
						{
							AppUri tempUri = new AppUri(url);
							if(tempUri.parseUri() && tempUri.getExternalAppId().equals(""))
							{
								TraceDefaults.warn(getClass().getName(), "httpRsp", "AppUri:("+url+") with no externalAppId is not allowed in execute objects)\n");
							}
							continue;
						}
						// An http or https item causes a further request through the same
						// requestor, and its response comes back through httpRsp.
						if (url.startsWith("http:") || url.startsWith("https:"))
						{
							Url new_url = new ServicesUrl(url);
							theRequestor.makeHttpRequest(new_url);
						}
						else
						{
							UriRegistry.executeUri(url);
						}
					}
				}
			}
			else
			{
				TraceDefaults.warn(getClass().getName(), "httpRsp", "XmlObject Not supported, " + xmlObjectClass.toString());
			}
		}

		if (newAppList.size() > 0)
		{
			appendExternalMenuItems(newAppList);
		}
		else
		{
			stopThrobber();
		}
		
		TraceDefaults.debug(getClass().getName(), "httpRsp", "exit");

	}

	/**
	 * Stops the throbber, then opens a credentials child view built from the response.
	 */
	public void httpAuth(HttpClientResponse rsp)
	{
		stopThrobber();
		
		HttpAuthenticationModel httpAuthModel = new HttpAuthenticationModel(
			rsp, PhraseTags.getPhraseText(3968));
	
		new SLComponentView(httpAuthModel, new SLMenuFullDisplay(""));
		addChild(httpAuthModel);
		openChild(httpAuthModel.getName());
	}

	public void httpRefresh()
	{
		stopThrobber();
	}

	/**
	 * Returns the module names of all of the apps in the launch menu.
	 *
	 * @return the module names of all of the apps in the launch menu.
	 */
	protected Set getAppModuleNames()
	{
		Set appsInTheMenu = new HashSet();
		for(int i=0; i<getSize(); i++)
		{
            ApplicationDataIF adif = (ApplicationDataIF)((ListItemModel)getListItem(i)).getData();
			if(adif==ApplicationDataIF.BLANK_DATA)
				break;
			if(adif==null)
				appsInTheMenu.add("");
			else
				appsInTheMenu.add(adif.getModuleName());
		}
		return appsInTheMenu;
	}

	
	// OVERRIDDEN SUMMARY-RELATED HELPER METHODS **********************************************************************
	
    protected Collection getInitializeSummaryVF()
    {
        int selectedIndex = getSelectedIndex();
        ListItemModel model;
        
        // Returns null when there is no valid selection, including on an empty list.
        if(selectedIndex>=0 && selectedIndex<getList().get().size() && (model = (ListItemModel)getSelectedEntry()) !=null)
            return model.getSummaryTextVF(1);
        return null;
    }
	
	// MODEL-NOTIFIED CHILD EVENTS **********************************************************************
	
	protected void activated(int symbol)
	{
		super.activated(symbol);
		setSelectedIndex(getSelectedIndex());	// re-applies the current selection
	}

	
	// OVERRIDDEN LIST METHODS **********************************************************************
	
	/**
	 * Creates menu items. Implemented by all classes inherting LaunchMenuModel.
	 * Method is called by updateInfo() before the ui is updated.
	 */
	protected abstract void createMenuItems(); 

	/**
	 * Removes all menu list items and recreates them with the createMenuItems()
	 * method. The view is updated if the model is initialized.
	 */
	public void updateInfo() 
	{
		removeAllElements();
		createMenuItems();
		if(isInitialized())
			notifyUpdateToView(FIELD_REPLACE_LIST);	
	}
}
