/*
 * Shows a grid of brand logos loaded page by page, and tapping one opens BrandDetailActivity with
 * that brand's id. initData loads page 1 and replaces data. The adapter's getView starts the next
 * page load when the last item of the loaded pages is drawn, and appends the results. The page
 * field links the two: it holds the last page requested, and 0 means the server has no more.
 * Pull-to-refresh calls initData again, and both callbacks stop the refreshing indicator.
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
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.base.BaseActivity;
import com.gallazo.gift.module.dto.request.BrandListRequestDTO;
import com.gallazo.gift.module.dto.response.BrandListResponseDTO;
import com.gallazo.gift.module.javabean.Brand;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.ImageLoaderBuilderUtil;

import java.util.ArrayList;

/*
 * @see 品牌界面Activity
 * 
 */
public class BrandListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	// 显示的内容
	BrandListAdapter adapter;
	GridView gridView;

	SwipeRefreshLayout refreshView;

	// 当前Activity标记
	private final Activity context = this;

	// 常量
	private final int ITEM_COUNT = 20;
	ArrayList<Brand> data = new ArrayList<Brand>();
	/**
	 * Last page number requested; 0 means a short page came back and no further loads start.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list);

		// 初始化按键
		initWidget();

		// 请求数据并显示
		initData();
	}

	private void initData() {

		// 请求brand的数据
		BrandListRequestDTO request = new BrandListRequestDTO();
		request.setApp_v(MyApplication.APP_VERSION);
		request.setDevice_type(android.os.Build.MODEL);
		request.setSys_v(android.os.Build.VERSION.SDK);
		// Always page 1; the callback then resets page to match.
		request.setPage(1);
		request.setCount(ITEM_COUNT);

		// 发送请求
		HttpUtil.execute(context, "http://app.giftshop.example:8080/gift/intf/brand/list.shtml",
				HttpUtil.getStringEntity(request),
				new HttpUtil.HTTPCallBack() {

					@Override
					public void onSuccess(String result) {
						BrandListResponseDTO response = JSON.parseObject(
								result, BrandListResponseDTO.class);
						// After a full first page, page becomes 1. A page shorter than ITEM_COUNT
						// sets it to 0, so 12 brands give page 0 and no more loads.
						if (response.getResult_code() == 0) {

							// 获取成功
							data = response.getData();
							if (data != null) {
								adapter.notifyDataSetChanged();
								page = 1;
							}
							if (response.getData().size() < ITEM_COUNT) {
								page = 0;
							}
						}
						// Stops the pull-to-refresh spinner whatever the result code was.
						if (refreshView.isRefreshing()) {
							refreshView.setRefreshing(false);
						}
					}
				});
	}

	/*
	 * @see 初始化按键，并且指定监听
	 */
	private void initWidget() {
		gridView = (GridView) findViewById(R.id.activity_brand_list_gridview);
		refreshView = (SwipeRefreshLayout) findViewById(R.id.activity_brand_list_refresh);

		adapter = new BrandListAdapter(context);
		gridView.setAdapter(adapter);
		// Pulling down calls onRefresh, which reruns initData.
		refreshView.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	class BrandListAdapter extends BaseAdapter {
		LayoutInflater mLInflater;
		WindowManager wm;

		public BrandListAdapter(Context context) {
			this.mLInflater = LayoutInflater.from(context);
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Brand getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView iv;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// 设置当前的部分
			convertView = mLInflater.inflate(R.layout.item_brand_list, null);
			ViewHolder holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.item_brand_list_iv);

			// 设置图片
			ImageLoaderBuilderUtil.displayImage(data.get(position)
					.getPicture().getPic_src(), holder.iv);

			holder.iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					come2BrandDetail(data.get(position).getId());
				}
			});

			// 显示到本页最后一项时加载下一页
			if (position == (page == 0 ? data.size() : page * ITEM_COUNT) - 1) {
				// While page is nonzero the trigger index is page*ITEM_COUNT-1, so with page 1
				// drawing position 19 starts the load. With page 0 the trigger is data.size()-1,
				// and only a toast shows.
				if (page != 0) {
					showToast("加载更多...");
					// 请求brand的数据
					page++;
					// page was raised before this request, so redrawing position 19 while it is
					// pending no longer matches the trigger (now 39), and no duplicate request
					// goes out.
					BrandListRequestDTO request = new BrandListRequestDTO();
					request.setApp_v(MyApplication.APP_VERSION);
					request.setDevice_type(android.os.Build.MODEL);
					request.setSys_v(android.os.Build.VERSION.SDK);
					request.setPage(page);
					request.setCount(ITEM_COUNT);

					// 发送请求
					HttpUtil.execute(context, "http://app.giftshop.example:8080/gift/intf/brand/list.shtml",
							HttpUtil.getStringEntity(request),
							new HttpUtil.HTTPCallBack() {

								@Override
								public void onSuccess(String result) {
									BrandListResponseDTO response = JSON
											.parseObject(result,
													BrandListResponseDTO.class);
									// New brands are appended to data instead of replacing it, so
									// earlier pages stay in the grid.
									if (response.getResult_code() == 0) {

										// 获取成功
										data.addAll(response.getData());
										if (data != null) {
											adapter.notifyDataSetChanged();
										}
										// Pages of 20 then 7 give 27 items and page 0, so drawing
										// position 26 later shows the all-loaded toast.
										if (response.getData().size() < ITEM_COUNT) {
											page = 0;
										}
									}
									if (refreshView.isRefreshing()) {
										refreshView.setRefreshing(false);
									}
								}
							});
				} else {
					showToast("已经加载全部");
				}
			}
			return convertView;
		}

		// 前往品牌详情界面
		private void come2BrandDetail(int id) {
			// BrandDetailActivity reads this id in initIntent, where an id of -1 is taken as
			// missing.
			Intent intent = new Intent(context, BrandDetailActivity.class);
			intent.putExtra(BrandDetailActivity.INTENT_KEY_BRAND_ID, id);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Reloads page 1, replacing data and resetting page.
		initData();
	}
}
