package cip.video;

import cip.cfg.DeviceOtherCapabilities;
import cip.dbus.DBusService;
import cip.props.BooleanProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.CaptureSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.SystemManager;

/**
 * <p/>
 * Class to handle camera state and camera brightness adjustment.
 * </p>
 */
public class CameraControl
{
   /**
    * Status codes compared with the low byte of the camera service status.
    */
   static final int CAMERA_ST_INVALID       = 0;
   static final int CAMERA_ST_DISCONNECTED  = 1;
   static final int CAMERA_ST_IDLE          = 2;
   static final int CAMERA_ST_STREAMING     = 3;
   static final int CAMERA_ST_UPGRADING     = 4;

   /**
    * Set the camera brightness through DBUS
    */
   static void setBrightness(int brightness)
   {
      // With the camera service, brightness goes through DBUS; without it, it sets exposure on the
      // current capture session, if any.
      if (DeviceOtherCapabilities.supportCameraService()) {
         /* map Media Server brightness level (0-15) to
          * DBUS brightness level (0x00-0xFF)
          */
         DBusService.getCameraService().SetBrightness((byte) (brightness * 0x10));
      }
      else {
         /* set the exposure on the current capture session */
         CaptureSession captureSession = (CaptureSession) SessionManagerImpl.getInstance().getCaptureSession();
         if (captureSession != null) {
            JniNativeMsApi.setCameraExposure(captureSession.getSid(), brightness);
         }
      }
   }

   /**
    * Read the camera brightness through DBUS
    */
   static int getBrightness()
   {
      if (DeviceOtherCapabilities.supportCameraService()) {
         /* map DBUS brightness level (0x00-0xFF) to
          * Media Server brightness level (0-15)
          */
         int brightness;
         // The byte is masked to 0 to 255 before dividing, so 0xF0 or 0xFF both map back to 15.
         brightness = DBusService.getCameraService().GetBrightness() & 0xFF;
         brightness /= 0x10;
         return brightness;
      }
      else {
         // Minus one means the brightness cannot be read without the camera service.
         return -1;
      }
   }

   /**
    * Determine if the camera is available for capture
    *
    * @return true if available, otherwise false
    */
   static boolean isCameraAvailable()
   {

      // Only the IDLE status counts as available; streaming, upgrading and disconnected cameras do
      // not.
      if (DeviceOtherCapabilities.supportCameraService()) {
         /* check status on DBUS */
         return (DBusService.getCameraService().GetStatus() & 0xFF) == CAMERA_ST_IDLE;
      }
      else {
         /* assume it is */
         return true;
      }
   }

   public static boolean isCameraUpgrading()
   {
      if (DeviceOtherCapabilities.supportCameraService()) {
         return (DBusService.getCameraService().GetStatus() & 0xFF) == CAMERA_ST_UPGRADING;
      } else {
         return false;
      }
   }

   public static void notifyCameraStatusChanged()
   {
      // The property must exist, or the setValue below throws NullPointerException.
      final BooleanProperty isCameraAvail = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.cameraavail");
      final boolean cameraIsAvail = isCameraAvailable();

      /* update camera availability state for listeners */
      isCameraAvail.setValue(cameraIsAvail);
      // Listeners of the property are notified through commit, after the new value is set.
      isCameraAvail.commit();
   }
}
