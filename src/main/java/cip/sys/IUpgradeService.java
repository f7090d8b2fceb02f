package cip.sys;

import java.util.List;

/**
 * An interface which provides services to query, request and get status about software upgrades.
 * This interface provides the ability to queue upgrades for download as well
 * as query the status of the upgrades.
 */
public interface IUpgradeService extends Interface
{
    /**
     * Messages carry this family so dispatchers can match them by ID; MessageFamily equality and
     * hashing use only this ID, so it must not collide with another family.
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return (0x0608);
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return (new IUpgradeService.Proxy(sink));
        }
    };

    /**
	 * Used to schedule an upgrade for download.
	 * @param package_file_name This is the name of the file containing the upgrade.
	 * @param linksList is comma delimited string containing a list of node names
	 * which will be targeted for this release.
	 * @param version indication the version desired to reach nodes specified in linksList.
	 * @param when specifies when this release should take effect on the nodes.
	 * @param upgradeSelf specifies if the local node should be upgraded, too.
	 * @param valid_slots the slots the upgrade applies to.
	 */
	void request(String package_file_name, String linksList, String version, String when, boolean upgradeSelf, String valid_slots);

	/**
     * Returns a list of Strings containing status information about pending upgrades.
     * @return List of Strings (one entry per each upgrade in progress or scheduled).
     */
    List getStatus();

    /**
     * Answered through a WaitInterfaceMessage like getStatus, so a proxy caller blocks until the
     * dispatching thread supplies the result.
     */
    UpgradeStatusIF getUpgradeStatus();

    /**
     * Determines if an upgrade is in progress.
     * @return Boolean true if a download is in progress or false otherwise.
     */
    Boolean downloadInProgress();

    /**
     * Subscribe for upgrade notifications.
     * @param newListener The new entity to be notified when an upgrade notification occurs.
     */
    void subscribe(IUpgradeListener newListener);

    /**
     * Unsubscribe from upgrade notifications.
     * @param exListener The entity being removed from the notification list.
     */
    void unsubscribe(IUpgradeListener exListener);

    /**
     * Message for calls that return a value: the dispatching thread stores the result with
     * setObject while the calling thread blocks in getResult.
     */
    final class WaitInterfaceMessage extends ParamMessage
	{
		public final InterfaceMethodResult result = new InterfaceMethodResult();

		public WaitInterfaceMessage(MessageFamily srcFamily, Object src, short ID)
		{
			super(srcFamily, src, ID);
		}

		/* Called by the dispatching thread to store the result object. */
		public void setObject(Object value)
		{
			result.setResult(value);
		}

		/* Called by the caller thread to wait for the eventual result. */
		public Object getResult()
		{
			// Returns null when the wait does not complete or is canceled, so proxy callers can
			// receive null instead of a list, status or Boolean.
			Object retval = null;
			try
			{
				if( result.waitComplete())
					retval = result.getResult();
				else
					System.out.println("result.waitComplete() returned false!");
			}
			catch(MethodCanceledException mcex)
			{
				mcex.printStackTrace();
			}
			return(retval);
		}
	}

	/**
	 * Turns queued ParamMessages back into calls on the given service; its message IDs must match
	 * the ID constants in Proxy.
	 */
	final class Dispatcher implements MessageSink
    {
        private final IUpgradeService listener;

        public Dispatcher(IUpgradeService listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IUpgradeService listener, Message message)
        {
            // Messages of any other family are ignored, as are unknown IDs in the default case.
            if(message.getFamily().getID() == IUpgradeService.FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;
                switch(pm.getID())
                {
                    case 1:		// subscribe, param1 = (IUpgradeListener)
                        listener.subscribe((IUpgradeListener)pm.getParam1());
                        break;
                    case 2:		// unsubscribe, param1 = (IUpgradeListener)
                        listener.unsubscribe((IUpgradeListener)pm.getParam1());
                        break;
                    case 3:		// request, param1 = (String)package file name, param2 = (String)linksList, param3 = (String)version, param4 = (String)when, param5 = (Boolean)upgradeSelf, param6 = (String)valid_slots
                        // The boolean travels boxed as param5 and is unboxed here, so a null
                        // param5 would throw NullPointerException.
                        listener.request((String)pm.getParam1(), (String)pm.getParam2(), (String)pm.getParam3(), (String)pm.getParam4(), (Boolean)pm.getParam5(), (String)pm.getParam6());
                        break;
                    // IDs 4 to 6 must arrive as WaitInterfaceMessage, or the cast fails; Proxy
                    // always builds them that way.
                    case 4:		// getStatus
                        ((IUpgradeService.WaitInterfaceMessage)pm).setObject(listener.getStatus());
                        break;
                    case 5:		// downloadInProgress
                        ((IUpgradeService.WaitInterfaceMessage)pm).setObject(listener.downloadInProgress());
                        break;
                    case 6:		// getUpgradeStatus
                        ((IUpgradeService.WaitInterfaceMessage)pm).setObject(listener.getUpgradeStatus());
                        break;
                    default:
                        break;
                }
            }
        }
    }

	/**
	 * This Proxy class is used by IUpgradeService to relay messages from source to listener.
	 */
    final class Proxy extends InterfaceProxy implements IUpgradeService
    {
        /**
         * These IDs are the wire contract with Dispatcher.sinkMessage; renumbering one side alone
         * misroutes calls.
         */
        private static final short ID_SUBSCRIBE = 1;
        private static final short ID_UNSUBSCRIBE = 2;
        private static final short ID_REQUEST = 3;
        private static final short ID_STATUS = 4;
        private static final short ID_DOWNLOADING = 5;
        private static final short ID_UPGRADE_STATUS = 6;


        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        /**
         * One-way: returns as soon as the message is handed to the sink, before the request is
         * acted on.
         */
        public void request(String package_file_name, String linksList, String version, String when, boolean upgradeSelf, String valid_slots)
        {
            /* one-way message, no result expected */
            ParamMessage msg = new ParamMessage(IUpgradeService.FAMILY, this, IUpgradeService.Proxy.ID_REQUEST,
										 package_file_name, linksList, version, when, new Boolean(upgradeSelf), valid_slots);
            getSink().sinkMessage(msg);
        }

        /**
         * Blocks the calling thread until the dispatching thread stores the result, so calling
         * this on that same thread would wait on itself.
         */
        public List getStatus()
        {
            WaitInterfaceMessage msg = new WaitInterfaceMessage(IUpgradeService.FAMILY, this, IUpgradeService.Proxy.ID_STATUS);
            getSink().sinkMessage(msg);
            return((List)msg.getResult());
        }

        public UpgradeStatusIF getUpgradeStatus()
        {
            WaitInterfaceMessage msg = new WaitInterfaceMessage(IUpgradeService.FAMILY, this, IUpgradeService.Proxy.ID_UPGRADE_STATUS);
            getSink().sinkMessage(msg);
            return((UpgradeStatusIF)msg.getResult());
        }

        public Boolean downloadInProgress()
        {
            WaitInterfaceMessage msg = new WaitInterfaceMessage(IUpgradeService.FAMILY, this, IUpgradeService.Proxy.ID_DOWNLOADING);
            getSink().sinkMessage(msg);
            return((Boolean)msg.getResult());
        }

        /**
         * One-way like request; the listener is registered only when the queue delivers the
         * message.
         */
        public void subscribe(IUpgradeListener newListener)
        {
            /* push on actor's message queue */
            Message msg = new ParamMessage(IUpgradeService.FAMILY, this, IUpgradeService.Proxy.ID_SUBSCRIBE, newListener);
            getSink().sinkMessage(msg);
        }

        public void unsubscribe(IUpgradeListener exListener)
        {
            /* push on actor's message queue */
            Message msg = new ParamMessage(IUpgradeService.FAMILY, this, IUpgradeService.Proxy.ID_UNSUBSCRIBE, exListener);
            getSink().sinkMessage(msg);
        }
    }
}
