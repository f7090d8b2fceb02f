package cip.app;

import cip.accessibility.VF_Service;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.util.StringEnum;

/**
 * Instances of this class
 * control what input method
 * to be used.
 */
public final class KateInputFeature extends ApplicationFeature {
	
	/** Label : 1 2 3 */
	public static final String LABEL_123 = "1 2 3";
	/** Label : A B C */
	public static final String LABEL_ABC = "A B C";
	/** Label : PINYIN */
	public static final String LABEL_PINYIN = PhraseTags.getPhraseText(5421);
	
	/** Current input list */
	private StringEnum[] kateProperties = null;
	/** Current index */
	private int currentKateIndex = 0;
	
	/**
	 * Kate type to be used.
	 *
	 * @param name  type from Features
	 */
	public KateInputFeature(Features name) {
		// Last argument -1 and the zeros are passed through to ApplicationFeature as they are.
		super((name).toString(),
				  true,
				  0, name, 0, 0, -1);
		// Setting 1st label is same as kateProperty that is "KATE_TELEPHONE"
		kateProperties = new StringEnum[2];
		kateProperties[0] = KateProperty.KATE_TELEPHONE;
		kateProperties[1] = KateProperty.KATE_ALPHA;
		currentKateIndex = 0;
		// The label always shows the next property, not the current one: with TELEPHONE current,
		// the label reads "A B C".
		setLabel(getKateLabel(kateProperties[currentKateIndex + 1]));
	}
	
	/**
	 * Kate type to be used.
	 *
	 * @param name  type from Features
	 * @param kateProperties set of the KateProperty
	 */
	public KateInputFeature(Features name,
			StringEnum[] kateProperties) {
		super((name).toString(),
				  true,
				  0, name, 0, 0, -1);
		// check data
		if ( (kateProperties != null) && (kateProperties.length > 1) && (kateProperties.length < 4)) {
			this.kateProperties = kateProperties;
		}
		else {
			TraceDefaults.traceInterface.warn(this.getClass().getName(), "KateInputFeature", "parameter kateProperties include invalid data");
			// Setting 1st label is same as kateProperty that is "KATE_TELEPHONE"
			this.kateProperties = new StringEnum[2];
			this.kateProperties[0] = KateProperty.KATE_TELEPHONE;
			this.kateProperties[1] = KateProperty.KATE_ALPHA;
		}
		currentKateIndex = 0;
		setLabel(getKateLabel(this.kateProperties[currentKateIndex + 1]));
	}
	
	/**
	 * Switches the label/Kate property.
	 */
	public void onInvoke(int units) {
		// Only units value 4 switches the input mode; all values still go to the parent.
		if (units == 4) {
			// Not using voice feedback.
			if ( !VF_Service.isEnabled() ) {
				switchLabel();
			}
			else {
				// check for voice feedback
				if ( !VF_Service.check_key_voice_feedback(getLabel()) ) {
					switchLabel();
				}
			}
		}
		super.onInvoke(units);
	}
	
	/**
	 * Get current KateProperty of this feature.
	 *
	 * @return StringEnum current kate property.
	 */
	public StringEnum getKateProperty() {
		return kateProperties[currentKateIndex];
	}

	private void switchLabel()
	{
		int len = kateProperties.length;
		// Wraps round: with 3 properties the index cycles 0, 1, 2, 0.
		currentKateIndex = (currentKateIndex + 1) % len;
		// Label should be opposite to the Kate Property after switching.
		TraceDefaults.traceInterface.warn(this.getClass().getName(), "switchLabel", "currentKateIndex=" + currentKateIndex);
		// Label shows the property after the current one; with 2 properties, index 1 labels
		// property 0.
		setLabel(getKateLabel(kateProperties[(currentKateIndex + 1) % len]));
	}
	
	/**
	 * Returns the kate label.
	 *
	 * @return String
	 */
	private String getKateLabel(StringEnum kateProperty) {
		// Properties other than PINYIN and the ALPHA group get "1 2 3".
		String kateLabel = "";
		
		if (kateProperty == KateProperty.KATE_PINYIN) {
			kateLabel = LABEL_PINYIN;
		}
		else if ( (kateProperty == KateProperty.KATE_ALPHA) || 
			(kateProperty == KateProperty.KATE_UPPER) || 
			(kateProperty == KateProperty.KATE_LOWER) || 
			(kateProperty == KateProperty.KATE_SEARCH) ){
			kateLabel = LABEL_ABC;
		}
		else {
			kateLabel = LABEL_123;
		}

		return kateLabel;
	}
	
}
