/*
 * Shows a remote PDF as swipeable pages, with buttons to save the file locally, to close the
 * screen and to share the link through WeChat. start checks the Android version and passes the URL
 * and name as extras. onCreate reads them and builds a RemotePDFViewPager, which fetches the file
 * and reports back through the DownloadFile.Listener callbacks. On success an adapter is built
 * over the local copy and the root layout is rebuilt around the pager and two floating buttons; on
 * failure only a toast is shown. The url and pdfName fields feed the pager, the separate download
 * and the share payload alike.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.util.DensityUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.network.ApkDownloader;
import com.lornevel.parentxstudy.parentlibs.network.PdfSourceFactory;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.WebShare;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class PdfPreviewActivity extends ParentActivity implements View.OnClickListener, DownloadFile.Listener {

    private static final String TAG = PdfPreviewActivity.class.getSimpleName();

    private ImageView downloadButton;

    private ImageView closeButton;

    private RelativeLayout rootLayout;

    private RemotePDFViewPager pdfViewPager;

    private MomentShareDialogFragment shareDialog;
    private IWXAPI wxApi;
    private String pdfName;



    /**
     * Below Lollipop this shows a toast and returns without launching anything. The extra keys
     * "pdfUrl" and "pdfName" must match the ones read in onCreate.
     */
    public static void start(Context context, String url, String pdfName) {
        if (KeyboardUtils.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP) {
            ToastUtils.showToast("此功能只支持Android5.0及以上系统");
            return;
        }
        Intent intent = new Intent(context, PdfPreviewActivity.class);
        intent.putExtra("pdfUrl", url);
        intent.putExtra("pdfName", pdfName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_pdf_layout);
        // The progress bar stays up until the pager's fetch ends in onSuccess or onFailure.
        showProgressBar();

        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
        downloadButton = (ImageView) findViewById(R.id.downloadpdf);
        closeButton = (ImageView) findViewById(R.id.closebtn);
        // url must be read before createPdfViewPager, because the pager's constructor takes it.
        url = getIntent().getStringExtra("pdfUrl");
        pdfName = getIntent().getStringExtra("pdfName");
        initHeader(pdfName);
        // Passes this activity as the listener, so a tap on the header's right button arrives in
        // onClick.
        setRightShareButton(this);

        // The pager is created here but stays out of the view tree until layoutPdfViews runs from
        // onSuccess.
        createPdfViewPager();

        downloadButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The same registered wxApi instance is handed to every WebShare built in showShareDialog.
        wxApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

    }

    private void createPdfViewPager() {
        pdfViewPager = new RemotePDFViewPager(getBaseContext(), url, this);
        pdfViewPager.setId(R.id.pdfViewPager);
    }

    /**
     * Clears the root layout, including the two buttons from the inflated layout, and adds the
     * pager first so that the buttons added after it draw on top. Each button keeps its existing
     * RelativeLayout params object, changed in place. The download button is pinned to the bottom
     * with 10dp margins, and the close button is stacked above it.
     */
    private void layoutPdfViews() {
        rootLayout.removeAllViewsInLayout();
        rootLayout.addView(pdfViewPager, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.rightMargin = DensityUtils.dp2px(this,10);
        params.bottomMargin = DensityUtils.dp2px(this,10);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootLayout.addView(downloadButton, params);

        RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        // The ABOVE rule refers to the download button by id, so that button must have an id and
        // sit in the same RelativeLayout.
        paramsClose.addRule(RelativeLayout.ABOVE,downloadButton.getId());
        paramsClose.rightMargin = DensityUtils.dp2px(this,10);
        paramsClose.bottomMargin = DensityUtils.dp2px(this,10);
        paramsClose.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        paramsClose.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootLayout.addView(closeButton, paramsClose);

    }

    /**
     * Stays null until onSuccess, so onDestroy must check it.
     */
    PDFPagerAdapter pdfAdapter;
    /**
     * Set in onCreate and then reused by the pager, the download click and both share actions.
     */
    String url;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // An adapter exists only if the fetch succeeded, so a screen that failed or was closed
        // while loading has nothing to close.
        if (pdfAdapter != null)
            pdfAdapter.close();
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        hideProgressBar();
        // The adapter opens the local file whose path PdfSourceFactory derives from the URL.
        pdfAdapter = new PDFPagerAdapter(this, PdfSourceFactory.getPdfPath(url));
        pdfViewPager.setAdapter(pdfAdapter);
        layoutPdfViews();
    }

    @Override
    public void onFailure(Exception e) {
        hideProgressBar();
        showToast("加载失败，请稍后重试");
    }

    /**
     * Progress is ignored, so the user sees only the progress bar shown in onCreate.
     */
    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    @Override
    public void onClick(View view) {
        // Handles taps on three views, told apart by id: download, close and the header's share
        // button.
        if (view.getId() == R.id.downloadpdf) {
            showProgressBar("下载中...");
            // This download is separate from the pager's fetch: each tap makes a new ApkDownloader
            // and saves the file under pdfName.
            ApkDownloader apkDownloader = new ApkDownloader("https://downloads.example/");
            apkDownloader.download(url, pdfName, new ApkDownloader.DownloadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFailure() {
                    Logger2.e(TAG,"onFailure ->");
                    // Both outcomes go through runOnUiThread, so the progress bar and toast are
                    // updated on the main thread whatever thread the downloader calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                            showToast("下载失败，请稍后重试");
                        }
                    });
                }

                @Override
                public void onFinish(String tarPath, String destPath) {
                    Logger2.e(TAG,"onFinish ->"+destPath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                            showToast("下载成功，请在SD卡下/Lornevel/parent/downloadFile 查看");
                        }
                    });
                }
            });

        } else if (view.getId() == R.id.closebtn) {

            finish();
        } else if (view.getId() == R.id.tv_operate) {
            showShareDialog();
        }
    }

    /**
     * The dialog is created once and reused. The share listener is set again after every show,
     * replacing the previous one. Both actions send the same page (title and description pdfName,
     * link url) and differ only in the argument to shareWebpage: 1 from onFriendShare, 2 from
     * onTimelineShare.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = MomentShareDialogFragment.newInstance();
        }
        shareDialog.show(getSupportFragmentManager(), "shareDialogFragment");
        shareDialog.setShareListener(new MomentShareDialogFragment.ShareActionListener() {
            @Override
            public void onFriendShare() {
                new WebShare.Builder(PdfPreviewActivity.this)
                        .withApi(wxApi)
                        .withTitle(pdfName).withDescription(pdfName).withShareUrl(url)
                        .build().shareWebpage(1);
            }

            @Override
            public void onTimelineShare(View view) {
                new WebShare.Builder(PdfPreviewActivity.this)
                        .withApi(wxApi)
                        .withTitle(pdfName).withDescription(pdfName).withShareUrl(url)
                        .build().shareWebpage(2);
            }
        });
    }
}
