/*
 * Shows one device's name and icon and lets the user rename it, delete it or replace its icon.
 * onCreate looks the device up in GlobalData by the id passed in the intent and fills the views
 * from it. Rename and delete send a command through PublicCmdHelper, and the reply handler closes
 * the screen. The icon path runs through three activity results: a camera or gallery request, then
 * a crop that writes into imageUri, then dealWithResult, which decodes that file and hands it to
 * PhotoThread.
 */
package com.tordelin.electricity.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.PublicCmdHelper;
import com.pribero.photo.PhotoThread;
import com.tordelin.electricity.activity.annotation.FindView;
import com.tordelin.electricity.activity.annotation.XMAutoBindView;
import com.tordelin.electricity.myView.RoundImageView;
import com.tordelin.electricity.myView.SelectPicPopupWindow;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD10_DelDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.xm.codetection.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DeviceInfoActivity extends ParActivity implements View.OnClickListener{
	@FindView
	private TextView header_name;
	@FindView
	private TextView device_name;
	@FindView
	private EditText edit_name;
	@FindView(isSelfClickListener=true)
	private Button save_btn;
	@FindView(isSelfClickListener=true)
	private Button del_btn;

	@FindView(isSelfClickListener = true)
	private RoundImageView header_icon;

	@FindView
	private LinearLayout root;// 界面总布局
	@FindView
	private FrameLayout title;// 顶部

	/**
	 * Record from GlobalData whose id equals did; stays null when nothing matches, and then no
	 * views are bound.
	 */
	private DeviceInfo device;
	
	/**
	 * Device id read from the launching intent and used in every command sent from here.
	 */
	private String did;
	/**
	 * Request codes that onActivityResult switches on to decide the next step of the icon flow.
	 */
	private static final int TAKE_PHOTO = 1;// 拍照
	private static final int SELECT_PHOTO = 2;// 从相册选取
	private static final int CROP_BIG_PICTURE = 3;// 裁剪原图

	private SelectPicPopupWindow menuWindow; // 弹出框
	/**
	 * Shared target file: the camera, when given EXTRA_OUTPUT, and the cropper both write here,
	 * and dealWithResult reads it back.
	 */
	private File tempFile;// 临时文件
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_info_layout);
		
		did = getExtraDid();
		
		// The loop does not break, so if several entries share the id the last one wins.
		for (int j = 0; j < GlobalData.getSize(); j++) {
			if (GlobalData.getInfo(j).getId().equals(did))
				device = GlobalData.getInfo(j);
		}
		if (device != null) {
			// Binding happens only after a device is found, so the annotated fields stay null
			// otherwise.
			XMAutoBindView.bindViews(this);//解析控件
			if(device.getBitmap()!=null)
				header_icon.setImageBitmap(device.getBitmap());
			device_name.setText(device.getName());
			edit_name.setText(device.getName());
			
		}
		
		
		setCallbackListerner(new OnHandlerCallbackListerner() {
			@Override
			public void viewOperator(Message msg) {
				// Both reply codes are handled alike: a success toast, then the activity closes.
				switch (msg.arg1) {
				case MessageElementSet.ARG1_11:
					Util.showToast(context,getString(R.string.success));
        			finish();
					break;
				case MessageElementSet.ARG1_13:
					Util.showToast(context,getString(R.string.success));
        			finish();
					break;
				}
				
			}
		});
	}
	/**
	 * 保存名称、删除设备、更换头像
	 */
	@Override
	public void onClick(View v) {
		if (v == save_btn) {
			String name = et2String(edit_name);
			// Blank names are refused locally; the third command argument is always sent empty.
			if (!isNullString(name))
				PublicCmdHelper.send(new CMD12_ModifyDevice(did, name, ""));
			else
				Util.showToast(context, getString(R.string.device_name_not_empty));
			
		} else if(v==del_btn) {
			// Deletion is sent only from the confirm button; cancel just dismisses the dialog.
			Util.showAlertDialog(context, getString(R.string.delete_device_), null, getString(R.string.cancel),
	                new DialogInterface.OnClickListener() {

	                  @Override
	                  public void onClick(DialogInterface dialog, int which) {
	                  dialog.dismiss();
	                  }
	                  }, getString(R.string.ok),// 删除
	                  new DialogInterface.OnClickListener() {

	                  @Override
	                  public void onClick(DialogInterface dialog, int which) {
	            			PublicCmdHelper.send(new CMD10_DelDevice(did));
	                  }
	         });

		} else if ((v == header_icon)) {
			// The popup's buttons are routed to itemsOnClick, which starts the camera or the
			// gallery.
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 头像点击监听
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before any branch runs, so it closes even on an unknown id.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_take_photo: // 拍照
				takePhoto();
				break;
			case R.id.tv_photo: // 相册
				photoSelect();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("在onActivityResult 返回");
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the icon stays unchanged.
		if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case TAKE_PHOTO:
					Log.e("swg", "TAKE_BIG_PICTURE: data = " + data);
					// Crop size is twice the icon's current width on both sides; a 120 px icon
					// gives a 240 x 240 square crop.
					cropImageUri(imageUri, header_icon.getWidth() * 2,
							header_icon.getWidth() * 2, CROP_BIG_PICTURE);
					break;
				case SELECT_PHOTO:
					Log.e("swg", "CHOOSE_BIG_PICTURE: data = " + data);
					Log.e("swg", "CHOOSE_BIG_PICTURE: imageUri = " + imageUri);
					// The gallery returns its own Uri; the crop then reads from it but still
					// writes to imageUri.
					Uri selectedImage = data.getData();// 获取系统返回的照片的Uri
					cropImageUri(selectedImage, header_icon.getWidth() * 2,
							header_icon.getWidth() * 2, CROP_BIG_PICTURE);
					break;

				case CROP_BIG_PICTURE:
					Log.e("swg", "CROP_BIG_PICTURE: data = " + data);
					dealWithResult();
					break;
				default:
					break;
			}
		}
	}

	
	private void dealWithResult(){
		// imageUri is null when no storage was mounted for the first pick, and then nothing
		// happens.
		if (imageUri != null) {
			Bitmap bm = decodeUriAsBitmap(imageUri);
			if (bm == null)
				return;
			header_icon.setImageBitmap(bm);
			// The upload is tagged with the device's current icon version plus one.
			new PhotoThread(context,did,bm,device.getDevice().getIconVer()+1,true).start();
		}
	}
	
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		// try-with-resources closes the stream; an IOException returns null and decodeStream may
		// also yield null, and both make dealWithResult stop.
		try (InputStream is = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	public void takePhoto() {

		Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT is set only when external storage is mounted; otherwise imageUri keeps its
		// earlier value.
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			/**
			 * 目录
			 */
			tempFile = new File(Environment
					.getExternalStorageDirectory()
					+ "/wifisocket", "temp.png");
			// Only the parent directory is created; the camera or cropper creates the file itself.
			if (!tempFile.exists()) {
				File vDirPath = tempFile.getParentFile();
				vDirPath.mkdirs();
			}
			System.out.println(tempFile.getAbsolutePath());
			imageUri = Uri.fromFile(tempFile);
			camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		}

		startActivityForResult(camera_intent, TAKE_PHOTO);
	}

	public void photoSelect() {
		// 设置文件保存路径
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			// The same temp path as takePhoto is prepared so the later crop has somewhere to
			// write.
			tempFile = new File(Environment
					.getExternalStorageDirectory()
					+ "/wifisocket", "temp.png");
			if (!tempFile.exists()) {
				File vDirPath = tempFile.getParentFile();
				vDirPath.mkdirs();
			}
			System.out.println(tempFile.getAbsolutePath());
			imageUri = Uri.fromFile(tempFile);
		}
		// 跳转到调用系统图库
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, SELECT_PHOTO);
	}

	/**
	 * 裁剪原图
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Starts a crop activity that writes a PNG to imageUri instead of returning the bitmap in
		// the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect and output both use the given sizes, which callers always pass equal, so the crop
		// is square.
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, requestCode);
	}

}
