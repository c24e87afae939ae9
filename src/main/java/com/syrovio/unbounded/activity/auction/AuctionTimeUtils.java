/*
 * Drives a once-per-second countdown text for an auction, either until it starts or until it ends,
 * by posting self-rescheduling messages to a Handler. start (list pages) and startFromDetail
 * (detail page) compute the remaining seconds from the approximate server clock, cancel any
 * pending tick, and then either write a fixed status text or post the first message. Each tick
 * rewrites the shared TextView, decrements the counters and posts the next tick one second later.
 * The chain stops once the end is reached or the Activity is gone or finishing. The listener is
 * told 2 when the start is reached and 3 when the end is reached.
 */
package com.syrovio.unbounded.activity.auction;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.common.utils.DateUtils;

import java.lang.ref.WeakReference;

/**
 * @Description 拍卖剩余时间实现倒计时效果工具类
 */
public class AuctionTimeUtils {

    /**
     * Message codes: one drives the countdown to the end once the auction runs, the other drives
     * the countdown to its start.
     */
    private static final int MSG_HAS_STARTED = 1000;
    private static final int MSG_NOT_STARTED = 1001;

    /**
     * Held weakly. Each tick checks that the Activity is still alive and not finishing, and its
     * type picks the text format.
     */
    private WeakReference<Activity> mActivityReference;

    private MyHandler handler;

    // 状态更改回调
    private Callback<Integer> stateChangeListener;

    // 多少时间后开始的时间标记
    private int dis_start_time;
    // 多久后结束标记
    private int remainTime;

    /**
     * The TextView from the latest start or startFromDetail call; every pending tick writes to it.
     */
    private TextView view;

    public AuctionTimeUtils(Activity activity) {
        mActivityReference = new WeakReference<>(activity);
    }

    public void setStateChangeListener(Callback<Integer> stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * 在列表页开始倒计时
     *
     * @param tv         显示倒计时时间
     * @param state      0：删除，1：未开始，2：进行中，3：已结束，4：已取消
     * @param begin_time 开始时间戳
     * @param end_time   结束时间戳
     */
    public void start(TextView tv, int state, int begin_time, int end_time) {
        // 当前时间戳
        int time = (int) (DateUtils.getApproximateServerTimeMillis() / 1000L);
        // Seconds left until the end: an end_time 1,000 s after now gives 1000, and the ticks
        // count this down.
        remainTime = end_time - time;
        view = tv;
        // Drops pending ticks from an earlier call, so two chains never decrement the same
        // counters at once.
        if (handler != null) {
            if (handler.hasMessages(MSG_HAS_STARTED))
                handler.removeMessages(MSG_HAS_STARTED);
            if (handler.hasMessages(MSG_NOT_STARTED))
                handler.removeMessages(MSG_NOT_STARTED);
        }
        // On a list, a not-started auction only shows its start time and no countdown runs. State
        // values outside 0 to 4 leave the text untouched.
        if (state == 1) {
            tv.setText("开始时间：" + DateUtils.formatDate2(begin_time));
        } else if (state == 2) {
            startRemain(0);
        } else if (state == 3) {
            tv.setText("已结束");
        } else if (state == 4) {
            tv.setText("已取消");
        } else if (state == 0) {
            tv.setText("已删除");
        }
    }

    /**
     * 在详情页开始倒计时
     *
     * @param tv              显示倒计时时间
     * @param state           0：删除，1：未开始，2：进行中，3：已结束，4：已取消
     * @param begin_time      开始时间戳
     * @param end_time        结束时间戳
     * @param dis_start_time  开始时间（距离）
     */
    public void startFromDetail(TextView tv, int state, int begin_time, int end_time, int dis_start_time) {
        // 当前时间戳
        int time = (int) (DateUtils.getApproximateServerTimeMillis() / 1000L);
        remainTime = end_time - time;
        // Seconds left until the auction starts, counted down separately from remainTime.
        this.dis_start_time = dis_start_time;
        view = tv;
        if (handler != null) {
            if (handler.hasMessages(MSG_HAS_STARTED))
                handler.removeMessages(MSG_HAS_STARTED);
            if (handler.hasMessages(MSG_NOT_STARTED))
                handler.removeMessages(MSG_NOT_STARTED);
        }
        // On the detail page, a not-started auction counts down to its start and then hands over
        // to the countdown to the end.
        if (state == 1) {
            startDisStart(0);
        } else if (state == 2) {
            startRemain(0);
        } else if (state == 3) {
            tv.setText("已结束");
        } else if (state == 4) {
            tv.setText("已取消");
        } else if (state == 0) {
            tv.setText("已删除");
        }
    }

    /**
     * 开始多久后标记
     */
    private void startDisStart(int time) {
        if (handler == null) {
            // Created lazily on first use. The no-argument Handler constructor binds it to the
            // Looper of the calling thread, so the first countdown must start on a thread that has
            // one, normally the main thread.
            handler = new MyHandler();
        }
        Message msg = new Message();
        msg.what = MSG_NOT_STARTED;
        // The delay is in milliseconds: 0 for the first tick and 1000 for each later one.
        handler.sendMessageDelayed(msg, time);
    }

    /**
     * 开始结束前标记
     */
    private void startRemain(int time) {
        if (handler == null) {
            handler = new MyHandler();
        }
        Message msg = new Message();
        msg.what = MSG_HAS_STARTED;
        handler.sendMessageDelayed(msg, time);
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HAS_STARTED:
                    // When the Activity is gone or finishing, nothing is rescheduled and the chain
                    // ends.
                    if (mActivityReference.get() != null && !mActivityReference.get().isFinishing()) {
                        // At zero or below, report state 3 (ended) and stop rescheduling.
                        if (remainTime <= 0) {
                            if (stateChangeListener != null) {
                                stateChangeListener.callback(3);
                            }
                            view.setText("已结束");
                        } else {
                            // 详情页和列表页设置显示不同
                            if (mActivityReference.get() != null && mActivityReference.get() instanceof AuctionDetailActivity) {
                                view.setText(DateUtils.getInterval(remainTime));
                            } else {
                                view.setText("剩余时间：" + DateUtils.getInterval(remainTime));
                            }
                            // The value is shown first and then decremented. With remainTime 2 the
                            // ticks show 2 and then 1, and the third tick finds 0 and reports the
                            // end.
                            remainTime--;
                            startRemain(1 * 1000);
                        }
                    }
                    break;
                case MSG_NOT_STARTED:
                    if (mActivityReference.get() != null && !mActivityReference.get().isFinishing()) {
                        // Example: dis_start_time 3 shows 3, 2 and 1 on successive ticks. The
                        // fourth tick finds 0 and switches at once to the countdown to the end.
                        if (dis_start_time == 0) {
                            startRemain(0);
                            if (stateChangeListener != null) {
                                stateChangeListener.callback(2);
                            }
                        } else {
                            view.setText(DateUtils.getInterval(dis_start_time));
                            dis_start_time--;
                            // remainTime is decremented here too, so it stays in step with the
                            // seconds spent waiting for the start.
                            remainTime--;
                            startDisStart(1 * 1000);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
