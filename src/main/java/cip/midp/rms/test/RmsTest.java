/*
 * Exercises the record store API end to end: adds three 10-byte records to one store with a
 * listener attached for the first two, reopens it and reads them back, modifies and deletes the
 * second, then creates, lists and deletes a second store named Reports. Each step prints counts,
 * sizes and versions so the results can be checked by eye.
 */
package cip.midp.rms.test;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RmsTest
{

	public final static String rsName = "fireboxProperties";
	
	public static void main(String[] args)
	{   
		byte recData[] = new byte[ 10 ];
		RecordStore rs = null;

		// create listener
		RmsTestListener rtl = new RmsTestListener();

		// Fills recData with 10 through 19; each later refill writes ten consecutive values into
		// the ten slots, which is why count is reset to 0 first, since index 10 would be out of
		// bounds.
		int count =0;
        for(byte i=10; i<20; i++)
        	recData[count++] = i;
        int recid = 0, firstId = 0, secondId = 0, thirdId = 0;
		try
		{
			// open up a record store with the proper name... if it doesn't exist,
			// then create it.
			rs = RecordStore.openRecordStore( rsName, true );
			rs.addRecordListener(rtl);
			System.out.println( " Record store opened - no of records == " + rs.getNumRecords() );
			System.out.println( " Record store name  == " + rs.getName() );
			
			System.out.println( " Adding the first record" );
			recid = rs.addRecord( recData, 0, recData.length );
			System.out.println(" First record added");
			System.out.println( " Number of records:" + rs.getNumRecords() );
			System.out.println(" The record size is :== "+rs.getRecordSize(recid) );	
			System.out.println(" The size of the recordstore == " + rs.getSize());
			
			count = 0;
            for(byte i=5; i<15; i++)
        	    recData[count++] = i;
  
            
			System.out.println( " Adding the second record" );
			// firstId keeps the id returned by the first add before recid is overwritten.
			firstId = recid;
			recid = secondId = rs.addRecord( recData, 0, recData.length );
			System.out.println(" Second record added");
			System.out.println( " Number of records:" + rs.getNumRecords() );
			System.out.println(" The record size is :== " + rs.getRecordSize(recid) );
			System.out.println( " The size of the recordstore == " + rs.getSize() );
			
			// With the listener removed, the third add is not reported by RmsTestListener.
			rs.removeRecordListener(rtl);
			count = 0;
			for(byte i=2; i<12; i++)
				recData[count++] = i;
			
			System.out.println(" Adding the third record");
			recid = thirdId = rs.addRecord(recData,0, recData.length);
			System.out.println(" Third record added");
			System.out.println( " Number of records:" + rs.getNumRecords() );
			System.out.println(" The record size is :== " + rs.getRecordSize(recid) );
			System.out.println( " The size of the recordstore == " + rs.getSize() );
			System.out.println("Last modified : "+rs.getLastModified());	
			rs.closeRecordStore();
			
			// Reopening with createIfNecessary true finds the existing store, so the record count
			// now includes the three records just added.
			rs = RecordStore.openRecordStore( rsName, true );
			System.out.println( " Record store opened - no of records == " + rs.getNumRecords() );
			System.out.println( " Record store name  == " + rs.getName() );
			System.out.println( " The available size in RS is == " + rs.getSizeAvailable());
			// The listener is attached again so the later change and deletion of the second record
			// are reported.
			rs.addRecordListener(rtl);
			byte[] name = new byte[10];
			
			// The three records added in this run are read back by the IDs saved when adding them.
			recid = thirdId;
			// Copies the record into name at offset 0; each record holds ten bytes, exactly the
			// buffer length.
			rs.getRecord(recid, name, 0);
			for(int i=0; i < 10 ; i++)
			{
				System.out.println("3rd  record is :"+name[i]);
			}
			
			recid = secondId;
			rs.getRecord(recid, name, 0);
			for(int i=0; i < 10 ; i++)
			{
				System.out.println("2nd  record is :" + name[i] );
			}
			
			recid = firstId;
			rs.getRecord(recid, name, 0);
			for(int i=0; i < 10 ; i++)
			{
				System.out.println("1st record is : "+name[i] );
			}
		
			count =0;
			for(byte i=4; i<14; i++)
                recData[count++] = i;
													   
			recid = secondId;																   
			// Under the MIDP record store rules each modification raises the store version, so the
			// two printed values differ.
			System.out.println("The version before modifying" + rs.getVersion());
			rs.setRecord( recid, recData,0 , recData.length );
			System.out.println("The version after modifying"+rs.getVersion());
			
			System.out.println("The next record ID is "+rs.getNextRecordID());
			recid = secondId;															   
			// The one-argument getRecord returns a new array sized to the record, here the bytes 4
			// through 13 written by setRecord.
			byte b[] = rs.getRecord( recid );
			
			for(int i=0; i < b.length ; i++)
			{
				System.out.println("2nd  record are :" + b[i] );
			}																							   
			
			recid = secondId;
			rs.deleteRecord( recid );
			System.out.println("The 2nd record deleted");
			System.out.println("Last modified : "+rs.getLastModified());
			rs.closeRecordStore();

			// Reports gets no listener, so its add is not reported.
			rs = RecordStore.openRecordStore( "Reports", true );
			System.out.println( " Record store opened - no of records == " + rs.getNumRecords() );
			System.out.println( " Record store name  == " + rs.getName() );
			
			count = 0;
            for(byte i=5; i<15; i++)
        	    recData[count++] = i;

			System.out.println( " Adding the first record" );
			recid = rs.addRecord( recData, 0, recData.length );
			System.out.println(" First record added");
			System.out.println( " Number of records:" + rs.getNumRecords() );
			System.out.println(" The record size is :== "+rs.getRecordSize(recid) );	
			System.out.println(" The size of the recordstore == " + rs.getSize());

			rs.closeRecordStore();
			
			String[] name1 = RecordStore.listRecordStores();
			for(int i =0; i < name1.length; i++)
			{
			    System.out.println(" The RecordStores associated before are : " + name1[i] );
			}
			RecordStore.deleteRecordStore("Reports");
			name1 = RecordStore.listRecordStores();
			// listRecordStores returns null rather than an empty array when the suite owns no
			// stores, hence the null check.
			if( name1 == null )
				System.out.println("No record stores associated after.");
			else
				for(int i =0; i < name1.length; i++)
				{
					System.out.println(" The RecordStores associated after are : " + name1[i] );
				}
		}
		catch (RecordStoreException rse )
		{
			rse.printStackTrace();
		}
	}
}
