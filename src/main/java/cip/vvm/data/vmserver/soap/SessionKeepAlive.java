package cip.vvm.data.vmserver.soap;

import cip.vvm.ServiceRegistry;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;

/**
 * SessionKeepAlive is a client thread that waits for a valid session and then
 * checks every SESSION_KEEPALIVE_INTERVAL_MS whether the time since the last soap call
 * exceeds sessionTimeOutMs(session Timeout in Mins * 60000) - SESSION_KEEPALIVE_BUFFER_MS.
 * When it does, the login is refreshed.
 */
class SessionKeepAlive extends AbstractThread{
        SoapVMServer soapServer = null;

        //set this to ( X secs * 1000ms ) less then the minimum of Session timeout in mins * 60000
        private static final int SESSION_KEEPALIVE_INTERVAL_MS = 30000;
	/** A buffer to ensure we initiate the keep-alive login to the server before the Session times out */
	private static final int SESSION_KEEPALIVE_BUFFER_MS = 40000;
        private static final int MIN_TO_MILLIS = 60000;

        private long sessionTimeoutMs = 0;

        /**
         * The thread is taken from the server's lazily created pool. The final false goes to
         * AbstractThread as given.
         */
        public SessionKeepAlive(SoapVMServer server){
            super(server.getThreadPool(),"SessionKeepAlive",false);
                this.soapServer = server;
        }

        protected boolean runCondition() {
                return true;
        }

        protected void doRunLoop() {

                //wait for a valid session before starting keep alive
                while(soapServer.getSession() == null ){
                        if(Log.isDebugEnabled()) Log.debug("SessionKeepAlive", "doRunLoop() Session is null, waiting for Session");

                        synchronized (this) {
                                try {
                                        wait(SESSION_KEEPALIVE_INTERVAL_MS);
                                } catch (InterruptedException e) {
                                        Log.error("SessionKeepAlive", "Interrupted Exception occurred in wait(SESSION_KEEPALIVE_DELAY_MS)");
                                        e.printStackTrace();
                                }
                        }
                        if(isSignalExit()){
                                if(Log.isDebugEnabled()) Log.debug("SessionKeepAlive", "Signal is Exit while waiting for Session, exiting");
                                return;
                        }
                }

                if(Log.isDebugEnabled()) Log.debug("SessionKeepAlive", "doRunLoop() Session not null, setting SessionTimeoutMs");

                //once we have a session we can set the sessionTimeOutMs in milliseconds, this is a one time only set
                this.sessionTimeoutMs = soapServer.getSession().getSessionTimeOutMins() * MIN_TO_MILLIS;

                if(Log.isDebugEnabled()) Log.debug("SessionKeepAlive", "sessionTimeoutMs= " + this.sessionTimeoutMs);
                /* Main Session KeepAlive loop
                 * - calculate the time since the last Soap call was made
                 * - while that time period is within (session timeout - buffer) sleep for a while
                 */
                while( System.currentTimeMillis() - MethodInvoker.getInstance().getLastInvokeTimeMs()
				<= (sessionTimeoutMs - SESSION_KEEPALIVE_BUFFER_MS)) {

                        // Checked before every wait so an exit request is honoured within one 30 s
                        // interval.
                        if(!isSignalExit()){    //make sure we do not go into this else statement with a signal exist
                                try {
                                        if(Log.isDebugEnabled()) Log.debug("SessionKeepAlive", "waiting for: " + SESSION_KEEPALIVE_INTERVAL_MS);
                                        synchronized (this) {
                                                wait(SESSION_KEEPALIVE_INTERVAL_MS);
                                       }
                                } catch ( InterruptedException e ) {
                                        Log.error("SessionKeepAlive", "Interrupted Exception occurred in wait(SESSION_KEEPALIVE_DELAY_MS)");
                                        e.printStackTrace();
                                }
                        }
                        else{
                                if(Log.isDebugEnabled()) Log.debug("SessionKeepAlive", "doRunLoop: signal is exiting breaking out of while loop");
                                break;
                        }
                }
                //A Signal EXIT was probably sent to the thread
                if(!isSignalExit()){
                        //the session is about to time out, refresh the login
                        if(Log.isDebugEnabled()) Log.debug("SessionKeepAlive", "About to refresh Login");

                        // The refresh goes through the failover proxy rather than straight to this
                        // server, and it is a SOAP call, so it resets the idle timer.
                        ServiceRegistry.get().getFailoverService().getVoicemailServerProxy_noNullCheck().refreshLogin();
        }
    }
}
