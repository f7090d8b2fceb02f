/*
 * Drives the application frame's softkey bar: it holds the current set of softkeys, shows them
 * four slots at a time with a dotted "more" entry when they do not fit, and turns key, touch and
 * URI events into softkey, button or hardkey actions. Softkey and URI callbacks reach it through
 * proxies created by the frame's message queue manager. softkeySetChanged installs a new set,
 * resets paging and stamps a fresh callback token. processSoftKey forwards presses to QtProvider
 * with that token, and invokeSoftKey accepts only events carrying the current token. The shared
 * isDown flag makes sure each press is delivered once, whatever comes before.
 */
package cip.app;

import cip.accessibility.VF_Params;
import cip.accessibility.VF_Service;
import cip.comp.ComponentApplication;
import cip.comp.SLComponentModel;
import cip.comp.SLTaskModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.qt.QtProvider;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.ui.DeviceUI;
import cip.userio.ISoftKeyListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.util.DoublyLinkedList;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class AppFrameSoftkeyBar implements IFeatureListener,
		FireboxSoftkeyListener, ISoftKeyListener, IUriListener {

	public static final int MAX_NUM_SOFTKEYS = 12;

	public static final int NUM_SOFTKEYS_PER_SET = 4;

	public static final int MAX_SOFTKEY_SETS = 4;

	private static final String URI_SOFTKEY = "Key:Soft";

	private static final String URI_SOFTKEY_ONE = URI_SOFTKEY + "1";

	private static final String URI_SOFTKEY_TWO = URI_SOFTKEY + "2";

	private static final String URI_SOFTKEY_THREE = URI_SOFTKEY + "3";

	private static final String URI_SOFTKEY_FOUR = URI_SOFTKEY + "4";

	private static final String URI_SOFTKEY_LIST[] = { URI_SOFTKEY_ONE,
			URI_SOFTKEY_TWO, URI_SOFTKEY_THREE, URI_SOFTKEY_FOUR };

	/**
	 * Maps "Key:Soft1" through "Key:Soft4" to the one-based key numbers 1 through 4 that
	 * processSoftKey expects.
	 */
	private static final Hashtable URI_SOFTKEY_MAP = new Hashtable();
	static {
		for (int i = 0; i < NUM_SOFTKEYS_PER_SET; i++) {
			URI_SOFTKEY_MAP.put(URI_SOFTKEY_LIST[i], new Integer(i + 1));
		}
	}

	private InputManager inputManager;
	
	/**
	 * Keys are the lowercased phrase texts that PhraseTags returns when the class loads. Values
	 * are the button names sent on to the page, so lookups in invokeButton must lowercase their
	 * input as well.
	 */
	private static final HashMap URI_BUTTON_MAP = new HashMap();
	static {
		URI_BUTTON_MAP.put(PhraseTags.getPhraseText(586).toLowerCase(),
				"SK_CANCEL");
		URI_BUTTON_MAP
				.put(PhraseTags.getPhraseText(1476).toLowerCase(), "SK_RESET");
		URI_BUTTON_MAP.put(PhraseTags.getPhraseText(4941).toLowerCase(),
				"SK_REBOOT");
		URI_BUTTON_MAP
				.put(PhraseTags.getPhraseText(484).toLowerCase(), "SK_ERASE");
		URI_BUTTON_MAP.put(PhraseTags.getPhraseText(1351).toLowerCase(),
				"SK_CONTINUE");
		URI_BUTTON_MAP.put(PhraseTags.getPhraseText(1097).toLowerCase(), "SK_OK");
		
	}

	private static final String URI_BUTTON_GROUP = "Button:";

	private static final String URI_BUTTON_LIST[] = { "Button:Back",
			"Button:Submit", "Button:Apply", "Button:Search", "Button:Reset",
			"Button:Restart", "Button:Cancel", "Button:Stop", "Button:Erase",
			"Button:Continue", "Button:OK", "Button:Backspace" };
	
	private static final String URI_KEY_GROUP = "Key:Key_";
	
	private static final String URI_KEY_LIST[] = {"Key:Key_0", "Key:Key_1", 
		"Key:Key_2", "Key:Key_3", 
		"Key:Key_4", "Key:Key_5", 
		"Key:Key_6", "Key:Key_7", 
		"Key:Key_8", "Key:Key_9", 
		"Key:Key_Asterisk", "Key:Key_Period",
		"Key:Key_NumberSign"};

	/**
	 * The full softkey set, of which only a window starting at visibleIndex is displayed; kept
	 * alongside softkeysNum, which softkeySetChanged sets to its length.
	 */
	private FireboxSoftkey[] softkeys = new FireboxSoftkey[0];

	private int softkeysNum = 0;

	/**
	 * Start of the displayed window. It moves in steps of NUM_SOFTKEYS_PER_SET - 1, because one
	 * slot is taken by the "more" entry.
	 */
	private int visibleIndex = 0;
	
	/**
	 * Placeholder shown in the last slot when paging is needed; its label is rewritten to a run of
	 * dots each time the bar is read.
	 */
	private Feature more = new Feature("..", true, 0, null) {

		protected void onInvoke(int id) {
		}

	};

	private MessageQueueManager queueManager;

	private ISoftKeyListener softkeyListener;

	private final IUriListener uriListener;

	private DoublyLinkedList uriList = new DoublyLinkedList();

	/**
	 * Shared by every softkey: while one key is down, a further down is ignored until an up or
	 * release clears it.
	 */
	private boolean isDown = false;

	/**
	 * Set from the clock by softkeySetChanged and passed with each forwarded event, so that
	 * invokeSoftKey can reject events raised for a replaced set.
	 */
	private String callbackToken = "";

	private boolean softkeyBarVisibility = true;

	/**
	 * Registers the proxied listener with both the frame and the input manager, so that softkey
	 * events arrive on the frame's message queue rather than on the caller's thread.
	 */
	public AppFrameSoftkeyBar(AppFrame appFrame) {
		queueManager = appFrame.getQueueManager();
		this.inputManager = (InputManager) SystemManager.getService(
				InputManager.class).getInterface(InputManager.class);
		softkeyListener = (ISoftKeyListener) queueManager.createProxy(
				new ISoftKeyListener.Dispatcher(this), ISoftKeyListener.FAMILY);
		appFrame.addSoftkeyListener(softkeyListener);
		inputManager.addListener(softkeyListener);
		
		uriListener = (IUriListener) queueManager.createProxy(
				new IUriListener.Dispatcher(this), IUriListener.FAMILY);
		// Builds registry entries for the four softkey URIs, the twelve button URIs and the
		// thirteen keypad URIs, all routed to uriFired through the proxy.
		for (int i = 0; i < getNumSoftkeys(); i++) {
			UriRegistryEntry uri = new UriRegistryEntry(uriListener,
					URI_SOFTKEY_LIST[i]);
			uriList.add(uri);
		}
		for (int i = 0; i < URI_BUTTON_LIST.length; i++) {
			UriRegistryEntry uri = new UriRegistryEntry(uriListener, URI_BUTTON_LIST[i]);
			uriList.add(uri);
		}
		for (int i = 0; i < URI_KEY_LIST.length; i++) {
			UriRegistryEntry uri = new UriRegistryEntry(uriListener, URI_KEY_LIST[i]);
			uriList.add(uri);
		}
	}

	void dispose() {
	}

	public int getNumSoftkeys() {
		return NUM_SOFTKEYS_PER_SET;
	}

	/**
	 * Returns the softkeys in the current page window. Slots whose softkey or feature is null
	 * become NULL_FEATURE, and the result is empty while the bar is hidden or the set is empty.
	 */
	public Feature[] getDisplayedVisibleFeatures() {
		Feature[] softkeysFea = new Feature[0];
		if (softkeyBarVisibility && (softkeys != null ) && (softkeys.length > 0)) {
			Vector v = new Vector();
			synchronized (softkeys) {
				for (int i = visibleIndex; (i < softkeysNum); i++) {
					// the last slot is reserved for the "more" softkey
					if ((softkeysNum > NUM_SOFTKEYS_PER_SET)
							&& (i >= (visibleIndex + NUM_SOFTKEYS_PER_SET - 1)))
						break;

					FireboxSoftkey fs = softkeys[i];
					if (fs != null && fs.getFeature() != null) {
						v.addElement(fs.getFeature());
					} else {
						v.addElement(Feature.NULL_FEATURE);
					}
				}

				if (softkeysNum > NUM_SOFTKEYS_PER_SET) {

					String dotsLabel = "";
					// One dot per page of three, for example 7 softkeys give ceil(7 / 3) = 3, so
					// the label is "...". With visibleIndex 0 the result is softkeys 0 to 2
					// followed by "...".
					int numberOfDotsInMoreNavDisplay = (int) Math
							.ceil((double) softkeysNum/(NUM_SOFTKEYS_PER_SET - 1));

					for (int i = 0; i < numberOfDotsInMoreNavDisplay; i++)
						dotsLabel += '.';
					more.setLabel(dotsLabel);
					v.addElement(more);
				}
				softkeysFea = new Feature[v.size()];
				v.copyInto(softkeysFea);
			}

		}

		return softkeysFea;

	}

	/**
	 * Sends a release to a changed softkey only if it is visible and belongs to the current set.
	 */
	public synchronized void softkeyChanged(FireboxSoftkey softkey) {
		if (softkey.isVisible() && softkeys != null) {
			for (int i = 0; i < softkeys.length; i++) {
				if (softkeys[i] != null && softkeys[i].equals(softkey)) {
					release(softkey);
					return;
				}
			}
		}
	}

	/**
	 * Leaves the current set untouched unless a ComponentApplication is in focus and its task's
	 * top model holds a page id.
	 */
	public synchronized void softkeySetChanged(FireboxSoftkey[] softkeysSet) {
		Application app = SystemManager.getApplicationManager().getApplicationInFocus();
		if (app == null) {
			return;
		}
		SLTaskModel tm = ((ComponentApplication) app).getTaskContainer();
		if (tm == null || !tm.isFocusOnTopModel()) {
			return;
		}

		String pageId = tm.getFocusPageId();
		if (pageId == null) {
			return;
		}
		// Pages whose id starts with "Xsi" are registered under their full display name, so the
		// token is stored under the key QtProvider uses for them.
		if (pageId.startsWith("Xsi")) {
			pageId = tm.getFullDisplayName();
		}

		// Releases the old keys before replacing them, so that a key held down does not leave
		// isDown set for the new set.
		if (this.softkeys != null) {
			for (int i = 0; i < this.softkeys.length; i++) {
				FireboxSoftkey sk = this.softkeys[i];
				if (sk != null) {
					release(sk);
				}
			}
		}
		this.softkeys = softkeysSet;
		softkeysNum = (softkeysSet != null) ? softkeysSet.length : 0;
		visibleIndex = 0;
		// A new token makes any event still queued for the previous set fail the check in
		// invokeSoftKey.
		callbackToken = String.valueOf(System.currentTimeMillis());
		QtProvider.setPageCallbackToken(pageId, callbackToken);

	}

	public void softkeyInvoked(FireboxSoftkey sk) {
		
	}

	public void featureInvoked(Feature f, int invokeMode) {

	}

	/**
	 * softkeyIndex is one-based, for example 1 for the leftmost key. The zero-based value is what
	 * QtProvider receives.
	 */
	public synchronized void processSoftKey(int softkeyIndex, KeyAction type) {

		if (TraceDefaults.checkLevel(Level.INFO)) {
			StringBuffer sb = new StringBuffer("processSoftkey ");
			sb.append(softkeyIndex);
			String softkeyType = type == KeyAction.DOWN ? " DOWN " : type == KeyAction.UP ? " UP "
					  : type == KeyAction.REPEAT ? " REPEAT " : " RELEASE ";

			sb.append(softkeyType);
			sb.append("IN");
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
					sb.toString());
		}

		int sKey = softkeyIndex - 1;
		int keyType = 0;
		if (type == KeyAction.DOWN) {
			keyType = 0;
		} else if (type == KeyAction.UP) {
			keyType = 1;
		} else if (type == KeyAction.REPEAT) {
			// Repeats are ignored here; only DOWN, UP and release are forwarded, and any other action is
			// sent with keyType 3.
			return;

		} else {
			keyType = 3;
		}

		// releasing the fourth key pages to the next softkey set when there are more than fit
		boolean isMoreSoftkeyEvent = (softkeysNum > NUM_SOFTKEYS_PER_SET && (sKey == 3)
				&& (type == KeyAction.UP) ? true : false);

		if (VF_Service.isEnabled()) {
			if (isMoreSoftkeyEvent) {
				int current_vis_index = 0;
				// Page number for announcements, one-based: visibleIndex 3 gives 3 / 3 + 1 = 2.
				current_vis_index = visibleIndex / (NUM_SOFTKEYS_PER_SET - 1) + 1;
				// The event is forwarded, and the page advanced and announced, only when this
				// check returns false.
				if (!VF_Service.check_key_voice_feedback(PhraseTags
						.getPhraseText(5410) + " "
						+ current_vis_index)) {
					QtProvider.softkeyEvent(sKey, keyType, callbackToken);
					this.incrementVisibleIndex();
					current_vis_index = visibleIndex / (NUM_SOFTKEYS_PER_SET - 1) + 1;
					VF_Service.vf_doTTS(new String[] { PhraseTags
							.getPhraseText(5410)
							+ " "
							+ current_vis_index }, 0, 0, 0, new VF_Params());

				}
			} else {
				QtProvider.softkeyEvent(sKey, keyType, callbackToken);
			}
		} else {
			QtProvider.softkeyEvent(sKey, keyType, callbackToken);

			if (isMoreSoftkeyEvent) {
				this.incrementVisibleIndex();
			}
		}

		// After a key-up that is not a paging release, the key's label is spoken.
		if (VF_Service.isEnabled() && keyType == 1 && !isMoreSoftkeyEvent) {
			processAccessibilitySoftkey(softkeyIndex - 1);
		}

	}

	public synchronized void showSoftkeyBar(boolean visibility) {
		if (TraceDefaults.checkLevel(Level.INFO)) {

			StringBuffer sb = new StringBuffer("showSoftkeyBar ");
			sb.append(visibility);
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
					sb.toString());
		}

		if (softkeyBarVisibility != visibility) {
			softkeyBarVisibility = visibility;
		}
	}

	/**
	 * Called back with the token that travelled with the event. token_id indexes the whole
	 * softkeys array directly, and keyType 0, 1 and 2 map to down, up and repeat.
	 */
	public synchronized void invokeSoftKey(int token_id, int keyType,
			String callbackToken) {
		if (this.callbackToken != null && !(this.callbackToken.equals(callbackToken))) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface
						.info(this.getClass().getName(), "?",
								"invokeSoftKey: softkeys are changed, do not invoke the softkey feature");
			}
			return;
		}

		// Out-of-range indexes are ignored silently; a null entry inside the range is ignored as
		// well.
		if (!(token_id < 0 || token_id >= softkeys.length) && softkeys[token_id] != null) {

			FireboxSoftkey skToInvoke = softkeys[token_id];

			if (TraceDefaults.checkLevel(Level.INFO)) {
				StringBuffer sb = new StringBuffer();
				sb.append("invokeSoftKey ");
				sb.append(skToInvoke.getFeature().getLabel());
				sb.append(", type=" + keyType);
				sb.append(" index=" + token_id);

				TraceDefaults.traceInterface.error(this.getClass().getName(),
						"?", sb.toString());
			}

			// A disabled key reacts only to keyType 0, by calling disabledSoftkeyPressed.
			if (skToInvoke.isEnabled())
				switch (keyType) {
				case 0:
					down(skToInvoke);
					break;
				case 1:
					up(skToInvoke);
					break;
				case 2:
					repeat(skToInvoke);
					break;
				case 3:
					break;

				default:
					break;
				}
			else {
				if (keyType == 0) {
					disabledSoftkeyPressed();
				}
			}
		}
	}

	/**
	 * Fires only after a matching down, so a lone up, for example after softkeySetChanged released
	 * the key, does nothing.
	 */
	private void up(FireboxSoftkey skToInvoke) {
		if (isDown) {
			isDown = false;
			skToInvoke.invoke(4);
		}
	}

	private void down(FireboxSoftkey skToInvoke) {
		if (!isDown) {
			isDown = true;
			skToInvoke.invoke(2);
		}
	}

	private void release(FireboxSoftkey skToInvoke) {
		if (isDown) {
			isDown = false;
			skToInvoke.invoke(16);
		}
	}

	void repeat(FireboxSoftkey skToInvoke) {
		skToInvoke.invoke(8);
	}

	private void disabledSoftkeyPressed() {
	}
	/**
	 * Strips the scheme at the first colon, so "Key:Key_5" sends "Key_5" to QtProvider. It returns
	 * 0 in every case.
	 */
	private int invokeHardkey(String uri) {
		String[] params = uri.split(":",2);

		QtProvider.handleXsiKeyEvent(params[1]);
		return 0;

	}
	
	/**
	 * Example: "Button:Cancel" gives "Cancel". If its lowercased form matches a map key, the
	 * mapped name is used; otherwise the name is lowercased, as "back" for "Button:Back". The
	 * result is -1 when no focused top-model page exists.
	 */
	private int invokeButton(String uri) {
		int response_id = -1;
		String[] params = uri.split(URI_BUTTON_GROUP,2);
		String buttonName = params[1];
		String xsiButtonName = null;
		if (buttonName != null) {
			if (URI_BUTTON_MAP.containsKey(buttonName.toLowerCase())) {
				xsiButtonName = (String) URI_BUTTON_MAP.get(buttonName
						.toLowerCase());
				if(xsiButtonName.equals("SK_RESET") && DeviceUI.isModernUILayout()){
					xsiButtonName = "SK_RESET_WHITE";
				} 
			}else {
				xsiButtonName = buttonName.toLowerCase();
			}
			
			Application app = SystemManager.getApplicationManager().getApplicationInFocus();
			if (app == null) {
				return response_id;
			}
			SLTaskModel tm = ((ComponentApplication) app)
					.getTaskContainer();
			if (tm == null || !tm.isFocusOnTopModel()) {
				return response_id;
			}

			String pageId = tm.getFocusPageId();
			if (pageId != null) {
				// On the "LSC" page any button acts as backspace on the focused model, which then
				// refreshes its field list; the button name is not used.
				if (pageId.equals("LSC")){
					tm.theFocusModel.backspace();
					tm.theFocusModel.notifyUpdateToView(SLComponentModel.FIELD_LIST);
				}else{
					// Every other page receives "pageId:buttonName" as a touch event.
					StringBuffer sb = new StringBuffer(pageId);
					sb.append(":" + xsiButtonName);
					QtProvider.handleXsiTouchEvent(sb.toString());
				}
				response_id = 0;
			}
		}
		return response_id;
	}
	public void uriFired(String uri, int uriId, PendingElement pendingElem) {
	}

	/**
	 * Softkey URIs are played as a complete press: a down and then an up, each also reported to
	 * the input manager as user activity. A URI that starts with "Key:Soft" but is not listed in
	 * the map, or a button or hardkey handler returning -1, is answered "Invalid URI" with code 1.
	 * A URI that matches no group still answers "Success".
	 */
	public void uriFired(String uri, PendingElement pendingElem) {
		boolean successResult = true;
		if (uri.startsWith(URI_SOFTKEY)) {
			Integer token_id = (Integer) URI_SOFTKEY_MAP.get(uri);
			if (token_id == null) {
				successResult = false;
			} else {
				int keyNum = token_id.intValue();
				this.processSoftKey(keyNum, KeyAction.DOWN);
				this.inputManager.userActivity(5, keyNum, KeyAction.DOWN);

				this.processSoftKey(keyNum, KeyAction.UP);
				this.inputManager.userActivity(5, keyNum, KeyAction.UP);
			}
		} else if (uri.startsWith(URI_BUTTON_GROUP)) {
			if (invokeButton(uri) == -1) {
				successResult = false;
			} 
		} else if (uri.startsWith(URI_KEY_GROUP)){
			if (invokeHardkey(uri) == -1) {
				successResult = false;
			}
		}
		pendingElem.addUriResponse(uri, successResult ? "Success"
				: "Invalid URI", (successResult) ? 0 : 1);
	}
	
	/**
	 * Unlike getDisplayedVisibleFeatures, returns the whole set without paging or a "more" entry,
	 * still empty while the bar is hidden.
	 */
	public Feature[] getAllFeatures() {
		Feature[] softkeysFea = new Feature[0];
		if (softkeyBarVisibility&& (softkeys != null )&& (softkeys.length > 0)) {
			Vector v = new Vector();
			for (int i = 0; i < softkeys.length; i++) {
				if(softkeys[i] != null){
					v.addElement(softkeys[i].getFeature());
				}else{
					v.addElement(Feature.NULL_FEATURE);
				}

			}
			softkeysFea = new Feature[v.size()];
			v.copyInto(softkeysFea);
		}
		return softkeysFea;
	}
	
	/**
	 * Wraps to the first page once the window passes the end: with seven keys, 0 goes to 3, then
	 * 6, then back to 0.
	 */
	public void incrementVisibleIndex() {
		visibleIndex += NUM_SOFTKEYS_PER_SET - 1;
		if (visibleIndex >= softkeysNum)
			visibleIndex = 0;
	}
	/**
	 * sk_key is a zero-based slot in the current window. An index past the array end, a null
	 * softkey or an empty label speaks an empty string. A disabled key speaks its label, with "<<"
	 * replaced by a phrase text. An enabled key with a label speaks nothing here.
	 */
	public void processAccessibilitySoftkey(int sk_key) {

		int current_index = visibleIndex + sk_key;
		if(current_index > softkeys.length-1){
			VF_Service.vf_doTTS(new String[] { "" }, 0, 0, 4,
					new VF_Params());
			return;
		}

		FireboxSoftkey skToInvoke = softkeys[current_index];

		if (skToInvoke == null) {
			VF_Service.vf_doTTS(new String[] { "" }, 0, 0, 4,
					new VF_Params());
			return;
		}
		if (skToInvoke.getFeature() != null) {

			Feature feature = skToInvoke.getFeature();
			if (feature != null) {
				if (feature.getLabel().equals("")) {
					VF_Service.vf_doTTS(new String[] { "" },
							0, 0, 4, new VF_Params());
				} else if (!feature.getEnabled()) {
					String label = feature.getLabel();
					if (label != null && !label.equals("")) {
						if (label.equals("<<")) {
							VF_Service.vf_doTTS(
									new String[] { PhraseTags
											.getPhraseText(577) },
									0, 0, 4, new VF_Params());
						} else {
							VF_Service.vf_doTTS(new String[] { label },
									0, 0, 4, new VF_Params());
						}
					}
				}
			}
		}
	}
}
