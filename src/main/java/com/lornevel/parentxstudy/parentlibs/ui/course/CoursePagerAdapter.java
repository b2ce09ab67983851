/*
 * Shows a list of banners as ViewPager pages, with one inflated image view per banner, and wires
 * up taps on banners that carry a link. setBanners swaps in the list and calls
 * notifyDataSetChanged. Because getItemPosition answers POSITION_NONE, the pager then drops every
 * page and rebuilds it from the new list. A tap reports the banner's id when it is positive, and
 * opens a web page only for scholarship links.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.BannerBean;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.ScholarshipWebViewActivity;

import java.util.List;

public class CoursePagerAdapter extends PagerAdapter {


    private Context mContext;
    private List<BannerBean> banners;

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages, so instantiateItem is never asked for a
        // position.
        return (banners != null && banners.size() > 0) ? banners.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.view_banner_item, null);
        SimpleDraweeView bannerImage = (SimpleDraweeView) view.findViewById(R.id.iv_banner);

        bannerImage.setImageURI(banners.get(position).getPicUrl());
        container.addView(view);
        final String linkUrl = banners.get(position).getLinkUrl();
        long index = 0;
        // The check leaves index equal to getId() in every case; finalIndex copies it because the
        // anonymous listener can only capture effectively final locals.
        if (banners.get(position).getId() != 0) {
            index = banners.get(position).getId();
        }
        final long finalIndex = index;
        // Banners with a null or empty link get no click listener at all, so tapping them neither
        // reports nor navigates.
        if (!TextUtils.isEmpty(linkUrl)) {
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalIndex > 0) {
                        ParentApi.getInstance().reportBannerClick(finalIndex, null);
                    }
                    // Only links containing the text "scholarship=1" open the web activity:
                    // "page?scholarship=1" opens it, while "page?scholarship=2" is only reported.
                    if (linkUrl.contains("scholarship=1")) {
                        ScholarshipWebViewActivity.start(v.getContext(), "乐友奖学金上线了", linkUrl);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering POSITION_NONE for every page makes ViewPager treat all current pages as stale
        // after notifyDataSetChanged, which is how setBanners gets new data onto the screen.
        return PagerAdapter.POSITION_NONE;
    }
}
