/*
 * Shows a form for creating or editing one mail-delivery address: name, phone, a
 * province/city/county region picked from a three-column picker, a street address and a default
 * flag. onCreate reads an optional AddressEditBean from the intent. It then loads the region tree
 * from a local cache, or from the server when the cache is empty, and only then wires and prefills
 * the views. A bean with a non-zero id puts the screen in edit mode with delete shown. Saving
 * validates each field and then calls update or add; success, like deletion, posts
 * SaveSuccessEvent and closes the screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.SaveSuccessEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.AddressEditBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ProvinceBean;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditExpressAddressActivity extends ParentActivity {

    private TextView regionText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private RelativeLayout deleteLayout;
    private Switch defaultSwitch;
    private AddressEditBean addressBean;
    private OptionsPickerView optionsPicker;

    // 是否默认
    private int isDefault;

    // 省市区id
    private String provinceId;
    /**
     * Region ids stay null until a bean is loaded or the picker fires, and validateInput rejects
     * null or empty values.
     */
    private String cityId;
    private String countyId;

    // 详细地址
    private String address;

    // 省、市、区三级数据
    private List<ProvinceBean> provinces = new ArrayList<>();
    /**
     * cities.get(i) holds the cities of provinces.get(i), and countries.get(i).get(j) holds the
     * counties of city j of that province. The three lists must keep matching indexes because the
     * picker callback indexes all of them with the same option positions.
     */
    private List<ArrayList<ProvinceBean.City>> cities = new ArrayList<>();
    private List<ArrayList<ArrayList<ProvinceBean.City.Country>>> countries = new ArrayList<>();

    /**
     * Set by textWatcher on any edit of the four text views; confirmExit uses it to decide whether
     * to ask before leaving.
     */
    private boolean addressChanged = false;

    /**
     * Attached only after the form is prefilled, so loading an existing bean does not count as a
     * change.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            addressChanged = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Opens the form with no bean, so addressBean stays null and saving goes to addAddress.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EditExpressAddressActivity.class));
    }

    /**
     * The extra key must match the one readIntentBean reads; a non-zero id selects update and
     * shows delete, while id 0 still behaves as a new address.
     */
    public static void start(Context context, AddressEditBean bean) {
        Intent intent = new Intent(context, EditExpressAddressActivity.class);
        intent.putExtra("ADDRESS_EDIT_BEAN", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which prefills the form and sets delete visibility from
        // addressBean.
        readIntentBean();
        setContentView(R.layout.activity_edit_address_layout);
        initHeader("编辑邮寄地址");
        setRightButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
        setRightClickable(true);
        // With cached data this builds the picker at once; with a server fetch the picker is built
        // later, in the callback.
        loadAddressData();
        initView();
    }

    private void initView() {
        regionText = (TextView) findViewById(R.id.text);
        nameEdit = (EditText) findViewById(R.id.edit_address_name);
        phoneEdit = (EditText) findViewById(R.id.edit_address_phone);
        addressEdit = (EditText) findViewById(R.id.edit_address_addr);
        deleteLayout = (RelativeLayout) findViewById(R.id.rl_address_delete);
        defaultSwitch = (Switch) findViewById(R.id.switch_address);

        // An id of 0 marks an address that was never saved, so there is nothing to delete.
        if (addressBean != null && addressBean.id != 0) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }

        // Routing the header back view through confirmExit makes it behave like the system back
        // key.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                // With no picker yet the data is loaded again. The cached path builds the picker
                // at once so it can be shown here. The network path builds it only in its
                // callback, so the user has to tap again once loading ends.
                if (optionsPicker == null) {
                    loadAddressData();
                    // 数据可能仍在加载中，选择器尚未创建
                    if (optionsPicker != null) {
                        optionsPicker.show();
                    }
                } else {
                    if (optionsPicker != null) {
                        optionsPicker.show();
                    }
                }
            }
        });

        // Cleared before the listener is attached so it cannot touch isDefault; the later
        // setChecked with bean data fires the listener, e.g. bean.isDefault 1 gives
        // setChecked(true) and then isDefault 1.
        defaultSwitch.setChecked(false);
        defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isDefault = 1;
                } else {
                    isDefault = 0;
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is hidden for unsaved addresses; if it is clicked anyway, the screen
                // just closes.
                if (addressBean == null || addressBean.id == 0) {
                    finish();
                    return;
                }
                DialogUtils.showDialog(EditExpressAddressActivity.this, "提示", "确认要删除该教材邮寄地址？", "继续保留", new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, "删除", new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        showProgressBar();
                        // The id is sent as text. On success, SaveSuccessEvent lets subscribers
                        // refresh before the screen closes; on failure the screen stays open and
                        // shows the server message.
                        ParentApi.getInstance().deleteAddress(addressBean.id + "", new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                hideProgressBar();
                                showToast("删除成功");
                                EventBus.getDefault().post(new SaveSuccessEvent());
                                finish();
                            }

                            @Override
                            public void onFailure(String msg) {
                                showToast(msg);
                                hideProgressBar();
                            }
                        });
                    }
                });
            }
        });

        if (addressBean != null) {
            nameEdit.setText(addressBean.name);
            addressEdit.setText(addressBean.address);
            phoneEdit.setText(addressBean.phone);
            defaultSwitch.setChecked((addressBean.isDefault == 1) ? true : false);
            regionText.setText(addressBean.province + addressBean.city + addressBean.county);

            // Appending an empty string turns the ids into text, so an existing address passes
            // validateInput without the picker being reopened; e.g. a provinceId of 11 becomes
            // "11".
            provinceId = addressBean.provinceId + "";
            cityId = addressBean.cityId + "";
            countyId = addressBean.countyId + "";
            address = addressBean.address;
        }

        regionText.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        addressEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Leaves at once when nothing was typed, otherwise asks whether to discard or save. Choosing
     * save dismisses the dialog while saveAddress runs, and the screen finishes only if validation
     * and the request both succeed.
     */
    private void confirmExit() {
        if (addressChanged) {
            DialogUtils.showDialog(this, "提示", "请先保存已填写的地址信息", "放弃", new DialogUtils.DialogButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            }, "保存地址", new DialogUtils.DialogButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    saveAddress();
                    dialog.dismiss();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 保存
     */
    private void saveAddress() {
        if (!validateInput()) {
            return;
        }
        showProgressBar();
        // A non-zero id means the address already exists on the server and is updated in place;
        // otherwise a new one is added. Both calls send trimmed text, the stored region ids and
        // isDefault.
        if (addressBean != null && addressBean.id != 0) {
            ParentApi.getInstance().updateAddress(addressBean.id + "",
                    UserInfo.getInstance().getUserId(),
                    provinceId, cityId, countyId,
                    addressEdit.getText().toString().trim(),
                    isDefault,
                    nameEdit.getText().toString().trim(),
                    phoneEdit.getText().toString().trim(),
                    new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            showToast("保存成功");
                            EventBus.getDefault().post(new SaveSuccessEvent());
                            finish();
                            hideProgressBar();
                        }

                        @Override
                        public void onFailure(String msg) {
                            // On failure the form keeps its input, so the user can try again.
                            hideProgressBar();
                            showToast(msg);
                        }
                    });
        } else {
            ParentApi.getInstance().addAddress(UserInfo.getInstance().getUserId(),
                    provinceId, cityId, countyId,
                    addressEdit.getText().toString().trim(),
                    isDefault,
                    nameEdit.getText().toString().trim(),
                    phoneEdit.getText().toString().trim(),
                    new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            showToast("保存成功");
                            EventBus.getDefault().post(new SaveSuccessEvent());
                            finish();
                            hideProgressBar();
                        }

                        @Override
                        public void onFailure(String msg) {
                            hideProgressBar();
                            showToast(msg);
                        }
                    });
        }
    }

    /**
     * Checks run in a fixed order: name, phone, province, city, county, address. The first empty
     * one stops the check with the same toast. Only emptiness after trimming is tested, not the
     * phone format. A city picked without counties leaves countyId empty and fails here.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            showToast("邮寄地址信息不完整，请完成填写");
            return false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showToast("邮寄地址信息不完整，请完成填写");
            return false;
        }
        if (TextUtils.isEmpty(provinceId)) {
            showToast("邮寄地址信息不完整，请完成填写");
            return false;
        }
        if (TextUtils.isEmpty(cityId)) {
            showToast("邮寄地址信息不完整，请完成填写");
            return false;
        }
        if (TextUtils.isEmpty(countyId)) {
            showToast("邮寄地址信息不完整，请完成填写");
            return false;
        }
        if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            showToast("邮寄地址信息不完整，请完成填写");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * 读取列表bean变量
     */
    private void readIntentBean() {
        // A missing intent or missing extras leave addressBean null, which the rest of the screen
        // treats as a new address.
        Intent intent = getIntent();
        if (null != intent && null != intent.getExtras()) {
            addressBean = (AddressEditBean) intent.getSerializableExtra("ADDRESS_EDIT_BEAN");
        }
    }

    /**
     * 初始化省市区选择器
     */
    private void initPicker() {
        // The picker is built once; later calls do nothing, so the list objects handed to
        // setPicker are the ones present at the first call.
        if (optionsPicker == null) {


            //选项选择器
            optionsPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The three positions index provinces, cities and countries in parallel. A
                    // null county is the placeholder for a city without counties: it adds nothing
                    // to the label and stores an empty countyId.
                    ProvinceBean.City.Country county = countries.get(options1).get(options2).get(options3);
                    regionText.setText(provinces.get(options1).getName()
                            + cities.get(options1).get(options2).getName()
                            + (county == null ? "" : county.getName()));
                    provinceId = provinces.get(options1).getId();
                    cityId = cities.get(options1).get(options2).getId();
                    countyId = county == null ? "" : county.getId();
                }
            })
                    .setTitleText("请选择")
                    .setSubmitColor(getResources().getColor(R.color.color_ff7834))
                    .build();
            optionsPicker.setPicker(provinces, cities, countries);
        }
    }

    /**
     * 加载省市区数据，优先从本地获取，本地没有再从服务器拉取并保存在本地
     */
    private void loadAddressData() {
        // Cache first: a non-empty cached JSON string is parsed here. Only an empty cache starts
        // the network request, whose result is written back so the next load is local.
        String json = ParentUtils.loadProvinceData(this);
        Logger2.e("json====" + json);
        if (!TextUtils.isEmpty(json)) {
            provinces = JSON.parseArray(json, ProvinceBean.class);
            // 市-区数据分离
            if (provinces != null && provinces.size() > 0) {
                for (int i = 0; i < provinces.size(); i++) {
                    ArrayList<ProvinceBean.City> cityList = new ArrayList<>();
                    ArrayList<ArrayList<ProvinceBean.City.Country>> countryLists = new ArrayList<>();

                    if (provinces.get(i).getChildren() != null && provinces.get(i).getChildren().size() > 0) {
                        for (int j = 0; j < provinces.get(i).getChildren().size(); j++) {
                            cityList.add(provinces.get(i).getChildren().get(j));
                            ArrayList<ProvinceBean.City.Country> countryList = new ArrayList<>();
                            // A city without counties still gets a one-element list holding null,
                            // so the third picker column has a slot for it.
                            if (provinces.get(i).getChildren().get(j).getChildren() == null
                                    || provinces.get(i).getChildren().get(j).getChildren().size() == 0) {
                                countryList.add(null);
                            } else {
                                countryList.addAll(provinces.get(i).getChildren().get(j).getChildren());
                            }
                            countryLists.add(countryList);
                        }
                    } else {
                        // A province without cities is dropped and i is stepped back, so the
                        // province that moved into slot i is not skipped. E.g. with [A, B, C] and
                        // B empty, B is removed at i=1, i becomes 0, and the loop raises it to 1
                        // and visits C. Nothing is added to cities or countries, so the indexes
                        // stay aligned.
                        provinces.remove(i);
                        i--;
                        // 已移除的省份不再添加市区数据，保持下标一致
                        continue;
                    }
                    cities.add(cityList);
                    countries.add(countryLists);
                    initPicker();
                }

            }
        } else {
            showProgressBar();
            // Shows a progress bar while fetching. The result is serialized with fastjson and
            // cached before it is split the same way as cached data.
            ParentApi.getInstance().fetchProvinces(new HttpCallback<List<ProvinceBean>>() {
                @Override
                public void onSuccess(List<ProvinceBean> result) {
                    String json = JSONArray.toJSONString(result);
                    ParentUtils.saveProvinceData(EditExpressAddressActivity.this, json);
                    hideProgressBar();
                    provinces = result;
                    if (provinces != null && provinces.size() > 0) {
                        for (int i = 0; i < provinces.size(); i++) {
                            ArrayList<ProvinceBean.City> cityList = new ArrayList<>();
                            ArrayList<ArrayList<ProvinceBean.City.Country>> countryLists = new ArrayList<>();

                            if (provinces.get(i).getChildren() != null && provinces.get(i).getChildren().size() > 0) {
                                for (int j = 0; j < provinces.get(i).getChildren().size(); j++) {
                                    cityList.add(provinces.get(i).getChildren().get(j));
                                    ArrayList<ProvinceBean.City.Country> countryList = new ArrayList<>();
                                    if (provinces.get(i).getChildren().get(j).getChildren() == null
                                            || provinces.get(i).getChildren().get(j).getChildren().size() == 0) {
                                        countryList.add(null);
                                    } else {
                                        countryList.addAll(provinces.get(i).getChildren().get(j).getChildren());
                                    }
                                    countryLists.add(countryList);
                                }
                            } else {
                                provinces.remove(i);
                                i--;
                                // 已移除的省份不再添加市区数据，保持下标一致
                                continue;
                            }
                            cities.add(cityList);
                            countries.add(countryLists);
                        }
                        // Built only after all provinces are split; if the fetch fails the picker
                        // stays null, and a later region tap tries the load again.
                        initPicker();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    hideProgressBar();
                    showToast(msg);
                }
            });
        }
    }
}
