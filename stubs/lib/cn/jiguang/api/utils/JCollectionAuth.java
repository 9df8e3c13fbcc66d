// Stand-in for the JiGuang SDK's data-collection consent switch; there is no collection, so the flag is ignored.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean enable) {
    }
}
