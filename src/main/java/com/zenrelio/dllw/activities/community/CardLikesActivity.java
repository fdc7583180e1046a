/*
 * Shows the list of users who liked a forum post, using the serialized Forums object passed in the
 * "forum" intent extra. initView finds the list and attaches an empty view. initData copies the
 * post's upActions into a local list and binds it to LikeListAdapter. The header's left button
 * closes the screen.
 */
package com.zenrelio.dllw.activities.community;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.community.LikeListAdapter;
import com.zenrelio.dllw.bean.community.Forums;

import java.util.ArrayList;

public class CardLikesActivity extends BaseActivity {
    private ListView listView;
    private LikeListAdapter adapter;
    /**
     * Created up front so the adapter always gets a non-null list, even when no forum extra
     * arrives.
     */
    private ArrayList<Forums.LikeAction> likeActions = new ArrayList<>();

    @Override
    protected void bindViews() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listview;
    }

    @Override
    protected void setListeners() {
        // Uses listView, so initView must already have run.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
    }

    @Override
    public void initData() {
        // Same "forum" key that ForumCardDetailActivity writes before starting this screen; a
        // missing extra leaves the list empty.
        Forums forums = (Forums) getIntent().getSerializableExtra("forum");
        if (forums != null) {
            likeActions.addAll(forums.upActions);
        }
        adapter = new LikeListAdapter(this, likeActions);
        listView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        registerHeadComponent("点赞列表",
                null, 0, "返回", 0, null, null, 0, null);
        listView = findViewById(R.id.listview);
        listView.setBackgroundResource(R.color.white);
        View v = findViewById(R.id.empity_white);
        // With zero rows the empty view is shown in place of the list.
        listView.setEmptyView(v);

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
        }
    }
}
