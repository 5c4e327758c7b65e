/*
 * Collects a registering off-campus courier's details and submits them in three chained network
 * steps. The details are name, ID card number, express company and delivery school, plus an avatar
 * and photos of both sides of the ID card. Each photo comes from the gallery or the camera through
 * an action sheet, and its own request codes let onActivityResult send it to cropping and then
 * show the result in the matching view. The school and company come back from SelectSchoolActivity
 * and SelectCompanyActivity. On commit the avatar is uploaded first, its callback uploads the card
 * photos, and that callback posts the profile form, with the steps sharing state through fields.
 */
package com.college.courier.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.bean.School;
import com.college.courier.custom.ActionSheetDialog;
import com.college.courier.custom.CircleImageView;
import com.college.courier.custom.MyToast;
import com.college.courier.util.BitmapUtil;
import com.college.courier.util.CropUtil;
import com.college.courier.util.IdentityCardHelper;
import com.college.courier.util.LogUtil;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.college.courier.volleymulti.MultipartRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册下一步页面。完善详细信息，校外快递员注册
 */

public class RegisterNextActivity extends NetWorkActivity {

    /**
     * Intent extra key under which the caller passes the registered user's id; it is read in
     * onCreate and sent as "id" with both uploads and the profile form.
     */
    public static final String REGISTER_ID = "reg_id";
    /**
     * Request code for the company picker; its result is handled in onActivityResult under
     * SELECT_COMPANY.
     */
    private static final int SELECT_COMPANY = 40002;
    private static final int SELECT_SCHOOL = 40001;
    /**
     * The `where` tag that routes the profile-form response from sendConnection to onSuccess.
     */
    private static final int UPLOAD_INFO = 3001;
    /**
     * Passed as received, so it is null if the caller left out REGISTER_ID.
     */
    private String regUserID;//注册的ID

    @ViewInject(R.id.first_img)
    private ImageView firstImg;//第一张身份证照片

    @ViewInject(R.id.second_img)
    private ImageView secondImg;//第二张身份证照片

    @ViewInject(R.id.name_et)
    private EditText nameET;

    @ViewInject(R.id.cardid_et)
    private EditText cardIdET;

    @ViewInject(R.id.company_tv)
    private TextView companyTv;

    @ViewInject(R.id.college_tv)
    private TextView schoolTv;

    @ViewInject(R.id.user_img)
    private CircleImageView circleImageView;

    /**
     * Avatar image URI, set either before the camera starts or from the gallery pick; it stays
     * null if no avatar is chosen, and commit resolves it to a file path for upload.
     */
    private Uri photoUri;

    /**
     * Front card photo URI; commit requires this or cardIdUriSecond to be set, and uploadCard
     * uploads each one that is non-null.
     */
    private Uri cardIdUriFirst;

    private Uri cardIdUriSecond;

    /**
     * School picked in SelectSchoolActivity; it is also sent back to that screen as the current
     * choice, and its id becomes college_id in regInfo.
     */
    private School mSchool;

    private ActionSheetDialog dialog;

    /**
     * Private Volley queue for the two multipart uploads; the profile form goes through
     * sendConnection instead.
     */
    private RequestQueue mSingleQueue;
    /**
     * Avatar URL returned by the avatar upload, or "" when that upload reports a non-success stat;
     * regInfo reads this field.
     */
    private String iconUrl;
    /**
     * name, cardId and company are captured in commit so the later asynchronous steps read fixed
     * values instead of the views.
     */
    private String name;
    private String cardId;
    private String company;

    /**
     * Codes come in families: 4x starts the camera, 3x opens the gallery and 2x is the crop
     * result, with suffix 1 for the card front, 2 for the back and none for the avatar.
     */
    private static final int REQUEST_OPEN_PHOTO = 4;//拍照
    private static final int REQUEST_OPEN_ALBUM = 2;//头像裁剪
    private static final int REQUEST_OPEN_ALBUM_KITKAT = 3;

    private static final int REQUEST_OPEN_PHOTO_FIRST = 41;//第一张拍照
    private static final int REQUEST_OPEN_PHOTO_SECOND = 42;//第二张拍照
    private static final int REQUEST_OPEN_ALBUM_SECOND = 22;//第二张裁剪
    private static final int REQUEST_OPEN_ALBUM_FIRST = 21;//第一张裁剪
    private static final int REQUEST_OPEN_ALBUM_KITKAT_FIRST = 31;//第一张打开相册
    private static final int REQUEST_OPEN_ALBUM_KITKAT_SECOND = 32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_next);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        // Injection runs after setContentView so the @ViewInject fields and @OnClick handlers bind
        // to views of the inflated layout.
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "校外快递员注册");
        setLeftIC(true, R.mipmap.nav_icon_back);

        regUserID = getIntent().getStringExtra(REGISTER_ID);
        // Built on the application context, so the queue does not keep a reference to this
        // activity.
        mSingleQueue = Volley.newRequestQueue(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so queued uploads whose listeners touch this
        // screen are no longer dispatched once it is destroyed.
        mSingleQueue.stop();
    }

    /**
     * Last step of the commit chain: it posts the values captured in commit, iconUrl and the
     * joined card URLs. The names and values arrays pair by index, so both must keep the same
     * length and order. mSchool is dereferenced here, which commit's school check allows.
     */
    private void regInfo(String cardUrls) {

        sendConnection(HttpRequest.HttpMethod.POST, "http://backend.example/frontend/web/index.php?r=v1/courier/updateuserinfo/",
                new String[]{"id", "icon", "realname", "IDcard", "college_id", "expresscompany", "IDCardPhoto"}, new String[]{regUserID, iconUrl, name, cardId, mSchool.getId(), company, cardUrls}, UPLOAD_INFO, true);
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        // Only UPLOAD_INFO is handled; a non-null result toasts the returned id and closes the
        // screen, and a null result leaves it open.
        switch (where) {
            case UPLOAD_INFO:
                if (result != null) {
                    String id = result.optString("id");
                    MyToast.makeTextToast(RegisterNextActivity.this, id + " ==sucess", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {
        // Every sendConnection failure shows the returned message unchanged, whatever the request.
        MyToast.makeTextToast(RegisterNextActivity.this, result, Toast.LENGTH_SHORT).show();
    }


    /**
     * 更换头像
     *
     * @param view
     */
    @OnClick(R.id.user_img)
    public void selectUserImg(View view) {


        // Avatar source sheet: the gallery goes through REQUEST_OPEN_ALBUM_KITKAT and the camera
        // through REQUEST_OPEN_PHOTO, and both need UtilTools.isSDCard to pass.
        dialog = new ActionSheetDialog(RegisterNextActivity.this)
                .builder()
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册上传",
                        ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (UtilTools.isSDCard()) {
                                    CropUtil.showFileChooser(RegisterNextActivity.this, REQUEST_OPEN_ALBUM_KITKAT);
                                } else {
                                    UtilTools.showToast(RegisterNextActivity.this, "手机没有安装sd卡");
                                }

                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (UtilTools.isSDCard()) {

                            // The target URI is stored before launch because the camera writes to
                            // EXTRA_OUTPUT and may return no data; onActivityResult crops from
                            // this field.
                            photoUri = CropUtil.userCamera();

                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(cameraIntent, REQUEST_OPEN_PHOTO);

                        } else {
                            UtilTools.showToast(RegisterNextActivity.this, "手机没有安装sd卡");
                        }
                    }
                });

        dialog.show();
    }

    /**
     * 上传身份证正面
     */
    @OnClick(R.id.first_img)
    public void first(View view) {

        // Same sheet as the avatar, but routed through the _FIRST codes so the result lands in
        // cardIdUriFirst and firstImg.
        dialog = new ActionSheetDialog(RegisterNextActivity.this)
                .builder()
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册上传",
                        ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (UtilTools.isSDCard()) {
                                    CropUtil.showFileChooser(RegisterNextActivity.this, REQUEST_OPEN_ALBUM_KITKAT_FIRST);
                                } else {
                                    UtilTools.showToast(RegisterNextActivity.this, "手机没有安装sd卡");
                                }

                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (UtilTools.isSDCard()) {

                            cardIdUriFirst = CropUtil.userCamera();

                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cardIdUriFirst);
                            startActivityForResult(cameraIntent, REQUEST_OPEN_PHOTO_FIRST);

                        } else {
                            UtilTools.showToast(RegisterNextActivity.this, "手机没有安装sd卡");
                        }

                    }
                });

        dialog.show();

    }

    /**
     * 上传身份证副面
     */
    @OnClick(R.id.second_img)
    public void second(View view) {

        // Back-side sheet, routed through the _SECOND codes to cardIdUriSecond and secondImg.
        dialog = new ActionSheetDialog(RegisterNextActivity.this)
                .builder()
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册上传",
                        ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                if (UtilTools.isSDCard()) {
                                    CropUtil.showFileChooser(RegisterNextActivity.this, REQUEST_OPEN_ALBUM_KITKAT_SECOND);
                                } else {
                                    UtilTools.showToast(RegisterNextActivity.this, "手机没有安装sd卡");
                                }

                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (UtilTools.isSDCard()) {

                            cardIdUriSecond = CropUtil.userCamera();

                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cardIdUriSecond);
                            startActivityForResult(cameraIntent, REQUEST_OPEN_PHOTO_SECOND);

                        } else {
                            UtilTools.showToast(RegisterNextActivity.this, "手机没有安装sd卡");
                        }

                    }
                });

        dialog.show();
    }


    /**
     * 选择学校
     */
    @OnClick(R.id.college_layout)
    public void selectSchool(View view) {
        Intent intent = new Intent(this, SelectSchoolActivity.class);
        // Sends the current school, possibly null, so the picker can show it; the reply is read
        // under SELECT_SCHOOL.
        intent.putExtra(SelectSchoolActivity.SCHOOL_ITEM, mSchool);
        startActivityForResult(intent, SELECT_SCHOOL);

    }

    /**
     * 选择快递公司
     *
     * @param view
     */
    @OnClick(R.id.select_company)
    public void selectCompany(View view) {
        Intent intent = new Intent(this, SelectCompanyActivity.class);
        // The extra is added even when company is null; SelectCompanyActivity checks only
        // hasExtra, so it returns the picked name here instead of opening the scanner.
        intent.putExtra(SelectCompanyActivity.ITEM_COMPANY, company);
        startActivityForResult(intent, SELECT_COMPANY);
    }

    /**
     * 点击确定完成注册页面上传数据操作
     *
     * @param view
     */
    @OnClick(R.id.commit_btn)
    public void commit(View view) {

        // Copied into fields because the upload callbacks and regInfo run later and read these
        // fields, not the views.
        name = nameET.getText().toString();
        cardId = cardIdET.getText().toString();
        company = companyTv.getText().toString();
        String college = schoolTv.getText().toString();

        // Checks run in order and stop at the first failure with a single toast; for example, a
        // name with an ID number that IdentityCardHelper rejects shows only the invalid-ID
        // message.
        if (UtilTools.isEmpty(name)) {
            MyToast.makeTextToast(this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (UtilTools.isEmpty(cardId)) {
            MyToast.makeTextToast(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
        } else if (!(new IdentityCardHelper().isValidatedAllIdcard(cardId))) {
            MyToast.makeTextToast(this, "请输入合法的身份证号", Toast.LENGTH_SHORT).show();
        } else if (UtilTools.isEmpty(company)) {
            MyToast.makeTextToast(this, "请选择快递公司", Toast.LENGTH_SHORT).show();
        } else if (UtilTools.isEmpty(college) || mSchool == null) {
            MyToast.makeTextToast(this, "请选择配送学校", Toast.LENGTH_SHORT).show();
        } else if (cardIdUriFirst == null && cardIdUriSecond == null) {
            MyToast.makeTextToast(this, "请上传身份证照片", Toast.LENGTH_SHORT).show();
        } else {


            // With no avatar chosen, file stays null and is passed to MultipartRequest unchanged.
            File file = null;

            if (photoUri != null) {
                file = new File(BitmapUtil.getImageAbsolutePath(this, photoUri));
            }

            Map<String, String> params = new HashMap<>();
            params.put("id", regUserID);

            // Each listener dismisses this dialog, and uploadCard shows it again for the second
            // upload.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }

            // First step: uploads the avatar under part name "Users[file]" with the user id, then
            // the listener continues with uploadCard.
            MultipartRequest request = new MultipartRequest("http://backend.example/frontend/web/index.php?r=v1/user/upload/", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    LogUtil.printELog("TAG", "Ok == " + response);
                    // An empty body ends the chain here without a message.
                    if (!UtilTools.isEmpty(response)) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            String stat = json.optString("stat");
                            // A stat ending in "1", such as "1", counts as success; any other stat
                            // still continues the chain, with an empty avatar URL.
                            if (!UtilTools.isEmpty(stat) && stat.endsWith("1")) {
                                JSONObject object = json.optJSONObject("data");
                                // A success reply without a data object sends nothing further.
                                if (object != null) {
                                    iconUrl = object.optString("picUrl");

                                    uploadCard(iconUrl);
                                }
                            } else {
                                iconUrl = "";
                                uploadCard("");
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON only logs the stack trace, and no card
                            // upload follows.
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    UtilTools.showToast(getApplicationContext(), error.getMessage());
                }
            }, "Users[file]", file, params);
            mSingleQueue.add(request);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns here, so a cancelled pick, shot or crop leaves
        // the stored URIs and image views as they were.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            // Gallery results: the picked content URI replaces the stored one and cropping starts
            // with the matching crop code; null data or a null URI stops here.
            case REQUEST_OPEN_ALBUM_KITKAT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    photoUri = null;
                    photoUri = data.getData();
                    if (photoUri != null) {
                        CropUtil.cropImageUriByTakePhoto(this, REQUEST_OPEN_ALBUM, photoUri);
                    }
                }
                break;
            case REQUEST_OPEN_ALBUM_KITKAT_FIRST:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    cardIdUriFirst = null;
                    cardIdUriFirst = data.getData();
                    if (cardIdUriFirst != null) {
                        CropUtil.cropImageUriByTakePhotoJustCardID(this, REQUEST_OPEN_ALBUM_FIRST, cardIdUriFirst);
                    }
                }
                break;
            case REQUEST_OPEN_ALBUM_KITKAT_SECOND:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    cardIdUriSecond = null;
                    cardIdUriSecond = data.getData();
                    if (cardIdUriSecond != null) {
                        CropUtil.cropImageUriByTakePhotoJustCardID(this, REQUEST_OPEN_ALBUM_SECOND, cardIdUriSecond);
                    }
                }
                break;

            // Camera results carry no URI of their own, so the URI stored before launch is
            // cropped. The avatar uses cropImageUriByTakePhoto and the card sides use
            // cropImageUriByTakePhotoJustCardID.
            case REQUEST_OPEN_PHOTO:
                try {
                    if (Activity.RESULT_OK == resultCode) {
                        CropUtil.cropImageUriByTakePhoto(this, REQUEST_OPEN_ALBUM, photoUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_OPEN_PHOTO_FIRST:
                try {
                    if (Activity.RESULT_OK == resultCode) {
                        CropUtil.cropImageUriByTakePhotoJustCardID(this, REQUEST_OPEN_ALBUM_FIRST, cardIdUriFirst);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_OPEN_PHOTO_SECOND:
                try {
                    if (Activity.RESULT_OK == resultCode) {
                        CropUtil.cropImageUriByTakePhotoJustCardID(this, REQUEST_OPEN_ALBUM_SECOND, cardIdUriSecond);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Crop results: the image at the stored URI is decoded into the avatar or card view,
            // and exceptions are caught and logged.
            case REQUEST_OPEN_ALBUM:
                try {
                    if (Activity.RESULT_OK == resultCode && photoUri != null) {
                        Bitmap photoBitmap = BitmapUtil.decodeUriAsBitmap(this, photoUri);
                        circleImageView.setImageBitmap(photoBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_OPEN_ALBUM_FIRST:
                try {
                    if (Activity.RESULT_OK == resultCode && cardIdUriFirst != null) {
                        Bitmap photoBitmap = BitmapUtil.decodeUriAsBitmap(this, cardIdUriFirst);
                        firstImg.setImageBitmap(photoBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_OPEN_ALBUM_SECOND:
                try {
                    if (Activity.RESULT_OK == resultCode && cardIdUriSecond != null) {
                        Bitmap photoBitmap = BitmapUtil.decodeUriAsBitmap(this, cardIdUriSecond);
                        secondImg.setImageBitmap(photoBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SELECT_SCHOOL:
                if (data != null && resultCode == RESULT_OK) {
                    // The school comes back as a Serializable under the key used to send it. A
                    // missing extra sets mSchool to null but keeps the old label, so commit's
                    // school check then fails.
                    mSchool = (School) data.getSerializableExtra(SelectSchoolActivity.SCHOOL_ITEM);

                    if (mSchool != null) {
                        String school = mSchool.getName();
                        schoolTv.setText(school);
                    }
                }
                break;
            case SELECT_COMPANY:
                if (data != null && resultCode == RESULT_OK) {
                    // A null company keeps the old label; commit reads companyTv again anyway.
                    company = (String) data.getSerializableExtra(SelectCompanyActivity.ITEM_COMPANY);
                    if (company != null) {
                        companyTv.setText(company);
                    }
                }
                break;
        }
    }

    @OnClick(R.id.back)
    public void back(View view) {
        finish();
    }

    /**
     * 上传身份证照片，成功后提交注册信息
     *
     * @param iconUrl 头像URL
     */
    private void uploadCard(String iconUrl) {
        // Second step: front then back, so the returned URLs follow that order when both are
        // present.
        List<File> listFile = new ArrayList<>();
        if (cardIdUriFirst != null) {
            listFile.add(new File(BitmapUtil.getImageAbsolutePath(this, cardIdUriFirst)));
        }

        if (cardIdUriSecond != null) {
            listFile.add(new File(BitmapUtil.getImageAbsolutePath(this, cardIdUriSecond)));
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", regUserID);
        // Shown again because the avatar listener already dismissed it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        // All card files go under the one array part name "UploadForm[file][]" with the user id.
        MultipartRequest request = new MultipartRequest("http://backend.example/frontend/web/index.php?r=v1/fleamarket/imageupload/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!UtilTools.isEmpty(response)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                        String stat = json.optString("stat");
                        if (!UtilTools.isEmpty(stat) && stat.endsWith("1")) {
                            JSONArray array = json.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                // Each returned URL is followed by ";", so ["a.jpg","b.jpg"]
                                // becomes "a.jpg;b.jpg;", which regInfo sends as IDCardPhoto.
                                StringBuffer stringBuffer = new StringBuffer();
                                for (int i = 0; i < array.length(); i++) {
                                    String picUrl = array.optString(i);
                                    stringBuffer.append(picUrl + ";");
                                }
                                regInfo(stringBuffer.toString());
                            } else {
                                // A success reply with no URLs stops the chain with a failure
                                // toast.
                                UtilTools.showToast(getApplicationContext(), "身份证照片上传失败");
                            }
                        } else {
                            // A non-success stat shows the server's msg field, and the form is not
                            // posted.
                            UtilTools.showToast(getApplicationContext(), json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                UtilTools.showToast(getApplicationContext(), error.getMessage());
            }
        }, "UploadForm[file][]", listFile, params);
        mSingleQueue.add(request);
    }
}
