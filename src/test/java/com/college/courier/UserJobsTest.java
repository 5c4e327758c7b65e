/*
 * Exercises the user-centre screens. The avatar's action sheet offers album or camera. Either
 * result is uploaded, and the new icon path stored in Sp must equal the icon the backend returns
 * on a fresh sign-in. The album test backs MediaStore with a fixed two-row cursor. The settings
 * and courier-info tests check which info screen opens and that edited grade and major reach the
 * backend.
 */
package com.college.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.college.courier.activity.CourierInnerinfoActivity;
import com.college.courier.activity.CourierOuterinfoActivity;
import com.college.courier.activity.ModifyMobileActivity;
import com.college.courier.activity.SettingActivity;
import com.college.courier.activity.UserCenterActivity;
import com.college.courier.activity.WorkStatusActivity;
import com.college.courier.custom.CustomProgressDialog;
import com.college.courier.selector.activity.CCwantSelectAlbumActivity;
import com.college.courier.util.Sp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 10, 15, 16: user centre with the avatar upload, album, settings, courier info. */
public class UserJobsTest extends CourierTestBase {

    private static File image(File dir, String name) throws Exception {
        // Grey is the default for tests that only need a readable image file.
        return image(dir, name, Color.GRAY);
    }

    /** A real 8 x 8 PNG of one colour. */
    private static File image(File dir, String name, int color) throws Exception {
        File f = new File(dir, name);
        // Creates the parent folders, so files can be written under the cache or the camera's
        // output directory.
        f.getParentFile().mkdirs();
        // The album test samples the centre pixel (4, 4) of this 8 x 8 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private JSONObject user() throws Exception {
        // Signs in again and returns the stored user record, which is the backend's current icon,
        // grade and major.
        return call("user/signin", "telphone", PHONE, "passwd", PASSWORD).getJSONObject("data");
    }

    /** Opens the avatar's action sheet and taps item i (1-based). */
    private static void sheet(Activity a, int i) {
        click(a, R.id.user_img);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((ViewGroup) d.findViewById(R.id.action_sheet_items)).getChildAt(i - 1).performClick();
        assertTrue(!d.isShowing());
    }

    @Test
    public void userCentreUploadsAvatarFromAlbumAndCamera() throws Exception {
        signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserCenterActivity a = open(UserCenterActivity.class);
        assertEquals("张伟", text(a, R.id.user_name));
        assertEquals(PHONE, text(a, R.id.user_id));
        // the seed courier has no icon: the placeholder art keeps the avatar to tap in sight
        assertNotNull(a.findViewById(R.id.user_img).getBackground());

        sheet(a, 1);
        Intent album = nextStarted(a);
        assertEquals(CCwantSelectAlbumActivity.class.getName(), album.getComponent().getClassName());
        File picked = image(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        // Builds the album's reply: a "result" list holding one file path, the same shape the
        // album test below returns.
        Intent result = new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(picked.getPath())));
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, result);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));
        // The seed courier starts with an empty icon, so a non-empty value means the upload
        // finished.
        waitFor(() -> !Sp.getIcon().isEmpty());
        assertEquals(Sp.getIcon(), user().getString("icon"));
        // The stored name keeps the picked file's .png extension.
        assertTrue(Sp.getIcon().endsWith(".png"));

        sheet(a, 2);
        Intent camera = nextStarted(a);
        // Item 2 starts the camera capture with an EXTRA_OUTPUT Uri.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A PNG is written to the output path the app chose, and the result carries no data,
        // because EXTRA_OUTPUT delivers the capture through that file.
        image(new File(out.getPath()).getParentFile(), new File(out.getPath()).getName());
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // Waiting on .jpg instead of on a non-empty icon keeps the earlier .png value from passing
        // the check.
        waitFor(() -> Sp.getIcon().endsWith(".jpg"));
        assertEquals(Sp.getIcon(), user().getString("icon"));
        assertNotNull(((ImageView) a.findViewById(R.id.user_img)).getDrawable());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumListsTheImagesAndReturnsTheTappedOne() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String older = image(dir, "old.png", Color.RED).getPath();
        String newer = image(dir, "new.png", Color.BLUE).getPath();
        // Columns of the MediaStore image table. Both rows share bucket b and differ in
        // date_modified: 100 for the older image and 200 for the newer.
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "bucket_id", "picasa_id", "_data", "_display_name",
                "title", "_size", "bucket_display_name", "date_modified"});
        rows.addRow(new Object[]{1, "b", null, older, "old.png", "old", 7, "Camera", "100"});
        rows.addRow(new Object[]{2, "b", null, newer, "new.png", "new", 7, "Camera", "200"});
        // Registers the cursor under the media authority, so every MediaStore query gets these two
        // rows. The write methods change nothing.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                return rows;
            }

            public String getType(Uri u) {
                return null;
            }

            public Uri insert(Uri u, ContentValues v) {
                return null;
            }

            public int delete(Uri u, String s, String[] a) {
                return 0;
            }

            public int update(Uri u, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
        CCwantSelectAlbumActivity a = open(CCwantSelectAlbumActivity.class);
        GridView grid = a.findViewById(R.id.album_grid);
        // The adapter count is checked at once. The drawables load later, hence the wait.
        assertEquals(2, grid.getAdapter().getCount());
        waitFor(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(0)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1)).getDrawable() != null);
        // The later date_modified comes first: position 0 holds the blue, newer image, although
        // the cursor yields it second. Native graphics mode gives the decoded bitmaps real pixels.
        assertEquals(Color.BLUE, ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap().getPixel(4, 4));
        assertEquals(Color.RED, ((BitmapDrawable) ((ImageView) grid.getChildAt(1)).getDrawable()).getBitmap().getPixel(4, 4));
        // Tapping position 1 returns the older file's path as a one-element list.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList(older), shadowOf(a).getResultIntent().getStringArrayListExtra("result"));
    }

    @Test
    public void settingsShowsTheUserAndLinksToTheInfoScreens() throws Exception {
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("is_student", true).putExtra("courier_id", "1");
        SettingActivity a = open(SettingActivity.class, i);
        // The user's name loads asynchronously.
        waitFor(() -> text(a, R.id.myinfo_tv).equals("张伟"));
        assertEquals(PHONE, text(a, R.id.phonenum_tv));
        click(a, R.id.info_layout);
        assertEquals(CourierInnerinfoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.mobile_layout);
        assertEquals(ModifyMobileActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.work_layout);
        assertEquals(WorkStatusActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // putExtra changes i itself and returns it, so this screen opens with is_student false,
        // and info then leads to CourierOuterinfoActivity.
        SettingActivity outer = open(SettingActivity.class, i.putExtra("is_student", false));
        click(outer, R.id.info_layout);
        assertEquals(CourierOuterinfoActivity.class.getName(), nextStarted(outer).getComponent().getClassName());
    }

    @Test
    public void courierInfoEditsGradeWithThePickerAndSaves() throws Exception {
        signIn();
        CourierOuterinfoActivity shown = open(CourierOuterinfoActivity.class);
        assertEquals("张伟", text(shown, R.id.name_tv));
        assertEquals("110105199906121233", text(shown, R.id.cardId_tv));
        assertEquals("顺丰速运", text(shown, R.id.company_tv));
        assertTrue(text(shown, R.id.college_tv).length() > 0);

        CourierInnerinfoActivity a = open(CourierInnerinfoActivity.class);
        assertEquals("2022 级", text(a, R.id.grade_tv));
        assertEquals("物流管理", text(a, R.id.major_tv));
        click(a, R.id.graduation);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((ViewGroup) picker.findViewById(R.id.pickerview_year)).getChildAt(0).performClick();
        // After the first year is chosen and submitted, the grade reads the current year minus 2
        // followed by 级.
        picker.findViewById(R.id.pickerview_submit).performClick();
        String grade = (Calendar.getInstance().get(Calendar.YEAR) - 2) + " 级";
        assertEquals(grade, text(a, R.id.grade_tv));
        ((TextView) a.findViewById(R.id.major_tv)).setText("会计");
        // Save sends grade and major, and the backend record then holds the picked grade and the
        // edited major.
        click(a, R.id.save);
        waitFor(() -> "信息已保存".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(grade, user().getString("grade"));
        assertEquals("会计", user().getString("major"));
    }
}
