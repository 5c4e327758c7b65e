/*
 * Drives the account screens end to end under Robolectric against the stub backend from
 * CourierTestBase. The tests type into views, click, and follow started activities through
 * started. They feed SMS codes through a fake broadcast and return photo and picker results
 * through shadowOf(...).receiveResult. They then confirm the outcome by signing in, or by calling
 * the backend directly as a second client. type and started are static so that AccountRulesTest
 * reuses them.
 */
package com.college.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.college.courier.activity.FindPwActivity;
import com.college.courier.activity.FindPwEnsureActivity;
import com.college.courier.activity.MainActivity;
import com.college.courier.activity.ModifyMobileActivity;
import com.college.courier.activity.ModifyMobileEnsureActivity;
import com.college.courier.activity.ModifyPwActivity;
import com.college.courier.activity.RegisterActivity;
import com.college.courier.activity.RegisterNextActivity;
import com.college.courier.activity.SelectCompanyActivity;
import com.college.courier.activity.SelectSchoolActivity;
import com.college.courier.bean.School;
import com.college.courier.util.Sp;
import com.college.courier.util.UtilTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1, 2, 3, 12, 13 and 17: signing in, registering, and the password and phone changes. */
public class AccountJobsTest extends CourierTestBase {

    @Test
    public void signIn_keepsUserAndOpensHome() throws Exception {
        // Clearing the push alias first means the later check proves that sign-in set it.
        ReflectionHelpers.setStaticField(JPushInterface.class, "alias", null);
        LoginActivity login = open(LoginActivity.class);
        // Each started call consumes the next started intent, so these links are checked before
        // sign-in starts anything else.
        click(login, R.id.register);
        started(login, RegisterActivity.class);
        click(login, R.id.findPw);
        started(login, FindPwActivity.class);
        type(login, R.id.mobile_et, PHONE);
        type(login, R.id.tv_password, PASSWORD);
        // a reply that is not JSON ends as a failure
        answerWith("<html>维护中</html>");
        click(login, R.id.mobile_login);
        // The non-JSON reply must end in the generic failure toast, not in a crash or a sign-in.
        waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // null switches the proxy back to the stub backend, so the second attempt succeeds.
        answerWith(null);
        click(login, R.id.mobile_login);
        started(login, MainActivity.class);
        // Sign-in stores the seed courier's id and college name and sets the push alias to that
        // id.
        assertEquals("1", Sp.getUserId());
        assertEquals("北苑理工大学", Sp.getUserInfo("college_name"));
        assertEquals("1", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        // a kept user goes straight to the home screen
        started(open(LoginActivity.class), MainActivity.class);
    }

    @Test
    public void register_smsCodeFillsInAndOpensNextStep() throws Exception {
        String tel = "13900139000";
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.mobile_et, tel);
        click(reg, R.id.sendcode_layout);
        TextView send = reg.findViewById(R.id.send_tv);
        // The countdown shows 59s right after the code is requested, and the send button is
        // unclickable while it runs.
        waitFor(() -> send.getText().toString().equals("59s"));
        assertFalse(reg.findViewById(R.id.sendcode_layout).isClickable());
        // Advancing the main looper's clock by 60 s runs the countdown out, so the button reads
        // 重新发送 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", send.getText().toString());
        // The backend's last message to this number arrives as an incoming SMS, and the screen
        // fills the code field from it.
        sms(backend.lastSms(tel));
        assertEquals(6, text(reg, R.id.captcha_code).length());
        type(reg, R.id.tv_password, "abc12345");
        click(reg, R.id.register_btn);
        // The next step receives the new account's id, which is also stored as the signed-in user
        // and is returned by a real sign-in with the chosen password.
        String id = started(reg, RegisterNextActivity.class).getStringExtra(RegisterNextActivity.REGISTER_ID);
        assertEquals(id, Sp.getUserId());
        assertEquals(id, signInAs(tel, "abc12345").getString("user_id"));
    }

    @Test
    public void registerNext_uploadsPhotosAndInfo() throws Exception {
        String tel = "13700137000";
        // The account is created through the backend directly, with the code pulled from the
        // stub's SMS by the app's own patternCode.
        call("v1/courier/sendsnsbytel", "mobile", tel);
        String id = call("v1/courier/reg/", "telphone", tel, "captcha", UtilTools.patternCode(backend.lastSms(tel)),
                "passwd", "abc12345").getJSONObject("data").getString("id");
        // External storage is reported as mounted, the state UtilTools.isSDCard looks for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RegisterNextActivity a = open(RegisterNextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterNextActivity.class).putExtra("reg_id", id));
        photo(a, R.id.user_img, 1, 300, 300);
        type(a, R.id.name_et, "张三");
        // The check character for 11010519491231002 is X, so this number ending in 1 must be
        // refused with the ID-card toast.
        type(a, R.id.cardid_et, "110105194912310021");
        click(a, R.id.commit_btn);
        assertEquals("请输入合法的身份证号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.cardid_et, "11010519491231002X");
        click(a, R.id.select_company);
        Intent company = started(a, SelectCompanyActivity.class);
        // The chosen company and school come back as activity results, the way the picker screens
        // return them.
        shadowOf(a).receiveResult(company, Activity.RESULT_OK, new Intent().putExtra(SelectCompanyActivity.ITEM_COMPANY, "顺丰速运"));
        click(a, R.id.college_layout);
        Intent school = started(a, SelectSchoolActivity.class);
        shadowOf(a).receiveResult(school, Activity.RESULT_OK,
                new Intent().putExtra("itemSchool", new School(new JSONObject("{id:'1',name:'北苑理工大学'}"))));
        assertEquals("顺丰速运", text(a, R.id.company_tv));
        assertEquals("北苑理工大学", text(a, R.id.college_tv));
        click(a, R.id.commit_btn);
        // With a portrait and valid details but no ID photos, the refusal names the ID photos.
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
        photo(a, R.id.first_img, 2, 856, 540);
        photo(a, R.id.second_img, 1, 428, 270);
        // Each view shows the bitmap cropped for it at its own size (300, 856 and 428 pixels
        // wide), so the three photos are not mixed up.
        assertEquals(300, width(a, R.id.user_img));
        assertEquals(856, width(a, R.id.first_img));
        assertEquals(428, width(a, R.id.second_img));
        // the uploads belong to the new account, so the backend takes them
        click(a, R.id.commit_btn);
        // A finished screen marks the end of the submission; only then is the stored account
        // checked.
        waitFor(a::isFinishing);
        JSONObject user = signInAs(tel, "abc12345");
        assertEquals("张三", user.getString("realname"));
        assertEquals("11010519491231002X", user.getString("IDcard"));
        assertEquals("1", user.getString("college_id"));
        assertEquals("顺丰速运", user.getString("expresscompany"));
        // The icon field now holds a URL under the backend's uploads path, which shows that the
        // portrait was stored.
        assertTrue(user.getString("icon").startsWith("http://backend.example/frontend/web/uploads/"));
    }

    @Test
    public void modifyPassword_changesItAndSignsOut() throws Exception {
        signIn();
        ModifyPwActivity a = open(ModifyPwActivity.class);
        type(a, R.id.ole_pw_et, PASSWORD);
        type(a, R.id.new_pw_et, "abc12345");
        type(a, R.id.new_again_et, "abc12345");
        click(a, R.id.commit_btn);
        // A successful change clears the stored user and sends the courier back to sign in;
        // afterwards the old password gets stat "0".
        started(a, LoginActivity.class);
        assertEquals("密码修改成功,请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("", Sp.getUserId());
        assertTrue(a.isFinishing());
        assertEquals("1", signInAs(PHONE, "abc12345").getString("user_id"));
        assertEquals("0", call("user/signin", "telphone", PHONE, "passwd", PASSWORD).getString("stat"));
    }

    @Test
    public void findPassword_setsNewOneAndBackToSignIn() throws Exception {
        FindPwActivity a = open(FindPwActivity.class);
        type(a, R.id.mobile_et, PHONE);
        click(a, R.id.sendcode_layout);
        // Waits until the stub backend has recorded an SMS to this number before delivering it.
        waitFor(() -> backend.lastSms(PHONE) != null);
        sms(backend.lastSms(PHONE));
        click(a, R.id.ensure_bt);
        Intent next = started(a, FindPwEnsureActivity.class);
        // The intent started by the first screen is opened as the second screen, as the system
        // would open it.
        FindPwEnsureActivity ensure = open(FindPwEnsureActivity.class, next);
        type(ensure, R.id.tv_password, "abc12345");
        click(ensure, R.id.ensure_bt);
        started(ensure, LoginActivity.class);
        assertTrue(a.isFinishing() && ensure.isFinishing());
        assertEquals("1", signInAs(PHONE, "abc12345").getString("user_id"));
    }

    @Test
    public void modifyMobile_zeroLeadingCodeAndNewPhone() throws Exception {
        signIn();
        ModifyMobileActivity a = open(ModifyMobileActivity.class);
        assertEquals(PHONE, text(a, R.id.phone_number));
        click(a, R.id.sendcode_layout);
        waitFor(() -> backend.lastSms(PHONE) != null);
        sms(backend.lastSms(PHONE));
        click(a, R.id.ensure_btn);
        ModifyMobileEnsureActivity ensure = open(ModifyMobileEnsureActivity.class, started(a, ModifyMobileEnsureActivity.class));
        // The first screen is finishing once the second step has been started.
        assertTrue(a.isFinishing());
        String tel = "13600136000";
        type(ensure, R.id.mobile_et, tel);
        click(ensure, R.id.sendcode_layout);
        waitFor(() -> backend.lastSms(tel) != null);
        // as if asking again until a code beginning with 0 comes
        for (int i = 0; i < 300 && !UtilTools.patternCode(backend.lastSms(tel)).startsWith("0"); i++) {
            call("v1/courier/sendsnsbytel", "mobile", tel);
        }
        String code = UtilTools.patternCode(backend.lastSms(tel));
        sms(backend.lastSms(tel));
        // The code field must hold the code digit for digit, with its leading 0. The loop above
        // ensured a leading 0 by asking the backend for new codes up to 300 times.
        assertEquals(code, text(ensure, R.id.captcha_code));
        click(ensure, R.id.ensure_btn);
        started(ensure, LoginActivity.class);
        assertEquals("修改绑定手机号成功,重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("1", signInAs(tel, PASSWORD).getString("user_id"));
    }

    private JSONObject signInAs(String tel, String password) throws Exception {
        JSONObject reply = call("user/signin", "telphone", tel, "passwd", password);
        // The whole reply is the failure message, so a refusal shows the backend's own reason.
        assertEquals(reply.toString(), "1", reply.getString("stat"));
        return reply.getJSONObject("data");
    }

    /**
     * Sets the text directly, as typing would leave it, with no key events.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static Intent started(Activity a, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        waitFor(() -> (next[0] = nextStarted(a)) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static int width(Activity a, int id) {
        // Reads the pixel width of the bitmap the view now shows; the view's drawable must be a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    /** An SMS-DELIVER from 10690 in UCS-2, broadcast as the phone does. */
    private static void sms(String text) {
        // The message body is UTF-16 big-endian, the byte order of UCS-2 in an SMS.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The fixed 17-byte header ends with the body's length in bytes.
        pdu.write(new byte[]{0, 4, 5, (byte) 0x81, 0x01, (byte) 0x96, (byte) 0xF0, 0, 8, 0x52, 0x10, 0x10, 0, 0, 0, 0,
                (byte) body.length}, 0, 17);
        pdu.write(body, 0, body.length);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}));
        // Idling the main looper lets the registered receivers handle the broadcast before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a photo from the album (1) or the camera (2) by the view's sheet, then crops it to w x h. */
    private static void photo(Activity a, int id, int item, int w, int h) throws Exception {
        // The click opens the view's action sheet, whose rows are taken zero-based, so item 1 is
        // the first row and item 2 the second.
        click(a, id);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(item - 1).performClick();
        Intent source = nextStarted(a);
        Intent data = new Intent();
        // The album result carries the picture's file URI as its data, while the camera writes to
        // the file it was given in EXTRA_OUTPUT and returns empty data; both sources get a 1200 x
        // 900 picture.
        if (item == 1) {
            data.setData(image(new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".jpg"), 1200, 900));
        } else {
            image(new File(((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1200, 900);
        }
        shadowOf(a).receiveResult(source, Activity.RESULT_OK, data);
        Intent crop = nextStarted(a);
        // Picking a picture leads to the crop screen, whose output file receives the w x h picture
        // the view should end up showing.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static Uri image(File file, int w, int h) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank RGB_565 bitmap saved as JPEG at quality 90 is enough, since only sizes are
            // checked.
            Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
