package app.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to the store's billing service. The helper binds the store's service; where there is none
 * (here there is none), setup, inventory, purchase and consume all answer with a failure and
 * nothing is paid. Every purchase must carry a signature that the app's public key verifies.
 * Answers come back before the call returns.
 */
public class BillingHelper {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    static final int RESPONSE_ERROR = 6;
    static final int RESPONSE_VERIFICATION_FAILED = -1003;

    static final String VENDING_PACKAGE = "com.android.vending";
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnQueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /**
     * What the bound billing service answers. The helper takes it only from a binder of this
     * process (IBinder.queryLocalInterface), so only a test of this package can hand one over.
     */
    interface Store extends IInterface {
        String DESCRIPTOR = "app.billing.BillingHelper.Store";

        List<Purchase> getPurchases();

        /** The purchase made, or null when nothing was bought. */
        Purchase buy(String sku, String payload);

        boolean consume(String token);
    }

    private final Context context;
    private final String publicKey;
    private ServiceConnection connection;
    private Store store;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        Intent intent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInterface local = binder == null ? null : binder.queryLocalInterface(Store.DESCRIPTOR);
                if (local instanceof Store) {
                    store = (Store) local;
                    listener.onSetupFinished(new BillingResult(RESPONSE_OK, "Setup successful."));
                } else {
                    listener.onSetupFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE,
                            "Billing service gave no usable answer."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                store = null;
            }
        };
        if (services == null || services.isEmpty()
                || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(OnQueryInventoryListener listener) {
        try {
            Inventory inventory = new Inventory();
            for (Purchase purchase : checkSetup("query inventory").getPurchases()) {
                verify(purchase);
                inventory.addPurchase(purchase);
            }
            listener.onQueryInventoryFinished(new BillingResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
        } catch (CodedException e) {
            listener.onQueryInventoryFinished(e.getError(), null);
        }
    }

    /**
     * The store answers the purchase itself, so no screen is started and requestCode is not used.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) {
        try {
            Purchase purchase = checkSetup("buy " + sku).buy(sku, extraData);
            if (purchase == null) {
                throw new CodedException(RESPONSE_USER_CANCELED, "Nothing bought: " + sku);
            }
            verify(purchase);
            listener.onIabPurchaseFinished(new BillingResult(RESPONSE_OK, "Success"), purchase);
        } catch (CodedException e) {
            listener.onIabPurchaseFinished(e.getError(), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        try {
            if (!checkSetup("consume " + purchase.sku).consume(purchase.token)) {
                throw new CodedException(RESPONSE_ERROR, "Error consuming sku " + purchase.sku);
            }
            listener.onConsumeFinished(purchase, new BillingResult(RESPONSE_OK, "Successful consume of sku " + purchase.sku));
        } catch (CodedException e) {
            listener.onConsumeFinished(purchase, e.getError());
        }
    }

    /**
     * No purchase screen is ever started, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
        }
        connection = null;
        store = null;
    }

    private Store checkSetup(String operation) throws CodedException {
        if (store == null) {
            throw new CodedException(RESPONSE_BILLING_UNAVAILABLE, "Billing is not set up. Can't " + operation);
        }
        return store;
    }

    private void verify(Purchase purchase) throws CodedException {
        if (!verifySignature(publicKey, purchase.originalJson, purchase.signature)) {
            throw new CodedException(RESPONSE_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.sku);
        }
    }

    /**
     * True only if signature is the base64 SHA1withRSA signature of signedData under the base64
     * X.509 RSA key; any key or signature that does not decode fails.
     */
    static boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes)));
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
