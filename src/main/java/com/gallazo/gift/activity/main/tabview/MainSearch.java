/*
 * Builds the discovery tab of the main screen inside a host Activity. The tab is a product
 * ListView whose header holds an ad carousel with dot indicators, a grid of categories and a
 * horizontal strip of brands. The constructor first looks up the views and attaches the header,
 * then wires four adapters and fires four independent HTTP requests. Their callbacks fill the
 * shared lists brandData, classData, productData and adsList and notify the matching adapter. The
 * product adapter pulls in further pages of hot products from its own getView when the last row is
 * bound, using the page field as both counter and end marker, while a scheduled background task
 * plus a Handler rotate the carousel.
 */
package com.gallazo.gift.activity.main.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.brand.BrandDetailActivity;
import com.gallazo.gift.activity.brand.BrandListActivity;
import com.gallazo.gift.activity.search.SearchActivity;
import com.gallazo.gift.activity.setlist.SetListActivity;
import com.gallazo.gift.activity.webview.SimpleWebviewActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.module.dto.request.BaseRequestDTO;
import com.gallazo.gift.module.dto.request.BrandListRequestDTO;
import com.gallazo.gift.module.dto.request.CategoryListRequestDTO;
import com.gallazo.gift.module.dto.request.HotProductRequestDTO;
import com.gallazo.gift.module.dto.response.BrandListResponseDTO;
import com.gallazo.gift.module.dto.response.CategoryListResponseDTO;
import com.gallazo.gift.module.dto.response.HotProductResponseDTO;
import com.gallazo.gift.module.javabean.Brand;
import com.gallazo.gift.module.javabean.Product;
import com.gallazo.gift.module.javabean.ProductSet;
import com.gallazo.gift.module.javabean.Scene;
import com.gallazo.gift.module.javabean.WebPage;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.HttpUtil.HTTPCallBack;
import com.gallazo.gift.util.ImageLoaderBuilderUtil;
import com.gallazo.gift.util.SPUtil;
import com.gallazo.gift.util.UmengCount;
import com.gallazo.gift.widget.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header's search bar and its more-brands link; onClick tells
 * them apart by view id.
 */
public class MainSearch implements OnClickListener {

    /**
     * Page size sent with every hot-product request. It is also the bar a response must reach for
     * more pages to be fetched, and the multiplier used to check that the last requested page has
     * arrived.
     */
    private static final int PAGE_COUNT_PRODUCT = 30;

    Activity context;
    LayoutInflater mLInflater;

    ListView lvProduct;
    GridView lvClass;
    HorizontalListView lvBrand;
    RelativeLayout rlSearch;
    ViewPager vpAds;
    ViewGroup adsTips;

    MainSearchAdapter productAdapter;
    HotClassAdapter classAdapter;
    HotBrandAdapter brandAdapter;
    ViewPagerAdapter adsAdapter;

    View headerView;

    /**
     * Number of the last hot-product page requested, starting at 1. It is set to 0 once a page
     * comes back with fewer than PAGE_COUNT_PRODUCT items, and 0 stops all further loading.
     */
    int page = 1;
    ArrayList<View> adsList = new ArrayList<>();
    /**
     * Carousel index the auto-rotation moves to. Only ViewPagerTask advances it; swipes change
     * pageSeleced instead.
     */
    int currentItem = 0;
    /**
     * Page last reported by onPageSelected; initCirclePoint lights the dot at this index.
     */
    int pageSeleced = 0;
    TextView tvBrandMore;

    /**
     * initWidget must run first, because initData sets adapters on the views it looks up. ListView
     * also needs its header added before setAdapter on older Android versions.
     */
    public MainSearch(Activity context) {
        this.context = context;
        initWidget();
        initData();
    }

    /**
     * Field initializers, including the handler further down, run before the constructor body. So
     * these lists and the handler already exist when initData attaches adapters and schedules the
     * rotation task.
     */
    ArrayList<Brand> brandData = new ArrayList<>();
    ArrayList<ProductSet> classData = new ArrayList<>();
    ArrayList<Product> productData = new ArrayList<>();
    boolean canscoll = false;

    /**
     * Attaches the four adapters while their lists are still empty, then issues the category,
     * brand, hot-product and slide requests, which may complete in any order. It also registers
     * the page listener and starts the rotation timer.
     */
    private void initData() {
        productAdapter = new MainSearchAdapter();
        classAdapter = new HotClassAdapter();
        brandAdapter = new HotBrandAdapter();
        adsAdapter = new ViewPagerAdapter();

        lvProduct.setAdapter(productAdapter);
        lvClass.setAdapter(classAdapter);
        lvBrand.setAdapter(brandAdapter);
        vpAds.setAdapter(adsAdapter);

        CategoryListRequestDTO classRequest = new CategoryListRequestDTO();
        classRequest.setApp_v(MyApplication.APP_VERSION);
        classRequest.setDevice_type(android.os.Build.MODEL);
        classRequest.setSys_v(String.valueOf(android.os.Build.VERSION.SDK));
        classRequest.setType(2);
        // Category request. On result_code 0 the whole classData list is replaced by the response
        // data.
        HttpUtil.execute(context, "http://api.shop.example:8080/gift/intf/category/list.shtml",
                HttpUtil.getStringEntity(classRequest),
                new HTTPCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        CategoryListResponseDTO response = JSON.parseObject(result, CategoryListResponseDTO.class);
                        if (response.getResult_code() == 0) {
                            classData = response.getData();
                            // Ceiling of size / 4, the number of grid rows at four per row. For
                            // example, 10 categories give (10 + 3) / 4 = 3 rows.
                            int sum = (classData.size() + 3) / 4;
                            ViewGroup.LayoutParams p = lvClass.getLayoutParams();
                            // Multiplies the grid's preset layout height by the row count, so the
                            // grid shows all rows inside the list header. The preset height
                            // therefore acts as the height of one row.
                            p.height *= sum;
                            lvClass.setLayoutParams(p);
                            classAdapter.notifyDataSetChanged();
                        }
                    }
                });

        BrandListRequestDTO brandRequest = new BrandListRequestDTO();
        brandRequest.setApp_v(MyApplication.APP_VERSION);
        brandRequest.setDevice_type(android.os.Build.MODEL);
        brandRequest.setSys_v(String.valueOf(android.os.Build.VERSION.SDK));
        brandRequest.setPage(1);
        // Only the first 10 brands are fetched, and no later page is requested for the brand
        // strip.
        brandRequest.setCount(10);
        HttpUtil.execute(context, "http://api.shop.example:8080/gift/intf/brand/list.shtml",
                HttpUtil.getStringEntity(brandRequest),
                new HTTPCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        BrandListResponseDTO response = JSON.parseObject(result, BrandListResponseDTO.class);
                        if (response.getResult_code() == 0) {
                            brandData = response.getData();
                            if (brandData != null) {
                                brandAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

        HotProductRequestDTO hotRequest = new HotProductRequestDTO();
        hotRequest.setPage(1);
        hotRequest.setApp_v(MyApplication.APP_VERSION);
        hotRequest.setDevice_type(android.os.Build.MODEL);
        hotRequest.setSys_v(String.valueOf(android.os.Build.VERSION.SDK));
        hotRequest.setCount(PAGE_COUNT_PRODUCT);
        // An access token is attached only when the stored user id differs from
        // SPUtil.DEFAULT_USER_ID.
        if (SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID) {
            hotRequest.setAccess_token(SPUtil.getInstance(context).getUserToken());
        }
        HttpUtil.execute(context, "http://api.shop.example:8080/gift/intf/v2/prod/hot.shtml",
                HttpUtil.getStringEntity(hotRequest),
                new HTTPCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        HotProductResponseDTO response = JSON.parseObject(result, HotProductResponseDTO.class);
                        if (response.getResult_code() == 0) {
                            // Appends rather than replaces, so this first page lands in the same
                            // list the load-more path in MainSearchAdapter keeps growing.
                            productData.addAll(response.getData());
                            if (productData != null) {
                                productAdapter.notifyDataSetChanged();
                                // A short first page means everything is loaded. For example, 12
                                // items out of 30 set page to 0, and reaching the last row then
                                // only shows the loaded-all toast.
                                if (response.getData().size() < PAGE_COUNT_PRODUCT) {
                                    page = 0;
                                }
                            }
                        }
                    }
                });

        BaseRequestDTO slideRequest = new BaseRequestDTO();
        slideRequest.setApp_v(MyApplication.APP_VERSION);
        slideRequest.setDevice_type(android.os.Build.MODEL);
        slideRequest.setSys_v(String.valueOf(android.os.Build.VERSION.SDK));
        // Slide data is read with org.json instead of a DTO, because each entry carries a
        // data_type that decides which bean its data object becomes.
        HttpUtil.execute(context, "http://api.shop.example:8080/gift/intf/v2/prod/slide.shtml",
                HttpUtil.getStringEntity(slideRequest),
                new HTTPCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // JSONObject.get returns an Integer for a numeric field, so this
                            // matches only when result_code arrives as the number 0.
                            if (json.get("result_code").equals(0)) {
                                JSONArray jsonArray = json.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject j = jsonArray.getJSONObject(i);
                                    // One carousel page is inflated per entry. Its ImageView gets
                                    // the picture and, for types 1 to 3, a click action.
                                    View view = mLInflater.inflate(R.layout.item_ads, null);
                                    ImageView iv = (ImageView) view.findViewById(R.id.item_ads_iv);
                                    // data_type is compared through toString, so both a numeric
                                    // and a string 1 match. Type 1 is a Product, and a click opens
                                    // it in WebviewActivity with its price, source and favorite
                                    // flag.
                                    if (j.get("data_type").toString().equals("1")) {
                                        final Product pro =
                                                JSON.parseObject(j.getJSONObject("data").toString(), Product.class);
                                        ImageLoaderBuilderUtil.displayImage(pro.getPicture().getPic_src(), iv);
                                        iv.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                MobclickAgent.onEvent(context, UmengCount.SEARCH_ADS);
                                                click2Webview(context, pro.getPicture().getPic_src(), ""
                                                        + pro.getPrice(), pro.getId(), pro.getName(), pro.getSource()
                                                        .getName(), pro.getDesc(), pro.getIs_favorited(), pro
                                                        .getSource().getSrc());
                                            }
                                        });
                                    }
                                    // Type 2 is a ProductSet, and a click opens SetListActivity
                                    // with the set id under "set_list".
                                    if (j.get("data_type").toString().equals("2")) {
                                        final ProductSet proSet =
                                                JSON.parseObject(j.getJSONObject("data").toString(), ProductSet.class);
                                        ImageLoaderBuilderUtil.displayImage(proSet.getPicture().getPic_src(), iv);
                                        iv.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                MobclickAgent.onEvent(context, UmengCount.SEARCH_ADS);
                                                Intent intent = new Intent(context, SetListActivity.class);
                                                intent.putExtra("set_list", proSet.getId());
                                                context.startActivity(intent);
                                            }
                                        });
                                    }
                                    // Type 3 is a WebPage, and a click opens SimpleWebviewActivity
                                    // on the page's src.
                                    if (j.get("data_type").toString().equals("3")) {
                                        final WebPage proSet =
                                                JSON.parseObject(j.get("data").toString(), WebPage.class);
                                        ImageLoaderBuilderUtil.displayImage(proSet.getPicture().getPic_src(), iv);
                                        iv.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                MobclickAgent.onEvent(context, UmengCount.SEARCH_ADS);
                                                Intent intent =
                                                        new Intent(context, SimpleWebviewActivity.class);
                                                intent.putExtra("webview_url", proSet.getSrc());
                                                context.startActivity(intent);
                                            }
                                        });
                                    }
                                    // Type 4 is a Scene: its picture is shown, but no click
                                    // listener is set.
                                    if (j.get("data_type").toString().equals("4")) {
                                        Scene scene = JSON.parseObject(j.get("data").toString(), Scene.class);
                                        ImageLoaderBuilderUtil.displayImage(scene.getPicture().getPic_src(), iv);
                                    }
                                    // Every entry becomes a page whatever its data_type, so a type
                                    // outside 1 to 4 yields a page with an empty image.
                                    adsList.add(view);
                                }
                                // The pager's getItemPosition returns POSITION_NONE, so this
                                // rebuilds every page. The dots are then redrawn to match the new
                                // adsList size.
                                adsAdapter.notifyDataSetChanged();
                                initCirclePoint();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Keeps the dot indicator in step with the visible page, for both swipes and
        // auto-rotation.
        vpAds.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pageSeleced = position;
                initCirclePoint();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 定时任务
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 2秒后开始，之后每5秒切换一次图片显示
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2, 5, TimeUnit.SECONDS);
    }

    /**
     * Finds the list in the Activity's layout and everything else in the inflated header, so the
     * carousel, grid and brand strip scroll as the first row of the product list.
     */
    private void initWidget() {
        mLInflater = LayoutInflater.from(context);
        lvProduct = (ListView) context.findViewById(R.id.activity_main_search_listview);

        headerView = mLInflater.inflate(R.layout.activity_main_search_header, null);
        // Adding the header before initData calls setAdapter keeps header inflation and list setup
        // in the order ListView expects.
        lvProduct.addHeaderView(headerView);

        // header view
        vpAds = (ViewPager) headerView.findViewById(R.id.activity_main_search_ads);
        tvBrandMore = (TextView) headerView.findViewById(R.id.activity_main_search_header_more_brand);
        lvClass = (GridView) headerView.findViewById(R.id.activity_main_search_header_class_list);
        lvBrand = (HorizontalListView) headerView.findViewById(R.id.activity_main_search_header_brand_list);
        rlSearch = (RelativeLayout) headerView.findViewById(R.id.activity_main_search_header_rl);
        adsTips = (ViewGroup) headerView.findViewById(R.id.activity_main_search_ads_tip);

        tvBrandMore.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
    }

    /**
     * 
     * 功能简述 : 初始化广告轮询下圆点
     */
    private void initCirclePoint() {

        // Rebuilds the indicator from scratch, one dot per entry in adsList, so repeated calls
        // never stack extra dots.
        adsTips.removeAllViews();

        for (int i = 0; i < adsList.size(); i++) {
            View view = mLInflater.inflate(R.layout.item_ads_tips, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_ads_tips_iv);
            // Exactly one dot uses the "on" drawable: the one matching pageSeleced.
            if (i == pageSeleced) {
                imageView.setBackgroundResource(R.drawable.viewpager_on);
            } else {
                imageView.setBackgroundResource(R.drawable.viewpager_off);
            }

            adsTips.addView(view);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the search bar and the more-brands link register this listener; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.activity_main_search_header_rl:
                context.startActivity(new Intent(context, SearchActivity.class));
                MobclickAgent.onEvent(context, UmengCount.SEARCH_SEARCH);
                break;
            case R.id.activity_main_search_header_more_brand:
                context.startActivity(new Intent(context, BrandListActivity.class));
                MobclickAgent.onEvent(context, UmengCount.SEARCH_BRAND_MORE);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until at least one product has loaded.
     */
    public void scrollToTop() {
        if (productData == null || productData.size() == 0) {
            return;
        }
        // Position 0 is the header view, so this jumps to the very top, carousel included.
        lvProduct.setSelection(0);
    }

    /**
     * "点击商品"转网页
     */
    private void click2Webview(Context context, String picUrl, String price, int productId, String title,
            String sourceName, String content, int isFavorite, String sourceUrl) {
        // Packs the product fields into extras for WebviewActivity. The carousel and all three
        // product tiles use this, so they pass the same keys.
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

    // 添加适配器
    class HotBrandAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One brand view per entry in brandData, which the brand callback replaces wholesale.
            return brandData.size();
        }

        @Override
        public Object getItem(int position) {
            return brandData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on each call and convertView is not reused. The click handler
            // reads brandData at the captured position when clicked.
            View view = mLInflater.inflate(R.layout.item_main_search_brand, null);
            ImageView iv = (ImageView) view.findViewById(R.id.item_main_search_class_iv);
            ImageLoaderBuilderUtil.displayImage(brandData.get(position).getPicture().getPic_src(), iv);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, UmengCount.SEARCH_BRAND);
                    Intent intent = new Intent(context, BrandDetailActivity.class);
                    // Opens BrandDetailActivity with the brand id under
                    // "intent_key_logo_brand_id".
                    intent.putExtra("intent_key_logo_brand_id", brandData.get(position).getId());
                    context.startActivity(intent);
                }
            });
            return view;
        }
    }

    class HotClassAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One grid cell per category. The grid's height is sized separately in the category
            // callback, at four cells per row.
            return classData.size();
        }

        @Override
        public Object getItem(int position) {
            return classData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new cell each time. The holder is local to this call and is not kept on
            // the view.
            View view = mLInflater.inflate(R.layout.item_main_search_class, null);
            ViewHolder holder = new ViewHolder();
            holder.iv = (ImageView) view.findViewById(R.id.item_main_search_class_iv);
            holder.tv = (TextView) view.findViewById(R.id.item_main_search_class_tv);

            holder.tv.setText(classData.get(position).getTitle());

            ImageLoaderBuilderUtil.displayImage(classData.get(position).getPicture().getPic_src(), holder.iv);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, UmengCount.SEARCH_CLASS);
                    Intent intent = new Intent(context, SetListActivity.class);
                    // A category opens the same SetListActivity as a type 2 carousel entry, keyed
                    // by "set_list".
                    intent.putExtra("set_list", classData.get(position).getId());
                    context.startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv;
        }
    }

    // 适配
    class MainSearchAdapter extends BaseAdapter {
        /**
         * Screen width in pixels, read once when the adapter is built and used to size each square
         * tile.
         */
        int windowWidth;

        public MainSearchAdapter() {
            // Display.getWidth gives the full display width. On a 1080-pixel-wide screen each tile
            // becomes 360 by 360.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowWidth = wm.getDefaultDisplay().getWidth();
        }

        @Override
        public int getCount() {
            // Each list row shows three products, so the count is the ceiling of size / 3. For
            // example, 31 products give (31 + 2) / 3 = 11 rows.
            return (productData.size() + 2) / 3;
        }

        @Override
        public Object getItem(int position) {
            // Returns the first product of the row, not a product indexed by the list position.
            return productData.get(position * 3);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so the three ImageViews are
            // looked up only once per inflated row.
            if (convertView == null) {
                view = mLInflater.inflate(R.layout.item_main_search_product, null);
                holder = new ViewHolder();
                holder.iv1 = (ImageView) view.findViewById(R.id.item_main_search_product_iv1);
                holder.iv2 = (ImageView) view.findViewById(R.id.item_main_search_product_iv2);
                holder.iv3 = (ImageView) view.findViewById(R.id.item_main_search_product_iv3);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // All three tiles share the first tile's LayoutParams object, so they always get the
            // same square size.
            LayoutParams params = holder.iv1.getLayoutParams();
            params.width = windowWidth / 3;
            params.height = windowWidth / 3;
            holder.iv1.setLayoutParams(params);
            holder.iv2.setLayoutParams(params);
            holder.iv3.setLayoutParams(params);

            // The first tile always exists, because a row is only counted once it holds at least
            // one product.
            ImageLoaderBuilderUtil.displayImage(productData.get(position * 3).getPicture().getPic_src(), holder.iv1);// 分页显值
            holder.iv1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, UmengCount.SEARCH_PRODUCT);
                    Product pro = productData.get(position * 3);
                    click2Webview(context, pro.getPicture().getPic_src(), "" + pro.getPrice(), pro.getId(),
                            pro.getName(), pro.getSource().getName(), pro.getDesc(), pro.getIs_favorited(), pro.getSource().getSrc());// 点击商品事件
                }
            });

            // Detects a row holding a single product. For 31 products, row 10 starts at index 30
            // and 30 + 1 == 31, so the second and third tiles are hidden.
            if (position * 3 + 1 == productData.size()) { // 分页最后一个 invisible
                holder.iv2.setVisibility(View.INVISIBLE);
                holder.iv3.setVisibility(View.INVISIBLE);
            } else {
                // 复用的view可能隐藏过第二项
                holder.iv2.setVisibility(View.VISIBLE);
                // Recycled rows may have been hidden earlier, so visibility is restored before the
                // image and click target are rebound.
                ImageLoaderBuilderUtil.displayImage(productData.get(position * 3 + 1).getPicture().getPic_src(),
                        holder.iv2);// 分页显值
                holder.iv2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Product pro = productData.get(position * 3 + 1);
                        click2Webview(context, pro.getPicture().getPic_src(), "" + pro.getPrice(), pro.getId(),
                                pro.getName(), pro.getSource().getName(), pro.getDesc(), pro.getIs_favorited(),
                                pro.getSource().getSrc());// 点击商品事件
                    }
                });
            }

            // Hides the third tile when the row has only two products. For 32 products, row 10
            // checks 10 * 3 + 2 = 32 >= 32 and hides it.
            if (position * 3 + 2 >= productData.size()) {
                holder.iv3.setVisibility(View.INVISIBLE);
            } else {
                holder.iv3.setVisibility(View.VISIBLE);
                ImageLoaderBuilderUtil.displayImage(productData.get(position * 3 + 2).getPicture().getPic_src(),
                        holder.iv3);// 分页显值
                holder.iv3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Product pro = productData.get(position * 3 + 2);
                        click2Webview(context, pro.getPicture().getPic_src(), "" + pro.getPrice(), pro.getId(),
                                pro.getName(), pro.getSource().getName(), pro.getDesc(), pro.getIs_favorited(),
                                pro.getSource().getSrc());// 点击商品事件
                    }
                });
            }

            // Binding the last row triggers the next page request. This happens on every bind of
            // that row, so the checks below keep requests from repeating.
            if (position == getCount() - 1) {// 最后一个加载更多
                if (page == 0) {
                    Toast.makeText(context, "已经加载全部", Toast.LENGTH_LONG).show();
                } else if (productData.size() == page * PAGE_COUNT_PRODUCT) {// 上一页未返回时不再请求
                    // page moves ahead before the request goes out. This is what blocks duplicate
                    // requests while the response is pending.
                    page++;
                    Toast.makeText(context, "加载更多...", Toast.LENGTH_SHORT).show();
                    HotProductRequestDTO hotRequest = new HotProductRequestDTO();
                    hotRequest.setPage(page);
                    hotRequest.setApp_v(MyApplication.APP_VERSION);
                    hotRequest.setDevice_type(android.os.Build.MODEL);
                    hotRequest.setSys_v(String.valueOf(android.os.Build.VERSION.SDK));
                    hotRequest.setCount(PAGE_COUNT_PRODUCT);
                    if (SPUtil.getInstance(context).getUserId() != SPUtil.DEFAULT_USER_ID) {
                        hotRequest.setAccess_token(SPUtil.getInstance(context).getUserToken());
                    }
                    HttpUtil.execute(context, "http://api.shop.example:8080/gift/intf/v2/prod/hot.shtml", HttpUtil
                            .getStringEntity(hotRequest), new HTTPCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            HotProductResponseDTO response = JSON.parseObject(result, HotProductResponseDTO.class);
                            if (response.getResult_code() == 0) {
                                // New products append after the existing ones.
                                // notifyDataSetChanged then raises getCount, so the new last row
                                // triggers the next check.
                                productData.addAll(response.getData());
                                if (productData != null) {
                                    productAdapter.notifyDataSetChanged();
                                    // A short page ends paging. For example, a third page of 8
                                    // items sets page to 0, and later binds of the last row only
                                    // show the loaded-all toast.
                                    if (response.getData().size() < PAGE_COUNT_PRODUCT) {
                                        page = 0;
                                    }
                                }
                            }
                        }
                    });
                }
            }
            return view;
        }

        class ViewHolder {
            ImageView iv1;
            ImageView iv2;
            ImageView iv3;
        }
    }

    /**
     * Pages are the views in adsList itself, which stay in the list and are added to or removed
     * from the container as the pager asks.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Equivalent to adsList.size(), with 0 when the list is null or empty.
            return (adsList != null && adsList.size() > 0) ? adsList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is added and returned as the page key, which isViewFromObject checks
            // by identity.
            container.addView(adsList.get(position));
            return adsList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged discard and rebuild every page, which is
            // needed because the slide callback appends views in bulk.
            return POSITION_NONE;
        }
    }

    /**
     * Runs on the scheduler thread, so it only computes the next index and hands the page change
     * to handler.
     */
    class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            if (adsList.size() != 0) {
                // The index wraps around. With 3 ads it goes 1, 2, 0, 1 and so on, and it stays
                // unchanged while no ads have loaded.
                currentItem = (currentItem + 1) % adsList.size();
            }
            // A message is sent on every tick, even with no ads, and handleMessage then re-selects
            // index 0.
            handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
        }
    }

    /**
     * A Handler made with the no-argument constructor binds to the Looper of the thread creating
     * this object, so setCurrentItem runs there rather than on the scheduler thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            vpAds.setCurrentItem(currentItem);
        };
    };
}
