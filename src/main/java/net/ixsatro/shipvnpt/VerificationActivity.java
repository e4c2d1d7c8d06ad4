/*
 * Lets the user pick three images, copies each one into the cache and hands it to ImageUploadTask.
 * The user may continue only when all three upload flags are set. Each image type doubles as the
 * request code, so onActivityResult can tell which image was picked and which preview goes with
 * it. The flags are static, so they survive this activity being recreated within the same process.
 */
package net.ixsatro.shipvnpt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.core.AppHelper;
import app.task.ImageUploadTask;

import net.ixsatro.shipvn.R;

/**
 * Verification of a new account: the front and back of the identity card and an avatar are
 * uploaded by ImageUploadTask, which sets the three flags. With all three uploaded the user goes
 * on to MainLoadActivity.
 */
public class VerificationActivity extends AppCompatActivity {

    // Request codes are the ImageUploadTask image types.
    static final int FRONT = 1, BACK = 2, AVATAR = 3;

    public static boolean frontUploaded, backUploaded, avatarUploaded;

    ImageView frontImage, backImage, avatarImage;

    /**
     * Copies a picked image into the cache and returns its path, since the upload reads a file.
     */
    public static String saveImage(Context context, Uri uri, String name) throws IOException {
        // One file per image type, so type 2 gives verify2.png; picking the same type again
        // overwrites that file.
        File file = new File(context.getCacheDir(), name + ".png");
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            FileUtils.copyInputStreamToFile(in, file);
        } finally {
            // Closed in finally, even when the copy fails.
            in.close();
        }
        return file.getAbsolutePath();
    }

    void pickImage(int imageType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any app that offers images may answer the request.
        intent.setType("image/*");
        startActivityForResult(intent, imageType);
    }

    public void btnFront_Click(View v) {
        pickImage(FRONT);
    }

    public void btnBackSide_Click(View v) {
        pickImage(BACK);
    }

    public void btnAvatar_Click(View v) {
        pickImage(AVATAR);
    }

    public void btnNext_Click(View v) {
        // All three uploads are required; otherwise a message says which images must be uploaded.
        if (frontUploaded && backUploaded && avatarUploaded) {
            startActivity(new Intent(this, MainLoadActivity.class));
            // Finished, so Back from the next screen does not return here.
            finish();
        } else {
            Toast.makeText(this, "Vui lòng tải lên đủ ảnh mặt trước, mặt sau CMND và ảnh đại diện", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores a cancelled pick, a result with no data and any request code outside 1 to 3.
        if (resultCode != RESULT_OK || data == null || requestCode < FRONT || requestCode > AVATAR)
            return;
        try {
            // Chooses the preview that matches the type: 1 front, 2 back, 3 avatar.
            ImageView preview = requestCode == FRONT ? frontImage : requestCode == BACK ? backImage : avatarImage;
            // A Uri that cannot be read makes saveImage throw, and the catch below handles it.
            String path = saveImage(this, data.getData(), "verify" + requestCode);
            new ImageUploadTask(this, requestCode, path, preview).execute();
        } catch (Exception ex) {
            AppHelper.logException(ex);
            Toast.makeText(this, "Không đọc được ảnh đã chọn", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        AppHelper.context = this;
        AppHelper.activity = this;
        // Looked up once here, so onActivityResult can pass the right view to the upload task.
        frontImage = findViewById(R.id.imgFront);
        backImage = findViewById(R.id.imgBack);
        avatarImage = findViewById(R.id.imgAvatar);
    }
}
