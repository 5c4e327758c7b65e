/*
 * Profile screen that shows the avatar, name and phone cached in Sp. Tapping the avatar offers the
 * in-app album selector or the camera. The chosen image is shown right away and uploaded as a
 * multipart request on a Volley queue owned by this activity. A response whose stat ends in "1"
 * stores the returned picUrl with Sp.putIcon. The queue is created in onCreate and stopped in
 * onDestroy.
 */
package com.college.courier.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.custom.ActionSheetDialog;
import com.college.courier.custom.CircleImageView;
import com.college.courier.selector.activity.CCwantSelectAlbumActivity;
import com.college.courier.selector.load.CCwantImageLoader;
import com.college.courier.util.BitmapUtil;
import com.college.courier.util.CropUtil;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.college.courier.volleymulti.MultipartRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
@SuppressWarnings("ALL")
public class UserCenterActivity extends NetWorkActivity {

    @ViewInject(R.id.user_img)
    CircleImageView circleImageView;
    @ViewInject(R.id.user_name)
    TextView userName;
    @ViewInject(R.id.user_id)
    TextView userPhone;
    private ActionSheetDialog dialog;
    private static final int REQUEST_OPEN_ALBUM = 2;
    /**
     * The album option starts the selector with this code and the camera option uses
     * REQUEST_OPEN_PHOTO. onActivityResult branches on these codes.
     */
    private static final int REQUEST_OPEN_ALBUM_KITKAT = 3;
    private static final int REQUEST_OPEN_PHOTO = 4;
    /**
     * Location the camera writes the photo to. It is set just before the camera starts and read
     * back when REQUEST_OPEN_PHOTO returns.
     */
    private Uri photoUri;
    /**
     * Separate Volley queue used only for the avatar upload.
     */
    private RequestQueue mSingleQueue;
    private static final int UPDATE_HEAD = 3000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "个人中心");
        setLeftIC(true, R.mipmap.nav_icon_back);
        mSingleQueue = Volley.newRequestQueue(getApplicationContext());
        // The avatar starts from the icon URL cached in Sp, which uploadImg updates after a
        // successful upload.
        Glide.with(this).load(Sp.getIcon()).into(circleImageView);
        userName.setText(Sp.getUserName());
        userPhone.setText(Sp.getTelephone());
        findViewById(R.id.user_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new ActionSheetDialog(UserCenterActivity.this).builder()
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Both sheet options check UtilTools.isSDCard first and
                                        // show a toast instead of starting anything when it
                                        // returns false.
                                        if (UtilTools.isSDCard()) {
                                            Intent intent = new Intent(
                                                    UserCenterActivity.this,
                                                    CCwantSelectAlbumActivity.class);
                                            // Passes ONLY_ONE as true to the selector. Only the
                                            // first path of the returned "result" list is used
                                            // anyway.
                                            intent.putExtra(ONLY_ONE, true);
                                            startActivityForResult(intent, REQUEST_OPEN_ALBUM_KITKAT);
                                        } else {
                                            UtilTools.showToast(UserCenterActivity.this, "手机没有安装sd卡");
                                        }
                                    }
                                })
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if (UtilTools.isSDCard()) {
                                            // Because the output URI is supplied through
                                            // EXTRA_OUTPUT, the camera writes the image to that
                                            // URI. The result branch therefore reads photoUri
                                            // rather than the returned Intent.
                                            photoUri = CropUtil.userCamera();
                                            Intent cameraIntent = new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE);// 创建允许使用内置相机应用拍摄照片并将照片保存到特定URI处的
                                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    photoUri);
                                            startActivityForResult(cameraIntent,
                                                    REQUEST_OPEN_PHOTO);
                                        } else {
                                            UtilTools.showToast(UserCenterActivity.this, "手机没有安装sd卡");
                                        }
                                    }
                                });
                dialog.show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the upload queue's dispatching when the screen is destroyed.
        mSingleQueue.stop();
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {

            case UPDATE_HEAD:

                break;
        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through with no action and no message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_OPEN_ALBUM:
                    try {
                        if (Activity.RESULT_OK != resultCode || photoUri == null) {
                        } else {
                            Bitmap bitmap = BitmapUtil
                                    .decodeUriAsBitmap(this, photoUri);
                            circleImageView.setImageBitmap(bitmap);
                            UtilTools.showToast(this, "ok");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The first selected path is drawn into the avatar view, then uploaded.
                case REQUEST_OPEN_ALBUM_KITKAT:
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            List<String> pathList = bundle
                                    .getStringArrayList("result");
                            if (pathList != null && pathList.size() > 0) {
                                CCwantImageLoader.getInstance(this).loadImage(
                                        pathList.get(0), circleImageView);
                                uploadImg(pathList.get(0));
                            }
                        }
                    }
                    break;
                // The photo is decoded from photoUri for display and turned into a file path for
                // the upload. Any exception is only printed, leaving the avatar as it was.
                case REQUEST_OPEN_PHOTO:
                    if (Activity.RESULT_OK == resultCode) {
                        try {
                            Bitmap bitmap = BitmapUtil
                                    .decodeUriAsBitmap(this, photoUri);
                            circleImageView.setImageBitmap(bitmap);
                            uploadImg(
                                    BitmapUtil.getRealFilePath(this,
                                            photoUri));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public static final String ONLY_ONE = "one";

    /**
     * 修改个人头像
     */
    private void uploadImg(String photoPath) {
        // An empty path skips the upload entirely, so no progress dialog appears.
        if (!UtilTools.isEmpty(photoPath)) {
            File file = new File(photoPath);
            Map<String, String> params = new HashMap<String, String>();
            // The user id goes in the form field JmCourier[user_id], and the file part is named
            // JmCourier[file] in the constructor below.
            params.put("JmCourier[user_id]", Sp.getUserId());
            // progressDialog comes from the base class. Both the success and error listeners
            // dismiss it if it is showing.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            MultipartRequest request = new MultipartRequest("http://backend.courier.example/frontend/web/index.php?r=user/upload/", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("TAG", "response==  " + s);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (!UtilTools.isEmpty(s)) {
                        try {
                            JSONObject json = new JSONObject(s);
                            String stat = json.optString("stat");
                            // Success is any non-empty stat ending in "1": "1" passes, "0" does
                            // not, and "11" would also pass.
                            if (!UtilTools.isEmpty(stat) && stat.endsWith("1")) {
                                JSONObject object = json.optJSONObject("data");
                                if (object != null) {
                                    String icon = object.optString("picUrl");
                                    if (!UtilTools.isEmpty(icon)) {
                                        // Only the cached URL is updated. The new image is already
                                        // on screen from the local file, so nothing is reloaded
                                        // here.
                                        Sp.putIcon(icon);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Network or server errors show the Volley error message as a toast, using the
                    // application context.
                    UtilTools.showToast(UserCenterActivity.this.getApplicationContext(), volleyError.getMessage());
                }
            }, "JmCourier[file]", file, params);
            mSingleQueue.add(request);
        }
    }

    /**
     * 工作状态
     *
     * @param view
     */
    @OnClick(R.id.way_lay)
    public void workStatus(View view) {
        startActivity(new Intent(this, WorkStatusActivity.class));
    }

    /**
     * 修改登录密码
     *
     * @param view
     */
    @OnClick(R.id.change_pw_lay)
    public void modifyPw(View view) {
        startActivity(new Intent(this, ModifyPwActivity.class));
    }

    @OnClick(R.id.left_layout)
    public void back(View view) {
        finish();
    }
}
