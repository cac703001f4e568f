/*
 * Shows a brand's logo and description in a dialog and lets the user open the brand's detail
 * screen or follow the brand. onCreate reads the Brand set by the constructor, so the dialog needs
 * one of the constructors that take a brand before it is shown. initWidge must run before
 * initData, because initData writes into the views that initWidge finds. Every click dismisses the
 * dialog first. Following goes through a login check, an HTTP request and a toast shown from the
 * request's callback.
 */
package com.gallazo.gift.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.brand.BrandDetailActivity;
import com.gallazo.gift.activity.login.LoginActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.module.dto.request.FavoriteBrandAddRequestDTO;
import com.gallazo.gift.module.dto.response.FavoriteBrandAddResponseDTO;
import com.gallazo.gift.module.javabean.Brand;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.ImageLoaderBuilderUtil;
import com.gallazo.gift.util.SPUtil;

public class BrandDialog extends Dialog implements View.OnClickListener {

	/**
	 * The hosting activity, used to start activities, show toasts and read the stored user through
	 * SPUtil.
	 */
	Activity context;
	ImageView ivLogo;
	TextView tvContext;
	Button btFollow;
	Brand brand;
	int isFavoriteBrand;		//标记是否收藏了这个品牌

	public BrandDialog(Activity context, int theme, Brand brand) {
		super(context, theme);
		this.context = context;
		this.brand=brand;
	}

	/**
	 * Uses the ShareDialog style as its theme, the same style ShareDialog's two-argument
	 * constructor uses.
	 */
	public BrandDialog(Activity context, Brand brand) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.brand=brand;
	}

	/**
	 * These two constructors set no brand, so brand stays null unless it is assigned from this
	 * package before onCreate reads it.
	 */
	public BrandDialog(Activity context) {
		super(context);
		this.context = context;
	}

	public BrandDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_brand);
		initWidge();
		initData();

	}

	/**
	 * Copies the favorite flag and loads the logo from the brand's picture source, so brand and
	 * its picture must both be non-null here.
	 */
	private void initData() {
		isFavoriteBrand=this.brand.getIs_favorited();
		ImageLoaderBuilderUtil.displayImage(this.brand.getPicture().getPic_src(), ivLogo);
		tvContext.setText(this.brand.getDesc());
	}

	/**
	 * The load-more view is wired for clicks but not kept in a field. The logo and description
	 * also get this listener, so tapping them only closes the dialog through the default branch in
	 * onClick.
	 */
	private void initWidge() {
		ivLogo = (ImageView) findViewById(R.id.dialog_brand_logo);
		tvContext = (TextView) findViewById(R.id.dialog_brand_content);
		btFollow = (Button) findViewById(R.id.dialog_brand_follow);
		findViewById(R.id.dialog_brand_load_more).setOnClickListener(this);
		
		ivLogo.setOnClickListener(this);
		tvContext.setOnClickListener(this);
		btFollow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the switch, so it is already closing when a new activity
		// or the login screen starts.
		dismiss();
		switch (v.getId()) {
		case R.id.dialog_brand_load_more:
			come2BrandDetail(brand.getId());
			break;
		case R.id.dialog_brand_follow:
			followBrand();
			break;
		default:
			break;
		}

	}
	/**
	 * 关注这个品牌
	 */
	private void followBrand() {
		// A stored user id different from SPUtil.DEFAULT_USER_ID counts as logged in. Any other
		// value shows a toast and opens LoginActivity instead of sending a request.
		if(SPUtil.getInstance(context).getUserId()!=SPUtil.DEFAULT_USER_ID){
		// Besides the brand id, the request carries the app version, the device model, the SDK
		// level and the stored user id and token.
		FavoriteBrandAddRequestDTO request=new FavoriteBrandAddRequestDTO();
		request.setApp_v(MyApplication.APP_VERSION);
		request.setDevice_type(android.os.Build.MODEL);
		request.setSys_v(android.os.Build.VERSION.SDK);
		request.setBrand_id(brand.getId());
		request.setId(SPUtil.getInstance(context).getUserId());
		request.setAccess_token(SPUtil.getInstance(context).getUserToken());

		// The favorite flag is always 1, so this method never unfollows, whatever isFavoriteBrand
		// holds.
		request.setFavorite(1); 
		HttpUtil.execute(context, "http://app.shop.example:8080/gift/intf/favorite/brand/add.shtml",HttpUtil.getStringEntity(request),new HttpUtil.HTTPCallBack() {

			@Override
			public void onSuccess(String result) {
				FavoriteBrandAddResponseDTO response=JSON.parseObject(result,FavoriteBrandAddResponseDTO.class);
				// Only result code 0 counts as success; every other code shows the same failure
				// toast.
				if(response.getResult_code()==0){
					Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		}else{
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(context,LoginActivity.class);
			context.startActivity(intent);
		}
	}


	/**
	 * The brand id goes under the extra key intent_key_logo_brand_id, so BrandDetailActivity has
	 * to read it under that same key.
	 */
	private void come2BrandDetail(int id) {
		Intent intent = new Intent(context,BrandDetailActivity.class);
		intent.putExtra("intent_key_logo_brand_id", id);
		context.startActivity(intent);
	}
}
