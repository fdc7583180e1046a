package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenrelio.dllw.widgets.widgetlistener.OnAddTagListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer over a picture that holds text tags. A tap on the picture picks a point and asks the
 * listener for a tag to put there; each tag can be removed with its delete button. Tags whose
 * point lies on the right half point leftwards, so they stay on the picture.
 */
public class PictureTagLayout extends RelativeLayout {
    private OnAddTagListener listener;
    private final List<TagLabelView> tags = new ArrayList<>();
    /** The feeling tag; a new one replaces it. */
    private TagLabelView stateTag;
    private int selectedX = -1;
    private int selectedY = -1;

    public PictureTagLayout(Context context) {
        super(context);
    }

    public PictureTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnAddTagListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectedX = (int) event.getX();
            selectedY = (int) event.getY();
            if (listener != null) {
                listener.onAdd();
            }
        }
        return true;
    }

    /**
     * Back to editing after a new picture: the delete buttons show again and the next tag goes
     * to a newly picked point.
     */
    public void showAddTagInterface() {
        selectedX = -1;
        selectedY = -1;
        setAllDeleteVisibility(View.VISIBLE);
    }

    public int getTagcount() {
        return tags.size();
    }

    public void addTagAtSelectedPoint(String text) {
        if (selectedX < 0) {
            addTag(text);
        } else {
            addTagAt(text, selectedX, selectedY);
        }
    }

    /** Puts the tag in the middle of the picture. */
    public void addTag(String text) {
        addTagAt(text, getWidth() / 2, getHeight() / 2);
    }

    /**
     * Adds the tag that tells how the workout felt, replacing an earlier one.
     *
     * @param atSelectedPoint true to put it at the picked point, false for the middle
     */
    public void addStateTag(String text, boolean atSelectedPoint) {
        if (stateTag != null) {
            removeTag(stateTag);
        }
        if (atSelectedPoint && selectedX >= 0) {
            stateTag = addTagAt(text, selectedX, selectedY);
        } else {
            stateTag = addTagAt(text, getWidth() / 2, getHeight() / 2);
        }
    }

    public void setAllDeleteVisibility(int visibility) {
        for (TagLabelView tag : tags) {
            tag.setDeleteVisibility(visibility);
        }
    }

    private TagLabelView addTagAt(String text, int x, int y) {
        boolean right = x > getWidth() / 2;
        final TagLabelView tag = new TagLabelView(getContext(),
                right ? TagLabelView.Direction.Right : TagLabelView.Direction.Left);
        tag.setDirection(tag.getDirection());
        tag.setTagText(text);
        tag.getDelImg().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTag(tag);
            }
        });
        tag.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int left = right ? x - tag.getMeasuredWidth() : x;
        int top = y - tag.getMeasuredHeight() / 2;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.max(0, Math.min(left, getWidth() - tag.getMeasuredWidth()));
        params.topMargin = Math.max(0, Math.min(top, getHeight() - tag.getMeasuredHeight()));
        addView(tag, params);
        tags.add(tag);
        return tag;
    }

    private void removeTag(TagLabelView tag) {
        removeView(tag);
        tags.remove(tag);
        if (tag == stateTag) {
            stateTag = null;
        }
    }
}
