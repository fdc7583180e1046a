/*
 * Draws an on/off switch from four scaled bitmaps and keeps its own checked flag rather than the
 * CheckBox one. A touch counts either as a tap, which calls performClick to animate to the
 * opposite state, or as a drag: thumbX follows the finger, and on release it animates toward the
 * half where the thumb ended. Frames run through handler messages every FRAME_INTERVAL ms, moving
 * thumbX until it passes minThumbX or maxThumbX. setChecked is then posted 10 ms later to commit
 * the state and notify both listeners. toggle changes state at once without animating, and
 * setCheckedSilently also skips the listeners.
 */
package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenrelio.dllw.R;

public class UISwitchButton extends CheckBox {

  private RectF rect;

  /**
   * Layer alpha used in onDraw: 255 while enabled and 85 while disabled, as set by setEnabled.
   */
  private int alpha = 255;

  private final int enabledAlpha = 255;

  private Bitmap onBackgroundBitmap, offBackgroundBitmap;

  private Bitmap normalThumbBitmap, pressedThumbBitmap;

  /**
   * Bitmaps drawn by onDraw: the background follows checked, and the thumb shows the pressed image
   * from ACTION_DOWN until ACTION_UP.
   */
  private Bitmap currentBackgroundBitmap, currentThumbBitmap;

  /**
   * Set by setOnCheckedChangeListener; setChecked calls it before widgetCheckedListener.
   */
  private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

  private CompoundButton.OnCheckedChangeListener widgetCheckedListener;

  private Paint paint;

  /**
   * Size of the scaled background; onMeasure reports exactly this size.
   */
  private float bitmapWidth, bitmapHeight;

  private float minThumbX;

  /**
   * bitmapWidth minus thumbWidth; with the default 82x50 size the thumb is 50 wide, so this is 32.
   */
  private float maxThumbX;

  /**
   * thumb的宽度。
   */
  private float thumbWidth;

  /**
   * 当前点，比如按下的时候，或者动画移动的时候。
   */
  private float thumbX;

  /**
   * Starts true, so the switch begins on, with the thumb at maxThumbX.
   */
  private boolean checked = true;

  /**
   * 在onTouchEvent()的ACTION_DOWN事件中被填值，
   * 表示按下时thumb的起始坐标。
   */
  private float dragStartX;

  /**
   * 在onTouchEvent()的ACTION_MOVE事件中被填值，
   * true-thumb在switcher的右半侧
   * false-thumb在switcher的左半侧。
   */
  private boolean toggleTarget;

  /**
   * 保持状态位，为 true 时不回调 onCheckedChanged 函数。
   */
  private boolean notifying;

  /**
   * 动画是否在进行。
   */
  private boolean animating;

  /**
   * Thumb x in pixels while animating, advanced once per frame.
   */
  private float animationPosition;

  /**
   * Pixels per second; a positive value moves toward on and a negative value toward off.
   */
  private float animationVelocity;

  private final float animationSpeedDp = 350;

  /**
   * 350 dp per second converted to whole pixels; at density 2.0 this is 700.
   */
  private float animationDistance;

  private ClickRunnable clickRunnable;

  private float downX, downY;

  /**
   * Longest press, in ms, that ACTION_UP still treats as a tap.
   */
  private int tapTimeout;

  private int touchSlop;

  /**
   * Integer division makes this 16 ms.
   */
  public static final int FRAME_INTERVAL = 1000 / 60;

  private static final int MSG_ANIMATE = 1000;

  /**
   * Raw pixel fallback size, not scaled by density; 82:50 sets the 1.64 aspect ratio used in
   * initView.
   */
  private final int defaultWidth = 82;

  private final int defaultHeight = 50;

  static boolean isAnimating(UISwitchButton btn) {
    return btn.animating;
  }

  static void stepAnimation(UISwitchButton btn) {
    btn.advanceAnimation();
  }

  /**
   * Each frame moves by velocity times 16/1000. At 700 px/s that is 11.2 px, so going from 0 to 32
   * takes three frames. On reaching either end it clamps, stops the loop and posts the state
   * change.
   */
  private void advanceAnimation() {
    float velocity = animationVelocity;

    final float dt = FRAME_INTERVAL;
    float newPos = animationPosition + velocity * dt / 1000;
    this.animationPosition = newPos;

    if (newPos <= this.minThumbX) {
      stopAnimation();
      this.animationPosition = this.minThumbX;
      setCheckedDelayed(false);
    } else if (newPos >= this.maxThumbX) {
      stopAnimation();
      this.animationPosition = this.maxThumbX;
      setCheckedDelayed(true);
    }
    this.thumbX = this.animationPosition;

    invalidate();
  }

  public UISwitchButton(Context context) {
    this(context, null);
  }

  public UISwitchButton(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.checkboxStyle);
  }

  public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    paint = new Paint();
    paint.setColor(0xff_ff_ff_ff);

    Resources res = context.getResources();

    int w = 0;
    int h = 0;
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
    // Index 1 is read as the width and index 0 as the height, both by position in the SwitchButton
    // styleable array.
    w = ta.getDimensionPixelSize(1, 0);

    h = ta.getDimensionPixelSize(0, 0);
    ta.recycle();

    // A missing or non-positive dimension falls back to 82x50 pixels.
    if (w <= 0 || h <= 0) {
      w = defaultWidth;
      h = defaultHeight;
    } else {
      // 保持 82:50 的宽高比
      if (((float) w / (float) h) > 1.64F) {
        // With w=200 and h=100 the ratio 2 exceeds 1.64, so w becomes 164; with w=h=100, h becomes
        // (int)60.97, which is 60.
        w = (int) (h * 1.64F);
      } else if (((float) w / (float) h) < 1.64F) {
        h = (int) (w / 1.64F);
      }
    }

    // A tap must end within the tap timeout plus the pressed-state duration.
    tapTimeout = ViewConfiguration.getTapTimeout() + ViewConfiguration.getPressedStateDuration();
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    onBackgroundBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_bg_green);
    offBackgroundBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_bg_white); // 白色底

    normalThumbBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_normal); // 正常状态的 thumb
    pressedThumbBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_pressed); // 按下状态的 thumb

    onBackgroundBitmap = Bitmap.createScaledBitmap(onBackgroundBitmap, w, h, true);
    offBackgroundBitmap = Bitmap.createScaledBitmap(offBackgroundBitmap, w, h, true);

    // Thumbs are square with side h, so thumbWidth equals h and the thumb spans the full height.
    normalThumbBitmap = Bitmap.createScaledBitmap(normalThumbBitmap, h, h, true);
    pressedThumbBitmap = Bitmap.createScaledBitmap(pressedThumbBitmap, h, h, true);

    currentThumbBitmap = this.normalThumbBitmap;
    currentBackgroundBitmap = (this.checked ? this.onBackgroundBitmap : this.offBackgroundBitmap);

    this.bitmapWidth = this.onBackgroundBitmap.getWidth();
    this.bitmapHeight = this.onBackgroundBitmap.getHeight();

    this.thumbWidth =this.normalThumbBitmap.getWidth();
    this.minThumbX=0;
    this.maxThumbX=this.bitmapWidth - this.thumbWidth;

    this.thumbX = (this.checked ? this.maxThumbX : this.minThumbX);

    float density = res.getDisplayMetrics().density;
    float speed = animationSpeedDp;
    float pixels = speed * density;

    // Adding 0.5 before truncating rounds to the nearest pixel.
    int pixelsInt = (int) (pixels + 0.5f); // round.
    animationDistance = pixelsInt;
  }

  private void startAnimation(final boolean intendedChecked) {
    animating = true;
    // The sign of the velocity picks the direction from the current thumbX.
    animationVelocity = intendedChecked ? animationDistance : -animationDistance;
    animationPosition = thumbX;
    // The first frame runs synchronously; later frames come through postFrame.
    new AnimationRunnable().run();
  }

  private class ClickRunnable implements Runnable {
    public void run() {
      performClick();
    }
  }

  final private class AnimationRunnable implements Runnable {
    public void run() {
      // The loop ends on the first run after advanceAnimation has called stopAnimation.
      if (!isAnimating(UISwitchButton.this)) {
        return;
      }
      stepAnimation(UISwitchButton.this);
      postFrame(this);
    }
  }

  private void stopAnimation() {
    this.animating = false;
  }

  /**
   * Runs setChecked 10 ms later on the view's queue, after the last animation frame has been
   * drawn.
   */
  private void setCheckedDelayed(final boolean checked) {
    postDelayed(new Runnable() {
      public void run() {
        setChecked(checked);
      }
    }, 10);
  }

  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      if (msg.what == MSG_ANIMATE) {
        Object obj = msg.obj;
        if (obj != null) {
          Runnable r = (Runnable) obj;
          r.run();
        }
      }
    }
  };

  /**
   * A fresh message carries the runnable in obj; the handler runs it after FRAME_INTERVAL ms.
   */
  public void postFrame(Runnable action) {
    Message msg = new Message();
    msg.what = MSG_ANIMATE;
    msg.obj = action;
    handler.sendMessageDelayed(msg, FRAME_INTERVAL);
  }

  public boolean isChecked() {
    return checked;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // 在带 alpha 的图层上绘制，禁用时整体半透明
    canvas.saveLayerAlpha(this.rect, this.alpha, Canvas.ALL_SAVE_FLAG);
    // The background is drawn at the origin and the thumb at thumbX, top-aligned.
    canvas.drawBitmap(this.currentBackgroundBitmap, 0, 0, this.paint);
    canvas.drawBitmap(this.currentThumbBitmap, this.thumbX, 0, this.paint);
    canvas.restore();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores both measure specs and always reports the bitmap size.
    int w = (int) this.bitmapWidth;
    int h = (int) this.bitmapHeight;
    setMeasuredDimension(w, h);
  }

  public boolean onTouchEvent(MotionEvent event) {
    int eventAction = event.getAction();
    float x = event.getX();
    float y = event.getY();

    // Distances from the last ACTION_DOWN; only ACTION_UP uses them.
    float offsetX = Math.abs(x - downX);
    float offsetY = Math.abs(y - downY);

    switch (eventAction) {
      case MotionEvent.ACTION_DOWN: {
        ViewParent parent = getParent();
        if (parent != null) {
          // Stops scrolling parents from taking over the drag.
          parent.requestDisallowInterceptTouchEvent(true);
        }

        downX = x;
        downY = y;

        this.currentThumbBitmap = pressedThumbBitmap;
        // A drag starts from the end that matches the committed state, not from where an animation
        // might be.
        this.dragStartX = (this.checked ? this.maxThumbX : this.minThumbX);
        this.toggleTarget = this.checked;
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        long eventTime = event.getEventTime();
        long downTime = event.getDownTime();

        // With dragStartX 0 and the finger 20 px right of downX, newX is 20, which is then clamped
        // to the range 0 to maxThumbX.
        float newX = this.dragStartX + event.getX() - this.downX;

        this.thumbX = newX;
        if (newX >= this.maxThumbX) {
          this.thumbX = maxThumbX;
        }
        if (this.thumbX <= this.minThumbX) {
          this.thumbX = minThumbX;
        }

        // True once the thumb passes the centered position; at 82x50 that threshold is 41-25=16,
        // so thumbX 20 gives true.
        this.toggleTarget = this.thumbX > (bitmapWidth / 2 - thumbWidth / 2);
        break;
      }
      case MotionEvent.ACTION_UP: {
        this.currentThumbBitmap = normalThumbBitmap;

        long eventTime = event.getEventTime();
        long downTime = event.getDownTime();
        float interval = eventTime - downTime;

        // Both axes must stay under touchSlop and the press must be shorter than tapTimeout to
        // count as a tap.
        if (offsetY < touchSlop && offsetX < touchSlop && interval < tapTimeout) {
          if (clickRunnable == null) {
            clickRunnable = new ClickRunnable();
          }
          // If posting fails, the click runs immediately.
          if (!post(clickRunnable)) {
            performClick();
          }
        } else {
          // toggleTarget starts at the current state on ACTION_DOWN and is updated by ACTION_MOVE.
          // A slow press with no move keeps the current state.
          final boolean newState = this.toggleTarget;
          startAnimation(newState);
        }
        break;
      }
    }
    invalidate();
    // Reports the event as consumed only while enabled.
    return isEnabled();
  }

  @Override
  public boolean performClick() {
    // The checked state changes only when the animation reaches an end.
    final boolean newState = !this.checked;
    startAnimation(newState);
    return true;
  }

  @Override
  public void setChecked(boolean checked) {
    // Equal values do nothing, so the delayed call after an animation that returns to the same
    // state sends no notification.
    if (this.checked != checked) {
      this.checked = checked;
      this.thumbX = (checked ? this.maxThumbX : this.minThumbX);

      this.currentBackgroundBitmap = (checked ? onBackgroundBitmap : offBackgroundBitmap);
      invalidate();

      // A listener that calls setChecked again changes the state but triggers no nested
      // notifications.
      if (notifying) {
        return;
      }
      notifying = true;

      CompoundButton.OnCheckedChangeListener listener = this.onCheckedChangeListener;
      if (listener != null) {
        listener.onCheckedChanged(this, this.checked);
      }

      listener = this.widgetCheckedListener;
      if (listener != null) {
        listener.onCheckedChanged(this, this.checked);
      }

      notifying = false;
    }
  }

  /**
   * Same state update as setChecked, but no listener is called.
   */
  public void setCheckedSilently(boolean checked) {
    if (this.checked != checked) {
      this.checked = checked;
      this.thumbX = (checked ? this.maxThumbX : this.minThumbX);

      this.currentBackgroundBitmap = (checked ? onBackgroundBitmap : offBackgroundBitmap);
      invalidate();
    }
  }

  public void setEnabled(boolean enabled) {
    // Alpha is set before the superclass call so the next draw uses it.
    this.alpha = (enabled ? enabledAlpha : 85);
    super.setEnabled(enabled);
  }

  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    this.onCheckedChangeListener = listener;
  }

  /**
   * Second listener, package-level only, called after the public one.
   */
  void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
    this.widgetCheckedListener = listener;
  }

  public void toggle() {
    // Flips the state at once, without animation, and notifies the listeners.
    setChecked(!this.checked);
  }
}
