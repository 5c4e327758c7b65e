package com.college.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.college.courier.activity.ExpressAllActivity;
import com.college.courier.activity.ExpressListActivity;
import com.college.courier.activity.ExpressMessageActivity;
import com.college.courier.activity.OldMainActivity;
import com.college.courier.activity.SendMessageActivity;
import com.college.courier.activity.SendmsSucessActivity;
import com.college.courier.activity.SettingActivity;
import com.college.courier.activity.UserInfoActivity;
import com.college.courier.bean.Express;
import com.college.courier.bean.ExpressInfo;
import com.college.courier.pulltorefresh.PullToRefreshListView;
import com.college.courier.scancode.CommonScanActivity;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14, 18, 19, 20, 21 and the pull-up list and loading dialog (22) as these screens use them. */
public class WorkbenchJobsTest extends CourierTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String started(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static View row(BaseAdapter adapter, int i) {
        return adapter.getView(i, null, null);
    }

    private JSONArray records(String status) throws Exception {
        return call("v1/courier/expressrecord", "courier_id", "1", "status", status, "size", "50")
                .getJSONObject("data").getJSONArray("lists");
    }

    private boolean delivered(String no) throws Exception {
        return records("1").toString().contains("\"" + no + "\"");
    }

    private OldMainActivity workbench() {
        return open(OldMainActivity.class, intent(OldMainActivity.class).putExtra(OldMainActivity.IS_STUDENT, true)
                .putExtra(OldMainActivity.COURIER_ID, "1").putExtra(OldMainActivity.IS_WORKING, true));
    }

    @Test
    public void workbenchPagesConfirmsTextsSwitchesWorkAndLinks() throws Exception {
        signIn();
        OldMainActivity a = workbench();
        BaseAdapter adapter = getField(a, "adapter");
        waitFor(() -> adapter.getCount() == 10);
        assertEquals("上班接单中", text(a.getWindow().getDecorView(), R.id.state_msg));
        PullToRefreshListView p = a.findViewById(R.id.refresh_list);
        pullUpFails(p);
        pullUp(p);
        assertEquals(View.VISIBLE, p.findViewById(R.id.pull_loading_row).getVisibility());
        waitFor(() -> adapter.getCount() == 11);
        assertEquals(View.GONE, p.findViewById(R.id.pull_loading_row).getVisibility());
        pullUp(p);
        waitFor(() -> "数据已加载完".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(11, adapter.getCount());

        Express first = (Express) adapter.getItem(0);
        row(adapter, 0).findViewById(R.id.send_ensure_tv).performClick();
        Dialog loading = getField(a, "progressDialog");
        assertTrue(loading.isShowing());
        waitFor(() -> "1".equals(first.getStatus()));
        assertFalse(loading.isShowing());
        assertTrue(delivered(first.getExpress_no()));
        assertEquals("已送达", text(row(adapter, 0), R.id.send_ensure_tv));

        Express second = (Express) adapter.getItem(1);
        row(adapter, 1).findViewById(R.id.send_msg_tv).performClick();
        Intent sms = nextStarted(a);
        assertEquals(SendMessageActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals(second.getExpress_no(), sms.getStringExtra(SendMessageActivity.MESSAGE_SEND));

        click(a, R.id.checkbox_stu);
        waitFor(() -> "不接收件".equals(text(a.getWindow().getDecorView(), R.id.state_msg)));
        assertEquals("0", call("user/signin", "telphone", PHONE, "passwd", PASSWORD).getJSONObject("data").getString("working"));

        int[] links = {R.id.left_layout, R.id.stu_all_list, R.id.get_list_layout, R.id.stu_get_list, R.id.get_express_tv,
                R.id.scan_tv};
        Class<?>[] screens = {SettingActivity.class, ExpressAllActivity.class, ExpressListActivity.class,
                ExpressMessageActivity.class, CommonScanActivity.class, CommonScanActivity.class};
        for (int i = 0; i < links.length; i++) {
            click(a, links[i]);
            assertEquals(screens[i].getName(), started(a));
        }

        // a delivery confirmed before pulling leaves page 2 empty: the pull still ends
        call("express/ruku", "express_no", "WB0001", "mobile", "13911112222", "company_id", "1", "user_id", "1");
        OldMainActivity b = workbench();
        BaseAdapter more = getField(b, "adapter");
        waitFor(() -> more.getCount() == 10);
        row(more, 0).findViewById(R.id.send_ensure_tv).performClick();
        waitFor(() -> "1".equals(((Express) more.getItem(0)).getStatus()));
        pullUpEnds(b.findViewById(R.id.refresh_list));
    }

    @Test
    public void allParcelsShowsBothTabsAndConfirmMovesAParcel() throws Exception {
        signIn();
        ExpressAllActivity a = open(ExpressAllActivity.class);
        List<Fragment> pages = getField(a, "fragments");
        BaseAdapter toDeliver = getField(pages.get(0), "adapter");
        BaseAdapter done = getField(pages.get(1), "adapter");
        waitFor(() -> toDeliver.getCount() == 10 && done.getCount() == 3);
        ViewGroup tabs = a.findViewById(R.id.tabs);
        assertEquals("未送达", ((TextView) tabs.getChildAt(0)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("已送达", text(row(done, 0), R.id.send_ensure_tv));
        assertEquals("确认送达", text(row(toDeliver, 0), R.id.send_ensure_tv));

        Express e = (Express) toDeliver.getItem(0);
        row(toDeliver, 0).findViewById(R.id.send_ensure_tv).performClick();
        waitFor(() -> "1".equals(e.getStatus()));
        assertTrue(delivered(e.getExpress_no()));
        assertEquals(4, records("1").length());
        pullUpEnds(getField(pages.get(0), "refreshListView"));

        // 11 to deliver and 11 delivered: a failed pull on either list, then page 2
        for (int i = 0; i < 8; i++) {
            call("express/ruku", "express_no", "ALL" + i, "mobile", "13911112222", "company_id", "1", "user_id", "1");
            if (i > 0) {
                call("v1/courier/finish", "express_no", "ALL" + i);
            }
        }
        for (Fragment page : ReflectionHelpers.<List<Fragment>>getField(open(ExpressAllActivity.class), "fragments")) {
            BaseAdapter list = getField(page, "adapter");
            waitFor(() -> list.getCount() == 10);
            pullUpFails(getField(page, "refreshListView"));
            pullUp(getField(page, "refreshListView"));
            waitFor(() -> list.getCount() == 11);
        }
    }

    @Test
    public void pickupRequestsPageCancelAndShowEmpty() throws Exception {
        signIn();
        ExpressListActivity a = open(ExpressListActivity.class);
        BaseAdapter adapter = getField(a, "adapter");
        waitFor(() -> adapter.getCount() == 10);
        pullUpFails(a.findViewById(R.id.refresh_list));
        pullUp(a.findViewById(R.id.refresh_list));
        waitFor(() -> adapter.getCount() == 12);
        ExpressInfo first = (ExpressInfo) adapter.getItem(0);
        View row = row(adapter, 0);
        assertEquals("等待取件", text(row, R.id.express_state));
        row.findViewById(R.id.cancel_express).performClick();
        waitFor(() -> "-1".equals(first.getStatus()));
        assertEquals("取消取件", text(row(adapter, 0), R.id.express_state));
        assertEquals(11, call("v1/courier/incomplete", "courier_id", "1").getJSONObject("data").getInt("cnt"));

        // a request cancelled before pulling leaves page 2 empty: the pull still ends
        ExpressListActivity b = open(ExpressListActivity.class);
        BaseAdapter more = getField(b, "adapter");
        waitFor(() -> more.getCount() == 10);
        row(more, 0).findViewById(R.id.cancel_express).performClick();
        waitFor(() -> "-1".equals(((ExpressInfo) more.getItem(0)).getStatus()));
        pullUpEnds(b.findViewById(R.id.refresh_list));

        for (int i = 1; i < 12; i++) {
            call("v1/courier/finish", "express_no", ((ExpressInfo) adapter.getItem(i)).getId());
        }
        ExpressListActivity empty = open(ExpressListActivity.class);
        waitFor(() -> empty.findViewById(R.id.refresh_list).getVisibility() == View.GONE);
        assertNull(empty.findViewById(R.id.view_stub));
    }

    @Test
    public void sendSmsThenSuccessScreenGoesBackToTheWorkbench() throws Exception {
        signIn();
        OldMainActivity home = workbench();
        SendMessageActivity s = open(SendMessageActivity.class, intent(SendMessageActivity.class)
                .putExtra("IS_MULTIPART", true).putExtra("send_message", "773055000000,773055007919").putExtra("size", 2));
        click(s, R.id.ensure_send_msg);
        assertEquals("请输入代收地点", ShadowToast.getTextOfLatestToast());
        ((TextView) s.findViewById(R.id.address_et)).setText("北门驿站");
        click(s, R.id.ensure_send_msg);
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertTrue(backend.lastSms("13700000001").contains("北门驿站"));
        assertTrue(backend.lastSms("13700000002").contains("773055007919"));
        Intent ok = nextStarted(s);
        SendmsSucessActivity done = open(SendmsSucessActivity.class, ok);
        assertEquals("2条短信发送成功", text(done.getWindow().getDecorView(), R.id.msg_num));
        click(done, R.id.back_home);
        assertTrue(done.isFinishing() && s.isFinishing());
        assertFalse(home.isFinishing());
        SendmsSucessActivity again = open(SendmsSucessActivity.class, ok);
        click(again, R.id.back_list);
        assertTrue(again.isFinishing());
        assertFalse(home.isFinishing());

        SendMessageActivity one = open(SendMessageActivity.class, intent(SendMessageActivity.class)
                .putExtra("send_message", "773055015838"));
        ((TextView) one.findViewById(R.id.address_et)).setText("南门");
        click(one, R.id.ensure_send_msg);
        waitFor(one::isFinishing);
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.lastSms("13700000003").contains("南门"));
    }

    @Test
    public void messagesAndProfileScreens() throws Exception {
        signIn();
        ExpressMessageActivity m = open(ExpressMessageActivity.class);
        assertEquals("取件消息", text(m.getWindow().getDecorView(), R.id.tv_title));
        click(m, R.id.back_rl);
        assertTrue(m.isFinishing());
        UserInfoActivity u = open(UserInfoActivity.class);
        assertEquals("张伟", text(u.getWindow().getDecorView(), R.id.name));
        assertEquals(PHONE, text(u.getWindow().getDecorView(), R.id.mobile));
        click(u, R.id.left_layout);
        assertTrue(u.isFinishing());
    }
}
