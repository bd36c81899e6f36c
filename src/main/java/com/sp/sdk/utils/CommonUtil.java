/*
 * Gathers helpers for reading asset config, for the SDK's local account and anti-addiction
 * database, and for app tasks such as install checks and APK install. The database helpers all use
 * the static daoSession, so initDaoSession must run first or they fail with a
 * NullPointerException. saveLoginAccount sets an account's TimesTamp to the current time, so
 * getLastLoginAccount returns the account saved most recently.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.AccountDao;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.AntiAddictionDao;
import com.sp.sdk.entity.DaoMaster;
import com.sp.sdk.entity.DaoSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CommonUtil {

    /**
     * Set by initDaoSession and shared by every database helper below.
     */
    private static DaoSession daoSession;

    /**
     * 读取 assets 下的 properties 配置, 文件不存在时返回 null
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        // try-with-resources closes the asset stream on every path. A missing file throws an
        // IOException that turns into null, so callers must check the result.
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            // A UTF-8 reader lets values hold non-ASCII text, which Properties.load(InputStream)
            // would read as ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
            Map<String, String> map = new HashMap<>();
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
            return map;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* ------------------------- 本地数据库 ------------------------- */

    public static void initDaoSession(Context context) {
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, "sp_sdk.db").getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 用户的防沉迷记录, 没有时返回 null
     */
    public static AntiAddiction getAntiAddiction(String username) {
        return daoSession.getAntiAddictionDao().queryBuilder()
                .where(AntiAddictionDao.Properties.Username.eq(username))
                .unique();
    }

    public static void saveAntiAddiction(AntiAddiction antiAddiction) {
        daoSession.getAntiAddictionDao().insertOrReplace(antiAddiction);
    }

    /**
     * 保存登录账号, 已有同名账号时更新, 并记为最近登录
     */
    public static void saveLoginAccount(Context context, String userName, String password, String loginType) {
        // Looks the name up first, so an existing account is changed in place; a new one gets only
        // its name before the shared fields are set.
        Account account = getLoginAccount(userName);
        if (account == null) {
            account = new Account();
            account.setUserName(userName);
        }
        account.setPassword(password);
        // Every save sets status 1 and the current time, which puts the account first in
        // getAccounts.
        account.setStatus(1);
        account.setLoginType(loginType);
        account.setTimesTamp(System.currentTimeMillis());
        saveLoginAccount(account);
    }

    public static void saveLoginAccount(Account account) {
        daoSession.getAccountDao().insertOrReplace(account);
    }

    public static Account getLoginAccount(String userName) {
        return daoSession.getAccountDao().queryBuilder()
                .where(AccountDao.Properties.UserName.eq(userName))
                .limit(1)
                .unique();
    }

    /**
     * 最近登录的账号
     */
    public static Account getLastLoginAccount() {
        return daoSession.getAccountDao().queryBuilder()
                .orderDesc(AccountDao.Properties.TimesTamp)
                .limit(1)
                .unique();
    }

    /**
     * 最近登录且保存了密码的账号
     */
    public static Account getLastEffectiveAccount() {
        return daoSession.getAccountDao().queryBuilder()
                .where(AccountDao.Properties.Password.isNotNull(), AccountDao.Properties.Password.notEq(""))
                .orderDesc(AccountDao.Properties.TimesTamp)
                .limit(1)
                .unique();
    }

    /**
     * 全部账号, 最近登录的在前
     */
    public static List<Account> getAccounts() {
        return daoSession.getAccountDao().queryBuilder()
                .orderDesc(AccountDao.Properties.TimesTamp)
                .list();
    }

    public static void deleteAccount(String userName) {
        AccountDao accountDao = daoSession.getAccountDao();
        // Deletes every row with that name in one transaction; a name with no rows deletes
        // nothing.
        accountDao.deleteInTx(accountDao.queryBuilder()
                .where(AccountDao.Properties.UserName.eq(userName))
                .list());
    }

    /* ------------------------- 应用 ------------------------- */

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void showMessage(Activity activity, String msg) {
        ToastUtils.toastShort(activity, msg);
    }

    public static boolean isInstallApk(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 将 assets 中的文件复制到 dirPath 目录, 返回其 FileProvider Uri; 复制失败时返回 null
     */
    public static Uri copyAssetsFile(Context context, String assetName, String dirPath) {
        File file = new File(dirPath, assetName);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            FileManagerUtils.copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The authority is the package name plus ".fileprovider". It must match a FileProvider
        // declared in the manifest, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, Uri apkUri) {
        // A null Uri, as returned by a failed copyAssetsFile, is ignored, so the two calls can be
        // chained.
        if (apkUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri, and NEW_TASK is needed because
        // the context may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
