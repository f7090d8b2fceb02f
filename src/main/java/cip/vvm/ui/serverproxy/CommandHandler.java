/*
 * Runs Command objects against the voicemail server, either on the caller's thread or on a new
 * thread that hands the resulting RetCode to a CommandEvent. CommandRunner.doCommand turns each
 * kind of server exception into a RetCode and a recovery step. An invalid session leads to a
 * relogin and one retry. An unavailable or inactive server leads to failover to another IP address
 * or host. An invalid message ID leads to cache cleanup, and unrecoverable failures bring up a
 * blocking error dialog. Once that dialog is shown, a handler-wide flag makes every later command
 * on this handler return a fatal code without reaching the server. Every entry point calls the
 * command's doFinally after it runs.
 */
package cip.vvm.ui.serverproxy;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.GeneralDataLayerException;
import cip.vvm.applayer.InvalidMessageIDException;
import cip.vvm.applayer.InvalidSessionException;
import cip.vvm.applayer.MessageStoreUnavailableException;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.applayer.VMServerInactiveException;
import cip.vvm.applayer.VMServerUnavailableException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.ui.LoginModel;
import cip.vvm.ui.list.MessageList;

class CommandHandler {

	public static final String TAG = "CommandHandler";
	/**
	 * Only displayBlockingError sets this, and nothing here clears it. While it is true,
	 * doCommandQuietly and runCommandOnServer return RET_CODE_FATAL_ERROR without running the
	 * command.
	 */
	private boolean blockAllServerCommands = false;

	/**
	 * Runs on the caller's thread with no relogin, failover or dialogs; any VMServerException is
	 * printed and becomes application error code -1.
	 */
	RetCode runBlockingCommandQuietly(Command cmd) {
		try {
			return new CommandRunner(cmd).doCommandQuietly();
		} finally {
			cmd.doFinally();
		}
	}
	
	/**
	 * Runs on the caller's thread with the full recovery path of doCommand. The finally block
	 * makes doFinally run even when doCommand ends with an unchecked exception.
	 */
	RetCode runBlockingCommand(Command cmd) {
		try {
			return new CommandRunner(cmd).doCommand(true, true);
		} finally {
			cmd.doFinally();
		}
	}

	/**
	 * Returns at once, and the result reaches evt on the new thread, not the caller's. The thread
	 * name carries the user error code, so a delete job is named "Commmand-29".
	 */
	void runCommand(CommandEvent evt, Command cmd) {
		Job job = new Job(evt, cmd);
		Thread jobThread = new Thread(job, "Commmand-" + cmd.getUserErrorCode());
		jobThread.start();
	}

	class Job implements Runnable {
		CommandEvent evt;
		Command cmd;
		CommandRunner cmdRunner;

		Job(CommandEvent evt, Command cmd) {
			this.evt = evt;
			this.cmd = cmd;
			cmdRunner = new CommandRunner(cmd);
		}

		/**
		 * The callback runs inside the try, so doFinally runs only after evt.event has returned.
		 * If doCommand throws, evt is never called.
		 */
		public void run() {
			Log.d(TAG, "Job::run(): Start of doRunLoop for command : " + cmdRunner.cmd);
			try {
				RetCode retCode = cmdRunner.doCommand(true, true);
				evt.event(retCode);
			} finally {
				cmd.doFinally();
			}
			Log.d(TAG, "Job:run(): End of doRunLoop for command : " + cmdRunner.cmd);
		}
	}

	class CommandRunner {
		private Command cmd;
		/**
		 * Filled in when switchToSecondServer reruns the command. It stays fatal when the host
		 * switch or the relogin fails before that rerun.
		 */
		private RetCode secondServerCode = RetCode.RET_CODE_FATAL_ERROR;

		public CommandRunner(Command cmd) {
			this.cmd = cmd;
		}

		
		private RetCode doCommandQuietly() {
			if (blockAllServerCommands) {
				Log.d(TAG, "runCommandOnServer() blockAllServerCommands true, returning");
				return RetCode.RET_CODE_FATAL_ERROR;
			} 
			
			try {
				cmd.run();
				return RetCode.getSuccessReturnCode(cmd);
			} catch (VMServerException e) {
				e.printStackTrace();
			}
			
			return RetCode.getApplicationErrorReturnCode(cmd, Command.ERROR_CODE_APPLICATION_ERROR);
		}
		
		/**
		 * The flags record recovery already done: firstAttempt false means a relogin was already
		 * tried, and firstServer false means failover has already happened. For example, an
		 * InvalidSessionException on (true, true) relogs in and recurses with (false, true). A
		 * second InvalidSessionException then shows the unavailable dialog instead of retrying
		 * again.
		 */
		private RetCode doCommand(boolean firstAttempt, boolean firstServer) {
			// Declared final so the anonymous cleanup thread below can capture the exception.
			final InvalidMessageIDException msgIDEx;
			Log.d(TAG, "doCommand() firstAttempt: " + String.valueOf(firstAttempt) + ", firstServer: " + String.valueOf(firstServer));
			// Even a successful run is reported as fatal when the application is exiting, so
			// callers don't act on results during shutdown.
			try {
				// actually run the command on server
				RetCode code = runCommandOnServer(cmd);
				
				// check to see if app is exiting and quit if so
				if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting()) {
					Log.d(TAG, "doCommand() Midlet exiting. return RET_CODE_FATAL_ERROR");
					return RetCode.RET_CODE_FATAL_ERROR;
				}
				
				// runCommandOnServer returns a non-success code only when commands are blocked;
				// that code is passed back unchanged.
				if (!code.isSuccess()) {
					// there was a server error
					return code; 
				} else {
					return RetCode.getSuccessReturnCode(cmd);
				}
			} catch (NullSessionException e) {
				Log.d(TAG, "Session is null");
				return RetCode.RET_CODE_FATAL_ERROR;
			} catch (InvalidSessionException e) {
				if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting()) {
					return RetCode.RET_CODE_FATAL_ERROR;
				} else {
					Log.d(TAG, "Command " + cmd.toString() + " failed due to InvalidSessionException");
	
					// A relogin that fails shows its own alert and returns false, and the code
					// then falls through to the fatal return.
					if (!firstAttempt) {
						// we already tried to log back in on this server so we must in trouble
						displayServerUnavailableMsg(!firstServer);
					} else {
						// first attempt to log back into server if that fails we are in trouble 
						if (loginUserAgain())
							return doCommand(false, firstServer);
					}
					return RetCode.RET_CODE_FATAL_ERROR;
				}
			} catch (MessageStoreUnavailableException e) {
				if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting()) {
					return RetCode.RET_CODE_FATAL_ERROR;
				} else {
					Log.d(TAG, "Command " + cmd.toString() + " failed due to MessageStoreUnavailableException");
					ServiceRegistry.get().getTuiRedirector().redirectMsgStoreUnavailable();
					return RetCode.RET_CODE_FATAL_ERROR;
				}
			} catch (VMServerInactiveException e) {
				// For an inactive server, only a LoginCommand on the first server tries another
				// address or host. Other commands, and logins already on the second server, end in
				// the blocking unavailable dialog.
				if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting()) {
					return RetCode.RET_CODE_FATAL_ERROR;
				} else {
					Log.d(TAG, "Command " + cmd.toString() + " failed due to VMServerInactiveExceptionException");

					// do not display an error when the command is set to fail silently
					if (cmd.failSilently()) {
						return RetCode.RET_CODE_FATAL_ERROR;					
					}

					//if this command is login we try switching on first server
					if (firstServer && cmd instanceof LoginCommand) 
						return switchToSecondServerOnLogin();
					else {
						// we have done everything we can so we must in trouble
						displayServerUnavailableMsg(!firstServer);
						return RetCode.RET_CODE_FATAL_ERROR;
					}
				}
			} catch (VMServerUnavailableException e) {
				// Unlike the inactive case, a non-login command on the first server also fails
				// over. switchToSecondServer reruns the command and leaves the rerun's result in
				// secondServerCode.
				if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting()) {
					return RetCode.RET_CODE_FATAL_ERROR;
				} else {
					Log.d(TAG, "Command " + cmd.toString() + " failed due to VMServerUnavailableException");

					// do not display an error when the command is set to fail silently
					if (cmd.failSilently()) {
						return RetCode.RET_CODE_FATAL_ERROR;					
					}
					
					if (firstServer && cmd instanceof LoginCommand) {
						return switchToSecondServerOnLogin();
					} else if (firstServer) {
						switchToSecondServer();
						return secondServerCode;
					} else {
						// we have done everything we can so we must in trouble
						displayServerUnavailableMsg(!firstServer);
						return RetCode.RET_CODE_FATAL_ERROR;
					}
				}
			} catch (InvalidMessageIDException e) {
				if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting()) {
					return RetCode.RET_CODE_FATAL_ERROR;
				} else {

					// A deleted message whose ID is no longer known counts as already gone, so
					// delete reports success. Any other command removes the ID from the message
					// list cache and returns the mapped error code, 331 by default.
					msgIDEx = e;
					if (cmd instanceof DeleteMessageCommand) {
						Log.d(TAG, "InvalidMessageIDException, command is DeleteMessageCommand, returning success");

						// we pretend the delete operation was successful
						return RetCode.getSuccessReturnCode(cmd);
					} else {
						Log.d(TAG, "InvalidMessageIDException, removing message from cache : " + e.getMessageID());
						// The cache update waits for the server lock, so it runs on a pool thread
						// and this method returns without blocking on that lock.
						new AbstractThread(ServiceRegistry.get().getMidletThreadPool(), "InvalidMsgIDEx", false) {
							protected void doRunLoop() {
								ServerLock.getServerLock().waitForLock();
								try {
									MessageList.getInstance().updateInvalidMsgID(msgIDEx.getMessageID());
								} finally {
									ServerLock.getServerLock().unlock();
								}
							}
						}.activateThread();
					}

					int applicationErrorCode = cmd.getErrorCodeForException(e);
					return RetCode.getApplicationErrorReturnCode(cmd, applicationErrorCode);
				}
			} catch (GeneralDataLayerException e) {
				// Unlike the cases above, this one does not check for application exit; the code
				// comes from the command's own mapping, 371 by default.
				Log.error(TAG ,"GeneralDataLayerException Verify the server URL is correct and accessible" );	
				int applicationErrorCode = cmd.getErrorCodeForException(e);
				Log.d(TAG ,"GeneralDataLayerException applicationErrorCode: " +  applicationErrorCode);
				return RetCode.getApplicationErrorReturnCode(cmd, applicationErrorCode);
			} catch (VMServerException e) {
				Log.d(TAG, "VMServerApplicationException: " + e.getMessage());
				int applicationErrorCode = cmd.getErrorCodeForException(e);
				return RetCode.getApplicationErrorReturnCode(cmd, applicationErrorCode);
			} finally {
				// Each return path, including each level of recursion and failover, waits 50 ms
				// here, so a relogin retry adds at least two pauses.
				Log.d(TAG, "finally");
				// short pause before returning
				try { synchronized(this){ wait(50); } } catch (InterruptedException ie) { }
			}
		}

		/**
		 * Returns true only when stored credentials exist and a blocking LoginCommand with them
		 * succeeds. That login goes through runBlockingCommand, so it gets its own failover
		 * handling. Otherwise the session is ended and an alert is queued that leads to a fresh
		 * login screen or exits the app. A fail-silent command returns false at once, without
		 * ending the session or showing anything.
		 */
		private boolean loginUserAgain() {
			if (cmd.failSilently()) { // do not retry or prompt for anything.
				return false;
			}
			
			Log.d(TAG, "loginUserAgain()");
			UserCredentials userCredentials = VMAppFactory.getServer().getLoggedInUser();
			LoginCommand loginCmd;

			if (userCredentials != null) {
				loginCmd = new LoginCommand(
						userCredentials);
				RetCode code = runBlockingCommand(loginCmd);
				if (code.isSuccess())
					return true;
			}

			VMAppFactory.getServer().endSession();

			// redirect user to login page with error msg
			String message = PhraseTags.getPhraseText(4601);
			String details = PhraseTags.getPhraseText(4690);
			
			SLAlertModel myAlert = new SLAlertModel(message, details) {
				
				protected Feature[] getFeatures() {
					Feature[] result = new Feature[3];
					result[0] = null;
					result[1] = Features.createApplicationFeature(Features.OK);
					result[1].setMode(0);
					result[2] = Features.createApplicationFeature(Features.EXIT);
					return result;
				}
				
				// Setting the new login model as the application root drops the screen history, so
				// the user can't go back into the failed session.
				public void performDefaultAction() {
					LoginModel ure = new LoginModel();
					new SLComponentView(ure, new SLMenuFullDisplay(""));

					//To prevent user to go back to the previous sc, he need to clear the history.
					ServiceRegistry.get().getApplication().setAsRoot(ure);
				}

				protected void featureInvoked(Feature feature, int varIndex) {
					if (feature.getData().equals(Features.OK) || feature.getData().equals(Features.BACK)) {
						performDefaultAction();
					} else if (feature.getData().equals(Features.EXIT)) {
						ServiceRegistry.get().getApplication().exitApp();
					}
				}

			};
			myAlert.setView(new SLComponentView(myAlert,
					new SLFullDisplay("")));
			ServiceRegistry.get().getApplication().appendToTail(myAlert);
			
			
			return false;
		}
		
		/**
		 * A null command throws NullPointerException, which none of doCommand's catches handle. A
		 * blocked handler returns fatal without calling run.
		 */
		private RetCode runCommandOnServer(Command cmd) throws VMServerUnavailableException,
		InvalidSessionException,
		MessageStoreUnavailableException,
		VMServerInactiveException,
		VMServerException {
			RetCode retCode;
		
			if (cmd == null) 
				throw new NullPointerException("Invalid Argument cmd == null");

			if (blockAllServerCommands) {
				Log.d(TAG, "runCommandOnServer() blockAllServerCommands true, returning");
				return RetCode.RET_CODE_FATAL_ERROR;
			} 
			
			Log.d(TAG, "runCommandOnServer() command: " + cmd.getClass().getName());
			cmd.run();
			retCode = RetCode.getSuccessReturnCode(cmd);
			
			return retCode;
		}
		
		/**
		 * Only when the failover service can switch host does this log in again with the stored
		 * credentials. It then hangs up the trap call and reruns the command with firstServer
		 * false, so a further failure shows the dialog instead of switching again. The
		 * failed-login, no-host and null-session paths show the dialog and leave secondServerCode
		 * fatal.
		 */
		private void switchToSecondServer() {
			Log.d(TAG, "switchToSecondServer");
			// see if we have a second server we can switch too
			try {
				if (ServiceRegistry.get().getFailoverService().switchServerHost()) {
					Log.d(TAG, "success switch to secondary node: " + ServiceRegistry.get().getVoicemailServerProxy().getCurrentServer());
					// we have new server host to try so log in and run command again
					UserCredentials userCredentials = VMAppFactory.getServer().getLoggedInUser();
					RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().login(userCredentials);
					if (retCode.isSuccess()) {
						// login succeeded so re-run command on new server
						ModuleRegistry.get().getPhoneControl().hangupTrapCall();

						secondServerCode = doCommand(true, false);							
					} else {
						// login failed, give up
						displayServerUnavailableMsg(true);
					}
				} else {
					// no more servers to try display error and quit
					displayServerUnavailableMsg(false);
				}
			} catch (NullSessionException nullEx) {
				displayServerUnavailableMsg(false);
			}

		}
		
		/**
		 * The first step retries the same host on another IP address, and only once its name has
		 * been resolved and the failover service has an address to switch to. Failing that, it
		 * moves to another host. Each rerun passes firstServer false, so a repeated failure cannot
		 * loop back here.
		 */
		private RetCode switchToSecondServerOnLogin() {
			// switch IPs if not done already and try login again on first server, try second server otherwise
			Log.d(TAG, "switchToSecondServerOnLogin()");
			try {

				if (ServiceRegistry.get().getFailoverService().voicemailServerResolved()) {
					// if we have not tried new IP address yet give it a try
					if (ServiceRegistry.get().getFailoverService().switchIPAddress()) {
						// Both callers reach this method only when cmd is a LoginCommand, so the
						// cast holds.
						RetCode code = new CommandRunner((LoginCommand)cmd).doCommand(true, false);
						Log.d(TAG, "switchToSecondServerOnLogin()-nextIP return code: " + code);
						return code;
					}
				}

				if (ServiceRegistry.get().getFailoverService().switchServerHost()) {
					RetCode code = new CommandRunner((LoginCommand)cmd).doCommand(true, false);
					Log.d(TAG, "switchToSecondServerOnLogin() return code: " + code);
					return code;
				} else {
					displayServerUnavailableMsg(true);
				}
			} catch (NullSessionException nullEx) {
				displayServerUnavailableMsg(true);
			} 
			return RetCode.RET_CODE_FATAL_ERROR;
		}
		
		/**
		 * The block flag is set before the alert is queued, so later commands on this handler stop
		 * at once. The alert always offers Exit, and Details only when details is non-empty.
		 * Details opens a second alert that closes on OK.
		 */
		private void displayBlockingError(final String message, final String details, int errorCode) {
			Log.d(TAG, "displayBlockingError() setting blockAllServerCommands = true");
			blockAllServerCommands = true;
			
			Log.error(TAG, "displayErrorPlusDetailsAndExit() message: " + message);
			Log.error(TAG, "displayErrorPlusDetailsAndExit() details: " + details);
			Log.error(TAG, "displayErrorPlusDetailsAndExit() errorCode: " + errorCode);

			SLAlertModel model = new SLAlertModel(PhraseTags.getPhraseText(556), message) {
				
				protected Feature[] getFeatures() {
					Feature[] fts = new Feature[3];
					fts[0] = null;
					fts[1] = Features.createApplicationFeature(Features.EXIT);
					if (details != null && !details.equals(""))
						fts[2] = Features.createApplicationFeature(Features.DETAILS);
					return fts;
				}
				
				protected void featureInvoked(Feature feature, int varIndex) {
					if (feature.getData().equals(Features.DETAILS)) {
						SLAlertModel errorModel = new SLAlertModel(PhraseTags.getPhraseText(556), details) {
							
							protected Feature[] getFeatures() {
								Feature[] fts = new Feature[3];
								fts[0] = null;
								fts[1] = null;
								fts[2] = Features.createApplicationFeature(Features.OK);
								return fts;
							}
							
							protected void featureInvoked(Feature feature, int varIndex) {
								removeMe();
							}
							
						};
						errorModel.setView(new SLComponentView(errorModel, new SLFullDisplay("")));
						ServiceRegistry.get().getApplication().appendToTail(errorModel);
					} else if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
						ServiceRegistry.get().getApplication().exitApp();
					}
					
				}
			};
			
			model.setView(new SLComponentView(model, new SLFullDisplay("")));
			ServiceRegistry.get().getApplication().appendToTail(model);
		}

		/**
		 * Turns off keep-me-logged-in and sign-out on exit, then picks the error to show. A
		 * non-login command after failover gets 874017. A non-login command on the first server
		 * gets 874001. A login gets 874009, whose details include the user's extension and the
		 * configured server name.
		 */
		private void displayServerUnavailableMsg(boolean switchedToSecondServer) {

			Log.d(TAG, "displayServerUnavailableMsg() switchedToSecondServer = " + String.valueOf(switchedToSecondServer));
	
			// prevent automatic relogin on exit
			ServiceRegistry.get().getPhone().saveKeepMeLoggedIn(0);
			ServiceRegistry.get().setSignOutOnExit(false);
			
			if (cmd == null || !(cmd instanceof LoginCommand)) {
		
				if (switchedToSecondServer) {
					displayBlockingError(PhraseTags.getPhraseText(4638)
										, PhraseTags.PRIMARY_REDUNDANCY_SERVERS_FAILD.toString(cmd.getUserErrorCode())
										, 874017);
					return;
				}
			
				displayBlockingError(PhraseTags.getPhraseText(4638)
					, PhraseTags.SERVER_FAILED_ON_COMMAND.toString(cmd.getUserErrorCode())
					, 874001);
			} else {
				//  display a different error message if we were running the Login command
				
				displayBlockingError(PhraseTags.getPhraseText(4632) + "\n" + PhraseTags.getPhraseText(4633)
					, PhraseTags.SERVER_UNAVAILABLE_ERROR.toString(((LoginCommand)cmd).getUserCredentials().getExtension()) + "\n" 
						+ PhraseTags.SERVER_NAME.toString(CallControlProperties.VOICEMAIL_SERVER)
					, 874009);
			}		
		}
	}

}
