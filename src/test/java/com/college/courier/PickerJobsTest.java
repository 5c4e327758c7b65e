/*
 * Covers the two picker screens. The school picker shows 20 rows per page and switches to search
 * results as the search box changes. Cancelling the search brings back the first page, and a tap
 * returns the School as an activity result. The company picker, opened from the home screen, asks
 * for the camera and then starts the scanner. Opened with ITEM_COMPANY, it instead returns the
 * company name. Expected values come from the same backend routes the screens call.
 */
package com.college.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.college.courier.activity.SelectCompanyActivity;
import com.college.courier.activity.SelectSchoolActivity;
import com.college.courier.bean.ExpressCompany;
import com.college.courier.bean.School;
import com.college.courier.pulltorefresh.PullToRefreshBase;
import com.college.courier.scancode.CommonScanActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class PickerJobsTest extends CourierTestBase {

    /**
     * Both pickers wrap their list in a pull-to-refresh view with the id list_refresh.
     */
    static AbsListView list(Activity a) {
        return ((PullToRefreshBase<?>) a.findViewById(R.id.list_refresh)).getRefreshableView();
    }

    @Test
    public void pickSchool() throws Exception {
        SelectSchoolActivity screen = open(SelectSchoolActivity.class);
        AbsListView list = list(screen);
        waitFor(() -> list.getCount() == 20);

        ((EditText) screen.findViewById(R.id.search_et)).setText("无此学校");
        // A name with no match empties the list. Typing alone triggers the search.
        waitFor(() -> list.getCount() == 0);
        // The expected match count comes from the backend search itself, so the test does not
        // depend on how many seeded names contain the term.
        JSONArray found = call("v1/college/search/", "page", "1", "size", "20", "name", "师范").getJSONObject("data").getJSONArray("lists");
        ((EditText) screen.findViewById(R.id.search_et)).setText("师范");
        waitFor(() -> list.getCount() == found.length());
        assertEquals(found.getJSONObject(0).getString("name"), ((School) list.getItemAtPosition(0)).getName());
        // pulling up a search asks for its next page (none here) and ends the loading row
        PullToRefreshBase<?> refresh = screen.findViewById(R.id.list_refresh);
        // The search has a single page, so pulling up only closes the loading row and the count
        // stays the same.
        pullUpEnds(refresh);
        assertEquals(found.length(), list.getCount());

        // clearing the search after a pull-up shows the first page again
        click(screen, R.id.cancel);
        assertEquals("", ((EditText) screen.findViewById(R.id.search_et)).getText().toString());
        String first = call("v1/college/index", "page", "1", "size", "20", "province_id", "")
                .getJSONObject("data").getJSONArray("lists").getJSONObject(0).getString("name");
        // After cancel, the first index page is back, checked by its first name and not only by
        // its count.
        waitFor(() -> list.getCount() == 20 && first.equals(((School) list.getItemAtPosition(0)).getName()));
        pullUp(refresh);
        // Page 2 of the index adds 5 schools, so 20 + 5 = 25 rows. Row 24 is index 4 of page 2.
        waitFor(() -> list.getCount() == 25);
        String last = call("v1/college/index", "page", "2", "size", "20", "province_id", "")
                .getJSONObject("data").getJSONArray("lists").getJSONObject(4).getString("name");
        assertEquals(last, ((School) list.getItemAtPosition(24)).getName());
        // Row 19, the last row of page 1, is the one tapped below.
        School school = (School) list.getItemAtPosition(19);

        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(19, null, list), 19, 19);
        // The picker returns the tapped School under SCHOOL_ITEM with RESULT_OK, then finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        School picked = (School) shadowOf(screen).getResultIntent().getSerializableExtra(SelectSchoolActivity.SCHOOL_ITEM);
        assertEquals(school.getId(), picked.getId());
        assertEquals(school.getName(), picked.getName());
        assertTrue(screen.isFinishing());
    }

    private static int row(AbsListView list, String name) throws InterruptedException {
        // Waits for all 8 companies before searching by name.
        waitFor(() -> list.getCount() == 8);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((ExpressCompany) list.getItemAtPosition(i)).getName())) {
                return i;
            }
        }
        // A name missing from the list fails the test, with that name as the message.
        throw new AssertionError(name);
    }

    @Test
    public void pickCompany() throws Exception {
        // from the home screen's 入库 button: the pick asks for the camera, then opens the scanner
        Intent home = new Intent(RuntimeEnvironment.getApplication(), SelectCompanyActivity.class).putExtra("is_ruke", true);
        SelectCompanyActivity screen = open(SelectCompanyActivity.class, home);
        AbsListView list = list(screen);
        int i = row(list, "顺丰速运");
        list.getAdapter().getView(i, null, list).performClick();
        // Robolectric records the permission request, so its permission and request code can be
        // read back and replayed.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The request shows up as a started ACTION_REQUEST_PERMISSIONS intent. Nothing else
        // starts, so the scanner waits for the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(screen).getAction());
        assertNull(nextStarted(screen));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by calling the callback with the recorded request code; only then
        // does the scanner start.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = nextStarted(screen);
        assertEquals(CommonScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner gets the picked company with id "1" and the is_ruke flag passed on from the
        // home intent.
        assertEquals("1", ((ExpressCompany) scan.getSerializableExtra("company")).getId());
        assertTrue(scan.getBooleanExtra("is_ruke", false));
        assertTrue(screen.isFinishing());

        // from registration, started for a result with ITEM_COMPANY: the pick returns the name
        Intent register = new Intent(RuntimeEnvironment.getApplication(), SelectCompanyActivity.class)
                .putExtra(SelectCompanyActivity.ITEM_COMPANY, "");
        // With ITEM_COMPANY set, the picker returns the company name under that same key and
        // starts nothing.
        SelectCompanyActivity picker = open(SelectCompanyActivity.class, register);
        AbsListView list2 = list(picker);
        int j = row(list2, "顺丰速运");
        list2.getAdapter().getView(j, null, list2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("顺丰速运", shadowOf(picker).getResultIntent().getStringExtra(SelectCompanyActivity.ITEM_COMPANY));
        assertNull(nextStarted(picker));
        assertTrue(picker.isFinishing());
    }
}
