/*
 * Covers the registration flow. The registration screen shows the device code with a suffix,
 * rejects serials that are malformed or fail the check, and picks up a serial copied from an
 * activation message or one already stored. Its send-code dialogs lead to an SMS composer whose
 * number follows the SIM operator. Also covers the balance-transfer screen's dial codes, the
 * CustomBox notice and the activation notice. The app is started before each test, and openReg
 * builds a fresh RegActivity and then idles past its start-up delay.
 */
package com.ixlavio.qallam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.util.prefs.SerialStore;
import app.license.LicenseBridge;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixlavio.qallam.Balance.BalanceActivity;
import com.ixlavio.qallam.Finger;
import com.ixlavio.qallam.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Application context shared by the clipboard helper, SerialStore and the telephony shadow.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() throws Exception {
        AppLauncher.start();
    }

    private static RegActivity openReg() {
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        // Idling 1100 ms lets the screen's delayed start-up steps run. The clipboard and
        // stored-serial tests rely on seeing their effect right after openReg.
        AppLauncher.idleFor(Duration.ofMillis(1100));
        return reg;
    }

    /**
     * Sets the three serial fields in order; parts needs at least three entries, fewer throw
     * ArrayIndexOutOfBoundsException, and extras are ignored.
     */
    private static void fill(RegActivity reg, String... parts) {
        int[] ids = {R.id.serPart1, R.id.serPart2, R.id.serPart3};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) reg.findViewById(ids[i])).setText(parts[i]);
        }
    }

    /**
     * Null unless the latest dialog is a SweetAlertDialog that is still showing, so an alert
     * already dismissed counts as none.
     */
    private static SweetAlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? (SweetAlertDialog) dialog : null;
    }

    /**
     * Idling after the tap lets the alert close and any dialog that follows it appear before the
     * next check.
     */
    private static void press(SweetAlertDialog alert, int button) {
        Finger.tap(alert.findViewById(button));
        AppLauncher.idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsTheKlCodeAndRefusesSerials() {
        RegActivity reg = openReg();
        // The shown code is LicenseBridge.currentCode() with "-QDv1" appended, and no alert is
        // shown on open.
        assertEquals(LicenseBridge.currentCode() + "-QDv1", ((TextView) reg.findViewById(R.id.klcode_tv)).getText().toString());
        assertNull(latestAlert());

        // A three-letter part is refused before any check, so no alert appears. Three
        // four-character parts are checked, fail with an ERROR alert and leave nothing saved under
        // "regKey".
        fill(reg, "abc", "defg", "hijk");
        Finger.tap(reg.findViewById(R.id.actbutton));
        assertNull(latestAlert());

        fill(reg, "ABCD", "1234", "wxyz");
        Finger.tap(reg.findViewById(R.id.actbutton));
        assertEquals(SweetAlertDialog.ERROR_TYPE, latestAlert().getAlerType());
        assertNull(new SerialStore(reg, "regKey").getSerial());
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", text));
    }

    @Test
    public void copiedSerialIsFilledInAndChecked() {
        // The line after the header is split on its dashes into the three fields and checked at
        // once, which here gives the ERROR alert.
        copy("Qallam Activation Serial:\nab12-cd34-ef56");
        RegActivity reg = openReg();
        assertEquals("ab12", ((EditText) reg.findViewById(R.id.serPart1)).getText().toString());
        assertEquals("ef56", ((EditText) reg.findViewById(R.id.serPart3)).getText().toString());
        assertEquals(SweetAlertDialog.ERROR_TYPE, latestAlert().getAlerType());
    }

    @Test
    public void malformedCopiedTextIsIgnored() {
        // A header with no serial line leaves the fields empty and raises no alert.
        copy("Qallam Activation Serial:");
        RegActivity reg = openReg();
        assertEquals("", ((EditText) reg.findViewById(R.id.serPart1)).getText().toString());
        assertNull(latestAlert());
    }

    @Test
    public void storedSerialIsCheckedAgainAndRefused() {
        // A serial saved beforehand is checked again when the screen opens, and the assertion pins
        // the form at a single child afterwards.
        new SerialStore(context, "regKey").saveSerial("ab12-cd34-ef56");
        RegActivity reg = openReg();
        RelativeLayout form = reg.findViewById(R.id.relativeLayout);
        assertEquals(1, form.getChildCount());
    }

    @Test
    public void sendCodeAsksTwiceThenOpensTheSmsComposer() {
        RegActivity reg = openReg();
        // Cancelling the first dialog starts nothing. Confirming leads to a second WARNING dialog,
        // whose confirm opens an SMS composer with the code in its body.
        Finger.tap(reg.findViewById(R.id.sendKL));
        press(latestAlert(), cn.pedant.SweetAlert.R.id.cancel_button);
        assertNull(shadowOf(reg).getNextStartedActivity());

        Finger.tap(reg.findViewById(R.id.sendKL));
        press(latestAlert(), cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals(SweetAlertDialog.WARNING_TYPE, latestAlert().getAlerType());
        press(latestAlert(), cn.pedant.SweetAlert.R.id.confirm_button);
        Intent sms = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15555550102", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(LicenseBridge.currentCode() + "-QDv1"));
    }

    @Test
    public void supportNumberFollowsTheSimOperator() {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // The SIM operator values set here change which support number the composer is addressed
        // to.
        shadowOf(telephony).setSimOperator("41805");
        shadowOf(telephony).setNetworkOperatorName("Asiacell");
        RegActivity reg = openReg();
        Finger.tap(reg.findViewById(R.id.sendKL));
        press(latestAlert(), cn.pedant.SweetAlert.R.id.confirm_button);
        press(latestAlert(), cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals("smsto:+15555550101", shadowOf(reg).getNextStartedActivity().getDataString());
    }

    @Test
    public void balanceDialsTheOperatorsTransferCode() {
        RegActivity reg = openReg();
        Finger.tap(reg.findViewById(R.id.send_balance));
        BalanceActivity balance = AppLauncher.follow(BalanceActivity.class);
        EditText amount = balance.findViewById(R.id.editText);
        View send = balance.findViewById(R.id.send_bt);

        // Choosing an operator shows the transfer card. An amount of 2000 enables sending and
        // fills the tip with the dial code, 200 disables it, and Arabic-Indic digits for 2000 are
        // accepted like ASCII ones.
        Finger.tap(balance.findViewById(R.id.korek_bt));
        assertEquals(View.VISIBLE, balance.findViewById(R.id.sendBalance_cardview).getVisibility());
        amount.setText("2000");
        assertTrue(send.isEnabled());
        assertEquals("*215*07500000001*2000#", ((TextView) balance.findViewById(R.id.textView_tip)).getText().toString());
        amount.setText("200");
        assertFalse(send.isEnabled());
        amount.setText("٢٠٠٠");
        assertTrue(send.isEnabled());

        Finger.tap(balance.findViewById(R.id.asia_bt));
        amount.setText("2000");
        Finger.tap(send);
        Intent dial = shadowOf(balance).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the operator's own code with # encoded as %23, and the screen
        // finishes after handing it over.
        assertEquals("tel:*123*2000*07700000001%23", dial.getDataString());
        assertTrue(balance.isFinishing());
    }

    @Test
    public void customBoxOpensTheStoreOnlyFromItsInstallButton() {
        // CustomBox shows the "info" extra and ignores back. A button name mentioning the billing
        // plugin opens its store page; a plain "OK" only closes the box.
        Intent intent = new Intent(context, CustomBox.class)
                .putExtra("info", "plugin needed").putExtra("ButtonName", "Install (KDict Billing Plugin)");
        CustomBox box = Robolectric.buildActivity(CustomBox.class, intent).setup().get();
        assertEquals("plugin needed", ((TextView) box.findViewById(R.id.TEXT)).getText().toString());
        box.onBackPressed();
        assertFalse(box.isFinishing());
        Finger.tap(box.findViewById(R.id.OK_button));
        assertEquals("market://details?id=com.ixlavio.KDictBillingPlugin",
                shadowOf(box).getNextStartedActivity().getDataString());
        assertTrue(box.isFinishing());

        CustomBox plain = Robolectric.buildActivity(CustomBox.class,
                new Intent(context, CustomBox.class).putExtra("info", "i").putExtra("ButtonName", "OK")).setup().get();
        Finger.tap(plain.findViewById(R.id.OK_button));
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertTrue(plain.isFinishing());
    }

    @Test
    public void activationNoticeClosesOnOk() {
        // The notice shows a SUCCESS alert as soon as it is created, and confirming it both
        // dismisses the alert and finishes the activity.
        NotifySMSReceived notice = Robolectric.buildActivity(NotifySMSReceived.class).setup().get();
        SweetAlertDialog alert = latestAlert();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert.getAlerType());
        press(alert, cn.pedant.SweetAlert.R.id.confirm_button);
        assertFalse(alert.isShowing());
        assertTrue(notice.isFinishing());
    }
}
