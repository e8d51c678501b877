/*
 * Takes a still picture with camera 1 through a SurfaceView preview and hands the JPEG bytes to
 * AnonymousPhotos.savePhoto with the path given to takePicture. The holder callback records the
 * holder once the surface exists, and takePicture does nothing before that. The first takePicture
 * opens and starts the camera, and later calls reuse it until releaseCamera frees it.
 */
package app.lock.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import util.Logger;

import app.lock.guide.AnonymousPhotos;

public class CameraCapture implements Camera.PictureCallback {
    private Camera camera;
    private Camera.CameraInfo cameraInfo;
    private String outputPath;
    private final int width;
    private final int height;
    private SurfaceHolder surfaceHolder;

    /**
     * Only registers the surface callback; the camera is not opened until takePicture.
     */
    public CameraCapture(Context context, SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(3);
        this.width = context.getResources().getDisplayMetrics().widthPixels;
        this.height = context.getResources().getDisplayMetrics().heightPixels;
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                CameraCapture.this.surfaceHolder = surfaceHolder;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });
    }

    /**
     * Clears the preview display and stops the preview before release. Setting camera to null
     * makes the next takePicture open the camera again.
     */
    public void releaseCamera() {
        try {
            if (this.camera != null) {
                this.camera.setPreviewDisplay(null);
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            }
        } catch (Exception e3) {
            Logger.info("AlexLog", "Camera stopPreview");
            Logger.error("AlexLog", e3);
        }
    }

    /**
     * outputPath is stored before the surface check, so a call made before the surface exists
     * still sets the path but takes no picture.
     */
    public void takePicture(String outputPath) {
        this.outputPath = outputPath;
        SurfaceHolder surfaceHolder2 = this.surfaceHolder;
        if (surfaceHolder2 == null) {
            return;
        }
        // Open the front camera on first use
        if (this.camera == null) {
            this.camera = Camera.open(1);
            Camera.CameraInfo cameraInfo2 = new Camera.CameraInfo();
            this.cameraInfo = cameraInfo2;
            Camera.getCameraInfo(1, cameraInfo2);
            try {
                this.camera.setPreviewDisplay(this.surfaceHolder);
                this.camera.startPreview();
                // Display orientation counters the sensor mounting: an orientation of 270 gives
                // 360 - 270 = 90 degrees, and 0 stays 0.
                this.camera.setDisplayOrientation(this.cameraInfo.orientation == 0 ? 0 : 360 - this.cameraInfo.orientation);
            } catch (IOException e3) {
                Logger.debug("AlexLog", "Camera surfaceCreated");
                Logger.error("AlexLog", e3);
            }
        }
        try {
            Camera.Parameters parameters = this.camera.getParameters();
            // The saved picture gets a fixed 270-degree rotation, independent of cameraInfo.
            parameters.setRotation(270);
            this.camera.setParameters(parameters);
            this.camera.autoFocus(null);
            // This object is passed as the JPEG callback, so the image bytes arrive in
            // onPictureTaken. The shutter, raw and postview callbacks are not used.
            this.camera.takePicture(null, null, null, this);
            Logger.info("AlexLog", "拍照完成");
        } catch (Exception e4) {
            Logger.info("AlexLog", "Camera takePicture");
            Logger.error("AlexLog", e4);
        }
    }

    @Override
    public void onPictureTaken(byte[] bArr, Camera camera2) {
        // Preview stops after a capture, so it is restarted here to allow the next takePicture on
        // the same camera. A restart failure is ignored.
        AnonymousPhotos.savePhoto(bArr, this.outputPath);
        try {
            if (this.camera != null) {
                this.camera.startPreview();
            }
        } catch (Exception e3) {
        }
    }
}
