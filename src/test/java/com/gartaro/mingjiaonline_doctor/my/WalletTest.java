/*
 * The wallet tests follow money through the app and the test server. They read the balance from
 * MyBalanceActivity, change it through a chat transfer, a withdrawal or a collected transfer, then
 * build a fresh wallet screen and compare the new balance to the old one. The balance helper waits
 * until the balance text is a number, so every before/after pair is read after the server has
 * replied. One test sets up a received transfer by calling the server API directly with read
 * before opening the app. Prices set on SetPatientPriceActivity are checked again on the Me tab
 * after it resumes.
 */
package com.gartaro.mingjiaonline_doctor.my;

import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.logIn;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.read;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SuccessPayActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.TransferAccountsResultActivity;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.session.activity.SelectPayWayActivity;
import com.gartaro.mingjiaonline_doctor.session.activity.TransferAccountsActivity;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.session.activity.P2PMessageActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** The wallet job: the balance and the patient prices from the Me tab through the server, and a transfer paid from the balance in a chat. */
public class WalletTest extends TestApp {
    @Test
    public void newPatientPricesAreSavedThroughTheServerAndShownOnTheMeTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logIn()).setup();
        main.get().findViewById(R.id.tab_me).performClick();
        TextView single = main.get().findViewById(R.id.single_tv);
        // The Me tab shows the server's single-visit price, which starts at ¥20.00.
        until(() -> single.getText().toString().contains("¥20.00"));

        main.get().findViewById(R.id.patient_set_price).performClick();
        SetPatientPriceActivity price = Robolectric.buildActivity(SetPatientPriceActivity.class, next(SetPatientPriceActivity.class)).setup().get();
        // The price screen is filled in from the server, so the month price reads "200.00".
        assertEquals("200.00", ((EditText) price.findViewById(R.id.month_et)).getText().toString());
        ((EditText) price.findViewById(R.id.single_et)).setText("25");
        // onDone is called directly instead of through a view click.
        price.onDone();
        until(price::isFinishing);

        main.pause().resume(); // back on the Me tab: the prices are read again
        // After the tab resumes, the new single price is shown as "¥25/" followed by its unit.
        until(() -> single.getText().toString().contains("¥25/"));
    }

    @Test
    public void thePriceFieldsKeepPriceFormAndAnEmptyPriceIsNotSent() throws Exception {
        SetPatientPriceActivity price = Robolectric.buildActivity(SetPatientPriceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetPatientPriceActivity.class)).setup().get();
        EditText single = price.findViewById(R.id.single_et);
        // The field keeps at most two decimals, so "8.999" becomes "8.99".
        single.setText("8.999");
        assertEquals("8.99", single.getText().toString());
        // A lone "." is turned into "0.", and a leading zero followed by a digit, such as "05", is
        // cut back to "0".
        single.setText(".");
        assertEquals("0.", single.getText().toString());
        single.setText("05");
        assertEquals("0", single.getText().toString());
        ((EditText) price.findViewById(R.id.month_et)).setText("");
        // With the month price empty, onDone shows a toast and sends nothing.
        price.onDone();
        assertEquals("请重新设置价格", ShadowToast.getTextOfLatestToast());
        // idle lets any pending work run, so "not finishing" is checked after the main thread has
        // settled.
        idle();
        assertFalse(price.isFinishing());
    }

    @Test
    public void theWalletShowsTheBalanceAndATransferInAChatIsPaidFromItButNotAZeroOne() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.ll_wallet).performClick();
        // The balance is read first, so the transfer's effect is checked as a difference and does
        // not depend on where the server's balance starts.
        double before = balance(Robolectric.buildActivity(MyBalanceActivity.class, next(MyBalanceActivity.class)).setup().get());
        SessionHelper.startP2PSession(main, "doc1002");
        Activity chat = Robolectric.buildActivity(P2PMessageActivity2.class, next(P2PMessageActivity2.class)).setup().get();
        idle();
        chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
        ((View) find(chat.findViewById(R.id.actionsLayout), chat.getString(R.string.input_panel_transfer_accounts)).getParent()).performClick();
        Activity transfer = Robolectric.buildActivity(TransferAccountsActivity.class, next(TransferAccountsActivity.class)).setup().get();
        EditText amount = transfer.findViewById(R.id.account_et);
        // An amount of 0 is refused with the "enter the correct amount" toast and goes no further.
        amount.setText("0");
        transfer.findViewById(R.id.transer_btn).performClick();
        assertEquals(transfer.getString(R.string.enter_the_correct_amount), ShadowToast.getTextOfLatestToast());
        amount.setText("10");
        ((EditText) transfer.findViewById(R.id.remarks_et)).setText("诊疗费&药费");
        transfer.findViewById(R.id.transer_btn).performClick();

        Activity pay = Robolectric.buildActivity(SelectPayWayActivity.class, next(SelectPayWayActivity.class)).setup().get();
        TextView need = pay.findViewById(R.id.need_pay);
        until(() -> "￥0.00".contentEquals(need.getText())); // the balance covers it
        pay.findViewById(R.id.btn_pay).performClick();
        // The success screen gets the amount as the string "10".
        assertEquals("10", next(SuccessPayActivity.class).getStringExtra("Amount"));
        SessionHelper.startP2PSession(main, "doc1002"); // the chat again: the transfer has the whole remark, "&" included
        View sent = Robolectric.buildActivity(P2PMessageActivity2.class, next(P2PMessageActivity2.class)).setup().get().findViewById(R.id.messageListView);
        until(() -> find(sent, "诊疗费&药费") != null);

        // The new balance must be exactly 10 lower. The 0.001 allows for double rounding.
        assertEquals(before - 10, balance(Robolectric.buildActivity(MyBalanceActivity.class).setup().get()), 0.001);
    }

    /**
     * On the first card tap with no card, the add-card screen opens. The card's result goes back
     * to the withdrawal screen. An amount over the balance is refused, and a withdrawal of 100
     * lowers the balance by 100 and shows up in the trade log.
     */
    @Test
    public void aCardAddedTakesAWithdrawalWithinTheBalanceThatTheTradeLogListsButNotOneOverIt() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.ll_wallet).performClick();
        Activity wallet = Robolectric.buildActivity(MyBalanceActivity.class, next(MyBalanceActivity.class)).setup().get();
        double before = balance(wallet);
        wallet.findViewById(R.id.rl_take_out_balance).performClick();
        Activity withdraw = Robolectric.buildActivity(WithdrawActivity.class, next(WithdrawActivity.class)).setup().get();
        withdraw.findViewById(R.id.rl_select_bank_card).performClick(); // no card yet: the add screen opens
        Intent add = next(AddBankCardActivity.class);
        Activity card = Robolectric.buildActivity(AddBankCardActivity.class, add).setup().get();
        ((EditText) card.findViewById(R.id.value_edit)).setText("6222021234567890");
        ((EditText) card.findViewById(R.id.truename_edit)).setText("王医生");
        card.findViewById(R.id.btn_add_PayAccount).performClick();
        until(card::isFinishing);
        // Robolectric does not deliver results by itself, so the card screen's result Intent is
        // passed on to the withdrawal screen.
        shadowOf(withdraw).receiveResult(add, Activity.RESULT_OK, shadowOf(card).getResultIntent());

        EditText amount = withdraw.findViewById(R.id.value_edit);
        // The cast drops the fraction, so (int) before + 1 is always above the balance. For
        // example, 523.40 gives 524.
        amount.setText(String.valueOf((int) before + 1));
        withdraw.findViewById(R.id.btn_cashApply).performClick();
        // The refusal arrives as a toast, and the test waits for it instead of expecting it at
        // once.
        until(() -> "提现金额不能超过余额".equals(ShadowToast.getTextOfLatestToast()));
        amount.setText("100");
        withdraw.findViewById(R.id.btn_cashApply).performClick();
        until(withdraw::isFinishing);

        wallet = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        assertEquals(before - 100, balance(wallet), 0.001);
        wallet.findViewById(R.id.rl_balance).performClick();
        View log = Robolectric.buildActivity(MyTradeLogActivity.class, next(MyTradeLogActivity.class)).setup().get().getWindow().getDecorView();
        // The log shows the amount as "-100.0" next to "Withdrawal".
        until(() -> find(log, "-100.0") != null && find(log, "Withdrawal") != null);
    }

    @Test
    public void aTransferReceivedInAChatIsCollectedIntoTheBalanceOnce() throws Exception {
        // doctor2 pays doctor1 from the balance (the paying side is the test above); the server sends the transfer into their chat
        String order = JsonParser.parseString(read("api/common/getPrePayInfoForTransfer?fromid=1002&toid=1001&price=10&desc=" + URLEncoder.encode("诊疗费", "UTF-8")))
                .getAsJsonObject().getAsJsonObject("data").get("orderID").getAsString();
        // Paying the order is what puts the transfer into the chat between the two doctors.
        read("api/common/getPayInfoForTransfer?orderid=" + order);
        Activity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        double before = balance(Robolectric.buildActivity(MyBalanceActivity.class).setup().get());
        SessionHelper.startP2PSession(main, "doc1002");
        Activity chat = Robolectric.buildActivity(P2PMessageActivity2.class, next(P2PMessageActivity2.class)).setup().get();
        // A one-element array lets the lambda store the found view, since a local variable
        // captured by a lambda must stay unchanged.
        View[] text = new View[1];
        until(() -> (text[0] = find(chat.findViewById(R.id.messageListView), "诊疗费")) != null);
        View transfer = text[0];
        // The loop climbs from the remark text to the nearest ancestor that has a click listener,
        // which is the transfer message.
        while (!transfer.hasOnClickListeners()) {
            transfer = (View) transfer.getParent();
        }
        transfer.performClick();
        Intent open = next(TransferAccountsResultActivity.class);
        assertEquals(1, open.getIntExtra("status", 0)); // waiting to be collected
        Activity result = Robolectric.buildActivity(TransferAccountsResultActivity.class, open).setup().get();
        result.findViewById(R.id.status_btn).performClick();
        // The collect button is hidden once the server has accepted the collection. The balance is
        // compared only after that.
        until(() -> result.findViewById(R.id.status_btn).getVisibility() == View.GONE);
        assertEquals(before + 10, balance(Robolectric.buildActivity(MyBalanceActivity.class).setup().get()), 0.001);

        transfer.performClick();
        assertEquals(2, next(TransferAccountsResultActivity.class).getIntExtra("status", 0)); // collected: no second time
    }

    /** The balance the wallet screen shows once the server has answered. */
    private static double balance(Activity wallet) throws InterruptedException {
        TextView balance = wallet.findViewById(R.id.tv_balance);
        // The wait continues until the text is only digits and dots, so a placeholder shown before
        // the server replies is never parsed.
        until(() -> balance.getText().toString().matches("[0-9.]+"));
        return Double.parseDouble(balance.getText().toString());
    }
}
