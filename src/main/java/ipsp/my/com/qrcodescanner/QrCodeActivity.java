/*
 * Finishes as soon as one QR code is read and returns its text with RESULT_OK under the GOT_RESULT
 * extra. The camera is opened in onResume and released in onPause, and surfaceCreated starts the
 * preview on the surface. Each preview frame is decoded as luminance until one frame succeeds. A
 * picked image is decoded from its pixels instead, and if that fails the activity returns
 * RESULT_CANCELED with an ERROR_DECODING_IMAGE message. Both paths share one zxing reader through
 * decode.
 */
package ipsp.my.com.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import ipsp.my.com.myipsp.R;

import java.io.InputStream;

/** Scans a QR code from the camera preview, or from an image the user picks. */
public class QrCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String GOT_RESULT = "com.blikoon.qrcodescanner.got_qr_scan_relult";
    public static final String ERROR_DECODING_IMAGE = "com.blikoon.qrcodescanner.error_decoding_image";
    /**
     * Request code for the gallery pick; onActivityResult checks it so that other results are
     * ignored.
     */
    private static final int REQUEST_PICTURE = 1;

    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        holder = ((SurfaceView) findViewById(R.id.qr_preview)).getHolder();
        holder.addCallback(this);
        findViewById(R.id.qr_gallery).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open returns null when there is no back-facing camera, so the next line then
            // throws a NullPointerException, which this catch also turns into camera = null.
            camera = Camera.open();
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            camera = null; // no camera: the picked image still works
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The default NV21 preview format puts the width*height luminance bytes first, which is
        // the part PlanarYUVLuminanceSource reads. Example: a 640x480 preview gives a source over
        // 307200 bytes from offset 0, covering the whole frame without mirroring.
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false));
        if (text != null) {
            // Detaching the callback stops later frames from decoding and finishing a second time
            // while the activity closes.
            cam.setPreviewCallback(null);
            finishWith(RESULT_OK, GOT_RESULT, text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null) return;
        String text = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // If the stream is not an image, decodeStream returns null and the next line throws;
            // the catch then leads to the error result below.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            text = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (text != null) {
            finishWith(RESULT_OK, GOT_RESULT, text);
        } else {
            finishWith(RESULT_CANCELED, ERROR_DECODING_IMAGE, "No QR code found in the image");
        }
    }

    /**
     * Returns the text, or null when no code is found or the code is unreadable; checksum and
     * format failures are also ReaderException subclasses.
     */
    private String decode(LuminanceSource source) {
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after every attempt, successful or not, so the shared reader carries no state
            // into the next frame or image.
            reader.reset();
        }
    }

    private void finishWith(int resultCode, String key, String value) {
        setResult(resultCode, new Intent().putExtra(key, value));
        finish();
    }
}
