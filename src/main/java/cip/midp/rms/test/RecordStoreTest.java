/*
 * Stores four planet names through the RecordEnumerationTest helper, then enumerates the store
 * with neither filter nor comparator and prints each decoded name.
 */
package cip.midp.rms.test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;

public class RecordStoreTest
{
	public static void main(String[] args)
	{
		String[] planetNames = {
					"Mercury",
					"Venus",
					"Earth",
					"Mars"
		};
		// A null name makes the helper keep its default store name.
		String recordStoreName = null;
		try
		{
			RecordEnumerationTest recEnum = new RecordEnumerationTest(recordStoreName);
			recEnum.addRecords(planetNames);
			// Flag 0 is NONE; the store persists, so names from earlier runs are listed too.
			RecordEnumeration re = recEnum.getRecordEnumeration( 0 );
			int numRec = re.numRecords();
			System.out.println( "Total number of records" + numRec );
			for(int i = 0; i < numRec; i++)
			{
				byte[] raw = re.nextRecord();
				
				ByteArrayInputStream bais = new ByteArrayInputStream(raw);
				DataInputStream dis = new DataInputStream(bais);
				// Records were written with writeUTF, so readUTF restores each string.
				String record = dis.readUTF();
				bais.close();
				System.out.println("Data:"+record);
			}
			recEnum.getRecordStore().closeRecordStore();
		}
		catch (InvalidRecordIDException ie)
		{                               
		  System.out.println("Did not detect zero elements in the next direction.");
		}
		catch (Exception e)
		{
			System.out.println("Unexpected exception: " + e );
		}
	}
}
