/*
 * Returns the device's OAID string by choosing a lookup per manufacturer: reflection into a system
 * class, a content provider query or call, the imported AdvertisingIdClient, or one of the classes
 * in the oaid package. getOAID picks the branch, and each helper returns its own result, "" when
 * it finds nothing. vivoOAID and meizuOAID catch nothing, so their exceptions reach the caller.
 */
package com.jalbezo.kuyoubuluo.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.jalbezo.kuyoubuluo.util.oaid.AsusOAID;
import com.jalbezo.kuyoubuluo.util.oaid.HuaweiOAID;
import com.jalbezo.kuyoubuluo.util.oaid.LenovoOAID;
import com.jalbezo.kuyoubuluo.util.oaid.OneplusOAID;
import com.jalbezo.kuyoubuluo.util.oaid.OppoOAID;
import com.jalbezo.kuyoubuluo.util.oaid.SamsungOAID;
import com.jalbezo.kuyoubuluo.util.oaid.ZteOAID;

import java.lang.reflect.Method;

public class OAIDUtil {
    public static String getOAID(Context context) {
        // Build.MANUFACTURER is lowercased so the substring tests below are case-insensitive. The
        // first matching contains() wins, and an unmatched manufacturer returns "".
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if(TextUtils.isEmpty(manufacturer)){
            return "";
        }
        if(manufacturer.contains("vivo")){
            return vivoOAID(context);
        }else if(manufacturer.contains("meizu")){
            return meizuOAID(context);
        }else if(manufacturer.contains("xiaomi")){
            return xiaomiOAID(context);
        }else if(manufacturer.contains("nubia")){
            return nubiaOAID(context);
        }else if(manufacturer.contains("asus")){
            return new AsusOAID(context).getOAID();
        }else if(manufacturer.contains("huawei")){
            return new HuaweiOAID(context).getOAID();
        }else if(manufacturer.contains("honor")){
            return honorOaid(context);
        }else if(manufacturer.contains("lenovo")){
            return new LenovoOAID(context).getOAID();
        }else if(manufacturer.contains("oneplus")){
            return new OneplusOAID(context).getOAID();
        }else if(manufacturer.contains("oppo")){
            return new OppoOAID(context).getOAID();
        }else if(manufacturer.contains("samsung")){
            return new SamsungOAID(context).getOAID();
        }else if(manufacturer.contains("zte")){
            return new ZteOAID(context).getOAID();
        }
        return "";
    }

    public static String honorOaid(Context context) {
        String ret = "";
        try {
            // Any exception, not only an I/O one, is caught and logged, leaving ret as "". A null
            // info also yields "".
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                ret = info.getId();
                Log.e("Systemout", "HONOR oaid: " + info.getId() + " " + info.isLimitAdTrackingEnabled());
            }
        } catch (Exception e) {
            Log.e("Systemout", "getAdvertisingIdInfo IOException");
        }
        return ret;
    }
    //VIVO获取OAID
    private static String vivoOAID(Context context) {
        String oAID = "";
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            // With no catch here, an exception from query, or from getString when the cursor has
            // no row or no "value" column, propagates out through getOAID. A null cursor returns
            // "".
            Cursor cursor =resolver.query(uri, null, null, null, null);
            Log.i("Systemout", "获取OAID，vivo，Cursor类：" + cursor);

            if(cursor!= null){
                try {
                    cursor.moveToNext();
                    oAID = cursor.getString(cursor.getColumnIndex("value"));
                } finally {
                    // Closing in finally releases the cursor even when reading the value throws.
                    cursor.close();
                }
                return oAID;
            }
        }
        return oAID;
    }

    //获取魅族OAID
    private static String meizuOAID(Context context) {
        String id = "";
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            // "oaid" is passed as the selection arguments with a null selection, and the first
            // row's "value" column is returned.
            Cursor cursor = resolver.query(uri, null, null, new String[]{"oaid"}, null);
            if(cursor!= null) {
                try {
                    cursor.moveToFirst();
                    id = cursor.getString(cursor.getColumnIndex("value"));
                } finally {
                    cursor.close();
                }
                return id;
            }
        }
        return id;
    }

    //获取小米OAID
    private static String xiaomiOAID(Context context) {
        String id = "";
        try {
            Class<?> clientClass = Class.forName("com.android.id.impl.IdProviderImpl");
            // The class is created through its no-argument constructor and getOAID(Context) is
            // invoked reflectively. A missing class or method, or any failure, leaves id as "".
            Object instance = clientClass.newInstance();
            Method method = clientClass.getMethod("getOAID", new Class[]{Context.class});
            id = (String) method.invoke(instance, new Object[]{context});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    //获取努比亚设备的OAID
    private static String nubiaOAID(Context context){
        String oaid = "";
        Uri uri = Uri.parse("content://cn.nubia.identity/identity");
        try {
            Bundle bundle = null;
            // Above API 17 the call goes through an acquired ContentProviderClient. That client is
            // freed with close() from API 24 and with release() before it. Older releases call the
            // resolver directly.
            if (Build.VERSION.SDK_INT > 17) {
                ContentResolver contentResolver = context.getContentResolver();
                ContentProviderClient contentProviderClient = contentResolver.acquireContentProviderClient(uri);
                if (contentProviderClient != null) {
                    bundle = contentProviderClient.call("getOAID", null, null);
                    if (Build.VERSION.SDK_INT >= 24) {
                        contentProviderClient.close();
                    } else {
                        contentProviderClient.release();
                    }
                }
            } else {
                bundle = context.getContentResolver().call(uri, "getOAID", null, null);
            }
            // -1 means no answer, so a null bundle or one without "code" leaves oaid as "". For
            // example, a bundle of {code=0, id=X} returns X.
            int oaidRetCode = -1;
            if (bundle != null) {
                oaidRetCode = bundle.getInt("code", -1);
            }
            //0：成功
            if (oaidRetCode == 0) {
                oaid = bundle.getString("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oaid;
    }
}
