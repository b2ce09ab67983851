/*
 * Lists the children carried in a serialized UserProfileBean and logs in as the one the user taps.
 * Rows come from RelatedKidAdapter. A tap hands the child's userId and phone to LoginHelper with
 * type 3, and the screen closes when an EnableEvent reaches onLoginSuccess. The back key and back
 * icon are disabled, so the user can only leave by choosing a child or adding one with the login
 * phone.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.EnableEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RelatedKidActivity extends ParentActivity implements View
        .OnClickListener,RelatedKidAdapter.OnItemClickListener {

    private TextView addChildView;
    private XRecyclerView recyclerView;
    private RelatedKidAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Button leftButton;
    private Button rightButton;

    private List<UserProfileBean.UserBean.ChildrenBean> childList;

    public static final String USERPROFILE_KEY = "userprofilebean_key";
    public static final String LOGIN_PHONE_KEY="loginphone_key";
    private UserProfileBean profileBean;
    private String loginPhone;

    /**
     * Passes a null phone. The extra is still put, so hasExtra is true and loginPhone ends up
     * null.
     */
    public static void startRelatedKidActivity(Context context,UserProfileBean
            profileBean){
        startRelatedKidActivity(context,profileBean,null);

    }

    public static void startRelatedKidActivity(Context context,UserProfileBean
            profileBean,String loginPhone){
        Intent intent = new Intent(context,RelatedKidActivity.class);
        intent.putExtra(USERPROFILE_KEY,profileBean);
        intent.putExtra(LOGIN_PHONE_KEY,loginPhone);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatedkid_layout);
        profileBean = (UserProfileBean) getIntent().getSerializableExtra
                (USERPROFILE_KEY);
        if(getIntent().hasExtra(LOGIN_PHONE_KEY)){
            loginPhone = getIntent().getStringExtra(LOGIN_PHONE_KEY);
        }
        initHeader("");
        showLine(false);
        initView();
        getData();
    }

    private void initView(){
        addChildView = (TextView) findViewById(R.id.addchild);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        recyclerView.setPullRefreshEnabled(false);
        // Uses the inherited backView and hides it, matching the disabled back key.
        backView = (ImageView)findViewById(R.id.iv_back);
        leftButton  =(Button)findViewById(R.id.leftbutton);
        rightButton = (Button)findViewById(R.id.rightbutton);
        addChildView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        backView.setVisibility(View.GONE);
        adapter = new RelatedKidAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        addChildView.setText(Html.fromHtml(getString(R.string.relative_add_child)));
        adapter.setItemClickListener(this);
    }

    private void getData(){
        childList = new ArrayList<>();
        // With no profileBean an empty list is shown; otherwise the adapter gets the bean's
        // showChlidren list as it is.
        childList = profileBean == null ? childList : profileBean.user.showChlidren;
        adapter.setData(childList);
    }


    /**
     * Swallowing back keeps the user on this screen until a child is chosen or created.
     */
    @Override
    public void onBackPressed() {
        // 此页面屏蔽返回键

    }

    @Override
    public void onClick(View view) {

        int id= view.getId();

        if(id== R.id.addchild){

            // Passes loginPhone on to child creation; it may be null when the one-argument starter
            // was used.
            CreateChildForNewLoginActivity.start(this,loginPhone,true);
        }
    }

    @Override
    public void onItemClick(final UserProfileBean.UserBean.ChildrenBean bean) {

        // A null child is ignored; otherwise its userId and phone start a login of type 3 with
        // this activity as context.
        if (bean == null) return;
        LoginHelper helper = new LoginHelper(this);
        helper.setUserId(bean.userId);
        helper.setPhone(bean.phone);
        helper.setType(3);
        helper.login(this);

    }

    /**
     * Delivered on the main thread, so finish is called there once the login reports success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(EnableEvent event) {
        finish();
    }
}
