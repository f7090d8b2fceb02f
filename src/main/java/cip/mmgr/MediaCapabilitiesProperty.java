package cip.mmgr;

import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/*
 * This class represents the Media Capabilities for a particular  Media Group.
 * It stores the list of the audio and video media capabilities available.
 * <CODE> get<x>Capabilities()</CODE> and <CODE> set<x>Capabilities()</CODE>
 * are used to store/retrieve the media capabilities known to this media group
 */

public final class MediaCapabilitiesProperty extends Property
{
    public static final String PROPERTY_NAME =
	"device.settings.mediamanager.capabilities";

    /**
     * Video capabilities stay null until setVideoCapabilities is called.
     */
    private int[] videoCaps;
    private MediaCapabilities.CapabilityList AudioCaps = null;

    public MediaCapabilities.CapabilityList getAudioCapabilities()
    { return AudioCaps; }

    public int[] getVideoCapabilities()
    { return videoCaps; }

    public void setAudioCapabilities(MediaCapabilities.CapabilityList aCaps)
    { AudioCaps = aCaps; }

    public void setVideoCapabilities(int[] vCaps)
    { videoCaps = vCaps; }

    /**
     * Neither capability list is serialised; after a read, the property holds only what the
     * setters give it.
     */
    @Override
    public void readAttributes(DataInput in)
	throws EOFException, IOException
    {}

    @Override
    public void writeAttributes(DataOutput out)
	throws IOException
    {}

    @Override
    public int getClassVersion()
    {
	return 1;
    }

    /**
     * Parse a property out of a <code>String</code>.
     *
     * @param string the string to parse out
     */
    public void fromString(String string)
	throws PropertyFormatException
    {
	// Parsing from text is refused for every input, so this property can be set only through its
	// setters.
	throw new PropertyFormatException("fromString not supported");
    }
}
