package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListFullDisplay;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.TimeFormat;
import cip.vpn.Vpn;
import cip.vpn.VpnPastConnectionsProperty;

import java.util.Date;

/**
 * This class is the model for the VPN "Statistics" menu. It offers the current,
 * past and failed VPN connections.
 */
public class VpnStatisticsModel extends SLMenuModel  {

    /**
     * These values are shared with VpnStatisticsMenuModel and VpnStatisticsDetailModel to pick
     * which connection set to show.
     */
    public static final int PAST_CONNECTIONS = 0;       //the lifetime connection attempts (successful or not)
    public static final int FAILED_CONNECTIONS = 1;     //a subset of the lifetime attempts that failed
    public static final int CURRENT_CONNECTIONS = 2;    //the current successful connection attempt (if any)
    
    private boolean vpnConnected = false;
    
    /**
     * Runs on property-change notifications. Any exception from rebuilding the menu is printed and
     * swallowed so it cannot propagate back into the property manager's notifier.
     */
    private IPropertyListener localListener = new IPropertyListener() {
        public void propertyChanged(Property property) {
            if (property == null) {
                return;
            }            
            String name = property.getName();
            try {
                if ("device.vpn.state".equals(name)) {
                    updateMenu();                 
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public void propertyAdded(Property property) { 
        }
        public void propertyRemoved(Property property) {
        }
    };        

    public VpnStatisticsModel() {
        super("VpnStatisticsMenu");
        setShowIndex(false);
    }
    
    /**
     * Rebuilding happens only when the connected flag differs from the value last recorded by
     * createList, so other state changes (for example, an intermediate state while connecting)
     * leave the menu untouched.
     */
    private void updateMenu() {
        //only update the menu if we have a change in connection state and ignore all other
        //changes to the vpn state.
        if (vpnConnected != Vpn.isConnected()) {
            setMenuItems(createList());
        }
    }
    
    private Object[] createList() {
        List  listInfo = new DoublyLinkedList();
        // Indices run 0, 1, 2 in insertion order: current, past, failed.
        int index = 0;        
        ListItemModel listItemModel;
        
        // This also records the connection state in vpnConnected, which updateMenu compares
        // against. Skip it and every state change would rebuild the list.
        if (Vpn.isConnected()) {
            vpnConnected = true;
            // The current-connection row is always present. It differs only in its first argument
            // and enabled flag (1/true when connected, 0/false otherwise), so it stays visible but
            // greyed when there is no tunnel.
            listItemModel = new ListItemModel(1, "current_connection", 
                                index++, PhraseTags.getPhraseText(4283), "", 
                                null, true, false);             
        } else {
            vpnConnected = false;
            listItemModel = new ListItemModel(0, "current_connection", 
                                index++, PhraseTags.getPhraseText(4283), "", 
                                null, false, false);   
        }
        listInfo.add(listItemModel);
        
        listItemModel = new ListItemModel(1, "past_connections", 
                index++, PhraseTags.getPhraseText(4284), 
                                        "", null, true, false);
        listInfo.add(listItemModel);
        
        listItemModel = new ListItemModel(1, "failed_connections", 
                index++, PhraseTags.getPhraseText(4285), 
                                        "", null, true, false);
        listInfo.add(listItemModel);
        
        return listInfo.toArray();  
    }

    /**
     * Set the title and subtitle of the Statistics statistics menu.
     */
    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(3590));

        //sub-title
        setSubTitle(PhraseTags.getPhraseText(4277));
        
        setMenuItems(createList());
        setDynamicFeatures(getFeatures());
        
        //this listener is used to show/hide the current connection as it happens (while
        //the user is viewing the previous statistics).
        if (SystemManager.getPropertyManager().propertyExists("device.vpn.state")) {
            SystemManager.getPropertyManager().addListener(localListener, "device.vpn.state");
        }        
    }
    
    //returns the model for the current connection details or for the list of past or failed connections
    protected SLComponentModel createChildModel(ListItemModel item) {
        //Check the ID of the list item and return a matching SLComponentModel & component view.
         if ("current_connection".equals(item.getId()) && Vpn.isConnected()) {
            // -1 and an empty label mean no history entry is selected; the detail model is keyed
            // by CURRENT_CONNECTIONS instead.
            VpnStatisticsDetailModel model = new VpnStatisticsDetailModel(CURRENT_CONNECTIONS, -1, "");
            // The view is never referenced again. Its constructor is relied on to attach the
            // display to the model, so the local is unused but the call is not removable.
            SLComponentView view = new SLComponentView(model, new SLFullDisplay(""));
            return model;
        } else if ("past_connections".equals(item.getId())) {
            VpnStatisticsMenuModel model = new VpnStatisticsMenuModel(PAST_CONNECTIONS);
            SLComponentView view = new SLComponentView(model, new SLFullDisplay(""));
            return model;
        } else if ("failed_connections".equals(item.getId())) {
            VpnStatisticsMenuModel model = new VpnStatisticsMenuModel(FAILED_CONNECTIONS);
            SLComponentView view = new SLComponentView(model, new SLFullDisplay(""));
            return model;
        }
        return null;
    }
    
    protected void dispose() {
        if (SystemManager.getPropertyManager().propertyExists("device.vpn.state")) {
            SystemManager.getPropertyManager().removeListener(localListener, "device.vpn.state");
        }
        super.dispose();
    }
   
    /**
    * Returns the list of features (softkeys).
    */
    protected Feature[] getFeatures() { 
        Feature[] features = new Feature[1];      
        features[0] = Features.createApplicationFeature(Features.EXIT, 0);     
        features[0].setEnabled(true);
        return features;
    }

    
    /**
     * Model for a basic menu used to show the VPN's statistics.
     */
    public static class VpnStatisticsMenuModel extends SLMenuModel {
        
        private final int menu_type;
        
        public VpnStatisticsMenuModel(int type) {
            super("vpnStatisticsMenu");
            menu_type = type;
        }
        
        protected void initialize() {
            //the menu will be populated with either the past or failed VPN connections
            VpnPastConnectionsProperty property = null;
            String title = null;
            
            // Any type other than PAST_CONNECTIONS or FAILED_CONNECTIONS leaves property and title
            // null. The menu then gets the overall title, a null subtitle and no items.
            if (PAST_CONNECTIONS == menu_type) {
                property = (VpnPastConnectionsProperty)getProperty("device.vpn.pastconnections");
                title = PhraseTags.getPhraseText(4284);
            } else if (FAILED_CONNECTIONS == menu_type) {
                property = (VpnPastConnectionsProperty)getProperty("device.vpn.failedconnections");
                title = PhraseTags.getPhraseText(4285);
            }
            
            //overall title
            setTitle(PhraseTags.getPhraseText(3590));
            
            //sub-title
            setSubTitle(title);
            
            if (property != null) {
                List listInfo = new DoublyLinkedList();  
                
                String s;
                // The loop walks from the highest element index down, so the list shows the last
                // stored entry first. Each item keeps its original element index (for example,
                // with 3 entries the rows carry indices 2, 1, 0), and createChildModel passes that
                // index on to the detail model.
                for (int i = property.getNumElements() - 1; i >= 0; i--) {
                    long time = property.getValue(i).getConnectionDate();
                    // A connection date of -1 marks an entry with no recorded time, which gets a
                    // fixed phrase instead of a formatted date.
                    if (time == -1) {
                        s = PhraseTags.getPhraseText(879);
                    } else {
                        s = TimeFormat.formatDateTimeString(new Date(time), true);
                    }
                    ListItemModel listItemModel = new ListItemModel(1, 
                      "connect_date_" + i, i, s, "", null, true, false);   
                    listInfo.add(listItemModel);
                 }
                setMenuItems(listInfo);
            }
            setDynamicFeatures(getFeatures());
        }        
        
        protected SLComponentModel createChildModel(ListItemModel item) {
            if (item != null) {
                // The detail model receives the menu type plus the element index and the label
                // shown on the row.
                VpnStatisticsDetailModel model = new VpnStatisticsDetailModel(menu_type, item.getIndex(),  
                                                                              item.getLabel());
                SLComponentView view = new SLComponentView(model, new LogListFullDisplay(""));
                return model;
            }
            return null;
        }
        
        public Feature[] getFeatures() { 
            Feature[] features = new Feature[1];      
            features[0] = Features.createApplicationFeature(Features.EXIT, 0);     
            features[0].setEnabled(true);
            return features;
        }
    }
}
