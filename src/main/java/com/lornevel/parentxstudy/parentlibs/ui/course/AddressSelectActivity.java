/*
 * Shows a city picker: a header with the located city above a list of cities fetched from
 * ParentApi, where the row matching the saved city gets its own text colour. Picking a row saves
 * that city's code and name into UserInfo, posts a DataEvent on the default EventBus and closes
 * the screen. Tapping the header does the same, but only once the fetched list contains the
 * located city's name. The fetch callback also stores the list as JSON in UserInfo and looks up
 * the located city's code, so header taps before a successful fetch do nothing. Row picks also
 * send a per-city tag through reportCitySelected.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.DataEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.CityBean;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressSelectActivity extends ParentActivity implements View.OnClickListener {

    /**
     * Binds CityBean items held by the base adapter into view_address_item rows and calls back
     * into the enclosing activity when a row is picked.
     */
    class AddressAdapter extends BaseRecyclerViewAdapter {
        public AddressAdapter(Context context) {
            super(context);
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddressViewHolder(mLayoutInflater.inflate(R.layout.view_address_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Items are cast to CityBean, so the list passed to setData must hold only CityBean
            // objects.
            final CityBean city = (CityBean) getItem(position);
            AddressViewHolder addressViewHolder = (AddressViewHolder) viewHolder;
            addressViewHolder.nameView.setText(city.name);
            // The null check keeps a never-saved city from matching any row. Matching is exact
            // string equality on the display name, not on the code.
            if (null != UserInfo.getInstance().getCityName() && city.name.equals(UserInfo.getInstance().getCityName())) {
                addressViewHolder.nameView.setTextColor(Color.parseColor("#ff7400"));
            } else {
                addressViewHolder.nameView.setTextColor(Color.parseColor("#3b424c"));
            }
            // Only the last row hides its divider: with 5 cities, positions 0 to 3 show it and
            // position 4 hides it.
            if (position != getItemCount() -1) {
                addressViewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                addressViewHolder.divider.setVisibility(View.GONE);
            }
            addressViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving runs first. The finish call inside it does not end this method, so
                    // the report below still runs.
                    AddressSelectActivity.this.saveCityAndFinish(city.code,city.name);
                    AddressSelectActivity.this.reportCitySelected(city.name);
                }
            });
        }

        class AddressViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            View divider;
            public AddressViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_addressItem);
                divider = itemView.findViewById(R.id.view_line);
            }
        }
    }

    private AddressAdapter adapter;
    private TextView currentCityView;
    private TextView messageView;
    private XRecyclerView addressRecycler;
    /**
     * Set by the city fetch when a fetched name equals the located city; it gates the header
     * click.
     */
    boolean locationMatched = false;
    /**
     * Code of the fetched city whose name matched the location; it stays empty until a match is
     * found.
     */
    String locationCityCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_address_close).setOnClickListener(this);
        // Inflated with a null parent so it can be handed to XRecyclerView as a header view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_address_header,null);
        currentCityView = (TextView) headerView.findViewById(R.id.tv_nowCity);
        messageView = (TextView) headerView.findViewById(R.id.tv_msg);
        addressRecycler = (XRecyclerView) findViewById(R.id.addressRecycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addressRecycler.setLayoutManager(linearLayoutManager);
        adapter = new AddressAdapter(this);
        addressRecycler.setAdapter(adapter);
        // Pull-to-refresh is off, so the city list comes only from the single fetch at the end of
        // initView.
        addressRecycler.setPullRefreshEnabled(false);
        addressRecycler.addHeaderView(headerView);
        // The header becomes clickable only when a located city name exists; otherwise it keeps
        // its layout defaults.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getCityLocation())) {
            currentCityView.setTextColor(Color.parseColor("#3b424c"));
            currentCityView.setText(UserInfo.getInstance().getCityLocation());
            currentCityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored before the fetch succeeds, and also when no fetched city
                    // shares the located name.
                    if (locationMatched) {
                        AddressSelectActivity.this.saveCityAndFinish(locationCityCode,UserInfo.getInstance().getCityLocation());
                    }
                }
            });
        }
        // Fills the list and the fields the header click reads. A failure only shows a toast,
        // leaving the list empty and locationMatched false.
        ParentApi.getInstance().fetchCities(new HttpCallback<List<CityBean>>() {
            void handleCityList(List<CityBean> cities) {
                // The whole list is serialized with fastjson and stored in UserInfo before it is
                // shown.
                String jsonCity = JSON.toJSONString(cities);
                UserInfo.getInstance().saveAllCity(jsonCity);
                adapter.setData(cities);
                if (!TextUtils.isEmpty(UserInfo.getInstance().getCityLocation())) {
                    if (cities != null) {
                        // The linear scan stops at the first name match, so duplicate names
                        // resolve to the earliest entry's code.
                        for (int i = 0;i < cities.size(); i++) {
                            if (cities.get(i).name.equals(UserInfo.getInstance().getCityLocation())) {
                                locationMatched = true;
                                locationCityCode = cities.get(i).code;
                                break;
                            }
                        }
                    }
                    // The header message appears only when a location exists but no fetched city
                    // matches it.
                    messageView.setVisibility(locationMatched ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(List<CityBean> cityBeen) {
                handleCityList(cityBeen);
            }

            @Override
            public void onFailure(String failed) {
                ToastUtils.showToast(failed);
            }
        });
    }

    /**
     * Shared by row and header selection. It stores the code and then the name, notifies EventBus
     * subscribers with a new DataEvent, then closes this screen.
     */
    private void saveCityAndFinish(String code,String name) {
        UserInfo.getInstance().saveCityCode(code);
        UserInfo.getInstance().saveCityName(name);
        EventBus.getDefault().post(new DataEvent());
        AddressSelectActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, in initView.
        if (v.getId() == R.id.iv_address_close) {
            AddressSelectActivity.this.finish();
        }
    }

    /**
     * 选择城市上报
     */
    private void reportCitySelected(String name) {
        // The name is compared exactly against eight fixed city names, each with its own tag; any
        // other name sends nothing.
        if (name.equals("厦门")) {
            BitmapUtils.sendRequest("mainPage-city-selectXM");
        } else if (name.equals("北京")) {
            BitmapUtils.sendRequest("mainPage-city-selectBJ");
        } else if (name.equals("福州")) {
            BitmapUtils.sendRequest("mainPage-city-selectFZ");
        } else if (name.equals("合肥")) {
            BitmapUtils.sendRequest("mainPage-city-selectHF");
        } else if (name.equals("莆田")) {
            BitmapUtils.sendRequest("mainPage-city-selectPT");
        } else if (name.equals("青岛")) {
            BitmapUtils.sendRequest("mainPage-city-selectQD");
        } else if (name.equals("泉州")) {
            BitmapUtils.sendRequest("mainPage-city-selectQZ");
        } else if (name.equals("苏州")) {
            BitmapUtils.sendRequest("mainPage-city-selectSZ");
        }
    }
}
