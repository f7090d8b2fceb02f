/*
 * Settings page that lets the user choose one of three microphone noise-reduction levels and apply
 * the choice. initialize subscribes to the microphone noise property through a queue-manager
 * proxy, sets the title and builds three icon items with the stored level marked; dispose undoes
 * that subscription. Applying sends the highlighted index to the media control first. Only when
 * that call reports success is the property written and committed, the list rebuilt and the page
 * closed. Property change callbacks only write a trace line.
 */
package cip.settingsmenu;

import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.IPropertyListener;
import cip.props.MicrophoneProperty;
import cip.props.Property;

public class SmartAudioModel  extends SLMenuModel  implements IPropertyListener
{


  protected static final String pageId =  "SmartAudio";




  private  MicrophoneProperty microphoneNoiseProperty;

  private  IPropertyListener.Proxy propertyProxy;

  public SmartAudioModel()
  {
    super(pageId);
  }

  @Override
  protected Feature[] getFeatures() {
    return MenuFeatureSets.applyFeatureSet;
  }


  @Override
  protected void initialize()
  {

    // Property callbacks reach this object through a proxy that the queue manager builds around a
    // dispatcher for this, not by direct calls; dispose removes this same proxy.
    propertyProxy =
            (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
                    .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);


    microphoneNoiseProperty= (MicrophoneProperty) Property.getProperty("device.settings.microphonenoiseproperty");
    // The proxy is registered as the listener, not this object, so removeListener in dispose must
    // pass the proxy too.
    microphoneNoiseProperty.addListener(propertyProxy);


    // Tell the superclass about the list we're using
    theList = getList();

    setTitle(PhraseTags.getPhraseText(8298));

    createMenuItems();

    // Provide dynamic features
    setDynamicFeatures(getFeatures());
  }

  @Override
  protected void dispose() {
    // The listener is detached before its proxy is removed from the queue manager, the reverse of
    // the setup order in initialize.
    microphoneNoiseProperty.removeListener(propertyProxy);
    getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
    super.dispose();
  }

  // Handle feature invocation
  @Override
  protected void featureInvoked(Feature feature, int i)
  {
    if (feature.getData().equals(Features.APPLY)) {
      int selected = getSelectedIndex();

      // The highlighted index is used directly as the denoise mode, so items 0 to 2 must stay in
      // mode order. On a false result nothing is stored and the page stays open.
      boolean retvalue = MediaControlUI.getInstance().setMicroPhoneDenoiseMode(selected);
      if(retvalue)
      {
         updateNoiseValue(selected);
         updateList();
         removeMe();
      }
    }
    else if (feature.getData().equals(Features.BACK)) {
      //Remove me from menu list
      removeMe();
    }
    else
    {
      super.featureInvoked(feature,i);
    }
  }

  private void updateList()
  {
    // Clearing first matters because createMenuItems only appends; without it each apply would add
    // three more items.
    removeAllElements();
    createMenuItems();
    notifyUpdateToView(FIELD_REPLACE_LIST);
  }

  private void updateNoiseValue(int level)
  {
    microphoneNoiseProperty.setValue(level);
    microphoneNoiseProperty.commit();

  }

  public void propertyChanged(Property property)
  {
    String name = property.getName();

    // Report ...
    TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "Smart Audio => propertyChanged for " + name);
  }

  public void propertyRemoved(Property property)
  {
    // Ignore
  }

  public void propertyAdded(Property property)
  {
    // Ignore
  }

  protected void createMenuItems() {
    int item=0;
    // Example: a stored value of 1 gives the second item state 2; a value outside 0 to 2 marks no
    // item.
    int selectedNoise = microphoneNoiseProperty.getValue();
    for (item=0;item<3;item++)
    {
      // The item id is the index as text, for example "2" for the last item.
      IconListItemModel  li = new IconListItemModel(15, String.valueOf(item), item, microphoneNoiseProperty.getMicNoiseLabel(item), "",null,"",false,"","");
      if(item ==selectedNoise )
      {
        //if this is the current selected Noise
        //show it as selected
        li.setItemState(2);
      }

      theList.addLast(li);
    }
  }

}
