package cip.speeddial;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.callagent.CallAgent;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.DynamicFeature;
import cip.callagent.DynamicFeatureProperty;
import cip.callagent.ICallAgent;
import cip.callagent.ICallAgentListener;
import cip.callagent.LineFeature;
import cip.callagent.SpeedDialFeature;
import cip.callagent.SpeedDialProperty;
import cip.callui.CallUi;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationIF;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.snf.BLFStates;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Menu listing the configured speed dials and BLF dynamic features.
 */
public class SpeedDialMenuModel extends SLMenuModel implements DialReservationIF, IFeatureListener
{
   /*--------------------------------------------------------------------------*\
    * Public static final variables
   \*--------------------------------------------------------------------------*/

   /**
    * Page id of the FavoritesList page.
    */
   public final static String pageId = "FavoritesList";

   /**
    * Both properties stay null if the lookup throws, and later addListener or getValue calls then
    * fail.
    */
   protected CallFeaturesProperty callFeaturesEnabled;
   private IntegerProperty activeCallCount;

   private SLTaskModel.ApplicationProxy appProxy = null;
   private ICallAgent callAgentCmdSink = null;
   private IPropertyListener propertyListener = null;
   private ICallAgentListener.Proxy callAgentProxy = null;

   /**
    * Data structure to hold items for the Speed Dial menu.
    */
   private ArrayList<MyData> items = new ArrayList<MyData>();

   //Speed Dial Map with Speed Dial Index as key and position(displayed) index as value.
   HashMap<Integer, Integer> idxMap = new HashMap<Integer, Integer>();

   //Total number of Speed Dial menu items
   private int maxSDindex;

   /**
    * Constructs the Favorites List page.
    */
   public SpeedDialMenuModel()
   {
      super(pageId);

      setTransparent(true);

      // Closes the menu as soon as a call starts ringing, so the list does not stay over the
      // incoming call.
      this.propertyListener = new IPropertyListener()
      {
         public void propertyChanged(Property p)
         {
            String propertyName = p.getName();
            if (propertyName.equals("device.callagent.callfeaturesenabled"))
            {
               setDynamicFeatures(getFeatures());
            }
            else if (propertyName.equals("device.callagent.callcount"))
            {
               if (CallAgent.getInstance().isRinging() == true)
               {
                  //Remove menu if any incoming call is ringing
                  removeMe();
               }
            }
         }

         public void propertyAdded(Property property) {}

         public void propertyRemoved(Property property) {}
      };

      try
      {
         this.callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().
                                                            getProperty("device.callagent.callfeaturesenabled");
         this.activeCallCount = (IntegerProperty) SystemManager.getPropertyManager().
                  getProperty("device.callagent.callcount");
      }
      catch (PropertyException e)
      {
         TraceDefaults.error(getClass().getName(),
                              "SpeedDialMenuModel",
                              e.toString());
      }

      this.callAgentCmdSink = (ICallAgent) SystemManager.getService(ICallAgent.class).getInterface(ICallAgent.class);
   }

   /**
    * Initializes this component model. Called before the model is opened
    * and before other lifecycle methods are invoked.
    */
   protected void initialize()
   {
      // Title is set from the active line before the list is built.
      setTitle(PhraseTags.SPEED_DIAL_FOR_LINE.toString(getCurLineLabel()));
      setLabel(PhraseTags.getPhraseText(8278));
      buildMenu();
      notifyUpdateToView(FIELD_REPLACE_LIST);

      // First item should be highlighted when entering the Speed Dial menu.
      setSelectedIndex(0);

      // Show yellow keys (feature keys) for model.
      setDynamicFeatures(getFeatures());
   }

   /**
    * Get the current active line label for displaying on the title section.
    * @return the line label, or its DN if the label is empty
    */
   private String getCurLineLabel()
   {
      // Assumes the active filter names an existing line with a LineFeature; any other value fails
      // at the cast or lookup.
      int activeFilter = ((IntegerProperty) Property.getProperty("device.sessionui.activefilter")).getValue();
      LineFeature lineFeature = (LineFeature) CallUi.getCallUIModel().getLine(activeFilter).getFeature();

      String lineLabel = lineFeature.getLabel();
      // A null or empty label shows the line's DN instead.
      if (lineLabel == null || lineLabel.length() == 0)
      {
         lineLabel = lineFeature.getDn();
      }

      return lineLabel;
   }

   /**
    * Collects list items from properties.
    * @return true if any item was collected
    */
   private boolean collectListData()
   {
      /* Add static Speed Dial feature to list. */
      SpeedDialProperty prop;
      try
      {
         // PropertyException is swallowed, so a failed query just contributes no static entries.
         Enumeration props = SystemManager.getPropertyManager().getProperties("device.callagent.speeddials.*");
         while (props.hasMoreElements())
         {
            prop = (SpeedDialProperty) props.nextElement();
            this.items.add(new MyData(prop.getSpeedDialFeature()));
         }
      }
      catch (PropertyException pe)
      {}

      /* Add dynamic Speed Dial feature to list. */
      DynamicFeatureProperty dfProp;
      try
      {
         Enumeration dfProps = SystemManager.getPropertyManager().getProperties("device.callagent.dynamicfeatures.*");

         while (dfProps.hasMoreElements())
         {
            // Only dynamic features with BLF stimulus 21 are listed; other dynamic features are
            // skipped.
            dfProp = (DynamicFeatureProperty) dfProps.nextElement();
            // 21 is the BLF button stimulus
            if ((dfProp.getDynamicFeature()).getButtonStimulusId() == 21)
            {
               this.items.add(new MyData(dfProp.getDynamicFeature()));
            }
         }
      }
      catch (PropertyException pe)
      {}

      /* Sort the Speed Dial List */
      Collections.sort(this.items, new SpeedDialPropertyComparator());

      // Sorting by position makes list order follow configured position, whatever order the
      // properties come back in.
      return (this.items.size() > 0);
   }

   private void buildMenu()
   {
      // All state is reset so a rebuild never mixes old rows, map entries or count with new ones.
      items.clear();
      idxMap.clear();
      maxSDindex = 0; //Reset Speed Dial max index.
      removeAllElements(); // Clear list

      /* Nothing to display if no properties defined */
      if (collectListData() == false)
      {
         return;
      }

      List list = new DoublyLinkedList();
      // maxSDindex ends up equal to the item count, because it was reset to 0 just above.
      if (items.size() > maxSDindex) //Get max index for future use.
      {
         maxSDindex = items.size();
      }

      for (int i = 0; i < items.size(); i++)
      {
         Feature feature = items.get(i).feature;
         int display = items.get(i).position;

         int type = 0;
         int id = 0;
         int state = 0;
         String labelValue = "";

         // Static speed dials are type 2 and id 2 with the address as value; BLF entries are type
         // 3 and id 21 with a live state and no value.
         if (feature instanceof SpeedDialFeature)
         {
            type = 2;
            id = 2;
            labelValue = ((SpeedDialFeature) feature).getDestinationAddress();
         }
         else if (feature instanceof DynamicFeature)
         {
            type = 3;
            id = 21;
            state = ((DynamicFeature)feature).getState();
         }

         SpeedDialItemModel item = new SpeedDialItemModel(i, type,
                                feature.getLabel(), labelValue, id, feature);
         item.setDynamicFeatureState(state);

         list.add(item);
         // If two items share a position, the later row index overwrites the earlier one in
         // idxMap.
         idxMap.put(display, i); //Dsplayed index as key and actual index as value.
      }

      setList(list);
   }

   /**
    * Method returns HashMap for Speed Dial menu.
    *
    * @return  idxMap HashMap
    */
   protected HashMap getMap()
   {
      return idxMap;
   }

   /**
    * Method returns maximum index for Speed Dial.
    *
    * @return  maxSDindex Max index for Speed Dial
    */
   protected int getMaxSDindex()
   {
      return this.maxSDindex;
   }

   /**
    * The model is removed from the system and ready to be garbage
    * collected.
    */
   protected void dispose()
   {
      // Listeners are released before the lists are cleared, so no callback runs against a
      // half-cleared model.
      releaseResources();
      this.items.clear();
      this.idxMap.clear();
      super.dispose();
   }

   /**
    * This method is called by the
    * controller when the component model has become the top model.
    */
   protected void activate()
   {
      // Subscriptions are taken on the first activation, and dispose is where releaseResources drops
      // them.
      if (this.callAgentProxy == null)
      {
         gainResources();
      }
      setDynamicFeatures(getFeatures());
      super.activate();
   }

   public void performDefaultAction()
   {
      dial();
   }

   protected boolean canInvokeBySelect(ListItemModel item)
   {
      return true;
   }

   protected Feature[] getFeatures()
   {
      /*
       * Normal Favorites List sub-menu
       */
      Feature[] dynamicFeatures = new Feature[2];
      dynamicFeatures[0] = Features.createApplicationFeature(Features.EXIT, 0);
      // The CALL slot stays null when the list is empty, so only EXIT is offered.
      if (this.items.size() != 0)
      {
         dynamicFeatures[1] = Features.createApplicationFeature(Features.CALL, 0);
         dynamicFeatures[1].setEnabled(this.callFeaturesEnabled.getValue());
      }
      return dynamicFeatures;
   }

   public void featureInvoked(Feature f, int featureEvent)
   {
      // Feature data is compared by reference against the Features constants.
      if (f.getData() == Features.DIAL || f.getData() == Features.CALL)
      {
         dial();
      }
      else if ((f.getData() == Features.EXIT || f.getData() == Features.BACK) && this.opened == true)
      {
         removeMe();
      }
      else
      {
         deferFeature(f, featureEvent);
      }
   }

   /**
    * Invoked to dial the line highlighted or dialed by user.
    */
   public void dial()
   {
      /* Guard against dialing if call features are disabled */
      CallFeaturesProperty callAgentProp = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
      // The flag is read live here instead of from the cached field, so a dial started before a
      // property listener fires still honours it.
      if (callAgentProp.getValue() == false)
      {
         return;
      }

      /* Otherwise, get the selected value and perform the dial */
      int selIndex = this.getSelectedIndex();
      // The selected row index doubles as the items index; this holds because rows are built in
      // items order.
      if (existsValidSpeedDialNumber(selIndex) == true)
      {
         items.get(selIndex).feature.invoke();

         getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
      }
      return;
   }

   private boolean existsValidSpeedDialNumber(int selIndex)
   {
      // A BLF entry counts as dialable only when its state is not UNKNOWN; a static entry only
      // when its address is non-empty.
      if (selIndex < 0 || selIndex >= this.items.size() ||
          items.get(selIndex) == null || items.get(selIndex).dnValid != true )
      {
         return false;
      }
      return true;
   }

   private void gainResources()
   {
      this.appProxy = getApplicationProxy();

      // The agent listener is routed through the application proxy, so its callbacks arrive on the
      // app's dispatch path.
      this.callAgentProxy = (ICallAgentListener.Proxy) this.appProxy.subscribe(ICallAgentListener.FAMILY,
                                                                 new ICallAgentListener.Dispatcher(new FaveAgentListener()));
      this.callAgentCmdSink.subscribe(this.callAgentProxy);
      this.callFeaturesEnabled.addListener(this.propertyListener);
      this.activeCallCount.addListener(this.propertyListener);
   }

   private void releaseResources()
   {
      this.callAgentCmdSink.unsubscribe(this.callAgentProxy);
      this.appProxy.unsubscribe(this.callAgentProxy);
      this.callFeaturesEnabled.removeListener(this.propertyListener);
      this.activeCallCount.removeListener(this.propertyListener);
   }

   public InterfaceProxy subscribe(MessageFamily family, MessageSink sink)
   {
      return getApplicationProxy().subscribe(family, sink);
   }

   public void unsubscribe(InterfaceProxy proxy)
   {
      getApplicationProxy().unsubscribe(proxy);
   }

   /**
    * Method to handle callBusy notification from ICallAgentListener implementor.
    */
   public void callBusy()
   {
      // Resources are released here as well as in dispose, so a later dispose releases them a
      // second time.
      releaseResources();
      removeMe();
   }

   public void callComplete()
   {
      getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
   }

   public void callError()
   {
      getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.DIAL_FEATURE_INACTIVE);
      removeMe();
   }

   public void emptyStrDialed()
   {
      //Leave as a stub
   }

   protected SLComponentModel createChildModel(ListItemModel item)
   {
      return null;
   }

   /*--------------------------------------------------------------------------*\
    * INNER CLASSES
   \*--------------------------------------------------------------------------*/

   /**
    * ICallAgentListener implementor.
    */
   protected class FaveAgentListener implements ICallAgentListener
   {
      /**
       * Update the menu with this dynamic feature's state.
       * @param f The feature to be set.
       */
      public void setDynamicFeature(Feature f)
      {
         // Matches on position and updates only the first matching row.
         for (int i = 0; i < items.size(); i++)
         {
            Feature ft = items.get(i).feature;
            if (ft instanceof DynamicFeature && ((DynamicFeature) ft).getPosition() == ((DynamicFeature) f).getPosition())
            {
               int position = ((DynamicFeature) ft).getPosition();

               // Throws if the position has no idxMap entry, e.g. a feature not listed because its
               // stimulus is not 21.
               int selectedIndex = idxMap.get(position).intValue();

               SpeedDialItemModel modelItem = (SpeedDialItemModel) getListItem(selectedIndex);
               modelItem.setDynamicFeatureState(((DynamicFeature)f).getState());
               items.get(i).dnValid = ((DynamicFeature) f).getState() != BLFStates.UNKNOWN.getId();
               updateListItem(selectedIndex);

               break;
            }
         }
      }
   }

   /**
    * Speed Dial data.
    *
    */
   private static final class MyData
   {
      /**
       * position
       */
      int position;

      /**
       * dnValid
       */
      boolean dnValid;

      /**
       * SpeedDial or DynamicFeature
       */
      Feature feature;

      /**
       * Constructor
       * @param feature
       */
      MyData (Feature feature)
      {
         // Each item's position is fixed at construction; dial validity starts here and later
         // state updates refresh it.
         if (feature instanceof SpeedDialFeature)
         {
            this.dnValid = !((SpeedDialFeature) feature).getDestinationAddress().isEmpty();
            this.position = ((SpeedDialFeature) feature).getPosition();
         }
         else if (feature instanceof DynamicFeature)
         {
            if (((DynamicFeature)feature).getState() == BLFStates.UNKNOWN.getId())
            {
              this.dnValid = false;
            }
            else
            {
              this.dnValid = true;
            }
            this.position =((DynamicFeature) feature).getPosition();
         }
         this.feature = feature;
      }
   }

   /**
    * SpeedDialPropertyComparator
    *
    */
   private class SpeedDialPropertyComparator implements Comparator
   {
      /**
       * Method to compare to MyData according to position value.
       */
      public int compare(Object obj1, Object obj2)
      {
         MyData prop1 = (MyData)obj1;
         MyData prop2 = (MyData)obj2;

         // Ascending by position; equal positions compare as 0, so the stable sort keeps their
         // enumeration order.
         if (prop1.position > prop2.position)
         {
            return 1;
         }
         else if (prop1.position == prop2.position)
         {
            return 0;
         }
         return -1;
      }
   }
}
