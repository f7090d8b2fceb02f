/*
 * Translates GuiApp raw key codes into the event type and event value pair that a native event
 * carries, and GuiApp key states into key action numbers. Two static maps, filled once when the
 * class loads, are looked up by key code. A code missing from either map yields 0, which the
 * native event mapping in GuiAppClient treats as unmapped and drops. The maps are only written in
 * the static block, so their contents stay fixed afterwards.
 */
package cip.userio;

import java.util.HashMap;

class GuiAppKeyMap
{
  /**
   * Key code to event type; the raw HashMap holds autoboxed Integer keys and values.
   */
  private final static HashMap eventTypes = new HashMap();
  /**
   * Key code to value within its event type; the same value means different keys under different
   * types (1 is ONE under DTMF, SPEAKER under MEDIA, HOLD under CALLSERVICES), so both maps must
   * be read together.
   */
  private final static HashMap eventValues = new HashMap();
  
  static {
    eventTypes.put(GuiAppKeyValues.ZERO, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.ONE, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.TWO, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.THREE, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.FOUR, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.FIVE, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.SIX, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.SEVEN, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.EIGHT, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.NINE, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.AST, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.PLUS, EventTypes.DTMF);
    eventTypes.put(GuiAppKeyValues.HEX, EventTypes.DTMF);
    
    eventTypes.put(GuiAppKeyValues.VOICEMAIL, EventTypes.GANGOFFOUR);
    eventTypes.put(GuiAppKeyValues.SETTINGS, EventTypes.GANGOFFOUR);
    eventTypes.put(GuiAppKeyValues.DIRECTORY, EventTypes.GANGOFFOUR);
    
    eventTypes.put(GuiAppKeyValues.VOL_UP, EventTypes.MEDIA);
    eventTypes.put(GuiAppKeyValues.VOL_DOWN, EventTypes.MEDIA);
    eventTypes.put(GuiAppKeyValues.ON_HOOK, EventTypes.HOOK_SWITCH);
    eventTypes.put(GuiAppKeyValues.OFF_HOOK, EventTypes.HOOK_SWITCH);
    eventTypes.put(GuiAppKeyValues.SPEAKER, EventTypes.MEDIA);
    eventTypes.put(GuiAppKeyValues.HEADSET, EventTypes.MEDIA);
    eventTypes.put(GuiAppKeyValues.MUTE, EventTypes.MEDIA);
    
    eventTypes.put(GuiAppKeyValues.HOME, EventTypes.FUNCTIONKEY);
    eventTypes.put(GuiAppKeyValues.POWER, EventTypes.FUNCTIONKEY);
    
    eventTypes.put(GuiAppKeyValues.HOLD, EventTypes.CALLSERVICES);
    eventTypes.put(GuiAppKeyValues.TRANSFER, EventTypes.CALLSERVICES);
    eventTypes.put(GuiAppKeyValues.CONFERENCE, EventTypes.CALLSERVICES);
    
    eventTypes.put(GuiAppKeyValues.SHUTTER_OPEN, EventTypes.SHUTTER);
    eventTypes.put(GuiAppKeyValues.SHUTTER_CLOSE, EventTypes.SHUTTER);
    
    eventTypes.put(GuiAppKeyValues.SELECT, EventTypes.NAVIGATION);
    eventTypes.put(GuiAppKeyValues.UP, EventTypes.NAVIGATION);
    eventTypes.put(GuiAppKeyValues.DOWN, EventTypes.NAVIGATION);
    eventTypes.put(GuiAppKeyValues.LEFT, EventTypes.NAVIGATION);
    eventTypes.put(GuiAppKeyValues.RIGHT, EventTypes.NAVIGATION);
    
    eventTypes.put(GuiAppKeyValues.EMERGENCY_SOS, EventTypes.FUNCTIONKEY);
    
    // ZERO maps to 10 rather than 0, because a value of 0 would match the not-found result and
    // GuiAppClient would drop the event.
    eventValues.put(GuiAppKeyValues.ZERO, 10);
    eventValues.put(GuiAppKeyValues.ONE, 1);
    eventValues.put(GuiAppKeyValues.TWO, 2);
    eventValues.put(GuiAppKeyValues.THREE, 3);
    eventValues.put(GuiAppKeyValues.FOUR, 4);
    eventValues.put(GuiAppKeyValues.FIVE, 5);
    eventValues.put(GuiAppKeyValues.SIX, 6);
    eventValues.put(GuiAppKeyValues.SEVEN, 7);
    eventValues.put(GuiAppKeyValues.EIGHT, 8);
    eventValues.put(GuiAppKeyValues.NINE, 9);
    eventValues.put(GuiAppKeyValues.AST, 11);
    eventValues.put(GuiAppKeyValues.PLUS, 12);
    eventValues.put(GuiAppKeyValues.HEX, 13);
    
    // These values match GangOfFourValues: SETTINGS 1, VOICEMAIL as MESSAGES 2, DIRECTORY as
    // DIRECTORIES 4.
    eventValues.put(GuiAppKeyValues.VOICEMAIL, 2);
    eventValues.put(GuiAppKeyValues.SETTINGS, 1);
    eventValues.put(GuiAppKeyValues.DIRECTORY, 4);
    
    eventValues.put(GuiAppKeyValues.VOL_UP, 4);
    eventValues.put(GuiAppKeyValues.VOL_DOWN, 5);
    // ON_HOOK 6 and OFF_HOOK 7 match the HookSwitchValues constants of the same names.
    eventValues.put(GuiAppKeyValues.ON_HOOK, 6);
    eventValues.put(GuiAppKeyValues.OFF_HOOK, 7);
    eventValues.put(GuiAppKeyValues.SPEAKER, 1);
    eventValues.put(GuiAppKeyValues.HEADSET, 2);
    eventValues.put(GuiAppKeyValues.MUTE, 3);
    
    // HOLD 1, TRANSFER 3 and CONFERENCE 4 match HOLD_RESUME, TRANSFER and CONFERENCE in
    // CallServicesValues.
    eventValues.put(GuiAppKeyValues.HOLD, 1);
    eventValues.put(GuiAppKeyValues.TRANSFER, 3);
    eventValues.put(GuiAppKeyValues.CONFERENCE, 4);
    
    eventValues.put(GuiAppKeyValues.SHUTTER_OPEN, 1);
    eventValues.put(GuiAppKeyValues.SHUTTER_CLOSE, 2);
    
    // HOME 1 and POWER 2, like EMERGENCY_SOS 3 below, match the FuncKeyValues constants.
    eventValues.put(GuiAppKeyValues.HOME, 1);
    eventValues.put(GuiAppKeyValues.POWER, 2);
    
    eventValues.put(GuiAppKeyValues.SELECT, 9);
    eventValues.put(GuiAppKeyValues.UP, 1);
    eventValues.put(GuiAppKeyValues.DOWN, 2);
    eventValues.put(GuiAppKeyValues.LEFT, 3);
    eventValues.put(GuiAppKeyValues.RIGHT, 4);
    
    eventValues.put(GuiAppKeyValues.EMERGENCY_SOS, 3);
  }
  
  private GuiAppKeyMap()
  {
    
  }
  
  /**
   * The int key is autoboxed for the lookup; e.g. code 52 (FOUR) gives DTMF, while an unlisted
   * code such as 100 gives 0. The cast relies on every stored value being an Integer.
   */
  public static int getEventType(int key)
  {
    Object obj = eventTypes.get(key);
    if (obj != null)  return ((Integer)obj).intValue();
    return 0;
  }
  
  public static int getEventValue(int key)
  {
    Object obj = eventValues.get(key);
    if (obj != null)  return ((Integer)obj).intValue();
    return 0;
  }
  
  /**
   * KEY_DOWN (0) gives 2; any other state, KEY_UP (1) or an unknown number alike, gives 1.
   */
  static int getKeyAction(int state)
  {
    return (state == GuiAppKeyValues.KEY_DOWN) ? 2 : 1;
  }
  
  /**
   * As in getKeyAction, any state other than KEY_DOWN is reported as "KEY_UP", so an out-of-range
   * state is traced as "KEY_UP" too.
   */
  static String keyActionToString(int i)
  {
    return  i == GuiAppKeyValues.KEY_DOWN ? "KEY_DOWN" : "KEY_UP";
  }
}
