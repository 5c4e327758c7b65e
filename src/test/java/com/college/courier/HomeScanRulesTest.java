/*
 * Checks rules inside single screens: when the parcel list stops paging, which line shows each
 * locker door type and the address toast, and the scan dialog's checks, cancel and edited-number
 * confirm. It reuses the scanner, scan and click helpers of HomeAndScanJobsTest.
 */
package com.college.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.college.courier.activity.EmptyGuiStateActivity;
import com.college.courier.activity.ExpressListActivity;
import com.college.courier.pulltorefresh.PullToRefreshBase;
import com.college.courier.scancode.CommonScanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeScanRulesTest extends CourierTestBase {

    @Test
    public void pagingStopsWhenAllAreLoaded() throws Exception {
        signIn();
        ExpressListActivity screen = open(ExpressListActivity.class);
        PullToRefreshBase<?> refresh = screen.findViewById(R.id.refresh_list);
        AbsListView list = refresh.getRefreshableView();
        View loading = refresh.findViewById(R.id.pull_loading_row);
        // The list loads 10 rows per page, so the first load shows 10 of the 12 open parcels.
        waitFor(() -> list.getCount() == 10);

        // 1 * 10 < 12 open requests: the pull asks for page 2
        pullUp(refresh);
        // The loading row appears as soon as the pull starts. It hides once page 2's two rows are
        // appended.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> list.getCount() == 12);
        assertEquals(View.GONE, loading.getVisibility());

        // 2 * 10 >= 12: no request, GetDataTask says all is loaded and closes the loading row
        ShadowToast.reset();
        // The toast was cleared just before, so the wait below can only pass on the toast raised
        // by this pull.
        pullUp(refresh);
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> "数据已加载完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(12, list.getCount());
        // The refused pull leaves the private page counter at 2.
        assertEquals(2, (int) ReflectionHelpers.<Integer>getField(screen, "page"));
    }

    @Test
    public void lockerRowShowsThreeDoorTypes() throws Exception {
        signIn();
        EmptyGuiStateActivity screen = open(EmptyGuiStateActivity.class);
        AbsListView grid = ((PullToRefreshBase<?>) screen.findViewById(R.id.grid_refresh)).getRefreshableView();
        waitFor(() -> grid.getCount() == 3);
        // getView with no recycled view builds the first site's row from scratch.
        View row = grid.getAdapter().getView(0, null, grid);
        // door types 1, 2, 3 fill the middle, last and first lines
        assertEquals("小柜位40个，空闲7个", ((TextView) row.findViewById(R.id.name_gui_middle)).getText().toString());
        assertEquals("中柜位24个，空闲3个", ((TextView) row.findViewById(R.id.name_gui_last)).getText().toString());
        assertEquals("大柜位12个，空闲2个", ((TextView) row.findViewById(R.id.name_gui_fist)).getText().toString());
        // The address icon shows the site's location as a toast.
        row.findViewById(R.id.address_iv).performClick();
        assertEquals("北苑理工大学 一食堂东侧", ShadowToast.getTextOfLatestToast());
    }

    private String parcels() throws Exception {
        // The whole JSON reply for courier 1's first 50 open parcels, searched as text for a
        // parcel number.
        return call("v1/courier/expressrecord", "courier_id", "1", "status", "0", "page", "1", "size", "50").toString();
    }

    @Test
    public void infoDialogConfirmAndCancel() throws Exception {
        signIn();
        CommonScanActivity ruku = HomeAndScanJobsTest.scanner(true);
        Dialog dialog = HomeAndScanJobsTest.scan(ruku, "SF2024000002");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.phone_layout).getVisibility());
        assertEquals("确定入库", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());

        // 入库 needs the mobile, and any confirm needs a number: nothing is sent, the dialog stays
        HomeAndScanJobsTest.click(dialog.findViewById(R.id.tv_confirm));
        // The mobile check runs before the number check: the number is still filled in here, yet
        // the toast asks for the phone.
        assertEquals("请输入收件人手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.mobile_et)).setText("13912345678");
        ((EditText) dialog.findViewById(R.id.express_id)).setText("");
        HomeAndScanJobsTest.click(dialog.findViewById(R.id.tv_confirm));
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
        // A failed check only shows a toast; the dialog stays up.
        assertTrue(dialog.isShowing());

        // cancel closes it and scanning resumes; confirm sends the number as edited
        HomeAndScanJobsTest.click(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        // A second scan fills a new dialog, which shows that scanning resumed after cancel.
        Dialog again = HomeAndScanJobsTest.scan(ruku, "SF2024000002");
        ((EditText) again.findViewById(R.id.express_id)).setText("SF2024000003");
        ((EditText) again.findViewById(R.id.mobile_et)).setText("13912345678");
        HomeAndScanJobsTest.click(again.findViewById(R.id.tv_confirm));
        waitFor(() -> !again.isShowing());
        // The edited number is the one stored: the backend lists SF2024000003 and has no
        // SF2024000002.
        assertTrue(parcels().contains("SF2024000003"));
        assertFalse(parcels().contains("SF2024000002"));

        // 入架 has no phone row
        Dialog shelf = HomeAndScanJobsTest.scan(HomeAndScanJobsTest.scanner(false), "SF2024000003");
        // A 入架 dialog hides the phone row and relabels the confirm button.
        assertEquals(View.GONE, shelf.findViewById(R.id.phone_layout).getVisibility());
        assertEquals("确定入架", ((TextView) shelf.findViewById(R.id.tv_confirm)).getText().toString());
    }
}
