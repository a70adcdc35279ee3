/*
 * Lets the user pick a cover image and type an album name, then uploads both as a new gallery
 * album. The picked image comes back in onActivityResult, where it is decoded into a bitmap and
 * previewed. The create button starts the upload only when a name has been typed and a bitmap is
 * loaded. The upload encodes the image as Base64 JPEG, posts it with the API key through
 * RequestHandler off the main thread, and shows the server's reply as a toast. Back navigation
 * depends on the stored role.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class CreateAlbumActivity extends AppCompatActivity {

    private SharedPreferences mySharedPreferences;
    public static String MY_PREFS = "MY_PREFS";
    String api_home_key;
    int role_id;
    ImageButton addimage;
    Bitmap bitmap;
    ImageView coverimage;
    EditText edalbumname;
    String AlbumName;
    Button createalbum;
    /**
     * Request code linking the image chooser to the check in onActivityResult.
     */
    int REQ_LOAD_IMAGE=12;
    int prefMode = MODE_PRIVATE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_1);

        mySharedPreferences = getSharedPreferences(MY_PREFS,prefMode);
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key),"api_key");
        role_id = mySharedPreferences.getInt("roleid",0);

        coverimage=(ImageView)findViewById(R.id.ivPreview);
        addimage=(ImageButton)findViewById(R.id.addimage);
        edalbumname=(EditText)findViewById(R.id.edalbumname);
        createalbum=(Button)findViewById(R.id.btncreatealbum);

        createalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumName=edalbumname.getText().toString();
                // With an empty name or no image picked, the click does nothing and gives no
                // message.
                if (!AlbumName.isEmpty() && bitmap != null){
                    uploadImage();
                }
            }
        });

        addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Image"), REQ_LOAD_IMAGE);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_LOAD_IMAGE && resultCode == RESULT_OK) {
            try {
                Uri filePath = data.getData();
                // If decoding fails, the exception is only printed and bitmap keeps its earlier
                // value, which is null before the first successful pick.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                coverimage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encodes at JPEG quality 100; Base64.DEFAULT breaks the output into lines of 76 characters.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    private void uploadImage(){
        class UploadImage extends AsyncTask<Bitmap,Void,String> {

            ProgressDialog loading;
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(CreateAlbumActivity.this, "Uploading Image", "Please wait...",true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Shows whatever string sendPostRequest returned as the result of the upload.
                Toast.makeText(getApplicationContext(),s,Toast.LENGTH_LONG).show();
            }

            @Override
            protected String doInBackground(Bitmap... params) {
                // The bitmap passed to execute, which is the field's value at the moment of the
                // click.
                Bitmap bitmap = params[0];
                String uploadImage = getStringImage(bitmap);

                HashMap<String,String> data = new HashMap<>();
                {
                    data.put("api_key", api_home_key);
                    // The same encoded string is sent as both the cover image and the gallery
                    // thumbnail.
                    data.put("cover_image", uploadImage);
                    data.put("gallery_image_thumb", uploadImage);
                    // AlbumName was read from the text field in the click handler, before the task
                    // started.
                    data.put("album_name", AlbumName);
                }
                String result = rh.sendPostRequest("https://school-erp.example/service/insert_gallery",data);
                return result;
            }
        }
        UploadImage ui = new UploadImage();
        ui.execute(bitmap);
    }

    @Override
    public void onBackPressed() {
        // Roles 4, 3, 5 and 2 go to their home screens; for any other role, super.onBackPressed is
        // not called, so the screen stays open.
        if (role_id == 4) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else if (role_id == 3) {
            Intent intent = new Intent(this, HomeTeacherActivity.class);
            startActivity(intent);
            finish();
        } else if (role_id == 5) {
            Intent intent = new Intent(this, HomeActivityParent.class);
            startActivity(intent);
            finish();
        } else if (role_id == 2) {
            Intent intent = new Intent(this, HomeActivityAdmin.class);
            startActivity(intent);
            finish();
        }
    }
}
