package cip.setg;

import cip.app.Feature;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;

/**
 * <p>Shows the details of a single issue.</p> 
 */
public class IssuesDetailModel
    extends SLMenuModel {

  /** Associated Page Id. */
  static final String pageId = "IssueDetail";
  
  String title="";
  String prompt="";

  /**
   * Constructs the issue detail page.
   */
  public IssuesDetailModel(String title,String prompt) {
      // Every detail page shares one page id; only the title and prompt tell them apart.
      super(pageId);
      this.title=title;
      this.prompt=prompt;
  }


  /**
   * Initialize.
   */
  protected void initialize() {
      	setTitle(title);
		setPrompt(prompt);
		// create menu items
		updateInfo();
		setDynamicFeatures(getFeatures());

  }
  
  protected Feature[] getFeatures() {
      return MenuFeatureSets.backFeatureSet;
  }

  protected void updateInfo() {
		setTitle(title);
		setPrompt(prompt);
		// Both view updates are sent so the title and the prompt refresh.
		notifyUpdateToView(FIELD_TITLE);
		notifyUpdateToView(FIELD_PROMPT);
    }

  
}
