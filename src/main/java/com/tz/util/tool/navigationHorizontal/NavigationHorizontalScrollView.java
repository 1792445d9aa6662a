/*
 * Shows an adapter's items as one horizontally scrollable row and tracks which item is selected.
 * setAdapter registers a data observer and fires it at once. On each data change the observer
 * clears the row, asks the adapter for every item view, stores the views by position in
 * mSparseArray and marks the first one selected. A click is mapped back to a position through that
 * array. A click on a different item moves the selected background there, records the position in
 * oldIndex and reports it to the listener. buildNavigation turns a list of titles into Navigation
 * items numbered from 0.
 */
package com.tz.util.tool.navigationHorizontal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平滚动导航
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

    /**
     * The scroll view's only child; items are added to it, not to this view.
     */
    private LinearLayout mLinearLayout;
    /**
     * Keys are adapter positions 0..count-1 and values are the views now in the row. It is rebuilt
     * on each data change.
     */
    public SparseArray<View> mSparseArray;
    private OnItemClickListener onItemClickListener;
    public BaseAdapter mBaseAdapter;
    private DataSetObserver mDataSetObserver;

    /**
     * Position of the selected item. It is reset to 0 on each rebuild to match the first item's
     * selected background.
     */
    public int oldIndex;

    public NavigationHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public NavigationHorizontalScrollView(Context context) {
        super(context);
        init();
    }


    private void init() {
        mLinearLayout = new LinearLayout(getContext());
        // A wrap-content width lets the row grow wider than the scroll view so that it can scroll;
        // the height fills the view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mLinearLayout, layoutParams);
        mSparseArray = new SparseArray<View>();
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        resetImageView();
    }


    private void resetImageView() {
        int ScrollOffset = computeHorizontalScrollOffset();//当前位置
        int ScrollExtent = computeHorizontalScrollExtent();//当前宽度

        int i = ScrollOffset + ScrollExtent;
        int j = computeHorizontalScrollRange();
    }


    //设置adapter
    public void setAdapter(BaseAdapter baseAdapter) {
        // A null adapter is ignored and the current one stays in use.
        if (baseAdapter != null) {
            // Unregistering first stops the old adapter from rebuilding this row after the switch.
            if (mBaseAdapter != null && mDataSetObserver != null) {
                mBaseAdapter.unregisterDataSetObserver(mDataSetObserver);
            }
            this.mBaseAdapter = baseAdapter;

            //注册数据监听
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    oldIndex = 0;
                    buildItemView();
                    super.onChanged();
                }
            };
            // The observer is registered before the notify call below, so the row is built at once
            // through onChanged.
            mBaseAdapter.registerDataSetObserver(mDataSetObserver);
            //启动数据传输
            mBaseAdapter.notifyDataSetChanged();
        }
    }


    //创建view，并将view加入sparseArray，adapter中的数据通过创建view，显示到布局中
    private void buildItemView() {
        // The array is cleared first, so getView always receives null as its recycled view and
        // creates a fresh one for each position.
        mSparseArray.clear();
        mLinearLayout.removeAllViews();
        if (mBaseAdapter != null) {
            for (int i = 0; i < mBaseAdapter.getCount(); i++) {
                View view = mBaseAdapter.getView(i, mSparseArray.get(i), this);
                // All items share this view's click handler, which finds an item's position by
                // matching its view.
                view.setOnClickListener(this);
                mSparseArray.put(i, view);
                mLinearLayout.addView(mSparseArray.get(i));
            }
            if (mSparseArray.size() > 0) {
                mSparseArray.get(0).setBackgroundResource(R.drawable.tab_bq_selected);
            }
        }
    }


    //为view设置点击事件
    @Override
    public void onClick(View v) {
        // Nothing happens without a listener, and a click on the item at oldIndex is ignored.
        // oldIndex changes in setSelectOfIndex(int), on a click and on a data change.
        if (onItemClickListener != null) {
            // indexOfValue compares with == and returns an index into the array. With keys 0..n-1
            // in order, that index is the item's position.
            int curIndex = mSparseArray.indexOfValue(v);
            if (curIndex != oldIndex) {
                setSelectOfIndex(curIndex);
                onItemClickListener.click(curIndex);
            }
        }
    }


    //改变选中view的色值
    public void setSelectOfIndex(View v) {
        // Unlike the int overload, this leaves oldIndex unchanged.
        for (int i = 0; i < mSparseArray.size(); i++) {
            mSparseArray.get(i).setBackgroundResource(R.drawable.tab_bq);
        }
        v.setBackgroundResource(R.drawable.tab_bq_selected);
    }

    //重载
    public void setSelectOfIndex(int i) {
        for (int j = 0; j < mSparseArray.size(); j++) {
            mSparseArray.get(j).setBackgroundResource(R.drawable.tab_bq);
        }

        // i must be a built position from 0 to count-1.
        mSparseArray.get(i).setBackgroundResource(R.drawable.tab_bq_selected);
        this.oldIndex = i;
    }


    //移动的动画
    private void startAnimation(int position) {
        AnimationSet animationAet = new AnimationSet(true);
        Animation animation = buildTranslateAnimation(oldIndex, position);
        animationAet.addAnimation(animation);
        animationAet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationAet.setFillAfter(true);
        animationAet.setDuration(500);

        invalidate();
    }


    //动画具体内容的设置
    private Animation buildTranslateAnimation(int oldPosition, int toPosition) {
        TranslateAnimation translateAnimation = new TranslateAnimation(getItemView(oldPosition).getLeft(), getItemView(toPosition).getLeft(), 0, 0);
        return translateAnimation;
    }


    private View getItemView(int position) {
        return mSparseArray.get(position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        public void click(int index);
    }


    public void setImageView(ImageView preImage, ImageView nextImage) {

    }


    /**
     * Each Navigation gets its title's list position as its first argument and null as its second.
     */
    public List<Navigation> buildNavigation(ArrayList<String> title) {
        List<Navigation> dataList = new ArrayList<Navigation>();
        for (int i = 0; i < title.size(); i++) {
            dataList.add(new Navigation(i, null, title.get(i)));
        }
        return dataList;
    }
}
