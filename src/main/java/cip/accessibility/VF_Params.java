/*
 * Options read by VF_Service.transformString when preparing phrases for speech: blankAsSpace skips
 * every transformation, separateNumbers (on by default) splits digits into single elements, and
 * periodAsDot or isKateText makes periods spoken as a word. The key announcements pass a fresh
 * instance and so get these defaults.
 */
package cip.accessibility;

public class VF_Params {
	private boolean separateNumbers = true;
	private boolean periodAsDot = false;
	private boolean blankAsSpace = false;
	private boolean isKateText = false;
	
	public void setSeparateNumbers(boolean separateNumbers){
		this.separateNumbers = separateNumbers;
	}
	public boolean getSeparateNumbers(){
		return separateNumbers;
	}
	public void setPeriodAsDot(boolean periodAsDot){
		this.periodAsDot = periodAsDot;
	}
	public boolean getPeriodAsDot(){
		return periodAsDot;
	}
	public void setBlankAsSpace(boolean blankAsSpace){
		this.blankAsSpace = blankAsSpace;
	}
	public boolean getBlankAsSpace(){
		return blankAsSpace;
	}
	public void setIsKateText(boolean isKateText){
		this.isKateText = isKateText;
	}
	public boolean getIsKateText(){
		return isKateText;
	}
}
