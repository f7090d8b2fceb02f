/*
 * Offers a choice of four WEP key indexes for a key-index property, marks the entry matching the
 * property's provisional or stored value, and writes the chosen index back. initialize registers a
 * listener proxy through the queue manager, builds the four items and marks them. Each
 * propertyChanged call marks them again, and dispose removes the listener and the proxy. The
 * enabled flag of each item doubles as its "currently chosen" marker, and getSelectedItemLabel
 * reads that marker back.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Model for WEP index
 */

public class WlanWEPIndexModel
    extends SLMenuModel
    implements IPropertyListener
{
  /**
   * featureInvoked and isSelected cast this to WlanKeyIndexConfigProperty, so the page needs a
   * property of that type.
   */
  Property itemProperty = null;

  
  /**
   * Constructor
   */
  public WlanWEPIndexModel (String iD, Property item)
  {
    super(iD);
    itemProperty = item;
  }

  protected void initialize()
  {
    // Property notifications reach this page through a queued proxy rather than directly. dispose
    // detaches that same proxy.
    propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
                         new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
    itemProperty.addListener(propertyProxy);

    List items = new DoublyLinkedList();
    
    java.lang.String sId;
    
    //Add WEP index items " wep_key#", #: 1,2,3,4
    
    sId = PhraseTags.getPhraseText(3807);
    // List positions 0 to 3 correspond to key indexes 1 to 4, matching the +1 in featureInvoked.
    // The ids are what isSelected compares against.
    items.add(new ListItemModel(0, "wep_key1", 0, sId, "1", null, true, false)); 
    sId = PhraseTags.getPhraseText(3808);
    items.add(new ListItemModel(0, "wep_key2", 1, sId, "2", null, false, false));  
    sId = PhraseTags.getPhraseText(3809);
    items.add(new ListItemModel(0, "wep_key3", 2, sId, "3", null, false, false));
    sId = PhraseTags.getPhraseText(3810);
    items.add(new ListItemModel(0, "wep_key4", 3, sId, "4", null, false, false));

    setList(items);
    // Runs after setList(items), so it marks the four items built above.
    setSelection();
    setDynamicFeatures(getFeatures());
  }

  protected void featureInvoked(Feature f, int index)
  {  
    if (f.getData().equals(Features.SELECT))
    {    
      Object m = getSelectedEntry();
  
      if ((m != null) && (m instanceof ListItemModel))
      {
        WlanKeyIndexConfigProperty myChoicePropertyModel;
        myChoicePropertyModel = (WlanKeyIndexConfigProperty)itemProperty;
        
        // The list position is converted to a one-based index: picking the third row (index 2)
        // stores 3.
        myChoicePropertyModel.setValue(getSelectedIndex()+1);
      }
    } 
    else
      super.featureInvoked(f, index);
  }
  
  protected void dispose()
  {
    // The listener is detached from the property before its proxy is removed from the queue
    // manager.
    itemProperty.removeListener(propertyProxy);
    getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
    super.dispose();
  }

  /**
   * Overridden as a no-op, so a choice is made only through the Select feature.
   */
  public void performDefaultAction()
  {
  }

  protected Feature[] getFeatures()
  {
    // A new array is built on each call, with Exit at 0 and Select at 1, both enabled.
    Feature[] myFeatureSet = new Feature[2];
    myFeatureSet[0] = Features.createApplicationFeature(
                          Features.EXIT, 0);
    myFeatureSet[0].setEnabled(true);
    myFeatureSet[1] = Features.createApplicationFeature(Features.SELECT, 1);
    myFeatureSet[1].setEnabled(true);

    return myFeatureSet;
  }

  public void setSelection()
  {
    List items = getList().get();
    for (int i = 0; i < items.size(); i++)
    {
      ListItemModel m = (ListItemModel)items.get(i);
      // Items that match the property are enabled and all others are disabled, so stale marks from
      // an earlier value are cleared.
      if( isSelected(m) )
      {
        m.setEnabled(true);
      }
      else
      {
        m.setEnabled(false);
      }
    }
  }

  private boolean isSelected(ListItemModel m)
  {
    boolean ret = false;
    WlanKeyIndexConfigProperty myChoicePropertyModel = null;
    // A pending provisional value takes precedence over the stored one. It is wrapped in a
    // temporary WlanKeyIndexConfigProperty so that the same isKeyIndexN tests apply to it.
    if(itemProperty.getProvisionalIF().hasProvisionalValue())
    {
      myChoicePropertyModel = new WlanKeyIndexConfigProperty((Integer)itemProperty.getProvisionalIF().getProvisionalValue());
    }
    else
    {
      myChoicePropertyModel = (WlanKeyIndexConfigProperty)itemProperty;
    }
    // Each id is checked against its own test, and an id outside wep_key1 to wep_key4 returns
    // false.
    if ("wep_key1".equals(m.getId()))
    {     
      if (myChoicePropertyModel.isKeyIndex1())
        ret = true;
    } else if ("wep_key2".equals(m.getId()))
    {
      if (myChoicePropertyModel.isKeyIndex2())
        ret = true;
      else 
         ret  = false; 
    } else if ("wep_key3".equals(m.getId()))
    {
      if (myChoicePropertyModel.isKeyIndex3())
        ret = true;
      else 
         ret  = false; 
    } else if ("wep_key4".equals(m.getId()))
    {
      if (myChoicePropertyModel.isKeyIndex4())
        ret = true;
      else 
         ret  = false; 
    }
    return ret;
  }

  /**
   * Returns the label of the first enabled item, which setSelection has marked as chosen, or "" if
   * none is enabled.
   */
  public String getSelectedItemLabel()
  {
    ListItemModel model=null;
    List items = getList().get();
    for (int i = 0; i < items.size(); i++)
    {
      if( ((ListItemModel)items.get(i)).isEnabled() )
      {
        model = (ListItemModel)items.get(i);
        break;
      }
    }
    if( model == null ) {
      return "";
    }
    return model.getLabel();
  }

  public void propertyChanged(Property value)
  {
    // Any change to the bound property marks the items again.
    setSelection();
  }

  public void propertyAdded(Property value)
  {
  }
  
  public void propertyRemoved(Property value)
  {
  } 

  private IPropertyListener.Proxy propertyProxy;

}
