package cip.sipcc;
import cip.app.Notification;
import cip.callagent.CallAgentListProperty;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.IManagement;
import cip.callagent.LineHandle;
import cip.callagent.ManagementListenerIF;
import cip.cfg.ConditionalRestart;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.SipConfig;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SipCcAdapter extends Module
    implements IPropertyListener, ITimerListener, ManagementListenerIF,
      Device2ServerTransportIF, AlarmerIF
{

  private CallAgentListProperty callAgentListProperty = new CallAgentListProperty();

  //////////////////////////////////////////////////////////////////////////

  private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();

  private boolean privacyStatus = false; // true means Privacy
                                          // is activated

  private boolean init_required = true; // init_required is false once
                                        // line 1 has registered

  private boolean needToSendLocationService = true;
  // needToSendLocationService is true when the Location Service XML is to be sent on registration

  private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

  private static SipCcAdapter instance;

  private IManagement mgmtSink;


  private Notification restartThrobber;

  private ObservedCallList callList = new ObservedCallList();

  private Timer cfgRetryTimer;

  static class CcMgmtListener implements CcMgmtIF
  {
    // We use an additional state attribute
    //
    private int mgmtState = 0;
    private boolean mgmtInService = false;
    // sipcc-stack initialized state. if it's true, the sipcc service has to be stopped
    private boolean nativeSideInitialized = false;
    private CallHandle HOME_CALL_HANDLE = new LineHandle(0);

    private int ccMode = -1; // unknown

    // The default idle prompt
    private String defaultIdlePrompt = PhraseTags.getPhraseText(119);
    private String defaultOverrideIdlePromptSRST = null;

    private boolean regRequired = true;

    private SipCcAdapter adapter;
    private FeatureKeyHandler skHandler;

    // ----------------------------------------------------------------------
    // readyForSoftReset():
    //
    // Called by common management code to prepare SIP for soft reset.
    // ----------------------------------------------------------------------

    public void readyForSoftReset()
    {
      notice("readyForSoftReset(): mgmtState=" + getMgmtStateStr(mgmtState)
        + ", configFetchRequested:" + SipConfig.configFetchRequested()
        + ", sipcc-service started?" + nativeSideInitialized);

      CallHandle activeCall = ObservedCallList.getConnectedCall();

      // A connected call is ended first and the rest of the reset is not done in this pass. In
      // that case, the state moves to 11 unless it is already 3.
      if( activeCall != null )
      {
        // If we have a connected call, end it first

        notice("readyForSoftReset(): had connected call case..");

        SipCcFeatureAction.ccSkAction(activeCall.getValue(), activeCall.getLineInstance(),
          "EndCall", 9);

        if( mgmtState != 3 )
        {
          updateMgmtState(11);
        }
      }

      // Check if this callcontrol init/reset is a "break" of current
      // state by
      // checking if CCAPI server is already started
      else if( isSoftResetBreak() )
      {
        // And if so,
        // we just return and fall thru this message let the sip
        // stackside drive itself

        notice("readyForSoftReset(): break SoftReset and let sip-side drive...");
      }

      else
      {
        notice("readyForSoftReset(): no connected call case..");
        // Everything from here to the shutdown resets per-registration state, so that the next
        // registration starts fresh: idle prompts, privacy, call lists, subscription availability
        // and line status.
        adapter.cfgRetryTimer.cancel();

        restorePreFailoverState();

        clearIdlePromptSRST();

        updateHLogStatus(true);

        adapter.privacyStatus = false;

        // mark init required true so the location information is sent
        // again on the next registration of line 1.
        adapter.init_required = true;

        // restore from any CUCM mode to the default when unknown.
        ccMode = -1;

        // now subscription manager is not available (initial state set by default).
        adapter.subscriptionHandler.unavailable();
        ObservedCallList.endAllCallsFromList(ObservedCallList.getAllCallHandles());

        adapter.callList.cleanup();

        notice("readyForSoftReset:mgmt Going out of Service..");

        markLinesAsUnregistered();

        adapter.mgmtSink.outOfService();

        mgmtInService = false;

        // Reset from state 3 goes to 10; every other state goes to 11.
        if( mgmtState == 3 )
        {
          updateMgmtState(10);
        }

        else
        {
          updateMgmtState(11);
        }

        if( adapter.restartThrobber != null )
        {
          adapter.stopThrobber(adapter.restartThrobber);
        }

        // The restart throbber is shown only with a valid IPv4 stack and a DHCP address that has
        // not been released; otherwise any earlier throbber just stays stopped.
        if( haveIPConnectivity() )
        {
          adapter.restartThrobber = adapter.startThrobber(PhraseTags.getPhraseText(1091));
        }

        PropertyHelper.commitBooleanProperty("device.settings.fullyregistered",
          false);

        // If we have already initialized sipcc, then stop the service
        // else call shutdown ack.
        if( nativeSideInitialized )
        {
          notice("readyForSoftReset:"
            + "calling shutdownCC on call control");

          nativeSideInitialized = false;

          // Put the call control module to Shutdown state
          NativeCcServiceJni.CCAPIServicestop();
        }
        else
        {
          notice("readyForSoftReset: calling shutdownAck");
          shutdownAck();
        }
      }
    }

    /**
     * Returns true only when the native sipcc service is already running and a config fetch was
     * requested. In that case the soft reset is skipped so that sipcc re-registers on its own
     * after the config-file fetch response. Pending property updates are applied first.
     */
    private boolean isSoftResetBreak()
    {
      if( nativeSideInitialized )
      {
        if( SipConfig.configFetchRequested() )
        {
          if( ConditionalRestart.isPropertiesUpddateNeeded() == true )
          {
            notice("[readyForSoftReset()] "
              + "to apply delayed downloaded config file by restart following app-config");
            ConditionalRestart.updateConfigProperties();
            return true;
          }

          notice("[readyForSoftReset CSCum79371] do not stop sipcc service" +
                 " in order to let sipcc to re-register after received config-file-fetch-response.");
          return true;
        }
      }

      return false;
    }

    private boolean haveIPConnectivity()
    {
      IpStacksStateProperty ipStacksState = (IpStacksStateProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.network.ipstacksstate");

      BooleanProperty dhcpReleased = (BooleanProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.network.dhcpaddressreleased");

      return ipStacksState.isIPv4Valid() && !dhcpReleased.getValue();
    }

    /**
     * updateLabelNSpeedial updates the linekey label and number of the given line in cip .
     * @param sipLine line whose label and number are updated
     * @param instanceNum line instance
     * @param featNum speed dial number
     * @param featLbl feature label
     */
    @Override
    public void updateLabelNSpeedial( int sipLine,
      int instanceNum,
      String featNum, String featLbl )
    {
      if( TraceDefaults.checkLevel(Level.INFO) )
      {
        TraceDefaults.tr.info(getClass().getName(), " ",
          "updatelinekey():mgmtState=" + getMgmtStateStr(mgmtState)
            + " line=" + instance + " speedial=" + featNum + "FeatLable ="
            + featLbl + " inService=" + mgmtInService);
      }

      // Label updates are ignored in states 0 and 1.
      if( (mgmtState != 1)
        && (mgmtState != 0) )
      {
        int findFt = SipLineProperty.getInstance(sipLine).featureID;
        SipLineProperty.getInstance(sipLine).updatelabelnum(featLbl, featNum);

        switch( findFt )
        {
          default:
            break;
        }
      }
    }

    /**
     * lineNotify the registered is updated in CIP.
     * @param line line number
     * @param registered true when the line is registered
     */
    @Override
    public void lineNotify( int line, boolean registered )
    {
      notice("lineNotify():mgmtState=" + getMgmtStateStr(mgmtState)
        + " line=" + line
        + " registered=" + registered
        + " inService=" + mgmtInService
        + " regRequired = " + regRequired);

      if( (mgmtState != 1)
        && (mgmtState != 0) )
      {
        // An unregistration is treated like a registration when regRequired is false. Only the
        // move from state 4 finishes bring-up and sets state 5.
        if( (registered)
          || ((!registered) && (regRequired == false)) )
        {
          if( mgmtState == 4 )
          {
            adapter.getCallControl().notifyClear(5);
            BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager()
              .getProperty("device.callagent.callpreservationisactive");

            // While call preservation is active, the current
            // SoftKeySet stays displayed.
            if( !prop.getValue() )
            {
              showHomeKeySet();
            }

            showIdlePrompt();

            updateMwiStatus();

            LongProperty lp = (LongProperty) LongProperty.getProperty("device.status.connectedtime");
            // The connected time is set when the move from state 4 to 5 happens.
            lp.setValue(System.currentTimeMillis());

            PropertyHelper.commitBooleanProperty("device.settings.fullyregistered",
              true);

            if( (ccMode == 0) || (ccMode == 1) )
            {
              info("sub mgr is available now..");
              try
              {
                // The subscription handler is marked available only on line 1, and only in cc
                // modes 0 and 1. An exception from it is logged and does not stop the rest of the
                // bring-up.
                if( line == 1 ) // default line
                {
                  adapter.subscriptionHandler.available();
                }
              }
              catch(Exception ex)
              {
                info("Exception in subscriptionHandler.available();");
              }
            }

            SipConfig.registered();
            updateMgmtState(5);
          }
        }

        // send location service information when firstly registered
        if( registered && adapter.init_required && line == 1 )
        {
          adapter.init_required = false;

          if( adapter.needToSendLocationService )
          {
            String xmlString = LocationInformation.composeLocaltionServiceXML();
            if( !xmlString.equals("") )
            {
              debug("send Location Information when registered");
              NativeCCAPIDeviceJni.CCAPIDevicesendLocation(xmlString);
            }
          }
          else
          {
            adapter.needToSendLocationService = true;
          }
        }

        // Line changes reach management only while it is in service; readyForSoftReset clears this
        // flag.
        if( mgmtInService )
        {
          adapter.mgmtSink.changeLineNotify(line, registered);
        }
      }
    }

    /**
     * Lineregstatus is the registration status for CUCM which is
     * provided by sipcc
     * @param ccmAddr
     * @param lineregstatus
     */
    @Override
    public void setCcmConnStatus( String ccmAddr,
      int lineregstatus)
    {
      // If ip address mode is IPV6_ONLY, we also want to ignore the
      // notification whose ccmAddress is a IPV4 address
      debug("SipCcAdapter:setCcmConnStatus:addr="
        + ccmAddr
        + ", status="
        + lineregstatus);

      IPAddressingModeProperty ipAddrMode = (IPAddressingModeProperty) Property.getProperty(
          "device.settings.config.ipaddressingmode");

      // If ccmAddr is null, we need to ignore this notification
      // sent from sipcc for now.
      if( !((ccmAddr == null) || ccmAddr.equals("")) )
      {
        if( (IpAddress.isIpv4Address(ccmAddr)) && (ipAddrMode.onlyOperateIpV6Mode()) )
        {
          // ipaddr mode is IPV6_ONLY, we need to ignore this notification
          warn("[SipCcAdapter:setCcmConnStatus] ignore the register-status change of "
            + ccmAddr
            + " when phone is in ipv6-only addressing mode");
          return;
        }

        if( (IpAddress.isIpv6Address(ccmAddr)) && (ipAddrMode.onlyOperateIpV4Mode()) )
        {
          // ipaddr mode is IPV4_ONLY, we need to ignore this notification
          warn("[SipCcAdapter:setCcmConnStatus] ignore the register-status change of "
            + ccmAddr
            + " when phone is in ipv4-only addressing mode");
          return;
        }

        if( adapter.callAgentListProperty.getListSize() > 0 )
        {
          debug("[SipCcAdapter:setCcmConnStatus] [before change]"
            + adapter.callAgentListProperty.toString());
        }

        CallAgentListProperty.ListItem ccmLI = adapter.callAgentListProperty.getListItem(ccmAddr);

        if( ccmLI != null )
        {
          ccmLI.setConnectionStatus(ccmAddr, lineregstatus);
          debug("[SipCcAdapter:setCcmConnStatus] [after change]"
            + adapter.callAgentListProperty.toString());

          // Update the registered ipstack
          updateRegisteredIPStack();
        }
        else
        {
          warn("[SipCcAdapter:setCcmConnStatus] not found the CallAgent item for "
            + ccmAddr);
        }
      }
      else
      {
        warn("[SipCcAdapter:setCcmConnStatus] ignore the register-status change of "
          + ccmAddr
          + " when ccmAddr is empty");
      }
    }

    private void updateRegisteredIPStack()
    {
      // Default is "not registered"
      PropertyHelper.createIntegerProperty(
        "device.settings.network.registered.ipstack",
        -1,
        true, // commit
        false); // don't override

      for(int i = 0; i < adapter.callAgentListProperty.getListSize(); i++)
      {
        CallAgentListProperty.ListItem listItem = adapter.callAgentListProperty.getCcmItem(i);
        // validate the item data (registered & has ccm address)
        if( (listItem != null)
          && (listItem.getStatusOrdinal() == 2)
          && listItem.getRegisterAddress() != null
          && !listItem.getRegisterAddress().equals("")
        )
        {
          // register IPV4 stack when the active registered
          // ccm-address is IpV4
          // and register ipv6 stack when the active registered
          // ccm-address is ipv6
          if( IpAddress.isIpv4Address(listItem.getRegisterAddress()) )
          {
            PropertyHelper.createIntegerProperty(
              "device.settings.network.registered.ipstack",
              0,
              true, // commit
              false); // don't override
          }

          else if( IpAddress.isIpv6Address(listItem.getRegisterAddress()) )
          {
            PropertyHelper.createIntegerProperty(
              "device.settings.network.registered.ipstack",
              1,
              true, // commit
              false); // don't override
          }
        }
      }

      IntegerProperty regIp = (IntegerProperty) Property.getProperty(
          "device.settings.network.registered.ipstack");

      debug("[updateRegisteredIPStack] registered IP Stack:"
        + regIp
        + " ("
        + IPPreferenceModeProperty.preferModeToString(regIp.getValue(), false)
        + ")");
    }

    /**
     * Adds the local call forward key to the HOME key set when local call
     * forward is enabled, otherwise clears call forward all on line 1.
     */
    public void updateLclCfwdStatus()
    {
      // local call forward softkey enabled?
      BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable");

      // A missing property leaves the key set and forwarding untouched.
      if( prop == null )
      {
        return;
      }

      boolean lclCfwdSoftkeyEnabled = prop.getValue();

      if( lclCfwdSoftkeyEnabled )
      {
        skHandler.appendKey(
          "HOME",
          102,
          0);
      }

      else
      {
        // With the local softkey disabled, call forward all on line 1 is cleared and the ringback
        // URL property is emptied too.
        adapter.mgmtHandler.updateCfwdStatus(1, false, "", true);
      }
    }

    @Override
    public void updateCfwdStatus( int line,
      boolean cfwdAll,
      String number,
      boolean updateRingback )
    {
      // A '+' in the number would be decoded as a space, so it is
      // escaped before the number is URL-decoded

      try
      {
        // Every '+' is rewritten to "%2B" before decoding because URLDecoder turns a bare '+' into
        // a space; e.g. "+15551234" becomes "%2B15551234" and decodes back to "+15551234". Without
        // this step, international forward numbers would lose their leading plus.
        int index = number.indexOf("+");
        if( index >= 0 )
        {
          StringBuffer accum = new StringBuffer();
          char[] char_arr = number.toCharArray();
          for(int i = 0; i < char_arr.length; i++)
          {
            if( char_arr[i] == '+' )
            {
              accum.append("%2B");
            }
            else
            {
              accum.append(char_arr[i]);
            }
          }
          number = accum.toString();
        }

        // URL-decode the number
        number = URLDecoder.decode(number, "utf-8");
      }
      catch( UnsupportedEncodingException e1 )
      {
        TraceDefaults.tr.error(getClass().getName(), "?",
          "URLDecoder.decode failed, cfaNumber:");
      }

      if( TraceDefaults.checkLevel(Level.INFO) )
      {
        TraceDefaults.tr.info(getClass().getName(), " ",
          "updateCfwdStatus(): lineId=" + line + " cfa=" + cfwdAll
            + " cfaNum=");
      }

      // when cfwd is OFF pass an empty string to the
      // listeners
      adapter.mgmtSink.lineForwardNotify(line,
        IManagement.CallForwardType.CALL_FORWARD_ALL,
        cfwdAll ? number : "");

      if( updateRingback )
      {
        StringProperty cfwdUrl = (StringProperty) SystemManager.getPropertyManager()
          .getProperty("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl");

        if( TraceDefaults.checkLevel(Level.INFO) )
        {
          TraceDefaults.tr.info(getClass().getName(), " ",
            "updateCfwdStatus:setting the sip cfwd_url property");
        }

        // The ringback URL receives the decoded number even when cfwdAll is false.
        cfwdUrl.setValue(number);
        cfwdUrl.commit();
      }
    }

    public void updateMwiStatus()
    {
      boolean msgWaitLampOn = false;

      // Both MWI properties must exist; otherwise nothing is notified.
      if( (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus"))
        || (!Property.propertyExists("device.settings.config.sipprofile.local.mwicount")) )
      {
        return;
      }

      ByteArrayProperty mwiStatusByteArray = (ByteArrayProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.sipprofile.local.mwistatus");
      ByteArrayProperty mwiCountByteArray = (ByteArrayProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.sipprofile.local.mwicount");
      byte[] mwiStatus = mwiStatusByteArray.getValue();
      byte[] mwiCount = mwiCountByteArray.getValue();
      if( TraceDefaults.checkLevel(Level.INFO) )
      {
        TraceDefaults.tr.info(getClass().getName(), " ",
          "updateMwiStatus:MWI status=" + mwiStatus);
      }

      int deviceID = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
      int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceID);
      int[] lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
      NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);

      // The device info handle is released before the lines are used, so only the returned array
      // is read afterwards.
      if( lines != null && lines.length > 0 )
      {
        for(int i = 0; i < lines.length; i++)
        {
          int lineInst = lines[i];
          if( lineInst <= DeviceLines.getEffectiveLineFeatureCount() )
          {
            byte waitlamppolicy = SipLineProperty.getInstance(lineInst).msgWaitingLampPolicy;

            // Only lamp policies 1 and 3 turn the lamp on.
            boolean lampon = ((waitlamppolicy == 1) || (waitlamppolicy == 3) ? true
              : false);

            // mwiStatus and mwiCount are indexed by lineInst - 1, so line instances are 1-based;
            // line 1 reads element 0. Line instances above the effective line feature count are
            // skipped by the check above.
            boolean status = mwiStatus[lineInst - 1] > 0;

            if( status && lampon )
            {
              msgWaitLampOn = true;
            }

            adapter.mgmtSink.lineMessageNotify(lineInst, mwiStatus[lineInst - 1],
              mwiCount[lineInst - 1]);
          }
        }

        if( msgWaitLampOn )
        {
          // Line 0 carries the device-wide lamp. It is lit only when at least one line has a
          // waiting message and that line's lamp policy is 1 or 3; a line with messages under any
          // other policy still gets its own notify but does not light the shared lamp.
          adapter.mgmtSink.lineMessageNotify(0, 1, 1);
        }
        else
        {
          adapter.mgmtSink.lineMessageNotify(0, 0, 0);
        }
      } // end (lines.length > 0)
    }

    private void resetMwiStatus()
    {
      debug("[resetMwiStatus] resetMwiStatus:resetting status to zero");
      resetMwiProperty("device.settings.config.sipprofile.local.mwistatus");

      debug("[resetMwiStatus] resetMwiStatus:resetting count to zero");
      resetMwiProperty("device.settings.config.sipprofile.local.mwicount");
    }

    private void resetMwiProperty( String property )
    {
      // A null or empty name, or a property that does not exist, is a no-op.
      if( (property != null) && (property.length() != 0) )
      {
        if( !Property.propertyExists(property) )
        {
          return;
        }
      }
      else
      {
        return;
      }

      ByteArrayProperty mwiProperty = (ByteArrayProperty) Property.getProperty(property);

      // The array is zeroed in a clone, so the stored value is only replaced through setValue and
      // commit. The length is kept unchanged.
      byte[] mwiArray = (byte[]) (byte[]) mwiProperty.getValue().clone();

      for(int i = 0; i < mwiArray.length; i++)
      {
        mwiArray[i] = 0;
      }

      mwiProperty.setValue(mwiArray);
      mwiProperty.commit();
    }

    /**
     * Alert management of HLog status.
     * @param status -
     *          true when HLog enabled.
     */
    @Override
    public void updateHLogStatus( boolean status )
    {
      // When HLog is false, the certificate-pending text is displayed with status mask 5. That
      // display is cleared by notifyClear(5) once the line registers.
      adapter.HLogStatus = status;

      // HLogStatus.
      if( adapter.HLogStatus == false )
      {
        String certPendingStr = PhraseTags.getPhraseText(193);
        // status mask 5 is cleared again in lineNotify on registration
        adapter.getCallControl().notifyDisplay(certPendingStr,
          5, 0);
      }
      else
      {
        adapter.getCallControl().notifyClear(0);
      }

      showIdlePrompt();

      // HLOG is set after the prompt refresh, so the prompt reflects the new status.
      setHLOG(status);
    }

    private void showHomeKeySet()
    {
      // If speaker is not enabled, we need to update the Fsm
      if( (adapter.getMediaAvail() == false) && (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) )
      {
        int initialState = 0;
        int[] mask = { 0, 0, 0, 0, 0 };
        String tr = "ShowHomeKeySet: Speaker is disabled !\n";
        TraceDefaults.tr.warn(getClass().getName(), " ", tr);

        // The five masked softkeys are hidden while the speaker is unavailable, because they need
        // media.
        mask[0] = 22;

        mask[1] = 20;

        mask[2] = 35;

        mask[3] = 37;

        mask[4] = 69;

        initialState = skHandler.buildFeatureKeysetState(2,
          "HOME", mask, 5);

        // buildFeatureKeysetState returns the state for the masked keys, and the complement
        // selects every other key; e.g. a state of 0x1F passed through ~ gives 0xFFFFFFE0, which
        // hides exactly the five masked softkeys.
        skHandler.selectFeatureKeySet(HOME_CALL_HANDLE,
          "HOME", ~initialState);
      }
      else
        if( (mgmtState != 0)
          && (mgmtState != 1) && (mgmtState != 9) )
        {

          // Select the Initial Feature Key set with no masks.
          skHandler.selectFeatureKeySet(HOME_CALL_HANDLE,
            "HOME", 0xffffffff);
        }
    }

    @Override
    public void clearIdlePromptSRST()
    {
      defaultOverrideIdlePromptSRST = null;

      showIdlePrompt();

      // In cc mode 1 the idle prompt property is kept in step with the override.
      if( ccMode == 1 )
      {
        updateIdlePromptProperty(PhraseTags.getPhraseText(1092));
      }
    }

    @Override
    public void setIdlePromptSRST( String idlePromptText )
    {
      defaultOverrideIdlePromptSRST = idlePromptText;

      showIdlePrompt();

      if( ccMode == 1 )
      {
        updateIdlePromptProperty(idlePromptText);
      }
    }

    private void updateIdlePromptProperty( String value )
    {
      if( SystemManager.getPropertyManager().propertyExists(
        "device.callagent.idleprompt") )
      {
        StringProperty prop = (StringProperty) SystemManager.getPropertyManager()
          .getProperty("device.callagent.idleprompt");
        prop.setValue(value);
      }
    }

    private String getDefaultIdlePrompt()
    {
      String rValue = null;
      // In cc mode 1 the override prompt is used when one is set, and phrase 1092 otherwise. All
      // other modes use the default idle prompt.
      if( ccMode == 1 )
      {
        if( defaultOverrideIdlePromptSRST == null )
        {
          rValue = PhraseTags.getPhraseText(1092);
        }
        else
        {
          rValue = defaultOverrideIdlePromptSRST;
        }
      }
      else
      {
        rValue = defaultIdlePrompt;
      }

      return rValue;
    }

    /**
     * Display the default idle prompt. Depending on the configurations pass
     * forward all or DND prompt.
     */

    private void showIdlePrompt()
    {
      // Do not display the idle prompt before the phone is ready
      if( (mgmtState != 0)
        && (mgmtState != 1) && (mgmtState != 9) )
      {
        if( adapter.restartThrobber != null )
        {
          adapter.stopThrobber(adapter.restartThrobber);
        }

        boolean mwi = needMwiPrompt();
        String cfwd = getCfwdALLNumber();
        // A null or empty forward number means forward-all is off.
        boolean cfwToAll = ((cfwd == null) ? false : !cfwd.equals(""));
        boolean dnd = needDNDPrompt();
        String phoneIdleText = null;

        // Prompt priority is forward-all first, then DND, then message waiting, then HLog off,
        // then the default. Only the first match is shown.
        if( cfwToAll )
        {
          phoneIdleText = PhraseTags.getPhraseText(137) + " " + cfwd;
        }

        else
          if( dnd )
          {
            phoneIdleText = PhraseTags.getPhraseText(57);
          }

          else
            if( mwi )
            {
              phoneIdleText = PhraseTags.getPhraseText(136);
            }

            else
              if( !adapter.HLogStatus )
              {
                phoneIdleText = PhraseTags.getPhraseText(193);
              }

              else
              {
                phoneIdleText = getDefaultIdlePrompt();
              }

        adapter.getCallControl().callStatus(HOME_CALL_HANDLE, phoneIdleText);
      }
    }

    private boolean needDNDPrompt()
    {
      boolean result = false;

      BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");

      // A missing DND property counts as DND off.
      if( prop != null )
      {
        result = prop.getValue();
      }
      return result;
    }
  }
}
