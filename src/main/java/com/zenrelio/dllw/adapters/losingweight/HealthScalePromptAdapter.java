/*
 * Pages through a fixed list of prebuilt prompt views in a ViewPager. instantiateItem adds the
 * page view itself to the container and returns it as the key, so isViewFromObject is an identity
 * test, and destroyItem removes that same view. On each page, four controls are tagged with the
 * page position and share this adapter as their click listener. Each click forwards the position
 * and the clicked view id to PromptActionListener. The fill helpers rebuild a SpannableTextView
 * from two, three or four slices, each with its own text size.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.widgets.SpannableTextView;

import java.util.List;

/**
 * 提示
 *
 */
public class HealthScalePromptAdapter extends PagerAdapter implements View.OnClickListener{
    private Context context;
    private List<View> pages;

    private PromptActionListener listener;

    public interface PromptActionListener{
        void onPromptAction(int position,int viewId);
    }

    public HealthScalePromptAdapter(Context context,List<View> pages,PromptActionListener listener)
    {
        this.context=context;
        this.pages=pages;
        this.listener=listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the exact view that instantiateItem added, so the pages list must not change
        // while the pager shows it.
        container.removeView(pages.get(position));
    }

     @Override
    public int getCount() {

        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The page view is also the key object, so identity comparison is enough.
        return view==object;
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer position set in instantiateItem; a clicked view without that tag
        // would fail here. listener must be non-null.
        int position=(Integer)view.getTag();
        this.listener.onPromptAction(position,view.getId());

    }

    public void fillTwoSpans(SpannableTextView st,String leftContent,String rightContent,int leftFontSize,int rightFontSize) {
        // reset runs first so each call rebuilds the text from only its own slices, and display
        // runs after every slice has been added.
        st.reset();
        st.addSlice(new SpannableTextView.Slice.Builder(leftContent).textSize(leftFontSize).build());
        st.addSlice(new SpannableTextView.Slice.Builder(rightContent).textSize(rightFontSize).build());
        st.display();
    }

    public void fillThreeSpans(SpannableTextView st,String leftContent,String middleContent,String rightContent,int leftFontSize,
                        int middleFontSize,int rightFontSize) {

        st.reset();
        // Slices are added left to right, and each size applies only to its own text.
        st.addSlice(new SpannableTextView.Slice.Builder(leftContent).textSize(leftFontSize).build());
        st.addSlice(new SpannableTextView.Slice.Builder(middleContent).textSize(middleFontSize).build());
        st.addSlice(new SpannableTextView.Slice.Builder(rightContent).textSize(rightFontSize).build());
        st.display();

    }

    public void fillFourSpans(SpannableTextView st,String leftContent,String middleLContent,String middleContent,String rightContent,int leftFontSize,
                       int middleLFontSize,int middleFontSize,int rightFontSize) {

        st.reset();
        st.addSlice(new SpannableTextView.Slice.Builder(leftContent).textSize(leftFontSize).build());
        st.addSlice(new SpannableTextView.Slice.Builder(middleLContent).textSize(middleLFontSize).build());
        st.addSlice(new SpannableTextView.Slice.Builder(middleContent).textSize(middleFontSize).build());
        st.addSlice(new SpannableTextView.Slice.Builder(rightContent).textSize(rightFontSize).build());
        st.display();

    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        // Each page must contain all four ids, or the setTag calls below throw on a null view.
        TextView btn = view.findViewById(R.id.btn_test_bottom);
        TextView informationbtn = view.findViewById(R.id.text_information);
        Button header_left_button =view.findViewById(R.id.btn_header_left);
        Button closeMsg = view.findViewById(R.id.btn_close_msg);
        // Tags are written again each time a page is instantiated, so a click always reports the
        // page's current position.
        btn.setTag(position);
        header_left_button.setTag(position);
        informationbtn.setTag(position);
        closeMsg.setTag(position);
        btn.setOnClickListener(this);
        closeMsg.setOnClickListener(this);
        informationbtn.setOnClickListener(this);
        header_left_button.setOnClickListener(this);

        // The same View objects are re-added across cycles, which relies on destroyItem having
        // removed a page before it is instantiated again.
        container.addView(pages.get(position));
        return pages.get(position);
    }

}
