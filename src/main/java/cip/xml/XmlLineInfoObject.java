/*
 * Collects per-button line state for a phone and serializes it as a CiscoIPPhoneLineInfo XML
 * document. The constructors pre-fill a Vector with default Line records. The index-based setters
 * then overwrite single fields of one record, and setLineIconState turns numeric state ids from
 * several state enums into icon names. toXmlString writes the shared version header, then the
 * prompt, notify and status text, then one CiscoIPPhoneLines block for every record, set or not.
 */
package cip.xml;

import cip.callagent.CallControlState;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.ProgrammableLineKeyStates;
import cip.snf.BLFStates;
import cip.util.XmlUtil;

import java.util.Vector;

/**
 * XML iniformation on how to update the button of the phone
 */
public final class XmlLineInfoObject extends XmlObject
{
    /**
     * Holds Line records in button order. Its size is fixed at construction, and every setter
     * reaches a record through elementAt(index), so an index outside 0..size-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private Vector lines;
    private String prompt = "";
    private String notify = "";
    private String status = "";

    /**
     * Static, so every instance writes its header from this one object.
     */
    private static XmlVersionString version = new XmlVersionString();

    /**
     * One button's state. Each field starts at a default, so a record that is never set still
     * serializes as a full block.
     */
    private class Line
    {
        protected int lineButtonType;
        protected String DN;
        protected String messageWaiting;
        protected String ringerName;
        protected String LineLabel;
        protected String LineIconState;
        protected int lineType;

        public Line()
        {
            // With no setLineType call, 0xFF is printed as 255 inside LineType.
            this.lineButtonType = 0xFF;
            this.DN = "";
            this.messageWaiting = "";
            this.ringerName = "";
            this.LineLabel = "";
            this.LineIconState = "";
            // A default of 1 makes toXmlString emit RingerName for any line that never went
            // through setLineIconState.
            this.lineType = 1;
        }
    }

    public XmlLineInfoObject()
    {
        // The no-argument form always pre-fills 32 records, which gives 32 CiscoIPPhoneLines
        // blocks in the output.
        initLines(32);
    }

    public XmlLineInfoObject(int size)
    {
        initLines(size);
    }

    private void initLines(int count)
    {
        // Every slot is filled now because the setters only replace fields of existing records and
        // never add to the Vector.
        this.lines = new Vector(count);
        for (int i=0; i<count; i++)
        {
            this.lines.addElement(new Line());
        }
    }

    /**
     * Sets the <Prompt> line information field.
     *
     * @param prompt Text string for <Prompt> field.
     */
    public void setPrompt(String prompt)
    {
        // Prompt, notify and text line labels go through XmlUtil.encode before storage. Status,
        // DN, message waiting and ringer values are stored as given and inserted unchanged.
        this.prompt = XmlUtil.encode(prompt);
    }

    /**
     * Sets the <Notify> line information field.
     * @param notify Text string for <Notify> field.
     */
    public void setNotifty(String notify)
    {
        this.notify = XmlUtil.encode(notify);
    }

    /**
     * Sets the <Status> line information field.
     * @param status Text string for <Status> field.
     */
    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * Sets the line type
     * @param index Represents the line index
     * @param lineType Line button type.
     */
    public void setLineType(int index, int lineType)
    {
        // This writes lineButtonType, which is printed as LineType. It does not touch the lineType
        // field that setLineIconState uses.
        Line l = ((Line)(this.lines.elementAt(index)));
        l.lineButtonType = lineType;
    }

    /**
     * Sets the <lineDirNum> line information field.
     * @param index Line number index.
     * @param label Directory number string.
     */
    public void setLineLabel(int index, String label)
    {
        // The label goes into DN and comes out in the lineDirNum element.
        Line l = ((Line)(this.lines.elementAt(index)));
        l.DN = label;
    }

    /**
     * Sets the <MessageWaiting> line information field.
     * @param index Line number index.
     * @param s Message waiting string.
     */
    public void setLineMessageWaiting(int index, String s)
    {
        Line l = ((Line)(this.lines.elementAt(index)));
        l.messageWaiting = s;
    }

    /**
     * Sets the <RingerName> line information field.
     * @param index Line number index.
     * @param s Ringer name string.
     */
    public void setLineRinger(int index, String s)
    {
        Line l = ((Line)(this.lines.elementAt(index)));
        l.ringerName = s;
    }

    /**
     * Sets the <LineLabel> line information field.
     * @param index Line number index.
     * @param label Line label string.
     */
    public void setTextLineLabel(int index, String label)
    {
        Line l = ((Line)this.lines.elementAt(index));
        l.LineLabel = XmlUtil.encode(label);
    }

    /**
     * Sets the <LineIconState> line information field.
     * @param index Line number index.
     * @param icn Line icon value.
     */
    public void setLineIconState(int index, int icn, int lineType)
    {
        // Stores lineType, then tests icn against state ids in a fixed order; the first match
        // wins. If two enums shared an id, the earlier branch would decide. The INACTIVE id gives
        // INACTIVE.toString() for lineType 1 or 3 and "INTERCOM_IDLE" for any other type, such as
        // 2.
        Line l = ((Line)this.lines.elementAt(index));
        l.lineType = lineType;
        if (icn == CallControlState.INACTIVE.getId())
        {
            if ((lineType == 1) ||
                (lineType == 3))
            {
                l.LineIconState = CallControlState.INACTIVE.toString();
            }
            else
            {
                l.LineIconState = "INTERCOM_IDLE";
            }
        }
        else if (icn == CallControlState.OFFHOOK.getId())
        {
            l.LineIconState = CallControlState.OFFHOOK.toString();
        }
        else if (icn == CallControlState.DIALING.getId())
        {
            l.LineIconState = CallControlState.DIALING.toString();
        }
        else if (icn == CallControlState.PROCEEDING.getId())
        {
            l.LineIconState = CallControlState.PROCEEDING.toString();
        }
        else if (icn == CallControlState.RINGOUT.getId())
        {
            l.LineIconState = CallControlState.RINGOUT.toString();
        }
        else if (icn == CallControlState.RINGIN.getId())
        {
            l.LineIconState = CallControlState.RINGIN.toString();
        }
        else if (icn == CallControlState.CONNECTED.getId())
        {
            // Only lineType 1 gets CONNECTED. Type 3, which counts as plain for idle, gets
            // "INTERCOM_CONNECTED" here.
            if (lineType == 1)
            {
                l.LineIconState = CallControlState.CONNECTED.toString();
            }
            else
            {
                l.LineIconState = "INTERCOM_CONNECTED";
            }
        }
        else if (icn == CallControlState.REMOTEINUSE.getId())
        {
            l.LineIconState = CallControlState.REMOTEINUSE.toString();
        }
        else if (icn == CallControlState.REMOTECONNECTED.getId())
        {
            l.LineIconState = CallControlState.REMOTECONNECTED.toString();
        }
        else if (icn == CallControlState.LOCALHOLD.getId())
        {
            l.LineIconState = CallControlState.LOCALHOLD.toString();
        }
        else if (icn == CallControlState.REMOTEHOLD.getId())
        {
            l.LineIconState = CallControlState.REMOTEHOLD.toString();
        }
        else if (icn == CallControlState.CLAIMED.getId())
        {
            l.LineIconState = CallControlState.CLAIMED.toString();
        }
        else if (icn == CallControlState.HOLDREVERTED.getId())
        {
            l.LineIconState = CallControlState.HOLDREVERTED.toString();
        }
        else if (icn == CallControlState.PARKED.getId())
        {
            l.LineIconState = CallControlState.PARKED.toString();
        }
        else if (icn == CallControlState.PARKREVERTED.getId())
        {
            l.LineIconState = CallControlState.PARKREVERTED.toString();
        }
        else if (icn == CallControlState.WHISPER.getId())
        {
            l.LineIconState = "INTERCOM_WHISPER";
        }
        else if (icn == DynamicFeature.STATE_OFF.getId())
        {
            l.LineIconState = "OFF";
        }
        else if (icn == DynamicFeature.STATE_ON.getId())
        {
            l.LineIconState = "ON";
        }
        else if (icn == BLFStates.IDLE.getId())
        {
            l.LineIconState = "BLF_IDLE";
        }
        else if (icn == BLFStates.UNKNOWN.getId())
        {
            l.LineIconState = "BLF_UNKNOWN";
        }
        else if (icn == BLFStates.IN_USE.getId())
        {
            l.LineIconState = "BLF_BUSY";
        }
        else if (icn == BLFStates.DND.getId())
        {
            l.LineIconState = "BLF_DND";
        }
        else if (icn == BLFStates.ALERTING.getId())
        {
            l.LineIconState = "BLF_ALERTING";
        }
        else if (icn == ProgrammableLineKeyStates.PLK_GENERIC_NO_STATE.getId())
        {
            l.LineIconState = "PLK_GENERIC_NO_STATE";
        }
        else if (icn == ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE.getId())
        {
            l.LineIconState = "PLK_MOBILITY_NO_STATE";
        }
        else if (icn == ProgrammableLineKeyStates.PLK_HOLD_NO_STATE.getId())
        {
            l.LineIconState = "PLK_HOLD_NO_STATE";
        }
        else if (icn == ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE.getId())
        {
            l.LineIconState = "PLK_CONFERENCE_NO_STATE";
        }
        else if (icn == ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE.getId())
        {
            l.LineIconState = "PLK_TRANSFER_NO_STATE";
        }
        else if (icn == DirectedCallParkStates.IN_USE.getId())
        {
            l.LineIconState = "BUSY";
        }
        else if (icn == DirectedCallParkStates.ALERTING.getId())
        {
            l.LineIconState = "ALERTING";
        }
        else if (icn == DirectedCallParkStates.IDLE.getId())
        {
            l.LineIconState = "IDLE";
        }
        else
        {
            // An id that matches none of the branches gets the same "ON" that
            // DynamicFeature.STATE_ON gives.
            l.LineIconState = "ON";
        }
    }

    /**
     * Gets a String representation of this <b>XmlLineInfoObject<b>.
     * @return the String representation of this XmlLineInfoObject.
     */
    public String toXmlString()
    {
        // Builds the document in one pass with "\n" line ends and tab indentation. It reads the
        // current fields and changes no state, so it can be called again after more setter calls.
        StringBuffer buf = new StringBuffer();
        buf.append(version.xmlToString());
        buf.append("<CiscoIPPhoneLineInfo>" + "\n");

        buf.append("\t" + "<Prompt>" + prompt + "</Prompt>" + "\n");
        buf.append("\t" + "<Notify>" + notify + "</Notify>" + "\n");
        buf.append("\t" + "<Status>" + status + "</Status>" + "\n");

        /* append each <CiscoIPPhoneLines> */
        for (int i=0; i<this.lines.size(); i++)
        {
            buf.append("\t" + "<CiscoIPPhoneLines>" + "\n");
            buf.append("\t\t" + "<LineType>" +
                                ((Line)(this.lines.elementAt(i))).lineButtonType +
                                "</LineType>" + "\n");
            buf.append("\t\t" + "<lineDirNum>" +
                                ((Line)(this.lines.elementAt(i))).DN +
                                "</lineDirNum>" + "\n");

            buf.append("\t\t" + "<MessageWaiting>" +
                                ((Line)(this.lines.elementAt(i))).messageWaiting +
                                "</MessageWaiting>" + "\n");

            // RingerName is written only when lineType is 1, so calling setLineIconState with any
            // other type drops that element for the line.
            if (((Line)(this.lines.elementAt(i))).lineType == 1)
            {
                buf.append("\t\t" + "<RingerName>" +
                                    ((Line)(this.lines.elementAt(i))).ringerName +
                                    "</RingerName>" + "\n");
            }

            buf.append("\t\t" + "<LineLabel>" +
                                ((Line)(this.lines.elementAt(i))).LineLabel +
                                "</LineLabel>" + "\n");
            buf.append("\t\t" + "<LineIconState>" +
                                ((Line)(this.lines.elementAt(i))).LineIconState +
                                "</LineIconState>" + "\n");
            buf.append("\t" + "</CiscoIPPhoneLines>" + "\n");
        }
        // Closes the root element after all blocks. The output ends with a newline.
        buf.append("</CiscoIPPhoneLineInfo>" + "\n");

        return buf.toString();
    }
}
