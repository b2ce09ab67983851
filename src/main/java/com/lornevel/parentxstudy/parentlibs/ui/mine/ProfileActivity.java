/*
 * Edits the first child's profile from the shared UserInfo: it shows the stored details, lets the
 * user pick sex and grade, and lets them replace the avatar with a camera shot or a gallery image.
 * Each sex or grade pick calls saveProfile at once. Each save sends the current avatarUrl, sexCode
 * and gradeCode together, so values never picked go out as their defaults. A new photo only sets
 * imagePath and enables the Save button. Save then fetches an upload token, uploads imagePath,
 * builds avatarUrl from the returned host and key, and saves. Grade options come from a local
 * cache, with a network fetch that rewrites the cache as fallback.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.pickerview.OptionsPickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.model.TResult;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.base.TakePhotoActivity;
import com.lornevel.parentxstudy.parentlibs.event.DataEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.QiniuTokenBean;
import com.lornevel.parentxstudy.parentlibs.ui.contact.ContactListActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.AddressManageActivity;
import com.lornevel.parentxstudy.parentlibs.ui.setting.ModifyPasswordActivity;
import com.lornevel.parentxstudy.parentlibs.upload.QiniuUploader;
import com.lornevel.parentxstudy.parentlibs.upload.UploadCallback;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends TakePhotoActivity implements View.OnClickListener,
        ActionSheet.ActionSheetListener {

    View avatarLayout;
    View sexLayout;
    View gradeLayout;
    SimpleDraweeView avatarView;
    TextView sexView;
    TextView gradeView;
    TextView nameView;
    TextView idView;
    OptionsPickerView sexPicker;
    OptionsPickerView gradePicker;
    /**
     * One-based index into sexNames set by the sex picker; stays 0 until the user picks a sex.
     */
    int sexCode;
    /**
     * Grade code from the grade picker; null until a grade is picked, and saveProfile only does
     * its post-save bookkeeping when it is non-empty.
     */
    String gradeCode;
    /**
     * Local file of the newest photo, set by takeSuccess or by the camera branch of
     * onActivityResult and uploaded when Save is tapped.
     */
    String imagePath = "";
    /**
     * Remote avatar address; stays empty until an upload succeeds, and every later save resends
     * it.
     */
    String avatarUrl = "";
    List<String> sexNames = new ArrayList<>();
    List<String> gradeNames = new ArrayList<>();
    /**
     * Second-level grade lists filled in place by ParentUtils.loadGradeList; entry i holds the
     * grades shown under gradeNames entry i in the linked picker.
     */
    List<List<GradeBean.Grade>> gradeOptions = new ArrayList<>();
    private RelativeLayout passwordLayout;
    private RelativeLayout contactLayout;
    private TextView passwordPromptView;
    private RelativeLayout addressLayout;
    /**
     * Request code for the camera and storage permission prompt, matched in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 1;
    /**
     * Request code for the capture intent, matched in onActivityResult.
     */
    private final int cameraRequestCode = 2;
    /**
     * Target file for the camera app's output; openCarema sets it, and onActivityResult and
     * rotatePhoto read and overwrite it.
     */
    private String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initHeader("学员资料");

        avatarLayout = findViewById(R.id.layout_avatar);
        avatarLayout.setOnClickListener(this);
        // Save uploads whatever imagePath holds at tap time.
        setRightButton("保存", v -> getQiniuToken(imagePath));
        // Disabled until a photo exists, because uploading an empty imagePath has nothing to send.
        setRightClickable(false);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);

        sexLayout = findViewById(R.id.layout_sex);
        sexLayout.setOnClickListener(this);

        gradeLayout = findViewById(R.id.layout_grade);
        gradeLayout.setOnClickListener(this);

        sexView = (TextView) findViewById(R.id.tv_sex);
        gradeView = (TextView) findViewById(R.id.tv_grade);

        nameView = (TextView) findViewById(R.id.tv_name);
        idView = (TextView) findViewById(R.id.tv_id);

        passwordLayout = (RelativeLayout) findViewById(R.id.rl_profile_password);
        passwordLayout.setOnClickListener(this);
        contactLayout = (RelativeLayout) findViewById(R.id.rl_profile_contact);
        contactLayout.setOnClickListener(this);
        passwordPromptView = (TextView) findViewById(R.id.tv_profile_pwd_prompt);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_profile_address);
        addressLayout.setOnClickListener(this);

        showUserInfo();

        // Runs before initPickers so that cached grades are already in gradeNames when the grade
        // picker is built.
        loadGradeList();

        initPickers();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void showUserInfo() {
        // Reads children.get(0). User info must already be loaded; with a null or empty children
        // list the views keep their layout defaults.
        if (UserInfo.getInstance().getUserInfo().children == null || UserInfo.getInstance().getUserInfo().children.isEmpty()) {
            return;
        }
        avatarView.setImageURI(UserInfo.getInstance().getUserInfo().children.get(0).avatar);
        nameView.setText(UserInfo.getInstance().getUserInfo().children.get(0).name);
        idView.setText(UserInfo.getInstance().getLoginNo());
        sexView.setText(ParentUtils.getGenderText(UserInfo.getInstance().getUserInfo().children
                .get(0).gender));
        // passwordLevel 0 shows the password prompt; any other value hides it.
        if (UserInfo.getInstance().getUserInfo().children.get(0).passwordLevel == 0) {
            passwordPromptView.setVisibility(View.VISIBLE);
        } else {
            passwordPromptView.setVisibility(View.GONE);
        }
    }

    /**
     * Tries the cache first; a null or empty result, or any exception while parsing it, falls back
     * to fetchGradeList.
     */
    private void loadGradeList() {
        try {
            gradeNames = ParentUtils.loadGradeList(gradeOptions);
            if (gradeNames == null || gradeNames.size() < 1) {
                fetchGradeList();
            } else {
                showGradeName();
            }
        } catch (Exception e) {
            // Clears whatever the failed parse left behind so the picker never gets half-filled
            // lists.
            gradeNames.clear();
            gradeOptions.clear();
            fetchGradeList();
        }

    }

    /**
     * The cached grade text is shown first, then replaced by the first child's gradeName whenever
     * user info with a child exists.
     */
    private void showGradeName() {
        gradeView.setText(UserInfo.getInstance().getGrade());
        if (UserInfo.getInstance().getUserInfo() != null && UserInfo.getInstance().getUserInfo().children != null
                && !UserInfo.getInstance().getUserInfo().children.isEmpty()) {
            gradeView.setText(UserInfo.getInstance().getUserInfo().children.get(0).gradeName);
        }
    }

    private void initPickers() {
        sexNames.add("男");
        sexNames.add("女");

        sexPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int
                    option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                sexView.setText(sexNames.get(options1));
                // Maps the picker position to the saved code, so 男 at position 0 becomes 1 and 女
                // at position 1 becomes 2.
                sexCode = options1 + 1;
                // A pick saves immediately; it does not wait for the Save button.
                saveProfile();

            }
        }).build();
        sexPicker.setPicker(sexNames);


        gradePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                gradeView.setText(gradeOptions.get(options1).get(option2).getName());
                gradeCode = gradeOptions.get(options1).get
                        (option2).getCode();
                saveProfile();
            }
        }).build();
        // Without grade data the grade picker is left with no options; a later successful
        // fetchGradeList sets them.
        if (gradeNames == null || gradeNames.size() == 0
                || gradeOptions == null || gradeOptions.size() == 0)
            return;
        gradePicker.setPicker(gradeNames, gradeOptions);
    }

    /**
     * On success, stores the response as JSON under "sp_grade_list" and re-reads it through
     * loadGradeList, so cached and fresh data are parsed the same way.
     */
    private void fetchGradeList() {
        getApiHelper().getGradeList(new HttpCallback<GradeBean>() {
            // A failed fetch is ignored, so the grade picker stays without options.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(GradeBean gradeBean) {
                String json = JSON.toJSONString(gradeBean);
                SpUtils.putString("sp_grade_list", json);
                try {
                    gradeNames = ParentUtils.loadGradeList(gradeOptions);
                } catch (Exception e) {
                    gradeNames = null;
                }
                // An empty or unparsable response resets both lists and leaves the picker
                // untouched.
                if (gradeNames == null || gradeNames.size() < 1) {
                    gradeNames = new ArrayList<>();
                    gradeOptions.clear();
                    return;
                }
                showGradeName();
                // Fills the grade picker that initPickers left empty.
                gradePicker.setPicker(gradeNames, gradeOptions);

            }
        });
    }

    /**
     * The progress bar is hidden when the token reply arrives and shown again only if an upload
     * starts. An empty token ends the flow silently.
     */
    public void getQiniuToken(final String path) {
        showProgressBar();
        getApiHelper().getQiniuToken(new HttpCallback<QiniuTokenBean>() {
            @Override
            public void onSuccess(QiniuTokenBean qiniuTokenBean) {
                hideProgressBar();
                if (!TextUtils.isEmpty(qiniuTokenBean.token)) {
                    showProgressBar();
                    uploadQiniu(qiniuTokenBean.token, qiniuTokenBean.hostUrl, path, qiniuTokenBean.bucketName);
                }
            }

            @Override
            public void onFailure(String msg) {
                hideProgressBar();
                showToast(msg);
            }
        });
    }


    /**
     * On success the first uploaded key forms the avatar address, for example host "h" and key
     * "k1" give "h/k1", and then saveProfile sends it. An empty key list saves nothing.
     */
    public void uploadQiniu(String token, final String hostUrl, String path, String bucketName) {
        new QiniuUploader(token, path, new UploadCallback() {
            @Override
            public void onAllUploaded(ArrayList<String> keys) {
                hideProgressBar();
                if (keys != null && keys.size() > 0) {
                    avatarUrl = hostUrl + "/" + keys.get(0);
                    saveProfile();
                }
            }

            @Override
            public void onUploadFailed(String code, String msg) {
                // A failed upload only hides the progress bar; avatarUrl keeps its old value.
                super.onUploadFailed(code, msg);
                hideProgressBar();
            }
        }).uploadFiles(bucketName);

    }

    /**
     * Sends the uploaded avatar URL (if any) and the current sex and grade codes. Only a save with a non-empty gradeCode marks the
     * profile as saved, stores the code and posts DataEvent to EventBus subscribers.
     */
    private void saveProfile() {
        showProgressBar();
        getApiHelper().updateChildInfo(avatarUrl, sexCode, gradeCode, new HttpCallback<String>() {

            @Override
            public void onSuccess(String msg) {
                hideProgressBar();
                showToast("修改成功");
                if (!TextUtils.isEmpty(gradeCode)) {
                    BaseApp.getInstance().setHasSavedProfile(true);
                    UserInfo.getInstance().saveGradeCode(gradeCode);
                    EventBus.getDefault().post(new DataEvent());
                }
            }

            @Override
            public void onFailure(String msg) {
                hideProgressBar();
                showToast(msg);
            }
        });
    }

    /**
     * Routes each profile row to its action: the avatar sheet, the two pickers, or other screens.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_avatar) {
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照", "从相册选择")
                    .setCancelableOnTouchOutside(true)
                    .setListener(this)
                    .show();
        } else if (id == R.id.layout_sex) {
            // The null checks only matter before initPickers has run.
            if (sexPicker != null) {
                sexPicker.show();
            }
        } else if (id == R.id.layout_grade) {
            if (gradePicker != null) {
                gradePicker.show();
            }
        } else if (id == R.id.rl_profile_password) {
            startActivity(new Intent(this, ModifyPasswordActivity.class));
        } else if (id == R.id.rl_profile_contact) {
            ContactListActivity.start(this);
        } else if (id == R.id.rl_profile_address) {
            AddressManageActivity.start(this,false,0);
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                openCarema();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }

        } else if (index == 1) {
            getTakePhoto().onPickFromGallery();
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void takeSuccess(TResult result) {
        Logger2.e("pic path:" + result.getImage().getOriginalPath());
        Logger2.e("pic compress path:" + result.getImage().getCompressPath());
        String path = result.getImage().getCompressPath();
        if (TextUtils.isEmpty(path)) {
            path = result.getImage().getOriginalPath();
        }
        avatarView.setImageURI(Uri.parse("file://" + path));
        // A chosen image makes Save usable.
        setRightClickable(true);
        imagePath = path;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens the camera only if every returned result is granted; any denial ends silently. An
        // empty grantResults array leaves grantedAll true.
        if (requestCode == permissionRequestCode) {
            boolean grantedAll = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    grantedAll = false;
                }
            }
            if (grantedAll) {
                openCarema();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.e("onActivityResult");
        if (requestCode == cameraRequestCode) {
            if (resultCode == RESULT_OK) {

                int degree = readPictureDegree(filePath);
                if (degree != 0) {
                    rotatePhoto(degree);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Downsamples the decode and uses RGB_565, 2 bytes per pixel, to keep the bitmap
                // small.
                options.inSampleSize = 6;
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap map = BitmapFactory.decodeFile(filePath, options);
                // If the file cannot be decoded, the method returns early and Save stays disabled.
                if (map == null) {
                    return;
                }
                Logger2.e("File.length===" + map.getByteCount());

                // Deletes the camera output and rewrites it under the same path with the
                // downsampled bitmap.
                File newFile = new File(filePath);
                if (newFile.exists()) {
                    newFile.delete();
                }
                try {
                    FileOutputStream fos = new FileOutputStream(newFile);
                    map.compress(Bitmap.CompressFormat.PNG, 10, fos);
                    fos.flush();
                    fos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                setRightClickable(true);

                Uri imgUri = null;
                // On API 24 and above the file is shown through the FileProvider authority; older
                // versions use a plain file Uri.
                if (Build.VERSION.SDK_INT >= 24) {
                    imgUri = FileProvider.getUriForFile(this, "com.lornevel.parent" +
                            ".fileProvider", newFile);
                } else {
                    imgUri = Uri.fromFile(newFile);//将File转化为Uri
                }
                if (imgUri != null) {
                    avatarView.setImageURI(imgUri);
                }
                Logger2.e("newFile.length======" + newFile.length());
                // Save will upload this rewritten file.
                imagePath = newFile.getAbsolutePath();
            }
        }
    }

    /**
     * Builds a file in the external cache named by the current millisecond time plus ".png",
     * records it in filePath, and asks the camera app to write there.
     */
    public void openCarema() {
        String path = getExternalCacheDir().getAbsolutePath();
        String name = System.currentTimeMillis() + ".png";
        filePath = path + File.separator + name;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= 24) {
            Uri imgUri;
            imgUri = FileProvider.getUriForFile(this, "com.lornevel.parent.fileProvider",
                    new File(filePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path,
                    name)));
        }

        startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees; every other tag value, and any
     * IOException, gives 0.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * Decodes bounds first to choose a sample size, then decodes, rotates by degree, and
     * overwrites filePath with the PNG result. An undecodable file returns "" and leaves the file
     * unchanged.
     */
    public String rotatePhoto(int degree) {
        Bitmap bitmap = null;
        File newFile = new File(filePath);
        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();//手机屏幕的宽度

        int height = wm.getDefaultDisplay().getHeight();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        // Set after the bounds pass; it takes effect in the real decode below.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        int outHeight = opts.outHeight;

        int outWidth = opts.outWidth;
        //图片超出屏幕时按宽高中较大的比例缩小
        if (outWidth > width || outHeight > height) {
            int ratio1 = outWidth / width;
            int ratio2 = outHeight / height;
            if (ratio1 > ratio2) {
                opts.inSampleSize = ratio1;
            } else {
                opts.inSampleSize = ratio2;
            }

        } else {
            opts.inSampleSize = 1;
        }
        opts.inJustDecodeBounds = false;//这里一定要将其设置回false，因为之前我们将其设置成了true

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        //创建新图
        try {
            bitmap = BitmapFactory.decodeFile(filePath, opts);
            if (bitmap == null) {
                return "";
            }
            // The filter flag smooths the pixels rotated by the matrix.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                    .getHeight(), matrix, true);
            if (newFile.exists()) {
                newFile.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(newFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            // Out of memory skips the rewrite, so the file stays unrotated and onActivityResult
            // carries on with its own smaller decode.
            System.gc();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // Points filePath at the same path that was just rewritten.
        filePath = newFile.getAbsolutePath();
        return newFile.getAbsolutePath();
    }


}
