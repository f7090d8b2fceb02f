/*
 * Gives layout answers for a 480 by 800 screen. Most size and text queries return 0, and only the
 * alignment queries vary with key type, focus and column position.
 */
package cip.accessories.kem;

public class EKEMLayoutAttribute extends KEMLayoutAttribute{
    public static final int SCREEN_WIDTH = 480;
    public static final int SCREEN_HEIGHT = 800;

	@Override
	public int getAlignment(int keyType, int columnType, boolean inFocus) {
		return 0;
	}

	@Override
	public int getFontsize(int keyType) {
		return 0;
	}

	@Override
	public int getHeight(int keyType) {
		return 0;
	}

	@Override
	public int getHorizontalAlignment(int keyType, int columnType, boolean inFocus) {
		// Key types 0, 7 and 9 return 2 whatever the focus. Every other type returns 1 when in
		// focus.
		switch(keyType){
		case 0:
		case 7:
		case 9:
			return 2;
		default:				
			if (inFocus) {
				return 1;
			} else {
				// Keys in the second half of a page align differently from the first half
				int lpp = KEMCapabilities.getLinesPerPage();
				// With 20 lines per page, half is 10. A columnType of 13 gives 13 % 20 = 13, which
				// is at least 10, so the result is 1. A columnType of 25 gives 5, so the result is
				// 0. getLinesPerPage only returns positive constants, so the modulo never divides
				// by zero.
				if ((columnType % lpp) >= (lpp / 2)) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	}

	@Override
	public int getLineTextHeight(int keyType, boolean inFocus) {		
		return 0;
	}

	@Override
	public int getLineTextWidth(int keyType, boolean inFocus) {		
		return 0;
	}

	@Override
	public int getScreenWidth() {
		return SCREEN_WIDTH;
	}

	@Override
	public int getScreenHeight() {
		return SCREEN_HEIGHT;
	}

	@Override
	public int getSessionTextHeight(int keyType) {		
		return 0;
	}

	@Override
	public int getSessionTextWidth(int keyType, int line) {		
		return 0;
	}

	@Override
	public int getVerticalAlignment(int keyType, int columnType, boolean inFocus) {
		// Only key type 2 (returning 0) and key type 3 (returning 2) differ from the result of 1
		// that every other type gets.
		switch(keyType){
		case 0:
		case 1:
		case 7:
		case 9:
			return 1;
		case 2:
			return 0;
		case 3:
			return 2;
		default:			
			return 1;

		}
	}

	@Override
	public int getWidth(int keyType) {
		return 0;
	}

}
