package com.obnenia.app.qrcodescanner.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Takes one picture with android.hardware.Camera and returns it, made small, as the "data" Bitmap
 * extra, as the system camera does for MediaStore.ACTION_IMAGE_CAPTURE. The caller holds the
 * camera permission before starting it.
 */
public class Camera1Activity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {

    /** A Bitmap extra must stay well under the 1 MB that an Intent can carry. */
    static final int THUMBNAIL_SIDE = 160;

    private SurfaceView preview;
    private Camera camera;
    private boolean surfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(withShutter(this, preview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    camera.takePicture(null, null, Camera1Activity.this);
                }
            }
        }));
    }

    /** The preview with a "Take picture" button at its foot. */
    static View withShutter(Activity activity, View preview, View.OnClickListener onShutter) {
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(preview);
        Button shutter = new Button(activity);
        shutter.setText("Take picture");
        shutter.setOnClickListener(onShutter);
        frame.addView(shutter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return frame;
    }

    /** Decodes a JPEG at a fraction of its size: the longer side ends between 1 and 2 x THUMBNAIL_SIDE. */
    static Bitmap thumbnail(byte[] jpeg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIDE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
    }

    static void returnPicture(Activity activity, byte[] jpeg) {
        activity.setResult(RESULT_OK, new Intent().putExtra("data", thumbnail(jpeg)));
        activity.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null; // in use by another app
        }
        if (camera == null) {
            finish();
            return;
        }
        camera.setDisplayOrientation(90);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera != null && surfaceReady) {
            try {
                camera.setPreviewDisplay(preview.getHolder());
                camera.startPreview();
            } catch (IOException e) {
                finish();
            }
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        returnPicture(this, data);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
