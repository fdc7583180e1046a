/*
 * Builds a before/after comparison of two diary entries passed as the extras "img1" and "img2". It
 * sorts them by date, fills in the titles, weights, day count, weight change and pictures, and
 * then clicks its own share button so the prepared layout is captured and shared as soon as the
 * screen opens. Sharing shows the bottom share strip, waits, captures the "view_share" scroll view
 * to the shot image path and hands the file to ShareHelper. A result for request 201 hides that
 * strip again and, on success, asks the presenter to load share data. A successful request 31
 * updates the red packet dialog, which showRedPacket keeps in a field.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightImgComparePresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LosingweightImgCompareActivity extends BaseActivity {

    private TextView titleView;
    private TextView beforeView;
    private TextView afterView;
    private TextView dateView;
    private TextView lossView;
    private ImageView beforeImage;
    private ImageView afterImage;
    private RelativeLayout shareBottomLayout;
    /**
     * Kept after showRedPacket so that onActivityResult can update the same dialog later.
     */
    private RedPacketsDialog redPacketDialog;

    private LosingWeightImgComparePresenter presenter;

    @Override
    protected void bindViews() {
        presenter=new LosingWeightImgComparePresenter(this);
    }

    @Override
    protected void releaseResources() {
        presenter.clearContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_share_compare;
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData() {
        LosingWeightBean.LosingWeightDiaryBean bean1 = (LosingWeightBean.LosingWeightDiaryBean) getIntent().getSerializableExtra("img1");
        LosingWeightBean.LosingWeightDiaryBean bean2 = (LosingWeightBean.LosingWeightDiaryBean) getIntent().getSerializableExtra("img2");
        // The earlier entry is shown as "before". If bean1's date is later, or both dates are
        // equal, the pair is swapped, so bean2 goes first.
        boolean isBefore=DateUtils.parseDate(bean1.diaryDate,DateUtils.DATE_FORMAT).before(DateUtils.parseDate(bean2.diaryDate,DateUtils.DATE_FORMAT));
        if(isBefore){
            showCompare(bean1, bean2);
        }else {
            showCompare(bean2, bean1);
        }

        // Starts the share branch of onViewClick right after the comparison is filled in.
        findViewById(R.id.btn_header_right).performClick();
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.title_phote_compare), 0, "", 0,this,"", R.drawable.share_icon,this);

        titleView=findViewById(R.id.tv_title1);
        beforeView = findViewById(R.id.tv_before);
        afterView = findViewById(R.id.tv_after);
        dateView =findViewById(R.id.tv_lw_date1);
        lossView = findViewById(R.id.tv_loss_weight1);
        beforeImage=findViewById(R.id.img_before);
        afterImage=findViewById(R.id.img_after);
        shareBottomLayout=findViewById(R.id.img_share_bottom);
    }

    public void showCompare(LosingWeightBean.LosingWeightDiaryBean bean1,LosingWeightBean.LosingWeightDiaryBean bean2){

        // The title uses the current user's nickname from App.
        titleView.setText(App.getInstance().getUserInfo().nickName+"的蜕变历程");
        if(bean1!=null){
            beforeView.setText(DateUtils.convertDate("yyyy-MM-dd HH:mm:ss", "M.dd", bean1.diaryDate) + " " + bean1.weight + "KG");
        }
        if(bean2!=null) {
            afterView.setText(DateUtils.convertDate("yyyy-MM-dd HH:mm:ss", "M.dd", bean2.diaryDate) + " " + bean2.weight + "KG");
        }
        // diff is the before weight minus the after weight, so a value of zero or more counts as a
        // loss. Example: 60.0 before and 58.5 after gives 1.5, which selects the "共减重" label.
        float diff=bean1.weight-bean2.weight;
        if(diff>=0){
            // The day count is inclusive: a daysBetween result of 0 is shown as 1 day.
            dateView.setText(String.format("%s天共减重", DateUtils.daysBetween(bean1.diaryDate, bean2.diaryDate)+1));
        }else{
            dateView.setText(String.format("%s天共增重", DateUtils.daysBetween(bean1.diaryDate, bean2.diaryDate)+1));
        }
        // The shown value is twice the absolute difference, passed through lossFormat. In the
        // example above, 1.5 becomes 3.0 before formatting. A gain of 0.5 likewise shows 1.0,
        // under the "增重" label.
        lossView.setText(JsonUtils.lossFormat.format(Math.abs(diff*2)));
        // A picture is loaded only when its URL is not blank; otherwise the ImageView keeps
        // whatever the layout gives it.
        if(StringDateUtils.isNotBlank(bean1.picUrl)){
            ImageLoader.getInstance().displayImage(bean1.picUrl,beforeImage,CommonUtils.getImageOptionsForRes(R.drawable.jy_def_pic_before));
        }
        if(StringDateUtils.isNotBlank(bean2.picUrl)){
            ImageLoader.getInstance().displayImage(bean2.picUrl,afterImage, CommonUtils.getImageOptionsForRes(R.drawable.jy_def_pic_after));
        }
    }

    public void showRedPacket(EnvelopeInfo info){
        // The dialog appears only for a non-null envelope with a positive cashNum. The third
        // constructor argument is false here.
        if(info!=null&&info.cashNum>0){
            redPacketDialog =new RedPacketsDialog(LosingweightImgCompareActivity.this,info,false);
            redPacketDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==201){
            // Any result for request 201 hides the share strip that the share click made visible.
            // Only RESULT_OK goes on to load share data.
            shareBottomLayout.setVisibility(View.GONE);
            if(resultCode==RESULT_OK) {
                presenter.loadShareData();
            }
        } else if(requestCode==31&&resultCode==RESULT_OK&& redPacketDialog !=null){
            redPacketDialog.setUnBound(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_header_right:
                // The share strip is made visible first so that it is part of the captured image.
                shareBottomLayout.setVisibility(View.VISIBLE);
                new Thread(){
                    public void run(){
                        super.run();
                        try {
                            // The 500 ms wait on a background thread lets the newly visible strip
                            // lay out. The capture itself then runs back on the UI thread. An
                            // interruption only shortens the wait.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // saveScrollViewTo writes the "view_share" content to the shot
                                // image path, and its return value is what ShareHelper shares.
                                ShareHelper.getInstance().shareImage(LosingweightImgCompareActivity.this,new ScreenCapture(LosingweightImgCompareActivity.this).saveScrollViewTo(findViewById(R.id.view_share), AppConstants.PathConstants.shotImagePath));

                            }
                        });
                    };
                }.start();


                break;
        }
    }
}
