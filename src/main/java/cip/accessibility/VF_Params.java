package cip.accessibility;

/**
 * Options for transformString; by default digits are split apart and periods are left as they are.
 */
public class VF_Params {
	private boolean separateNumbers = true;
	private boolean periodAsDot = false;
	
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
}
