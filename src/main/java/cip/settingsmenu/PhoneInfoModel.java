/*
 * Device info page with id "DeviceInfo" whose keepFocus returns false.
 */
package cip.settingsmenu;

import cip.app.Feature;

public class PhoneInfoModel extends AbstractPhoneInfoModel {
    public PhoneInfoModel(String label, Feature flist) {
        super("DeviceInfo", flist);
    }

	@Override
	protected boolean keepFocus() {
		return false;
	}

}
