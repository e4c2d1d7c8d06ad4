/*
 * Parses the store's purchase JSON once into fields: originalJson and signature feed the signature
 * check, sku keys the inventory, and token is sent when consuming.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and the store's signature of that JSON.
 */
public class Purchase {
    final String originalJson;
    final String signature;
    final String orderId;
    final String sku;
    final String token;
    final String payload;

    Purchase(String originalJson, String signature) throws JSONException {
        // Malformed JSON throws JSONException, and any missing key becomes "".
        JSONObject o = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        this.orderId = o.optString("orderId");
        this.sku = o.optString("productId");
        this.token = o.optString("purchaseToken");
        this.payload = o.optString("developerPayload");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayload() {
        return payload;
    }
}
