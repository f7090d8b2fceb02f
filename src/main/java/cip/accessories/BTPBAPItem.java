/*
 * Immutable record of one call-history entry together with its item type. Every string getter
 * turns null into "", so equals and callers work on non-null values. add() converts the item it is
 * given into a PBAPCallHistoryProperty.PBAPCallHistoryItem and appends it to the missed, received
 * or placed call-history property selected by that item's type.
 */
package cip.accessories;

import cip.callagent.CallControlState;
import cip.callhist.PBAPCallHistoryProperty;

public class BTPBAPItem{
    
    /**
     * All fields are final and set once by one of the two constructors.
     */
    final String calledPartyName; 
    final String calledPartyNumber;
    final String calledPartyUri;
    final String callingPartyName;
    final String callingPartyNumber;
    final String callingPartyUri;
    final String alternateCallingPartyNumber;
    final String DN;  
    final String lineLabel;
    final String callType;
    final String huntPilotName;
    final String huntPilotNumber;
    final String huntPilotUri;
    final String timeStamp;
    final int itemType;
    /**
     * Item types read by add(): 1 goes to missed, 2 to received and 3 to placed. An item of type 0
     * is skipped.
     */
    public static int PBAP_MISSED_CALL = 1;
    public static int PBAP_INCOMING_CALL = 2;
    public static int PBAP_OUTGOING_CALL = 3;
    
    
    
    
    /**
     * Stores every argument as given. Nulls are allowed and show up as "" through the getters.
     */
    public BTPBAPItem(int itemtype,
                      String calledPartyName,
                      String calledPartyNumber, 
                      String calledPartyUri, 
                      String callingPartyName, 
                      String callingPartyNumber, 
                      String callingPartyUri, 
                      String alternateCallingPartyNumber, 
                      String DN, 
                      String lineLabel,  
                      String callType,  
                      String huntPilotName,  
                      String huntPilotNumber,  
                      String huntPilotUri,  
                      String timeStamp){
        this.calledPartyName=calledPartyName;
        this.calledPartyNumber=calledPartyNumber;
        this.calledPartyUri=calledPartyUri;
        this.callingPartyName=callingPartyName;
        this.callingPartyNumber=callingPartyNumber;
        this.callingPartyUri=callingPartyUri;
        this.alternateCallingPartyNumber=alternateCallingPartyNumber;
        this.DN=DN;
        this.lineLabel=lineLabel;
        this.callType=callType;
        this.huntPilotName=huntPilotName;
        this.huntPilotNumber=huntPilotNumber;
        this.huntPilotUri=huntPilotUri;
        this.timeStamp=timeStamp;
        this.itemType=itemtype;
        
        
    }
    
    /**
     * Copies references only; since strings are immutable, sharing them gives an equivalent item.
     */
    protected BTPBAPItem(BTPBAPItem btpbapItem) {
        this.calledPartyName = btpbapItem.calledPartyName;
        this.calledPartyNumber = btpbapItem.calledPartyNumber;
        this.calledPartyUri = btpbapItem.calledPartyUri;
        this.callingPartyName = btpbapItem.callingPartyName;
        this.callingPartyNumber = btpbapItem.callingPartyNumber;
        this.callingPartyUri = btpbapItem.callingPartyUri;
        this.alternateCallingPartyNumber = btpbapItem.alternateCallingPartyNumber;
        this.DN = btpbapItem.DN;
        this.lineLabel = btpbapItem.lineLabel;
        this.callType = btpbapItem.callType;
        this.huntPilotName = btpbapItem.huntPilotName;
        this.huntPilotNumber = btpbapItem.huntPilotNumber;
        this.huntPilotUri = btpbapItem.huntPilotUri;
        this.timeStamp = btpbapItem.timeStamp;
        this.itemType = btpbapItem.itemType;
        
    }
    
    void setValues() { 
    }
                                              
    public int getItemType() {
        return this.itemType;
        
    }
    
    /**
     * Each string getter below returns "" in place of null.
     */
    public String getTimeStamp() {
        return (timeStamp == null ? "" : timeStamp);
    }
    
    public String getHuntPilotUri() {
        return (huntPilotUri == null ? "" : huntPilotUri);
    }
    
    public String getHuntPilotNumber() {
        return (huntPilotNumber == null ? "" : huntPilotNumber);
    }
    
    public String getHuntPilotName() {
        return (huntPilotName == null ? "" : huntPilotName);
    }
    
    public String getCallType() {
        return (callType == null ? "" : callType);
    }

    public String getLineLabel() {
        return (lineLabel == null ? "" : lineLabel);
    }
    
    public String getDN() {
        return (DN == null ? "" : DN);
    }
    
    public String getAlternateCallingPartyNumber() {
        return (alternateCallingPartyNumber == null ? "" : alternateCallingPartyNumber);
    }
    
    public String getCallingPartyUri() {
        return (callingPartyUri == null ? "" : callingPartyUri);
    }
    
    public String getCallingPartyNumber() {
        return (callingPartyNumber == null ? "" : callingPartyNumber);
    }
    
    public String getCallingPartyName() {
        return (callingPartyName == null ? "" : callingPartyName);
    }
    
    public String getCalledPartyUri() {
        return (calledPartyUri == null ? "" : calledPartyUri);
    }
    
    public String getCalledPartyNumber() {
        return (calledPartyNumber == null ? "" : calledPartyNumber);
    }
    
    public String getCalledPartyName() {
        return (calledPartyName == null ? "" : calledPartyName);
    }
    
    /**
     * Works on the argument, not on this instance, and always returns true. The fixed arguments 2,
     * -1 and CallControlState.INACTIVE are the same for every item.
     */
    public boolean add(BTPBAPItem item){
        if(item.getItemType() == 0x0000){
            // item type 0 carries no call; nothing to add
            return true;
        }
        PBAPCallHistoryProperty.PBAPCallHistoryItem newItem = new PBAPCallHistoryProperty.PBAPCallHistoryItem(
                                                                                                              2,
                                                                                                              item.getCalledPartyName(),
                                                                                                              item.getCalledPartyNumber(),  
                                                                                                              item.getCalledPartyUri(),  
                                                                                                              item.getCallingPartyName(), 
                                                                                                              item.getCallingPartyNumber(),  
                                                                                                              item.getCallingPartyUri(),  
                                                                                                              item.getAlternateCallingPartyNumber(),  
                                                                                                              new Integer(-1),
                                                                                                              CallControlState.INACTIVE,
                                                                                                              item.getDN(),  
                                                                                                              item.getLineLabel(),  
                                                                                                              item.getCallType(),  
                                                                                                              item.getHuntPilotName(),
                                                                                                              item.getHuntPilotNumber(),  
                                                                                                              item.getHuntPilotUri());                                                

        // Example: an item of type 2 goes to the "device.pbapcalls.received" property.
        if(item.getItemType() == PBAP_INCOMING_CALL){
            newItem.callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");
            
        }else if(item.getItemType() == PBAP_MISSED_CALL){
            newItem.callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
            
        }else if(item.getItemType() == PBAP_OUTGOING_CALL){
            newItem.callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
            
        }
        
       // The call history that receives the entry was chosen by the type branches above.
       newItem.callHistory.addCall(newItem);
        return true;
    }
    
    /**
     * Returns a new item with the same field references.
     */
    BTPBAPItem getCopy() {
        return new BTPBAPItem(this);
    }
    
    /**
     * Compares through the getters, so null and "" count as equal. For example, an item with DN
     * null equals an otherwise identical item with DN "".
     */
    public boolean equals(Object obj) {
        boolean isSame = false;
        if(obj instanceof BTPBAPItem)
            {
                
                BTPBAPItem inbtpbapItem = (BTPBAPItem)obj;
                
                isSame = 
                    
                    (this.getCalledPartyName().equals(inbtpbapItem.getCalledPartyName())) &&
                    (this.getCalledPartyNumber().equals(inbtpbapItem.getCalledPartyNumber())) &&
                    (this.getCalledPartyUri().equals(inbtpbapItem.getCalledPartyUri())) &&
                    (this.getCallingPartyName().equals(inbtpbapItem.getCallingPartyName())) &&
                    (this.getCallingPartyNumber().equals(inbtpbapItem.getCallingPartyNumber())) &&
                    (this.getCallingPartyUri().equals(inbtpbapItem.getCallingPartyUri())) &&
                    (this.getAlternateCallingPartyNumber().equals(inbtpbapItem.getAlternateCallingPartyNumber())) &&
                    (this.getDN().equals(inbtpbapItem.getDN())) &&
                    (this.getLineLabel().equals(inbtpbapItem.getLineLabel())) &&
                    (this.getCallType().equals(inbtpbapItem.getCallType())) &&
                    (this.getHuntPilotName().equals(inbtpbapItem.getHuntPilotName())) &&
                    (this.getHuntPilotNumber().equals(inbtpbapItem.getHuntPilotNumber())) &&
                    (this.getHuntPilotUri().equals(inbtpbapItem.getHuntPilotUri())) &&
                    (this.getTimeStamp().equals(inbtpbapItem.getTimeStamp())) &&
                    (this.getItemType() == inbtpbapItem.getItemType());
                
            }
        return isSame;
    }
    
    /**
     * Prints the raw fields, so a null field appears as "null" here, unlike the getters.
     */
    public String toString(){
        StringBuffer st = new StringBuffer();
        st.append("BTPBAPItem \n");
        st.append("ItemType: "+this.itemType+"\n");
        st.append("TimeStamp: "+this.timeStamp+"\n");
        st.append("HuntPilotUri: "+this.huntPilotUri+"\n");
        st.append("HuntPilotNumber: "+this.huntPilotNumber+"\n");
        st.append("callType: "+this.callType+"\n");
        st.append("lineLabel: "+this.lineLabel+"\n");
        st.append("DN: "+this.DN+"\n");
        st.append("alternateCallingPartyNumber: "+this.alternateCallingPartyNumber+"\n");
        st.append("callingPartyUri: "+this.callingPartyUri+"\n");
        st.append("callingPartyNumber: "+this.callingPartyNumber+"\n");
        st.append("callingPartyName: "+this.callingPartyName+"\n");
        st.append("calledPartyUri: "+this.calledPartyUri+"\n");
        st.append("calledPartyNumber: "+this.calledPartyNumber+"\n");
        st.append("calledPartyName: "+this.calledPartyName+"\n");
        
        return st.toString();
    }
        
   
   
}
