/*
 * Shows the coach page: a column of message rows, links to advice, notices and FAQ, and a way into
 * the full message board. Rows are inflated by hand into messageContainer. They come either from a
 * list the presenter passes to showMessages, or from renderMessages, which initData calls with
 * null to show one placeholder row. Tapping a row opens either a web page or the message detail
 * screen, and pages the presenter asks for arrive through startPage. initView must run before
 * setListeners, because the listener for moreMessageView needs the view that initView finds.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.bean.losingweight.attach.UserMessageBoard;
import com.zenrelio.dllw.presenter.losingweight.CoachPresenter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.widgets.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import view.CoachView;

import java.util.List;

/**
 * 体验教练
 */
public class LosingWeightCoachActivity extends BaseActivity implements CoachView {
    private LinearLayout messageContainer;
    private TextView moreMessageView;

    private CoachPresenter presenter;

    @Override
    public void showMessages(List<UserMessageBoard> messageBoards) {
        // An empty list returns without touching the container, so whatever rows or placeholder
        // were shown stay in place.
        int size = messageBoards.size();
        if (size > 0) {
            messageContainer.removeAllViews();
            for (UserMessageBoard messageBoard : messageBoards) {
                // Each row is inflated with no parent and only added to the container at the end
                // of the loop.
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_coach_msg, null);

                ImageLoader.getInstance().displayImage(messageBoard.headUrl, (RoundedImageView) itemView.findViewById(R.id.iv_coach_head),
                        CommonUtils.getAvatarImageOptions());

                TextView messageHeadView = itemView.findViewById(R.id.tv_coach_msg);
                messageHeadView.setText(messageBoard.messageHead);
                // The board object is set as the tag on both clickable views, so the one shared
                // listener can tell which row was tapped.
                messageHeadView.setTag(messageBoard);

                messageHeadView.setOnClickListener(itemClickListener);

                View itemLayout = itemView.findViewById(R.id.linear_item);
                itemLayout.setTag(messageBoard);
                itemLayout.setOnClickListener(itemClickListener);

                TextView timeView = itemView.findViewById(R.id.text_date_time);
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(messageBoard.gmtCreate);

                messageContainer.addView(itemView);
            } // end for

            // The more link appears only from three messages on. With one or two messages it keeps
            // whatever visibility it had.
            if (size >= 3) {
                moreMessageView.setVisibility(View.VISIBLE);
            }
        } // end if
    }

    /**
     * Shared by every row that showMessages builds; it relies on the clicked view's tag being a
     * UserMessageBoard.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserMessageBoard messageBoard = (UserMessageBoard) v.getTag();

            // LINK messages treat messageDetail as a page address for WebActivity. Every other
            // type opens the detail screen, whose extra keys, including the spelling meassageStr,
            // must match those read by LosingWeightCoachMeassageActivity.
            if ("LINK".equals(messageBoard.messageType)) {
                Intent i = new Intent(getBaseContext(), WebActivity.class);

                i.putExtra("urlStr", messageBoard.messageDetail);
                i.putExtra("nameStr", messageBoard.messageHead);

                startActivity(i);
            } else {
                Intent intent = new Intent(LosingWeightCoachActivity.this, LosingWeightCoachMeassageActivity.class);
                intent.putExtra("titleStr", messageBoard.messageHead);
                intent.putExtra("dateTimeStr", messageBoard.gmtCreate);
                intent.putExtra("headUrlStr", messageBoard.headUrl);
                intent.putExtra("meassageStr", messageBoard.messageDetail);

                startActivity(intent);
            }
        } // end onClick
    };

    @Override
    public void startPage(Bundle bundle) {
        // The bundle comes from the presenter and is passed on unchanged as the web page's extras.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    protected void bindViews() {
        presenter = new CoachPresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }

        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_coach;
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.ll_advice).setOnClickListener(this);
        findViewById(R.id.ll_faq).setOnClickListener(this);
        findViewById(R.id.ll_notice).setOnClickListener(this);

        moreMessageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A null list takes the placeholder branch, so the page starts with a single placeholder
        // row until showMessages replaces it.
        renderMessages(null);
    }

    private void renderMessages(List<UserMessageBoard> messageBoards) {
        messageContainer.removeAllViews();

        // Placeholder row: default avatar, fixed text and hidden date, with no click listener.
        if (messageBoards == null || messageBoards.size() == 0) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_coach_msg, null);

            RoundedImageView coachHeadView = itemView.findViewById(R.id.iv_coach_head);
            coachHeadView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nomal_boy));

            TextView messageView = itemView.findViewById(R.id.tv_coach_msg);

            TextView dateTimeView = itemView.findViewById(R.id.text_date_time);
            dateTimeView.setVisibility(View.GONE);

            messageView.setText("暂无新的留言");

            messageContainer.addView(itemView);
        } else {
            // Unlike showMessages, any non-empty list here shows the more link.
            moreMessageView.setVisibility(View.VISIBLE);

            for (int i = 0; i < messageBoards.size(); i++) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_coach_msg, null);

                RoundedImageView coachHeadView = itemView.findViewById(R.id.iv_coach_head);
                View itemLayout = itemView.findViewById(R.id.linear_item);
                TextView messageView = itemView.findViewById(R.id.tv_coach_msg);

                messageView.setText(messageBoards.get(i).messageHead);
                ImageLoader.getInstance().displayImage(messageBoards.get(i).headUrl, coachHeadView, CommonUtils.getDefaultImageOptions());

                // Each row gets its own listener carrying its index. Only the index reaches the
                // presenter, so the presenter's data must be in the same order as the rows shown
                // here.
                messageView.setOnClickListener(createItemClickListener(i));
                itemLayout.setOnClickListener(createItemClickListener(i));

                TextView dateTimeView = itemView.findViewById(R.id.text_date_time);
                dateTimeView.setVisibility(View.VISIBLE);
                dateTimeView.setText(messageBoards.get(i).gmtCreate);

                messageContainer.addView(itemView);
            } // end for
        }
    }

    private View.OnClickListener createItemClickListener(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openWebPage(index);
            }
        };
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.losing_weight_coach), 0, "", 0,
                this, "", 0, null);

        moreMessageView = findViewById(R.id.text_more_msg);
        messageContainer = findViewById(R.id.ll_msg_container);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_advice:
                // 检查是否有分配私教
                if (App.getInstance().currentClass == null) {
                    // Only the case with no class gives feedback; when a class is set, the click
                    // does nothing more.
                    showToast("您还未分配私教");
                }
                break;
            case R.id.ll_notice:
                Intent i = new Intent(this, WebActivity.class);
                // Notice and FAQ open WebActivity with fixed addresses and titles taken from
                // string resources.
                i.putExtra("urlStr", "http://www.fitness-portal.example/app_jianfei/drjf/1222.shtml");
                i.putExtra("nameStr", getString(R.string.losing_weight_notice));

                startActivity(i);
                break;
            case R.id.ll_faq:
                Intent j = new Intent(this, WebActivity.class);
                j.putExtra("urlStr", "http://www.fitness-portal.example/app_jianfei/cjwt/");
                j.putExtra("nameStr", getString(R.string.losing_weight_faq));

                startActivity(j);
                break;
            case R.id.btn_header_left:
                finish();
                return;
            case R.id.text_more_msg:
                startActivity(new Intent(this, LosingWeightMessageBoardActivity.class));
                break;
            default:
                break;
        }
    }


}
