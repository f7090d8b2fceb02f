/*
 * Keeps the smallest value given to setValue. While the stored value is 0, the next value is taken
 * as is; otherwise only smaller values replace it.
 */
package cip.headset;

public class Minimum extends StatisticData {
    private int data = 0;

    public int getValue() {
        return data;
    }

    public void setValue(int value) {
        // 0 means no value recorded yet
        if (data == 0) {
            data = value;
        }
        else {
            if(value < data){
                data = value;
            }
        }
        HeadsetUtils.debug(this.getClass().getName(), "setValue", "value=" + value + " data=" + data);
    }
}
