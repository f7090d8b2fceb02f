/*
 * A single manager connects CallAgent to application enabling. It listens to the call-features
 * property and to "AppEnable:" and "AppDisable:" URIs through proxies on a message queue. The
 * isInitialized flag makes initialize and dispose run at most once per cycle, and dispose does
 * nothing until initialize has run.
 */
package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

final class CtiAppManager {
  private static CtiAppManager instance = new CtiAppManager();

  /**
   * Id under which CallAgent's own enabled state is kept in ApplicationEnabler.
   */
  static final int CALL_AGENT_APP_ID = 0;

  private MessageQueueManager messageQueue;
  private InterfaceProxy propertyListenerProxy;
  private InterfaceProxy uriListenerProxy;
  private UriRegistryEntry appEnableUri;
  private UriRegistryEntry appDisableUri;

  private boolean isInitialized = false;
	
  private CtiAppManager() {}

  static CtiAppManager getInstance() { return instance; }

  void initialize(MessageQueueManager messageQueue) {
    if (!isInitialized) {
      isInitialized = true;
      this.messageQueue = messageQueue;
      MyListener listener = new MyListener();
      // Listener callbacks go through message-queue proxies, so they run from that queue.
      propertyListenerProxy = 
        messageQueue.createProxy(new IPropertyListener.Dispatcher(listener),
                                 IPropertyListener.FAMILY);
      uriListenerProxy =
        messageQueue.createProxy(new IUriListener.Dispatcher(listener),
                                 IUriListener.FAMILY);
      // Registers the two URI prefixes with the same URI proxy.
      appEnableUri = new UriRegistryEntry((IUriListener)uriListenerProxy, "AppEnable:");
      appDisableUri = new UriRegistryEntry((IUriListener)uriListenerProxy, "AppDisable:");

      CallFeaturesProperty property =
         (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
      // The enabled state is set once right away from the property's value, and then on every
      // change.
      property.addListener((IPropertyListener)propertyListenerProxy);

      // Initialize CallAgent's enabled state from the CallFeatures property
      ApplicationEnabler.getInstance().setEnabled(CALL_AGENT_APP_ID,
                                                  property.getValue());
    }
  }

  void dispose() {
    if (isInitialized) {
      isInitialized = false;

      messageQueue.removeProxy(propertyListenerProxy);
      messageQueue.removeProxy(uriListenerProxy);
        
      // The listener is removed only if the property still exists.
      if (SystemManager.getPropertyManager().
          propertyExists("device.callagent.callfeaturesenabled")) {
        SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled").
          removeListener((IPropertyListener)propertyListenerProxy);
      }
      appEnableUri.dispose();
      appDisableUri.dispose();
    }
  }

  private final class MyListener implements IPropertyListener, IUriListener {
    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    public void propertyChanged(Property property) {
      // Only the call-features property is acted on; other property events are ignored.
      if (property.getName().equals("device.callagent.callfeaturesenabled")) {
        CallAgent.enableFeature(((CallFeaturesProperty)property).getValue());
      }
    }

    public void uriFired(String uri, PendingElement pendingElement) {
      if (uri.startsWith("AppEnable:") || 
          uri.startsWith("AppDisable:")) {
        // The application id is whatever follows the last colon, so "AppEnable:5" registers and
        // enables application 5, and "AppDisable:5" disables it. A non-numeric suffix throws
        // before any response is added.
        int lastColonIndex = uri.lastIndexOf(':');
        int applicationId = Integer.parseInt(uri.substring(lastColonIndex+1));
        ApplicationEnabler.getInstance().registerApplication(applicationId);
        ApplicationEnabler.getInstance().setEnabled(applicationId, uri.startsWith("AppEnable:"));	
      } 
      // Every URI reaching this method is answered with "Success", matched or not.
      pendingElement.addUriResponse(uri, "Success", 0);
    }

    /**
     * This overload ignores the URI content and always answers with "Success".
     */
    public void uriFired(String uri, int length, PendingElement pendingElement) {
      pendingElement.addUriResponse(uri, "Success", 0);
    }
  }
}
