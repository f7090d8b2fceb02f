/*
 * Fills a persistent record store with ten records whose sizes double from one to the next,
 * deletes every other one by walking an enumeration, and prints the surviving ids and sizes so the
 * effect of deletion on the store size can be seen.
 */
package cip.midp.rms.test;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class CompactionTest {
	
	public static final String rsName = "compact";
	
	public static void main(String[] s) {
		
		String rec[] = new String[10];
		rec[0] = "0123456789abcdefghijklmnopqrstuvwxyz";
		// Each string is its predecessor twice over, so from 36 chars the lengths run 72, 144 and
		// so on up to 36*512 = 18432 for rec[9].
		for(int i=1; i<rec.length; i++) {
			rec[i] = rec[i-1] + rec[i-1];
		}
		
		try {
			// open up a record store with the proper name... if it doesn't exist,
			// then create it.
			RecordStore rs = RecordStore.openRecordStore(rsName, true);
		
			System.out.println(" Record store opened - no of records == " + rs.getNumRecords());
			System.out.println(" Record store name  == " + rs.getName());
			System.out.println("Adding records ...");
			for(int i=0; i<rec.length; i++) {
				byte[] b = rec[i].getBytes();
				int idx = rs.addRecord(rec[i].getBytes(), 0, b.length);
				System.out.println("Just added recId=" + idx + " length=" + b.length);
			}
			
			System.out.println("Removing records ...");
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			// remove 1/2 of the records
			for(int i=0; i< 5; i++) {
				// Each pass deletes one id and skips the next, so five passes cover ten ids; the
				// enumeration is not kept updated, so the deletions don't change the ids it hands
				// out.
				rs.deleteRecord(re.nextRecordId());
				// skip the next record.. it's just okay
				re.nextRecordId();
			}
			
			System.out.println(" Number of records after delete:" + rs.getNumRecords());
			System.out.println(" The size of the recordstore == " + rs.getSize());
			
			re = rs.enumerateRecords(null, null, false);
			while(re.hasNextElement()) {
				int id = re.nextRecordId();
				System.out.println("    id=" + id + " size=" + rs.getRecordSize(id));
			}
			
			System.out.println("Closing RecordStore ...");
			rs.closeRecordStore();
			
			System.out.println("Done.");
		} catch (RecordStoreException rse ) {
			rse.printStackTrace();
		}
	}
}
