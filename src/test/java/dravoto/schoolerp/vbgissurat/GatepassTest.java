/*
 * Opens the gate pass tile (position 14) on the student home, reads the bitmap shown in its image
 * view, decodes it with the ZXing QR reader and checks that it reads "3", the logged-in user's id.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

/** The gate pass tile on the student home. */
public class GatepassTest extends AppTestBase {

    @Test
    public void gatePassShowsTheQrCodeOfTheUsersId() throws Exception {
        Activity home = login("student", "student123");
        Activity pass = tile(home, 14);
        Bitmap qr = ((BitmapDrawable) ((ImageView) pass.findViewById(R.id.iv_gatepass)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        // getPixels fills the array row by row with ARGB ints, the form RGBLuminanceSource takes.
        // HybridBinarizer then turns it into black and white for the reader.
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals("3", read);
        // The only tile that keeps the home open, so Back returns to it.
        assertFalse(home.isFinishing());
    }
}
