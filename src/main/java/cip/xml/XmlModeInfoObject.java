package cip.xml;

import cip.util.XmlUtil;

/**
 * XML iniformation on how to update the soft keys of the phone.
 */
public final class XmlModeInfoObject extends XmlObject
{
	/**
	 * The array length fixes how many field blocks are written, whatever setFieldCount reports.
	 */
	private Field[] fields;
	private String prompt = "";
	private String notify = "";
	private String status = "";
	private String title = "";
	private int softKeyMask = 0;
	private int fieldCount = 0;
	private int softKeyIndex = 0;

	/**
	 * Shared by every instance, so all of them emit the same version header.
	 */
	private static XmlVersionString version = new XmlVersionString();

	private class Field
	{
		protected int type;
		protected String attr;
		protected String helpId;
		protected String name;
		protected String value;
		public Field()
		{
			// Unset fields print type 0, attr and help id "0", and a single space for name and
			// value.
			this.type = 0;
			this.attr = "0";
			this.helpId = "0";
			this.name = " ";
			this.value = " ";
		}
	}

	public XmlModeInfoObject()
	{
		// With no size given, 100 fields are prepared and all 100 are written.
		initFields(100);
	}

	public XmlModeInfoObject(int size)
	{
		initFields(size);
	}

	private void initFields(int count)
	{
		int i;
		this.fields = new Field[count];
		for (i=0; i<count; i++)
		{
			this.fields[i] = new Field(); 
		}
	}

	/**
	 * Sets the title.
	 */
    public void setPlaneTitle(java.lang.String title)
	{
		this.title = title;	
	}

	/**
	 * Sets the field count.
	 */
    public void setFieldCount(int count)
	{
		// Written as PlaneFieldCount only; it does not limit how many fields are emitted.
		this.fieldCount = count;	
	}

	/**
	 * Sets the soft key index.
	 */
    public void setSoftKeyIndex(int index)
	{
		this.softKeyIndex = index;	
	}

	/**
	 * Sets the soft key mask.
	 */
    public void setSoftKeyMask(int mask)
	{
		this.softKeyMask = mask;	
	}

	/**
	 * Sets the <Prompt>soft key information field.
	 * @param prompt Text string for <Prompt> field.
	 */
    public void setPrompt(java.lang.String prompt)
	{
		this.prompt = prompt;	
	}

    /**
	 * Sets the <Notify>soft key information field.
	 * @param notify Text string for <Notify> field.
	 */
    public void setNotifty(java.lang.String notify)
	{
		this.notify = notify;
	}

    /**
	 * Sets the <Status>soft key information field.
	 * @param status Text string for <Status> field.
	 */
    public void setStatus(java.lang.String status)
	{
		this.status = status;
	}

    /**
	 * Sets the field type.
	 * @param index Represents the field index
	 * @param type Field type value.
	 */
    public void setFieldType(int index, int type)
	{
		// Any index outside the array size given at construction throws.
		this.fields[index].type = type;
	}

	public void setFieldAttr(int index, java.lang.String attr)
	{
		this.fields[index].attr = attr;
	}

	public void setFieldHelpId(int index, java.lang.String helpId)
	{
		this.fields[index].helpId = helpId;
	}

	public void setFieldName(int index, java.lang.String name)
	{
		this.fields[index].name = name;
	}

	public void setFieldValue(int index, java.lang.String value)
	{
		this.fields[index].value = value;
	}

	/**
	 * Gets a String representation of this <b>XmlModeInfoObject<b>.
	 * @return the String representation of this XmlModeInfoObject.
	 */
    public java.lang.String toXmlString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(version.xmlToString());
		// Title, prompt, notify, status, attr, help id and name are written as given; only field
		// values are encoded.
		buf.append("<CiscoIPPhoneModeInfo>\n");
		buf.append("\t<PlaneTitle>"+ title + "</PlaneTitle>\n");
		buf.append("\t<PlaneFieldCount>"+ fieldCount + "</PlaneFieldCount>\n");
		buf.append("\t<PlaneSoftKeyIndex>"+ softKeyIndex + "</PlaneSoftKeyIndex>\n");
		buf.append("\t<PlaneSoftKeyMask>"+ softKeyMask + "</PlaneSoftKeyMask>\n");
		buf.append("\t<Prompt>" + prompt + "</Prompt>\n");
		buf.append("\t<Notify>" + notify + "</Notify>\n");
		buf.append("\t<Status>" + status + "</Status>\n");

		/* append each <CiscoIPPhoneFields> */
		for (int i=0; i<this.fields.length; i++)
		{	
			buf.append("\t<CiscoIPPhoneFields>\n");
			buf.append("\t\t<FieldType>"+this.fields[i].type+"</FieldType>\n");
			buf.append("\t\t<FieldAttr>"+this.fields[i].attr+"</FieldAttr>\n");
			buf.append("\t\t<fieldHelpIndex>"+this.fields[i].helpId+"</fieldHelpIndex>\n");
			buf.append("\t\t<FieldName>"+this.fields[i].name+"</FieldName>\n");
			// Encoding happens on output, so setFieldValue stores the raw text.
			buf.append("\t\t<FieldValue>"+XmlUtil.encode(this.fields[i].value)+
							"</FieldValue>\n");
			buf.append("\t</CiscoIPPhoneFields>\n");
		}

		buf.append("</CiscoIPPhoneModeInfo>\n");
        return buf.toString();
    }
}
