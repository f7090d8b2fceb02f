package cip.headset;

/**
 * ClassStatisticData
 * <p>
 * The class is to retrieve device statistic data
 */
public abstract class StatisticData
{
    /**
     * Retrieve a value
     * 
     * @return the value
     */
    public abstract int getValue();    
    
    /**
     * Set a value
     * 
     * @param val the value to be set
     */
    public abstract void setValue(int val);    
}
