/*
 * Test module that stands in as the subscription implementation and drives the subscription
 * manager from pushed URIs. On load it registers itself with the manager, so subscribe and
 * unsubscribe requests arrive here and are only printed. Three URI entries map prefixes to
 * listeners: "Subscription:" reports a transaction's state, expiry or rejection; "SubManager:"
 * reports availability; "BLF:" sets the BLF enabled property. Each listener replies to the
 * callback with a result, and the private test methods replay a scripted sequence through
 * UriRegistry.
 */
package cip.snf;

import cip.props.BooleanProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.StringTokenizer;

public class BLFSubscriptionUnitTest extends Module  implements ISubscribeImpl {
    ISubscriptionManager subscribeService;

    
    private IUriListener theSubscriptionListener = new IUriListener() {

        // Expects a URI such as "Subscription:1:BUSY": token 1 is parsed as the transaction id and
        // token 2 is taken as the status.
        public void uriFired(String uri, PendingElement callback) {
            String strStatus = "";
            int transactionId = -1;
            StringTokenizer st = new StringTokenizer(uri, ":");
            
            // Get the transactionId and status
            for (int i=0; i<st.countTokens(); i++)
            {   
                String token = (String) st.nextToken();
                switch (i)
                {
                    case 1:
                    {
                        try
                        {
                            // Transaction Id
                            transactionId = Integer.parseInt (token);
                        }
                        catch (Exception e)
                        {
                            // A non-numeric id leaves -1, which sends the request to the "Invalid
                            // URI" reply.
                            transactionId = -1;
                        }
                        
                        break;
                    } 
                    case 2:
                    {
                        // Status
                        strStatus = token;
                        break;
                    }
                    default:
                        break;
                }
            }
            
            
            // Only the parsed id decides the branch: an unrecognised status such as "FOO" still
            // gets SUCCESS without any manager call.
            if (strStatus.length() >= 0 && transactionId != -1)
            {
                
                if (strStatus.equals("BUSY"))
                    subscribeService.status(SubscriptionFeatureId.BLFFeatureId, new TransactionId(transactionId), BLFStates.IN_USE);
                else if (strStatus.equals("DND"))
                    subscribeService.status(SubscriptionFeatureId.BLFFeatureId, new TransactionId(transactionId), BLFStates.DND);
                else if (strStatus.equals("UNKNOWN"))
                    subscribeService.status(SubscriptionFeatureId.BLFFeatureId, new TransactionId(transactionId), BLFStates.UNKNOWN);
                else if (strStatus.equals("IDLE"))
                    subscribeService.status(SubscriptionFeatureId.BLFFeatureId, new TransactionId(transactionId), BLFStates.IDLE);
                else if (strStatus.equals("EXPIRED"))
                    subscribeService.expired(SubscriptionFeatureId.BLFFeatureId, new TransactionId(transactionId));
                else if (strStatus.equals("REJECTED"))
                    subscribeService.reject(SubscriptionFeatureId.BLFFeatureId, new TransactionId(transactionId));
                
                
                // Send Success
                callback.addUriResponse(uri, "SUCCESS", 0);
            }
            else
            {
                // Failed due to invalid Uri
                callback.addUriResponse(uri, "Invalid URI" + uri, 1);
            }
        }

        // The uid variant does nothing.
        public void uriFired(String uri, int uid, PendingElement callback) {
        }
        
    };
    
    
    private final UriRegistryEntry myUri = new UriRegistryEntry(theSubscriptionListener, "Subscription:");

    

    
    private IUriListener theSubManListener = new IUriListener() {

        public void uriFired(String uri, PendingElement callback) {
            // Takes the text after the last colon, so "SubManager:AVAIL" gives "AVAIL"; any other
            // word is still answered with SUCCESS.
            String strAvail = uri.substring(uri.lastIndexOf(':') + 1);
            
            if (strAvail.equals("AVAIL"))
                subscribeService.available();
            else if (strAvail.equals("UNAVAIL"))
                subscribeService.unavailable();
            
            // Send Success
            callback.addUriResponse(uri, "SUCCESS", 0);
        }

        public void uriFired(String uri, int uid, PendingElement callback) {
        }
        
    };
    
    private final UriRegistryEntry myUri2 = new UriRegistryEntry(theSubManListener, "SubManager:");

    
    
    private IUriListener theBLFListener = new IUriListener() {

        public void uriFired(String uri, PendingElement callback) {
            // "BLF:ENABLED" and "BLF:DISABLED" set the shared property; other words leave it
            // unchanged but still get SUCCESS.
            String strEnable = uri.substring(uri.lastIndexOf(':') + 1);
            
            BooleanProperty blfEnabled = 
                (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.config.blfenabled"); 

            if (strEnable.equals("ENABLED"))
            {
                blfEnabled.setValue (true);
            }
            else if (strEnable.equals("DISABLED"))
            {
                blfEnabled.setValue (false);
            }

            
            // Send Success
            callback.addUriResponse(uri, "SUCCESS", 0);
        }

        public void uriFired(String uri, int uid, PendingElement callback) {
        }
        
    };
    
    private final UriRegistryEntry myUri3 = new UriRegistryEntry(theBLFListener, "BLF:");
  

    
    public BLFSubscriptionUnitTest() {
        
    }
    
    public boolean onLoad() {
    	// Registering this object makes the manager send subscribe and unsubscribe requests here.
    	subscribeService = (ISubscriptionManager)SystemManager.getService(ISubscriptionManager.class).getInterface(ISubscriptionManager.class);
    	subscribeService.register(this);
    	return super.onLoad();
    }
    
    public void onUnload() {
    	// Registering null detaches this object from the manager before the module unloads.
    	subscribeService.register(null);
    	super.onUnload();
    }

    public void subscribe(SubscriptionFeatureId feature, TransactionId transactionId, SubscriptionData subData) {
        System.out.println("IMPL GOT SUBSCRIPTION " + transactionId.getId());
    }

    public void unsubscribe(SubscriptionFeatureId feature, TransactionId transactionId) {
        System.out.println("IMPL GOT UNSUBSCRIPTION " + transactionId.getId());
    }
    
    
    /**
     * Runs the three scenarios in order on transaction 1: busy, then unknown, then idle.
     */
    private void autotests()
    {
        busy();
        unknown();
        idle();
    }
    
    /**
     * Announces availability and enables BLF first, sends two key presses, then pushes BUSY for
     * transaction 1.
     */
    private void busy()
    {
        // POP AVAIL URI
        UriRegistry.executeUri("SubManager:AVAIL");
        UriRegistry.executeUri("BLF:ENABLED");
    
        // DIAL
        UriRegistry.executeUri("Key:Directories");
        UriRegistry.executeUri("Key:KeyPad3");
    
        // PUSH BUSY
        UriRegistry.executeUri("Subscription:1:BUSY");
    }
    
    private void unknown()
    {
        // POP UNKNOWN
        UriRegistry.executeUri("Subscription:1:UNKNOWN");
    }
    
    private void idle()
    {
        UriRegistry.executeUri("Subscription:1:IDLE");
    }

}
