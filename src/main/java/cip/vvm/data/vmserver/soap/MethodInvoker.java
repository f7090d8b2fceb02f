package cip.vvm.data.vmserver.soap;

import cip.io.IpAddress;
import cip.srvc.Url;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapFault;
import org.ksoap2.SoapRequestor;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.WebServiceConnection;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Common handler class for marshalling and executing soap method calls
 */
class MethodInvoker{

	public static final String TAG = "MethodInvoker";

	private long lastInvokeTimeMs = 0;			// timestamp marking when the last Soap call was made
	private long lastInvokeDurationMs = 0;		// time the call took to be made, including the http stream handling.

	/**
	 * True only between a Login 404 that flipped the server type and the single retry it triggers;
	 * every exit path of the retry clears it again.
	 */
	private boolean retryingLoginWithOtherURLPath = false;

	/**
	 * Every in-flight requestor is kept here, shared by all callers, so closeAnyOpenConnections
	 * can dispose calls still blocked in another thread.
	 */
	private static Vector requestors = new Vector();
        private static MethodInvoker instance = null;

        private MethodInvoker() {
	}

        /**
         * Lazy singleton with no synchronization; SessionKeepAlive reads the last invoke time
         * through this same instance.
         */
        static MethodInvoker getInstance() {
                if (instance == null ) {
                        instance = new MethodInvoker();
                }

                return instance;
        }

	/**
	 * This is the main method for calling VMS Soap functions.
	 *
	 * @param server			The server address
	 * @param soapMethodName	The soap method name to be invoked (without the '#')
	 * @param className			The soap service name
	 * @param envelope			The marshalled Soapserialisation envelope object for this soap method
	 * @param networkIOTimeout	The network io timeout
	 * @return	The response envelope
	 * @throws SoapFault	If the VMS server caught an exception
	 * @throws IOException	on io error, timeout or http error
	 * @throws XmlPullParserException
	 */
	SoapSerializationEnvelope invokeMethod(String server, String soapMethodName, String className,
							  SoapSerializationEnvelope envelope, long networkIOTimeout) throws SoapFault,
									IOException, XmlPullParserException {
		return invokeMethod(server, soapMethodName, className, envelope, null, networkIOTimeout);
	}

	/**
	 * This sister method of invokeMethod accepts a webconnection object.
	 *
	 * @param server			The server address
	 * @param soapMethodName 	The soap method name to be invoked (without the '#')
	 * @param className			The soap service name
	 * @param envelope			The marshalled Soapserialisation envelope object for this soap method
	 * @param testConnection	passed on when the call is retried
	 * @param networkIOTimeout	The network io timeout
	 * @return	The response envelope
	 * @throws SoapFault	If the VMS server caught an exception
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
        SoapSerializationEnvelope invokeMethod(String server, String soapMethodName, String className,
                                          SoapSerializationEnvelope envelope, WebServiceConnection testConnection,
							long networkIOTimeout) throws SoapFault,
									IOException, XmlPullParserException {

		Log.info(TAG, "invokeMethod() methodName: " + soapMethodName);
		Log.d(TAG, "invokeMethod() retryingLoginWithOtherURLPath: " + retryingLoginWithOtherURLPath +
				", networkIOTimeout: " + networkIOTimeout);

		long startTimeMs = System.currentTimeMillis();
                // The URL depends on the global server type flag, so a retry after flipping it
                // builds the other URL form for the same method.
                Url url = new Url(getSoapUrl( server, className, soapMethodName ));
		Log.d(TAG, "invokeMethod() url: " + url);
		SoapRequestor newSoapRequestor = new SoapRequestor();
		int responseCode;
		try {
			requestors.add(newSoapRequestor);
			responseCode = newSoapRequestor.call(url, "#"+soapMethodName, envelope, networkIOTimeout);
		}
		catch(IOException e) {
			Log.d(TAG, "invokeMethod() caught IOException"+url);
			e.printStackTrace();
			// Any IOException from the call, including a socket timeout, is folded into 404, so on
			// Login it sends the flow into the server-type retry.
			responseCode = 404;
		}
		finally {
			// Runs even when call() throws, so the requestor leaves the shared list whether the
			// call succeeds or fails.
			newSoapRequestor.dispose();
			requestors.remove(newSoapRequestor);
			// Do not log login request as it contains user credentials
			if(!"Login".equals(soapMethodName)) {
				Log.info(TAG, soapMethodName+" Request : "
								+ getStrippedSoapDump(newSoapRequestor.getRequestDump()));
			}
			Log.info(TAG, soapMethodName+" Response: "
							+ getStrippedSoapDump(newSoapRequestor.getResponseDump()));
			// Stamped on failure too, so a failed call still counts as recent activity for the
			// keep-alive.
			lastInvokeTimeMs = System.currentTimeMillis();
			lastInvokeDurationMs = System.currentTimeMillis() - startTimeMs;
		}
		Log.d(TAG, "End of invokeMethod() ms elapsed: "+lastInvokeDurationMs);
		Log.warn(TAG, "invokeMethod() returned ["+responseCode+"]" );

		// Only 200 returns the envelope, which the call filled in place; every other code ends in
		// an IOException.
		switch(responseCode) {
			case 200 :
				retryingLoginWithOtherURLPath = false;
				return envelope;
			case 404 :
				// First Login 404: flip the Unity Connection flag and try once more with the other
				// URL form. Other methods fail at once.
				if(!retryingLoginWithOtherURLPath) {
					// We might be trying the wrong url
					// change VM server type and retry
					if("Login".equals(soapMethodName)) {
						CallControlProperties.VMSERVER_IS_UNITY_CONNECTION =
								! CallControlProperties.VMSERVER_IS_UNITY_CONNECTION;
						Log.warn(TAG, "invokeMethod() URL not found, will check if server is: "
							+ (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION ?
								"Unity Connection" : "Unity"));
						retryingLoginWithOtherURLPath = true;
						// Recursion depth is at most one, because the retry runs with
						// retryingLoginWithOtherURLPath set and cannot reach this branch again.
						return invokeMethod(server, soapMethodName, className, envelope, testConnection,
									networkIOTimeout);
					} else {
						retryingLoginWithOtherURLPath = false;
						Log.warn(TAG, "invokeMethod() URL not found for method "+ soapMethodName);
						throw new IOException(soapMethodName + " URL not found"); // TODO: create specific exception
					}
				}
				else {
					// Second 404: flip the flag back so the server type is the same as before the
					// first attempt, then fail.
					retryingLoginWithOtherURLPath = false;
					CallControlProperties.VMSERVER_IS_UNITY_CONNECTION =
							! CallControlProperties.VMSERVER_IS_UNITY_CONNECTION;
					Log.warn(TAG, "invokeMethod() URL not found on retry, set server back to : "
							+ (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION ?
								"Unity Connection" : "Unity"));
					throw new IOException(soapMethodName + " URL not found on retry"); // TODO: create specific exception
				}
			// Unlike the other failure codes, 408 leaves retryingLoginWithOtherURLPath as it is.
			case 408:	// request timeout
				Log.warn(TAG, "invokeMethod() "+ soapMethodName +" request timed out");
				throw new IOException("invokeMethod() "+ soapMethodName +" request Timed Out");
			default:
				retryingLoginWithOtherURLPath = false;
				Log.warn(TAG, "invokeMethod() "+ soapMethodName +" got http error " + responseCode);
				throw new IOException("invokeMethod() "+ soapMethodName +" general connection error");
		}
	}

	long getLastInvokeTimeMs() {
		return lastInvokeTimeMs;
	}

	long getLastInvokeDurationMs() {
		return lastInvokeDurationMs;
	}
        /**
         * The loop runs from the end because dispose may cause the owning invokeMethod to remove
         * its requestor while the loop runs.
         */
        void closeAnyOpenConnections() {
                Log.d(TAG, "closeAnyOpenConnections()");
                if (!requestors.isEmpty()) {
                        Log.d(TAG, "closeAnyOpenConnections() currentHttpObjects.size(): " +
                                                requestors.size());

                        // iterate in reverse order as requestors may be removed from the list
                        // while they are being disposed
                        for (int i=(requestors.size()-1);i>=0;i--) {
                                Object o = requestors.elementAt(i);
                                if (o != null && o instanceof SoapRequestor) {
                                        ((SoapRequestor)o).dispose();
                                }
                        }
                }
	}

	/**
	 * Cuts dumps to their first 2500 characters so large SOAP bodies do not flood the log. A null
	 * dump is logged as "null".
	 */
	private static String getStrippedSoapDump(String soapDumpStr) {
		if(soapDumpStr == null) {
			return "null";
		}
		else if(soapDumpStr.length() <= 2500) {
			return soapDumpStr;
		}
		return soapDumpStr.substring(0, 2500);
	}

        /**
         * Get the Soap server url
         * @param serverAddress the server address
         * @param className the soap service name
         * @param serviceName the soap method name
         * @return the url of the soap method
         */
        private String getSoapUrl(String serverAddress, String className, String serviceName){
                String url;

                String httpType;
                if( VMServerProperties.USE_SECURE_HTTPS_CONNECTION ){
                        httpType = "https://";
                }
                else{
                        httpType = "http://";
                }
	        // If the server address is an IPv6 address we will transform it to:
		// "https://[IPv6]:<port> format. This will prevent parsing errors when
		// searching for server:port in the url (the first ':' would split the server
		// adress while we don't want this when dealing with IPv6 urls)
		if (serverAddress != null && serverAddress.length() > 0 && IpAddress.isIpv6Address(serverAddress)) {
			serverAddress = "[" + serverAddress + "]";
		}

                // Unity Connection URLs carry the method name in the path. The other form only
                // names the service handler, and the method reaches it through the "#"+method
                // action passed to call().
                if(CallControlProperties.VMSERVER_IS_UNITY_CONNECTION){
                        // The format of a new connection URL should look like:
                        // https://<IP_SRV:PORT>/vmws/services/<SERVICENAME>/<METHODNAME>
                        url = httpType + serverAddress + "/vmws/services/" + className + "/" + serviceName;
                }
                else{
                        //this is the traditional connection URL
                        //http://<IP_SRV:PORT>/VMWS/VMWS.dll?Handler=<SERVICENAME>
                        url = httpType + serverAddress + "/VMWS/VMWS.dll?Handler=" + className;
                }

                return url;
        }
}
