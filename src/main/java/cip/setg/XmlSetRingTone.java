package cip.setg;

import cip.xml.XmlPathName;

/**
 * Document setting the ring tone; it names a single ring tone file like the preview document,
 * whose download code (PreviewRingToneHandler) also serves it.
 */
public class XmlSetRingTone extends XmlSetRingTonePreview {

	/**
	 * Adds nothing to the preview document; all behaviour is inherited.
	 */
	public XmlSetRingTone(XmlPathName _path) {
		super(_path);
	}
}
