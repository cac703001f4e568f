/*
 * Search entry screen: a grid of tags loaded from the category list endpoint with type 2, above a
 * keyword box. Submitting the box opens SearchResultActivity with the typed text. Tapping a tag
 * records an analytics event and opens SetListActivity with the tag's set id. The cancel text
 * closes the screen. onCreate calls initWidget before initData, because initData puts the adapter
 * on gridview and the adapter's getView needs mLInflater, and initWidget sets both.
 */
package com.gallazo.gift.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.setlist.SetListActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.base.BaseActivity;
import com.gallazo.gift.module.dto.request.CategoryListRequestDTO;
import com.gallazo.gift.module.dto.response.CategoryListResponseDTO;
import com.gallazo.gift.module.javabean.ProductSet;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.UmengCount;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {
    /**
     * The activity itself, kept in a final field so the anonymous listeners and the adapter can
     * start activities and finish the screen.
     */
    private final Activity context = SearchActivity.this;
    LayoutInflater mLInflater;
    ListView listview;
    TextView tvCancel;
    GridView gridview;
    EditText etKeyword;
    SearchTipsAdapter adapter;
    String keyword = "";
    ArrayList<ProductSet> data = new ArrayList<ProductSet>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search);
        initWidget();
        initData();
    }

    private void initData() {
        // The adapter reads the data field directly, so a later swap of data needs only
        // notifyDataSetChanged.
        adapter = new SearchTipsAdapter();
        gridview.setAdapter(adapter);
        CategoryListRequestDTO classRequest = new CategoryListRequestDTO();
        classRequest.setApp_v(MyApplication.APP_VERSION);
        classRequest.setDevice_type(Build.MODEL);
        classRequest.setSys_v(Build.VERSION.SDK);
        // Type 2 asks the shared category endpoint for the search tags. The two tabs use types 0
        // and 1.
        classRequest.setType(2);
        HttpUtil.execute(context,"http://app.giftapp.example:8080/gift/intf/category/list.shtml",HttpUtil.getStringEntity(classRequest), new HttpUtil.HTTPCallBack(){
            @Override
            public void onSuccess(String result) {
                CategoryListResponseDTO response = JSON.parseObject(result, CategoryListResponseDTO.class);
                // Any other result code leaves the grid showing the empty starting list.
                if (response.getResult_code() == 0) {
                    // The tag list replaces data, and the adapter picks it up on the redraw.
                    data = response.getData();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initWidget() {
        mLInflater = LayoutInflater.from(context);
        listview = (ListView) findViewById(R.id.activity_search_listview);
        tvCancel = (TextView) findViewById(R.id.activity_search_choose_bt);
        gridview = (GridView) findViewById(R.id.activity_search_tips);
        etKeyword = (EditText) findViewById(R.id.activity_search_keyword);
        // Every editor action opens the result screen with the current text, without a check for
        // empty text. Returning false leaves the default handling of the action in place.
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Intent intent = new Intent(context,SearchResultActivity.class);
                intent.putExtra(SearchResultActivity.INTENT_KEY_KEYWORD, etKeyword.getText().toString());
                startActivity(intent);
                return false;
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only finishes this screen, and nothing is passed back.
                context.finish();
            }
        });
    }
    /**
     * 标签列表
     */
    class SearchTipsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One grid cell per tag in data.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh view and ignores convertView, so every cell gets its own
            // click listener bound to its final position.
            View view= mLInflater.inflate(R.layout.item_search_tips, null);
            TextView tv = (TextView) view.findViewById(R.id.item_search_tips_tv);
            tv.setText(data.get(position).getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is recorded before the navigation, once for each tap.
                    MobclickAgent.onEvent(context, UmengCount.SEARCH_TYPE_SEARCH);
                    Intent intent = new Intent(context,SetListActivity.class);
                    // Uses the same "set_list" id extra as the category tabs, so SetListActivity
                    // opens a tag just as it opens a set from the tabs.
                    intent.putExtra("set_list", data.get(position).getId());
                    context.startActivity(intent);
                }
            });
            return view;
        }

    }
}
