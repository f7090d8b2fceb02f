package cip.setg;

import cip.app.Feature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;

/**
 * <p>Language Menu.</p>
 */
public class LanguageModel
    extends SLMenuModel
    implements IPropertyListener {

    /** Associated Page Id. */
    static final String pageId = "Language";
	/**
	 * One slot, refilled with a new EXIT feature each time getFeatures is called.
	 */
	private Feature[] myFeatureSet=new Feature[1];

    /**
     * Constructs the language menu.
     */
    public LanguageModel() {
		super(pageId);
    }

    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(5462));
	    createMenuItems();
	    setDynamicFeatures(getFeatures());
    }


    protected Feature[] getFeatures() {
    	myFeatureSet[0]=Features.createApplicationFeature(Features.EXIT);
    	return myFeatureSet;
    }
    
  /**
   * This method is called when a property value has changed
   * and we have a proxy revieving ie. this class is the subscriber
   * @param prop  The proeprty which have changed
   */
  public void propertyChanged(Property prop){
    String propName = prop.getName();
    TraceDefaults.traceInterface.notice(this.getClass().getName(),
        "?",
        "Language => propertyChanged for " + propName);
  }
  
  public void propertyRemoved(Property prop){}

  public void propertyAdded(Property prop){}

  /**
   * Left empty, so the language menu shows no entries.
   */
  protected void createMenuItems() {
  }

}
