package app.data;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;

import app.core.AppHelper;
import app.model.Product;

/**
 * Downloads the image at the given URL and keeps it as the product's image. A failed download
 * leaves the image unset, so lists show their placeholder.
 */
public class BitmapTask extends AsyncTask<String, String, Bitmap> {

    Product product;

    public BitmapTask(Product product) {
        this.product = product;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            Bitmap bitmap = Picasso.with(AppHelper.context).load(urls[0]).get();
            product.setImage(bitmap);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
