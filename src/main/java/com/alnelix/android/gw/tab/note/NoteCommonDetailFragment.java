package com.alnelix.android.gw.tab.note;

import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;

import java.util.Iterator;

/**
 * Detail pane kept on NoteMainActivity's stack. depth is its slot in that stack and drives its
 * margins in fragmentLayout.
 */
public class NoteCommonDetailFragment extends CommonFragmentConStructor {

	private int 	depth;
	private boolean isDimState = false;
	
	@Override
	protected void onHttpReceive(String command, Object result) {}
	
	/**
	 * dim 영역 표시 여부 설정
	 * @param dimState
	 */
	public void setDimProcess( boolean dimState ){
		setDimProcess(null, dimState);
	}
	
	/**
	 * view가 null이면 dim_view를 대상으로 한다
	 * @param view
	 * @param dimState
	 */
	private void setDimProcess( View view, boolean dimState){
		
		// A null view means this fragment's own dim_view.
		if (view == null) view = getView().findViewById(R.id.dim_view);
		
		isDimState = dimState;
		
	 	if ( isDimState ) view.setVisibility(View.VISIBLE);
	 	else              view.setVisibility(View.GONE);
		
	}
	
	public void removeFragment(){
		// A depth-0 fragment is never removed here.
		if( depth < 1) return;
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
		NoteMainActivity activity = ((NoteMainActivity) getActivity());
		
		// Fragment를 지정한 애니메이션을 통해서 종료
		this.getView().startAnimation(animation);
		// Stack 영역의 해당 Fragment 제거
		activity.stackRemove(this);
		// Fragment의 layout 설정
		fragmentLayout(activity.stackSize());
		
		// Stack 영역에 남아있는 영역이 있으면, 해당 Fragment에 대한 RowItem 선택해제 이벤트 실행
		if(!activity.stackEmpty()){
			NoteCommonDetailFragment peekObj = activity.stackPeek();
			if( peekObj == null) 
				return;
			peekObj.listRowUnSelected();
			peekObj.setDimProcess(false);
			// When the new top is the first detail pane, the root list behind it is un-dimmed as
			// well.
			if( peekObj.getDepth() == 0){
				NoteGroupListFragment rootList = ((NoteGroupListFragment) getFragmentManager().findFragmentById(R.id.noteListFragment));
				rootList.setDimProcess(false);
			}
		}
	}

	// detailfragment에 따른 layout ui 설정
	public void fragmentLayout(int stackCount) {
		
		NoteMainActivity shareActivity = (NoteMainActivity) getActivity();
		FragmentManager manger = shareActivity.getFragmentManager();
		NoteGroupListFragment listFragment = (NoteGroupListFragment) manger.findFragmentById(R.id.noteListFragment);

		FrameLayout detailFragmentGroup = (FrameLayout) shareActivity.findViewById(R.id.noteDetailFragmentGroup);

		int dWidth = shareActivity.displayWidth();
		int listWidth = listFragment.getView().getLayoutParams().width;

		// 기준점이 되는 너비
		int rGap = listWidth / stackCount;
		int lGap = listWidth - rGap;

		// detailFragment를 감싸고 있는 layout의 너비를 설정하면서, 초기위치(left) 설정
		detailFragmentGroup.getLayoutParams().width = (dWidth - rGap) + GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11);
		// detailFragment에 대한 gap 설정
		Iterator<NoteCommonDetailFragment> iterator = shareActivity.getStackIterator();
		while (iterator.hasNext()) {

			NoteCommonDetailFragment detailFragment = iterator.next();
			if (detailFragment == null) continue;

			int gapNum = detailFragment.getDepth();
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) detailFragment.getView().getLayoutParams();
			// detailFragment의 좌우측 너비에 대한 설정
			int leftGap = rGap * gapNum;
			int rightGap = lGap - leftGap;
			
			// The 11dp correction applies only when more than one pane is stacked.
			if(shareActivity.stackSize() > 1){
				// 마이너스 margin 보정값
				params.leftMargin  = leftGap + GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11);
			} else {
				params.leftMargin  = leftGap;	
			}
			
			params.rightMargin = rightGap;

		}
	}
	
	/**
	 * 해당 item에 대한 margin값 재설정
	 * @param baseView
	 * @param leftMargin
	 */
	@Override
	public void settingMargin( View baseView, int leftMargin ){
		
		if( baseView == null) return;
		
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) baseView.getLayoutParams();
		
		params.leftMargin = leftMargin;
		// Any right margin from fragmentLayout is dropped. A null view is ignored.
		params.rightMargin = 0;
	}
	
	/**
	 * 선택된 list row 해제
	 */
	public void listRowUnSelected() {}
	
	public void setDepth(int depth) { this.depth = depth;}
	public int  getDepth() {return this.depth; }
	
}
