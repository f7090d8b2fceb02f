package cip.setg;

import cip.app.Feature;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.CtlInfoProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Displays Trust List Information.
 */	
public class ItlInfoModel 
	extends SLMenuModel 
	implements IPropertyListener {

    /** Associated Page Id. */
    static final String pageId = "ITL";
    
    /** the Itl/Ctl Info. property */
    private static CtlInfoProperty ctlProperty;

    /** The interface used to talk to the property layer */
    private IPropertyListener.Proxy propertyProxy;
    
    public ItlInfoModel() {
	    super(pageId);
	    // The list of trust items is shown without index numbers.
	    setShowIndex(false);
	}    
    
    protected void initialize() {
	super.initialize();
	setTitle(cip.l10n.PhraseTags.getPhraseText(1164));    
	
	this.propertyProxy =
	    (IPropertyListener.Proxy) getApplicationProxy()
	.getQueueManager()
	.createProxy(new IPropertyListener.Dispatcher(this),
	    IPropertyListener.FAMILY);
	
	// get property and subscribe the model to that property
	ctlProperty =(cip.sec.CtlInfoProperty)getProperty("device.settings.security.ctlinfo");
	ctlProperty.addListener(propertyProxy);
	
	// do initial load of values
	propertyChanged(ctlProperty);
	setDynamicFeatures(getFeatures());
    }


    protected Feature[] getFeatures() {
    	return MenuFeatureSets.backFeatureSet;
    }
    
    public void propertyAdded(Property prop){      
    }
    
    public void propertyRemoved(Property prop){       
    }

    /** 
     * This method is called when a property value has changed
     * and we have a proxy revieving ie. this class is the subscriber
     * @param prop  The proeprty which have changed
     */
    public void propertyChanged(Property prop){
	List itlList = new DoublyLinkedList();

  	// The hash row always comes first and is shown even when no ITL is installed.
  	itlList.add(new TrustListItemModel(
			"itlHash",
			0,
      		PhraseTags.getPhraseText(1500),
			getItlHash(),
			false));
      	
	if(!ctlProperty.isItlInstalled()){
	    if (TraceDefaults.checkLevel(Level.NOTICE)) {
		TraceDefaults.traceInterface.notice(this.getClass().getName(), "setg.itlPropNotInstalled", "ITL Property IS NOT INSTALLED");
	    }
	    setList(itlList);
	    return;
	}    
	
	if (TraceDefaults.checkLevel(Level.NOTICE)) {
	    TraceDefaults.traceInterface.notice(this.getClass().getName(), "setg.itlPropCount", "ITL Property item count = " + ctlProperty.getItlCount());
    }
    
    for(int i=0; i < ctlProperty.getItlCount(); i++){
      // Items with role 0 or -1 are skipped, as are items for which getItlItemCert is false.
      if((ctlProperty.getItlItemRole(i)!=0) && (ctlProperty.getItlItemRole(i)!=-1)) {
	  	  if(ctlProperty.getItlItemCert(i)) {
	  		  // Rows use ids "itl" plus the index and ordinal i+1, since ordinal 0 belongs to the
	  		  // hash row.
	  		  itlList.add(new TrustListItemModel("itl"+i, i+1,
		      		ctlProperty.getLocalizedItlItemRole(i), 
		      		ctlProperty.getFirstTLSubjectName(false, i), 
		      		true));
	  	  }
	    }
    } 
    setList(itlList);
  }
  
  protected void dispose() {
      ctlProperty.removeListener(propertyProxy);
      getApplicationProxy().getQueueManager().removeProxy(
	      propertyProxy);
      super.dispose();
  }
	
  public static String getItlHash() {
	// Reads the static field, so the result is only valid after some instance's initialize has set
	// it.
	return getItlHash(ctlProperty);  
  }

	
	public static String getItlHash(cip.sec.CtlInfoProperty ctl) {
	  String s=null;
	  // Protected from error state
	  if (ctl.isItlInstalled()) {
	  	s=ctl.getItlHash();
	  }
	  else {
	      s = cip.l10n.PhraseTags.getPhraseText(758);
	  }
	  return s;
	}
}
