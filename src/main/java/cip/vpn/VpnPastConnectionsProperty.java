package cip.vpn;

import cip.props.Property;
import cip.xml.XmlVersionString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The VpnPastConnectionsProperty can contain zero or more of
 * {@link VpnTunInfoObject} elements.
 * It contains functionality such as appending
 * a new element to the array, and working as a circular array.
 *
 * When used as a circular array, the oldest element is
 * overwritten once the buffer is full.
 */
public class VpnPastConnectionsProperty extends Property
{
    /**
     * first is the ring slot of the oldest element and last is the slot the next addValue writes.
     * numElems counts the stored elements. The ring logic runs only when maxSize > 0. The array
     * and no-arg constructors leave maxSize at 0, and then the array grows by appending instead.
     */
    private int first, last, numElems;
    private int maxSize;
    private boolean isFilled = false;
    private static XmlVersionString version = 
                 new XmlVersionString();
    /**
     * The current value of this property.
     */
    VpnTunInfoObject[] value;

    /**
     * The current CLASS_VERSION of this property.
     */
    public static final int CLASS_VERSION = 1;    

    /** The unknown time of connection value */
    public static final int UNKNOWN_TIME = -1;

    /**
     * Constructs a new VpnPastConnectionsProperty, which is to be used
     * as a circular buffer; once full, the oldest element is overwritten.
     * @param maxSize maximum number of buckets for this property.
     * @throws IllegalArgumentException If <code>maxSize</code> is not a 
     * positive integer
     */
    public VpnPastConnectionsProperty(int maxSize) throws IllegalArgumentException
    {
        // A zero or negative capacity would make the modulo arithmetic in getValue and setValue
        // divide by zero, so it is rejected here.
        if(maxSize < 1)
            throw new IllegalArgumentException("The maxSize argument ("+maxSize+") is not a positive integer.");
        first = 0;
        last = 0;
        numElems = 0;
        this.maxSize = maxSize;
        value = new VpnTunInfoObject[maxSize];
        this.isFilled = false;
    }
    
    /**
     * Constructs a new VpnPastConnectionsProperty holding the specified
     * array.  If the vpnTunInfoObject array
     * reference is <code>null</code>, this property is set to be of zero length.
     * @param vpnTunInfoObjectsArray the array of VpnTunInfoObject objects.
     */
    public VpnPastConnectionsProperty(VpnTunInfoObject[] vpnTunInfoObjectsArray)
    {
        value = vpnTunInfoObjectsArray!=null ? vpnTunInfoObjectsArray : 
                                               new VpnTunInfoObject[0];
        numElems = vpnTunInfoObjectsArray!=null ? vpnTunInfoObjectsArray.length :0;
    }

    /**
     * Constructs a new VpnPastConnectionsProperty, which comprises a 
     * 'one bucket' array with no elements.
     */
    public VpnPastConnectionsProperty()
    {
        value = new VpnTunInfoObject[1];
        numElems = 0;
    }
    
    /**
     * Sets the value of this property to the specified value.
     * If the value reference is <code>null</code>, this property is set to
     * be of zero length.
     * @param vpnTunInfoObjectsArray the array of VpnTunInfoObject objects.
     * @throws ArrayIndexOutOfBoundsException if <code>maxSize > 0</code> and
     * the new length is greater than <code>maxSize</code>.
     */
    public void setValue(VpnTunInfoObject[] vpnTunInfoObjectsArray)
    {
        if(maxSize > 0)
        {
            if (vpnTunInfoObjectsArray!=null) 
            {
                if(vpnTunInfoObjectsArray.length > maxSize)
                    throw new ArrayIndexOutOfBoundsException(maxSize);
                // Rebuilding from scratch resets first to slot 0. Re-adding through addValue then
                // keeps numElems, last and isFilled consistent with the new content, oldest
                // element first.
                this.isFilled = false;
                first = 0;
                last = 0;
                numElems = 0;
                value = new VpnTunInfoObject[maxSize];
                for(int i=0;i<vpnTunInfoObjectsArray.length;i++)
                    this.addValue(vpnTunInfoObjectsArray[i]);
            } else {
                // In ring mode a null array leaves an empty ring of the same capacity.
                this.isFilled = false;
                first = 0;
                last = 0;
                numElems = 0;
                value = new VpnTunInfoObject[maxSize];
            }
        } else
        {
            // In growable mode the caller's array is used directly as storage, so its length
            // becomes the element count.
            value = vpnTunInfoObjectsArray!=null ? vpnTunInfoObjectsArray : 
                                               new VpnTunInfoObject[0];
            this.setPropertyChanged();
            numElems = vpnTunInfoObjectsArray!=null ?
                       vpnTunInfoObjectsArray.length:0;	
        }
    }


    /** 
     * Xml wrapper of the string representation of this property.
     *
     * @return the string with complete device log information.
     */
    public String xmlToString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(version.xmlToString());
        sb.append("<DeviceLog>");

        VpnTunInfoObject stat[] = this.getValue();
        for(int i = 0; i < this.numElems; i++)
        {
            sb.append("<status>" + stat[i] + "</status>");
        }
        sb.append("</DeviceLog>");
        return sb.toString();
    }
    
    /**
     * Sets the array element at the specified position in this array 
     * to the specified <code>Object</code> element.
     * @throws ArrayIndexOutOfBoundsException if <code>maxSize > 0</code> and
     * <code>i</code> is greater than <code>maxSize</code>.
     *
     */
    public void setValue(int i, VpnTunInfoObject value)
    {
        if(maxSize > 0){
            if(i > maxSize) {
                throw new ArrayIndexOutOfBoundsException(i+" > "+maxSize);
            }
            // i is a logical position counted from the oldest element. It is shifted by first and
            // wrapped into the ring. For example, with maxSize 4, first 2 and i 3, the element
            // lands in slot 1.
            this.value[(i+first) % maxSize] = 
                       value;
                        
            this.setPropertyChanged();
        }
        else {
            this.value[i] = value;
            this.setPropertyChanged();
       }
    }

    /**
     * Add the specified value to the property array.
     * @param value the VpnTunInfoObject object to be
     * added to the array.
     */
    public void addValue(VpnTunInfoObject value)
    {
        if(maxSize > 0)
        {
            // The write always goes to last, which is the oldest slot once the ring is full, so
            // that element is overwritten.
            this.value[last] = value;
            if((++last) == maxSize)
            {
                last = 0;
                this.isFilled = true;
            }
            // Until the ring is full only the count grows. After that, first moves forward
            // together with last. For example, with maxSize 3, four adds leave first = 1 and last
            // = 1, and numElems stays 3.
            if(numElems < maxSize)
                ++numElems;
            else if((++first) == maxSize)
                first = 0;
        } 
        else
        {
            // In growable mode the array is enlarged before the write so that numElems always
            // indexes a free slot.
            ensureCapacity(numElems+1);
            this.value[numElems++] = value;
        }
        this.setPropertyChanged();
    }

    /**
     * Calls {@link #addValue}, and commits 
     * the property.
     * @param value the value to add
     */
    public void persistValue(VpnTunInfoObject value)
    {
        this.addValue(value);
        // The element is added before the commit, so the committed state includes it.
        this.commit();
    }

    /**
     * Ensures that the capacity of this property buffer is at least
     * equal to the specified minimum.  
     * @param minCapacity the minimum desired capacity.
     */
    private void ensureCapacity(int minCapacity) {
	int oldCapacity = value.length;
	if (minCapacity > oldCapacity) {
	    VpnTunInfoObject oldData[] = value;
	    // Capacity grows by a single slot unless more is requested. Appending one element at a
	    // time therefore reallocates and copies on every add.
	    int newCapacity = (oldCapacity+1);
	    if (newCapacity < minCapacity) {
		newCapacity = minCapacity;
	    }
	    value = new VpnTunInfoObject[newCapacity];
	    // Only the first numElems entries are carried over into the larger array.
	    System.arraycopy(oldData, 0, value, 0, numElems);
	}
    }

    
    /**
     * Returns the current value of VpnTunInfoObject property
     * object. For a circular buffer the elements are returned
     * in order, oldest first.
     * @return the current value of this array property.
     */
    public VpnTunInfoObject[] getValue()
    {
        if(maxSize > 0)
        {
            // Once the ring has wrapped, numElems equals maxSize, so both sizes agree. The copy is
            // made in logical order, oldest first, not in raw slot order.
            VpnTunInfoObject[] fullValue = new VpnTunInfoObject[isFilled ? this.value.length : this.numElems];
            for(int i=0;i < this.numElems;i++)
                fullValue[i] = this.getValue(i);
            return fullValue;
        }
        else
            return this.value;
    }
    
    /**
     * Returns the specified element of this VpnTunInfoObject array
     * declared in this property object.
     *
     * @param index the <code>index</code> of the specified element 
     * in VpnTunInfoObject property object.
     * @return the element at the specified position of the VpnTunInfoObject
     * property object.
     */
    public VpnTunInfoObject getValue(int index)
    {
        if(maxSize > 0) {
            // In ring mode an out-of-range index yields null. In growable mode the array access
            // throws instead.
            if(index >= 0 && index < this.numElems)
                return value[(index+first)%maxSize];
            return null;			
        }
        else
            return this.value[index];				
    }

    /**
     * Reads the VpnTunInfoObject array contents from the datastream.
     *
     * @param in datastream containing VpnTunInfoObject property object.
     * @exception IOException indicates IO error
     */
    @Override
    public void readAttributes(DataInput in) throws IOException {

        VpnTunInfoObject val;
        int i;

        // The stream layout is an element count, then for each element a long date, three UTF
        // strings and a boolean, and finally the int maxSize. This must mirror writeAttributes
        // field by field.
        int size = in.readInt();
        VpnTunInfoObject[] tmpvalue = new VpnTunInfoObject[size];

        for (i=0; i < size; i++) {
        	Long tb = new Long(in.readLong());
	        val = null;

	        if(tb!=null) {	
	            val = new VpnTunInfoObject();
	            val.setConnectionDate(tb);
	            val.setConnectionDuration(in.readUTF());
	            val.setFailureReason(in.readUTF());
	            val.setTimeOfFailure(in.readUTF());
	            val.setNeedsTimeUpdate(in.readBoolean());
	        	// An entry persisted while still waiting for a time shift can no longer receive
	        	// that shift, so its date is marked as unknown.
	        	if(val.getNeedsTimeUpdate()) {
	        		//negative value indicates an UNKNOWN time status
	        		val.setConnectionDate(new Long(VpnPastConnectionsProperty.UNKNOWN_TIME));
	        		val.setNeedsTimeUpdate(false);
	        	}
	            tmpvalue[i] = val;
            } else value[i] = null;			
        }

        // maxSize is restored before setValue so that setValue rebuilds a ring of the stored
        // capacity. If the stored value is 0, tmpvalue becomes the growable storage directly.
        maxSize = in.readInt();
        setValue(tmpvalue);
    }
	    
    /**
     * Writes the VpnTunInfoObject array contents to the datastream.
     *
     * @param out  datastream to which VpnTunInfoObject property object 
     * should be written.
     * @exception IOException indicates IO error
     */
    @Override
    public void writeAttributes(DataOutput out) throws IOException
	{
        VpnTunInfoObject val;
        int i;
		// When filled, value.length equals numElems, so exactly the live elements are written.
		int size = isFilled ? value.length : this.numElems;
        out.writeInt(size);

		for (i=0; i < size; i++)
		{
                // getValue(i) walks from the oldest element, so a later read rebuilds the ring in
                // the same order.
                val = this.getValue(i);
				out.writeLong(val.getConnectionDate());
				out.writeUTF(val.getConnectionDuration());
				out.writeUTF(val.getFailureReason());
				out.writeUTF(val.getTimeOfFailure());
				out.writeBoolean(val.getNeedsTimeUpdate());
		}
	
		out.writeInt(maxSize);
	}

    /**
     * The version of this property class.
     * @return the version of this property class.
     */
    @Override
    public int getClassVersion()    { return CLASS_VERSION; }

    /**
     * Number of initialized elements.
     * @returns Number of initialized elements.
     */
     public int getNumElements()	{ return numElems; }

}
