/*
 * Holds configuration strings that one constructor sets, together with two fixed-size tables that
 * setters fill. setTvsConfigInfo fills the three tvsConfigInfo slots in order and drops any
 * entries beyond three. clearTvsConfig resets those slots and their counter. setCallAgentInfo
 * fills the five callManagerInfo slots in order, using numberCallManagers as the index.
 * getOnboardMethod picks one stored onboard-method string by searching its input for fixed
 * substrings, and the other getters return stored fields unchanged.
 */
package cip.xml;

import cip.logger.Level;

public class XmlDefaultConfigObject extends XmlObject {

    /**
     * Index of the next callManagerInfo slot for setCallAgentInfo. Nothing in this class resets
     * it, so entries only accumulate.
     */
    int numberCallManagers = 0;
    public final String loadIdTandun;
    public final String loadIdMakaha61;
    public final String loadIdCommunicator;
    public final String loadIdStCroix;
    public final String loadIdMakaha41;
    public final String loadIdTurboCharge;
    public final String loadIdGoped;
    public final String loadIdMakaha61GE;
    public final String loadIdMakaha41GE;
    public final String loadIdTurboProp;
	public final String loadIdCaffreys62G;
	public final String loadIdCaffreys42G;
	public final String loadIdBeamish65G;
	public final String loadIdBeamish45G;
	public final String loadIdMurphys75G;
	public final String loadIdBeignet;
	public final String loadIdBraavos;
	public final String loadIdSnoopyPlus22;
	public final String loadIdSnoopyPlus42;
	public final String loadIdSnoopyPlus46;
	public final String loadIdSnoopyPlus62;
	public final String loadIdBigeasy41;
	public final String loadIdBigeasy51;
	public final String loadIdBigeasy61;
	public final String loadIdBigeasy11;
	public final String loadIdBigeasy51NR;
	public final String loadIdSnoopyPlus21;
	public final String loadIdSnoopyPlus41;
	public final String loadIdSnoopyPlus11;
	public final String loadIdSnoopyPlus61;
	public final String loadIdBigeasyvideo71;
	public final String loadIdBigeasyvideo81;
	public final String loadIdBigeasyvideo45;
	public final String loadIdBigeasyvideo65;
	public final String loadIdBigeasyvideo65NR;
	public final String loadIdVolantis;
	public final String loadIdVolantisNR;
	public final String loadIdBumblebee75;
	public final String loadIdBumblebee75NR;
	/**
	 * The onboard-method fields are private and are read only through getOnboardMethod, get8875
	 * and get8875NR.
	 */
	private final String onboardMethodSnoopyPlus11;
	private final String onboardMethodSnoopyPlus21;
	private final String onboardMethodBraavos;
	private final String onboardMethodSnoopyPlus41;
	private final String onboardMethodSnoopyPlus61;
	private final String onboardMethodBigeasy11;
	private final String onboardMethodBigeasy41;
	private final String onboardMethodBigeasyvideo45;
	private final String onboardMethodBigeasy51;
	private final String onboardMethodBigeasy51NR;
	private final String onboardMethodBigeasy61;
	private final String onboardMethodBigeasyvideo65;
	private final String onboardMethodBigeasyvideo65NR;
	private final String activationDomainUrl;
	private final String migrationServiceUrl;
	private final String onboardMethodVolantis;
	private final String onboardMethodVolantisNR;
	private final String OnboardMethodBumblebee75;
	private final String OnboardMethodBumblebee75NR;
	private final String OnboardMethodEspressoA;
	private final String OnboardMethodEspressoB;
	private final String OnboardMethodEspressoC;
	private final String OnboardMethodEspressoD;
	private final String OnboardMethodEspressoE;
	/**
	 * Transition load ids are public and are set only by the constructor.
	 */
	public final String TransitionLoadIdBraavos;
	public final String TransitionLoadIdBigeasy41;
	public final String TransitionLoadIdBigeasy51;
	public final String TransitionLoadIdBigeasy51NR;
	public final String TransitionLoadIdBigeasy61;
	public final String TransitionLoadIdBigeasy11;
	public final String TransitionLoadIdSnoopyPlus21;
	public final String TransitionLoadIdSnoopyPlus41;
	public final String TransitionLoadIdSnoopyPlus61;
	public final String TransitionLoadIdSnoopyPlus11;
	public final String TransitionLoadIdBigeasyvideo45;
	public final String TransitionLoadIdBigeasyvideo65;
	public final String TransitionLoadIdBigeasyvideo65NR;
	public final String TransitionLoadIdVolantis;
	public final String TransitionLoadIdVolantisNR;
    
    /**
     * These two are instance fields, not static, so each object holds its own reference to the two
     * strings.
     */
    public final String ACTIVATION_CODE_ON = "ActivationCodeOn";
    public final String AUTO_REGISTRATION_ON = "AutoRegistrationOn";
    public int dscpForPhoneConfig = 256;
    
    /**
     * Number of slots in tvsConfigInfo filled so far. clearTvsConfig resets it to 0.
     */
    public int numberTvsServers = 0;
    
	/**
	 * Three slots, each holding a default XmlTvsInfoObject until setTvsConfigInfo or
	 * clearTvsConfig replaces it.
	 */
	public XmlTvsInfoObject[] tvsConfigInfo = new XmlTvsInfoObject[] { new XmlTvsInfoObject(),new XmlTvsInfoObject(), new XmlTvsInfoObject()};
	/**
	 * Five default entries with priority 32767, replaced in order by setCallAgentInfo.
	 */
	public XmlCallAgentObject[] callManagerInfo = new XmlCallAgentObject[] { new XmlCallAgentObject(), new XmlCallAgentObject(),
			new XmlCallAgentObject(), new XmlCallAgentObject(), new XmlCallAgentObject()};

	/**
	 * Reorders its arguments for XmlTvsInfoObject as id, hostName, leaderName, port. Once three
	 * entries are stored, numberTvsServers is 3. A fourth call then only traces the dropped host
	 * name at INFO, if checkLevel allows it, and returns without changing anything.
	 */
	public void setTvsConfigInfo(int id, int port, String hostName, String leaderName) {
		if (numberTvsServers >= tvsConfigInfo.length){
			if(TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(),"?","Too Many TvsServerobjects!" + " Shedding= "+hostName);
			return;
		}
		// The post-increment writes slot numberTvsServers and then advances it: the first call
		// fills slot 0 and leaves the counter at 1.
		this.tvsConfigInfo[numberTvsServers++] = new XmlTvsInfoObject(id, hostName, leaderName, port);
	}
	
	/**
	 * Overwrites every slot with id equal to its index and empty values and resets
	 * numberTvsServers, so further setTvsConfigInfo calls fill the slots from the first.
	 */
	public void clearTvsConfig() {
		// Unlike the trace in setTvsConfigInfo, this one is not guarded by checkLevel.
		TraceDefaults.traceInterface.info(getClass().getName(),"?","Clearing tvsconfig information");
		for (int i=0; i < tvsConfigInfo.length; i++){
			// Slot i gets id i, so after clearing, the ids are 0, 1 and 2, with empty names and
			// port 0.
			this.tvsConfigInfo[i] = new XmlTvsInfoObject(i, "","",0);
		}
		numberTvsServers = 0;
	}

	/**
	 * The parameter order differs from the field order. loadIdCommunicator comes before
	 * loadIdMakaha61, loadIdSnoopyPlus62 comes before loadIdSnoopyPlus46, and the two Bumblebee75
	 * load ids come last, after the transition ids. Callers must therefore follow this list, not
	 * the field list. Each argument is stored unchanged in the field of the matching name, even
	 * where the field's name is capitalised.
	 */
	public XmlDefaultConfigObject(String loadIdTandun, String loadIdCommunicator,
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
			String transitionLoadIdVolantisNR, String loadIdBumblebee75, String loadIdBumblebee75NR){
		this.loadIdMakaha61 = loadIdMakaha61;
		this.loadIdTandun = loadIdTandun;
		this.loadIdCommunicator = loadIdCommunicator;
		this.loadIdStCroix = loadIdStCroix;
		this.loadIdMakaha41 = loadIdMakaha41;
		this.loadIdTurboCharge = loadIdTurboCharge;
		this.loadIdGoped = loadIdGoped;
		this.loadIdMakaha41GE = loadIdMakaha41GE;
		this.loadIdMakaha61GE = loadIdMakaha61GE;
		this.loadIdTurboProp = loadIdTurboProp;
		this.loadIdCaffreys62G = loadIdCaffreys62G;
		this.loadIdCaffreys42G = loadIdCaffreys42G;
		this.loadIdBeamish65G = loadIdBeamish65G;
		this.loadIdBeamish45G = loadIdBeamish45G;
		this.loadIdMurphys75G = loadIdMurphys75G;
		this.loadIdBeignet = loadIdBeignet;
		this.loadIdBraavos = loadIdBraavos;
		this.loadIdSnoopyPlus22 = loadIdSnoopyPlus22;
		this.loadIdSnoopyPlus42 = loadIdSnoopyPlus42;
		this.loadIdSnoopyPlus62 = loadIdSnoopyPlus62;
		this.loadIdSnoopyPlus46 = loadIdSnoopyPlus46;
		this.loadIdBigeasy41 = loadIdBigeasy41;
		this.loadIdBigeasy51 = loadIdBigeasy51; 
		this.loadIdBigeasy51NR = loadIdBigeasy51NR; 
		this.loadIdBigeasy61 = loadIdBigeasy61;
		this.loadIdBigeasy11 = loadIdBigeasy11;
		this.loadIdSnoopyPlus21 = loadIdSnoopyPlus21;
		this.loadIdSnoopyPlus41 = loadIdSnoopyPlus41;
		this.loadIdSnoopyPlus61 = loadIdSnoopyPlus61;
		this.loadIdSnoopyPlus11 = loadIdSnoopyPlus11;
		this.loadIdBigeasyvideo71 = loadIdBigeasyvideo71;
		this.loadIdBigeasyvideo81 = loadIdBigeasyvideo81;
		this.loadIdBigeasyvideo45 = loadIdBigeasyvideo45;
		this.loadIdBigeasyvideo65 = loadIdBigeasyvideo65;
                this.loadIdBigeasyvideo65NR = loadIdBigeasyvideo65NR;
		this.loadIdVolantis = loadIdVolantis;
		this.loadIdVolantisNR = loadIdVolantisNR;
		this.onboardMethodSnoopyPlus11 = onboardMethodSnoopyPlus11;
		this.onboardMethodSnoopyPlus21 = onboardMethodSnoopyPlus21;
		this.onboardMethodBraavos = onboardMethodBraavos;
		this.onboardMethodSnoopyPlus41 = onboardMethodSnoopyPlus41;
		this.onboardMethodSnoopyPlus61 = onboardMethodSnoopyPlus61;
		this.onboardMethodBigeasy11 = onboardMethodBigeasy11;
		this.onboardMethodBigeasy41 = onboardMethodBigeasy41;
		this.onboardMethodBigeasyvideo45 = onboardMethodBigeasyvideo45;
		this.onboardMethodBigeasy51 = onboardMethodBigeasy51;
		this.onboardMethodBigeasy51NR = onboardMethodBigeasy51NR;
		this.onboardMethodBigeasy61 = onboardMethodBigeasy61;
		this.onboardMethodBigeasyvideo65 = onboardMethodBigeasyvideo65;
		this.onboardMethodBigeasyvideo65NR = onboardMethodBigeasyvideo65NR;
		this.onboardMethodVolantis = onboardMethodVolantis;
		this.onboardMethodVolantisNR = onboardMethodVolantisNR;
		this.OnboardMethodBumblebee75 = onboardMethodBumblebee75;
		this.OnboardMethodBumblebee75NR = onboardMethodBumblebee75NR;
		this.OnboardMethodEspressoA = onboardMethodEspressoA;
		this.OnboardMethodEspressoB = onboardMethodEspressoB;
		this.OnboardMethodEspressoC = onboardMethodEspressoC;
		this.OnboardMethodEspressoD = onboardMethodEspressoD;
		this.OnboardMethodEspressoE = onboardMethodEspressoE;
		this.activationDomainUrl = activationDomainUrl;
		this.migrationServiceUrl = migrationServiceUrl;
		this.TransitionLoadIdBraavos = transitionLoadIdBraavos;
		this.TransitionLoadIdBigeasy41 = transitionLoadIdBigeasy41;
		this.TransitionLoadIdBigeasy51 = transitionLoadIdBigeasy51; 
		this.TransitionLoadIdBigeasy51NR = transitionLoadIdBigeasy51NR; 
		this.TransitionLoadIdBigeasy61 = transitionLoadIdBigeasy61;
		this.TransitionLoadIdBigeasy11 = transitionLoadIdBigeasy11;
		this.TransitionLoadIdSnoopyPlus21 = transitionLoadIdSnoopyPlus21;
		this.TransitionLoadIdSnoopyPlus41 = transitionLoadIdSnoopyPlus41;
		this.TransitionLoadIdSnoopyPlus61 = transitionLoadIdSnoopyPlus61;
		this.TransitionLoadIdSnoopyPlus11 = transitionLoadIdSnoopyPlus11;
		this.TransitionLoadIdBigeasyvideo45 = transitionLoadIdBigeasyvideo45;
		this.TransitionLoadIdBigeasyvideo65 = transitionLoadIdBigeasyvideo65;
		this.TransitionLoadIdBigeasyvideo65NR = transitionLoadIdBigeasyvideo65NR;
		this.TransitionLoadIdVolantis = transitionLoadIdVolantis;
		this.TransitionLoadIdVolantisNR = transitionLoadIdVolantisNR;
		
		this.loadIdBumblebee75 = loadIdBumblebee75;
		this.loadIdBumblebee75NR = loadIdBumblebee75NR;
	}

    /**
     * Takes securePort fourth here but passes it last to XmlCallAgentObject. The entry goes into
     * slot numberCallManagers, which then advances. The index is not checked against the five-slot
     * array, so callers may make at most five calls.
     */
    public void setCallAgentInfo(int priority, int ethernetPort, int sipPort, int securePort,  
								 String ipv4NodeName,  String ipv6NodeName ){
		this.callManagerInfo[numberCallManagers++] = new XmlCallAgentObject(priority, ethernetPort, sipPort, ipv4NodeName, ipv6NodeName, securePort);
	}
	
    /**
     * The index must be 0 to 4. A slot that setCallAgentInfo has not yet filled returns its
     * default entry.
     */
    public XmlCallAgentObject getCallManagerInfoElement(int index) {
    	return this.callManagerInfo[index];
    }
    
    /**
     * Returns the array itself, so any change a caller makes to its slots changes this object's
     * table.
     */
    public XmlCallAgentObject[] getCallAgentInfo(){
    	return callManagerInfo;
    }
    
    public final String getActivationDomainUrl(){
    	return activationDomainUrl;
    }
    
    public final String getMigrationServiceUrl() 
    {
    	return migrationServiceUrl;
    }
    
    /**
     * Returns the same field that getOnboardMethod selects for a string containing "8875" that
     * matches none of the earlier tests.
     */
    public final String get8875() {
    	return OnboardMethodBumblebee75;
    }
    
    /**
     * Returns the field that getOnboardMethod selects for a string containing "8875NR" that
     * matches none of the earlier tests.
     */
    public final String get8875NR() {
    	return OnboardMethodBumblebee75NR;
    }
    
    /**
     * Tests substrings in the order written and returns the field for the first match, or "" when
     * nothing matches. A null argument throws NullPointerException at the first indexOf call. When
     * a string contains several tested substrings, the earliest test wins: a string holding both
     * "7811" and "8841" returns onboardMethodSnoopyPlus11.
     */
    public final String getOnboardMethod(final String onboardVersion){
 	   
 	   // Each "NR" form is tested before its shorter form, because any string holding "8851NR"
 	   // also holds "8851". For "x8851NR", the "8851NR" test matches first and returns
 	   // onboardMethodBigeasy51NR, while "x8851" falls through to onboardMethodBigeasy51. The same
 	   // holds for 8865, 8832 and 8875. Espresso fields A to D each match either a four-digit
 	   // substring or a "TEST" substring, but EspressoE matches only "TESTE".
 	   if (onboardVersion.indexOf("7811") != -1)
 		   	return this.onboardMethodSnoopyPlus11;
 	   else if (onboardVersion.indexOf("7821") != -1)
 		   return this.onboardMethodSnoopyPlus21;
 	   else if (onboardVersion.indexOf("7832") != -1)
 		   return this.onboardMethodBraavos;
 	   else if (onboardVersion.indexOf("7841") != -1)
 		   return this.onboardMethodSnoopyPlus41;
 	   else if (onboardVersion.indexOf("7861") != -1)
 		   return this.onboardMethodSnoopyPlus61;
 	   else if (onboardVersion.indexOf("8811") != -1)
 		   return this.onboardMethodBigeasy11;
 	   else if (onboardVersion.indexOf("8841") != -1)
 		   return this.onboardMethodBigeasy41;
 	   else if (onboardVersion.indexOf("8845") != -1)
 		   return this.onboardMethodBigeasyvideo45;
 	   else if (onboardVersion.indexOf("8851NR") != -1) 
	   	   return this.onboardMethodBigeasy51NR;
 	   else if (onboardVersion.indexOf("8851") != -1)
 		   return this.onboardMethodBigeasy51;
 	   else if (onboardVersion.indexOf("8861") != -1)
 		   return this.onboardMethodBigeasy61;
 	   else if (onboardVersion.indexOf("8865NR") != -1)
 		   return this.onboardMethodBigeasyvideo65NR;
 	   else if (onboardVersion.indexOf("8865") != -1) 
 		   return this.onboardMethodBigeasyvideo65;
 	   else if (onboardVersion.indexOf("8832NR") != -1)
		   return this.onboardMethodVolantisNR;
	   else if (onboardVersion.indexOf("8832") != -1) 
		   return this.onboardMethodVolantis;
	   else if (onboardVersion.indexOf("8875NR") != -1)
		   return this.OnboardMethodBumblebee75NR;
	   else if (onboardVersion.indexOf("8875") != -1)
		   return this.OnboardMethodBumblebee75;
	   else if (onboardVersion.indexOf("9841") != -1)
		   return this.OnboardMethodEspressoA;
	   else if (onboardVersion.indexOf("TESTA") != -1) 
		   return this.OnboardMethodEspressoA;
	   else if (onboardVersion.indexOf("9851") != -1)
		   return this.OnboardMethodEspressoB;
	   else if (onboardVersion.indexOf("TESTB") != -1) 
		   return this.OnboardMethodEspressoB;
	   else if (onboardVersion.indexOf("9861") != -1)
		   return this.OnboardMethodEspressoC;
	   else if (onboardVersion.indexOf("TESTC") != -1) 
		   return this.OnboardMethodEspressoC;
	   else if (onboardVersion.indexOf("9871") != -1)
		   return this.OnboardMethodEspressoD;
	   else if (onboardVersion.indexOf("TESTD") != -1) 
		   return this.OnboardMethodEspressoD;
	   else if (onboardVersion.indexOf("TESTE") != -1) 
		   return this.OnboardMethodEspressoE;
 	   else
 		   return "";
    }
    
    
}
