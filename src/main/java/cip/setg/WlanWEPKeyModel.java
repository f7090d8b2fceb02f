/*
 * Edits one WEP key string property through a single password-style input item and checks its
 * format before saving. The constructor lays out five soft-key slots, and the layout differs by
 * whether the device has left/right navigation buttons. getFeatures then enables Save, backspace
 * and the cursor-move keys from the entry's state each time input changes. Save accepts 10 or 26
 * hex digits, or 5 or 13 characters up to 0x7F; anything else opens an alert. Cancel and Back
 * revert the entry and close the page.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;

/**
 * This is the model for WLAN WEP key settings
 */

public class WlanWEPKeyModel
    extends cip.comp.SLEditMenuModel
{

  static String pageId = "WEPConfig";

  // The key this page edits, wepkey1 unless the opener names another.
  private String keyPropertyName = "device.settings.wlan.wepkey1";

  
  public WlanWEPKeyModel()
  {
    // pageId is static, so it can be passed to the base constructor before any instance fields are
    // set.
    super(pageId);
    
    // With navigation buttons the slots are Cancel, Save, empty, backspace and empty. Without them
    // they are Cancel, Save, backspace, backward and forward, and the backward and forward keys
    // move the cursor.
    if (DeviceInputCapabilities.hasNavLeftRightButtons())
    {
      featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
      featureSet[0].setEnabled(true);
      featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
      featureSet[2] = null;
      featureSet[3] = bkspFeature;
      featureSet[4] = null;
            // Backspace starts disabled, and getFeatures turns it on once there is text and the
            // cursor is past the start.
            bkspFeature.setEnabled (false);
    }
    else
    {
      featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
      featureSet[0].setEnabled(true);
      featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
      featureSet[2] = bkspFeature;
            bkspFeature.setEnabled (false);
      featureSet[3] = backwardFeature;
            backwardFeature.setEnabled (false);
      featureSet[4] = forwardFeature;
      forwardFeature.setEnabled(false);
    }
  }

  public WlanWEPKeyModel(String keyPropertyName)
  {
    // this() runs the feature setup first. The property name is then replaced before initialize
    // reads it.
    this();
    this.keyPropertyName = keyPropertyName;
  }

  protected void initialize()
  {
    setTitle(PhraseTags.getPhraseText(3722));

    List menuItems = new DoublyLinkedList();

    // The input item is bound to the property named by keyPropertyName. Its id "wepkey" is what
    // performDefaultAction checks.
    sharedSecret =
      new StringPasswordModel("wepkey", 
                             0, 
                             SystemManager.getPropertyManager().getProperty(
                                                  keyPropertyName),
                             true);
    sharedSecret.setLabel(PhraseTags.getPhraseText(3658));
    sharedSecret.setNeedResetOnInputStart(true);
    // If a key is already stored when the page opens, the submitted text echoes as the mask
    // instead of the key.
    if (sharedSecret.getDataString().length() > 0)
    {
       sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
    }
    else
    {
       sharedSecret.setEchoTextOnSubmit("");
    }
    updateSharedSecret();
    menuItems.add(sharedSecret);

    setMenuItems(menuItems.toArray());
    setDynamicFeatures(getFeatures());
  }

  protected void processSave()
  {
    // The change is committed first, and the masked default text is then refreshed from the saved
    // value before the page closes.
    processApply();
    updateSharedSecret();
    this.removeMe();
  }

  protected void processCancel()
  {
    updateSharedSecret();
    // Reverting restores the stored value, and the update after it resets the default text to
    // match that value.
    processRevert();
    updateSharedSecret();
    removeMe();
  }

  protected void processBack (Feature f)
  {
    // Back behaves exactly like Cancel and discards the edit.
    processCancel();
  }

  protected void featureInvoked(Feature f, int index)
  {
    if (f.getData().equals(Features.SAVE))
    {
      // First check for the presence of correct (Hex or ASCII) WEPkey
      String wepKeyString = sharedSecret.getDataString();
      // The null check comes first because both validators call length() on the string.
      if((wepKeyString!=null) && (isWepHex(wepKeyString) || isWepASCII(wepKeyString)))
      {
         processSave();
      }
      else
      {
         // Display Alert2 for invalid WepKey
         displayKeyFormatAlert();
      }
    }
    else if (f.getData().equals(Features.CANCEL))
    {
      processCancel();
    }
    else
    {
      super.featureInvoked(f, index);
    }
  }

  protected SLComponentModel createChildModel(ListItemModel item)
  {
    // This page opens no child pages for its items.
    return null;
  }

  /**
   * Returns false as soon as any input item has an empty data string; a null data string counts as
   * filled. With the single key item, this means the key is not empty.
   */
  protected final boolean allFilled()
  {
    boolean bRet = true;

    Iterator itr = theList.get().iterator();

    while (itr.hasNext())
    {
      ListItemModel m = (ListItemModel)itr.next();
      if (m instanceof InputItemModel)
      {
        InputItemModel imodel = (InputItemModel)m;
        if ( imodel.getDataString() != null &&
             imodel.getDataString().length() == 0)
        {
          bRet = false;
          break;
        }
      }
    }
    return bRet;
  }

  protected Feature[] getFeatures()
  {
    // Save is enabled only when the entry is modified and not empty. Reopening the page and
    // changing nothing leaves Save disabled.
    featureSet[1].setEnabled((isModified() && allFilled()));

    boolean enableBksp = sharedSecret.getDataString().length() > 0;
    int     cursorPos  = sharedSecret.getCursorPosition();

    // Backspace needs an editable item, some text, and a cursor past the start. For "abc" with the
    // cursor at 0 it stays disabled.
    bkspFeature.setEnabled (sharedSecret.isEditable() && enableBksp && cursorPos > 0);

    if (!DeviceInputCapabilities.hasNavLeftRightButtons())
    {
      // For "abc" with the cursor at 3, backward is enabled and forward is disabled.
      backwardFeature.setEnabled(cursorPos > 0);
      forwardFeature.setEnabled(cursorPos < sharedSecret.getDataString().length());
    }

    return featureSet;
  }

  public void notifyInputUpdate()
  {
    super.notifyInputUpdate();
    setDynamicFeatures(getFeatures());
  }

  public void inputTextChanged(String data)
  {
    // data must be non-null here, because length() is called on it.
    bkspFeature.setEnabled(data.length() > 0);

    ListItemModel currentSelectedItemModel = (ListItemModel)getSelectedEntry();
    if (currentSelectedItemModel instanceof InputItemModel)
    {
      // The modified flag is set once the text differs from the stored value, and nothing in this
      // method clears it.
      if (!((InputItemModel)currentSelectedItemModel).getDataString()
            .equals(currentSelectedItemModel.getProperty().getPersistentValue()
                .toString()))
      {
        setModified(true);
      }
    }
    setDynamicFeatures(getFeatures());
  }
  

  /**
   * The default text shows the mask when the entry has content and is blank otherwise. The list
   * row is redrawn only after initialization. During initialize this runs before the item is added
   * to the menu.
   */
  private void updateSharedSecret ()
  {
    TraceDefaults.traceInterface.debug("StringPasswordModel::updateSharedSecret", "?", "enter");

    
    if (sharedSecret.getDataString().length() > 0)
    {
      sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
    }
    else
    {
      sharedSecret.setDefaultText("");
    }

   
    if (isInitialized())
    {
      updateListItem(sharedSecret.getIndex());
    }
  }

  //*******************************************************************
  //
  // Overridden from SLEditMenuModel
  //
  //*******************************************************************

  public void performDefaultAction ()
  {
    // When an edit starts on the key item, the provisional value and the default text are cleared
    // so input begins empty. The base action then runs.
    String selectedItemId = ((ListItemModel)getSelectedEntry()).getId();

    if (selectedItemId.equals("wepkey"))
    {
      if (!SLInputProxy.getInstance (getApplicationProxy().getAppName()).isEditing())
      {
        
        ((StringProperty)SystemManager.getPropertyManager().getProperty(
                                          keyPropertyName)).getProvisionalIF().setProvisionalValue("");
                                                   
        sharedSecret.setDefaultText ("");
        updateListItem(sharedSecret.getIndex());
      }
    }
    super.performDefaultAction();
  }
  
  /**
   * Accepts only 10 or 26 characters, each in 0x30 to 0x39, 0x41 to 0x46 or 0x61 to 0x66, that is
   * 0-9, A-F or a-f. "12AB34cd56" passes, while "12AB34cd5G" fails on its last character.
   */
  protected boolean isWepHex(String wepKeyString)
  {  
    TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepHex", "?", "");
    if ((wepKeyString.length() != 10) && (wepKeyString.length() != 26)) 
       return false;

    char ch;
    int  strLength =  wepKeyString.length() ;
    TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepHex", "?", "strLength=" + strLength);
    for (int i = strLength - 1; i >= 0; i--)
    {
        ch = wepKeyString.charAt(i);
        TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepHex", "?", "i=" + i);
        if( !(((ch > 0x2F) && (ch < 0x3A)) ||
              ((ch > 0x40) && (ch < 0x47))  ||
              ((ch > 0x60) && (ch < 0x67))))
        {
             return false;
        }
    }
    return true;
  }
  
  /**
   * Accepts only 5 or 13 characters, each no higher than 0x7F. "abcde" passes, and "abcdef" fails
   * on its length.
   */
  protected boolean isWepASCII(String wepKeyString)
  {  
    TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepASCII", "?", "");
    if ((wepKeyString.length() != 5) && (wepKeyString.length() != 13)) 
       return false;

    char ch;
    int  strLength =  wepKeyString.length() ;
    TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepASCII", "?", "strLength=" + strLength);
    for (int i = strLength - 1; i >= 0; i--)
    {
        ch = wepKeyString.charAt(i);
        TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepASCII", "?", "i=" + i);
        if( (ch < 0x00) || (ch > 0x7F) )
        {
        	return false;
        }
    }
    return true;
  }
  
  /**
   * The alert has only an OK key, in its last slot. OK closes the alert and leaves the key page
   * open so the entry can be corrected.
   */
  public void displayKeyFormatAlert()
  {
    String title = PhraseTags.getPhraseText(3603);
    String message = PhraseTags.getPhraseText(4855);
   
    SLAlertModel alertModel = new SLAlertModel(title, message)
    {
        protected Feature[] getFeatures()
        {
      	  Feature[] features = new Feature[3];
          features[0] = null;
          features[1] = null;
          features[2] = Features.createApplicationFeature(Features.OK);
          features[2].setMode(0);
          return features;
        }
        
        protected void featureInvoked(Feature f, int index)
        {
      	  if(f.getData().equals(Features.OK))
	      {
	          removeMe();
	      }
	    }         
    };

    // A view is attached to the alert before it is added and opened as a child by its name.
    SLFullDisplay fsd = new SLFullDisplay("");
    new SLComponentView(alertModel,fsd);
    addChild(alertModel);
    openChild(alertModel.getName());
  }  
  
  
  /**
   * The slots are filled in the constructor, and getFeatures only updates their enabled flags.
   */
  private Feature[] featureSet = new Feature[5];
  private StringPasswordModel sharedSecret;
  /**
   * Mask shown as default and echo text while a key is present.
   */
  private final String DEFAULT_DISPLAY_VALUE = "*****";
}
