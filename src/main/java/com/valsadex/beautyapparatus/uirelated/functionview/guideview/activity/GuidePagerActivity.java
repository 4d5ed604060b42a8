package com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.GuideThirdPageFragment;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.godness.R;

/**
 * 首次使用引导界面：引导页，看完后进入使用注意事项
 */
public class GuidePagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A single page; getCount follows the array length, so adding a fragment here adds a page.
     */
    private final Fragment[] mPages = {new GuideThirdPageFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_pager);
        SystemUtil.setStatusBarColor(this);
        ViewPager viewPager = findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the stored instance; FragmentPagerAdapter asks for it only when it has
                // no fragment for that position yet.
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }
        });
        TextView know = findViewById(R.id.guide_pager_know);
        know.setText(Strings.getString(R.string.GuidePager_I_Know, this));
        know.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_pager_know) {
            // Navigation is left to MainFrameHandleInstance, which receives this activity.
            MainFrameHandleInstance.getInstance().showUsePointsActivity(this);
        }
    }
}
