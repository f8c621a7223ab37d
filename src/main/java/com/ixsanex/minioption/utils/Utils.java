/*
 * The static session fields are empty until they are set after login, so every getter may return
 * null. The numeric helpers use BigDecimal on decimal strings. The rest wrap platform calls for
 * the package version, the keyboard and apk install.
 */
package com.ixsanex.minioption.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixsanex.minioption.model.CckhModel;
import com.ixsanex.minioption.model.KhInfoModel;
import com.ixsanex.minioption.model.LoginSrv;
import com.ixsanex.minioption.model.VeripassModel;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * The logged-in session (account server, login reply, positions, latest account info) and small
 * helpers shared by the screens.
 */
public class Utils {
    public static LoginSrv loginSrv;
    public static VeripassModel veripassModel;
    public static KhInfoModel khInfoData;
    public static CckhModel cckhModel;

    public static LoginSrv getLoginSrv() {
        return loginSrv;
    }

    public static VeripassModel getVeripassModel() {
        return veripassModel;
    }

    public static KhInfoModel getKhInfoData() {
        return khInfoData;
    }

    public static void logs(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** Change of price against the last close pc, in percent to two places; 0 without a close. */
    public static double getZF(String price, String pc) {
        // pc must be a decimal string, or NumberFormatException is thrown.
        BigDecimal close = new BigDecimal(pc);
        if (close.signum() == 0) {
            return 0;
        }
        // price 10.5 and pc 10 give 0.5 * 100 / 10 = 5.00; rounding is half up at two places.
        return new BigDecimal(price).subtract(close).multiply(BigDecimal.valueOf(100))
                .divide(close, 2, RoundingMode.HALF_UP).doubleValue();
    }

    public static double numAdd(String value, String step) {
        return new BigDecimal(value).add(new BigDecimal(step)).doubleValue();
    }

    /** value less step, never below zero. */
    public static double numJian(String value, String step) {
        // Clamped at zero: 0.5 less a step of 1 gives -0.5, which is returned as 0.0.
        return new BigDecimal(value).subtract(new BigDecimal(step)).max(BigDecimal.ZERO).doubleValue();
    }

    /** A price to its tick, four places. */
    public static String formatValue(double value) {
        // DecimalFormat rounds half-even, so 1.23456 becomes "1.2346"; the decimal mark follows
        // the default locale.
        return new DecimalFormat("0.0000").format(value);
    }

    /** The name of a money record's type: 0 deposit, 1 withdrawal. */
    public static String getType(int type) {
        // Any other type gives an empty string.
        return type == 0 ? "入金" : type == 1 ? "出金" : "";
    }

    public static int getPackageCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getPackageVer(Context context) {
        return packageInfo(context).versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so the checked exception is rethrown as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static void hideKeyBroad(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token and nothing to hide.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens the system installer on an apk file. */
    public static void installNormal(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 a file uri passed to another app throws FileUriExposedException, so a
        // FileProvider content uri is used. Its authority, the package name plus .fileprovider,
        // must match a provider in the manifest.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri, and NEW_TASK lets a non-activity
        // context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
