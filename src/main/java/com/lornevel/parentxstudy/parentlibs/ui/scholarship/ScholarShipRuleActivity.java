/*
 * Shows the scholarship rules as swipeable tabbed pages, one per rule picture. onCreate attaches
 * an initially empty RulePagerAdapter to the ViewPager, and getData then fetches the rules. On
 * success, populatePages inflates one page per rule, starts a Glide download of its picture and
 * hands the bean and view lists to the adapter. Only after that does it link the tab strip to the
 * pager. Each picture appears in a SubsamplingScaleImageView once its file is on disk, and every
 * page's button closes the screen through onClick.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.flyco.tablayout.SlidingTabLayout;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.ScholarshipRuleBean;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScholarShipRuleActivity extends ParentActivity implements View.OnClickListener {

    public static final String STUDENT_STATUS_RECEIVED = "RECEIVED";
    public static final String STUDENT_STATUS_NEW = "NEW";
    public static final String STUDENT_STATUS_OLD = "OLD";

    private SlidingTabLayout tabLayout;
    private ViewPager mViewPager;

    private List<ScholarshipRuleBean> ruleBeans = new ArrayList<>();
    private List<View> ruleViews = new ArrayList<>();
    private RulePagerAdapter pagerAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ScholarShipRuleActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarship_rule);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new RulePagerAdapter();

        // The adapter starts with empty lists, so the pager shows nothing until populatePages
        // calls setData.
        mViewPager.setAdapter(pagerAdapter);

        initHeader("快乐学习奖学金规则");
        showLine(false);
        getData();
    }

    private void getData() {
        showProgressBar();
        getApiHelper().getScholarshipRules(new HttpCallback<List<ScholarshipRuleBean>>() {
            @Override
            public void onSuccess(List<ScholarshipRuleBean> scholarshipRuleBeans) {
                onRulesLoaded(scholarshipRuleBeans);
            }

            @Override
            public void onFailure(String error) {
                hideProgressBar();
                showToast(error);
            }

            // A null or empty result only hides the progress bar and logs, leaving the pager
            // empty; otherwise the fetched list replaces the field and the pages are built from
            // it.
            public void onRulesLoaded(List<ScholarshipRuleBean> scholarshipRuleBeans) {
                hideProgressBar();
                if (scholarshipRuleBeans==null || scholarshipRuleBeans.size()<1) {
                    Logger2.e("ScholarShipRuleActivity","scholarshipRuleBeans==null || scholarshipRuleBeans.size()<1");
                    return;
                }
                ruleBeans.clear();
                ruleBeans = scholarshipRuleBeans;
                populatePages();
            }
        });
    }

    /**
     * Pages are built in rule order, so page i, its tab title and ruleBeans.get(i) line up; the
     * adapter relies on both lists having the same length.
     */
    private void populatePages() {
        for (int i = 0; i < ruleBeans.size(); i++) {
            final View ruleView = View.inflate(this, R.layout.scholarship_rule_img, null);
            final SubsamplingScaleImageView ruleImage = (SubsamplingScaleImageView) ruleView.findViewById(R.id.ruleimg);
            Button button = (Button) ruleView.findViewById(R.id.button);
            button.setOnClickListener(this);
            ruleImage.setMinimumScaleType(3);
            // Together with the max scale set to m once the file arrives, this limits zooming to
            // the range from scale 1 up to m.
            ruleImage.setMinScale(1);
            // downloadOnly hands back a local file rather than a decoded bitmap, and the
            // subsampling view decodes the picture in tiles from that file.
            Glide.with(this).load(ruleBeans.get(i).getPicUrl())
                    .downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File file, GlideAnimation<? super File> cVar) {
                            float m = BitmapUtils.getImageScale(ScholarShipRuleActivity.this, file.getAbsolutePath());
                            ruleImage.setMaxScale(m);
                            // The picture opens at scale m, which is also its maximum, with the
                            // centre at source point (0, 0) and orientation 0, so from there the
                            // user can only zoom out toward scale 1.
                            ruleImage.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(m, new PointF(0, 0), 0));
                        }
                    });
            ruleViews.add(ruleView);
        }
        // setData calls notifyDataSetChanged, and the tab strip reads its titles from the pager,
        // so setViewPager must run after the adapter has its data.
        pagerAdapter.setData(ruleBeans, ruleViews);
        tabLayout.setViewPager(mViewPager);
    }


    @Override
    public void onClick(View v) {
        // The close icon and each page's "我知道了" button end the screen.
        if (v.getId() == R.id.iv_close || v.getId() == R.id.button) {
            finish();
        }
    }

    /**
     * Serves prebuilt page views instead of creating them on demand. Each position maps to the
     * view at the same index, and destroyItem only detaches a view, so the same object is re-added
     * when the user swipes back.
     */
    private class RulePagerAdapter extends PagerAdapter {
        private List<ScholarshipRuleBean> ruleBeans = new ArrayList<>();
        private List<View> ruleViews = new ArrayList<>();

        public void setData(List<ScholarshipRuleBean> scholarshipRuleBeans, List<View> ruleViews) {
            this.ruleBeans = scholarshipRuleBeans;
            this.ruleViews = ruleViews;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the bean list while the count comes from the view list, so the two
            // lists must stay in step.
            return ruleBeans.get(position).getName();
        }

        @Override
        public int getCount() {
            return ruleViews == null || ruleViews.size() == 0 ? 0 : ruleViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (ruleViews == null || ruleViews.size() == 0) return null;
            View view = ruleViews.get(position);
            container.addView(view);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return ruleViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (ruleViews == null || ruleViews.size() == 0) return;
            container.removeView(ruleViews.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes notifyDataSetChanged destroy and re-create all
            // pages, so new data replaces whatever was shown.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
