/*
 * Builds a device capabilities reply as one XML string from device properties and the screen
 * layout singleton. xmlToString creates a single StringBuffer and passes it down through nested
 * helpers. Each helper appends its own tags in call order, so the physical block (model, then
 * display) comes before the services block (accept, language, then charset inside browser).
 * Properties and layout values are read on every call, so each reply reflects the current
 * settings.
 */
package cip.xml;

import cip.layout.Layout;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.StringProperty;

public final class XmlDeviceCapsResponseObject extends XmlObject
{
	/**
	 * With unicode support, utf-8 is listed first and the locale charset follows at quality 0.8,
	 * so a locale charset C gives "utf-8,C;q=0.8"; otherwise only C is sent.
	 */
	private final void getAcceptCharSetTag(StringBuffer xmlBuf)
	{
		boolean uniCodeSupport = ((BooleanProperty)Property.getProperty("device.callagent.unicodesupported")).getValue();
		String userLocale_charSet = ((StringProperty)Property.getProperty("device.settings.config.localization.userlocale.charset")).getValue();
		xmlBuf.append("<acceptCharset>");
		if( uniCodeSupport )
		{
			xmlBuf.append("utf-8," + userLocale_charSet + ";q=0.8");
		}
		else
		{
			xmlBuf.append(userLocale_charSet);
		}
		xmlBuf.append("</acceptCharset>");
	}

	private final void getModelTag(StringBuffer xmlBuf)
	{
		xmlBuf.append("<modelNumber>");
		xmlBuf.append(((StringProperty)Property.getProperty("device.settings.modelnumber")).getValue());
		xmlBuf.append("</modelNumber>");
	}

	private final void getDisplayTag(StringBuffer xmlBuf)
	{
		xmlBuf.append("<display width=\"");
		xmlBuf.append(Layout.INSTANCE.getScreenWidth());
		xmlBuf.append("\" height=\"");
		xmlBuf.append(Layout.INSTANCE.getScreenHeight());
		xmlBuf.append("\" bitDepth=\"");
		xmlBuf.append(Layout.INSTANCE.getBitDepth());
		xmlBuf.append("\" isColor=\"");
		xmlBuf.append((Layout.INSTANCE.isColor() ? "true" : "false"));
		xmlBuf.append("\"/>");
	}

	/**
	 * Public, as getServicesTag is, so a caller can append either block into its own buffer
	 * without the outer response element.
	 */
	public final void getPhysicalTag(StringBuffer xmlBuf)
	{
		xmlBuf.append("<physical>");
		getModelTag(xmlBuf);
		getDisplayTag(xmlBuf);
		xmlBuf.append("</physical>");
	}

	private final void getAcceptTag(StringBuffer xmlBuf)
	{
		xmlBuf.append("<accept>x-CiscoIPPhone/*, text/*,image/png,*/*</accept>");
	}

	private final void getAcceptLangTag(StringBuffer xmlBuf)
	{
		xmlBuf.append("<acceptLanguage>");
		xmlBuf.append(((StringProperty)Property.getProperty("device.settings.config.localization.userlocale.languagecode")).getValue());
		xmlBuf.append("</acceptLanguage>");
	}

	private final void getBrowserTag(StringBuffer xmlBuf)
	{
		xmlBuf.append("<browser>");
		getAcceptTag(xmlBuf);
		getAcceptLangTag(xmlBuf);
		getAcceptCharSetTag(xmlBuf);
		xmlBuf.append("</browser>");
	}

	public final void getServicesTag(StringBuffer xmlBuf)
	{
		xmlBuf.append("<services sdkVersion=\"").append("8.5.1").append("\">");
		getBrowserTag(xmlBuf);
		xmlBuf.append("</services>");
	}

	public final String xmlToString()
	{
		StringBuffer xmlBuf = new StringBuffer();
		xmlBuf.append("<getDeviceCapsResponse>");
		getPhysicalTag(xmlBuf);
		getServicesTag(xmlBuf);
		xmlBuf.append("</getDeviceCapsResponse>");
		return xmlBuf.toString();
	}
}
