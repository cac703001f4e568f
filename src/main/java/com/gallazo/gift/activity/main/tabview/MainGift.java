/*
 * Drives the gift tab's pull-to-refresh list. It binds a SwipeRefreshLayout and ListView that it
 * finds in the host activity, fetches pages of mixed items from the server and draws each row
 * according to its runtime type. The constructor loads page 1, binding the last row in getView
 * asks for the next page, and onRefresh resets all paging state and reloads. Server items of type
 * 1, 2 and 3 become Product, ProductSet and WebPage entries in the shared data list. Favourite
 * toggles go through collction, which records confirmed results in collectPro and unCollectPro so
 * that later taps pick the opposite operation.
 */
package com.gallazo.gift.activity.main.tabview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.login.LoginActivity;
import com.gallazo.gift.activity.setlist.SetListActivity;
import com.gallazo.gift.activity.webview.SimpleWebviewActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.module.dto.request.FavoriteAddRequestDTO;
import com.gallazo.gift.module.dto.request.V2ProdNiceRequestDTO;
import com.gallazo.gift.module.dto.response.FavoriteAddResponseDTO;
import com.gallazo.gift.module.javabean.Product;
import com.gallazo.gift.module.javabean.ProductSet;
import com.gallazo.gift.module.javabean.WebPage;
import com.gallazo.gift.util.APPUtil;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.ImageLoaderBuilderUtil;
import com.gallazo.gift.util.SPUtil;
import com.gallazo.gift.util.StringUtil;
import com.gallazo.gift.util.UmengCount;
import com.gallazo.gift.widget.BrandDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainGift implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

	FragmentActivity context;
	MainGiftAdapter adapter;
	ListView listview;
	/**
	 * Raw list shared by the fetch callbacks and the adapter, holding Product, ProductSet and
	 * WebPage objects in server order; getView dispatches on instanceof, so any other element
	 * would render as an empty TextView.
	 */
	ArrayList data = new ArrayList();
	/**
	 * Last page requested; the load-more path increments it before building the request, so the
	 * first load-more asks for page 2.
	 */
	int page = 1;
	/**
	 * Sent as the request count; a response with fewer items than this is taken as the last page.
	 */
	private static final int PAGE_COUNT = 20;
	/**
	 * Once true, reaching the last row only shows a toast and no further request is made until
	 * onRefresh clears it.
	 */
	boolean isLoadAll = false;
	/** 下一页请求未返回 */
	boolean isLoadingMore = false;
	/**
	 * Products whose favourite state was changed successfully since the last refresh; the click
	 * handler checks these two lists before the server flag, and collction keeps them disjoint.
	 */
	ArrayList<Product> collectPro = new ArrayList<Product>();
	ArrayList<Product> unCollectPro = new ArrayList<Product>(); 

	/**
	 * The host activity must already have its content view set, because initWidget looks up the
	 * list and refresh views by id.
	 */
	public MainGift(FragmentActivity context) {
		this.context = context;
		
		initWidget();
		initData();
	}
	
	SwipeRefreshLayout refreshView;
	ViewPager mViewPager;
	
	private void initWidget() {
		listview = (ListView) context.findViewById(R.id.activity_main_tab_1_listview);
		refreshView = (SwipeRefreshLayout) context.findViewById(R.id.activity_main_tab1_refresh);
		refreshView.setColorScheme(R.color.Azure, R.color.AntiqueWhite, R.color.button_pressed_bule_bg, R.color.chat_other);
		refreshView.setOnRefreshListener(this);
		// The adapter reads the outer data list directly, so it starts empty and shows rows once
		// initData's callback fills the list and notifies.
		adapter = new MainGiftAdapter(context);
		listview.setAdapter(adapter);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Always requests page 1 regardless of the page field, and appends to data instead of
	 * replacing it, which is why onRefresh clears data first.
	 */
	private void initData () {
		V2ProdNiceRequestDTO request = new V2ProdNiceRequestDTO();
		request.setApp_v(MyApplication.APP_VERSION);
		request.setDevice_type(android.os.Build.MODEL);
		request.setSys_v(android.os.Build.VERSION.SDK);
		request.setPage(1);
		request.setCount(PAGE_COUNT);
        // The token and user id are attached only when a user is logged in, meaning the stored id
        // differs from SPUtil.DEFAULT_USER_ID.
        if (SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID) {
			request.setAccess_token(SPUtil.getInstance(context).getUserToken());
			request.setUser_id(SPUtil.getInstance(context).getUserId());
        }
		
		HttpUtil.execute(context, "http://app.shop.example:8080/gift/intf/v2/prod/nice.shtml", HttpUtil.getStringEntity(request), new HttpUtil.HTTPCallBack() {
			
			@Override
			public void onSuccess(String result) {
				JSONObject json = JSONObject.parseObject(result);
				if (json != null && json.getJSONArray("data") != null) {
					for (int i = 0; i < json.getJSONArray("data").size(); i++) {
						// A null element ends the loop, so any items after it in the same response
						// are dropped.
						if (json.getJSONArray("data").getJSONObject(i) == null) {
							break;
						}
						// Type 1 becomes a Product, 2 a ProductSet and 3 a WebPage; any other type
						// value is skipped without adding a row.
						if (json.getJSONArray("data").getJSONObject(i).getInteger("type") == 1) {
							Product pro;
							pro = JSON.parseObject(json.getJSONArray("data").getJSONObject(i).toString(), Product.class);
							data.add(pro);
						}
						if (json.getJSONArray("data").getJSONObject(i).getInteger("type") == 2) {
							ProductSet pro;
							pro = JSON.parseObject(json.getJSONArray("data").getJSONObject(i).toString(), ProductSet.class);
							data.add(pro);
						}
						if (json.getJSONArray("data").getJSONObject(i).getInteger("type") == 3) {
							WebPage pro;
							pro = JSON.parseObject(json.getJSONArray("data").getJSONObject(i).toString(), WebPage.class);
							data.add(pro);
						}
					}
				}
				
				// End-of-list check: a full page of 20 items keeps paging on, while 13 items or a
				// missing data array sets isLoadAll.
				if (json.getJSONArray("data") == null || json.getJSONArray("data").size() < PAGE_COUNT) {
					isLoadAll = true;
				}
				
				// Stops the spinner that a pull-down started, since onRefresh leads here.
				if (refreshView.isRefreshing()) {
					refreshView.setRefreshing(false);
				}
				
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
	
	/**
	 * operate is 1 to add a favourite and 0 to remove one. With a logged-in user it posts the
	 * change and, only on result_code 0, updates pro's flag, moves pro between the session lists
	 * and swaps the icon on iv. Without a login it shows a toast and opens LoginActivity instead.
	 */
	private void collction(final Product pro, final int operate, final ImageView iv) {
		MobclickAgent.onEvent(context, UmengCount.SET_LIST_COLLECTION);
		if (SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID) {
			FavoriteAddRequestDTO request = new FavoriteAddRequestDTO();
			request.setApp_v(MyApplication.APP_VERSION);
			request.setDevice_type(android.os.Build.MODEL);
			request.setSys_v(android.os.Build.VERSION.SDK);
			request.setId(SPUtil.getInstance(context).getUserId());
			request.setAccess_token(SPUtil.getInstance(context).getUserToken());
			request.setProd_id(pro.getId());
			request.setFavorite(operate);
			
			HttpUtil.execute(context, "http://app.shop.example:8080/gift/intf/favorite/add.shtml", HttpUtil.getStringEntity(request), new HttpUtil.HTTPCallBack() {
				
				@Override
				public void onSuccess(String result) {
					FavoriteAddResponseDTO response = JSON.parseObject(result, FavoriteAddResponseDTO.class);
					// Any other result code leaves the flag, the lists and the icon unchanged, so
					// the next tap repeats the same operation.
					if (response.getResult_code() == 0) {
						if (operate == 1) {
							Toast.makeText(context, "已甄藏", Toast.LENGTH_SHORT).show();
							pro.setIs_favorited(1);
							// Moving pro into one list and out of the other keeps the two lists
							// disjoint; contains and remove compare through Product's equals.
							collectPro.add(pro);
							if (unCollectPro.contains(pro)) {
								unCollectPro.remove(pro);
							}
						} else if (operate == 0) {
							Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
							pro.setIs_favorited(0);
							unCollectPro.add(pro);
							if (collectPro.contains(pro)) {
								collectPro.remove(pro);
							}
						}
						// iv is the button of the row that was tapped, so only that row's icon
						// changes; other rows pick up the new flag the next time they are bound.
						if (operate == 0) {
							iv.setBackgroundResource(R.drawable.button_corner_black);
							iv.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_main_tabs_gift_off));
						} else if (operate == 1){
							iv.setBackgroundResource(R.drawable.button_corner_red);
							iv.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_main_tabs_gift_on));
						} 
						if (refreshView.isRefreshing()) {
							refreshView.setRefreshing(false);
						}
								
					}
				}
			});
		} else {
			// Not logged in: no request is sent and the user is taken to the login screen.
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Jumps to the first row only when there is at least one item.
	 */
	public void scrollToTop() {
		if (data != null && data.size() != 0) {
			listview.setSelection(0);
		}
	}

	/**
	 * Clears data and notifies before reloading so the list never indexes stale rows. It then
	 * resets both paging flags so the last-row trigger works again, and empties the session
	 * favourite lists because the reloaded items carry fresh is_favorited values from the server.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		data.clear();
		adapter.notifyDataSetChanged();
		isLoadAll = false;
		isLoadingMore = false;
		collectPro.clear();
		unCollectPro.clear();
		initData();
	}

	/**
	 * 礼物的adapter
	 *
	 */
	
	class MainGiftAdapter extends BaseAdapter {

		LayoutInflater mLInflater;
		WindowManager wm;

		public MainGiftAdapter(Context context) {
			mLInflater = LayoutInflater.from(context);
			// Used only to read the screen width when sizing product pictures.
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read their item from data directly, so nothing relies on getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			// reaching the last item triggers loading the next page
			if (position == data.size() - 1) {
				// With 20 items loaded, binding position 19 either reports that everything is
				// loaded or, if no request is pending, raises page to 2 and fetches it.
				// isLoadingMore stops repeated bindings of that row from sending the same page
				// twice.
				if (isLoadAll) {
					Toast.makeText(context, "已经加载全部", Toast.LENGTH_SHORT).show();
				} else if (!isLoadingMore) {
					Toast.makeText(context, "加载更多...", Toast.LENGTH_SHORT).show();
					page++;
					isLoadingMore = true;
					V2ProdNiceRequestDTO request = new V2ProdNiceRequestDTO();
					request.setApp_v(MyApplication.APP_VERSION);
					request.setDevice_type(android.os.Build.MODEL);
					request.setSys_v(android.os.Build.VERSION.SDK);
					request.setPage(page);
					request.setCount(PAGE_COUNT);
			        if (SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID) {
						request.setAccess_token(SPUtil.getInstance(context).getUserToken());
						request.setUser_id(SPUtil.getInstance(context).getUserId());
			        }
					
					HttpUtil.execute(context, "http://app.shop.example:8080/gift/intf/v2/prod/nice.shtml", HttpUtil.getStringEntity(request), new HttpUtil.HTTPCallBack() {
						
						@Override
						public void onSuccess(String result) {
							// Cleared first so the next binding of the new last row can request
							// another page.
							isLoadingMore = false;
							JSONObject json = JSONObject.parseObject(result);
							if (json.getJSONArray("data") == null || json.getJSONArray("data").size() < PAGE_COUNT) {
								isLoadAll = true;
							}
							if (json != null && json.getJSONArray("data") != null) {
								for (int i = 0; i < json.getJSONArray("data").size(); i++) {
									if (json.getJSONArray("data").getJSONObject(i) == null) {
										break;
									}
									if (json.getJSONArray("data").getJSONObject(i).getInteger("type") == 1) {
										Product pro;
										// A parse failure stops the loop; the items already
										// appended from this page stay in data.
										try {
											pro = JSON.parseObject(json.getJSONArray("data").getJSONObject(i).toString(), Product.class);
										} catch (Exception e) {
											e.printStackTrace();
											break;
										}
										data.add(pro);
									}
									if (json.getJSONArray("data").getJSONObject(i).getInteger("type") == 2) {
										ProductSet pro;
										try {
											pro = JSON.parseObject(json.getJSONArray("data").getJSONObject(i).toString(), ProductSet.class);
										} catch (Exception e) {
											e.printStackTrace();
											break;
										}
										data.add(pro);
									}
									if (json.getJSONArray("data").getJSONObject(i).getInteger("type") == 3) {
										WebPage pro;
										try {
											pro = JSON.parseObject(json.getJSONArray("data").getJSONObject(i).toString(), WebPage.class);
										} catch (Exception e) {
											e.printStackTrace();
											break;
										}
										data.add(pro);
									}
								}
								if (refreshView.isRefreshing()) {
									refreshView.setRefreshing(false);
								}
								// Redraws with the appended rows, whose new last position will
								// trigger the next page.
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
			} 
			
			// WebPage row: a banner image that opens the page's src in SimpleWebviewActivity when
			// tapped.
			if (data.get(position) instanceof WebPage) {
				final WebPage webpage = (WebPage) data.get(position);
				view = mLInflater.inflate(R.layout.item_main_tab_web, null);
				ImageView iv = (ImageView) view.findViewById(R.id.item_ads_iv);
				ImageLoaderBuilderUtil.displayImage(webpage.getPicture().getPic_src(), iv);
				final String src = webpage.getSrc();
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SimpleWebviewActivity.class);
						intent.putExtra("webview_url", src);
						context.startActivity(intent);
					}
				});
				// The 8dp bottom padding acts as the gap between rows.
				view.setPadding(0, 0, 0, APPUtil.dip2px(context, 8));
			} else if (data.get(position) instanceof ProductSet) {
				// ProductSet row: an image and "title，desc" text; tapping the image opens
				// SetListActivity with the set id under "set_list".
				final ProductSet productSet = (ProductSet) data.get(position);
				view = mLInflater.inflate(R.layout.item_giveher, null);
				ImageView iv = (ImageView) view.findViewById(R.id.giverher_iv);
				TextView tv = (TextView) view.findViewById(R.id.giverher_tv);
				ImageLoaderBuilderUtil.displayImage(productSet.getPicture().getPic_src(), iv);
				tv.setText(productSet.getTitle() + "，" + productSet.getDesc());
				view.setPadding(0, 0, 0, APPUtil.dip2px(context, 8));

				final int prodId = productSet.getId();
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SetListActivity.class);
						intent.putExtra("set_list", prodId);
						context.startActivity(intent);
					}
				});
			} else if (data.get(position) instanceof Product) {
				final Product pro = (Product) data.get(position);
				view = mLInflater.inflate(R.layout.item_set_list, null);
				ImageView ivPic = (ImageView) view.findViewById(R.id.item_set_list_pic_iv);
				TextView tvType = (TextView) view.findViewById(R.id.item_set_list_type_tv);
				ImageView ivLogo = (ImageView) view.findViewById(R.id.item_set_list_logo);
				TextView tvTitle = (TextView) view.findViewById(R.id.item_set_list_title_tv);
				TextView tvPrive = (TextView) view.findViewById(R.id.item_set_list_price);
				final ImageView ivCollection = (ImageView) view.findViewById(R.id.item_set_list_collection);
				
				ImageLoaderBuilderUtil.displayImage(pro.getPicture().getPic_src(), ivPic);
				ViewGroup.LayoutParams picParams = ivPic.getLayoutParams();
				// The picture fills the screen width and keeps its aspect ratio. For example, a
				// 1080px screen and a 600×400 picture give a height of 1080*400/600 = 720, with
				// the multiplication done before the integer division.
				picParams.width = wm.getDefaultDisplay().getWidth();
				picParams.height = wm.getDefaultDisplay().getWidth()*Integer.parseInt(pro.getPicture().getPic_height())/Integer.parseInt(pro.getPicture().getPic_width());
				ivPic.setLayoutParams(picParams);
				if (pro.getTags() != null) {
					tvType.setText(StringUtil.displayTags(pro.getTags()));
				}
				tvTitle.setText(pro.getName());
				if (pro.getBrand() != null && pro.getBrand().getPicture() != null) {
					ImageLoaderBuilderUtil.displayImage(pro.getBrand().getPicture().getPic_src(), ivLogo);
					ViewGroup.LayoutParams logoParams = ivLogo.getLayoutParams();
					// The logo keeps its layout height and takes a width scaled by the brand
					// picture's ratio: a height of 60 with a 200×100 picture gives a width of 120.
					logoParams.width = logoParams.height*Integer.parseInt(pro.getBrand().getPicture().getPic_width())/Integer.parseInt(pro.getBrand().getPicture().getPic_height());
					ivLogo.setLayoutParams(logoParams);
				} else {
					// Without a brand picture the logo is hidden, and the click listener also
					// checks for a null brand.
					ivLogo.setVisibility(View.GONE);
				}
				ivLogo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (pro.getBrand() != null) {
							BrandDialog dialog = new BrandDialog(context, pro.getBrand());
							dialog.show();
							MobclickAgent.onEvent(context, UmengCount.SET_LIST_BRAND);
						}
						
					}
				});
				// Price line reads unit, formatted price and source name, separated by spaces.
				tvPrive.setText(StringUtil.getUnitStr(pro.getUnit_type()) + " " + StringUtil.formatPrice(pro.getPrice()) + " " + pro.getSource().getName());
				// collction updates is_favorited on success, so a rebound row shows the toggled
				// state.
				if (pro.getIs_favorited() == 0) {
					ivCollection.setBackgroundResource(R.drawable.button_corner_black);
					ivCollection.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_main_tabs_gift_off));
				} else if (pro.getIs_favorited() == 1){
					ivCollection.setBackgroundResource(R.drawable.button_corner_red);
					ivCollection.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_main_tabs_gift_on));
				} 
				
				ivPic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the product detail view with the picture, price, favourite flag,
						// id, title, source and share text passed as extras.
						Intent intent = new Intent(context, WebviewActivity.class);
						intent.putExtra("webview_picurl", pro.getPicture().getPic_src());
						intent.putExtra("webview_price", pro.getPrice() + "");
						intent.putExtra("webview_is_favorite", pro.getIs_favorited());
						intent.putExtra("webview_product_id", pro.getId());
						intent.putExtra("webview_title", pro.getName());
						intent.putExtra("webview_source_name", pro.getSource().getName());
						intent.putExtra("webview_source_url", pro.getSource().getSrc());
						intent.putExtra("webview_share_content", pro.getDesc());
						context.startActivity(intent);
					}
				});
				
				tvPrive.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SimpleWebviewActivity.class);
						intent.putExtra("webview_url", pro.getSource().getSrc());
						context.startActivity(intent);
						MobclickAgent.onEvent(context, UmengCount.SET_LIST_PRICE);
					}
				});
				
				ivCollection.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The state confirmed in this session wins over the server flag. For
						// example, with a server flag of 0 the first tap sends 1; once that
						// succeeds pro is in collectPro, so the next tap sends 0.
						if (collectPro.contains(pro)) {
							//取消
							collction(pro, 0, ivCollection);
						} else if (unCollectPro.contains(pro)) {
							//未请求，并要收藏
							collction(pro, 1, ivCollection);
						} else {
							if (pro.getIs_favorited() == 0){
								//未收藏
								collction(pro, 1, ivCollection);
							} else if (pro.getIs_favorited() == 1) {
								//已收藏
								collction(pro, 0, ivCollection);
							} 
						}
					}
				});
			}  else {
				view = new TextView(context);
			}
			return view;
		}
	}
	
}
