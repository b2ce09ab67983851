/*
 * Lists the user's contacts and offers an edit mode for managing them. onStart leaves edit mode,
 * removes the footers and reloads the list from the server into the adapter. The manage text
 * toggles edit mode, adding an add-contact footer or a message footer on entry and removing it on
 * exit. Managing is shown only to the primary account logged in with login type 1, and the add
 * footer also needs fewer than five contacts. Actions in the adapter's rows come back through a
 * listener that either opens another screen or sends a relation change to the server.
 */
package com.lornevel.parentxstudy.parentlibs.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.ContactBean;
import com.lornevel.parentxstudy.parentlibs.ui.setting.ModifyPasswordActivity2;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.PermissionUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactListActivity extends ParentActivity {
  private TextView tvEditor;
  private ListView listContact;
  private View footerAdd;
  private TextView tvTitle;
  private ImageView imgBack;
  private ContactAdapter adapter;
  /**
   * True while the adapter is in edit mode; it decides whether a click on the manage text enters
   * or leaves that mode.
   */
  private boolean isEditor = false;
  /**
   * getData resets this to an empty list before each request, so while the list is loading it
   * counts as zero contacts.
   */
  private List<ContactBean.ItemsBean> items;
  private View footerMsg;
  private TextView tvFootMsg;

  public static void start(Context context) {
    context.startActivity(new Intent(context, ContactListActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact_list);
    initViews();
    setListener();
  }

  /**
   * Runs on every return to this screen, for example after AddContactActivity closes, so the list
   * is fetched again and edit mode always starts off. Both footers are removed because edit mode
   * may have added either one.
   */
  @Override protected void onStart() {
    super.onStart();
    adapter.setEditor(false);
    tvEditor.setText("管理");
    isEditor = false;
    imgBack.setVisibility(View.VISIBLE);
    getData();
    listContact.removeFooterView(footerAdd);
    listContact.removeFooterView(footerMsg);
  }

  private void getData() {
    items = new ArrayList<>();
    showProgressBar();
    getApiHelper().getContactList(new HttpCallback() {
      @Override public void onSuccess(Object o) {
        handleContacts((ContactBean) o);
      }

      public void handleContacts(ContactBean contactBean) {
        hideProgressBar();
        items = contactBean.getItems();
        // A null list skips this check and goes to the else branch. The else branch can only show
        // the manage text, never hide it, so a non-permitted account keeps the visibility set in
        // initViews.
        if (items != null && items.size() == 0) {
          tvEditor.setVisibility(View.GONE);
        } else {
          if ((UserInfo.getInstance().getUserInfo().isPrimaryAccount == 1) && SpUtils.getInt("LOGIN_TYPE_KEY", 1) == 1) {
            tvEditor.setVisibility(View.VISIBLE);
          }
        }
        adapter.setData(items);
      }

      // On failure items stays the empty list set above, and the adapter keeps its previous data.
      @Override public void onFailure(String msg) {
        hideProgressBar();
      }
    });
  }

  private void initViews() {
    tvEditor = findViewById(R.id.tv_contact_editor);
    listContact = findViewById(R.id.list_contact);
    tvTitle = findViewById(R.id.tv_contact_title);
    imgBack = findViewById(R.id.img_contact_back);
    adapter = new ContactAdapter(this);
    listContact.setAdapter(adapter);
    footerAdd =
        LayoutInflater.from(this).inflate(R.layout.footer_contact_list, listContact, false);
    footerMsg = LayoutInflater.from(this).inflate(R.layout.foot_contact_msg, listContact, false);
    tvFootMsg = footerMsg.findViewById(R.id.tv_foot_contact_msg);
    tvFootMsg.setText(Html.fromHtml(getString(R.string.contact_message)));

    // only the primary account, logged in with login type 1, may manage contacts
    if ((UserInfo.getInstance().getUserInfo().isPrimaryAccount == 1) && SpUtils.getInt("LOGIN_TYPE_KEY", 1) == 1) {
      tvEditor.setVisibility(View.VISIBLE);
    } else {
      tvEditor.setVisibility(View.GONE);
    }
  }

  private void setListener() {
    imgBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    adapter.setActionListener(new ContactAdapter.ContactActionListener() {
      @Override public void onConfirmDelete(ContactBean.ItemsBean itemsBean) {
        // Calls BitmapUtils.sendRequest with an event key, then opens the next screen with the
        // contact's phone number and relation; 8 and 3 are passed as they are.
        BitmapUtils.sendRequest("mine-contacts-modify");
        ModifyPasswordActivity2.start(ContactListActivity.this, itemsBean.getLinkPhone(), 8, 3, itemsBean.getRelation());
      }

      @Override public void onRelationChanged(ContactBean.ItemsBean item) {
        // Sends the changed relation with 2 as the third argument. Both results are ignored, so
        // the list is not reloaded here.
        getApiHelper().operateContact(item.getLinkPhone(), item.getRelation(), 2, new HttpCallback() {
          @Override public void onSuccess(Object o) {
            onContactOperated((String) o);
          }

          @Override public void onFailure(String msg) {

          }

          public void onContactOperated(String result) {

          }
        });
      }
    });

    tvEditor.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        if (!isEditor) {
          tvEditor.setText("完成");
          isEditor = true;
          adapter.setEditor(true);
          imgBack.setVisibility(View.GONE);
          // With 4 contacts and permission, the add footer appears. With 5 contacts, or without
          // permission, the message footer appears instead.
          if ((items == null || items.size() < 5) && (UserInfo.getInstance().getUserInfo().isPrimaryAccount == 1) && SpUtils.getInt("LOGIN_TYPE_KEY", 1) == 1) {
            listContact.addFooterView(footerAdd);
            footerAdd.setVisibility(View.VISIBLE);
          } else {
            listContact.addFooterView(footerMsg);
            footerMsg.setVisibility(View.VISIBLE);
          }
        } else {
          adapter.setEditor(false);
          tvEditor.setText("管理");
          isEditor = false;
          footerAdd.setVisibility(View.GONE);
          imgBack.setVisibility(View.VISIBLE);
          // Uses the same condition as on entry, so the footer removed is the one that was added,
          // as long as items has not changed in between.
          if ((items == null || items.size() < 5) && (UserInfo.getInstance().getUserInfo().isPrimaryAccount == 1) && SpUtils.getInt("LOGIN_TYPE_KEY", 1) == 1) {
            listContact.removeFooterView(footerAdd);
          } else {
            listContact.removeFooterView(footerMsg);
          }
        }
      }
    });

    footerAdd.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Opening the add screen moves away from this one; onStart reloads the list when the user
        // comes back.
        AddContactActivity.start(ContactListActivity.this);
        BitmapUtils.sendRequest("mine-contacts-add");
      }
    });
    tvFootMsg.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
      }
    });
  }

  /**
   * Passes permission results to PermissionUtils before the default handling runs.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
