/*
 * Base for every screen in the app. It locks the screen to portrait, keeps the application's count
 * of started screens and its top-activity record current, and cancels this screen's API requests
 * when it is destroyed. It also runs foreground interval tasks, which sit in a static list shared
 * by all instances. The resumed activity owns a Handler that posts each task, and each run
 * reschedules itself through the activity held in its weak reference. onPause removes the posts
 * and drops the handler, so tasks fire only while some subclass screen is resumed.
 */
package com.syrovio.unbounded.activity.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.common.net.API;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseActivity extends FragmentActivity {
	/**
	 * Holds a listener per URL with strong references until onDestroy clears the map.
	 */
	private HashMap<String, Object> listenerRef = new HashMap<String, Object>();

	/**
	 * Two tasks are equal when their ids match, so registering a second task with the same id only
	 * rebinds the first one.
	 */
	public static class IntervalTask {
		private long interval;
		private Runnable runnable;
		/**
		 * Starts at 0, so the first scheduleTask computes a negative remaining time and posts the
		 * task at once.
		 */
		private long lastFireTime;
		/**
		 * Points at the activity whose handler reschedules this task. It is rebound on every
		 * register and resume.
		 */
		private WeakReference<BaseActivity> baseActivityRef;
		private final int id;

		public IntervalTask(int id, Runnable runnable, long interval) {
			this.runnable = runnable;
			this.interval = interval;
			this.id = id;
		}

		/**
		 * Records the fire time before running the task, so the next interval is measured from the
		 * start of this run. It then asks the bound activity to reschedule, which it skips if that
		 * activity has been collected.
		 */
		private Runnable delegateRunnable = new Runnable() {

			@Override
			public void run() {
				lastFireTime = System.currentTimeMillis();
				runnable.run();
				BaseActivity baseActivity = baseActivityRef.get();
				if (baseActivity != null) {
					baseActivity.scheduleTask();
				}
			}
		};

		@Override
		public boolean equals(Object o) {
			return o instanceof IntervalTask && id == ((IntervalTask) o).id;
		}

	}

	/**
	 * Static, so every activity shares the same tasks for the life of the process.
	 */
	private static ArrayList<IntervalTask> intervalTasks;

	/**
	 * Non-null only between onResume and onPause.
	 */
	private Handler handler;

	/**
	 * Before the first onResume the handler is null and scheduleTask does nothing, so the task
	 * starts when the screen resumes. A duplicate id keeps the original runnable and interval.
	 */
	public synchronized void registerForgroundIntervalTask(IntervalTask task) {

		if (intervalTasks == null) {
			intervalTasks = new ArrayList<IntervalTask>();
		}
		if (!intervalTasks.contains(task)) {
			task.baseActivityRef = new WeakReference<BaseActivity>(this);
			intervalTasks.add(task);
			scheduleTask();
		} else {
			intervalTasks.get(intervalTasks.indexOf(task)).baseActivityRef = new WeakReference<BaseActivity>(
					this);
		}

	}

	/**
	 * Removes the task whose id matches. Pending posts are cancelled only while a handler exists.
	 */
	public synchronized void unregisterForgroundIntervalTask(IntervalTask task) {

		if (intervalTasks != null) {
			if (intervalTasks.remove(task) && handler != null) {
				handler.removeCallbacks(task.delegateRunnable);
			}
		}
	}

	/**
	 * Returns true when no listener was stored for this URL before, and the new one replaces any
	 * old one.
	 */
	public boolean addListenerRef(String url, Object listener) {
		return (listenerRef.put(url, listener) == null);
	}

	/**
	 * Returns true only if a listener was stored under the URL.
	 */
	public boolean removeListenerRef(String url) {
		return (listenerRef.remove(url) != null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseApplication._setTopActivity(this);
		// Each resume gets a fresh handler, because onPause discards the old one.
		handler = new Handler();
		if (intervalTasks != null && intervalTasks.size() > 0) {
			for (IntervalTask task : intervalTasks) {
				// Rebinds every task to this activity so that its reschedules go through the
				// handler just created.
				task.baseActivityRef = new WeakReference<BaseActivity>(this);
			}
			scheduleTask();
		}
	}

	/**
	 * Each task gets a delay equal to its interval minus the time since its last run. For example,
	 * an interval of 10000 ms with the last run 4000 ms ago posts after 6000 ms. A task that is
	 * already due is posted immediately.
	 */
	private void scheduleTask() {
		if (intervalTasks != null && handler != null && intervalTasks.size() > 0) {
			for (IntervalTask task : intervalTasks) {
				long remainTime = task.interval
						- (System.currentTimeMillis() - task.lastFireTime);
				if (remainTime > 0) {
					handler.removeCallbacks(task.delegateRunnable);
					handler.postDelayed(task.delegateRunnable, remainTime);
				} else {
					handler.post(task.delegateRunnable);
				}
			}
		}
	}

	private void unscheduleTask() {
		if (intervalTasks != null && handler != null && intervalTasks.size() > 0) {
			for (IntervalTask task : intervalTasks) {
				handler.removeCallbacks(task.delegateRunnable);
			}
		}
		// Dropping the handler makes later scheduleTask calls, including the ones made from runs
		// already in progress, do nothing until the next resume.
		handler = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Raised on start and lowered on stop, so the count is the number of screens currently
		// started.
		BaseApplication.startedActivityCount++;
	}

	@Override
	protected void onStop() {
		super.onStop();
		BaseApplication.startedActivityCount--;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listenerRef.clear();
		// Cancels requests that API holds for this activity, so their callbacks do not reach a
		// destroyed screen.
		API.cancelByContextRef(BaseActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unscheduleTask();

	}

}
