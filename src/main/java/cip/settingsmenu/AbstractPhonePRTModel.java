/*
 * Drives an editable problem-report page: the user sets the date, time and description of a
 * problem and submits a report through a ProblemReportingTool supplied by a subclass. initialize()
 * creates a queued property proxy, reads the 24-hour setting, lets the subclass set up date/time
 * and menu items, and registers on two persisted properties that hold the last report file name
 * and upload time. Those properties are created empty if missing, and their changes update the
 * matching rows while the page is open. Submit, exit, cancel, edit, back and revert are handled
 * here, and dispose() removes the listeners and the proxy.
 */
package cip.settingsmenu;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.comp.CornerKeyModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.PageInfo;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.prt.PRTHttpResults;
import cip.prt.ProblemReportingTool;
import cip.setg.IssueAndDiagModel;
import cip.sys.SystemManager;
import cip.ui.DeviceUI;
import cip.util.TimeFormat;

public abstract class AbstractPhonePRTModel extends SLEditMenuModel implements IPropertyListener{
	
	static final String pageId = "ReportProblem";
	
	/**
	 * Row models that subclasses create in initItemMenu() and initDateAndTime(); applyChange() and
	 * propertyChanged() compare or update them by reference.
	 */
	protected InputItemModel dateOfProblemItem = null;
	protected InputItemModel timeOfProblemItem = null;
	protected ListItemModel  problemDescriptionItem = null;	
	protected ListItemModel  lastPRTFileNameItem = null;
	protected ListItemModel  lastPRTUploadedTimeItem = null;
	
	/**
	 * Non-null once setProblemDescription() has been called; in the non-modern layout it alone
	 * decides isModified().
	 */
	protected String problemDescription = null;	
	

	/**
	 * Last committed date and time strings; a revert writes them back into the selected row.
	 */
	protected String reportDate;
	protected String reportTime;
	/**
	 * Read from the time format setting before initDateAndTime(), so subclasses can use it when
	 * formatting.
	 */
	protected boolean use24Hours;
    ProblemReportingTool prt;
    protected PRTHttpResults prtHttpResult;
    
	private Feature submitFeature;
    StringProperty lastPRTFileNameProp = null;
	StringProperty lastPRTUploadedTimeProp = null;
    private Proxy propertyListenerProxy;
	/**
	 * The dial-URI application feature that getFeatures() puts in slot 0 for the first two rows in
	 * the non-modern layout.
	 */
	private ApplicationFeature numberKateFeature = Features.createApplicationFeature(Features.URI_DIAL);
	
	
	/**
	 * register the model with the mediator.
	 */
	public AbstractPhonePRTModel()
	{
	    super(pageId);
	    
	    // go4: overide the default need mediator param.
	    needMediator = false;
		
	    // Both objects are created in the constructor, so they exist before initialize().
	    this.prtHttpResult = new PRTHttpResults();
	    this.pageInfo = new PageInfo();
	}

	
	
	/**
	 * This will fill in the internal menu tree.
	 */
	protected abstract void initItemMenu();
	
	
	/**
	 * Retrieve the Prt object.
	 */
	protected abstract ProblemReportingTool getPrt();
	
	
	/**
	 * Init the dateOfProblem and timeOfProblem entries for the menu.
	 */
	protected abstract void initDateAndTime();
	
	
	/**
	 * Open an Concurrent Alert when it's not possible to open the prt dialog.
	 */
	protected abstract void openConcurrentAlert();

	
	/**
	 * Always stores the description. The label changes only when the row exists, both arguments
	 * are non-null and rem differs from the current label; for example, passing the same rem twice
	 * notifies the view once.
	 */
	public void setProblemDescription(String rem, String description){
		problemDescription = description;
		
		if(problemDescriptionItem != null){
		    if(description != null && rem != null &&
		       !rem.equals(problemDescriptionItem.getLabelValue())){
		        problemDescriptionItem.setLabelValue(rem);
		        this.notifyUpdateToView(FIELD_PAGE_INFO);
		    }
		}
	}
	
	@Override
	protected void initialize(){
	    
	    // Must exist before addPropertyListener() registers it.
	    propertyListenerProxy = (Proxy)getApplicationProxy().getQueueManager().createProxy(new Dispatcher(this), FAMILY);
	    
	    use24Hours = TimeFormat.isMilitaryTime();
	    // Called after use24Hours is set, and before initItemMenu() builds the rows.
	    initDateAndTime();
	    setTitle(PhraseTags.getPhraseText(5020));
	    createCornerKeys();
	    addPropertyListener();
	    initItemMenu();
	    setDynamicFeatures(getFeatures());
	}

	
	private void addPropertyListener()
    {
	    // Missing properties are created with an empty value, so the getProperty() casts below
	    // always find an entry.
	    if (!SystemManager.getPropertyManager().propertyExists("device.prt.last.file.name"))
        {
	        SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.prt.last.file.name", true);
        }

        if (!SystemManager.getPropertyManager().propertyExists("device.prt.last.uploaded.time"))
        {
            SystemManager.getPropertyManager().addProperty(
                    new StringProperty(""), "device.prt.last.uploaded.time", true);
        }
	    
        lastPRTFileNameProp = (StringProperty)SystemManager.getPropertyManager().getProperty("device.prt.last.file.name");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.prt.last.file.name");

        lastPRTUploadedTimeProp = (StringProperty)SystemManager.getPropertyManager().getProperty("device.prt.last.uploaded.time");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.prt.last.uploaded.time");
    }
	    
	@Override
	public void createCornerKeys(){
		// The three labels are back, submit and an empty slot.
		cornerKey = new CornerKeyModel("back",
                                       "submit",
                                       "");
	}
	
	
	@Override
	protected boolean isModified(){
	    if(DeviceUI.isModernUILayout()){
            return super.isModified();
        }else{
            // In the non-modern layout any description set, even an empty one, counts as a change.
            return problemDescription != null;
        }
	}
	
	
	@Override
	protected Feature[] getFeatures() {		
        // The submit set is rebuilt each call, and only slot 0 is then adjusted.
        createSubmitFeatureSet();
        if(!DeviceUI.isModernUILayout()){
            int selectedIndex = getSelectedIndex();
    		// The dial feature is offered only while the selection is on row 0 or 1; elsewhere
    		// slot 0 is cleared.
    		if((selectedIndex == 0) ||
    		   (selectedIndex == 1)){
    		    featureSet[0] = numberKateFeature;
    		}else{
    		    featureSet[0] = null;
    		}
        }
		return featureSet;
	}
	
	
	protected void  updateItemMenu(){
		// Rows are built only if the menu is empty, so repeated calls do not duplicate entries.
		if(getSize() <= 0){
			initItemMenu();			
		}
		
		updateWholeMenu();
	}
	
	
	@Override
	protected void featureInvoked(Feature feature, int dataName){

	    Object obj = feature.getData();
	    
		if(obj.equals(Features.EXIT) ||
		   obj.equals(Features.CANCEL)){
		    removeMe();
		}else if(obj.equals(Features.SUBMIT)){
           // EXIT and CANCEL close the page without submitting; features not matched here fall
           // through to the superclass.
           submit();
		}else if(feature.getData().equals(Features.EDIT)){
            // if the selected entry is a listItem,
            // perform the same action as if the
            // center key was pressed.
            Object selEntry = getSelectedEntry();
            if(selEntry != null && (selEntry instanceof ListItemModel)){
                performDefaultAction();
            }
        }else{
		    super.featureInvoked(feature, dataName);
		}
	}
	
	@Override
	protected SLComponentModel createChildModel(ListItemModel item){
	    // The description row opens its own full-screen model; the view constructed here is not
	    // kept by this code.
	    if(item.getId().equals("ProblemDescription")){
	        PhonePRTDescModel pModel = new PhonePRTDescModel();
	        new SLComponentView(pModel, new SLFullDisplay(""));
	    
	        return pModel;
	    }else{
	        return super.createChildModel(item);
	    }
	}
	
	@Override
	protected void processRevert(){
	    
	    SLInputProxy iProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
	    // Any active input is cancelled only when this model owns it.
	    if(iProxy.isEditing() && iProxy.getInputWatcher() == this){
	        cancelEdit();
	    }
	    
	    setModified(false);
	    // With commit false, the stored reportDate or reportTime is written back into the selected
	    // row, undoing the edit.
	    applyChange(false);
		notifyInputUpdate();
		// Features are recomputed because the modified state has changed.
		setDynamicFeatures(getFeatures());
	}
	
	/**
	 * Retrieve the data from the ui item and update the display.
	 * @param commit Commit the changes to the UI
	 */
	private void applyChange(boolean commit){
	    // Assumes the selected entry is a ListItemModel. Only the date and time rows are handled,
	    // and other selections change nothing.
	    ListItemModel selModel = (ListItemModel)getSelectedEntry();
	    
        if(dateOfProblemItem == selModel){
            // Commit copies the row's shown value into the stored field first; in both modes the
            // stored value then becomes the row's data.
            if(commit){
                reportDate = dateOfProblemItem.getDisplayValue(); 
                info("reportDate change to " + reportDate);
            }
            dateOfProblemItem.setData(reportDate);
        }else if(timeOfProblemItem == selModel){
            if(commit){
                reportTime = timeOfProblemItem.getDisplayValue(); 
                info("reportTime change to " + reportTime);
            }

            timeOfProblemItem.setData(reportTime);
        }
	}
	
	protected void processBack(Feature feature){
	    
        // Exit from PRT will perform the same functionality as
        // an Escape. Don't perform the Revert in this case.
        // Instead allow the cleanup code to remove this feature.
        
	    SLInputProxy iProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        // stopEdit() is used here instead of cancelEdit(), so the edit is ended without the revert
        // that processRevert() does.
        if(iProxy.isEditing() && iProxy.getInputWatcher() == this){	   
            stopEdit();
        }
        
        Object data = feature.getData();
        if(data.equals(Features.EXIT) ||
           data.equals(Features.BACK)){
            // EXIT or BACK asks the application to close; any other feature only removes this
            // page.
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }else{
            removeMe();
        }
    }
	
	
	private void submit(){
        // A null tool makes submit do nothing.
        prt = getPrt();
        
        if (prt != null){
            // If another report already holds the request, completion is reported with the
            // concurrent-upload code and an alert is shown. Otherwise the parent, which must be an
            // IssueAndDiagModel, shows the progress animation.
            if(!prt.grabPRTRequest()){
                // 8 = concurrent upload
                prt.reportCompleted(8, null, null);
                openConcurrentAlert();
            }else{
                ((IssueAndDiagModel)getParent()).openPRTAnimate();
            }
        }
	}

	protected void displayErrorToast(String error){
        // Builds a toast with the error text and hands it to the notifier service obtained from
        // SystemManager.
        SLNotification notif = new SLNotification(1,
				1000,
                error,
                "",
                2,
				3); 
       INotifier notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
       notifier.startToastNotification(notif);
	}
	
    public void propertyChanged(Property prop){
        // The superclass handler runs first. Rows are updated only while the page is open, and a
        // null property is ignored.
        super.propertyChanged(prop);
        if(prop == null || !opened){
            return;
        }else{
            String propName = prop.getName();
            
            try{
                // The changed property's value becomes the row label, and only that row is redrawn
                // by index.
                if(propName.equals("device.prt.last.file.name")){
                    lastPRTFileNameItem.setLabelValue(lastPRTFileNameProp.getValue());
                    updateListItem(lastPRTFileNameItem.getIndex());
                }else if(propName.equals("device.prt.last.uploaded.time")){
                    lastPRTUploadedTimeItem.setLabelValue(lastPRTUploadedTimeProp.getValue());
                    updateListItem(lastPRTUploadedTimeItem.getIndex());
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
	
	@Override	
	public void dispose(){

		// Removes only listeners that addPropertyListener() registered, marking them done by
		// nulling the fields.
		if (lastPRTFileNameProp != null) {
            SystemManager.getPropertyManager().removeListener( propertyListenerProxy, "device.prt.last.file.name");
            lastPRTFileNameProp = null;
        }
		if (lastPRTUploadedTimeProp != null) {
            SystemManager.getPropertyManager().removeListener( propertyListenerProxy, "device.prt.last.uploaded.time");
            lastPRTUploadedTimeProp = null;
        }
        
        // The proxy is removed after its listeners and before the superclass disposes the page.
        getApplicationProxy().getQueueManager().removeProxy(propertyListenerProxy);		
		
		super.dispose();
	}
	
	/**
	 * Trace helpers tag messages with the runtime class name and log only when the level is
	 * enabled.
	 */
	protected void debug(String msg){
		if(TraceDefaults.checkLevel(Level.DEBUG)){
			TraceDefaults.traceInterface.debug(getClass().getName(),
											   "?", msg);
		}
	}
	
	
	protected void info(String msg){
		if(TraceDefaults.checkLevel(Level.INFO)){
			TraceDefaults.traceInterface.info(getClass().getName(),
											  "?", msg);
		}
	}
	
	
	protected void warn(String msg){
		if(TraceDefaults.checkLevel(Level.WARN)){
			TraceDefaults.traceInterface.warn(getClass().getName(),
											  "?", msg);
		}
	}
}
