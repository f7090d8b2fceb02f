/*
 * Only declares methods; an implementation decides what each one does. Most are void reports keyed
 * by a line number, device handle or status flag. A few return a value to the caller:
 * nativeSideInit, isRegistered, getDpFileName, getAdrFileName, getCCMode, assignMediaPort,
 * checkSpeakerHeadsetMode and isSoftReseting.
 */
package cip.sipcc;

/**
 * Management of the SIP call control: what the native call control, its event dispatchers and
 * the configuration report to the adapter (readiness, registration, failover and fallback,
 * line and device settings, configuration files).
 */
public interface CcMgmtIF
{
    boolean nativeSideInit();

    void ccReady(int devHandle, int evt);

    void initializeLine(boolean openReq, int lineRef);

    void lineNotify(int line, boolean registered);

    void updateLabelNSpeedial(int sipLine, int instanceNum, String featNum, String featLbl);

    boolean isRegistered();

    void setCcmConnStatus(String ccmAddr, int lineregstatus);

    void updateCfwdStatus(int line, boolean cfwdAll, String number, boolean updateRingback);

    void updateHLogStatus(boolean status);

    void clearIdlePromptSRST();

    void setIdlePromptSRST(String idlePromptText);

    void setTime(long gmtTime);

    void setPrivacy(int line, boolean status);

    void setDND(boolean status, boolean ringerOptionRing);

    void regFailoverInd(int regFailoverTo);

    void regFallbackInd(int fallbackTo);

    void regFoFbCfm();

    void regAllFailed(boolean shouldReset);

    void regLogoutReset();

    void phoneHasNoCalls(boolean clearIdleTone);

    void skDnldDone();

    String getDpFileName();

    String getAdrFileName();

    void setCurrDpVer(String dpVer);

    void syncCfgVers(String cfgVersion, String dpVersion, String skVersion);

    /**
     * setCCMode and getCCMode form a pair; what each mode number means is not fixed here.
     */
    void setCCMode(int mode);

    int getCCMode();

    /**
     * shutdownAck has two overloads, with and without isNormal, and an implementation must provide
     * both.
     */
    void shutdownAck();

    void shutdownAck(boolean isNormal);

    int assignMediaPort();

    void updateKpml(int newKpmlVal);

    boolean checkSpeakerHeadsetMode();

    boolean isSoftReseting();

    void deviceEvent_State_Cause(int deviceState, int cause);
}
