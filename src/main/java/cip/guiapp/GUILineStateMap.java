/*
 * Converts raw line, line-feature and intercom state numbers into GUI values through three static
 * maps filled once at class load. Each getter returns 0 when the raw number has no entry. No map
 * holds 0 as a value, so a 0 result always means the number was unmapped.
 */
package cip.guiapp;

import java.util.HashMap;
import java.util.Map;

public class GUILineStateMap {
    private static final Map lineStateMap = new HashMap();
    private static final Map lineFeatureStateMap = new HashMap();
    private static final Map intercomStateMap = new HashMap();

    static {
        // call state
        lineStateMap.put(1,  5);
        // Keys 1, 5 and 6 all map to 5, and 8 and 9 both map to 9. The key order, such as 11
        // before 7, does not matter in a HashMap.
        lineStateMap.put(2,  3);
        lineStateMap.put(3,  24);
        lineStateMap.put(4,  25);
        lineStateMap.put(5,  5);
        lineStateMap.put(6,  5);
        lineStateMap.put(11, 18);
        lineStateMap.put(7,  6);
        lineStateMap.put(8,  9);
        lineStateMap.put(9,  9);
        lineStateMap.put(10, 10);
        lineStateMap.put(20, 1);
        lineStateMap.put(21, 12);
        lineStateMap.put(22, 22);
        lineStateMap.put(23, 13);
        lineStateMap.put(24, 11);
        lineStateMap.put(25, 23);
        
        // call Feature
        lineFeatureStateMap.put(0, 1001);
        // Feature numbers map into a different range from line states. For example, 0 gives 1001
        // and 3 gives 1002, so a 0 input still yields a nonzero result.
        lineFeatureStateMap.put(1, 17);
        lineFeatureStateMap.put(2, 15);
        lineFeatureStateMap.put(3, 1002);
        lineFeatureStateMap.put(4, 22);
        lineFeatureStateMap.put(5, 5);
        lineFeatureStateMap.put(6, 6);

        // Only three intercom numbers are mapped: 20 gives 19, 0 gives 20 and 5 gives 21. Any
        // other number gives 0.
        intercomStateMap.put(20, 19);
        intercomStateMap.put(0,  20);
        intercomStateMap.put(5,  21);
    }

    private GUILineStateMap(){
    }

    /**
     * For example, 11 returns 18, while 12 has no key and returns 0.
     */
    public static final int getLineState(int rawState){
        Object state = lineStateMap.get(rawState);
        if(state != null){
            return (Integer)state;
        }
        else{
            return 0;    
        }
    }

    public static final int getLineFeatureState(int rawState){
        Object state = lineFeatureStateMap.get(rawState);
        if(state != null){
            return (Integer)state;
        }
        else{
            return 0;
        }
    }

    public static final int getIntercomLineState(int rawState){
        Object state = intercomStateMap.get(rawState);
        if(state != null){
            return (Integer)state;
        }
        else{
            return 0;
        }
    }
}
