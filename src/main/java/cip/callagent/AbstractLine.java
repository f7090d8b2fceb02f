/*
 * Declares the package-private operations every line type must provide: call selection, call-state
 * updates, lookup by handle, starting a call, and XML output.
 */
package cip.callagent;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;

/**
 * AbstractLine is an abstract superclass for line types.
 */
abstract class AbstractLine implements XmlFrameable
{
	abstract void callSelected(CallHandle handle, boolean shouldMakeActive);
	abstract void callState(CallHandle handle, CallControlState cpnCcState,
			PrivacySetting privacy, CallPrecedence callPrecedence);
	abstract AbstractCall get(CallHandle handle);
	abstract void originateCall();
	public abstract void toXml(FileWriter out);
}
