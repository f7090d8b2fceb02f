/*
 * Each test that talks to a server starts a local voicemail web service through server(). That
 * method queues a default Login reply, fakes the Application and builds the SoapVMServer through
 * VMAppFactory; tearDown stops the service, which also releases any held request. Requests are
 * steered by the service's notFoundPath and hold. The static timeout in CallControlProperties
 * outlives a test, so server() sets it back to 5000 ms.
 */
package cip.vvm.data.vmserver.soap;

import static cip.vvm.LocalVMWS.*;
import static org.junit.Assert.*;

import cip.vvm.LocalVMWS;
import cip.vvm.applayer.*;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.ksoap2.SoapFault;

/** The rules under the jobs: SOAP fault mapping, server type retry on 404, login status properties, timeout and abort. */
public class SoapVMServerTest {

	static final UserCredentials USER = new UserCredentials("1001", "4321");
	LocalVMWS vmws;

	@After
	public void tearDown() {
		if (vmws != null) {
			vmws.stop();
		}
	}

	private SoapVMServer server(boolean unityCxn) throws Exception {
		vmws = new LocalVMWS();
		CallControlProperties.NETWORK_IO_TIMEOUT_MS = 5000;
		vmws.reply("Login", ok("Authentication", "Login", "<SessionId>S-1</SessionId><PropInfo/>"));
		Application app = fake(Application.class, answers("isAppInFocus", true), new ArrayList<String>());
		// unityCxn picks the first URL form tried: true starts with /vmws/services/, as the 404
		// test shows.
		return (SoapVMServer) VMAppFactory.createVMServer(new VMServerParams(app, vmws.host, unityCxn));
	}

	/**
	 * Returns the class of what handleException throws for e, or null if it throws nothing; an
	 * InvalidMessageIDException must also carry the "m9" id passed in.
	 */
	private static Class<?> mapped(Exception e) {
		try {
			CommonSoapUtils.handleException(e, "m9");
			return null;
		} catch (InvalidMessageIDException x) {
			assertEquals("m9", x.getMessageID());
			return x.getClass();
		} catch (VMServerException x) {
			return x.getClass();
		}
	}

	@Test
	public void faultsMapToTheirExceptions() {
		assertSame(AccountLockedException.class, mapped(new SoapFault("E_VMWS_AUTH_ACCOUNT_LOCKED")));
		assertSame(InvalidSessionException.class, mapped(new SoapFault("E_VMWS_GEN_INVALID_SESSION")));
		assertSame(InvalidUserCredentialsException.class, mapped(new SoapFault("E_VMWS_AUTH_INVALID_USER_OR_PASSWORD")));
		assertSame(InvalidMessageIDException.class, mapped(new SoapFault("E_VMWS_MSG_INVALID_MESSAGE_ID")));
		assertSame(MessageStoreUnavailableException.class, mapped(new SoapFault("E_VMWS_MSG_MAILSERVER_OFFLINE")));
		assertSame(VMServerInactiveException.class, mapped(new SoapFault("E_VMWS_GEN_SERVER_TOO_BUSY")));
		assertSame(GeneralDataLayerException.class, mapped(new SoapFault(null)));
		// A transport failure maps to server unavailable, and an exception already of the layer's
		// own kind is passed on as it is.
		assertSame(VMServerUnavailableException.class, mapped(new IOException("reset")));
		assertSame(MailboxFullException.class, mapped(new MailboxFullException("passed on")));
	}

	@Test
	public void login404RetriesOnceWithTheOtherUrlForm() throws Exception {
		SoapVMServer server = server(true);
		// Only the first URL form gets a 404, so login succeeds on the retry with the other form.
		vmws.notFoundPath = "/vmws/services/";

		server.login(USER);

		assertEquals("S-1", server.getSession().getSessionID());
		assertFalse(CallControlProperties.VMSERVER_IS_UNITY_CONNECTION);
		assertTrue(vmws.requests.get(0), vmws.requests.get(0).startsWith("/vmws/services/Authentication/Login #Login "));
		assertTrue(vmws.requests.get(1), vmws.requests.get(1).startsWith("/VMWS/VMWS.dll?Handler=Authentication #Login "));

		// Matches every URI, so both forms fail; four requests in all means each login tries
		// exactly two forms.
		vmws.notFoundPath = "/";
		try {
			server.login(USER);
			fail();
		} catch (VMServerUnavailableException expected) {
		}
		assertEquals(4, vmws.requests.size());
		assertFalse(CallControlProperties.VMSERVER_IS_UNITY_CONNECTION);
	}

	@Test
	public void loginStatusPropertiesRedirectOrRefuse() throws Exception {
		SoapVMServer server = server(false);
		// The first login gets S-1 with an expired TUI password; the second and any later login
		// get S-2 with the server not active.
		vmws.reply("Login", ok("Authentication", "Login", "<SessionId>S-1</SessionId><PropInfo>"
				+ prop("AccountStatus", "Active", "TUIPasswordExpired") + "</PropInfo>"),
				ok("Authentication", "Login", "<SessionId>S-2</SessionId><PropInfo>"
				+ prop("ServerStatus", "E_VMWS_SERVER_NOT_ACTIVE") + "</PropInfo>"));

		server.login(USER);
		assertTrue(server.getSession().getTuiRedirectionInfo().isPasswordExpired());
		// An expired password comes back as redirection info, not as an exception, and it does not
		// leave the user logged in.
		assertFalse(server.isUserLoggedIn());

		try {
			server.login(USER);
			fail();
		} catch (VMServerInactiveException expected) {
		}
	}

	@Test(timeout = 5000)
	public void requestTimesOutAsServerUnavailable() throws Exception {
		SoapVMServer server = server(false);
		server.login(USER);
		// Lowered after login so that only the held request times out; the 5 s test timeout
		// catches a hang.
		CallControlProperties.NETWORK_IO_TIMEOUT_MS = 300;
		vmws.hold = new CountDownLatch(1);
		try {
			server.getMessageCounts();
			fail();
		} catch (VMServerUnavailableException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("Timed Out"));
		}
	}

	@Test(timeout = 5000)
	public void closeAnyOpenConnectionsAbortsABlockedCall() throws Exception {
		final SoapVMServer server = server(false);
		server.login(USER);
		// With 0, the held call is left to block until the abort below ends it.
		CallControlProperties.NETWORK_IO_TIMEOUT_MS = 0;
		vmws.hold = new CountDownLatch(1);
		FutureTask<Object> call = new FutureTask<Object>(server::getMessageCounts);
		new Thread(call).start();
		// Waits until the request has reached the server, so the close hits an open connection
		// instead of racing it.
		assertTrue(vmws.arrived.await(3, TimeUnit.SECONDS));

		server.closeAnyOpenConnections();

		try {
			call.get(2, TimeUnit.SECONDS);
			fail();
		} catch (java.util.concurrent.ExecutionException e) {
			// FutureTask wraps what the call threw in an ExecutionException.
			assertTrue(e.getCause() instanceof VMServerUnavailableException);
		}
	}
}
