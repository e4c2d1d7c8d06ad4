/*
 * Shows NamedOption entries as payment price rows: the option name goes in the summary view, and
 * the priority, formatted with locale grouping and followed by " vnđ", goes in the name view. The
 * list is held by reference, and a failed bind is logged with the row returned as filled so far.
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
import app.model.NamedOption;

public class PaymentAdapter extends BaseAdapter {

    private Context context;
    private List<NamedOption> payments;

    public PaymentAdapter(Context context, List<NamedOption> payments) {
        super();
        this.context = context;
        this.payments = payments;
    }

    @Override
    public int getCount() {
        try {
            // A null list is caught, logged and treated as empty.
            return this.payments.size();
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException(e);
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return this.payments.get(i);
    }

    @Override
    public long getItemId(int i) {
        long id = 0;
        try {
            // The id comes from the priority, and 0 is used when the conversion throws. Options
            // with equal priority share an id.
            id = Long.valueOf(payments.get(i).getPriority());
        } catch (Exception e) {

        }
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            NamedOption option = this.payments.get(i);
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                view = inflater.inflate(R.layout.grid_list_payment_price, null);
            }

            NumberFormat numberFormat = NumberFormat.getInstance();

            TextView txtName =  view.findViewById(R.id.txtName);
            TextView txtSummary =  view.findViewById(R.id.txtSummary);
            txtSummary.setText(option.getName());


            // A priority of 50000 reads "50,000 vnđ" in an English locale.
            txtName.setText(NumberFormat.getInstance().format(option.getPriority()) + " vnđ");


        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException(e);
        }
        return view;
    }


}
