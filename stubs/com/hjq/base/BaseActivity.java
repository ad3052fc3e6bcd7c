/*
 * Stand-in for the template's base module BaseActivity (not served): sets the layout, then runs initView and
 * initData; starts activities with a result callback.
 */
package com.hjq.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    private final SparseArray<OnActivityCallback> activityCallbacks = new SparseArray<>();
    /**
     * Request codes here count up from 0x100, one per call, whereas the template's BaseActivity
     * picks a random code below 2^16 for each call.
     */
    private int nextRequestCode = 0x100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity() {
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    public Context getContext() {
        return this;
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        int requestCode = nextRequestCode++;
        activityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = activityCallbacks.get(requestCode);
        if (callback != null) {
            activityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
