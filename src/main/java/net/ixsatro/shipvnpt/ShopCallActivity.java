/*
 * Polls the service for one post and its answers and shows them in a grid. onResume starts the
 * reload runnable on the main-thread handler. Each run fetches on a background thread and
 * schedules itself again 10 seconds later. onPause removes it, so polling runs only while the
 * screen is in front. Results come back through the same handler, because only the main thread may
 * touch the views.
 */
package net.ixsatro.shipvnpt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ShipAnswerAdapter;
import app.core.AppHelper;
import app.model.Product;
import app.soap.ShipDataService;

import net.ixsatro.shipvn.R;

/**
 * The shop's waiting screen after it calls shippers for a post (extra "id"): the shippers'
 * answers to that post, reloaded every 10 seconds while the screen shows.
 */
public class ShopCallActivity extends AppCompatActivity {

    static final long RELOAD_MILLIS = 10000;

    /**
     * Read from the long extra "id"; 0 when the extra is absent.
     */
    long postId;
    List<Product> answers = new ArrayList<Product>();
    ShipAnswerAdapter adapter;
    TextView titleText, summaryText;
    /**
     * Bound to the main looper, so both the reload ticks and the posted results run on the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    final Runnable reload = new Runnable() {
        @Override
        public void run() {
            loadAnswers();
            // Rescheduled as soon as the fetch starts rather than when it ends, so ticks stay 10
            // seconds apart however long the service takes.
            handler.postDelayed(this, RELOAD_MILLIS);
        }
    };

    /**
     * Fetches the post and its answers off the main thread (one answer per shipper), then shows
     * them.
     */
    void loadAnswers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShipDataService service = new ShipDataService();
                    final Product post = service.getById(postId);
                    final List<Product> list = service.getFilteredList(postId, 0, 1000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null post or list leaves whatever the screen already shows.
                            if (post != null)
                                summaryText.setText(post.getDetail());
                            if (list != null) {
                                // Replaced in place because the adapter was built over this very
                                // list.
                                answers.clear();
                                answers.addAll(list);
                                adapter.notifyDataSetChanged();
                                // The title becomes the count; for example, 3 answers give "3
                                // shipper đã trả lời".
                                titleText.setText(answers.size() + " shipper đã trả lời");
                            }
                        }
                    });
                } catch (Exception ex) {
                    // The error is logged, the screen keeps its last data, and the next tick tries
                    // again.
                    AppHelper.logException(ex);
                }
            }
        }).start();
    }

    public void btnClose_Click(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_call);
        AppHelper.context = this;
        AppHelper.activity = this;
        postId = getIntent().getLongExtra("id", 0);
        titleText = findViewById(R.id.txtTitle);
        summaryText = findViewById(R.id.txtSummary);
        // Stays until the first list arrives and replaces it with the answer count.
        titleText.setText("Đang chờ shipper trả lời...");
        GridView grid = findViewById(R.id.gvView);
        grid.setEmptyView(findViewById(R.id.emptyElement));
        adapter = new ShipAnswerAdapter(this, answers);
        grid.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.context = this;
        AppHelper.activity = this;
        // Posted without a delay, so the first load runs right away on every resume.
        handler.post(reload);
    }

    @Override
    protected void onPause() {
        // Stops further ticks; a fetch that has already started can still post its result.
        handler.removeCallbacks(reload);
        super.onPause();
    }
}
