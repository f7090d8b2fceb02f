/*
 * Translates call control state ids into the integer session-state values the GUI expects. It uses
 * a raw static map that is filled once at class load and never changed afterwards. Any id without
 * an entry falls back to 11.
 */
package cip.guiapp;

import cip.callagent.CallControlState;

import java.util.HashMap;
import java.util.Map;

public class GUICallStateMapper {
  private static final Map callStateMap = createMap();

  // call control state id -> GUI session state value
  private static final Map createMap() {
      Map map = new HashMap();
      
      map.put(CallControlState.INACTIVE.getId(),           0);      
      map.put(CallControlState.OFFHOOK.getId(),            6);           
      map.put(CallControlState.DIALING.getId(),            9);
      map.put(CallControlState.PROCEEDING.getId(),         9);           
      map.put(CallControlState.RINGOUT.getId(),            5);         
      map.put(CallControlState.RINGIN.getId(),             1);          
      map.put(CallControlState.CONNECTED.getId(),          2);        
      map.put(CallControlState.REMOTECONNECTED.getId(),    262);    
      map.put(CallControlState.REMOTEINUSE.getId(),        259);    
      map.put(CallControlState.LOCALHOLD.getId(),          3);             
      map.put(CallControlState.REMOTEHOLD.getId(),         263);
      map.put(CallControlState.CLAIMED.getId(),            19);
      map.put(CallControlState.HOLDREVERTED.getId(),       1);        
      map.put(CallControlState.WHISPER.getId(),            20);         
      map.put(CallControlState.PARKREVERTED.getId(),       1);         
      map.put(CallControlState.PARKED.getId(),             21);         

      return map;
  }
    
  /**
   * rawState is autoboxed for the lookup. For example, the CONNECTED id returns 2, while an id
   * with no entry returns 11. The map is never modified, so the second get returns the same value
   * the null test saw.
   */
  public static final int mapState(int rawState){
        if(callStateMap.get(rawState) != null){
            return (Integer)callStateMap.get(rawState);
        }
        else{
            return 11;    
        }
  }
}
