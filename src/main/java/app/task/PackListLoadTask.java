package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.AppHelper;
import app.model.EventKeys;
import app.model.Product;
import app.soap.ShipDataService;
import net.ixsatro.shipvnpt.ListPackByAccActivity;

/**
 * Loads one page of an account's posts into ListPackByAccActivity.packs: by account id, or by
 * Facebook id when the account id is 0. Arguments are offset and page count, as in
 * ShipmentPageTask. isLoading is set while a page is pending.
 */
public class PackListLoadTask extends AsyncTask<String, String, String> {

    Activity activity;
    String fbId;
    long accountId;
    List<Product> list = new ArrayList<Product>();

    public PackListLoadTask(Activity activity, String fbId, long accountId) {
        this.activity = activity;
        this.fbId = fbId;
        this.accountId = accountId;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            int offset = Integer.parseInt(strings[0]);
            int pageCount = Integer.parseInt(strings[1]);
            ShipDataService shipDataService = new ShipDataService();
            if (accountId > 0)
                list = shipDataService.getListById(accountId, offset, pageCount);
            else
                list = shipDataService.getListByUser(fbId, offset, pageCount);
            if (list != null && list.size() > 0) {
                return "ok";
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logAnalyticsEvent(EventKeys.ACC_LOAD_PACK_ERROR, EventKeys.MOBILE, accountId > 0 ? String.valueOf(accountId) : fbId);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        ListPackByAccActivity.isLoading = false;
        try {
            if (result != null) {
                ListPackByAccActivity.packs.addAll(list);
                ListPackByAccActivity.packAdapter.notifyDataSetChanged();
                // Keeps chaining pages, the list size as the next offset, until 10 posts are
                // held or a page comes back empty; scrolling loads the rest.
                if (ListPackByAccActivity.packs.size() < 10) {
                    new PackListLoadTask(activity, fbId, accountId).execute(
                            String.valueOf(ListPackByAccActivity.packs.size()), "1");
                    return;
                }
            }
            ListPackByAccActivity.loadingView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ListPackByAccActivity.isLoading = true;
        try {
            ListPackByAccActivity.loadingView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
