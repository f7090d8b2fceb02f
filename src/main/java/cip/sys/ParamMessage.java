/*
 * Carries an event's family, numeric id, source and up to thirteen optional Object parameters from
 * an observable to its observers. A message is built in one of two ways. The constructor that
 * takes as many parameters as needed builds it in one step. The no-argument constructor builds it
 * empty, and the setters then fill it in, with setParam reaching parameters one to ten by index.
 * Receivers read the values back through the final getters. toString, which identify also uses,
 * renders family, id, source and each non-null parameter from one to ten.
 */
package cip.sys;

/**
 * ParamMessage defines an event message that is passed to the registered
 * observer by the observable object on occurrence of some event. It contains
 * up to 13 parameters. It's coding is somewhat awkward but it gets the job done.
 *
 */
public class ParamMessage extends Message
{

    /*
     * individual parameters associated with the message
     */
    private Object param1;
    private Object param2;
    private Object param3;
    private Object param4;
    private Object param5;
    private Object param6;
    private Object param7;
    private Object param8;
    private Object param9;
    private Object param10;
    private Object param11;
    private Object param12;
    private Object param13;

    /*
     * Message family identifies what family of events is coded in for the
     * message.
     */
    private MessageFamily family;

    /*
     * id designates message in the family
     */
    private short id;

    /**
     * Create Message with given type, source and specified message id.
     *
     * @param family - message family
     * @param src - source of the message
     * @param id - message id
     *
     */
    public ParamMessage(MessageFamily family, Object src, short id)
    {
        // The source is handed to the Message base, which holds the source field that setSource
        // and toString also use.
        super(src);
        this.family = family;
        this.id = id;
    }

    /**
     * Leaves family null, id zero and every parameter null; setFamily, setId, setSource and
     * setParam then fill the message in, in any order.
     */
    public ParamMessage()
    {
    }

    public void setFamily(MessageFamily f)
    {
        family = f;
    }

    public void setId(short i)
    {
        id = i;
    }

    /**
     * Writes the source field inherited from Message directly, the same one the three-argument
     * constructor passes to super.
     */
    public void setSource(Object o)
    {
        source = o;
    }

    @Override
    public String identify()
    {
        // Delegates to toString, so the identifying text follows any later change to family, id,
        // source or a parameter.
        return toString();
    }

    /**
     * Return string representation of the Object respecting encoded
     * parameters.
     *
     * @return the string representation of the Object.
     */
    @Override
    public String toString()
    {
        // Builds text such as Family: X ID: 5 Source: S P1: a P3: c when only param1 and param3
        // are non-null; an unset family or source prints as null.
        StringBuffer b = new StringBuffer();
        b.append("Family: ");
        b.append(family);
        b.append(" ID: ");
        b.append(id);
        b.append(" Source: ");
        b.append(source);
        // A parameter appears only when non-null, so a null passed to a constructor or to setParam
        // looks the same here as one never set.
        if (param1 != null)
        {
            b.append(" P1: ");
            b.append(param1);
        }
        if (param2 != null)
        {
            b.append(" P2: ");
            b.append(param2);
        }
        if (param3 != null)
        {
            b.append(" P3: ");
            b.append(param3);
        }
        if (param4 != null)
        {
            b.append(" P4: ");
            b.append(param4);
        }
        if (param5 != null)
        {
            b.append(" P5: ");
            b.append(param5);
        }
        if (param6 != null)
        {
            b.append(" P6: ");
            b.append(param6);
        }
        if (param7 != null)
        {
            b.append(" P7: ");
            b.append(param7);
        }
        if (param8 != null)
        {
            b.append(" P8: ");
            b.append(param8);
        }
        if (param9 != null)
        {
            b.append(" P9: ");
            b.append(param9);
        }
        if (param10 != null)
        {
            b.append(" P10: ");
            b.append(param10);
        }

        return (b.toString());
    }

    /**
     * Set parameter value, if parameter is valid
     *
     * @param i - parameter index
     * @param p - new parameter value
     *
     */
    public void setParam(int i, Object p)
    {
        // The index is one-based: setParam(1, p) writes param1. Only 1 to 10 are accepted; 0,
        // negatives and anything above 10, including 11 to 13, fall to default and leave the
        // message unchanged.
        switch (i)
        {
            case 1:
                param1 = p;
                break;
            case 2:
                param2 = p;
                break;
            case 3:
                param3 = p;
                break;
            case 4:
                param4 = p;
                break;
            case 5:
                param5 = p;
                break;
            case 6:
                param6 = p;
                break;
            case 7:
                param7 = p;
                break;
            case 8:
                param8 = p;
                break;
            case 9:
                param9 = p;
                break;
            case 10:
                param10 = p;
                break;
            default:
                break;
        }
    }

    /**
     * Each longer constructor chains to the one with one fewer parameter and then sets its own
     * last parameter. For example, the three-parameter form calls the two-parameter form, which
     * calls this one, which calls the base constructor, so family, id, source and p1 to p3 are set
     * in that order.
     */
    public ParamMessage(MessageFamily family, Object src, short id, Object p1)
    {
        this(family, src, id);
        param1 = p1;
    }

    public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2)
    {
        this(family, src, id, p1);
        param2 = p2;
    }

    public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2, Object p3)
    {
        this(family, src, id, p1, p2);
        param3 = p3;
    }

    public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2, Object p3, Object p4)
    {
        this(family, src, id, p1, p2, p3);
        param4 = p4;
    }

    public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2, Object p3, Object p4, Object p5)
    {
        this(family, src, id, p1, p2, p3, p4);
        param5 = p5;
    }

    public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2, Object p3, Object p4, Object p5, Object p6)
    {
        this(family, src, id, p1, p2, p3, p4, p5);
        param6 = p6;
    }

    public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7)
    {
        this(family, src, id, p1, p2, p3, p4, p5, p6);
        param7 = p7;
    }

    public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2, Object p3, Object p4, Object p5, Object p6,
            Object p7, Object p8)
    {
        this(family, src, id, p1, p2, p3, p4, p5, p6, p7);
        param8 = p8;
    }

    public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2, Object p3, Object p4, Object p5, Object p6,
            Object p7, Object p8, Object p9)
    {
        this(family, src, id, p1, p2, p3, p4, p5, p6, p7, p8);
        param9 = p9;
    }

    public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2, Object p3, Object p4, Object p5, Object p6,
            Object p7, Object p8, Object p9, Object p10)
    {
        this(family, src, id, p1, p2, p3, p4, p5, p6, p7, p8, p9);
        param10 = p10;
    }

        public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2, Object p3, Object p4, Object p5, Object p6,
            Object p7, Object p8, Object p9, Object p10, Object p11)
    {
        this(family, src, id, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
        param11 = p11;
    }

        public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2, Object p3, Object p4, Object p5, Object p6,
            Object p7, Object p8, Object p9, Object p10, Object p11, Object p12)
    {
        this(family, src, id, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
        param12 = p12;
    }

        /**
         * Parameters 11 to 13 can be set only through the three longest constructors, since
         * setParam stops at 10; this form runs the whole chain down to the base constructor before
         * setting param13.
         */
        public ParamMessage(MessageFamily family, Object src, short id,
            Object p1, Object p2, Object p3, Object p4, Object p5, Object p6,
            Object p7, Object p8, Object p9, Object p10, Object p11, Object p12, Object p13)
    {
        this(family, src, id, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
        param13 = p13;
    }


    /**
     * The getters are final so subclasses cannot change how parameters are read; each returns the
     * stored reference, or null when that parameter was never set.
     */
    public final Object getParam1()
    {
        return param1;
    }

    public final Object getParam2()
    {
        return param2;
    }

    public final Object getParam3()
    {
        return param3;
    }

    public final Object getParam4()
    {
        return param4;
    }

    public final Object getParam5()
    {
        return param5;
    }

    public final Object getParam6()
    {
        return param6;
    }

    public final Object getParam7()
    {
        return param7;
    }

    public final Object getParam8()
    {
        return param8;
    }

    public final Object getParam9()
    {
        return param9;
    }

    public final Object getParam10()
    {
        return param10;
    }

    public final Object getParam11()
    {
        return param11;
    }

    public final Object getParam12()
    {
        return param12;
    }

    public final Object getParam13()
    {
        return param13;
    }

    /**
     * Returns the short id given at construction or by setId; zero if neither was used.
     */
    @Override
    public final short getID()
    {
        return id;
    }

    /**
     * Returns the family given at construction or by setFamily; null for a message built with the
     * no-argument constructor and never given one.
     */
    @Override
    public final MessageFamily getFamily()
    {
        return family;
    }
}
