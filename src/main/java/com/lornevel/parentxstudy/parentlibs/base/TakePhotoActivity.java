/*
 * Forwards lifecycle calls to one lazily made TakePhoto whose listener is this activity.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

/**
 * A ParentActivity that can take a picture or pick one from the gallery through TakePhoto.
 * Subclasses start a pick with getTakePhoto() and get the picture in takeSuccess; the activity
 * results and saved state are passed on to TakePhoto here.
 */
public class TakePhotoActivity extends ParentActivity implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, so TakePhoto has restored its state before a subclass's own
        // onCreate code runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved with the activity so a pick can still complete if the activity is recreated while
        // the camera or gallery is open.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto receives every result here and answers through takeSuccess, takeFail or
        // takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Made on first use, which may be from onCreate; this activity is both host and result
            // listener.
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failures show TakePhoto's message as a toast; subclasses may override this.
        showToast(msg);
    }

    @Override
    public void takeCancel() {
    }
}
