/*
 * Posts a new order through ShipDataService.addRecord off the main thread and acts on the returned
 * id. A positive id notifies the shop and, for account type 2, opens the call screen at most once
 * per five minutes, with AppHelper.lastSent as the shared timestamp. Zero or negative ids show an
 * error toast, and for accounts not of type 2 its text depends on the code. A non-cancelable
 * progress dialog is shown in onPreExecute and dismissed at the end of onPostExecute.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import net.ixsatro.shipvnpt.ShopCallActivity;
import app.core.AppHelper;
import app.dialog.DialogFactory;
import app.model.Product;
import app.soap.ShipDataService;

public class ShipperCallTask extends AsyncTask<String, String, String> {
    ShipDataService api;

    Product order ;

    String title="";
    String note = "";
    ProgressDialog progressDialog ;
    Context context;
    public ShipperCallTask (Context context, String detail, int shipFee, int depositFee, long accountId, String latitude, String longitude)
    {
        api = new ShipDataService();
        order  = new Product();
        this.context = context;
        order.setDetail(detail);
        order.setShipFee(shipFee);
        order.setDeposit(depositFee);
        // accountId is kept in the createdTime field and read back through getCreatedTime. The
        // Product only carries the addRecord arguments.
        order.setCreatedTime(accountId);
        order.setLatitude(latitude);
        order.setLongitude(longitude);

    }


    @Override
    protected String doInBackground(String... params) {
        // Left null when addRecord throws. onPostExecute then skips every toast and only dismisses
        // the dialog.
        String result = null;
        try {

            result = String.valueOf(api.addRecord(
                    order.getDetail(),
                    order.getShipFee(),
                    order.getDeposit(),
                    order.getCreatedTime(),
                    order.getLatitude(),
                    order.getLongitude()));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            if (result != null){

                try{
                    // A positive id is the new record id, passed to the notification and to the
                    // call screen as the "id" extra.
                    long recordId = Long.parseLong(result);
                    if (recordId > 0)
                    {
                        new NotifyShipperTask(this.context, AppHelper.getServerInfo().getShopId(), recordId).execute();

                        // Only type 2 accounts go on to the call screen. Other account types stop
                        // after the notification.
                        if (AppHelper.getServerInfo().getAccountType() == 2)
                        {
                            // toMinutes truncates, so a call is allowed after five whole
                            // minutes. At 3 min 40 s, minutes is 3 and the dialog asks for 2 more.
                            long minutes = TimeUnit.MILLISECONDS.toMinutes(Calendar.getInstance().getTime().getTime() - AppHelper.lastSent);
                            if (minutes >= 5)
                            {
                                // lastSent is updated before the activity starts, so the next
                                // five-minute wait counts from this call.
                                AppHelper.lastSent  = Calendar.getInstance().getTime().getTime();
                                Intent intent = new Intent(AppHelper.context, ShopCallActivity.class);
                                intent.putExtra("id",recordId);
                                context.startActivity(intent);
                            }
                            else
                            {
                                DialogFactory.showInfoDialog("Bạn vui lòng đợi sau " + (5-minutes) + " phút để tiếp tục tạo cuộc gọi","Vui lòng đợi");
                            }
                        }

                    }
                    else
                    {

                        Toast toast ;
                        // Type 2 accounts get one generic error whatever the code.
                        if (AppHelper.getServerInfo().getAccountType() == 2)
                        {
                            toast = Toast.makeText(context, "Gặp lỗi không thể gọi shipper", Toast.LENGTH_LONG);

                        }
                        else
                        {
                            // codes of -10 and below carry the lock duration in minutes
                            if (recordId <= -10){
                                // Example: recordId -40 gives 40 - 10 = 30, so the lock end shown
                                // is 30 minutes from now. A code of exactly -10 gives 0 minutes,
                                // the current time.
                                Long duration = recordId*-1 - 10 ;
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(Calendar.getInstance().getTime());
                                calendar.add(Calendar.MINUTE, duration.intValue());
                                // Hour and minute come first, then day, month and four-digit year.
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm dd-MM-yyyy");

                                toast = Toast.makeText(context, "Tài khoản đã bị tạm khoá bình luận đến +"+  format.format(calendar.getTime()) +", vui lòng đợi hoặc liên hệ với nhà cung cấp dịch vụ ExampleCo: 0900.000.000", Toast.LENGTH_LONG);

                            }
                            else if(recordId == -3){
                                toast = Toast.makeText(context, "Tài khoản của bạn đang bị tạm khoá bình luận, vui lòng thử lại sau!", Toast.LENGTH_LONG);

                            }
                            else if(recordId == -2){
                                toast = Toast.makeText(context, "Tài khoản hết hạn không thể đăng bình luận trên hệ thống, vui lòng gia hạn tài khoản bạn nhé!", Toast.LENGTH_LONG);
                            }
                            else
                            {
                                // Every other code, such as 0, -1 or -4 to -9, gets the generic
                                // error.
                                toast = Toast.makeText(context, "Gặp lỗi không thể đăng bình luận", Toast.LENGTH_LONG);
                            }

                        }
                        // Shown in one place for all branches, which is why each branch must
                        // assign toast.
                        toast.show();
                    }
                }catch (Exception ex){ex.printStackTrace();}
            }
        }
        finally {
            try {
                // Own try block, since progressDialog is null when onPreExecute could not create
                // it.
                progressDialog.dismiss();
            }catch (Exception e){ e.printStackTrace();}
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setTitle("Đang gửi tin");
            progressDialog.setMessage("Đang xử lý gửi tin, xin vui lòng đợi vài giây!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }catch (Exception e){e.printStackTrace();}
    }



}
