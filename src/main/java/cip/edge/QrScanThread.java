package cip.edge;

import cip.sessionmgr.JniNativeMsApi;
import cip.video.IVideoListener;

import java.io.File;

public class QrScanThread extends Thread {
    private IVideoListener.Proxy _videoProxy;
    private IQrCodeHandler _handler;

    //qrcode region
    private final int SCAN_RECT_X = 240;
    private final int SCAN_RECT_Y = 120;
    private final int SCAN_RECT_WIDTH = 320;
    private final int SCAN_RECT_HEIGHT = 240;

    //must use volatile, otherwise cannot guarantee the thread visibility.
    private volatile boolean shutdown = false;


    public QrScanThread(IVideoListener.Proxy videoProxy, IQrCodeHandler qrCodeHandler) {
        _videoProxy = videoProxy;
        _handler = qrCodeHandler;
    }

    public void invokeShutdown(){
        shutdown = true;

        //make sure the current thread will wait for this running thread finish before continue
        try {
            // Skipping join when called from the scan thread itself avoids it waiting on its own
            // end forever.
            if (Thread.currentThread() != this)
                join();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private void startCaptureSession() {
        EdgeUtilities.debug(this.getClass().getName() + "::startCaptureSession()");
        _videoProxy.createCaptureSession();

        //enable qr scan
        _videoProxy.modifyVideoSink(0, 1, SCAN_RECT_X, SCAN_RECT_Y, SCAN_RECT_HEIGHT, SCAN_RECT_WIDTH, 1);
        _videoProxy.startCaptureSession();
    }

    private void stopCaptureSession() {
        EdgeUtilities.debug(this.getClass().getName() + "::stopCaptureSession");
        _videoProxy.pauseCaptureSession();
        _videoProxy.modifyVideoSink(0, 1, SCAN_RECT_X, SCAN_RECT_Y, SCAN_RECT_HEIGHT, SCAN_RECT_WIDTH, 0);

        _videoProxy.closeCaptureSession();
    }

    public void run() {
        int retry = 1;

        //start session
        startCaptureSession();

        // A leftover file from an earlier run would look like a fresh capture, so it is removed
        // before scanning.
        File yuv = new File("/tmp/qr.yuv");
        if (yuv.exists())
            yuv.delete();

        try {
             //make sure client is ready
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        EdgeUtilities.debug("begin scan process....");
        // Retries have no upper bound; the loop ends only on a decoded code or invokeShutdown.
        while (!shutdown) {
            //capture and save
            EdgeUtilities.debug(this.getClass().getName() + "... sendout the camera capture command");
            JniNativeMsApi.cameraCaptureData(yuv.getPath(), 0, 1, SCAN_RECT_WIDTH, SCAN_RECT_HEIGHT);

            //add a 1000 (1 sec) dalay to seperate the commands, JNI may processed too fast
            try {
                if (!shutdown) {
                    // The file-exists check below relies on this pause to give the native capture
                    // time to write.
                    Thread.sleep(1000);
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            //check if decode it quickly
            if (!yuv.exists()) {
                EdgeUtilities.debug(this.getClass().getName() + ": failed to capture self-view at trial #" + retry);
                retry++;
                continue;
            }
            else
                EdgeUtilities.debug(this.getClass().getName() + ": succeed to capture self-view at trial #" + retry);

             //decode qr code
            EdgeUtilities.debug(this.getClass().getName() + "... sendout the qr decode command");
            //1 for read from buffer, 0 read from file
            String rtn = NativeEdge.readQRCodeFromImage(yuv.getPath(), 0, SCAN_RECT_WIDTH, SCAN_RECT_HEIGHT);
            // Deleting after each decode makes the next pass's exists check reflect only the new
            // capture.
            yuv.delete();

            //read qr code result
            if (rtn == null || rtn.equals("")) {
                EdgeUtilities.debug(this.getClass().getName() + ": failed to decode qrcode at trial #" + retry);
                retry++;
            }
            else {
                EdgeUtilities.debug(this.getClass().getName() + ": succeed to read QR code at trial #" + retry);
                //got qr code
                _handler.qrCodeDecoded(rtn);
                break;
            }
        }

        // Runs on both exits, shutdown or success, so the capture session is always closed.
        stopCaptureSession();
    }
}
