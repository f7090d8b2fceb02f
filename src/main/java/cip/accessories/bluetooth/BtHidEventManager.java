/*
 * Single shared handler for HID service-link events: it decodes the raw event code through
 * BtEventInfo.Type, traces it, and on a successful disconnect indication asks the native layer to
 * disconnect HID.
 */
package cip.accessories.bluetooth;

import cip.logger.Level;

public class BtHidEventManager {

		private static BtHidEventManager instance = null;
		private static final String shortClassName = "BtHidEventManager";
		/**
		 * Creates the instance on the first call and returns that same object afterwards.
		 */
		public static BtHidEventManager getInstance() {
			if(instance == null) {
				instance = new BtHidEventManager();
			}
			return instance;
		}
		
		public void processBtHidEvent(BtEventInfo bTHidEventInfo) {
			BtEventInfo.Type enumBTEventInfo=BtEventInfo.Type.get(bTHidEventInfo.eventType);
			if(TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(shortClassName,"processBtHidEvent","BT HID: EventType - success");
			}
			if (BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == enumBTEventInfo) 
			{
				
				// Status 0 counts as success; a successful connect is only traced.
				if (bTHidEventInfo.status==0)
				{
			    	TraceDefaults.traceInterface.debug(shortClassName,"processBtHidEvent","BT HID: EventType - success" );
					
				}
				
			}else if (BtEventInfo.Type.BT_EVENT_SVC_LINK_DISCONNECT_IND == enumBTEventInfo) 
			{
				
				if (bTHidEventInfo.status==0)
				{
			    	TraceDefaults.traceInterface.debug(shortClassName,"prcessBTHidEvent","BT HID:eventType-success" );
					jniNativeBt.btDisconnectHid();
				}
				
			}			
		}
}
