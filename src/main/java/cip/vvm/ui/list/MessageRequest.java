/*
 * Holds one request for a block of messages: a start position, a count, and a filter and sort
 * type. createLargeRequest builds a new request of a given size from an earlier one, pulling its
 * start back inside the list, and also writes that start back into the earlier request. equals and
 * hashCode use all four fields.
 */
package cip.vvm.ui.list;

import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.MsgSortType;
import cip.vvm.log.Log;

public class MessageRequest {
    private int start;
    private int total;
    private MsgFilterType msgFilterType;
    private MsgSortType msgSortType;

    public MessageRequest(int start, int total, MsgFilterType msgFilterType, MsgSortType msgSortType) {
        // At least one of filter or sort must be given; either one alone is accepted.
        if (msgFilterType == null && msgSortType == null) {
            throw new IllegalArgumentException("sort or filter cannot be null");
        }
        this.start = start;
        this.total = total;
        this.msgFilterType = msgFilterType;
        this.msgSortType = msgSortType;
    }

    public int getStart() {
        return start;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public MsgFilterType getMsgFilterType() {
        return msgFilterType;
    }

    public MsgSortType getMsgSortType() {
        return msgSortType;
    }

    /**
     * @param msgReq the request before this one
     * @param newTotal the new total for this request.
     * @param totalItems the total number of items in the list.
     * @return a new MessageRequest.
     */
    static MessageRequest createLargeRequest(MessageRequest msgReq, int newTotal, int totalItems) {
        if (msgReq == null) {
            throw new IllegalArgumentException("Invalid parameter in createWithin");
        }
        int strt = msgReq.getStart();

        // A start past the end moves back to the newTotal-sized block that holds the last item.
        // For example, totalItems=23, newTotal=10 and start=30 give last=22 and 22-(22%10)=20. A
        // newTotal of zero here throws ArithmeticException from the modulo.
        if (totalItems > 0 && strt >= totalItems) {
            // start is past the last item, so start at the block of
            // newTotal items that contains the last item.
            int lastItemPosition = totalItems - 1;
            int validStart = lastItemPosition - (lastItemPosition % newTotal);
            strt = validStart;
        }
        if (strt < 0) {
            strt = 0;
        }
        if (Log.isDebugEnabled()) {
            Log.debug("MessageRequest", "createWithin(): strt=" + strt + " max=" + newTotal);
        }
        // The earlier request's start is overwritten with the clamped value, so the caller sees
        // the change.
        msgReq.setStart(strt);
        return new MessageRequest(strt, newTotal, msgReq.getMsgFilterType(), msgReq.getMsgSortType());
    }

    @Override
    public boolean equals(Object rhsObj) {
        if (this == rhsObj) {
            return true;
        }
        // Comparing classes exactly means an instance of a subclass never equals an instance of
        // this class.
        if (rhsObj == null || rhsObj.getClass() != getClass()) {
            return false;
        }
        MessageRequest rhs = (MessageRequest) rhsObj;

        // Sort and filter types are compared by reference, not with equals.
        return rhs.getStart() == getStart() && rhs.getTotal() == getTotal()
                && rhs.msgSortType == msgSortType
                && rhs.msgFilterType == msgFilterType;
    }

    @Override
    public int hashCode() {
        int seed = 7; // 31 * x == (x << 5) - x
        int result = seed;
        result = 31 * result + getStart();
        // Uses the same four fields as equals, so equal requests give equal hash codes.
        result = 31 * result + getTotal() + (msgSortType == null ? 0 : msgSortType.hashCode())
                + (msgFilterType == null ? 0 : msgFilterType.hashCode());

        return result;
    }

    @Override
    public String toString() {
        return "<MsgReq: strt=[" + getStart() + "] totl=[" + getTotal() + "]>";
    }

    void setStart(int st) {
        // Only this setter clamps a negative start to 0; the constructor stores start as given.
        if (st < 0) {
            start = 0;
        }
        else {
            start = st;
        }
    }
}
