/*
 * Supplies one row per PaymentRecord, inflating grid_list_direct only when no recycled row is
 * given. Each row shows its 1-based position, the shop's name and address (or the account id), and
 * the amount with "vnđ". Any exception is logged through AppHelper.logException, and the row is
 * returned as it stands.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

import net.ixsatro.shipvn.R;

import app.core.AppHelper;
import app.model.PaymentRecord;

/**
 * Rows show each introduced account (name and mobile) and the amount it paid, in vnđ.
 */
public class DirectAdapter extends BaseAdapter {

    private Context context;
    private List<PaymentRecord> records;

    public DirectAdapter(Context context, List<PaymentRecord> records) {
        super();
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        try {
            // If the list is null, this call throws, and the catch reports an empty list.
            return this.records.size();
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException(e);
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // There is no guard here, so an index out of range throws.
        return this.records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The record's account id.
        return records.get(i).getAccountId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            PaymentRecord record = this.records.get(i);
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                view = inflater.inflate(R.layout.grid_list_direct, null);
            }

            // One formatter serves both the position and the amount, and both follow the default
            // locale's grouping.
            NumberFormat numberFormat = NumberFormat.getInstance();

            TextView txtNumber = view.findViewById(R.id.txtNumber);
            TextView txtName = view.findViewById(R.id.txtName);
            TextView txtSummary = view.findViewById(R.id.txtSummary);
            txtNumber.setText(numberFormat.format((i + 1)));
            // A missing profile still shows the account id and the amount.
            txtName.setText(record.getShop() != null
                    ? record.getShop().getShopName() + " - " + record.getShop().getAddress()
                    : String.valueOf(record.getAccountId()));
            // An amount of 50000 shows as "50,000 vnđ" in an English locale.
            txtSummary.setText(numberFormat.format(record.getAmount()) + " vnđ");
        } catch (Exception e) {
            e.printStackTrace();
            // A failure after inflation still returns the row, partly filled.
            AppHelper.logException(e);
        }
        return view;
    }
}
