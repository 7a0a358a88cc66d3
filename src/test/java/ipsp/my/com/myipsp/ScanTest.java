/*
 * Tests for QR scanning. One test encodes a URL as a camera preview frame, feeds it to
 * QrCodeActivity's camera callback and passes the scanner's result back to MainActivity. It then
 * checks the result dialog, the clickable link, the addqrcode.aspx request and the dialog's two
 * buttons. Another test covers plain text that no installed app can open. The last two go through
 * the gallery picker, once with a real QR image from the back end and once with a blank image that
 * must end in the scan error dialog. Native graphics mode gives Bitmap real pixels, so PNG
 * encoding and image decoding behave as on a device.
 */
package ipsp.my.com.myipsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import ipsp.my.com.qrcodescanner.QrCodeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends AppTestBase {

    private static final String SCANNED = "https://shop.example/item?id=7";

    @Test
    public void cameraFrameIsScannedSavedAndShown() throws Exception {
        saveMobile("09121234567");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.button_start_scan).performClick();
        Intent scan = nextStarted();
        QrCodeActivity scanner = (QrCodeActivity) follow(scan);

        // Reflection reads the scanner's private "camera" field, so renaming that field breaks
        // this test.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(SCANNED, BarcodeFormat.QR_CODE, size.width, size.height);
        // The buffer has the size of a YUV 4:2:0 frame: width*height luma bytes plus half as many
        // chroma bytes. A 320x240 preview, for example, gives 76800 + 38400 = 115200 bytes. Only
        // the luma plane is filled below, and the chroma bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            // A set QR module becomes a dark pixel (0) and an unset one a light pixel (255).
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // MainActivity receives the scanner's own result intent, just as if it had started the
        // scan and waited for it.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView text = dialog.findViewById(R.id.txt_url);
        assertEquals(SCANNED, text.getText().toString());
        // Exactly one clickable span must cover the whole URL, not pieces of it.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, SCANNED.length(), ClickableSpan.class).length);
        // The link goes out percent-encoded, so ':' becomes %3A, '/' %2F, '?' %3F and '=' %3D. The
        // request is sent in the background, hence the wait.
        await(() -> backEnd.received.contains("addqrcode.aspx?mobile=09121234567&link=https%3A%2F%2Fshop.example%2Fitem%3Fid%3D7"));
        dialog.findViewById(R.id.btn_show).performClick();
        assertEquals(SCANNED, nextStarted().getDataString());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void plainTextThatNoAppOpensIsShownWithoutACrash() {
        saveMobile("09121234567");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.button_start_scan).performClick();
        shadowOf(main).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", "Room 12, second floor"));
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // for an intent nothing resolves. The screen therefore has to catch it and show the toast
        // instead of crashing.
        shadowOf(app).checkActivities(true);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_show).performClick();
        assertEquals("برنامه ای برای باز کردن آن پیدا نشد.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens a fresh scanner, presses the gallery button, expects an ACTION_GET_CONTENT picker and
     * answers it with a file: URI to the given image.
     */
    private QrCodeActivity pick(File image) throws Exception {
        QrCodeActivity scanner = open(QrCodeActivity.class);
        scanner.findViewById(R.id.qr_gallery).performClick();
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return scanner;
    }

    @Test
    public void pickedImageIsDecoded() throws Exception {
        File image = File.createTempFile("qrcode", ".png");
        // The back end's qr.aspx draws a QR image of entry 101's link, so the picked file holds a
        // real code for the scanner to decode.
        try (InputStream in = new URL("http://127.0.0.1:" + backEnd.port() + "/qr.aspx?id=101").openStream();
             FileOutputStream out = new FileOutputStream(image)) {
            in.transferTo(out);
        }
        QrCodeActivity scanner = pick(image);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("https://bmi.example/", shadowOf(scanner).getResultIntent()
                .getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult"));
    }

    @Test
    public void pickedImageWithoutCodeGivesTheScanErrorDialog() throws Exception {
        File image = File.createTempFile("blank", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A plain white 120x120 image contains no code, so the scanner must finish with
            // RESULT_CANCELED.
            Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            blank.eraseColor(0xFFFFFFFF);
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QrCodeActivity scanner = pick(image);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());

        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.button_start_scan).performClick();
        // The canceled result, with whatever intent the scanner left, is what makes MainActivity
        // show its error dialog.
        shadowOf(main).receiveResult(nextStarted(), Activity.RESULT_CANCELED, shadowOf(scanner).getResultIntent());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("QR Code could not be scanned",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }
}
