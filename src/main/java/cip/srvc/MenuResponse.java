/*
 * Builds one XSI menu screen on an XsiResponse and turns user actions on that screen into
 * requests. The first constructor turns each menu element into an XsiMenuListItemModel, resolving
 * icons, filling URL tokens and tidying names. It adds each item to the response, then sets the
 * title, prompt and first selection; the second constructor hands a ready list straight to the
 * response. Later calls read that list back: onItemSelected updates the dial string from the
 * highlighted item, activate runs the URIs in the chosen item's macro, and menuFeatureInvoked
 * merges a softkey URI with the selected item's macro. dispose clears the list and dial string the
 * response holds.
 */
package cip.srvc;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.State;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.sys.SystemManager;
import cip.util.List;
import cip.xsi.NotifyUri;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlSoftKeyElement;

import java.util.ListIterator;

/**
 * <code>MenuResponse</code> represents a menu screen of the XSI menu.
 *
 */
final class MenuResponse implements MenuIF {
  
  /**
   * Placeholder menu whose methods all do nothing; getActivatedItem yields null and
   * menuFeatureInvoked yields false, so callers can hold a menu without null checks.
   */
  static final MenuIF NULL_MENU_RESPONSE = new MenuIF() {
    public void activate(int selectedIndex) {}
    public ListItemModel getActivatedItem() { return null; }
    public void childRemoved (String indirectName) { }
    public void initialize() {}
    public void dispose() {}
    public boolean menuFeatureInvoked(Feature feature, int menuIndex) { return false; }
    public void onItemSelected(Object item) {}
    public void setMenuReference(MenuResponse mr) {}
  };
  
  /**
   * Set by activate to the item at a valid index, even when that item's macro then turns out empty
   * or invalid; null until the first such call.
   */
  private ListItemModel activatedItem = null;

  /**
   * Response that owns the item list, selection, title, prompt and dial string; every method after
   * construction reads or changes state through it.
   */
  private final XsiResponse theXsiResponse;

  // NoIcon
  private static final int NO_ICON_INDEX = -1;
  private static final String iconDataPath = "image://xsi/";
  private static final String qrcIconPrefix = "qrc:";


  /**
   * Removed in this order by shrinkString; the double space comes last so that gaps left by
   * removed newlines or tabs are collapsed too.
   */
  private static final String[] SHRINK_STR_ARRAY = new String[] { "\n", "\r", "\t", "  " };


  /**
   * Constructor
   *
   * @param theElements list of menu elements
   * @param theTitle menu title text
   * @param thePrompt menu prompt text
   * @param theParent response the menu items are added to
   */
  MenuResponse(final XmlMenuItemElement[] theElements, final String theTitle,
               final String thePrompt, final XsiResponse theParent) {
    final Feature [] softkeys;
    theXsiResponse = theParent;

    // Looked up once and shared by every item built below; null on devices without touch input.
    softkeys = getItemSoftkeys(theXsiResponse);

    for (int i=0; i<theElements.length; i++) {
      ListItemModel theListItem;
      XmlMenuItemElement theMenuItem = theElements[i];
      // Exact class comparison, so only elements of exactly XmlIconMenuItemElement take the icon
      // path and any subclass is handled as a plain item.
      if (theMenuItem.getClass() == XmlIconMenuItemElement.class) {
        int iconIndex = ((XmlIconMenuItemElement)theMenuItem).getIconIndex();
        String theIcon = null;
        int baseState = -1;
        String idData = "";
        
        // Icons are skipped when the device lacks icon support or the index is NO_ICON_INDEX or
        // lower; such items get base state -1 and no icon data.
        if(!XsiCapabilities.supportsIcons() || iconIndex <= NO_ICON_INDEX) {
          theListItem = new XsiMenuListItemModel(-1, 
            i, "iconfile-none", theMenuItem.getUrl(), theMenuItem.getName(), "", softkeys);
        } else {
          State state = XsiMenuIconFactory.getState(iconIndex);
          if(state != null) {
            baseState = state.getId();
            
            // get URL
            theIcon = XsiMenuIconFactory.getFactory().getIcon(state);
            
            // When the index maps to no state, or the factory gives no icon, baseState stays -1
            // and idData stays empty, but the item is still named "iconfile" plus its position.
            if(theIcon != null && theIcon.length() > 0) {
              if(theIcon.startsWith(qrcIconPrefix)) {
                idData = theIcon;
              } else {
                idData = iconDataPath + theIcon;
              }
            }
          }
          theListItem = new XsiMenuListItemModel(baseState, i, "iconfile" + i,
                                            theMenuItem.getUrl(), theMenuItem.getName(), idData, softkeys);
        }
        
      } else {
        // Dial empty data field
        if (containsDialUri(theElements[i].getUrl())) {
          // Items whose URL holds a dial URI keep the raw name in both name slots, with no
          // shrinking.
          theListItem = new XsiMenuListItemModel(i, theElements[i].getName(), theElements[i].getUrl(), theElements[i].getName(), "", softkeys);
        } else {
          String url = theElements[i].getUrl();

          int index = url.indexOf("#DEVICENAME#");
          int index1 = url.indexOf("#EMCC#");

          // Each token is replaced only at its first occurrence; a URL holding #DEVICENAME# gets
          // the device hostname property, and one holding #EMCC# gets "true".
          if(index > 0 || index1 > 0) {
             // the URL contains tokens to be replaced
             {
               TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Check if #DEVICENAME# or #EMCC# is present in the URL\n");
             }

             StringBuffer sbUrl = new StringBuffer(url);
             if(index > 0) {
               sbUrl.replace(index, index + "#DEVICENAME#".length(), 
                             SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString());
             }

             if (index1 > 0) {
               // Searched again in the buffer because replacing #DEVICENAME# may have shifted
               // where #EMCC# sits, which makes the earlier index stale.
               index = sbUrl.indexOf("#EMCC#");
               sbUrl.replace(index, index + "#EMCC#".length(), "true");
             }

             // Items with replaced tokens are built without the softkeys array.
             theListItem = new XsiMenuListItemModel(-1, theElements[i].getName(), sbUrl.toString(), theElements[i].getName(), "");
          } else {
          // Plain items show the name after shrinkString, so "Call\n  Log" is shown as "Call Log".
          theListItem = new XsiMenuListItemModel(-1, theElements[i].getName(), theElements[i].getUrl(), shrinkString(theElements[i].getName()), "",softkeys );
          }
        }
      }
      theXsiResponse.add(theListItem);
    }

    // Gives the response a back-reference to this menu when it also implements MenuIF.
    if (theXsiResponse instanceof MenuIF) ((MenuIF)theXsiResponse).setMenuReference(this);

    theXsiResponse.setTitle(theTitle);
    theXsiResponse.setPrompt(thePrompt);
    // Runs after all items are added, so the first item is highlighted; with no elements the index
    // is set on an empty list.
    theXsiResponse.setSelectedIndex(0);
  }

  /**
   * Constructor
   *
   * @param theList list of menu items
   * @param theParent response the list is set on
   */
  MenuResponse(final List theList, final XsiResponse theParent) {
    theXsiResponse = theParent;

    // Items are taken as given, with no icon, token or name handling.
    theXsiResponse.setList(theList, false);
  }

  public void initialize() {
  }

  /**
   * Upon exiting this XSI screen...
   */
  public void dispose() {
    // Clears the list and resets the dial string so no item or dial number carries over to the
    // next screen.
    theXsiResponse.removeAllList();
    theXsiResponse.setDialString("");
  }
  /**
   * @see cip.srvc.MenuIF#activate
   * @param selectedIndex index of menu selection
   */
  public void activate(int selectedIndex) {
    java.util.List urlList;
    XsiMacro macro;
    ListIterator listIterator;

    List theList = theXsiResponse.getList();

    // Indices outside the list, negative ones included, are ignored and leave activatedItem
    // unchanged.
    if (selectedIndex >= 0 && selectedIndex < theList.size()) {
      activatedItem = (ListItemModel)theList.get(selectedIndex);
      // The item's data is the macro text; an empty macro ends here after activatedItem has
      // already been updated.
      String theMacro = activatedItem.getData().toString();

      if (theMacro.equals("")) return; // empty macro
      macro = new XsiMacro(theMacro);

      if (!macro.isValid()) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
          TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Macro:(" + theMacro +
                                                                        ")is INVALID" + ")\n");
        }
        return;
      }

      urlList = macro.getUriList();
      listIterator = urlList.listIterator();
      // URIs are dispatched in macro order: http and https go out as HTTP requests, dial URIs go
      // to the response's uriFired, and all others go to UriRegistry.
      while (listIterator.hasNext()) {
        final String thisUri = (String) listIterator.next();

        if (thisUri.startsWith("http:") || thisUri.startsWith("https:")) {
          theXsiResponse.makeHttpRequest(thisUri);

        } else if (XsiMenuResponse.containsDialUri(thisUri)) {
          theXsiResponse.uriFired(thisUri, null);
        } else {
          UriRegistry.executeUri(thisUri);
        }
      }
    }
  }

  public ListItemModel getActivatedItem() {
    return activatedItem;
  }

  public void childRemoved (String indirectName) {
  }

  /**
   * Combines the softkey URI with the selected menu item's macro and fires the result.
   *
   * @return true if a request or URI was fired
   */
  public boolean menuFeatureInvoked(Feature theFeature, int menuIndex) {

    String anUrl = "";
    ListItemModel listItem;

    Url sUrl;
    NotifyUri nUri;

    Object data = theFeature.getData();

    // Only softkeys backed by exactly an XmlSoftKeyElement are handled; any other feature data
    // yields false.
    if(data.getClass() != XmlSoftKeyElement.class){
      return false;
    }

    // Index 2 takes the softkey's down URL and 4 its normal URL; any other index leaves the URL
    // empty, so the method returns false.
    switch(menuIndex) {
      case 2:
        anUrl = ((XmlSoftKeyElement)data).getUrlDown();
        break;

      case 4:
        anUrl = ((XmlSoftKeyElement)data).getUrl();
        break;

      default:
        break;
    }

    if (anUrl.equals(""))
      return false;

    // get query sting param from  menu list item

    listItem = (ListItemModel) theXsiResponse.get(theXsiResponse.getSelectedIndex());

    // The selected item must carry a String macro; items with no data or other data types yield
    // false.
    if(listItem == null || listItem.getData() == null || listItem.getData().getClass() != String.class) return false;

    String theMacro = (String)listItem.getData();
    XsiMacro macro = new XsiMacro(theMacro);
    XsiMacro macro1 = new XsiMacro(anUrl);

    // Both the item macro and the softkey URL must parse, and each may hold at most one URI.
    if (!macro.isValid() || !macro1.isValid() || macro.getUriList().size() > 1
      || macro1.getUriList().size() > 1) {
      return false;
    }

     // Url is not a Notify Uri
    if (anUrl.startsWith("http:") || anUrl.startsWith("https:")) {
      // Case one, softkey URL is http or https: an item macro "QueryStringParam:id=5" passes
      // "id=5" to setQueryStringArgument before the request is sent.
      sUrl = new Url(anUrl);
      if(theMacro.startsWith("QueryStringParam:")) {
        sUrl.setQueryStringArgument(theMacro.substring("QueryStringParam:".length()));
      }
      theXsiResponse.makeHttpRequest(sUrl.getUrl());
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "XsiMenuResponse URI is " + sUrl.getUrl());
      }
      return true;
    }

    // if Menu item is URL and URI is in the form of Query Sting Param: then
    if((theMacro.startsWith("http:") || theMacro.startsWith("https:"))
       && anUrl.startsWith("QueryStringParam:")) {
      // Case two, item macro is an http or https URL and the softkey gives the query argument;
      // with softkey "QueryStringParam:x=1", "x=1" is added to the item's URL.
      sUrl = new Url(theMacro);
      sUrl.setQueryStringArgument(anUrl.substring("QueryStringParam:".length()));
      theXsiResponse.makeHttpRequest(sUrl.getUrl());
      return true;
    }

    // Url is an Notify Uri, menu item's Query String is implemented
    if(anUrl.startsWith("Notify:")) {
      // Case three, softkey is a Notify URI; a QueryStringParam item macro supplies its data
      // before the URI is run.
      nUri = new NotifyUri(anUrl);
      if(theMacro.startsWith("QueryStringParam:")) {
        nUri.setData(theMacro.substring("QueryStringParam:".length()));
      }
      UriRegistry.executeUri(nUri.getUri());
      System.err.println("URI is " + nUri.getUri());
      return true;
    }

    // Case four, item macro is the Notify URI and a QueryStringParam softkey supplies its data;
    // with none of the four cases matched the result is false.
    if(theMacro.startsWith("Notify:")) {
      nUri = new NotifyUri(theMacro);
      if(anUrl.startsWith("QueryStringParam:")) {
        nUri.setData(anUrl.substring("QueryStringParam:".length()));
      }
      UriRegistry.executeUri(nUri.getUri());
      return true;
    } else {
      return false;
    }
   }

  /**
   * Sets the dial string from the selected item's Dial URI.
   */
  public void onItemSelected(Object item) {
    String dialString;
    Object theData;
    XsiMacro macro;
    String aUri;
    ListIterator listIterator;

    dialString = "";

    if (item != null) {
      theData = ((ListItemModel)item).getData();

      // Only non-empty String data is parsed; any other item leaves the dial string empty.
      if (theData != null && theData.getClass() == String.class && ((String) theData).length() > 0) {
        macro = new XsiMacro((String)theData);

        if (!macro.isValid()) {
          if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Macro:(" + theData +
              ")is INVALID" + ")\n");
          }
        } else {
          listIterator = macro.getUriList().listIterator();

          while (listIterator.hasNext()) {
            aUri = (String) listIterator.next();

            // extract dial string
            if (aUri.startsWith("Dial:")) {
              // Only the "Dial:" prefix counts here, and when several Dial URIs appear the last
              // one wins.
              dialString = aUri.substring("Dial:".length());
            }
          }
        }
      }
    }

    // Always called, so a null item, invalid macro or macro with no Dial URI resets the dial
    // string to empty.
    theXsiResponse.setDialString(dialString);
  }



  public void setMenuReference(MenuResponse theResponse) {
  }



  /**
   * Returns softkeys for menu items
   */
  public Feature[] getItemSoftkeys(XsiResponse theResponse) {
    // Without touch input items get no softkeys and the result is null.
    if(!DeviceInputCapabilities.supportsTouch()) {
      return null;
    }
    XmlSoftKeyElement[] softkeyarray = theResponse.xsiDispObject.getSoftKeys();
    // Holds at most one feature; it stays null when the response has no Select, Dial or EditDial
    // softkey.
    Feature[] items = new Feature[1];
    items[0] = null;

    int arrayLen = softkeyarray.length;

    if (arrayLen > 0) {
      for(int i=0; i<arrayLen; i++)
      {
        if (softkeyarray[i] != null) {
          // The first softkey in array order with one of these three URLs wins, and the loop stops
          // there.
          if (softkeyarray[i].getUrl().equals("SoftKey:Select") ||
              softkeyarray[i].getUrl().equals("SoftKey:Dial") ||
              softkeyarray[i].getUrl().equals("SoftKey:EditDial")) {
            Features skFeature = theResponse.getXSIInternalFeatures(softkeyarray[i].getUrl());
            String skLabel = softkeyarray[i].getName();
            // An empty softkey label falls back to the internal feature's text.
            if(skLabel.equals("")) {
              skLabel = skFeature.toString();
            }
            items[0] = new ApplicationFeature(skLabel, 6, true, 0, softkeyarray[i]);
            items[0].setSkFeatureId(skFeature.getSkFeatureId());
            break;
          }
        }
      }
    }

    return items;
  }

  /**
   * Returns true if the macro contains a Dial, DialLine or SendDigits URI.
   */
  public final boolean containsDialUri(final String thePopupMacro) {
    XsiMacro macro;
    ListIterator listIterator;
    String anUri;

    // Empty text and macros that fail to parse both count as holding no dial URI.
    if (thePopupMacro.equals("")) return false;
    macro = new XsiMacro(thePopupMacro);

    if (!macro.isValid()) return false;
    listIterator = macro.getUriList().listIterator();

    while (listIterator.hasNext()) {
      anUri = (String) listIterator.next();
      // True as soon as any URI starts with Dial, DialLine or SendDigits.
      if (anUri.startsWith("Dial:")
          || anUri.startsWith("DialLine:")
          || anUri.startsWith("SendDigits:")) {
        return true;
      }
    }

    return false;
  }

    protected final ListItemModel getInternalMenuItem(String theName, String theUrl, XsiResponse theResponse) {
      ListItemModel retVal = null;

      System.out.println("theXsiResponse:" + theResponse + "theXsiResponse.getApplicationProxy():" + theResponse.getApplicationProxy());

      return retVal;
    }

  private String shrinkString(final String inputStr) {
    if(inputStr == null) return inputStr;
    // Null input comes back as null; otherwise the text is trimmed first, so edge whitespace is
    // gone before the inner removals.
    StringBuffer shrinkedStr = new StringBuffer(inputStr.trim());
    int tempIndex = 0;

    for(int i=0; i<MenuResponse.SHRINK_STR_ARRAY.length; i++) {
      // Removes one character per match and searches again, so a run of three spaces shrinks to
      // two and then to one.
      while((tempIndex = shrinkedStr.indexOf(MenuResponse.SHRINK_STR_ARRAY[i])) != -1) {
        shrinkedStr.deleteCharAt(tempIndex);
      }
    }

    return shrinkedStr.toString();
  }
}
