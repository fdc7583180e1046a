/*
 * Builds a tag chip from a text view and a delete icon inflated from a layout, with accessors for
 * the text, its size, the icon and the icon's visibility. setDirection places the icon left or
 * right of the text through RelativeLayout rules and swaps the text background. The constructor
 * only stores the direction, so the arrangement changes only when setDirection is called.
 */
package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;

/**
 * 标签
 */

public class TagLabelView extends RelativeLayout {

    public enum Direction {
        Left, Right
    }

    private Context context;
    // 删除按钮
    private ImageView deleteImageView;

    private TextView tagTextView;

    // 标签方向
    private Direction direction;

    public TagLabelView(Context context, Direction direction) {
        super(context);
        this.context = context;
        this.direction = direction;

        // Must run before any setter, since every setter uses the inflated children.
        initViews();
    }

    // 初始化视图（在构造函数中调用）
    protected void initViews() {

        // Attaching to this layout lets findViewById below find the children.
        LayoutInflater.from(context).inflate(R.layout.taglabelview, this, true);

        tagTextView = findViewById(R.id.tv_tag_label);
        deleteImageView = findViewById(R.id.iv_tag_del);
    }

    public ImageView getDelImg() {
        return deleteImageView;
    }

    public Direction getDirection() {
        return direction;
    }

    // ----------------------------------------------公有方法--------------------------------------
    public final String getTagText() {

        return tagTextView.getText().toString();
    }

    public void setDeleteVisibility(int visibility) {

        deleteImageView.setVisibility(visibility);
    }

    public void setDirection(Direction direction) {

        this.direction = direction;

        LayoutParams del_btn_btn_params = (LayoutParams) deleteImageView
                .getLayoutParams();
        LayoutParams tagTextParams = (LayoutParams) tagTextView
                .getLayoutParams();

        // Each branch clears the other branch's RIGHT_OF rule by setting its anchor to 0, so the
        // two views never anchor to each other. Margins are raw pixels; Right puts the text after
        // the icon.
        if (direction == Direction.Right) {

            del_btn_btn_params.addRule(RelativeLayout.RIGHT_OF, 0);
            tagTextParams.addRule(RelativeLayout.RIGHT_OF,
                    deleteImageView.getId());
            del_btn_btn_params.setMargins(0, 0, 0, 0);
            tagTextParams.setMargins(5, 0, 0, 0);

            tagTextView.setBackgroundResource(R.drawable.daka_tag_r);
        } else {

            tagTextParams.addRule(RelativeLayout.RIGHT_OF, 0);
            del_btn_btn_params.addRule(RelativeLayout.RIGHT_OF,
                    tagTextView.getId());
            del_btn_btn_params.setMargins(5, 0, 0, 0);
            tagTextParams.setMargins(0, 0, 0, 0);

            tagTextView.setBackgroundResource(R.drawable.daka_tag_l);
        }
    }

    public final void setTagText(String text) {

        tagTextView.setText(text);
    }

    public final void setTagTextSize(float size) {

        tagTextView.setTextSize(size);
    }


}
