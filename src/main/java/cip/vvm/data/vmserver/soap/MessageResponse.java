package cip.vvm.data.vmserver.soap;

import org.ksoap2.SoapFault;

/**
 * The reply of a SOAP method call, as returned by MethodInvoker.invokeMethod.
 */
public interface MessageResponse {

	/**
	 * @return the response object of the reply body
	 * @throws SoapFault the fault the server returned instead
	 */
	Object getResponse() throws SoapFault;
}
