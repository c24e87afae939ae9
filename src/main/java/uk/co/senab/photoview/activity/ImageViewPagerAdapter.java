/*
 * Turns a list of picture urls into pager pages: getCount follows the list's size, and getItem
 * builds a new ImageFragment for a position. Each fragment keeps its url in its arguments bundle
 * and makes a page-filling RecyclingImageView from it when its view is created.
 * FragmentStatePagerAdapter may destroy and recreate pages, and the arguments survive that where a
 * field would not.
 */
package uk.co.senab.photoview.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrovio.unbounded.common.net.RecyclingImageView;

import java.util.List;

/**
 * One page per picture url, each showing the full picture fitted into the page.
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list itself, not a copy; changing it while pages show needs
     * notifyDataSetChanged on the adapter.
     */
    private final List<String> urls;

    public ImageViewPagerAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(urls.get(position));
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    /** Shows the picture at the url in its arguments. */
    public static class ImageFragment extends Fragment {

        private static final String ARG_URL = "ARG_URL";

        static ImageFragment newInstance(String url) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclingImageView imageView = new RecyclingImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // getArguments is always set by newInstance, the only way this adapter creates the
            // fragment.
            imageView.bind(getArguments().getString(ARG_URL), 0, 0);
            return imageView;
        }
    }
}
