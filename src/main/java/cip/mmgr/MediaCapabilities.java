package cip.mmgr;

/**
 * <code>MediaCapabilities</code> defines types and structures used
 * to encapsulate a list of Media Group capabilities.
 *
 * The Audio and Video capabilities are encapsulated in two classes - 
 * <code>CapabilityList</code> and <code> CapabilityElement</code>.
 *
 * The <code> CapabilityElement</code> class represents each audio codec
 * and associated frame size supported. The video codec's are supported
 * globally and the list of the codec types is passed as a int[].
 *
 */
public class MediaCapabilities
{
    /**
     * The package private constructor lets only this package create instances; the nested classes
     * hold all the data.
     */
    MediaCapabilities() {}

    /**
     * A list of Audio capabilities supported in a Media Group.
     * An array of <code>CapabilityElement</code> will contain all 
     * the supported audio formats.
     */
    public static final class CapabilityList
    {
	private CapabilityElement[] capabilities;
	public CapabilityList(CapabilityElement[] cap)
	{
	    // The array is stored as given, so later changes made by the caller show through
	    // getCapabilities.
	    this.capabilities = cap;
	}
	public CapabilityElement[] getCapabilities()
	{
	    return capabilities;
	}

	public final String toString()
	{
	    String sDebug = "";

	    sDebug += "\n****CapabilityList SHOW BEGIN*****\n";
	    // Null slots are skipped, so a partly filled array prints, but a null array throws
	    // NullPointerException.
	    for (int i=0; i<capabilities.length; i++)
	    {
		if (capabilities[i] != null) 
		    sDebug += capabilities[i].toString();
	    }
	    sDebug += "\n****CapabilityList SHOW END*****\n";

	    return sDebug;
	}
    }

    /**
     * <code>CapabilityElement</code> data stores one of the supported
     * codec types and the associated frame size.
     */
    public static final class CapabilityElement
    {

	/**
	 * CLASS_SIZE is not used in this class.
	 */
	public static final int CLASS_SIZE=16;
	private int mediaType;
	private int frameSize;
	private int g723FrameRate; // for G.723.1 codec
	public CapabilityElement(int type, int size)
	{
	    this.mediaType = type;
	    this.frameSize = size;
	    // The G.723.1 frame rate starts at 0 and is set only through setG723FrameRate.
	    this.g723FrameRate = 0;
	}
	public int getMediaType()
	{
	    return mediaType;
	}
	public int getFrameSize()
	{
	    return frameSize;
	}
	public int getG723FrameRate()
	{
	    return g723FrameRate;
	}
	public void setG723FrameRate(int rate)
	{
	    this.g723FrameRate = rate;
	}
	public void setMediaType(int type) 
	{
	    this.mediaType = type;
	}
	public final String toString()
	{
	    String sDebug = "";

	    sDebug += "(mediaType:"+ this.mediaType;
	    sDebug += ",frameSize:"+ this.frameSize;
	    sDebug += ",g723FrameRate:"+ this.g723FrameRate;
	    sDebug += ")\n"; 

	    return sDebug;
	}
    }
}
