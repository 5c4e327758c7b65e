/*
 * Scans parcel numbers with the camera to record them in (ruku) or on the shelf (rujia). The
 * camera opens in onResume, and preview starts as soon as both the camera and the preview surface
 * exist. Each preview frame goes to FrameDecoder. A hit raises pauseScan and opens an InfoDialog
 * whose confirm button calls commit, which sends the request. onSuccess closes the dialog and
 * lowers pauseScan again, as does cancelling the dialog. onPause clears the frame callback, stops
 * the preview and releases the camera.
 */
package com.college.courier.scancode;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.college.courier.MyApplication;
import com.college.courier.activity.SelectCompanyActivity;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.bean.ExpressCompany;
import com.college.courier.custom.InfoDialog;
import com.college.courier.scancode.utils.Constant;
import com.college.courier.scancode.zxing.FrameDecoder;
import com.college.courier.scancode.zxing.ScanListener;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.google.zxing.Result;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * 扫码入库/入架：相机预览帧交给zxing解码，单号在InfoDialog里确认后提交
 */
public class CommonScanActivity extends NetWorkActivity implements ScanListener, SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request tags passed to sendConnection and switched on in onSuccess to choose the toast.
     */
    private static final int RUKU = 5101;
    private static final int RUJIA = 5102;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by the surface callbacks; startPreview runs from onResume or surfaceCreated, whichever
     * finds the other part ready.
     */
    private boolean hasSurface;
    /**
     * Frame size in sensor orientation; FrameDecoder needs it to read each frame's luminance
     * bytes.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * 弹框显示或提交中，暂停解码
     */
    private boolean pauseScan;
    private FrameDecoder decoder;
    private InfoDialog infoDialog;
    private ExpressCompany company;
    /**
     * From the intent extra; selects the title, the dialog's fields and which request commit
     * sends.
     */
    private boolean isRuku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_scan);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        isRuku = getIntent().getBooleanExtra(SelectCompanyActivity.IS_RUKU, false);
        company = (ExpressCompany) getIntent().getSerializableExtra("company");
        setText(true, isRuku ? "扫码入库" : "扫码入架");
        setLeftIC(true, R.mipmap.nav_icon_back);
        // The scan mode extra sets which barcode families the decoder looks for; it falls back to
        // the all-modes constant.
        decoder = new FrameDecoder(getIntent().getIntExtra(Constant.REQUEST_SCAN_MODE, Constant.REQUEST_SCAN_MODE_ALL_MODE));
        surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open and the parameter calls throw RuntimeException when the camera is busy or
        // not permitted, which is reported through scanError.
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait; frames still arrive unrotated,
            // which is why FrameDecoder retries turned by 90 degrees.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it, since setting an unsupported
            // mode fails.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size size = parameters.getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewCallback(this);
            if (hasSurface) {
                startPreview();
            }
        } catch (RuntimeException e) {
            scanError(e);
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is removed before release so that no frame is delivered for a camera
            // that is being shut down.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            scanError(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not stopped here; that happens in onPause, and the next surfaceCreated
        // restarts the preview.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while the dialog is open or a request is pending are dropped without
        // decoding.
        if (pauseScan || data == null) {
            return;
        }
        Result result = decoder.decode(data, previewWidth, previewHeight);
        if (result != null) {
            Bundle bundle = new Bundle();
            bundle.putString("result", result.getText());
            scanResult(result, bundle);
        }
    }

    @Override
    public void scanResult(Result result, Bundle bundle) {
        // Set before the dialog is shown, so frames that follow this hit do not open a second
        // dialog.
        pauseScan = true;
        infoDialog = new InfoDialog(this, bundle.getString("result"), isRuku);
        infoDialog.setOnEnsureListener(new InfoDialog.OnEnsureListener() {
            @Override
            public void ensure(String mobile) {
                // Sends the order number as it is in the dialog when confirmed, so an edited
                // number replaces the scanned text.
                commit(infoDialog.getOrderNum(), mobile);
            }
        });
        infoDialog.setOnCancelListener(new InfoDialog.OnCancelListener() {
            @Override
            public void cancel() {
                pauseScan = false;
            }
        });
        infoDialog.showDialog();
    }

    @Override
    public void scanError(Exception e) {
        UtilTools.showToast(this, "无法打开相机，请检查相机权限");
    }

    /**
     * 提交入库(单号、收件人手机、快递公司、快递员)或入架(单号、快递员)
     */
    private void commit(String orderNum, String mobile) {
        // The checks return before sendConnection, so an empty field keeps the dialog open and
        // scanning paused.
        if (UtilTools.isEmpty(orderNum)) {
            UtilTools.showToast(this, "请输入快递单号");
        } else if (isRuku) {
            if (UtilTools.isEmpty(mobile)) {
                UtilTools.showToast(this, "请输入收件人手机号");
                return;
            }
            // company comes from the intent and is dereferenced only on this ruku path.
            sendConnection(HttpRequest.HttpMethod.GET, "http://backend.courier.example/frontend/web/index.php?r=express/ruku",
                    new String[]{"express_no", "mobile", "company_id", "user_id"},
                    new String[]{orderNum, mobile, company.getId(), Sp.getUserId()}, RUKU, true);
        } else {
            sendConnection(HttpRequest.HttpMethod.GET, "http://backend.courier.example/frontend/web/index.php?r=express/ruguojia",
                    new String[]{"express_no", "user_id"},
                    new String[]{orderNum, Sp.getUserId()}, RUJIA, true);
        }
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case RUKU:
                UtilTools.showToast(this, "入库成功");
                break;
            case RUJIA:
                UtilTools.showToast(this, "入架成功");
                break;
        }
        // pauseScan is lowered only after a success or a cancel; after onFailure the dialog stays
        // open for another attempt.
        infoDialog.dismissDialog();
        pauseScan = false;
    }

    @Override
    protected void onFailure(String result, int where, String code) {
        UtilTools.showToast(this, result);
    }

    @OnClick(R.id.scan_back)
    public void back(View view) {
        finish();
    }
}
