/*
 * Manages the user's mailing addresses and also works as a picker: a caller opens it for a result,
 * it loads the user's addresses from the server into a RecyclerView adapter, and it returns an
 * AddressEditBean under ADDRESS_EDIT_BEAN. Tapping an item, the header back button or system back
 * each call setResult with RESULT_OK: the tapped item, the adapter's selected item, or a null
 * extra when there are no addresses. Add and edit both open EditExpressAddressActivity, and a
 * SaveSuccessEvent reloads the list.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.adapter.AddAddressAdapter;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.SaveSuccessEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.AddressEditBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressManageActivity extends ParentActivity {

    private LinearLayout promptLayout;
    private ImageView noAddressImage;
    private RecyclerView addressRecycler;
    private RelativeLayout addAddressLayout;
    private List<AddressEditBean> addressList;
    private AddAddressAdapter addressAdapter;
    private boolean isShowRadio;
    /**
     * Preselected address id, 0 by default; replaced by the id of the only address when exactly
     * one is loaded.
     */
    private int itemId;
    public static final String IS_SHOW_RADIOBUTTON = "isShowRadioBtton";
    public static final int REQUEST_CODE = 17;
    public static final String ADDRESS_EDIT_BEAN = "ADDRESS_EDIT_BEAN";

    /**
     * The context must be an Activity, since it is cast in order to start for a result, and the
     * result returns to it with REQUEST_CODE 17. The literal key "id" must match the one
     * readIntentExtras reads.
     */
    public static void start(Context context, boolean isShowRadiobutton, int itemId) {
        Intent intent = new Intent(context, AddressManageActivity.class);
        intent.putExtra(IS_SHOW_RADIOBUTTON, isShowRadiobutton);
        intent.putExtra("id", itemId);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        // Extras are read before initView because the adapter is built from isShowRadio and
        // itemId. getData runs last because its callback writes to the adapter and views that
        // initView creates.
        readIntentExtras();
        initHeader("地址管理");
        initView();
        getData();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        isShowRadio = intent.getBooleanExtra(IS_SHOW_RADIOBUTTON, false);
        itemId = intent.getIntExtra("id", 0);
    }

    private void initView() {
        addressRecycler = (RecyclerView) findViewById(R.id.recycler_address);
        promptLayout = (LinearLayout) findViewById(R.id.ll_address_prompt);
        noAddressImage = (ImageView) findViewById(R.id.img_no_address);

        addressAdapter = new AddAddressAdapter(this, isShowRadio, itemId);
        LinearLayoutManager mLayoutMag = new LinearLayoutManager(this);
        mLayoutMag.setOrientation(LinearLayoutManager.VERTICAL);
        addressRecycler.setLayoutManager(mLayoutMag);
        addressRecycler.setAdapter(addressAdapter);

        addAddressLayout = (RelativeLayout) findViewById(R.id.rl_address_add);
        addAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With exactly five loaded addresses the tap is refused with a toast; while the
                // list is still null, before the first load, the tap goes through.
                if (addressList != null && addressList.size() == 5) {
                    showToast("邮寄地址最多保存5个");
                    return;
                }
                EditExpressAddressActivity.start(AddressManageActivity.this);
            }
        });

        addressAdapter.setOnAddressClickListener(new AddAddressAdapter.OnAddressClickListener() {
            @Override
            public void onItemSelect(AddressEditBean addAddressAdapterModel, int layoutPosition) {
                // Returns the tapped bean at once and closes; nothing is returned while the list
                // is null or empty.
                if (addressList != null && addressList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra(ADDRESS_EDIT_BEAN, addAddressAdapterModel);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onEditClick(AddressEditBean bean) {
                EditExpressAddressActivity.start(AddressManageActivity.this, bean);
            }
        });

        // setOnClickListener replaces any listener set earlier, so the header back button returns
        // a result instead of only closing.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnSelectedAddress();
            }
        });
    }

    private void getData() {
        showProgressBar();
        ParentApi.getInstance().fetchAddresses(UserInfo.getInstance().getUserId(),
                new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onAddressesLoaded((List) result);
            }

            public void onAddressesLoaded(List<AddressEditBean> addressEditBeen) {
                hideProgressBar();
                if (addressEditBeen != null && addressEditBeen.size() > 0) {
                    addressList = addressEditBeen;
                    // A single address is selected automatically
                    if (addressList.size() == 1) {
                        itemId = addressList.get(0).id;
                        addressAdapter.setItemId(itemId);
                    }
                    addressAdapter.setDataList(addressList);
                    if (isShowRadio) {
                        promptLayout.setVisibility(View.VISIBLE);
                    }
                    noAddressImage.setVisibility(View.GONE);
                } else {
                    // A null or empty response stores an empty list rather than null, so later
                    // size checks see zero.
                    addressList = new ArrayList<AddressEditBean>();
                    addressAdapter.setDataList(addressList);
                    promptLayout.setVisibility(View.GONE);
                    noAddressImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                hideProgressBar();
                // addressList keeps whatever it held before, but the empty-state view is shown.
                promptLayout.setVisibility(View.GONE);
                noAddressImage.setVisibility(View.VISIBLE);
            }
        });
    }

    private void returnSelectedAddress() {
        if (addressList != null && addressList.size() > 0) {
            // With no addresses the caller still gets RESULT_OK, but the ADDRESS_EDIT_BEAN extra
            // is null.
            AddressEditBean addressEditBean = addressList.get(addressAdapter.getSelectedPosition());
            Intent intent = new Intent();
            intent.putExtra(ADDRESS_EDIT_BEAN, addressEditBean);
            setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(ADDRESS_EDIT_BEAN, (Serializable) null);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same path as the header button, so the caller gets a result
        // either way.
        returnSelectedAddress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveSuccessEvent event) {
        getData();
    }
}
