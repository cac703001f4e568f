/*
 * Shows a pull-to-refresh list of product sets from the category list endpoint, requested with
 * type 0. Each row shows an image and the text "title，desc". onCreateView inflates the layout,
 * then initWidget wires the list, the refresh view and the adapter, and then initData posts the
 * request. A swipe calls onRefresh, which runs initData again. The success callback replaces the
 * shared data field, and the inner adapter and the click listener read that field on every call,
 * so they always see the newest list. Tapping a row opens SetListActivity with that set's id.
 */
package com.gallazo.gift.activity.main.tabview.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.setlist.SetListActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.module.dto.request.CategoryListRequestDTO;
import com.gallazo.gift.module.dto.response.CategoryListResponseDTO;
import com.gallazo.gift.module.javabean.ProductSet;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.ImageLoaderBuilderUtil;

import java.util.ArrayList;

public class GiveHerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    View parrentView;
    ListView listView;
    GiverHerAdapter adapter;
    ArrayList<ProductSet> data = new ArrayList<ProductSet>();
    SwipeRefreshLayout refreshView;
    // 进入fragmet时初始化ui
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initWidget must run before initData, because the request callback and the click listener
        // use listView, refreshView and adapter, which initWidget assigns.
        parrentView = inflater.inflate(R.layout.fragment_list_first, null);
        initWidget();
        initData();
        return parrentView;
    }

    /**
     * 加载控件
     */
    private void initWidget() {
        listView = (ListView) parrentView.findViewById(R.id.fragment_list_first_lv);
        refreshView = (SwipeRefreshLayout) parrentView.findViewById(R.id.tab1_id_swipe_ly);
        refreshView.setColorScheme(R.color.Azure, R.color.AntiqueWhite, R.color.button_pressed_bule_bg, R.color.chat_other);
        // The fragment is its own refresh listener, so a swipe leads to onRefresh and from there
        // to initData.
        refreshView.setOnRefreshListener(this);
        // The adapter keeps no list of its own and reads the fragment's data field. That field
        // starts as an empty list, so the first layout shows zero rows.
        adapter = new GiverHerAdapter(getActivity());
        listView.setAdapter(adapter);
    }
    
    private void initData() {
        CategoryListRequestDTO request = new CategoryListRequestDTO();
        request.setApp_v(MyApplication.APP_VERSION);
        request.setDevice_type(Build.MODEL);
        request.setSys_v(Build.VERSION.SDK);
        // Type 0 selects this tab's sets. The same endpoint gets type 1 from GiveHimFragment and
        // type 2 from SearchActivity.
        request.setType(0);
        // 发起请求
        HttpUtil.execute(getActivity(),"http://app.giftapp.example:8080/gift/intf/category/list.shtml", HttpUtil.getStringEntity(request), new HttpUtil.HTTPCallBack(){
            @Override
            public void onSuccess(String result) {
                CategoryListResponseDTO response = JSON.parseObject(result, CategoryListResponseDTO.class);
                // Only result code 0 replaces the list. Any other code leaves the rows already
                // shown.
                if (response.getResult_code() == 0){
                    // The response list replaces data instead of being appended, so after a
                    // refresh the rows match the server's current list exactly.
                    data = response.getData();
                    adapter.notifyDataSetChanged();
                }
                // The spinner is turned off for every parsed response, whatever its result code,
                // so a refresh that returns an error code still stops spinning.
                if (refreshView.isRefreshing()) {
                    refreshView.setRefreshing(false);
                }
            }
        });
        // Each run of initData sets a new click listener, which replaces the one set before.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(getActivity(), SetListActivity.class);
                // Row positions map one to one onto data indexes, so tapping row 3 sends the id of
                // data.get(3).
                intent.putExtra("set_list", data.get(position).getId());
                GiveHerFragment.this.startActivity(intent);
            }
        });
        
    }
    /**
     * 列表返回顶部
     */
    public void scrollToTop() {
        // data is replaced by whatever list the response carries, so it is checked for null as
        // well as for empty before the selection moves.
        if(data == null || data.size() == 0){
            return;
        }
        listView.setSelection(0);
    }

    class GiverHerAdapter extends BaseAdapter {
        LayoutInflater mLInflater;

        public GiverHerAdapter(Context context) {
            this.mLInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count follows whatever list data points to at the moment, so
            // notifyDataSetChanged after a swap makes the list read the new size.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // 复用视图
            if (convertView == null) {
                // A row is inflated only when the list has no recycled view. Its two child views
                // are looked up once and stored in the tag.
                convertView = mLInflater.inflate(R.layout.item_giveher,null);
                ViewHolder holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.giverher_iv);
                holder.tv = (TextView) convertView.findViewById(R.id.giverher_tv);
                // 把视图View存到ViewHolder
                convertView.setTag(holder);
            }
            // Both branches leave a holder in the tag, so a recycled row skips the findViewById
            // calls.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // 给ViewHolder赋值
            ImageLoaderBuilderUtil.displayImage(data.get(position).getPicture().getPic_src(), holder.iv);
            // Title and desc are joined with a full-width comma: a title "A" and a desc "B" give
            // "A，B".
            holder.tv.setText(data.get(position).getTitle()+"，"+data.get(position).getDesc());
            // 返回实体视图
            return convertView;
        }

    }

    class ViewHolder {
        ImageView iv;
        TextView tv;
    }

    /*
     * 非 Javadoc
     * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        // A pull reissues the same type 0 request, and the success callback turns the spinner off
        // again.
        initData();
    }

}
