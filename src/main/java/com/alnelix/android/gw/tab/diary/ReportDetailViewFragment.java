/*
 * Shows one report's detail in a fragment whose title and content stay hidden until setDetailData
 * supplies a list entry and a view type. setDetailData builds a detail request and sends it
 * through MessagingController from onStart. When the reply arrives, onHttpReceive stores it in
 * mReportData and fills either the daily or the general layout, depending on mReportType. In the
 * received view type, the right title button opens an EditTextPopupWindow for an opinion;
 * finishing it sends a comment request and redraws from local data. The write button opens a menu
 * that launches the write activity, delete sends a delete request, and tapping the title slides
 * the fragment out.
 */
package com.alnelix.android.gw.tab.diary;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.diary.data.ReportDetail;
import com.alnelix.android.gw.tab.diary.data.ReportListInfo;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.ReportCommentSetRequest;
import com.alnelix.android.gw.tab.http.protocol.ReportContentSetRequest;
import com.alnelix.android.gw.tab.http.protocol.ReportDetailRequest;
import com.alnelix.android.gw.tab.http.protocol.ReportDetailResponse;
import com.alnelix.android.gw.tab.sign.EditTextPopupWindow;

public class ReportDetailViewFragment extends CommonFragmentConStructor {

	public static final String EXTRAS_REPORT_ID = "extra_report_id";
	public static final String EXTRA_REPORTBOX_TYPE = "extra_boxtype";
	public static final String EXTRA_DELETE = "extra_delete";
	/**
	 * Its value matches the literal extra key that moveActivityWriteReport puts on the write
	 * intent.
	 */
	public static final String EXTRA_REPORT_TYPE = "extra_type";

	/**
	 * View types passed to setDetailData and sent as the request's box parameter. REPORT_SEND and
	 * REPORT_SAVE are also reused as write types in the report menu.
	 */
	public static final int REPORT_SEND = 1;
	public static final int REPORT_REV = 2;
	public static final int REPORT_REF = 3;
	public static final int REPORT_SAVE = 4;

	/**
	 * Guards onStart so the detail request is sent only once per setDetailData call, which resets
	 * it to false.
	 */
	private boolean bCreated = false;

	private int mViewType;
	private int mReportType;
	/**
	 * Holds the last request sent; onHttpReceive clears it on any reply.
	 */
	private CommonRequest curRequestObject;
	private ReportDetail mReportData;
	private GroupwareTabApp groupwareTabApp;
	private static Bundle args;
	private SessionData sessionData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupwareTabApp = (GroupwareTabApp) getActivity().getApplication();
		sessionData = GroupwareTabApp.getSessionData();
	}

	public interface ReportDetailViewFragmentListener {
		boolean createView(View view);
	}

	private ReportDetailViewFragmentListener listener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_report_detail_view,
				container, false);
		
		// Without session data, the inflated view is returned with its sections visible and no
		// click handlers attached.
		if (GroupwareTabApp.getSessionData() == null) {
			return view;
		}
		// Both sections stay hidden until setDetailData makes them visible.
		view.findViewById(R.id.detail_view_title).setVisibility(View.GONE);
		view.findViewById(R.id.report_view_content).setVisibility(View.GONE);

		view.findViewById(R.id.btn_title_left_delete).setOnClickListener(v -> onDeleteClick(v));
		view.findViewById(R.id.detail_view_title).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideFragment();
					}
				});

		return view;
	}
	
	public void setListener(ReportDetailViewFragmentListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false for a null entry without touching the view; otherwise getView must already be
	 * non-null. The view type becomes the request's string parameter, so type 2 is sent as "2".
	 * Only the layout choice happens now; the text fields are filled later, when the reply reaches
	 * onHttpReceive.
	 */
	public boolean setDetailData(ReportListInfo info, int type) {
		if (info == null)
			return false;
		Configuration configuration = getView().getResources()
				.getConfiguration();
		changeBackground(getView(), configuration);
		getView().findViewById(R.id.detail_view_title).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.report_view_content).setVisibility(View.VISIBLE);
		mReportType = info.getReportType();
		String reportID = info.getReportID();
		mViewType = type;

		curRequestObject = new ReportDetailRequest(getActivity(), sessionData, Integer.toString(mViewType), reportID);
		// Clearing the flag before calling onStart directly makes that call send the new request
		// at once instead of waiting for the next lifecycle start.
		bCreated = false;
		onStart();
		initialize();
		return true;
	}
	
	 @Override
	public void onStart() {
		 super.onStart();
		 // The lifecycle's own start comes before setDetailData has made the request.
		 if(!bCreated && curRequestObject != null) {
			 MessagingController.getInstance(getActivity()).request(curRequestObject, getResponseHandler());
			 bCreated = true;
		 }
	}

	private void initialize() {
		// Type 1 selects the daily layout and any other value selects the general one.
		// onHttpReceive and the opinion finish listener use the same test, so all three must stay
		// in agreement.
		if (1 == mReportType) {
			getView().findViewById(R.id.report_day).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.report_any).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.report_day).setVisibility(View.GONE);
			getView().findViewById(R.id.report_any).setVisibility(View.VISIBLE);
		}
		
		
	}

	public interface OnCommentExistListener{
		public void setTextComment(String text);
	}
	private OnCommentExistListener mOnCommentExistListener = null;
	public void setOnCommentExistListener(OnCommentExistListener comment) {
		mOnCommentExistListener = comment;
	}

	/**
	 * Requires mReportData to be non-null. The comment branch sets the button label and visibility
	 * first, then the view-type switch overrides visibility. For example, type 1 with a comment
	 * gets the modify label and is then hidden.
	 */
	private void setCommonViews() {
		((TextView) getView().findViewById(R.id.tv_recipt_date)).setText(mReportData.getItem1());
		((TextView) getView().findViewById(R.id.tv_recipt_person)).setText(mReportData.getItem2());
		((TextView) getView().findViewById(R.id.tv_recipt_position)).setText(mReportData.getItem3());
		((TextView) getView().findViewById(R.id.tv_subject)).setText(mReportData.getSubject());
		((TextView) getView().findViewById(R.id.tv_report_specific)).setText(mReportData.getSpecificReport());
		Button lastButton = (Button) getView().findViewById(R.id.btn_title_right_opinion);
		if (mReportData.hasReportComment()) {
			getView().findViewById(R.id.report_comment_layout).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.tv_comment_name)).setText(R.string.report_opinion);
			((TextView) getView().findViewById(R.id.tv_comment_text)).setText(mReportData.getReportComment());
			lastButton.setText(R.string.btn_comment_modify);
			lastButton.setVisibility(View.VISIBLE);
		} else {
			lastButton.setText(R.string.btn_comment_insert);
			lastButton.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.report_comment_layout).setVisibility(View.GONE);
		}
		
		// The write button is re-wired every time the views are redrawn.
		setWriteClick();

		// REPORT_SAVE and any unlisted type leave the button visible as set by the comment branch,
		// and attach no opinion handler.
		switch (mViewType) {
		case REPORT_SEND:
		case REPORT_REF:
			lastButton.setVisibility(View.GONE);
			break;
		case REPORT_REV:
			lastButton.setVisibility(View.VISIBLE);
			setOpinionClick(lastButton);
			break;
		}

		lastButton.invalidate();
	}

	private EditTextPopupWindow popup = null;

	/**
	 * The touch listener returns false so the click still fires. Each touch installs a fresh click
	 * listener that captures that touch's raw coordinates.
	 */
	private void setOpinionClick(Button btn) {
		
		btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// [0]: title resource, [1]/[2]: raw touch coordinates for the popup anchor
				final int[] bottomCoord = new int[3];
				final View view = (View) v;
				bottomCoord[1] = (int) event.getRawX();
				bottomCoord[2] = (int) event.getRawY();
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						bottomCoord[0] =R.string.report_opinion;
						// The tag carries the title resource and the touch point, which the popup
						// reads from its anchor view.
						view.setTag(bottomCoord) ;
						// The popup is reused while it is open and rebuilt after a dismiss,
						// because the dismiss listener sets it back to null.
						if (popup == null) {
							popup = new EditTextPopupWindow(view, 10);
						}
						// Passes an existing comment to the listener so the editor can start from
						// it.
						if (mReportData.hasReportComment() && mOnCommentExistListener != null) {
							mOnCommentExistListener.setTextComment(mReportData.getReportComment());
						}
						
						popup.setOnFihishPressedListener(new EditTextPopupWindow.OnFihishPressedListener() {
							@Override
							public void setTextString(final String text) {
								// Sends the comment and updates mReportData right away, then
								// redraws without waiting for the reply. Since the reply's
								// transaction ID is not "P029", onHttpReceive only clears
								// curRequestObject for it.
								curRequestObject = new ReportCommentSetRequest(getActivity(),sessionData, 
										mReportData.getReportId(), text) ;
								MessagingController.getInstance(getActivity()).request(curRequestObject, getResponseHandler());
								
								mReportData.setReportComment(text);
								if (1 == mReportType) {
									setDailyReportViews();
								} else {
									setAnyReportViews();
								}
								
								
								
							}
						});
						
						popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
							public void onDismiss() {
								popup = null;
							}
					    });
						
						// The soft keyboard is opened before the popup is shown.
						KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), true);
						popup.show();
					}
				});
				
				return false;
			}
		});
	}

	private void setWriteClick() {
		((Button) getView().findViewById(R.id.btn_title_right_write)).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { showReportSelDialog(v); }
		});
	}
	
	/**
	 * Launches the write screen through an action intent with a fixed MIME type, passing the
	 * report type as "extra_type".
	 */
	public void moveActivityWriteReport(int reportType) {

		Intent i = IntentBuilder.gotoAction(true,
				"com.alnelix.android.gw.tab.action.REPORT_WRITE");
		i.putExtra("extra_type", reportType);
		i.setType("alnelix/groupware");
		startActivity(i);

	}

	/**
	 * Menu IDs are stored as strings and parsed back. "1" opens writing as REPORT_SEND and "4" as
	 * REPORT_SAVE; any other ID is ignored.
	 */
	private void showReportSelDialog(View anchor) {
		final SelectMenuPopup popup = new SelectMenuPopup(anchor);
		popup.setCheckBoxEnable(false);

		popup.setHeightWrapContent(true);
		popup.setListener(new SelectMenuPopup.OnSelectMenuPopupListener() {

			@Override
			public void onSelectMenuChecked(SelectMenuItem item) {
				if (item == null)
					return;
				int id = Integer.parseInt(item.getId());
				switch (id) {
				case 1:
					moveActivityWriteReport(REPORT_SEND);
					break;
				case 4:
					moveActivityWriteReport(REPORT_SAVE);
					break;
				default:
					break;
				}
			}
		});

		popup.clearActionItem();
		popup.addActionItem(new SelectMenuItem(String.valueOf(1),
				getString(R.string.report_sort_daily), false));
		popup.addActionItem(new SelectMenuItem(String.valueOf(4),
				getString(R.string.report_sort_spot), false));
		popup.show();
	}

	/**
	 * Both layout fillers call setCommonViews first, so the comment and button state is refreshed
	 * together with the type-specific fields.
	 */
	private void setDailyReportViews() {
		setCommonViews();
		((TextView) getView().findViewById(R.id.tv_main_schedule)).setText(mReportData.getMainSchedule());
		((TextView) getView().findViewById(R.id.tv_business)).setText(mReportData.getMainBusiness());
		((TextView) getView().findViewById(R.id.tv_old_business)).setText(mReportData.getOldBusiness());
	}

	private void setAnyReportViews() {
		setCommonViews();
		((TextView) getView().findViewById(R.id.tv_report_text)).setText(mReportData.getReportText());
	}

	/**
	 * Sends the whole current mReportData in a delete-state content request and records it as the
	 * current request.
	 */
	public void onDeleteClick(View v) {
		ReportContentSetRequest req = new ReportContentSetRequest(getActivity(), sessionData, ReportContentSetRequest.REQUST_STATE.DELETE);
		req.setReportData(mReportData);
		MessagingController.getInstance(getActivity()).request(req, getResponseHandler());
		curRequestObject = req;
	}

	@Override
	protected void onHttpReceive(final String tranID, final Object value) {
		// Replies that arrive after the view is destroyed are dropped.
		if (getView() == null) return;
		// Only the "P029" reply is parsed as report detail; it replaces mReportData and redraws
		// the matching layout.
		if("P029".equals(tranID)) {
			ReportDetailResponse response = JSONUtils.toBeanObject(value.toString(), ReportDetailResponse.class);
			mReportData = response.getReportDetailData();
			if (1 == mReportType) {
				setDailyReportViews();
			} else {
				setAnyReportViews();
			}
		}
		curRequestObject = null;
	}

	/**
	 * Does nothing when the fragment is already hidden, the activity's stack is empty, or the top
	 * of the stack is not a ReportDetailFragment. Otherwise it deselects that fragment's row,
	 * resizes it to the stack size, zeroes this view's side margins, hides this fragment, and
	 * plays the slide-out.
	 */
	public void hideFragment() {
		if (isHidden())
			return;
		DiaryMainActivity activity = (DiaryMainActivity)getActivity();
		if (activity.stackEmpty())
			return;
		Animation anim = AnimationUtils.loadAnimation(activity,R.anim.slide_out_right);
		// The loaded animation's duration is replaced with 500 ms.
		anim.setDuration(500);
		CommonFragmentConStructor fragment = activity.stackPeek();
		
		if (fragment != null && fragment instanceof ReportDetailFragment) {
			ReportDetailFragment reportDetailFragment = (ReportDetailFragment) fragment;
			reportDetailFragment.listRowUnSelected();
			reportDetailFragment.fragmentLayout(activity.stackSize());
			if (reportDetailFragment.getDepth() == 0) {
				DiaryListFragment diaryFragment = (DiaryListFragment) getFragmentManager().findFragmentById(R.id.diaryListFragment);
			}
			FragmentTransaction ft  = getFragmentManager().beginTransaction();
			View reportView = getView();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reportView .getLayoutParams();
			params.rightMargin = 0; params.leftMargin = 0;
			ft.hide(this);
			ft.commit();
			reportView.startAnimation(anim);
		} else {
			return;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the orientation-specific padding before the base class handles the change.
		changeBackground(getView(), newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets main_layout's left padding to 7 dp in portrait or 11 dp in landscape, converted to
	 * pixels. Other orientations keep the current padding, and a null view, null configuration or
	 * missing layout changes nothing.
	 */
	private void changeBackground(View mView, Configuration newConfig){
		if (mView == null || newConfig == null)
			return;

		View parent = mView.findViewById(R.id.main_layout);	
		if (parent == null) return;
		
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			parent.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
		else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			parent.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);

		parent.invalidate();
		
	}
}
