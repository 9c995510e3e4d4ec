/*
 * Shows one competitor in a three-page swipeable pager, with header tabs that follow the page and
 * can also select it. onCreate sets up the layout through Global.init and wires the click
 * handlers. It then reads "kompetitor_id" from the launching intent, styles the loader and builds
 * the pager in initView. Swiping fires onPageSelected, which calls resetView to highlight the
 * matching header. Tapping a header calls setCurrentItem, which reaches resetView through that
 * same listener.
 */
package app.daltanor.com;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.daltanor.com.adapter.ViewPagerAdapter;
import app.daltanor.com.fragment.FragmentPricingKomp;
import app.daltanor.com.fragment.FragmentProfileKomp;
import app.daltanor.com.fragment.FragmentSkemaKomp;
import app.daltanor.com.utilities.Global;
import app.daltanor.com.utilities.ViewHelper;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class BusinessActivity extends AppCompatActivity implements View.OnClickListener{

    private ViewHelper helper;
    /**
     * List order sets the page index: FragmentProfileKomp at 0, FragmentPricingKomp at 1,
     * FragmentSkemaKomp at 2. This must match the tab ids handled in onClick and resetView.
     */
    private List<Fragment> fragmentMainList;
    private ViewPagerAdapter viewPagerMainAdapter;
    private ViewPager vpMain;
    public GoogleProgressBar mBar;
    public String kompetitor_id = "";

    private void initView() {
        fragmentMainList = new ArrayList<>();

        fragmentMainList.add(new FragmentProfileKomp());
        fragmentMainList.add(new FragmentPricingKomp());
        fragmentMainList.add(new FragmentSkemaKomp());

        vpMain = (ViewPager) findViewById(R.id.vp_main);
        viewPagerMainAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentMainList);
        vpMain.setAdapter(viewPagerMainAdapter);
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Dims all three headers first and then lights only the selected one, so at most one underline
     * is visible. A position outside 0 to 2 leaves all three dimmed.
     */
    private void resetView(int position) {
        helper.hide(R.id.line1);
        helper.hide(R.id.line2);
        helper.hide(R.id.line3);

        // "#90ffffff" is white with partial alpha for inactive tabs, while "#ffffff" below is
        // opaque white for the active tab.
        helper.setTextColors(R.id.txt1, "#90ffffff");
        helper.setTextColors(R.id.txt2, "#90ffffff");
        helper.setTextColors(R.id.txt3, "#90ffffff");

        if (position == 0) {
            helper.show(R.id.line1);
            helper.setTextColors(R.id.txt1, "#ffffff");
        } else if (position == 1) {
            helper.show(R.id.line2);
            helper.setTextColors(R.id.txt2, "#ffffff");
        } else if (position == 2) {
            helper.show(R.id.line3);
            helper.setTextColors(R.id.txt3, "#ffffff");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.layoutTab1:
                // setCurrentItem triggers onPageSelected, so the header highlight is updated by
                // the pager listener rather than here.
                vpMain.setCurrentItem(0);
                break;
            case R.id.layoutTab2:
                vpMain.setCurrentItem(1);
                break;
            case R.id.layoutTab3:
                vpMain.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = Global.init(this, R.layout.activity_business);

        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.layoutTab1).setOnClickListener(this);
        helper.getView(R.id.layoutTab2).setOnClickListener(this);
        helper.getView(R.id.layoutTab3).setOnClickListener(this);
        helper.getView(R.id.layoutSubmit).setOnClickListener(this);

        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        kompetitor_id = getIntent().getStringExtra("kompetitor_id");
        mBar = (GoogleProgressBar) findViewById(R.id.google_progress);
        // The folding-circles animation takes its colours from the progressLoader integer array
        // resource.
        mBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.progressLoader))
                .build());
        // initView looks up vp_main, so it runs only after Global.init has set up this activity's
        // layout.
        initView();
    }

}
