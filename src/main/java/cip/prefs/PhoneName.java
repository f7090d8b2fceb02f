package cip.prefs;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.Provisional;
import cip.props.StringProperty;
import cip.setg.SettingsMediatorFactory;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * This class represents the phone name model
 *
 *
 */
public class PhoneName extends SLEditMenuModel
{
	/**
	 * Feature list for this model
	 */
	private Feature[] featureSet = new Feature[4];

	/**
	 * Placeholder for the original text on input field
	 */
	private String originalText = null;

    /**
     * Identifies this model
     */
    static final String pageId = "PhoneNameModel";

    /**
     * Validator used by the inputModel.
     */
    private InputValidator validator = new InputValidator()
	    {

        /**
         * Validates the given input
         *
         * @param input String being validated
         *
         * @return boolean value for the input's validation
         */
		public boolean validate( String input)
		{
         	return validationSucess;
		}
	};

    /**
     * Constructor that initializes the super class
     */
    public PhoneName()
    {
    	super(PhoneName.pageId);
		setTitle(PhraseTags.getPhraseText(4889));
		needMediator = false;
    }

    /**
     * Processes the apply from SLM
     */
    public void processApply()
    {
		StringProperty property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename");
		property.setValue(inputField.getData().toString());
		property.commit();
		originalText = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename")).getValue();
	    setModified(false);
    	// We are done, report the model as unmodified
        SettingsMediatorFactory.getMediator().modified(false, getName());
    }


    /**
     * Initialize the component
     */
    protected void initialize()
	{
		List list = new DoublyLinkedList();

		// Set the input text from the property
        originalText = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename")).getValue();
		inputField = new InputItemModel("Phone_Name",  0,
		 		                         KateProperty.KATE_ALPHA ,SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename"));
		inputField.setDefaultText(((StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename")).getValue());
		// Highlight the current input
		inputField.setAutoSelectAllOnInputStart(true);
		// Places the selection end at the cursor so the whole current name is highlighted when
		// input begins.
		inputField.setSelectionEnd(inputField.getCursorPosition());
		list.add(inputField);

        setList(list);

		// Start in non modified state
		setModified(false);

		setFocusElement("INPUT_FIELD");

		setDynamicFeatures(getFeatures());
	}

	protected void activated(int index)
	{
		super.activated(index);
		SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(getInputField(), this, getApplicationProxy());
	}

    /**
     * Handles the apply and revert features, passes the others on
     *
	 * @param feature Feature being invoked
     * @param arg item index
	 *
     */
     protected void featureInvoked(Feature feature, int arg)
     {
		if (feature.getData().equals(Features.APPLY) )
		{
		    processApply();
		}
		else if (feature.getData().equals(Features.REVERT) )
		{
		    processRevert();
            // After reverting, the field is reset to the stored name and input mode is entered
            // again so editing can resume.
            inputField.setDefaultText(((StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename")).getValue());
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
            updateListItem(0);
		}
		else
		{
			super.featureInvoked(feature, arg);
		}
     }

     /**
      * This model has no child models.
      *
      * @param listItem ListItemModel used to create the child mdoel
      *
      * @return SLComponentModel
      */
     protected SLComponentModel createChildModel(ListItemModel listItem)
     {
     	// Returns null because this model has no child models.
     	return null;
     }

     /**
      * This method will return the Features for the FeatureBar.
      *
      * @return Feature array
      */
	  protected Feature[] getFeatures()
	  {

		 featureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
	 	 featureSet[1] = applyFeature;
		 featureSet[2] = revertFeature;
		 featureSet[3] = null;

		// Slot 3 is a yes/no toggle for type 3 items and backspace for type 2; other or missing
		// items leave it null.
		ListItemModel item = (ListItemModel) getSelectedEntry();
		if (item != null)
		{
			if( 3 == item.getType() )
	        {
	            int value=0;
	            Provisional prov = item.getProperty().getProvisionalIF();
	            boolean boolval;
	            if (prov.hasProvisionalValue())
	            {
	                 boolval = ((Boolean) prov.getProvisionalValue()).booleanValue();
	            }
	            else
	            {
	                // Without a provisional value, the persisted value is read and must be a
	                // Boolean.
	                boolval = ((Boolean) item.getProperty()
	                        .getPersistentValue()).booleanValue();
	            }
	            featureSet[3] = Features.createApplicationFeature(boolval ? Features.NO : Features.YES);
	            featureSet[3].setEnabled(isEditEnabled(item));
	        }
	        else if( 2 == item.getType() )
	        {
	            featureSet[3] = bkspFeature;
	        }
		}

        // When slot 3 is empty, a three-slot copy is returned so the bar never holds a null
        // feature.
        if (featureSet[3] == null)
        {
            Feature[] newFeatureSet = new Feature[3];


            for (int x = 0; x < newFeatureSet.length; x++)
            {
                newFeatureSet[x] = featureSet[x];
            }

            return newFeatureSet;
        }
        else
        {
    		return featureSet;
        }
	}

    /**
     *  Called when directly manipulating input field
     */
    public void inputTextChanged(String newData)
    {
  		// Features are captured before the enable flags change; they are the same objects, so the
  		// new states still show.
  		Feature[] features = getFeatures() ;
       
        // Backspace is enabled only while the field holds text.
        boolean hasData = newData.length() > 0 ;
        bkspFeature.setEnabled(hasData);

		// enable apply and revert only if text in input field is changed
		if (newData.equals(originalText))
		{
			// Text equal to the saved name counts as unmodified, so apply and revert are turned
			// off.
			setModified(false);
			if (applyFeature.getEnabled())
			{
				applyFeature.setEnabled(false);
			}
			if (revertFeature.getEnabled())
			{
				revertFeature.setEnabled(false);
			}
		}
		else
		{
			setModified(true);
			if (!applyFeature.getEnabled())
			{
				applyFeature.setEnabled(true);
			}
			if (!revertFeature.getEnabled())
			{
				revertFeature.setEnabled(true);
			}
		}
		setDynamicFeatures(features);
    }

    /**
     * Returns the validator for the input field of this model.
     *
     * @return InputValidator
     */
    protected InputValidator getInputValidator()
    {
        return validator;
    }
}
