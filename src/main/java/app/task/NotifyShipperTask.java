package app.task;

import android.content.Context;
import android.os.AsyncTask;

import app.soap.ServerApi;

/**
 * Asks the server to notify one account about a record (a comment, an answer, a call). The
 * optional first argument is the message; without it the server words the notice itself. Runs
 * silently: callers start one per account, often several in a row.
 */
public class NotifyShipperTask extends AsyncTask<String, String, String> {

    Context context;
    long accountId;
    long recordId;

    public NotifyShipperTask(Context context, long accountId, long recordId) {
        this.context = context;
        this.accountId = accountId;
        this.recordId = recordId;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String message = params != null && params.length > 0 && params[0] != null ? params[0] : "";
            return new ServerApi().sendNotification(accountId, recordId, message) ? "1" : "0";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
