/*
 * Shows a centered loading dialog that a touch outside cannot cancel, and plays the frame
 * animation set as its image's background while the dialog is visible.
 */
package com.college.courier.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.college.courier.R;

public class CustomProgressDialog extends Dialog {
	private AnimationDrawable anim;

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.custom_dialog_layout);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);
		ImageView image = (ImageView) findViewById(R.id.loading_imageView);
		// The cast needs the background of that image to be an AnimationDrawable, or construction
		// fails.
		anim = (AnimationDrawable) image.getBackground();
	}

	public void setMessage(String strMessage) {

	}

	@Override
	public void show() {
		anim.start();
		super.show();
	}
	
	@Override
	public void dismiss() {		
		super.dismiss();
		anim.stop();
	}

}
