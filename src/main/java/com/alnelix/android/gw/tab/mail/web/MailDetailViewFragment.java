/*
 * Shows one mail in detail: the sender, a recipient panel that opens on demand, the HTML body in a
 * WebView, a one-row attachment summary and a position counter. The host MailMainActivity drives
 * it by sending the what codes SHOW_PROGRESS, SHOW_EMPTY_VIEW, SHOW_BODY and SHOW_DIM to
 * fragmentHandler, which is registered in onCreateView and removed in onDestroyView. SHOW_BODY
 * stores the received mail in mContentInfo and mContentDetailInfo, and the reply, reply-all and
 * forward buttons send those fields to the compose screen. The screen orientation decides the
 * background and whether the portrait title and menu are shown. Links tapped in the body open
 * through ACTION_VIEW, except download.jsp links, which start a file-load screen after a
 * free-space check; its result then opens a chooser for the file.
 */
package com.alnelix.android.gw.tab.mail.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.util.SystemUtils;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.http.protocol.mail.MailContentResponse;
import com.alnelix.android.gw.tab.mail.common.utils.EmailHtmlUtil;
import com.alnelix.android.gw.tab.mail.data.MailMessageInfo;
import com.alnelix.android.gw.tab.mail.imap.MailHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * @title  이메일 상세보기 화면
 */
public class MailDetailViewFragment extends Fragment {

	/**
	 * Log tag, used when downloadBigData reports a lack of storage.
	 */
	public static final String TAG = "MailDetailViewFragment";

	// 메일내용의 첨부파일 선택
	public static final int REQUEST_FILE_DOWNLOAD = 100;

	/**
	 * Bundle keys that SHOW_BODY reads; the sender must put the mail info and the content response
	 * as parcelables under these keys.
	 */
	public static final String EXTRA_MAIL_INFO = "info";
	public static final String EXTRA_MAIL_CONTENT = "content";

	/**
	 * Kept so the handler and the helper methods can find child views; it is set in onCreateView
	 * before anything else uses it.
	 */
	private View rootView = null;
	/**
	 * Set only when session data exists; most listeners and helpers dereference it without
	 * checking.
	 */
	private MailMainActivity parent = null;
	/**
	 * Id returned by addFragmentHandler; onDestroyView hands it back to unregister the handler.
	 */
	private String mHandlerRegID = null;

	/**
	 * Both are null until the first SHOW_BODY and are replaced on each later one; the compose
	 * intents send whatever values they hold at the time of the click.
	 */
	private MailMessageInfo mContentInfo = null;
	private MailContentResponse mContentDetailInfo = null;

	// 이 메일함 코드의 메일은 편집버튼을 비활성화
	public static final String[] EXCEPT_EDIT_BOXCODE = { "3" };


	/**
	 * Inflates the layout and wires every button, the WebView clients and the parent handler
	 * registration; without session data it returns the bare layout and wires nothing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_mail_detail_view, container, false);
		// On this early return parent stays null, so no listener is attached and no handler is
		// registered.
		if (GroupwareTabApp.getSessionData() == null) return rootView;
		parent = (MailMainActivity) getActivity();
		rootView.findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The new-mail button starts the compose action with no extras, unlike reply and
				// forward.
				Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.WEB_MAIL_WRITE");
				intent.setType("alnelix/groupware");
				startActivity(intent);
			}
		});

		View btnReply = rootView.findViewById(R.id.btn_reply);
		// All five toolbar buttons share one listener that switches on the view id.
		btnReply.setOnClickListener(topButtonListener);

		View btnAllReply = rootView.findViewById(R.id.btn_allreply);
		btnAllReply.setOnClickListener(topButtonListener);

		View btnForward = rootView.findViewById(R.id.btn_forward);
		btnForward.setOnClickListener(topButtonListener);

		View btnMove = rootView.findViewById(R.id.btn_move);
		btnMove.setOnClickListener(topButtonListener);

		View btnDelete = rootView.findViewById(R.id.btn_trash);
		btnDelete.setOnClickListener(topButtonListener);

		// The field outlives the view, so it is non-null here only when the view is rebuilt after
		// a mail has already been shown.
		if(mContentInfo != null) {
			boolean exceptEditboxCode = false;
			// If the mail's code matches any listed code (for example "3"), all five toolbar
			// buttons are disabled and an alert is shown; no other code changes the buttons.
			for (int i = 0; i < EXCEPT_EDIT_BOXCODE.length; i++) {
				if (mContentInfo.getCode().equals(EXCEPT_EDIT_BOXCODE[i])) {
					exceptEditboxCode = true;
					break;
				}
			}
			if(exceptEditboxCode) {
				btnReply.setEnabled(false);
				btnAllReply.setEnabled(false);
				btnForward.setEnabled(false);
				btnMove.setEnabled(false);
				btnDelete.setEnabled(false);
				parent.ShowAlertDialog(getString(R.string.message_tempmail_show), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}

		// The box-select, previous and next buttons sit in the portrait-only menu and only forward
		// to the parent.
		rootView.findViewById(R.id.btn_select_box).setOnClickListener(portrateButtonListener);
		rootView.findViewById(R.id.btn_prev_mail).setOnClickListener(portrateButtonListener);
		rootView.findViewById(R.id.btn_next_mail).setOnClickListener(portrateButtonListener);

		// Zoom is allowed and UTF-8 is the default text encoding; the custom clients catch link
		// taps, JavaScript alerts and load errors.
		WebView wv = ((WebView) rootView.findViewById(R.id.wv_content));
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setDefaultTextEncodingName("utf-8");
		wv.setWebViewClient(new MyWebViewClient());
		wv.setWebChromeClient(new MyWebViewChromeClient());

		// Must run after parent is set; the returned id is kept for removal.
		mHandlerRegID = parent.addFragmentHandler(getClass(), fragmentHandler);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Applies the layout for the current orientation once the activity exists.
		Configuration config = getActivity().getResources().getConfiguration();
		changeBackground(rootView, config);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// getView() may return null here, and changeBackground returns early on a null view.
		changeBackground(getView(), newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * In portrait the title and menu are shown with 7 dp left padding; in landscape they are
	 * hidden with 11 dp; any other orientation value leaves the layout as it is.
	 */
	private void changeBackground(View rootView, Configuration conf) {

		if (rootView == null || conf == null) return;

		View mailDetailLayout = rootView.findViewById(R.id.mailDetailLayout);
		View vTitle = rootView.findViewById(R.id.portrateTitle);
		View vMenu = rootView.findViewById(R.id.portrateMenu);
		if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			rootView.setBackgroundResource(R.drawable.bg_write_h);
			vMenu.setVisibility(View.VISIBLE);
			vTitle.setVisibility(View.VISIBLE);
			mailDetailLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);

			// In portrait with no mail shown yet, the parent is asked to bring up its portrait
			// fragment instead of leaving an empty detail view.
			if (mContentInfo == null && parent != null)
				parent.showPortrateFragment();

		} else if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rootView.setBackgroundResource(R.drawable.bg_message_right);
			vMenu.setVisibility(View.GONE);
			vTitle.setVisibility(View.GONE);
			mailDetailLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);

		}
	}

	/**
	 * Every branch needs a current mail from the parent, and edit mode is turned off before the
	 * action so the parent and the other views leave that mode first.
	 */
	private View.OnClickListener topButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			//  데이터가 없는 경우 메시지 표시..
			if (parent.getCurrentContentInfo() == null) {
				Toast.makeText(parent, parent.getString(R.string.nodata2), 3000).show();
				return;
			}

			//  편집모드인 경우, 편집모드를 사용안함으로 되돌림.
			if (parent.isEditMode()) {
				// Toggles the parent out of edit mode and then sends the update message so the
				// other views see the change.
				parent.toggleEditMod();
				parent.sendUpdateModeMessage();
			}
	
			switch (view.getId()) {
			case R.id.btn_trash:
				// Delete and move take a map of mails; here it holds only the current mail, stored
				// under the null key that HashMap allows.
				Map<String, MailMessageInfo> infos = new HashMap<String, MailMessageInfo>();
				infos.put(null, parent.getCurrentContentInfo());
				parent.onDeleteConditionOptionClick(infos);
				break;
	
			case R.id.btn_move:
	
				// The popup picks a target box; the callback passes the current box code together
				// with the chosen item's id and title to showMoveDialog, and a null item cancels.
				SelectMenuPopup.OnSelectMenuPopupListener mlistener = new SelectMenuPopup.OnSelectMenuPopupListener() {
					@Override
					public void onSelectMenuChecked(SelectMenuItem item) {
						if (item == null)
							return;
						String orgFolder = item.getId();
						String boxName = item.getTitle();
						Map<String, MailMessageInfo> infos = new HashMap<String, MailMessageInfo>();
						infos.put(null, parent.getCurrentContentInfo());
						parent.showMoveDialog(infos, parent.getCurrentMailBoxCode(), orgFolder, boxName);
					}
	
				};
				parent.ShowPopupSelectMailBox(view, mlistener);
				break;
	
			case R.id.btn_reply:
				// Reply, reply-all and forward differ only in the ext_mail_type value ("re",
				// "re-all", "tran") and in the request code, which is the button id.
				Intent sender = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.WEB_MAIL_WRITE");
				sender.setType("alnelix/groupware");
				sender.putExtra("ext_mail_type", "re");
				sender.putExtra("ext_content_info", mContentInfo);
				sender.putExtra("ext_mail_content", mContentDetailInfo);
				// onActivityResult handles only REQUEST_FILE_DOWNLOAD, so results for these
				// request codes just reach super.
				startActivityForResult(sender, R.id.btn_reply);
				break;
	
			case R.id.btn_allreply:
				Intent sender_all = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.WEB_MAIL_WRITE");
				sender_all.setType("alnelix/groupware");
				sender_all.putExtra("ext_mail_type", "re-all");
				sender_all.putExtra("ext_content_info", mContentInfo);
				sender_all.putExtra("ext_mail_content", mContentDetailInfo);
				startActivityForResult(sender_all, R.id.btn_allreply);
				break;
	
			case R.id.btn_forward:
				Intent sender_tran = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.WEB_MAIL_WRITE");
				sender_tran.setType("alnelix/groupware");
				sender_tran.putExtra("ext_mail_type", "tran");
				sender_tran.putExtra("ext_content_info", mContentInfo);
				sender_tran.putExtra("ext_mail_content", mContentDetailInfo);
				startActivityForResult(sender_tran, R.id.btn_forward);
				break;
			}
		}
	};

	private View.OnClickListener portrateButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.btn_select_box:
				parent.showPortrateFragment();
				break;

			case R.id.btn_prev_mail:
				parent.showPrevMail();
				break;

			case R.id.btn_next_mail:
				parent.showNextMail();
				break;
			}
		}
	};

	public void goHome(View view) {
		parent.finish();
	}

	public static final int SHOW_PROGRESS = 0;
	public static final int SHOW_EMPTY_VIEW = 1;
	public static final int SHOW_BODY = 2;
	public static final int SHOW_DIM = 3;

	/**
	 * Bound to the looper of the thread that constructs the fragment; the parent posts the what
	 * codes below to it.
	 */
	private Handler fragmentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			switch (msg.what) {
			case SHOW_PROGRESS:
				// 로딩중...
				rootView.findViewById(R.id.view_progresss).setVisibility(View.VISIBLE);
				// Shows the progress view and dims the content until SHOW_BODY or SHOW_EMPTY_VIEW
				// arrives.
				rootView.findViewById(R.id.dim_view).setVisibility(View.VISIBLE);
				break;

			// Removes the dim and clears the page counter, then blanks the content through
			// showEmptyView.
			case SHOW_EMPTY_VIEW:
				rootView.findViewById(R.id.dim_view).setVisibility(View.GONE);
				((TextView) rootView.findViewById(R.id.tv_page)).setText("");
				showEmptyView();
				break;

			case SHOW_BODY:
				rootView.findViewById(R.id.view_progresss).setVisibility(View.GONE);
				rootView.findViewById(R.id.dim_view).setVisibility(View.GONE);
				// obj must be a Bundle; a null one still hides the progress and the dim, then
				// returns.
				Bundle bundle = (Bundle) obj;
				if (bundle == null)
					return;
				// A missing key gives null, but both show methods dereference their argument, so
				// the sender must supply both entries.
				MailMessageInfo info = bundle.containsKey(EXTRA_MAIL_INFO) ? (MailMessageInfo) bundle
						.getParcelable(EXTRA_MAIL_INFO) : null;
				MailContentResponse contentResponse = bundle.containsKey(EXTRA_MAIL_CONTENT) ? (MailContentResponse) bundle
						.getParcelable(EXTRA_MAIL_CONTENT) : null;

				// showContentInfo runs first so that the stored fields already point to this mail
				// when the body loads.
				showContentInfo(info, contentResponse);
				showBodyContent(contentResponse);
				break;

			case SHOW_DIM:
				rootView.findViewById(R.id.dim_view).setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Stores the mail, sets the sender, collapses and empties the detail panel, and binds a toggle
	 * that rebuilds the panel rows each time it opens.
	 */
	private void showContentInfo(MailMessageInfo info, MailContentResponse contentResponse) {

		this.mContentInfo = info;
		this.mContentDetailInfo = contentResponse;

		((TextView) rootView.findViewById(R.id.tv_sender)).setText(info.getFrom());

		LinearLayout moreInfoLayout = (LinearLayout) rootView.findViewById(R.id.moreinfo_container);
		// Clearing and hiding here keeps the rows of the previous mail from showing for the new
		// one.
		moreInfoLayout.removeAllViews();
		moreInfoLayout.setVisibility(View.GONE);

		TextView btnMore = (TextView) rootView.findViewById(R.id.btn_more);
		btnMore.setText(R.string.btn_detail);
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout moreInfoLayout = (LinearLayout) rootView.findViewById(R.id.moreinfo_container);
				TextView tvMoreInfo = (TextView) rootView.findViewById(R.id.btn_more);
				if (moreInfoLayout.getVisibility() != View.VISIBLE) {
					moreInfoLayout.setVisibility(View.VISIBLE);
					tvMoreInfo.setText(R.string.btn_hidden);

					moreInfoLayout.removeAllViews();
					LayoutInflater inflater = ((LayoutInflater) parent.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));

					List<String> infolist = Arrays.asList(info.getTo().split(","));
					if (infolist != null && !infolist.isEmpty()) {
						StringBuffer sbuff = new StringBuffer();
						for (String line : infolist) {
							if (line == null) continue;
							if (-1 == line.indexOf("@")) continue;
							if (sbuff.length() > 0) {
								sbuff.append(",");
								sbuff.append("\n");
							}
							sbuff.append(line.trim());
						}

						// The receiver row is added only when at least one entry contained '@'.
						if (sbuff.length() > 0) {
							View infoRow = inflater.inflate(R.layout.receiver_item_row, null);
							TextView tvReceiveLabel = (TextView) infoRow.findViewById(R.id.tv_receiver_label);
							TextView tvReceiveValue = (TextView) infoRow.findViewById(R.id.tv_receiver);
							tvReceiveLabel.setText(R.string.reciver);
							tvReceiveValue.setText(sbuff.toString());
							moreInfoLayout.addView(infoRow);
						}
					}

					// Cc comes from the content response rather than the mail info and goes
					// through the same filter; getCc() must not return null.
					infolist = Arrays.asList(contentResponse.getCc().split(","));
					if (infolist != null && !infolist.isEmpty()) {
						StringBuffer sbuff = new StringBuffer();
						for (String line : infolist) {
							if (line == null) continue;
							if (-1 == line.indexOf("@")) continue;
							if (sbuff.length() > 0) {
								sbuff.append(",");
								sbuff.append("\n");
							}
							sbuff.append(line.trim());
						}

						if (sbuff.length() > 0) {
							View infoRow = inflater.inflate(R.layout.receiver_item_row, null);
							TextView tvReceiveLabel = (TextView) infoRow.findViewById(R.id.tv_receiver_label);
							TextView tvReceiveValue = (TextView) infoRow.findViewById(R.id.tv_receiver);
							tvReceiveLabel.setText(R.string.reciver_cc);
							tvReceiveValue.setText(sbuff.toString());
							moreInfoLayout.addView(infoRow);
						}
					}

					// The send-date and subject row is added last, every time the panel opens.
					View infoRow = inflater.inflate(R.layout.mail_subject_date_item_row, null);
					TextView tvSendDate = (TextView) infoRow.findViewById(R.id.tv_sendDate);
					tvSendDate.setText(info.getSendDate());
					TextView tvSubject = (TextView) infoRow.findViewById(R.id.tv_subject);
					tvSubject.setText(info.getSubject());
					moreInfoLayout.addView(infoRow);
				} else {
					// Collapsing only hides the panel; its rows are rebuilt on the next expand.
					moreInfoLayout.setVisibility(View.GONE);
					tvMoreInfo.setText(R.string.btn_detail);
				}
			}
		});

	}

	/**
	 * The body is wrapped with a UTF-8 charset, written to a cache file and loaded as a file URL,
	 * so links inside it go through MyWebViewClient.
	 */
	private void showBodyContent(MailContentResponse contentResponse) {
		WebView webView = (WebView) rootView.findViewById(R.id.wv_content);
		String charset = "utf-8";
		String sMailBodyText = EmailHtmlUtil.setEncodingDataToHtml(charset, contentResponse.getContents());

		// An empty body skips the load and leaves the previous page in the WebView, but the
		// attachments and the counter are still updated.
		if (sMailBodyText != null && sMailBodyText.length() > 0) {
			String receivesHtmlFileFullPath = MailHandler.saveHtmlInCache(sMailBodyText);
			// When the cache write fails, the method returns before the attachments and the page
			// counter are updated.
			if (receivesHtmlFileFullPath == null) {
				// 파일 쓰기 오류..
				System.out.println("Html File Write Fail!");
				return;
			}
			String fileURL = "file://" + receivesHtmlFileFullPath;
			webView.loadUrl(fileURL);
		}
		List<MailContentResponse.FileInfo> f_files = contentResponse.getFileList();
		if (f_files != null && f_files.size() > 0) {
			setAttachFileItems(f_files);

		} else
			setAttachFileItems(null);

		// The parent's index starts at 0; index 0 of 12 mails shows "1/12".
		int itemIndex = parent.getSelectedMailIndex();
		int listCount = parent.getMailListCount();
		itemIndex += 1; // 1부터 시작
		((TextView) rootView.findViewById(R.id.tv_page)).setText(itemIndex + "/" + listCount);
	}

	/**
	 * Clears the sender, makes the detail button show a no-data toast, clears the WebView and
	 * hides the attachments.
	 */
	private void showEmptyView() {

		((TextView) rootView.findViewById(R.id.tv_sender)).setText("");
		rootView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(parent, parent.getString(R.string.nodata2), 3000).show();
			}
		});

		WebView webView = (WebView) rootView.findViewById(R.id.wv_content);
		webView.clearView();
		setAttachFileItems(null);
	}

	/**
	 * Shows at most one summary row for all the attachments; tapping the container opens the full
	 * file list screen with every file.
	 */
	@SuppressWarnings("deprecation")
	private void setAttachFileItems(final List<MailContentResponse.FileInfo> files) {

		LinearLayout fileContainer = (LinearLayout) rootView.findViewById(R.id.attachFileList);
		LayoutInflater inflater = ((LayoutInflater) parent.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));

		rootView.findViewById(R.id.attachFileList).setVisibility(View.GONE);
		fileContainer.removeAllViews();

		// A null or empty list leaves the container hidden and empty.
		if (files == null || files.size() == 0)
			return;

		rootView.findViewById(R.id.attachFileList).setVisibility(View.VISIBLE);

		View fileLayout = inflater.inflate(R.layout.attachfile_item_row, null);
		// setBackgroundDrawable is deprecated, which is why the warning is suppressed; passing
		// null removes the row background.
		fileLayout.setBackgroundDrawable(null);

		if (files != null && files.size() > 0) {
			View v = fileLayout.findViewById(R.id.view_touch_layout);
			TextView tvFileTitle = (TextView) v.findViewById(R.id.note_file_title);
			TextView tvFileInfo = (TextView) v.findViewById(R.id.note_file_info);
			MailContentResponse.FileInfo file = files.get(0);
			if (files.size() > 1) {
				// With several files the title is the first name, then the except string, the
				// count of the others and the piece string; three files give the first name with
				// 2.
				tvFileTitle.setText(file.getFname() + getString(R.string.except) + (files.size() - 1) + getString(R.string.piece));
				tvFileInfo.setVisibility(View.GONE);
			} else {
				// getFinfo() must be an integer string; it is divided by 1024 with integer
				// division, so 2560000 becomes 2500 and anything under 1024 becomes 0.
				String size = StringUtils.getCommaNumber(String.valueOf(Integer.valueOf(file.getFinfo()) / 1024), true);
				tvFileTitle.setText(file.getFname());
				tvFileInfo.setText(size + " KB");
			}
			fileContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent("com.alnelix.android.gw.tab.action.WEB_MAIL_FILE_LIST");
					// The cast needs the list returned by getFileList() to be an ArrayList at run
					// time.
					intent.putParcelableArrayListExtra("ext_mail_files", (ArrayList<? extends Parcelable>) files);
					intent.setType("alnelix/groupware");
					startActivity(intent);
				}
			});

			fileContainer.addView(fileLayout);
			fileContainer.invalidate();
		}
	}

	private void showRefreshMessage() {
	}

	/**
	 * Returning true stops the WebView's own alert; the message appears in a dialog that can only
	 * be closed with OK.
	 */
	class MyWebViewChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			new AlertDialog.Builder(parent).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).setCancelable(false).create().show();
			return true;
		}
	}

	/**
	 * shouldOverrideUrlLoading returns true for every URL, so the WebView never navigates away
	 * from the mail body itself.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Null or empty URLs are ignored; download links are tried first, and anything else
			// goes to ACTION_VIEW, where a missing handler only prints a stack trace.
			if (url == null || url.length() == 0)
				return true;

			// 대용량 파일 다운로드 제어
			if (downloadBigData(url))
				return true;

			// 기본 처리
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}

		private boolean downloadBigData(final String uriString) {
			// 파일 다운로드 URL인 경우에만 처리
			int pos = uriString.indexOf("/file/download.jsp");
			// startsWith("http") also matches https; a false return sends the URL to ACTION_VIEW
			// in the caller.
			if (!uriString.startsWith("http") || pos <= 0)
				return false;

			try {
				final URI uri = new URI(uriString);
				// Query names and values are decoded as UTF-8; when a key repeats, the last value
				// wins.
				final List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");
				String name = null;
				int length = 0;
				for (NameValuePair param : params) {
					final String key = param.getName();
					final String value = param.getValue();
					if (key == null)
						continue;

					if (key.equals("name")) {
						name = value;
					}

					if (key.equals("length")) {
						try {
							if (value == null || value.length() == 0) {
								length = 0;
								continue;
							}
							// A missing or non-numeric length becomes 0, and a length of 0 skips
							// the space check below.
							length = Integer.parseInt(value);
						} catch (Exception ignore) {
							ignore.printStackTrace();
							length = 0;
						}
					}
				}
				if (name == null || name.length() == 0)
					return false;

				// lastDot > 0 keeps a name that starts with a dot, such as ".cfg", whole with no
				// extension; only the extension is lowercased.
				int lastDot = name.lastIndexOf('.');
				String baseName = name;
				String ext = null;
				if (lastDot > 0) {
					baseName = name.substring(0, lastDot);
					ext = name.substring(lastDot + 1, name.length());
				}

				if (ext != null && ext.length() > 0) {
					String downExt = ext.toLowerCase();
					baseName = baseName + "." + downExt;
				}

				long freeSpaceInternalMemorySize = SystemUtils.getAvailableInternalMemorySize();
				// The length from the URL is compared directly with the free internal space; when
				// it does not fit, a toast is shown and false is returned, so the caller still
				// opens the URL through ACTION_VIEW.
				if (length > 0 && length >= freeSpaceInternalMemorySize) {

					Log.e(TAG, "fileLength : " + length);
					Log.e(TAG, "freeSpaceInternalMemorySize : " + freeSpaceInternalMemorySize);

					String message = "Lack of storage space " + "(" + length + "/" + freeSpaceInternalMemorySize + ")";
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

					return false;
				}

				// 파일 로드
				Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_FILE_LOAD");
				// The size goes as a string and the full URL as the path; the result comes back to
				// onActivityResult under REQUEST_FILE_DOWNLOAD.
				intent.setType("alnelix/groupware");
				intent.putExtra("file_name", baseName);
				intent.putExtra("file_size", String.valueOf(length));
				intent.putExtra("file_path", uriString);
				startActivityForResult(intent, REQUEST_FILE_DOWNLOAD);

				return true;
			} catch (URISyntaxException e) {
				// A malformed URI falls through to return false, so the URL gets the ACTION_VIEW
				// handling.
				e.printStackTrace();
			}

			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The dialog shows the error description with the failing URL on the next line.
			String alertString = description + "\n->" + failingUrl;
			new AlertDialog.Builder(parent).setMessage(alertString).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).setCancelable(false).create().show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering stops the parent from sending messages to a view that is gone; parent is
		// null when onCreateView returned early.
		if (parent != null) parent.removeFragmentHandler(mHandlerRegID);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the file-load result is handled here: a null data intent returns without calling
		// super, otherwise the path in the "file" extra goes to ActionConfig to choose how to open
		// it.
		if (requestCode == REQUEST_FILE_DOWNLOAD) { // 대용량 파일 확인
			if (data == null)
				return;
			final String path = data.getStringExtra("file"); // 다운로드 패스
			ActionConfig.goSelectAttachFileOpenType(getActivity(), path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
