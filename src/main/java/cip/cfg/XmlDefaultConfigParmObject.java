package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Typed view of the default configuration document. Each element name below is registered with a
 * factory in getXmlNodeMap, and each getter reads one element by that same name. An element name
 * must therefore match exactly in both places.
 */
public final class XmlDefaultConfigParmObject extends XmlDocument
{
	private static final String CALL_MGR_GRP = "callManagerGroup";

	private static final String AUTO_REG = "autoRegistration";
	private static final String AUTO_REG_NAME = "autoRegistrationName";

	private static final String LOAD_7960 = "loadInformation00007";
	private static final String LOAD_7970 = "loadInformation30006";
	private static final String LOAD_COMMUNICATOR = "loadInformation30016";
	private static final String LOAD_MAKAHA61 = "loadInformation30018";
	private static final String LOAD_STCROIX = "loadInformation119";
	private static final String LOAD_MAKAHA41 = "loadInformation115";
	private static final String LOAD_TURBOCHARGE = "loadInformation307";
	private static final String LOAD_GOPED = "loadInformation348";
	private static final String LOAD_MAKAHA61GE = "loadInformation308";
	private static final String LOAD_MAKAHA41GE = "loadInformation309";
	private static final String LOAD_TURBOPROP = "loadInformation369";
	private static final String LOAD_CAFFREYS62G = "loadInformation404";
	private static final String LOAD_CAFFREYS42G = "loadInformation434";
	private static final String LOAD_BEAMISH65G = "loadInformation436";
	private static final String LOAD_BEAMISH45G = "loadInformation435";
	private static final String LOAD_MURPHY75G = "loadInformation437";
	/**
	 * The model number in the constant name and the number in the element string are different
	 * values. The element string is what is matched in the document, for example LOAD_7938 reads
	 * "loadInformation659".
	 */
	private static final String LOAD_7938 = "loadInformation659";	//Beignet
	private static final String LOAD_7832 = "loadInformation36247";	//Braavos
	private static final String LOAD_6922 = "loadInformation621";	//SnoopyPlus22
	private static final String LOAD_6942 = "loadInformation622";	//SnoopyPlus42
	private static final String LOAD_6962 = "loadInformation623";	//SnoopyPlus62
	private static final String LOAD_6946 = "loadInformation624";	//SnoopyPlus46
	private static final String LOAD_8841 = "loadInformation683";	//Bigeasy41
	private static final String LOAD_8851 = "loadInformation684";	//Bigeasy51
	private static final String LOAD_8851NR = "loadInformation36232";	//Bigeasy51 Non-Rugged
	private static final String LOAD_8861 = "loadInformation685";	//Bigeasy61
	private static final String LOAD_8811 = "loadInformation36217";	//Bigeasy11
	/**
	 * Holds the same element name as LOAD_6922, so getLoadSnoopyPlus21 and getLoadSnoopyPlus22
	 * read one and the same element. LOAD_7841/LOAD_6942, LOAD_7861/LOAD_6962 and
	 * LOAD_7845/LOAD_6946 pair up the same way. Changing one string of a pair separates two
	 * getters that now always agree.
	 */
	private static final String LOAD_7821 = "loadInformation621";	//SnoopyPlus21
	private static final String LOAD_7841 = "loadInformation622";	//SnoopyPlus41
	private static final String LOAD_7861 = "loadInformation623";	//SnoopyPlus61
	private static final String LOAD_7845 = "loadInformation624";	//SnoopyPlus45
	private static final String LOAD_8871 = "loadInformation36222";	//Bigeasyvideo71
	private static final String LOAD_8881 = "loadInformation36221";	//Bigeasyvideo81
	private static final String LOAD_8845 = "loadInformation36224";	//Bigeasyvideo45
	private static final String LOAD_8865 = "loadInformation36225";	//Bigeasyvideo65
	private static final String LOAD_8865NR = "loadInformation36248";	//Bigeasyvideo65 Non-Rugged
	private static final String LOAD_8875 = "loadInformation36336";	//Bigeasyvideo75
	private static final String LOAD_8875NR = "loadInformation36337"; //Bigeasyvideo75 Non-Rugged
	private static final String LOAD_7811 = "loadInformation36213";	//SnoopyPlus11
	private static final String LOAD_8832 = "loadInformation36258";	//Volantis
	private static final String LOAD_8832NR = "loadInformation36260";	//Volantis IP Microphone (Non-Rugged)

	/**
	 * The number after "onboardMethod" matches the number in the same model's loadInformation
	 * name. For example, 36213 is used by both LOAD_7811 and ONBOARD_METHOD_7811.
	 */
	private static final String ONBOARD_METHOD_7811 = "onboardMethod36213";	// SnoopyPlus11 onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_7821 = "onboardMethod621";	// SnoopyPlus21 onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_7832 = "onboardMethod36247";	// Braavos onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_7841 = "onboardMethod622";	// SnoopyPlus41 onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_7861 = "onboardMethod623";	// SnoopyPlus61 onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8811 = "onboardMethod36217"; // Bigeasy11 onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8841 = "onboardMethod683";   // Bigeasy41 onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8845 = "onboardMethod36224";	// Bigeasyvideo45 onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8851 = "onboardMethod684";	// Bigeasy51 onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8851NR = "onboardMethod36232";	// Bigeasy51 Non-Rugged onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8861 = "onboardMethod685";	// Bigeasy61 onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8865 = "onboardMethod36225";	// Bigeasyvideo65 onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8865NR = "onboardMethod36248";	// Bigeasyvideo65 Non-Rugged onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8832 = "onboardMethod36258";	// Volantis onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8832NR = "onboardMethod36260"; // Volantis IP Microphone (Non-Rugged) onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8875 = "onboardMethod36336";	// Bigeasyvideo75 onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_8875NR = "onboardMethod36337"; // Bigeasyvideo75 Non-Rugged onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_TESTA = "onboardMethod36345";	// Espresso A onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_TESTB = "onboardMethod36348";	// Espresso B onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_TESTC = "onboardMethod36347";	// Espresso C onboarding and transition provisioning method
	private static final String ONBOARD_METHOD_TESTD = "onboardMethod36350";	// Espresso D onboarding and transition provisioning method
	/**
	 * Holds the same element name as ONBOARD_METHOD_TESTC, so getOnboardMethodEspressoC and
	 * getOnboardMethodEspressoE always return the same value.
	 */
	private static final String ONBOARD_METHOD_TESTE = "onboardMethod36347";	// Espresso E onboarding and transition provisioning method

	private static final String ACTIVATION_DOMAIN_URL = "activationDomainURL";	// Activation Domain URL
	/**
	 * The element name is a loadInformation name even though this constant is read as the
	 * migration service URL. Its factory allows 257 like the activation URL, not the 33 of the
	 * other loadInformation entries.
	 */
	private static final String MIGRATION_SERVICE_URL = "loadInformation255";	// Migration Service URL

	private static final String TVS_LIST = "TVS";

	private static final String IP_ADDRESSING_MODE = "ipAddressMode";
	private static final String IP_PREFERENCE_MODE = "ipPreferenceModeControl";

	//adding one step migration
	private static final String LOAD_7832_TRANS = "OneStepMigrationLoadInformation36247";
	private static final String LOAD_8841_TRANS = "OneStepMigrationLoadInformation683";
	private static final String LOAD_8851_TRANS = "OneStepMigrationLoadInformation684";
	private static final String LOAD_8851NR_TRANS = "OneStepMigrationLoadInformation36232";
	private static final String LOAD_8861_TRANS = "OneStepMigrationLoadInformation685";
	private static final String LOAD_8811_TRANS = "OneStepMigrationLoadInformation36217";
	private static final String LOAD_7821_TRANS = "OneStepMigrationLoadInformation621";
	private static final String LOAD_7841_TRANS = "OneStepMigrationLoadInformation622";
	private static final String LOAD_7861_TRANS = "OneStepMigrationLoadInformation623";
	private static final String LOAD_7811_TRANS = "OneStepMigrationLoadInformation36213";
	private static final String LOAD_8845_TRANS = "OneStepMigrationLoadInformation36224";
	private static final String LOAD_8865_TRANS = "OneStepMigrationLoadInformation36225";
	private static final String LOAD_8865NR_TRANS = "OneStepMigrationLoadInformation36248";
	private static final String LOAD_8832_TRANS = "OneStepMigrationLoadInformation36258";
	private static final String LOAD_8832NR_TRANS = "OneStepMigrationLoadInformation36260";



	/**
	 * The map is built anew on each call from the superclass map plus the array below.
	 */
	@Override
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		// Adds this document's elements to the base map instead of replacing it, so the elements
		// of the superclass stay readable. Every StringValue factory here passes false and 0
		// first. The fourth argument differs by group: 65 for the first three load entries, 33 for
		// the other load and onboard entries, 257 for the two URL entries and 45 for the one-step
		// migration entries. Keep new entries in line with their group.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]{
			new ComplexElementFactory(CALL_MGR_GRP, XmlCallManagerGroupObject.class, 0, 1),
			new ComplexElementFactory(TVS_LIST, XmlTvsListObject.class, 0, 1),
			new StringValue.ElementFactory(AUTO_REG, false, 0, 33, "enabled"),
			new StringValue.ElementFactory(AUTO_REG_NAME, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_7960, false, 0, 65, ""),
			new StringValue.ElementFactory(LOAD_7970, false, 0, 65, ""),
			new StringValue.ElementFactory(LOAD_COMMUNICATOR, false, 0, 65, ""),
			new StringValue.ElementFactory(LOAD_MAKAHA61, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_STCROIX, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_MAKAHA41, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_TURBOCHARGE, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_GOPED, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_MAKAHA61GE, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_MAKAHA41GE, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_TURBOPROP, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_CAFFREYS62G, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_CAFFREYS42G, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_BEAMISH65G, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_BEAMISH45G, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_MURPHY75G, false, 0, 33, ""),
			new StringValue.ElementFactory(LOAD_7938, false, 0, 33, ""),	//Beignet Sub-F
			new StringValue.ElementFactory(LOAD_6922, false, 0, 33, ""),	//snoopyplus2
			new StringValue.ElementFactory(LOAD_6942, false, 0, 33, ""),	//snoopyplus2
			new StringValue.ElementFactory(LOAD_6962, false, 0, 33, ""),	//snoopyplus2
			new StringValue.ElementFactory(LOAD_6946, false, 0, 33, ""),	//snoopyplus2
			new StringValue.ElementFactory(LOAD_8841, false, 0, 33, ""),	//Bigeasy41
			new StringValue.ElementFactory(LOAD_8851, false, 0, 33, ""),	//Bigeasy51
			new StringValue.ElementFactory(LOAD_8851NR, false, 0, 33, ""),	//Bigeasy51 Non-Rugged
			new StringValue.ElementFactory(LOAD_8845, false, 0, 33, ""),	//Bigeasy45
			new StringValue.ElementFactory(LOAD_8865, false, 0, 33, ""),	//Bigeasy65
			new StringValue.ElementFactory(LOAD_8865NR, false, 0, 33, ""),	//Bigeasy65 Non-Rugged
			new StringValue.ElementFactory(LOAD_8861, false, 0, 33, ""),	//Bigeasy61
			new StringValue.ElementFactory(LOAD_8811, false, 0, 33, ""),	//Bigeasy11
			new StringValue.ElementFactory(LOAD_7821, false, 0, 33, ""),	//Snoopyplus21
			new StringValue.ElementFactory(LOAD_7832, false, 0, 33, ""),	//Braavos
			new StringValue.ElementFactory(LOAD_7841, false, 0, 33, ""),	//Snoopyplus41
			new StringValue.ElementFactory(LOAD_7861, false, 0, 33, ""),	//Snoopyplus61
			new StringValue.ElementFactory(LOAD_7811, false, 0, 33, ""),	//Snoopyplus11
			new StringValue.ElementFactory(LOAD_8871, false, 0, 33, ""),	//Bigeasyvideo71
			new StringValue.ElementFactory(LOAD_8881, false, 0, 33, ""),	//Bigeasyvideo81
			new StringValue.ElementFactory(LOAD_8875, false, 0, 33, ""),	//Bigeasyvideo75
			new StringValue.ElementFactory(LOAD_8875NR, false, 0, 33, ""),	//Bigeasyvideo75 Non-Rugged
			new StringValue.ElementFactory(LOAD_8832, false, 0, 33, ""),	//Volantis
			new StringValue.ElementFactory(LOAD_8832NR, false, 0, 33, ""), //Volantis IP Microphone (Non-Rugged)


			// onboarding and transition provisioning methods and possible activation domain and services url's
			new StringValue.ElementFactory(ONBOARD_METHOD_7811, false, 0, 33, ""),	//Snoopyplus11
			new StringValue.ElementFactory(ONBOARD_METHOD_7821, false, 0, 33, ""),	//Snoopyplus21
			new StringValue.ElementFactory(ONBOARD_METHOD_7832, false, 0, 33, ""),	//Braavos
			new StringValue.ElementFactory(ONBOARD_METHOD_7841, false, 0, 33, ""),	//Snoopyplus41
			new StringValue.ElementFactory(ONBOARD_METHOD_7861, false, 0, 33, ""),	//Snoopyplus61
			new StringValue.ElementFactory(ONBOARD_METHOD_8811, false, 0, 33, ""),	//Bigeasy11
			new StringValue.ElementFactory(ONBOARD_METHOD_8841, false, 0, 33, ""),	//Bigeasy41
			new StringValue.ElementFactory(ONBOARD_METHOD_8845, false, 0, 33, ""),	//Bigeasyvideo45
			new StringValue.ElementFactory(ONBOARD_METHOD_8851, false, 0, 33, ""),	//Bigeasy51
			new StringValue.ElementFactory(ONBOARD_METHOD_8851NR, false, 0, 33, ""),	//Bigeasy51 Non-Rugged
			new StringValue.ElementFactory(ONBOARD_METHOD_8861, false, 0, 33, ""),	//Bigeasy61
			new StringValue.ElementFactory(ONBOARD_METHOD_8865, false, 0, 33, ""),	//Bigeasyvideo65
			new StringValue.ElementFactory(ONBOARD_METHOD_8865NR, false, 0, 33, ""),	//Bigeasyvideo65 Non-Rugged
			new StringValue.ElementFactory(ONBOARD_METHOD_8832, false, 0, 33, ""), //Volantis
			new StringValue.ElementFactory(ONBOARD_METHOD_8832NR, false, 0, 33, ""), //Volantis IP Microphone (Non-Rugged)
			new StringValue.ElementFactory(ONBOARD_METHOD_8875, false, 0, 33, ""),	//Bigeasyvideo75
			new StringValue.ElementFactory(ONBOARD_METHOD_8875NR, false, 0, 33, ""),	//Bigeasyvideo75 Non-Rugged
			new StringValue.ElementFactory(ONBOARD_METHOD_TESTA,  false, 0, 33, ""),
			new StringValue.ElementFactory(ONBOARD_METHOD_TESTB,  false, 0, 33, ""),
			new StringValue.ElementFactory(ONBOARD_METHOD_TESTC,  false, 0, 33, ""),
			new StringValue.ElementFactory(ONBOARD_METHOD_TESTD,  false, 0, 33, ""),
			new StringValue.ElementFactory(ONBOARD_METHOD_TESTE,  false, 0, 33, ""),
			new StringValue.ElementFactory(ACTIVATION_DOMAIN_URL, false, 0, 257, ""),
			new StringValue.ElementFactory(MIGRATION_SERVICE_URL, false, 0, 257, ""),

			new IntegerValue.ElementFactory(IP_ADDRESSING_MODE, false, 0, 0x7FFFFFFF, 0),
			new IntegerValue.ElementFactory(IP_PREFERENCE_MODE, false, 0, 0x7FFFFFFF, 0),

			//adding one step migration loadInformation
			new StringValue.ElementFactory(LOAD_7832_TRANS, false, 0, 45, ""),	//Braavos
			new StringValue.ElementFactory(LOAD_8841_TRANS, false, 0, 45, ""),	//Bigeasy41
			new StringValue.ElementFactory(LOAD_8851_TRANS, false, 0, 45, ""),	//Bigeasy51
			new StringValue.ElementFactory(LOAD_8851NR_TRANS, false, 0, 45, ""),	//Bigeasy51 Non-Rugged
			new StringValue.ElementFactory(LOAD_8861_TRANS, false, 0, 45, ""),	//Bigeasy61
			new StringValue.ElementFactory(LOAD_8811_TRANS, false, 0, 45, ""),	//Bigeasy11
			new StringValue.ElementFactory(LOAD_7821_TRANS, false, 0, 45, ""),	//Snoopyplus21
			new StringValue.ElementFactory(LOAD_7841_TRANS, false, 0, 45, ""),	//Snoopyplus41
			new StringValue.ElementFactory(LOAD_7861_TRANS, false, 0, 45, ""),	//Snoopyplus61
			new StringValue.ElementFactory(LOAD_7811_TRANS, false, 0, 45, ""),	//Snoopyplus11
			new StringValue.ElementFactory(LOAD_8845_TRANS, false, 0, 45, ""),	//Bigeasyvideo45
			new StringValue.ElementFactory(LOAD_8865_TRANS, false, 0, 45, ""),	//Bigeasyvideo65
			new StringValue.ElementFactory(LOAD_8865NR_TRANS, false, 0, 45, ""),	//Bigeasyvideo65 Non-Rugged
			new StringValue.ElementFactory(LOAD_8832_TRANS, false, 0, 45, ""),	//Volantis
			new StringValue.ElementFactory(LOAD_8832NR_TRANS, false, 0, 45, "")	//Volantis IP Microphone (Non-Rugged)
		});
	}

	/**
	 * Returns whatever getElement yields for callManagerGroup, cast to its registered type. The
	 * factory allows zero or one occurrence by its last two arguments, so callers should be ready
	 * for an absent group. A ClassCastException from the cast is not caught here, unlike the
	 * IllegalArgumentException in the value getters.
	 */
	public final XmlCallManagerGroupObject getCallMgrGrp()
	{
		return (XmlCallManagerGroupObject)getElement(CALL_MGR_GRP);
	}

	/**
	 * Same pattern as getCallMgrGrp for the TVS element, which is also registered with 0, 1.
	 */
	public final XmlTvsListObject getTvsListObject()
	{
		return (XmlTvsListObject)getElement(TVS_LIST);
	}

	/**
	 * Returns 0 when the lookup throws IllegalArgumentException. The factory also passes 0 as its
	 * last argument, so a caller cannot tell a stored 0 from a failed lookup. The registered range
	 * arguments are 0 and 0x7FFFFFFF, which is Integer.MAX_VALUE.
	 */
	public final int getIPAddressingModeValue()
	{
		try { return getIntegerElement(IP_ADDRESSING_MODE); }
		catch (IllegalArgumentException exp) { return 0; }
	}

	/**
	 * Same rule as getIPAddressingModeValue: a failed lookup and a stored 0 both come back as 0.
	 */
	public final int getIPPreferenceModeValue()
	{
		try { return getIntegerElement(IP_PREFERENCE_MODE); }
		catch (IllegalArgumentException exp) { return 0; }
	}

	/**
	 * Returns "" when the lookup throws IllegalArgumentException. Its factory's last argument is
	 * "enabled", not "", so an empty result here does not come from that registered value.
	 */
	public final String getAutoregConf()
	{
		try { return getStringElement(AUTO_REG); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	/**
	 * Returns "" on IllegalArgumentException. The factory's last argument is also "", so an empty
	 * result does not show whether the element was set.
	 */
	public final String getAutoregName()
	{
		try { return getStringElement(AUTO_REG_NAME); }
		catch (IllegalArgumentException exp) { return ""; }
	}
	//For models 7960 and replacement
	public final String getLoad7960()
	{
		// Every String getter below follows this pattern: it reads one element and turns
		// IllegalArgumentException into "". No getter throws that exception, and none returns null
		// for it. Other runtime exceptions still propagate.
		try { return getStringElement(LOAD_7960); }
		catch (IllegalArgumentException exp) { return ""; }
	}
	//For model 7970 image
	public final String getLoad7970()
	{
		try { return getStringElement(LOAD_7970); }
		catch (IllegalArgumentException exp) { return ""; }
	}
	//For model 30016 Communicator image
	public final String getLoadCommunicator()
	{
		try { return getStringElement(LOAD_COMMUNICATOR); }
		catch (IllegalArgumentException exp) { return ""; }
	}
	//For model 30018 Makaha61 image
	public final String getLoadMakha61()
	{
		try { return getStringElement(LOAD_MAKAHA61); }
		catch (IllegalArgumentException exp) { return ""; }
	}
	//For model 119 St. Croix
	public final String getLoadStCroix()
	{
		try { return getStringElement(LOAD_STCROIX); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 115 Makaha
	public final String getLoadMakaha41()
	{
		try { return getStringElement(LOAD_MAKAHA41); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 307 TurboCharge
	public final String getLoadTurboCharge()
	{
		try { return getStringElement(LOAD_TURBOCHARGE); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 348 GoPed
	public final String getLoadGoped()
	{
		try { return getStringElement(LOAD_GOPED); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 308 Makaha61GE
	public final String getLoadMakha61GE()
	{
		try { return getStringElement(LOAD_MAKAHA61GE); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 309 Makaha41GE
	public final String getLoadMakha41GE()
	{
		try { return getStringElement(LOAD_MAKAHA41GE); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 369 TurboProp
	public final String getLoadTurboProp()
	{
		try { return getStringElement(LOAD_TURBOPROP); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 404 Caffreys62G
	public final String getLoadCaffreys62G()
	{
		try { return getStringElement(LOAD_CAFFREYS62G); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 434 Caffreys42G
	public final String getLoadCaffreys42G()
	{
		try { return getStringElement(LOAD_CAFFREYS42G); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 436 Beamish6.5G
	public final String getLoadBeamish65()
	{
		try { return getStringElement(LOAD_BEAMISH65G); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 435 Beamish4.5G
	public final String getLoadBeamish45()
	{
		try { return getStringElement(LOAD_BEAMISH45G); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 437 Murphy75G
	public final String getLoadMurphys75G()
	{
		try { return getStringElement(LOAD_MURPHY75G); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 659 Beignet (Sub-F)
	public final String getLoadBeignet()
	{
		try { return getStringElement(LOAD_7938); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36247 Braavos
	public final String getLoadBraavos()
	{
		try { return getStringElement(LOAD_7832); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 621 SnoopyPlus22
	public final String getLoadSnoopyPlus22()
	{
		try { return getStringElement(LOAD_6922); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 622 SnoopyPlus42
	public final String getLoadSnoopyPlus42()
	{
		try { return getStringElement(LOAD_6942); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 623 SnoopyPlus62
	public final String getLoadSnoopyPlus62()
	{
		try { return getStringElement(LOAD_6962); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 624 SnoopyPlus46
	public final String getLoadSnoopyPlus46()
	{
		try { return getStringElement(LOAD_6946); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 683 Bigeasy41
	public final String getLoadBigeasy41()
	{
		try { return getStringElement(LOAD_8841); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 684 Bigeasy51
	public final String getLoadBigeasy51()
	{
		try { return getStringElement(LOAD_8851); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36232 Bigeasy51 (Non-Rugged)
	public final String getLoadBigeasy51NR()
	{
		try { return getStringElement(LOAD_8851NR); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 685 Bigeasy61
	public final String getLoadBigeasy61()
	{
		try { return getStringElement(LOAD_8861); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36217 Bigeasy11
	public final String getLoadBigeasy11()
	{
		try { return getStringElement(LOAD_8811); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 621 SnoopyPlus21
	public final String getLoadSnoopyPlus21()
	{
		try { return getStringElement(LOAD_7821); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 622 SnoopyPlus41
	public final String getLoadSnoopyPlus41()
	{
		try { return getStringElement(LOAD_7841); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 623 SnoopyPlus61
	public final String getLoadSnoopyPlus61()
	{
		try { return getStringElement(LOAD_7861); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36213 SnoopyPlus11
	public final String getLoadSnoopyPlus11()
	{
		try { return getStringElement(LOAD_7811); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36222 Bigeasyvideo71
	public final String getLoadBigeasyvideo71()
	{
		// Reads LOAD_8871, which is registered with the 33 group.
		try { return getStringElement(LOAD_8871); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36221 Bigeasyvideo81
	public final String getLoadBigeasyvideo81()
	{
		try { return getStringElement(LOAD_8881); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36224 Bigeasyvideo45
	public final String getLoadBigeasyvideo45()
	{
		try { return getStringElement(LOAD_8845); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36225 Bigeasyvideo65
	public final String getLoadBigeasyvideo65()
	{
		try { return getStringElement(LOAD_8865); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36248 Bigeasyvideo65 (Non-Rugged)
	public final String getLoadBigeasyvideo65NR()
	{
		try { return getStringElement(LOAD_8865NR); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36336 Bigeasyvideo75
	public final String getLoadBumblebee75()
	{
		// Reads LOAD_8875 by name.
		try { return getStringElement(LOAD_8875); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36337 Bigeasyvideo75 (Non-Rugged)
	public final String getLoadBumblebee75NR()
	{
		// Reads LOAD_8875NR by name, the same way as getLoadBumblebee75.
		try { return getStringElement(LOAD_8875NR); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36258 Volantis
	public final String getLoadVolantis()
	{
		try { return getStringElement(LOAD_8832); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36260 Volantis IP Microphone (Non-Rugged)
	public final String getLoadVolantisNR()
	{
		try { return getStringElement(LOAD_8832NR); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36213 Snoopyplus11 onboarding method
	public final String getOnboardMethodSnoopyPlus11()
	{
		try { return getStringElement(ONBOARD_METHOD_7811); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 621 Snoopyplus21 onboarding method
	public final String getOnboardMethodSnoopyPlus21()
	{
		try { return getStringElement(ONBOARD_METHOD_7821); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36247 Braavos onboarding method
	public final String getOnboardMethodBraavos()
	{
		try { return getStringElement(ONBOARD_METHOD_7832); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 622 Snoopyplus41 onboarding method
	public final String getOnboardMethodSnoopyPlus41()
	{
		try { return getStringElement(ONBOARD_METHOD_7841); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 623 Snoopyplus61 onboarding method
	public final String getOnboardMethodSnoopyPlus61()
	{
		try { return getStringElement(ONBOARD_METHOD_7861); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36217 Bigeasy11 onboarding method
	public final String getOnboardMethodBigeasy11()
	{
		try { return getStringElement(ONBOARD_METHOD_8811); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 683 Bigeasy41 onboarding method
	public final String getOnboardMethodBigeasy41()
	{
		try { return getStringElement(ONBOARD_METHOD_8841); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36224 Bigeasyvideo45 onboarding method
	public final String getOnboardMethodBigeasyvideo45()
	{
		try { return getStringElement(ONBOARD_METHOD_8845); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 684 Bigeasy51 onboarding method
	public final String getOnboardMethodBigeasy51()
	{
		try { return getStringElement(ONBOARD_METHOD_8851); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36232 Bigeasy51 (Non-Rugged) onboarding method
	public final String getOnboardMethodBigeasy51NR()
	{
		try { return getStringElement(ONBOARD_METHOD_8851NR); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 685 Bigeasy61 onboarding method
	public final String getOnboardMethodBigeasy61()
	{
		try { return getStringElement(ONBOARD_METHOD_8861); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36225 Bigeasyvideo65 onboarding method
	public final String getOnboardMethodBigeasyvideo65()
	{
		try { return getStringElement(ONBOARD_METHOD_8865); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36248 Bigeasyvideo65 (Non-Rugged) onboarding method
	public final String getOnboardMethodBigeasyvideo65NR()
	{
		try { return getStringElement(ONBOARD_METHOD_8865NR); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	/**
	 * Reads activationDomainURL, registered with 257. Returns "" on IllegalArgumentException, like
	 * the other String getters.
	 */
	public final String getActivationDomainUrl()
	{
		try { return getStringElement(ACTIVATION_DOMAIN_URL); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	/**
	 * Reads the element named by MIGRATION_SERVICE_URL, which is "loadInformation255". Returns ""
	 * on IllegalArgumentException.
	 */
	public final String getMigrationServiceUrl()
	{
		try { return getStringElement(MIGRATION_SERVICE_URL); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36258 Volantis onboarding method
	public final String getOnboardMethodVolantis()
	{
		try { return getStringElement(ONBOARD_METHOD_8832); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36260 Volantis IP Microphone (Non-Rugged) onboarding method
	public final String getOnboardMethodVolantisNR()
	{
		try { return getStringElement(ONBOARD_METHOD_8832NR); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36336 Bigeasyvideo75 onboarding method
	public final String getOnboardMethodBumblebee75()
	{
		try { return getStringElement(ONBOARD_METHOD_8875); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36337 Bigeasyvideo75 (Non-Rugged) onboarding method
	public final String getOnboardMethodBumblebee75NR()
	{
		try { return getStringElement(ONBOARD_METHOD_8875NR); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For onboard method test A
	public final String getOnboardMethodEspressoA()
	{
		// The Espresso getters read the five test onboarding names. Because C and E share one
		// element name, their results cannot differ.
		try { return getStringElement(ONBOARD_METHOD_TESTA); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For onboard method test B
	public final String getOnboardMethodEspressoB()
	{
		try { return getStringElement(ONBOARD_METHOD_TESTB); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For onboard method test C
	public final String getOnboardMethodEspressoC()
	{
		try { return getStringElement(ONBOARD_METHOD_TESTC); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For onboard method test D
	public final String getOnboardMethodEspressoD()
	{
		try { return getStringElement(ONBOARD_METHOD_TESTD); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For onboard method test E
	public final String getOnboardMethodEspressoE()
	{
		try { return getStringElement(ONBOARD_METHOD_TESTE); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36247 Braavos Transition Load
	public final String getTransitionLoadBraavos()
	{
		// The transition getters read the OneStepMigration elements registered with 45. They
		// return "" on IllegalArgumentException, which also covers a model that has no such entry
		// set.
		try { return getStringElement(LOAD_7832_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 683 Bigeasy41 Transition Load
	public final String getTransitionLoadBigeasy41()
	{
		try { return getStringElement(LOAD_8841_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 684 Bigeasy51 Transition Load
	public final String getTransitionLoadBigeasy51()
	{
		try { return getStringElement(LOAD_8851_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36232 Bigeasy51 (Non-Rugged) Transition Load
	public final String getTransitionLoadBigeasy51NR()
	{
		try { return getStringElement(LOAD_8851NR_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 685 Bigeasy61 Transition Load
	public final String getTransitionLoadBigeasy61()
	{
		try { return getStringElement(LOAD_8861_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36217 Bigeasy11 Transition Load
	public final String getTransitionLoadBigeasy11()
	{
		try { return getStringElement(LOAD_8811_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 621 SnoopyPlus21 Transition Load
	public final String getTransitionLoadSnoopyPlus21()
	{
		try { return getStringElement(LOAD_7821_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 622 SnoopyPlus41 Transition Load
	public final String getTransitionLoadSnoopyPlus41()
	{
		try { return getStringElement(LOAD_7841_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 623 SnoopyPlus61 Transition Load
	public final String getTransitionLoadSnoopyPlus61()
	{
		try { return getStringElement(LOAD_7861_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36213 SnoopyPlus11 Transition Load
	public final String getTransitionLoadSnoopyPlus11()
	{
		try { return getStringElement(LOAD_7811_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36224 Bigeasyvideo45 Transition Load
	public final String getTransitionLoadBigeasyvideo45()
	{
		try { return getStringElement(LOAD_8845_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36225 Bigeasyvideo65 Transition Load
	public final String getTransitionLoadBigeasyvideo65()
	{
		try { return getStringElement(LOAD_8865_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36248 Bigeasyvideo65 (Non-Rugged) Transition Load
	public final String getTransitionLoadBigeasyvideo65NR()
	{
		try { return getStringElement(LOAD_8865NR_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36258 Volantis Transition Load
	public final String getTransitionLoadVolantis()
	{
		try { return getStringElement(LOAD_8832_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	//For model 36260 Volantis IP Microphone (Non-Rugged) Transition Load
	public final String getTransitionLoadVolantisNR()
	{
		try { return getStringElement(LOAD_8832NR_TRANS); }
		catch (IllegalArgumentException exp) { return ""; }
	}

	/**
	 * Builds the document for the given path through the superclass. Element reading goes through
	 * the map from getXmlNodeMap, so new elements must be added there as well as given a getter.
	 */
	public XmlDefaultConfigParmObject(XmlPathName pathName) {
		super(pathName);
	}
}
