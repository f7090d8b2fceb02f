/*
 * Builds an icon menu from an XSI icon-file menu object, fetching remote icons one at a time
 * before the list is shown. The constructor records the title, prompt, menu items and icon
 * entries, and makes one FileGraphicItem per icon. processResponse and httpRsp form a loop:
 * downloadIcon issues at most one HTTP request, httpRsp stores the result in the icon factory,
 * advances iconRequested and calls processResponse again. Once nothing is pending, list item
 * states and icons are set, default features are chosen and the refresh timer starts. MenuIF calls
 * go to the delegate menuResponse, and dispose and non-SELECT features delete the downloaded image
 * files.
 */
package cip.srvc;

import cip.app.Feature;
import cip.app.State;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.util.ListIterator;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlIconFileItemElement;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlTitleElement;

/**
 * XSI response for icon enhanced  menus.
 */
final class XsiIconFileMenuResponse extends XsiResponseAdapter implements MenuIF
{  
    /**
     * One entry per icon, paired by position with icons, so graphicFileItem[i] holds the file
     * fetched for icons[i].
     */
    private FileGraphicItem[] graphicFileItem = {};   
    private XmlIconMenuItemElement[] menuItems;
    /**
     * Delegate for the MenuIF calls; processResponse compares it by identity with this sentinel to
     * decide whether a real MenuResponse still has to be built.
     */
    private MenuIF menuResponse = MenuResponse.NULL_MENU_RESPONSE; 
    private static final int NO_ICON_INDEX = -1;
    private final XmlIconFileItemElement[] icons;  
    private final XsiMenuIconFactory iconFactory = new XsiMenuIconFactory();
    /**
     * Position in icons of the next icon to handle, shared by downloadIcon and httpRsp; equal to
     * totalIconCount once every icon has been stored.
     */
    private int iconRequested = 0;
    private int totalIconCount = 0;
    /**
     * Stays -1 unless the title element carries an icon index.
     */
    private int stateIconIndex = NO_ICON_INDEX;
    private String title;
    private String prompt;
    private String iconResourcePrefix = "Resource:";
    
    XsiIconFileMenuResponse(XsiRequestor req, HttpClientResponse rsp, XmlDisplayableObject xsiDispObject)
    {
        super(req, rsp, xsiDispObject);

        XmlIconFileMenuObject xsiIconMenu = (XmlIconFileMenuObject)xsiDispObject;
        
        title = xsiIconMenu.getTitle(); 
        prompt = xsiIconMenu.getPrompt();
        menuItems= xsiIconMenu.getMenuItems();         
        icons = xsiIconMenu.getIconItems(); 
        
        graphicFileItem = new FileGraphicItem[icons.length];
        totalIconCount = icons.length;

        for (int i=0; i<totalIconCount; i++ )
        graphicFileItem[i] = new FileGraphicItem();
        
        XmlTitleElement titleElement = xsiDispObject.getTitleElement();
        if (titleElement != null)
        {
            // A null Integer means the title has no icon, so NO_ICON_INDEX is kept.
            Integer tmpIndex = titleElement.getIconIndex();
            if (tmpIndex != null)
                stateIconIndex = tmpIndex.intValue();
        } 
    }
     
    public int getResponseType()
    {
        return 11;
    }
    
    public void httpRsp(HttpClientResponse rsp)
    {
        // A response counts as an icon download only while icons are supported, icons remain and
        // approveRsp is set; with 3 icons and iconRequested at 3 it goes to super.httpRsp instead.
        if (XsiCapabilities.supportsIcons())
        {
            if (iconRequested < totalIconCount)
            {
                if (approveRsp)
                {
                    // A file that fails processing still gets a table entry, "iconBroken", so its
                    // index is covered.
                    if (graphicFileItem[iconRequested].processPngFile(rsp))
                    {
                        int index = icons[iconRequested].getIndex();
                        String pngFileName = graphicFileItem[iconRequested].getValidImageFile();
                        iconFactory.addIcon2Table(index, pngFileName); 
                    }
                    else
                    {
                        iconFactory.addIcon2Table(icons[iconRequested].getIndex(),"iconBroken");
                    }                
                    iconRequested++;
                    // Re-entering processResponse either requests the next remote icon or, when
                    // none is left, finishes the menu.
                    processResponse();
                    // Returning here keeps the icon response from also being passed to
                    // super.httpRsp.
                    return;
                }
            }
        }
        super.httpRsp(rsp);
    }       
    /**
     * Walks icons from iconRequested: local names are added to the factory and skipped, the first
     * http or https URL is requested and true is returned without advancing, since httpRsp
     * advances after the reply; for icons [local, remote, local] it adds 0, requests 1, and after
     * the reply adds 2 and returns false.
     */
    private boolean downloadIcon()
    {
        boolean downloading = false;
        
        if (XsiCapabilities.supportsIcons())
        {
            while (!downloading && (iconRequested < totalIconCount) && approveRsp)
            {
                String icnName = icons[iconRequested].getUrl();
                int index = icons[iconRequested].getIndex();

                if (icnName.startsWith("http:") || icnName.startsWith("https:"))
                {
                    downloading = true;
                    Url url = new Url(icnName);
                    makeHttpRequest(url, false, false);
                }
                else
                {
                    iconFactory.addIcon(index, icnName);
                    iconRequested++;
                }                    
            }
        }
        return downloading;
    }
     
    protected void processResponse()
    {
        // Runs only while no icon has yet been handled, so the factory is registered and the menu
        // set up before any icon result arrives.
        if (iconRequested == 0)
        {
            // Registers this menu's factory before the static XsiMenuIconFactory.getState lookups
            // below.
            XsiMenuIconFactory.register(iconFactory);

            // The identity check stops a second MenuResponse from being built when processResponse
            // runs again or setMenuReference already supplied one.
            if (menuResponse == MenuResponse.NULL_MENU_RESPONSE)
            {
                XmlIconFileMenuObject xsiIconMenu = (XmlIconFileMenuObject)xsiDispObject;
                menuResponse = new MenuResponse(menuItems, xsiIconMenu.getTitle(), xsiIconMenu.getPrompt(), this);
                menuResponse.initialize();
            }
            setData(this);
        }

        // While a download is pending the method stops here and resumes from httpRsp.
        if (!downloadIcon())
        {   
            ListIterator it = getList().listIterator(); 
            int menuIndex=0;

            // List items and menuItems are walked in step, so the list order must match menuItems.
            while (it.hasNext())
            {
                XsiMenuListItemModel li = (XsiMenuListItemModel)it.next();
                State iState = XsiMenuIconFactory.getState(menuItems[menuIndex].getIconIndex());

                // Items already in the icon's state are skipped; an icon is only set on items
                // whose icon is still the empty string.
                if ((iState != null) && (li.getState() != iState.getId()))
                {
                    li.setState(iState.getId());
                    String iName = iconFactory.getIcon(iState);
                    String currentIcon= li.getIcon();

                    if (currentIcon.equals(""))
                    {
                        li.setIcon(iName);

                        // Any name not starting with "icon", such as a downloaded file name, also
                        // makes the row redraw.
                        if (iName.equals("iconBroken")||(!iName.startsWith("icon"))) //image file is invalid or missing
                            updateListItem(li.getIndex());
                    }                   
                }

                menuIndex++;
            }
            Feature features[] = new Feature[2];

            features[0] = Features.createApplicationFeature(Features.EXIT);
            features[1] = Features.createApplicationFeature(Features.SELECT);
            
            // On touch devices slot 1 is left null, so no SELECT soft key is offered.
            if(DeviceInputCapabilities.supportsTouch())
            	features[1] = null;

            setDefaultFeatures(features);

            super.processResponse();
            // The refresh timer starts only after every icon is handled and the list is finished.
            startRefreshTimer();
        } 
    }

    public boolean menuFeatureInvoked(Feature feature, int state)
    {
        return menuResponse.menuFeatureInvoked(feature, state);
    }

    public void initialize()
    {
        menuResponse.initialize();  
    }
    
    public void dispose()
    {
    	// Deletes each downloaded image file before the delegate and factory are disposed.
    	for ( int i=0; i <totalIconCount; i++ )
    		if (graphicFileItem[i] != null)
    			graphicFileItem[i].deleteImageFile(); 

        menuResponse.dispose();
        
        iconFactory.dispose();
        
        super.dispose();
    }

    public void activate(int index)
    {
        menuResponse.activate(index);
    }

    public ListItemModel getActivatedItem()
    {
        return menuResponse.getActivatedItem();
    }

    public void childRemoved(String tag)
    {
        // Registers this menu's factory again, as processResponse and resumeMe do, before the
        // delegate handles the removal.
        XsiMenuIconFactory.register(iconFactory);
        menuResponse.childRemoved(tag);
    }

    final void resumeMe()
    {
        super.resumeMe();
        XsiMenuIconFactory.register(iconFactory);
    }

    /**
     * SELECT runs the selected item's data as a macro: nothing happens for a null item or empty
     * data, an invalid macro is logged at WARN, and each URI of a valid one is either fetched over
     * HTTP or run through UriRegistry.
     */
    void featureInvoked(Feature feature, int state)
    {
        Object data = feature.getData();

        if (data.equals(Features.SELECT))
        {
                String str;
                ListItemModel li = (ListItemModel)get(this.getSelectedIndex());

                if (li != null)
                {
                    str = (String)li.getData();

                    if (str.equals(""))
                    {
                        //no action
                    }
                    else
                    {   
                        XsiMacro macro = new XsiMacro(str);

                        if (!macro.isValid())
                        {
                            if (TraceDefaults.checkLevel(Level.WARN))
                                TraceDefaults.traceInterface.warn(getClass().getName(), "XsiIconFileMenuResponse::featureInvoked", new StringBuilder().append("Macro:(").append(str).append(")is INVALID").append(")\n").toString());
                        }
                        else
                        {
                            java.util.ListIterator it = macro.getUriList().listIterator(); 

                            while (it.hasNext())
                            {                        
                                String uri = ((String)it.next());
                                if (uri.startsWith("http:") || uri.startsWith("https:"))
                                {
                                    makeHttpRequest(uri);
                                }
                                else
                                {
                                    UriRegistry.executeUri(uri);//for Push
                                }
                            }
                        }
                    }
                }
        }
        else  // not SELECT
        {
            // Any feature other than SELECT first deletes the downloaded icon files.
            for ( int i=0; i <totalIconCount; i++ )
                graphicFileItem[i].deleteImageFile(); 

            // CANCEL on a child that is not a replacement clears the data and asks to be removed
            // before super.featureInvoked runs.
            if (data.equals(Features.CANCEL) && !isReplacementChild)
            {
                setData(null);
                sendRemoveMeEvent();
            }
            
            super.featureInvoked(feature, state);
        }
    }
     
    public void onItemSelected(Object item)
    {
        menuResponse.onItemSelected(item);
    }

 
    /**
     * Once set, processResponse keeps this delegate because it is no longer the sentinel.
     */
    public void setMenuReference(MenuResponse menuResp)
    {
        menuResponse = menuResp;    
    }
    
}
