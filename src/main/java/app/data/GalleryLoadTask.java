package app.data;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;

import app.core.AppHelper;
import app.model.Product;

/**
 * Downloads the photos of a post into its photo list. The post's imageUrls (the server's "Image"
 * value) holds the photo URLs, separated by commas, semicolons or spaces; a photo that fails to
 * load is skipped.
 */
public class GalleryLoadTask extends AsyncTask<String, String, String> {

    Product product;

    public GalleryLoadTask(Product product) {
        this.product = product;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            for (String url : product.getImageUrls().split("[,;\\s]+")) {
                if (url.length() == 0) continue;
                try {
                    Bitmap bitmap = Picasso.with(AppHelper.context).load(url).get();
                    if (bitmap != null) {
                        product.getPhotos().add(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "ok";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
