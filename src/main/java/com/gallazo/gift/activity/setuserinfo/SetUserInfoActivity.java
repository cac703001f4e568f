/*
 * Lets the signed-in user change their nickname and avatar. The nickname is sent to the server
 * only when the user leaves, through the close view or the back key. The activity finishes once
 * that request ends, whether or not it succeeded. The avatar follows a chain of activity results:
 * a popup offers album or camera, either result goes to a crop activity, and an AsyncTask saves
 * the cropped bitmap to external storage and uploads it. Successful changes update the cached user
 * data in SPUtil and set RESULT_OK so the caller can refresh.
 */
package com.gallazo.gift.activity.setuserinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.base.BaseActivity;
import com.gallazo.gift.module.dto.request.ModifyRequestDTO;
import com.gallazo.gift.module.dto.response.AvatarChangeResponseDTO;
import com.gallazo.gift.module.dto.response.UserModifyResponseDTO;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.ImageLoaderBuilderUtil;
import com.gallazo.gift.util.SPUtil;
import com.gallazo.gift.util.StringUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 修改用户信息
 */
 
public class SetUserInfoActivity extends BaseActivity implements View.OnClickListener{

	private final Activity context = this;
	
	EditText etUsername;
	
	ImageView ivAvatar;
	
	View ivClose;
	
	View popView;
	
	PopupWindow mPopupWindow;
	
	
	/**
	 * Request codes for the album pick, the camera capture and the crop; onActivityResult switches
	 * on them to move to the next step of the avatar chain.
	 */
	public static final int FROM_PIC = 20155;
	
	public static final int FROM_PHOTO = 20156;
	
	public static final int FROM_CUT = 20157;
	
	
	/**
	 * File name under the external storage root where the camera writes its photo;
	 * onActivityResult rebuilds the same path to crop it, so both places must use this constant.
	 */
	public static final String DEFAUL_IMAGE_CACHE_URL = "geini_avatar.jpg"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_info);
		initWidget();
		initData();
	}

	/**
	 * Builds the modify request from the saved user id and token plus the current text of the name
	 * field, and posts it as a string entity.
	 */
	private void setUserInfo(){
				
		ModifyRequestDTO request = new ModifyRequestDTO();
		request.setId(SPUtil.getInstance(context).getUserId());
		request.setAccess_token(SPUtil.getInstance(context).getUserToken());
		request.setName(etUsername.getText().toString());
		request.setApp_v(MyApplication.APP_VERSION);
		request.setDevice_type(Build.MODEL);
		request.setSys_v(Build.VERSION.SDK);
		
		HttpUtil.execute(context, "http://app.shop.example:8080/gift/intf/user/modify.shtml", HttpUtil.getStringEntity(request), new HttpUtil.HTTPCallBack() {
			
			@Override
			public void onSuccess(String result) {
				UserModifyResponseDTO response = JSON.parseObject(result, UserModifyResponseDTO.class);
				// Only a result_code of 0 caches the new name and sets RESULT_OK; any other code
				// closes the screen with no toast.
				if(response.getResult_code() == 0){//成功
					showToast("修改成功");
					SPUtil.getInstance(context).setUsername(etUsername.getText().toString());//将username写入缓存
					setResult(RESULT_OK);
				}
				// Runs for every parsed response, so the screen closes even when the server
				// rejects the change.
				finish();
			}
		}, new HttpUtil.HTTPCallBackFail() {
			
			@Override
			public void callback() {
				// On request failure the activity also closes, and the edited name is dropped.
				finish();
			}
		});
	}
	
	/**
	 * 初始化控件 
	 */
	private void initWidget() {
		etUsername = (EditText)findViewById(R.id.activity_set_user_info_nickname);
		ivAvatar = (ImageView)findViewById(R.id.activity_set_user_info_avatar);
		ivClose = findViewById(R.id.activity_set_user_info_close);
		ivAvatar.setOnClickListener(this);
		ivClose.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		//显示头像
		ImageLoaderBuilderUtil.displayImage(SPUtil.getInstance(context).getUserAvatar(), ivAvatar);
		etUsername.setText(SPUtil.getInstance(context).getUsername());
		// Puts the cursor after the loaded name, for example at position 5 for a 5-character name.
		etUsername.setSelection(etUsername.getText().length());
		//默认隐藏键盘
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(etUsername.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	/**
	 * 
	 * 展开显示菜单
	 */
	private void showEditView(){
		//打开底部菜单 
		popView = LayoutInflater.from(context).inflate(R.layout.popupwindow_click_login, null);
		// The focusable flag, together with the background drawable set below, lets a tap outside
		// the popup or the back key dismiss it.
		mPopupWindow = new PopupWindow(popView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
		if (!mPopupWindow.isShowing()){
			mPopupWindow.setAnimationStyle(R.style.MyPopupFromBelowToTop);
			mPopupWindow.setAnimationStyle(R.style.MyPopupFromBelowToTop);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.showAtLocation(etUsername,Gravity.BOTTOM, 0, 0);
			// The popup layout's buttons are reused with new labels: the edit-info button becomes
			// album, and the exit button becomes take photo.
			Button btAlbum = (Button) popView.findViewById(R.id.popupwindown_click_login_edit_info);
			btAlbum.setText("相册");
			Button btPhoto = (Button) popView.findViewById(R.id.popupwindown_click_login_exit);
			btPhoto.setText("拍摄头像");
			Button btCancel = (Button) popView.findViewById(R.id.popupwindown_click_login_cancel);
			btAlbum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The chooser activity starts first and the popup is dismissed afterwards; the
					// picked image arrives later in onActivityResult.
					choosePicFromAlbum();
					mPopupWindow.dismiss();
				}
			});
			
			btPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choosePicFromPhoto();
					mPopupWindow.dismiss();
				}
			});
			//点击取消
			btCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
		}
		
	}
	
	/**
	 * 从相册选择
	 */
	private void choosePicFromAlbum(){
		Intent intent = new Intent(Intent.ACTION_PICK, null);  
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
        context.startActivityForResult(intent, FROM_PIC);  	
	}
	
	/**
	 * 拍摄照片
	 */
	private void choosePicFromPhoto(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		File temp = new File(Environment.getExternalStorageDirectory(), DEFAUL_IMAGE_CACHE_URL);//此处只做临时保存用
		// EXTRA_OUTPUT makes the camera write the photo to the temp file instead of returning it
		// in the intent, so the FROM_PHOTO case reads the file rather than data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(temp));
		startActivityForResult(intent, FROM_PHOTO);
	}
	
	/**
	 * 图片裁切
	 */
    public void startPhotoZoom(Uri uri) {
        // Crops to a 1:1 area scaled to 150 by 150 pixels; return-data asks for the bitmap in the
        // result extras under "data", which is what the FROM_CUT case reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, FROM_CUT);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed step ends the chain here, so backing out of the album, camera or
        // crop leaves the avatar unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case FROM_PIC:
        	Uri uri = data.getData();
            startPhotoZoom(uri);
            break;
        case FROM_PHOTO:
            File temp = new File(Environment.getExternalStorageDirectory(), DEFAUL_IMAGE_CACHE_URL);   
            startPhotoZoom(Uri.fromFile(temp));
            break;
        case FROM_CUT:
            // If either data or its extras is null, no save or upload starts.
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                   new SaveAndUpload(photo).execute("");//AsyncTask 保存图片并上传
                }
            }
            
            break;
        default:
        	break;	
        }
    }
    
    /**
     * Saving runs on a background thread, and onPostExecute then runs on the UI thread to show the
     * bitmap and start the upload, so the file is written before it is attached.
     */
    class SaveAndUpload extends AsyncTask<String, String, String>{

    	private final String SAVE_PATH = Environment.getExternalStorageDirectory().toString()+"/gallazo/image/";//缓存路径
    	Bitmap bm;
    	public SaveAndUpload(Bitmap bm){
    		this.bm = bm;
    	}
		@Override
		protected String doInBackground(String... params) {
			StringUtil.saveBitmap(SAVE_PATH+"/gallazo/image/", "user_avatar.jpg", bm);
			// The return value is unused; onPostExecute works from the held bitmap and the fixed
			// file path.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The new image is shown before the server answers, so it stays visible even if the
			// upload then fails.
			ivAvatar.setImageBitmap(bm);
			RequestParams param = new RequestParams();
			try {
				// Putting a File throws FileNotFoundException when the saved file is missing; in
				// that case a failure toast is shown and no request is sent.
				param.put("avatar", new File(SAVE_PATH+"/gallazo/image/", "user_avatar.jpg"));
				param.put("id", SPUtil.getInstance(context).getUserId());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				showToast("头像修改失败");
				return;
			}
			HttpUtil.postFile("http://app.shop.example:8080/gift/intf/user/avatar/change.shtml", param, new HttpUtil.HTTPCallBack() {
				
				@Override
				public void onSuccess(String result) {
					AvatarChangeResponseDTO response = JSON.parseObject(result, AvatarChangeResponseDTO.class);
					// On success the avatar value returned by the server is cached, not the local
					// file path, so later screens load the server copy.
					if (response.getResult_code() == 0) {
						SPUtil.getInstance(context).setUserAvatar(response.getUser().getAvatar());
						showToast("头像修改成功");
						setResult(RESULT_OK);//标记修改成功
					} else {
						showToast("头像修改失败");
					}
				}
			});
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_set_user_info_close:
			// Closing submits the name first; the activity finishes from setUserInfo's callbacks,
			// the same as with the back key.
			setUserInfo();
			break;
		case R.id.activity_set_user_info_avatar://修改头像
			showEditView();
			break;
		default:
			break;
		}
	}
    
	/**
	 * 屏蔽返回键并处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: returning true stops the default close, and the screen instead
		// closes after the name request ends.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setUserInfo();
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
