/*
 * Downloads a file over HTTP to the root of external storage while showing a horizontal progress
 * dialog, then opens the file as an APK install and ends the process. showDialog offers cancel and
 * confirm buttons and showForcedDialog offers only confirm; both confirm paths call downFile,
 * which runs the transfer on a background thread. That thread never touches the UI itself: it
 * posts coded messages to myHandler, which sets the bar maximum, advances progress and reacts to
 * completion or cancellation. Dismissing the progress dialog sets the shared cancel flag, which
 * the read loop polls between chunks.
 */
package com.quavivex.upinsong.tools;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavivex.upinsong.widget.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownFile {

	Context _context;
	ProgressDialog pBar;
	// 取消下载
	private boolean mdowncancel = false;
	/**
	 * File name derived from the URL by downFile and read again by update to find the saved file;
	 * it stays empty until a download starts writing.
	 */
	private String VersionName = "";
	/**
	 * Total size in bytes as last reported to the handler; the bar itself is scaled to kilobytes.
	 */
	private int fileSize;

	public DownFile(Context context) {
		this._context = context;
	}

	public void downFile(final String url) {
		pBar = new ProgressDialog(_context);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setCancelable(true);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		// Any dismissal, including the user cancelling the dialog, sets the flag so the worker
		// stops at its next read.
		pBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mdowncancel = true;
			}
		});
		pBar.show();
		new Thread() {
			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				// For a URL ending in /d/App.APK this gives extension apk and name App, the name
				// being the text between the last slash and the last dot.
				String fileEx = url.substring(url.lastIndexOf(".") + 1,
						url.length()).toLowerCase();
				String fileNa = url.substring(url.lastIndexOf("/") + 1,
						url.lastIndexOf("."));
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// The content length is cast to int and sent as the bar's maximum; when it is
					// not positive, the progress updates below are skipped.
					setPbarSize((int) length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						VersionName = fileNa + "." + fileEx;
						File file = new File(
								Environment.getExternalStorageDirectory() + "/"
										+ VersionName);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// Reads in 1 KB chunks and checks the cancel flag before each write; on
						// cancel it posts the cancel message, closes the output and aborts the
						// request, so no install is triggered.
						while ((ch = is.read(buf)) != -1) {
							if (mdowncancel) {

								setDownCancel();

								setDownCancel();
								fileOutputStream.close();
								get.abort();
								return;
							}
							fileOutputStream.write(buf, 0, ch);
							// count is the running byte total; after three full chunks it is 3072,
							// which the handler shows as progress 3.
							count += ch;
							if (length > 0) {
								updatePbar(count);
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Completion is posted only after the stream is flushed and closed, so update
					// sees the whole file.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	};

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				fileSize = (Integer) msg.obj;
				// Both maximum and progress are divided by 1024, so a 5,000,000-byte file gives a
				// maximum of 4882 and the bar moves once per full kilobyte.
				pBar.setMax(fileSize / 1024);
				break;
			case 101:
				int downLoadFileSize = (Integer) msg.obj;
				pBar.setProgress(downLoadFileSize / 1024);
				break;
			case 102:
				// hide keeps the dialog without dismissing it, so the dismiss listener does not
				// run before update starts the installer.
				Toast.makeText(_context, "下载完成", Toast.LENGTH_LONG).show();
				pBar.hide();
				update();
				break;
			case 103:
				Toast.makeText(_context, "取消下载", Toast.LENGTH_LONG).show();
				if (pBar != null && pBar.isShowing()) {
					pBar.hide();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void showDialog(final String httpUrl, String title,
			String content) {
		// A fresh progress dialog replaces any earlier one, and its dismiss listener sets the same
		// shared cancel flag.
		pBar = new ProgressDialog(_context);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mdowncancel = true;
			}
		});
		MyDialog.Builder customBuilder = new MyDialog.Builder(_context);
		customBuilder.setStr_title(title);
		customBuilder.setMessage(content);
		customBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pBar.hide();
						dialog.dismiss();
					}
				});
		customBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// preventing double click in short time
						if (CommonUtils.isFastDoubleClick()) {
							return;
						} else {
							// Without a network the download is skipped and only the prompt
							// closes.
							if (NetWorkUtil.isNetworkAvailable(_context)) {
								try {
									downFile(httpUrl);
								} catch (Exception e) {
									pBar.hide();
									dialog.dismiss();
								}
							}
							dialog.dismiss();
						}

					}
				});
		Dialog dialog = customBuilder.createDialogTwoButton(true);
		dialog.show();
	}

	public void showForcedDialog(final String httpUrl, String title,
			String content) {
		// Uses the same progress setup as showDialog, but the prompt built below has no cancel
		// button.
		pBar = new ProgressDialog(_context);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mdowncancel = true;
			}
		});
		MyDialog.Builder customBuilder = new MyDialog.Builder(_context);
		customBuilder.setStr_title(title);
		customBuilder.setMessage(content);
		customBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// preventing double click in short time
						if (CommonUtils.isFastDoubleClick()) {
							return;
						} else {
							if (NetWorkUtil.isNetworkAvailable(_context)) {
								try {
									downFile(httpUrl);
								} catch (Exception e) {
									pBar.hide();
									dialog.dismiss();
								}
							}
							dialog.dismiss();
						}

					}
				});
		Dialog dialog = customBuilder.createOneButton_DiaLog();
		dialog.show();
	}

	/**
	 * Worker-thread helpers: each builds a Message with its code and an optional Integer payload
	 * and posts it to myHandler for the UI thread.
	 */
	void down() {
		Message msg = new Message();
		msg.what = 102;
		myHandler.sendMessage(msg);
	}

	void updatePbar(int value) {
		Message msg = new Message();
		msg.what = 101;
		msg.obj = value;
		myHandler.sendMessage(msg);
	}

	void setPbarSize(int value) {
		Message msg = new Message();
		msg.what = 100;
		msg.obj = value;
		myHandler.sendMessage(msg);
	}

	void setDownCancel() {
		Message msg = new Message();
		msg.what = 103;
		myHandler.sendMessage(msg);
	}

	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Points the install intent, with the APK MIME type, at the same path the worker wrote
		// using VersionName.
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory()
				+ "/"
				+ VersionName)), "application/vnd.android.package-archive");
		// After launching the installer, the app ends its own process: through
		// ActivityManager.restartPackage when the SDK string is "1" to "7", and otherwise by
		// killing its pid and exiting.
		_context.startActivity(intent);
		// 杀死该应用进程
		if (Build.VERSION.SDK.equals("1") || Build.VERSION.SDK.equals("2")
				|| Build.VERSION.SDK.equals("3")
				|| Build.VERSION.SDK.equals("4")
				|| Build.VERSION.SDK.equals("5")
				|| Build.VERSION.SDK.equals("6")
				|| Build.VERSION.SDK.equals("7")) {
			ActivityManager am = (ActivityManager) _context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(_context.getPackageName());
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * 释放pBar
	 */
	public void dissMisPar() {
		// Uses hide rather than dismiss, so the dismiss listener is not triggered and the cancel
		// flag keeps its value.
		if (pBar != null && pBar.isShowing()) {
			pBar.hide();
		}
	}
}
