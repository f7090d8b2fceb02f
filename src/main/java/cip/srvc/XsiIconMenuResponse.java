/*
 * Shows an XSI icon menu whose icons come as inline bitmap data instead of URLs. processResponse
 * registers the icon factory, turns each icon into a hex-encoded XsiGraphicItem with a generated
 * id, maps the icon's index to that id in the factory and passes the images to the model once,
 * guarded by iconsCreated. It then builds the delegate MenuResponse if none exists and sets the
 * default features. MenuIF calls are forwarded to the delegate, SELECT runs the chosen item's
 * macro, and dispose resets iconsCreated so the images are built again on the next
 * processResponse.
 */
package cip.srvc;

import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.xml.HexByteArrayValue;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlParserException;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlIconItemElement;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlIconMenuObject;

import java.util.ListIterator;
import java.util.Random;
import java.util.Vector;

/**
 * XSI response for icon enhanced  menu.
 */
final class XsiIconMenuResponse extends XsiResponseAdapter implements MenuIF
{          
    /**
     * Holds the sentinel until processResponse builds the delegate or setMenuReference supplies
     * one.
     */
    private MenuIF menuResponse     = MenuResponse.NULL_MENU_RESPONSE;     
    private final XsiMenuIconFactory iconFactory = new XsiMenuIconFactory();    
    /**
     * Keeps the images from being rebuilt on repeated processResponse calls; only dispose sets it
     * back to false.
     */
    private boolean iconsCreated = false;
    /**
     * One generator shared by all instances, giving the random part of each icon id.
     */
    private final static Random rand = new Random();

    XsiIconMenuResponse(XsiRequestor req, HttpClientResponse rsp, XmlDisplayableObject xsiDispObject)
    {
        super(req, rsp, xsiDispObject);       
    }
     
    public int getResponseType()
    {
        return 4;
    }
     
    void processResponse()
    {
        XmlIconMenuObject xsiIconMenu = (XmlIconMenuObject)xsiDispObject;
        XmlIconItemElement[] iconItems;

        iconItems=xsiIconMenu.getIconItems();       
        
        // Registered on every call, even when the images were already built.
        XsiMenuIconFactory.register(iconFactory);

        if (!iconsCreated && XsiCapabilities.supportsIcons())
        {
            Vector imageVector;           
            int iconItemSize = iconItems.length;

            imageVector = new Vector(iconItemSize);

            for (int j = 0; j < iconItemSize; j++)
            {
                int index = iconItems[j].getIndex();
                try
                {
                    // The icon's width, height, depth and data become a bit stream, hex-encoded as
                    // a string; an XmlParserException here skips the icon, so it gets neither an
                    // image nor a table entry.
                    String enBinaImg = HexByteArrayValue.encode((new XmlGraphicItem(iconItems[j].getWidth(),iconItems[j].getHeight(),iconItems[j].getDepth(),iconItems[j].getData())).bitStream); 
                    // The id is "iconId" plus a random number that differs for each icon of this
                    // menu, since its remainder by the icon count is the icon's position.
                    int randSeed = rand.nextInt(999) * iconItemSize + j;

                    // With 3 icons and nextInt returning 5, icon 1 gets iconId16 and icon 2
                    // iconId17; the same id names both the graphic item and the factory entry for
                    // that index.
                    imageVector.add(new XsiGraphicItem(iconItems[j].getWidth(),iconItems[j].getHeight(),iconItems[j].getDepth(), enBinaImg, index, "iconId" + Integer.toString(randSeed)));

                    // An empty encoding still adds the graphic item, but the factory maps the
                    // index to "iconBroken".
                    if (enBinaImg.equals(""))
                        iconFactory.addIcon2Table(index, "iconBroken");
                    else
                        iconFactory.addIcon2Table(index, "iconId" + Integer.toString(randSeed));
                }
                catch (XmlParserException xpe)
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.error("XsiIconMenuResponse", "XsiIconMenuResponse::processResponse", "XmlParserException, "+xpe.toString());
                    }
                }
            }
            // Set even when some icons failed, so failed icons are not retried.
            iconsCreated = true;
            setImages(imageVector);

            // Signals the image data field after setImages has replaced the images.
            update(XsiModel.FIELD_IMAGE_DATA);
        }

        // The delegate is built once and reused on later calls.
        if (menuResponse == MenuResponse.NULL_MENU_RESPONSE)
        {
            XmlIconMenuItemElement[] menuItems = xsiIconMenu.getMenuItems(); 
            System.out.println("XsiIconMenuResponse processResponse getTitle= "+xsiIconMenu.getTitle());
            menuResponse = new MenuResponse(menuItems, xsiIconMenu.getTitle(), xsiIconMenu.getPrompt(), this);
            menuResponse.initialize();
        }

        Feature features[] = new Feature[2];

        features[0] = Features.createApplicationFeature(Features.EXIT);
        features[1] = Features.createApplicationFeature(Features.SELECT);

        // On touch devices slot 1 is left null, so no SELECT soft key is offered.
        if(DeviceInputCapabilities.supportsTouch())
        	features[1] = null;
        
        setDefaultFeatures(features);

        super.processResponse();
    }

    public void initialize()
    {
        menuResponse.initialize();
        super.initialize();
    }

    public void dispose()
    {
        // Clearing iconsCreated lets a later processResponse rebuild the images.
        iconFactory.dispose();
        menuResponse.dispose();
        iconsCreated = false;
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

    public boolean menuFeatureInvoked(Feature feature, int state)
    {
        return menuResponse.menuFeatureInvoked(feature, state);
    }

    final void resumeMe()
    {
        super.resumeMe();
        XsiMenuIconFactory.register(iconFactory);
    }


    /**
     * SELECT runs the selected item's data as a macro: nothing happens for a null item or empty
     * data, an invalid macro is logged at WARN, and each URI of a valid one is fetched over HTTP
     * or run through UriRegistry; every other feature goes straight to super.featureInvoked.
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
                            TraceDefaults.traceInterface.warn(getClass().getName(), "XsiIconMenuResponse::featureInvoked", new StringBuilder().append("Macro:(").append(str).append(")is INVALID").append(")\n").toString());
                    }
                    else
                    {
                        ListIterator it = macro.getUriList().listIterator(); 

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
            super.featureInvoked(feature, state);
        }
    }

    public void onItemSelected(Object item)
    {
        menuResponse.onItemSelected(item);
    }

    public void setMenuReference(MenuResponse menuResp)
    {
        // Once set, processResponse keeps this delegate because it is no longer the sentinel.
        menuResponse = menuResp;
    }

}
