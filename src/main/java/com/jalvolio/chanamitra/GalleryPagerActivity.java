/*
 * Shows the gallery pictures from the shared mData list one per page in a ViewPager, starting at
 * the index in the "position" extra. Each page inflates the same row_gallery layout as the gallery
 * list and is filled by GalleryListAdapter.bind, so pages look like the list rows. Pages are added
 * to the container when the pager needs them and removed when it drops them.
 */
package com.jalvolio.chanamitra;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvolio.chanamitra.adapters.GalleryListAdapter;

/** Pages through the gallery pictures in Constant.mData, from the one tapped. */
public class GalleryPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_pager);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read from mData on every call, so the list must already be filled
                // when this screen opens.
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so matching by identity
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(GalleryPagerActivity.this).inflate(R.layout.row_gallery, container, false);
                GalleryListAdapter.bind(GalleryPagerActivity.this, page, mData.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView in instantiateItem once the pager no longer keeps this page.
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so the index refers to an existing page. Without the extra, the
        // first page is shown.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
