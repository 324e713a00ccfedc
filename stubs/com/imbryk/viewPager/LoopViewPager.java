// Stands in for LoopingViewPager (com.imbryk.viewPager): a ViewPager whose pages wrap around.
package com.imbryk.viewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages wrap around: past the last page comes the first, before the first the
 * last. The adapter is wrapped with one extra page at each end (a copy of the page at the other
 * end); once the pager settles on one of them it jumps, without animation, to the real page.
 * Positions given and returned are those of the caller's adapter.
 */
public class LoopViewPager extends ViewPager {
    private LoopAdapter loopAdapter;
    private int scrollState = SCROLL_STATE_IDLE;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                jumpFromBoundary();
            }
        });
    }

    /**
     * The app only turns caching off, so the pages at either end are never kept: each is
     * instantiated and destroyed like any other page.
     */
    public void setBoundaryCaching(boolean flag) {
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter != null ? new LoopAdapter(adapter) : null;
        super.setAdapter(loopAdapter);
        super.setCurrentItem(1, false);
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    /**
     * item may be one past either end: -1 goes to the last page, getCount() to the first, through
     * the copy at that end.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item + 1, smoothScroll);
        jumpFromBoundary();
    }

    /**
     * Moves from a copy at either end to its real page, once no scroll runs.
     */
    private void jumpFromBoundary() {
        if(loopAdapter == null || scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        int position = super.getCurrentItem();
        int realPosition = loopAdapter.toRealPosition(position);
        if(position != realPosition + 1) {
            super.setCurrentItem(realPosition + 1, false);
        }
    }

    /**
     * Shows the caller's adapter with a copy of its last page before the first and of its first
     * page after the last.
     */
    private final class LoopAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int toRealPosition(int position) {
            int count = adapter.getCount();
            return count == 0 ? 0 : ((position - 1) % count + count) % count;
        }

        @Override
        public int getCount() {
            int count = adapter.getCount();
            // An empty adapter gives 0 pages here; the library's wrapper always adds the two end
            // copies, giving 2.
            return count == 0 ? 0 : count + 2;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions are always mapped to the caller's range here; the library passes fragment
            // adapters the wrapped position unchanged.
            return adapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }
    }
}
