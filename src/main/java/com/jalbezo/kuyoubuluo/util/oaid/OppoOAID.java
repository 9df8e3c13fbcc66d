/*
 * Retrieves the device advertising identifier from a vendor open-id service by sending a
 * hand-built Binder transaction that carries this app's package name and the SHA-1 of its signing
 * certificate. ServiceConn puts the connected IBinder into a one-slot queue, getOAID takes it,
 * builds the request with sha1Signature's result and unbinds afterwards; failures at any step
 * return an empty string.
 */
package com.jalbezo.kuyoubuluo.util.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;

import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;

public class OppoOAID {
    private final Context ctx;
    private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
    private ServiceConnection serviceImpl = new ServiceConn();

    public OppoOAID(Context base) {
        this.ctx = base;
    }

    /**
     * Returns the SHA-1 of the package's first signing certificate as lowercase hex, two
     * characters per digest byte and 40 in all; any lookup or digest failure returns an empty
     * string.
     */
    private String sha1Signature(Context ctx, String pkg) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            Signature[] signArr = info.signatures;
            if(signArr != null && signArr.length > 0) {
                byte[] firstByte = signArr[0].toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA1");
                if(md != null) {
                    byte[] res = md.digest(firstByte);
                    StringBuilder builder = new StringBuilder();
                    for(byte re : res) {
                        // Example: byte 0x05 gives 0x105, hex "105", and characters 1 to 3 give
                        // "05"; the 0x100 bit guarantees the padding digit, and & 0xFF strips the
                        // sign of negative bytes.
                        builder.append(Integer.toHexString(re & 0xFF | 0x100).substring(1, 3));
                    }
                    return builder.toString();
                }
            }
        } catch(Exception e) {
            // falls through to the empty result
        }
        return "";
    }

    /** 获取 OAID 码，如果获取失败，则返回空字符串。 */
    public String getOAID() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
        if (!ctx.bindService(intent, serviceImpl, Context.BIND_AUTO_CREATE)) return "";
        try {
            // Blocks until the connection callback, delivered on the main thread, queues the
            // binder, so this method belongs on a background thread.
            IBinder service = queue.take();
            String source = ctx.getPackageName();
            String signature = sha1Signature(ctx, source);
            Parcel dat = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                dat.writeInterfaceToken("com.heytap.openid.IOpenID");
                dat.writeString(source);
                dat.writeString(signature);
                dat.writeString("OUID");
                service.transact(IBinder.FIRST_CALL_TRANSACTION, dat, reply, 0);
                reply.readException();
                // Read before the finally recycles the reply parcel; the string stays valid
                // afterwards.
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
