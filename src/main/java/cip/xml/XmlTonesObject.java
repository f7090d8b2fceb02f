package cip.xml;

import cip.logger.Level;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents the <strong>tones</strong> XSI command.
 * <p>
 * A <strong>tones</strong> command is a compendium of
 * one or more XML <em>toneItem</em> objects.
 * The XML document itself is quite complex - especially in
 * its manipulation of cadences, but is structured as follows:
 * <p>
 * <pre>
 * &lt;tones&gt;
 *   &lt;toneItem&gt;
 *     &lt;descriptor&gt;<em>descriptor</em>&lt;/descriptor&gt;
 *     &lt;coefficient&gt;<em>i1</em>&lt;/coefficient&gt;
 *     &lt;coefficient&gt;<em>i2</em>&lt;/coefficient&gt;
 *     &lt;coefficient&gt;<em>i3</em>&lt;/coefficient&gt;
 *     &lt;coefficient&gt;<em>i4</em>&lt;/coefficient&gt;
 *     &lt;tone&gt;
 *       &lt;n&gt;<em>c1</em>&lt;/n&gt;
 *       &lt;yn_2&gt;<em>c1</em>&lt;/yn_2&gt;
 *     &lt;/tone&gt;
 *     &lt;tone&gt;
 *       &lt;n&gt;<em>c2</em>&lt;/n&gt;
 *       &lt;yn_2&gt;<em>c2</em>&lt;/yn_2&gt;
 *     &lt;/tone&gt;
 *     &lt;tone&gt;
 *       &lt;n&gt;<em>c3</em>&lt;/n&gt;
 *       &lt;yn_2&gt;<em>c3</em>&lt;/yn_2&gt;
 *     &lt;/tone&gt;
 *     &lt;tone&gt;
 *       &lt;n&gt;<em>c4</em>&lt;/n&gt;
 *       &lt;yn_2&gt;<em>c4</em>&lt;/yn_2&gt;
 *     &lt;/tone&gt;
 *     &lt;repeatCount&gt;<em>n</em>&lt;/repeatCount&gt;
 *     &lt;cadence&gt;
 *       &lt;method&gt;<em>method-1</em>&lt;/method&gt;
 *       &lt;time&gt;<em>on1</em>&lt;/time&gt;
 *       &lt;repeatCount&gt;<em>r1</em>&lt;/repeatCount&gt;
 *     &lt;/cadence&gt;
 *     &lt;cadence&gt;
 *       &lt;method&gt;<em>method-2</em>&lt;/method&gt;
 *       &lt;time&gt;<em>off1</em>&lt;/time&gt;
 *     &lt;/cadence&gt;
 *     &lt;cadence&gt;
 *       &lt;method&gt;<em>method-3</em>&lt;/method&gt;
 *       &lt;time&gt;<em>on2</em>&lt;/time&gt;
 *       &lt;repeatCount&gt;<em>r2</em>&lt;/repeatCount&gt;
 *     &lt;/cadence&gt;
 *     &lt;cadence&gt;
 *       &lt;method&gt;<em>method-4</em>&lt;/method&gt;
 *       &lt;time&gt;<em>off2</em>&lt;/time&gt;
 *     &lt;/cadence&gt;
 *     &lt;cadence&gt;
 *       &lt;method&gt;<em>method-5</em>&lt;/method&gt;
 *       &lt;time&gt;<em>on3</em>&lt;/time&gt;
 *       &lt;repeatCount&gt;<em>r3</em>&lt;/repeatCount&gt;
 *     &lt;/cadence&gt;
 *     &lt;cadence&gt;
 *       &lt;method&gt;<em>method-6</em>&lt;/method&gt;
 *       &lt;time&gt;<em>off3</em>&lt;/time&gt;
 *     &lt;/cadence&gt;
 *     &lt;cadence&gt;
 *       &lt;method&gt;<em>method-7</em>&lt;/method&gt;
 *       &lt;time&gt;<em>on4</em>&lt;/time&gt;
 *       &lt;repeatCount&gt;<em>r4</em>&lt;/repeatCount&gt;
 *     &lt;/cadence&gt;
 *     &lt;cadence&gt;
 *       &lt;method&gt;<em>method-8</em>&lt;/method&gt;
 *       &lt;time&gt;<em>off4</em>&lt;/time&gt;
 *     &lt;/cadence&gt;
 *   &lt;/toneItem&gt;
 * &lt;/tones&gt;
 * </pre>
 * <p>
 * The object has both public <i>and</i> private access methods.
 * The public methods are used by callbacks to examine the object,
 * whereas the private methods allow the content of this object to
 * be controlled by the enclosing <strong>tones</strong> object.
 */
public final  class XmlTonesObject extends XmlObject {

    
    /** toneItem sent to ringing interface */
    public static final String TONES_RINGING 				= "ringing";

    /** toneItem sent to reorder interface */
    public static final String TONES_REORDER                = "reorder";

    /** toneItem sent to busy interface */
    public static final String TONES_BUSY   				= "busy";

    /** toneItem sent to odial interface */
    public static final String TONES_ODIAL  				= "odial";

    /** toneItem sent to idial interface */
    public static final String TONES_IDIAL  				= "idial";

    /** toneItem sent to recording interface */
    public static final String TONES_RECORDING  			= "recording";

    /** toneItem sent to monitoring interface */
    public static final String TONES_MONITORING  			= "monitoring";

    /** toneItem sent to amwi interface */
    public static final String TONES_AMWI  					= "amwi";

    /** toneItem sent to secure warning interface */
    public static final String TONE_SECURE_WARNING 	        = "securewarning";

    /** toneItem sent to non secure  warning interface */
    public static final String TONE_NONSECURE_WARNING 	    = "unsecurewarning";
    
    /** max number of toneItems */
    public final static int MAX_TONES = 10;
        

	/**
	 * Keyed by tone type string. Each setter creates the entry on first use, so items appear in
	 * the order their type was first set, and get() enumerates them in table order.
	 */
	private final Hashtable toneList 	= new Hashtable(20);

	/**
	 * Sets the coefficients (frequencies) of a given
	 * <strong>toneItem</strong>.
	 *
	 * @param type 		The toneItem type.
	 * @param c1		The first coefficient (frequency) value.
	 * @param c2		The second coefficient (frequency) value.
	 * @param c3		The third coefficient (frequency) value.
	 * @param c4		The fourth coefficient (frequency) value.
	 */
	public void setCoefficients(String type, short c1, short c2, short c3, short c4) {
		
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
  	
	 	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
		  		"****setCoefficients--(type:" + type + ",i1:" + c1 + ",i2:" + c2 + ",i3:" + c3 + ",i4:" + c4 + ")\n");
	 
		}
		// Each index lookup finds the same item; the first call creates it if absent.
		getToneItem(type).coefficient[0] = c1;
		getToneItem(type).coefficient[1] = c2;
		getToneItem(type).coefficient[2] = c3;
		getToneItem(type).coefficient[3] = c4;
	}
	
	/**
	 * Sets the first four frequency-level description pairs of a toneItem.
	 *
	 * @param type  The toneItem type.
	 * @param c1	The first frequency-level description pair.
	 * @param c2	The second frequency-level description pair.
	 * @param c3	The third frequency-level description pair.
	 * @param c4	The fourth frequency-level description pair.
	 */
	public void setYN_2(String type, short c1, short c2, short c3, short c4) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
  	
	 	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
		  		"****setYN_2--(type:" + type + ",c1:" + c1 + ",c2:" + c2 + ",c3:" + c3 + ",c4:" + c4 + ")\n");
	 
		}
		getToneItem(type).yn_2[0] = c1;
		getToneItem(type).yn_2[1] = c2;
		getToneItem(type).yn_2[2] = c3;
		getToneItem(type).yn_2[3] = c4;
	}

	/**
	 * Sets the on/off method sequence within the cadence pairs.
	 *
	 * @param type	The toneItem type.
	 * @param m1	The first on method sequence.
	 * @param m2	The first off method sequence.
	 * @param m3	The second on method sequence.
	 * @param m4	The second off method sequence.
	 * @param m5	The third on method sequence.
	 * @param m6	The third off method sequence.
	 * @param m7	The fourth on method sequence.
	 * @param m8	The fourth off method sequence.
	 */
	public void setCadenceMethods(String type, String m1, String m2, String m3, String m4,
															String m5, String m6, String m7, String m8) {
		
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
  	
	 	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
		  		"****setCadenceMethods--(type:" + type + ",m1:" + m1 + ",m2:" + m2 + ",m3:" + m3 + ",m4:" + m4
		  				+ ",m5:" + m5 + ",m6:" + m6 + ",m7:" + m7 + ",m8:" + m8 + ")\n");
	 
		}
		getToneItem(type).cadence[0].setMethod(m1);
		getToneItem(type).cadence[1].setMethod(m2);
		getToneItem(type).cadence[2].setMethod(m3);
		getToneItem(type).cadence[3].setMethod(m4);
		getToneItem(type).cadence[4].setMethod(m5);
		getToneItem(type).cadence[5].setMethod(m6);
		getToneItem(type).cadence[6].setMethod(m7);
		getToneItem(type).cadence[7].setMethod(m8);

	}

	
	/**
	 * Sets the time durations of the cadence pairs.
	 *
	 * @param type	The toneItem type.
	 * @param t1	The  first on method duration time.
	 * @param t2	The first off method duration time.
	 * @param t3	The second on method duration time.
	 * @param t4	The second off method duration time.
	 * @param t5	The third on method duration time.
	 * @param t6	The third off method duration time.
	 * @param t7	The fourth on method duration time.
	 * @param t8	The fourth off method duration time. 
	 */
	public void setCadenceTimes(String type, short t1, short t2, short t3, short t4,
															short t5, short t6, short t7, short t8) {
		
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
  	
	 	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
		  		"****setCadenceTimes--(type:" + type + ",t1:" + t1 + ",t2:" + t2 + ",t3:" + t3 + ",t4:" + t4
		  				+ ",t5:" + t5 + ",t6:" + t6 + ",t7:" + t7 + ",t8:" + t8 + ")\n");
	 
		}
		getToneItem(type).cadence[0].setTime(t1);
		getToneItem(type).cadence[1].setTime(t2);
		getToneItem(type).cadence[2].setTime(t3);
		getToneItem(type).cadence[3].setTime(t4);
		getToneItem(type).cadence[4].setTime(t5);
		getToneItem(type).cadence[5].setTime(t6);
		getToneItem(type).cadence[6].setTime(t7);
		getToneItem(type).cadence[7].setTime(t8);
	}

	
	/**
	 * Sets the repeat counts for each pair of the cadence.
	 *
	 * @param type	The toneItem type.
	 * @param r1	The repeat count of the first cadence pair.
	 * @param r2	The repeat count of the second cadence pair.
	 * @param r3	The repeat count of the third cadence pair.
	 * @param r4	The repeat count of the fourth cadence pair.
	 */
	public void setCadenceRepeatCounts(String type, short r1, short r2, short r3, short r4) {
		
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
  	
	 	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
		  		"****setRepeatCounts--(type:" + type + ", r1:" + r1 + ", r2:" + r2 + ", r3:" + r3 + ", r4:" + r4 + ")\n");
	 
		}

		// The four pair counts are stored on both the on and off entries of each pair, e.g. r1
		// goes to cadence 0 and 1.
		getToneItem(type).cadence[0].setRepeatCount(r1);
		getToneItem(type).cadence[1].setRepeatCount(r1);
		getToneItem(type).cadence[2].setRepeatCount(r2);
		getToneItem(type).cadence[3].setRepeatCount(r2);
		getToneItem(type).cadence[4].setRepeatCount(r3);
		getToneItem(type).cadence[5].setRepeatCount(r3);
		getToneItem(type).cadence[6].setRepeatCount(r4);
		getToneItem(type).cadence[7].setRepeatCount(r4);
	}
	
	/**
	 * Sets the repeat count of a toneItem.
	 *
	 * @param type	The toneItem type.
	 * @param repeatCount	The repeat count to set.
	 */
	public void setRepeatCount(String type, int repeatCount) {
		
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
  	
	 	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
		  		"****setRepeatCount--(type:" + type + ",repeatCount:" + repeatCount + ")\n");
	 
		}
		getToneItem(type).repeatCount = repeatCount;
	}
	
	/**
	 * Sets the descriptor attribute.
	 *
	 * @param type	The toneItem type.
	 * @param descriptor	The descriptor value.
	 */
	public void setDescriptor(String type, short descriptor) {
		
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
  	
	 	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
		  		"****setDescriptor--(type:" + type + ",descriptor:" + descriptor + ")\n");
	 
		}
		getToneItem(type).descriptor = descriptor;
	}

	
	
	

	/**
	 * Returns an enumerable list of <code>XmlToneItemObject</code> objects.
	 * This method should be called to obtain the actual settings for each toneItem.
	 *
	 * @return The enumeration of <code>XmlToneItemObject</code> objects.
	 */
	public Enumeration get() {
		return toneList.elements();
	}

	
	/**
	 * Never returns null: an unknown type gets a fresh item with zeroed arrays and empty cadences.
	 */
	private XmlToneItemObject getToneItem(String type) {
		
		if (!toneList.containsKey(type)) {
			toneList.put(type,new XmlToneItemObject(type));
		}
		
		return (XmlToneItemObject)toneList.get(type);
		
	}
	
	
	// This class is not actually quite 'immutable' since the cadences are hooked onto the
	// actual objects.  As long as the reference isn't taken, though, it 'looks' immutable
	// to access(ers).  So, for our purposes, it is considered such.
	//
	/**
	 * Represents a <strong>toneItem</strong> object.
	 */
	public final static class XmlToneItemObject {
		
        /** the number of elements in yn_2 */
        public final static int NUM_YN2 = 4;
        /** the number of elements in coefficient */
        public final static int NUM_COEF = 4;
        /** the total number of cadence methods */
        public final static int NUM_CADENCE = 8;
        private short[] yn_2 = new short[NUM_YN2];
        private short[] coefficient = new short[NUM_COEF];
        private Cadence[] cadence = null;
        private int repeatCount = 0;
        
        private final String type;

        private short descriptor = 0;
        
        XmlToneItemObject(String type) {
        	this.type = type;
        	cadence = new Cadence[NUM_CADENCE];
        	for (int i =0; i < NUM_CADENCE;i++) {
        		cadence[i] = new Cadence();
        	}
        }
        
        public short getCoefficient(int i) {
        
        	return coefficient[i];
        }
         
        public short[] getCoefficients() {
        	return coefficient;
        }
         
       
        public short getCadenceTime(int i) {
        	
        	return cadence[i].time;
        }
        
        /**
         * This returns the cadence time, not the method.
         */
        public short getCadenceMethod(int i) {
        	
        	return cadence[i].time;
        }
        
        public String[] getCadenceMethods() {
        	String[] temp = new String[NUM_CADENCE];
        	for (int i = 0; i < cadence.length;i++) {
        		temp[i] = cadence[i].method;
        	}
        	return temp;	
        }
        
        public short[] getCadencePairs() {
        	short[] temp = new short[NUM_CADENCE];
        	for (int i =0; i < cadence.length;i++) {
        		temp[i] = cadence[i].time;
        	}
        	return temp;
        	
        }
        
        // One repeat count per on/off pair, taken from the "on" entry
        public short[] getCadenceRepeatCounts() {
        	short[] temp = new short[NUM_CADENCE/2];
        	// Reads only even indices, the "on" entries: i steps by 2 while k steps by 1, giving 4
        	// values from 8 entries.
        	for (int i =0,k=0; i < cadence.length;i++,k++) {
        		temp[k] = cadence[i].repeatCount;
        		i++;
        	}
        	return temp;	
        }
        
        public short[] getYN_2() {
        	return yn_2;
        }
        	
        public short getYN_2(int index) {
        	return yn_2[index];
        	
        }
        
        public String getType() {
        	return type;
        }
        
        public short getDescriptor() {
        	return descriptor;
        }
        
        public int getRepeatCount() {
        	return repeatCount;
        }
        
        public static final class Cadence {
            private String method 	= "";
            private short time 	= 0;
            private short repeatCount;
            
            void setTime(short time) {
            	this.time = time;
            }
            void setMethod(String method) {
            	this.method = method;
            }
            
            void setRepeatCount(short repeatCount) {
            	// As a short, 0xFFFF (65535) can never equal it. Values of zero or below are kept
            	// unchanged, and positive values are stored minus one, e.g. 3 becomes 2.
            	if (repeatCount == 0xFFFF || repeatCount <= 0)
            		this.repeatCount = repeatCount;
            	else
            		this.repeatCount = (short)(repeatCount - 1);
            }
            
          }
	
	}
}
