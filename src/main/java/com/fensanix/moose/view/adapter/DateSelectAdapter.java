/*
 * Supplies one page per day to a ViewPager, each page a centred text view showing the weekday and
 * date. firstDay shifts positions by one when yesterday is included. getCount and getDate both use
 * it, so positions and dates stay in step.
 */
package com.fensanix.moose.view.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Date pages of the date dialogs, one day each: today and the next two weeks, with yesterday first
 * when asked (then page 0 is yesterday and page 1 today).
 */
public class DateSelectAdapter extends PagerAdapter {

    private static final int DAYS_FROM_TODAY = 14;

    private final Context context;
    private final int firstDay;

    public DateSelectAdapter(final Context context, final boolean withYesterday) {
        this.context = context;
        this.firstDay = withYesterday ? -1 : 0;
    }

    @Override
    public int getCount() {
        // This gives 14 pages without yesterday (today plus the next 13 days) and 15 with it.
        return DAYS_FROM_TODAY - firstDay;
    }

    /**
     * The start of the page's day.
     */
    public DateTime getDate(final int position) {
        // Today is read afresh on each call, in the default time zone; with yesterday included,
        // position 0 gives today minus one day.
        return new LocalDate().plusDays(position + firstDay).toDateTimeAtStartOfDay();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText(DateUtils.formatDateTime(context, getDate(position).getMillis(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }
}
