package cip.comp;

import cip.app.State;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.snf.BLFStates;
import cip.snf.BLFSubscriptionData;
import cip.snf.INotify;
import cip.snf.ISubscribe;
import cip.snf.SubscriptionFeatureId;
import cip.snf.TransactionId;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * BLFSubscribe facilitates the BLF subscription process,
 * providing Subscription FeatureId and data to the
 * SubscribeService by calling the INotify.Proxy in which the
 * appropriate notifications are returned and processed appropriately.
 *
 */
public class BLFSubscribeProxy {

	/** Internal reference to the BLFListIF object. */
	private BLFListIF blfInterface;

	/** Internal reference to the ApplicationProxy object. */
	private SLTaskModel.ApplicationProxy appProxy;

	/** Property Listener Proxy. */
	private IPropertyListener.Proxy propertyListenerProxy;

	/** Notification Proxy */
	private INotify.Proxy notifyProxy;

	/** Subscribe Service interface */
	private ISubscribe subscribeService;

	/** BLF Property */
	private BooleanProperty blfProperty;

	/** BLF enabling state */
	private boolean isBlfEnabled;

	/** BLF supported state */
	private boolean isBlfSupported;

	/** Subscriptions Table */
	private Hashtable subscriptions;

	/** Notify Listener class created by BLFSubscribeProxy. */
	private BLFNotifyListener blfNotifyListener;


	/**
	 * BLFNotifyListener is a private and final listener class
	 * implementing IPropertyListener and INotify.
	 */
	private final class BLFNotifyListener implements IPropertyListener, INotify {

		/**
		 * Constructor. Class is private and final so no default constructor
		 * is defined.
		 */
		private BLFNotifyListener() {
			// no-op
		}

		////////////////////////////////////////////////////////
		//              IPropertyListener methods             //
		////////////////////////////////////////////////////////

		/**
		 * When the appropriate property is changed, ensure our local
		 * copy of the property is updated. In addition, BLF lines are updated when
		 * BLF is enabled or disabled through the property manager.
		 */
		public void propertyChanged(Property property) {
			// Only the blfenabled property is acted on; the cast to BooleanProperty relies on that
			// property's type.
			if (property.getName().equals("device.config.blfenabled")) {
				isBlfEnabled = ((BooleanProperty)property).getValue();

				blfInterface.enableBlf(isBlfEnabled);
			}
		}

		public void propertyAdded(Property property) {
			// A newly added property is treated the same as a changed one, so the enabled state is
			// picked up when the property first appears.
			this.propertyChanged(property);
		}

		public void propertyRemoved(Property property) {
			// no-op
		};


		////////////////////////////////////////////////////////
		//                  INotify methods                   //
		////////////////////////////////////////////////////////

        /**
         * Handles BLF line with the line NOT Subscribable.
         */
		public void reject(SubscriptionFeatureId featureId,
                TransactionId transactionId) {
			// A rejected subscription marks its items UNKNOWN first, then drops the table entry
			// and disposes the id. Done the other way round, setFeatureState would no longer find
			// the items.
			if (featureId.equals(SubscriptionFeatureId.BLFFeatureId)) {
				setFeatureState(BLFStates.UNKNOWN, transactionId);
				subscriptions.remove(transactionId);
				transactionId.dispose();
			}

            return;
        }

        /**
         * Handles BLF line with the line subscribable and exist.
         *
         */
        public void status(SubscriptionFeatureId featureId,
                TransactionId transactionId, State state) {
			if (featureId.equals(SubscriptionFeatureId.BLFFeatureId)) {
    			setFeatureState(state, transactionId);
            }
        }

        /**
         * Handles BLF line with the SIP response timed out or TransactionId
         * is not valid.
         */
        public void unavailable(SubscriptionFeatureId featureId,
                TransactionId transactionId) {
			// Unlike reject, the subscription is kept here, so a later status can still update its
			// items.
			if (featureId.equals(SubscriptionFeatureId.BLFFeatureId)) {
    			setFeatureState(BLFStates.UNKNOWN, transactionId);
            }
        }

        /**
         * setFeatureState Called to update feature state information and update
         * the user interface.
         *
         * @param state          new state.
         * @param transactionId  id associated with subscription.
         */
        private void setFeatureState(State state, TransactionId transactionId) {
            // Only handle known subscriptions
        	if (subscriptions.get(transactionId) != null) {

	            // Retrieve the set of items sharing this subscription
                HashSet sameBlfLineSet = (HashSet) subscriptions.get(transactionId);
	            // Every item sharing the subscription gets the same state id.
	            Iterator blfItemList = sameBlfLineSet.iterator();

	            // Cycle through items and update information
	            while (blfItemList.hasNext()) {
	            	BLFListItemModel currModelItem = (BLFListItemModel) blfItemList.next();

	            	currModelItem.setState(state.getId());
	            }

                // Update the UserInterface if the list is not empty.
                if (!sameBlfLineSet.isEmpty()) {
                	// The UI is refreshed only while the application has focus; the items' change
                	// masks still hold the new state for the next refresh.
                	if (appProxy.isAppInFocus()) {
                		blfInterface.updateList();
                	}
                }
            }
        }
	}


	/**
	 * BLFSubscribeProxy constructor.
	 * @param blfIf
	 *  object reference implementing the BLFListIF interface functions.
	 * @param proxy
	 *  reference to an application proxy object.
	 */
	public BLFSubscribeProxy(BLFListIF blfIf, SLTaskModel.ApplicationProxy proxy) {

		// Only the table and the listener are created here; the proxies and services are set up
		// later in initialize, which must run before any subscribe or dispose.
		blfInterface = blfIf;
		appProxy = proxy;

		// Subscriptions Table
		subscriptions = new Hashtable();

		// Proxy Notification Listener Object instantiation
		blfNotifyListener = new BLFNotifyListener();
	}

	/**
	 * Initializes the notification proxies and service references
	 * used within this class.
	 */
	public void initialize() {

		// Property Listener.
		propertyListenerProxy = (IPropertyListener.Proxy) appProxy.getQueueManager()
			.createProxy(new IPropertyListener.Dispatcher(blfNotifyListener),
					IPropertyListener.FAMILY);

		// Register this new proxy to receive the BLF status messages.
		notifyProxy = (INotify.Proxy) appProxy.getQueueManager()
				.createProxy(new INotify.Dispatcher(blfNotifyListener),
				INotify.FAMILY);

		// Subscribe Service
		subscribeService = (ISubscribe) SystemManager.getService(ISubscribe.class);

		// BLF Property
		blfProperty =
				(BooleanProperty)SystemManager.getPropertyManager().getProperty(
						"device.config.blfenabled");

		// Retrieve BLF support so property listener registration can be included.
		isBlfSupported = ((BooleanProperty)SystemManager.getPropertyManager().
				getProperty("device.config.blfsupported")).getValue();

		// The listener is added only when BLF is supported, and dispose removes it under the same
		// condition. When BLF is not supported, isBlfEnabled stays false.
		if (isBlfSupported) {
			blfProperty.addListener(propertyListenerProxy);
			isBlfEnabled = blfProperty.getValue();
		}
	}

	/**
	 * Disposes any references.
	 */
	public void dispose() {
		if (isBlfSupported) {
			blfProperty.removeListener(propertyListenerProxy);
		}

		// The queue proxies are removed whether or not BLF is supported, because initialize always
		// creates them.
		appProxy.getQueueManager().removeProxy(propertyListenerProxy);
		propertyListenerProxy = null;
		appProxy.getQueueManager().removeProxy(notifyProxy);
		notifyProxy = null;
	}


	/**
	 * Retrieves the subscribed item (BLF List Item Model).
	 * The subscriptions previously added during the subscribeItem
	 * process are checked for a match with the current subscribed item.
	 * If a match exists, the given item joins that subscription and the
	 * already subscribed item is returned. Otherwise null is returned.
	 * @param blfListItemModel
	 *  the current blf item being held within the list of items.
	 * @return
	 *  the already subscribed item with the same subscription data, or null
	 *  if there is none.
	 */
	@SuppressWarnings("rawtypes")
	private BLFListItemModel getSubscribedItem(BLFListItemModel blfListItemModel ) {

		// Searching has a side effect: on a match, the given item is added to the matching set.
		BLFListItemModel smxItem = null;

		// Search through the subscriptions for the item being checked.
		if (isBlfEnabled) {

			Enumeration subscribedTransId = subscriptions.keys();
			BLFSubscriptionData blfKey = blfListItemModel.getBLFSubscriptionData();

			// Iterate through all shared subscriptions
			while (subscribedTransId.hasMoreElements()) {
				// Retrieve next share subscription item
				TransactionId transactionId =
						(TransactionId)subscribedTransId.nextElement();
				HashSet sharedSubscriptionSet =
						(HashSet) subscriptions.get(transactionId);

				// Check if a subscription exists already
				Iterator sharedSubItemList = sharedSubscriptionSet.iterator();
				// Only the first element of each set is compared, because every item in a set
				// shares equal subscription data. Empty sets are skipped.
				if( sharedSubItemList.hasNext() ) {
					// Compare subscribeId with new subscribeId
					smxItem = (BLFListItemModel)(sharedSubItemList.next());
					// This relies on BLFSubscriptionData.equals; items with equal data share one
					// transaction instead of opening a new subscription.
					if( smxItem.getBLFSubscriptionData().equals(blfKey) ) {
						sharedSubscriptionSet.add( blfListItemModel );
						break;
					} else {
						smxItem = null;
					}
				}
			}
		}

		return smxItem;
	}


	/**
	 * Updates the BLF List item model with the current
	 * subscribed state of that particular list item.
	 * @param blfListItemModel
	 *  the current blf item being held within the list of items.
	 */
	public void updateBlfState(BLFListItemModel blfListItemModel) {

		BLFListItemModel subscribedBLFItem = getSubscribedItem(blfListItemModel);

			// Only existing subscriptions are joined here; no new subscription is ever requested.
			if(subscribedBLFItem != null) {

				// Update the list with the current item with the items
				// subscribed state.
				blfListItemModel.setBlfEnabled(true);
				blfListItemModel.setState(subscribedBLFItem.getState());
			}
	}


	/**
	 * Subscribes a new item to be checked for processing with the
	 * subsequent subscription updates.
	 * @param blfListItemModel
	 *  the current blf item being held within the list of items.
	 */
	public void subscribeItem(BLFListItemModel blfListItemModel) {

		// The enabled flag is copied to the item before branching, so disabled items are also
		// marked as not BLF-enabled.
		blfListItemModel.setBlfEnabled(isBlfEnabled);

		if (isBlfEnabled) {

			BLFListItemModel subscribedBLFItem = getSubscribedItem(blfListItemModel);
			if(subscribedBLFItem != null) {
				blfListItemModel.setState(subscribedBLFItem.getState());
			} else {

				// First request subscription of this BLF item.
				TransactionId transactionId = TransactionId.get();

				// To prevent sharing the same BLFSubscriptionData among
				// blfListItemModels, we create a new one for each subscription.
				BLFSubscriptionData blfSubscriptionData = blfListItemModel.getBLFSubscriptionData();
				// A separate copy is sent to the service so it never holds the same object as any
				// list item.
				BLFSubscriptionData blfData = new BLFSubscriptionData(blfSubscriptionData.timer,
						blfSubscriptionData.subscriber, blfSubscriptionData.subscribee);

				subscribeService.subscribe(
						SubscriptionFeatureId.BLFFeatureId,
						transactionId,
						blfData,
						notifyProxy);

				// Keep a record of new subscription
				HashSet sharedSubscriptionSet = new HashSet();
				sharedSubscriptionSet.add(blfListItemModel);
				// The item is recorded right after the subscribe request, so notifications for
				// this id are matched by setFeatureState.
				subscriptions.put(transactionId, sharedSubscriptionSet);
			}
		} else {
			blfListItemModel.setState(BLFStates.UNKNOWN.getId());
		}
	}


	/**
	 * Unsubscribes an item from the table of subscriptions.
	 * @param blfListItemModel
	 *  the current blf item being held within the list of items.
	 */
	@SuppressWarnings("rawtypes")
	public void unsubscribeItem(BLFListItemModel blfListItemModel) {
		// The subscription will only be removed is BLF is currently enabled
		if (isBlfEnabled) {
			Enumeration subscribedTransId = subscriptions.keys();
			TransactionId transactionId;
			HashSet sharedSubscriptionSet;

			while( subscribedTransId.hasMoreElements() ) {

				// Retrieve next share subscription item
				transactionId = (TransactionId)subscribedTransId.nextElement();
				// The loop stops after the first set that holds the item, since an item is added
				// to at most one set.
				sharedSubscriptionSet = (HashSet)subscriptions.get(transactionId);

				// Search for the item to be unsubscribed
				if( sharedSubscriptionSet.contains(blfListItemModel) ) {
					// Reset subscription state if removed from the list
					blfListItemModel.setState(BLFStates.UNKNOWN.getId());

					// If current item is the last copy of the subscription,
					// request unsubscription.
					if( sharedSubscriptionSet.size() == 1 ) {
						// Only the last holder of a subscription triggers the unsubscribe and
						// disposes the id; otherwise the other items keep receiving notifications.
						subscribeService.unsubscribe(
								SubscriptionFeatureId.BLFFeatureId,
								transactionId,
								notifyProxy);

						subscriptions.remove(transactionId);
						transactionId.dispose();
						sharedSubscriptionSet.clear();
					} else {
						sharedSubscriptionSet.remove(blfListItemModel);
					}

					break;
				}
			}
		}
	}


	/**
	 * Unsubscribes all items from the table of subscriptions and set
	 * their state to "UNKNOWN".
	 * @param updateBlfList
	 *  block to update the user interface with the latest BLF states if true.
	 */
	@SuppressWarnings("rawtypes")
	public void removeSubscriptions( boolean updateBlfList ) {
		// This runs whether or not BLF is enabled, so it also clears subscriptions left from an
		// earlier enabled state.
		Enumeration subscribedTransId = subscriptions.keys();
		TransactionId transactionId;
		HashSet sharedSubscriptionSet;

		while( subscribedTransId.hasMoreElements() ) {
			// Retrieve next share subscription item
			transactionId = (TransactionId)subscribedTransId.nextElement();
			// Request unsubscription
			subscribeService.unsubscribe(
					SubscriptionFeatureId.BLFFeatureId,
					transactionId,
					notifyProxy);

			sharedSubscriptionSet = (HashSet)subscriptions.get(transactionId);

			// Cycle through items and update information
			Iterator blfItemList = sharedSubscriptionSet.iterator();
			while( blfItemList.hasNext() ) {
				BLFListItemModel currModelItem =	(BLFListItemModel) blfItemList.next();
				currModelItem.setState(BLFStates.UNKNOWN.getId());
			}

			transactionId.dispose();
		}

		// The table is cleared after the loop instead of removing entries while the key
		// enumeration is in progress.
		subscriptions.clear();

		// If necessary, update the user interface
		if( updateBlfList ) {
			blfInterface.updateList();
		}
	}

	/**
	 * Provides the caller with the blf enabled state.
	 * @return
	 *  blf enabled status, true if enabled, false if not.
	 */
	public boolean isBlfEnabled() {
		return isBlfEnabled;
	}
}
