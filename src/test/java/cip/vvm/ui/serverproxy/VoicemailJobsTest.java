/*
 * Runs the voicemail server proxy against LocalVMWS, a local SOAP server. LocalVMWS answers each
 * operation with the replies set by reply() and records every request it gets for the assertions.
 * setUp points a proxy at the local host and sets the login reply, so most tests log in first and
 * then set the replies their commands need. Two tests use the emulated server with no network. The
 * failover test puts a FailoverService wrapping this proxy into the service registry and clears it
 * again in finally.
 */
package cip.vvm.ui.serverproxy;

import static cip.vvm.LocalVMWS.*;
import static org.junit.Assert.*;

import cip.vvm.LocalVMWS;
import cip.vvm.ModuleRegistry;
import cip.vvm.PhoneControl;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Application;
import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.MsgSortType;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerParams;
import cip.vvm.data.vmserver.EmulatedVMServer;
import cip.vvm.services.FailoverService;
import cip.vvm.ui.list.MessageRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The voicemail jobs as the UI asks for them: VoicemailServerProxy and its commands down to a local SOAP server. */
public class VoicemailJobsTest {

	/**
	 * The login reply used by several tests. It gives session S-1 plus the account properties that
	 * the first test reads back, and AccountStatus is sent with no value.
	 */
	static final String LOGIN_OK = ok("Authentication", "Login", "<SessionId>S-1</SessionId><PropInfo>"
			+ prop("DisplayName", "Alice") + prop("PartnerServer", "vm2") + prop("PasswordCacheEnabled", "True")
			+ prop("CallTimeoutSec", "90") + prop("AccountStatus") + "</PropInfo>");

	LocalVMWS vmws;
	VoicemailServerProxy proxy;
	List<String> phoneCalls = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		vmws = new LocalVMWS();
		// The timeout is a static field, so the 5 s value also holds for later tests and for each
		// exchange with the local server.
		CallControlProperties.NETWORK_IO_TIMEOUT_MS = 5000;
		// A fake Application that answers true to isAppInFocus. Its call log is a list that is
		// never read.
		Application app = fake(Application.class, answers("isAppInFocus", true), new ArrayList<String>());
		proxy = new VoicemailServerProxy(VMAppFactory.createVMServer(new VMServerParams(app, vmws.host, false)));
		vmws.reply("Login", LOGIN_OK);
	}

	@After
	public void tearDown() {
		if (vmws != null) {
			vmws.stop();
		}
	}

	private void login() {
		assertTrue(proxy.login(new UserCredentials("1001", "4321")).isSuccess());
	}

	@Test
	public void loginOpensSessionAndLogoutEndsIt() throws Exception {
		login();
		assertEquals("S-1", proxy.getServer().getSession().getSessionID());
		assertEquals("Alice", proxy.getUserDisplayName());
		assertEquals("vm2", proxy.getPartnerServer());
		assertTrue(proxy.isPasswordCacheEnabled());
		assertEquals(90, proxy.getServer().getSession().getCallTimeOutSecs());
		assertTrue(proxy.isUserLoggedIn());
		// Recorded requests take the form "path #Operation body", so the handler and operation can
		// be checked with a prefix.
		String req = vmws.last();
		assertTrue(req, req.startsWith("/VMWS/VMWS.dll?Handler=Authentication #Login "));
		// The PIN is sent with the Pin credential type next to the user id.
		assertTrue(req, req.contains(">1001</") && req.contains(">4321</") && req.contains(">Pin</"));

		vmws.reply("Logout", ok("Authentication", "Logout", ""));
		assertTrue(proxy.logout().isSuccess());
		// Logout carries the session id that login returned.
		assertTrue(vmws.last(), vmws.last().contains("#Logout ") && vmws.last().contains(">S-1</"));
		assertFalse(proxy.isUserLoggedIn());
	}

	@Test
	public void listsMessagesAndCounts() throws Exception {
		login();
		vmws.reply("GetMessages", ok("Messaging", "GetMessages", "<MessageInfo>"
				+ "<Info><MessageId>m1</MessageId><PropInfo>" + prop("Read", "False") + prop("Priority", "Urgent")
				+ prop("FromCallerId", "2002") + prop("Duration", "12000") + "</PropInfo></Info>"
				+ "<Info><MessageId>m2</MessageId><PropInfo>" + prop("MessageType", "ReadReceipt") + prop("Read", "True")
				+ "</PropInfo></Info></MessageInfo>"));
		vmws.reply("GetMessageCounts", ok("Messaging", "GetMessageCounts",
				"<Total>2</Total><NewVoice>1</NewVoice><NewReceipts>0</NewReceipts><MailboxStatus>WarningLimitExceeded</MailboxStatus>"));

		// Asks for the first page of 10 voice messages, newest first. The request must carry these
		// as Voice, 10 and Descending.
		RetCode rc = proxy.getMessagesAndCount(new MessageRequest(0, 10, MsgFilterType.FILTERTYPE_VOICE, MsgSortType.SORTTYPE_DESCEND));

		assertTrue(rc.isSuccess());
		GetMessagesAndCountCommand cmd = (GetMessagesAndCountCommand) rc.getCommand();
		Message m1 = cmd.getMessages().get(0);
		assertEquals(2, cmd.getMessages().length());
		assertEquals("m1", m1.getId());
		// "Read" False makes the message new, and "Priority" Urgent sets its urgent flag.
		assertTrue(m1.getFlags().isNew() && m1.getFlags().isUrgent());
		assertEquals("2002", m1.getFromCallerID());
		assertEquals(12000, m1.getDurationInMs());
		// "ReadReceipt" maps to the read-receipt type, and "Read" True makes it not new.
		assertSame(MessageType.MSG_TYPE_RR, cmd.getMessages().get(1).getType());
		assertFalse(cmd.getMessages().get(1).getFlags().isNew());
		assertEquals(2, cmd.getMessageCount().getTotal());
		assertEquals(1, cmd.getMessageCount().getNew());
		// The WarningLimitExceeded status from the counts reply is kept by the proxy as the
		// mailbox size.
		assertSame(MailboxSize.MAILBOX_WARNING_LIMIT, proxy.getMailboxSize());
		// Request 0 is the login, so request 1 is GetMessages, sent before the counts.
		String getMessages = vmws.requests.get(1);
		assertTrue(getMessages, getMessages.contains(">S-1</") && getMessages.contains(">Voice</") && getMessages.contains(">10</")
				&& getMessages.contains(">Descending</"));
	}

	@Test
	public void playsAndStopsMessageOnTrapCall() throws Exception {
		// A fake phone control that answers call-7 as the trap call id and logs every call as
		// "name[args]" into phoneCalls.
		PhoneControl phone = fake(PhoneControl.class, answers("getCurrentTrapCallID", "call-7"), phoneCalls);
		ModuleRegistry.get().registerModule(phone);
		login();
		vmws.reply("Play", ok("CallControl", "Play",
				"<StopPosMs>5000</StopPosMs><PlayTimeMs>4000</PlayTimeMs><TermReason>S_VMWS_CC_TERM_REASON_DISCONNECT</TermReason>"));
		vmws.reply("Stop", ok("CallControl", "Stop", ""));
		final boolean[] started = new boolean[1];
		// Receives the final RetCode from the completion callback. Its capacity of one matches the
		// single completion expected.
		final ArrayBlockingQueue<RetCode> done = new ArrayBlockingQueue<RetCode>(1);

		// m1, 1000 and 100 must all appear in the Play request, beside the trap call id from the
		// phone.
		PlayMsgCommand cmd = proxy.playMessage("m1", 1000, 100, true,
				new cip.vvm.ui.Action() { public void runAction() { started[0] = true; } }, done::add);

		// Playback completes asynchronously, so the test waits up to 5 s for the result.
		assertTrue(done.poll(5, TimeUnit.SECONDS).isSuccess());
		assertTrue(started[0]);
		assertEquals(5000, cmd.getLastPlayInfo().getLastStopPosition());
		// The disconnect termination reason from the reply is stored as 2. StopPosMs 5000 is kept
		// as the last stop position.
		assertEquals(2, cmd.getLastPlayInfo().getTerminationReason());
		String play = vmws.last();
		assertTrue(play, play.contains(">call-7</") && play.contains(">m1</") && play.contains(">1000</") && play.contains(">100</"));
		assertTrue(phoneCalls.toString(), phoneCalls.contains("connectCall[0]") && phoneCalls.contains("audioFinished[true]"));

		assertTrue(proxy.stopMessage(true).isSuccess());
		assertTrue(vmws.last(), vmws.last().contains("#Stop ") && vmws.last().contains(">call-7</"));
		// Stopping with true asks the phone to hang up the call once its timeout expires.
		assertTrue(phoneCalls.contains("hangupCallWhenTimeoutExpires[true]"));
	}

	@Test
	public void deletesMessageAndTakesAnUnknownIdAsDeleted() throws Exception {
		login();
		Messages msgs = new Messages(new Message[] {new Message("m1", null, 0, "2002", null,
				new cip.vvm.applayer.MessageFlags(false, true, false, false), 0, false, false, MessageType.MSG_TYPE_VM)});
		// The first delete gets a success reply and the second gets an invalid-message-id fault.
		vmws.reply("DeleteMessages", ok("Messaging", "DeleteMessages", ""), fault("E_VMWS_MSG_INVALID_MESSAGE_ID"));

		assertTrue(proxy.deleteMessage(msgs, MsgDeleteType.valueOf("Soft")).isSuccess());
		assertTrue(vmws.last(), vmws.last().contains(">m1</") && vmws.last().contains(">Soft</"));
		// A fault for an unknown id still counts as success, since that message is already gone.
		assertTrue(proxy.deleteMessage(msgs, MsgDeleteType.valueOf("Soft")).isSuccess());
	}

	@Test
	public void emulatorSetsTheFlagsItIsGiven() throws Exception {
		EmulatedVMServer emulator = new EmulatedVMServer(new VMServerParams(null, "emulator", false));
		emulator.login(new UserCredentials("1001", "12345"));
		Message first = emulator.getMessages(0, 1, MsgFilterType.FILTERTYPE_VOICE, MsgSortType.SORTTYPE_DESCEND).get(0);
		assertTrue(first.getFlags().isNew());

		// Flags given with the first value true make the message no longer new.
		emulator.setMessageFlags(Messages.valueOf(first), new cip.vvm.applayer.MessageFlags(true, false, false, false));

		assertFalse(emulator.getMessages(0, 1, MsgFilterType.FILTERTYPE_VOICE, MsgSortType.SORTTYPE_DESCEND).get(0).getFlags().isNew());
	}

	@Test
	public void emulatorLoggingInAgainKeepsOneSetOfMessages() throws Exception {
		EmulatedVMServer emulator = new EmulatedVMServer(new VMServerParams(null, "emulator", false));
		emulator.login(new UserCredentials("1001", "12345"));
		int count = emulator.getMessages(0, 1000, MsgFilterType.FILTERTYPE_VOICE, MsgSortType.SORTTYPE_DESCEND).length();
		emulator.logout();
		emulator.login(new UserCredentials("1001", "12345"));

		// Logging in again must not add a second copy of the mailbox, so the count stays the same.
		assertEquals(count, emulator.getMessages(0, 1000, MsgFilterType.FILTERTYPE_VOICE, MsgSortType.SORTTYPE_DESCEND).length());
	}

	@Test
	public void lockedAccountGivesItsOwnLoginErrorCode() {
		// This replaces the login reply that setUp set, so the only login answer is the
		// locked-account fault.
		vmws.reply("Login", fault("E_VMWS_AUTH_ACCOUNT_LOCKED"));
		RetCode rc = proxy.login(new UserCredentials("1001", "4321"));
		assertTrue(rc.isApplicationError());
		assertEquals(LoginCommand.ERROR_CODE_ACCOUNT_LOCKED, rc.getApplicationErrorCode());
		// A failed login leaves no session behind.
		assertNull(proxy.getServer().getSession());
	}

	@Test
	public void invalidSessionLogsInAgainAndRerunsTheCommand() throws Exception {
		login();
		vmws.reply("Login", ok("Authentication", "Login", "<SessionId>S-2</SessionId><PropInfo/>"));
		// The first counts request gets an invalid-session fault and the next one gets counts. The
		// proxy must log in again in between.
		vmws.reply("GetMessageCounts", fault("E_VMWS_GEN_INVALID_SESSION"),
				ok("Messaging", "GetMessageCounts", "<Total>3</Total><NewVoice>0</NewVoice><NewReceipts>0</NewReceipts>"));

		RetCode rc = proxy.getMessageCounts();

		assertTrue(rc.isSuccess());
		assertEquals(3, ((GetMsgCountsCommand) rc.getCommand()).getMessageCounts().getTotal());
		assertEquals("S-2", proxy.getServer().getSession().getSessionID());
		// The rerun uses S-2, the session from the second login.
		assertTrue(vmws.last(), vmws.last().contains(">S-2</"));
	}

	@Test
	public void commandRerunOnThePartnerServerReportsItsSuccess() throws Exception {
		LocalVMWS partner = new LocalVMWS();
		// The registry's failover service is built by init() with the phone's call control; here it wraps this proxy.
		FailoverService failover = new FailoverService();
		// FailoverService's private serverProxy and the registry's failoverService are set by
		// reflection to link this proxy to a new failover service.
		Field serverProxy = FailoverService.class.getDeclaredField("serverProxy");
		serverProxy.setAccessible(true);
		serverProxy.set(failover, proxy);
		Field failoverService = ServiceRegistry.class.getDeclaredField("failoverService");
		failoverService.setAccessible(true);
		failoverService.set(ServiceRegistry.get(), failover);
		try {
			ModuleRegistry.get().registerModule(fake(PhoneControl.class, answers(), phoneCalls));
			// The main server names the partner's host as the partner server in place of vm2, so
			// failover can find it.
			vmws.reply("Login", LOGIN_OK.replace(">vm2<", ">" + partner.host + "<"));
			partner.reply("Login", LOGIN_OK);
			partner.reply("GetMessageCounts", ok("Messaging", "GetMessageCounts", "<Total>4</Total><NewVoice>1</NewVoice><NewReceipts>0</NewReceipts>"));
			login();
			// With the main server stopped, the counts request can only succeed on the partner.
			vmws.stop();

			RetCode rc = proxy.getMessageCounts();

			// After failover the proxy reports the partner as its current server and returns the
			// partner's total of 4.
			assertEquals(partner.host, proxy.getCurrentServer());
			assertTrue(rc.isSuccess());
			assertEquals(4, ((GetMsgCountsCommand) rc.getCommand()).getMessageCounts().getTotal());
		} finally {
			// The registry is a shared singleton, so the failover service is cleared here even
			// when an assertion fails.
			failoverService.set(ServiceRegistry.get(), null);
			partner.stop();
		}
	}
}
