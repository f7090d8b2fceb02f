package cip.util;

import java.util.NoSuchElementException;

/**
 * This <code>List</code> is more representative of the implementation of the
 * <code>List</code> API. This implementation is based on a doubly linked
 * node structure.
 * <p>
 * With this <code>List</code>, you need to specifically check for whether
 * <code>isEmpty</code> is true or false. Calling <code>getFirst()</code> or
 * <code>getLast()</code> may result in null if the <code>List</code> is
 * empty.
 */
public final class DoublyLinkedList implements List
{
    private DLLNode head;
    private int size;

    /**
     * Creates a new empty <code>List</code>
     */
    public DoublyLinkedList()
    {
        // The sentinel node links to itself, so an empty list is one node with head.nextNode ==
        // head and no null checks are needed.
        head = new DLLNode();
        size = 0;
    }

    /**
     * Adds <code>element</code> to the beginning of the <code>List</code>.
     */
    public synchronized void addFirst(Object element)
    {
        // size is not touched here: insertBefore and insertAfter update it, so every insertion
        // must go through them.
        head.insertAfter(new DLLNode(element));
    }

    /**
     * Adds <code>element</code> to the end of the <code>List</code>.
     */
    public synchronized void add(Object element)
        throws UnsupportedOperationException, ClassCastException,
               IllegalArgumentException
    {
        head.insertBefore(new DLLNode(element));
    }

    /**
     * Inserts <code>element</code> before the element at <code>index</code>.
     * @throws java.lang.IndexOutOfBoundsException if <code>index</code> is
     *         not the index of an existing element
     */
    public synchronized void add(int index, Object element)
        throws UnsupportedOperationException, ClassCastException,
               IllegalArgumentException, IndexOutOfBoundsException
    {
        // index == size is rejected, so this cannot append; use add(Object) for the end.
        if (index >= 0 && index < size)
        {
            int i = index;
            DLLNode newNode = head.nextNode;
            // Walks from the first element; cost is linear in index.
            while (i-- != 0)
            {
                newNode = newNode.nextNode;
            }
            newNode.insertBefore(new DLLNode(element));
        }
        else
            throw new IndexOutOfBoundsException();
    }

    /**
     * Adds all of the elements in <code>collection</code> to the end of this
     * <code>List</code> in their odering.
     */
    public synchronized boolean addAll(Collection collection)
        throws UnsupportedOperationException, ClassCastException,
               IllegalArgumentException
    {
        // Each element goes through add, which updates size; returns true even when collection is
        // empty.
        Iterator i = collection.iterator();
        while (i.hasNext())
            this.add(i.next());

        return true;
    }

    /**
     * Inserts all of the elements in <code>collection</code> before the
     * element at <code>index</code>.
     * @throws java.lang.IndexOutOfBoundsException if <code>index</code> is
     *         not the index of an existing element
     */
    public synchronized boolean addAll(int index, Collection collection)
        throws UnsupportedOperationException, ClassCastException,
               IllegalArgumentException, IndexOutOfBoundsException
    {
        if (index >= 0 && index < size)
        {
            int i = index;
            DLLNode newNode = head.nextNode;
            while (i-- != 0)
            {
                newNode = newNode.nextNode;
            }

            Iterator iter = collection.iterator();
            while (iter.hasNext())
            {
                // Inserting before the same node keeps the collection's order: after a then b the
                // list reads a, b, node.
                newNode.insertBefore(new DLLNode(iter.next()));
            }
        }
        else
            throw new IndexOutOfBoundsException();

        return true;
    }

    /**
     * @return The <code>Object</code> that is stored at <code>index</code>
     */
    public synchronized Object get(int index) throws IndexOutOfBoundsException
    {
        if (index >= 0 && index < size)
        {
            int i = index;
            DLLNode getNode = head.nextNode;
            while (i-- != 0)
            {
                getNode = getNode.nextNode;
            }

            return getNode.data;
        }
        else
            throw new IndexOutOfBoundsException();
    }

    /**
     * @return The index in the <code>List</code> that <code>element</code>
     *         resides in, or <code>-1</code> if <code>element</code> is not
     *         located in the <code>List</code>.
     */
    public synchronized int indexOf(Object element)
    {
        int i = 0;
        DLLNode search = head.nextNode;
        while (search != head)
        {
            // Calls equals on the stored element, so a null element in the list throws
            // NullPointerException here.
            if (search.data.equals(element))
                return i;

            i++;
            search = search.nextNode;
        }

        return -1;
    }

    /**
     * @return The highest index in the <code>List</code> that <code>element</code>
     *         resides in, or <code>-1</code> if <code>element</code> is not
     *         located in the <code>List</code>.
     */
    public synchronized int lastIndexOf(Object element)
    {
        int lastIndex = -1;

        int i = 0;
        DLLNode search = head.nextNode;
        while (search != head)
        {
            // Keeps overwriting, so the last match wins; the whole list is always scanned.
            if (search.data.equals(element)) lastIndex = i;

            i++;
            search = search.nextNode;
        }

        return lastIndex;
    }

    /**
     * Removes the first instance of <code>element</code> in the <code>List</code>.
     * This may be called even if <code>element</code> is not in the 
     * <code>List</code>.
     * @return <code>true</code> if the element was removed, or <code>false</code>
     *         if it was unable.
     */
    public synchronized boolean remove(Object element)
    {
        for (DLLNode search = head.nextNode; search != head;
                 search = search.nextNode)
        {
            // Calls equals on the argument, so remove(null) throws NullPointerException.
            if (element.equals(search.data))
            {
                // remove() unlinks and decrements size; clear() then drops the data reference.
                search.remove();
                search.clear();
                return true;
            }
        }

        return false;
    }

    /**
     * @return The <code>Object</code> currently residing at <code>index</code>
     *         before <code>element</code> was added.
     * @throws java.lang.IllegalArgumentException never
    *@throws java.lang.UnsupportedOperationException never
     */
    public synchronized Object set(int index, Object element)
        throws UnsupportedOperationException, ClassCastException,
               IllegalArgumentException, IndexOutOfBoundsException
    {
        if (index >= 0 && index < size)
        {
            int i = index;
            DLLNode setNode = head.nextNode;
            while (i-- != 0)
            {
                setNode = setNode.nextNode;
            }

            Object retData = setNode.data;
            // Replaces the data in place; the node and its links stay the same.
            setNode.data   = element;

            return retData;
        }
        else
            throw new IndexOutOfBoundsException();
    }

    /**
     * Adds <code>element</code> to the end of the <code>List</code>.
     */
    public void addLast(Object element)
    {
        this.add(element);
    }

    /**
     * Removes the first instance of <code>element</code> in the <code>List</code>.
     * If <code>element</code> does not exist in the <code>List</code>, nothing
     * happens.
     */
    public void removeElement(Object element)
    {
        this.remove(element);
    }

    /**
     * Calling this function is not recommended if the <code>List</code> is
     * empty. Check <code>isEmpty()</code> before calling this.
     * @see List#isEmpty()
     * @return The first <code>Object</code> in the <code>List</code>
     */
    public synchronized Object getFirst()
    {
        // On an empty list this returns the sentinel's data, which is null, not an exception.
        return head.nextNode.data;
    }

    /**
     * Calling this function is not recommended if the <code>List</code> is
     * empty. Check <code>isEmpty()</code> before calling this.
     * @see List#isEmpty()
     * @return The last <code>Object</code> in the <code>List</code>
     */
    public synchronized Object getLast()
    {
        // head.previousNode is the last element, or the sentinel itself when empty.
        return head.previousNode.data;
    }

    /**
     * Removes the first element in the <code>List</code>. If <code>size()</code>
     * is zero, nothing happens.
     */
    public synchronized void removeFirst()
    {
        // The size guard stops the sentinel from being unlinked when the list is empty.
        if (this.size > 0)
        {
            DLLNode removeNode = head.nextNode;
            removeNode.remove();
            removeNode.clear();
        }
    }

    /**
     * Removes the last eleemnt in the <code>List</code>. If <code>size()</code>
     * is zero, nothing happens.
     */
    public synchronized void removeLast()
    {
        if (this.size > 0)
        {
            DLLNode removeNode = head.previousNode;
            removeNode.remove();
            removeNode.clear();
        }
    }

    /**
     * @return The number of <code>Object</code>s in this <code>List</code>.
     */
    public synchronized int size()
    {
        return this.size;
    }

    /**
     * Clears the entire contents of this <code>List</code>.
     */
    public synchronized void clear()
    {
        DLLNode removeNode = head.nextNode;

        // Clears each node so old nodes hold no links or data; next is read before the clear,
        // which nulls it.
        while (removeNode != head)
        {
            DLLNode deleteDLLNode = removeNode;

            removeNode = removeNode.nextNode;

            deleteDLLNode.clear();
        }

        // A fresh sentinel replaces the old one, whose links still point at cleared nodes.
        head = new DLLNode();
        size = 0;
    }

    /**
     * @return <code>true</code> if this <code>List</code> contains
     *         <code>Object</code>.
     */
    public synchronized boolean contains(Object element)
    {
        return this.indexOf(element) != -1;
    }

    /**
     * @return <code>true</code> if this <code>List</code> is empty
     */
    public synchronized boolean isEmpty()
    {
        return size == 0;
    }

    /**
     * @return An <code>Object</code> array containing all of the
     *         <code>Object</code>s in this <code>List</code>. This array
     *         is a separate reference from this <code>List</code>; changes
     *         made to it will not effect the contents of the values added
     *         to this <code>List</code>.
     */
    public synchronized Object[] toArray()
    {
        Object elements[] = new Object[size];
        int i = 0;
        DLLNode search = head.nextNode;
        // Bounded by size rather than reaching the sentinel; both end at the same place while size
        // matches the links.
        while (i < size)
        {
            elements[i] = search.data;
            i++;
            search = search.nextNode;
        }

        return elements;
    }

    /**
     * Same as <code>toArray()</code>.
     *
     * @see toArray
     */
    public Object[] getElements()
    {
        return toArray();
    }

    /**
     * @return A <code>ListIterator</code> for this <code>List</code>, starting
     *         at the beginning of the list.
     */
    public Iterator iterator()
    {
        return dllIterator();
    }

    /**
     * @return A <code>ListIterator</code> for this <code>List</code>, starting
     *         at the beginning of the list.
     */
    public ListIterator listIterator()
    {
        return dllIterator();
    }

    /**
     * Synchronized only while creating the iterator; iteration itself takes no lock on the list.
     */
    private synchronized DLLIterator dllIterator()
    {
        return new DLLIterator();
    }

    /**
     * @return A <code>ListIterator</code> with a <code>cursor</code> located
     * at the <code>element</code> requested.  If the <code>element</code> is
     * not contained within the <code>List</code> the iterator will be at
     * the end of the <code>List</code>. This does NOT check for whether there
     * are multiple instances of <code>element</code> contained within this
     * <code>List</code>.
     */
    public synchronized ListIterator iterator(Object element)
    {
        DLLIterator iter     = dllIterator();

        // if there are multiple instances of the same object, the iterator
        // stops at the first one
        while (iter.hasNext() && !element.equals(iter.next()))
        {
            // do nothing
        }

        return iter;
    }

    private final class DLLNode
    {
        private DLLNode nextNode;
        private DLLNode previousNode;
        private Object  data;

        private DLLNode()
        {
            this(null);

            // Only the sentinel is built with self links; data nodes start with null links until
            // inserted.
            nextNode     = this;
            previousNode = this;
        }

        private DLLNode(Object newData)
        {
            data = newData;
        }

        private void insertBefore(DLLNode newNode)
        {
            // Order matters: the old previous node must point to the new node before previousNode
            // is overwritten.
            previousNode.nextNode = newNode;
            newNode.previousNode  = previousNode;
            newNode.nextNode      = this;
            previousNode          = newNode;
            // Each insert adds to the outer list's size, because this is an inner class of one
            // list.
            size++;
        }

        private void insertAfter(DLLNode newNode)
        {
            // The mirror of insertBefore: the old next node is relinked before nextNode is
            // replaced.
            nextNode.previousNode = newNode;
            newNode.previousNode  = this;
            newNode.nextNode      = nextNode;
            nextNode              = newNode;
            size++;
        }

        private void remove()
        {
            // Neighbours are joined first; the node's own links are nulled after, so it cannot be
            // walked from again.
            previousNode.nextNode = nextNode;
            nextNode.previousNode = previousNode;

            nextNode              = null;
            previousNode          = null;
            size--;
        }

        private void clear()
        {
            nextNode     = null;
            previousNode = null;
            data         = null;
        }
    }

    private final class DLLIterator implements ListIterator
    {
        /**
         * The node next() would return; equals head when at the end.
         */
        private DLLNode currenNextNode;
        /**
         * The node last passed by next() or previous(); null means set and remove are not allowed.
         */
        private DLLNode previousNextNode;
        private int     currentIndex;

        private DLLIterator()
        {
            currenNextNode   = head.nextNode;
            previousNextNode = null;
            currentIndex     = 0;
        }

        public boolean hasNext()
        {
            return currenNextNode != head;
        }

        public boolean hasPrevious()
        {
            // True when a node precedes the cursor, that is, unless the cursor is at the first
            // element.
            return currenNextNode.previousNode != head;
        }

        public Object next()
        {
            if (!hasNext())
                throw new NoSuchElementException("Attempt to retrieve next "
                                                 + "value from DoublyLinkedList after all values "
                                                 + "have already been retrieved. Verify hasNext "
                                                 + "method returns true before calling next method.");

            this.goNext();
            // goNext stored the node just passed, so its data is the element returned.
            return previousNextNode.data;
        }

        public void set(Object newData)
            throws UnsupportedOperationException, ClassCastException,
                   IllegalArgumentException, IllegalStateException
        {
            // set the element most recently returned
            if (previousNextNode != null)
            {
                previousNextNode.data = newData;
            }

            // no element has been returned since the last add or remove
            else
                throw new IllegalStateException();
        }

        public void add(Object newData)
        {
            // Adds just before the cursor, so a following next() does not return the new element.
            currenNextNode.insertBefore(new DLLNode(newData));
            currentIndex++;

            // this might not disable an attempt to delete the added element if
            // currentNodeNext was already set due to this.next()
            previousNextNode = null;
        }

        /**
         * This can be used to place a new object BETWEEN the object most recently
         * returned by <code>next()</code> and the the most recent object returned
         * by <code>previous()</code>. If this iterator has just been created
         * it should be the same as <code>add</code>.
         */
        public void addBefore(Object newData)
        {
            // Inserts before the node preceding the cursor, one place further back than add();
            // with no element before the cursor it acts as add().
            (currenNextNode.previousNode == head ? currenNextNode
                                                 : currenNextNode.previousNode)
                .insertBefore(new DLLNode(newData));
            currentIndex++;

            previousNextNode = null;
        }

        public void remove()
            throws UnsupportedOperationException, IllegalStateException
        {
            // an attempt to delete element "to the left" of the "current" element
            if (previousNextNode != null)
            {
                // Unlinks the node last passed; currentIndex drops by one to match.
                if (previousNextNode == currenNextNode)
                {
                    currenNextNode = currenNextNode.nextNode;
                    currentIndex++;
                }
                previousNextNode.remove();
                previousNextNode.clear();
                currentIndex--;
                previousNextNode = null;
            }

            // an attempt to delete element "to the right" of the "current" element
            else
                throw new IllegalStateException();
        }

        private DLLNode getNextNode()
        {
            if (!hasNext())
                throw new NoSuchElementException("Attempt to retrieve next "
                                                 + "value from DoublyLinkedList after all values "
                                                 + "have already been retrieved. Verify hasNext "
                                                 + "method returns true before calling next method.");

            this.goNext();
            return previousNextNode;
        }

        public Object previous()
        {
            if (!hasPrevious())
                throw new NoSuchElementException("Attempt to retrieve "
                                                 + "previous value from head node of DoublyLinkedList. "
                                                 + "Verify hasPrevious method returns true before "
                                                 + "calling previous method.");

            this.goPrevious();
            // After goPrevious, previousNextNode is the new cursor, which is the one returned.
            return previousNextNode.data;
        }

        public int nextIndex()
        {
            // Returns currentIndex, the index of the element next() would return.
            return currentIndex;
        }

        public int previousIndex()
        {
            if (currentIndex < 0)
                return -1;
            else
                return currentIndex - 1;
        }

        public int getIndex()
        {
            return currentIndex;
        }

        public void resetToBeginning()
        {
            currenNextNode   = head.nextNode;
            currentIndex = 0;
        }

        public void resetToEnd()
        {
            currenNextNode   = head;
            // Index of the last element, so -1 for an empty list.
            currentIndex = DoublyLinkedList.this.size - 1;
        }

        private void goNext()
        {
            // Silently does nothing at the end; next() checks hasNext first so it can throw
            // instead.
            if (hasNext())
            {
                previousNextNode = currenNextNode;

                currenNextNode = currenNextNode.nextNode;
                currentIndex++;
            }
        }

        private void goPrevious()
        {
            if (hasPrevious())
            {
                currenNextNode = currenNextNode.previousNode;
                currentIndex--;

                previousNextNode = currenNextNode;
            }
        }
    }
}
