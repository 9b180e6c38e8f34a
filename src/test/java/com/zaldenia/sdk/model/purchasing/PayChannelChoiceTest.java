/*
 * Checks doPay when the server's pay state sends the player to a third-party link page (state 3)
 * or to a chooser (state 4). Each test sets the state on the server before paying. restore puts
 * the state back to 2 after every test, so other pay tests see Google Play again. Results are read
 * as the onPay callbacks that follow a counted baseline, and created orders are read from the
 * pay/create-order requests.
 */
package com.zaldenia.sdk.model.purchasing;

import static com.zaldenia.sdk.model.purchasing.PayRun.FAILED;
import static com.zaldenia.sdk.model.purchasing.PayRun.PAID;
import static com.zaldenia.sdk.model.purchasing.PayRun.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.belrevex.ft.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.DeviceActivityManager;

/** Pay state 3 (the third-party link page) and 4 (the chooser), from doPay. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class PayChannelChoiceTest {

    /**
     * JUnit runs this after each test, even a failing one, so a changed pay state never leaks into
     * later tests.
     */
    @After
    public void restore() {
        AppRun.server().setPayState(2);
    }

    /** State 3: the order's third-party link opens in the page; paying there (a "success" address) gives 7. */
    @Test
    public void thirdPartyLinkPaysOnSuccessPage() throws Exception {
        PayRun p = new PayRun();
        p.server.setPayState(3);
        // result(before) then returns only the callback of this doPay.
        int before = p.run.sent("onPay").size();
        p.run.main.doPay(648, "Gems", "1001_7", "", "gem.60");
        // payPage waits until the third-party link fragment shows its WebView.
        WebView web = p.payPage();
        // a volume key while paying leaves the purchase running
        p.run.device.foreground().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Lets the key event and any pending page load finish before the loaded address is read.
        p.run.device.pump();
        String link = Shadows.shadowOf(web).getLastLoadedUrl();
        // The link is the server's pay page, with the order's sdk_order_id as query.
        assertTrue(link, link.startsWith(p.server.url() + "/page/pay?sdk_order_id="));
        // The order records state "3", the third-party link channel.
        assertEquals("3", last(p.requests("pay/create-order")).get("state").getAsString());
        // Following the "Pay" link reaches a success address, which must end the purchase with 7.
        assertTrue(p.run.device.tapLink("Pay"));
        assertTrue(p.result(before).contains(PAID));
    }

    /** State 4: the chooser; Google Play (unpaid: 6), the other channel (page, cancelled: 6), closing it (6, no order). */
    @Test
    public void chooserLeadsToEachChannelAndClosingFails() throws Exception {
        PayRun p = new PayRun();
        p.server.setPayState(4);
        // Three doPays follow, but only two should create orders, because closing the chooser
        // creates none.
        int orders = p.requests("pay/create-order").size();

        p.run.main.doPay(648, "Gems", "1001_1", "", "gem.60");
        assertTrue(p.run.until(() -> p.run.device.find("sp_btn_pay_google") != null));
        p.run.device.click("sp_btn_pay_google");
        // A fresh PayRun has no pay callbacks yet, so the callback of the n-th doPay sits at index
        // n; result also asserts there is no extra callback.
        assertTrue(p.result(0).contains(FAILED));
        // Choosing Google Play creates the order with state "2".
        assertEquals("2", last(p.requests("pay/create-order")).get("state").getAsString());

        p.run.main.doPay(648, "Gems", "1001_2", "", "gem.60");
        assertTrue(p.run.until(() -> p.run.device.find("sp_btn_pay_other") != null));
        p.run.device.click("sp_btn_pay_other");
        p.payPage();
        assertTrue(p.run.device.tapLink("Cancel"));
        assertTrue(p.result(1).contains(FAILED));
        // The other channel creates its order with state "3", and cancelling on its page gives 6.
        assertEquals("3", last(p.requests("pay/create-order")).get("state").getAsString());

        p.run.main.doPay(648, "Gems", "1001_3", "", "gem.60");
        assertTrue(p.run.until(() -> p.run.device.find("sp_btn_pay_close") != null));
        p.run.device.click("sp_btn_pay_close");
        assertTrue(p.result(2).contains(FAILED));
        // Only the first two choices created orders.
        assertEquals(orders + 2, p.requests("pay/create-order").size());
        // Closing the chooser removes it from the screen.
        assertNull(p.run.device.find("sp_btn_pay_close"));
    }
}
