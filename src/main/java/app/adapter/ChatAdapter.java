package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

import net.ixsatro.shipvn.R;

import app.core.AppHelper;
import model.Record;

/**
 * Lists chat records with relative time, body, sender and count. Unread rows (read 0) are bold.
 */
public class ChatAdapter extends BaseAdapter {

    private Context context;
    private List<Record> chats;

    public ChatAdapter(Context context, List<Record> chats) {
        super();
        this.context = context;
        this.chats = chats;
    }

    @Override
    public int getCount() {
        try {
            return this.chats.size();
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException(e);
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return this.chats.get(i);
    }

    @Override
    public long getItemId(int i) {
        long id = 0;
        try {
            // The id is the partner parsed as a long, or 0 when it is not numeric. Records with the
            // same partner share an id.
            id = Long.valueOf(chats.get(i).getPartner());
        } catch (Exception e) {

        }
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            Record chat = this.chats.get(i);
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                view = inflater.inflate(R.layout.grid_list_chat, null);
            }

            NumberFormat numberFormat = NumberFormat.getInstance();

            TextView txtName =  view.findViewById(R.id.txtName);
            TextView txtDate =  view.findViewById(R.id.txtDate);
            TextView txtNumber =  view.findViewById(R.id.txtNumber);
            TextView txtSummary =  view.findViewById(R.id.txtSummary);
            ImageView imgPhoto =  view.findViewById(R.id.imgPhoto);
            txtNumber.setText(numberFormat.format((i + 1)));
            txtNumber.setVisibility(View.VISIBLE);
            // The current time is read per row, so rows bound at different moments compare against
            // slightly different "now" values.
            long today = Calendar.getInstance().getTime().getTime();
            CharSequence result = DateUtils.getRelativeTimeSpanString(chat.getTimestamp(), today, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            txtDate.setText(result);

            txtSummary.setText(chat.getBody());
            // The partner is appended only when it differs from the sender. Sender "A",
            // partner "B" and count 3 give "A - B (3)".
            txtName.setText((chat.getSender().equals(chat.getPartner()) ? chat.getSender() : chat.getSender() + " - " + chat.getPartner()) + " (" + chat.getCount() + ")");

            // A read value of 0 marks the row bold. Other values request normal weight.
            if (chat.getRead() == 0) {
                txtName.setTypeface(txtName.getTypeface(), Typeface.BOLD);
            } else {
                txtName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }



        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException(e);
        }
        return view;
    }


}
