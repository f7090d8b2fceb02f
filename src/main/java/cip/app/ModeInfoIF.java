package cip.app;

/**
 * Receives the mode information (title, prompt and fields) of the
 * application in focus.
 */
public interface ModeInfoIF
{
	/**
	 * One field of the mode information.
	 */
	public static class ModeInfoItemData
	{
		public int type;
		/**
		 * The string fields start empty, not null, so an item left unset can still be read.
		 */
		public String attr = "";
		public String helpIndex = "";
		public String name = "";
		public String value = "";
	}

	void modeInfoRequest(String title, String prompt, int start, int count, int fieldCnt,
			ModeInfoItemData[] items);
}
