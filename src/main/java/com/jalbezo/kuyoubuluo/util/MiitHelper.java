/*
 * Receives device identifiers through the IIdentifierListener callback, stores them in static
 * fields, and forwards them to an optional listener. The static getters return the values from the
 * most recent non-null supplier, or null before any has arrived.
 */
package com.jalbezo.kuyoubuluo.util;

import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    private static String oaid;
    private static String vaid;
    private static String aaid;

    public interface AppIdsListener {
        void onIdsAvailable(String oaid, String vaid, String aaid);
    }

    private AppIdsListener listener;

    public MiitHelper(AppIdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnSupport(boolean b, IdSupplier _supplier) {
        // A null supplier leaves the stored ids untouched, and the listener is not called.
        if (_supplier == null) {
            return;
        }
        oaid = _supplier.getOAID();
        vaid = _supplier.getVAID();
        aaid = _supplier.getAAID();
        Log.e("MiitHelper", "IdSupplier实现类：" + _supplier);
        String idInfo = "support: " + (b ? "true" : "false") + "\n" +
                "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";
        Log.e("MiitHelper", idInfo);

        // The listener runs after the static fields are updated, so it sees the same values the
        // getters return.
        if (listener != null) {
            listener.onIdsAvailable(oaid, vaid, aaid);
        }
    }

    public static String getOAID() {
        return oaid;
    }

    public static String getVAID() {
        return vaid;
    }

    public static String getAAID() {
        return aaid;
    }
}
