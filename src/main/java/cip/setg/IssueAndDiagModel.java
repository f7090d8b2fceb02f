package cip.setg;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.emergencybutton.EmergencyButton;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.settingsmenu.PRTAnimateModel;
import cip.settingsmenu.PhonePRTModel;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.ui.DeviceUI;

import java.util.List;
import java.util.Vector;

/**
 * <p>Issue and Diagnostics Menu</p> 
 */
public class IssueAndDiagModel
    extends SLMenuModel implements IUpgradeListener, IPropertyListener {
    /** Associated Page Id. */
    static final String pageId = "IssuesAndDiagnostics";
    /** Get a upgradeService interface */
    IUpgradeService upgradeService = 
	    (IUpgradeService)
	    SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
    /** Ip stack State property */
    IpStacksStateProperty ipStacksStateProperty;
    /** Fully Registered State property */
    BooleanProperty fullyRegisteredProperty;

    /** The interface used to talk to the property layer */
    private IPropertyListener.Proxy propertyProxy;
	/** Error Strings */
	  private static final String EmergencyButtonNotConfigured =
            "emergency button not configured";
	private static final String EmergencyButtonNotAssigned = 
            "emergency button out of service";
	private static final String IpstacksState =
	    "network failed";
	private static final String FullyRegisteredState = 
	    "reg failed";
	private static final String UpgradeFailed =
	    "upgrade failed";

    /**
     * Constructs the issues and diagnostics menu.
     */
    public IssueAndDiagModel() {
	// Delegates to the page-id constructor so this top-level menu and the IssuesModel subclass
	// share one construction path.
	this(pageId);
    }

    /**
     * Constructs the issues and diagnostics menu.
     *
     * @param pageid Model Id
     */
    public IssueAndDiagModel(String pageid) {
	super(pageid);
    }

  /**
   * Initialize.
   */
  protected void initialize() {

	setTitle(PhraseTags.getPhraseText(8001));

	    // The proxy must exist before addPropertyListener runs, because both properties register
	    // this proxy as their listener.
	    this.propertyProxy =
		    (IPropertyListener.Proxy) getApplicationProxy()
			    .getQueueManager()
			    .createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);

	addPropertyListener();
	// register to listen the upgrade status change
	upgradeService.subscribe(this);
	// theList must be set before updateInfo, since createMenuItems adds every entry to it.
	theList=getList();
	// create menu items
	updateInfo();
    }

    // do handling: initialize the variables and properties
    protected void addPropertyListener() {
	// get propery and subscribe the model to that property
	ipStacksStateProperty =(IpStacksStateProperty) SystemManager
		.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
	// Property callbacks arrive through the queued proxy, not on the caller's thread, and end in
	// propertyChanged.
	ipStacksStateProperty.addListener(propertyProxy);
	
	fullyRegisteredProperty =(BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
	fullyRegisteredProperty.addListener(propertyProxy);
    }

    
    /** 
     * Get the features for this menu.
     * 
     * @return The Feature array. */
    protected Feature[] getFeatures() {
    	ListItemModel item=(ListItemModel)getSelectedEntry();    
    			
    	// The array has four slots and only slots 1 and 3 are filled; slots 0 and 2 stay null.
    	Feature[] myFeatures = new Feature[4];

    	// Slot 1 is null when nothing is selected or the selected item has no next page.
    	myFeatures[1]=getFeatureByItem(item); 
    	myFeatures[3]=Features.createApplicationFeature(Features.BACK);   
    	return myFeatures; 
    }
    
    protected Feature  getFeatureByItem(ListItemModel item)  {
    	ApplicationFeature feature=null;  
    	// A null selection yields no feature, and the caller stores that null as it is.
    	if(item==null) return feature;    	
    	if(item.getNextPage())   
    	    feature=Features.createApplicationFeature(Features.SELECT);   
    	return feature;
    }

    // do handling: initialize the variables and properties
    protected synchronized void updateInfo() {
	// Synchronized because upgrade status callbacks and property callbacks can both call this and
	// rebuild the same list.
	this.createMenuItems();

	// The view is only notified once the model is initialized, so the first build inside
	// initialize does not push an update early.
	if (isInitialized())
	    notifyUpdateToView(FIELD_REPLACE_LIST);

	// update the features
	setDynamicFeatures(getFeatures());
    }

    // do handling: propertyChanged() to update the states
    /**
     * This method is called when a property value has changed
     * and we have a proxy revieving ie. this class is the subscriber
     * @param prop  The proeprty which have changed
     */
    public void propertyChanged(Property prop){
       
	String propName = prop.getName();
	
	// for trace purpose
	TraceDefaults.traceInterface.notice(
		this.getClass().getName(),
		"?",
		"Issue and diagnostics => propertyChanged for " + propName);

	// update the values to get the latest property data
	if(propName.equals("device.settings.network.ipstacksstate")) {
	    // Either watched property only changes the issue list, so both branches rebuild the whole
	    // menu.
	    updateInfo();
	} else if(propName.equals("device.settings.fullyregistered")) {
	    updateInfo();
	}
    }
    
    public void propertyRemoved (Property prop) {
    }
    
    public void propertyAdded (Property prop) {    	
    }



    protected void createMenuItems() {
	
	// position numbers the entries added in order, and iconItems counts the recognised issues;
	// both drive the layout choices below.
	int position=0, iconItems=0;
	 int itemType = ListItemTypeAccessibility.TYPE_NODEFAULT;
	  
	List information=collectIssues();
	
	ListItemModel ii;
	String icon2="";

	// The list is rebuilt from scratch on every update, so old issue entries never pile up.
	removeAllElements();
	//add category title if Modern layout
	if (DeviceUI.isModernUILayout()) {
	    ii = new ListItemModel(
		    30,   // type,
		    "", // value,
		    position++, // ordinal,
		    PhraseTags.getPhraseText(8080), // _label,
		    "", // item
		    null,  // productRef,
		    true, // nextPageHint,
		    false // centered
		);

      theList.addLast(ii);
	}
	
	for (int i=0; i<information.size(); i++) {
		// Entries are matched by exact text against the strings collectIssues adds, so the two
		// must stay identical.
		String item=information.get(i).toString();
		
		if(!item.isEmpty()) {
			if(item.equals(EmergencyButtonNotConfigured))		// emergency button not configured 	
			{
				iconItems++;  // increase the number of issues
				icon2=PhraseTags.getPhraseText(8359);

				ii=new IconListItemModel(
					35, // int type, -
					EmergencyButtonNotConfigured, // emergency button not configured
					position++, // int ordinal,
					PhraseTags.getPhraseText(8358), // String label,
					icon2, // description
					null,
					"warning-red",// String iconName, -
					true, // boolean nextPage,
					"",
					""
				);	      
				theList.addLast(ii);
			}
			else if(item.equals(EmergencyButtonNotAssigned))
			{
				iconItems++;
				icon2=PhraseTags.getPhraseText(8376);
					
				ii=new IconListItemModel(
					35, // int type, -
					EmergencyButtonNotAssigned, // emergency button out of service
					position++, // int ordinal,
					PhraseTags.getPhraseText(8374), // String label,
					icon2, // description
					null,
					"warning-red",// String iconName, -
					true, // boolean nextPage,
					"",
					""
				);
				theList.addLast(ii);
			}
			else if(item.equals(IpstacksState))
			{
				iconItems++;
				icon2=PhraseTags.getPhraseText(8085);

				ii=new IconListItemModel(
					35, // int type, -
					"network failed", // String value
					position++, // int ordinal,
					PhraseTags.getPhraseText(8081), // String label,
					icon2, // description
					null,
					"warning-red",// String iconName, -
					true, // boolean nextPage,
					"",
					"" // keyHint
				);
				theList.addLast(ii);				
			}
			else if(item.equals(FullyRegisteredState))
			{
				iconItems++;
				icon2=PhraseTags.getPhraseText(8091);
				ii=new IconListItemModel(
					35, // int type, -
					"reg failed", // String value
					position++, // int ordinal,
					PhraseTags.getPhraseText(8082), // String label,
					icon2, // description
					null,
					"warning-red",// String iconName, -
					true, // boolean nextPage,
					"",
					"" // keyHint
				);
				theList.addLast(ii);
			}
			else if(item.equals(UpgradeFailed))
			{
				iconItems++;
				icon2=PhraseTags.getPhraseText(8086);
				ii=new IconListItemModel(
					35, // int type, -
					"upgrade failed", // String value
					position++, // int ordinal,
					PhraseTags.getPhraseText(1364), // String label,
					icon2, // description
					null,
					"warning-red",// String iconName, -
					true, // boolean nextPage,
					"",
					"" // keyHint
				);
				theList.addLast(ii);
			}
			else
			{				
				// Unknown issue text is only traced; it adds no entry and does not raise
				// iconItems.
				TraceDefaults.traceInterface.notice(
						this.getClass().getName(),
						"?",
						"unrecognize issues "+
						information.get(i).toString());
			}
		}
	}    
	
	// the classic layout shows only the summary entries
	if (!DeviceUI.isModernUILayout()) {
		// The classic layout throws away the issue entries just built and keeps only iconItems;
		// position keeps counting on from them.
		removeAllElements();

		// The two branches differ only in the last argument, which is false here because iconItems
		// is 0.
		if (iconItems == 0) {
	    ii = new ListItemModel(
            1,	// type,
            "IssuesList",// value,
            position++,// ordinal,
            PhraseTags.getPhraseText(8080),// label,
            getIssuesDisplayStatus(iconItems),  // item 
            null, // productRef,
            true,// nextPageHint,
            false, // centered
            null, // keyHint,
            itemType, // type
            (iconItems != 0) // addChevron
	    );
	    theList.addLast(ii);
	}
	else {
	    ii = new ListItemModel(
	        1, // type,
	        "IssuesList",// value,
	        position++,// ordinal,
	        PhraseTags.getPhraseText(8080),// label,
	        getIssuesDisplayStatus(iconItems),// item
	        null, // productRef,
	        true,// nextPageHint,
	        false, // centered
	        null, // keyHint,  
	        itemType, // type
	        true // addChevron
	    );
	    theList.addLast(ii);
	}

	ii = new ListItemModel(
        1, // type,
        "DiagnosticsList",// value,
        position++,// ordinal,
        PhraseTags.getPhraseText(8083),// label,
        "", // item
        null, // productRef,
        true, // nextPageHint,
        false, // centered
        null, // keyHint,
        itemType, // type
	true // addChevron
    );
	theList.addLast(ii);
	
	ii = new ListItemModel(
        1, // type,
        "ReportProblem",// value,
        position++,// ordinal,
        PhraseTags.getPhraseText(5020),// label,
        "", // item 
        null, // productRef,
        true,// nextPageHint,
        false, // centered false
        null, // keyHint, 
        itemType, // type
	true // addChevron
    );
	 theList.addLast(ii);
	 // This stops the classic layout from falling through into the modern entries below.
	 return;
	}
	
  // With no issues, the modern layout shows a single all-clear entry in place of the issue rows.
  if (iconItems == 0) {
	    ii = new IconListItemModel(
            35,// int type, -
            "", // String value, 
            position++,// int ordinal,
            PhraseTags.getPhraseText(8089),// String label, 
            "", // String item
            null, // ImageRef productRef,
            "check-bold-green", // Icon
            true,// boolean nextPage,
            "",// String keyHint,
            ""// String actionText
		);

  theList.addLast(ii);
  }

	    ii = new ListItemModel(
            30, // int type
            "", // String value,
            position++,// int ordinal,
            PhraseTags.getPhraseText(8083),// String label
            "", // String item
            null, // ImageRef productRef,
            true,// boolean nextPage,
            false); // centered
	theList.addLast(ii);

    ii = new ListItemModel(
        1, // type,
        "ReportProblem",// value,
        position++,// ordinal,
        PhraseTags.getPhraseText(5020),// label,
        "", // item 
        null, // productRef,
        true,// nextPageHint,
        false, // centered
        null, // keyHint, 
        itemType, // type
        true // addChevron
    );
    theList.addLast(ii);

    ii = new ListItemModel(
        1,// type
	    "DeviceStatus",// value,
	    position++,// ordinal,
	    PhraseTags.getPhraseText(8084),// label,
	    "", // item 
	    null, // productRef,
	    true,// nextPageHint,
	    false, // centered
	    null, // keyHint, 
	    itemType, // type
	    true // addChevron
    );
		    theList.addLast(ii);
    }

	/**
	 * For example, 1 gives the singular phrase, 3 gives the plural phrase with 3, and 0 or a
	 * negative count gives the no-issues phrase.
	 */
	protected String getIssuesDisplayStatus(int issues) {
		if (issues == 1) {
		    return PhraseTags.ISSUE_NUMBER.toString(issues);
		}
		else if (issues > 1) {
			return PhraseTags.ISSUES_NUMBER.toString(issues);
		}
		else {
			return PhraseTags.getPhraseText(4446);
		}
	}
  
	protected List collectIssues() {
		
	    List issues = new Vector();

		// The emergency button checks only run on devices that report the capability; otherwise eb
		// stays null.
		boolean currentphone = DeviceOtherCapabilities.supportEmergencyButton();
		EmergencyButton eb = null;
		if (currentphone) {
			eb = EmergencyButton.getInstance();
		}
		if((currentphone)
			&& (eb != null) 
			&& (eb.isEmergencyButtonFunctionEnabled() == true) // if button is enabled,
			&& (eb.isEmergencyButtonDestinationValid() == false) // is destination invalid?
		) {
			issues.add("emergency button not configured");
		}

		// Out of service means the button is configured while the device is not fully registered,
		// so this issue always comes together with "reg failed".
		if (((!fullyRegisteredProperty.getValue()) && ((currentphone) && (eb != null) &&
			(eb.isEmergencyButtonConfigured() == true)))) {
		    // emergency is configured, but not in service
		    issues.add("emergency button out of service");
		}

		if(! ipStacksStateProperty.haveAValidIpStack() ) {
			issues.add("network failed");
		}

		if(!fullyRegisteredProperty.getValue()) {
			issues.add(
			    "reg failed");
		}

		// makeuse of the upgrade status notification
		// to update the ui
		int status = upgradeService.getUpgradeStatus().getStatus();
		// Only upgrade status 2 is reported as an issue.
		if (status == 2) {                
		    issues.add(
		        UpgradeFailed);
		}
		return issues;
	}

   
	public void statusChanged(UpgradeStatusIF status) {	
		updateInfo();
	}

	protected SLComponentModel createChildModel(ListItemModel item) {
		SLComponentModel nextModel=null;
		// The IssuesList entry only opens a child when it has a next page.
		if(item.getId().equals("ReportProblem"))
			nextModel=new PhonePRTModel();
		else if(item.getId().equals("DeviceStatus"))
		    nextModel = new StatusModel();
		else if (item.getId().equals( "IssuesList") && item.getNextPage()) { // child branches
			nextModel = new IssuesModel();  // goes to IssuesModel
		} else if (item.getId().equals("DiagnosticsList")){
		    nextModel = new DiagnosticsModel();  // goes to diag page
		}
		else {			
			TraceDefaults.traceInterface.notice(
					this.getClass().getName(),
					"?",
					"no matched item Id is "+
					item.getId());
			// An unmatched id is traced and returns null without building a view.
			return nextModel;			
		}
		
		// The view is not kept here; constructing it is enough to give the child model its
		// display.
		SLComponentView myView=new SLComponentView(nextModel,new SLMenuFullDisplay("")); 
		return nextModel;	
	}	
		
	protected void removeListeners() {
		// unsubscribe to upgrade status service
		upgradeService.unsubscribe(this);
		// close all the properties
		ipStacksStateProperty.removeListener(propertyProxy);
		fullyRegisteredProperty.removeListener(propertyProxy);
    
	}
	protected void dispose() {
	
		// Listeners are removed before the proxy is removed, so no callback comes in through a
		// proxy that is being torn down.
		removeListeners();		
		getApplicationProxy().getQueueManager().
			removeProxy(propertyProxy);
		super.dispose();
	}

  public void openPRTAnimate() {

    PRTAnimateModel model = new PRTAnimateModel();
    model.setView(new SLComponentView(model, new SLFullDisplay("")));
	addChild(model);
	openChild(model.getName());

    return;
  }

  // This is where to override the standard behavior.
  public void childRemoved(String childName) {
      // While children remain, the top remaining child is selected and resumed instead of the
      // default handling.
      if (hasChildren()) {
        SLComponentModel model = getLastChildInHierarchy();
        model.getView().select(true, model.getName());
        model.getView().resumeApp();
      }
      else {
        super.childRemoved(childName);
      }
  }
}
