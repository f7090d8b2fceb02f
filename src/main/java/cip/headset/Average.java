/*
 * Keeps the integer mean of all positive values given; zero or negative inputs leave it unchanged.
 * Example: inputs 3 then 4 give 7/2 = 3.
 */
package cip.headset;

public class Average extends StatisticData 
{
	private int data = 0;
	private int count = 0;
	private int sum = 0;
	
	public Average() 
	{
		data = 0;
		count = 0;
		sum = 0;
	}
	
	@Override
	public int getValue() {
		return data;
	}

	@Override
	public void setValue(int value) 
	{
		if(value > 0) 
		{
			++count;
		    sum += value;
		    data = sum/count;
		}
		HeadsetUtils.debug(getClass().getName(), "setValue","value="+value+" data="+data);
	}
}
