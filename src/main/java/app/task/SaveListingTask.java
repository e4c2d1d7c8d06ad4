/*
 * Updates a product on the server off the main thread and, once the server reports success, copies
 * the new values into three static lists in MainActivity and refreshes their adapters. The
 * background step posts the list edits to the main looper, and onPostExecute, also on the main
 * thread, then calls notifyDataSetChanged. The result string is "1" for saved, "0" for not saved
 * and null after an exception.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import net.ixsatro.shipvnpt.MainActivity;
import app.core.AppHelper;
import app.model.Product;
import app.soap.ShipDataService;

/**
 * Sends edited detail, ship fee and deposit for one product id. On success it copies them into the
 * cached lists in MainActivity.
 */
public class SaveListingTask extends AsyncTask<String, String, String> {
    ShipDataService api;
    Product order ;

    String title="";
    String note = "";
    ProgressDialog progressDialog ;
    Context context;

    public SaveListingTask(Context context, long productId, String detail, int shipFee, int depositFee)
    {
        api = new ShipDataService();
        order  = new Product();
        this.context = context;
        order.setDetail(detail);
        order.setShipFee(shipFee);
        order.setDeposit(depositFee);
        order.setProductId(productId);

    }

    @Override
    protected String doInBackground(String... params) {
        boolean saved =false;
        try {
            // updateRecord returns a boolean, and the lists are touched only when it is true.
            saved = api.updateRecord(order.getProductId(), order.getDetail(), order.getShipFee(), order.getDeposit());
            if (saved){
                // Each loop stops at the first matching product id, so only one entry per list is
                // updated. The entries change on the main thread, where the adapters read them.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < MainActivity.orders.size();i++) {
                            if (MainActivity.orders.get(i).getProductId() == order.getProductId()){

                                MainActivity.orders.get(i).setDetail(order.getDetail());
                                MainActivity.orders.get(i).setShipFee(order.getShipFee());
                                MainActivity.orders.get(i).setDeposit(order.getDeposit());

                                break;
                            }
                        }
                        for (int i = 0; i < MainActivity.shownOrders.size();i++) {
                            if (MainActivity.shownOrders.get(i).getProductId() == order.getProductId()){


                                MainActivity.shownOrders.get(i).setDetail(order.getDetail());
                                MainActivity.shownOrders.get(i).setShipFee(order.getShipFee());
                                MainActivity.shownOrders.get(i).setDeposit(order.getDeposit());

                                break;
                            }
                        }
                        for (int i = 0; i < MainActivity.packList.size();i++) {
                            // packList entries wrap a Product, so both the match and the edits go
                            // through getProduct().
                            if (MainActivity.packList.get(i).getProduct().getProductId() == order.getProductId()){



                                MainActivity.packList.get(i).getProduct().setDetail(order.getDetail());
                                MainActivity.packList.get(i).getProduct().setShipFee(order.getShipFee());
                                MainActivity.packList.get(i).getProduct().setDeposit(order.getDeposit());
                                break;
                            }

                        }
                    }
                });
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // An exception returns null, so onPostExecute shows no toast at all and only closes
            // the dialog.
            return null;
        }

        // Mapped to "1" or "0" so the Long.parseLong check in onPostExecute treats 1 as success
        // and 0 as failure.
        return saved ? "1" : "0";
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            if (result != null){
                try{
                    long saved = Long.parseLong(result);
                    if (saved > 0)
                    {
                        // Success uses AppHelper's application context, and the failure toast uses
                        // the task's context.
                        Toast.makeText(AppHelper.context, "Tin lưu thành công", Toast.LENGTH_LONG).show();
                        // The adapters are refreshed here, after the lists were changed on the
                        // main thread.
                        MainActivity.orderAdapter.notifyDataSetChanged();
                        MainActivity.listAdapter.notifyDataSetChanged();
                        MainActivity.menuAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        Toast.makeText(context, "Gặp lỗi không thể lưu tin", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){ex.printStackTrace();}
            }
        }
        finally {
            try {
                // Own try block, since progressDialog stays null when onPreExecute could not
                // create it.
                progressDialog.dismiss();
            }catch (Exception e){ e.printStackTrace();}
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Not cancelable, so the user cannot leave the dialog while the update and list edits
            // are pending.
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setTitle("Đang lưu tin");
            progressDialog.setMessage("Đang xử lý lưu tin, xin vui lòng đợi vài giây!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }catch (Exception e){e.printStackTrace();}
    }



}
