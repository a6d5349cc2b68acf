/*
 * Builds, in code, a dialog with no title and two stacked buttons. The first button calls the
 * local listener and the second calls the camera listener, each with the dialog and which set to
 * 0. Create reads the builder's settings at the moment it runs, so setters must come before it.
 * Cancelable is false unless set. The no-title request sits in the constructor because window
 * features must be requested before Create sets the content view.
 */
package com.quavivex.upinsong.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/** 选择头像来源: 从相册选择或拍照; 由 Builder 创建 */
public class Dialog_ChoisePicture extends Dialog {

	private Dialog_ChoisePicture(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		private boolean cancelable;
		private DialogInterface.OnClickListener localListener, cameraListener;

		public Builder(Context context) {
			this.context = context;
		}

		public void setCannel(boolean cancelable) {
			this.cancelable = cancelable;
		}

		public void setLocalButton(DialogInterface.OnClickListener listener) {
			localListener = listener;
		}

		public void setCameraButton(DialogInterface.OnClickListener listener) {
			cameraListener = listener;
		}

		public Dialog Create() {
			Dialog_ChoisePicture dialog = new Dialog_ChoisePicture(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(button(dialog, "从相册选择", localListener));
			layout.addView(button(dialog, "拍照", cameraListener));
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			return dialog;
		}

		private Button button(final Dialog dialog, String text, final DialogInterface.OnClickListener listener) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both listeners must be set before a button is tapped, since the listener is
					// called directly. The buttons do not dismiss the dialog themselves.
					listener.onClick(dialog, 0);
				}
			});
			return button;
		}
	}
}
