/*
 * Pager adapter with a single page, a GenralFragment with index 0, whose title comes from the
 * array given to the constructor. instantiateItem records the tag of each fragment it creates or
 * restores, keyed by position. getFragment then uses that tag to fetch the live fragment from the
 * FragmentManager and returns null until it has been recorded.
 */
package editor.photo.video.frame.besty.setcallertune.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import editor.photo.video.frame.besty.setcallertune.fragments.GenralFragment;

import java.util.HashMap;
import java.util.Map;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    CharSequence Titles[];

    private FragmentManager mFragmentManager;
    private Map<Integer, String> mFragmentTags;

    public TabsPagerAdapter(FragmentManager fm, CharSequence mTitles[]) {
        super(fm);
        mFragmentTags = new HashMap<>();
        mFragmentManager = fm;

        this.Titles = mTitles;
    }

    /**
     * Each notifyDataSetChanged call therefore removes the page and adds it again.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE;
    }

    public Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        if (tag == null)
            return null;
        return mFragmentManager.findFragmentByTag(tag);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the
        // position, so every new instance gets its index here.
        GenralFragment genralFragment = new GenralFragment();
        genralFragment.setIndex(position);
        return genralFragment;
    }

    @Override
    public int getCount() {

        // Only position 0 exists, so Titles needs at least one entry.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment already in the manager or one built by getItem; in
        // both cases its tag is recorded.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            // record the fragment tag here.
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            mFragmentTags.put(position, tag);
        }
        return obj;
    }
}
