package com.alnelix.android.gw.tab.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alnelix.android.gw.tab.activity.C2dmActivity;
import com.alnelix.android.gw.tab.activity.LoginActivity;
import com.alnelix.android.gw.tab.diary.DiaryMainActivity;
import com.alnelix.android.gw.tab.fax.FaxMainFragment;
import com.alnelix.android.gw.tab.mail.web.MailMainActivity;
import com.alnelix.android.gw.tab.note.NoteMainActivity;
import com.alnelix.android.gw.tab.notice.NoticeMainFragment;
import com.alnelix.android.gw.tab.setting.SettingMainFragment;
import com.alnelix.android.gw.tab.sign.SignMainFragment;

import java.util.List;

/**
 * Opens the screen matching the seperator extra. When this app is not the front task, or the task
 * was started by C2dmActivity, it goes through LoginActivity instead.
 */
public class PushMoveReceiver extends BroadcastReceiver {

	/** notification action */
	public static final String NOTIFICATION_ACTION = "com.alnelix.android.gw.tab.PUSH_MOVE_NOTIFICATION";
	/** notification action(un register) */
	public static final String NOTIFICATION_UNREGISTER_ACTION = "com.alnelix.android.gw.tab.PUSH_MOVE_NOTI_UNREGISTER";

	public static final String EXTRA_SEPERATOR = "seperator";

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		final String seperator = intent.getStringExtra(EXTRA_SEPERATOR);
		if (NOTIFICATION_ACTION.equals(action)) {
			// Only the front task is examined. Since API 21, getRunningTasks returns only the
			// caller's own tasks.
			final List<ActivityManager.RunningTaskInfo> list = getActivityStatck(context, 2);
			if (list == null || list.isEmpty()) {
				// 어플리케이션 이 실행 중인 작업이 없다면 종료 상태 이기 때문에 로그인 화면으로 이동 한다.
				goLoginActivity(context, seperator);
			} else {
				final ActivityManager.RunningTaskInfo rtiTemp = list.get(0);
				final ComponentName topComponent = rtiTemp.topActivity;
				final ComponentName baseComponent = rtiTemp.baseActivity;
				final String topPackageName = topComponent.getPackageName();
				final String topActivityName = topComponent.getClassName();
				final String basePackageName = baseComponent.getPackageName();
				final String baseActivityName = baseComponent.getClassName();
				if (!basePackageName.equals(context.getPackageName())
						|| !topPackageName.equals(context.getPackageName())) {
					// 다른 어플리케이션을 사용중이면 로그인 화면으로 이동후
					goLoginActivity(context, seperator);
				} else if (baseActivityName.equals(C2dmActivity.class.getName())) {
					// PUSH로 인해 C2dmActivity가 떠있는 상태이면 로그인 화면으로 이동후
					goLoginActivity(context, seperator);
				} else if (topActivityName.equals(LoginActivity.class.getName())) {
					// Login Activity Top에 있으면 그냥 Return
					return;
				} else {
					// 정상적인 상태인 경우 분기별로 각 액티비티 실행
					String className = null;
					final Bundle bundle = new Bundle();
					// A code with no match leaves className null, and then nothing starts.
					if (seperator.equals("01")) { // 쪽지 (서비스구분 01)
						bundle.putBoolean("data_reload", true);
						className = NoteMainActivity.class.getName();
					} else if (seperator.equals("04")) { // 전자결재 (서비스구분 04)
						className = SignMainFragment.class.getName();
					} else if (seperator.equals("03")) { // 일지 (서비스구분 03)
						className = DiaryMainActivity.class.getName();
					} else if (seperator.equals("05")) { // 공지사항 (서비스구분 05)
						className = NoticeMainFragment.class.getName();
					} else if (seperator.equals("06")) { // 메일 (서비스구분 06)
						bundle.putBoolean("EXTRA_DATA_RELOAD", true);
						className = MailMainActivity.class.getName();
					} else if (seperator.equals("101")) { // FAX
						className = FaxMainFragment.class.getName();
					} else if (seperator.equals("102")) { // 일정
						className = DiaryMainActivity.class.getName();
					} else if (seperator.equals("103")) { // 설정
						className = SettingMainFragment.class.getName();
					}
					if (className != null) {
						// If the target is already on top, nothing is started, so the existing
						// screen stays as it is.
						if(topActivityName.equals(className)){
							return;
						}else {
							moveActivity(context, className, bundle);
						}
					}
				}
			}
		} else if (NOTIFICATION_UNREGISTER_ACTION.equals(action)) {
			clearAbortBroadcast();
		}

	}

	/**
	 * 로그인 화면으로 이동
	 * 
	 * @param context
	 * @param seperator
	 */
	private void goLoginActivity(final Context context, String seperator) {
		final Bundle bundle = new Bundle();
		// Only the seperator is passed on this path; reload flags such as data_reload are not sent
		// to LoginActivity.
		bundle.putString("EXTRA_PUSH_SEPERATOR", seperator);
		moveActivity(context, LoginActivity.class.getName(), bundle);
	}

	/**
	 * get running processed informations
	 * 
	 * @param context
	 * @param historySize
	 * @return list of tasks
	 */
	private List<ActivityManager.RunningTaskInfo> getActivityStatck(Context context, int historySize) {
		// A size of zero or below falls back to 10 tasks.
		final int maxNum = (historySize == 0 || historySize < 0) ? 10 : historySize;
		final ActivityManager aMan = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningTaskInfo> list = aMan.getRunningTasks(maxNum);
		return list;
	}

	/**
	 * Activity Start
	 * 
	 * @param context
	 * @param className
	 */
	private void moveActivity(Context context, String className, final Bundle bundle) {
		final ComponentName compName = new ComponentName(context.getPackageName(), className);
		if (compName == null) {
			return;
		}
		final Intent intent = new Intent();
		intent.setComponent(compName);
		// setType clears any data URI. With an explicit component, the type does not change which
		// activity starts.
		intent.setType("alnelix/groupware");

		// FLAG_ACTIVITY_CLEAR_TOP :
		// 대상 액티비티를 제외한 상위 작업을 모두 닫는다.
		// FLAG_ACTIVITY_SINGLE_TOP:
		// 만약 대상 액티비티가 백스택상 최상위면, 새로 액티비티를 실행하지 않고 그냥 기존 액티비티를 백그라운드에서 포그라운드로 전환한다.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// An empty bundle adds no extras to the intent.
		if (bundle != null && !bundle.isEmpty()) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
