/*
 * Sells service renewals through in-app billing, offers card and bank-transfer alternatives, and
 * shows the current expiry date. onCreate starts BillingHelper setup; on success it queries the
 * inventory, and that listener consumes owned products whose id matches a package description from
 * ServerListParser. Picking a package in the price dialog launches the purchase flow, whose result
 * arrives through onActivityResult and is handed to BillingHelper. A successful purchase queries
 * the inventory again. For order ids starting with GPA. it also checks the package with the
 * server, refreshes the account info and shows a thank-you dialog. onDestroy disposes the helper.
 */
package net.ixsatro.shipvnpt;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.adapter.PaymentAdapter;
import app.billing.BillingHelper;
import app.billing.BillingResult;
import app.billing.Inventory;
import app.billing.Purchase;
import app.core.AppHelper;
import app.core.Decryptor;
import app.model.NamedOption;
import app.soap.ServerApi;
import app.soap.ServerListParser;

import net.ixsatro.shipvn.R;

public class BillingActivity extends Activity {


    TextView dateText, messageText;
    BillingHelper billingHelper;
    Bundle extras;
    long startTime = 0;

    BillingHelper.OnPurchaseFinishedListener purchaseListener
            = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            // Unsuccessful purchase results are ignored here.
            if (result.isSuccess()) {
                Log.i("shipvnpay", "OnIabPurchaseFinishedListener");
                // Queries the inventory first, so the just-bought product is consumed by the
                // inventory listener and can be bought again.
                queryInventory();
                Toast.makeText(BillingActivity.this, "Thanh toán của bạn đang được xử lý", Toast.LENGTH_LONG).show();

                String orderId = purchase.getOrderId();
                // Only order ids starting with GPA. go on to server confirmation; other successful
                // purchases just get the toast.
                if (orderId != null && orderId != "" && orderId.startsWith("GPA.")) // Nếu đây là Google giao dịch
                {
                    try {
                        // The payload is the package description given at launch in
                        // showPricePicker, so findServer maps it back to the chosen package.
                        String payload = purchase.getPayload();
                        NamedOption option = new ServerListParser().findServer(payload);
                        // A package with priority zero or below gets no confirmation and no
                        // dialog.
                        if (option != null && option.getPriority() > 0) {
                            try {
                                // Only a positive status refreshes AppHelper.serverInfo; a failure
                                // here is swallowed and the date below shows the info already
                                // held.
                                if (new ServerApi().getStatusCode(AppHelper.baseTime, option.getPriority()) > 0) {
                                    AppHelper.serverInfo = new ServerApi().fetchDriver(AppHelper.baseTime);
                                }
                            } catch (Exception e) {

                            }
                            // Shows the date only, unlike the hour-and-date format used in
                            // onCreate.
                            dateText.setText("Hạn sử dụng: " + new SimpleDateFormat("dd/MM/yyyy")
                                    .format(new Date(AppHelper.getServerInfo().getCloseTime())));
                            // Not cancelable, so the dialog closes only through OK, which opens
                            // MainActivity and finishes this screen.
                            AlertDialog.Builder builder = new AlertDialog.Builder(AppHelper.context);
                            builder.setTitle("Cám ơn bạn!")
                                    .setMessage("Thanh toán thành công, cám ơn bạn đã sử dụng dịch vụ của ShipVN")
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent intent = new Intent(AppHelper.context, MainActivity.class);
                                                    AppHelper.context.startActivity(intent);
                                                    BillingActivity.this.finish();
                                                }
                                            }).show();
                        }
                    } catch (Exception e) {
                    }

                }

            }
        }
    };

    BillingHelper.OnQueryInventoryListener inventoryListener
            = new BillingHelper.OnQueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.d("shipvnpay", "Query inventory finished.");
            // A failed query returns without consuming anything.
            if (result.isFailure()) {
                Log.d("shipvnpay", "Failed to query inventory: " + result);
                return;
            }
            Log.d("shipvnpay", "Query inventory was successful.");
            // Consume every owned purchase so it can be bought again
            List<NamedOption> listGalon = new ServerListParser().parseServers();
            for (NamedOption item : listGalon) {
                // Each package description serves as the product id looked up in the inventory.
                if (inventory.hasPurchase(item.getDescription())) {
                    billingHelper.consumeAsync(inventory.getPurchase(item.getDescription()), consumeListener);
                }
            }
        }
    };

    BillingHelper.OnConsumeFinishedListener consumeListener
            = new BillingHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            // Consumption results are only logged.
            if (result.isSuccess())
                Log.i("shipvnpay", "OnConsumeFinishedListener");
            else
                Log.i("shipvnpay", "OnConsumeFinishedListener erro");
        }
    };

    public void queryInventory() {
        // Runs asynchronously; results arrive in inventoryListener.
        billingHelper.queryInventoryAsync(inventoryListener);
    }

    public void showPricePicker(final Activity activity) {

        try

        {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.dialog_list_payment_price);
            dialog.setTitle("Chọn gói gia hạn:");
            final GridView gridview = dialog.findViewById(R.id.gvListPayment);
            // Same package list as the inventory listener uses, and its order matches the grid, so
            // position indexes options directly.
            final List<NamedOption> options = new ServerListParser().parseServers();
            gridview.setAdapter(new PaymentAdapter(activity, options));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View v, int position, long id) {
                    try {
                        NamedOption option = options.get(position);
                        // The description is passed both as the product id and as the payload that
                        // purchaseListener reads back; 10006 is the request code of the purchase
                        // flow.
                        billingHelper.launchPurchaseFlow(activity, option.getDescription(), 10006, purchaseListener, option.getDescription());
                        dialog.dismiss();
                    } catch (Exception ex) {

                    }
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.show();

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        try {

            extras = getIntent().getExtras();
            dateText = (TextView) findViewById(R.id.txtDate);
            messageText = (TextView) findViewById(R.id.lblMessage);
            messageText.setText(AppHelper.contactPhone);
            dateText.setText("Hạn sử dụng: " + new SimpleDateFormat("HH:mm dd/MM/yyyy")
                    .format(new Date(AppHelper.getServerInfo().getCloseTime())));

            // The public key given to BillingHelper is produced at runtime by Decryptor from the
            // embedded string.
            String base64EncodedPublicKey = Decryptor.decrypt("@$@_VGYWGOOMENEOKZXE_ku0vfhQKjeLuw/UJbVvNDeL/24A0C8YRIKrSPTol2RDSW9QdZLsXPg0a4JhXnRgZtxTy2cO+E7EI7QZAuk6mWLJOlh8/3FyIsqXu7D3Nc/BInMA9DE11PLpNq9K07vuGC6XgGaG6Y3KLdymhWQr//rZoGRbtrHy8okg3tL9Mjqfl/oybyJTX6qbDdkYXsF0YkD3ohy9ZKIzNDt53Cd1BAQ0ti8G1g+kASP1yU1vmSJSnriJmmnb4P4JRN33QGT9zl3cgOYJRUP/7kS3ivdEEPotCqX5TSl/te+ObW/nxqcKJ/x3i3QF3yXZio8MoimNAB3cHKzOccQxlF4UusDNj5n57Hioov1mZRhKPpSgroKodxofnBgcRCjGJoGfqnM9Jkx6bj/TrsElc89W8OPFjBYulajSMTgHJGdY6gN5NXPzMAKs0EtV7M8BQW8LOo8CK8q5mLuNZNTG/LelxeZJOf5HLDsRxVbdHprPzFUoqbQ+qFOVhNbRLhPRSrwd+ayzRXwQqGMKkAVeEjwrCjteN9A==");
            billingHelper = new BillingHelper(this, base64EncodedPublicKey);
            // Setup completes asynchronously; the inventory is queried only after it succeeds, and
            // a failed setup is only logged.
            billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
                public void onSetupFinished(BillingResult result) {
                    if (!result.isSuccess()) {
                        Log.d("shipvnpay", "In-app Billing setup failed: " + result);
                    } else {
                        Log.d("shipvnpay", "In-app Billing is set up OK");
                        queryInventory();
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while filling the screen or starting setup finishes the activity.
            this.finish();
        }
    }

    public void buyCardClick(View view) {
        // Opens the card payment screen and closes this one.
        Intent intent = new Intent(AppHelper.context, CardPaymentActivity.class);
        startActivity(intent);
        this.finish();
    }

    public void buyBankClick(View view) {
        try {
            // Opens the bank-transfer page in an external viewer; if starting it throws, the same
            // page opens in WebClientActivity instead.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://site.example/thanh-toan-nid1137.htm"));
            startActivity(intent);
        } catch (Exception ex) {
            Intent intent = new Intent(AppHelper.context, WebClientActivity.class);
            intent.putExtra("name", "Thanh toán chuyển khoản");
            intent.putExtra("url", "http://site.example/thanh-toan-nid1137.htm");
            startActivity(intent);
        }

    }

    public void btnFacebook_Click(View view) {
    }

    public void btnMenu_Click(View view) {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that BillingHelper does not handle go to the default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void buyClick(View view) {
        showPricePicker(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Disposed and cleared; an exception from dispose is ignored, so onDestroy still
            // reaches super.
            if (billingHelper != null)
                billingHelper.dispose();
            billingHelper = null;
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        try {
            // If super.onStop throws, it is called once more; an exception from the second call
            // propagates.
            super.onStop();
        } catch (Exception ex) {
            super.onStop();
        }
    }
}
