/*
 * Adapts a FragmentPagerItems list to a ViewPager, building each page's fragment from its item. It
 * also keeps a map, keyed by position, of weak references to the fragments currently instantiated.
 * instantiateItem records an entry and destroyItem drops it, so getPage returns a fragment only
 * between those two calls, and null otherwise or once the fragment has been collected. Because
 * getItemPosition always answers POSITION_NONE, every notifyDataSetChanged makes the pager destroy
 * and recreate all of its pages.
 */
package com.valrerix.liteengine.Activities.Editor.Panels.Utils;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.lang.ref.WeakReference;

/*

FragmentStatePagerAdapter with a holder of weak references to its fragments

 */

public class FragmentPagerItemAdapterCustom extends FragmentStatePagerAdapter {

    /**
     * Holds all fragment page items.
     */
    private FragmentPagerItems pages;
    /**
     * Base id for each item.
     */
    private long baseId = 0;
    /**
     * Store weak references to this adapter's fragments.
     */

    private final SparseArrayCompat<WeakReference<Fragment>> holder;

    /**
     * Creates the adapter for the given pages.
     *
     * @param fm    the fragment manager
     * @param pages a collection of pages
     */
    public FragmentPagerItemAdapterCustom(final FragmentManager fm, final FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
        // The page count is only an initial capacity; entries are added as pages get instantiated.
        this.holder = new SparseArrayCompat<>(pages.size());
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(final int position) {
        return getPagerItem(position).instantiate(pages.getContext(), position);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The superclass may hand back a fragment it already holds for this position instead of
        // calling getItem, so the holder records whatever is returned.
        final Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            holder.put(position, new WeakReference<Fragment>((Fragment) item));
        }
        return item;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The entry is removed before the superclass tears the fragment down, so getPage stops
        // returning a page that is being destroyed.
        holder.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return getPagerItem(position).getTitle();
    }

    @Override
    public float getPageWidth(final int position) {


        return super.getPageWidth(position);
    }

    public Fragment getPage(int position) {
        final WeakReference<Fragment> weakRef = holder.get(position);
        return (weakRef != null) ? weakRef.get() : null;
    }

    protected FragmentPagerItem getPagerItem(final int position) {
        return pages.get(position);
    }

    @Override
    public int getItemPosition(final Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
