package com.alnelix.android.gw.tab.http;

/**
 * Request identifiers. MessagingHandler reads them back through getRequestId and passes them to
 * onReceive and TmozErrorInfo, so callers tell responses apart only by these strings. Because they
 * are compared with equals, two constants with the same value cannot be told apart. Values are not
 * in numeric order and interleave across sections, so search the whole class before reusing one.
 * HYBRID_WEBVIE is the one code whose response bypasses the resultCode checks in
 * parsingDataObject.
 */
public class ServiceCode {

	//-----------------------------------------------------------------
	// HYBRID
	//-----------------------------------------------------------------
	public static final String HYBRID_WEBVIE = "HYBRID_WEBVIE100";
	
	//-----------------------------------------------------------------
	// Meta Data
	//-----------------------------------------------------------------
	public static final String SERVICE_CHECK_PROTOCOL = "GetProtocolCheck"; //앱 사용가능 여부 확인
	
	//-----------------------------------------------------------------
	// Common
	//-----------------------------------------------------------------
	public static final String SERVICE_CHECK_VERSION = "P000";	// 클라이언트 접속 요청 서비스
	
	public static final String SERVICE_LOGIN = "P065"; //로그인
	public static final String SERVICE_PUSHID = "P084"; //PUSH ID 저장
	public static final String SERVICE_PUSH_SETTING = "P096"; //PUSH 설정

	public static final String SERVICE_MAIN = "P002"; //메인화면 데이터
	
	public static final String SERVICE_ORGANIZATION_CHART = "P014"; //조직도
	public static final String SERVICE_ORGANIZATION_MYGROUP = "P015"; //조직도 마이그룹
	public static final String SERVICE_ORGANIZATION_PHOTO = "P016"; //사진 다운로드
	public static final String SERVICE_ORGANIZATION_ZIP_FILE = "P036"; //압축형태로 사진 다운로드
	
	public static final String SERVICE_OPTION_PUSH = "P018"; //환경설정
	public static final String SERVICE_OPTION_PASSWORD = "P019"; //환경설정-비밀번호 변경
	
	public static final String SERVICE_ATTACH_INFO_NOTE = "P032"; //쪽지 첨부파일 상세정보
	public static final String SERVICE_ATTACH_NOTE = "P023"; //쪽지 첨부파일

	//-----------------------------------------------------------------
	// Note
	//-----------------------------------------------------------------
	public static final String SERVICE_NOTE_LIST =  "P059"; //쪽지 받은쪽지함 목록
	public static final String SERVICE_NOTE_DETAIL = "P004"; //쪽지 조회
	public static final String SERVICE_NOTE_RECEIPT = "P005"; //쪽지 수신확인
	public static final String SERVICE_NOTE_SEND = "P006"; //쪽지 답장
	public static final String SERVICE_NOTE_DEL_SEND = "P008"; //보낸쪽지함 쪽지 삭제
	public static final String SERVICE_NOTE_DEL_REC = "P009"; //받은쪽지함 쪽지 삭제
	
	/**
	 * Same "P059" as SERVICE_NOTE_LIST. Received and sent note lists arrive under one request id.
	 */
	public static final String SERVICE_NOTE_LIST_SE = "P059"; //보낸쪽지함 쪽지 목록
	public static final String SERVICE_MAIL_BOX_LIST = "P077"; //메일함 리스트 조회
	public static final String SERVICE_MAIL_LIST = "P078"; //메일 리스트 조회
	public static final String SERVICE_MAIL_CONTENT = "P079"; //메일 상세조회
	public static final String SERVICE_MAIL_DELETE = "P080"; //메일 삭제
	public static final String SERVICE_MAIL_SEND = "P081"; //메일 발송
	public static final String SERVICE_MAIL_SEND2 = "P085"; //메일 발송2
	public static final String SERVICE_MAIL_MOVE = "P082"; //메일 이동
	public static final String SERVICE_MAIL_READ = "P083"; //메일 읽음
	
	public static final String SERVICE_NOTICE_SEND = "P086"; // 공지보내기
	public static final String SERVICE_NOTICE_DELETE = "P087"; // 공지삭제
	public static final String SERVICE_NOTICE_REPLY_LIST = "P088"; // 공지댓글 목록 조회
	public static final String SERVICE_NOTICE_REPLY_SEND = "P089"; // 공지댓글 보내기
	public static final String SERVICE_NOTICE_REPLY_DELETE = "P090"; // 공지댓글 삭제
	
	//-----------------------------------------------------------------
	// 전자결재
	//-----------------------------------------------------------------
	
	
	/** 결재경로 */
	public static final String SERVICE_SIGN_APPROVAL_LINE_ALL = "P099";

	/** (New)상신 */
	public static final String SERVICE_SIGN_WRITE_NEW = "P074";

	/** (New)결재선 전달 */
	public static final String SERVICE_SIGN_APPROVAL_ATTACH = "P092";

	/** (New)첨부파일+email 전달 */
	public static final String SERVICE_SIGN_APPROVAL_PDF = "P091";
	
	
	/** 결재경로 추가/변경 시 결재선 유효성 체크 */	
	public static final String SERVICE_SIGN_APPROVAL_ENFORCE = "P100";
	public static final String SERVICE_SIGN_APPROVAL_ENFORCE_ALL = "P101";
	
	/** 결재상신 검증 */
	public static final String SERVICE_SIGN_APPROVAL_READ_ALL = "P102";

	
	/** 문서 추후 결재번호 validation */
	public static final String SERVICE_SIGN_APPROVAL_RECEIPT_SEARCH = "P103";
	
	/** 문서 편집 */
	public static final String SERVICE_SIGN_APPROVAL_RECEIPT_EDIT = "P104";
	
		
	/** 결재의견 삭제 */
	public static final String SERVICE_SIGN_APPROVAL_COMMENT_DEL = "P098";
	/** 결재의견 수정 */
	public static final String SERVICE_SIGN_APPROVAL_COMMENT_UPDATE = "P097";

	/** 결재 취소 */
	public static final String SERVICE_SIGN_APPROVAL_CANCEL = "P095";
	
	public static final String SERVICE_SIGN_DETAIL_NEW = "P060"; //전자결재 상세조회 NEW 
	public static final String SERVICE_SIGN_LIST = "P011"; //전자결재 조회
	public static final String SERVICE_SIGN_BOX = "P010"; //미결함 카운트
	public static final String SERVICE_SIGN_DETAIL = "P012"; // 전자결재 상세조회 
	public static final String SERVICE_SIGN_DETAIL_SE = "P062"; // 전자결재 상세조회 
	public static final String SERVICE_DIARY_ORG = "P055";
	public static final String SERVICE_SIGN_COMMENT = "P021"; //결재의견
	public static final String SERVICE_SIGN_WRITE = "P013"; // 전자결재 작성
	public static final String SERVICE_SIGN_FILE = "P020"; //첨부파일 요청
	public static final String SERVICE_SIGN_EXPENSION_FILE_LIST = "P061"; // 확장자 리스트

	//-----------------------------------------------------------------
	// 팩스
	//-----------------------------------------------------------------
	public static final String SERVICE_FAX_BOX_COUNT = "P037"; //팩스함별 카운트
	public static final String SERVICE_FAX_LIST = "P038";// 팩스함별 조회
	public static final String SERVICE_FAX_DETAIL = "P039"; // 팩스 상세조회
	/**
	 * P041 and P042 are profile services listed among the fax codes. Their values sit between P040
	 * and P043.
	 */
	public static final String SERVICE_PROFILE_SET_PICTURE = "P041"; // 프로필 사진 설정
	public static final String SERVICE_PROFILE_SET_USERDATA = "P042"; // 프로필 정보 설정
	public static final String SERVICE_FAX_SEND = "P040"; // 팩스 발송
	public static final String SERVICE_FAX_NUM_LIST = "P043"; // 팩스번호 목록
	
	//-----------------------------------------------------------------
	// 전자문서
	//-----------------------------------------------------------------
	public static final String SERVICE_DOC_BOX_COUNT = "P044"; // 문서함별 카운트
	public static final String SERVICE_DOC_LIST = "P045"; //전자문서 리스트 
	public static final String SERVICE_DOC_DETAIL = "P046"; // 전자문서 상세페이지 
	public static final String SERVICE_DOC_SEND = "P047"; // 전자문서 발송
	public static final String SERVICE_DOC_DEL = "P048"; // 전자문서 삭제

	//-----------------------------------------------------------------
	// 일정
	//-----------------------------------------------------------------
	public static final String SERVICE_DIARY_ADD = "P093"; // 일정추가
	public static final String SERVICE_DIARY_DEL = "P094"; // 일정삭제
	public static final String SERVICE_DIARY_CNT = "P049"; // 기타일정 카운트 
	public static final String SERVICE_DIARY_MONTH_PAD = "P064"; // 개인일정
	/**
	 * Same "P091" as SERVICE_SIGN_APPROVAL_PDF, so responses to either share one request id.
	 */
	public static final String SERVICE_DIARY_LIST = "P091"; // 기타일정 리스트
	public static final String SERVICE_DIARY_LIST_DAY = "P050"; // 일정리스트 일  
	public static final String SERVICE_DIARY_LIST_MONTH = "P063"; // 일정리스트 월 
	public static final String SERVICE_DIARY_LIST_TYPE = "P051"; // 일정 타입별 리스트 조회 
	public static final String SERVICE_DIARY_MONTH = "P057"; // 일정리스트 월별 조회 
	public static final String SERVICE_DIARY_SEARCH = "P058"; // 일정 검색
	/**
	 * Same "P090" as SERVICE_NOTICE_REPLY_DELETE, so responses to either share one request id.
	 */
	public static final String SERVICE_DIARY_COUNT_LIST = "P090"; // 일정 카운트 리스트
	/**
	 * Same "P092" as SERVICE_SIGN_APPROVAL_ATTACH, so responses to either share one request id.
	 */
	public static final String SERVICE_DIARY_DETAIL =  "P092"; //일정상세
	
	//-----------------------------------------------------------------
	// 보고서
	//-----------------------------------------------------------------
	public static final String SERVICE_REPORT_RECIVE_LIST = "P027"; //보고서 수신 목록
	public static final String SERVICE_REPORT_DETAIL = "P029"; //보고서 상세조회
	public static final String SERVICE_REPORT_SEND_LIST = "P028"; //보고서 발신 목록
	public static final String SERVICE_SET_REPORT_INFO = "P030"; //보고서 작성	
	public static final String SERVICE_SET_REPORT_COMMENT = "P031"; //의견장 작성
	public static final String SERVICE_REPORT_SAVE_LIST = "P034"; //보고서 임시저장 목록
	public static final String SERVICE_REPORT_REF_LIST = "P035"; //보고서 참조
	
	//-----------------------------------------------------------------
	// 공지
	//-----------------------------------------------------------------
	public static final String SERVICE_BOARD_ROLLING_LIST = "P033"; //공지 롤링 게시물
	
	//-----------------------------------------------------------------
	// 게시판
	//-----------------------------------------------------------------
	public static final String SERVICE_BOARDBOX_LIST = "P024";
	public static final String SERVICE_BOARD_LIST = "P025";
	public static final String SERVICE_BOARD_DETAIL = "P026";
	
}
