/*
 * A window for sending balance on one of two mobile networks. Picking an operator button shows the
 * send card, clears the entry and marks the chosen button with parentheses. Typing the one
 * accepted amount enables sending and fills in that operator's USSD code, both as visible text and
 * as the dial string. Send opens the dialer with the code, pinned to the dialer app when exactly
 * one is installed, and then closes the window.
 */
package com.ixlavio.qallam.Balance;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.ixlavio.qallam.R;

import java.util.ArrayList;
import java.util.List;

public class BalanceActivity extends AppCompatActivity {

    /**
     * Set only by the text watcher once the accepted amount is typed; the send button dials
     * whatever it holds.
     */
    private String ussdCode;
    /**
     * True after the first operator button and false after the second; the watcher reads it to
     * pick which code to build.
     */
    boolean korekSelected=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        // Full width, with height wrapped to the content, so the window sizes like a dialog.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        final CardView sendBalanceCardView = (CardView)findViewById(R.id.sendBalance_cardview);
        final Button korekBalanceButton = (Button)findViewById(R.id.korek_bt);
        final Button asiaBalanceButton = (Button)findViewById(R.id.asia_bt);
        final Button sendBalanceButton = (Button)findViewById(R.id.send_bt);
        final EditText customBalance = (EditText)findViewById(R.id.editText);
        final TextView textView = (TextView)findViewById(R.id.textView_tip);
        final TextView note = (TextView)findViewById(R.id.note);

        korekBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                korekSelected=true;
                sendBalanceCardView.setVisibility(View.VISIBLE);
                korekBalanceButton.setText("(کۆرەک)");
                asiaBalanceButton.setText("ئاسیا");
                // Clearing the field fires the watcher, which disables send until the amount is
                // typed again for the newly chosen operator.
                customBalance.setText("");
                note.setVisibility(View.GONE);
                textView.setText("");
            }
        });

        asiaBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                korekSelected=false;
                sendBalanceCardView.setVisibility(View.VISIBLE);
                korekBalanceButton.setText("کۆرەک");
                asiaBalanceButton.setText("(ئاسیا)");
                customBalance.setText("");
                note.setVisibility(View.GONE);
                textView.setText("");
            }
        });

        sendBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                setDialerPackage(intent);
                // ACTION_DIAL only fills in the dialer; the user still has to place the call.
                Uri data = Uri.parse("tel:" + ussdCode);
                intent.setData(data);
                startActivity(intent);
                finish();
            }
        });

        customBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // && binds tighter than ||, so the Arabic-Indic form is accepted on its own, while
                // "2000" also passes the length check. Any other text, including a partly typed
                // amount, disables send.
                if (s.length()==4 && s.toString().equals("2000") || s.toString().equals("٢٠٠٠")){
                    sendBalanceButton.setEnabled(true);
                    note.setVisibility(View.VISIBLE);
                    if (korekSelected){
                        note.setText(getString(R.string.last_send_balance_info,"\n*215*07500000001*2000#\n"));
                        // The '#' is encoded as %23 because a raw '#' would start a URI fragment
                        // and be dropped from the number.
                        ussdCode= "*215*07500000001*2000"+ Uri.encode("#");
                        textView.setText("*215*07500000001*2000#");

                    }else {
                        textView.setText("*123*2000*07700000001#");
                        note.setText(getString(R.string.last_send_balance_info,"\n*123*2000*07700000001#\n"));
                        ussdCode= "*123*2000*07700000001"+ Uri.encode("#");

                    }
                }else {
                    // Only the button is disabled; the note and tip keep whatever they showed
                    // before.
                    sendBalanceButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    private List<String> getDialerPackages() {
        List<String> packages = new ArrayList<>();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);

        PackageManager pm = getPackageManager();
        // Lists every activity that answers a bare ACTION_DIAL intent.
        List<ResolveInfo> dialers = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo dialer : dialers) {
            packages.add(dialer.activityInfo.applicationInfo.packageName);
        }

        return packages;
    }

    private void setDialerPackage(Intent intent) {
        List<String> packages = getDialerPackages();
        // With zero or several dialers the intent stays unpinned, and the system picks one or asks
        // the user.
        if (packages.size() == 1)
            intent.setPackage(packages.get(0));
    }


}
