/*
 * Shows the "me" tab of the main screen: a header with the stored user's name and avatar, a
 * settings button, and two list tabs with the user's favorited products and followed brands. It
 * loads the data page by page from the server and fills one ListView, swapping its adapter between
 * the tabs. The constructor wires the views, then refreshUI fills the header from SPUtil, then
 * click(0) selects the collection tab, which sets the adapter and triggers onRefresh to clear and
 * reload the list. Rows ask for the next page themselves through delayed checks against the shared
 * page counter, and the host Activity must forward onResume and onActivityResult here.
 */
package com.gallazo.gift.activity.main.tabview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.brand.BrandDetailActivity;
import com.gallazo.gift.activity.login.LoginActivity;
import com.gallazo.gift.activity.setting.SettingActivity;
import com.gallazo.gift.activity.setuserinfo.SetUserInfoActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.module.dto.request.FavoriteBrandListRequestDTO;
import com.gallazo.gift.module.dto.request.FavoriteListRequestDTO;
import com.gallazo.gift.module.dto.request.LogoutRequestDTO;
import com.gallazo.gift.module.dto.response.FavoriteBrandListResponseDTO;
import com.gallazo.gift.module.dto.response.FavoriteListResponseDTO;
import com.gallazo.gift.module.dto.response.LogoutResponseDTO;
import com.gallazo.gift.module.javabean.Brand;
import com.gallazo.gift.module.javabean.Product;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.HttpUtil.HTTPCallBack;
import com.gallazo.gift.util.ImageLoaderBuilderUtil;
import com.gallazo.gift.util.SPUtil;
import com.gallazo.gift.util.ShareUtil;
import com.gallazo.gift.util.StringUtil;
import com.gallazo.gift.util.UmengCount;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainMe implements OnClickListener, OnRefreshListener{
	

	private final String TAG = MainMe.class.getName();
	
	SwipeRefreshLayout refreshView;
	ListView listview;
	
	Button btCollection;
	Button btFollow;
	Button btSetting;
	
	View login;
	TextView tvUsername;
	ImageView ivUserAvatar;
	
	View viewDefault;
	TextView tvDefault;
	ImageView ivDefault;
	
	/**
	 * Which list is on screen: 0 is the collection (products) tab and 1 is the follow (brands)
	 * tab. setAdapter, onRefresh, isDefautShow and scrollToTop all branch on it.
	 */
	private int showTab = 0;
	private final int COLOR_TEXT_CHOOSED = 0xffff464c;
	private final int COLOR_TEXT_UNCHOOSED = 0xffffffff;
	
	
	//PopupWindow
	PopupWindow mPopupWindow;
	View popView;
	
	//【Shared】
	Activity context;
	LayoutInflater mLInflater;
	
	//【Handler】
	private static final int HANDLER_SET_PAGE = 541;
	/**
	 * Set once the "all loaded" toast has been shown, so the toast appears only once until click
	 * or onRefresh clears it.
	 */
	private boolean isAllShow = false;
	/**
	 * Bound to the looper of the thread that builds this object. The load callbacks use it to set
	 * page to 0 through a message, and the adapters use it for their delayed row checks.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_SET_PAGE:
				page = msg.arg1;
				break;
			}
		};
	};
	
	//【基础常量】
	private static final int INTENT_REQUEST_CODE_SET_INFO = 1213;
	public static final String LOGIN = "user_login";
	public static final String LOGIN_RUSULT_OK = "user_login_ok";
	public static final int ACTIVITY_REQUEST_CODE = 1531;
	
	/**
	 * 1-based number of the last page requested for the current tab. The value 0 means a short
	 * page came back and no further page exists.
	 */
	int page = 1;
	private static final int PAGE_COUNT = 10;
	
	/**
	 * The order matters: initWidget must create the views and adapters before refreshUI writes the
	 * header and before click(0) sets the adapter and starts the first load.
	 */
	public MainMe(Activity context) {
		super();
		this.context = context;
		initWidget();
		refreshUI();
		initData();
	}
	
	private void initData() {
		click(0);
	}

	/**
	 * Inflates the header, looks up the placeholder, refresh and list views in the Activity's own
	 * layout, and creates both adapters once so later tab switches only swap them.
	 */
	private void initWidget(){
		// btSetting,btCollection,btFollow
		mLInflater = LayoutInflater.from(context);		
		viewHeader = mLInflater.inflate(R.layout.info_layout03_header, null);
		
		btSetting = (Button) viewHeader.findViewById(R.id.activty_main_tab_me_setting);
		btCollection = (Button) viewHeader.findViewById(R.id.activity_tab_me_colletion);
		btFollow = (Button) viewHeader.findViewById(R.id.activity_tab_me_follow);

		login = viewHeader.findViewById(R.id.activity_main_tab_me_login);
		tvUsername = (TextView) viewHeader.findViewById(R.id.activity_main_tab_me_username);
		ivUserAvatar = (ImageView) viewHeader.findViewById(R.id.activity_main_tab_me_user_avatar);
		
		viewDefault = context.findViewById(R.id.activity_main_tab_me_default);
		tvDefault = (TextView) context.findViewById(R.id.activity_main_tab_me_text_default);
		ivDefault = (ImageView) context.findViewById(R.id.activity_main_tab_me_iv_default);
		
		refreshView = (SwipeRefreshLayout) context.findViewById(R.id.activity_main_tab_me_refresh);
		refreshView.setColorScheme(R.color.Azure, R.color.AntiqueWhite, R.color.button_pressed_bule_bg,  R.color.chat_other);
		refreshView.setOnRefreshListener(this);
		listview = (ListView) context.findViewById(R.id.activity_main_tab_me_listview);
		// The header is added here, before click(0) later calls setAdapter, because ListView
		// expects header views to be added before an adapter is set.
		listview.addHeaderView(viewHeader);
		
		btSetting.setOnClickListener(this);
		btCollection.setOnClickListener(this);
		btFollow.setOnClickListener(this);
		login.setOnClickListener(this);
		
		collectionAdapter = new CollectionAdapter();
		followAdapter = new FollowAdapter();
	}


	/**
	 * Swaps the adapter for the chosen tab, then reloads it through onRefresh. Each switch
	 * therefore clears that tab's list and fetches page 1 again.
	 */
	private void setAdapter() {
		if(showTab == 0){
			listview.setAdapter(collectionAdapter);
		}
		if(showTab == 1){
			listview.setAdapter(followAdapter);
		}
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_main_tab_me_login:
			// The popup or the login screen is chosen by MyApplication.isLogin, while refreshUI
			// and onRefresh decide from the stored user id.
			if (MyApplication.isLogin) {
				MobclickAgent.onEvent(context, UmengCount.TAB_ME_AVATAR);
				showClickView();
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				// The login result comes back through onActivityResult with ACTIVITY_REQUEST_CODE,
				// where the header and the current tab are reloaded.
				context.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
			}
			break;
		case R.id.activty_main_tab_me_setting:
			context.startActivity(new Intent(context, SettingActivity.class));
			MobclickAgent.onEvent(context, UmengCount.TAB_ME_SETTING);
			break;
		case R.id.activity_tab_me_colletion:
			click(0);
			MobclickAgent.onEvent(context, UmengCount.TAB_ME_COLLECTION);
			break;
		case R.id.activity_tab_me_follow:
			click(1);
			MobclickAgent.onEvent(context, UmengCount.TAB_ME_FOLLOW);
			break;
		default:
			break;
		}
	}

	/**
	 * Selects a tab by coloring its button and uncoloring the other, then resets the paging state
	 * before the reload so a stale page 0 or a shown toast from the other tab does not carry over.
	 */
	private void click(int id) {
		showTab = id;
		if(id == 0){
			btCollection.setTextColor(COLOR_TEXT_CHOOSED);
		}else{
			btCollection.setTextColor(COLOR_TEXT_UNCHOOSED);
		}
		if(id == 1){
			btFollow.setTextColor(COLOR_TEXT_CHOOSED);
		}else{
			btFollow.setTextColor(COLOR_TEXT_UNCHOOSED);
		}
		isAllShow = false;
		page = 1;
		// Shows the empty placeholder from whatever data the new tab already holds. onRefresh,
		// called from setAdapter, clears that data, and the load callback runs isDefautShow again.
		isDefautShow();
		setAdapter();
	}
	

	/**
	 * A user counts as logged in when the stored id differs from SPUtil.DEFAULT_USER_ID. In that
	 * case the header shows the stored name and avatar; otherwise it shows the login prompt in the
	 * highlight color and the default avatar.
	 */
	public void refreshUI(){
		String username = SPUtil.getInstance(context).getUsername();
		String avatar = SPUtil.getInstance(context).getUserAvatar();
		System.out.println(SPUtil.getInstance(context).getUserId());
		if(SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID){
			tvUsername.setText(username);
			tvUsername.setTextColor(0xffffffff);
		}
		else{
			tvUsername.setText(R.string.login);
			tvUsername.setTextColor(COLOR_TEXT_CHOOSED);
		}
		if(SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID)
			ImageLoaderBuilderUtil.displayImage(avatar, ivUserAvatar);
		else
			ivUserAvatar.setImageResource(R.drawable.default_avatar);
	}
	
	/**
	 * Opens the product web page and passes every product field as a separate extra. The price
	 * arrives as a string and the favorite flag as an int.
	 */
	private void click2Webview(String picUrl, String price,int productId,String title, String sourceName, String content,int isFavorite,String sourceUrl) {
		Intent intent = new Intent(context,WebviewActivity.class);
		intent.putExtra("webview_picurl", picUrl);
        intent.putExtra("webview_price", price);
        intent.putExtra("webview_product_id", productId);
        intent.putExtra("webview_title", title);
        intent.putExtra("webview_source_name", sourceName);
        intent.putExtra("webview_source_url", sourceUrl);
        intent.putExtra("webview_share_content", content);
        intent.putExtra("webview_is_favorite", isFavorite);
		context.startActivity(intent);
	}
	
	/**
	 * Does nothing unless MyApplication.isLogin is set. The server is told about the logout, and
	 * local state is cleared only when result_code is 0.
	 */
	private void logout(){
		if(MyApplication.isLogin){
			int id = SPUtil.getInstance(context).getUserId();

			LogoutRequestDTO request = new LogoutRequestDTO();
			request.setId(id);
			request.setApp_v(MyApplication.APP_VERSION);
			request.setDevice_type(android.os.Build.MODEL);
			request.setSys_v(android.os.Build.VERSION.SDK);
			
			HttpUtil.execute(context,
					"http://app.shop.example:8080/gift/intf/user/logout.shtml",
					HttpUtil.getStringEntity(request), new HTTPCallBack() {

						@Override
						public void onSuccess(String result) {
							LogoutResponseDTO response = JSON.parseObject(result,
									LogoutResponseDTO.class);
							if (response.getResult_code() == 0) {
								MyApplication.isLogin = false;
								SPUtil.getInstance(context).setUserAvatar("");
								SPUtil.getInstance(context).setUsername("");
								// Setting the id back to DEFAULT_USER_ID is what makes refreshUI
								// and onRefresh treat the user as logged out.
								SPUtil.getInstance(context).setUserId(SPUtil.DEFAULT_USER_ID);
								SPUtil.getInstance(context).setUserToken("");
								MyApplication.isLogin = false;
								Toast.makeText(context, "退出登录", Toast.LENGTH_LONG).show();
								refreshUI();
								// After 400 ms the collection button is clicked, which runs
								// click(0). Its onRefresh clears the list and, with the default
								// user id, only stops the spinner, so the empty placeholder
								// appears.
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										btCollection.performClick();
									}
								}, 400);
							}
						}
					});
		}
	}
	
	ArrayList<Product> collectionData = new ArrayList<Product>();
	CollectionAdapter collectionAdapter;

	/**
	 * Requests one page of PAGE_COUNT favorited products with the stored id and token. Non-empty
	 * results are appended to collectionData, so earlier pages must already be in the list.
	 */
	private void getCollectionData(int page) {
		FavoriteListRequestDTO request = new FavoriteListRequestDTO();
		request.setApp_v(MyApplication.APP_VERSION);
		request.setDevice_type(android.os.Build.MODEL);
		request.setSys_v(android.os.Build.VERSION.SDK);
		request.setId(SPUtil.getInstance(context).getUserId());
		request.setAccess_token(SPUtil.getInstance(context).getUserToken());
		request.setPage(page);
		request.setCount(PAGE_COUNT);

		HttpUtil.execute(context,
				"http://app.shop.example:8080/gift/intf/favorite/list.shtml",
				HttpUtil.getStringEntity(request), new HTTPCallBack() {

					@Override
					public void onSuccess(String result) {
						FavoriteListResponseDTO response = JSON.parseObject(
								result, FavoriteListResponseDTO.class);
						if(response.getData() != null && response.getData().size() > 0){
							collectionData.addAll(response.getData());
							collectionAdapter.notifyDataSetChanged();
						}
						// A page shorter than PAGE_COUNT, or a missing one, marks the end: page is
						// set to 0 through the handler. For example, 10 items followed by 3 items
						// gives 13 entries and page 0.
						if(response.getData() == null || response.getData().size() < PAGE_COUNT){
							Message message = new Message();
							message.arg1 = 0;
							message.what = HANDLER_SET_PAGE;
							handler.sendMessage(message);
						}
						isDefautShow();
						// The spinner stops here for pull refreshes, and also after a load that a
						// row requested.
						if (refreshView.isRefreshing()) {
							refreshView.setRefreshing(false);
						}
					}
				});
	}
	
	/**
	 * Shows products two per row. Row i holds items 2i and 2i+1, and a new row view is inflated on
	 * every call.
	 */
	class CollectionAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Rounds up so an odd count still gets a row. Five products give (5+1)/2 = 3 rows, and
			// the last row holds only item 4.
			return (collectionData.size() + 1) / 2;
		}

		@Override
		public Object getItem(int position) {
			// Returns only the left product of the row.
			return collectionData.get(position * 2);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = mLInflater.inflate(R.layout.item_brand_detail, null);
			ViewHolder holder = new ViewHolder();
			holder.ivPic1 = (ImageView) view.findViewById(R.id.item_brand_detail_iv1);
			holder.ivFollow1 = (ImageView) view.findViewById(R.id.item_brand_detail_follow1);
			holder.tvPrice1 = (TextView) view.findViewById(R.id.item_brand_detail_price1);
			holder.tvTitle1 = (TextView) view.findViewById(R.id.item_brand_detail_title1);
			holder.ivPic2 = (ImageView) view.findViewById(R.id.item_brand_detail_iv2);
			holder.ivFollow2 = (ImageView) view.findViewById(R.id.item_brand_detail_follow2);
			holder.tvPrice2 = (TextView) view.findViewById(R.id.item_brand_detail_price2);
			holder.tvTitle2 = (TextView) view.findViewById(R.id.item_brand_detail_title2);
			
			holder.tvTitle1.setText(collectionData.get(position * 2).getName());
			holder.tvPrice1.setText(StringUtil.getUnitStr(collectionData.get(position * 2).getUnit_type()) + " " + collectionData.get(position * 2).getPrice());
			holder.ivPic1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Product pro = collectionData.get(position * 2);
					click2Webview(pro.getPicture().getPic_src(), pro.getPrice()+"",pro.getId(),pro.getName(),
							pro.getSource().getName(),pro.getDesc(),pro.getIs_favorited(),pro.getSource().getSrc());
				}
			});
			if(collectionData.get(position * 2).getIs_favorited() == 0){
				holder.ivFollow1.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_main_tabs_gift_off));
			} else {
				holder.ivFollow1.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_main_tabs_gift_on));
			}
			ImageLoaderBuilderUtil.displayImage(collectionData.get(position * 2).getPicture().getPic_src(), holder.ivPic1);
			// When the left item is the last one, for example 2*2+1 == 5, the right half is made
			// invisible rather than removed, so the left half keeps its width.
			if(position * 2 + 1 == collectionData.size()){
				view.findViewById(R.id.item_brand_detail_rl2).setVisibility(View.INVISIBLE);
			}else{
				holder.tvTitle2.setText(collectionData.get(position * 2 + 1).getName());
				holder.tvPrice2.setText(StringUtil.getUnitStr(collectionData.get(position * 2 + 1).getUnit_type()) + " " + collectionData.get(position * 2 + 1).getPrice());
				ImageLoaderBuilderUtil.displayImage(collectionData.get(position * 2 + 1).getPicture().getPic_src(),holder.ivPic2);
				if(collectionData.get(position * 2 + 1).getIs_favorited() == 0){
					holder.ivFollow2.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_main_tabs_gift_off));
				} else {
					holder.ivFollow2.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_main_tabs_gift_on));
				}
				holder.ivPic2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Product pro = collectionData.get(position * 2 + 1);
						click2Webview(pro.getPicture().getPic_src(), pro.getPrice()+"",pro.getId(),pro.getName(),
								pro.getSource().getName(),pro.getDesc(),pro.getIs_favorited(),pro.getSource().getSrc());
					}
				});
			}
			// After 200 ms, if this row is the last one, either shows the one-time end toast (page
			// 0) or loads the next page. The load happens only when the list holds exactly
			// page*PAGE_COUNT items, meaning every requested page came back full.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Last row test for both even and odd sizes. With 10 items row 4 matches (5*2
					// == 10); with 13 items row 6 matches (7*2-1 == 13). With page 1 and 10 items,
					// page becomes 2 and page 2 is requested. While that request is open, 10 !=
					// 2*10, so no second request is sent.
					if(((position + 1 ) * 2) == collectionData.size() ||( position + 1) * 2 - 1 == collectionData.size()){
						if (page == 0) {
							if(!isAllShow){
								Toast.makeText(context, "已经加载全部", Toast.LENGTH_LONG).show();
								isAllShow = true;
							}
						} else if (collectionData.size() == page * PAGE_COUNT) {// 上一页未返回时不再请求
							page++;
							getCollectionData(page);
						}
					}
				}
			}, 200);
			return view;
		}
		class ViewHolder {
			ImageView ivPic1;
			ImageView ivFollow1;
			TextView tvPrice1;
			TextView tvTitle1;
			ImageView ivPic2;
			ImageView ivFollow2;
			TextView tvPrice2;
			TextView tvTitle2;
		}
	}

	FollowAdapter followAdapter;
	ArrayList<Brand> followData = new ArrayList<Brand>();
	View viewHeader;
	/**
	 * Same paging as getCollectionData, applied to followed brands. Results are appended to
	 * followData and the end is marked by a short page.
	 */
	private void getFollowData(int page) {
		FavoriteBrandListRequestDTO request = new FavoriteBrandListRequestDTO();
		request.setApp_v(MyApplication.APP_VERSION);
		request.setDevice_type(android.os.Build.MODEL);
		request.setSys_v(android.os.Build.VERSION.SDK);
		request.setId(SPUtil.getInstance(context).getUserId());
		request.setAccess_token(SPUtil.getInstance(context).getUserToken());
		request.setPage(page);
		request.setCount(PAGE_COUNT);

		HttpUtil.execute(context,
				"http://app.shop.example:8080/gift/intf/favorite/brand/list.shtml",
				HttpUtil.getStringEntity(request), new HTTPCallBack() {

					@Override
					public void onSuccess(String result) {
						FavoriteBrandListResponseDTO response = JSON.parseObject(
								result, FavoriteBrandListResponseDTO.class);
						if(response.getData() != null && response.getData().size() > 0){
							followData.addAll(response.getData());
							followAdapter.notifyDataSetChanged();
						}
						
						if(response.getData() == null || response.getData().size() < PAGE_COUNT){
							Message message = new Message();
							message.arg1 = 0;
							message.what = HANDLER_SET_PAGE;
							handler.sendMessage(message);
						}
						isDefautShow();
						if (refreshView.isRefreshing()) {
							refreshView.setRefreshing(false);
						}
					}
				});
	}
	
	/**
	 * Shows one brand per row and reuses recycled row views through the ViewHolder stored in their
	 * tag.
	 */
	class FollowAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return followData.size();
		}

		@Override
		public Object getItem(int position) {
			return followData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled view already carries its holder from the inflate branch below. Every row
			// must therefore come from that branch first, or getTag would return no holder.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			} else {
				view = mLInflater.inflate(R.layout.item_favorite_brand, null);
				holder = new ViewHolder();
				holder.ivLogo = (ImageView) view.findViewById(R.id.item_favorite_brand_logo);
				holder.tvName = (TextView) view.findViewById(R.id.item_favorite_brand_name);
				holder.tvNew = (TextView) view.findViewById(R.id.item_favorite_brand_new_product);
				holder.tvContext = (TextView) view.findViewById(R.id.item_favorite_brand_context);
				
				view.setTag(holder);
			}
			
			// The listener is set again on every bind, so a recycled row opens the brand now at
			// this position rather than the one it showed before.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					come2BrandDetail(followData.get(position).getId());
				}
			});
			ImageLoaderBuilderUtil.displayImage(followData.get(position).getPicture().getPic_src(), holder.ivLogo);
			if(followData.get(position).getUpdate_count() == 0){
				holder.tvNew.setVisibility(View.GONE);
			}else{
				// a recycled row may have hidden this view before
				holder.tvNew.setVisibility(View.VISIBLE);
				holder.tvNew.setText(followData.get(position).getUpdate_count() + "新品");
			}
			holder.tvName.setText(followData.get(position).getTitle());
			holder.tvContext.setText(followData.get(position).getDesc());
			
			// Same delayed end-of-list check as the collection adapter, with one item per row.
			// With 10 brands and page 1, binding row 9 requests page 2.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if((position + 1 ) == followData.size()){
						if (page == 0) {
							if(!isAllShow){
								Toast.makeText(context, "已经加载全部", Toast.LENGTH_LONG).show();
								isAllShow = true;
							}
						} else if (followData.size() == page * PAGE_COUNT) {// 上一页未返回时不再请求
							page++;
							getFollowData(page);
						}
					}
				}
			}, 200);
			return view;
		}

		class ViewHolder {
			ImageView ivLogo;
			TextView tvName;
			TextView tvNew;
			TextView tvContext;
		}
		
		/**
		 * The brand id is the only thing passed to the brand detail screen.
		 */
		private void come2BrandDetail(int id) { 
			Intent intent = new Intent(context, BrandDetailActivity.class);
			intent.putExtra("intent_key_logo_brand_id", id);
			context.startActivity(intent);
		}
		
	}

	/**
	 * Builds a new focusable popup over the bottom of the screen on each avatar click, with edit
	 * info, log out and cancel actions. The empty BitmapDrawable background lets a touch outside
	 * close it.
	 */
	private void showClickView() {
		popView = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_click_login, null);

		mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		if (!mPopupWindow.isShowing()) {
			mPopupWindow.setAnimationStyle(R.style.MyPopupFromBelowToTop);
			mPopupWindow.setAnimationStyle(R.style.MyPopupFromBelowToTop);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.showAtLocation(ivUserAvatar, Gravity.BOTTOM, 0, 0);

			Button btEditInfo = (Button) popView
					.findViewById(R.id.popupwindown_click_login_edit_info);
			Button btExit = (Button) popView
					.findViewById(R.id.popupwindown_click_login_exit);
			Button btCancel = (Button) popView
					.findViewById(R.id.popupwindown_click_login_cancel);

			btEditInfo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					// The result returns through onActivityResult with
					// INTENT_REQUEST_CODE_SET_INFO, where only the header is refreshed.
					context.startActivityForResult(new Intent(context, SetUserInfoActivity.class), INTENT_REQUEST_CODE_SET_INFO);// 这可以有个结果，是否设置了头像
					MobclickAgent.onEvent(context, UmengCount.TAB_ME_SET_INFO);
				}
			});

			btExit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, UmengCount.TAB_ME_LOGOUT);
					// The popup closes right away, and the header updates later only if the server
					// confirms the logout.
					logout();
					mPopupWindow.dismiss();
					
				}
			});

			btCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
		}
	}

	/**
	 * 刷新的时候默认显示
	 */
	private void isDefautShow() {
		// Shows the placeholder when the current tab's list is empty. The collection tab shows its
		// image; the follow tab hides it and shows only text.
		if(showTab == 0){
			if(collectionData.size() > 0){
				viewDefault.setVisibility(View.GONE);
			}else{
				viewDefault.setVisibility(View.VISIBLE);
				tvDefault.setText(context.getString(R.string.collection));
				ivDefault.setVisibility(View.VISIBLE);
			}
		}else if(showTab == 1){
			if(followData.size() > 0){
				viewDefault.setVisibility(View.GONE);
			}else{
				viewDefault.setVisibility(View.VISIBLE);
				tvDefault.setText(context.getString(R.string.follow));
				ivDefault.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Re-reads the stored profile each time the host resumes, so changes made in other screens
	 * show in the header.
	 */
	public void onResume() {
		refreshUI();
	};
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each result is passed to ShareUtil first, whatever its code. Only RESULT_OK then
		// reloads: a login also reloads the current tab through click(showTab), while an info edit
		// updates just the header.
		ShareUtil.addSsoCallback(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case ACTIVITY_REQUEST_CODE:
				refreshUI();
				click(showTab);
				break;
			case INTENT_REQUEST_CODE_SET_INFO:
				refreshUI();
				break;
			default:	
				break;
			}
		}
	}

	/**
	 * Jumps to the first row only when the current tab has data. Position 0 is the header view.
	 */
	public void scrollToTop() {
		if (showTab == 0 && collectionData != null && collectionData.size() != 0)
			listview.setSelection(0);
		if (showTab == 1 && followData != null && followData.size() != 0)
			listview.setSelection(0);
	}


	/**
	 * Clears the current tab's data and requests page 1 only when a user id is stored; otherwise
	 * it only stops the spinner. The empty list stays and the next isDefautShow shows the
	 * placeholder.
	 */
	@Override
	public void onRefresh() {
		
		if (showTab == 0) {
			collectionData.clear();
			collectionAdapter.notifyDataSetChanged();
			if (SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID) {
				getCollectionData(1);
			} else{
				 if (refreshView.isRefreshing()) {
						refreshView.setRefreshing(false);
					}
			}
		}
		if (showTab == 1) {
			followData.clear();
			followAdapter.notifyDataSetChanged();
			if (SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID) {
				getFollowData(1);
			} else{
				 if (refreshView.isRefreshing()) {
						refreshView.setRefreshing(false);
					}
			}
		}
		// The paging state is reset after the request is sent. A short page 1 that comes back
		// later still sets page to 0 through the handler message.
		isAllShow = false;
		page = 1;
	}


}
