package com.college.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.college.courier.adapter.ExpressListAdapter;
import com.college.courier.adapter.ExpressListInfoAdapter;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.bean.Express;
import com.college.courier.bean.ExpressInfo;
import com.college.courier.util.Sp;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules under jobs 14, 15, 18, 19: adapter status branches, the request base's stat and body rules, Sp. */
public class WorkbenchRulesTest extends CourierTestBase {

    private static final String URL = "http://backend.example/frontend/web/index.php?r=";

    /** A bare NetWorkActivity that writes down its callbacks. */
    public static class Probe extends NetWorkActivity {
        final List<String> got = new ArrayList<>();

        @Override
        protected void onSuccess(JSONObject data, int where) {
            got.add(where + " ok " + data);
        }

        @Override
        protected void onFailure(String msg, int where, String stat) {
            got.add(where + " " + stat + " " + msg);
        }
    }

    private static String send(Probe p, HttpMethod m, String url, String... kv) throws Exception {
        String[] k = new String[kv.length / 2];
        String[] v = new String[kv.length / 2];
        for (int i = 0; i < k.length; i++) {
            k[i] = kv[2 * i];
            v[i] = kv[2 * i + 1];
        }
        int n = p.got.size();
        p.sendConnection(m, url, k, v, n, false);
        waitFor(() -> p.got.size() > n);
        return p.got.get(n);
    }

    private String major() throws Exception {
        return call("user/signin", "telphone", PHONE, "passwd", PASSWORD).getJSONObject("data").getString("major");
    }

    private static Express express(String status) throws Exception {
        return new Express(new JSONObject().put("express_no", "n" + status).put("status", status));
    }

    private static ExpressInfo info(String status, String sex) throws Exception {
        return new ExpressInfo(new JSONObject().put("id", "i" + status).put("status", status).put("sex", sex));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void adaptersFollowStatusAndSex() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        ExpressListAdapter parcels = new ExpressListAdapter(c, false);
        parcels.setOnSendEnsureListener(e -> calls.add(e.getExpress_no()));
        parcels.setData(new ArrayList<>(Arrays.asList(express("0"), express("1"))));
        View pending = parcels.getView(0, null, null);
        assertEquals("确认送达", text(pending, R.id.send_ensure_tv));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.send_msg_tv).getVisibility());
        pending.findViewById(R.id.send_ensure_tv).performClick();
        assertEquals(Arrays.asList("n0"), calls);
        View done = parcels.getView(1, pending, null);
        assertEquals("已送达", text(done, R.id.send_ensure_tv));
        assertFalse(done.findViewById(R.id.send_ensure_tv).isClickable());
        assertEquals(View.INVISIBLE, done.findViewById(R.id.send_msg_tv).getVisibility());

        ExpressListInfoAdapter pickups = new ExpressListInfoAdapter(c);
        pickups.setOnItemCancelExpressListener(e -> calls.add(e.getId()));
        pickups.setData(new ArrayList<>(Arrays.asList(info("1", "1"), info("-1", "0"), info("0", ""))));
        String[] states = {"已取件", "取消取件", "等待取件"};
        int[] cancel = {View.GONE, View.GONE, View.VISIBLE};
        int[] sex = {R.mipmap.gender_male, R.mipmap.gender_female, R.mipmap.gender_female};
        for (int i = 0; i < 3; i++) {
            View row = pickups.getView(i, null, null);
            assertEquals(states[i], text(row, R.id.express_state));
            assertEquals(cancel[i], row.findViewById(R.id.cancel_express).getVisibility());
            ImageView sexImg = row.findViewById(R.id.sex_img);
            assertEquals(sex[i], shadowOf(sexImg.getDrawable()).getCreatedFromResId());
            row.findViewById(R.id.cancel_express).performClick();
        }
        assertEquals(Arrays.asList("n0", "i-1", "i0"), calls);
    }

    @Test
    public void requestBaseHandsOnStatAndKeepsBodyForTheNextPost() throws Exception {
        Probe p = open(Probe.class);
        assertTrue(send(p, HttpMethod.GET, URL + "user/signin", "telphone", PHONE, "passwd", PASSWORD)
                .matches("0 ok \\{.*\"user_id\":\"1\".*"));
        assertEquals("1 0 手机号或密码错误", send(p, HttpMethod.GET, URL + "user/signin", "telphone", PHONE, "passwd", "x"));
        assertEquals("2  " + p.getString(R.string.result_failure),
                send(p, HttpMethod.GET, "http://backend.example/frontend/web/uploads/none.png"));

        String update = URL + "v1/courier/updateuserinfo/";
        send(p, HttpMethod.POST, update, "courier_id", "1", "major", "A");
        assertEquals("A", major());
        p.setBodyParams(new String[]{"major"}, new String[]{"B"});
        send(p, HttpMethod.GET, update, "courier_id", "1");
        assertEquals("A", major());
        send(p, HttpMethod.POST, update, "courier_id", "1");
        assertEquals("B", major());
        call("v1/courier/updateuserinfo", "courier_id", "1", "major", "C");
        send(p, HttpMethod.POST, update, "courier_id", "1");
        assertEquals("C", major());
    }

    @Test
    public void userInfoIsEmptyWithoutObjectKeyOrJson() throws Exception {
        assertEquals("", Sp.getUserInfo("realname"));
        Sp.putUserObject("{\"realname\":\"张伟\"}");
        assertEquals("张伟", Sp.getUserInfo("realname"));
        assertEquals("", Sp.getUserInfo(""));
        assertEquals("", Sp.getUserInfo("major"));
        Sp.putUserObject("not json");
        assertEquals("", Sp.getUserInfo("realname"));
    }
}
