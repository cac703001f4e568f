/*
 * Shows one product set as a pull-to-refresh list that is loaded from the server ten items at a
 * time. onCreate binds the views and the adapter, reads the set id from the launching intent, then
 * fetches page one. The inner adapter reads the activity's shared data list and page counter, asks
 * for the next page when the last loaded row is drawn, and sends favorite toggles. Server
 * callbacks change data and then notify the adapter, so every redraw shows the latest list. Taps
 * open a product page, a source page, a brand dialog or the login screen.
 */
package com.gallazo.gift.activity.setlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.login.LoginActivity;
import com.gallazo.gift.activity.webview.SimpleWebviewActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.base.BaseActivity;
import com.gallazo.gift.module.dto.request.FavoriteAddRequestDTO;
import com.gallazo.gift.module.dto.request.SetListRequestDTO;
import com.gallazo.gift.module.dto.response.FavoriteAddResponseDTO;
import com.gallazo.gift.module.dto.response.SetListResponseDTO;
import com.gallazo.gift.module.javabean.Product;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.HttpUtil.HTTPCallBack;
import com.gallazo.gift.util.ImageLoaderBuilderUtil;
import com.gallazo.gift.util.SPUtil;
import com.gallazo.gift.util.StringUtil;
import com.gallazo.gift.util.UmengCount;
import com.gallazo.gift.widget.BrandDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as its own refresh listener for the swipe layout and its own click listener for the back
 * button.
 */
public class SetListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnClickListener {
	/**
	 * Lets the anonymous callbacks and the inner adapter pass the activity wherever a Context or
	 * Activity is needed.
	 */
	private final Activity context = this;

	/**
	 * Intent extra holding the set id as an int; a missing extra reads as -1, and then no list
	 * request is ever sent.
	 */
	public final static String INTENT_SET_LIST_KEY = "set_list";

	int setListId;

	/**
	 * Sent as the count of every list request; a reply with fewer items than this marks the end of
	 * the set.
	 */
	private final int ITEM_COUNT = 10;
	SetlistAdapter adapter;
	SwipeRefreshLayout refreshView;
	/**
	 * Shared by the activity and the adapter: the first-page load replaces it, and later pages are
	 * appended to it.
	 */
	ArrayList<Product> data = new ArrayList<Product>();
	ListView listView;
	TextView tvTitile;
	Button btBack;
	int countSum = 0;
	/**
	 * Number of pages loaded so far, or 0 once a short page has arrived and there is nothing more
	 * to fetch; the adapter uses it to find the row that triggers the next load.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_list);

		// initWidget must run before initData, because the success callback uses adapter, tvTitile
		// and refreshView; initIntent must also come first so that setListId is set.
		this.initWidget();
		this.initIntent();
		this.initData();

	}

	private void initIntent() {
		setListId = this.getIntent().getIntExtra(INTENT_SET_LIST_KEY, -1);
		MobclickAgent.onEvent(context, UmengCount.CLASS);
	}

	private void initData() {
		if (setListId != -1) {
			SetListRequestDTO request = new SetListRequestDTO();
			int userId = SPUtil.getInstance(context).getUserId();
			// Signed-in users send their id and token; anonymous users send the request without
			// them.
			if (userId != SPUtil.DEFAULT_USER_ID) {
				request.setUser_id(userId);
				request.setAccess_token(SPUtil.getInstance(context)
						.getUserToken());
			}
			request.setApp_v(MyApplication.APP_VERSION);
			request.setDevice_type(android.os.Build.MODEL);
			request.setSys_v(android.os.Build.VERSION.SDK);

			request.setSet_id(setListId);
			request.setCount(ITEM_COUNT);
			request.setSort(2);
			// Always page one; the paging request in getView uses the same set, count and sort, so
			// its pages follow on from this one.
			request.setPage(1);

			HttpUtil.execute(context, "http://app.shop.example:8080/gift/intf/v2/set/list.shtml", HttpUtil
					.getStringEntity(request), new HTTPCallBack() {
				@Override
				public void onSuccess(String result) {
					SetListResponseDTO response = JSON.parseObject(result,
							SetListResponseDTO.class);
					// On a non-zero result code the list and title stay as they were, but the
					// spinner below is still stopped.
					if (response.getResult_code() == 0) {
						// The field now points at the reply's list; the adapter reads the field on
						// each call, so it sees the new list.
						data = response.getData();
						adapter.notifyDataSetChanged();
						// first page reloaded, paging starts over
						page = 1;
						// Example: 7 items come back, so page becomes 0 and reaching row 6 only
						// shows the all-loaded toast.
						if (response.getData().size() < ITEM_COUNT) {
							page = 0;
						}
						tvTitile.setText(response.getTitle());
					}
					if (refreshView.isRefreshing()) {
						refreshView.setRefreshing(false);
					}
				}
			});
		}
	}

	private void initWidget() {
		refreshView = (SwipeRefreshLayout) findViewById(R.id.activity_set_refresh);
		refreshView.setColorScheme(R.color.Azure, R.color.AntiqueWhite,
				R.color.button_pressed_bule_bg, R.color.chat_other);
		listView = (ListView) findViewById(R.id.activity_set_list_set_list);
		tvTitile = (TextView) findViewById(R.id.activity_set_list_title);
		btBack = (Button) findViewById(R.id.activity_set_list_back);
		btBack.setOnClickListener(this);
		adapter = new SetlistAdapter(context);
		listView.setAdapter(adapter);
		refreshView.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page one and replaces everything loaded so far.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_set_list_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * An inner class, so it reads data, page and setListId directly and can start activities and
	 * show toasts through the activity.
	 */
	class SetlistAdapter extends BaseAdapter {
		LayoutInflater mLInflater;

		WindowManager wm;

		public SetlistAdapter(Context context) {
			mLInflater = LayoutInflater.from(context);
			// Used only to read the screen width when sizing product pictures.
			wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view gets its child views looked up once and stored as its tag; a recycled
			// view reuses that holder.
			if (convertView == null) {
				convertView = mLInflater.inflate(R.layout.item_set_list, null);
				holder = new ViewHolder();

				holder.ivPic = (ImageView) convertView
						.findViewById(R.id.item_set_list_pic_iv);
				holder.tvType = (TextView) convertView
						.findViewById(R.id.item_set_list_type_tv);
				holder.ivLogo = (ImageView) convertView
						.findViewById(R.id.item_set_list_logo);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.item_set_list_title_tv);
				holder.tvPrive = (TextView) convertView
						.findViewById(R.id.item_set_list_price);
				holder.ivCollection = (ImageView) convertView
						.findViewById(R.id.item_set_list_collection);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoaderBuilderUtil.displayImage(data.get(position)
					.getPicture().getPic_src(), holder.ivPic);
			LayoutParams picParams = holder.ivPic.getLayoutParams();
			// The picture fills the screen width and keeps the server's aspect ratio: with a width
			// of 1080 and a 600 by 400 picture, the height is 1080*400/600 = 720, using integer
			// division.
			picParams.width = wm.getDefaultDisplay().getWidth(); 
			picParams.height = wm.getDefaultDisplay().getWidth()
					* Integer.parseInt(data.get(position)
							.getPicture().getPic_height())
					/ Integer.parseInt(data.get(position)
							.getPicture().getPic_width());
			holder.ivPic.setLayoutParams(picParams);
			if (data.get(position).getTags() != null) {
				holder.tvType.setText(StringUtil.displayTags(data.get(position)
						.getTags()));
			}
			holder.tvTitle.setText(data.get(position)
					.getName());

			if (data.get(position).getBrand() != null
					&& data.get(position).getBrand().getPicture() != null) {
				holder.ivLogo.setVisibility(View.VISIBLE);
				ImageLoaderBuilderUtil.displayImage(data.get(position)
						.getBrand().getPicture().getPic_src(), holder.ivLogo);
				LayoutParams logoParams = holder.ivLogo.getLayoutParams();
				// The logo keeps the height from its layout and scales its width: a height of 40
				// and a 200 by 100 picture give a width of 40*200/100 = 80.
				logoParams.width = (logoParams.height * Integer
						.parseInt(data.get(position)
								.getBrand().getPicture().getPic_width()))
						/ Integer.parseInt(data.get(position)
								.getBrand().getPicture().getPic_height());
				holder.ivLogo.setLayoutParams(logoParams);
			} else {
				holder.ivLogo.setVisibility(View.GONE);
			}
			// Listeners are set again on every call because a recycled row view may now show
			// another position, and each listener captures the current one.
			holder.ivLogo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (data.get(position).getBrand() != null) {
						BrandDialog dialog = new BrandDialog(context,
								data.get(position)
										.getBrand());
						dialog.show();
						MobclickAgent.onEvent(context, UmengCount.SET_LIST_BRAND);
					}
				}
			});
			holder.tvPrive.setText(StringUtil
					.getUnitStr(data.get(position)
							.getUnit_type())
					+ " "
					+ StringUtil.formatPrice(data.get(position)
							.getPrice())
					+ " "
					+ data.get(position).getSource()
							.getName());
			// Only the values 0 and 1 change the icon; the same drawables are applied after a
			// successful toggle in collction.
			if (data.get(position).getIs_favorited() == 0) {
				holder.ivCollection
						.setBackgroundResource(R.drawable.button_corner_black);
				holder.ivCollection.setImageDrawable(getResources().getDrawable(
						R.drawable.activity_main_tabs_gift_off));
			} else if (data.get(position)
					.getIs_favorited() == 1) {
				holder.ivCollection
						.setBackgroundResource(R.drawable.button_corner_red);
				holder.ivCollection.setImageDrawable(getResources().getDrawable(
						R.drawable.activity_main_tabs_gift_on));
			}
			/* 点击事件 */
			holder.ivPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the product's fields as extras so the detail screen can show them.
					Intent intent = new Intent(context, WebviewActivity.class);
					intent.putExtra("webview_picurl",
							data.get(position).getPicture().getPic_src());
					intent.putExtra("webview_price",
							"" + data.get(position).getPrice());
					intent.putExtra("webview_is_favorite",
							data.get(position).getIs_favorited());
					intent.putExtra("webview_product_id",
							data.get(position).getId());
					intent.putExtra("webview_title",
							data.get(position).getName());
					intent.putExtra("webview_source_name",
							data.get(position).getSource().getName());
					intent.putExtra("webview_source_url",
							data.get(position).getSource().getSrc());
					intent.putExtra("webview_share_content",
							data.get(position).getDesc());
					startActivity(intent);
				}
			});

			holder.tvPrive.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							SimpleWebviewActivity.class);
					intent.putExtra("webview_url", data
							.get(position).getSource().getSrc());
					startActivity(intent);
					MobclickAgent.onEvent(context, UmengCount.SET_LIST_PRICE);
				}
			});

			// A final copy of the view, so the favorite callback can repaint this icon.
			final ImageView iv = holder.ivCollection;
			holder.ivCollection.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Requests the opposite of the current state: 0 sends 1 (add) and 1 sends 0
					// (remove).
					if (data.get(position).getIs_favorited() == 0) {
						collction(position, 1, iv);
					} else if (data.get(position)
							.getIs_favorited() == 1) {
						collction(position, 0, iv);
					}
				}
			});

			// last item of the loaded pages shown: load the next page
			if (position == (page == 0 ? data.size() : page * ITEM_COUNT) - 1) {
				if (page != 0) {
					showToast("加载更多...");
					if (setListId != -1) {
						// page is raised before the request goes out, so the trigger row moves at
						// once; from page 2 it becomes 3 and the next trigger is row 29.
						page++;
						SetListRequestDTO request = new SetListRequestDTO();
						if (SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID) {
							request.setUser_id(SPUtil.getInstance(context)
									.getUserId());
							request.setAccess_token(SPUtil
									.getInstance(context).getUserToken());
						}
						request.setApp_v(MyApplication.APP_VERSION);
						request.setDevice_type(android.os.Build.MODEL);
						request.setSys_v(android.os.Build.VERSION.SDK);

						request.setSet_id(setListId);
						request.setCount(ITEM_COUNT);
						request.setSort(2);
						request.setPage(page);

						HttpUtil.execute(context, "http://app.shop.example:8080/gift/intf/v2/set/list.shtml",
								HttpUtil.getStringEntity(request),
								new HTTPCallBack() {
									@Override
									public void onSuccess(String result) {
										SetListResponseDTO response = JSON
												.parseObject(result,
														SetListResponseDTO.class);
										if (response.getResult_code() == 0) {
											// New items are appended to the shared list, so rows
											// already shown keep their positions.
											data.addAll(response.getData());
											adapter.notifyDataSetChanged();
											if (refreshView.isRefreshing()) {
												refreshView.setRefreshing(false);
											}
											if (response.getData().size() < ITEM_COUNT) {
												page = 0;
											}
										} else {
											// Any non-zero result code is reported to the user as
											// everything loaded.
											showToast("已经加载全部...");
										}
									}
								});
					}
				} else {
					showToast("已经加载全部");
				}
			}

			return convertView;
		}

		class ViewHolder {
			ImageView ivPic;
			TextView tvType;
			ImageView ivLogo;
			TextView tvTitle;
			TextView tvPrive;
			ImageView ivCollection;
		}

		/**
		 * Sends the add or remove for the product at position, with operate as 1 or 0, for a
		 * signed-in user; on success it stores the new state in data and repaints iv to match.
		 */
		private void collction(final int position, final int operate,
				final ImageView iv) {
			MobclickAgent.onEvent(context, UmengCount.SET_LIST_COLLECTION);
			// A user id equal to the default means nobody is signed in, and then no request is
			// sent.
			if (SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID) {
				FavoriteAddRequestDTO request = new FavoriteAddRequestDTO();
				request.setApp_v(MyApplication.APP_VERSION);
				request.setDevice_type(android.os.Build.MODEL);
				request.setSys_v(android.os.Build.VERSION.SDK);
				request.setId(SPUtil.getInstance(context).getUserId());
				request.setAccess_token(SPUtil.getInstance(context)
						.getUserToken());
				request.setProd_id(data.get(position).getId());
				request.setFavorite(operate);
				HttpUtil.execute(context, "http://app.shop.example:8080/gift/intf/favorite/add.shtml",
						HttpUtil.getStringEntity(request), new HTTPCallBack() {
							@Override
							public void onSuccess(String result) {
								FavoriteAddResponseDTO response = JSON
										.parseObject(result,
												FavoriteAddResponseDTO.class);
								// The local state changes only after the server accepts the
								// change, so a failed request leaves the icon as it was.
								if (response.getResult_code() == 0) {
									if (operate == 1) {
										showToast("已甄藏");
										data.get(position)
												.setIs_favorited(1);
									} else if (operate == 0) {
										showToast("已取消");
										data.get(position)
												.setIs_favorited(0);
									}
									if (data.get(position).getIs_favorited() == 0) {
										iv.setBackgroundResource(R.drawable.button_corner_black);
										iv.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.activity_main_tabs_gift_off));
									} else if (data.get(position)
											.getIs_favorited() == 1) {
										iv.setBackgroundResource(R.drawable.button_corner_red);
										iv.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.activity_main_tabs_gift_on));
									}
									// iv 可能已被复用给其他商品，按数据重绘各行
									adapter.notifyDataSetChanged();
									if (refreshView.isRefreshing()) {
										refreshView.setRefreshing(false);
									}
								}
							}
						});

			} else {
				showToast("请先登录");
				// Without a sign-in the tap opens the login screen; after signing in, the user
				// must tap again.
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		}
	}
}
