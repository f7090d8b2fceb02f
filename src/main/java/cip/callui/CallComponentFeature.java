/*
 * Holds the state of one call component: the call command and listener proxies, the dial buffer,
 * status text, four caller-detail display flags, dynamic features, a FacCmc started flag and
 * external app settings. Of the setters, only setDialBuffer can send a change notification, and
 * only when asked to; every other setter stores its value without notifying.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.comp.ComponentFeature;
import cip.sys.SystemManager;

public class CallComponentFeature extends ComponentFeature {
	private ICall.Proxy callCommandProxy;
	private ICallListener.Proxy callListenerProxy;
	private String dialBuffer = "";
	private String status;
	private boolean displayRedirectedDialedNumber;
	private boolean displayOriginalDialedNumber;
	private boolean displayCallingLineId;
	private boolean displayCallingNameId;
	private Feature[] dynamicFeatures;
	private boolean isFacCmcStarted = false;
	private String externalAppId;
	private int useExternalAppUI;

	public CallComponentFeature(String id, ICall.Proxy callCommandProxy, ICallListener.Proxy callListenerProxy, String externalAppId, int useExternalAppUI) {
		super(id, true, 0, null);
		this.callCommandProxy = callCommandProxy;
		this.callListenerProxy = callListenerProxy;
		this.externalAppId = externalAppId;
		this.useExternalAppUI = useExternalAppUI;
	}

	@Override
	public void invoke(){
		// Invocation does nothing unless a help manager exists and reports help pending. In that
		// case it forwards to the object returned by getData(), which must be a non-null Feature,
		// or the cast or call throws.
		if (SystemManager.getHelpManager()!=null && SystemManager.getHelpManager().isHelpPending()){
			((Feature)getData()).invoke();
		}
	}

	@Override
	public void invoke(int index){
		// The index is ignored, so every index takes the same help-pending path as invoke().
		invoke();
	}

	public void setDialBuffer(String number, boolean notifyChanged) {
		// Passing notifyChanged as false stores the number without calling changed(), so no change
		// notification goes out for this update.
		dialBuffer = number;
		if(notifyChanged)
		   changed();
	}
	
	public String getDialBuffer(){
		return dialBuffer;
	}
	
	/**
	 * The argument order (original, redirected, calling line, calling name) differs from the
	 * assignment order below. Swapping two arguments at a call site silently swaps which caller
	 * details are flagged for display.
	 */
	public void setDisplayOptions(boolean displayOriginalDialedNumber,boolean displayRedirectedDialedNumber ,boolean displayCallingLineId,boolean displayCallingNameId){
		this.displayCallingLineId = displayCallingLineId;
		this.displayCallingNameId = displayCallingNameId;
		this.displayOriginalDialedNumber = displayOriginalDialedNumber;
		this.displayRedirectedDialedNumber =  displayRedirectedDialedNumber;
	}
	
	/**
	 * These display-option getters are package-private, so only classes in this package can read
	 * the flags.
	 */
	boolean getDisplayOriginalDialedNumber(){
		return displayOriginalDialedNumber;
	}
	
	boolean getDisplayRedirectedDialedNumber(){
		return displayRedirectedDialedNumber;
	}
	
	boolean getDisplayCallingLineId(){
		return displayCallingLineId;
	}
	
	boolean getDisplayCallingNameId(){
		return displayCallingNameId;
	}
	
	public ICall.Proxy getCallCommandProxy(){
		return callCommandProxy;
	}
	
	public ICallListener.Proxy getCallListenerProxy(){
		return callListenerProxy;
	}
	
	public void setFacCmcStarted(boolean value){
		isFacCmcStarted = value;
	}
	
	public boolean isFacCmcStarted(){
		return isFacCmcStarted;
	}
	
	public void setStatus(String statusValue){
		status = statusValue;
	}
	
	public String getStatus(){
		return status;
	}
	
	public void setDynamicFeatures(Feature[] features) {
		dynamicFeatures = features;
	}
	
	public Feature[] getDynamicFeatures() {
		return dynamicFeatures;
	}

	public final String getExternalAppId() {
		return externalAppId;
	}
	public final int getUseExternalAppUI() {
		return useExternalAppUI;
	}
}
