package cip.midp.rms.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

/*
* A test helper acting as RecordFilter and RecordComparator for
* enumerating the records of a record store.
*/
class RecordEnumerationTest implements RecordFilter, RecordComparator
{
	/* The filter flag to enumerate all the records */
       public static final int NONE = 0; 
       /* The filter flag to regulate the enumeration through a filter */
	public static final int FILTER_ONLY = 1; 
	/* The filter flag to regulate the enumeration through a comparator */
       public static final int COMPARE_ONLY = 2;
	/* The filter flag to regulate the enumeration through a filter and a comparator */
       public static final int FILTER_COMPARE = 3; 
	private RecordStore recordStore = null;
	private String  recordStoreName = "fooRecStore";
	private String  filterStr  = "Andromeda";
	//This value will be set to true if a record store is closed.
	// Prohibiting the application to call closeRecordStore twice.
	private boolean isClose   = true;

	// Constructor method
	public RecordEnumerationTest(String recordStoreName) 
	    throws Exception {
	  
	    // A null name keeps the default "fooRecStore".
	    if(recordStoreName != null) {
		this.recordStoreName = recordStoreName;
	    }
	    // Open or create the record store.
	    try {
		System.out.println("Trying to open recordstore:"+this.recordStoreName); 
		recordStore = RecordStore.openRecordStore(this.recordStoreName, true);
	    }
	    catch (Exception e) {
		e.printStackTrace();
		throw e;
	    }
	    isClose = false;
	}
	
	public void setFilterString(String fStr) {
	    this.filterStr = fStr;
	}
  
	//The RecordFilter interface: 
	// Look for record strings starting with the filter string. The needle in the haystack
	public boolean matches(byte[] candidate) {
		
		ByteArrayInputStream bais = new ByteArrayInputStream(candidate);
		DataInputStream dis = new DataInputStream(bais);
		String record = null;
		int recId = 1;
		// The readUTF here is purposely static. I know that the record is a string.
		// THis is not an example of good code.
		try {
			record = dis.readUTF();
			bais.close();
		} catch( IOException ioe ) {
			// handle it.
		}
		
		return record.startsWith(filterStr);
	}
	
	/**
	 * For this implementation return the alphabetical ordering of the
	 * strings. Not particularly interesting, but it is a simple implementation.
	 * 
	 */
	public int compare(byte[] b1, byte[] b2) {
		
		ByteArrayInputStream bais1 = new ByteArrayInputStream(b1);
		ByteArrayInputStream bais2 = new ByteArrayInputStream(b2);
		DataInputStream dis1 = new DataInputStream(bais1);
		DataInputStream dis2 = new DataInputStream(bais2);
		String record1 = null;
		String record2 = null;
		
		// again, this is a dodgy about of code, but it's a test :)
		try {
			record1 = dis1.readUTF();
			record2 = dis2.readUTF();
			bais1.close();
			bais2.close();
		} catch(IOException ioe)
		{
			// do what you will
		}
		
		if (record1.compareTo(record2) < 0) return -1;
		else if ( record1.compareTo( record2) > 0) return 1;
		else return 0;
	}
	
	public void addOneRecord (String newRecord) 
	    throws Exception {
	
	    ByteArrayOutputStream   outputByteStream = new ByteArrayOutputStream();
	    DataOutputStream                outputDataStream = new DataOutputStream (outputByteStream);

	    try {
		// write the strings to the baos
		outputDataStream.writeUTF (newRecord);
		
		// convert the output stream to a byte array
		byte [] rec_content = outputByteStream.toByteArray();
		
		outputByteStream.close();
		
		// add the record - the record id isn't used here, so we don't check
		int recId = recordStore.addRecord( rec_content, 0, rec_content.length );
	    }
	    catch (Exception e) {
		throw e;
	    }
	} 
	public void changeRecord(int recId, String newRecord) 
	    throws Exception {
	
	    ByteArrayOutputStream   outputByteStream = new ByteArrayOutputStream();
	    DataOutputStream                outputDataStream = new DataOutputStream (outputByteStream);
	    
	    try {
		// write the strings to the baos
		outputDataStream.writeUTF (newRecord);
		
		// convert the output stream to a byte array
		byte [] rec_content = outputByteStream.toByteArray();
		
		outputByteStream.close();
		
		// replace the content of the record
		recordStore.setRecord(recId, rec_content, 0, rec_content.length );
	    }
	    catch(Exception e) {
		throw e;
	    }
	}
	
	
	public RecordStore getRecordStore()
	{ return this.recordStore; }
	
	public RecordEnumeration getRecordEnumeration(int filterFlag) throws Exception 
	{
	    RecordFilter filter = null;
	    RecordComparator comp = null;
	    RecordEnumeration re = null;
	    
	    try
	    {
		switch(filterFlag)
		{
		case FILTER_ONLY:
		  filter = this;
		  break;
		case COMPARE_ONLY:
		   comp = this;
		  break;
		case FILTER_COMPARE:
		  filter = this;
		  comp = this;
		  break; 
		default:
		  //none
		}// end switch(filterFlag)

		// keepUpdated is true, so the enumeration tracks later changes to the store.
		re = recordStore.enumerateRecords( filter, comp, true);
	    }
	    catch(Exception e)
	    {
		throw e;
	    }
	    return re;
	}// end mehtod getRecordEnumeration
	
	public void addRecords(String[] records) 
	    throws Exception 
	{
	    try{ 
		for(int i = 0; i < records.length; i++)
		{
		    addOneRecord(records[i]);
		}// end for
	    }// end try
	    catch(Exception e)
	    {
		throw e;
	    }
	}
	
	public void closeRecStore() throws Exception {
	    try{
		recordStore.closeRecordStore();
		isClose = true;
	    }
	    catch(Exception e){
		throw e;
	    }
	}
	
	public void removeRecordStore() throws Exception {
	    try{
		// Avoids closing twice, since each close is counted against the open.
		if(!isClose)
		{
		    recordStore.closeRecordStore();
		    isClose = true;
		}
		RecordStore.deleteRecordStore( recordStoreName );
	    }
	    catch(Exception e)
	    {
		throw e;
	    }
	}    
}
