/*
 * Collects the intent action strings the app's screens are launched by, and static helpers that
 * build and start those intents. Navigation helpers such as goMain, goLogin and goDiary start an
 * action with the "alnelix/groupware" type, while goHomeRedirect targets HomeActivity directly and
 * hands it a follow-up action to open. Attachments go through goSelectAttachFileOpenType, which
 * shows a two-choice menu for PDF and image extensions and otherwise launches an external viewer
 * built by getFileView. getFileView takes its data URI from getFileProviderUri and then picks the
 * MIME type. The class holds no state, and every member is static.
 */
package com.alnelix.android.gw.tab.config;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.ixriren.android.common.util.FileUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.note.vo.Note;

import java.io.File;
import java.util.HashMap;

/**
 * Intent action strings and helpers that open screens. Most helpers also set the type
 * "alnelix/groupware", so an implicit intent only resolves to activities whose filter declares that
 * type as well as the action.
 */
public class ActionConfig
{
	/**
	 * 홈
	 */
	public static final String	ACTION_HOME		= "com.alnelix.android.gw.tab.action.HOME";

	/**
	 * 에러
	 */
	public static final String	ACTION_ERROR	= "com.alnelix.android.gw.tab.action.ERROR";

	/**
	 * 로그인
	 */
	public static final String	ACTION_LOGIN	= "com.alnelix.android.gw.tab.action.LOGIN";

	/**
	 * Started by goWebActivity, which sets no type on the intent, so this action resolves on the
	 * action string alone.
	 */
	public static final String	ACTION_HYBRID_WEBVIEW	= "com.alnelix.android.gw.tab.action.HYBRID_WEBACTIVY";

	public static final String	ACTION_FLIP	= "com.alnelix.android.gw.tab.action.FLIP";

	/**
	 * 공지
	 */
	public static final String	ACTION_NOTICE_VIEW			= "com.alnelix.android.gw.tab.action.NOTICE_VIEW";
	public static final String	ACTION_NOTICE_WRITE			= "com.alnelix.android.gw.tab.action.NOTICE_WRITE"; // 공지글 작성
	public static final String	ACTION_NOTICE_LIST			= "com.alnelix.android.gw.tab.action.NOTICE_LIST"; // 회사 게시판 글 리스트
	public static final String	ACTION_NOTICE_GROUP			= "com.alnelix.android.gw.tab.action.NOTICE_GROUP"; // 그룹(접수처) 선택
	public static final String	ACTION_UPLOAD_LIST			= "com.alnelix.android.gw.tab.action.UPLOAD_FILE_LIST"; // 파일 업로드 리스트
	public static final String	ACTION_NOTICE_FILE_LIST		= "com.alnelix.android.gw.tab.action.NOTICE_FILE_LIST"; // 파일 리스트
	public static final String	ACTION_NOTICE_FILE_LOAD		= "com.alnelix.android.gw.tab.action.NOTICE_FILE_LOAD";
	public static final String	ACTION_NOTICE_COMMENT_LIST	= "com.alnelix.android.gw.tab.action.NOTICE_COMMENT_LIST"; // comment 리스트
	public static final String	ACTION_COMMON_FILE_LIST		= "com.alnelix.android.gw.tab.action.COMMON_FILELIST";
	public static final String	ACTION_NOTICE_WRITE_SETTING	= "com.alnelix.android.gw.tab.action.NOTICE_WRITE_SETTING";
	public static final String	ACTION_NOTICE_UPLOAD_FILE_LIST	= "com.alnelix.android.gw.tab.action.NOTICE_UPLOAD_FILE_LIST"; //첨부파일 리스트

	/**
	 * ACTION_DIARY
	 */
	public static final String	ACTION_DIARY_MAIN		= "com.alnelix.android.gw.tab.action.DIARY_MAIN";		// 서면 메인
	public static final String	ACTION_DIARY_WRITE		= "com.alnelix.android.gw.tab.action.DIARY_WRITE";	// 신규작성
	public static final String	ACTION_DIARY_VIEW		= "com.alnelix.android.gw.tab.action.DIARY_VIEW";		// 서면 상세보기

	/**
	 * Memo
	 */
	public static final String	ACTION_MEMO_MAIN		= "com.alnelix.android.gw.tab.action.MEMO_MAIN";
	public static final String	ACTION_MEMO_WRITE		= "com.alnelix.android.gw.tab.action.MEMO_WRITE";

	/**
	 * Note
	 */
	public static final String	ACTION_NOTE_MAIN		= "com.alnelix.android.gw.tab.action.NOTE_MAIN";		// 쪽지 메인
	public static final String	ACTION_NOTE_WRITE		= "com.alnelix.android.gw.tab.action.NOTE_WRITE";		// 쪽지 작성
	public static final String ACTiON_NOTE_SELECT_FILE_LIST = "com.alnelix.android.gw.tab.action.NOTE_SELECT_FILE_LIST";	// 쪽지 파일 리스트
	public static final String	ACTION_NOTE_FILE_LIST	= "com.alnelix.android.gw.tab.action.NOTE_FILE_LIST";
	public static final String	ACTION_NOTE_FILE_LOAD	= "com.alnelix.android.gw.tab.action.NOTE_FILE_LOAD";

	public static final String	ACTION_NOTE_VIEW		= "com.alnelix.android.gw.tab.action.NOTE_VIEW";		// 보낸 쪽지 보기
	public static final String	ACTION_NOTE_WRITE_FROM_PROFILE	= "com.alnelix.android.gw.tab.action.NOTE_WRITE_FROM_PROFILE";	// 실시간 쪽지 쓰기
	public static final String	ACTION_NOTE_LIST_RECEIVED	= "com.alnelix.android.gw.tab.action.NOTE_LIST_RECEIVED";	// 받은 쪽지 리스트
	public static final String	ACTION_NOTE_LIST_SENDER		= "com.alnelix.android.gw.tab.action.NOTE_LIST_SENDER";		// 보낸 쪽지 리스트

	public static final String	ACTION_NOTE_RECEIPT		= "com.alnelix.android.gw.tab.action.NOTE_RECEIPT";	// 읽은쪽지 수신확인

	/**
	 * mail
	 */
	public static final String	ACTION_MAIL_MAIN			= "com.alnelix.android.gw.tab.action.MAIL_MAIN";
	/**
	 * The constant name says WRITE but the action string ends in MAIL_SEND; intent filters match
	 * the string, not the name.
	 */
	public static final String	ACTION_MAIL_WRITE			= "com.alnelix.android.gw.tab.action.MAIL_SEND";
	public static final String	ACTION_MAIL_CONTENT			= "com.alnelix.android.gw.tab.action.MAIL_DETAIL";
	public static final String	ACTION_MAIL_ADDRESS_INPUT	= "com.alnelix.android.gw.tab.action.MAIL_ADDR_INPUT";
	/**
	 * Unlike the other constants, these three action strings lack the com.alnelix package prefix,
	 * so any filter for them must use the short form exactly.
	 */
	public static final String	ACTION_MAIL_MESSAGE_LIST	= "ACTION.MESSAGEBOX";
	public static final String	ACTION_MAIL_MOVE			= "ACTION.MAIL_MOVE";
	public static final String	ACTION_MAIL_FILE_LIST		= "ACTION.MAIL_FILE_LIST";
	public static final String	ACTION_SETTING_EXT_MAIL_INFO= "com.alnelix.android.gw.tab.action.SETTING_EXT_MAIL_INFO";
	public static final String	ACTION_MAIL_SELECT_RECIPIENT= "com.alnelix.android.gw.tab.action.MAIL_SELECT_RECIPIENT";
	public static final String	ACTION_MAIL_SELECT_IMAP_RECIPIENT	= "com.alnelix.android.gw.tab.action.MAIL_SELECT_IMAP_RECIPIENT";

	/**
	 * web mail
	 */
	public static final String	ACTION_WEB_MAIL_MAIN		= "com.alnelix.android.gw.tab.action.WEB_MAIL_MAIN"; // 메일 리스트
	public static final String	ACTION_WEB_MAIL_WRITE		= "com.alnelix.android.gw.tab.action.WEB_MAIL_WRITE";
	public static final String	ACTION_WEB_MAIL_FILE_LIST	= "com.alnelix.android.gw.tab.action.WEB_MAIL_FILE_LIST";

	/**
	 * 보고
	 */
	public static final String	ACTION_REPORT_LIST_RECEIVED		= "com.alnelix.android.gw.tab.action.REPORT_LIST_RECEIVED";	// 받은 보고함
	public static final String	ACTION_REPORT_LIST_REFERENCE	= "com.alnelix.android.gw.tab.action.REPORT_LIST_REFERENCE";	// 참조 보고함
	public static final String	ACTION_REPORT_LIST_SAVED		= "com.alnelix.android.gw.tab.action.REPORT_LIST_SAVED";	// 임시 보고함
	public static final String	ACTION_REPORT_LIST_SEND			= "com.alnelix.android.gw.tab.action.REPORT_LIST_SEND";	// 보낸 보고함
	public static final String	ACTION_REPORT_SAVED				= "com.alnelix.android.gw.tab.action.REPORT_SAVED";	// 임시보관 보고함
	public static final String	ACTION_REPORT_VIEW				= "com.alnelix.android.gw.tab.action.REPORT_VIEW";	// 보고함 보기 화면
	public static final String	ACTION_REPORT_WRITE				= "com.alnelix.android.gw.tab.action.REPORT_WRITE";	// 보고함 작성 화면
	public static final String	ACTION_REPORT_SELECT_KIND		= "com.alnelix.android.gw.tab.action.REPORT_SELECT_KIND";	// 유형선택
	public static final String	ACTION_REPORT_COMMENT			= "com.alnelix.android.gw.tab.action.REPORT_COMMENT";	// 보고함 댓글화면

	/**
	 * 조직도
	 */
	public static final String	ACTION_ORGANIZATION_MAIN		= "com.alnelix.android.gw.tab.action.ORGANIZATION";
	public static final String	ACTION_ORGANIZATION_SUB_GROUP	= "com.alnelix.android.gw.tab.action.ORGANIZATION_SUB_GROUP";
	public static final String	ACTION_ORGANIZATION_GROUP		= "com.alnelix.android.gw.tab.action.ORGANIZATION_GROUP";
	public static final String	ACTION_ORGANIZATION_COMPANY		= "com.alnelix.android.gw.tab.action.ORGANIZATION_COMPANY";
	public static final String	ACTION_ORGANIZATION_SEARCH		= "com.alnelix.android.gw.tab.action.ORGANIZATION_SEARCH";
	public static final String	ACTION_ORGANIZATION_MIME		= "com.alnelix.android.gw.tab.action.ORGANIZATION_MIME";
	public static final String	ACTION_ORGANIZATION_INFO		= "com.alnelix.android.gw.tab.action.ORGANIZATION_INFO";
	public static final String	ACTION_ORGANIZATION_SELECT		= "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT";
	public static final String	ACTION_ORGANIZATION_SELECT_SIGN	= "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_SIGN";
	public static final String	ACTION_ORGANIZATION_SELECT_MAIL	= "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_MAIL";
	public static final String	ACTION_ORGANIZATION_SELECT_EMPLOYEE = "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_EMPLOYEE";
	public static final String	ACTION_ORGANIZATION_SELECT_RECIPIENT	= "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_RECIPIENT";
	public static final String	ACTION_ORGANIZATION_SELECT_NOTICE	= "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_NOTICE"; // 공지사항 선택
	public static final String	ACTION_ORGANIZATION_NAME		= "com.alnelix.android.gw.tab.action.ORGANIZATION_NAME";
	public static final String	ACTION_ORGANIZATION_SELECT_NOTE = "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_NOTE";
	public static final String	ACTION_NOTE_SELECT_RECIPIENT_LIST 	= "com.alnelix.android.gw.tab.action.NOTE_SELECT_RECIPIENT_LIST"; // 쪽지 받는사람 목록

	/**
	 * PROFILE
	 */
	public static final String	ACTION_PROFILE_LIST		= "com.alnelix.android.gw.tab.action.PROFILE_LIST";

	/**
	 * 저장공간
	 */
	public static final String	ACTION_MY_BREAFCASE_MAIN	= "com.alnelix.android.gw.tab.action.MY_BRIEFCASE_MAIN";	// 개인 저장공간 메인
	public static final String	ACTION_DOC_BOX				= "com.alnelix.android.gw.tab.action.DOC_BOX";	// 문서수신함

	public static final String	ACTION_FAX_MAIN		= "com.alnelix.android.gw.tab.action.FAX_MAIN";		// 팩스 메인
	public static final String	ACTION_FAX_NUM_LIST	= "com.alnelix.android.gw.tab.action.FAX_NUM_LIST";
	public static final String	ACTION_FAX_LIST		= "com.alnelix.android.gw.tab.action.FAX_LIST";		// 수신 팩스 선택
	public static final String	ACTION_FAX_RECV_NUM_LIST				= "com.alnelix.android.gw.tab.action.FAX_RECV_NUM_LIST";	// 팩스 설정 내 수신받을 번호 선택
	public static final String	ACTION_FAX_VIEW		= "com.alnelix.android.gw.tab.action.FAX_VIEW";		// 팩스 보기
	public static final String	ACTION_FAX_SEND		= "com.alnelix.android.gw.tab.action.FAX_SEND";		// 팩스 보내기
	public static final String	ACTION_FAX_CONTACTS	= "com.alnelix.android.gw.tab.action.FAX_CONTACTS";	// 팩스 받는사람 선택
	public static final String	ACTION_FAX_RESERVE_SETTING  = "com.alnelix.android.gw.tab.action.FAX_RESERVE_SETTING";	// 팩스 예약 전송 설정
	public static final String	ACTION_FAX_CONTACT_VIEW		= "com.alnelix.android.gw.tab.action.FAX_CONTACT_VIEW";	// 팩스 받는사람 상세보기

	public static final String	ACTION_RECENT_CONTACTS		= "com.alnelix.android.gw.tab.action.RECENTCONTACTS";

	public static final String	ACTION_PHONECONTACTS		= "com.alnelix.android.gw.tab.action.PHONECONTACTS";

	public static final String	ACTION_SETTING_MAIN			= "com.alnelix.android.gw.tab.action.SETTING_MAIN";

	public static final String	ACTION_SETTING_PASSWORD		= "com.alnelix.android.gw.tab.action.SETTING_PASSWORD";

	public static final String	ACTION_SETTING_ABOUT		= "com.alnelix.android.gw.tab.action.SETTING_ABOUT";

	public static final String	ACTION_SETTING_FILE_BROWSER	= "com.alnelix.android.gw.tab.action.SETTING_FILE_BROWSER";	// 파일 브라우저

    public static final String	ACTION_WIDE_WRITE			= "com.alnelix.android.gw.tab.action.WIDE_WRITE";	//와이드메일 작성

    /**
     * The action goSelectAttachFileOpenType starts for the in-app PDF and image viewer.
     */
    public static final String  ACTION_PDF_WRITE            = "com.alnelix.android.gw.tab.action.PDF_WRITE"; //PDF WRITE

    public static final String	ACTION_SETTING_PROFILE		= "com.alnelix.android.gw.tab.action.SETTING_PROFILE"; // 변경할 프로파일 선택

    public static final String	ACTION_SETTING_NOTI_INFO	 = "com.alnelix.android.gw.tab.action.SETTING_NOTI_INFO"; // 알림서비스 설정

    //ACTION_KEYPHONE
    public static final String	ACTION_KEYPHONE_MAIN	= "com.alnelix.android.gw.tab.action.KEYPHONE_MAIN";
    public static final String	ACTION_KEYPHONE_RECORDER	= "com.alnelix.android.gw.tab.action.KEYPHONE_RECORDER";
    public static final String	ACTION_KEYPHONE_ORGANIZATION	= "com.alnelix.android.gw.tab.action.KEYPHONE_ORGANIZATION";

    //ACTION_SIGN_MSG and comment
    public static final String  ACTION_SIGN_MAIN                = "com.alnelix.android.gw.tab.action.SIGN_MAIN";
    public static final String  ACTION_SIGN_LIST                = "com.alnelix.android.gw.tab.action.SIGN_LIST";
    public static final String  ACTION_SIGN_VIEW                = "com.alnelix.android.gw.tab.action.SIGN_VIEW";
    public static final String  ACTION_SIGN_WRITE               = "com.alnelix.android.gw.tab.action.SIGN_WRITE";
    public static final String  ACTION_SIGN_FINAL_LIST          = "com.alnelix.android.gw.tab.action.SIGN_FINAL_LIST";
    public static final String  ACTION_SIGN_COMMENT             = "com.alnelix.android.gw.tab.action.SIGN_COMMENT";
    public static final String  ACTION_SIGN_FILE                = "com.alnelix.android.gw.tab.action.SIGN_FILE";

    /**
	 * Home으로 이동시키면서 Config별 갔다올 경로 설정
	 * @param context
	 */
	public static void goHomeRedirect(Context context, String redirectConfig, Bundle bundle)
	{
		// A null or empty redirect returns without starting anything, so HomeActivity is never
		// opened with an empty redirect_action_config.
		if (redirectConfig == null || redirectConfig.length() == 0) return;
		
		// Explicit component intent: with CLEAR_TOP plus SINGLE_TOP, an existing HomeActivity in
		// the task is brought forward, the activities above it finish, and it receives this intent
		// through onNewIntent instead of being recreated. No NEW_TASK flag is set, so the context
		// needs to be an Activity.
		Intent intent = new Intent(context, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("redirect_action_config", redirectConfig);
		// An empty bundle is not attached, so HomeActivity sees no redirect_action_data extra
		// rather than an empty one.
		if(bundle !=null && !bundle.isEmpty())
			intent.putExtra("redirect_action_data", bundle);
		// The component is already fixed, so the type does not affect which activity opens; it
		// only travels with the intent.
		intent.setType("alnelix/groupware");
		
		context.startActivity(intent);
	}

	/**
	 * HOME
	 * 
	 * @param context
	 */
	public static void goMain(Context context)
	{
		Intent intent = new Intent(ACTION_HOME);
		// setFlags replaces any earlier flags. NEW_TASK lets a non-Activity context such as a
		// service call this, and CLEAR_TOP with SINGLE_TOP reuses an existing home screen and
		// finishes everything above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setType("alnelix/groupware");
		
		context.startActivity(intent);
	}

	/**
	 * LOGIN
	 * 
	 * @param context
	 */
	public static void goLogin(Context context, boolean isLogOut)
	{
		Intent intent = new Intent(ACTION_LOGIN);
		// Same flags as goMain, so login can be launched from a service or receiver and an
		// existing login screen is reused.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The logout extra is put only when true, so a receiver reading it with a false default
		// cannot tell a missing extra from an explicit false.
		if (isLogOut) intent.putExtra("EXTRA_BOOLEAN_LOGINOUT", true);
		intent.setType("alnelix/groupware");
		
		context.startActivity(intent);
	}

	public static void goWebActivity(Context context, String rel)
	{
		Intent intent = new Intent(ACTION_HYBRID_WEBVIEW);
		// Unlike the other helpers, only NEW_TASK is set here, with no type, so resolution uses
		// the action alone; rel is passed unchanged in extra_load_page.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_load_page", rel);
		context.startActivity(intent);
	}

	/**
	 * DIARY
	 * 
	 * @param context
	 */
	public static void goDiary(Context context)
	{
		Intent intent = new Intent(ActionConfig.ACTION_DIARY_MAIN);
		// Same flag set as goMain, so the diary main screen can be opened from any context and
		// clears screens above an existing instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setType("alnelix/groupware");

		context.startActivity(intent);
	}

    // 첨부파일 열기 PDF 일때 선택 다이얼로그
    public static void goSelectAttachFileOpenType(Context context, String savePath) {
        // Delegates with a null note, so the in-app PDF screen then receives a null
        // selected_person extra.
        goSelectAttachFileOpenType(context, null, savePath);
    }

    // 첨부파일 열기 PDF 일때 선택 다이얼로그
    public static void goSelectAttachFileOpenType(final Context context, final Note note, final String savePath){
        // Null or empty paths return silently, with no dialog and no viewer.
        if(savePath == null || savePath.length() == 0)
            return;

        // Takes the text after the last dot and lowercases it; for example,
        // /sdcard/Download/Plan.PDF gives pdf. With no dot, lastIndexOf returns -1, so the whole
        // lowercased path becomes the extension and matches none of the listed types.
        final String ext = savePath.substring(savePath.lastIndexOf('.') + 1, savePath.length()).toLowerCase();

        // Only PDF and the five image extensions get the choice menu; every other extension goes
        // straight to an external viewer below.
        if(ext.equals("pdf") || ext.equals("jpg") || ext.equals("png") || ext.equals("bmp") || ext.equals("gif") || ext.equals("jpeg")){
            DialogMenuMessage coptionmenu = new DialogMenuMessage(context);
            coptionmenu.addMenu(context.getString(R.string.select_in_pdf_writer));
            coptionmenu.addMenu(context.getString(R.string.select_out_application));
            coptionmenu.addFocusedMenu(R.string.cancel);
            coptionmenu.setCOptionMenuListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only view ids 0 and 1 start an activity; any other id falls through the
                    // switch without starting anything.
                    switch (v.getId()) {
                        case 0:// 내앱에서 보기
                            // The in-app viewer gets the path and the optional note as extras,
                            // with the same groupware type as the navigation helpers.
                            Intent intent = IntentBuilder.gotoAction(true, ACTION_PDF_WRITE);
                            intent.putExtra("selected_person", note);
                            intent.putExtra("saved_path", savePath);
                            intent.setType("alnelix/groupware");
                            context.startActivity(intent);
                            break;
                        case 1:// 외부앱에서 보기
                            // If no installed app handles the file's type, startActivity throws
                            // ActivityNotFoundException, which is only logged, so the tap does
                            // nothing visible.
                            try {
                                context.startActivity(getFileView(context, new File(savePath)));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });

            coptionmenu.show();
        }else{
            try {
                context.startActivity(getFileView(context, new File(savePath)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

	public static Uri getFileProviderUri(Context context, File file) {
		Uri u = null;
		if(file!=null && file.isFile()) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				u = FileProvider.getUriForFile(context, "com.alnelix.android.gw.tab.provider", file);
			} else
				u = Uri.fromFile(file);
		}
		return u;
	}

    /**
     * Builds an ACTION_VIEW intent for the file without starting it. The file must be non-null
     * because its name is read first.
     */
    public static Intent getFileView(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        final String fileName = file.getName();
        // FileUtils supplies the initial type from the name; the block below may replace it.
        String fileMimeType = FileUtils.getMimeType(fileName);

        String extName = null;
        // The extension override runs only when the type string returned above occurs somewhere in
        // the file name; otherwise the FileUtils type is used as is.
        int idx = fileName.lastIndexOf(fileMimeType);
        if(-1 < idx) {
            extName = null;

            // The extension is the text after the last dot. A name without a dot leaves extName
            // null, and the type becomes null.
            if(fileName != null && 0 <= fileName.indexOf('.'))
                extName = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());

            if(extName != null) {
                // Office and hwp extensions map to fixed types, matched case-insensitively:
                // budget.XLSX lowercases to xlsx and gives application/vnd.ms-excel. Any extension
                // not in the map, even a common one, sets the type to null.
                HashMap<String, String> extensionMap = new HashMap<String, String>();
                extensionMap.put("hwp", "application/hwp");
                extensionMap.put("doc", "application/msword");
                extensionMap.put("docx", "application/msword");
                extensionMap.put("xls", "application/vnd.ms-excel");
                extensionMap.put("xlsx", "application/vnd.ms-excel");
                extensionMap.put("xlsm", "application/vnd.ms-excel");
                extensionMap.put("ppt", "application/vnd.ms-powerpoint");
                extensionMap.put("pptx", "application/vnd.ms-powerpoint");
                if(extensionMap.containsKey(extName.toLowerCase()))
                    fileMimeType = extensionMap.get(extName.toLowerCase());
                else
                    fileMimeType = null;
            } else {
                fileMimeType = null;
            }
        }

		// The data URI can be null when getFileProviderUri rejects the file. A null type leaves
		// the viewer to be chosen from the URI alone.
		intent.setDataAndType(getFileProviderUri(context, file), fileMimeType);
		// Lets the chosen viewer read the FileProvider content URI; without it the other app is
		// refused access.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return intent;
    }
}
