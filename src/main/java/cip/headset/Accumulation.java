/*
 * Keeps a running total of the positive values it is given; zero or negative inputs are only
 * logged.
 */
package cip.headset;

public class Accumulation extends StatisticData {

	private int data = 0;

	public Accumulation() 
	{
		data = 0;
	}
	
	public int getValue() {
		return data;
	}

	public void setValue(int value) 
	{
		if(value>0) 
		{
		    data += value;
		}
		HeadsetUtils.debug(getClass().getName(), "setValue","value="+value+" data="+data);
	}
}
