/*
 * Shows one brand's header (logo and description) above a two-column list of its products, for the
 * brand id passed in the intent extra. onCreate must run initIntent, initWidget and initData in
 * that order, because initData needs brandId and the views and adapter that initWidget builds. The
 * data field is shared: the content callback replaces it, and the adapter, share() and the product
 * click handlers all read it. isFavoriteBrand is flipped by followBrand and drawn by
 * refreshFollow. Tapping a product opens WebviewActivity with that product's details.
 */
package com.gallazo.gift.activity.brand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.login.LoginActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.base.BaseActivity;
import com.gallazo.gift.module.dto.request.BrandContentRequestDTO;
import com.gallazo.gift.module.dto.request.FavoriteBrandAddRequestDTO;
import com.gallazo.gift.module.dto.response.BrandContentResponseDTO;
import com.gallazo.gift.module.dto.response.FavoriteBrandAddResponseDTO;
import com.gallazo.gift.module.javabean.Product;
import com.gallazo.gift.module.javabean.ShareJavaBean;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.ImageLoaderBuilderUtil;
import com.gallazo.gift.util.SPUtil;
import com.gallazo.gift.util.StringUtil;
import com.gallazo.gift.util.UmengCount;
import com.gallazo.gift.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
 * @see 品牌详情页面Activity
 * 
 */
public class BrandDetailActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	// 显示的内容
	BrandDetailAdapter adapter;
	/**
	 * The list's first row is headerView, which holds the brand logo and description, and product
	 * rows follow it.
	 */
	ListView listview;
	View headerView;

	// 品牌的id
	int brandId = -1;

	// 头部的两个view
	ImageView ivLogo;
	TextView tvDesc;

	// 右上角的分享按钮
	ImageView ivShare;

	// 收藏
	TextView tvFollow;

	// 0.不是收藏的品牌 1.是收藏的品牌
	int isFavoriteBrand = 0;

	// 当前Activity标记
	private final Activity context = this;

	// 共用的
	public static final String INTENT_KEY_BRAND_ID = "intent_key_logo_brand_id";

	// 常量
	private static final int COLOR_WHITE = 0xFFFFFFFF;
	private static final int COLOR_RED = 0xFFFF464C;
	/**
	 * Number of products requested. Only page 1 is ever asked for on this screen, so at most this
	 * many products are shown.
	 */
	private final int ITEM_COUNT = 20;
	/**
	 * Starts empty so the adapter reports zero rows until the first successful response replaces
	 * this list.
	 */
	ArrayList<Product> data = new ArrayList<Product>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_detail);

		// 初始化intent
		initIntent();

		// 初始化按键
		initWidget();

		// 请求数据并显示
		initData();
	}

	private void initIntent() {
		Intent intent = getIntent();
		// A missing extra gives the default -1, so brandId stays -1 and initData shows an error
		// toast instead of sending a request.
		if (intent.getIntExtra(INTENT_KEY_BRAND_ID, -1) != -1) {
			brandId = intent.getIntExtra(INTENT_KEY_BRAND_ID, -1);
		}
	}

	private void initData() {
		// With no valid brand nothing is requested, and the share and follow buttons never get
		// click listeners, because those are set only in the else branch.
		if (brandId == -1) {
			showToast("错误的品牌信息");
		} else {

			// 请求brand的数据
			BrandContentRequestDTO request = new BrandContentRequestDTO();
			// The user id and token are sent only when logged in, that is when the stored id
			// differs from SPUtil.DEFAULT_USER_ID. Guests send the same content request without
			// them.
			if (SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID) {
				request.setUser_id(SPUtil.getInstance(context).getUserId());
				request.setAccess_token(SPUtil.getInstance(context)
						.getUserToken());
			}
			request.setApp_v(MyApplication.APP_VERSION);
			request.setDevice_type(android.os.Build.MODEL);
			request.setSys_v(android.os.Build.VERSION.SDK);
			// Always page 1 with ITEM_COUNT items; this screen has no paging.
			request.setPage(1);
			request.setBrand_id(brandId);
			request.setCount(ITEM_COUNT);

			// 发送请求
			HttpUtil.execute(context, "http://app.giftshop.example:8080/gift/intf/brand/content.shtml",
					HttpUtil.getStringEntity(request),
					new HttpUtil.HTTPCallBack() {

						@Override
						public void onSuccess(String result) {
							BrandContentResponseDTO response = JSON.parseObject(
									result, BrandContentResponseDTO.class);
							// A nonzero result code is ignored silently, so the header, favorite
							// flag and list keep their current values.
							if (response.getResult_code() == 0) {

								// 获取成功
								data = response.getData();
								// Header and follow state are set only when at least one product
								// came back. The description comes from the first product's brand,
								// while the logo comes from the response's own picture.
								if (data == null || data.size() == 0) {
								} else {
									// 设置品牌信息
									tvDesc.setText(data.get(0).getBrand()
											.getDesc());
									ImageLoaderBuilderUtil.displayImage(
											response.getPicture().getPic_src(),
											ivLogo);
									// Stored as 0 or nonzero; refreshFollow then redraws the
									// follow button to match.
									isFavoriteBrand = response
											.getIs_favorited();
									refreshFollow();
								}
								if (data != null) {
									adapter.notifyDataSetChanged();
								}
							}
						}
					});

			// 设置分享Listener
			ivShare.setOnClickListener(this);

			// 设置Listener
			tvFollow.setOnClickListener(this);
		}

	}

	/**
	 * Toggles the logged-in user's favorite on this brand. It asks the server for the opposite of
	 * isFavoriteBrand and updates the flag and button only after a success response.
	 */
	private void followBrand() {
		if (brandId != -1) {
			if (SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID) {
				// 已经登录
				final FavoriteBrandAddRequestDTO request = new FavoriteBrandAddRequestDTO();
				request.setApp_v(MyApplication.APP_VERSION);
				request.setDevice_type(android.os.Build.MODEL);
				request.setSys_v(android.os.Build.VERSION.SDK);
				request.setBrand_id(brandId);
				request.setId(SPUtil.getInstance(context).getUserId());
				request.setAccess_token(SPUtil.getInstance(context)
						.getUserToken());
				// 0 becomes a favorite request of 1, and any other value becomes 0, so a stored 1
				// sends an unfavorite request.
				if (isFavoriteBrand == 0) {
					request.setFavorite(1);
				} else {
					request.setFavorite(0);
				}

				// 发送请求
				HttpUtil.execute(context, "http://app.giftshop.example:8080/gift/intf/favorite/brand/add.shtml",
						HttpUtil.getStringEntity(request),
						new HttpUtil.HTTPCallBack() {

							@Override
							public void onSuccess(String result) {
								FavoriteBrandAddResponseDTO response = JSON
										.parseObject(result,
												FavoriteBrandAddResponseDTO.class);
								// The new state is read back from the captured final request
								// rather than from isFavoriteBrand, so the toast and flag match
								// what was actually sent.
								if (response.getResult_code() == 0) {

									// 请求成功
									if (request.getFavorite() == 1) {

										// 收藏成功
										showToast("已收藏");
										isFavoriteBrand = 1;
									} else {
										// 取消成功
										showToast("已取消");
										isFavoriteBrand = 0;
									}
									refreshFollow();
								} else {
									showToast("请求失败");
								}
							}

						});
			} else {
				// 未登录
				showToast("请先登录");
				// Guests are sent to LoginActivity. Nothing is requested and isFavoriteBrand is
				// unchanged.
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	/*
	 * @see 初始化按键，并且指定监听
	 */
	private void initWidget() {
		listview = (ListView) findViewById(R.id.activity_brand_detail_listview);
		ivShare = (ImageView) findViewById(R.id.activity_webview_share);
		tvFollow = (TextView) findViewById(R.id.activity_brand_detail_follow);
		// The adapter reads the outer data field, so it can be created and attached before any
		// data arrives.
		adapter = new BrandDetailAdapter(context);

		headerView = LayoutInflater.from(context).inflate(
				R.layout.brand_detail_header, null);
		// The header is added before setAdapter, so it sits above the product rows as list
		// position 0.
		listview.addHeaderView(headerView);
		listview.setAdapter(adapter);

		// The logo and description views live inside the inflated header, so they are looked up on
		// headerView rather than on the activity layout.
		ivLogo = (ImageView) headerView
				.findViewById(R.id.item_brand_detail_header_iv);
		tvDesc = (TextView) headerView
				.findViewById(R.id.item_brand_detail_header_tv);
	}

	private void refreshFollow() {
		// 0 shows the not-followed look (white corner background, white text); any other value
		// shows the followed red look.
		if (isFavoriteBrand == 0) {
			tvFollow.setBackgroundResource(R.drawable.button_corner_white);
			tvFollow.setTextColor(COLOR_WHITE);
		} else {
			tvFollow.setBackgroundResource(R.drawable.button_corner_red_follow);
			tvFollow.setTextColor(COLOR_RED);
		}
	}

	@Override
	public void onClick(View v) {
		// Both actions log an analytics event after running, even when the action did nothing, for
		// example a guest tapping follow.
		switch (v.getId()) {
		case R.id.activity_brand_detail_follow:
			// 关注操作
			followBrand();
			MobclickAgent.onEvent(context, UmengCount.BRAND_DETAIL_FOLLOW);
			break;
		case R.id.activity_webview_share:
			share();
			// 分享按钮
			MobclickAgent.onEvent(context, UmengCount.BRAND_DETAIL_SHARE);
			break;
		default:
			break;
		}
	}

	// 设置分享以及分享的内容
	private void share() {
		// Sharing needs at least one loaded product, because the title, text and image all come
		// from the first product's brand. Before data arrives, a tap does nothing.
		if (data != null && data.size() != 0) {
			ShareJavaBean jb = new ShareJavaBean();
			jb.setShareTitle(data.get(0).getBrand().getTitle());
			jb.setShareContent(data.get(0).getBrand().getDesc());
			jb.setShareImage(data.get(0).getBrand().getPicture().getPic_src());
			// The shared link is the same fixed site address for every brand.
			jb.setShareUrl("http://www.giftshop.example");
			ShareDialog dialog = new ShareDialog(context, jb);
			dialog.show();
		}
	}

	/**
	 * Opens WebviewActivity for one product, passing its fields as extras under the webview_*
	 * keys. The caller turns the price into a String.
	 */
	private void click2Webview(String picUrl, String price, int productId,
			String title, String sourceName, String content, int isFavorite,
			String sourceUrl) {
		MobclickAgent.onEvent(context, UmengCount.BRAND_DETAIL_RECOMMEND);
		Intent intent = new Intent(context, WebviewActivity.class);
		intent.putExtra("webview_picurl", picUrl);
		intent.putExtra("webview_price", price);
		intent.putExtra("webview_product_id", productId);
		intent.putExtra("webview_title", title);
		intent.putExtra("webview_source_name", sourceName);
		intent.putExtra("webview_source_url", sourceUrl);
		intent.putExtra("webview_share_content", content);
		intent.putExtra("webview_is_favorite", isFavorite);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Reloads page 1 and replaces data, so a refresh gives the same result as first opening
		// the screen.
		initData();
	}

	/**
	 * Pairs products into rows of two: row p shows data[2p] on the left and data[2p+1] on the
	 * right.
	 */
	class BrandDetailAdapter extends BaseAdapter {
		LayoutInflater mLInflater;
		WindowManager wm;

		public BrandDetailAdapter(Context context) {
			this.mLInflater = LayoutInflater.from(context);
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}

		/**
		 * Rounds up so that an odd count gets a half-filled last row: 5 products give (5+1)/2 = 3
		 * rows, and 4 products give 2 rows.
		 */
		@Override
		public int getCount() {
			// 每行显示两个商品
			return (data.size() + 1) / 2;
		}

		@Override
		public Object getItem(int position) {
			// Returns only the left product of the row.
			return data.get(position * 2);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView ivPic1;
			ImageView ivPic2;
			TextView tvTitle1;
			TextView tvTitle2;
			TextView tvPrice1;
			TextView tvPrice2;
			ImageView ivFollow1;
			ImageView ivFollow2;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is not reused, so the holder
			// exists only for this call.
			convertView = mLInflater.inflate(R.layout.item_brand_detail, null);
			ViewHolder holder = new ViewHolder();
			holder.ivPic1 = (ImageView) convertView
					.findViewById(R.id.item_brand_detail_iv1);
			holder.ivFollow1 = (ImageView) convertView
					.findViewById(R.id.item_brand_detail_follow1);
			holder.tvPrice1 = (TextView) convertView
					.findViewById(R.id.item_brand_detail_price1);
			holder.tvTitle1 = (TextView) convertView
					.findViewById(R.id.item_brand_detail_title1);
			holder.ivPic2 = (ImageView) convertView
					.findViewById(R.id.item_brand_detail_iv2);
			holder.ivFollow2 = (ImageView) convertView
					.findViewById(R.id.item_brand_detail_follow2);
			holder.tvPrice2 = (TextView) convertView
					.findViewById(R.id.item_brand_detail_price2);
			holder.tvTitle2 = (TextView) convertView
					.findViewById(R.id.item_brand_detail_title2);

			// 设置第一个部分
			holder.tvTitle1.setText(data.get(position * 2).getName());
			// The price text is the unit string for the product's unit type, then a space, then
			// the formatted price.
			holder.tvPrice1.setText(StringUtil.getUnitStr(data.get(position * 2).getUnit_type()) + " "  + StringUtil.formatPrice(data.get(position * 2).getPrice()));
			// position is captured as final and the product is looked up at click time, so a tap
			// uses whatever sits at that index in data then.
			holder.ivPic1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Product pro = data.get(position * 2);
					click2Webview(pro.getPicture().getPic_src(),
							pro.getPrice() + "", pro.getId(), pro.getName(),
							pro.getSource().getName(), pro.getDesc(),
							pro.getIs_favorited(), pro.getSource().getSrc());
				}
			});
			// is_favorited 0 shows the off icon, and any other value shows the on icon.
			if (data.get(position * 2).getIs_favorited() == 0) {
				holder.ivFollow1.setImageDrawable(getResources().getDrawable(
						R.drawable.activity_main_tabs_gift_off));
			} else {
				holder.ivFollow1.setImageDrawable(getResources().getDrawable(
						R.drawable.activity_main_tabs_gift_on));
			}
			ImageLoaderBuilderUtil.displayImage(data.get(position * 2)
					.getPicture().getPic_src(), holder.ivPic1);

			// Only the last row of an odd-sized list lacks a right product. With 5 products, row 2
			// gives 2*2+1 = 5 == size, so the right cell is made INVISIBLE, which keeps its space
			// so the left cell stays in place.
			if (position * 2 + 1 == data.size()){
				convertView.findViewById(R.id.item_brand_detail_rl2).setVisibility(View.INVISIBLE);
			}else{
				
			// 设置第二个部分
			holder.tvTitle2.setText(data.get(position * 2 + 1).getName());
			holder.tvPrice2.setText(StringUtil.getUnitStr(data.get(position * 2 + 1).getUnit_type()) + " " + StringUtil.formatPrice(data.get(position * 2 + 1).getPrice()));
			ImageLoaderBuilderUtil.displayImage(data.get(position * 2 + 1)
					.getPicture().getPic_src(), holder.ivPic2);
			if (data.get(position * 2 + 1).getIs_favorited() == 0) {
				holder.ivFollow2.setImageDrawable(getResources().getDrawable(
						R.drawable.activity_main_tabs_gift_off));
			} else {
				holder.ivFollow2.setImageDrawable(getResources().getDrawable(
						R.drawable.activity_main_tabs_gift_on));
			}
			holder.ivPic2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Product pro = data.get(position * 2 + 1);
					click2Webview(pro.getPicture().getPic_src(),
							pro.getPrice() + "", pro.getId(), pro.getName(),
							pro.getSource().getName(), pro.getDesc(),
							pro.getIs_favorited(), pro.getSource().getSrc());
				}
			});
			
			}
			return convertView;
		}
	}
}
