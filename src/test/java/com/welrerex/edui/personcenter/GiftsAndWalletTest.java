/*
 * Tests the gift centre, the wallet screen and recharging against the backend's wallet and gift
 * commands. Billing's paid flag decides whether a payment succeeds. giftCentre opens
 * LiftCenterActivity for a receiver and waits until its three catalogue rows are there. sendRose
 * taps send on the first row and confirms the message dialog. The @After hook resets the paid
 * flag, so a test that sets it cannot pass it on to the next test.
 */
package com.welrerex.edui.personcenter;

import static com.welrerex.edui.personcenter.ActivityRecordsTest.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.AccountActions;
import backend.Backend;
import backend.WalletActions;
import billing.Billing;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.personcenter.LiftCenterActivity;
import com.welrerex.edui.ui.personcenter.MyReceiveLiftsActivity;
import com.welrerex.edui.ui.personcenter.MySendLiftsActivity;
import com.welrerex.edui.ui.personcenter.MyWalletActivity;
import com.welrerex.edui.ui.personcenter.charge.ChargeActivity;
import com.welrerex.edui.util.MenuLeftUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gift centre, sending gifts paid from the wallet, recharging through the billing stand-in. */
public class GiftsAndWalletTest extends AppTestCase {

	@After
	public void unpaid() {
		// Billing's flag is shared across tests, so it is set back to unpaid after each one.
		Billing.setPaid(false);
	}

	static String amount(String userId) {
		// Reads Amount from the backend's user record, not from any screen, so the checks see what
		// the server holds.
		return AccountActions.user(userId).get("Amount").getAsString();
	}

	/** The gift centre as a profile's "送礼" opens it, after its catalogue arrived. */
	static LiftCenterActivity giftCentre(String toUserId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiftCenterActivity.class).putExtra("userID", toUserId);
		LiftCenterActivity centre = Robolectric.buildActivity(LiftCenterActivity.class, intent).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.lv_lifts_center);
		// Three data rows, without headers and footers, is the full catalogue.
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		return centre;
	}

	/** Taps "赠送" on the first gift (玫瑰, 10) and confirms the message. */
	static void sendRose(LiftCenterActivity centre) {
		ListView list = (ListView) centre.findViewById(R.id.lv_lifts_center);
		// getChildAt counts header views too, so with the list at its top the first gift's row
		// sits at index getHeaderViewsCount().
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_lift_send).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dialog_sure).performClick();
	}

	@Test
	public void sendsAGiftAfterRechargingAndTheReceiverThanks() {
		String sender = newUser("13800000001", "123456", "送礼人");
		String receiver = newUser("13800000002", "123456", "收礼人");
		switchTo("13800000001");

		LiftCenterActivity centre = giftCentre(receiver);
		assertTrue(texts(centre).contains("玫瑰\n一朵红玫瑰\n赠送\n10") && texts(centre).contains("咖啡"));
		// With a zero balance, sending opens ChargeActivity and closes the gift centre instead of
		// sending.
		sendRose(centre);
		assertTrue(centre.isFinishing());
		ChargeActivity charge = start(ChargeActivity.class, nextStarted());
		waitFor(() -> texts(charge).contains("当前余额：0堆币"));
		// Paid is false, so the payment fails, the toast says so, and the balance stays 0 both on
		// screen and in the backend.
		charge.findViewById(R.id.tv_charge).performClick();
		assertEquals("支付未完成，充值失败", ShadowToast.getTextOfLatestToast());
		settle();
		assertTrue(texts(charge).contains("当前余额：0堆币"));
		assertEquals("0", amount(sender));

		Billing.setPaid(true);
		// The 50 option on a paid payment takes the balance from 0 to 50, and AppContext.userInfo
		// follows.
		charge.findViewById(R.id.rb_charge_50).performClick();
		charge.findViewById(R.id.tv_charge).performClick();
		waitFor(() -> texts(charge).contains("当前余额：50堆币"));
		assertEquals("50", AppContext.userInfo.getMoneyNum());

		LiftCenterActivity again = giftCentre(receiver);
		sendRose(again);
		waitFor(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The rose costs 10, so 50 - 10 = 40.
		assertEquals("40", amount(sender));
		MySendLiftsActivity sent = Robolectric.buildActivity(MySendLiftsActivity.class).setup().get();
		waitFor(() -> texts(sent).contains("您送给TA一个玫瑰!"));
		assertTrue(texts(sent).contains("收礼人"));

		switchTo("13800000002");
		MyReceiveLiftsActivity received = Robolectric.buildActivity(MyReceiveLiftsActivity.class).setup().get();
		waitFor(() -> texts(received).contains("送您一个玫瑰!"));
		assertTrue(texts(received).contains("送礼人") && texts(received).contains("他说：送你一朵玫瑰"));
		// On a received gift, this button opens the gift centre aimed at the sender, so the
		// receiver can send one back.
		received.findViewById(R.id.tv_activity_black_list_cance).performClick();
		Intent thanks = nextStarted();
		assertEquals(LiftCenterActivity.class.getName(), thanks.getComponent().getClassName());
		assertEquals(sender, thanks.getStringExtra("userID"));
	}

	@Test
	public void walletShowsTheBalanceTheBackendHolds() {
		String me = newUser("13800000001", "123456", "小明");
		String friend = newUser("13800000002", "123456", "小红");
		Billing.setPaid(true);
		// A paid order of 100, then gift 2, leaves 70, so gift 2 costs 30 (100 - 30 = 70).
		call("rechargecommand", "{\"UserId\":\"" + me + "\",\"Amount\":100,\"OrderId\":\"" + Billing.pay("充值", 100) + "\"}");
		call("sendgiftcommand", "{\"userId\":\"" + me + "\",\"Touserid\":\"" + friend + "\",\"giftId\":\"2\",\"Message\":\"\"}");
		switchTo("13800000001");

		ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
		MyWalletActivity wallet = controller.get();
		waitFor(() -> texts(wallet).contains("70"));
		wallet.findViewById(R.id.tv_mywallet_charge).performClick();
		ChargeActivity charge = start(ChargeActivity.class, nextStarted());
		waitFor(() -> texts(charge).contains("当前余额：70堆币"));
		charge.findViewById(R.id.rb_charge_50).performClick();
		charge.findViewById(R.id.tv_charge).performClick();
		// 70 + 50 = 120.
		waitFor(() -> texts(charge).contains("当前余额：120堆币"));
		// back to the wallet: the new balance
		controller.pause().resume();
		waitFor(() -> texts(wallet).contains("120"));
		// an error reply leaves it shown
		Backend.register("accountquery", r -> Backend.error("系统繁忙"));
		try {
			controller.pause().resume();
			settle();
		} finally {
			WalletActions.register();
		}
		assertTrue(texts(wallet).contains("120"));

		// The left menu built on the wallet shows the same balance and links to the wallet and
		// recharge screens.
		SlidingMenu menu = new MenuLeftUtil().initSliding(wallet);
		menu.toggle();
		assertTrue(texts(menu).contains("我的钱包:120堆币"));
		menu.findViewById(R.id.tv_activity_person_center_money).performClick();
		assertEquals(MyWalletActivity.class.getName(), nextStarted().getComponent().getClassName());
		menu.findViewById(R.id.tv_activity_person_center_recharge).performClick();
		assertEquals(ChargeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void rechargeNeedsAPaidOrderAndGiftsNeedTheMoney() {
		String me = newUser("13800000001", "123456", "小明");
		String friend = newUser("13800000002", "123456", "小红");
		String recharge = "{\"UserId\":\"" + me + "\",\"Amount\":%d,\"OrderId\":\"%s\"}";
		// While unpaid, pay returns no order, and an order id the billing never issued is refused.
		assertEquals(null, Billing.pay("充值", 30));
		assertTrue(call("rechargecommand", String.format(recharge, 30, "order1")).get("HasError").getAsBoolean());
		Billing.setPaid(true);
		String order = Billing.pay("充值", 30);
		// The amount must match the paid order. 100 against an order of 30 is refused, the
		// matching 30 is accepted once and returns the new balance, and reusing the order is
		// refused.
		assertTrue(call("rechargecommand", String.format(recharge, 100, order)).get("HasError").getAsBoolean());
		assertEquals("30", call("rechargecommand", String.format(recharge, 30, order)).get("Value").getAsString());
		assertTrue(call("rechargecommand", String.format(recharge, 30, order)).get("HasError").getAsBoolean());
		String gift = "{\"userId\":\"" + me + "\",\"Touserid\":\"" + friend + "\",\"giftId\":\"%s\",\"Message\":\"\"}";
		// Gift 3 costs more than the balance of 30. Gift 2 costs exactly 30 and leaves 0.
		assertEquals("余额不足，请先充值", call("sendgiftcommand", String.format(gift, "3")).get("Message").getAsString());
		assertTrue(!call("sendgiftcommand", String.format(gift, "2")).get("HasError").getAsBoolean());
		assertEquals("0", amount(me));
		// The second gift in the catalogue counts the one send just made.
		assertEquals("1", call("giftlistquery", "{\"Page\":1}").getAsJsonObject("Value").getAsJsonArray("Gifts")
				.get(1).getAsJsonObject().get("SendCount").getAsString());
	}
}
