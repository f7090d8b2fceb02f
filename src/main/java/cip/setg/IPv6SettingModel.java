/*
 * Network settings screen for IPv6. It builds ten entries covering DHCP, host address, prefix
 * length, default router, two DNS servers, the alternate-TFTP switch, two TFTP servers and the
 * DHCP release state, each bound to a device property. It fills the item fields of
 * IPv4SettingModel and hands it any property notice it does not handle itself. Property changes
 * either rebuild the whole menu or refresh one entry, and typed text marks the screen modified
 * when it differs from the stored value. The validator stages edits as provisional property
 * values, converting prefix length to an Integer.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.IPv6ItemModel;
import cip.comp.InputItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.io.IpAddress;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class IPv6SettingModel extends IPv4SettingModel {
	private static final String pageId = "IPv6Setting";

	public void propertyChanged(Property prop) {
		String propName = prop.getName();
		debug( "propertyChagned", "ipv6 property changed for \"" + propName + "\", new-value:" + prop.toString());
		try {	
			// DHCP, alternate TFTP and VPN state trigger a full rebuild; each address property
			// instead reloads only its own entry's data and redraws it by index.
			if("device.settings.network.ipv6dhcpenabled".equals(propName) ||
				"device.settings.network.ipv6alternatetftp".equals(propName) ||
			    "device.vpn.state".equals(propName)) {	
				this.updateWholeMenu();
			}
			else if("device.settings.network.ipv6hostipaddress".equals(propName)) {
				ipAddrItem.setData(((IPv6ItemModel)ipAddrItem).getDataString());
				updateListItem(ipAddrItem.getIndex());
			}
			else if("device.settings.network.ipv6prefixlength".equals(propName)) {
				// Prefix length is an input entry, so its data is the property value rather than
				// an address string.
				subnetItem.setData(((InputItemModel)subnetItem).getPropertyValue());
				updateListItem(subnetItem.getIndex());
			}
			else if("device.settings.network.ipv6defaultgateway1".equals(propName)) {
				defaultGWItem.setData(((IPv6ItemModel)defaultGWItem).getDataString());
				updateListItem(defaultGWItem.getIndex());
			}
			else if("device.settings.network.ipv6dnsserver1".equals(propName)) {
				dns1Item.setData(((IPv6ItemModel)dns1Item).getDataString());
				updateListItem(dns1Item.getIndex());
			}
			else if("device.settings.network.ipv6dnsserver2".equals(propName)) {
				dns2Item.setData(((IPv6ItemModel)dns2Item).getDataString());
				updateListItem(dns2Item.getIndex());
			}
			else if("device.settings.network.ipv6tftpaddress1".equals(propName)) {
				tftp1Item.setData(((IPv6ItemModel)tftp1Item).getDataString());
				updateListItem(tftp1Item.getIndex());
			}
			else if("device.settings.network.ipv6tftpaddress2".equals(propName)) {
				tftp2Item.setData(((IPv6ItemModel)tftp2Item).getDataString());
				updateListItem(tftp2Item.getIndex());
			}
			else {	
				// Names not handled here, such as the DHCP release state, are passed on to
				// IPv4SettingModel.
				super.propertyChanged(prop);
			}
		} catch( Exception e) {
			// Any exception during the refresh is printed and swallowed, so it never reaches the
			// sender of the notice.
			System.out.println("property changed update error." + e.getMessage());
		}
	}
	
    /**
     * Ctor using the default page id.
     */
	public IPv6SettingModel() {
		super(pageId);
	}

	/**
	 * CTOR
	 * @param name
	 */
	public IPv6SettingModel( String name ) {
		super(name);
	}

    /**
     * Initialize other models data.
     */
    protected void initializeOthers() {
        // don't ignore UI update messages from infra.
        SettingsMediator.dontIgnoreUIUpdateFromInfra();
    }
    
    /**
     * Initializes the title and prompt.
     */
    protected void initializeTitleAndPrompt() {
        // Title and prompt share one phrase.
        setTitle(PhraseTags.getPhraseText(972));
        setPrompt(PhraseTags.getPhraseText(972));
    }
    
    /**
     * Initializes the menu items for this list.
     */
    protected void initializeMenuItems() {

        List menuItems = new DoublyLinkedList();

        // Each entry's index argument (0 to 9) matches its position in menuItems, and
        // propertyChanged redraws entries by that index, so inserting an entry means renumbering
        // those after it.
        dhcpItem = createListItem(
                            3,
                            "dhcp", 
                            0, 
                            PhraseTags.getPhraseText(973), 
                            "", 
                            "device.settings.network.ipv6dhcpenabled", 
                            true, 
                            false); 
        menuItems.add(dhcpItem);
        
        
        // Address entries are IPv6ItemModel objects bound directly to their Property, unlike the
        // list and input entries, which are built from a property name.
        ipAddrItem = new IPv6ItemModel(
                            "ip",
                            1, 
                            PhraseTags.getPhraseText(974), 
                            getProperty("device.settings.network.ipv6hostipaddress"));
        menuItems.add(ipAddrItem);
        

        subnetItem = createInputItem(
                            "subprefix", 
                            2, 
                            PhraseTags.getPhraseText(975), 
                            "",
                            KateProperty.KATE_NUMERIC,
                            "device.settings.network.ipv6prefixlength", 
                            true, false, true); 
        
        // Set the property validator
        if (subnetItem.getProperty() != null) {
            // The settings mediator becomes this property's validator, so it is consulted when
            // validate stages a prefix length.
            subnetItem.getProperty().setValidator(SettingsMediatorFactory.getMediator());
        }    
        
        menuItems.add(subnetItem);
        
        defaultGWItem = new IPv6ItemModel(
                                    "drouter",
                                    3, 
                                    PhraseTags.getPhraseText(976), 
                                    getProperty("device.settings.network.ipv6defaultgateway1"));
        menuItems.add(defaultGWItem);
        

        dns1Item = new IPv6ItemModel(
                                "dns1",
                                4, 
                                PhraseTags.getPhraseText(978), 
                                getProperty("device.settings.network.ipv6dnsserver1"));
        menuItems.add(dns1Item);
        

        dns2Item = new IPv6ItemModel(
                                "dns2",
                                5, 
                                PhraseTags.getPhraseText(979), 
                                getProperty("device.settings.network.ipv6dnsserver2"));
        menuItems.add(dns2Item);
        

        altTftpItem = createListItem(
                            3,
                            "altertftp", 
                            6, 
                            PhraseTags.getPhraseText(983), 
                            "", 
                            "device.settings.network.ipv6alternatetftp", 
                            false, 
                            false); 
        menuItems.add(altTftpItem);
        
        tftp1Item = new IPv6ItemModel(
                        "tftp1",
                        7, 
                        PhraseTags.getPhraseText(981),
                        getProperty("device.settings.network.ipv6tftpaddress1"));
        menuItems.add(tftp1Item);
        

        tftp2Item = new IPv6ItemModel(
                        "tftp2",
                        8, 
                        PhraseTags.getPhraseText(982),
                        getProperty("device.settings.network.ipv6tftpaddress2"));
        menuItems.add(tftp2Item);
        
        // The release state is its own entry at index 9; its property name is not handled in
        // propertyChanged here.
        dhcpReleasedItem = createListItem(
                            3,
                            "dhcpreleased", 
                            9, 
                            PhraseTags.getPhraseText(980), 
                            "", 
                            "device.settings.network.ipv6dhcpaddressreleased", 
                            true, 
                            false); 
        menuItems.add(dhcpReleasedItem);
        	
        updateListEditable(menuItems);
        
        setMenuItems(menuItems.toArray());
        setDynamicFeatures(getFeatures());
        
        // Listening starts only after every item field is assigned, since propertyChanged
        // dereferences those fields.
        installPropertyListener();
    }
    
    
    // get tftp1 property name if it has a pending change
    protected String getTftp1PropNameOnChange() {
    	// Returns the TFTP 1 property name only while that property holds an uncommitted
    	// provisional value, otherwise ""; the TFTP 2 method below does the same for the second
    	// server.
    	String propName = "";
        Property pProp = Property.getProperty("device.settings.network.ipv6tftpaddress1");
        if (pProp.getProvisionalIF().hasProvisionalValue()) {
            propName = "device.settings.network.ipv6tftpaddress1";
        }
        return propName;
    }
   
    protected String getTftp2PropNameOnChange() {
    	String propName = "";
        Property pProp = Property.getProperty("device.settings.network.ipv6tftpaddress2");
        if (pProp.getProvisionalIF().hasProvisionalValue()) {
            propName = "device.settings.network.ipv6tftpaddress2";
        }
        return propName;
    }
   
   //handle Ipv6 textfield changed event
   public void inputTextChanged(String text) {

	   boolean invisibleAreaChange = false;

	   Feature[] features = getFeatures();
	   // Backspace is offered only while the field has text.
	   if (text.length() > 0)
	   {
		   bkspFeature.setEnabled(true);
	   }
	   else
	   {
		   bkspFeature.setEnabled(false);
	   }
	   
	   // The type of the selected entry decides which check applies: address entry, prefix input,
	   // or neither.
	   ListItemModel selectedListItem = (ListItemModel)getSelectedEntry();

	   String selectedData = "";	
	   if(selectedListItem instanceof cip.comp.IPv6ItemModel) {
	      IPv6ItemModel ipv6Item = (IPv6ItemModel)selectedListItem; 
	      selectedData = ipv6Item.getDataString();
	      
	      // Only a well-formed IPv6 address that differs from the stored value counts in the first
	      // branch; malformed or partial text falls through to the empty-field checks.
	      boolean isValid = IpAddress.isIpv6Address(selectedData);
	      
	      // The stored property value is the baseline that the typed text is compared against.
	      String tempData = selectedListItem.getPropertyValue();  
	      //if address is valid, but temp data does not match selected data, then data has been updated, so set modified flag
	      if(isValid && !tempData.equals(selectedData)) {
	         invisibleAreaChange = true;
	         setModified(true);
	      } else {
	    	  // an emptied field also counts as a change
	    	  if(ipv6Item.getId().equals("tftp2") && selectedData.equals("")) {
                   invisibleAreaChange = true;
                   setModified(true);
              }
	          if(ipv6Item.getId().equals("tftp1") && selectedData.equals("")) {
                  invisibleAreaChange = true;
                  setModified(true);
              }
	          // For these four addresses, clearing counts as a change only if a real address was
	          // stored; a stored "::" or "" is treated as already empty, e.g. clearing dns1 while
	          // "::" is stored flags nothing.
	          if((ipv6Item.getId().equals("ip") || ipv6Item.getId().equals("drouter") || 
	             ipv6Item.getId().equals("dns1") || ipv6Item.getId().equals("dns2"))) {

	              if(!tempData.equals("::") && !tempData.equals("") && selectedData.equals("")) {
	                  invisibleAreaChange = true;
	                  setModified(true);
	              }
	          }
	      }
		  
	   } else if(selectedListItem instanceof cip.comp.InputItemModel) {
	      InputItemModel inputItem = (InputItemModel)selectedListItem;
	      String propertyName = "";
	      if(inputItem.getProperty() != null)
           {
	         propertyName = inputItem.getProperty().getName();
	      }
	      // Prefix length counts as changed when the typed text differs from the stored value,
	      // under either the wired or the WLAN property name.
	      if(("device.settings.network.ipv6prefixlength".equals(propertyName) || 
	          "device.settings.wlan.network.ipv6prefixlength".equals(propertyName)) &&
	          !inputItem.getPropertyValue().equals(text)) {
              invisibleAreaChange = true;
	          setModified(true);
	      }
	   }
	  
	   // Features fetched at the start are re-applied only when nothing was flagged, which pushes
	   // the backspace state set above; when a change was flagged, this method does not re-apply
	   // them.
	   if(invisibleAreaChange == false)
	   {
		   setDynamicFeatures(features);
	   }
   }
  

   // need to get validator
   protected InputValidator getInputValidator()
   {
       return validator;
   }
   
   protected IPropertyListener getPropertyListenerOfModel()
   {
       return localListener;
   }
   
   /**
    * Validator returned by getInputValidator; it reads the current selection on every call instead
    * of holding an item.
    */
   private InputValidator validator = new InputValidator()
   {
       /**
        * Validate a value against the property of the selected item
        * and set it as the provisional value.
        * 
        * @param  value     the new value
        * @return true if validate success and set provisional value successful
        */
       public boolean validate(String  value)
       {         
           // The selected entry must be an InputItemModel here, or the cast throws.
           InputItemModel selectedItem = (InputItemModel) getSelectedEntry();
           Property prop = selectedItem.getProperty();
           
           // Starting at true means an unchanged value or a missing property returns true without
           // touching the property or showing an error.
           validationSucess = true;
         
           // if the value has changed, indicate modification.
           if (prop != null && (!selectedItem.getPropertyValue().equals(value)))
           {
               SettingsMediatorFactory.getMediator();
               SettingsMediator.dontIgnoreUIUpdateFromInfra();
               
               // Only the prefix-length entry is staged as an Integer; every other entry is staged
               // as the raw string. E.g. "64" becomes Integer 64, while "6a" fails parsing,
               // records the localized error and yields false.
               if ("subprefix".equals(selectedItem.getId()))
               {
                   // convert value to integer
                   int intValue = 0;
                   try 
                   {
                       intValue = Integer.parseInt(value);
                   }
                   catch (NumberFormatException ne)
                   {
                       prop.setValidateError(PhraseTags.getPhraseText(988));
                       validationSucess = false;
                   }
                   
                   if (validationSucess)
                   {
                       // The result of setProvisionalValue decides success, so a value the
                       // property refuses is reported as a failure.
                       validationSucess = prop.getProvisionalIF().setProvisionalValue(new Integer(intValue));
                   }
               }
               else
               {
                   validationSucess = prop.getProvisionalIF().setProvisionalValue(value);
               }
               
               TraceDefaults.debug("IPv6SettingModel", "validate", "value:" + value + ", validate-result:" + validationSucess);
               
               // anyway, update the data from the property value.
               selectedItem.setData(selectedItem.getPropertyValue());
               
               // Only an accepted value marks the screen modified.
               if (validationSucess)
               {
                   setModified(true);
               }
           }

           if (!validationSucess)
           {
               // Shows the error text held by the property, e.g. the phrase recorded above when
               // parsing fails.
               displayValidateError(prop.getValidateError());
           }
           
           return validationSucess;
       }
   };


}
