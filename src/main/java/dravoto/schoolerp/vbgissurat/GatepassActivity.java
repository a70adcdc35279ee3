/*
 * Shows the user id stored in preferences as a QR code image, with an image button that goes back.
 * TextToImageEncode asks ZXing for a 500 by 500 bit matrix and paints each module black or white
 * into a bitmap, which is then shown in iv_gatepass.
 */
package dravoto.schoolerp.vbgissurat;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class GatepassActivity extends AppCompatActivity {

	public static String MY_PREFS = "MY_PREFS";

	ImageView imageView1, iv_gatepass;

	int prefMode = MODE_PRIVATE;

	Bitmap bitmap;

	private SharedPreferences mySharedPreferences;

	public static final int QRcodeWidth = 500;

	int role_id ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gatepass);

		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);

		role_id = mySharedPreferences.getInt("roleid", 0);
		imageView1 = findViewById(R.id.imageView1);
		iv_gatepass = findViewById(R.id.iv_gatepass);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		try {
			String qr_id = mySharedPreferences.getString("userid", "");
			bitmap = TextToImageEncode(qr_id);
			iv_gatepass.setImageBitmap(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	Bitmap TextToImageEncode(String Value) throws WriterException {
		BitMatrix bitMatrix;
		try {
			// A null hints map means ZXing's default settings. An IllegalArgumentException makes
			// the method return null, which leaves the image view with no bitmap.
			bitMatrix = new MultiFormatWriter().encode(Value, BarcodeFormat.QR_CODE, QRcodeWidth, QRcodeWidth, null);

		} catch (IllegalArgumentException Illegalargumentexception) {

			return null;
		}
		int bitMatrixWidth = bitMatrix.getWidth();

		int bitMatrixHeight = bitMatrix.getHeight();

		int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

		for (int y = 0; y < bitMatrixHeight; y++) {
			// Pixels are stored row by row, so module (x, y) lands at y * width + x; in a 500-wide
			// matrix, (3, 2) is index 1003.
			int offset = y * bitMatrixWidth;

			for (int x = 0; x < bitMatrixWidth; x++) {

				// Colours are looked up from resources for every module, so changing R.color.Black
				// or R.color.white restyles the code.
				pixels[offset + x] = bitMatrix.get(x, y) ?
						getResources().getColor(R.color.Black):getResources().getColor(R.color.white);
			}
		}
		// Copies the whole pixel array into the new bitmap starting at its top-left corner.
		Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

		bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
		return bitmap;
	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}
}
