package cip.xml;

/**
 * Default configuration of a SIP phone: the common defaults plus the auto registration data.
 */
public final class XmlSipDefaultConfigObject extends XmlDefaultConfigObject {

	/**
	 * The constructor does not set these fields. They stay null until a setter is called, and
	 * since they are public they can also be written directly.
	 */
	public String autoRegistrationName;
	public String autoRegistrationConf;

	public XmlSipDefaultConfigObject(String loadIdTandun, String loadIdCommunicator,
			String loadIdMakaha61, String loadIdStCroix, String loadIdMakaha41,
			String loadIdTurboCharge, String loadIdGoped, String loadIdMakaha61GE,
			String loadIdMakaha41GE, String loadIdTurboProp,
			String loadIdCaffreys62G, String loadIdCaffreys42G, String loadIdBeamish65G,
			String loadIdBeamish45G, String loadIdMurphys75G, String loadIdBeignet,
			String loadIdBraavos, String loadIdSnoopyPlus22,
			String loadIdSnoopyPlus42, String loadIdSnoopyPlus62,
			String loadIdSnoopyPlus46, String loadIdBigeasy41,
			String loadIdBigeasy51, String loadIdBigeasy61, String loadIdBigeasy11,
			String loadIdBigeasy51NR, String loadIdSnoopyPlus21, String loadIdSnoopyPlus41,
			String loadIdSnoopyPlus61, String loadIdSnoopyPlus11,
			String loadIdBigeasyvideo71, String loadIdBigeasyvideo81,
			String loadIdBigeasyvideo45, String loadIdBigeasyvideo65,
			String loadIdBigeasyvideo65NR, String loadIdVolantis, String loadIdVolantisNR,
			String onboardMethodSnoopyPlus11, String onboardMethodSnoopyPlus21,  String onboardMethodBraavos,
			String onboardMethodSnoopyPlus41, String onboardMethodSnoopyPlus61,
			String onboardMethodBigeasy11, String onboardMethodBigeasy41, String onboardMethodBigeasyvideo45,
			String onboardMethodBigeasy51, String onboardMethodBigeasy51NR,
			String onboardMethodBigeasy61, String onboardMethodBigeasyvideo65, String onboardMethodBigeasyvideo65NR,
			String onboardMethodVolantis,String onboardMethodVolantisNR, String onboardMethodBumblebee75, String onboardMethodBumblebee75NR,
			String onboardMethodEspressoA, String onboardMethodEspressoB, String onboardMethodEspressoC,
			String onboardMethodEspressoD, String onboardMethodEspressoE,
			String activationDomainUrl, String migrationServiceUrl,
			String transitionLoadIdBraavos, String transitionLoadIdBigeasy41,
			String transitionLoadIdBigeasy51, String transitionLoadIdBigeasy51NR,String transitionLoadIdBigeasy61, String transitionLoadIdBigeasy11,
			String transitionLoadIdSnoopyPlus21, String transitionLoadIdSnoopyPlus41,
			String transitionLoadIdSnoopyPlus61, String transitionLoadIdSnoopyPlus11,
			String transitionLoadIdBigeasyvideo45, String transitionLoadIdBigeasyvideo65,
			String transitionLoadIdBigeasyvideo65NR, String transitionLoadIdVolantis,
			String transitionLoadIdVolantisNR, String loadIdBumblebee75, String loadIdBumblebee75NR) {
		// Every argument is passed to XmlDefaultConfigObject in exactly the declared order. All
		// are Strings, so swapping two still compiles and only shows up as wrong values. When
		// adding a parameter, put it at the same position in both lists. The last two load IDs
		// come after the transition load IDs, not with the other load IDs.
		super(loadIdTandun, loadIdCommunicator, loadIdMakaha61, loadIdStCroix, loadIdMakaha41, loadIdTurboCharge, loadIdGoped, loadIdMakaha61GE,
			loadIdMakaha41GE, loadIdTurboProp, loadIdCaffreys62G, loadIdCaffreys42G, loadIdBeamish65G, loadIdBeamish45G, loadIdMurphys75G, loadIdBeignet,
			loadIdBraavos, loadIdSnoopyPlus22, loadIdSnoopyPlus42, loadIdSnoopyPlus62, loadIdSnoopyPlus46, loadIdBigeasy41, loadIdBigeasy51, loadIdBigeasy61,
			loadIdBigeasy11, loadIdBigeasy51NR, loadIdSnoopyPlus21, loadIdSnoopyPlus41, loadIdSnoopyPlus61, loadIdSnoopyPlus11, loadIdBigeasyvideo71, loadIdBigeasyvideo81,
			loadIdBigeasyvideo45, loadIdBigeasyvideo65, loadIdBigeasyvideo65NR, loadIdVolantis, loadIdVolantisNR, onboardMethodSnoopyPlus11, onboardMethodSnoopyPlus21, onboardMethodBraavos,
			onboardMethodSnoopyPlus41, onboardMethodSnoopyPlus61, onboardMethodBigeasy11, onboardMethodBigeasy41, onboardMethodBigeasyvideo45, onboardMethodBigeasy51, onboardMethodBigeasy51NR, onboardMethodBigeasy61,
			onboardMethodBigeasyvideo65, onboardMethodBigeasyvideo65NR, onboardMethodVolantis, onboardMethodVolantisNR, onboardMethodBumblebee75, onboardMethodBumblebee75NR, onboardMethodEspressoA, onboardMethodEspressoB,
			onboardMethodEspressoC, onboardMethodEspressoD, onboardMethodEspressoE, activationDomainUrl, migrationServiceUrl, transitionLoadIdBraavos, transitionLoadIdBigeasy41, transitionLoadIdBigeasy51,
			transitionLoadIdBigeasy51NR, transitionLoadIdBigeasy61, transitionLoadIdBigeasy11, transitionLoadIdSnoopyPlus21, transitionLoadIdSnoopyPlus41, transitionLoadIdSnoopyPlus61, transitionLoadIdSnoopyPlus11, transitionLoadIdBigeasyvideo45,
			transitionLoadIdBigeasyvideo65, transitionLoadIdBigeasyvideo65NR, transitionLoadIdVolantis, transitionLoadIdVolantisNR, loadIdBumblebee75, loadIdBumblebee75NR);
	}

	public void setAutoRegName(String autoRegistrationName) {
		this.autoRegistrationName = autoRegistrationName;
	}

	public void setAutoRegConf(String autoRegistrationConf) {
		this.autoRegistrationConf = autoRegistrationConf;
	}
}
