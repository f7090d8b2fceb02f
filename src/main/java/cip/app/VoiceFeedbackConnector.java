/*
 * Routes a piece of text and a list index to one of five voice-feedback behaviours, chosen by an
 * integer type. invokeVoiceFeedback stores the text and index in instance fields, builds a fresh
 * inner invoker through CreateInvoker and calls it. The inner invokers read those shared fields of
 * their enclosing instance rather than taking arguments, so the fields must be set before any
 * invoker runs. Type 0 returns before anything is stored, and an unknown type yields no invoker,
 * so nothing is spoken.
 */
package cip.app;

import cip.accessibility.VF_Params;
import cip.accessibility.VF_Service;
import cip.comp.SLInputProxy;
import cip.l10n.PhraseTags;
import cip.logger.Level;

public final class VoiceFeedbackConnector {

	public interface IInvoker {
		void voiceFeedbackInvoked();
	}
	
	/**
	 * Announces the stored text through SLInputProxy at speed 0. If the text starts with an
	 * uppercase ASCII letter, the whole text is replaced by the phrase with tag 8446, a space and
	 * that letter, so "Abc" becomes the phrase followed by " A". This also overwrites the
	 * enclosing text field. Null or empty text announces nothing.
	 */
	public class KateInvoker implements IInvoker {

		@Override
		public void voiceFeedbackInvoked() {
			SLInputProxy slip = SLInputProxy.getInstance("");
			
			int speed = 0;
			
			if(text != null && text.length() != 0) {
				char ch = text.charAt(0);
				
				if( ch >= 'A' && ch <= 'Z') {
					text = PhraseTags.getPhraseText(8446) + " " + ch;
				}
				
				VF_Params params = new VF_Params();
				
				// A leading blank sets the blank-as-space flag, so the space itself is what gets
				// announced.
				if(ch == ' ') {
					params.setBlankAsSpace(true);
				}
				params.setIsKateText(true);
				slip.announceCharacter(text, speed, params);
			}
		}
		
	}

	/**
	 * Speaks the stored text as a one-element list; it differs from NoStopInvoker only in the
	 * numeric arguments passed to vf_doTTS.
	 */
	public class BeepInvoker implements IInvoker {

		@Override
		public void voiceFeedbackInvoked() {
			if(TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" ,"voiceFeedbackInvoked");
			}
			
			String[] textList = new String[1];
			textList[0] = text;
			VF_Params vfParams = new VF_Params();
			VF_Service.vf_doTTS(textList, 0, 0, 4, vfParams);
		}
		
	}
	
	public class NoStopInvoker implements IInvoker {

		@Override
		public void voiceFeedbackInvoked() {
			if(TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" ,"voiceFeedbackInvoked");
			}
			
			String[] textList = new String[1];
			textList[0] = text;
			VF_Params vfParams = new VF_Params();
			VF_Service.vf_doTTS(textList, 1, 0, 1, vfParams);
		}
		
	}
	
	/**
	 * Sends the phrase with tag 5410, a space and the stored index, so index 2 gives the phrase
	 * followed by " 2"; a false result is only logged at info level.
	 */
	public class SoftkeyMenuInvoker implements IInvoker {

		@Override
		public void voiceFeedbackInvoked() {
			if(TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" ,"voiceFeedbackInvoked");
			}
			
			boolean result = VF_Service.check_key_voice_feedback(PhraseTags.getPhraseText(5410) + " " + index);
			if (!result && TraceDefaults.checkLevel(Level.INFO))
				 TraceDefaults.traceInterface.info(this.getClass().getName(), "?" ,"voiceFeedbackInvoked: DoubleClick is wrongly invoked FIXME");
		}
	}
	
	/**
	 * Passes the stored text to the key check unchanged and logs at info level when the service
	 * returns false.
	 */
	public class CommonInvoker implements IInvoker {

		@Override
		public void voiceFeedbackInvoked() {
			boolean result = VF_Service.check_key_voice_feedback(text);
			if (!result && TraceDefaults.checkLevel(Level.INFO))
				 TraceDefaults.traceInterface.info(this.getClass().getName(), "?" ,"voiceFeedbackInvoked: DoubleClick is wrongly invoked FIXME");
		}
		
	}
	
	/**
	 * Returns a new invoker on each call, or null for TYPE_INVALID or any value outside 1 to 5.
	 */
	public IInvoker CreateInvoker(int type) {
		IInvoker invoker = null;
		
		switch (type) {
            case TYPE_COMMON:
                invoker = new CommonInvoker();
                break;
            case TYPE_SOFTKEY_MENU:
		        invoker = new SoftkeyMenuInvoker();
		        break;
            case TYPE_KATE:
		        invoker = new KateInvoker();
		        break;
            case TYPE_BEEP:
		        invoker = new BeepInvoker();
		        break;
            case TYPE_NO_STOP:
		        invoker = new NoStopInvoker();
		        break;
            default:
		        break;
		}
		
		return invoker;
	}
	
	/**
     * Stores the text and index and routes them to the invoker matching the type,
     * if voice feedback is enabled.
     * 
     * @param type: invoker type
     * @param text: content of the sentences
     * @param index: list index on the screen
     */
    public void invokeVoiceFeedback (int type, String text, int index) {
    	if(VoiceFeedbackConnector.TYPE_INVALID == type) 
    		return;
    	
    	// Text and index are stored before the enabled check, so they always hold the latest valid
    	// request even when nothing is spoken.
    	this.text  = text;
    	this.index = index;
    	
    	if (!VF_Service.isEnabled()) {
    		return;
    	}
    	
    	IInvoker invoker = CreateInvoker(type);
    	
    	if (null != invoker) {
    		invoker.voiceFeedbackInvoked();
    	}
    }
    
    // Invalid key, will not throw into connector
    private static final int TYPE_INVALID      = 0;
    // Normal case
    private static final int TYPE_COMMON       = 1;
    // Softkey menu case
    private static final int TYPE_SOFTKEY_MENU = 2;
    // Kate case
    private static final int TYPE_KATE         = 3;
    // Beep case
    private static final int TYPE_BEEP         = 4;
    // No-stop case
    private static final int TYPE_NO_STOP      = 5;
    
    // The text will be broadcasted
    private String text  = null;
    // index list on some screen
    private int index = -1;
    
}
