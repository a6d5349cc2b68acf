/*
 * Loads a user's profile from the ups API and lets the user change gender, birthday and head
 * image, each change going out as a userUpdate request. Every network call runs on a new thread.
 * Its callback stores the reply in a field and posts a numbered message to handler, whose
 * handleMessage updates the views and shows toasts on the main thread. A head-image change is a
 * chain: gallery or camera, then crop, then setPicToView compresses and calls imageUpload, whose
 * reply triggers userUpdate with the new image id. The mYear, mMonth and mDay fields are shared
 * between the loaded profile and the date picker.
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.system.ImageUploadBack;
import com.obmemex.android.ups.back.user.UserDetailBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.imagedown.ImageRectLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.TimeUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.Dialog_ChoisePicture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
	TextView edit_name;
	TextView tv_sex, tv_birthday;
	ImageView image_back, mg_user;
	ImageRectLoader loadler;
	/**
	 * Filled by the userDetail callback on a worker thread and read by message 1.
	 */
	UserDetailBack back;
	ImageUploadBack headBack;
	RelativeLayout relayout, layout_sex, layout_head, layout_nick;
	/**
	 * Reply holders written by userUpdate callbacks; messages 5 to 7 reset theirs to null after
	 * reading, so a message arriving without a fresh reply shows the failure toast.
	 */
	StatusBack sexBack, birthdayBack, nickNameBack, headImageBack;
	Calendar cal;
	/**
	 * Birthday in DatePicker form: mMonth is zero-based (0 = January), so it is one less than the
	 * month written into birsthday.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Gender code returned by UpdataSexActivity; message 5 reads it to set the label, so it is set
	 * before userUpdate type 2 is sent.
	 */
	int sextype=0;
	/**
	 * Birthday text sent to the server and shown after success, built by updateDisplay as
	 * year/MM/dd.
	 */
	String birsthday = "";
	String nickName = "";
	String path = "";
	/**
	 * Compressed bytes of the cropped image that imageUpload sends; bit is the scaled copy shown
	 * in mg_user once message 8 reports success.
	 */
	byte[] _photo;
	Bitmap bit =null;
	DatePicker datePicker;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_personalinformation);
		findView();
		loadler = new ImageRectLoader(this);
		cal = Calendar.getInstance();
		loadProgressDialog("请稍候...");
		showDialog();
		// Without network the profile request is never started and the progress dialog is
		// cancelled at once.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			updata();
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}

	}

	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		edit_name = (TextView) findViewById(R.id.edit_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		mg_user = (ImageView) findViewById(R.id.img_user);
		layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		layout_head.setOnClickListener(this);
		relayout = (RelativeLayout) findViewById(R.id.relayout);
		relayout.setOnClickListener(this);
		layout_sex = (RelativeLayout) findViewById(R.id.layout_sex);
		layout_sex.setOnClickListener(this);
		layout_nick = (RelativeLayout) findViewById(R.id.layout_nick);
		layout_nick.setOnClickListener(this);

	}


	/**
	 * Created with the looper of the thread constructing the activity, so messages are handled on
	 * the main thread. Codes: 0 carries error text in obj, 1 profile loaded, 4 image uploaded, 5
	 * gender saved, 6 birthday saved, 7 nickname saved, 8 head image saved.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				try {
					// The cast fails if obj is not a String; the catch keeps the handler running.
					String str = (String) msg.obj;
					ToastUtil.show(PersonalInformationActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				cancelProgressDialog();
				if (null != back) {
					// Null or blank values leave the layout's default text in place.
					if (null != back.getAccount()&&!"".equals(back.getAccount())) {
						edit_name.setText(back.getAccount());
					}
					if (null != back.getBirthday()&&!"".equals(back.getBirthday())) {
						tv_birthday.setText(back.getBirthday());
						System.out.println("========"+back.getBirthday());
						// For a birthday split into 1995, 07 and 03, the picker gets mYear 1995,
						// mMonth 6 and mDay 3.
						String[] dat = TimeUtil.getdata(back.getBirthday());
						if (null!=back.getBirthday()&&!"".equals(back.getBirthday())) {
							mYear = Integer.valueOf(dat[0]);
							mMonth = Integer.valueOf(dat[1]) - 1;
							mDay = Integer.valueOf(dat[2]);
						} else {
							mYear = 1990;
							mMonth = 1;
							mDay = 1;
						}
					} else {
						// With no saved birthday, the picker opens on 1 January 1990.
						tv_birthday.setText("保存生日后有惊喜哟!");
						mYear = 1990;
						mMonth = 0;// 选择器的月份从0起: 1月
						mDay = 1;
					}
					cal.set(mYear, mMonth, mDay);
					System.out.println("===S======"+mYear+mMonth+mDay);
					if (null!=back.getFigure()&&!"".equals(back.getFigure())) {
						// Asks for a sized variant: a figure value F is loaded as F_150x150.jpg.
						String  path = back.getFigure()+"_"+150+"x"+150+".jpg";
						loadler.DisplayImage(path, mg_user);
					}
					// Gender codes 0, 1 and 2 map to three labels; any other value leaves tv_sex
					// unchanged.
					switch (back.getGender()) {
					case 0:
						tv_sex.setText("男");
						break;
					case 1:
						tv_sex.setText("女");
						break;
					case 2:
						tv_sex.setText("保密");
						break;
					}
				}
				break;
			// On status 1 the uploaded image id goes on as the figure in userUpdate type 1. The
			// progress dialog stays up until message 8 closes it.
			case 4:
				if (null != headBack) {
					if (headBack.getStatus() == 1) {
						if (null != headBack.getImageUrl()) {
							 // Keeps a 300x300 variant URL of the uploaded image in the path
							 // field.
							 path = headBack.getImageUrl()+"_"+300+"x"+300+".jpg";
						}
						userUpdate(1, headBack.getImageId(), 0, "", "", "");
					} else {
						cancelProgressDialog();
						try {
							ToastUtil.show(PersonalInformationActivity.this,
									headBack.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					cancelProgressDialog();
					ToastUtil.show(PersonalInformationActivity.this, "修改失败");
				}
				headBack = null;
				break;
			case 5:
				cancelProgressDialog();
				if (null != sexBack) {
					if (sexBack.getStatus() == 1) {
						// sextype was set before the request, so the label shows the value that
						// was sent, not one read back from the reply.
						switch (sextype) {
						case 0:
							tv_sex.setText("男");
							break;
						case 1:
							tv_sex.setText("女");
							break;
						case 2:
							tv_sex.setText("保密");
							break;
						}
						ToastUtil.show(PersonalInformationActivity.this, "修改成功");
					} else {
						cancelProgressDialog();
						try {
							ToastUtil.show(PersonalInformationActivity.this,
									sexBack.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					ToastUtil.show(PersonalInformationActivity.this, "修改失败");
				}
				sexBack = null;
				break;

			case 6:
				cancelProgressDialog();
				if (null != birthdayBack) {
					if (birthdayBack.getStatus() == 1) {
						// An empty birsthday means no date was formatted, so neither the label nor
						// the toast changes.
						if (!"".equals(birsthday)) {
							tv_birthday.setText(birsthday);
							ToastUtil.show(PersonalInformationActivity.this,
									"修改成功");
						}
					} else {
						try {
							ToastUtil.show(PersonalInformationActivity.this,
									birthdayBack.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					ToastUtil.show(PersonalInformationActivity.this, "修改失败");
				}
				birthdayBack = null;
				break;
			case 7:
				cancelProgressDialog();
				if (null != nickNameBack) {
					if (nickNameBack.getStatus() == 1) {
						if (!"".equals(nickName)) {
							edit_name.setText(nickName);
							ToastUtil.show(PersonalInformationActivity.this,
									"修改成功");
						}
					} else {
						try {
							ToastUtil.show(PersonalInformationActivity.this,
									nickNameBack.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					ToastUtil.show(PersonalInformationActivity.this, "修改失败");
				}
				nickNameBack = null;
				break;
			// Ends the head-image chain: on success mg_user gets bit passed through
			// ImageRectLoader.toRoundBitmap.
			case 8:
				cancelProgressDialog();
				if (null != headImageBack) {
					if (headImageBack.getStatus() == 1) {
						mg_user.setImageBitmap(ImageRectLoader.toRoundBitmap(bit));
						ToastUtil.show(PersonalInformationActivity.this, "修改成功");
					} else {
						try {
							ToastUtil.show(PersonalInformationActivity.this,
									headImageBack.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					ToastUtil.show(PersonalInformationActivity.this, "修改失败");
				}
				break;
			}
			return false;
		}
	});

	/**
	 * HTTP 200 stores the body in back and posts 1; any other code posts 0 with the status
	 * message. getHandler gives the API library this activity's handler.
	 */
	private void updata() {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.user.userDetail(new ApiCallBack<UserDetailBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<UserDetailBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							back = response.getBack();
							handler.sendEmptyMessage(1);
						} else {
							Message msg = new Message();
							msg.obj = response.getStatus().getMessage();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}

				});
			}
		}.start();
	}

	/**
	 * type picks the field being edited and the reply route: 1 figure goes to headImageBack and
	 * message 8, 2 gender to sexBack and 5, 3 birthday to birthdayBack and 6, 4 nickname to
	 * nickNameBack and 7. Unused arguments are passed as "" or 0. Any other type posts nothing on
	 * HTTP 200.
	 */
	private void userUpdate(final int type, final String figure,
			final int gender, final String nickName, final String birthday,
			final String trueName) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.user.userUpdate(type, figure, gender, nickName, birthday,
						trueName, new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<StatusBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									switch (type) {
									case 1:
										headImageBack = response.getBack();
										handler.sendEmptyMessage(8);
										break;
									case 2:
										sexBack = response.getBack();
										handler.sendEmptyMessage(5);
										break;
									case 3:
										birthdayBack = response.getBack();
										handler.sendEmptyMessage(6);
										break;
									case 4:
										nickNameBack = response.getBack();
										handler.sendEmptyMessage(7);
										break;
									}

								} else {
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}

						});
			}
		}.start();
	}

	/**
	 * HTTP 200 stores the reply in headBack and posts 4; other codes post 0 with the status
	 * message.
	 */
	private void imageUpload(final byte[] bytes, final String fileName) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.system.imageUpload(bytes, fileName,
						new ApiCallBack<ImageUploadBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<ImageUploadBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									headBack = response.getBack();
									handler.sendEmptyMessage(4);
								} else {
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}

						});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Request codes used by this screen: 0 camera, 1 gallery, 2 gender screen, 3 crop.
		switch (v.getId()) {
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()){
				finish();
			}
			break;
		case R.id.layout_nick:// 昵称修改
			if (!CommonUtils.isFastDoubleClick()){
			}
			break;
		case R.id.layout_head:// 头像修改
			if (!CommonUtils.isFastDoubleClick()){
				showHeadImgDiaLog();
			}
			break;
		case R.id.layout_sex:// 性别修改
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(PersonalInformationActivity.this,
						UpdataSexActivity.class);
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.relayout:// 修改生日
			if (!CommonUtils.isFastDoubleClick()) {
				showDate();
			}
			break;

		}
	}

	private void showHeadImgDiaLog() {
		Dialog_ChoisePicture.Builder builder = new Dialog_ChoisePicture.Builder(
				this);
		builder.setCannel(true);
		builder.setLocalButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				// The gallery pick returns the chosen image's Uri in the result Intent, handled as
				// request 1.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 1);
			}
		});
		builder.setCameraButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				// The camera writes head.jpg here through EXTRA_OUTPUT. onActivityResult case 0
				// rebuilds the same path, so the two must change together.
				File dir = new File(
						Environment.getExternalStorageDirectory()
								+ "/upingsong/data/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				File f = new File(dir, "head.jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, 0);
				dialog.dismiss();
			}
		});
		builder.Create().show();
	}

	/**
	 * Asks a crop activity for a square 200x200 image returned inline as the "data" extra
	 * (return-data), which setPicToView reads under request 3.
	 */
	public void startPicCut(Uri uri) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Intent intentCarema = new Intent("com.android.camera.action.CROP");
		intentCarema.setDataAndType(uri, "image/*");
		intentCarema.putExtra("crop", true);
		intentCarema.putExtra("noFaceDetection", true);
		intentCarema.putExtra("aspectX", 1);
		intentCarema.putExtra("aspectY", 1);
		intentCarema.putExtra("outputX", 200);
		intentCarema.putExtra("outputY", 200);
		intentCarema.putExtra("return-data", true);
		startActivityForResult(intentCarema, 3);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// First tries PNG. The loop retries as JPEG at quality 90, 80 and so on only while
				// the bytes, in whole KB, exceed 1000. For example, 1,100,000 bytes is 1074 KB and
				// is recompressed, while 1,024,999 bytes is 1000 KB and is kept. A quality below 0
				// makes compress throw, and the catch then ends the method without uploading.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				int options = 100;
				while (baos.toByteArray().length / 1024 > 1000) {
					baos.reset();
					options -= 10;
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				}
				// The bytes are taken before bitmap is replaced, so the upload uses the full crop
				// and only the displayed copy is scaled to a 70 dp square.
				_photo = baos.toByteArray();
				final int tempW = (int)CommonUtils.dip2px(this, 70);
				bitmap = CommonUtils.transImage(bitmap, tempW, tempW, "head.jpg", false);
				bit = bitmap;
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(this)) { // 上传图片
					imageUpload(_photo, "");
				} else {
					ToastUtil.show(this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新时间
	 */
	private void updateDisplay() {
		// mMonth is zero-based, so mMonth + 1 is written; mYear 1995, mMonth 6 and mDay 3 give
		// "1995/07/03".
		birsthday = mYear + "/" + format(mMonth + 1) + "/"
				+ format(mDay);
	}

	/**
	 * Pads one-character values with a leading zero: 7 becomes "07", and 12 stays "12".
	 */
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

	private void showDate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.date_time_dialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);
		System.out.println("========="+mYear+mMonth+mDay);
		// The listener copies each new date into the fields and birsthday. Those fields keep the
		// last picked date even if the dialog closes without confirming, and the next opening
		// starts there.
		datePicker.init(mYear, mMonth, mDay,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateDisplay();
						cal.set(year, monthOfYear, dayOfMonth);
					}
				});
		datePicker.updateDate(mYear, mMonth, mDay);
		builder.setTitle("请选择出生日期");
		builder.setPositiveButton("确  定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePicker.clearFocus();
						// Formats again so that confirming without any change still sends the date
						// the picker opened on.
						updateDisplay();
						showDialog();
						if (NetWorkUtil.isNetworkAvailable(PersonalInformationActivity.this)) {
							userUpdate(3, "", 0, "", birsthday, "");
						} else {
							ToastUtil.show(PersonalInformationActivity.this,
									R.string._CHECKNETWORK);
							cancelProgressDialog();
						}
						dialog.cancel();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled picker, are ignored.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 0:
				String path = Environment.getExternalStorageDirectory()
						+ "/upingsong/data/head.jpg";
				File file = new File(path);
				if (file.exists()) {
					startPicCut(Uri.fromFile(file));
				}
				break;
			case 1:
				startPicCut(data.getData());
				break;
			case 2:
				// Falls back to 0 when the gender screen returns no "sex" extra.
				sextype = data.getIntExtra("sex", 0);
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(this)) {
					userUpdate(2, "", sextype, "", "", "");
				} else {
					ToastUtil.show(this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
				break;
			case 3:
				// setPicToView reads the cropped bitmap from this Intent's extras.
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
		}
	}
}
