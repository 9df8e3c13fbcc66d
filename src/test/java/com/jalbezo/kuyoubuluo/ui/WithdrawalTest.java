/*
 * Robolectric tests for the withdrawal, bank-card, balance-record and task-history screens under
 * com.jalbezo.kuyoubuluo.ui.my. Each test reaches a stub server through Env and seeds users with
 * Env.api calls. awarded binds an account and claims the award, leaving a balance of 200 shells.
 * After each UI action the tests compare the screen with what myInfo.do reports. row and rows
 * flatten RecyclerView children into strings for comparison, and the two text helpers read a
 * TextView by id.
 */
package com.jalbezo.kuyoubuluo.ui;

import static com.jalbezo.kuyoubuluo.Env.tap;
import static com.jalbezo.kuyoubuluo.Env.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalbezo.kuyoubuluo.Env;
import com.jalbezo.kuyoubuluo.R;
import com.jalbezo.kuyoubuluo.ui.my.*;
import com.jalbezo.kuyoubuluo.util.LoginUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {
    @Before
    public void server() throws Exception {
        Env.server();
    }

    @Test
    public void withdrawalBindsACardAndCashesOutTheChosenAmount() throws Exception {
        String token = awarded("13750000201");
        ActivityController<WithdrawalActivity> c = Robolectric.buildActivity(WithdrawalActivity.class).setup();
        WithdrawalActivity w = c.get();
        // 200 shells show as about 2.00 yuan, and six amount choices load. With the first amount
        // (1) chosen and its 0.1 fee, the total reads 1.1.
        assertTrue(until(() -> text(w, R.id.tv_money).equals("约2.00元") && Env.texts(w.findViewById(R.id.rev_list)).size() == 6));
        assertEquals(List.of("1", "5", "10", "30", "50", "100"), Env.texts(w.findViewById(R.id.rev_list)));
        assertEquals(" 0.1元 ", text(w, R.id.tv_charges));
        assertEquals(" 1.1 元", text(w, R.id.tv_total));
        assertEquals("200", text(w, R.id.tv_avaibalAmt));

        AddCardActivity card = addCard(w);
        EditText no = card.findViewById(R.id.xe_bank_no);
        // The bank name is filled in from the card number prefix alone, before the full number is
        // typed.
        no.setText("622202");
        assertEquals("工商银行", text(card, R.id.xe_bank_user));
        no.append("1234567812346");
        tap(card, R.id.tv_bind);
        assertTrue(until(card::isFinishing));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The card shows on the withdrawal screen only after pause/resume, masked to its last four
        // digits.
        c.pause().resume();
        assertTrue(until(() -> text(w, R.id.tv_num).equals("工商银行  **** **** **** 2346")));
        assertEquals(View.GONE, w.findViewById(R.id.tv_add).getVisibility());

        tap(w, R.id.tv_next);
        assertTrue(until(w::isFinishing));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // Withdrawing 1 yuan plus the 0.1 fee costs 110 shells, so 200 − 110 = 90 shells remain.
        // The record shows -110.
        assertEquals("90", info(token, "avaibalAmt"));
        Activity records = Robolectric.buildActivity(DetailedActivity.class).setup().get();
        assertTrue(until(() -> row(records.findViewById(R.id.rev_list)).equals(List.of("提现1元", "-110", "余额90"))));
    }

    @Test
    public void withdrawalRefusesNoAmountOverBalanceNoCardAndBadCardNumbers() throws Exception {
        String token = awarded("13750000211");
        // Only create() has run, so no amount list is loaded yet. Pressing next must ask for an
        // amount rather than fail.
        ActivityController<WithdrawalActivity> c = Robolectric.buildActivity(WithdrawalActivity.class).create();
        WithdrawalActivity w = c.get();
        tap(w, R.id.tv_next);
        assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());
        c.start().postCreate(null).resume().visible();
        RecyclerView amounts = w.findViewById(R.id.rev_list);
        assertTrue(until(() -> text(w, R.id.tv_money).equals("约2.00元") && amounts.getChildCount() == 6));
        // Amount 5 plus its fee needs more than the 200-shell balance, so it is refused, left
        // unselected, and the total stays 1.1.
        amounts.getChildAt(1).performClick();
        assertEquals("金额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(amounts.getChildAt(1).findViewById(R.id.tv_name).isSelected());
        assertEquals(" 1.1 元", text(w, R.id.tv_total));
        tap(w, R.id.tv_next);
        assertTrue(until(() -> "请先绑定银行卡".equals(ShadowToast.getTextOfLatestToast())));

        AddCardActivity card = addCard(w);
        EditText no = card.findViewById(R.id.xe_bank_no);
        // An empty number, a number with no known bank prefix, and a number with the accepted
        // prefix but a different last digit are each refused with their own toast.
        for (String[] r : new String[][]{{"", "请输入银行卡号"}, {"1234567812346", "请输入银行卡类型"}, {"6222021234567812345", "银行卡号有误"}}) {
            no.setText(r[0]);
            tap(card, R.id.tv_bind);
            assertTrue(r[1], until(() -> r[1].equals(ShadowToast.getTextOfLatestToast())));
        }
        assertFalse(card.isFinishing());
        // After the refusals the activity is still open and the server still has an empty bankNo.
        assertEquals("", info(token, "bankNo"));
    }

    @Test
    public void recordsPageByTenWithRefreshAndLoadMoreAndShowTheEmptyLayout() throws Exception {
        String me = Env.signIn("13750000221");
        Activity empty = Robolectric.buildActivity(DetailedActivity.class).setup().get();
        assertTrue(until(() -> Env.texts(empty.findViewById(R.id.rev_list)).equals(List.of("暂无数据"))));
        String mid = info(me, "mid");
        // Eleven invitees give eleven +30 records. Signing in again afterwards makes this user's
        // token the saved one, since the loop signed in others.
        for (int i = 230; i < 241; i++) Env.api("bindInviter.do", "token", Env.signIn("13750000" + i), "mid", mid);
        Env.signIn("13750000221");
        DetailedActivity d = Robolectric.buildActivity(DetailedActivity.class).setup().get();
        SmartRefreshLayout refresh = d.findViewById(R.id.refresh);
        RecyclerView list = d.findViewById(R.id.rev_list);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0));
        // The first page holds 10 records, newest first. The newest shows a balance of 11 × 30 =
        // 330.
        assertEquals(List.of("邀请好友奖励", "+30", "余额330"), row(list));
        // A rejected load-more must end the loading state and keep the page at 1.
        LoginUtils.INSTANCE.saveToken("unknown");
        refresh.autoLoadMore();
        assertTrue(until(() -> refresh.getState() == RefreshState.None));
        assertEquals(1, d.getPage());
        Env.signIn("13750000221");
        refresh.autoLoadMore();
        assertTrue(until(() -> list.getAdapter().getItemCount() == 11 && refresh.getState() == RefreshState.None));
        // The second page brought the last record (11 in all), so load-more is now refused.
        assertFalse(refresh.autoLoadMore());
        Env.api("bindInviter.do", "token", Env.signIn("13750000241"), "mid", mid);
        Env.signIn("13750000221");
        assertTrue(refresh.autoRefresh());
        // A twelfth invitee, then a refresh, resets the list to 10 rows with 12 × 30 = 360 on top.
        assertTrue(until(() -> list.getAdapter().getItemCount() == 10 && row(list).get(2).equals("余额360")));
    }

    @Test
    public void taskHistoryTabsListTheOrdersOfTheirStatus() throws Exception {
        String t = Env.signIn("13750000251");
        String[] orders = new String[3];
        // Creates three orders, for tasks 1 to 3. The first is then submitted, the second
        // cancelled and the third left as taken.
        for (int i = 0; i < 3; i++) {
            Env.api("searchTask.do", "token", t);
            orders[i] = Env.api("getTaskDetails.do", "token", t, "tid", String.valueOf(i + 1)).getAsJsonObject("data").get("orderid").getAsString();
        }
        Env.api("subTask.do", "token", t, "order_id", orders[0], "fileUrl", "https://img.example/seed/step-done.png", "tap_id", "1375000251");
        Env.api("cancelTask.do", "token", t, "order_id", orders[1]);
        TaskHisActivity h = Robolectric.buildActivity(TaskHisActivity.class).setup().get();
        TabLayout tabs = h.findViewById(R.id.tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals(List.of("待审核", "审核通过", "未通过", "全部"), titles);
        assertTrue(until(() -> rows(h, 0).equals(List.of("星海远征 预约任务 待审核"))));
        // Only the submitted order is pending. The passed and failed tabs show the empty layout.
        assertTrue(Env.texts(h.getMFragments().get(1).requireView()).contains("暂无数据"));
        assertTrue(Env.texts(h.getMFragments().get(2).requireView()).contains("暂无数据"));

        tabs.getTabAt(3).view.performClick();
        assertTrue(until(() -> rows(h, 3).size() == 3));
        TaskHisFragment all = (TaskHisFragment) h.getMFragments().get(3);
        SmartRefreshLayout refresh = all.requireView().findViewById(R.id.refresh);
        // A refresh that fails must leave the rows that were already listed. The next assertion
        // checks all three, newest first.
        LoginUtils.INSTANCE.saveToken("unknown");
        assertTrue(refresh.autoRefresh());
        assertTrue(until(() -> refresh.getState() == RefreshState.None));
        Env.signIn("13750000251");
        assertEquals(List.of("云端赛车 下载任务 已接单", "像素农场 预约任务 用户取消", "星海远征 预约任务 待审核"), rows(h, 3));
        View first = ((RecyclerView) h.getMFragments().get(3).requireView().findViewById(R.id.rev_list)).getChildAt(0);
        // Time is shown as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(first, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(until(() -> ((ImageView) first.findViewById(R.id.taskLogo)).getDrawable() != null));
    }

    private static String awarded(String phone) throws Exception {
        String token = Env.signIn(phone);
        // Binds a TapTap ID made of the phone number without its first digit, then claims the
        // award.
        Env.api("bindAccount.do", "token", token, "taptap_id", phone.substring(1));
        Env.api("getAward.do", "token", token);
        return token;
    }

    private static String info(String token, String key) throws Exception {
        return Env.api("myInfo.do", "token", token).getAsJsonObject("data").get(key).getAsString();
    }

    private static AddCardActivity addCard(WithdrawalActivity w) throws Exception {
        tap(w, R.id.lin_add);
        return (AddCardActivity) Env.next();
    }

    private static List<String> row(RecyclerView list) {
        // Returns the first row's texts at positions 0, 2 and 3. An empty list gives four blanks,
        // so callers get three empty strings instead of an exception.
        List<String> t = list.getChildCount() == 0 ? List.of("", "", "", "") : Env.texts(list.getChildAt(0));
        return List.of(t.get(0), t.get(2), t.get(3));
    }

    /**
     * Collects only children that have a tv_status, which skips the empty-layout view. Each row is
     * joined as game name, task type and status.
     */
    private static List<String> rows(TaskHisActivity h, int tab) {
        RecyclerView list = h.getMFragments().get(tab).requireView().findViewById(R.id.rev_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (r.findViewById(R.id.tv_status) != null)
                out.add(text(r, R.id.tv_game_name) + " " + text(r, R.id.tv_typeName) + " " + text(r, R.id.tv_status));
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
