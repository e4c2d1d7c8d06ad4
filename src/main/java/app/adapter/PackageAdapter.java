/*
 * Binds a list of Product entries into package rows. For each position, getView reuses or inflates
 * a row, fills the name, summary, relative time, distance, fee, photo, thumbnail and rating views,
 * and wires each action control to a static MainActivity method for that row's product. Which
 * controls show and how text is coloured depend mostly on the product's created time value (1, 2,
 * or above 1) and on its shop fields. The adapter keeps the caller's list, and addPackages appends
 * to that same list. An exception during a bind is logged and the row is returned as far as it was
 * filled.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.MainActivity;

import app.core.AppHelper;
import app.data.DistanceFormatter;
import app.dialog.DialogFactory;
import app.model.Product;

public class PackageAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself, not a copy. Both the caller and addPackages change what every
     * later getCount and getView see.
     */
    private List<Product> packages;
    /**
     * Appends to the shared list, so the caller's list grows too. Nothing here notifies the
     * adapter, so the list view picks up the new rows only when it next asks for them. A null
     * argument makes addAll throw.
     */
    public void addPackages(final List<Product> packages) {
        this.packages.addAll(packages);

    }
    /**
     * Stores the given list by reference. A null list is accepted here, and getCount then reports
     * 0.
     */
    public PackageAdapter(Context context, List<Product> packages) {
        super();
        this.context = context;
        this.packages = packages;
    }

    @Override
    public int getCount() {
        // A null list throws inside size(). The exception is logged and the count becomes 0, so
        // the list shows no rows.
        try {
            return this.packages.size();
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException(e);
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // No catch here, so a position outside the list throws to the caller.
        return this.packages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Stays 0 when the lookup throws, for example on a null product.
        long id = 0;
        try {
            id = packages.get(i).getProductId();
        } catch (Exception e) {

        }
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Everything below runs in one try. An exception part way leaves the remaining views
        // showing whatever a recycled row held from its previous product.
        try {

            final Product product = this.packages.get(i);

            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                view = inflater.inflate(R.layout.grid_list_package, null);
            }

            // Uses the default locale. The row number is 1-based, so position 0 shows "1" and
            // position 999 shows "1,000" in an English locale.
            NumberFormat numberFormat = NumberFormat.getInstance();

            TextView txtName =  view.findViewById(R.id.txtName);
            TextView txtDate =  view.findViewById(R.id.txtDate);
            TextView txtPrice =  view.findViewById(R.id.txtPrice);
            TextView txtCount =  view.findViewById(R.id.txtCount);
            TextView txtNumber =  view.findViewById(R.id.txtNumber);
            TextView txtSummary =  view.findViewById(R.id.txtSummary);
            ImageView imgPhoto =  view.findViewById(R.id.imgPhoto);
            ImageView imgStatus = view.findViewById(R.id.ivStatus);
            TextView txtCountStar  =  view.findViewById(R.id.txtCountStar);
            ImageView imgCall = view.findViewById(R.id.ivCall);
            ImageView imgSMS = view.findViewById(R.id.ivSMS);
            ImageView imgFacebook = view.findViewById(R.id.ivFacebook);
            ImageView imgMaps = view.findViewById(R.id.ivMaps);
            ImageView imgComment = view.findViewById(R.id.ivComment);
            final ImageView imgHot = view.findViewById(R.id.ivHot);
            final ImageView imgSendSMS = view.findViewById(R.id.ivSendSMS);
            final ImageView imgFBCommentAuto = view.findViewById(R.id.ivFBCommentAuto);
            final LinearLayout llFBCommentAuto = view.findViewById(R.id.llFBCommentAuto);
            final LinearLayout llFBMessageAuto = view.findViewById(R.id.llFBMessageAuto);
            final LinearLayout llFBAuto = view.findViewById(R.id.llFBAuto);
            GridLayout layout = view.findViewById(R.id.glPhoto);
            final RatingBar ratingBar = view.findViewById(R.id.ratingBar);

            final TextView txtComment =  view.findViewById(R.id.txtComment);

            txtNumber.setText(numberFormat.format((i + 1)));
            txtNumber.setVisibility(View.VISIBLE);

            // Cleared first because only the branch with a nonzero toAccountId fills it.
            txtComment.setText("");
            // With a created time of 1, the name comes from the product's own Facebook name with
            // line breaks flattened. Any other value uses the shop's name. A nonzero
            // toAccountId shows the shop's name, an arrow, and the parent's name chosen
            // by the same rule.
            if (product.getToAccountId()==0) {
                txtName.setText(product.getCreatedTime()==1 ? product.getFacebookName().replace("\n"," ")  : product.getShop().getShopName());

            } else {
                txtName.setText(product.getShop().getShopName() + " => " +  (product.getParent().getCreatedTime()==1 ? product.getParent().getFacebookName().replace("\n"," ")  : product.getParent().getShop().getShopName()));
                txtComment.setText(product.getParent().getDetail());
            }


            // A created time of 1 shows the Facebook and auto-Facebook controls and hides maps.
            // Any other value always shows call, SMS and maps and hides both Facebook controls.
            // Every visibility is set in both branches so a recycled row never keeps the previous
            // product's layout.
            if (product.getCreatedTime()==1) {
                // Call and SMS buttons appear only when the mobile string is non-empty. A null
                // mobile throws and ends the bind.
                if (!product.getMobile().equals("") && product.getMobile().length() > 0) {
                    imgCall.setVisibility(View.VISIBLE);
                    imgSMS.setVisibility(View.VISIBLE);

                } else {
                    imgCall.setVisibility(View.GONE);
                    imgSMS.setVisibility(View.GONE);
                }
                imgFacebook.setVisibility(View.VISIBLE);
                llFBAuto.setVisibility(View.VISIBLE);
                imgMaps.setVisibility(View.GONE);

            } else {
                imgCall.setVisibility(View.VISIBLE);
                imgSMS.setVisibility(View.VISIBLE);
                llFBAuto.setVisibility(View.GONE);
                imgFacebook.setVisibility(View.GONE);
                imgMaps.setVisibility(View.VISIBLE);

            }
            imgComment.setVisibility(View.VISIBLE);
            // Shown again on every bind, since a send hides it on this row view.
            imgSendSMS.setVisibility(View.VISIBLE);
            // Listeners are set on every bind so a recycled row acts on its current product.
            // Exceptions inside the handlers are dropped without logging, except a failed send.
            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainActivity.makeCall(product);
                    } catch (Exception e) {

                    }
                }
            });
            // The button is hidden only after sendSms returns normally. If it throws, a long toast
            // is shown instead and the button stays visible for a retry.
            imgSendSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainActivity.sendSms(product);
                        imgSendSMS.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Gặp lỗi không thể gửi SMS", Toast.LENGTH_LONG).show();
                    }
                }
            });

            imgSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainActivity.openSms(product);
                    } catch (Exception e) {

                    }
                }
            });

            imgFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainActivity.openFacebook(product);
                    } catch (Exception e) {

                    }
                }
            });

            imgMaps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainActivity.openMaps(product);
                    } catch (Exception e) {

                    }
                }
            });
            imgComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainActivity.openComment(product);
                    } catch (Exception e) {

                    }
                }
            });

            // Auto-comment and auto-message are on the containing layouts, not the image views.
            // These are only visible for a created time of 1.
            llFBCommentAuto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainActivity.autoCommentFacebook(product);
                    } catch (Exception e) {

                    }
                }
            });

            llFBMessageAuto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainActivity.autoMessageFacebook(product);
                    } catch (Exception e) {

                    }
                }
            });

            // Created time 2 paints the name and summary red. Every other value resets both to
            // black, since a recycled view keeps its last colour. The summary colour can still
            // change below, where summary codes "2" and "3" are handled.
            if (product.getCreatedTime() == 2)  {
                txtName.setTextColor(Color.RED);
                txtSummary.setTextColor(Color.RED);
            } else {
                txtName.setTextColor(Color.BLACK);
                txtSummary.setTextColor(Color.BLACK);
            }
            txtSummary.setText(product.getDetail());


            // Measures the expire time against the current clock at second resolution, in
            // abbreviated form. An expire time 90 seconds before now reads as roughly a minute
            // ago. A time after now reads as a future span.
            CharSequence result = DateUtils.getRelativeTimeSpanString(product.getExpireTime(), Calendar.getInstance().getTime().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            Location pickupLocation = new Location("from");
            // Double.valueOf throws on a null or non-numeric string. That leaves the location
            // unset and the row's later fields are still bound.
            try {
                pickupLocation.setLatitude(Double.valueOf(product.getLatitude()));
                pickupLocation.setLongitude(Double.valueOf(product.getLongitude()));
            } catch (Exception ex) {

            }

            // Filled from MainActivity's static coordinates, read at bind time.
            Location myLocation = new Location("to");
            myLocation.setLatitude(MainActivity.latitude);
            myLocation.setLongitude(MainActivity.longitude);

            // Ship fee and deposit show only for a created time above 1, and only when positive.
            // A ship fee of 1500 reads "S: 1,500K" in an English locale.
            if (product.getCreatedTime() > 1) {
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
            } else {
                txtCount.setVisibility(View.GONE);
                txtPrice.setVisibility(View.GONE);
            }

            String address = "";
            // A getter that throws leaves the address text empty.
            try {
                address = product.getAddress();
            } catch (Exception ex) {

            }
            txtDate.setText(result);
            // For a created time above 1, distance and address are always appended, even at zero
            // distance. A null distance throws here and ends the bind, before the photo and rating
            // are set.
            if (product.getCreatedTime() > 1) {
                txtDate.setText(result+ " | "+ DistanceFormatter.formatDistance(product.getDistance().floatValue()) + " | " + address);
                // Marked hot only within 30 seconds of the timestamp
                if (product.getShop().getAccountType()==2 && TimeUnit.MILLISECONDS.toSeconds(Calendar.getInstance().getTime().getTime() - product.getExpireTime()) < 30) {
                    imgHot.setVisibility(View.VISIBLE);
                } else {
                    imgHot.setVisibility(View.GONE);
                }
                // Here the status icon depends on the shop status. In the other branch it depends on
                // the unit string.
                if (product.getShop().getStatus() == 2) {
                    imgStatus.setVisibility(View.VISIBLE);
                } else {
                    imgStatus.setVisibility(View.GONE);
                }


            } else {


                // Distance is appended only when it is positive.
                txtDate.setText(result + (product.getDistance().floatValue() > 0 ? " | " + DistanceFormatter.formatDistance(product.getDistance().floatValue()) : ""));


                // Here the status icon follows the unit string: only "2" shows it. A null unit
                // throws.
                if (product.getUnit().equals("2")) {
                    imgStatus.setVisibility(View.VISIBLE);
                } else {
                    imgStatus.setVisibility(View.GONE);
                }

                // The summary code "1" together with an expire time under 30 seconds old shows the
                // hot icon. toSeconds truncates: 29.9 seconds counts as 29 and still qualifies. An
                // expire time in the future gives a negative difference, which is also below 30.
                if (product.getSummary().equals("1") && TimeUnit.MILLISECONDS.toSeconds(Calendar.getInstance().getTime().getTime() - product.getExpireTime()) < 30) {
                    imgHot.setVisibility(View.VISIBLE);
                } else {
                    // When not hot, summary "2" turns the summary red and "3" turns it pink. Any
                    // other code keeps the colour set earlier from the created time.
                    if (product.getSummary().equals("2")) {
                        txtSummary.setTextColor(Color.RED);
                    }   else if (product.getSummary().equals("3")) {
                                            txtSummary.setTextColor(Color.parseColor("#FF4081"));}
                    imgHot.setVisibility(View.GONE);
                }
            }



            // A main image makes the photo tappable. The listener captures this bind's product, so
            // a recycled row opens the right review.
            if (product.getImage()!=null) {
                imgPhoto.setImageBitmap(product.getImage());
                imgPhoto.setVisibility(View.VISIBLE);
                imgPhoto.setClickable(true);
                imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The review dialog opens only when AppHelper.baseTime differs from the
                        // product's created time. Its first argument is the product name when
                        // created time is 1. Otherwise it is the created time number turned into
                        // text, so 5 gives "5".
                        if (AppHelper.baseTime != product.getCreatedTime()) {
                            DialogFactory.createReviewDialog(context, (product.getCreatedTime()==1 ? product.getName() : product.getCreatedTime())+ "", product.getProductId() + "", (product.getCreatedTime()==1 ? product.getFacebookName() : product.getShop().getShopName())).show();
                        }
                    }
                });

            } else {
                // Without an image a placeholder is shown. If AppHelper.isHideImagesOn() is true, the
                // photo is hidden instead. A recycled row loses the previous product's tap.
                if (!AppHelper.isHideImagesOn()) {
                    imgPhoto.setImageResource(R.drawable.noavata2);
                    imgPhoto.setVisibility(View.VISIBLE);
                } else {
                    imgPhoto.setVisibility(View.GONE);
                }
                imgPhoto.setOnClickListener(null);
                imgPhoto.setClickable(false);
            }


            // Cleared before adding so a recycled row does not keep the previous product's
            // thumbnails. Null bitmaps are skipped. A null photo list throws and stops the bind
            // before the rating is set.
            layout.removeAllViews();
            for (Bitmap image: product.getPhotos())
            {
                if (image!=null) {
                    ImageView img =  new ImageView(this.context);
                    img.setImageBitmap(image);
                    img.setScaleType(ImageView.ScaleType.CENTER);
                    img.setVisibility(View.VISIBLE);
                    layout.addView(img);
                }
            }

            // Reset so a row without a rating shows no count. With a rating, the bracketed count
            // is the shop's rating count for a created time above 1, otherwise the deposit.
            String countText = "";
            if (product.getRating()>0) {
                // Setting the rating and visibility in both branches keeps a recycled row from
                // showing the previous product's stars.
                ratingBar.setRating (product.getRating());
                ratingBar.setVisibility(View.VISIBLE);
                if (product.getCreatedTime() > 1) {
                    countText = "(" + product.getShop().getFavoriteCount() + ")";
                } else {
                    countText = "(" + product.getDeposit() + ")";
                }
            } else {
                ratingBar.setVisibility(View.GONE);
            }
            txtCountStar.setText(countText);

        } catch (Exception e) {
            // The view is still returned so the list can draw the row, even when it is only partly
            // bound.
            e.printStackTrace();
            AppHelper.logException(e);
        }
        return view;
    }
}
