package cip.app;

import cip.io.FileWriter;
import cip.logger.Level;
import cip.userio.KeyAction;
import cip.util.XmlUtil;
import cip.xml.XmlFrameableImpl;

/**
 * Base of every feature, softkey and key. A feature carries a label, an
 * enabled status, a state, a data object and its display attributes; it
 * notifies its FeatureManager when changed and calls onInvoke when invoked.
 * Its invocation flags tell which key reasons (getInvokeReason) it wants.
 */
public abstract class Feature implements Cloneable
{
	/** Invocation reasons, one bit each (see getInvokeReason). */
	private static final int REASON_DOWN = 2;
	private static final int REASON_UP = 4;
	private static final int REASON_REPEAT = 8;
	private static final int REASON_RELEASE = 16;
	private static final int REASON_SWIPE = 32;

	/** Empty feature that fills unused slots of a feature set. */
	public static final Feature NULL_FEATURE = new Feature("", false, 0, null)
	{
		protected void onInvoke(int reason)
		{}
	};

	private String label = "";
	private boolean enabled;
	private boolean provisional = false;
	private boolean provisionalEnabled;
	private int code;
	private int state;
	private Object data;
	private int type;
	private int mode;
	private int helpIndex;
	private int helpAppId;
	/**
	 * By default only key-up invokes the feature; down, repeat, release and swipe are ignored
	 * until setInvocationFlags adds their bits.
	 */
	private int invocationFlags = REASON_UP;
	private String skFeatureId = "";
	private boolean rtl = false;
	private String icon;
	private String disabledIcon;
	private FeatureManager manager;

	protected Feature()
	{}

	/**
	 * @param label label of the feature.
	 * @param enabled whether the feature is enabled.
	 * @param id code of the feature, also its initial state.
	 * @param data data object associated with the feature.
	 */
	protected Feature(String label, boolean enabled, int id, Object data)
	{
		this.label = label;
		this.enabled = enabled;
		this.code = id;
		// A new feature's state equals its code until setState changes it.
		this.state = id;
		this.data = data;
	}

	protected Feature(String label, boolean enabled, int id, Object data, int type)
	{
		this(label, enabled, id, data);
		this.type = type;
	}

	protected Feature(String label, boolean enabled, int id, Object data, int type, int helpIndex)
	{
		this(label, enabled, id, data, type);
		this.helpIndex = helpIndex;
	}

	protected Feature(String label, boolean enabled, int id, Object data, int type, int mode,
			int helpIndex)
	{
		this(label, enabled, id, data, type, helpIndex);
		this.mode = mode;
	}

	protected Feature(String label, int type, boolean enabled, int id, Object data)
	{
		this(label, enabled, id, data, type);
	}

	protected Feature(String label, int type, boolean enabled, int id, Object data, int helpIndex)
	{
		this(label, enabled, id, data, type, helpIndex);
	}

	/**
	 * Called when the feature is invoked, with the invocation reason.
	 */
	protected abstract void onInvoke(int reason);

	public void invoke()
	{
		invoke(0);
	}

	/**
	 * Invokes the feature for the given reason (0 is a direct invocation)
	 * if the feature wants it (see wantsInvocation).
	 */
	public void invoke(int reason)
	{
		if (wantsInvocation(reason))
			onInvoke(reason);
	}

	/**
	 * Tells whether the feature acts on the given invocation reason
	 * (always on a direct invocation, 0).
	 */
	public boolean wantsInvocation(int reason)
	{
		// Reason 0 matches any flags, so a direct invoke() always reaches onInvoke, even with the
		// flags cleared. A reason with several bits needs all of them set.
		return (invocationFlags & reason) == reason;
	}

	public void setInvocationFlags(int flags)
	{
		invocationFlags = flags;
	}

	/**
	 * Maps a key action to the invocation reason passed to invoke(int).
	 */
	public static int getInvokeReason(KeyAction action)
	{
		if (action == KeyAction.DOWN)
			return REASON_DOWN;
		if (action == KeyAction.UP)
			return REASON_UP;
		if (action == KeyAction.REPEAT)
			return REASON_REPEAT;
		if (action == KeyAction.RELEASE)
			return REASON_RELEASE;
		if (action == KeyAction.SWIPE)
			return REASON_SWIPE;
		// A null or unlisted action maps to 0, which every feature takes as a direct invocation.
		return 0;
	}

	/**
	 * Tells the manager, if any, that this feature has changed.
	 */
	public void changed()
	{
		// Read once into a local, so a setManager(null) from elsewhere between the test and the
		// call cannot make the call hit null.
		FeatureManager m = manager;
		if (m != null)
			m.featureChanged(this);
	}

	public FeatureManager getManager()
	{
		return manager;
	}

	public void setManager(FeatureManager manager)
	{
		this.manager = manager;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		setLabel(label, true);
	}

	public void setLabel(String label, boolean notify)
	{
		this.label = label;
		if (notify)
			changed();
	}

	/**
	 * Returns the enabled status, the provisional one while it is set.
	 */
	public boolean getEnabled()
	{
		return provisional ? provisionalEnabled : enabled;
	}

	/**
	 * Ignores any provisional override, unlike getEnabled.
	 */
	public boolean getRawEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		setEnabled(enabled, true);
	}

	public void setEnabled(boolean enabled, boolean notify)
	{
		this.enabled = enabled;
		if (notify)
			changed();
	}

	/**
	 * Overrides the enabled status until clearProvisionalEnabled is called.
	 */
	public void setProvisionalEnabled(boolean enabled, boolean notify)
	{
		provisional = true;
		provisionalEnabled = enabled;
		if (notify)
			changed();
	}

	public void clearProvisionalEnabled(boolean notify)
	{
		// provisionalEnabled keeps its value; it is only read again after a new
		// setProvisionalEnabled.
		provisional = false;
		if (notify)
			changed();
	}

	public int getCode()
	{
		return code;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		setState(state, true);
	}

	public void setState(int state, boolean notify)
	{
		this.state = state;
		if (notify)
			changed();
	}

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		setData(data, true);
	}

	public void setData(Object data, boolean notify)
	{
		this.data = data;
		if (notify)
			changed();
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setSKType(int type)
	{
		setType(type);
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public int getHelpIndex()
	{
		return helpIndex;
	}

	public void setHelpIndex(int helpIndex)
	{
		this.helpIndex = helpIndex;
	}

	public int getHelpAppId()
	{
		return helpAppId;
	}

	public void setHelpAppId(int helpAppId)
	{
		this.helpAppId = helpAppId;
	}

	public String getSkFeatureId()
	{
		return skFeatureId;
	}

	public void setSkFeatureId(String skFeatureId)
	{
		this.skFeatureId = skFeatureId;
	}

	public boolean isRtl()
	{
		return rtl;
	}

	public void setRtl(boolean rtl)
	{
		this.rtl = rtl;
	}

	public String getIcon()
	{
		return icon;
	}

	public String getDisabledIcon()
	{
		return disabledIcon;
	}

	/**
	 * Creates a copy of this feature (same class, same data); the copy has no manager.
	 */
	public Feature copy()
	{
		try
		{
			// Object.clone gives a shallow copy, so the data object is shared with the original,
			// not duplicated.
			Feature clone = (Feature) clone();
			// Without this, changes to the copy would be reported to the original's manager.
			clone.manager = null;
			// Subclasses override copy(Feature) to copy their own fields after these.
			return copy(clone);
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Copies the feature data of this feature into the given feature.
	 */
	protected Feature copy(Feature clone)
	{
		// The manager is left out, so a copy made through copy() stays without one.
		clone.label = label;
		clone.enabled = enabled;
		clone.provisional = provisional;
		clone.provisionalEnabled = provisionalEnabled;
		clone.code = code;
		clone.state = state;
		clone.data = data;
		clone.type = type;
		clone.mode = mode;
		clone.helpIndex = helpIndex;
		clone.helpAppId = helpAppId;
		clone.invocationFlags = invocationFlags;
		clone.skFeatureId = skFeatureId;
		clone.rtl = rtl;
		clone.icon = icon;
		clone.disabledIcon = disabledIcon;
		return clone;
	}

	/**
	 * Dumps the feature as &lt;Feature&gt;label&lt;/Feature&gt;.
	 */
	public void toXml(FileWriter writer)
	{
		new XmlFrameableImpl()
		{
			protected void printValue(FileWriter fw)
			{
				fw.print(XmlUtil.encode(getLabel()));
			}

			protected void printTagName(FileWriter fw)
			{
				fw.print("Feature");
			}
		}.toXml(writer);
	}

	/**
	 * Tells whether two features show as the same softkey.
	 */
	public static boolean skEquals(Feature a, Feature b)
	{
		if (a == b)
			return true;
		// Features of different classes are never equal, even with identical fields.
		if (a == null || b == null || a.getClass() != b.getClass())
			return false;
		// Data is compared by reference, and enabled is the effective status, provisional override
		// included. Code, state, icons and help are not compared.
		return equal(a.label, b.label) && a.getEnabled() == b.getEnabled()
				&& equal(a.skFeatureId, b.skFeatureId) && a.data == b.data
				&& a.type == b.type && a.mode == b.mode && a.rtl == b.rtl;
	}

	private static boolean equal(Object a, Object b)
	{
		return (a == null) ? (b == null) : a.equals(b);
	}

	/**
	 * Invocations of features as they reach their IFeatureListener.
	 */
	public static final class InvokedAction
	{
		private InvokedAction()
		{}

		/**
		 * Traces the feature invocation about to be handed to a listener.
		 */
		public static void checkInvokedFeature(Feature feature, int action)
		{
			// The message is built only when debug tracing is on.
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(Feature.class.getName(), "checkInvokedFeature",
						"feature=" + ((feature == null) ? "null" : feature.getLabel()) + " class="
								+ ((feature == null) ? "" : feature.getClass().getName())
								+ " action=" + action);
			}
		}
	}
}
