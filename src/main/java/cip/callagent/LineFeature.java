/*
 * Holds one line's data for a feature button and passes on its invocations and state queries. The
 * constructor packs the line's instance, position, numbers, line object, registration flag and
 * type into a private MyData record, which it hands to Feature as its data. Every accessor reads
 * or writes that record through getData(). State queries such as ringing or held counts are
 * answered by the Line returned from getManager(), with 0 or false when no manager is set.
 * Invocations go to a single IFeatureListener, which clones made by copy() share.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;

/**
 * Class that implements a line feature.
 *
 *
 * Class Overview:
 * <p>
 * LineFeature is a feature object associated with a line.
 * The property LineProperty contains a reference to this feature.
 * Only the property LineProperty can store a line feature.
 * </p>
 *
 */
public class LineFeature extends Feature
{
    /**
     * Used only by copy() to get a blank LineFeature, which it passes to copy(Feature).
     */
    private LineFeature()
    {
        super();
    }

    LineFeature(
        String label,
        int lineInstance,
        int lineOffset,
        String fullDN,
        String truncLabel,
        Line   theLine,
        boolean isRegistered,
        int     lineType)
    {
        // The MyData built here becomes the feature's data, and the state starts as
        // CallControlState.INACTIVE. fullDN is stored as dn and truncLabel as fullyQualifiedDn, so
        // getFullyQualifiedDn returns truncLabel until setFullyQualifiedDn is called.
        super(label,
              2,
              true,
              CallControlState.INACTIVE.getId(),
                new MyData(
                    lineInstance,
                    lineOffset,
                    fullDN,
                    truncLabel,
                    theLine,
                    isRegistered,
                    lineType
                    ));
    }

    // creates a copy of this feature
    public Feature copy()
    {
        return copy(new LineFeature());
    }
    
    /**
     * Puts this feature's listener reference into the clone before delegating, so the original and
     * the clone notify the same listener object; a target that is not a LineFeature gets no
     * listener here.
     */
    protected Feature copy(Feature f)
    {
        if (f instanceof LineFeature)
        {
            //Note: the listeners are "re-used" by the clones
            ((LineFeature)(f)).setListener(listener);
        }
        return super.copy(f);
    }

    public int getInstance()
    {
        // The cast needs the data set by the constructor to still be a MyData; every getter and
        // setter below depends on the same rule.
        return ((MyData)(getData())).instance;
    }
    
    public final int getPosition()
    {
        return ((MyData)(getData())).position;
    }

    public final String getDn()
    {
        return ((MyData)(getData())).dn;
    }
    
    public void setDn( String dn )
    {
        ((MyData)(getData())).dn = dn;
    }
    
    public void setFullyQualifiedDn( String fullDn )
    {
        ((MyData)(getData())).fullyQualifiedDn = fullDn;
    }
    
    
    public int getLineType()
    {
        return ((MyData)(getData())).lineType;
    } 
    
    public final String getFullyQualifiedDn()
    {
        return ((MyData)(getData())).fullyQualifiedDn;
    }
    
    public final CallInfo getTopCall()
    {
        return ((MyData)(getData())).topCall;
    }

    /**
     * Package-private, so only code in this package can change the top call; it starts as
     * CallInfo.NULL_CALL_INFO rather than null.
     */
    final void setTopCall(CallInfo ci)
    {
        ((MyData)(getData())).topCall = ci;
    }

    /**
     * Each forward number starts as an empty string, not null, and stays that way until its
     * package-private setter is called.
     */
    public final String getForwardAllNumber()
    {
        return ((MyData)(getData())).callForwardAllNumber;
    }

    final void setForwardAllNumber(String an)
    {
        ((MyData)(getData())).callForwardAllNumber = an;
    }

    public final String getForwardBusyNumber()
    {
        return ((MyData)(getData())).callForwardBusyNumber;
    }

    final void setForwardBusyNumber(String bn)
    {
        ((MyData)(getData())).callForwardBusyNumber = bn;
    }
    
    public final String getForwardNoAnsNumber()
    {
        return ((MyData)(getData())).callForwardNoAnsNumber;
    }

    final void setForwardNoAnsNumber(String nn)
    {
        ((MyData)(getData())).callForwardNoAnsNumber = nn;
    }

    public final Object getLineData()
    {
        return ((MyData)(getData())).lineData;
    }

    final void setLineData(Object ld)
    {
        ((MyData)(getData())).lineData = ld;
    }

    /**
     * LineInfoServlet skips lines of type 1 or 3 when this returns false.
     */
    public final boolean isRegistered()
    {
        return ((MyData)(getData())).registered;
    }

    final void registered(boolean isReg)
    {
        ((MyData)(getData())).registered = isReg;
    }
    
    void setListener(IFeatureListener l)
    {
        listener = l;
    }
    
    /**
     * Acts on the Line object passed to the constructor, not on getManager(); the feature holds
     * the two references separately.
     */
    public void setLineActive(boolean active)
    {
        ((MyData)(getData())).theLine.setLineActive(active);
    }

    /**
     * Does nothing when no listener has been set through setListener or copied in by copy().
     */
    public final void onInvoke(int state)
    {
        if (listener != null)
            listener.featureInvoked(this,state);
    }

    /**
     * Asks the Line that manages this feature and returns 0 when no manager is set; each boolean
     * query below works the same way and returns false without a manager.
     */
    public final int getHeldCallCountForLine()
    {
        int count;
        Line line = (Line)(getManager());
        if (line == null)
            count = 0;
        else
            count = line.getHeldCallCount();
        return count;    
    }

    public final int getLocalHeldCallCountForLine()
    {
        int count;
        Line line = (Line)(getManager());
        if (line == null)
            count = 0;
        else
            count = line.getLocalHeldCallCount();
        return count;    
    }
        
    public final boolean getIsLocalHeld()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isLocalHeld();
        return flag;    
    }
    
    public final boolean getIsConnected()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isConnected();
        return flag;    
    }
    
    public final boolean getIsWhispering()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isWhispering();
        return flag;    
    }
    
    public final boolean getIsRinging()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isRinging();
        return flag;    
    }
       
    public final boolean getIsReverted()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isReverted();
        return flag;    
    }
     
    public final boolean getIsHoldReverted()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isHoldReverted();
        return flag;    
    }
    
    public final boolean getIsParkReverted()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isParkReverted();
        return flag;    
    }
    
    public final boolean getIsDialing()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isDialing();
        return flag;    
    }
    
    public final boolean getIsOffHook()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isOffHook();
        return flag;    
    }
        
    public final boolean getIsConfConsulted()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isConfConsulted();
        return flag;    
    }
    
    public final boolean getIsTrsfConsulted()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isTrsfConsulted();
        return flag;    
    }
    
    public boolean getIsHuronPagingCall()
    {
        boolean flag;
        Line line = (Line)(getManager());
        if (line == null)
            flag = false;
        else
            flag = line.isHuronPagingCall();
        return flag;        
    }
    
    static public final Integer LINE_FEATURE_ID = new Integer(0);

    /**
     * A feature and all of its copies share this reference. It stays null until setListener is
     * called, and while it is null onInvoke does nothing.
     */
    private IFeatureListener listener = null;

    /**
     * Per-line record behind getData(). instance, position and lineType are fixed at construction,
     * while the numbers, top call, line data and registration flag change only through the
     * package-private setters of the enclosing class.
     */
    private static final class MyData
    {
        MyData(int lineInstance, int lineOffset , 
                String fullPhoneNumber, String truncPhoneNumber,
                Line theLine, boolean isRegistered, int lineType)
        {
            instance = lineInstance;
            position = lineOffset;
            dn = fullPhoneNumber;
            fullyQualifiedDn = truncPhoneNumber;
            this.theLine = theLine;
            this.registered = isRegistered;
            this.lineType = lineType;
        }    
        
        private final int instance;
        private final int position;
        private String dn;
        private String fullyQualifiedDn;
        private final int lineType;

        private CallInfo topCall   = CallInfo.NULL_CALL_INFO;

        private String callForwardAllNumber = "";
        private String callForwardBusyNumber = "";
        private String callForwardNoAnsNumber = "";

        private Line theLine = null;
        
        private Object lineData;

        private boolean registered;
    };
}
