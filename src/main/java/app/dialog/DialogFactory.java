/*
 * Builds the app's dialogs through static factory methods that each inflate a layout, prefill its
 * widgets from AppHelper settings, server info or MainActivity fields, and wire the buttons. The
 * button handlers do one of four things: write settings back through AppHelper setters, write
 * MainActivity static fields, start an activity, or start a task such as ShipperCallTask or
 * SyncSettingsTask. Most methods return the dialog unshown, so the caller must call show();
 * showInfoDialog and showUpgradeDialog build and show their dialog at once. Several dialogs open
 * others: the system-settings dialog opens the radius, filter and shop-familiar dialogs, and the
 * new-order form opens the ship-fee calculator. Nearly all click handlers wrap their work in
 * try/catch and only print the stack trace.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.core.AppHelper;
import app.data.ImageViewLoader;
import app.model.Product;
import app.model.ShopDetail;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import app.soap.SyncNameFetcher;
import app.task.AccountCheckTask;
import app.task.CommentLoadTask;
import app.task.FeedbackTask;
import app.task.RatingSubmitTask;
import app.task.RecoverPasswordTask;
import app.task.SaveAccountTask;
import app.task.SaveListingTask;
import app.task.SaveMessageTask;
import app.task.SaveRoutePointTask;
import app.task.SendCommentTask;
import app.task.ShipperCallTask;
import app.task.SyncSettingsTask;

import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.BillingActivity;
import net.ixsatro.shipvnpt.CardPaymentActivity;
import net.ixsatro.shipvnpt.Chat.Chat;
import net.ixsatro.shipvnpt.MainActivity;
import net.ixsatro.shipvnpt.SMSManager.SMSDetail;
import net.ixsatro.shipvnpt.SecurityCheckActivity;

/**
 * Holds only static methods and no fields. Every method takes its inputs from its arguments or
 * from the static members of AppHelper, MainActivity and SecurityCheckActivity, so no instance is
 * ever needed.
 */
public class DialogFactory {

    /**
     * Advance-fee dialog. On apply it writes the formatted text to MainActivity.advanceFeeText and
     * the amount to MainActivity.advanceFee. The close button only dismisses.
     */
    public static AlertDialog createAdvanceFeeDialog(final Context context) {
        // Uses the dialog_message_input layout, which the ship-fee, driver-note, trust-check and
        // advance-fee-next dialogs also use. Each of them looks up txtMessage for the prompt and
        // txtInput for the entry.
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);

        myAlterDialog.setTitle("Phí ứng");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message_input, null);

        myAlterDialog.setIcon(android.R.drawable.ic_input_add);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        final EditText input = myView.findViewById(R.id.txtInput);
        input.setHint("VD: 500000");
        // TYPE_CLASS_NUMBER brings up a digit keyboard, so the text that reaches Integer.valueOf
        // on apply is normally a plain digit string or empty.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        txtMessage.setText("Nhập phí ứng theo nhu cầu của bạn(vnđ)\n\nPhí ứng là tiền bạn yêu cầu shipper đặt cọc\nLuôn yêu cầu đặt cọc bằng giá trị tiền hàng để đảm bảo an toàn");

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the box at 8 characters. Typing a ninth digit into 12345678 gives
                // 123456789, which is cut back to 12345678 with the cursor moved to the end. The
                // setText call fires this watcher again, but that pass sees 8 characters and does
                // nothing, so it cannot loop. Eight digits keep Integer.valueOf within int range,
                // since the largest value is 99,999,999.
                if (input.getText().toString().length() > 8) {
                    input.setText(input.getText().subSequence(0, 8));
                    input.setSelection(input.getText().length());
                    Toast.makeText(AppHelper.context, "Phí ứng không quá 8 số", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A null listener makes Đóng just dismiss, leaving MainActivity untouched.
        myAlterDialog.setNegativeButton("Đóng", null);

        myAlterDialog.setPositiveButton("Áp dụng",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // With an empty box, Integer.valueOf throws while the label text is
                            // still being built, so neither the label nor the amount changes and
                            // the catch only prints. NumberFormat.getInstance groups digits by the
                            // device's default locale; for example, 500000 shows as 500,000 under
                            // an English locale.
                            MainActivity.advanceFeeText.setText("Phí ứng: " + NumberFormat.getInstance().format(Integer.valueOf(input.getText().toString())) + " vnđ");
                            // The amount itself goes into MainActivity.advanceFee. The label
                            // above is for display only.
                            MainActivity.advanceFee = Integer.valueOf(input.getText().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        // Returned without being shown. The caller must call show(), and can change window
        // attributes before that.
        return myAlterDialog.create();
    }

    /**
     * Ship-fee dialog. It works like the advance-fee dialog but writes MainActivity.shipFeeText and
     * MainActivity.shipFee.
     */
    public static AlertDialog createShipFeeDialog(final Context context) {
        // Follows createAdvanceFeeDialog step for step. Only the hint, the prompt, the 6-character
        // cap and the MainActivity fields it writes are different.
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);

        myAlterDialog.setTitle("Phí ship");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message_input, null);

        myAlterDialog.setIcon(android.R.drawable.ic_input_add);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        final EditText input = myView.findViewById(R.id.txtInput);
        input.setHint("VD: 30000");
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        txtMessage.setText("Nhập phí ship theo nhu cầu của bạn(vnđ)\n\nPhí ship là tiền công trả cho shipper");

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six-character cap. Typing 1234567 is cut back to 123456 with the cursor at the
                // end, and the re-entrant call from setText sees six characters and stops.
                if (input.getText().toString().length() > 6) {
                    input.setText(input.getText().subSequence(0, 6));
                    input.setSelection(input.getText().length());
                    Toast.makeText(AppHelper.context, "Phí ứng không quá 6 số", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        myAlterDialog.setNegativeButton("Đóng", null);

        myAlterDialog.setPositiveButton("Áp dụng",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // An empty box throws in Integer.valueOf before either field is
                            // written, so a failed apply changes nothing. The amount is kept in
                            // MainActivity.shipFee and the formatted text in
                            // MainActivity.shipFeeText.
                            MainActivity.shipFeeText.setText("Phí ship: " + NumberFormat.getInstance().format(Integer.valueOf(input.getText().toString())) + " vnđ");
                            MainActivity.shipFee = Integer.valueOf(input.getText().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        return myAlterDialog.create();
    }

    /**
     * Free-text note with no parsing or length check, so unlike the fee dialogs there is nothing
     * here that can throw on odd input.
     */
    public static AlertDialog createDriverNoteDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);

        myAlterDialog.setTitle("Ghi chú cho tài xế");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message_input, null);

        myAlterDialog.setIcon(android.R.drawable.ic_input_add);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        final EditText input = myView.findViewById(R.id.txtInput);
        input.setHint("Nhập nội dung ghi chú");

        txtMessage.setText("Nhập mô tả, ghi chú hoặc các yêu cầu khác của bạn");

        myAlterDialog.setNegativeButton("Đóng", null);

        myAlterDialog.setPositiveButton("Áp dụng",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // Copies the text exactly as typed, including an empty string, into
                            // MainActivity.noteText. The Đóng button leaves the previous note in
                            // place.
                            MainActivity.noteText .setText(input.getText().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        return myAlterDialog.create();
    }

    /**
     * Shows the saved radius and three order-colour flags, and stores them only when Lưu is
     * pressed. Hủy leaves every stored value as it was.
     */
    public static AlertDialog createRadiusSettingDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Cài đặt bán kính");
        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_setting_radius, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_manage);
        myAlterDialog.setView(myView);

        final EditText txtRadius = myView.findViewById(R.id.txtRadius);
        // Prefills with AppHelper.getRadius as decimal text, so the user edits the current value
        // instead of typing it from scratch.
        txtRadius.setText(String.valueOf(AppHelper.getRadius()));
        TextView btnHeplRed = myView.findViewById(R.id.btnHeplRed);
        TextView btnHeplBlue = myView.findViewById(R.id.btnHeplBlue);
        TextView btnHeplGreen = myView.findViewById(R.id.btnHeplGreen);

        // Each help label opens a separate message dialog built by createMessageDialog on top of
        // this one. This dialog stays open underneath and keeps its unsaved edits.
        btnHeplRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.createMessageDialog(context, "Đơn đỏ là đơn từ shop gần bạn nhất", "Đơn đỏ?").show();
            }
        });

        btnHeplBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.createMessageDialog(context, "Đơn xanh biển là đơn đấu giá tìm giá ship rẻ nhất từ shop gần bạn nhất", "Đơn xanh biển?").show();
            }
        });

        btnHeplGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.createMessageDialog(context, "Đơn xanh lá là đơn hệ thống lấy từ facebook gần bạn nhất", "Đơn xanh lá?").show();
            }
        });

        final CheckBox chRed = myView.findViewById(R.id.cbRed);
        final CheckBox chBlue = myView.findViewById(R.id.cbBlue);
        final CheckBox chGreen = myView.findViewById(R.id.cbGreen);

        // Each checkbox is read from one flag and saved through its setter on Lưu: red uses
        // isRedOrdersOn and saveRedOrders, blue isBlueOrdersOn and saveBlueOrders, green
        // isGreenOrdersOn and saveGreenOrders.
        chRed.setChecked(AppHelper.isRedOrdersOn());
        chBlue.setChecked(AppHelper.isBlueOrdersOn());
        chGreen.setChecked(AppHelper.isGreenOrdersOn());

        myAlterDialog.setPositiveButton("Lưu",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // The three flags are saved as 1 or 0 before the radius box is looked
                            // at. They are therefore kept even when the radius is empty and only
                            // the toast appears.
                            AppHelper.saveRedOrders(chRed.isChecked() ? 1 : 0);
                            AppHelper.saveBlueOrders(chBlue.isChecked() ? 1 : 0);
                            AppHelper.saveGreenOrders(chGreen.isChecked() ? 1 : 0);

                            // An empty box leaves the stored radius alone and shows a toast. A
                            // non-numeric value, or one past int range, makes parseInt throw; the
                            // catch swallows it, so the old radius also stays, while the flags
                            // above are already written.
                            if (txtRadius.getText().length() > 0)
                                AppHelper.saveRadius(Integer.parseInt(txtRadius.getText().toString()));
                            else
                                Toast.makeText(context, "Vui lòng nhập bán kính", Toast.LENGTH_LONG).show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    /**
     * Mixes one setting that is stored the moment it changes (the hide switch) with six checkboxes
     * that are stored only on Lưu.
     */
    public static AlertDialog createShopFamiliarDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Cài đặt shop quen");
        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_shop_familiar, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_manage);
        myAlterDialog.setView(myView);

        final CheckBox chVibrate = myView.findViewById(R.id.cbVibrate);
        final CheckBox chNotification = myView.findViewById(R.id.cbNotification);
        final CheckBox chCall = myView.findViewById(R.id.cbCall);
        final CheckBox chSMS = myView.findViewById(R.id.cbSMS);
        final CheckBox chSave = myView.findViewById(R.id.cbSave);
        final CheckBox chCallLog = myView.findViewById(R.id.cbCallLog);

        final Switch swHiddenShopFamiliar = myView.findViewById(R.id.swHidden_Shop_Familiar);

        // The switch is set before its listener is attached, so loading the stored value here
        // neither saves it again nor starts a sync.
        if (AppHelper.isHideFamiliarOn()) {
            swHiddenShopFamiliar.setChecked(true);
        } else {
            swHiddenShopFamiliar.setChecked(false);
        }

        swHiddenShopFamiliar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Takes effect immediately, even if the dialog is then closed with Bỏ qua. Turning
                // the switch on also starts SyncSettingsTask; turning it off stores 0 locally and
                // starts no task.
                if (isChecked) {
                    AppHelper.saveHideFamiliar(1);
                    new SyncSettingsTask(context).execute();
                } else {
                    AppHelper.saveHideFamiliar(0);
                }
            }
        });

        chVibrate.setChecked(AppHelper.isFamiliarVibrateOn());
        chNotification.setChecked(AppHelper.isFamiliarNotificationOn());
        chCallLog.setChecked(AppHelper.isFamiliarCallLogOn());
        // The expression reduces to flag AND isServerTimeValid. chCall (from isCallBlockOn) and
        // chSMS (from isNotifyOn) start ticked only when their flag is on and the server time is
        // valid. With an invalid server time both start unticked whatever is stored.
        chCall.setChecked(AppHelper.isCallBlockOn() && AppHelper.isServerTimeValid() ? AppHelper.isCallBlockOn() : false);
        chSMS.setChecked(AppHelper.isNotifyOn() && AppHelper.isServerTimeValid() ? AppHelper.isNotifyOn() : false);
        chSave.setChecked(AppHelper.isFamiliarSaveOn());

        // Attached after the initial setChecked calls, so loading the stored state cannot trigger
        // the renew prompt.
        chCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking while the server time is invalid is reverted and the renew dialog is
                // opened. The inner setChecked(false) re-enters this listener with isChecked
                // false, which disables chSMS. The outer call then reads chCall.isChecked(), also
                // false, and disables chSMS again.
                if (AppHelper.isServerTimeValid() == false && isChecked) {
                    chCall.setChecked(false);
                    MainActivity.showRenewDialog();
                }

                // chSMS can be used only while chCall is ticked. Disabling it does not clear its
                // tick, so a ticked chSMS can stay ticked while greyed out.
                if (chCall.isChecked())
                    chSMS.setEnabled(true);
                else
                    chSMS.setEnabled(false);
            }
        });

        chSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same gate as chCall: a tick made while the server time is invalid is undone and
                // the renew dialog is shown, so chSMS cannot be switched on by hand in that state.
                if (AppHelper.isServerTimeValid() == false && isChecked) {
                    chSMS.setChecked(false);
                    MainActivity.showRenewDialog();
                    return;
                }
            }
        });

        myAlterDialog.setPositiveButton("Lưu",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // Vibrate, notification, save and call-log store their tick as 1 or 0.
                            // chCall goes to saveShopCallCount and chSMS to saveLimitCount, and
                            // both are forced to 0 if isServerTimeValid is false at the moment of
                            // saving, even when still ticked.
                            AppHelper.saveFamiliarVibrate(chVibrate.isChecked() ? 1 : 0);
                            AppHelper.saveFamiliarNotification(chNotification.isChecked() ? 1 : 0);
                            AppHelper.saveShopCallCount(chCall.isChecked() && AppHelper.isServerTimeValid() ? 1 : 0);
                            AppHelper.saveLimitCount(chSMS.isChecked() && AppHelper.isServerTimeValid() ? 1 : 0);
                            AppHelper.saveFamiliarSave(chSave.isChecked() ? 1 : 0);
                            AppHelper.saveFamiliarCallLog(chCallLog.isChecked() ? 1 : 0);
                            // Started only after all six local writes have been made. It is the
                            // same task the hide switch starts when turned on.
                            new SyncSettingsTask(context).execute();

                            Toast.makeText(context, "Đã lưu", Toast.LENGTH_SHORT).show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        // Bỏ qua discards checkbox edits only. A change to the hide switch was already stored when
        // it happened.
        myAlterDialog.setNegativeButton("Bỏ qua", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    /**
     * Hub dialog. Its rows open other factory dialogs or an activity, and its only setting, the
     * hide-images switch, is stored at once.
     */
    public static AlertDialog createSystemSettingDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_system_setting, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_manage);
        myAlterDialog.setView(myView);
        myAlterDialog.setTitle("Cài đặt hệ thống");

        Switch swHiddenIcon = myView.findViewById(R.id.swHiddenIcon);
        LinearLayout llRadius = myView.findViewById(R.id.llRadius);
        LinearLayout llRemoveAd = myView.findViewById(R.id.llRemoveAd);
        LinearLayout llSearch = myView.findViewById(R.id.llSearch);
        LinearLayout llShipFamiliar = myView.findViewById(R.id.llShipFamiliar);

        // Only account type 1 sees the radius, filter and shop-familiar rows. Every other type
        // gets them set to GONE, so they take no space. The remove-ad row is shown for every
        // account type.
        if (AppHelper.getServerInfo().getAccountType() != 1) {
            llRadius.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
            llShipFamiliar.setVisibility(View.GONE);
        } else {
            llRadius.setVisibility(View.VISIBLE);
            llSearch.setVisibility(View.VISIBLE);
            llShipFamiliar.setVisibility(View.VISIBLE);
        }

        llRadius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a fresh child dialog, so it reads the stored settings as they
                // are at that moment. This dialog stays open beneath it.
                Dialog radiusDialog = DialogFactory.createRadiusSettingDialog(context);
                radiusDialog.show();
            }
        });

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog filterDialog = DialogFactory.createFilterDialog(context);
                filterDialog.show();
            }
        });

        llShipFamiliar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog shopFamiliarDialog = DialogFactory.createShopFamiliarDialog(context);
                shopFamiliarDialog.show();
            }
        });

        llRemoveAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts CardPaymentActivity from AppHelper.context rather than from the context
                // the dialog was built with.
                Intent myIntent = new Intent(AppHelper.context, CardPaymentActivity.class);
                AppHelper.context.startActivity(myIntent);
            }
        });

        // Reflects the stored hide-images flag. createPackCommentDialog reads the same flag to
        // decide whether to load photos, so a change here affects comment dialogs opened
        // afterwards.
        if (AppHelper.isHideImagesOn())
            swHiddenIcon.setChecked(true);
        else
            swHiddenIcon.setChecked(false);

        // Attached after the initial setChecked, so only a change the user makes is saved. There
        // is no Lưu button; each toggle is written at once as 1 or 0.
        swHiddenIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppHelper.saveHideImages(isChecked ? 1 : 0);
            }
        });

        // Đóng only dismisses, since everything in this dialog was already saved when it changed.
        myAlterDialog.setPositiveButton("Đóng", null);
        return myAlterDialog.create();
    }

    public static void showInfoDialog(String message, String title) {
        // Built on AppHelper.context and shown immediately. No dialog is returned, so the caller
        // keeps no handle to dismiss it.
        new AlertDialog.Builder(AppHelper.context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("Đóng", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    public static void showUpgradeDialog() {
        // setCancelable(false) stops Back and outside taps from closing it, so the only way out is
        // Đồng ý, which opens the download page in a browser.
        new AlertDialog.Builder(AppHelper.context)
                .setTitle("Nâng cấp phiên bản mới")
                .setMessage("Ứng dụng đã có phiên bản mới hơn, bạn cần cập nhật để ứng dụng hoạt động nhanh và ổn định nhất")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            String url = "https://courier.example/?os=1&name=android";
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // FLAG_ACTIVITY_NEW_TASK lets the view intent start from
                            // AppHelper.context even when that context is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppHelper.context.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .show();
    }

    public static AlertDialog createPackCommentDialog(final Context context, final Product pack) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        // When createdTime is 1, the title is the Facebook name with line breaks flattened to
        // spaces. Otherwise it is the shop name.
        myAlterDialog.setTitle(pack.getCreatedTime() == 1 ? pack.getFacebookName().replace("\n", " ") : pack.getShop().getShopName());

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_pack_comment, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_set_as);
        myAlterDialog.setView(myView);

        TextView txtMessage = myView.findViewById(R.id.txtMessage);
        final TextView txtReview = myView.findViewById(R.id.txtReview);
        final GridLayout glPhoto = myView.findViewById(R.id.glPhoto);
        final EditText txtComment = myView.findViewById(R.id.txtComment);

        // The product's detail text goes in the message area.
        txtMessage.setText(pack.getDetail());

        // The grid is emptied before any photos are added, so only bitmaps added by the timer
        // below can end up in it.
        glPhoto.removeAllViews();

        // Photos are loaded only when the product has a non-null, non-empty unit value and the
        // hide-images setting is off. Otherwise the grid stays empty after removeAllViews.
        if (pack.getUnit() != null && pack.getUnit().length() > 0 && AppHelper.isHideImagesOn() == false) {
            // Poll every second until the photos are loaded, then show them and stop the timer
            final Timer repeat = new Timer();
            // Delay 0 and period 1000 ms mean the first check runs at once, then once a second,
            // all on the Timer's own background thread rather than the UI thread.
            repeat.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // If getPhotos throws, or returns null so that size() throws, the outer
                        // catch prints it and the next tick simply tries again.
                        if (pack.getPhotos().size() > 0) {
                            // Views may only be changed on the UI thread, so the grid is filled
                            // inside runOnUiThread on AppHelper.activity. The list is read again
                            // when the runnable runs, not at the moment of the size check.
                            AppHelper.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (Bitmap image : pack.getPhotos()) {
                                        // Null bitmaps are skipped, and each non-null one gets its
                                        // own ImageView appended to the grid in list order.
                                        if (image != null) {
                                            try {
                                                ImageView imgView = new ImageView(context);
                                                imgView.setImageBitmap(image);
                                                imgView.setVisibility(View.VISIBLE);
                                                glPhoto.addView(imgView);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                            // Cancelled right after posting, before the runnable has necessarily
                            // run. The posted work is already queued on the UI thread and still
                            // runs, so the photos are added exactly once.
                            repeat.cancel();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 0, 1000);
            // Closing the dialog stops the polling as well.
            myAlterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The dismiss listener is set only inside this branch. When photos are not
                    // loaded there is no timer, so no listener is needed.
                    repeat.cancel();
                }
            });
        }

        // Starts loading comments as the dialog is built, before it is shown. The product id and
        // the txtReview view are handed to CommentLoadTask.
        CommentLoadTask loadTask = new CommentLoadTask(context, pack.getProductId(), txtReview);
        loadTask.execute();

        myAlterDialog.setPositiveButton("Gửi bình luận",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A comment must be 1 to 500 characters. An empty box prompts and
                            // takes focus, 501 or more is refused, and exactly 500 passes. The
                            // validation returns leave the task unstarted.
                            if (txtComment.getText().length() == 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập nội dung bình luận", Toast.LENGTH_LONG).show();
                                txtComment.requestFocus();
                                return;
                            } else if (txtComment.getText().length() > 500) {
                                Toast.makeText(AppHelper.context, "Nội dung bình luận phải ít hơn 500 ký tự", Toast.LENGTH_LONG).show();
                                return;
                            }

                            String content = txtComment.getText().toString();
                            // Passes, in order: the text, AppHelper.baseTime, MainActivity's
                            // latitude and longitude as decimal strings, the constant 1, the
                            // product id and the product's createdTime. The coordinates are read
                            // at click time.
                            SendCommentTask sendTask = new SendCommentTask(AppHelper.context, content, AppHelper.baseTime, String.valueOf(MainActivity.latitude), String.valueOf(MainActivity.longitude), 1, pack.getProductId(), pack.getCreatedTime());
                            sendTask.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        myAlterDialog.setNeutralButton("Lưu tin",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Lưu tin ignores the comment box and saves only the pairing of the
                        // current user's shop id with this product id.
                        SaveMessageTask saveTask = new SaveMessageTask(context, AppHelper.getServerInfo().getShopId(), pack.getProductId());
                        saveTask.execute();
                    }
                });

        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    public static AlertDialog createChatDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Hộp chat mới");
        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_chat, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_edit);
        myAlterDialog.setView(myView);

        final EditText input = myView.findViewById(R.id.txtReview);

        myAlterDialog.setPositiveButton("Tạo hộp chat",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Any non-empty text opens Chat with that text in the chatwith extra.
                            // There is no length or format check beyond emptiness.
                            if (input.getText().length() > 0) {
                                Intent myIntent = new Intent(AppHelper.context, Chat.class);
                                myIntent.putExtra("chatwith", input.getText().toString());
                                AppHelper.context.startActivity(myIntent);
                            } else {
                                Toast.makeText(context, "Vui lòng nhập số điện thoại", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    /**
     * Mirrors createChatDialog but opens SMSDetail and starts it from the passed context instead
     * of AppHelper.context. The extra key is the same chatwith.
     */
    public static AlertDialog createSmsDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Hộp SMS mới");
        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_sms, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_edit);
        myAlterDialog.setView(myView);

        final EditText input = myView.findViewById(R.id.txtReview);

        myAlterDialog.setPositiveButton("Tạo hộp sms",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (input.getText().length() > 0) {
                                Intent myIntent = new Intent(context, SMSDetail.class);
                                myIntent.putExtra("chatwith", input.getText().toString());
                                context.startActivity(myIntent);
                            } else {
                                Toast.makeText(context, "Vui lòng nhập số điện thoại", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    /**
     * Builds the new-order form. A positive shipFee prefills the ship fee rounded to the nearest
     * whole number (12.6 gives 13). Zero or a negative shipFee leaves the box blank. defaultContent
     * must not be null because its length is read.
     */
    public static AlertDialog createPackDialog(final Context context, final float shipFee, final String defaultContent) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Đăng tin mới");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_create_pack, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_add);
        myAlterDialog.setView(myView);

        // This first positive button is replaced by the later setPositiveButton call, because the
        // builder keeps only the last text and listener given for each button.
        myAlterDialog.setPositiveButton("ok", new EmptyClickListener());

        TextView btnHeplShipFee = myView.findViewById(R.id.btnHeplShipFee);
        TextView btnHeplDeFee = myView.findViewById(R.id.btnHeplDeFee);
        TextView btnHeplCall = myView.findViewById(R.id.btnHeplCall);
        TextView btnCalculateShipFee = myView.findViewById(R.id.btnCalculateShipFee);
        final EditText txtDetail = myView.findViewById(R.id.txtDetail);
        final EditText txtShipFee = myView.findViewById(R.id.txtShipFee);
        final EditText txtDeFee = myView.findViewById(R.id.txtDeFee);
        final CheckBox cbCall = myView.findViewById(R.id.cbCall);

        // defaultContent is applied only while the detail box is still empty, so any text already
        // in the box is kept.
        if (defaultContent.length() > 0 && txtDetail.getText().length() == 0)
            txtDetail.setText(defaultContent);

        // The prefill is set before the watchers below are attached, so it is not cut even if it
        // is longer than four digits. For example, 12345 stays until the user next edits the box.
        if (shipFee > 0)
            txtShipFee.setText(String.valueOf(Math.round(shipFee)));

        txtShipFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ship fee is capped at 4 characters: 1234 passes, and typing 12345 cuts back to
                // 1234. Because the value is in thousands, 4 digits is enough.
                if (txtShipFee.getText().toString().length() > 4) {
                    txtShipFee.setText(txtShipFee.getText().subSequence(0, 4));
                    txtShipFee.setSelection(txtShipFee.getText().length());
                    Toast.makeText(AppHelper.context, "Phí ship không quá 4 số", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txtDeFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deposit is capped at 4 characters in the same way. It has no upper numeric check
                // on submit, so up to 9999 is accepted.
                if (txtDeFee.getText().toString().length() > 4) {
                    txtDeFee.setText(txtDeFee.getText().subSequence(0, 4));
                    txtDeFee.setSelection(txtDeFee.getText().length());
                    Toast.makeText(AppHelper.context, "Phí ứng không quá 4 số", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each help label opens a message dialog and sets R.style.DialogAnimation_2 on its window
        // before show, so the animation applies when it opens. Any failure is swallowed without a
        // trace.
        btnHeplShipFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Dialog myDialog = DialogFactory.createMessageDialog(context, "Ship: là tiền công bạn đồng ý trả cho shipper để giao đơn hàng này, giá là do shop đề xuất (khoảng cách xa 4k-5k/1km,gần, nội thành 30-40k/đơn )", "Phí ship?");
                    myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                    myDialog.show();
                } catch (Exception ex) {
                }
            }
        });

        btnHeplDeFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Dialog myDialog = DialogFactory.createMessageDialog(context, "Ứng: là tiền hàng bạn yêu cầu shipper đặt cọc để nhận hàng đi giao cho khách", "Phí ứng?");
                    myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                    myDialog.show();
                } catch (Exception ex) {
                }
            }
        });

        btnHeplCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Dialog myDialog = DialogFactory.createMessageDialog(context, "Yêu cầu ship gọi: yêu cầu shipper gọi lại cho bạn để nhận đơn, không check mục này để ứng dụng hiển thị danh sách shipper nhận đơn này để bạn chọn và gọi cho ship ", "Yêu cầu ship gọi?");
                    myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                    myDialog.show();
                } catch (Exception ex) {
                }
            }
        });

        btnCalculateShipFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // createCalculateShipFeeDialog needs an Activity for startActivityForResult,
                    // so this shadows the context parameter with AppHelper.activity. The current
                    // ship-fee and detail boxes are passed along.
                    final Activity context = AppHelper.activity;
                    Dialog myDialog = DialogFactory.createCalculateShipFeeDialog(context, txtShipFee, txtDetail);
                    myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                    myDialog.show();
                } catch (Exception ex) {
                }
            }
        });

        cbCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Removes any existing call line first, then appends it again, so repeated
                    // ticking never duplicates it. With address A, the detail X becomes X plus a
                    // new line reading Gọi: A, and unticking strips that suffix back to X.
                    if (isChecked)
                        txtDetail.setText(txtDetail.getText().toString().replace("\nGọi: " + AppHelper.getServerInfo().getAddress(), "") + "\nGọi: " + AppHelper.getServerInfo().getAddress());
                    else
                        txtDetail.setText(txtDetail.getText().toString().replace("\nGọi: " + AppHelper.getServerInfo().getAddress(), ""));
                } catch (Exception ex) {
                }
            }
        });

        myAlterDialog.setPositiveButton("Gọi shipper",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The checks run in order and stop at the first failure: detail must
                            // be 1–500 characters, ship fee present and at most 5000, deposit
                            // present. Each failure shows a toast and returns without starting the
                            // task.
                            if (txtDetail.getText().length() == 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập nội dung tin", Toast.LENGTH_LONG).show();
                                txtDetail.requestFocus();
                                return;
                            } else if (txtDetail.getText().length() > 500) {
                                Toast.makeText(AppHelper.context, "Nội dung tin phải ít hơn 500 ký tự", Toast.LENGTH_LONG).show();
                                return;
                            }

                            if (txtShipFee.getText().length() == 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập phí ship đề xuất", Toast.LENGTH_LONG).show();
                                txtShipFee.requestFocus();
                                return;
                            } else if (Integer.valueOf(txtShipFee.getText().toString()) > 5000) {
                                Toast.makeText(AppHelper.context, "Phí ship đã nhập: " + txtShipFee.getText().toString() + "K, Vui lòng nhập số nhỏ hơn (VD: 20, 25, 30)", Toast.LENGTH_LONG).show();
                                txtShipFee.requestFocus();
                                return;
                            }

                            if (txtDeFee.getText().length() == 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập phí đặt cọc", Toast.LENGTH_LONG).show();
                                txtDeFee.requestFocus();
                                return;
                            }

                            // The coordinates are read at click time from MainActivity's static
                            // fields, so they reflect the latest location MainActivity holds.
                            String latitude = String.valueOf(MainActivity.latitude);
                            String longitude = String.valueOf(MainActivity.longitude);

                            // Sends the detail text, ship fee and deposit as ints,
                            // AppHelper.baseTime and the coordinates. parseInt cannot fail here
                            // because both boxes were checked as non-empty and hold at most 4
                            // characters.
                            ShipperCallTask myTask = new ShipperCallTask(AppHelper.context, txtDetail.getText().toString(), Integer.parseInt(txtShipFee.getText().toString()), Integer.parseInt(txtDeFee.getText().toString()), AppHelper.baseTime, latitude, longitude);
                            myTask.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    public static AlertDialog createPackByShipDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Đăng tin mới");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_create_pack_by_ship, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_add);
        myAlterDialog.setView(myView);

        // Overridden by the Đăng tin button below, in the same way as in createPackDialog.
        myAlterDialog.setPositiveButton("ok", new EmptyClickListener());

        final EditText txtDetail = myView.findViewById(R.id.txtDetail);

        myAlterDialog.setPositiveButton("Đăng tin",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Only the detail is validated, using the same 1–500 character rule as
                            // the full order form.
                            if (txtDetail.getText().length() == 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập nội dung tin", Toast.LENGTH_LONG).show();
                                txtDetail.requestFocus();
                                return;
                            } else if (txtDetail.getText().length() > 500) {
                                Toast.makeText(AppHelper.context, "Nội dung tin phải ít hơn 500 ký tự", Toast.LENGTH_LONG).show();
                                return;
                            }

                            String latitude = String.valueOf(MainActivity.latitude);
                            String longitude = String.valueOf(MainActivity.longitude);

                            // This form has no fee fields, so ship fee and deposit are sent as 0
                            // to the same ShipperCallTask the full form uses.
                            ShipperCallTask myTask = new ShipperCallTask(AppHelper.context, txtDetail.getText().toString(), 0, 0, AppHelper.baseTime, latitude, longitude);
                            myTask.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    public static AlertDialog createReviewDialog(final Context context, final String shopId, final String productId, final String shopName) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle(shopName);

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_review, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_set_as);
        myAlterDialog.setView(myView);

        final RatingBar rating = myView.findViewById(R.id.ratingBar);
        final EditText txtReview = myView.findViewById(R.id.txtReview);

        myAlterDialog.setPositiveButton("Gửi đánh giá",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // At least one star is required, while the review text may be left
                            // empty. Zero stars shows a toast and returns.
                            if (rating.getRating() <= 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng chọn số lượng sao", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Sends the review text, the float rating, the shop and product being
                            // reviewed, and the current user's shop id as the reviewer.
                            RatingSubmitTask myTask = new RatingSubmitTask(context, txtReview.getText().toString(), rating.getRating(), shopId, productId, AppHelper.getServerInfo().getShopId());
                            myTask.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    public static AlertDialog createAddWaypointDialog(final Activity context, final String place, final double latitude, final double longitude) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Thêm điểm chỉ đường mới");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_add_waypoint, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_set_as);
        myAlterDialog.setView(myView);

        final EditText txtReview = myView.findViewById(R.id.txtReview);

        TextView txtMessage = myView.findViewById(R.id.txtMessage);
        // The place text is shown to the user and is also saved by the task below, so what is
        // saved matches what was displayed.
        txtMessage.setText("Địa điểm: " + place);

        myAlterDialog.setPositiveButton("Lưu",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Saves the place, the optional note and the coordinates exactly as
                            // they were passed in. The note may be empty.
                            SaveRoutePointTask task = new SaveRoutePointTask(context, place, txtReview.getText().toString(), latitude, longitude);
                            task.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    public static AlertDialog createBonusPresenterDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Tiền thưởng - mã giới thiệu");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_bonus_presenter, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_upload_you_tube);
        myAlterDialog.setView(myView);

        final TextView txtPresenter = myView.findViewById(R.id.txtPresenter);
        final TextView txtBonus = myView.findViewById(R.id.txtBonus);

        ServerApi apiService = new ServerApi();
        // getUser runs on the thread that builds the dialog and must return before the dialog
        // exists. A null result leaves both text views as they came from the layout.
        final ShopDetail user = apiService.getUser(AppHelper.baseTime);
        if (user != null) {
            // Bonus is formatted with the default locale's grouping, as in the fee dialogs.
            txtBonus.setText(NumberFormat.getInstance().format(user.getBonus()));
            // The presenter code shown is AppHelper.baseTime as decimal text.
            txtPresenter.setText(String.valueOf(AppHelper.baseTime));
        }

        myAlterDialog.setPositiveButton("Chia sẻ",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // If getUser returned null, user.getShopName throws here and the catch
                            // shows the error toast instead of sharing.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Mã giới thiệu ShipVN của " + user.getShopName() + ": " + user.getShopId() + "\nLink cài đặt: https://play.google.com/store/apps/details?id=com.example.courier");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Chia sẻ mã giới thiệu ShipVN");
                            context.startActivity(Intent.createChooser(shareIntent, "Chia sẻ mã..."));

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(context, "Gặp lỗi không thể chia sẻ mã giới thiệu", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        myAlterDialog.setNeutralButton("Đổi thưởng",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Đổi thưởng only shows a toast and starts nothing.
                            Toast.makeText(context, "Tính năng đang nâng cấp vui lòng thử lại sau", Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    public static AlertDialog createCalculateShipFeeDialog(final Activity context, final EditText txtShipFee, final EditText txtDetail) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Tính phí ship");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_calculate, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_upload_you_tube);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        final EditText txtAddress = myView.findViewById(R.id.txtAddress);

        // Not inside a try, so a null AppHelper.lastAddress throws out of this factory method to
        // its caller.
        txtMessage.setText("Vị trí nhận hàng: " + AppHelper.lastAddress.getAddress());

        myAlterDialog.setPositiveButton("Nhập điểm giao",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Asks for the id, name, address and coordinates of the chosen place.
                            // The search is restricted to lastAddress's country code.
                            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                            Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry(AppHelper.lastAddress.getCountryCode())
                                    .build(context);
                            // The pick does not come back to this dialog. It arrives in the
                            // Activity's onActivityResult with request code
                            // MainActivity.REQUEST_WAYPOINT, which is why an Activity is required.
                            context.startActivityForResult(intent, MainActivity.REQUEST_WAYPOINT);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(context, "Gặp lỗi không thể mở chọn điểm giao", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    public static AlertDialog createFacebookCheckDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Kiểm tra facebook");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_help);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);

        txtMessage.setText("Bạn có nhìn thấy các bài đăng giao vặt, bán hàng, hoặc trang facebook cá nhân... của người này trong danh sách không?\n Nếu Facebook hiển thị 'Không tìm thấy kết quả...' thì trả lời là không thấy");

        // Xem lại dismisses without touching securityChecker or step, so the user can look again
        // and answer later.
        myAlterDialog.setNegativeButton("Xem lại", null);

        myAlterDialog.setPositiveButton("Có thấy",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Both answers store a 1 or 0 through setFacebookFound, then set step
                            // 2 and call runStep, in that order. They differ only in the stored
                            // value.
                            SecurityCheckActivity.securityChecker.setFacebookFound(1);
                            SecurityCheckActivity.step = 2;
                            SecurityCheckActivity.runStep();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        myAlterDialog.setNeutralButton("Không thấy",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            SecurityCheckActivity.securityChecker.setFacebookFound(0);
                            SecurityCheckActivity.step = 2;
                            SecurityCheckActivity.runStep();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        return myAlterDialog.create();
    }

    public static AlertDialog createGoogleCheckDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Kiểm tra google");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_help);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);

        txtMessage.setText("Bạn có nhìn thấy các bài đăng giao vặt, bán hàng...(không tính các bài bán sim, số) của người này trong danh sách không?");

        myAlterDialog.setNegativeButton("Xem lại", null);

        myAlterDialog.setPositiveButton("Có thấy",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Mirrors the check above with setGoogleFound, but moves the sequence
                            // to step 4.
                            SecurityCheckActivity.securityChecker.setGoogleFound(1);
                            SecurityCheckActivity.step = 4;
                            SecurityCheckActivity.runStep();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        myAlterDialog.setNeutralButton("Không thấy",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            SecurityCheckActivity.securityChecker.setGoogleFound(0);
                            SecurityCheckActivity.step = 4;
                            SecurityCheckActivity.runStep();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        return myAlterDialog.create();
    }

    public static AlertDialog createTrustCheckDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Kiểm tra độ tin cậy");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message_input, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_help);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        final EditText input = myView.findViewById(R.id.txtInput);
        input.setHint("VD: 0988888888");
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        txtMessage.setText("Nhập số điện thoại muốn kiểm tra");

        myAlterDialog.setNegativeButton("Đóng", null);

        myAlterDialog.setPositiveButton("Kiểm tra", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Length 9–12 inclusive is measured on the raw text before separators are
                    // stripped. For example, 0988 888 888 is 12 characters and passes, even though
                    // it holds 10 digits.
                    if (input.getText().length() < 9 || input.getText().length() > 12) {
                        Toast.makeText(context, "Số điện thoại không đúng, vui lòng nhập lại", Toast.LENGTH_LONG).show();
                        return;
                    } else {

                        Intent myIntent = new Intent(context, SecurityCheckActivity.class);
                        // Spaces, dots, hyphens and commas are removed, and the result is stored
                        // in the static SecurityCheckActivity.phoneNumber before startActivity is
                        // called.
                        SecurityCheckActivity.phoneNumber = input.getText().toString().replace(" ", "").replace(".", "").replace("-", "").replace(",", "");
                        context.startActivity(myIntent);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        return myAlterDialog.create();
    }

    public static AlertDialog createEditAccountDialog(final Context context, final Dialog changePhotoDialog) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Cập nhật tài khoản");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_edit_acc, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_edit);
        myAlterDialog.setView(myView);

        myAlterDialog.setPositiveButton("ok", new EmptyClickListener());

        ImageView imgPhoto = myView.findViewById(R.id.imgPhoto);
        // The image path uses the shop id both as the folder and as the file name. ImageViewLoader
        // fetches the image into imgPhoto once execute is called.
        String imageUrl = "http://images.example/hinh-anh/h100/" + AppHelper.getServerInfo().getShopId() + "/" + AppHelper.getServerInfo().getShopId() + ".png";
        ImageViewLoader loader = new ImageViewLoader(imgPhoto);

        loader.execute(imageUrl);

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog the caller passed in, so changePhotoDialog must not be null.
                changePhotoDialog.show();
            }
        });

        final TextView txtTypeName = myView.findViewById(R.id.txtTypeName);
        final EditText txtName = myView.findViewById(R.id.txtName);
        final EditText txtMobile = myView.findViewById(R.id.txtMobile);
        final EditText txtPassword = myView.findViewById(R.id.txtPassword);
        final EditText txtRePassword = myView.findViewById(R.id.txtRePassword);
        final EditText txtAddress = myView.findViewById(R.id.txtAddress);

        SyncNameFetcher nameSyncer = new SyncNameFetcher();
        // Called synchronously with the account type. fetchResult must return an object, or
        // getName throws out of this factory method.
        String typeName = nameSyncer.fetchResult(AppHelper.getServerInfo().getAccountType()).getName();
        txtTypeName.setText(typeName);
        txtName.setText(AppHelper.getServerInfo().getShopName());
        // The mobile box is filled from getAddress and the address box from getCategory.
        // SaveAccountTask receives the two boxes in that same order.
        txtMobile.setText(AppHelper.getServerInfo().getAddress());
        // Both password boxes start with the stored password, so they match if the user leaves
        // them untouched.
        txtPassword.setText(AppHelper.getServerInfo().getPassword());
        txtRePassword.setText(AppHelper.getServerInfo().getPassword());
        txtAddress.setText(AppHelper.getServerInfo().getCategory());

        myAlterDialog.setPositiveButton("Lưu tài khoản",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The checks run in order: name not empty, mobile 10 or 11 characters,
                            // password not empty, confirmation equal to the password. The first
                            // failure takes focus and returns.
                            if (txtName.getText().length() == 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập họ và tên", Toast.LENGTH_LONG).show();
                                txtName.requestFocus();
                                return;
                            } else if (txtMobile.getText().length() > 11 || txtMobile.getText().length() < 10) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập đúng số điện thoại", Toast.LENGTH_LONG).show();
                                txtMobile.requestFocus();
                                return;
                            }

                            if (txtPassword.getText().length() == 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập mật khẩu", Toast.LENGTH_LONG).show();
                                txtPassword.requestFocus();
                                return;
                            } else if (txtPassword.getText().toString().equals(txtRePassword.getText().toString()) == false) {
                                Toast.makeText(AppHelper.context, "Mật khẩu nhập phải giống nhau", Toast.LENGTH_LONG).show();
                                txtRePassword.requestFocus();
                                return;
                            }

                            SaveAccountTask myTask = new SaveAccountTask(AppHelper.context, AppHelper.baseTime, txtName.getText().toString(), txtMobile.getText().toString(), txtPassword.getText().toString(), txtAddress.getText().toString());
                            myTask.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    public static AlertDialog createEditPackDialog(final Context context, final long productId) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Sửa tin đăng");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_create_pack, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_edit);
        myAlterDialog.setView(myView);

        myAlterDialog.setPositiveButton("ok", new EmptyClickListener());

        // getById runs synchronously on the calling thread. A null product makes getDetail throw
        // out of this factory method, because it is not inside a try.
        ShipDataService dataService = new ShipDataService();
        // The product is loaded synchronously. getDetail fills the detail, getDeposit fills the
        // deposit and getShipFee fills the ship fee. createPackDialog reads those same boxes as
        // detail, deposit and ship fee.
        Product pack = dataService.getById(productId);

        final EditText txtDetail = myView.findViewById(R.id.txtDetail);
        final EditText txtShipFee = myView.findViewById(R.id.txtShipFee);
        final EditText txtDeFee = myView.findViewById(R.id.txtDeFee);
        final CheckBox cbCall = myView.findViewById(R.id.cbCall);

        txtDetail.setText(pack.getDetail());
        // Both values are printed through String.valueOf. This dialog has no length watchers, so
        // stored values longer than 4 digits show in full.
        txtDeFee.setText(String.valueOf(pack.getDeposit()));
        txtShipFee.setText(String.valueOf(pack.getShipFee()));

        // Same append and strip logic as the order form, but not inside a try, so a failure from
        // getServerInfo propagates.
        cbCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    txtDetail.setText(txtDetail.getText().toString().replace("\nGọi: " + AppHelper.getServerInfo().getAddress(), "") + "\nGọi: " + AppHelper.getServerInfo().getAddress());
                else
                    txtDetail.setText(txtDetail.getText().toString().replace("\nGọi: " + AppHelper.getServerInfo().getAddress(), ""));
            }
        });

        myAlterDialog.setPositiveButton("Lưu tin",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Same rules as createPackDialog, except there is no 5000 upper check
                            // on the ship fee.
                            if (txtDetail.getText().length() == 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập nội dung tin", Toast.LENGTH_LONG).show();
                                txtDetail.requestFocus();
                                return;
                            } else if (txtDetail.getText().length() > 500) {
                                Toast.makeText(AppHelper.context, "Nội dung tin phải ít hơn 500 ký tự", Toast.LENGTH_LONG).show();
                                return;
                            }

                            if (txtShipFee.getText().length() == 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập phí ship đề xuất", Toast.LENGTH_LONG).show();
                                txtShipFee.requestFocus();
                                return;
                            }

                            if (txtDeFee.getText().length() == 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập phí đặt cọc", Toast.LENGTH_LONG).show();
                                txtDeFee.requestFocus();
                                return;
                            }

                            // Saves under the given productId. parseInt throws on values past int
                            // range, and the catch only prints.
                            SaveListingTask myTask = new SaveListingTask(AppHelper.context, productId, txtDetail.getText().toString(), Integer.parseInt(txtShipFee.getText().toString()), Integer.parseInt(txtDeFee.getText().toString()));
                            myTask.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    public static AlertDialog createEditPackByShipDialog(final Context context, final long productId) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Sửa tin đăng");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_create_pack_by_ship, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_edit);
        myAlterDialog.setView(myView);

        myAlterDialog.setPositiveButton("ok", new EmptyClickListener());

        ShipDataService dataService = new ShipDataService();
        Product pack = dataService.getById(productId);

        final EditText txtDetail = myView.findViewById(R.id.txtDetail);

        txtDetail.setText(pack.getDetail());

        myAlterDialog.setPositiveButton("Lưu tin",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (txtDetail.getText().length() == 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng nhập nội dung tin", Toast.LENGTH_LONG).show();
                                txtDetail.requestFocus();
                                return;
                            } else if (txtDetail.getText().length() > 500) {
                                Toast.makeText(AppHelper.context, "Nội dung tin phải ít hơn 500 ký tự", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Only the detail is editable here, so ship fee and deposit are sent
                            // as 0.
                            SaveListingTask myTask = new SaveListingTask(AppHelper.context, productId, txtDetail.getText().toString(), 0, 0);
                            myTask.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    public static AlertDialog createFeedbackDialog(final Context context, final String subject, final String message) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle(subject);

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_feedback, null);
        myAlterDialog.setIcon(android.R.drawable.sym_action_chat);
        myAlterDialog.setView(myView);

        final RatingBar rating = myView.findViewById(R.id.ratingBar);
        final EditText txtReview = myView.findViewById(R.id.txtFeedBack);
        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        txtMessage.setText(message);
        // The text box stays hidden until the rating changes. Once shown, it is never hidden again
        // while the dialog is open.
        txtReview.setVisibility(View.GONE);

        rating.setOnRatingBarChangeListener (new RatingBar.OnRatingBarChangeListener () {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                txtReview.setVisibility(View.VISIBLE);
            }
        });

        myAlterDialog.setPositiveButton("Gửi",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A zero rating is refused with a toast, so the box is always visible
                            // by the time a send gets past this check.
                            if (rating.getRating() <= 0) {
                                Toast.makeText(AppHelper.context, "Vui lòng chọn số lượng sao", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Builds an HTML-style body joined with <br/>: name, id, account kind
                            // (1 is Shipper, anything else Shop), address and province, then the
                            // rating, the text and the original message. For example, 4 stars and
                            // the text ok give +[4.0] ok.
                            String textSend = "Họ tên: " + AppHelper.getServerInfo().getShopName()
                                    + "<br/>id: " + AppHelper.getServerInfo().getShopId()
                                    + "<br/>TK: " + (AppHelper.getServerInfo().getAccountType() == 1 ? "Shipper" : "Shop")
                                    + "<br/>dc: " + AppHelper.lastAddress.getAddress() + ", " + AppHelper.lastAddress.getProvince()
                                    + "<br/>+[" + String.valueOf(rating.getRating()) + "] " + txtReview.getText().toString()
                                    + "<br/><br/>+" + message
                            ;

                            // Sends to a fixed recipient with the dialog's subject, the built body
                            // and the float rating.
                            FeedbackTask myTask = new FeedbackTask(context, "feedback@mail.example", subject, textSend, rating.getRating());
                            myTask.execute();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Để sau", null);
        return myAlterDialog.create();
    }

    public static AlertDialog createMessageDialog(Context context, final String message, final String title) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle(title);

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message, null);
        myAlterDialog.setIcon(android.R.drawable.ic_dialog_info);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        // Shared by the help labels and by the hub dialogs. It carries a single Đóng button with
        // no action.
        txtMessage.setText(message);

        myAlterDialog.setPositiveButton("Đóng", null);
        return myAlterDialog.create();
    }

    public static AlertDialog createDeleteConfirmDialog(final Context context, final String message, final String title) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle(title);

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message, null);
        myAlterDialog.setIcon(android.R.drawable.ic_dialog_info);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        txtMessage.setText(message);

        myAlterDialog.setNegativeButton("Đóng", null);

        myAlterDialog.setPositiveButton("Xóa",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Xóa resets the stored notification log through saveNotificationLog,
                        // while Đóng leaves it alone.
                        AppHelper.saveNotificationLog("");
                    }
                });
        return myAlterDialog.create();
    }

    /**
     * Message dialog whose next button passes shipFee and defaultContent, unchanged, to an account
     * check.
     */
    public static AlertDialog createNextStepDialog(final Context context, final String message, final String title, final float shipFee, final String defaultContent) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle(title);

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message, null);
        myAlterDialog.setIcon(android.R.drawable.ic_dialog_info);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        txtMessage.setText(message);

        myAlterDialog.setNegativeButton("Đóng", null);

        myAlterDialog.setPositiveButton("Tiếp theo =>",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // shipFee and defaultContent go to AccountCheckTask unchanged, so the
                            // rounding and prefill rules of createPackDialog apply later to these
                            // values.
                            AccountCheckTask myTask = new AccountCheckTask(context, shipFee, defaultContent);
                            myTask.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        return myAlterDialog.create();
    }

    public static AlertDialog createShareAppDialog(final Context context, final String message, final String title) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle(title);

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message, null);
        myAlterDialog.setIcon(android.R.drawable.ic_dialog_info);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        txtMessage.setText(message);

        myAlterDialog.setNegativeButton("Đóng", null);

        myAlterDialog.setPositiveButton("Giới thiệu ShipVN",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The share subject is the app label read from the application's
                            // labelRes. The store link is built from the running package name, so
                            // it follows whatever package this build installs as.
                            int strId = AppHelper.context.getApplicationInfo().labelRes;
                            final String packageName = AppHelper.context.getPackageName();

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppHelper.context.getString(strId));
                            String shareMessage = "Ứng dụng Tìm shipper, săn ship - ShipVN:  " + "https://play.google.com/store/apps/details?id=" + packageName;
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            AppHelper.context.startActivity(Intent.createChooser(shareIntent, "Chia sẻ:"));

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        return myAlterDialog.create();
    }

    public static AlertDialog createRenewDialog(final Context context, final String message, final String title) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle(title);

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message, null);
        myAlterDialog.setIcon(android.R.drawable.ic_dialog_info);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        txtMessage.setText(message);

        myAlterDialog.setNegativeButton("Đóng", null);

        myAlterDialog.setPositiveButton("Gia hạn tài khoản",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Opens BillingActivity from AppHelper.context. This is the target of
                            // the renew path that the checkboxes in the settings dialogs trigger.
                            Intent myIntent = new Intent(AppHelper.context, BillingActivity.class);
                            AppHelper.context.startActivity(myIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        return myAlterDialog.create();
    }

    public static AlertDialog createPhoneFeedbackDialog(final Context context, final String message, final String title) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle(title);

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message_question_phone_number, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_help);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        final RadioButton rbGood = myView.findViewById(R.id.rbGood);
        final RadioButton rbMiss = myView.findViewById(R.id.rbMiss);
        final RadioButton rbFail = myView.findViewById(R.id.rbFail);

        txtMessage.setText(message);

        myAlterDialog.setPositiveButton("Gửi phản hồi",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // If no radio button is chosen the handler returns, and the dialog
                            // closes as AlertDialog buttons do by default.
                            if (rbGood.isChecked() == false
                                    && rbMiss.isChecked() == false
                                    && rbFail.isChecked() == false) {
                                return;
                            }

                            rbGood.isChecked();
                            rbMiss.isChecked();
                            rbFail.isChecked();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        return myAlterDialog.create();
    }

    public static AlertDialog createRecoverPasswordPromptDialog(final Context context, final String message, final String title) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle(title);

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message, null);
        myAlterDialog.setIcon(android.R.drawable.ic_dialog_info);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        txtMessage.setText(message);

        myAlterDialog.setNegativeButton("Đóng", null);

        myAlterDialog.setPositiveButton("Khôi phục mật khẩu",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Builds a new recovery dialog on each click, so its phone box always
                            // starts empty.
                            Dialog recoveryDialog = DialogFactory.createRecoverPasswordDialog(context);
                            recoveryDialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        return myAlterDialog.create();
    }

    public static AlertDialog createAdvanceFeeNextDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);

        myAlterDialog.setTitle("Phí ứng?");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_message_input, null);

        myAlterDialog.setIcon(android.R.drawable.ic_input_add);
        myAlterDialog.setView(myView);

        final TextView txtMessage = myView.findViewById(R.id.txtMessage);
        final EditText input = myView.findViewById(R.id.txtInput);
        // Same 8-character cap and number input as createAdvanceFeeDialog, but here the box may be
        // left blank.
        input.setHint("Nhập phí ứng VD 500000");
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        txtMessage.setText("Nhập phí ứng(vnđ) hoặc nhấn tiếp theo nếu không cần ứng \n\nLuôn yêu cầu shipper ứng tiền hàng để đảm bảo an toàn cho đơn hàng của bạn");

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (input.getText().toString().length() > 8) {
                    input.setText(input.getText().subSequence(0, 8));
                    input.setSelection(input.getText().length());
                    Toast.makeText(AppHelper.context, "Phí ứng không quá 8 số", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        myAlterDialog.setNegativeButton("Đóng", null);

        myAlterDialog.setPositiveButton("Tiếp theo",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // A blank box skips both writes, so the previous
                            // MainActivity.advanceFee and label stay as they were.
                            if (input.getText().length() > 0) {
                                MainActivity.advanceFeeText.setText("Phí ứng: " + NumberFormat.getInstance().format(Integer.valueOf(input.getText().toString())) + " vnđ");
                                MainActivity.advanceFee = Integer.valueOf(input.getText().toString());
                            }

                            // Always called after the optional writes, so the order is submitted
                            // with whatever advance fee is current. If the write throws,
                            // submitOrder is skipped.
                            MainActivity.submitOrder();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        return myAlterDialog.create();
    }

    public static AlertDialog createRecoverPasswordDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Khôi phục mật khẩu");

        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_recover_password, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_rotate);
        myAlterDialog.setView(myView);

        final EditText txtMobile = myView.findViewById(R.id.txtMobile);

        myAlterDialog.setPositiveButton("Gửi mật khẩu",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // Only 10 or 11 characters are accepted before RecoverPasswordTask
                            // starts. Any other length shows a toast and returns.
                            if (txtMobile.getText().length() < 10 || txtMobile.getText().length() > 11) {
                                Toast.makeText(context, "Số điện thoại bạn nhập không đúng, vui lòng nhập lại", Toast.LENGTH_LONG).show();
                                return;
                            }

                            RecoverPasswordTask myTask = new RecoverPasswordTask(context, txtMobile.getText().toString());
                            myTask.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

    public static AlertDialog createFilterDialog(final Context context) {
        AlertDialog.Builder myAlterDialog = new AlertDialog.Builder(context);
        myAlterDialog.setTitle("Lọc theo địa chỉ");
        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.dialog_search, null);
        myAlterDialog.setIcon(android.R.drawable.ic_menu_search);
        myAlterDialog.setView(myView);

        final CheckBox chVibrate = myView.findViewById(R.id.cbVibrate);
        final CheckBox chNotification = myView.findViewById(R.id.cbNotification);
        final CheckBox chCall = myView.findViewById(R.id.cbCall);
        final CheckBox chSMS = myView.findViewById(R.id.cbSMS);
        final CheckBox chSave = myView.findViewById(R.id.cbSave);

        final EditText txtKeyword = myView.findViewById(R.id.txtKeyword);
        final EditText txtRadius = myView.findViewById(R.id.txtRadius);

        // The keyword box is filled only for a non-null, non-empty stored keyword. The radius box
        // is filled only when the stored radius is above 0, so 0 shows as blank.
        if (AppHelper.getFilterKeyword() != null && AppHelper.getFilterKeyword().length() > 0)
            txtKeyword.setText(AppHelper.getFilterKeyword());
        if (AppHelper.getFilterRadius() > 0)
            txtRadius.setText(String.valueOf(AppHelper.getFilterRadius()));

        chVibrate.setChecked(AppHelper.isFilterVibrateOn());
        chNotification.setChecked(AppHelper.isFilterNotificationOn());
        // chCall comes from isTrackingOn and chSMS from isMissedCallOn, each ticked only when the
        // server time is also valid, as in the shop-familiar dialog.
        chCall.setChecked(AppHelper.isTrackingOn() && AppHelper.isServerTimeValid() ? AppHelper.isTrackingOn() : false);
        chSMS.setChecked(AppHelper.isMissedCallOn() && AppHelper.isServerTimeValid() ? AppHelper.isMissedCallOn() : false);
        chSave.setChecked(AppHelper.isFilterSaveOn());

        chCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the shop-familiar dialog, this returns after reverting. The nested call
                // with isChecked false has already disabled chSMS.
                if (AppHelper.isServerTimeValid() == false && isChecked) {
                    chCall.setChecked(false);
                    MainActivity.showRenewDialog();
                    return;
                }

                if (isChecked)
                    chSMS.setEnabled(true);
                else
                    chSMS.setEnabled(false);
            }
        });
        chSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AppHelper.isServerTimeValid() == false && isChecked) {
                    chSMS.setChecked(false);
                    MainActivity.showRenewDialog();
                    return;
                }
            }
        });

        myAlterDialog.setPositiveButton("Lưu",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // The list is cleared and the adapter notified before any setting is
                            // saved. Every Lưu empties the visible list, even when nothing
                            // changes.
                            MainActivity.packList.clear();
                            MainActivity.listAdapter.notifyDataSetChanged();

                            // With a keyword, the keyword and all five tick states are saved.
                            // chCall goes to saveCallCount and chSMS to saveBlockCount, each
                            // forced to 0 without a valid server time.
                            if (txtKeyword.getText().length() > 0) {
                                AppHelper.saveFilterKeyword(txtKeyword.getText().toString());
                                AppHelper.saveFilterVibrate(chVibrate.isChecked() ? 1 : 0);
                                AppHelper.saveFilterNotification(chNotification.isChecked() ? 1 : 0);
                                AppHelper.saveCallCount(chCall.isChecked() && AppHelper.isServerTimeValid() ? 1 : 0);
                                AppHelper.saveBlockCount(chSMS.isChecked() && AppHelper.isServerTimeValid() ? 1 : 0);
                                AppHelper.saveFilterSave(chSave.isChecked() ? 1 : 0);

                                Toast.makeText(context, "Đang lọc đơn theo từ khóa: " + txtKeyword.getText().toString(), Toast.LENGTH_SHORT).show();

                            } else {
                                // An empty keyword resets only the call and block counts and
                                // clears the keyword. The vibrate, notification and save ticks are
                                // left as stored.
                                AppHelper.saveBlockCount(0);
                                AppHelper.saveCallCount(0);

                                Toast.makeText(context, "Đã hủy từ khóa và hiển thị tất cả các đơn trong khu vực", Toast.LENGTH_SHORT).show();
                                AppHelper.saveFilterKeyword("");
                            }

                            // A filled radius is saved as metres, while an empty box stores 0,
                            // which turns radius filtering off. A non-numeric value makes parseInt
                            // throw, after the keyword part has already been saved.
                            if (txtRadius.getText().length() > 0) {
                                AppHelper.saveFilterRadius(Integer.parseInt(txtRadius.getText().toString()));

                                Toast.makeText(context, "Đang lọc đơn theo bán kính: " + txtRadius.getText().toString() + " mét", Toast.LENGTH_SHORT).show();
                            } else {
                                AppHelper.saveFilterRadius(0);

                                Toast.makeText(context, "Đã hủy lọc đơn theo bán kính", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        myAlterDialog.setNegativeButton("Bỏ qua", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return myAlterDialog.create();
    }

}
