package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenrelio.dllw.R;

/**
 * iOS-style sheet of buttons that slides up from the bottom of the screen over a dimmed
 * background: the other buttons in order (reported by index), then a separate cancel button.
 * It lives as a fragment of the given manager, so it goes away with its screen.
 */
public class ActionSheet extends Fragment {
    private static final String TAG = "actionSheet";

    public interface ActionSheetListener {
        void onSheetItemClick(ActionSheet actionSheet, int index);

        void onActionSheetDismissed(ActionSheet actionSheet, boolean isCancel);
    }

    private FragmentManager fragmentManager;
    private ViewGroup overlayParent;
    private View overlay;
    private ActionSheetListener listener;
    private boolean dismissed;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager, View rootView) {
        return new Builder(context, fragmentManager, rootView);
    }

    public void dismiss() {
        dismiss(false);
    }

    private void dismiss(boolean isCancel) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        overlayParent.removeView(overlay);
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        if (listener != null) {
            listener.onActionSheetDismissed(this, isCancel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dismissed && overlayParent != null) {
            dismissed = true;
            overlayParent.removeView(overlay);
        }
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private final View rootView;
        private String cancelTitle;
        private String[] otherTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        private Builder(Context context, FragmentManager fragmentManager, View rootView) {
            this.context = context;
            this.fragmentManager = fragmentManager;
            this.rootView = rootView;
        }

        public Builder setCancelButtonTitle(String title) {
            this.cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            final ActionSheet sheet = new ActionSheet();
            sheet.fragmentManager = fragmentManager;
            sheet.listener = listener;
            // The whole window is covered, whatever kind of layout the screen's root is.
            sheet.overlayParent = (ViewGroup) rootView.getRootView();

            FrameLayout overlay = new FrameLayout(context);
            overlay.setBackgroundColor(Color.parseColor("#80000000"));
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelableOnTouchOutside) {
                        sheet.dismiss(true);
                    }
                }
            });
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setClickable(true);
            int gap = dp(8);
            panel.setPadding(gap, gap, gap, gap);
            for (int i = 0; i < otherTitles.length; i++) {
                final int index = i;
                panel.addView(button(otherTitles[i], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sheet.listener != null) {
                            sheet.listener.onSheetItemClick(sheet, index);
                        }
                    }
                }), buttonParams(i == 0 ? 0 : 1));
            }
            if (cancelTitle != null) {
                panel.addView(button(cancelTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sheet.dismiss(true);
                    }
                }), buttonParams(gap));
            }
            overlay.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            sheet.overlay = overlay;
            sheet.overlayParent.addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            panel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bar_bottom_in));
            fragmentManager.beginTransaction().add(sheet, TAG).commitAllowingStateLoss();
            return sheet;
        }

        private TextView button(String title, View.OnClickListener clickListener) {
            TextView button = new TextView(context);
            button.setText(title);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            button.setTextColor(context.getResources().getColor(R.color.main_text_color));
            button.setBackgroundColor(Color.WHITE);
            button.setOnClickListener(clickListener);
            return button;
        }

        private LinearLayout.LayoutParams buttonParams(int topMargin) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            params.topMargin = topMargin;
            return params;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
