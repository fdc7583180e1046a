/*
 * Builds a horizontal three-tab title bar from styled attributes: a left label, a middle and a
 * right label each paired with a red dot image, and a colored underline under whichever tab
 * selectedIndex names. Tapping a label recolors all three labels and stores the new index. A
 * short-lived thread then posts message 1 to messageHandler to redraw and, 200 ms later, posts the
 * message that fires the matching listener. performLeftClick, performMiddleClick,
 * performRightClick and setSelect drive the same path from code. Child views, the paint and the
 * click wiring exist only when the two-argument constructor built the view.
 */
package com.zenrelio.dllw.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;

/**
 * 标题控件
 * 包括左中右共三个按钮
 */
@SuppressLint("ResourceAsColor")
public class TitleThreeView extends LinearLayout {

    /**
     * Added directly to this layout; its measured width decides where every underline segment in
     * dispatchDraw starts or ends.
     */
    private TextView leftTextView;

    private TextView middleTextView;
    /**
     * Red dot placed in the same RelativeLayout as the middle label; hidden at construction and
     * switched by setDotVisible with index 0 or 1.
     */
    private ImageView middleDotView;

    private TextView rightTextView;
    /**
     * Red dot grouped with the right label; switched by setDotVisible with index 0 or 2.
     */
    private ImageView rightDotView;

    private String leftText;
    private String middleText;
    private String rightText;

    private float leftTextSize;
    private float middleTextSize;
    private float rightTextSize;

    private int leftTextColor;
    private int middleTextColor;
    private int rightTextColor;

    private int lineColor;//line color
    private float lineWidth;//line width
    /**
     * Gap in pixels after the left label and after the middle group; dispatchDraw adds it once for
     * the middle segment and twice for the right one.
     */
    private int textMargin;
    /**
     * Created only in the two-argument constructor; dispatchDraw draws no underline while it is
     * null.
     */
    private Paint paint;

    /**
     * Underlined tab: 0 left, 1 middle, 2 right, and any other value draws no line. It starts at
     * 0, so the left tab is underlined before any click.
     */
    public int selectedIndex;

    private OnTitleLeftClickListener leftClickListener;
    private OnTitleRightClickListener rightClickListener;
    private OnTitleMiddleClickListener middleClickListener;

    /**
     * 左按钮点击监听器
     *
     */
    public interface OnTitleLeftClickListener {
        public void onClick(View v);
    }

    /**
     * 右按钮监听
     *
     */
    public interface OnTitleRightClickListener {
        public void onClick(View v);
    }

    /**
     * 中间按钮监听
     *
     */
    public interface OnTitleMiddleClickListener {
        public void onClick(View v);
    }


    /**
     * Message codes: 1 redraws, 2 fires the left listener, 3 the right one and 4 the middle one,
     * so the codes do not follow tab order. Listeners receive null instead of a View. The
     * no-argument Handler binds to the looper of the thread that constructs this view.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                invalidate();
            } else if (msg.what == 2) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(null);
                }
            } else if (msg.what == 3) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(null);
                }
            } else if (msg.what == 4) {
                if (middleClickListener != null) {
                    middleClickListener.onClick(null);
                }
            }
        }
    };

    public TitleThreeView(Context context) {
        super(context);
    }

    public TitleThreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor reads attributes, creates the children and wires the clicks.
     */
    public TitleThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();

        // Attributes are read by position in the MiddleTitleView styleable array, so each index
        // below depends on that array's entry order.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.MiddleTitleView);

        leftText = ta.getString(0);
        middleText = ta.getString(3);
        rightText = ta.getString(10);
        // 16sp converted to pixels with the scaled density; at a scaled density of 2.0 this gives
        // 32 px. It is the fallback for all three text sizes.
        float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        leftTextSize = ta.getDimension(2, defaultTextSize);
        middleTextSize = ta.getDimension(5, defaultTextSize);
        rightTextSize = ta.getDimension(7, defaultTextSize);
        leftTextColor = ta.getColor(1, 0xFF000000);
        middleTextColor = ta.getColor(4, 0xFF000000);
        rightTextColor = ta.getColor(6, 0xFF000000);
        lineColor = ta.getColor(8, 0xFF000000);
        lineWidth = ta.getDimension(9, 1);
        // The fallback of 20 is raw pixels, not scaled; the result is truncated to an int.
        textMargin = (int) ta.getDimension(12, 20);

        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        leftTextView = new TextView(context);
        leftTextView.setText(leftText);
        leftTextView.setTextColor(leftTextColor);
        // getDimension already returned pixels, so COMPLEX_UNIT_PX keeps the size from being
        // scaled a second time.
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        leftTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams LinearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The right margin separates the left label from the middle group by textMargin.
        LinearParams.setMargins(0, 0, textMargin, 0);
        leftTextView.setLayoutParams(LinearParams);
        addView(leftTextView);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Right padding on the middle group leaves a textMargin gap before the right group,
        // matching the second margin that dispatchDraw adds for index 2.
        relativeLayout.setPadding(0, 0, textMargin, 0);
        middleTextView = new TextView(context);
        middleTextView.setText(middleText);
        middleTextView.setTextColor(middleTextColor);
        middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize);
        middleTextView.setGravity(Gravity.CENTER);
        middleTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams2.addRule(RelativeLayout.ALIGN_RIGHT, middleTextView.getId());
        middleDotView = new ImageView(context);
        middleDotView.setBackgroundResource(R.drawable.red);
        relativeLayout.addView(middleTextView);
        relativeLayout.addView(middleDotView, relativeParams2);
        addView(relativeLayout, relativeParams);

        final RelativeLayout relativeLayout2 = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout2.setLayoutParams(relativeParams3);
        rightTextView = new TextView(context);
        rightTextView.setText(rightText);
        rightTextView.setTextColor(rightTextColor);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams relativeParams4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams4.addRule(RelativeLayout.ALIGN_RIGHT, rightTextView.getId());
        rightDotView = new ImageView(context);
        rightDotView.setBackgroundResource(R.drawable.red);
        relativeLayout2.addView(rightTextView);
        relativeLayout2.addView(rightDotView, relativeParams4);
        addView(relativeLayout2);

        // Index 0 hides both dots at start; callers reveal them later through setDotVisible.
        setDotVisible(0, false);
        // All three label handlers follow one pattern: the tapped label gets main_color, the other
        // two get second_text_color, and selectedIndex is set. A background thread then posts a
        // redraw at once and the listener message after 200 ms, so the underline moves before the
        // listener runs.
        rightTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                leftTextView.setTextColor(getResources().getColor(R.color.second_text_color));
                middleTextView.setTextColor(getResources().getColor(R.color.second_text_color));
                rightTextView.setTextColor(getResources().getColor(R.color.main_color));
                selectedIndex = 2;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Sent from the worker thread; the handler runs invalidate on its own
                        // looper thread.
                        messageHandler.sendEmptyMessage(1);
                        try {
                            // An interrupt is swallowed and the listener message is still sent.
                            Thread.sleep(200);
                        } catch (Exception e) {
                        }
                        // Code 3 reaches the right listener.
                        messageHandler.sendEmptyMessage(3);
                    }
                }).start();
            }
        });
        leftTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                leftTextView.setTextColor(getResources().getColor(R.color.main_color));
                middleTextView.setTextColor(getResources().getColor(R.color.second_text_color));
                rightTextView.setTextColor(getResources().getColor(R.color.second_text_color));
                selectedIndex = 0;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        messageHandler.sendEmptyMessage(1);
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                        }
                        // Code 2 reaches the left listener.
                        messageHandler.sendEmptyMessage(2);
                    }
                }).start();
            }
        });
        middleTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                leftTextView.setTextColor(getResources().getColor(R.color.second_text_color));
                middleTextView.setTextColor(getResources().getColor(R.color.main_color));
                rightTextView.setTextColor(getResources().getColor(R.color.second_text_color));
                selectedIndex = 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        messageHandler.sendEmptyMessage(1);
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                        }
                        // Code 4 reaches the middle listener.
                        messageHandler.sendEmptyMessage(4);
                    }
                }).start();
            }
        });
        // Recycled only after every attribute above has been read.
        ta.recycle();
    }

    /**
     * 执行左边点击
     */
    public void performLeftClick() {
        // The labels are null when the one-argument or three-argument constructor built this view;
        // then nothing happens.
        if (leftTextView != null) {
            leftTextView.performClick();
        }
    }

    /**
     * 执行中边点击
     */
    public void performMiddleClick() {
        if (middleTextView != null) {
            middleTextView.performClick();
        }
    }

    /**
     * 执行右边点击
     */
    public void performRightClick() {
        if (rightTextView != null) {
            rightTextView.performClick();
        }
    }

    /**
     * Index 0 sets both dots, 1 only the middle dot and 2 only the right dot; any other index
     * changes nothing. Hiding uses GONE, so a hidden dot takes no space.
     */
    public void setDotVisible(int index, boolean visible) {
        if (index == 0) {//设置全部
            if (visible) {
                middleDotView.setVisibility(VISIBLE);
                rightDotView.setVisibility(VISIBLE);
            } else {
                middleDotView.setVisibility(GONE);
                rightDotView.setVisibility(GONE);
            }
        } else if (index == 1) {
            if (visible) {
                middleDotView.setVisibility(VISIBLE);
            } else {
                middleDotView.setVisibility(GONE);
            }
        } else if (index == 2) {
            if (visible) {
                rightDotView.setVisibility(VISIBLE);
            } else {
                rightDotView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * A new listener replaces the previous one; passing null stops left notifications.
     */
    public void setOnTitleLeftClickListener(OnTitleLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setOnTitleMiddleClickListener(OnTitleMiddleClickListener listener) {
        this.middleClickListener = listener;
    }

    public void setOnTitleRightClickListener(OnTitleRightClickListener listener) {
        this.rightClickListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so that the underline is painted over them.
        super.dispatchDraw(canvas);
        if (paint == null) {
            return;
        }
        paint.setColor(lineColor);
        // Stroke width is fixed at 6 px, and the line sits 10 px above the bottom edge.
        paint.setStrokeWidth(6);
        if (selectedIndex == 0) {
            // Left segment runs from x=0 to the left label's width plus twice the left padding.
            canvas.drawLine(0, this.getHeight() - 10, leftTextView.getWidth() + getPaddingLeft() * 2, this.getHeight() - 10, paint);
        } else if (selectedIndex == 1) {
            // With left width 100, textMargin 20, middle width 80 and no padding, the line runs
            // from x=120 to x=200.
            canvas.drawLine(leftTextView.getWidth() + textMargin, this.getHeight() - 10, leftTextView.getWidth() + middleTextView.getWidth() + textMargin + getPaddingLeft() * 2, this.getHeight() - 10, paint);
        } else if (selectedIndex == 2) {
            // Right segment starts after both labels and two margins and runs to the view's right
            // edge.
            canvas.drawLine(leftTextView.getWidth() + middleTextView.getWidth() + textMargin * 2, this.getHeight() - 10, this.getWidth(), this.getHeight() - 10, paint);
        }
    }

    /**
     * Stores the index and posts a redraw, then replays the chosen tab's click. That click
     * recolors the labels, sets the same index again and fires the listener after 200 ms. Values
     * outside 0 to 2 only redraw, and the redraw shows no underline.
     */
    public void setSelect(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        messageHandler.sendEmptyMessage(1);
        if (selectedIndex == 2) {
            rightTextView.performClick();
        } else if (selectedIndex == 0) {
            performLeftClick();
        } else if (selectedIndex == 1) {
            performMiddleClick();
        }
    }


}
