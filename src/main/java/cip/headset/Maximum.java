/*
 * Keeps the largest value given to setValue; since it starts at 0, only positive values ever
 * replace it.
 */
package cip.headset;

public class Maximum extends StatisticData {
    private int data = 0;

    public int getValue() {
        return data;
    }
    public void setValue(int value) {
          if(value>data){
              data = value;
          }

        HeadsetUtils.debug(this.getClass().getName(), "setValue", "value=" + value + " data=" + data);
    }


}
