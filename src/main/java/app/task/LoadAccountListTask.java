/*
 * Runs across AsyncTask's threads in three steps: onPreExecute shows the activity's shared loading
 * view, doInBackground fetches the list for the account id held in AppHelper.baseTime, and
 * onPostExecute appends the rows to the shared items and hides the loader.
 */
package app.task;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.AppHelper;
import app.model.PaymentRecord;
import app.soap.ServerApi;
import net.ixsatro.shipvnpt.AccDirectActivity;

/**
 * Loads the accounts directly introduced by the signed-in account, each with what it paid in the
 * period, into AccDirectActivity.items. The argument is the period: 1 today, 2 this week,
 * 3 this month, 4 this year.
 */
public class LoadAccountListTask extends AsyncTask<String, String, String> {

    List<PaymentRecord> records = new ArrayList<PaymentRecord>();

    @Override
    protected String doInBackground(String... params) {
        try {
            // params[0] must be a decimal period code; a missing or non-numeric argument throws,
            // is caught below and ends as null, so nothing is added.
            int period = Integer.parseInt(params[0]);
            records = new ServerApi().getDirectAccounts(AppHelper.baseTime, period);
            // A null or empty list also yields null, so the adapter is touched only when there are
            // rows to add.
            if (records != null && records.size() > 0) {
                return "ok";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                // Appends to whatever items already holds; a reload that should replace them needs
                // items cleared before the task starts.
                AccDirectActivity.items.addAll(records);
                AccDirectActivity.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Hidden in finally so the loader also goes away on an empty result or an exception.
            try {
                AccDirectActivity.loadingView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            AccDirectActivity.loadingView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
