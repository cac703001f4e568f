/*
 * Shows product search results for a keyword taken from the intent, two products per list row,
 * with paging and pull-to-refresh. onCreate reads the keyword, binds the views, and then initData
 * installs the adapter and requests page 1. search sends the keyword, the page number, sort 2 and
 * a count of 30, and appends whatever comes back to data. The adapter asks for the next page when
 * it draws the last row. The page field doubles as an end marker once it is set to 0. Tapping a
 * product image opens WebviewActivity with that product's fields as extras.
 */
package com.gallazo.gift.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.webview.WebviewActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.base.BaseActivity;
import com.gallazo.gift.module.dto.request.ProdSearchRequestDTO;
import com.gallazo.gift.module.dto.response.ProdSearchResponseDTO;
import com.gallazo.gift.module.javabean.Product;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.ImageLoaderBuilderUtil;
import com.gallazo.gift.util.StringUtil;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The activity itself, held final for use inside the anonymous callbacks and the adapter.
     */
    private final Activity context = SearchResultActivity.this;
    LayoutInflater mLInflater;
    ListView listview;
    ImageView ivBack;
    SearchResultAdapter adapter;
    SwipeRefreshLayout refreshView;
    ArrayList<Product> data = new ArrayList<Product>();
    /**
     * The extra name under which callers pass the keyword, as SearchActivity does.
     */
    public static final String INTENT_KEY_KEYWORD = "intent_key_search_key";
    public static final int REFRESH_PAGE = 213;
    /**
     * Page size. A page shorter than this means no more results, and the paging check compares
     * data's size with multiples of it.
     */
    private final int SEARCH_COUNT = 30;
    String keyword = "";
    /**
     * The last page requested, starting at 1. It is set to 0 once a short page arrives, which
     * stops further requests.
     */
    int page = 1;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_result);
        initIntent();
        initWidget();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without the extra, keyword stays the empty string, and that string is both shown as the
        // title and sent as the search key.
        if (intent.getStringExtra(INTENT_KEY_KEYWORD) != null)
            this.keyword = intent.getStringExtra(INTENT_KEY_KEYWORD);
    }

    private void initWidget() {
        mLInflater = LayoutInflater.from(context);
        ivBack = (ImageView) findViewById(R.id.activity_search_listview_back);
        tvTitle = (TextView) findViewById(R.id.activity_search_result_title);
        listview = (ListView) findViewById(R.id.activity_search_listview);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.activity_search_result_refresh);
        ivBack.setOnClickListener(this);
        refreshView.setOnRefreshListener(this);
        // The title shows the keyword being searched.
        tvTitle.setText(keyword);
    }

    private void initData() {
        // A new adapter is built on every call, and onRefresh relies on this after it clears data.
        adapter = new SearchResultAdapter();
        listview.setAdapter(adapter);
        search(1);
    }
    
    /**
     * 带着商品id跳转webv页面
     * 
     * @param picUrl
     *            图片map路径
     * @param price
     *            价格
     * @param productId 商品id
     * @param title
     * @param sourceName
     * @param content
     * @param isFavorite
     * @param sourceUrl
     */
    private void click2Webview(String picUrl, String price, int productId,
            String title, String sourceName, String content, int isFavorite,
            String sourceUrl) {
        // Each product field travels as its own extra under a "webview_" key, and the description
        // goes in as the share content.
        Intent intent = new Intent(context, WebviewActivity.class);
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
    private void search(final int searchPage) {
        ProdSearchRequestDTO request = new ProdSearchRequestDTO();
        request.setApp_v(MyApplication.APP_VERSION);
        request.setDevice_type(Build.MODEL);
        request.setSys_v(Build.VERSION.SDK);
        request.setKey(keyword);
        request.setPage(searchPage);
        // Sort 2 and the page size are fixed, so only the page number changes from one request to
        // the next.
        request.setSort(2);
        request.setCount(SEARCH_COUNT);
        // 发起请求
        HttpUtil.execute(context,"http://app.giftapp.example:8080/gift/intf/v2/prod/search.shtml", HttpUtil.getStringEntity(request), new HttpUtil.HTTPCallBack(){
            @Override
            public void onSuccess(String result) {
                ProdSearchResponseDTO response = JSON.parseObject(result, ProdSearchResponseDTO.class);
                if (response.getResult_code() == 0) {
                    if (response.getData() != null) {
                        // Results are appended, not replaced, so page 2 rows follow page 1 rows in
                        // the same list.
                        data.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                        // The not-found toast shows only when the combined list is still empty, so
                        // an empty later page after earlier results shows nothing.
                        if (data.size() == 0) {
                            showToast("未搜索到相关内容");
                        }
                        // With a count of 30, a page of 12 items sets page to 0, so the last-row
                        // check later shows "loaded all" and sends no more requests.
                        if (response.getData().size() < SEARCH_COUNT) {
                            page = 0;//加载完毕
                        }
                    } else {
                        // A null data list with result code 0 is also reported as no results.
                        showToast("未搜索到相关内容");
                    }
                }
                // Any parsed response stops a running refresh spinner, whatever its result code.
                if (refreshView.isRefreshing()) {
                    refreshView.setRefreshing(false);
                }
            }
        });
    }

    
    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so that is the only case handled.
        switch (v.getId()) {
        case R.id.activity_search_listview_back:
            context.finish();
            break;
        }
    }

    class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Two products share a row, rounded up: 7 products give (7+1)/2 = 4 rows, and the last
            // row is half filled.
            return data == null ? 0 : (data.size() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            // Returns only the left product of a row, at index position*2.
            return data.get(position * 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View view=null;
            ViewHolder holder=null;
            // A recycled row already holds its ViewHolder in the tag, so none of its eight child
            // views is looked up again.
            if (convertView != null) {// 复用view
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = mLInflater.inflate(R.layout.item_product_search, null);
                holder = new ViewHolder();
                holder.ivPic1 = (ImageView) view.findViewById(R.id.item_product_detail_iv1);
                holder.tvSource1 = (TextView) view.findViewById(R.id.item_product_detail_source1);
                holder.tvPrice1 = (TextView) view.findViewById(R.id.item_product_detail_price1);
                holder.tvTitle1 = (TextView) view.findViewById(R.id.item_product_detail_title1);
                holder.ivPic2 = (ImageView) view.findViewById(R.id.item_product_detail_iv2);
                holder.tvSource2 = (TextView) view.findViewById(R.id.item_product_detail_source2);
                holder.tvPrice2 = (TextView) view.findViewById(R.id.item_product_detail_price2);
                holder.tvTitle2 = (TextView) view.findViewById(R.id.item_product_detail_title2);
                view.setTag(holder);
            }
            // The left slot always has a product, because position is below ceil(n/2), so
            // position*2 is below n.
            initHolderData(holder.tvTitle1, holder.tvPrice1,holder.ivPic1, holder.tvSource1, position * 2);
            // With 7 products, row 3 has 3*2+1 = 7, which equals the size, so there is no right
            // product and its half is hidden.
            if (position * 2 + 1 == data.size()) {
                view.findViewById(R.id.item_product_detail_rl2).setVisibility(View.INVISIBLE);
            } else {
                // 复用的view可能隐藏过第二项
                view.findViewById(R.id.item_product_detail_rl2).setVisibility(View.VISIBLE);
                initHolderData(holder.tvTitle2,holder.tvPrice2, holder.ivPic2,holder.tvSource2, position * 2 + 1);
            }
            // Runs only while the last row is drawn, and only once the list is finished (page 0)
            // or holds exactly page*30 items. After page 1 returns 30 items, 30 == 1*30, so
            // drawing row 14 moves page to 2 and asks for page 2. Until that reply arrives the
            // size stays 30, not 60, so drawing row 14 again sends nothing.
            if (position == getCount() - 1 && (page == 0 || data.size() == page * SEARCH_COUNT)) {
                // 加载更多（上一页未返回时不再请求）
                if(page != 0){
                    showToast("加载更多...");
                    // page goes up before the request, so the size check above waits until the new
                    // page has been appended.
                    page++;
                    search(page);
                }else {
                    // Every later drawing of the last row repeats this toast while page is 0.
                    showToast("已经加载全部");
                }
            }
            return view;
        }

        /**
         * Fills one half of a row from data at the given index. The image's click listener
         * captures that index, so a recycled row gets a new listener each time it is bound.
         */
        private void initHolderData(TextView title, TextView price,
                ImageView pic,TextView source , final int position) {
            title.setText(data.get(position).getName());
            price.setText(StringUtil.getUnitStr(data.get(position).getUnit_type())+" "+StringUtil.formatPrice(data.get(position).getPrice()));
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Product pro = data.get(position);               
                    String picUrl = pro.getPicture().getPic_src();
                    // The price is passed on as a string made by concatenation, not in the
                    // formatted text shown in the row.
                    String price = pro.getPrice() + "";
                    int productId = pro.getId();
                    String title = pro.getName();
                    String sourceName = pro.getSource().getName();
                    String content = pro.getDesc();
                    String sourceUrl = pro.getSource().getSrc();
                    click2Webview(picUrl, price, productId, title, sourceName,content,pro.getIs_favorited(), sourceUrl);
                }
            });
            source.setText(data.get(position).getSource().getName());
            // The product image loads into the same ImageView that carries the click listener.
            ImageLoaderBuilderUtil.displayImage(data.get(position).getPicture().getPic_src(),pic);
        }

        /**
         * Fields ending in 1 belong to the left product of a row and fields ending in 2 to the
         * right one.
         */
        class ViewHolder {
            ImageView ivPic1;
            TextView tvTitle1;
            TextView tvSource1;
            TextView tvPrice1;
            ImageView ivPic2;
            TextView tvTitle2;
            TextView tvSource2;
            TextView tvPrice2;
        }
    }

    /*
     * 非 Javadoc
     * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        // 刷新数据
        page = 1;
        // page is reset and the list cleared before reloading, so the new page 1 results do not
        // land after the old ones.
        data.clear();
        // Installs a fresh adapter and requests page 1, and the search callback stops the spinner.
        initData();
        
    }
    
}
