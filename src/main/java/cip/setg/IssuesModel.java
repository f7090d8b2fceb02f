/*
 * Lists each current issue as its own entry and opens a detail page for the chosen one. Issues
 * come from the inherited collectIssues, and the inherited updateInfo drives each rebuild through
 * the overridden createMenuItems and getFeatures. Each entry's id is the issue string itself,
 * which createChildModel matches to choose the title and prompt of an IssuesDetailModel.
 * Upgrade-status and property notifications rebuild the list, and the page removes itself once a
 * rebuild finds no issues.
 */
package cip.setg;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.IUpgradeListener;
import cip.sys.UpgradeStatusIF;

import java.util.List;

/**
 * <p>List of current issues</p> 
 */
public class IssuesModel
    extends IssueAndDiagModel implements IUpgradeListener, IPropertyListener {

  /** Associated Page Id. */
  static final String pageId = "IssuesList";
  /**
   * Issue strings from the latest collectIssues call; createMenuItems refills it on every rebuild.
   */
  List values=null;
  /**
   * Number of recognised issues listed by the last rebuild; the change handlers close the page
   * when it is 0.
   */
  int issues=0;


  /**
   * Constructs the issues list.
   */
  public IssuesModel() {
      super(pageId);
  }


  /**
   * Initialize.
   */
  protected void initialize() {
      	// The parent's initialize is not called, so setup here repeats only the steps this page
      	// needs: listeners, upgrade subscription, list and first build.
      	setTitle(PhraseTags.getPhraseText(8080));

		addPropertyListener();
	//	 register to listen the upgrade status change
		upgradeService.subscribe(this);
		theList=getList();
		// createMenuItems collects again and overwrites this, so the list always shows a fresh
		// collection.
		values=collectIssues();
		updateInfo();
	
		setDynamicFeatures(getFeatures());
  }

  
  
  /**
   * Overrides the parent's per-item feature set, so updateInfo installs this fixed select set
   * instead.
   */
  protected Feature[] getFeatures() {
  		return MenuFeatureSets.selectFeatureSet;
  }

  
  
  protected void createMenuItems() {

	int position=0;
	// Reset before counting so the total reflects only this rebuild; without it the count would
	// keep growing and removeMe would never run.
	issues=0;

	values=collectIssues();
	  removeAllElements();

    ListItemModel ii = null;
    String description="";
	// Each recognised string adds one entry and one to issues; empty strings are skipped and
	// unknown ones are only traced, so neither counts.
	for (int i=0; i<values.size(); i++) {
		String item=values.get(i).toString();
		
		if(!item.isEmpty()) {
			if(item.equals("emergency button not configured")) 	{
				issues++;
				
			    ii = new ListItemModel
	      				(1,//  	type,
	      				"emergency button not configured",// String value,
	      				position++,// int ordinal,
	      				PhraseTags.getPhraseText(8358),// String label,
	      				description,
		    null, // productRef,
		    true,// nextPageHint,
		    false, // centered
		    null, // keyHint,  
		    ListItemTypeAccessibility.TYPE_NODEFAULT, // type
		    true // addChevron
	      				);
	      			theList.addLast(ii);
			}
			else if(item.equals("emergency button out of service"))
			{
				issues++;
				
			    ii = new ListItemModel
	      				(1,//  	type,
	      				"emergency button out of service",// String value,
	      				position++,// int ordinal,
	      				PhraseTags.getPhraseText(8374),// String label,
	      				description,
		    null, // productRef,
		    true,// nextPageHint,
		    false, // centered
		    null, // keyHint,  
		    ListItemTypeAccessibility.TYPE_NODEFAULT, // type
		    true // addChevron
	      				);
	      			theList.addLast(ii);
			}
			else if(item.equals("network failed"))
			{
				issues++;
				
			    ii = new ListItemModel
	      				(1,//  	type,
	      				"network failed",// String value,
	      				position++,// int ordinal,
	      				PhraseTags.getPhraseText(8081),// String label,
	      				description,
		    null, // productRef,
		    true,// nextPageHint,
		    false, // centered
		    null, // keyHint,  
		    ListItemTypeAccessibility.TYPE_NODEFAULT, // type
		    true // addChevron
	      				);
	      			theList.addLast(ii);				
			}
			else if(item.equals("reg failed"))
			{
				issues++;
				
			    ii = new ListItemModel
	      				(1,//  	type,
	      				"reg failed",// String value,  same as getId
	      				position++,// int ordinal,
	      				PhraseTags.getPhraseText(8082),// String label,
	      				description,
		    null, // productRef,
		    true,// nextPageHint,
		    false, // centered
		    null, // keyHint,  
		    ListItemTypeAccessibility.TYPE_NODEFAULT, // type
		    true // addChevron
	      				);
	      			theList.addLast(ii);
			}
			else if(item.equals("upgrade failed"))
			{
				issues++;
			    ii = new ListItemModel
	      				(1,//  	type,
	      				"upgrade failed",// String value,  same as getId
	      				position++,// int ordinal,
	      				PhraseTags.getPhraseText(1364),// String label,
	      				description,
		    null, // productRef,
		    true,// nextPageHint,
		    false, // centered
		    null, // keyHint,  
		    ListItemTypeAccessibility.TYPE_NODEFAULT, // type
		    true // addChevron
	      				);
	      			theList.addLast(ii);
	      			
			}
			else
			{				
				TraceDefaults.traceInterface.notice(
						this.getClass().getName(),
						"?",
						"unrecoganize issues "+
						values.get(i).toString());
			}
		}

	}
  }

  /**
   * Maps an entry id to the same phrase pair the parent menu shows for that issue, e.g. "reg
   * failed" gives title 8082 and prompt 8091.
   */
  protected SLComponentModel createChildModel(ListItemModel item) {
    SLComponentModel nextModel=null;
    
    String title="";
    String prompt="";
    
    if(item.getId().equals("emergency button not configured")) 	{
		title=PhraseTags.getPhraseText(8358);
		prompt=PhraseTags.getPhraseText(8359);
	nextModel=new IssuesDetailModel(title,prompt);
	}
	else if(item.getId().equals("emergency button out of service"))
	{
		title=PhraseTags.getPhraseText(8374);
		prompt=PhraseTags.getPhraseText(8376);
	nextModel=new IssuesDetailModel(title,prompt);
	}
	else if(item.getId().equals("network failed"))
	{
		title=PhraseTags.getPhraseText(8081);
		prompt=PhraseTags.getPhraseText(8085);
		nextModel=new IssuesDetailModel(title,prompt);				
	}
	else if(item.getId().equals("reg failed"))
	{
		title=PhraseTags.getPhraseText(8082);
		prompt=PhraseTags.getPhraseText(8091);
		nextModel=new IssuesDetailModel(title,prompt);	
	}
	else if(item.getId().equals("upgrade failed"))
	{
		title=PhraseTags.getPhraseText(1364);
		prompt=PhraseTags.getPhraseText(8086);
	    nextModel = new IssuesDetailModel(title,prompt);
	}
	else {
		TraceDefaults.traceInterface.notice(
				this.getClass().getName(),
				"?",
				"no matched item Id is "+
				item.getId());
		// An unknown id yields null and no child page.
		return nextModel;
	}
	
    SLComponentView myView = new SLComponentView(nextModel, new SLMenuFullDisplay(""));
    return nextModel;
  }


  /**
   * Rebuild first so issues is current, then close this page if the upgrade failure was the last
   * remaining issue.
   */
  public void statusChanged(UpgradeStatusIF status) {
	updateInfo();
    if(issues==0)
    	removeMe();
  }
  
  /**
   * Unlike the parent, any changed property triggers a rebuild, followed by the same
   * close-when-empty check.
   */
  public void propertyChanged(Property prop){

	updateInfo();
    if(issues==0)
    	removeMe();
 }

}
