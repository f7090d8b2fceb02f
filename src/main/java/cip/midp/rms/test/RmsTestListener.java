/*
 * Prints a line for each record added to, changed in or deleted from a record store it is
 * registered on, naming the record id and the store.
 */
package cip.midp.rms.test;

import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RmsTestListener implements RecordListener
{
    public void recordAdded(RecordStore rs, int recordId) {
        try
        {
            // getName throws RecordStoreNotOpenException once the store is closed, so each
            // callback catches it and prints a note instead of the store name.
            System.out.println("Listener recordAdded() recordId=" 
                            + recordId + " added to " + rs.getName() );
        }
        catch(RecordStoreNotOpenException re)
        {
            System.out.println("Record store not open");
        }
    }

    public void recordChanged(RecordStore rs, int recordId) {
        // on changed
        try
        {
        	// Fires on setRecord, as when RmsTest overwrites its second record.
        	System.out.println("Listener recordChanged() recordId=" 
                            + recordId + " changed in " + rs.getName() );
        }
        catch(RecordStoreNotOpenException re)
        {
            System.out.println("Record store not open");
        }
    }

    public void recordDeleted(RecordStore rs, int recordId) {
        // on deleted
        try
        {
            System.out.println("Listener recordDeleted() recordId=" 
                            + recordId + " deleted in " + rs.getName() );
        }
        catch(RecordStoreNotOpenException re)
        {
            System.out.println("Record store not open");
        }
    }
}
