/*
 * Runs the tablet mail screen, with a folder list pane and a detail pane whose widths follow
 * orientation, backed by a local mail database and background sync jobs. At startup the activity
 * reads the account from the intent, picks a starting folder and queues login and folder
 * validation jobs. Their progress codes arrive on activityHandler, which rebuilds the folder tree
 * and reloads the open folder. New messages come in through readMailBoxListener, which stores each
 * one and pushes it to the list fragment. Fragments register Handlers with addFragmentHandler, and
 * every update reaches them as a numbered message through sendFragmentMessage.
 */
package com.alnelix.android.gw.tab.mail.imap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriren.mail.MailHelper;
import com.ixriren.mail.ReadMail;
import com.ixriren.mail.ReadMailImap;
import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.FolderInfo;
import com.ixriren.mail.data.MailContentInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.mail.aSync.ASyncTask;
import com.alnelix.android.gw.tab.mail.aSync.ASyncThreadTask;
import com.alnelix.android.gw.tab.mail.aSync.job.ASyncContentSyncTaskJob;
import com.alnelix.android.gw.tab.mail.aSync.job.ASyncFolderValidationJob;
import com.alnelix.android.gw.tab.mail.aSync.job.ASyncLoginTaskJob;
import com.alnelix.android.gw.tab.mail.aSync.job.ASyncMessageSyncTaskJob;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.common.dialog.CommonAlertDialog;
import com.alnelix.android.gw.tab.mail.data.GlobalVariables;
import com.alnelix.android.gw.tab.mail.data.ImapMailBoxInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.mail.Message;

public class MailMainActivity extends CommonActivity {
	/**
	 * Fragment handlers keyed by fragment class simple name, with a time suffix when a name is
	 * already taken; created lazily by addFragmentHandler.
	 */
	private HashMap<String, Handler> mHandlerMap = null;
	
	/**
	 * Main-thread handler used to post UI work from background threads and to time the hiding of
	 * the status text.
	 */
	private Handler mActivityHandler = new Handler();
	
	/**
	 * Folder whose mails the list shows; compared with incoming folder names to decide whether a
	 * refresh applies.
	 */
	private String currentFolderName = null;
	/**
	 * Flattened folder tree in depth-first order, refilled by loadMailBoxList and sent to the list
	 * fragment as message 102.
	 */
	private ArrayList<ImapMailBoxInfo> mailBoxList = null;

	/**
	 * Mail whose body is open in the detail pane; requestBodyContent sets it and async results are
	 * checked against it.
	 */
	private MailContentInfo currentMsgData = null;
	
	private MailHelper mail = null;
	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;
	
	private ASyncThreadTask unSyncThreadTask = null;
	private ASyncTask taskManager = null;
	
	private GlobalVariables gVar = null;
	private MailHandler mailHandle = null;

	/** 현재 메일주소 */
	private String oldUserEmailAddr = null;
    
	/**
	 * Rows loaded from the database for the current folder; reused and cleared on each load and
	 * sent to the list fragment as message 101.
	 */
	private ArrayList<MailContentInfo> arrContentList = null;
	
	public static final String DEFAULT_MAIL_FOLDER = "받은 편지함";
	public static final String DEFAULT_EXT_MAIL_FOLDER = "INBOX";
	 
	public static final String EXTRA_MAIL_TYPE = "ext_mail_type";
	public static final String EXTRA_MAIL_CONTENT = "ext_mail_content";
	
	/**
	 * Density-independent width added to the detail pane in basicFragmentWidthSetting, turned into
	 * pixels by getApplyPixcelFromDPI.
	 */
	public static final int TRANSPARENT_BOLD = 11;
	
	private MailListFragment portrateFragment = null;
	
	/**
	 * Set in init from a host substring match; when true, the inbox is left out of the folder tree
	 * and moving mail is refused.
	 */
	private boolean isIxrirenMail = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mail_main);

		// Setup goes ahead only when this check returns false; init then runs on a new thread, so
		// the database opening and job queuing below do not hold up onCreate.
		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME") == false){
			basicFragmentWidthSetting();
			
			new Thread(new Runnable() {
				public void run() {
					init();
				}
			}).start();
		}
	}

	/**
	 * Loads the account and starting folder, opens the mail database and queues the first sync
	 * jobs, whose progress comes back through activityHandler.
	 */
	private void init() {
		mailHandle = new MailHandler(MailMainActivity.this);
		
		// The address is read before the intent is applied, so it can be compared with the new one
		// below to detect an account change.
		oldUserEmailAddr = mailHandle.getMailGlobalObject().getUserEmailAddress();
		
		Intent data = getIntent();
		// 변수 set
		if (data != null) {
			mailHandle.setGlobalVariablesFromIntent(data);

			if(data.hasExtra("receive_to") == true){
				data.getStringExtra("receive_to");
			}
		}

		gVar = mailHandle.getMailGlobalObject();
		if (gVar == null) {
			ShowAlertDialog("넘겨받은 정보가 없습니다.", null);
			return;
		}
		System.out.println(gVar.toString());
		
		mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress());
		
		// Lower-casing makes the host match ignore case; the flag decides whether the inbox is
		// skipped in SearchMailBoxInfo and whether moving is allowed.
		isIxrirenMail = gVar.getRevHost().toLowerCase().indexOf("mailvendor.example") > -1;
		
		GroupwarePreferences groupwarePreferences = GroupwarePreferences.getInstance(this);
		// The preference chooses both the starting folder name and whether the folder search uses
		// only subscribed folders.
		if(groupwarePreferences.getExtEmailUseYn() == true){
			currentFolderName = DEFAULT_EXT_MAIL_FOLDER;
			mail.getReadMail().setSearchSubscribed(true);
		}else{
			currentFolderName = DEFAULT_MAIL_FOLDER;						// 폴더 list 설정
			mail.getReadMail().setSearchSubscribed(false);
		}
		
		
		mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(this);	// 메일 데이터 베이스
		mailBoxDataBaseHelper.open();
						
		unSyncThreadTask = ASyncThreadTask.getInstance();
		taskManager = ASyncTask.getInstance();
		taskManager.setUnSyncTaskStatusListener(MailASyncTaskListener.getInstance());
		
		// When the intent switched accounts, the previous account's cached mail is deleted from
		// the database.
		if (!mailHandle.getMailGlobalObject().getUserEmailAddress().equals(oldUserEmailAddr)) {
			mailBoxDataBaseHelper.deleteAllMailData(oldUserEmailAddr);
		}

		// The listener and both jobs report to activityHandler; login is queued before folder
		// validation.
		MailASyncTaskListener.getInstance().setActivityHandler(activityHandler);
		taskManager.addRegTaskJob(new ASyncLoginTaskJob(this, activityHandler));
		taskManager.addRegTaskJob(new ASyncFolderValidationJob(this, activityHandler));
	}
	
	@Override
	protected void onHttpReceive(String action, Object obj) {
	}

	@SuppressWarnings("deprecation")
	public int displayWidth(){
	    return getWindowManager().getDefaultDisplay().getWidth();
	}

	@SuppressWarnings("deprecation")
	public int displayHeight(){
	    return getWindowManager().getDefaultDisplay().getHeight();
	}
	
	/**
	 * Gives the list pane 30% of the width in landscape and none in portrait, where the list opens
	 * as an overlay instead.
	 */
	public void basicFragmentWidthSetting(){
		if(displayWidth() > displayHeight()){
			basicFragmentWidthSetting(0.3f);
		}else{
			basicFragmentWidthSetting(0.0f);
		}
	}

	/**
	 * Splits the screen width between the list and detail fragments. A factor outside 0..1 is
	 * reset to 0.3; for a 1280 px wide screen, 0.3 gives the list 384 px and the detail 896 px
	 * plus the pixel width of TRANSPARENT_BOLD.
	 */
	public void basicFragmentWidthSetting(float viewFactor){
		if( 1.0f < viewFactor || 0.0f > viewFactor ){
			viewFactor = 0.3f;
		}
		
		float detailViewFactor = 1.0f - viewFactor;
		
		Fragment listFragment = getFragmentManager().findFragmentById(R.id.mailListFragment);
		Fragment detailFragment = getFragmentManager().findFragmentById(R.id.mailDetailViewFragment);
		
		ViewGroup.MarginLayoutParams layoutParamsDetailViewFragment;
		ViewGroup.MarginLayoutParams layoutParamsListViewFragment;
		int width = displayWidth();
		
		layoutParamsListViewFragment = (ViewGroup.MarginLayoutParams)listFragment.getView().getLayoutParams();
		layoutParamsListViewFragment.width = (int)(width * viewFactor);
		layoutParamsListViewFragment.leftMargin = 0;
		layoutParamsListViewFragment.rightMargin = 0;

		layoutParamsDetailViewFragment = (ViewGroup.MarginLayoutParams)detailFragment.getView().getLayoutParams();
		layoutParamsDetailViewFragment.width = (int)(width * detailViewFactor ) + GroupwareTabApp.getApplyPixcelFromDPI(this, TRANSPARENT_BOLD);
		layoutParamsDetailViewFragment.leftMargin = 0;
		layoutParamsDetailViewFragment.rightMargin = 0;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Widths are set once before the orientation branch and again inside it; entering
		// landscape also closes the portrait overlay.
		basicFragmentWidthSetting();
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			basicFragmentWidthSetting(0.0f);		
		}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(portrateFragment != null){
				closePortrateFragment();
			}
			basicFragmentWidthSetting();
		}
	}

	/**
	 * Opens the portrait list overlay. A transparent view is added to the overlay layout first so
	 * that a tap outside the list closes it, then the fragment is added and given the current
	 * folder list (102) and mail list (101) through its own handler.
	 */
	public void showPortrateFragment(){
		final FrameLayout portrateLayout = (FrameLayout)findViewById(R.id.portrateLayout);
		portrateLayout.setVisibility(View.VISIBLE);
		View touchInterceptorView = new View(MailMainActivity.this);
		touchInterceptorView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closePortrateFragment();
			}
		});
		portrateLayout.addView(touchInterceptorView, portrateLayout.getLayoutParams());
		
		final FragmentManager manager = getFragmentManager();
		final FragmentTransaction transaction = manager.beginTransaction();
		
		final Animation inAnimation = AnimationUtils.loadAnimation(MailMainActivity.this, R.anim.slide_in_left);
		
		// The same fragment object is reused while it exists; closePortrateFragment clears it.
		if(portrateFragment == null)
			portrateFragment = new MailListFragment();
		portrateFragment.setListener(new MailListFragment.MailListFragmentListener() {
			public void createView(View view) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
				layoutParams.leftMargin = 0;
				// A right margin of the display width minus 321 leaves the list 321 px wide; for
				// an 800 px screen the margin is 479.
				layoutParams.rightMargin = displayWidth() - 321;
				view.startAnimation(inAnimation);
				portrateFragment.setPortrateMode(true);
			}
		});
		final Handler fragmentHandler = portrateFragment.getFragmentHandler();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.add(R.id.portrateLayout, portrateFragment, null);
		transaction.show(portrateFragment);
		transaction.commit();
		
		fragmentHandler.sendMessage(fragmentHandler.obtainMessage(102, mailBoxList));
		fragmentHandler.sendMessage(fragmentHandler.obtainMessage(101, this.arrContentList));
	}
	
	/**
	 * Hides the overlay, removes the fragment and clears the field so the next show builds a new
	 * fragment; removeAllViews drops the touch-interceptor view so repeated opens do not stack
	 * them.
	 */
	public void closePortrateFragment(){
		if(portrateFragment == null)
			return ;

		final Animation inAnimation = AnimationUtils.loadAnimation(MailMainActivity.this, R.anim.slide_out_left);

		FrameLayout portrateLayout = (FrameLayout)findViewById(R.id.portrateLayout);
		portrateLayout.setVisibility(View.GONE);
		portrateFragment.getView().startAnimation(inAnimation);
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(portrateFragment);
		transaction.commit();
		portrateFragment = null;
		portrateLayout.removeAllViews();
	}

	/**
	 * The previous, next, count and index calls below delegate to the list fragment in
	 * R.id.mailListFragment, not the portrait overlay.
	 */
	public void showPrevMail(){
		MailListFragment fragment = (MailListFragment)getFragmentManager().findFragmentById(R.id.mailListFragment);
		fragment.prevMailContent();
	}
	
	public void showNextMail(){
		MailListFragment fragment = (MailListFragment)getFragmentManager().findFragmentById(R.id.mailListFragment);
		fragment.nextMailContent();
	}
	
	public int getMailListCount(){
		MailListFragment fragment = (MailListFragment)getFragmentManager().findFragmentById(R.id.mailListFragment);
		return fragment.getMailContentCount();
	}

	public int getSelectedMailIndex(){
		MailListFragment fragment = (MailListFragment)getFragmentManager().findFragmentById(R.id.mailListFragment);
		return fragment.getSelectedMailContentIndex();
	}
	
	public String getCurrentFolderName(){
		return currentFolderName;
	}
	
	/**
	 * Switches the list to a folder: clears the list selection (103), reloads stored mail and
	 * queues a sync for new mail. With force false, choosing the folder already shown does
	 * nothing; force true reloads it anyway, as after a delete.
	 */
	public void moveDepth(String folderName, boolean force){
		System.out.println("call moveDepth : " + folderName);
		if(force == false && currentFolderName.equals(folderName)){
			return ;
		}
		currentFolderName = folderName;
		sendFragmentMessage(MailListFragment.class, 103);		// 선택된 리스트 클리어
		loadMailContentDatabase(currentFolderName);
		checkNewMail();
	}
	
	/**
	 * Rebuilds mailBoxList in place from the database; returns false if the tree walk throws, so
	 * callers skip sending the list.
	 */
	private boolean loadMailBoxList() {
		if (mailBoxList == null)
		{
			mailBoxList = new ArrayList<ImapMailBoxInfo>();
		}
		
		mailBoxList.clear();
		
		try {
			SearchMailBoxInfo(null, mailBoxList);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private void SearchMailBoxInfo(String parentMailName, ArrayList<ImapMailBoxInfo> originList) throws Exception
	{
		SearchMailBoxInfo(parentMailName, originList, 0);
	}
	
	/**
     * 하위 메일 정보를 조회합니다. ( 폴더 조회 )
     * @param parentMailName
     * @param originList
     * @param depth
     * @throws Exception
     */
	private void SearchMailBoxInfo(String parentMailName, ArrayList<ImapMailBoxInfo> originList, int depth) throws Exception
	{
		ArrayList<FolderInfo> boxInfo = mailBoxDataBaseHelper.getChildMailFolderNames(gVar.getUserEmailAddress(), parentMailName, true);

		if (boxInfo == null || boxInfo.isEmpty())
		{
			return;
		}
		System.out.println("====================FOLDERS======================");
		for (int i = 0; i < boxInfo.size(); i++) {
			FolderInfo folderInfo = boxInfo.get(i);
	
			System.out.println(folderInfo.toString());
			
			String boxName = folderInfo.getFolderFullName();
			
			if(isIxrirenMail == true){
				if(boxName.toLowerCase().equals("inbox")){
					continue; 
				}
			}

			int unReadMailCount = folderInfo.getUnReadMailCount();
			
			ImapMailBoxInfo unit = new ImapMailBoxInfo(this, parentMailName, boxName, false, depth, unReadMailCount); 
			originList.add(unit);
			
			SearchMailBoxInfo(boxName, originList, depth+1);
		}
		System.out.println("====================FOLDERS======================");
	}
	
	/**
     * 본문내용이 있든없든 UI에 업데이트될 데이터소스
     */
	public synchronized void loadMailContentDatabase(String viewContentType){
		loadMailContentDatabase(viewContentType, null, false);
	}
	
	/**
	 * Fills arrContentList from the database for one folder, up to the helper's per-box limit,
	 * opens the first row's body and sends the list to the list fragment. An empty or null keyword
	 * runs a plain query; otherwise a keyword query is run. Being synchronized keeps two loads
	 * from interleaving their clear and fill of the shared list.
	 */
	public synchronized void loadMailContentDatabase(String viewContentType, String searchKeyword, boolean isSearch) {
		if (arrContentList == null)
		{
			arrContentList = new ArrayList<MailContentInfo>();
		}
		else
		{
			arrContentList.clear();
		}
		
        Cursor cursor = null;
        
		if(searchKeyword == null || searchKeyword.length() == 0){
            cursor = mailBoxDataBaseHelper.searchMailBoxData(gVar.getUserEmailAddress(), viewContentType, 0, mailBoxDataBaseHelper.getEachMailBoxLimitCount());
		}else{
            cursor = mailBoxDataBaseHelper.searchMailBoxData(gVar.getUserEmailAddress(), viewContentType, 14, searchKeyword, 0, mailBoxDataBaseHelper.getEachMailBoxLimitCount(), false, true);
		}

        if (cursor != null && cursor.moveToFirst())
        {
            do{
                MailContentInfo mailInfo = mailBoxDataBaseHelper.parsingMailContentInfo(cursor);
                
                if (mailInfo != null)
                {
                    arrContentList.add(mailInfo);
                }
            } while(cursor.moveToNext());
            
            // Loading a folder also opens its first mail in the detail pane; an empty folder
            // leaves the detail pane as it was.
            if (arrContentList.size() > 0)
            {
                requestBodyContent(arrContentList.get(0));
            }

            cursor.close();
        }
        
        System.out.println("arrContentList.size() : " + arrContentList.size());

        if (arrContentList != null)
        {
	        boolean result = sendFragmentMessage(MailListFragment.class, 101, arrContentList);
	        System.out.println("sendFragmentMessage result - " + result);
        }
	}
	
	/**
	 * 현재 선택된 메일 데이터 리턴<br>
	 * @return MailContentInfo
	 */
	public MailContentInfo getCurrentContentInfo(){
		return currentMsgData;
	}
	
	/**
     * 메일박스별로 새로운 메일이 있는지체크<br>
     */
	private void checkNewMail(){
		
    	mail.getReadMail().setReadMailBoxListener(readMailBoxListener);
        
        MailContentInfo lastMailInfo = mailBoxDataBaseHelper.getLastMailBoxData(gVar.getUserEmailAddress(), currentFolderName, true);
        String lastUid = lastMailInfo == null ? "" : lastMailInfo.getUid();

        System.out.println("&&&&&&&&&&&&&&&&&&&CheckNewMail&&&&&&&&&&&&&&&&&&");
        System.out.println("lastUid : " + lastUid);
        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
        
        taskManager.addRegTaskJob(new ASyncMessageSyncTaskJob(currentFolderName, mail, mailBoxDataBaseHelper, lastUid));
	}
	
	/**
	 * 메일을 읽음으로 flag 처리한다.<br>
	 * @param currentContentInfo
	 * @param setReadFlag
	 */
	public void setReadMailFlag(MailContentInfo currentContentInfo, boolean setReadFlag)
	{
		currentContentInfo.setRead(setReadFlag);
		
        mailBoxDataBaseHelper.upateMailBoxDataReadFlag(currentContentInfo);
	}
	
	/**
	 * Opens a mail in the detail pane. Null sends message 1; otherwise message 0 is sent, and a
	 * mail with no stored body gets a fetch job queued through addRegTaskJobAtFirst, whose result
	 * comes back as code 9. A mail with a body is shown at once.
	 */
	public void requestBodyContent(MailContentInfo currentContentInfo) {
        currentMsgData = currentContentInfo;
		
		if( currentMsgData == null ) {
			sendFragmentMessage(MailDetailViewFragment.class, 1);
		} 
		else {
			sendFragmentMessage(MailDetailViewFragment.class, 0);
			
			HashMap<Integer, String> contentInfo = currentMsgData.getHmContent();
			if( contentInfo == null || contentInfo.isEmpty() )
			{
				taskManager.addRegTaskJobAtFirst(new ASyncContentSyncTaskJob(this, currentMsgData, activityHandler));
			}
			else
			{
				loadMailContentFinish(currentMsgData);
			}
		}
	}
	
	/**
	 * Marks an unread mail read, then sends it to the list fragment (104) and the detail fragment
	 * (2).
	 */
	private void loadMailContentFinish(MailContentInfo object)
	{
		if(object.isRead() == false){
			setReadMailFlag(object, true);
		}
		sendFragmentMessage(MailListFragment.class, 104, object);
		sendFragmentMessage(MailDetailViewFragment.class, 2, object);
	}
	
	/**
	 * Sends message 3 to the detail fragment; enableBodyContent then shows the current mail again,
	 * or the empty state (1) when none is open.
	 */
	public void disableBodyContent() {
		sendFragmentMessage(MailDetailViewFragment.class, 3);
	}
	
	public void enableBodyContent() {
		if( currentMsgData == null ) {
			sendFragmentMessage(MailDetailViewFragment.class, 1);
		} 
		else {
			sendFragmentMessage(MailDetailViewFragment.class, 2, currentMsgData);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cleanup is skipped while the activity is recreated for a configuration change, so the
		// shared task, database and mail connections stay open across rotation.
		if (!isChangingConfigurations()) {
			if (mHandlerMap != null)
			{
				mHandlerMap.clear();
				mHandlerMap = null;
			}
			
			MailASyncTaskListener.getInstance().setActivityHandler(null);
			if (taskManager != null) {
				taskManager.removeAllRegTaskJob();
				taskManager.close();
			}
			
			if (unSyncThreadTask != null)
				unSyncThreadTask.close();
			if (mailBoxDataBaseHelper != null)
				mailBoxDataBaseHelper.close();
			if (mail != null)
				mail.readMailDisConnect();
		}
		
		super.onDestroy();
	}

	/**
	 * Deletes one mail from the database, clears the detail pane and reloads the current folder
	 * with force set so the list is rebuilt.
	 */
	public void deleteMailFromDB(MailContentInfo mailInfo) {
		if ( mailInfo == null ) return ;
		mailBoxDataBaseHelper.deleteMailBoxData(mailInfo, true);
		sendFragmentMessage(MailDetailViewFragment.class, 1);

		moveDepth(currentFolderName, true);
	}
	
	public void deleteMailFromDB(ArrayList<MailContentInfo> arrMails) {
		if ( arrMails == null ) return ;
		
		for(MailContentInfo content : arrMails)
		{
			mailBoxDataBaseHelper.deleteMailBoxData(content, true);
		}
		
		moveDepth(currentFolderName, true);
	}

	
	/**
	 * Moves mails by uid to another folder on a worker thread, then posts the outcome to the UI
	 * thread: a loading message for three seconds, a result dialog, and a list reload only on
	 * success. An exception leaves the result false.
	 */
	public void moveMail(final ArrayList<MailContentInfo> contents, final String moveFolderName) {
		if ( contents == null || moveFolderName == null ) return ;

		new Thread(new Runnable() {
			public void run() {
				String uids[] = new String[contents.size()];
				boolean moveResult = false;
				for (int i=0; i<contents.size(); i++)
				{
					MailContentInfo contentInfo = contents.get(i);
					uids[i] = contentInfo.getUid();
				}
				try {
					moveResult = mailBoxDataBaseHelper.moveMailBoxMessage(gVar.getUserEmailAddress(), mail.getReadMail(), currentFolderName, uids, moveFolderName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				final boolean isMoveResult = moveResult;
				mActivityHandler.post(new Runnable() {
					public void run() {
						ShowSyncMessage(R.string.message_loadding, 3000);
						Activity activity = MailMainActivity.this;
						String message = activity.getString(isMoveResult == true ? R.string.mail_move_success : R.string.error_mail_move_fail);

						CommonAlertDialog.showDefaultDialog(activity, activity.getString(R.string.wrong), message, activity.getString(R.string.ok));

						if(isMoveResult == true){
							loadMailContentDatabase(currentFolderName);								// 성공시 목록 갱신
						}
					}					
				});
			}
		}).start();
	}
	
	/**
	 * Does nothing when no mail is open; confirming deletes the mail open at the time of the
	 * click.
	 */
	public void showDeleteDialog(){
		if ( currentMsgData == null )	return;

        DialogMessageConfirm dialog = new DialogMessageConfirm(this);
        dialog.setButtonGroupSection(1);
        dialog.setMessage(getString(R.string.delete_yn));
        dialog.setCancelButtonName(getString(R.string.cancel));
        dialog.setConfirmButtonName(getString(R.string.ok));
        dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			public void onConfirmClick(View v, Object data) {
				deleteMailFromDB(currentMsgData);
			}
		});
        dialog.show();
	}

	/**
	 * Same confirm dialog with a caller message and listener; also returns early when no mail is
	 * open.
	 */
	public void showCustomDialog(String customComfirmYnMessage, OnConfirmDialogListener lisntener){
		if ( currentMsgData == null )	return;

        DialogMessageConfirm dialog = new DialogMessageConfirm(this);
        dialog.setButtonGroupSection(1);
        dialog.setMessage(customComfirmYnMessage);
        dialog.setCancelButtonName(getString(R.string.cancel));
        dialog.setConfirmButtonName(getString(R.string.ok));
        dialog.setOnConfirmDialogListener(lisntener);
        dialog.show();
	}
	
	/**
	 * Yes deletes the open mail from the local database; used when the server reports that the
	 * message is gone.
	 */
	public void showErrorDialog() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.alert)
		.setMessage(R.string.error_mail_not_found)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				deleteMailFromDB(currentMsgData);
			}
		}).show();
	}

	public void ShowAlertDialog(String alertMessage, DialogInterface.OnClickListener listener)
	{
        new AlertDialog.Builder(this).setMessage(alertMessage).setCancelable(false).setPositiveButton("OK", listener).create().show();
	}
	
	private SelectMenuPopup popupSelectMailBox;
	/**
	 * Builds a folder picker from mailBoxList and marks the entry that matches the current folder.
	 * In the flagged mode an alert is shown instead and no picker opens.
	 */
	public void ShowPopupSelectMailBox(View view, SelectMenuPopup.OnSelectMenuPopupListener listener)
	{
		if(isIxrirenMail == true){
			ShowAlertDialog(getString(R.string.error_ixriren_mail_move), null);
			return ;
		}
		
		popupSelectMailBox = new SelectMenuPopup(view);

		popupSelectMailBox.setListener(listener);
		
		
		popupSelectMailBox.clearActionItem();
		if (mailBoxList != null)
		for (ImapMailBoxInfo mailBoxInfo : mailBoxList)
		{
			SelectMenuItem selectItem = new SelectMenuItem(mailBoxInfo.getMailBoxName(), getResources().getDrawable(mailBoxInfo.getMailIconResId()), mailBoxInfo.getMailBoxName(), mailBoxInfo.getMailBoxName().equals(currentFolderName));
			popupSelectMailBox.addActionItem(selectItem);
		}
		popupSelectMailBox.show();
	}
	
	private void ShowSyncMessage(int resId)
	{
		ShowSyncMessage(resId, 0);
	}
	
	private void CloseSyncMessage()
	{
        
        View viewII = (View) findViewById(R.id.tv_log);
        viewII.setVisibility(View.GONE);
	}
	
	/**
	 * Shows a status text; with a positive delay it hides itself after that many milliseconds, and
	 * with zero it stays until CloseSyncMessage.
	 */
	private void ShowSyncMessage(int resId, long delayTime) {

        final TextView log = (TextView) findViewById(R.id.tv_log);
        log.setVisibility(View.VISIBLE);
        log.setText("");
        log.setText(resId);
        
        if(delayTime > 0)
        {
        	mActivityHandler.postDelayed(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	            	log.setVisibility(View.GONE);
	            }
	        }, delayTime);
        }
	}
	

    /**
     * Registers a fragment's Handler and returns the key to pass to removeFragmentHandler. A
     * second handler for the same class gets the simple name plus "+" and the current time in
     * milliseconds, so both stay registered.
     */
    public String addFragmentHandler(Class targetFragmentClass, Handler msg)
    {
    	if(mHandlerMap == null)
            mHandlerMap = new HashMap<String, Handler>();
        
        String fragmentKey = targetFragmentClass.getSimpleName();
        if(mHandlerMap.containsKey(fragmentKey))
        	fragmentKey = fragmentKey + "+" + System.currentTimeMillis();
        mHandlerMap.put(fragmentKey, msg);
        
        return fragmentKey;
    }
    
    public void removeFragmentHandler(String fragmentKey)
    {
    	if(mHandlerMap == null)
     	   return ;
    	
    	mHandlerMap.remove(fragmentKey);
    }
    
    private boolean sendFragmentMessage(Class fragmentClass, int what)
	{
		return sendFragmentMessage(fragmentClass, what, null);
	}
	
	/**
	 * Sends the code to every registered handler whose key contains the class simple name. Returns
	 * false if no key matches, if a matching entry holds null, or if a send fails, stopping at
	 * that point; otherwise returns the result of the last send. The handler map must already
	 * exist, which is the case once a fragment has registered.
	 */
	private boolean sendFragmentMessage(Class fragmentClass, int what, Object object)
	{
       String targetFragmentName = fragmentClass.getSimpleName();
       boolean retunCode = false;
       for(String fragmentKey : mHandlerMap.keySet()) {
    	   if(fragmentKey.contains(targetFragmentName) != true)
    		   continue;
    		   
    	   Handler targetHandler = mHandlerMap.get(fragmentKey);
           if(targetHandler == null) {
        	   return false;
           } else {
	            if(object == null)
	            	retunCode = targetHandler.sendMessage(targetHandler.obtainMessage(what));
	            else
	            	retunCode = targetHandler.sendMessage(targetHandler.obtainMessage(what, object));
               
	           if(retunCode == false) {
	        	   return false;
	           }
           }
       }
       return retunCode;
	}
	
	/**
	 * Receives progress codes from the sync jobs and listener. Codes 0, 2 and 4 show status text,
	 * 3 rebuilds the folder tree and reloads the current folder, 5 refreshes the tree and hides
	 * the status, 9 shows a fetched body, 50 reports a connection failure and falls back to stored
	 * mail, and 10 handles a failed body fetch.
	 */
	private Handler activityHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			final Object obj = msg.obj;
			switch (msg.what) {
			case 0:
				ShowSyncMessage(R.string.message_connecting);
				break;
			
			case 1:
				break;
			
			case 2:
				ShowSyncMessage(R.string.message_mailbox_sync);
				break;

			case 3:
				
				if ( loadMailBoxList() ) {
					sendFragmentMessage(MailListFragment.class, 102, mailBoxList);
					moveDepth(currentFolderName, true);
				}

				break;

			case 4:
				ShowSyncMessage(R.string.message_mail_unread_check);
				break;

			case 5:
				if ( loadMailBoxList() ) {
					sendFragmentMessage(MailListFragment.class, 102, mailBoxList);
				}
				CloseSyncMessage();
				break;
				
			case 9:
				// Only the mail still open is shown; a fetch for an earlier one is not.
				if (obj == currentMsgData)
					loadMailContentFinish((MailContentInfo)obj);
				CloseSyncMessage();
				
				break;

			case 50:
				ShowSyncMessage(R.string.error_connect_fail, 10000);

				loadMailContentDatabase(currentFolderName);
				break;
				
			case 10:
				CloseSyncMessage();
				
				mActivityHandler.post(new Runnable() {
					public void run() {
						// The exception text decides the dialog: a missing message offers to
						// delete it locally, any other error opens the plain delete confirmation.
						Exception exception = (Exception)obj;
						if(exception.fillInStackTrace().toString().indexOf("MessageNotFoundException") >= 0 )
							showErrorDialog();
						else
							showDeleteDialog();
					}					
				});
				break;
				
			}
		}
	};
	
	/**
	 * Receives messages as a folder is read from the server, stores each one and pushes it to the
	 * list fragment; it keeps its own lastUid, working folder and the date of the last stored
	 * message between calls.
	 */
	private ReadMail.ReadMailBoxListener readMailBoxListener = new ReadMail.ReadMailBoxListener() {
		
		private String lastUid = "";
		private ReadMailImap readMailImap = null;
		
		private String workingFolderName = null;

		private long lastRevDate = 0;
		
		@Override
		public void readBoxStart(String folderName) {
			workingFolderName = folderName;

            System.out.println("Read " + folderName);

            readMailImap = mail.getReadMail();

			// The last uid is looked up for the folder being read, which is kept in
			// workingFolderName.
			MailContentInfo check = mailBoxDataBaseHelper.getLastMailBoxData(readMailImap.getUserMailAddress(), folderName, true);
            // With no stored mail, lastUid is empty and no uid will match it in
            // readBoxMessageListInfo.
            lastUid = check == null ? "" : check.getUid();

            mActivityHandler.post(new Runnable() {
				public void run() {
					ShowSyncMessage(R.string.message_sync);
				}
			});
		}
		
		@Override
		public boolean readBoxMessageListInfo(String uid, Message message, int currentIndex, int maxLengh) {
			readMailImap = mail.getReadMail();
			
	    	System.out.println("=======================================");
	    	System.out.println("readBoxMessageListInfo : " + unSyncThreadTask);
	        if(unSyncThreadTask == null || unSyncThreadTask.isRun() != true)
	        {
	        	return false;
	        }
	        System.out.println("readBoxMessageListInfo is run ? : " + unSyncThreadTask.isRun());
	    	System.out.println("=======================================");

	        String folderName = message.getFolder().getFullName();

			System.out.println("******************************************");
			System.out.println("LASTUID : " + lastUid + ", READUID : " + uid);
			System.out.println("******************************************");

			if (lastUid.equals(uid))
			{
	            return false;
	        }
	        
        	// A message that reads normally is stored in full and sent to the list fragment as
        	// 100; its date becomes lastRevDate for the fallback below.
        	try {
				MailContentInfo info = readMailImap.getMessageContent(uid, message, false, false);
				long count = mailBoxDataBaseHelper.insertMailBoxData(info);
				lastRevDate = info.getDate();
				System.out.println("READ (" + folderName + ") insert result : " + count);
	        	System.out.println("+++++++++++++++++++++++++++++++++++++++++++");
	        	System.out.println("mailContentInfo.getMailSubject() : " + info.getMailSubject());
	        	System.out.println("mailContentInfo.getAttachFiles() : " + info.getAttachFiles());
	        	if(info.getAttachFiles() != null){
	        		System.out.println("mailContentInfo.getAttachFiles().size() : " + info.getAttachFiles().size());	
	        	}
	        	System.out.println("mailContentInfo.isAttachFile() : " + info.isAttachFile());
	        	System.out.println("mailContentInfo.isRead() : " + info.isRead());
	        	System.out.println("+++++++++++++++++++++++++++++++++++++++++++");

	        	sendFragmentMessage(MailListFragment.class, 100, info);
			} catch (Exception e) {
				e.printStackTrace();
				
				// When the content cannot be read, a placeholder is stored: each header is fetched
				// separately with its own fallback, the mail is marked read, and the exception
				// message is kept as body entry 1, so the uid is still recorded in the database.
				MailContentInfo content = new MailContentInfo(uid, readMailImap.getUserMailAddress(), message.getFolder().getFullName());
				
				HashMap<Integer, ArrayList<AddressInfo>> hmAddress = null;
				try {
					hmAddress = readMailImap.getMailAddressInfo(message);
				} catch (Exception ex) {
					ex.printStackTrace();
					hmAddress = new HashMap<Integer, ArrayList<AddressInfo>>();
				}
				String subj = null;
				try {
					subj = message.getSubject();
				} catch (Exception ex) {
					ex.printStackTrace();
					subj = "Error Email"; 
				}
				Date date = null;
				try {
					date = message.getReceivedDate();
				} catch (Exception ex) {
					ex.printStackTrace();
					// Without a received date, the placeholder is dated one millisecond after the
					// last stored message; a lastRevDate of 1000 gives 1001.
					date = new Date(lastRevDate + 1); 
				}
				content.setHmAddress(hmAddress);
				content.setMailSubject(subj);
				content.setDate(date);
				content.setRead(true);
				HashMap<Integer, String> hmContent = new HashMap<Integer, String>();
				
				String errMessage = e.getMessage();
				hmContent.put(1, errMessage);
				content.setHmContent(hmContent); 

				mailBoxDataBaseHelper.insertMailBoxData(content);
	        	sendFragmentMessage(MailListFragment.class, 100, content);
			}
			return true;
		}

		@Override
		public void readBoxEnd(String folderName, int maxLength) {
			MailContentInfo tempContent = mailBoxDataBaseHelper.getLastMailBoxData(readMailImap.getUserMailAddress(), currentFolderName, false);
			requestBodyContent(tempContent);
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!readBoxEnd!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			loadMailContentDatabase(currentFolderName);
			
        	mActivityHandler.post(new Runnable() {
				public void run() {
					CloseSyncMessage();
				}
			});
        	
		}

		@Override
		public void readBoxError(Exception e) {
			e.printStackTrace();
			
			// Errors from a folder the user has since left are only logged; the list is reloaded
			// from the database only when the failed read was for the folder now shown.
			if(currentFolderName.equals(workingFolderName) == false){
				return ;
			}
			
			loadMailContentDatabase(currentFolderName);
        	mActivityHandler.post(new Runnable() {
				public void run() {
					CloseSyncMessage();
				}
			});
		}
	};
}
