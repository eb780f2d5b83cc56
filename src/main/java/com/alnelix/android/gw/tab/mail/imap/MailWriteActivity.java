/*
 * Lets the user compose and send a new mail, a reply or a forward, filling the recipient, subject
 * and body fields from intent extras and, for replies and forwards, from the received mail. The
 * pick buttons open an organization chooser or a file chooser, and onActivityResult writes the
 * results back into the fields and attachFileDatas. When the user sends, a forward whose original
 * has attachments first downloads them through MailHandler; the downloadListener then continues
 * the send. requestSendMessage checks the fields, sends over SMTP on a worker thread and posts the
 * result back through handler. progressDialog is shared across all of these steps and is created
 * and cleared by progressShow.
 */
package com.alnelix.android.gw.tab.mail.imap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.SendMail;
import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.MailContentInfo;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.mail.common.dialog.CommonAlertDialog;
import com.alnelix.android.gw.tab.mail.common.dialog.DialogCircleProgress;
import com.alnelix.android.gw.tab.mail.common.utils.EmailHtmlUtil;
import com.alnelix.android.gw.tab.mail.data.GlobalVariables;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class MailWriteActivity extends Activity {

	private static final String TAG = MailWriteActivity.class.getName();
	/**
	 * DATE_FORMAT and TIME_FORMAT are joined with a space to stamp the quoted original, giving for
	 * example "2020-01-31 14:05:09" on a 24-hour clock.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "kk:mm:ss";
	/**
	 * The ext_mail_type extra uses this value and WRITE_REPLY. A null type means a new mail, and
	 * any value other than "re" gets the forward title. Only an exact "tran" keeps the original's
	 * attachments.
	 */
	public static final String WRITE_FOWARD = "tran";
	public static final String WRITE_REPLY = "re";

	private MailHelper mail;
	public static final String EXTRA_DATA = "note_data";

	// requestCode
	private static final int REQUEST_PERSON = 1;
	/**
	 * REQUEST_FILES is the only one of these request codes that onActivityResult matches. The
	 * recipient pickers use view ids as their request codes instead.
	 */
	private static final int REQUEST_FILES = 2;
	private static final int REQUEST_FILES_MODIFY = 3;
	private static final int REQUEST_CAMERA = 4;
	private static final int REQUEST_GALLERY = 5;

	/**
	 * Created on the UI thread when the activity is constructed, so runnables posted from the send
	 * thread and the download callbacks run on the UI thread.
	 */
	private Handler handler = new Handler();
	private MailHandler mailHandler;
	private GlobalVariables gVar;

	/**
	 * Local file paths the user chose to attach. They come from the note_data extra or the file
	 * chooser, and they are sent together with any downloaded original attachments.
	 */
	private ArrayList<String> attachFileDatas = null;

	private Dialog progressDialog;

	/**
	 * The received mail being replied to or forwarded. onCreate rewrites its content map so that
	 * later sends can read back the quoted HTML.
	 */
	private MailContentInfo recvContent = null;// 받은메일

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setContentView(R.layout.mail_write_activity);

		// When this check returns true, setup stops here: no listeners are attached and no fields
		// are filled.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;

		changeScreen(getResources().getConfiguration().orientation);

		mailHandler = new MailHandler(this);
		gVar = mailHandler.getMailGlobalObject();
		mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind() ,gVar.getUserEmailAddress());
		
		attachFileDatas = new ArrayList<String>();

		final String recvType = getIntent().getStringExtra("ext_mail_type");

		TextView titleView = (TextView) findViewById(R.id.titlebar_text);
		if (recvType == null) {
			titleView.setText(R.string.mail_writemail);
		} else if (recvType.equals(WRITE_REPLY)) {
			titleView.setText(R.string.mail_reply);
		} else {
			titleView.setText(R.string.mail_foward);
		}

		TextView left = (TextView) findViewById(R.id.titlebar_btn_L);
		left.setText(R.string.cancel);

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView right = (TextView) findViewById(R.id.titlebar_btn_R);
		right.setText(R.string.send);

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageProcess(recvType);
			}
		});

		View.OnClickListener attachFileLout = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = null;
				Vector<AddressInfo> contactAddress = null;
				switch (v.getId()) {
				case R.id.btn_add_receiver:// rcpt_ok
					// The addresses already typed are parsed and passed to the chooser as
					// preselected people, so the user edits the current list instead of starting
					// from an empty one.
					final TextView toAddress = (TextView) findViewById(R.id.et_receiver);
					contactAddress = spliteEmailAddress(1, toAddress.getText().toString());
					break;
				case R.id.btn_add_cc:// cc_rcpt_ok
					final TextView ccAddress = (TextView) findViewById(R.id.et_cc);
					contactAddress = spliteEmailAddress(2, ccAddress.getText().toString());
					break;
				case R.id.btn_add_attach:// attach_ok - attachFileDatas
					intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.NOTE_SELECT_FILE_LIST");
					// The current attachment list goes to the chooser, which returns the full
					// replacement list under the same key.
					intent.putExtra("extra_attach_file_info", attachFileDatas);
					intent.setType("alnelix/groupware");
					startActivityForResult(intent, REQUEST_FILES);
					return;

				}

				// 조직도 호출
				if (getIntent().hasExtra("receive_to") || getIntent().hasExtra("receive_cc")) {
					intent = new Intent("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_EMPLOYEE");
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_EMPLOYEE");
				}
				intent.setType("alnelix/groupware");
				if (contactAddress != null)
					intent.putParcelableArrayListExtra("receiver_note",
							parsingRecipients(contactAddress));

				// The button's view id becomes the request code, which is how onActivityResult
				// knows whether the result belongs to the To field or the Cc field.
				startActivityForResult(intent, v.getId());
			}
		};

		TextView et_receiver = (TextView) findViewById(R.id.et_receiver);
		String receiveTo = getIntent().getStringExtra("receive_to");
		if (receiveTo != null)
			et_receiver.setText(receiveTo);

		TextView et_cc = (TextView) findViewById(R.id.et_cc);
		String receiveCc = getIntent().getStringExtra("receive_cc");
		if (receiveCc != null)
			et_cc.setText(receiveCc);

		TextView et_subject = (TextView) findViewById(R.id.et_subject);
		String subject = getIntent().getStringExtra("subject");
		if (subject != null)
			et_subject.setText(subject);

		TextView messageContent = (TextView) findViewById(R.id.messageContent);
		String msgText = getIntent().getStringExtra("text");
		if (msgText != null)
			messageContent.setText(msgText);

		if (getIntent().hasExtra(EXTRA_DATA)) {
			// Duplicate paths are dropped before the paths are added. The set does not keep order,
			// so the file named first in the summary may differ from the first path in the extra.
			ArrayList<String> filesDatas = overlappedFilesFilter(getIntent().getStringArrayListExtra("note_data"));
			if (filesDatas != null)
				attachFileDatas.addAll(filesDatas);
			settingAttachFileUI();
		}

		View button2 = findViewById(R.id.btn_add_receiver);
		button2.setOnClickListener(attachFileLout);

		View cc_button = findViewById(R.id.btn_add_cc);
		cc_button.setOnClickListener(attachFileLout);

		View attchButton = findViewById(R.id.btn_add_attach);
		attchButton.setOnClickListener(attachFileLout);

		// Read even for new mails, but it is used only when recvType is non-null.
		recvContent = getIntent().getParcelableExtra("ext_mail_content");
		if (recvType != null) {// re:답장, tran:전달
			if (recvContent != null) {
				TextView attachFileTxt = (TextView) findViewById(R.id.et_attachfile);
				WebView wv_messageContent = (WebView) findViewById(R.id.wv_originalContent);
				HashMap<Integer, String> hmContent = recvContent.getHmContent();
				// 2: HTML, 1: TEXT
				int messageContentType = hmContent.containsKey(2) ? 2 : 1;
				String orgContent = recvContent.getMailContent(messageContentType);

				final String sendDate = DateFormat.format(DATE_FORMAT + " " + TIME_FORMAT,
						new Date(recvContent.getDate())).toString();
				ArrayList<AddressInfo> addrInfos = recvContent.getMailAddressInfo(0);
				ArrayList<AddressInfo> receipts = recvContent.getMailAddressInfo(1);
				// Index 0 of the list from getMailAddressInfo(0) supplies the original sender's
				// name and address. The first recipient, if there is one, fills the forward header
				// and otherwise stays empty.
				String username = addrInfos.get(0).getName();
				String fromEmail = addrInfos.get(0).getMailAddress();
				String receipt = "", receiptEmail = "";
				if ((receipts != null) && (receipts.size() > 0)) {
					receipt = receipts.get(0).getName();
					receiptEmail = receipts.get(0).getMailAddress();
				}

				// 원문(답장) 형식
				String message = null;
				if (recvType.equals(WRITE_REPLY)) {
					final TextView tv_subject = (TextView) findViewById(R.id.et_subject);
					TextView toAddress = (TextView) findViewById(R.id.et_receiver);

					// A reply is addressed from getAddressString(0), the same index used for the
					// sender above, and its subject is prefixed with "RE:".
					toAddress.setText(recvContent.getAddressString(0));
					tv_subject.setText("RE:" + recvContent.getMailSubject());
					message = String.format(getString(R.string.original_message_reward), sendDate, username, fromEmail,
							messageContentType == 2 ? getString(R.string.tag_br)
									: "");

				} else {
					final TextView tv_subjectTran = (TextView) findViewById(R.id.et_subject);
					tv_subjectTran.setText("Fwd:" + recvContent.getMailSubject());

					// In the forward header the angle brackets are written as HTML entities. The
					// same string is also prepended to plain-text originals, so those entities
					// appear literally in the text body.
					message = String.format(getString(R.string.original_message_foward), username + "&lt;" + fromEmail
							+ "&gt;", sendDate, recvContent.getMailSubject(), receipt + "&lt;" + receiptEmail + "&gt;",
							messageContentType == 2 ? getString(R.string.tag_br)
									: "");

				}

				if (messageContentType == 2) {
					// The header is merged into the original HTML. The result replaces key 2 in
					// the content map, so getOriginalContent later returns this quoted version,
					// and requestSendMessage appends it after the typed body.
					String content = EmailHtmlUtil.insertTextToHtml((byte) 1, orgContent, message);

					hmContent.remove(Integer.valueOf(2));
					hmContent.put(2, content);
					recvContent.setHmContent(hmContent);

					wv_messageContent.loadData(EmailHtmlUtil.setEncodingDataToHtml("utf-8", content), "text/html", null);
				} else {
					// For text originals the header and the original go straight into the editable
					// body. Key 2 stays absent, so getOriginalContent returns null and the quote
					// is not added a second time.
					orgContent = message + orgContent;
					hmContent.remove(Integer.valueOf(1));
					hmContent.put(1, orgContent);
					recvContent.setHmContent(hmContent);

					// This replaces any body taken from the text extra earlier.
					messageContent.setText(orgContent);
				}

				/* 첨부파일 처리 */
				ArrayList<AttachFileInfo> attFiles = recvContent.getAttachFiles();
				if (attFiles != null && attFiles.size() > 0) {
					// Only a forward keeps the original's attachments. It hides the attach button
					// and shows a summary such as the first name followed by the "except N piece"
					// strings. A reply clears the list, so none are downloaded at send time.
					if (recvType.equals(WRITE_FOWARD)) {
						StringBuffer buffer1 = new StringBuffer();
						attchButton.setVisibility(View.GONE);
						buffer1.append(attFiles.get(0).getAttachFileName());

						if (attFiles.size() > 1) {
							buffer1.append(getString(R.string.except));
							buffer1.append(attFiles.size() - 1);
							buffer1.append(getString(R.string.piece2));
						}

						if (buffer1.length() > 0) {
							attachFileTxt.setText(buffer1.toString());
						}
					}else {
						recvContent.getAttachFiles().clear();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		StringBuffer buffer = new StringBuffer();

		switch (requestCode) {
		case REQUEST_FILES:
			if (Activity.RESULT_OK == resultCode) {
				final TextView et_attachfile = (TextView) findViewById(R.id.et_attachfile);
				// The field and the list are cleared before the result is checked, so an OK result
				// with an empty list removes every attachment.
				et_attachfile.setText("");
				attachFileDatas.clear();
				ArrayList<String> strListDatas = data.getStringArrayListExtra("extra_attach_file_info");
				if (strListDatas == null || strListDatas.size() == 0)
					return;

				attachFileDatas.addAll(strListDatas);
				settingAttachFileUI();
			}
			break;

		case R.id.btn_add_receiver:

			if (Activity.RESULT_OK == resultCode) {
				final TextView receiver = (TextView) findViewById(R.id.et_receiver);

				// Replaces the field text with the chooser's selection. Addresses typed earlier
				// are kept only if they were passed in as preselected and came back.
				buffer = getRecipients(data);

				receiver.setText(buffer.toString());

			}

			break;
		case R.id.btn_add_cc:
			if (Activity.RESULT_OK == resultCode) {
				final TextView cc = (TextView) findViewById(R.id.et_cc);
				buffer = getRecipients(data);
				cc.setText(buffer.toString());

			}
			break;
		}
	}

	/**
	 * Shows the first file's name after its last separator, plus a count of the rest. For example,
	 * "/sdcard/a.txt", "/sdcard/b.png" and "/c.jpg" show "a.txt" followed by except, 2 and piece2.
	 * Nothing is written when the list is empty.
	 */
	private void settingAttachFileUI() {
		if (attachFileDatas.isEmpty())
			return;

		final TextView et_attachfile = (TextView) findViewById(R.id.et_attachfile);

		StringBuffer attachFileBuffer = new StringBuffer();

		int firstPos = attachFileDatas.get(0).lastIndexOf(File.separator) + 1;
		int endPos = attachFileDatas.get(0).length();

		attachFileBuffer.append(attachFileDatas.get(0).substring(firstPos, endPos));

		if (attachFileDatas.size() > 1) {
			attachFileBuffer.append(getString(R.string.except));
			attachFileBuffer.append(attachFileDatas.size() - 1);
			attachFileBuffer.append(getString(R.string.piece2));
		}

		et_attachfile.setText(attachFileBuffer.toString());
	}

	/**
	 * 조직도에서 넘어온 수신자 처리
	 */
	private StringBuffer getRecipients(Intent data) {
		StringBuffer buffer = new StringBuffer();
		// Builds a comma-separated "Name<email>" list for the To or Cc field. spliteEmailAddress
		// can read this format back.
		List<NotePerson> infos = data.getParcelableArrayListExtra("receiver_note");

		if (infos == null || infos.isEmpty())
			return buffer;

		Iterator<NotePerson> iterator = infos.iterator();
		while (iterator.hasNext()) {
			NotePerson person = iterator.next();

			if (person == null)
				continue;

			// A person without an email is looked up by userId only if they are an employee entry.
			// Anyone else is skipped.
			if (person.email == null) {

				/* 조직도에서 선택받은 경우 */
				if (person.isEmployeeInfo()) {
					person.email = OrganizationUtils.getMemberEmail(this, person.userId);
				} else {
					continue;
				}
			}

			/* 수신자 성명이 없을 경우 이메일 주소만 보여준다. */
			buffer.append((person.getName() != null && person.getName().length() != 0) ? person.getName() : person.email);
			buffer.append('<');
			buffer.append(person.email);
			buffer.append('>');

			if (iterator.hasNext()) {
				buffer.append(",");
			}
		}

		return buffer;
	}

	/**
	 * 첨부파일 중복 경로 제거
	 * 
	 * */
	private ArrayList<String> overlappedFilesFilter(ArrayList<String> strListDatas) {
		ArrayList<String> retDatas = new ArrayList<String>();

		// Copying into a HashSet removes exact duplicate paths but does not keep the input order.
		HashSet<String> sets = new HashSet<String>(strListDatas);

		Iterator<String> iter = sets.iterator();

		while (iter.hasNext()) {
			retDatas.add(iter.next());
		}

		return retDatas;
	}

	/**
	 * Returns the DATA column of the last row of the external images table, or null when there is
	 * no cursor, no rows or an exception. The cursor is closed in every case.
	 */
	private String getLastTakenPictureToPath() {
		Uri contents = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA };

		Cursor cursor = null;
		String lastPhotoPath = null;

		try {
			cursor = getContentResolver().query(contents, projection, null, null, null);

			if (cursor == null) {
				return null;
			}

			if (cursor.moveToLast()) {
				lastPhotoPath = cursor.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return lastPhotoPath;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		changeScreen(newConfig.orientation);
	}

	/*
	 * -- 화면 방향 전환 처리 --
	 */
	private void changeScreen(final int ori) {
		// Other orientation values, such as undefined, leave the window size unchanged.
		if (ori != Configuration.ORIENTATION_PORTRAIT && ori != Configuration.ORIENTATION_LANDSCAPE)
			return;

		/* 화면의 W, H 를 구한다. */
		Display display = getWindowManager().getDefaultDisplay();
		int windowW = display.getWidth();
		int windowH = display.getHeight();

		/* Window(Activity)의 LayoutParams 를 구한다. */
		WindowManager.LayoutParams wrapPrams = getWindow().getAttributes();

		/* 세로 모드 */
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			/* 전체 크기 */
			wrapPrams.width = windowW;
			wrapPrams.height = windowH;
		} else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			/* 가로 모드: 최대 폭의 80% */
			wrapPrams.width = (int) (windowW * 0.8f);
			wrapPrams.height = windowH;
		}

		getWindow().setAttributes(wrapPrams);
	}

	/**
	 * 메일 메시지 전송 처리
	 */
	private void sendMessageProcess(String recvType) {
		// The progress dialog is shown first. Each later step only changes its message, because
		// progressShow reuses an existing dialog.
		progressShow(this.getString(R.string.message_loadding));

		if (recvType != null) {
			if (recvContent == null) {
				Log.e(TAG, "recvContent is null");
				return;
			}
			// Original attachments must be downloaded before sending. The send then continues in
			// downLoadListener.onFinish, not here.
			if (recvContent.isAttachFile()) {
				progressShow(this.getString(R.string.message_attaching));
				ArrayList<AttachFileInfo> attachInfos = recvContent.getAttachFiles();

				mailHandler.setAttachFileDownLoadListener(downLoadListener);

				mailHandler.requestFildDownload(mail, recvContent.getMailBoxFolderName(), attachInfos);
			} else {
				Vector<String> attachFileList = null;
				// Passes null rather than an empty vector when the user attached nothing.
				if (attachFileDatas.size() > 0) {
					attachFileList = new Vector<String>(attachFileDatas);
				}
				requestSendMessage(getOriginalContent(), attachFileList);
			}
		} else {
			if (attachFileDatas.size() > 0) {
				Vector<String> attachFileList = new Vector<String>();
				attachFileList.addAll(attachFileDatas);
				// A new mail has no original, so only the typed body is sent.
				requestSendMessage(null, attachFileList);
			} else {
				requestSendMessage();
			}
		}

	}

	/**
	 * fileList collects the local path of each downloaded attachment for as long as this listener
	 * exists. onFinish copies it, adds the user's own files and sends on the UI thread.
	 */
	private MailHandler.AttachFileListDownLoadListener downLoadListener = new MailHandler.AttachFileListDownLoadListener() {

		Vector<String> fileList = new Vector<String>();

		@Override
		public void onFinish() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Vector<String> sendFiles = new Vector<String>(fileList);
					sendFiles.addAll(attachFileDatas);
					requestSendMessage(getOriginalContent(), sendFiles);
				}
			});
		}

		@Override
		public void onItemDownSuccess(AttachFileInfo attachFileInfo) {
			fileList.add(attachFileInfo.getAttachDownloadPath());
		}

		@Override
		public void downloadError(Exception e, final File writeFailFile) {
			// Dismissed directly in the callback. The error dialog naming the failed file is
			// posted to the UI thread.
			if (progressDialog != null)
				progressDialog.dismiss();

			handler.post(new Runnable() {
				@Override
				public void run() {
					String message = String.format("%s(%s)", getString(R.string.error_download_fail2),
							writeFailFile.getName());
					CommonAlertDialog.showDefaultDialog(MailWriteActivity.this, getString(R.string.wrong), message,
							getString(R.string.ok));
				}
			});
		}

		@Override
		public void downloadStart(File file) {
		}

		@Override
		public void downloadEnd(File file) {
		}

		@Override
		public void downloadding(File file, int readByte, int beSize) throws Exception {
		}
	};

	/**
	 * Reads the HTML content as stored by onCreate under key 2; a text original is already in the
	 * editable body, so null is returned for it.
	 */
	private String getOriginalContent() {
		HashMap<Integer, String> contentHash = recvContent.getHmContent();
		// 2: HTML, 1: TEXT
		int type = contentHash.containsKey(Integer.valueOf(2)) ? 2 : 1;
		// Returns null for text originals, and requestSendMessage then appends nothing.
		String orgContent = type == 2 ? contentHash.get(type) : null;
		return orgContent;
	}

	private void requestSendMessage() {
		requestSendMessage(null);
	}

	/**
	 * @param originalContent
	 *            - 만약 본문에 원문 내용을 추가할 경우 원문 내용.
	 */
	private void requestSendMessage(String originalContent) {
		requestSendMessage(originalContent, null);
	}

	/**
	 * @param originalContent
	 *            - 만약 본문에 원문 내용을 추가할 경우 원문 내용.
	 * @param attachFileList
	 *            - 첨부파일 리스트 만약 첨부파일이 필요한 경수우에는 리스트에 파일을 추가.
	 */
	private void requestSendMessage(String originalContent, final Vector<String> attachFileList) {
		TextView receiver = (TextView) findViewById(R.id.et_receiver);
		TextView cc = (TextView) findViewById(R.id.et_cc);
		TextView subject = (TextView) findViewById(R.id.et_subject);
		TextView messageContent = (TextView) findViewById(R.id.messageContent);

		// The To list uses type 1 and the Cc list uses type 2, matching the types given by the
		// pick buttons.
		Vector<AddressInfo> receiptList = spliteEmailAddress(1, receiver.getText().toString());
		final Vector<AddressInfo> ccList = spliteEmailAddress(2, cc.getText().toString());

		final String strSubject = subject.getText().toString();
		// The body is the typed text followed by the quoted original HTML, if any.
		final String strBody = messageContent.getText().toString() + (originalContent == null ? "" : originalContent);

		final Properties props = MailHelper.createSmtpProperty(gVar.getSendHost(), gVar.getSendPort(),
				true, gVar.isSmtpSSL());

		// A To field with no parsable address, or an empty subject, closes the progress dialog and
		// shows an alert. The alert does not finish the activity, so the user can correct the
		// fields.
		if (receiptList == null || receiptList.size() < 1) {
			if (progressDialog != null)
				progressDialog.dismiss();
			alert(getString(R.string.error_invalide_address), false);
			return;
		}

		if (!StringUtils.isNotNullString(strSubject)) {
			if (progressDialog != null)
				progressDialog.dismiss();
			alert(getString(R.string.error_subject), false);
			return;
		}

		progressShow(this.getString(R.string.message_sending));

		final Vector<AddressInfo> receiptListFinal = receiptList;
		(new Thread(new Runnable() {
			@Override
			public void run() {
				SendMail sendMail = mail.getSendMail();
				sendMail.setProperties(props);
				
				sendMail.setSender(gVar.getUserEmailAddress(), gVar.getPassword(),
						gVar.getUserEmailAddress(), gVar.getUserName());

				sendMail.setAllReceipts(receiptListFinal);
				sendMail.setAllReceipts(ccList);

				sendMail.setAttachFile(attachFileList);

				// Every body is sent with this HTML content type, including one typed as plain
				// text.
				sendMail.setContentType("text/html; method=REQUEST");

				final boolean isSuccess = sendMail.send(strSubject, strBody);

				if (isSuccess) {
					if (progressDialog != null)
						progressDialog.dismiss();

					handler.post(new Runnable() {

						@Override
						public void run() {
							sendSuccessProcess();
						}
					});
				} else {
					if (progressDialog != null)
						progressDialog.dismiss();

					handler.post(new Runnable() {

						@Override
						public void run() {
							// A send failure uses the finishing alert, so pressing done closes the
							// composer.
							alert(getString(R.string.error_mail_send_fail));
						}
					});
				}
			}
		})).start();
	}

	private void alert(String message) {
		alert(message, true);
	}

	/**
	 * isFinish decides whether the done button also finishes the activity. Validation errors pass
	 * false, and send failures pass true.
	 */
	private void alert(String message, final boolean isFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isFinish)
					finish();
			}
		});
		builder.show();

	}

	private void sendSuccessProcess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert);
		builder.setMessage(R.string.mail_send_success);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();

			}
		});
		builder.show();

	}

	/**
	 * Turns parsed addresses into NotePerson entries for the chooser's preselection. It returns
	 * null for a null or empty input and skips null entries.
	 */
	private ArrayList<NotePerson> parsingRecipients(Vector<AddressInfo> recipients) {
		if (recipients == null || recipients.isEmpty())
			return null;

		ArrayList<NotePerson> results = new ArrayList<NotePerson>();

		Iterator<AddressInfo> iterator = recipients.iterator();
		while (iterator.hasNext()) {
			AddressInfo info = iterator.next();

			if (info == null)
				continue;

			results.add(new NotePerson(info.getName(), info.getMailAddress()));
		}

		return results;
	}

	/**
	 * Email 주소를 parsing한다.
	 */
	private Vector<AddressInfo> spliteEmailAddress(int sep, String address) {

		if (address == null || address.length() == 0)
			return null;

		Vector<AddressInfo> addres = new Vector<AddressInfo>();

		String[] emails = address.split(",");
		for (int i = 0; i < emails.length; ++i) {
			String reciptNameAddress = emails[i];

			/* mail format가 아닌 경우는 제외 */
			if (reciptNameAddress.contains("@")) {

				int firstPos = reciptNameAddress.indexOf("<");
				int lastPos = reciptNameAddress.lastIndexOf(">");
				AddressInfo addr = null;
				// A missing '>' makes the address run to the end of the part.
				if (lastPos == -1)
					lastPos = reciptNameAddress.length();

				if (firstPos != -1)
					addr = new AddressInfo(sep, reciptNameAddress.substring(firstPos + 1, lastPos),
							reciptNameAddress.substring(0, firstPos));
				else
					addr = new AddressInfo(sep, reciptNameAddress, null);
				addres.add(addr);
			}
		}

		/* email 주소가 하나도 없는 경우 */
		if (addres.size() == 0)
			return null;

		return addres;
	}

	private void progressShow(String message) {
		if (message == null || message.length() == 0)
			message = getString(R.string.message_loadding);

		// Only one progress dialog exists at a time. The dismiss listener clears the field, so the
		// next call creates a new dialog. Cancelling it by the user finishes the activity.
		if (progressDialog == null) {
			progressDialog = DialogCircleProgress.show(this, message, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialog.dismiss();
					finish();
				}
			});

			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					progressDialog = null;
				}
			});

		} else {
			DialogCircleProgress.setProgressMessage(progressDialog, message);
		}
	}
}
