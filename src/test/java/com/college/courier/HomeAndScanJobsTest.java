/*
 * Drives the home, scanner, empty-locker and work-statistics screens against the test backend, and
 * checks what each screen shows against the backend's own answers fetched with call. scanner and
 * scan are also used by HomeScanRulesTest. scanner opens the scan screen for one company in 入库 or
 * 入架 mode. scan pushes a synthetic camera frame through that screen and returns the info dialog it
 * fills. Each test signs in first, because counts and parcel lists are queried for user and
 * courier 1.
 */
package com.college.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.college.courier.activity.EmptyGuiStateActivity;
import com.college.courier.activity.MainActivity;
import com.college.courier.activity.SelectCompanyActivity;
import com.college.courier.activity.UserCenterActivity;
import com.college.courier.activity.WorkStatusActivity;
import com.college.courier.bean.ExpressCompany;
import com.college.courier.dialog.NiftyDialogBuilder;
import com.college.courier.pulltorefresh.PullToRefreshBase;
import com.college.courier.scancode.CommonScanActivity;
import com.college.courier.util.Sp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeAndScanJobsTest extends CourierTestBase {

    /**
     * Today's date in the yyyy-MM-dd form that the day-frequency work/status query takes. It is
     * computed once, when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * The company id "1" matches the company_id used in the direct backend calls of these tests.
     * ruku travels in the is_ruke extra: true for 入库, false for 入架.
     */
    static CommonScanActivity scanner(boolean ruku) {
        ExpressCompany company = new ExpressCompany();
        company.setId("1");
        company.setName("顺丰速运");
        return open(CommonScanActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommonScanActivity.class)
                .putExtra("company", company).putExtra("is_ruke", ruku));
    }

    /** Hands the camera a 640x480 NV21 preview frame showing the number as a Code 128 bar code; returns the dialog. */
    static Dialog scan(CommonScanActivity screen, String number) throws Exception {
        // Asks for a 560 by 200 matrix. The frame is 640 by 480, so offsets of 40 columns and 140
        // rows keep the code inside it: 40 + 560 = 600 and 140 + 200 = 340.
        BitMatrix bars = new Code128Writer().encode(number, BarcodeFormat.CODE_128, 560, 200);
        // NV21 holds a full-size luma plane of 640 * 480 = 307200 bytes, followed by interleaved
        // chroma at half that size, 153600 bytes, for 460800 bytes in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Every luma byte starts at 255, so the background is white.
        java.util.Arrays.fill(frame, (byte) 255);
        // The chroma bytes, from index 307200 on, are set to the neutral value 128, so the frame
        // carries no colour.
        java.util.Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    // Only luma is darkened. Matrix cell (x, y) lands on frame row y + 140 and
                    // column x + 40, so cell (0, 0) is index 140 * 640 + 40 = 89640.
                    frame[(y + 140) * 640 + x + 40] = 0;
                }
            }
        }
        // The private camera field is read by reflection so that its Robolectric shadow can
        // deliver the frame as a preview callback.
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        shadowOf(camera).invokePreviewCallback(frame);
        Object info = ReflectionHelpers.getField(screen, "infoDialog");
        // The dialog sits inside the activity's infoDialog holder. The assert below proves the
        // frame was decoded back to the same number.
        Dialog dialog = ReflectionHelpers.getField(info, "dialog");
        assertEquals(number, ((EditText) dialog.findViewById(R.id.express_id)).getText().toString());
        return dialog;
    }

    /**
     * Today's totals for user 1, read from the backend to check the ruku_cnt and ruguojia_cnt
     * counters after each scan.
     */
    private JSONObject today() throws Exception {
        return call("work/status", "user_id", "1", "frequency", "day", "time", TODAY).getJSONObject("data");
    }

    @Test
    public void home() throws Exception {
        signIn();
        // One parcel is stored straight through the backend, so the home counters have known
        // values: one 入库 and nothing shelved.
        call("express/ruku", "express_no", "HOME0001", "mobile", "13911112222", "company_id", "1", "user_id", "1");
        MainActivity home = open(MainActivity.class);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), ((TextView) home.findViewById(R.id.time_now)).getText().toString());
        // The counts load asynchronously, so the test waits on the 入库 count before reading the 入架
        // one.
        waitFor(() -> "1件".equals(((TextView) home.findViewById(R.id.ruku_tv)).getText().toString()));
        assertEquals("0件", ((TextView) home.findViewById(R.id.rujia_tv)).getText().toString());

        // Both stock buttons open SelectCompanyActivity and differ only in IS_RUKU. Each
        // getBooleanExtra default is the opposite of the expected value, so a missing extra fails
        // the check.
        click(home, R.id.rependBtn);
        Intent in = nextStarted(home);
        assertEquals(SelectCompanyActivity.class.getName(), in.getComponent().getClassName());
        assertTrue(in.getBooleanExtra(SelectCompanyActivity.IS_RUKU, false));
        click(home, R.id.gradoceryBtn);
        assertFalse(nextStarted(home).getBooleanExtra(SelectCompanyActivity.IS_RUKU, true));
        click(home, R.id.emptyStatusBtn);
        assertEquals(EmptyGuiStateActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        click(home, R.id.userBtn);
        assertEquals(UserCenterActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // back once warns, twice leaves
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The first back press is consumed and only shows the warning toast, so the screen is not
        // finishing yet.
        assertEquals("再按一次退出该应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());

        // log out: 取消 keeps the user, 确定 clears it and closes every screen
        MainActivity main = open(MainActivity.class);
        // A second screen stays open so the test can see that logout finishes more than the screen
        // that showed the dialog.
        EmptyGuiStateActivity lockers = open(EmptyGuiStateActivity.class);
        click(main, R.id.right_tv);
        NiftyDialogBuilder dialog = (NiftyDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // nifty_button1 cancels: the dialog closes and the stored user id stays "1".
        click(dialog.getWindow().getDecorView().findViewById(R.id.nifty_button1));
        assertFalse(dialog.isShowing());
        assertEquals("1", Sp.getUserId());
        click(main, R.id.right_tv);
        assertTrue(dialog.isShowing());
        // nifty_button2 confirms: the user id becomes an empty string, and both open screens are
        // finishing.
        click(dialog.getWindow().getDecorView().findViewById(R.id.nifty_button2));
        assertFalse(dialog.isShowing());
        assertEquals("", Sp.getUserId());
        assertTrue(main.isFinishing());
        assertTrue(lockers.isFinishing());
    }

    /**
     * Drains the main looper after the click, so the work the click posted, such as a dismissal or
     * a toast, has run before the caller asserts.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void scanParcel() throws Exception {
        signIn();
        CommonScanActivity ruku = scanner(true);
        Dialog dialog = scan(ruku, "SF2024000001");
        ((EditText) dialog.findViewById(R.id.mobile_et)).setText("13912345678");
        click(dialog.findViewById(R.id.tv_confirm));
        waitFor(() -> !dialog.isShowing());
        assertEquals("入库成功", ShadowToast.getTextOfLatestToast());
        // The open (status 0) parcels of courier 1. Matching the quoted number checks a whole JSON
        // string value, not a fragment of a longer number.
        JSONArray lists = call("v1/courier/expressrecord", "courier_id", "1", "status", "0", "page", "1", "size", "50")
                .getJSONObject("data").getJSONArray("lists");
        assertTrue(lists.toString().contains("\"SF2024000001\""));
        assertEquals(1, today().getInt("ruku_cnt"));

        CommonScanActivity shelf = scanner(false);
        // The same parcel is shelved from a 入架 scanner. This mode has no phone field, so confirm
        // is pressed with the number alone.
        Dialog d2 = scan(shelf, "SF2024000001");
        click(d2.findViewById(R.id.tv_confirm));
        waitFor(() -> !d2.isShowing());
        assertEquals("入架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, today().getInt("ruguojia_cnt"));

        // the same parcel again: the backend refuses and its msg is shown
        Dialog d3 = scan(shelf, "SF2024000001");
        click(d3.findViewById(R.id.tv_confirm));
        // On refusal the dialog stays open, so the test waits on the toast instead of on
        // dismissal. The shelved count must not move.
        waitFor(() -> "该快件已入架".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d3.isShowing());
        assertEquals(1, today().getInt("ruguojia_cnt"));
    }

    @Test
    public void emptyLockers() throws Exception {
        signIn();
        EmptyGuiStateActivity screen = open(EmptyGuiStateActivity.class);
        // getRefreshableView returns the list inside the pull-to-refresh wrapper; its adapter
        // holds one row per locker site.
        AbsListView grid = ((PullToRefreshBase<?>) screen.findViewById(R.id.grid_refresh)).getRefreshableView();
        waitFor(() -> grid.getCount() == 3);
        String[] names = {"一号柜", "二号柜", "三号柜"};
        String[] free = {"12", "6", "22"};
        for (int i = 0; i < 3; i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.name_gui)).getText().toString());
            assertEquals(free[i], ((TextView) row.findViewById(R.id.num_empty_tv)).getText().toString());
        }

        // a site with two door types
        answerWith("{\"stat\":\"1\",\"msg\":\"\",\"data\":{\"四号柜\":{\"name\":\"北门\",\"1\":{\"door_type\":\"小\",\"total_count\":10,"
                + "\"free_count\":4},\"2\":{\"door_type\":\"大\",\"total_count\":5,\"free_count\":1}}}}");
        // A new screen loads the reply given above. The free count shown is the sum over door
        // types, 4 + 1 = 5, not either total (10 or 5).
        AbsListView two = ((PullToRefreshBase<?>) open(EmptyGuiStateActivity.class).findViewById(R.id.grid_refresh)).getRefreshableView();
        waitFor(() -> two.getCount() == 1);
        assertEquals("5", ((TextView) two.getAdapter().getView(0, null, two).findViewById(R.id.num_empty_tv)).getText().toString());
    }

    @Test
    public void workStatistics() throws Exception {
        signIn();
        call("express/ruku", "express_no", "WORK0001", "mobile", "13911112222", "company_id", "1", "user_id", "1");
        WorkStatusActivity screen = open(WorkStatusActivity.class);
        ViewGroup tabs = screen.findViewById(R.id.tabs);
        // Tab children are positional. Child 0 is the period queried with no frequency, 1 is this
        // month and 2 is last month, in the same order as totals and details.
        assertEquals("上月", ((TextView) tabs.getChildAt(2)).getText().toString());
        Calendar last = Calendar.getInstance();
        // Calendar.add rolls the year back when the current month is January, so last month always
        // formats as a valid yyyy-MM.
        last.add(Calendar.MONTH, -1);
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        // The expected figures per tab come from the backend with the matching query. The first
        // tab uses no frequency; the others use month with the current or the previous yyyy-MM.
        JSONObject[] totals = {call("work/status", "user_id", "1").getJSONObject("data"),
                call("work/status", "user_id", "1", "frequency", "month", "time", month.format(new Date())).getJSONObject("data"),
                call("work/status", "user_id", "1", "frequency", "month", "time", month.format(last.getTime())).getJSONObject("data")};
        JSONObject[] details = {call("work/details", "user_id", "1").getJSONObject("data"),
                call("work/details", "user_id", "1", "frequency", "month", "time", month.format(new Date())).getJSONObject("data"),
                call("work/details", "user_id", "1", "frequency", "month", "time", month.format(last.getTime())).getJSONObject("data")};
        // fragments is the activity's private page list, indexed like the tabs; it gives access to
        // each page's own views.
        List<?> pages = ReflectionHelpers.getField(screen, "fragments");
        ViewPager pager = screen.findViewById(R.id.pager);
        for (int i = 0; i < 3; i++) {
            click(tabs.getChildAt(i));
            assertEquals(i, pager.getCurrentItem());
            Object page = pages.get(i);
            JSONObject total = totals[i];
            JSONObject days = details[i];
            String firstDay = days.keys().next();
            JSONObject first = days.getJSONObject(firstDay);
            // Both the page's 入库 total and its day-row count must match before asserting, since
            // each comes from a network reply.
            waitFor(() -> (total.optString("ruku_cnt") + "件").equals(ReflectionHelpers.<TextView>getField(page, "rukuTV").getText().toString())
                    && ReflectionHelpers.<PullToRefreshBase<?>>getField(page, "refreshListView").getRefreshableView().getCount() == days.length());
            assertEquals(total.optString("ruguojia_cnt") + "件", ReflectionHelpers.<TextView>getField(page, "ruHuoJiaTV").getText().toString());
            AbsListView rows = ReflectionHelpers.<PullToRefreshBase<?>>getField(page, "refreshListView").getRefreshableView();
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals(firstDay, ((TextView) row.findViewById(R.id.day_view)).getText().toString());
            // A day row joins that day's 入库 and 入货架 counts with fixed spacing, and ends with an 入柜
            // count of 0.
            assertEquals("入库：" + first.optString("ruku_cnt") + "件   入货架：" + first.optString("ruguojia_cnt") + "件  入柜：0件",
                    ((TextView) row.findViewById(R.id.num_view)).getText().toString());
        }
    }
}
