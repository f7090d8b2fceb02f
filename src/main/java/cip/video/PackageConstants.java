/*
 * Holds package-wide constants for video: the message family id, picture-in-picture location codes
 * and pixel positions, and field ids.
 */
package cip.video;

class PackageConstants
{
   static final short MESSAGE_FAMILY_BASE
      = 6912;
   static final short MESSAGE_FAMILY_VIDEO
      = MESSAGE_FAMILY_BASE;

   /**
    * Location codes 0 to 4 are read by PipProperty.resetPipOffsets, where PIP_OFF takes the same
    * position as the south-east corner.
    */
   static final int PIP_OFF         = 0;
   static final int PIP_LOC_SE      = 1;
   static final int PIP_LOC_NE      = 2;
   static final int PIP_LOC_NW      = 3;
   static final int PIP_LOC_SW      = 4;

   static final int PIP_LOCATION_DEFAULT  = PIP_LOC_SE;

   /**
    * Corner positions: south-east gives (553, 345). PipProperty.shiftUp clamps any Y above
    * VIDEO_PIP_ABOVE_SOFTKEY_Y down to 293.
    */
   static final int VIDEO_PIP_EAST_X = 553;
   static final int VIDEO_PIP_WEST_X  = 7;
   static final int VIDEO_PIP_SOUTH_Y = 345;
   static final int VIDEO_PIP_NORTH_Y = 7;
   static final int VIDEO_PIP_ABOVE_SOFTKEY_Y = 293;
   static final int VIDEO_PIP_WIDTH = 240;
   static final int VIDEO_PIP_HEIGHT = 128;
   /**
    * Field ids run one after another upward from this 900 offset.
    */
   static final int FIELD_VIDEO_OFFSET = 900;
   static final int FIELD_VIDEO_VISIBLE     = 901;
   static final int FIELD_PIP_VISIBLE       = 902;
   static final int FIELD_PIP_X             = 903;
   static final int FIELD_PIP_Y             = 904;
   static final int FIELD_VIDEO_MUTE        = 905;
   static final int FIELD_VIDEO_TOGGLED     = 906;
   static final int FIELD_NAV_ARROW         = 907;
   static final int FIELD_PIP               = 908;
   static final int FIELD_DECODE_RESOLUTION = 909;
   static final int FIELD_SELFVIEW_RESOLUTION = 910;
   static final int FIELD_DECODE_MUTE       = 911;
   static final int FIELD_VIDEO_SECURED     = 912;
}
