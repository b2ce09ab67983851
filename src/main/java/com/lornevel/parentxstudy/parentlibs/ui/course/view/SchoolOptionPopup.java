/*
 * Lets the user pick a school site from two linked lists in a full-screen popup: areas in one list
 * and the branch sites of the chosen area in the other. setData must run before showing; it sizes
 * both lists, loads the areas and loads the sites of the current area behind a leading "不限" entry.
 * Tapping an area swaps in its sites or, when it has no site list, reports a "不限" choice and
 * closes; tapping a site reports it and closes. The dismiss listener commits or rolls back the
 * area and site highlights depending on whether a site was chosen, so browsing areas without
 * choosing keeps the last confirmed selection.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.util.DensityUtil;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.request.model.NewSchoolBean;
import com.lornevel.parentxstudy.parentlibs.widgets.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 校区选择
 */

public class SchoolOptionPopup extends CustomPopupWindow {

    private RecyclerView districtRecycler;
    private RecyclerView schoolRecycler;
    private LinearLayout rootLayout;

    private AreaAdapter areaAdapter;
    private BranchSiteAdapter branchAdapter;

    private LinearLayoutManager districtLayoutManager;
    private LinearLayoutManager schoolLayoutManager;

    private SchoolOptionListener listener;
    /**
     * Row highlighted in the site list; -1 means none, as right after an area tap.
     */
    private int selectedBranchPosition = -1;
    /**
     * Area currently highlighted, which may only be browsed and not confirmed; it also decides
     * which area's sites setData loads, starting at 0.
     */
    private int selectedAreaIndex;
    /**
     * Last area committed by a site tap; the dismiss listener restores selectedAreaIndex from it
     * when no site was chosen.
     */
    private int savedAreaIndex;
    /**
     * Rid of the last tapped area as a string, sent as areaId with a site choice. It stays "-1"
     * until an area row is tapped, so a site chosen from the list loaded by setData reports "-1".
     */
    private String selectedAreaRid = "-1";
    /**
     * Last site position confirmed by a tap, copied back into selectedBranchPosition on a
     * dismissal without a choice.
     */
    private int pendingBranchPosition = -1;
    /**
     * Set only by a site tap and cleared by the dismiss listener, so it tells that listener
     * whether this opening ended in a choice.
     */
    private boolean confirmed = false;

    public SchoolOptionPopup(Context context, SchoolOptionListener listener) {
        super(context);
        this.listener = listener;
        Logger2.d("schoolOptionPop 初始化");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_popup_school_option, null);
        districtRecycler = (RecyclerView) contentView.findViewById(R.id.recycler_schoolpop_district);
        schoolRecycler = (RecyclerView) contentView.findViewById(R.id.recycler_schoolpop_school);

        districtLayoutManager = new LinearLayoutManager(context);
        schoolLayoutManager = new LinearLayoutManager(context);
        districtRecycler.setLayoutManager(districtLayoutManager);
        schoolRecycler.setLayoutManager(schoolLayoutManager);

        areaAdapter = new AreaAdapter(context);
        branchAdapter = new BranchSiteAdapter(context);
        districtRecycler.setAdapter(areaAdapter);
        schoolRecycler.setAdapter(branchAdapter);

        rootLayout = (LinearLayout) contentView.findViewById(R.id.ll_pop_school);
        // The root takes taps outside the two lists and closes the popup; with outside touch off
        // this is the backdrop dismissal.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        update();
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (SchoolOptionPopup.this.listener != null) {
                    // Commit or roll back. After a site tap, the browsed area becomes the saved
                    // one; otherwise area and site highlights return to the last confirmed pair.
                    // E.g. saved area 2 with site 3 confirmed: the user taps area 5, which resets
                    // the site to -1, then closes, and the area returns to 2 and the site to 3.
                    // All of this runs only when a listener is set.
                    if (confirmed) {

                        savedAreaIndex = selectedAreaIndex;
                    } else {

                        selectedAreaIndex = savedAreaIndex;
                        selectedBranchPosition = pendingBranchPosition;
                    }
                    confirmed = false;
                    SchoolOptionPopup.this.listener.onDismiss();
                }
            }
        });
    }


    /**
     * Needs areaList to hold an entry at selectedAreaIndex. Both lists get a fixed height of nine
     * 36 dp rows; e.g. if 36 dp converts to 72 px, each list is 648 px tall.
     */
    public final void setData(List<NewSchoolBean.AreaListBean> areaList) {
        ViewGroup.LayoutParams districtParams = districtRecycler.getLayoutParams();
        districtParams.height = DensityUtil.dpToPx(BaseApp.getInstance(), 36) * 9;
        districtRecycler.setLayoutParams(districtParams);
        ViewGroup.LayoutParams schoolParams = schoolRecycler.getLayoutParams();
        schoolParams.height = DensityUtil.dpToPx(BaseApp.getInstance(), 36) * 9;
        schoolRecycler.setLayoutParams(schoolParams);
        update();
        areaAdapter.setData(areaList);

        // A non-empty site list gets a "不限" entry with branch ids "-1" and site id -1 at index 0
        // of the area's own list, unless its first entry already has branch ids "-1", so repeat
        // calls do not stack it. A null or empty list goes to the adapter as it is.
        if (areaList.get(selectedAreaIndex).getBranchSiteList() != null && areaList.get(selectedAreaIndex).getBranchSiteList().size() != 0) {
            List<NewSchoolBean.AreaListBean.BranchSiteListBean> branchSiteListBeans = areaList.get(selectedAreaIndex).getBranchSiteList();
            branchAdapter.setData(branchSiteListBeans);
            if (!"-1".equals(branchSiteListBeans.get(0).getBranchIds())) {
                NewSchoolBean.AreaListBean.BranchSiteListBean listBean = new NewSchoolBean.AreaListBean.BranchSiteListBean();
                listBean.setSiteName("不限");
                listBean.setBranchIds("-1");
                listBean.setSiteId(-1);
                branchSiteListBeans.add(0, listBean);
            }
        } else {
            List<NewSchoolBean.AreaListBean.BranchSiteListBean> branchSiteListBeans = areaList.get(selectedAreaIndex).getBranchSiteList();
            branchAdapter.setData(branchSiteListBeans);
        }
    }

    /**
     * Acts as a toggle: a call while showing only dismisses. Otherwise it looks up the area whose
     * rid matches, then shows below the anchor and calls onShown even if the lookup threw.
     */
    public final void showForRid(View anchor, String rid) {
        if (isShowing()) {
            dismiss();
        } else {
            try {
                int areaIndex = 0;
                List<NewSchoolBean.AreaListBean> listBeen = areaAdapter.getAreaList();
                for (NewSchoolBean.AreaListBean listBean : listBeen) {
                    // Rids are compared as strings. When nothing matches, areaIndex ends equal
                    // to the list size. scrollToItem does nothing in this class.
                    if (("" + listBean.getRid()).equals(rid)) {
                        break;
                    }
                    areaIndex++;
                }
                scrollToItem(areaIndex);
            } catch (Exception e) {
            }

            showAsDropDown(anchor);
            if (listener != null) {
                listener.onShown();
            }
        }
    }

    class AreaAdapter extends BaseRecyclerViewAdapter {

        public AreaAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindArea((AreaViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        public AreaViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            return new AreaAdapter.AreaViewHolder(mLayoutInflater.inflate(R.layout.layout_course_option_item, parent, false));
        }

        public void bindArea(AreaViewHolder holder, final int position) {
            final NewSchoolBean.AreaListBean area = (NewSchoolBean.AreaListBean) getItem(position);
            holder.nameView.setText(area.getRname());
            // Highlights the browsed area; both colour branches are needed because row views are
            // recycled.
            if (position == selectedAreaIndex) {
                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            } else {
                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_6e737a));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An area with a site list keeps the popup open and swaps in its sites, first
                    // making sure a "不限" entry leads the list. This check goes by site name, an
                    // empty list ends up holding only that entry, and the entry added here sets no
                    // site id. An area whose list is null reports its index, "不限" and "-1" for
                    // both ids at once, then empties the site list and closes.
                    if (area != null && area.getBranchSiteList() != null) {
                        selectedAreaRid = area.getRid() + "";
                        List<NewSchoolBean.AreaListBean.BranchSiteListBean> branchSiteListBeans = area.getBranchSiteList();
                        if (!branchSiteListBeans.isEmpty() && "不限".equals(branchSiteListBeans.get(0).getSiteName())) {
                        } else {
                            NewSchoolBean.AreaListBean.BranchSiteListBean listBean = new NewSchoolBean.AreaListBean.BranchSiteListBean();
                            listBean.setSiteName("不限");
                            listBean.setBranchIds("-1");
                            branchSiteListBeans.add(0, listBean);
                        }
                        branchAdapter.setData(branchSiteListBeans);
                    } else {
                        selectedAreaRid = "-1";
                        listener.onSelected(position, "不限", "-1", "-1");
                        List<NewSchoolBean.AreaListBean.BranchSiteListBean> branchSiteListBeans = new ArrayList<>();
                        branchAdapter.setData(branchSiteListBeans);
                        dismiss();
                    }
                    // Runs for both branches: the tapped area becomes highlighted and the site
                    // highlight clears until a site is tapped.
                    selectedAreaIndex = position;
                    selectedBranchPosition = -1;
                    areaAdapter.notifyDataSetChanged();
                }
            });
        }

        class AreaViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public AreaViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

        public List<NewSchoolBean.AreaListBean> getAreaList() {
            return items;
        }
    }

    class BranchSiteAdapter extends BaseRecyclerViewAdapter {

        public BranchSiteAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBranchSite((BranchSiteViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        public BranchSiteViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            return new BranchSiteViewHolder(mLayoutInflater.inflate(R.layout.layout_course_option_item, parent, false));
        }

        public void bindBranchSite(BranchSiteViewHolder holder, final int position) {
            final NewSchoolBean.AreaListBean.BranchSiteListBean branchSite = (NewSchoolBean.AreaListBean.BranchSiteListBean) getItem(position);
            holder.nameView.setText(branchSite.getSiteName());
            // The site highlight follows selectedBranchPosition, which an area tap resets to -1
            // and a dismissal without a choice restores.
            if (position == selectedBranchPosition) {
                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            } else {
                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_6e737a));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing. confirmed must be set before
                    // dismiss so the dismiss listener commits this area instead of rolling it
                    // back, and pendingBranchPosition keeps the choice for later rollbacks. Branch
                    // ids are turned into a string by concatenation, so a null reaches the
                    // listener as "null".
                    if (listener != null) {
                        confirmed = true;
                        listener.onSelected(position, branchSite.getSiteName(), selectedAreaRid, branchSite.getBranchIds() + "");
                        selectedBranchPosition = position;
                        pendingBranchPosition = position;
                        branchAdapter.notifyDataSetChanged();
                        dismiss();
                    }
                }
            });
        }

        class BranchSiteViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public BranchSiteViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

    }

    public void scrollToItem(int position) {
    }


    /**
     * Host callbacks. onSelected gets the row index in whichever list was tapped, the site name,
     * the area rid and the branch ids as strings, with "-1" used for both ids alongside the "不限"
     * entries.
     */
    public interface SchoolOptionListener {

        void onShown();

        void onSelected(int index, String siteName, String areaId, String branchIds);

        void onDismiss();
    }
}
