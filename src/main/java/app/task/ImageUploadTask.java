/*
 * Uploads a local image file to the server as Base64 while a non-cancellable progress dialog is
 * shown, then on success marks that verification image as uploaded and loads the stored copy back
 * into the given ImageView. The imageType value 1, 2 or 3 picks both the remote file name in
 * doInBackground and the flag set in onPostExecute. The imageName field carries that name from the
 * background step to the URL built on the main thread. doInBackground returns "ok" only when
 * storeImage gives back a non-empty string, and a null result skips the flag, the toast and the
 * reload.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import app.core.AppHelper;
import app.data.ImageViewLoader;
import app.soap.FileEncoder;
import net.ixsatro.shipvnpt.VerificationActivity;

public class ImageUploadTask extends AsyncTask<String, String, String> {

    Context context;
    String filePath;
    int imageType;
    ImageView imageView;
    ProgressDialog progressDialog;
    /**
     * Written in doInBackground and read in onPostExecute, so the name in the reload URL matches
     * the name that was uploaded.
     */
    String imageName = "";
    boolean done = false;

    public ImageUploadTask(Context context, int imageType, String filePath, ImageView imageView) {
        this.context = context;
        this.filePath = filePath;
        this.imageType = imageType;
        this.imageView = imageView;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            if (filePath != null && !filePath.isEmpty()) {
                if (imageType == 1) {
                    imageName = "CMT1";
                } else if (imageType == 2) {
                    imageName = "CMT2";
                } else if (imageType == 3) {
                    // Type 3 names the file after the shop id, so shop id 57 uploads "57.png" into
                    // shop 57's folder.
                    imageName = String.valueOf(AppHelper.getServerInfo().getShopId());
                }
                FileEncoder encoder = new FileEncoder();
                // The whole file is read and Base64-encoded in memory before the upload call.
                String fileContent = FileEncoder.encodeFileBase64(filePath);
                // Every upload is stored under the current shop id, and any non-empty result
                // string counts as success.
                String result = encoder.storeImage(fileContent, imageName + ".png",
                        String.valueOf(AppHelper.getServerInfo().getShopId()));
                if (result != null && !result.isEmpty()) {
                    return "ok";
                }
            }
        } catch (Exception e) {
            // Any exception, from reading the file or from the server calls, falls through to
            // return null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                try {
                    if (imageType == 1) {
                        // Static flags on VerificationActivity record which of the three images
                        // are done, so that screen can read them.
                        VerificationActivity.frontUploaded = true;
                        Toast.makeText(context, "Đã upload file thành công", Toast.LENGTH_LONG).show();
                        // The reload path repeats the shop id and imageName used for the upload,
                        // so shop 57 with type 1 loads "57/CMT1.png" under the host's image
                        // folder.
                        new ImageViewLoader(imageView).execute("http://image-host.example/hinh-anh/h100/" +
                                AppHelper.getServerInfo().getShopId() + "/" + imageName + ".png");
                    } else if (imageType == 2) {
                        VerificationActivity.backUploaded = true;
                        Toast.makeText(context, "Đã upload file thành công", Toast.LENGTH_LONG).show();
                        new ImageViewLoader(imageView).execute("http://image-host.example/hinh-anh/h100/" +
                                AppHelper.getServerInfo().getShopId() + "/" + imageName + ".png");
                    } else if (imageType == 3) {
                        VerificationActivity.avatarUploaded = true;
                        Toast.makeText(context, "Đã upload file thành công", Toast.LENGTH_LONG).show();
                        new ImageViewLoader(imageView).execute("http://image-host.example/hinh-anh/h100/" +
                                AppHelper.getServerInfo().getShopId() + "/" + imageName + ".png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            try{
                // If onPreExecute failed before the dialog was assigned, dismiss throws here and
                // is caught.
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // onPreExecute runs on the main thread before doInBackground, so the dialog covers the
            // whole upload, and setCancelable(false) stops the back key from closing it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Đang lưu tài khoản");
            progressDialog.setMessage("Đang xử lý lưu tài khoản, xin vui lòng đợi vài giây!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
