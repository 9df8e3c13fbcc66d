/*
 * Reads the device advertising identifier from a vendor identifier service through a hand-built
 * Binder transaction, and yields an empty string when binding, the call or the reply fails. The
 * connection callback passes the IBinder through a one-element queue to getOAID, which blocks
 * until it arrives and unbinds when done.
 */
package com.jalbezo.kuyoubuluo.util.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

public class HuaweiOAID {
    private final Context ctx;
    private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
    /**
     * The same instance is passed to bindService and unbindService, and unbinding matches on this
     * object.
     */
    private ServiceConnection serviceImpl = new ServiceConn();

    public HuaweiOAID(Context base) {
        this.ctx = base;
    }

    /** 获取 OAID 码，如果获取失败，则返回空字符串。 */
    public String getOAID() {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        if (!ctx.bindService(intent, serviceImpl, Context.BIND_AUTO_CREATE)) return "";
        try {
            // Waits until onServiceConnected puts the binder; that callback runs on the main
            // thread, so this method must not.
            IBinder service = queue.take();
            Parcel dat = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                dat.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                service.transact(IBinder.FIRST_CALL_TRANSACTION, dat, reply, 0);
                // Throws if the service reported an exception, which the catch below turns into an
                // empty result.
                reply.readException();
                return reply.readString();
            } finally {
                dat.recycle();
                reply.recycle();
            }
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Each call binds anew, so each call releases its binding.
            ctx.unbindService(serviceImpl);
        }
    }

    class ServiceConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                queue.put(service);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

}
