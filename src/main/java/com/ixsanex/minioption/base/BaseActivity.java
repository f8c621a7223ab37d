/*
 * Shared base of the screens. onCreate registers the screen with the application, builds the api,
 * database, gson and layout, and then calls initData. Requests report back through the
 * INetStrListener methods, and each of these hides the single loading dialog, so screens that
 * override them call super first. reLogin clears the whole task and opens the login screen.
 */
package com.ixsanex.minioption.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixsanex.minioption.AppApplication;
import com.ixsanex.minioption.activity.LoginActivity;
import com.ixsanex.minioption.db.DatabaseUtils;
import com.ixsanex.minioption.impl.ApiImplemer;
import com.ixsanex.minioption.iter.ApiInterface;
import com.ixsanex.minioption.iter.INetStrListener;
import com.ixsanex.minioption.model.ErrorModel;
import com.lidroid.xutils.DbUtils;

/**
 * Every screen: shows the layout of bindView, then initData runs with the api, the database, gson
 * and the application ready. Network replies may arrive on a background thread, so the loading
 * dialog is always shown and hidden on the main thread.
 */
public abstract class BaseActivity extends FragmentActivity implements INetStrListener {
    public ApiInterface apiInter;
    public DbUtils dbUtils;
    public Gson gson;
    public AppApplication miniapplication;
    private ProgressDialog loading;

    public abstract int bindView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        miniapplication = AppApplication.Companion.getInstance();
        miniapplication.addActivity(this);
        apiInter = new ApiImplemer();
        dbUtils = DatabaseUtils.Companion.getInstance(this).getDb();
        gson = new Gson();
        // The layout is set after the fields and before initData, because initData looks up views
        // and uses those fields.
        setContentView(bindView());
        initData();
    }

    public ApiInterface getApiInter() {
        return apiInter;
    }

    public Gson getGson() {
        return gson;
    }

    public AppApplication getMiniapplication() {
        return miniapplication;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left attached to a destroyed window.
        if (loading != null) {
            loading.dismiss();
        }
    }

    public void showLoading() {
        showLoading(true);
    }

    /**
     * With cancelable false the back key cannot dismiss the dialog.
     */
    public void showLoading(boolean cancelable) {
        showLoading("加载中...", cancelable);
    }

    public void showLoading(String message, boolean cancelable) {
        runOnUiThread(() -> {
            // A finishing screen gets no dialog, since its window may already be going away.
            if (isFinishing()) {
                return;
            }
            // One dialog is reused: a later call only updates the message and cancelable flag and
            // shows it again.
            if (loading == null) {
                loading = new ProgressDialog(this);
            }
            loading.setMessage(message);
            loading.setCancelable(cancelable);
            loading.show();
        });
    }

    public void hideLoading() {
        runOnUiThread(() -> {
            // Does nothing when no dialog was ever created or it is already hidden, so every
            // callback may call it.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
        });
    }

    public void startOther(Class<?> cls) {
        startOther(cls, false);
    }

    public void startOther(Class<?> cls, boolean finish) {
        startActivity(new Intent(this, cls));
        if (finish) {
            finish();
        }
    }

    @Override
    public void getNetStr(String tag, String body) {
        hideLoading();
    }

    @Override
    public void netError(String tag, String body, Exception e) {
        hideLoading();
    }

    /** The session is gone: every screen closes and a fresh login screen opens. */
    @Override
    public void reLogin(ErrorModel error) {
        hideLoading();
        runOnUiThread(() -> {
            // The server's message is shown only when it has text.
            if (error != null && !TextUtils.isEmpty(error.getMsg())) {
                Toast.makeText(this, error.getMsg(), Toast.LENGTH_SHORT).show();
            }
            miniapplication.exitApp();
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK empties the task, so login becomes its only screen and back
            // cannot return to an older screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }
}
