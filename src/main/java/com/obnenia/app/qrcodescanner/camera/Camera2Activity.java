/*
 * Takes one still picture with camera2. Once the preview's SurfaceTexture exists and the activity
 * is resumed, openCamera picks a camera and its sizes and creates a JPEG ImageReader. The device's
 * onOpened then calls startPreview, which opens one session feeding both the texture and the
 * reader, and its onConfigured starts a repeating preview. The shutter calls takePicture, which
 * sends one still request to the reader, whose listener copies the JPEG bytes and passes them on.
 * The fields camera, session and pictureReader are shared by these callbacks and released in
 * onPause; camera failures finish the activity.
 */
package com.obnenia.app.qrcodescanner.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.obnenia.app.qrcodescanner.library.views.AutoFitTextureView;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Takes one picture with the camera2 API, previewed in an AutoFitTextureView, and returns it like
 * Camera1Activity does: made small, as the "data" Bitmap extra. The caller holds the camera
 * permission before starting it.
 */
public class Camera2Activity extends Activity implements TextureView.SurfaceTextureListener {

    /**
     * Its SurfaceTexture is the preview target, and this activity listens to it so the camera
     * opens once the texture exists.
     */
    private AutoFitTextureView preview;
    /**
     * Set in openCamera and read by startPreview as the texture's buffer size.
     */
    private Size previewSize;
    /**
     * Created in openCamera before the device opens, so that startPreview can add its surface to
     * the session; it holds at most one image.
     */
    private ImageReader pictureReader;
    /**
     * Set only in onOpened and nulled on disconnect, error or pause; onConfigured checks it before
     * use.
     */
    private CameraDevice camera;
    /**
     * Non-null only once the session is configured, so taps on the shutter before then are
     * ignored.
     */
    private CameraCaptureSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new AutoFitTextureView(this);
        preview.setSurfaceTextureListener(this);
        setContentView(Camera1Activity.withShutter(this, preview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the texture is not ready yet, onSurfaceTextureAvailable opens the camera later; on a
        // resume with the texture still present, this reopens what onPause closed.
        if (preview.isAvailable()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the session, then the device, then the reader whose surface the session used,
        // nulling each so later callbacks and taps find nothing open.
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (pictureReader != null) {
            pictureReader.close();
            pictureReader = null;
        }
    }

    /** The first back-facing camera (else the first one), its largest picture and preview sizes. */
    private void openCamera() {
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                finish();
                return;
            }
            // ids[0] is the fallback when no camera reports LENS_FACING_BACK; the loop stops at
            // the first back camera, so for front, back, back it takes the second id.
            String chosen = ids[0];
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    chosen = id;
                    break;
                }
            }
            StreamConfigurationMap sizes = manager.getCameraCharacteristics(chosen)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Each size is the largest for its own format, chosen independently of the other.
            Size pictureSize = largest(sizes.getOutputSizes(ImageFormat.JPEG));
            previewSize = largest(sizes.getOutputSizes(SurfaceTexture.class));
            // Camera sizes are landscape, so width and height swap: a 1920x1080 preview asks the
            // view for 1080:1920.
            preview.setAspectRatio(previewSize.getHeight(), previewSize.getWidth()); // portrait screen
            pictureReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 1);
            pictureReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // A JPEG image has one plane whose buffer holds the whole compressed file.
                    Image image = reader.acquireLatestImage();
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] jpeg = new byte[buffer.remaining()];
                    buffer.get(jpeg);
                    // Closing the image frees the reader's single slot for the next capture.
                    image.close();
                    Camera1Activity.returnPicture(Camera2Activity.this, jpeg);
                }
            }, null);
            // Opening is asynchronous; startPreview runs only from onOpened, after camera is set.
            manager.openCamera(chosen, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    camera = device;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    device.close();
                    camera = null;
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    device.close();
                    camera = null;
                    finish();
                }
            }, null);
        } catch (CameraAccessException | SecurityException e) {
            // A refused camera service or a missing permission ends the activity.
            finish();
        }
    }

    /**
     * Returns the size with the most pixels, keeping the earlier one on ties: for 640x480,
     * 1280x720, 960x960 the last two both have 921600 pixels, so 1280x720 wins; an empty array
     * fails at sizes[0].
     */
    private static Size largest(Size[] sizes) {
        Size largest = sizes[0];
        for (Size size : sizes) {
            if (size.getWidth() * size.getHeight() > largest.getWidth() * largest.getHeight()) {
                largest = size;
            }
        }
        return largest;
    }

    private void startPreview() {
        SurfaceTexture texture = preview.getSurfaceTexture();
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        final Surface surface = new Surface(texture);
        try {
            // A session's requests can only target surfaces it was created with, so both go in
            // now; the preview request targets only the texture, the still request only the
            // reader.
            camera.createCaptureSession(Arrays.asList(surface, pictureReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession configured) {
                    // The device can be closed by onPause or a disconnect between creating and
                    // configuring the session.
                    if (camera == null) {
                        return; // closed meanwhile
                    }
                    session = configured;
                    try {
                        CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        request.addTarget(surface);
                        session.setRepeatingRequest(request.build(), null, null);
                    } catch (CameraAccessException e) {
                        finish();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession failed) {
                    finish();
                }
            }, null);
        } catch (CameraAccessException e) {
            finish();
        }
    }

    private void takePicture() {
        if (session == null) {
            return; // the preview is not running yet
        }
        try {
            // One still request aimed only at the reader, sent in the same session while the
            // repeating preview goes on.
            CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            request.addTarget(pictureReader.getSurface());
            session.capture(request.build(), null, null);
        } catch (CameraAccessException e) {
            finish();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets the view release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
