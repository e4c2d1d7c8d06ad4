package app.data;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import app.core.AppHelper;

/**
 * Downloads the image at the given URL and shows it in the image view. On failure the view
 * keeps what it showed. The app's image host is its server: an image path ("hinh-anh/...") is
 * asked of the server address setting.
 */
public class ImageViewLoader extends AsyncTask<String, String, Bitmap> {

    ImageView imageView;

    public ImageViewLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            return Picasso.with(imageView.getContext()).load(imageUrl(urls[0])).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static String imageUrl(String url) {
        return url.contains("/hinh-anh/") ? AppHelper.getServerUrl() + url.substring(url.indexOf("hinh-anh/")) : url;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
