/*
 * Forces a race between a reader and a writer of ListenerManager. It swaps the manager's per-type
 * listener vector for one whose copyInto starts the writer thread in the middle of a read and then
 * waits up to 500 ms. The read that is in progress returns its earlier snapshot. The test then
 * checks that the writer's add, or its removal of the type, shows in the next read after the
 * thread ends.
 */
package cip.sys;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * A listener added, or a type removed, while another thread is reading the listeners shows in
 * every later read.
 */
public class ListenerManagerTest
{
    /** The first read copies the list, then starts the other thread and gives it time before it caches the copy. */
    private static void readSlowly(ListenerManager manager, final Thread other) throws Exception
    {
        Vector slow = new Vector() {
            public synchronized void copyInto(Object[] array) {
                super.copyInto(array);
                // Only the first copy starts the other thread. Once it has started, its state is
                // no longer NEW, so later copies just copy.
                if (other.getState() == Thread.State.NEW) {
                    other.start();
                    try {
                        // copyInto is synchronized, so wait releases the vector's monitor and lets
                        // the other thread change the vector during the pause. The wait lasts at
                        // most 500 ms.
                        wait(500);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        Field listeners = ListenerManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Hashtable) listeners.get(manager)).put(Interface.class, slow);
        // Puts one listener in the vector before any read, so the first snapshot holds exactly
        // one.
        manager.add(new Interface() {}, Interface.class);
    }

    /**
     * The timeout stops the test from hanging if the threads block each other.
     */
    @Test(timeout = 10000)
    public void aListenerAddedDuringARead() throws Exception
    {
        final ListenerManager manager = new ListenerManager(Interface.class);
        final Thread adder = new Thread() {
            public void run() {
                manager.add(new Interface() {}, Interface.class);
            }
        };
        readSlowly(manager, adder);

        // This read copies one listener and starts the adder inside copyInto, so it returns the
        // old count.
        assertEquals(1, manager.getListeners(Interface.class).length);
        adder.join();
        // After the adder ends, a new read must see both listeners, not the copy cached during the
        // race.
        assertEquals(2, manager.getListeners(Interface.class).length);
    }

    @Test(timeout = 10000)
    public void aTypeRemovedDuringARead() throws Exception
    {
        final ListenerManager manager = new ListenerManager(Interface.class);
        final Thread remover = new Thread() {
            public void run() {
                manager.removeListenerType(Interface.class);
            }
        };
        readSlowly(manager, remover);

        assertEquals(1, manager.getListeners(Interface.class).length);
        remover.join();
        // The type was removed during the earlier read, and later reads must see it as gone.
        assertEquals(0, manager.getListeners(Interface.class).length);
    }
}
