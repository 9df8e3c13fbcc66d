/*
 * Handles JPush broadcasts in several ways. It logs the registration id. For an arriving
 * notification, it parses the extra JSON into a PushBean and posts that bean on the simple
 * EventBus as a TASKING event. For a tapped notification, it starts MainActivity with the PushBean
 * as an extra. Any exception thrown while handling a broadcast is caught and logged, so a
 * malformed payload ends that broadcast without an uncaught error.
 */
package com.jalbezo.kuyoubuluo.view.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.jalbezo.kuyoubuluo.MainActivity
import com.jalbezo.kuyoubuluo.base.EventCustom
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.util.StringUtils
import org.simple.eventbus.EventBus

class MyReceiver : BroadcastReceiver() {

    private val TAG = "JIGUANG-Example"


    override fun onReceive(context: Context, intent: Intent) {
        try {
            val bundle = intent.extras

            if (JPushInterface.ACTION_REGISTRATION_ID == intent.action) {
                val regId = bundle!!.getString(JPushInterface.EXTRA_REGISTRATION_ID)
                Log.d(TAG, "[MyReceiver] 接收Registration Id : $regId")

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED == intent.action) {
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED == intent.action) {
                val message = bundle!!.getString(JPushInterface.EXTRA_EXTRA)
                if (!StringUtils.isEmpty(message)) {
                    Log.i(">>message", message)
                    // Gson throws on malformed JSON; the outer catch logs the exception and no
                    // event is posted.
                    val bean: PushBean = Gson().fromJson(message, PushBean::class.java)
                    // Only a tap (below) brings the app forward; an arrival shows the task on a
                    // main screen that is already there, as a "TASKING" event.
                    val event = EventCustom()
                    event.tag = Keys.TASKING
                    // The bean is serialized back into JSON, so content1 carries the whole payload
                    // as a single string.
                    event.content1 = Gson().toJson(bean)
                    EventBus.getDefault().post(event)

                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED == intent.action) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知")
                val message = bundle!!.getString(JPushInterface.EXTRA_EXTRA)
                if (!StringUtils.isEmpty(message)) {
                    Log.i(">>message", message)
                    val bean: PushBean = Gson().fromJson(message, PushBean::class.java)
                    val mIntent = Intent(context, MainActivity::class.java)
                    // This putExtra call compiles only because PushBean is Serializable or
                    // Parcelable, which are the bean types the extra overloads accept.
                    mIntent.putExtra("pushBean", bean)
                    // NEW_TASK is required to start an activity from a receiver's non-activity
                    // context. CLEAR_TOP removes any activities above an existing MainActivity
                    // rather than stacking a second copy on top of them.
                    mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(mIntent)

                }

            }
        } catch (e: Exception) {
            Log.e(TAG, "[MyReceiver] 推送处理失败", e)
        }

    }

}
