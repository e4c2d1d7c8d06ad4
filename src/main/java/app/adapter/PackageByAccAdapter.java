/*
 * Binds Product entries into rows of a separate package layout that has no call, SMS, Facebook,
 * map or comment controls. getView reuses or inflates a row and fills the name with an optional
 * parent line, the summary colour, the relative time with distance, the fee and deposit labels,
 * the main photo with its review dialog, the thumbnail grid and the rating. The list is the
 * caller's own, held by reference, and there is no add method. An exception in a bind is logged
 * and the row is returned as far as it was filled.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.MainActivity;

import app.core.AppHelper;
import app.data.DistanceFormatter;
import app.dialog.DialogFactory;
import app.model.Product;

public class PackageByAccAdapter extends BaseAdapter {

    private Context context;
    private List<Product> packages;

    public PackageByAccAdapter(Context context, List<Product> packages) {
        super();
        this.context = context;
        this.packages = packages;
    }

    @Override
    public int getCount() {
        try {
            // A null list is caught, logged and counted as 0 rows.
            return this.packages.size();
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException(e);
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return this.packages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // No catch here. An out-of-range position or a null product throws straight to the caller.
        return packages.get(i).getProductId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // One try covers the whole bind. A failure leaves later views holding a recycled row's
        // previous content.
        try {
        final Product product = this.packages.get(i);

            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                view = inflater.inflate(R.layout.grid_list_package_by_acc, null);
            }

            NumberFormat numberFormat = NumberFormat.getInstance();

            TextView txtName =  view.findViewById(R.id.txtName);
            TextView txtDate =  view.findViewById(R.id.txtDate);
            TextView txtPrice =  view.findViewById(R.id.txtPrice);
            TextView txtCount =  view.findViewById(R.id.txtCount);
            TextView txtNumber =  view.findViewById(R.id.txtNumber);
            TextView txtSummary =  view.findViewById(R.id.txtSummary);
            ImageView imgPhoto =  view.findViewById(R.id.imgPhoto);
            GridLayout layout = view.findViewById(R.id.glPhoto);
            RatingBar ratingBar = view.findViewById(R.id.ratingBar);
            final TextView txtComment =  view.findViewById(R.id.txtComment);

        txtNumber.setText(numberFormat.format((i + 1)));
        txtNumber.setVisibility(View.VISIBLE);
        // Cleared first because only the branch with a nonzero toAccountId fills it.
        txtComment.setText("");
        // A created time of 1 takes the product's Facebook name with line breaks made into spaces.
        // Any other value uses the shop name. A nonzero toAccountId prefixes the shop name and "
        // => " before the parent's name, chosen by the same rule.
        if (product.getToAccountId()==0) {
            txtName.setText(product.getCreatedTime()==1 ? product.getFacebookName().replace("\n"," ")  : product.getShop().getShopName());

        } else {
            txtName.setText(product.getShop().getShopName() + " => " +  (product.getParent().getCreatedTime()==1 ? product.getParent().getFacebookName().replace("\n"," ")  : product.getParent().getShop().getShopName()));
            txtComment.setText(product.getParent().getDetail());
        }
            // Created time 2 paints name and summary red. All other values reset them to black,
            // because recycled views keep their colour.
            if (product.getCreatedTime() == 2)  {
                txtName.setTextColor(Color.RED);
                txtSummary.setTextColor(Color.RED);
            } else {
                txtName.setTextColor(Color.BLACK);
                txtSummary.setTextColor(Color.BLACK);
            }
        txtSummary.setText(product.getDetail());
            CharSequence result = DateUtils.getRelativeTimeSpanString(product.getExpireTime(), Calendar.getInstance().getTime().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            Location pickupLocation = new Location("from");
            // Double.valueOf throws on a null or non-numeric string. That leaves the location
            // unset and the row's later fields are still bound.
            try {
                pickupLocation.setLatitude(Double.valueOf(product.getLatitude()));
                pickupLocation.setLongitude(Double.valueOf(product.getLongitude()));
            } catch (Exception ex) {

            }

            Location myLocation = new Location("to");
            myLocation.setLatitude(MainActivity.latitude);
            myLocation.setLongitude(MainActivity.longitude);


                // Visibility depends only on the value being positive. The text is filled only for
                // a created time above 1 and is set empty otherwise. A ship fee of 2500 with
                // created time 3 reads "S: 2,500K" in an English locale.
                if (product.getShipFee() > 0) {
                    txtPrice.setVisibility(View.VISIBLE);
                    txtPrice.setText(product.getCreatedTime() > 1 ? "S: " + NumberFormat.getInstance().format(product.getShipFee()) + "K" : "");
                } else {
                    txtPrice.setVisibility(View.GONE);
                }
                if (product.getDeposit() > 0) {
                    txtCount.setVisibility(View.VISIBLE);
                    txtCount.setText(product.getCreatedTime() > 1 ? "U: " + NumberFormat.getInstance().format(product.getDeposit()) + "K" : "");
                } else {
                    txtCount.setVisibility(View.GONE);
                }


            String address = "";
            try {
                address = product.getAddress();
            } catch (Exception ex) {

            }
        // Replaced on the next line in both cases.
        txtDate.setText(result);
            // A created time above 1 appends distance and address text. Otherwise distance is
            // appended only when it is positive.
            txtDate.setText(product.getCreatedTime() > 1 ? result+ " | "+ DistanceFormatter.formatDistance(product.getDistance().floatValue()) + " | " + address : result + (product.getDistance().floatValue() > 0 ? " | " + DistanceFormatter.formatDistance(product.getDistance().floatValue()) : ""));

            // With an image, a tap opens the review dialog, but only when AppHelper.baseTime
            // differs from the product's created time. With created time 1 the dialog gets the
            // product name and Facebook name; otherwise it gets the created time as text and the
            // shop name.
            if (product.getImage()!=null) {
                imgPhoto.setImageBitmap(product.getImage());
                imgPhoto.setVisibility(View.VISIBLE);
                imgPhoto.setClickable(true);

                imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppHelper.baseTime != product.getCreatedTime()) {
                            DialogFactory.createReviewDialog(context, (product.getCreatedTime()==1 ? product.getName() : product.getCreatedTime())+ "", product.getProductId() + "", (product.getCreatedTime()==1 ? product.getFacebookName() : product.getShop().getShopName())).show();
                        }
                    }
                });
            } else {
                imgPhoto.setVisibility(View.GONE);
            }

            // Thumbnails are rebuilt on every bind so a recycled grid shows only this product's
            // non-null photos. A null photo list throws before the rating is set.
            layout.removeAllViews();
            for (Bitmap image: product.getPhotos())
            {
                if (image!=null) {
                    ImageView img =  new ImageView(this.context);
                    img.setImageBitmap(image);
                    img.setVisibility(View.VISIBLE);
                    layout.addView(img);
                }
            }

            // Both branches set visibility so recycled rows never keep old stars.
            if (product.getRating()>0) {
                ratingBar.setRating (product.getRating());
                ratingBar.setVisibility(View.VISIBLE);

            } else {
                ratingBar.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException(e);
        }
        return view;
    }
}
