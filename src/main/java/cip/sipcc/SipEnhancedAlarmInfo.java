/*
 * Keeps deregistration alarm details in the inherited value array and forwards deregistration
 * reasons to the UI. createBackUp copies every slot into the property
 * device.deregistration.alarm.info.1, creating it on first use, and commits it. updateActiveCUCMIP
 * calls getActiveCCMId to find the first call agent entry with status ordinal 2, then stores that
 * entry's IP address, or an empty string when none matches.
 */
package cip.sipcc;

import cip.callagent.CallAgentListProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.Property;

public class SipEnhancedAlarmInfo extends EnhancedAlarmInfo{

   @Override
   protected boolean createBackUp() {
        SipEnhancedAlarmInfo tempUnRegAlarmInfo;
        // Reusing an existing backup means repeated calls overwrite one property instead of
        // registering another.
        if(!thePropertyManager.propertyExists("device.deregistration.alarm.info.1")){
            tempUnRegAlarmInfo = new SipEnhancedAlarmInfo() ;
            thePropertyManager.addProperty(tempUnRegAlarmInfo, "device.deregistration.alarm.info.1", true);
        }else {
            tempUnRegAlarmInfo = (SipEnhancedAlarmInfo)thePropertyManager.getProperty("device.deregistration.alarm.info.1");
        }
        // With an empty array nothing is copied, but the backup is still committed.
        if(value.length > 0) {
            for( int i=0; i< value.length; i++) {
                tempUnRegAlarmInfo.setValue(i, value[i]);
            }
        }
        tempUnRegAlarmInfo.commit();
       return true;
   }

   public int getActiveCCMId(){
       int returnVal = -1;
       CallAgentListProperty callAgentList =
           (CallAgentListProperty)Property.getProperty("device.settings.ccmlist");
       for(int ccmIndex=0; ccmIndex<callAgentList.getListSize(); ccmIndex++){
           CallAgentListProperty.ListItem ccmEntry = callAgentList.getCcmItem(ccmIndex);
           // A null entry maps to -1, so it can never be chosen.
           int ccmStatusOrdinal = ccmEntry != null ? ccmEntry.getStatusOrdinal() : -1;
           if(ccmStatusOrdinal == 2){
               returnVal = ccmIndex;
               break;
           }
       }
       return returnVal;
   }

   public void updateActiveCUCMIP(){
       String ccmOrCmuIPAddress = "";
       int ccmIndex = getActiveCCMId();
       if(ccmIndex >= 0){
           CallAgentListProperty callAgentList = (CallAgentListProperty) Property.
                   getProperty("device.settings.ccmlist");
           CallAgentListProperty.ListItem ccmEntry = callAgentList.getCcmItem(ccmIndex);
           ccmOrCmuIPAddress = (ccmEntry != null) ? ccmEntry.getIpAddress():"";
       }
       setLastCUCMIP(ccmOrCmuIPAddress);
   }

   public void updateAlarmInfo(int reason, int subReason, int ccmOrCmuAddressType, String sipMsgExchanged){
       setLastCUCMPort(ccmOrCmuAddressType);
       if( sipMsgExchanged != null && !sipMsgExchanged.equals("")){
           setLastSipMsgExchanged(sipMsgExchanged);
       }
   }

   public void setLastSipMsgExchanged(String sipMsg){
       // Text starting with Sent: goes to slot 24 and any other text to slot 25, so each slot
       // keeps only the latest message of its kind.
       if(sipMsg.startsWith("Sent:")){
           value[24] = sipMsg;
       }else{
           value[25] = sipMsg;
       }
   }

   public void setAlarmUnregReason(int reason){
       // Goes straight to the base implementation and bypasses the override below.
       super.setLastDeregistrationReason(reason);
   }

   @Override
   public void setLastDeregistrationReason(int reason){
       // Reason 25 is dropped; other reasons go to JPlatUi, and the base method is not called.
       if(reason != 25){
           JPlatUi.setUnregReason(reason);
       }
   }
}
