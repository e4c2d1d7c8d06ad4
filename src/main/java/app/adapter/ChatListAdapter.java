/*
 * Supplies one row per ChatItem from the list passed in, which it keeps as given rather than
 * copying. getView fills a recycled row if one is handed in, or else inflates grid_list_chat. It
 * then sets the row number, relative time, name line and last message. getCount and getView log
 * any exception through AppHelper.logException instead of throwing it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

import net.ixsatro.shipvn.R;

import app.core.AppHelper;
import chat.ChatItem;

/**
 * Lists conversations with relative time, partner and last message. Unread rows (status 0) are
 * bold.
 */
public class ChatListAdapter extends BaseAdapter {

    private Context context;
    private List<ChatItem> chats;

    public ChatListAdapter(Context context, List<ChatItem> chats) {
        super();
        this.context = context;
        this.chats = chats;
    }

    @Override
    public int getCount() {
        try {
            // If the list is null, this call throws, and the catch reports an empty list.
            return this.chats.size();
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException(e);
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // There is no guard here, so an index out of range throws.
        return this.chats.get(i);
    }

    @Override
    public long getItemId(int i) {
        long id = 0;
        try {
            // The partner's mobile as a number, or 0 when it is not numeric.
            id = Long.valueOf(chats.get(i).getMobile());
        } catch (Exception e) {

        }
        // A leading zero is lost in the conversion: "0901234567" gives 901234567.
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            ChatItem chat = this.chats.get(i);
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                view = inflater.inflate(R.layout.grid_list_chat, null);
            }

            TextView txtName = view.findViewById(R.id.txtName);
            TextView txtDate = view.findViewById(R.id.txtDate);
            TextView txtNumber = view.findViewById(R.id.txtNumber);
            TextView txtSummary = view.findViewById(R.id.txtSummary);
            // Rows are numbered from 1 and grouped by the default locale, so position 1233 shows
            // "1,234" in an English locale.
            txtNumber.setText(NumberFormat.getInstance().format((i + 1)));
            txtNumber.setVisibility(View.VISIBLE);
            long today = Calendar.getInstance().getTime().getTime();
            // Times are measured against now, to the second, in the abbreviated form: a chat time
            // 300000 ms before now reads as five minutes ago.
            txtDate.setText(DateUtils.getRelativeTimeSpanString(chat.getTime(), today, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

            txtSummary.setText(chat.getMessage());
            // The sender name is added only when it differs from the mobile: "An - 0901234567".
            txtName.setText(chat.getMobile().equals(chat.getUser()) ? chat.getMobile() : chat.getUser() + " - " + chat.getMobile());

            // A null typeface, so a recycled bold row turns normal again.
            txtName.setTypeface(null, chat.getStatus() == 0 ? Typeface.BOLD : Typeface.NORMAL);
        } catch (Exception e) {
            // The row is returned as far as it was filled before the failure.
            e.printStackTrace();
            AppHelper.logException(e);
        }
        return view;
    }
}
