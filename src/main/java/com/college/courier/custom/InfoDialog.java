/*
 * Builds and shows a modal dialog with no title, holding an editable order number and a phone
 * field, for either warehousing (phone row shown) or shelving (phone row hidden). A caller
 * constructs it with the order ID and the mode, sets listeners, then calls showDialog, which
 * creates the Dialog and looks up the views the other methods use. Confirm hands the typed phone
 * number to the ensure listener and leaves closing to the caller. Cancel notifies the optional
 * cancel listener and then closes the dialog.
 */
package com.college.courier.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.college.courier.R;

/**
 * 信息确定
 * 
 *
 */
public class InfoDialog {

	private OnCancelListener cancelListener;
	private OnSelectCompanyListener companyListener;
	private OnEnsureListener ensureListener;
	private Dialog dialog;
	private Activity activity;
	private EditText mobileEt;//手机号码
	private EditText expressEt;//包裹单号
	private String mOrderID;//单号
	LinearLayout phoneLayout;
	boolean isRuku;//是否是入库

	public InfoDialog(Activity activity, String orderID,boolean isRuku) {
		this.activity = activity;
		this.mOrderID = orderID;
		this.isRuku=isRuku;
	}

	/**
	 * Consumes the first back-key event so that back does not close the dialog; repeated events
	 * return false and get the default handling.
	 */
	public static DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	public void showDialog() {
		dialog = new Dialog(activity, R.style.MyDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(keyListener);
		// The content view is set on the window after show(), so each lookup below goes through
		// the window and only works from this point on.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.info_dialog);
		phoneLayout=(LinearLayout) window.findViewById(R.id.phone_layout);
		expressEt = (EditText)window.findViewById(R.id.express_id);
		mobileEt=(EditText)window.findViewById(R.id.mobile_et);
		mobileEt.requestFocus();
		mobileEt.setInputType(InputType.TYPE_CLASS_PHONE);
		// The order number starts as the constructor's ID but stays editable, and getOrderNum
		// returns whatever the field holds when it is called.
		expressEt.setText(mOrderID);

		TextView tv_confirm= (TextView) window.findViewById(R.id.tv_confirm);
		TextView tv_cancel= (TextView) window.findViewById(R.id.tv_cancel);
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirm does not dismiss the dialog. The ensure listener must be set before the
				// user can tap, and the caller closes the dialog with dismissDialog.
				ensureListener.ensure(mobileEt.getText().toString());
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(cancelListener!=null){
					cancelListener.cancel();
				}
				dismissDialog();
			}
		});
		// isRuku picks the mode: true keeps the phone row and the warehousing label, false hides
		// the row and uses the shelving label.
		if(isRuku){//入库
			phoneLayout.setVisibility(View.VISIBLE);
			tv_confirm.setText("确定入库");
		}else{//入架
			phoneLayout.setVisibility(View.GONE);
			tv_confirm.setText("确定入架");
		}
		// The window is sized after the content is in place: full width, with the height fitted to
		// the layout.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}
	/**
	 * Like dismissDialog and getOrderNum, this is only valid after showDialog has built the views.
	 */
	public void showPhoneLayout(boolean show){
		if(show){
			phoneLayout.setVisibility(View.VISIBLE);
			}else{
				phoneLayout.setVisibility(View.GONE);
			}
	}
	
	public void dismissDialog() {
		dialog.dismiss();
	}
	public String getOrderNum() {
		return expressEt.getText().toString();
	}

	public void setOnCancelListener(OnCancelListener listener) {
		this.cancelListener = listener;
	}

	public void setOnEnsureListener(OnEnsureListener listener) {
		this.ensureListener = listener;
	}

	public void setOnSelectCompanyListener(OnSelectCompanyListener listener) {
		this.companyListener = listener;
	}

	public interface OnCancelListener {
		public void cancel();
	}

	public interface OnEnsureListener {
		public void ensure(String mobile);
	}

	public interface OnSelectCompanyListener {
		public void select(String content);
	}

}
