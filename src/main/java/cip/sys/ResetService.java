/*
 * Tracks the phone's pending reset, reboot, re-DHCP and registration directives as two state
 * machines and pushes them to subscribed IResetListener objects as immutable ResetStatusData
 * snapshots. A request moves the main state to a *_REQUEST value and broadcasts it. Listeners
 * answer with resetReady, which promotes the request to *_PENDING. For the pending states it
 * checks, resetComplete then announces RESET_COMPLETED and drops back to NO_RESET. A second
 * machine in state2 drives the memory-leak reboot prompt and is sent through the boolean
 * sendUpdate overload. Load-update and memory-leak reboots can wait on a user dialog and be
 * deferred by timers, and factory reset also waits for every listener subscribed for it to report
 * completion.
 */
package cip.sys;

import cip.callagent.CallAgent;
import cip.cfg.SipConfig;
import cip.edge.Edge;
import cip.edge.EdgeUtilities;
import cip.edge.HEdgeProvider;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.metrics.NativeMetrics;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.setg.SettingsMediatorFactory;
import cip.util.IntEnum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Registered with SystemManager as the IReset service in onPreload, and acts as the listener for
 * both of its own defer timers.
 */
public final class ResetService extends Module implements IReset, Service,
        ITimerListener {

    /**
     * Main reset state. It starts at NO_RESET, moves to a *_REQUEST value on a request, and moves
     * to *_PENDING in resetReady. It returns to NO_RESET only through resetComplete. Published by
     * sendUpdate().
     */
    private ResetStates state = ResetStates.NO_RESET;
    /**
     * Separate machine for the memory-leak reboot prompt, so that prompt can run without touching
     * state. It is published only by sendUpdate(boolean), and each of those calls directly follows
     * an assignment of a MEMORY_LEAK_REBOOT_* value.
     */
    private ResetStates state2 = ResetStates.NO_RESET;
    /**
     * IP stack index passed to dualStackPhoneResetRequest. It is -1 until then and keeps the last
     * value given, because no shown code resets it. It is copied into every snapshot.
     */
    private int deadIpStack = -1;
    /**
     * Registration directive shipped with each snapshot: PAUSE while a reset is being prepared,
     * STOP during re-DHCP, NORMAL otherwise.
     */
    private RegistrationStates registration = RegistrationStates.NORMAL;
    /**
     * Option carried in snapshots for a re-DHCP request. It is set through setDhcpOption and put
     * back to DHCP_FAST by resetComplete.
     */
    private DhcpOptions reDhcpDelay = DhcpOptions.DHCP_FAST;
    /**
     * Metric labels sent through NativeMetrics: INTERRUPT when the update dialog is cancelled,
     * DEFERRED when the user chooses defer.
     */
    private String INTERRUPT = "INTERRUPT";
    private String DEFERRED = "UserDeferred";
    /**
     * Sent in every snapshot so listeners know whether to keep offering defer. It turns false once
     * deferCount reaches maxDeferAttempts.
     */
    private boolean showDefer = true;
    /**
     * Load-update defers since the user last gave a non-defer answer, which resets it to 0.
     */
    private int deferCount = 0;
    /**
     * With 11, the 10th defer leaves showDefer true. The 11th defer sets deferCount to 11 and
     * showDefer false. After that, a further defer answer or a cancel forces
     * LOAD_UPDATE_RESET_REQUEST.
     */
    private int maxDeferAttempts = 11;
    private static final int ONE_SECOND_MILLI = 1000;
    private static final int SIXTY_MINUTES_SEC = 60 * 60;
    private static final int TWENTY_MINUTES_SEC = 20 * 60;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms from a load-update defer until the request is raised again.
     */
    private int timeOutInMilliSeconds = SIXTY_MINUTES_SEC * ONE_SECOND_MILLI;
    /**
     * 20 × 60 × 1000 = 1,200,000 ms for the memory-leak reboot defer timer.
     */
    private int memoryTimeOutInMilliSeconds = TWENTY_MINUTES_SEC * ONE_SECOND_MILLI;
    /**
     * Passed to both Timer constructors. Later defers re-arm the existing timer with setInterval
     * instead of building a new one.
     */
    private int ONE_SHOT = 1;

    /**
     * Factory source of timer events.
     */
    private ITimerListener.Proxy timerProxy;

    /**
     * Load-update defer timer, created lazily by setTimer on the first defer and reused
     * afterwards. timerFired tells it apart from memoryTimer by reference.
     */
    private Timer timer;
    /**
     * Memory-leak defer timer, created lazily by moveToMemoryDeferState.
     */
    private Timer memoryTimer;
    /**
     * Queued proxy handed out by getInterface and removed again in onUnload.
     */
    private IReset resetInterface;
    /**
     * Holds the IResetListener subscribers that both sendUpdate overloads iterate.
     */
    private final ListenerManager listenerManager = new ListenerManager(
            IResetListener.class);
    /**
     * Maps each listener subscribed with factoryReset=true to a Boolean that becomes true when it
     * calls factoryResetComplete. Only synchronized methods touch it.
     */
    private Map factoryResetResults = new HashMap();

    @Override
    public boolean onPreload() {
        // Wraps this object in queue-manager proxies so IReset calls and timer events reach it
        // through the dispatchers. timerProxy must exist before setTimer or moveToMemoryDeferState
        // build a Timer.
        resetInterface = (IReset) getQueueManager().createProxy(
                new IReset.Dispatcher(this), IReset.FAMILY);
        timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(
                new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        // Makes the service reachable through SystemManager under IReset.
        SystemManager.registerService(IReset.class, this);
        return super.onPreload();
    }

    @Override
    public boolean onLoad() {
        return super.onLoad();
    }
    @Override
    public void onUnload() {
        // Removes the IReset proxy created in onPreload before the base class unloads.
        getQueueManager().removeProxy(
                (InterfaceProxy) resetInterface);
        super.onUnload();
    }

    /**
     * timerFired Handler for the timer transition request.
     *
     * @param timer
     *                  timer object to be fired
     */
    public void timerFired(Timer timer) {
        // Reference comparison picks the timer. The defer timer raises the load-update request
        // again, so the next resetReady can prompt again on models that wait for the user. The
        // memory timer raises the memory-leak request on state2.
        if(timer == this.timer) {
            TraceDefaults.traceInterface.info(getClass().getName() , "?" , "deferTimerFired(defercount="+
                    deferCount + "): reset state to LOAD_UPDATE_RESET_REQUEST");
            state = ResetStates.LOAD_UPDATE_RESET_REQUEST;
            sendUpdate();
        }
        else if(timer == memoryTimer) {
            state2 = ResetStates.MEMORY_LEAK_REBOOT_RESET_REQUEST;
            sendUpdate(false);
        }
    }

    /**
     * timerCanceled - Handler for timer canceled event. Note that there is no
     * transition associated with this event at this state. This method is just
     * added for completeness of the timer interface.
     *
     * @param timer
     *                  pointer to timer object which has been canceled
     */
    public void timerCanceled(Timer timer) {
        // Only a cancelled defer timer is logged; a cancelled memory timer is ignored.
        if(timer == this.timer) {
            TraceDefaults.traceInterface.info(getClass().getName() , "?" , " deferTimer cancelled");
        }
    }
    /**
     * getInterface - Interface routing mechanism to obtain interfaces from
     * active service object. Every service object is expected to support the
     * necessary get interface functions.
     *
     * @param type
     *                  Class object of the requested interface.
     * @return the requested interface, or null if it is not supported
     */
    public Interface getInterface(final Class type) {
        // Only IReset is served, and callers get the queued proxy rather than this object. Any
        // other type yields null.
        IReset reset = null;
        if (type.equals(IReset.class))
            reset = resetInterface;
        return reset;
    }

    public void loadUpdateResetRequest() {
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?" ," loadUpdateResetRequest in ResetService ");
        }

        // Ignored while a load-update reset is already requested or pending. From any other state,
        // including another reset in progress, the request takes over.
        if(state != ResetStates.LOAD_UPDATE_RESET_PENDING && state != ResetStates.LOAD_UPDATE_RESET_REQUEST) {
            // moveToDeferState always arms the timer before setting this state, so timer is
            // non-null here. Cancelling it keeps the pending defer from firing after the request
            // is already in place.
            if(state == ResetStates.LOAD_UPDATE_USER_DEFER) {
                timer.cancel();
            }
            state = ResetStates.LOAD_UPDATE_RESET_REQUEST;
            sendUpdate();
        }
    }

    public void memoryLeakRebootRequest() {
        // Same pattern on state2: ignored while already requested or pending, and a deferred
        // prompt has its timer cancelled first. memoryTimer exists whenever state2 is
        // MEMORY_LEAK_REBOOT_USER_DEFER, because only moveToMemoryDeferState sets that value,
        // after creating it.
        if(state2 != ResetStates.MEMORY_LEAK_REBOOT_RESET_PENDING && state2 != ResetStates.MEMORY_LEAK_REBOOT_RESET_REQUEST) {
            if(state2 == ResetStates.MEMORY_LEAK_REBOOT_USER_DEFER) {
                memoryTimer.cancel();
            }
            state2 = ResetStates.MEMORY_LEAK_REBOOT_RESET_REQUEST;
            sendUpdate(false);
        }
    }

    public void rebootRequest() {
        TraceDefaults.traceInterface.notice(getClass().getName() , "rebootRequest", "rebootRequest in ResetService CurrentState="+state.toString());
        // Reboot replaces any state except its own request or pending value. resetReady later
        // promotes it to REBOOT_PENDING, a state resetComplete does not handle.
        if( state != ResetStates.REBOOT_PENDING && state!= ResetStates.REBOOT_REQUEST) {
          state = ResetStates.REBOOT_REQUEST;
          sendUpdate();
        }
    }

    public void factoryResetRequest() {
        // resetReady has no branch for FACTORY_RESET_REQUEST. The move to FACTORY_RESET_PENDING
        // happens in factoryResetComplete once every tracked listener has reported.
        if(state != ResetStates.FACTORY_RESET_PENDING &&
                state != ResetStates.FACTORY_RESET_REQUEST) {
            TraceDefaults.debug(getClass().getName(), "factoryResetRequest", "factor reset request received");
            state = ResetStates.FACTORY_RESET_REQUEST;
            sendUpdate();
        }
    }

    public void hardResetRequest() {
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?" ,"ResetService hardResetRequest() CurrentState="+state );
        }
        /* Ignore the hard reset request if it's the factory reset case */
        if(SettingsMediatorFactory.getMediator().isFactoryReset()) {
            TraceDefaults.notice(getClass().getName(), "?",
                    "ResetService hardResetRequest(), but the case is factory reset, ignore it");
            return;
        }

        // Unlike softResetRequest, a hard reset overrides any other state. pauseRegistration
        // broadcasts once with the old state and PAUSE, then the state change broadcasts again, so
        // listeners see two snapshots.
        if (state != ResetStates.HARD_RESET_REQUESTED && state!= ResetStates.HARD_RESET_PENDING ){
          pauseRegistration();
          state = ResetStates.HARD_RESET_REQUESTED;
          sendUpdate();
        }
    }

    /**
     * softResetRequest - API to obtain soft rest request from requesting client.
     *
     */
    public void softResetRequest() {
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?" ,"ResetService softResetRequest() CurrentState="+state );
        }

        /* Ignore the soft reset request if it's the factory reset case */
        if(SettingsMediatorFactory.getMediator().isFactoryReset()) {
            TraceDefaults.notice(getClass().getName(), "?",
                    "ResetService softResetRequest(), but the case is factory reset, ignore it");
            return;
        }

        // A soft reset starts only from NO_RESET. With any reset already underway the call does
        // nothing, not even pausing registration.
        if (state == ResetStates.NO_RESET){
          pauseRegistration();
          state = ResetStates.SOFT_RESET_REQUESTED;
          sendUpdate();
        }
    }

    public void powerDownResetRequest() {
        if( TraceDefaults.checkLevel( Level.WARN ) )
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?" ,"ResetService powerDownResetRequest() CurrentState="+state );
        }

        // Power-down skips the factory-reset check that hard, soft and dual-stack requests make.
        // It overrides any state except its own request or pending value.
        if (state != ResetStates.POWERDOWN_RESET_REQUEST && state!= ResetStates.POWERDOWN_RESET_PENDING ){
          pauseRegistration();
          state = ResetStates.POWERDOWN_RESET_REQUEST;
          sendUpdate();
        }
    }

    /**
     * dualStackPhoneResetRequest - API to obtain a dual stack phone reset request from requesting client.
     *
     */
    public void dualStackPhoneResetRequest(int deadIpStack) {
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?" ,"ResetService dualStackPhoneResetRequest() CurrentState="+state + " deadIpStack="+deadIpStack);
        }
        /* Ignore the dual stack reset request if it's the factory reset case */
        if(SettingsMediatorFactory.getMediator().isFactoryReset()) {
            TraceDefaults.notice(getClass().getName(), "?",
                    "ResetService dualStackPhoneResetRequest(), but the case is factory reset, ignore it");
            return;
        }

        // Only from NO_RESET; otherwise the dead stack index is not recorded either.
        if (state == ResetStates.NO_RESET)
        {
            // Stored before the two broadcasts so both of them carry the new index.
            this.deadIpStack = deadIpStack;
            pauseRegistration();
            state = ResetStates.DUAL_STACK_RESET_REQUEST;
            sendUpdate();
        }
    }

    /**
     * Public, so it can be called on its own. It sets PAUSE and broadcasts with the reset state
     * unchanged.
     */
    public void pauseRegistration() {
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?" ,"ResetService pauseRegistration() CurrentState="+state );
        }
        registration = RegistrationStates.PAUSE;
        sendUpdate();
    }

    private void resumeRegistration() {
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?" ,"ResetService resumeRegistration() CurrentState="+state + " reg="+registration);
        }
        // STOP is left as it is, so a re-DHCP stop survives. In that case no snapshot is sent, and
        // callers relying on this broadcast change state without one.
        if( registration == RegistrationStates.PAUSE ||
          registration == RegistrationStates.NORMAL) {
          registration = RegistrationStates.NORMAL;
          sendUpdate();
        }
    }

    /**
     * resetReady uses this for re-DHCP, and its broadcast is what announces RE_DHCP_PENDING.
     */
    public void stopRegistration() {
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?" ,"ResetService stopRegistration() CurrentState="+state );
        }
        registration = RegistrationStates.STOP;
        sendUpdate();
    }

    /**
     * Unlike resumeRegistration, this also clears STOP.
     */
    public void startRegistration() {
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?" ,"ResetService startRegistration() CurrentState="+state + " reg="+registration);
        }
        registration = RegistrationStates.NORMAL;
        sendUpdate();
    }

    private void setDhcpOption(DhcpOptions reDhcpDelay) {
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName() , "?" , "ResetService setDhcpOption() CurrentState="+state + " DhcpOption="+reDhcpDelay);
        }
        // Identity checks against the listed constants; anything else, such as NA or null, becomes
        // DHCP_FAST. Nine of the listed options share id 0, so only reference comparison tells
        // them apart.
        if ( DhcpOptions.DHCP_COLDBOOT == reDhcpDelay || DhcpOptions.DHCP_FAST == reDhcpDelay ||
                DhcpOptions.DHCP_DISABLED == reDhcpDelay || DhcpOptions.DHCPv4_ENABLED_DHCPv6_DISABLED == reDhcpDelay ||
                DhcpOptions.DHCPv4_DISABLED_DHCPv6_ENABLED == reDhcpDelay || DhcpOptions.DHCPv4_DISABLED_DHCPv6_DISABLED == reDhcpDelay ||
                DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED == reDhcpDelay || DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED == reDhcpDelay ||
                DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED == reDhcpDelay || DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED == reDhcpDelay ||
                DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED == reDhcpDelay) {
            this.reDhcpDelay = reDhcpDelay;
        }
        else
            this.reDhcpDelay = DhcpOptions.DHCP_FAST;
    }

    /**
     * dhcpRequest - API to obtain dhcp request from requesting client
     * with an option describing when a discover packet should be sent
     * @param DhcpOption option describing when to send dhcp DISCOVER
     */
    public void dhcpRequest(final DhcpOptions DhcpOption) {
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName() , "?" ,"ResetService dhcpRequest() CurrentState="+state + " DhcpOption="+DhcpOption);
        }
        // Accepted only from NO_RESET; otherwise the option is not stored either.
        if (state == ResetStates.NO_RESET) {
            setDhcpOption(DhcpOption);
          state = ResetStates.RE_DHCP_REQUEST;
          sendUpdate();
        }
    }

    /**
     * Does not broadcast itself, so resetDialogDone and cancelResetDialog send the update after
     * calling it.
     */
    public void moveToDeferState() {
        state = ResetStates.LOAD_UPDATE_USER_DEFER;
        deferCount++;
        // Example: the 10th defer gives deferCount 10 and showDefer true; the 11th gives 11 and
        // false, telling listeners to stop offering defer.
        if(deferCount < maxDeferAttempts ) {
            showDefer = true;
        }
        else {
            showDefer = false;
        }
        if( TraceDefaults.checkLevel( Level.INFO ) )
            TraceDefaults.traceInterface.info(getClass().getName(), "?" , "moveToDeferState(): State is LOAD_UPDATE_USER_DEFER, deferCount="+ deferCount
                    + "showDefer="+ showDefer);
        // Each defer arms or re-arms the single defer timer for the full 60 minutes.
        setTimer(timeOutInMilliSeconds,"deferTimer");
    }

    public void moveToMemoryDeferState() {
        state2 = ResetStates.MEMORY_LEAK_REBOOT_USER_DEFER;
        // Re-arms the existing timer for 20 minutes, or builds it on the first defer. Unlike the
        // load-update path, there is no defer limit here.
        if(memoryTimer != null)
            memoryTimer.setInterval(memoryTimeOutInMilliSeconds);
        else
            memoryTimer = new Timer(timerProxy, memoryTimeOutInMilliSeconds, ONE_SHOT, "memoryDeferTimer");
        sendUpdate(false);
    }

    /**
     * Answers are used only while the dialog is expected. A late or duplicate answer is logged and
     * dropped.
     */
    public void resetDialogDone(IReset.ResetDialogActions answer) {
        if(state == ResetStates.LOAD_UPDATE_WAIT_FOR_USER) {
            if(answer == IReset.ResetDialogActions.RESETDIALOGACTION_DEFER) {
                // At the limit, the reset is requested again instead of deferred. On models that
                // prompt, resetReady then returns to LOAD_UPDATE_WAIT_FOR_USER with showDefer
                // already false.
                if(deferCount >= maxDeferAttempts ) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                            "resetDialogDone(): Error, Max defer attempts reached, current state is " + state.toString());
                    state=ResetStates.LOAD_UPDATE_RESET_REQUEST;
                    sendUpdate();
                }
                else {
                    moveToDeferState();
                    // This send is what announces LOAD_UPDATE_USER_DEFER with the updated
                    // showDefer.
                    sendUpdate();
                    NativeMetrics.sendUpgradeMetric(DEFERRED);
                }
            }
            else {
                if( TraceDefaults.checkLevel( Level.DEBUG ) )
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?" ,"resetDialogDone(): moving to LOAD_UPDATE_WAIT_FOR_USER_DONE");
                }
                // Any non-defer answer is accepted and reported as a metric by its string form.
                // The defer counters restart so a later update offers the full number of defers
                // again.
                state = ResetStates.LOAD_UPDATE_WAIT_FOR_USER_DONE;
                NativeMetrics.sendUpgradeMetric(answer.toString());
                deferCount = 0;
                showDefer = true;
                sendUpdate();
            }
        }
        else {
            TraceDefaults.traceInterface.notice(getClass().getName(),"?", "resetDialogDone(): ignored, current state is " + state.toString());
        }
    }

    /**
     * Memory-leak dialog answer on state2. In any other state it is ignored silently. A non-defer
     * answer moves to the DONE state, which resetReady turns into
     * MEMORY_LEAK_REBOOT_RESET_PENDING.
     */
    public void resetMemoryDone(IReset.ResetDialogActions answer) {
        if(state2 == ResetStates.MEMORY_LEAK_REBOOT_WAIT_FOR_USER) {
            if(answer == IReset.ResetDialogActions.RESETDIALOGACTION_DEFER)
                moveToMemoryDeferState();
            else {
                state2 = ResetStates.MEMORY_LEAK_REBOOT_WAIT_FOR_USER_DONE;
                sendUpdate(false);
            }
        }
    }

    /**
     * Re-arms the defer timer if it exists, otherwise creates it. The name is used only on
     * creation, and the result is always 0.
     */
    public int setTimer(long timeout, String name) {
        if(timer != null)
            timer.setInterval(timeout);
        else
            timer = new  Timer(timerProxy, timeout, ONE_SHOT, name);
        return 0;
    }

    /**
     * While defers remain, dismissing the dialog counts as a defer. Once deferCount reaches 11 it
     * forces the reset request and hides defer. Either way one update and an INTERRUPT metric are
     * sent.
     */
    public void cancelResetDialog() {
        if(state==ResetStates.LOAD_UPDATE_WAIT_FOR_USER) {
            if(deferCount < maxDeferAttempts ) {
                moveToDeferState();
            }
            else {
                if( TraceDefaults.checkLevel( Level.NOTICE ) ) {
                    TraceDefaults.traceInterface.info(getClass().getName() , "?" , "cancelResetDialog(): reset state to LOAD_UPDATE_RESET_REQUEST");
                }
                state = ResetStates.LOAD_UPDATE_RESET_REQUEST;
                showDefer = false;
            }
            sendUpdate();
            NativeMetrics.sendUpgradeMetric(INTERRUPT);
        }
        else
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "cancelResetDialog(): ignored, current state is " + state.toString());
    }

    /**
     * A cancelled memory prompt is treated as a defer, and only while that prompt is showing.
     */
    public void cancelResetMemory() {
        if(state2==ResetStates.MEMORY_LEAK_REBOOT_WAIT_FOR_USER)
            moveToMemoryDeferState();
    }

    /**
     * Called by listeners once they are ready for the announced change. It advances state2 and
     * then state independently, so one call can send snapshots for both machines.
     */
    public void resetReady() {
        TraceDefaults.traceInterface.info(getClass().getName() , "?" ,"ResetService got resetReady! CurrentState="+state + " reg="+registration);
        // The model number decides which devices prompt the user. A missing property or a null
        // value would throw on the comparisons below.
        StringProperty modelNumberProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
        String modelnumber = modelNumberProperty.getValue();
        // On the listed models the memory-leak request becomes a user prompt. On other models,
        // state2 stays at MEMORY_LEAK_REBOOT_RESET_REQUEST and nothing more happens to it here.
        if(state2 == ResetStates.MEMORY_LEAK_REBOOT_RESET_REQUEST) {
            if(modelnumber.equals("CP-8841") || modelnumber.equals("CP-8851") || modelnumber.equals("CP-8845") ||
                    modelnumber.equals("CP-8865") || modelnumber.equals("CP-8865NR") || modelnumber.equals("CP-8861") ||
                    modelnumber.equals("CP-8811") || modelnumber.equals("CP-8851NR")) {
                state2 = ResetStates.MEMORY_LEAK_REBOOT_WAIT_FOR_USER;
                sendUpdate(false);
            }
        }
        else if(state2 == ResetStates.MEMORY_LEAK_REBOOT_WAIT_FOR_USER_DONE) {
            // The user has answered the memory prompt, so the reboot becomes pending.
            state2 = ResetStates.MEMORY_LEAK_REBOOT_RESET_PENDING;
            sendUpdate(false);
        }

        // Soft reset checks the config held in RAM, moves to pending, and sets the header prompt
        // to a localized phrase. Its only broadcast comes from resumeRegistration, and none is
        // sent if registration is STOP.
        if(state== ResetStates.SOFT_RESET_REQUESTED) {
          SipConfig.sanityCheckForConfigFileInRam();
          state = ResetStates.SOFT_RESET_PENDING;
          resumeRegistration();
          CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
        }
        else if (state== ResetStates.HARD_RESET_REQUESTED) {
          // Copies a recognised VM reset type into the reset-cause property. Any failure here,
          // including a property of the wrong type, is logged and does not stop the move to
          // HARD_RESET_PENDING.
          try {
              if (Property.propertyExists("device.status.vm.resettype")) {
                  IntegerProperty resetType = (IntegerProperty) Property.getProperty("device.status.vm.resettype");
                  // Only the four listed values are copied. The source property is removed only
                  // when it was copied, so other values stay where they are.
                  if (resetType.getValue() == 521 ||
                          resetType.getValue() == 3960 ||
                          resetType.getValue() == 5010 ||
                          resetType.getValue() == 5055) {
                      PropertyHelper.createIntegerProperty("device.status.resetcause",  resetType.getValue(), true);
                      Property.removeProperty("device.status.vm.resettype");
                  }
              }
          } catch(Throwable t) {
              TraceDefaults.traceInterface.printStackTrace(t);
          }
          state = ResetStates.HARD_RESET_PENDING;
          sendUpdate();
        }
        else if (state== ResetStates.LOAD_UPDATE_RESET_REQUEST) {
            // Models matching the listed prefixes, except the one excluded model, wait for the
            // user and broadcast LOAD_UPDATE_WAIT_FOR_USER. The answer then arrives through
            // resetDialogDone or cancelResetDialog.
            if(!modelnumber.equals("CP-8831") &&  (modelnumber.startsWith("CP-78") || modelnumber.startsWith("CP-88") || modelnumber.startsWith("DP-98"))   ) {
                state = ResetStates.LOAD_UPDATE_WAIT_FOR_USER;
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Wait for user before reset");
            }
            else {
                // In edge mode with a non-persistent password, a non-empty service domain is
                // pushed to Edge and the credentials are marked persistent before the reset.
                if (EdgeUtilities.isInEdgeMode() && !EdgeUtilities.isEdgePWDPersistent()) {
                    String domain = HEdgeProvider.getServiceDomain();
                    EdgeUtilities.debug("load_update_reset --- serviceDomain:" + domain);
                    if (domain != null && domain.length() > 0)
                    {
                        Edge.getInstance().setDomain(domain);
                    }
                    HEdgeProvider.setCECredentialsPersistent(1);
                }
                // Records a fixed reset cause before going pending. This block matches the
                // LOAD_UPDATE_WAIT_FOR_USER_DONE branch below, so changes to one should be made to
                // both.
                PropertyHelper.createIntegerProperty("device.status.resetcause",  5098,true);
                state = ResetStates.LOAD_UPDATE_RESET_PENDING;
            }
            sendUpdate();
        }
        else if(state== ResetStates.LOAD_UPDATE_WAIT_FOR_USER_DONE) {
            // After the user accepts, the same edge-credential and reset-cause steps run as for
            // models that go straight to pending.
            if (EdgeUtilities.isInEdgeMode() && !EdgeUtilities.isEdgePWDPersistent()) {
                String domain = HEdgeProvider.getServiceDomain();
                EdgeUtilities.debug("load_update_reset --- serviceDomain:" + domain);
                if (domain != null && domain.length() > 0)
                {
                    Edge.getInstance().setDomain(domain);
                }
                HEdgeProvider.setCECredentialsPersistent(1);
            }
            PropertyHelper.createIntegerProperty("device.status.resetcause",  5098, true);
            state = ResetStates.LOAD_UPDATE_RESET_PENDING;
            sendUpdate();
        }
        else if(state == ResetStates.REBOOT_REQUEST) {
            // REBOOT_PENDING is not among the states resetComplete clears.
            state = ResetStates.REBOOT_PENDING;
            sendUpdate();
        }
        else if (state== ResetStates.RE_DHCP_REQUEST) {
          // The broadcast comes from stopRegistration, so a single snapshot carries both
          // RE_DHCP_PENDING and STOP.
          state = ResetStates.RE_DHCP_PENDING;
          stopRegistration(); // Registration stays stopped while re-DHCP is pending.
        }
        else if(state == ResetStates.DUAL_STACK_RESET_REQUEST) {
            // The only broadcast comes from resumeRegistration, which sends none when registration
            // is STOP.
            state = ResetStates.DUAL_STACK_RESET_PENDING;
            resumeRegistration();
        }
        else if(state == ResetStates.POWERDOWN_RESET_REQUEST) {
            // Power-down pending is among the states resetComplete later clears.
            state = ResetStates.POWERDOWN_RESET_PENDING;
            sendUpdate();
        }
        else if (registration== RegistrationStates.PAUSE) {
          // Reached only when state matches none of the branches above, for example NO_RESET after
          // a lone pauseRegistration, or FACTORY_RESET_REQUEST.
          resumeRegistration();
        }

    }

    /**
     * Listeners see RESET_COMPLETED with the option put back to DHCP_FAST. State then drops to
     * NO_RESET without a further snapshot, and registration is left as it was.
     */
    public void resetComplete() {
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?" ,"ResetService resetComplete() CurrentState="+state );
        }

        // Only these six pending states finish here. LOAD_UPDATE_RESET_PENDING, REBOOT_PENDING and
        // every other state make the call a no-op.
        if(isHardResetPending() || isSoftResetPending() || isReDhcpPending() || isStackResetPending() || isFactoryResetPending() || isPowerDownResetPending() ) {
          state = ResetStates.RESET_COMPLETED;
          reDhcpDelay = DhcpOptions.DHCP_FAST;
          sendUpdate();
          // Listeners have been told; return to non-reset state.
          state = ResetStates.NO_RESET;
        }
    }

    /**
     * Same effect as resetComplete.
     */
    public void noReset() {
        resetComplete();
    }

    /**
     * Plain subscription; the listener is not tracked for factory reset.
     */
    public void subscribe(IResetListener listener) {
        listenerManager.add(listener, IResetListener.class);
    }

    /**
     * Subscribing again with factoryReset true puts that listener's flag back to false, so it must
     * report completion again.
     */
    public synchronized void subscribe(IResetListener listener, boolean factoryReset) {
        listenerManager.add(listener, IResetListener.class);
        if(factoryReset) {
            TraceDefaults.debug(getClass().getName(), "subscribe", "subscribe factory reset listener");
            factoryResetResults.put(listener, new Boolean(false));
        }
    }

    /**
     * Dropping a tracked listener takes it out of the completion check but does not re-run the
     * check. The move to FACTORY_RESET_PENDING waits for the next factoryResetComplete call.
     */
    public synchronized void unsubscribe(IResetListener listener) {
        listenerManager.remove(listener, IResetListener.class);
        if(factoryResetResults.containsKey(listener))
                factoryResetResults.remove(listener);
    }

    /**
     * Publishes state2 in resetState; the boolean only selects this overload and its value is
     * never read. Registration, option, stack index and showDefer are shared with the main
     * snapshots.
     */
    private void sendUpdate(boolean argument) {
        Interface[] observers = listenerManager
                .getListeners(IResetListener.class);
        for (int i = 0; i < observers.length; i++)
            ((IResetListener) observers[i])
                    .statusChanged(new ResetStatusData(state2,registration, reDhcpDelay, deadIpStack, showDefer));
    }

    /**
     * Each listener gets its own new snapshot, built from the fields as they are when its turn in
     * the loop comes.
     */
    private void sendUpdate() {
        Interface[] observers = listenerManager
                .getListeners(IResetListener.class);
        for (int i = 0; i < observers.length; i++)
            ((IResetListener) observers[i])
                    .statusChanged(new ResetStatusData(state,registration, reDhcpDelay, deadIpStack, showDefer));
    }

    /**
     * These pending checks feed the condition in resetComplete.
     */
    private boolean isHardResetPending() {
      return state == ResetStates.HARD_RESET_PENDING;
    }

    private boolean isSoftResetPending() {
      return state == ResetStates.SOFT_RESET_PENDING;
    }

    private boolean isReDhcpPending() {
      return state == ResetStates.RE_DHCP_PENDING;
    }

    private boolean isFactoryResetPending() {
        return state == ResetStates.FACTORY_RESET_PENDING;
    }

    private boolean isLoadUpdateResetPending() {
        return state == ResetStates.LOAD_UPDATE_RESET_PENDING;
    }

    /**
     * Public, so other code can ask whether a dual-stack reset is pending.
     */
    public boolean isStackResetPending() {
        return state == ResetStates.DUAL_STACK_RESET_PENDING;
    }

    private boolean isPowerDownResetPending() {
      return state == ResetStates.POWERDOWN_RESET_PENDING;
    }

    /**
     * ResetStates class is an enumeration.
     */
    public static final class ResetStates extends IntEnum {
        /**
         * Ids run from 0 to 25 with no repeats, and toString matches on them.
         */
        public static final ResetStates NO_RESET = new ResetStates(0);
        public static final ResetStates HARD_RESET_REQUESTED = new ResetStates(1);
        public static final ResetStates SOFT_RESET_REQUESTED = new ResetStates(2);
        public static final ResetStates LOAD_UPDATE_RESET_REQUEST = new ResetStates(3);
        public static final ResetStates HARD_RESET_PENDING = new ResetStates(4);
        public static final ResetStates SOFT_RESET_PENDING = new ResetStates(5);
        public static final ResetStates RE_DHCP_REQUEST = new ResetStates(6);
        public static final ResetStates RE_DHCP_PENDING = new ResetStates(7);
        public static final ResetStates FACTORY_RESET_REQUEST = new ResetStates(8);
        public static final ResetStates FACTORY_RESET_PENDING = new ResetStates(9);
        public static final ResetStates LOAD_UPDATE_RESET_PENDING = new ResetStates(10);
        public static final ResetStates DUAL_STACK_RESET_REQUEST = new ResetStates(11);
        public static final ResetStates DUAL_STACK_RESET_PENDING = new ResetStates(12);
        public static final ResetStates POWERDOWN_RESET_REQUEST = new ResetStates(13);
        public static final ResetStates POWERDOWN_RESET_PENDING = new ResetStates(14);
        public static final ResetStates REBOOT_REQUEST = new ResetStates(15);
        public static final ResetStates REBOOT_PENDING = new ResetStates(16);
        public static final ResetStates RESET_COMPLETED = new ResetStates(17);
        public static final ResetStates LOAD_UPDATE_WAIT_FOR_USER = new ResetStates(18);
        public static final ResetStates LOAD_UPDATE_WAIT_FOR_USER_DONE = new ResetStates(19);
        public static final ResetStates LOAD_UPDATE_USER_DEFER = new ResetStates(20);
        public static final ResetStates MEMORY_LEAK_REBOOT_WAIT_FOR_USER = new ResetStates(21);
        public static final ResetStates MEMORY_LEAK_REBOOT_WAIT_FOR_USER_DONE = new ResetStates(22);
        public static final ResetStates MEMORY_LEAK_REBOOT_USER_DEFER = new ResetStates(23);
        public static final ResetStates MEMORY_LEAK_REBOOT_RESET_REQUEST = new ResetStates(24);
        public static final ResetStates MEMORY_LEAK_REBOOT_RESET_PENDING = new ResetStates(25);

        /**
         * The private constructor limits the set to the constants above.
         */
        private ResetStates( int id )
        {
            super( id );
        }
        public String toString() {
            if (super.getId() == NO_RESET.getId()) {
                return "NO_RESET";
            }
            else if (super.getId() == HARD_RESET_REQUESTED.getId()) {
                return "HARD_RESET_REQUESTED";
            }
            else if (super.getId() == SOFT_RESET_REQUESTED.getId()) {
                return "SOFT_RESET_REQUESTED";
            }
            else if (super.getId() == HARD_RESET_PENDING.getId()) {
                return "HARD_RESET_PENDING";
            }
            else if (super.getId() == SOFT_RESET_PENDING.getId()) {
                return "SOFT_RESET_PENDING";
            }
            else if (super.getId() == RE_DHCP_REQUEST.getId()) {
                return "RE_DHCP_REQUEST";
            }
            else if (super.getId() == RE_DHCP_PENDING.getId()) {
                return "RE_DHCP_PENDING";
            }
            else if (super.getId() == FACTORY_RESET_REQUEST.getId()) {
                return "FACTORY_RESET_REQUEST";
            }
            else if (super.getId() == FACTORY_RESET_PENDING.getId()) {
                return "FACTORY_RESET_PENDING";
            }
            else if (super.getId() == LOAD_UPDATE_RESET_PENDING.getId()) {
                return "LOAD_UPDATE_RESET_PENDING";
            }
            else if (super.getId() == LOAD_UPDATE_RESET_REQUEST.getId()) {
                return "LOAD_UPDATE_RESET_REQUEST";
            }
            else if (super.getId() == DUAL_STACK_RESET_REQUEST.getId()) {
                  return "DUAL_STACK_RESET_REQUEST";
            }
            else if (super.getId() == DUAL_STACK_RESET_PENDING.getId()) {
                return "DUAL_STACK_RESET_PENDING";
            }
            else if (super.getId() == POWERDOWN_RESET_REQUEST.getId()) {
              // Prints POWERDOWN_RESET_REQUESTED, which differs from the constant name, so log
              // searches must use this text.
              return "POWERDOWN_RESET_REQUESTED";
            }
            else if (super.getId() == POWERDOWN_RESET_PENDING.getId()) {
                return "POWERDOWN_RESET_PENDING";
            }
            else if (super.getId() == REBOOT_REQUEST.getId()) {
                return "REBOOT_REQUEST";
            }
            else if (super.getId() == REBOOT_PENDING.getId()) {
                return "REBOOT_PENDING";
            }
            else if (super.getId() == LOAD_UPDATE_WAIT_FOR_USER.getId()) {
              return "LOAD_UPDATE_WAIT_FOR_USER";
            }
            else if (super.getId() == LOAD_UPDATE_WAIT_FOR_USER_DONE.getId()) {
              return "LOAD_UPDATE_WAIT_FOR_USER_DONE";
            }
            else if (super.getId() == LOAD_UPDATE_USER_DEFER.getId()) {
              return "LOAD_UPDATE_USER_DEFER";
            }
            else if (super.getId() == MEMORY_LEAK_REBOOT_WAIT_FOR_USER.getId()) {
                return "MEMORY_LEAK_REBOOT_WAIT_FOR_USER";
            }
            else if (super.getId() == MEMORY_LEAK_REBOOT_WAIT_FOR_USER_DONE.getId()) {
                return "MEMORY_LEAK_REBOOT_WAIT_FOR_USER_DONE";
            }
            else if (super.getId() == MEMORY_LEAK_REBOOT_USER_DEFER.getId()) {
                return "MEMORY_LEAK_REBOOT_USER_DEFER";
            }
            else if (super.getId() == MEMORY_LEAK_REBOOT_RESET_REQUEST.getId()) {
                return "MEMORY_LEAK_REBOOT_RESET_REQUEST";
            }
            else if (super.getId() == MEMORY_LEAK_REBOOT_RESET_PENDING.getId()) {
                return "MEMORY_LEAK_REBOOT_RESET_PENDING";
            }
            else {
                // Reached only for an id outside 0–25.
                return "Unknown State";
            }
        }
    }

    /**
     * RegistrationStates class is an enumeration.
     */
    public static final class RegistrationStates extends IntEnum {
        /**
         * Ids come from IntEnum's no-argument constructor, and toString compares those ids.
         */
        private RegistrationStates() { }

        public static final RegistrationStates NORMAL = new RegistrationStates();
        public static final RegistrationStates PAUSE = new RegistrationStates();
        public static final RegistrationStates STOP = new RegistrationStates();

        public String toString() {
            if (super.getId() == NORMAL.getId()) {
                return "NORMAL";
            }
            else if (super.getId() == PAUSE.getId()) {
                return "PAUSE";
            }
            else if (super.getId() == STOP.getId()) {
                return "STOP";
            }
            else {
                return "Unknown State";
            }
        }
    }

    /**
     * DhcpOptions class is an enumeration of the DHCP behaviours a re-DHCP
     * request can ask for. Unknown options fall back to DHCP_FAST.
     */
    public static final class DhcpOptions extends IntEnum {
        /**
         * Private, so only the constants below exist.
         */
        private DhcpOptions( int id )
        {
        super( id );
        }

        public static final DhcpOptions DHCP_COLDBOOT = new DhcpOptions(10);
        /**
         * DHCP_FAST and eight other options share id 0, so these constants must be compared by
         * reference, as setDhcpOption and toString do.
         */
        public static final DhcpOptions DHCP_FAST = new DhcpOptions(0);
        public static final DhcpOptions DHCP_DISABLED = new DhcpOptions(-1);
        public static final DhcpOptions DHCPv4_ENABLED_DHCPv6_DISABLED = new DhcpOptions(0);
        public static final DhcpOptions DHCPv4_DISABLED_DHCPv6_ENABLED = new DhcpOptions(0);
        public static final DhcpOptions DHCPv4_DISABLED_DHCPv6_DISABLED = new DhcpOptions(0);
        public static final DhcpOptions DHCPv4_ENABLED_DHCPv6_ENABLED = new DhcpOptions(0);
        public static final DhcpOptions WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED = new DhcpOptions(0);
        public static final DhcpOptions WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED = new DhcpOptions(0);
        public static final DhcpOptions WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED = new DhcpOptions(0);
        public static final DhcpOptions WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED = new DhcpOptions(0);
        /**
         * setDhcpOption does not accept NA and turns it into DHCP_FAST.
         */
        public static final DhcpOptions NA = new DhcpOptions(-99);

        /**
         * Reference checks give each constant its own name even where ids are equal.
         */
        public String toString() {
            if (this == DHCP_DISABLED) {
                return "DHCP_DISABLED";
            }
            else if (this == DHCP_FAST) {
                return "DHCP_FAST";
            }
            else if (this == DHCP_COLDBOOT) {
                return "DHCP_COLDBOOT";
            }else if(this == DHCPv4_ENABLED_DHCPv6_DISABLED ) {
                return "DHCPv4_ENABLED_DHCPv6_DISABLED";
            }else if(this == DHCPv4_DISABLED_DHCPv6_ENABLED ) {
                return "DHCPv4_DISABLED_DHCPv6_ENABLED";
            }else if(this ==DHCPv4_DISABLED_DHCPv6_DISABLED ) {
                return "DHCPv4_DISABLED_DHCPv6_DISABLED";
            }else if(this ==DHCPv4_ENABLED_DHCPv6_ENABLED) {
                return "DHCPv4_ENABLED_DHCPv6_ENABLED";
            }else if(this == WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED ) {
                return "WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED";
            }else if(this == WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED ) {
                return "WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED";
            }else if(this ==WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED ) {
                return "WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED";
            }else if(this ==WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED) {
                return "WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED";
            }else {
                return "Unknown Dhcp Option state";
            }
        }
    }


    /**
     * ResetStatusData is used by listeners of the reset service to received
     * reset indications from a handle to this class.
     */
    public static final class ResetStatusData {
        /**
         * All fields are final, so a snapshot keeps the values it was built with.
         */
        public final ResetStates resetState;
        public final RegistrationStates registrationState;
        public final DhcpOptions dhcpOption;
        public final int deadIpStack;
        public final boolean showDefer;

        /**
         * Package-private, so only code in cip.sys builds snapshots.
         */
        ResetStatusData( final ResetStates resetState,
                         final RegistrationStates registrationState,
                         final DhcpOptions dhcpOption,
                         final int deadIpStack,
                         final boolean showDefer) {
            this.resetState = resetState;
            this.registrationState = registrationState;
            this.dhcpOption = dhcpOption;
            this.deadIpStack = deadIpStack;
            this.showDefer = showDefer;
        }

        public boolean isHardResetRequested() {
            return resetState == ResetStates.HARD_RESET_REQUESTED;
        }
        public boolean isHardResetPending() {
            return resetState == ResetStates.HARD_RESET_PENDING;
        }
        public boolean isFactoryResetPending() {
            return resetState == ResetStates.FACTORY_RESET_PENDING;
        }
        public boolean isFactoryResetRequested() {
            return resetState == ResetStates.FACTORY_RESET_REQUEST;
        }
        public boolean isLoadUpdateResetRequested() {
            return resetState == ResetStates.LOAD_UPDATE_RESET_REQUEST;
        }
        public boolean isLoadUpdateWaitForUser() {
            return resetState == ResetStates.LOAD_UPDATE_WAIT_FOR_USER;
        }
        public boolean isMemoryRebootWaitForUser() {
            return resetState == ResetStates.MEMORY_LEAK_REBOOT_WAIT_FOR_USER;
        }
        public boolean isLoadUpdateWaitForUserDone() {
            return resetState == ResetStates.LOAD_UPDATE_WAIT_FOR_USER_DONE;
        }
        public boolean isLoadUpdateUserDefer() {
            return resetState == ResetStates.LOAD_UPDATE_USER_DEFER;
        }
        public boolean isSoftResetPending() {
            return resetState == ResetStates.SOFT_RESET_PENDING;
        }
        public boolean isDualStackResetRequested() {
            return resetState == ResetStates.DUAL_STACK_RESET_REQUEST;
        }
        public boolean isDualStackResetPending() {
            return resetState == ResetStates.DUAL_STACK_RESET_PENDING;
        }
        public boolean isPowerDownResetPending () {
            return resetState == ResetStates.POWERDOWN_RESET_PENDING;
        }
        public boolean isPowerDownResetRequested () {
          return resetState == ResetStates.POWERDOWN_RESET_REQUEST;
        }
        /**
         * Besides the *_REQUEST values, the dialog, dialog-done and defer states of both the
         * load-update and memory-leak flows count as requested.
         */
        public boolean isResetRequested() {
            return resetState == ResetStates.HARD_RESET_REQUESTED
                    || resetState == ResetStates.SOFT_RESET_REQUESTED
                    || resetState == ResetStates.RE_DHCP_REQUEST
                    || resetState == ResetStates.FACTORY_RESET_REQUEST
                    || resetState == ResetStates.LOAD_UPDATE_RESET_REQUEST
                    || resetState == ResetStates.LOAD_UPDATE_WAIT_FOR_USER
                    || resetState == ResetStates.LOAD_UPDATE_WAIT_FOR_USER_DONE
                    || resetState == ResetStates.LOAD_UPDATE_USER_DEFER
                    || resetState == ResetStates.MEMORY_LEAK_REBOOT_RESET_REQUEST
                    || resetState == ResetStates.MEMORY_LEAK_REBOOT_WAIT_FOR_USER
                    || resetState == ResetStates.MEMORY_LEAK_REBOOT_WAIT_FOR_USER_DONE
                    || resetState == ResetStates.MEMORY_LEAK_REBOOT_USER_DEFER
                    || resetState == ResetStates.REBOOT_REQUEST
                    || resetState == ResetStates.DUAL_STACK_RESET_REQUEST
                    || resetState == ResetStates.POWERDOWN_RESET_REQUEST;
        }

        /**
         * Every *_PENDING state counts, including LOAD_UPDATE_RESET_PENDING and REBOOT_PENDING,
         * which resetComplete does not clear.
         */
        public boolean isResetPending() {
           return resetState == ResetStates.HARD_RESET_PENDING
                    || resetState == ResetStates.SOFT_RESET_PENDING
                    || resetState == ResetStates.RE_DHCP_PENDING
                    || resetState == ResetStates.FACTORY_RESET_PENDING
                    || resetState == ResetStates.LOAD_UPDATE_RESET_PENDING
                    || resetState == ResetStates.MEMORY_LEAK_REBOOT_RESET_PENDING
                    || resetState == ResetStates.REBOOT_PENDING
                    || resetState == ResetStates.DUAL_STACK_RESET_PENDING
                    || resetState == ResetStates.POWERDOWN_RESET_PENDING;
        }

        /**
         * Of the 26 ResetStates, only NO_RESET and RESET_COMPLETED make this true.
         */
        public boolean noResetsUnderway(){
            return !isResetRequested() &&
                    !isResetPending();
        }

        public boolean isRegistrationPaused() {
            return registrationState == RegistrationStates.PAUSE;
        }

        public boolean isRegistrationStopped() {
            return registrationState == RegistrationStates.STOP;
        }

        public boolean isReDhcpPending() {
            return resetState == ResetStates.RE_DHCP_PENDING;
        }

        public boolean isResetCompleted() {
            return resetState == ResetStates.RESET_COMPLETED;
        }

        /**
         * Null enum fields are skipped, while deadIpStack and showDefer are always printed.
         */
        public String toString() {
            StringBuffer buff = new StringBuffer();
            if (resetState != null) {
                buff.append("resetState:");
                buff.append(resetState.toString());
                buff.append(" ");
            }
            if (registrationState != null) {
                buff.append("registrationState:");
                buff.append(registrationState.toString());
                buff.append(" ");
            }
            if (dhcpOption != null) {
                buff.append("dhcpOption:");
                buff.append(dhcpOption.toString());
                buff.append(" ");
            }
            buff.append("deadIpStack:" + deadIpStack);
            buff.append(" showDefer:" + showDefer);
            return buff.toString();
        }
    }

    /**
     * Moves to FACTORY_RESET_PENDING once every tracked listener has reported. Example: with A and
     * B tracked, A's call finds B still false and changes nothing; B's call then finds both true
     * and broadcasts.
     */
    public synchronized void factoryResetComplete(IResetListener listener) {
        // An untracked listener or an empty map returns here, so with no tracked listeners this
        // method never advances a factory reset.
        if((!(factoryResetResults.size() > 0)) || (!factoryResetResults.containsKey(listener))) {
            TraceDefaults.notice(getClass().getName(), "factoryResetComplete", "ignore unsubscribed factory-reset listener");
            return;
        }
        TraceDefaults.debug(getClass().getName(), "factoryResetComplete", "factory reset completed, state:"+state);
        // Flags stay true after the reset, and only a new factoryReset subscription sets one back
        // to false.
        factoryResetResults.put(listener, new Boolean(true));
        boolean factoryResetCompletedByListeners = true;
        // Any false flag stops the scan, and the transition waits for that listener.
        for(Iterator ite = factoryResetResults.keySet().iterator(); ite.hasNext();) {
            IResetListener irl = (IResetListener)ite.next();
            if(!((Boolean)factoryResetResults.get(irl)).booleanValue()) {
                factoryResetCompletedByListeners =  false;
                break;
            }
        }
        TraceDefaults.notice(getClass().getName(), "factoryResetComplete", "state:"+state+", factoryResetCompletedByListeners:"+factoryResetCompletedByListeners);
        // Flags set before factoryResetRequest still count. The state check keeps a completion
        // report from causing a transition outside a factory-reset request.
        if(state == ResetStates.FACTORY_RESET_REQUEST && factoryResetCompletedByListeners) {
            TraceDefaults.notice(getClass().getName(), "factoryResetComplete", "to factory reset after all subscribed listener performed factory reset");
            state = ResetStates.FACTORY_RESET_PENDING;
            sendUpdate();
        }
    }
}
