/*
 * Shows a two-button dialog whose layout the class inflates itself: one button starts an image
 * pick, which carries crop extras when isCrop is set, and the other starts the system camera. Each
 * button dismisses the dialog and records which one was pressed in isCamera. Each then starts its
 * intent through the fragment when one is set, otherwise through the activity, so the result
 * reaches that component's onActivityResult under requestCode. The width and height given to set()
 * feed the crop aspect and output-size extras, both for the pick and for the separate public
 * cropPic entry.
 */
package com.welrerex.universallib.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrerex.universallib.R;

import java.io.File;
import java.io.IOException;

/**
 * Dialog offering a gallery pick or a camera capture; the caller must set a temp file path and an
 * activity (or a fragment) first, or the buttons only show a toast and stop.
 */
public class FChoosePicDialog extends Dialog{
	/**
	 * Crop aspect ratio and output size in pixels, filled by set(x, y); until then both are 0 and
	 * the crop extras carry 0.
	 */
	private int width=0,height=0;
	Context context;
	Activity activity=null;
	private File tempFile=null;//该临时文件的绝对路径名
	public static final int REQUEST_PIC=4097;
	public static final int REQUEST_CAMERA=4098;
	/**
	 * Code used by startActivityForResult for both pick and camera; defaults to 1 unless
	 * setRequestCode changes it.
	 */
	private int requestCode=1;
	/**
	 * isCamera lets the caller tell a capture result from a pick result, since both share
	 * requestCode; isCrop chooses which intent getPics builds.
	 */
	public boolean isCamera=false,isCrop=true;
	/**
	 * When non-null, both intents are started from this fragment rather than the activity, so the
	 * fragment receives the results.
	 */
	private Fragment fg=null;
	public FChoosePicDialog(Context context) {
		this(context,R.style.PicDialog);
		this.context=context;
		setContentView(null);
	}
	public FChoosePicDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		setContentView(null);
	}
	public void setCrop(boolean iscrop){
		isCrop=iscrop;
	}
	public void setFragment(Fragment fg){
		this.fg=fg;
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
	/**
	 * Takes width first, then height.
	 */
	public void set(int x,int y){
		this.height=y;
		width=x;
	}
	/**
	 * Only wraps the path; the file is created on disk later, and only on the non-crop pick path.
	 */
	public void setTempFilePath(String st){
		tempFile=new File(st);
	}
	/**
	 * The view argument is ignored; the library layout is inflated instead, with the bottom text
	 * wired to a pick and the top text wired to the camera.
	 */
	public void setContentView(View view){
		View v=LayoutInflater.from(context).inflate(R.layout.item_pic_dialog, null);
		TextView tv_pic=(TextView) v.findViewById(R.id.tv_pic_dialog_bottom);
		TextView tv_camera=(TextView) v.findViewById(R.id.tv_pic_dialog_top);
		tv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isCamera=false;
				// The dialog is dismissed before the checks run, so a failed check leaves it
				// closed with only a toast shown.
				if(isShowing())
					dismiss();
				if(tempFile==null){
					Toast.makeText(context, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u77eb\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u4fa5\u7877\u62f7\u8def\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();
					return ;
				}
				// Both pick paths fall back to activity.startActivityForResult when no fragment is
				// set, so only a missing activity and fragment is rejected here.
				if(FChoosePicDialog.this.activity==null && fg==null){
					Toast.makeText(context, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u77eb\u9769\u62f7Activity", Toast.LENGTH_SHORT).show();
					return;
				}
				getPics(tempFile);
			}
		});
		tv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isCamera=true;
				if(isShowing())
					dismiss();
				if(tempFile==null){
					Toast.makeText(context, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u77eb\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u4fa5\u7877\u62f7\u8def\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(activity==null && fg==null){
					Toast.makeText(context, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u77eb\u9769\u62f7Activity", Toast.LENGTH_SHORT).show();
					return;
				}
				startCamera(tempFile);
			}
		});
		super.setContentView(v);
	}
	@SuppressWarnings("deprecation")
	private void getPics(File file) {
		// The crop path asks the picker to crop to width by height and write the result to file
		// through EXTRA_OUTPUT; for example, set(300, 300) requests a 1:1 crop of 300 by 300
		// pixels.
		if(isCrop){
			Intent intent=new Intent(Intent.ACTION_PICK);
	        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// 拉终端设备所有处理图片应用程序拉起，然后选择。也可自己做裁剪
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", width);
	        intent.putExtra("aspectY", height);
	        intent.putExtra("outputX", width);
	        intent.putExtra("outputY", height);
			// 当返回至此Activity之后，选择的图像将存放于指定路径下
	        if(fg!=null)
	        	fg.startActivityForResult(intent, requestCode);
	        else activity.startActivityForResult(intent, requestCode);
		}else {
			// The non-crop path creates the target file first so EXTRA_OUTPUT names an existing
			// file; a failed create is only logged and the pick still starts.
			if(!file.exists())
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
	        if(fg!=null){
	        	fg.startActivityForResult(intent,requestCode);
	        }else {
	        	activity.startActivityForResult(intent,requestCode);
			}
		}
	}
	/**
	 * Starts a crop for an image already at path, reusing width and height and asking for the
	 * bitmap back through return-data; the result arrives under cropCode, not requestCode.
	 */
	public void cropPic(String path,int cropCode){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
	    intent.putExtra("aspectX", width);
	    intent.putExtra("aspectY", height);
	    intent.putExtra("outputX", width);
	    intent.putExtra("outputY", height);
	    intent.putExtra("return-data", true);
	    if(fg!=null)
	    	fg.startActivityForResult(intent, cropCode);
	    else activity.startActivityForResult(intent, cropCode);
	}
	@SuppressLint("SimpleDateFormat")
	private void startCamera(File file) {
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // As in getPics, the fragment is preferred when one is set.
	    if(fg==null){
	    	activity.startActivityForResult(intent, requestCode);
	    }else fg.startActivityForResult(intent, requestCode);
	}
}
