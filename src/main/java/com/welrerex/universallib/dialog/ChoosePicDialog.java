/*
 * A dialog that offers two choices, picking an existing image or taking a photo, and aims both at
 * one temp file. Callers must set the temp file path and either a Fragment or an Activity before a
 * tap. The fragment wins when both are set, and it receives the result under the stored request
 * code. A tap dismisses the dialog, checks those preconditions, then fires a gallery, content or
 * camera intent whose output URI points at the temp file. The width and height from set() become
 * the crop aspect and output size, both in the picker intent and in cropPic.
 */
package com.welrerex.universallib.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrerex.universallib.R;

import java.io.File;
import java.io.IOException;

public class  ChoosePicDialog extends Dialog{

	public static final int REQUEST_PIC = 0x1001;//选择图片请求
	public static final int REQUEST_CAMERA = 0x1002;//拍照请求
	/**
	 * Used for inflation and toasts; the constructors assign it before building the content.
	 */
	Context context;
	/**
	 * Both stay 0 until set() is called, and are sent as crop aspect and output size.
	 */
	private int width = 0;
	private int height = 0;
	Activity activity = null;
	private File tempFile = null;
	/**
	 * Passed to startActivityForResult by the picker and camera paths; cropPic takes its own code
	 * instead.
	 */
	private int requestCode = 1;
	private String localTempImgDir = "youhuizuan";
	private String localTempImgFileName = "portrait";
	/**
	 * Set on every tap before any check, so it reflects the last option chosen even when no intent
	 * started; both options share requestCode.
	 */
	public boolean isCamera = false;
	/**
	 * When true, picking uses ACTION_PICK with crop extras; when false, ACTION_GET_CONTENT without
	 * them.
	 */
	public boolean isCrop = true;
	/**
	 * Takes precedence over activity in every startActivityForResult call here.
	 */
	private Fragment fg = null;

	public void setCrop(boolean iscrop){
		this.isCrop = iscrop;
	}
	public void setFragment(Fragment fg){
		this.fg = fg;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public ChoosePicDialog(Context context) {
		this(context,R.style.PicDialog);
		this.context = context;
		setContentView(null);
	}
	/*
		长宽
		W  H
	 */
	public void set(int w,int h){
		// For example set(300, 300) sends aspectX, aspectY, outputX and outputY all as 300, a
		// square 300 by 300 crop request.
		this.height = h;
		this.width = w;
	}
	public ChoosePicDialog(Context con,int dialogStyle) {
		super(con, dialogStyle);
		// context must be assigned before setContentView, which inflates from it.
		this.context = con;
		setContentView(null);
	}

	/**
	 * 设置临时图片文件路径
	 */
	public void setTempFilePath(String st){
		// Only builds a File object; nothing is created on disk here, and getPics or startCamera
		// use it later.
		this.tempFile = new File(st);

	}
	@Override
	public void setContentView(View view) {
		// The passed view is ignored; the dialog always shows item_pic_dialog, with the bottom
		// text picking and the top text opening the camera.
		View v = LayoutInflater.from(context).inflate(R.layout.item_pic_dialog, null);
		TextView tv_pic = (TextView) v.findViewById(R.id.tv_pic_dialog_bottom);
		TextView tv_camera = (TextView) v.findViewById(R.id.tv_pic_dialog_top);
		tv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCamera = false;
				// The dialog is dismissed before the checks, so a missing temp file, or activity and
				// fragment, only shows a toast and the dialog stays closed.
				if (isShowing()) {
					dismiss();
				}
				if(tempFile==null){
					Toast.makeText(context, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u77eb\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u4fa5\u7877\u62f7\u8def\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();
				}else if(activity==null && fg==null){
					Toast.makeText(context, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u77eb\u9769\u62f7Activity", Toast.LENGTH_SHORT).show();
				}else{
					getPics(tempFile);
				}
			}
		});
		tv_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCamera = true;
				if (isShowing()) {
					dismiss();
				}
				if(tempFile==null){
					Toast.makeText(context, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u77eb\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u4fa5\u7877\u62f7\u8def\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();
				}else if(activity==null && fg==null){
					Toast.makeText(context, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u77eb\u9769\u62f7Activity", Toast.LENGTH_SHORT).show();
				}else{
					startCamera(tempFile);
				}

			}
		});
		super.setContentView(v);
	}

	private void getPics(File file){
		// Chooses the picker by isCrop; in both branches the temp file's URI goes as EXTRA_OUTPUT.
		if(isCrop) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", this.width);
			intent.putExtra("aspectY", this.height);
			intent.putExtra("outputX", this.width);
			intent.putExtra("outputY", this.height);
			if (fg != null) {
				fg.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
		}else{
			// In the non-crop path the temp file is first created empty if missing; an IOException
			// is only printed and the picker still opens.
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

			if (fg != null) {
				fg.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
		}
	}

	/**
	 * Starts the crop action on an existing file with the same width and height extras and
	 * return-data true; resultCode is used as the request code. Unlike the tap handlers it does
	 * not check for a null fragment and activity, so one must be set first.
	 */
	public void cropPic(String filePath, int resultCode) {

		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
		intent.putExtra("aspectX", this.width);
		intent.putExtra("aspectY", this.height);
		intent.putExtra("outputX", this.width);
		intent.putExtra("outputY", this.height);
		intent.putExtra("return-data", true);
		if (fg != null) {
			fg.startActivityForResult(intent, resultCode);
		} else {
			activity.startActivityForResult(intent, resultCode);
		}
	}

	/**
	 * 开启意图去拍照
	 */
	@SuppressLint("SimpleDateFormat")
	private void startCamera(File file) {
		// 指定拍照的照片存储位置
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Reached only when external storage is mounted; otherwise the method returns without
			// starting anything, and the dialog is already closed.
			File dir = file.getAbsoluteFile().getParentFile();
			// The temp file's directory is created so the camera app has a place to write.
			if (!dir.exists()){
				dir.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri u = Uri.fromFile(file);
			intent.putExtra("orientation", 0);
			// The camera is told to write straight into the temp file, given as a file URI.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			if (fg != null) {
				fg.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
		}
	}

}
