/*
 * Runs the activation screen. It shows a device code, can send that code by SMS, opens the balance
 * screen, and takes a three-part serial typed by hand or pasted from the clipboard. A serial is
 * accepted only when each of the three fields holds exactly four characters and
 * LicenseBridge.isSerialValid approves the lowercased, dash-joined key. An accepted key is saved
 * through SerialStore, and a success dialog then finishes the activity. The activate button,
 * onResume and every window focus change all run this same check, the last two through a delayed
 * clipboard scan. If onCreate finds a stored serial that still validates, it fills the fields and
 * covers the layout with a panel that swallows touches.
 */
package com.ixlavio.qallam.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.license.LicenseBridge;
import app.core.util.prefs.SerialStore;
import com.ixlavio.qallam.Balance.BalanceActivity;
import com.ixlavio.qallam.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class RegActivity extends Activity {

    /**
     * Set once in onCreate to LicenseBridge.currentCode() plus the "-QDv1" suffix, shown on screen
     * and reused as the SMS body, so it stays null until onCreate has run.
     */
    private String klCode;
    /**
     * Created in onCreate under the "regKey" name, so the button handlers and the clipboard scan
     * depend on onCreate having run first.
     */
    private SerialStore serialStore;
    /**
     * The three fields hold the serial's segments, and both activation paths require each one to
     * contain exactly four characters.
     */
    private EditText serialPart1;
    private EditText serialPart2;
    private EditText serialPart3;
    /**
     * Assigned only when a valid serial is already stored, otherwise it stays null.
     */
    View ppw;

    /**
     * Returns the first fixed number only when the SIM operator code equals "41805" and the
     * lowercased network operator name differs from the excluded name; every other combination
     * gets the second number. compareTo(...) == 0 works here as plain string equality.
     */
    private String getSupportPhone() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager.getSimOperator().compareTo("41805") == 0 &&
            !manager.getNetworkOperatorName().toLowerCase().equals("korek")) {
            return "+15555550101";
        } else {
            return "+15555550102";
        }
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens the user's messaging app with the recipient and body
     * filled in, so the user still sends the message. The body embeds klCode and the Version
     * string resource.
     */
    private void sendKlCodeSms() {
        Uri smsUri = Uri.parse("smsto:" + getSupportPhone());
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        smsIntent.putExtra("sms_body","Qallam Dict KL-Code is:\n" + klCode + "\n" + (getString( R.string.Version)));
        startActivity(smsIntent);
    }

    /**
     * Confirming only dismisses the dialog, so the fields keep their contents and the user can
     * correct them.
     */
    private void showInvalidSerialDialog() {
        //show a dialog here informing the user that he entered an invalid code
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("باری چالاک بوون")
                .setContentText("ببوورە فەرهەنگەکە بەو کۆدە چالاک نابێت دڵنابەرەوە لەوەی کە نوسیوتە بزانە هەڵەیەکت کردوە")
                .setConfirmText("باشە")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss(); }
                })
                .show();
    }

    /**
     * Shown after the key has already been saved, so finishing on confirm leaves the activation in
     * place.
     */
    private void showActivatedDialog() {
        //Notify the user that his key has been accepted and he can start exploring his dict
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("باری چالاک بوون")
                .setContentText("بەسەرکەوتوی فەرهەنگەکە چالاک بوو سپاس بۆ هەڵبژاردنی فەرهەنگی قەڵەم.")
                .setConfirmText("باشە")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        RegActivity.this.finish();
                    } })
                .show();
    }

    // Fills in and checks an activation serial copied to the clipboard
    private void checkClipboardSerial(){
        ClipboardManager cb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData cdata = cb.getPrimaryClip();
        // An empty clipboard makes the whole scan a no-op, and only the first clip item is ever
        // read.
        if(cdata != null && cdata.getItemCount() != 0) {

            CharSequence clipText = cdata.getItemAt(0).getText();
            // A clip item with no text yields null, which the isEmpty test in the runnable
            // rejects.
            final String serialText = clipText != null ? clipText.toString() : null;
            // The Handler binds to the calling thread's looper, here the main thread, so the
            // runnable can touch the views after the 1000 ms delay.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Expects the marker text with the serial on the next line. For example,
                    // "Qallam Activation Serial:\nAB12-cd34-ef56" yields the segments "AB12",
                    // "cd34" and "ef56".
                    if (!TextUtils.isEmpty(serialText) &&
                            TextUtils.indexOf(serialText, "Qallam Activation Serial:") > -1) {
                        try {
                            // Text with no second line, or a serial with fewer than three dash
                            // segments, throws ArrayIndexOutOfBoundsException, which the catch
                            // below absorbs. Segments after the third are ignored.
                            String serial = serialText.split("\n")[1];
                            String[] serialSegments = serial.split("-");
                            // The fields are filled before the length check, so the user sees
                            // pasted values even when they are not four characters long and
                            // nothing further happens.
                            serialPart1.setText(serialSegments[0]);
                            serialPart2.setText(serialSegments[1]);
                            serialPart3.setText(serialSegments[2]);
                            if (serialPart1.length() == 4 &&
                                    serialPart2.length() == 4 &&
                                    serialPart3.length() == 4) {
                                // Builds the same lowercased, dash-joined key as the button
                                // handler, so both paths validate and store identical strings.
                                String key = serialPart1.getText().toString().toLowerCase() + "-" +
                                        serialPart2.getText().toString().toLowerCase() + "-" +
                                        serialPart3.getText().toString().toLowerCase();
                                if (LicenseBridge.isSerialValid(key)) {
                                    serialStore.saveSerial(key);
                                    showActivatedDialog();
                                    // Clears the clipboard so that later resume and focus-change
                                    // scans no longer find the marker and do not repeat activation
                                    // and the dialog.
                                    cb.setPrimaryClip(ClipData.newPlainText("text", ""));
                                } else {
                                    //show a dialog here informing the user that he entered an invalid code
                                    showInvalidSerialDialog();
                                }
                            }
                        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
                            // Malformed clipboard text is only logged, and the user sees no
                            // dialog.
                            e.printStackTrace();
                        }
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this step comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_reg);
        Button btn=(Button) findViewById(R.id.actbutton);
        TextView klCodeTv = (TextView) findViewById(R.id.klcode_tv);
        klCodeTv.setText(klCode = LicenseBridge.currentCode() + "-QDv1");

        // Has to exist before the stored-serial check below and before any click can save a key.
        serialStore = new SerialStore(this, "regKey");
        serialPart1=(EditText) findViewById(R.id.serPart1);
        serialPart2=(EditText) findViewById(R.id.serPart2);
        serialPart3=(EditText) findViewById(R.id.serPart3);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any field is not exactly four characters long, a click does nothing and shows
                // no dialog.
                if( serialPart1.length()==4 &&
                        serialPart2.length()==4 &&
                        serialPart3.length()==4){

                    // For example, the fields "AB12", "cd34" and "Ef56" produce the key
                    // "ab12-cd34-ef56".
                    String key = serialPart1.getText().toString().toLowerCase() + "-"
                            + serialPart2.getText().toString().toLowerCase() + "-"
                            + serialPart3.getText().toString().toLowerCase();

                    if(LicenseBridge.isSerialValid(key)){
                        serialStore.saveSerial(key);
                        showActivatedDialog();
                    }
                    else{
                        //show a dialog here informing the user that he entered an invalid code
                        showInvalidSerialDialog();
                    }
                }
            }
        });

        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        // The stored key is validated again on every create. A missing or rejected key leaves the
        // form uncovered and usable.
        if(serialStore.getSerial() != null && LicenseBridge.isSerialValid(serialStore.getSerial())){
            // Splitting into three parts holds for keys saved here, since both activation paths
            // store the dash-joined three-segment form.
            String[] serialSegments = serialStore.getSerial().split("-");
            serialPart1.setText(serialSegments[0]);
            serialPart2.setText(serialSegments[1]);
            serialPart3.setText(serialSegments[2]);

            // Setting the Custom Popup window
            
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, and its layout parameters are supplied later when it is
            // added.
            ppw = inflater.inflate(R.layout.regpopup_new, null);
            TextView serial=(TextView)ppw.findViewById(R.id.serial);
            // Rebuilds the dashed form of the stored key for display on the panel.
            serial.setText(serialSegments[0] + "-" + serialSegments[1] + "-" + serialSegments[2]);

            // Consume touches so the form underneath can't be used
            ppw.setClickable(true);

            //popup window variables
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT
            );

            // Cover the whole layout with the popup
            relativeLayout.addView(ppw, layoutParam);
        }

        // The SMS is reached only after two confirmations in a row.
        Button btnSnd=(Button) findViewById(R.id.sendKL);
        btnSnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // First warning with a cancel button, where only confirm goes on to the second
                // dialog.
                new SweetAlertDialog(RegActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("ئاگادارکردنەوە")
                        .setContentText("تکایە ئەگەر کۆدی چالاک بونت ناوێت ئەوە نامە مەنێرە")
                        .setConfirmText("ئەمەوێت")
                        .setCancelText("نامەوێت")
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // The second dialog has only a confirm button, and the SMS
                                // composer opens only after it is dismissed.
                                new SweetAlertDialog(RegActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("ئاگادارکردنەوە")
                                    .setContentText("تکایە دوای ناردنی نامەکە راستەوخۆ باڵانسەکە بنێرە بۆ ئەوەی زوو کۆدی چالاککردنت بۆ بگەڕێتەو.")
                                    .setConfirmText("باشە")
                                    .showCancelButton(false)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            sendKlCodeSms();
                                        }
                                    })
                                    .show();
                            } })
                        .show();
            }
        });

        TextView tv = (TextView) findViewById(R.id.regInfo);
        // Picks one of two instruction texts by SDK level, one below Android 10 (Q) and one for
        // Android 10 and later. The two texts differ only in their note paragraph.
        tv.setText((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ?

                "بۆ دەستکەوتنی کۆدی تۆماربون بەم شێوەیەی لای خوارەوە دەبێت\n" +
                "\n" +
                " لەڕێگەی ناردنی باڵانسەوە کە ئەویش نرخی ۲٠٠٠ د.ع بەم شێوەی لای خوارەوە دەبێت\n" +
                "\n" +
                "١-سەرەتاپەنجە بنێ بە دووگمەی ( ناردنی کۆد ) نامەیەک دروست ئەبێت ئەونامەیە بنێرە.\n" +
                "\n" +
                "٢- پەنجە بنێ بە دووگمەی (ناردنی باڵانس) بۆکسێک ئەکرێتەوە بەپێی ئەو ڕێنماییانە برۆ کە نوسراوە بۆ ناردنی باڵانسەکە \n" +
                "\n" +
                "دوای ئەوەی نامەکە و باڵانسەکەت نارد نامەیەکت بۆ دەگرێتەوە کە کۆدی چالاکردنی تێدا نوسراوە.\n" +
                "\n" +
                "چۆن ئەم فەرهەنگە چالاکبکەم کاتێک کە کۆدی چالاککردنم بۆ گەرایەوە؟\n" +
                "\n" +
                "ئەو نامەیەی بۆت گراوەتەوە هەمووی کۆپی بکە پاشان وەرەوە ئەم بەشە ڕاستەوخۆ فەرهەنگەکە خۆکارانە ئەو کۆدە داغڵ دەکات و فەرهەنگەکە چالاک دەبیت.\n" +
                "\n" +
                "ئەگەر نەتزانی کە چۆن نامەکە کۆپی بکەیت ئەوە تەنها ئەو کۆدەی بۆت گرراوەتەوە بەنامە کە لە سێ بەش پیکهاتوە لەو سێ خانەیەی سەرەوە بینوسە و پەنجە بدە لە دووگمەی چالاک کردن\n" +
                "\n" +
                "تێبینی:\n" +
                "تکایە ئەو نامەیەی بۆتدێتەوە بیپارێزە لای خۆت بۆ ئەوەی دوای فۆرماتکردن بەکاری بێنیتەوە چونکە جارێکیتر بۆت نانێردرێتەوە. ئەبێت دوبارە بیکریتەوە.\n" +
                "\n" +
                "تکایە بەکارهێنەری بەرێز پێویست بە تەلەفۆنکردن ناکات چونکە وەڵامی تەڵەفۆن نادرێتەوە، ئەگەر ئەتەوێت خێرا کۆدی تۆماربونت بۆبگەڕێتەوە تەنها ئەو زانیاریانە جێبەجێبکە، لەگەڵ رێزی گەشەپێدەری فەرهەنگی قەڵەم.\n" +
                "\n" +
                "\n" +
                "سپاس بۆ هەڵبژاردنی فەرهەنگی قەڵەم\n"

                :

                "بۆ دەستکەوتنی کۆدی تۆماربون بەم شێوەیەی لای خوارەوە دەبێت\n" +
                "\n" +
                " لەڕێگەی ناردنی باڵانسەوە کە ئەویش نرخی ۲٠٠٠ د.ع بەم شێوەی لای خوارەوە دەبێت\n" +
                "\n" +
                "١-سەرەتاپەنجە بنێ بە دووگمەی ( ناردنی کۆد ) نامەیەک دروست ئەبێت ئەونامەیە بنێرە.\n" +
                "\n" +
                "٢- پەنجە بنێ بە دووگمەی (ناردنی باڵانس) بۆکسێک ئەکرێتەوە بەپێی ئەو ڕێنماییانە برۆ کە نوسراوە بۆ ناردنی باڵانسەکە \n" +
                "\n" +
                "دوای ئەوەی نامەکە و باڵانسەکەت نارد نامەیەکت بۆ دەگرێتەوە کە کۆدی چالاکردنی تێدا نوسراوە.\n" +
                "\n" +
                "چۆن ئەم فەرهەنگە چالاکبکەم کاتێک کە کۆدی چالاککردنم بۆ گەرایەوە؟\n" +
                "\n" +
                "ئەو نامەیەی بۆت گراوەتەوە هەمووی کۆپی بکە پاشان وەرەوە ئەم بەشە ڕاستەوخۆ فەرهەنگەکە خۆکارانە ئەو کۆدە داغڵ دەکات و فەرهەنگەکە چالاک دەبیت.\n" +
                "\n" +
                "ئەگەر نەتزانی کە چۆن نامەکە کۆپی بکەیت ئەوە تەنها ئەو کۆدەی بۆت گرراوەتەوە بەنامە کە لە سێ بەش پیکهاتوە لەو سێ خانەیەی سەرەوە بینوسە و پەنجە بدە لە دووگمەی چالاک کردن\n" +
                "\n" +
                "تێبینی:\n" +
                "ئەو کۆدەی بۆت دەگەرێتەوە لەدوای فۆرمات یان بەرزکردنەوەی سیستەم ئیشناکات بۆ یە دەبێت دوبارە  بیکریتەوە.\n" +
                "\n" +
                "تکایە بەکارهێنەری بەرێز پێویست بە تەلەفۆنکردن ناکات چونکە وەڵامی تەڵەفۆن نادرێتەوە، ئەگەر ئەتەوێت خێرا کۆدی تۆماربونت بۆبگەڕێتەوە تەنها ئەو زانیاریانە جێبەجێبکە، لەگەڵ رێزی گەشەپێدەری فەرهەنگی قەڵەم.\n" +
                "\n" +
                "\n" +
                "سپاس بۆ هەڵبژاردنی فەرهەنگی قەڵەم\n"
        ));

        // Opens BalanceActivity on top, so this screen stays on the back stack and runs onResume
        // again when the user returns.
        final Button sendBalnceBtn = (Button) findViewById(R.id.send_balance);
        sendBalnceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegActivity.this, BalanceActivity.class));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches a serial that was copied while the app was in the background.
        checkClipboardSerial();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on focus loss as well as gain because hasFocus is not checked. Each call posts its
        // own delayed scan, so several scans can be pending at once.
        checkClipboardSerial();
    }
}
