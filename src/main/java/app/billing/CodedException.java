/*
 * Checked exception that holds a BillingResult, either built from a code and message or passed in,
 * with an optional cause.
 */
package app.billing;

public class CodedException extends Exception {
    BillingResult error;
    public CodedException(int code, String msg) {
        this(new BillingResult(code, msg));
    }
    public CodedException(int code, String msg, Exception cause) {
        this(new BillingResult(code, msg), cause);
    }
    public CodedException(BillingResult error) {
        this(error, null);
    }
    /**
     * Every other constructor ends here; the message comes from error, so a null error throws
     * NullPointerException.
     */
    public CodedException(BillingResult error, Exception cause) {
        super(error.getMessage(), cause);
        this.error = error;
    }
    public BillingResult getError() {
        return error;
    }
}
