/*
 * Tracks which server-controlled call features the phone may offer, from a mode tag and a
 * three-part SIS version given to setSISVersion. That call stores the mode and version and refills
 * a shared boolean table. In CME mode each feature is allowed only when the version is not below
 * its per-feature minimum; in any other mode every feature is allowed. The is...Enabled queries
 * read the table through allowFeature, so they all return false until setSISVersion has run.
 */
package cip.sipcc;

import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.edge.EdgeUtilities;

public final class FeatureController
{
	/**
	 * Each feature index is also a position in getSISFeatureName, allowedFeature and
	 * minFeatureSISArray, so a new feature needs an entry in all three plus updated
	 * MAX_SIS_CONTROLLABLE_FEATURES and SIS_FEATURE_COUNT.
	 */
	public static final int SIS_B2B_CONF = 0;
	
	public static final int SIS_JOIN_TRANSFER_ACROSS_LINE = 1;
	
	public static final int SIS_SWAP = 2;

	public static final int SIS_CFWD_ANY_LINE = 3;

	public static final int SIS_ABBR_DIAL = 4;

	public static final int SIS_URI_DIAL = 5;

	/** highest feature index */
	public static final int MAX_SIS_CONTROLLABLE_FEATURES = 5;

	/**
	 * Length of the per-feature arrays, one more than the highest index
	 * MAX_SIS_CONTROLLABLE_FEATURES.
	 */
	public static final int SIS_FEATURE_COUNT = 6;

	/**
	 * isCME compares the stored mode with this exact string, so only this tag selects the
	 * per-version feature rules.
	 */
	public static final String REQ_SUPP_PARAM_CISCO_CME_SISTAG = "X-cisco-cme-sis-";

	public static final String REQ_SUPP_PARAM_CISCO_CCM_SISTAG = "X-cisco-sis-";

	/**
	 * Threshold for the version fallback in isConfSkTemplateEnabled: 8.9.9 yields false and 9.0.0
	 * yields true.
	 */
	public static final SISVersion MIN_SIS_CONF_SK_TEMPLATE = new SISVersion(9, 0, 0);

	/** feature names, indexed by feature */
	public static final String[] getSISFeatureName = 
	{
		"b2b conference",
		"join transfer across line", 
		"swap",
		"cfwd to any line",
		"abbr dial",
		"uri dial"
	};
	
	/**
	 * Every entry starts false and stays false until setSISVersion fills the table.
	 */
	private static boolean[] allowedFeature = new boolean[FeatureController.SIS_FEATURE_COUNT];

	/** minimum SIS version per feature in CME mode */
	private static SISVersion[] minFeatureSISArray = 
	{
		SISVersion.UNDEFINED, 
		SISVersion.UNDEFINED,
		SISVersion.UNDEFINED,
		SISVersion.UNDEFINED,
		SISVersion.UNDEFINED,
		SISVersion.UNDEFINED
	};
	
	/**
	 * Null until setSISVersion runs, so the last branch of isConfSkTemplateEnabled needs that call
	 * to have happened first.
	 */
	private static SISVersion sisVersion = null;

	private static String sisMode = "";

	public static boolean isB2BConfEnabled()
	{
		return allowFeature(FeatureController.SIS_B2B_CONF);
	}

	public static boolean isJoinTransferAcrossLineEnabled()
	{
		return allowFeature(FeatureController.SIS_JOIN_TRANSFER_ACROSS_LINE);
	}

	public static boolean isSwapEnabled()
	{
		return allowFeature(FeatureController.SIS_SWAP);
	}

	public static boolean isCFwdAnyLineEnabled()
	{
		return allowFeature(FeatureController.SIS_CFWD_ANY_LINE);
	}

	public static boolean isAbbrDialEnabled()
	{
		return allowFeature(FeatureController.SIS_ABBR_DIAL);
	}

	public static boolean isUriDialEnabled()
	{
		return allowFeature(FeatureController.SIS_URI_DIAL);
	}

	public static boolean isConfSkTemplateEnabled()
	{
		// The checks run in order: Go4-key devices never get the template, Huron mode always does,
		// and a nonzero CCM mode does unless the RT-like template is in use and the mode is
		// exactly 1; otherwise the SIS version decides.
		if (DeviceInputCapabilities.hasGo4Keys())  
		{
			return false;
		}
		else if (EdgeUtilities.isInHuronMode())
		{
			return true;
		}
		else if (FeatureKeyHandler.getInstance().getCcmMode() != 0 && (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() || FeatureKeyHandler.getInstance().getCcmMode() != 1)) 
		{
			return true;
		}
		else 
		{
			return sisVersion.isLessThen(FeatureController.MIN_SIS_CONF_SK_TEMPLATE) ? false : true;
		}
	}

	public static boolean allowFeature(int feature)
	{
	
		// An index outside 0 to MAX_SIS_CONTROLLABLE_FEATURES returns false before either array is
		// read, so an out-of-range index cannot throw.
		if (feature < 0 || FeatureController.MAX_SIS_CONTROLLABLE_FEATURES < feature)
		{
			return false;
		}
		TraceDefaults.debug("FeatureController", "allowFeature", "feature [" + getSISFeatureName[feature] + "] = " + allowedFeature[feature]);
		return allowedFeature[feature];
	}

	private static void enableAllSisFeatures() 
	{
		TraceDefaults.debug("FeatureController", "enableAllSisFeatures", "enable all sis features");
		for (int i = 0; i <= FeatureController.MAX_SIS_CONTROLLABLE_FEATURES; i++) 
		{
			allowedFeature[i] = true;
		}
	}

	private static void enableCMESISFeatures(SISVersion aSISVersion) 
	{
		for (int i = 0; i <= FeatureController.MAX_SIS_CONTROLLABLE_FEATURES; i++) 
		{
			// Each minimum in minFeatureSISArray is UNDEFINED, whose parts are all
			// Integer.MAX_VALUE; a reported 10.0.0 is therefore less than it, and the feature
			// becomes false.
			allowedFeature[i] = aSISVersion.isLessThen(minFeatureSISArray[i]) ? false : true;
			TraceDefaults.debug("FeatureController", "enableCMESISFeatures", "update sis feature [" + getSISFeatureName[i] + "] = " + allowedFeature[i]);
		}
	}

	public static boolean isCME() 
	{
		return REQ_SUPP_PARAM_CISCO_CME_SISTAG.equals(sisMode);
	}

	/**
	 * 
	 * @param mode
	 * @param sisMajor
	 * @param sisMinor
	 * @param sisAddtnl
	 */
	public static void setSISVersion(String mode, int sisMajor, int sisMinor, int sisAddtnl)
	{
		sisMode = mode;
		sisVersion = new SISVersion(sisMajor, sisMinor, sisAddtnl);
		if (isCME())
		{
			enableCMESISFeatures(sisVersion);
		}
		else
		{
			enableAllSisFeatures();
		}
	}

	public static final class SISVersion
	{
		/**
		 * Every part is Integer.MAX_VALUE, so any version with a smaller part compares as less
		 * than this one in isLessThen.
		 */
		public static final SISVersion UNDEFINED = new SISVersion(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

		private int major;

		private int minor;

		private int addtnl;

		/**
		 * 
		 * @param aMajor
		 * @param aMinor
		 * @param aAddtnl
		 */
		SISVersion(int aMajor, int aMinor, int aAddtnl)
		{
			major = aMajor;
			minor = aMinor;
			addtnl = aAddtnl;
		}

		/**
		 * 
		 * @return the major version number
		 */
		public int getMajor()
		{
			return major;
		}

		/**
		 * 
		 * @return the minor version number
		 */
		public int getMinor()
		{
			return minor;
		}

		/**
		 * 
		 * @return the additional version number
		 */
		public int getAddtnl()
		{
			return addtnl;
		}

		public String toString()
		{
			return major + "." + minor + "." + addtnl;
		}

		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}
			// Requires the exact SISVersion class, then compares the three parts one by one.
			if (!obj.getClass().equals(SISVersion.class))
			{
				return false;
			}

			SISVersion ver = (SISVersion)obj;
			if (major == ver.getMajor() && minor == ver.getMinor() && addtnl == ver.getAddtnl())
			{
				return true;
			}

			return false;
		}

		public int hashCode()
		{
			// Uses the same three parts as equals, so equal versions share a hash; for example,
			// 9.0.0 gives 37 + 963 = 1000.
			return 37 + 107*major + 37*minor + addtnl;
		}

		public boolean isLessThen(SISVersion other)
		{
			// Compares major first, then minor, then addtnl, stopping at the first part that
			// differs: 8.5.0 is less than 9.0.0, while 9.0.1 is not less than 9.0.0, and equal
			// versions are not less.
			if (this.major != other.getMajor())
				return this.major < other.getMajor() ? true : false;
			else if (this.minor != other.getMinor())
				return this.minor < other.getMinor() ? true : false;
			else
				return this.addtnl < other.getAddtnl() ? true : false;
		}
	}
}
