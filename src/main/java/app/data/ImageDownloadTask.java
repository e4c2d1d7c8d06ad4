package app.data;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;

import app.core.AppHelper;
import app.model.ImageRecord;

/**
 * Downloads the avatar at the given URL into the record's image. A failed download leaves the
 * image unset.
 */
public class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {

    ImageRecord record;

    public ImageDownloadTask(ImageRecord record) {
        this.record = record;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            Bitmap bitmap = Picasso.with(AppHelper.context).load(ImageViewLoader.imageUrl(urls[0])).get();
            record.setImage(bitmap);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
