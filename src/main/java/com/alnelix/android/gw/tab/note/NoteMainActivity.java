/*
 * Hosts the note screen: a group list fragment in R.id.noteListFragment beside a stack of detail
 * fragments in R.id.noteDetailFragmentGroup, whose root is an interactive fragment. On creation
 * and on each new intent it starts the note receiver with a NoteReceiverAdapter. The adapter's
 * callbacks show or hide the list's refresh view and reload the group list through
 * reloadGroupList, using mode 302, 303 or 304 and, for 304, the group id passed as an extra.
 * Orientation changes resize the list and detail panes. After creation, a posted task deletes
 * capture files older than a week, and while the activity is resumed, push messages with separator
 * "01" restart the receiver.
 */
package com.alnelix.android.gw.tab.note;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.CommonFragmentStackActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.c2dm.PushMessageData;
import com.alnelix.android.gw.tab.mail.common.dialog.FileControl;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;
import com.alnelix.android.gw.tab.receiver.NoteReceiverRunningException;

import java.io.File;

import org.json.JSONObject;

/**
 * 메인
 */
public class NoteMainActivity extends CommonFragmentStackActivity<NoteCommonDetailFragment> {

    /**
     * Carries the group id to open. goNoteInteractiveList sets it, and execIntentProcess reads it
     * so that a finished receive reloads the list with mode 304 and selects that group.
     */
    public static final String EXTRA_INTERACTIVE_GROUP_ID = "interactive_group_id";
    /**
     * 상세 - 조회시 아이템 데이터 reload
     */
    public static final String EXTRA_DATA_RELOAD = "data_reload";

    /**
     * 상세 사이드 패널을 위한 이동 사이즈
     */
    public static final int TRANSPARENT_BOLD = 11;

    /**
     * 상세 패널 이동 기준
     */
    public static final int MOVE_THRESHOLD = 200;

    /**
     * 보관기관이 남은 노트 캡처 삭제 1주
     */
    private static final long LIMIT_REMAIN_NOTE_CAPTURE = 1000 * 60 * 60 * 24 * 7;

    /**
     * Set from the configuration's orientation and left unchanged for any orientation that is
     * neither landscape nor portrait. basicFragmentWidthSetting reads it to pick the list width
     * ratio.
     */
    private boolean isLandscape;

    private GroupwareTabApp groupwarePadApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_note_activity);
        // When this check returns true, nothing below runs, so no detail fragment is pushed, no
        // receiver is started and no capture cleanup is posted.
        if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
            return;
        }
        groupwarePadApp = (GroupwareTabApp) getApplication();
        sessionData = GroupwareTabApp.getSessionData();
        Intent intent = getIntent();
        // Run with the current configuration so that isLandscape and both pane widths are set
        // before first display; it needs the list fragment from the layout inflated above.
        onConfigurationChanged(getResources().getConfiguration());
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        NoteInteractiveFragment frag = NoteInteractiveFragment.newInstance(0);
        // The interactive fragment becomes the bottom of the detail stack, and onBackPressed
        // treats a stack of size 1 as this root, handing back to the superclass instead of popping
        // it.
        stackPush(R.id.noteDetailFragmentGroup, transaction, frag);
        transaction.show(frag);
        transaction.commit();

        if (GroupwareTabApp.applyOrganizationDbTable(this)) {
            GroupwareTabApp.getLoginResponse().setUpdateOrganiz(false);
        }

        // Loads the group list once with mode 303 and no selection, before the receiver is
        // started; the receiver's callbacks later reload with 302 or 304.
        reloadGroupList(303, null);
        execIntentProcess(intent);

        // Posted to the main thread's queue, so the cleanup runs after onCreate returns, still on
        // the UI thread.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                File[] files = new File(GroupwareTabApp.CAPTURE_DIR).listFiles();
                // A missing or unreadable directory gives null and an empty one gives length 0;
                // both end the task without deleting anything.
                if(files == null || files.length == 0) return;
                long now = System.currentTimeMillis();
                FileControl fileControl = new FileControl();
                for (int i = 0; i < files.length; i++) {
                    File removeFile = files[i];
                    // A file is deleted when its last-modified time is older than now minus
                    // 604,800,000 ms (seven days); a file last changed eight days ago passes the
                    // test, one changed six days ago does not.
                    if(now - LIMIT_REMAIN_NOTE_CAPTURE > removeFile.lastModified()){
                        fileControl.fileDelete(removeFile); // remove cache file : 1주일 보관기간이 남은 노트 캡처 영상 삭제.
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replaces the static push listener on each resume. For separator "01" it starts the
        // receiver with a push-mode adapter, which reloads with 302 on a result; both return paths
        // give 2.
        C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
            @Override
            public int OnC2dmBroadCastReceiverEvent(PushMessageData data) {
                if (data != null) {
                    if(data.getSperator().equals("01")) {
                        NoteReceiverAdapter adapter = new NoteReceiverAdapter(true, true);
                        NoteReceiver.setNoteReceiverListener(adapter);
                        NoteReceiver.startNoteReceiver(NoteMainActivity.this, sessionData);
                        return 2;
                    }
                }
                return 2;
            }

            @Override
            public void OnC2dmBroadCastReceiverRegId(String regId) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        execIntentProcess(intent);
    }

    /**
     * intent 를 통해 받은 값별로 각 처리 메서드를 호출 하도록 한다.
     *
     * @param intent
     */
    private void execIntentProcess(Intent intent) {
        // With the group-id extra, search conditions are reset and a result reloads with mode 304
        // selecting that group; otherwise a result reloads with 302 and no selection. In both
        // branches the adapter is not in push mode and shows the refresh view while loading.
        if (intent != null && intent.hasExtra(EXTRA_INTERACTIVE_GROUP_ID)) {
            final String groupId = intent.getStringExtra(EXTRA_INTERACTIVE_GROUP_ID);
            // Assumes the list fragment is present in the layout; the cast and the call below fail
            // if it is not.
            NoteGroupListFragment groupListFrag = (NoteGroupListFragment) getFragmentManager().findFragmentById(R.id.noteListFragment);
            groupListFrag.resetSearchCondition(false);
            OnNoteReceiverListener onNoteReceiverListener = new OnNoteReceiverListener() {
                @Override
                public void execNoteReceiverProcess(JSONObject jObj) {
                    reloadGroupList(304, groupId);
                }
            };
            NoteReceiver.startNoteReceiver(NoteMainActivity.this, sessionData);
            NoteReceiverAdapter adapter = new NoteReceiverAdapter(false, true, onNoteReceiverListener);
            NoteReceiver.setNoteReceiverListener(adapter);
        } else {
            OnNoteReceiverListener onNoteReceiverListener = new OnNoteReceiverListener() {
                @Override
                public void execNoteReceiverProcess(JSONObject jObj) {
                    reloadGroupList(302, null);
                }
            };
            NoteReceiver.startNoteReceiver(NoteMainActivity.this, sessionData);
            NoteReceiverAdapter adapter = new NoteReceiverAdapter(false, true, onNoteReceiverListener);
            NoteReceiver.setNoteReceiverListener(adapter);
        }
        // Clears the push notification after every handled intent, including the launch intent.
        removeNotification(C2DMReceiver.C2DM_MESSAGE_NOTIFYCATION_ID);
    }

    /**
     * 작성 페이지로 이동 처리
     *
     * @param view
     */
    public void goWrite(View view) {
        Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_WRITE");
        intent.setType("alnelix/groupware");
        startActivity(intent);
    }

    /**
     * 노트 목록/상세 플래그먼트 너비 조정
     * 
     * @param bool
     */
    public void basicFragmentWidthSetting(boolean bool) {
        // The ratio comes from the isLandscape field: 0.3 in landscape and 0.375 in portrait. On a
        // 1280-px-wide landscape display, the list gets 384 px and the detail pane gets 896 px
        // plus TRANSPARENT_BOLD dp converted to pixels.
        final float widthRatio = isLandscape ? 0.3f : 0.375f;

        android.app.Fragment noteListFragment = getFragmentManager()
                .findFragmentById(R.id.noteListFragment);
        FrameLayout noteDetailFragmentLayout = (FrameLayout) findViewById(R.id.noteDetailFragmentGroup);

        int width = displayWidth();

        // Zeroing both margins makes each pane's width alone decide its size. This needs the list
        // fragment's view to exist and to carry MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((View) noteListFragment
                .getView()).getLayoutParams();
        params.width = (int)(width * widthRatio);
        params.leftMargin = (0);
        params.rightMargin = (0);

        params = (ViewGroup.MarginLayoutParams) noteDetailFragmentLayout.getLayoutParams();
        // The extra TRANSPARENT_BOLD dp makes the two panes together wider than the display by
        // that amount.
        params.width = (int)(width * (1f - widthRatio)) + GroupwareTabApp.getApplyPixcelFromDPI(this, TRANSPARENT_BOLD);
        params.leftMargin = (0);
        params.rightMargin = (0);
    }

    @Override
    public void onBackPressed() {
        // While more than the root is stacked, the top detail fragment removes itself through
        // removeFragment; with only the root, or an empty stack, back handling goes to the
        // superclass.
        if (stackSize() != 1 && !stackEmpty()) {
            FragmentManager manager = getFragmentManager();
            NoteCommonDetailFragment frag = (NoteCommonDetailFragment) stackPeek();
            frag.removeFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            // Only the two named orientations change isLandscape, so any other value keeps the
            // previous layout ratio.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
            }
        }
        // Widths are recomputed before the superclass call, including for a null configuration,
        // which keeps the last known orientation.
        basicFragmentWidthSetting(isLandscape);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards every focus change to the list fragment, which must be present.
        NoteGroupListFragment groupListFragment = (NoteGroupListFragment) getFragmentManager().findFragmentById(R.id.noteListFragment);
        groupListFragment.onWindowFocusChanged(hasFocus);
    }

    /**
     * 지정한 그룹 아이템의 리스트 페이지로 이동 처리
     *
     * @param context {@link Context}
     * @param groupId 지정 그룹 id
     */
    public static void goNoteInteractiveList(Context context, String groupId) {
        // A null or empty id starts nothing.
        if (groupId == null || groupId.length() == 0) {
            return;
        }
        Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.NOTE_MAIN");
        // If the intent reaches an existing instance, onNewIntent passes it to execIntentProcess,
        // which reads this extra.
        intent.putExtra(NoteMainActivity.EXTRA_INTERACTIVE_GROUP_ID, groupId);
        intent.setType("alnelix/groupware");
        context.startActivity(intent);
    }

    /**
     * 그룹 목록을 선택하는 것인지 여부를 반환
     * @return
     */
    public boolean isGroupList() {
        // Delegates entirely to the list fragment, which must be present.
        NoteGroupListFragment groupListFrag = (NoteGroupListFragment) getFragmentManager().findFragmentById(R.id.noteListFragment);
        return groupListFrag.isGroupList();
    }

    /**
     * 그룹 리스트를 reflash 한다.
     *
     * @param reflashAndSelectMode
     *            리플레쉬 옵션
     * @param selectGroupId
     *            선택 그룹 아이디
     */
    private void reloadGroupList(int reflashAndSelectMode, String selectGroupId) {
        // Single path for list reloads: the mode and optional group id go unchanged to the
        // fragment's dataReflash.
        NoteGroupListFragment groupListFragment = (NoteGroupListFragment) getFragmentManager().findFragmentById(R.id.noteListFragment);
        groupListFragment.dataReflash(reflashAndSelectMode, selectGroupId);
    }

    /**
     * {@link OnNoteReceiverListener}를 적용한 객체를 만들어 반환해 주는 메서드
     * @param onNoteReceiverListener {@link OnNoteReceiverListener}
     * @return
     */
    public NoteReceiverAdapter getNewInstanceNoteReceiverAdapter(boolean isGCMPush, boolean isShowRefreshView, OnNoteReceiverListener onNoteReceiverListener) {
        return new NoteReceiverAdapter(isGCMPush, isShowRefreshView, onNoteReceiverListener);
    }

    /**
     * {@link NoteReceiver.NoteReceiverListener}를 구현해 놓은 클래스
     */
    class NoteReceiverAdapter implements NoteReceiver.NoteReceiverListener {

        /** 일정 비동기 로딩 완료 후 등록된 OnNoteReceiverListener 수행부분 */
        private OnNoteReceiverListener onNoteReceiverListener;

        /** GCM의 메시지로 통한 진입인지 체크 (default false) */
        private boolean isGCMPush = false;

        /** 노트 목록 새로고침 완료 전까지 refresh view를 보이게 할 지에 대한 여부 체크 (default true) */
        private boolean isShowRefreshView = true;

        /**
         * isGCMPush picks the fixed 302 reload over the listener, isShowRefreshView decides
         * whether onNoteRequestStart shows the refresh view, and a null listener makes results
         * fall back to the 302 reload.
         */
        public NoteReceiverAdapter(boolean isGCMPush, boolean isShowRefreshView, OnNoteReceiverListener onNoteReceiverListener) {
            this.isGCMPush = isGCMPush;
            this.isShowRefreshView = isShowRefreshView;
            setOnNoteReceiverListener(onNoteReceiverListener);
        }

        public NoteReceiverAdapter(boolean isGCMPush, boolean isShowRefreshView) {
            this(isGCMPush, isShowRefreshView, null);
        }

        public void setOnNoteReceiverListener(OnNoteReceiverListener onNoteReceiverListener) {
            this.onNoteReceiverListener = onNoteReceiverListener;
        }

        @Override
        public void onNoteRequestStart() {
            // The refresh view is shown only when the flag is set and the list fragment is found.
            NoteGroupListFragment groupListFragment = (NoteGroupListFragment) getFragmentManager().findFragmentById(R.id.noteListFragment);
            if (groupListFragment != null && isShowRefreshView) {
                groupListFragment.showRefreshView(true);
            }
        }

        @Override
        public void onNoteReceiver(JSONObject json, boolean isJsonError, boolean hasNewAPI) {
            NoteGroupListFragment groupListFragment = (NoteGroupListFragment) getFragmentManager().findFragmentById(R.id.noteListFragment);
            // The reload branch runs when isJsonError or hasNewAPI is true; when both are false,
            // only the refresh view is hidden. In the branch, push adapters reload with 302, and
            // others run their listener and then hide the refresh view, or reload with 302 when no
            // listener is set.
            if (isJsonError || hasNewAPI) { // 에러가 없거나 새로운 API가 있는 경우
                if (isGCMPush) { // 푸시 리시너 이거나
                    // 리스트 리플레시 처리
                    reloadGroupList(302, null);
                } else {
                    // 리스너에 의한 리스트 리플레시 처리
                    if (onNoteReceiverListener != null) {
                        onNoteReceiverListener.execNoteReceiverProcess(json);
                        if (groupListFragment != null) {
                            groupListFragment.showRefreshView(false);
                        }
                    } else {
                        reloadGroupList(302, null);
                    }
                }
            } else {
                if (groupListFragment != null) { // refresh view 비활성화
                    groupListFragment.showRefreshView(false);
                }
            }
            // Clears the static receiver listener after one result, so each adapter handles a
            // single response and the next start needs a new adapter registered.
            NoteReceiver.setNoteReceiverListener(null);
        }

        @Override
        public void onNoteReceiverError(Exception e) {
            // The 302 reload runs even for a null exception. Afterwards a
            // NoteReceiverRunningException keeps the refresh view showing, and any other exception
            // hides it.
            reloadGroupList(302, null);
            if (e == null)
                return;
            NoteGroupListFragment groupListFragment = (NoteGroupListFragment) getFragmentManager().findFragmentById(R.id.noteListFragment);
            if (groupListFragment != null) {
                if (e instanceof NoteReceiverRunningException) {
                    groupListFragment.showRefreshView(true);
                } else {
                    groupListFragment.showRefreshView(false);
                }
            }
        }
    }

    /**
     * 노트 리스트 refresh 처리 후 등록된 수행부분을 수행인 위한 인터페이스 정의
     */
    interface OnNoteReceiverListener {

        /**
         * 노트 리스트 refresh 처리 후 수행 부분
         *
         * @param json  로드한 json data
         */
        void execNoteReceiverProcess(JSONObject json);

    }


}
