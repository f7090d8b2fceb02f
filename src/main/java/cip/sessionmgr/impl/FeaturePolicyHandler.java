/*
 * Decides which SIS-controlled features are allowed, from the SIS mode and version passed to
 * setSISVersion. The state is held in static fields, so a call on any instance changes what the
 * static allowFeature queries return for every caller. In CME mode each feature is allowed when
 * the version is at least that feature's minimum. In any other mode all features are allowed.
 * Until setSISVersion is called every feature reads as disabled. SISVersion compares three-part
 * versions in order: major, then minor, then additional.
 */
package cip.sessionmgr.impl;

import cip.sessionmgr.impl.util.TraceDefaults;

public class FeaturePolicyHandler {

    public static final int SIS_B2B_CONF=0;
    public static final int SIS_JOIN_TRANSFER_ACROSS_LINE=1;
    public static final int SIS_SWAP=2;
    
    /**
     * The highest feature index is 2, so SIS_FEATURE_COUNT is 3; the name array and the
     * minimum-version array are indexed the same way.
     */
    public static final int MAX_SIS_CONTROLLABLE_FEATURES=SIS_SWAP;
    public static final int SIS_FEATURE_COUNT=MAX_SIS_CONTROLLABLE_FEATURES+1;
    
    public static final String[] getSISFeatureName={
        "b2b conference",
        "join transfer across line",
        "swap"
    };
    
    
    /**
     * Java initialises a new boolean array to false, so every feature is denied until
     * setSISVersion fills this in.
     */
    private static boolean[] allowedFeature=new boolean[SIS_FEATURE_COUNT];
    
    /**
     * Every minimum is UNDEFINED (all parts Integer.MAX_VALUE), so in CME mode a version such as
     * 4.1.0 is less than each minimum and all three features end up disabled.
     */
    private static SISVersion[] minFeatureSISArray={
         SISVersion.UNDEFINED,
         SISVersion.UNDEFINED,
         SISVersion.UNDEFINED
     };
    
    
    private SISVersion sisVersion=null; 

    
    
    
    public static boolean allowFeature(int _index){
        boolean ret = false;  
        // An index outside 0 to 2, such as -1 or 3, returns false and is not logged.
        if(_index >= 0 && _index <= MAX_SIS_CONTROLLABLE_FEATURES){
            if(TraceDefaults.checkLevel(cip.logger.Level.DEBUG)){
                TraceDefaults.traceInterface.debug(FeaturePolicyHandler.class.getName(), " ", "feature [" + getSISFeatureName[_index] + "] = " + allowedFeature[_index]);
            }
            
            ret = allowedFeature[_index];
        }      
        return ret;
    }
    
    private void enableAllSisFeatures(){
        
        if(TraceDefaults.checkLevel(cip.logger.Level.DEBUG)){
            TraceDefaults.traceInterface.debug(FeaturePolicyHandler.class.getName(), " ", "enable all sis features");
        }
        
        for (int index=0; index<=MAX_SIS_CONTROLLABLE_FEATURES; index++){
            allowedFeature[index] =true;
        }
    }
    
    private void enableCMESISFeatures(SISVersion _version){
        for (int index=0; index<=MAX_SIS_CONTROLLABLE_FEATURES; index++){
            // A feature is allowed when the given version is equal to or above the minimum; only a
            // version of MAX_VALUE.MAX_VALUE.MAX_VALUE passes an UNDEFINED minimum.
            allowedFeature[index] =!_version.isLessThen(minFeatureSISArray[index]);
            if(TraceDefaults.checkLevel(cip.logger.Level.DEBUG)){
                TraceDefaults.traceInterface.debug(FeaturePolicyHandler.class.getName(), " ", "update sis feature [" + getSISFeatureName[index] + "] = " + allowedFeature[index]);
            }
        }
    }

    
    /**
     * Starts as "", so isCME is false until setSISVersion is called.
     */
    private static String sisMode="";
    public static boolean isCME(){
        // The match is exact and case-sensitive; any other mode, including null, is not treated as
        // CME.
        return "X-cisco-cme-sis-".equals(sisMode);
    }
            
    public void setSISVersion(String _sisMode,int _major,int _minor,int _addtnl){
        // The mode is stored first, because isCME reads the static field just set.
        sisMode = _sisMode;
        
        if(isCME()){
            enableCMESISFeatures(new SISVersion(_major,_minor,_addtnl));
        } else {
            enableAllSisFeatures();
        }
    }
    
        public static boolean isB2BConfEnabled(){
            return FeaturePolicyHandler.allowFeature(SIS_B2B_CONF);
        }
        
        public static boolean isJoinTransferAcrossLineEnabled(){
            return FeaturePolicyHandler.allowFeature(SIS_JOIN_TRANSFER_ACROSS_LINE);
        }
   
        public static boolean isSwapEnabled(){
            return FeaturePolicyHandler.allowFeature(SIS_SWAP);
        }
    
    public static final class SISVersion {
        public static final SISVersion UNDEFINED = new SISVersion(
            Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

        SISVersion(int _major, int _minor, int _addtnl){
            major = _major;
            minor = _minor;
            addtnl = _addtnl;
        }
        
        public int getMajor() {return major;}
        public int getMinor() {return minor;}
        public int getAddtnl() {return addtnl;}
        public String toString() {return major + "." + minor + "." + addtnl;}
        public boolean equals(Object _o){
            boolean bRet = false;
            
            if(this == _o){
                bRet=true;
            } else if(_o instanceof FeaturePolicyHandler.SISVersion){
                FeaturePolicyHandler.SISVersion _v = (FeaturePolicyHandler.SISVersion)_o;
                if(this.major == _v.getMajor() && this.minor == _v.getMinor() && this.addtnl ==_v.getAddtnl()){
                    bRet=true;
                }
            }
            
            return bRet;
        }
        
        /**
         *
         * @param _version the version to compare with
         * @return true if this SIS Version is less then passed _version parameter. otherwise false.
         */
        public boolean isLessThen(SISVersion _version){
            boolean bRet=false;
            // Compares from the most significant part down; for example 2.3.1 against 2.4.0 ties
            // on major, then 3 < 4 gives true, and equal versions give false.
            if( this.major != _version.getMajor()){
                bRet = (this.major < _version.getMajor()) ;
            } else {
                if (this.minor != _version.getMinor()){
                    bRet = (this.minor < _version.getMinor());
                } else {
                    bRet = (this.addtnl < _version.getAddtnl());
                }
            }

            return bRet;
        }

        private int major;
        private int minor;
        private int addtnl;
    }
    
}
