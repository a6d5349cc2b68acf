/*
 * Builds small alert dialogs in code. The Builder collects an optional title, a message, and up to
 * two button labels with listeners. Each public create variant then calls create with which
 * buttons to show and whether the back key may cancel. create stacks the title and message as text
 * views above a row in which every shown button gets an equal share of the width. Set the fields
 * before calling a create variant, because create reads them only at that moment.
 */
package com.quavivex.upinsong.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 提示对话框: 可选标题, 消息, 左边取消类(negative)按钮, 右边确定类(positive)按钮; 由 Builder 创建 */
public class MyDialog extends Dialog {

	private MyDialog(Context context) {
		super(context);
		// Removes the window's own title bar, so a title can come only from the text view that
		// create adds; this must run before setContentView, which create calls later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		private String str_title;
		private String message;
		private String negativeText, positiveText;
		private DialogInterface.OnClickListener negativeListener, positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public void setStr_title(String str_title) {
			this.str_title = str_title;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		/** 两个按钮的确认框 */
		public Dialog createDialogTwoButton(boolean cancelable) {
			// The negative button is added first, so it sits on the left and the positive button
			// sits on the right.
			return create(true, true, cancelable);
		}

		/** 提示登录: 两个按钮 (回首页/取消, 去登录) */
		public Dialog createDLoadDialog(boolean cancelable, boolean canceledOnTouchOutside) {
			Dialog dialog = create(true, true, cancelable);
			// Touch-outside cancelling is set apart from back-key cancelling: for example, (true,
			// false) lets the back key close the dialog but ignores taps outside it.
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			return dialog;
		}

		/** 只有消息, 由调用方关闭 */
		public Dialog createDlalog_NoButton() {
			// With no buttons the row stays empty, so the back key or the caller's own dismiss are
			// the only ways to close it.
			return create(false, false, true);
		}

		/** 只有确定按钮, 不能取消 (强制更新) */
		public Dialog createOneButton_DiaLog() {
			// Back cannot cancel, and a button click never dismisses by itself, so the positive
			// listener alone decides whether the dialog closes.
			return create(false, true, false);
		}

		private Dialog create(boolean negative, boolean positive, boolean cancelable) {
			MyDialog dialog = new MyDialog(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(30, 30, 30, 30);
			// The title view appears only when a title was set, but the message view is always
			// added.
			if (str_title != null) {
				layout.addView(text(str_title));
			}
			layout.addView(text(message));
			LinearLayout buttons = new LinearLayout(context);
			if (negative) {
				// Width 0 with weight 1 splits the row equally between the buttons; a single
				// button fills the whole row.
				buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
						new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			if (positive) {
				buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
						new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			layout.addView(buttons);
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			return dialog;
		}

		private TextView text(String text) {
			TextView view = new TextView(context);
			view.setText(text);
			view.setPadding(0, 0, 0, 20);
			return view;
		}

		private Button button(final Dialog dialog, String text, final DialogInterface.OnClickListener listener,
				final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes BUTTON_NEGATIVE or BUTTON_POSITIVE, so one listener can tell the two
					// buttons apart; the dialog is not dismissed here.
					listener.onClick(dialog, which);
				}
			});
			return button;
		}
	}
}
