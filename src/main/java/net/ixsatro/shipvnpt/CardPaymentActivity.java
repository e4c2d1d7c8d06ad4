/*
 * Prepaid-card top-up screen: the user picks one of three carriers, a face value and types the
 * card PIN and serial, then payment_Click checks them and starts a CardTopUpTask. onCreate binds
 * the views, labels the three carrier radios from ServerPathParser segments 0 to 2, turns each
 * spinner choice into cardValue, and shows an expiry time built from the server info's close time;
 * onResume rebuilds that label. pinInput, serialInput and expiryText are static, so every onCreate
 * overwrites them with the newest instance's views.
 */
package net.ixsatro.shipvnpt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.DialogFactory;
import app.soap.ServerPathParser;
import app.core.AppHelper;
import app.task.CardTopUpTask;

import net.ixsatro.shipvn.R;

public class CardPaymentActivity extends Activity
{
    Button paymentButton = null;
    Button watchVideoButton = null;
    Spinner cardValueSpinner = null;
    RadioButton carrierRadio1 = null;
    RadioButton carrierRadio2 = null;
    RadioButton carrierRadio3 = null;
    /**
     * Static fields shared by all instances; each onCreate replaces them, so they always point at
     * the most recently created screen.
     */
    public static EditText pinInput = null;
    public static EditText serialInput = null;
    public static TextView expiryText = null;
    TextView messageText=null;

    /**
     * Face value of the chosen card; 0 means no value picked, and payment_Click refuses to start a
     * top-up while it is 0.
     */
    int cardValue=0;
    public void WatchVideo_Click(View v)
    {

    }

    public void btnMenu_Click(View v)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);
        // Any exception while binding views or reading server info prints the stack trace and
        // closes the screen instead of showing a half-built form.
        try
        {
            watchVideoButton=(Button)findViewById(R.id.btnWatchVideo);
            watchVideoButton.setEnabled(false);
            pinInput=(EditText)findViewById(R.id.txtPin);
            serialInput=(EditText)findViewById(R.id.txtSerial);
            messageText=(TextView)findViewById(R.id.txtMessage);
            paymentButton=(Button)findViewById(R.id.btnPayment);
            cardValueSpinner=(Spinner)findViewById(R.id.spCardValue);
            carrierRadio1=(RadioButton)findViewById(R.id.rb1);
            carrierRadio2=(RadioButton)findViewById(R.id.rb2);
            carrierRadio3=(RadioButton)findViewById(R.id.rb3);
            // Radio 1, 2 and 3 take segments 0, 1 and 2; payment_Click reports them as cardfrom 1,
            // 2 and 3, so the label order and the code order must stay matched.
            ServerPathParser srpp=new ServerPathParser();
            carrierRadio1.setText(srpp.getSegmentAt(0));
            carrierRadio2.setText(srpp.getSegmentAt(1));
            carrierRadio3.setText(srpp.getSegmentAt(2));
            carrierRadio1.requestFocus();
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.cardvalue, android.R.layout.simple_spinner_dropdown_item);
            cardValueSpinner.setAdapter(adapter);

            cardValueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    // Position 0 resets the value to 0, which blocks payment; positions 1 to 7
                    // give fixed amounts, e.g. position 3 gives 50000. A position above 7 matches
                    // no case and keeps the previous value.
                    switch(i)
                    {
                        case 0:
                            cardValue=0;
                            break;
                        case 1:
                            cardValue=10000;
                            break;
                        case 2:
                            cardValue=20000;
                            break;
                        case 3:
                            cardValue=50000;
                            break;
                        case 4:
                            cardValue=100000;
                            break;
                        case 5:
                            cardValue=200000;
                            break;
                        case 6:
                            cardValue=500000;
                            break;
                        case 7:
                            cardValue=1000000;
                            break;
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            expiryText=(TextView)findViewById(R.id.txtExDate);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd/MM/yyyy");
            // The close time goes to new Date as epoch milliseconds and is printed as hour:minute
            // day/month/year in the device's default time zone.
            String datestring = formatter.format(new Date(AppHelper.getServerInfo().getCloseTime()));
            expiryText.setText("Hạn sử dụng: "+datestring);
            messageText.setText(AppHelper.contactPhone);
            // Keeps the soft keyboard closed when the screen opens, even though text fields exist.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // The close time is read again on every resume so the label follows the current server
            // info; a failure here only prints the trace and leaves the screen open.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd/MM/yyyy");
            String datestring = formatter.format(new Date(AppHelper.getServerInfo().getCloseTime()));
            expiryText.setText("Hạn sử dụng: "+datestring);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop()
    {
        try
        {
            // If super.onStop throws, the catch block calls super.onStop a second time.
            super.onStop();
        }
        catch (Exception ex)
        {
            super.onStop();
        }
    }
    public void payment_Click(View v)
    {
        // Checks run in order: carrier, face value, PIN length, serial length, then the
        // AppHelper.canShowRatingDialog gate; the first one that fails shows its message and
        // returns without starting a task.
        int cardfrom=0;
        if(carrierRadio1.isChecked())
            cardfrom=1;
        else if(carrierRadio2.isChecked())
            cardfrom=2;
        else if(carrierRadio3.isChecked())
            cardfrom=3;
        if(cardfrom==0)
        {
            Toast.makeText(this,"Vui lòng chọn nhà mạng",Toast.LENGTH_LONG).show();
            return;
        }
        if(cardValue==0)
        {
            Toast.makeText(this,"Vui lòng chọn giá trị, mệnh giá thẻ",Toast.LENGTH_LONG).show();
            return;
        }
        // Only the length is checked: at least 5 characters, so "1234" is rejected and any
        // 5-character text passes.
        if(pinInput.getText().length()<5)
        {
            Toast.makeText(this,"Mã thẻ không đúng vui lòng nhập lại",Toast.LENGTH_LONG).show();
            pinInput.requestFocus();
            return;
        }
        if(serialInput.getText().length()<5)
        {
            Toast.makeText(this,"Serial không đúng vui lòng nhập lại",Toast.LENGTH_LONG).show();
            serialInput.requestFocus();
            return;
        }
        // When the gate returns false, both a dialog and a toast show the wait message and no
        // top-up is sent.
        if(!AppHelper.canShowRatingDialog())
        {
            DialogFactory.createMessageDialog(this,"Bạn đã nạp sai quá 3 lần, vui lòng đợi 30 phút sau và thử lại","Vui lòng đợi").show();

            Toast.makeText(this,"Bạn đã nạp sai quá 3 lần, vui lòng đợi 30 phút sau và thử lại",Toast.LENGTH_LONG).show();
            return;
        }
        // PIN and face value are joined with an underscore, e.g. PIN "123456789" at 50000 becomes
        // "123456789_50000"; the serial, AppHelper.baseTime and the carrier number 1 to 3 are
        // passed separately.
        new CardTopUpTask(this, AppHelper.baseTime, serialInput.getText().toString(),pinInput.getText().toString()+"_"+cardValue,cardfrom).execute();
    }
}
