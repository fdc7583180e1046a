/*
 * Shows a searchable list of resistive training plans on one or two pager pages, with a filter
 * panel whose radio groups pick aim, sex, difficulty, body part and apparatus. The presenter reads
 * the launching intent and answers through two view callbacks. showHeader sets the title and
 * builds the pages, and showParameters fills the part and apparatus groups from server data. Tab
 * taps switch pages and reset the chosen fragment. The confirm button turns the checked buttons
 * into a SearchConditionBean and has the adapter refresh the fragments with it, while the menu
 * icon, the panel itself and the back key open or close the panel.
 */
package com.zenrelio.dllw.activities.resistive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.resistive.ResistiveFragmentPagerAdapter;
import com.zenrelio.dllw.bean.resistive.ResponseIndoorParamater;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.bean.resistive.SysApparatus;
import com.zenrelio.dllw.bean.resistive.SysPart;
import com.zenrelio.dllw.fragments.resistive.ResistiveIndoorListFragment;
import com.zenrelio.dllw.presenter.resistive.IndoorPlanListPresenter;
import com.zenrelio.dllw.widgets.FlowRadioGroup;
import com.zenrelio.dllw.widgets.MiddleTitleView;
import com.zenrelio.dllw.widgets.NoScrollViewPager;
import com.zenrelio.dllw.widgets.widgetlistener.OnTitleClickListener;

import app.training.ui.IndoorPlanListView;

import java.util.List;

/**
 * Fields found in initView are used by setListeners and the click handlers, so initView must run
 * before setListeners. The adapter field exists only after showHeader has run.
 */
public class ResistiveStoreActivity extends BaseActivity implements IndoorPlanListView {

    /**
     * Body part names joined by '、'. showParameters keeps a server part only if its name occurs
     * somewhere in this string, so a substring test, not an exact match, decides which parts
     * appear.
     */
    public static final String PART_NAMES = "颈部、胸部、背部、腹部、臀部、腿部、臂部、肩部、全身";
    private IndoorPlanListPresenter presenter;

    private LayoutInflater mInflater;
    /**
     * Null until showHeader runs and replaced on each later call, so the tab listener and the
     * confirm button both depend on showHeader having run first.
     */
    private ResistiveFragmentPagerAdapter adapter;

    private TextView txtHeader;
    private View linearFilter;
    private Button btnSure;

    private MiddleTitleView mtvTwoTitle;
    private FlowRadioGroup rgAim;
    private FlowRadioGroup rgSex;
    private FlowRadioGroup rgDifficulty;
    private FlowRadioGroup rgPart;
    private FlowRadioGroup rgTool;
    private ImageView imgMenu;
    private NoScrollViewPager viewPager;

    @Override
    protected void bindViews() {
        presenter = new IndoorPlanListPresenter(this);
    }

    @Override
    protected void releaseResources() {
        // The null check lets this method run twice, because the second call finds presenter
        // already cleared below.
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.indoor_sport_store_activity;
    }

    @Override
    protected void setListeners() {
        btnSure.setOnClickListener(this);
        findViewById(R.id.indoor_btn_header_left).setOnClickListener(this);
        imgMenu.setOnClickListener(this);
        linearFilter.setOnClickListener(this);
        // The left title selects page 0 and the right title selects page 1. Each returns early
        // when its page is already showing, so a repeated tap does not reset that page's fragment.
        mtvTwoTitle.setOnTitleClickListener(new OnTitleClickListener() {
            @Override
            public void OnLeftClick(View v) {
                if (getViewPager(ResistiveStoreActivity.this).getCurrentItem() == 0) {
                    return;
                }
                getViewPager(ResistiveStoreActivity.this).setCurrentItem(0);
                getPagerAdapter(ResistiveStoreActivity.this).resetFragment(0, false);
            }

            @Override
            public void OnRightClick(View v) {
                if (getViewPager(ResistiveStoreActivity.this).getCurrentItem() == 1) {
                    return;
                }
                getViewPager(ResistiveStoreActivity.this).setCurrentItem(1);
                getPagerAdapter(ResistiveStoreActivity.this).resetFragment(1, false);
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter works from the extras that started this screen; the pages are built only
        // in showHeader, never here.
        presenter.parseIntent(getIntent());
    }

    @Override
    protected void initView() {

        txtHeader = findViewById(R.id.txt_header);
        linearFilter = findViewById(R.id.linear_shaixuan);
        btnSure = findViewById(R.id.btn_sure);
        mtvTwoTitle = findViewById(R.id.indoor_two_title);
        rgAim = findViewById(R.id.params_aim);
        rgSex = findViewById(R.id.params_sex);
        rgDifficulty = findViewById(R.id.params_difficulty);
        rgPart = findViewById(R.id.params_part);
        rgTool = findViewById(R.id.params_tool);
        imgMenu = findViewById(R.id.indooor_img_menu);
        viewPager = findViewById(R.id.indoor_viewPager);
    }

    @Override
    public void showHeader(String headerTitle, boolean hasTwoTab, boolean showmenu) {
        txtHeader.setText(headerTitle);
        mtvTwoTitle.setVisibility(hasTwoTab ? View.VISIBLE : View.GONE);
        imgMenu.setVisibility(showmenu ? View.VISIBLE : View.GONE);
        // Rebuilds the adapter and every page from scratch each time the header is shown.
        initPages(hasTwoTab);
    }

    /**
     * Page 0 always holds a list fragment whose arguments are the intent extras plus type 0. With
     * two tabs a second fragment gets type 1, so hastwotabs true gives two pages with types 0 and
     * 1. The pager always starts on page 0.
     */
    private void initPages(boolean hastwotabs) {
        adapter = new ResistiveFragmentPagerAdapter(getSupportFragmentManager());
        ResistiveIndoorListFragment listFragment = ResistiveIndoorListFragment.newInstance();
        Bundle args = getIntent().getExtras();
        args.putInt("type", 0);
        listFragment.setArguments(args);
        adapter.addFragment(listFragment);
        if (hastwotabs) {
            ResistiveIndoorListFragment listFragment2 = ResistiveIndoorListFragment.newInstance();
            args = getIntent().getExtras();
            args.putInt("type", 1);
            listFragment2.setArguments(args);
            adapter.addFragment(listFragment2);
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter panel and leaves the screen only when the panel is
        // already hidden.
        if (linearFilter.getVisibility() == View.VISIBLE) {
            linearFilter.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // Tapping the panel's own container hides it.
            case R.id.linear_shaixuan:
                linearFilter.setVisibility(View.GONE);
                break;
            case R.id.indooor_img_menu:
                // The menu icon toggles the panel. Any state other than GONE, including INVISIBLE,
                // counts as open, so the tap hides it.
                if (linearFilter.getVisibility() == View.GONE) {
                    linearFilter.setVisibility(View.VISIBLE);
                } else {
                    linearFilter.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_sure:
                linearFilter.setVisibility(View.GONE);
                // The panel is hidden first, then the adapter gets the current page index and a
                // new condition built from the radio groups.
                adapter.refreshAllFragments(viewPager.getCurrentItem(), buildSearchCondition(), true);
                break;
            case R.id.indoor_btn_header_left:
                finish();
                break;
        }
    }

    /**
     * Each group is mapped on its own. A group whose checked id matches none of its listed buttons
     * leaves that field as SearchConditionBean sets it. For example, level_3 checked gives
     * difficulty "3", and btn_sex_0 gives sex "0".
     */
    private SearchConditionBean buildSearchCondition() {
        SearchConditionBean c = new SearchConditionBean();
        if (rgAim.getCheckedRadioButtonId() == R.id.aim_0) {
            c.aim = "0";
        } else if (rgAim.getCheckedRadioButtonId() == R.id.aim_1) {
            c.aim = "1";
        } else if (rgAim.getCheckedRadioButtonId() == R.id.aim_2) {
            c.aim = "2";
        } else if (rgAim.getCheckedRadioButtonId() == R.id.aim_3) {
            c.aim = "3";
        } else if (rgAim.getCheckedRadioButtonId() == R.id.aim_4) {
            c.aim = "4";
        } else if (rgAim.getCheckedRadioButtonId() == R.id.aim_5) {
            c.aim = "5";
        } else if (rgAim.getCheckedRadioButtonId() == R.id.aim_6) {
            c.aim = "6";
        }

        if (rgSex.getCheckedRadioButtonId() == R.id.btn_sex_1) {
            c.sex = "1";
        } else if (rgSex.getCheckedRadioButtonId() == R.id.btn_sex_0) {
            c.sex = "0";
        }

        if (rgDifficulty.getCheckedRadioButtonId() == R.id.level_1) {
            c.difficulty = "1";
        } else if (rgDifficulty.getCheckedRadioButtonId() == R.id.level_2) {
            c.difficulty = "2";
        } else if (rgDifficulty.getCheckedRadioButtonId() == R.id.level_3) {
            c.difficulty = "3";
        } else if (rgDifficulty.getCheckedRadioButtonId() == R.id.level_4) {
            c.difficulty = "4";
        } else if (rgDifficulty.getCheckedRadioButtonId() == R.id.level_5) {
            c.difficulty = "5";
        }

        // ids below 100 are the server-side apparatus / part ids set on the inflated buttons
        int tool = rgTool.getCheckedRadioButtonId();
        // A checked apparatus button with id 7 gives apparatus "7", while an id of 100 or more
        // leaves apparatus unset.
        if (tool < 100) {
            c.apparatus = String.valueOf(tool);
        }
        int part = rgPart.getCheckedRadioButtonId();
        // Parts follow the same rule, using the partId that showParameters set as the button id.
        if (part < 100) {
            c.parts = String.valueOf(part);
        }
        return c;
    }

    @Override
    public void showParameters(ResponseIndoorParamater data) {
        // Each button is inflated from indoor_radio_item with no parent and then added to its
        // group.
        mInflater = LayoutInflater.from(this);
        List<SysApparatus> tools = data.getApparatusParamater();
        for (SysApparatus item : tools) {
            RadioButton radio = (RadioButton) mInflater
                    .inflate(R.layout.indoor_radio_item, null);
            radio.setText(item.apparatusName);
            // The server apparatus value becomes the button id, which buildSearchCondition later
            // reads back as the filter value.
            radio.setId(item.apparatus);
            rgTool.addView(radio);
        }
        // This no-preference button is inserted at index 0 after the loop so it comes first. It is
        // given no id here.
        RadioButton radio = (RadioButton) mInflater
                .inflate(R.layout.indoor_radio_item, null);
        radio.setText("不限");
        rgTool.addView(radio, 0);

        List<SysPart> parts = data.getPartParamater();
        for (SysPart item : parts) {
            // Only part names found inside PART_NAMES get a button; any other parts from the
            // server are dropped.
            if (PART_NAMES.contains(item.partName)) {
                radio = (RadioButton) mInflater
                        .inflate(R.layout.indoor_radio_item, null);
                radio.setText(item.partName);
                // As with tools, partId becomes the id that buildSearchCondition turns into the
                // parts filter.
                radio.setId(item.partId);
                rgPart.addView(radio);
            }
        }
        // The parts group also gets a no-preference button at index 0 with no id set.
        radio = (RadioButton) mInflater
                .inflate(R.layout.indoor_radio_item, null);
        radio.setText("不限");
        rgPart.addView(radio, 0);
    }

    /**
     * Static accessors let the anonymous title listener reach the adapter and pager fields.
     */
    static ResistiveFragmentPagerAdapter getPagerAdapter(ResistiveStoreActivity activity) {
        return activity.adapter;
    }

    static NoScrollViewPager getViewPager(ResistiveStoreActivity activity) {
        return activity.viewPager;
    }

}
