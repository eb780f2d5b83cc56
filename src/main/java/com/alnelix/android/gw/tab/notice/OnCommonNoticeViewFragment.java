/*
 * Base for the notice fragments stacked beside the notice list. Each one knows its depth in a
 * stack kept by the hosting NoticeMainFragment activity. The removeFragment methods pop fragments
 * off that stack with a slide-out animation, then fragmentLayout resizes the detail area and
 * offsets each remaining fragment by its depth. When one fragment is left, the list fragment is
 * refreshed. Subclasses override setData, listNotifyDataSetChanged and listRowUnSelected, whose
 * base versions do nothing or return false. The removal and layout methods cast the activity to
 * NoticeMainFragment, so it must be one.
 */
package com.alnelix.android.gw.tab.notice;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.notice.data.NoticeInfo;

import java.util.Iterator;

public class OnCommonNoticeViewFragment extends CommonFragmentConStructor {

    public interface OnCommonNoticeViewFragmentListener {
        public boolean createView(View currentView);
    }

    public interface OnCommonNoticeDataChangedListener {
        public void setDataChanged(NoticeInfo folder, String addName);
    }

    /**
     * Position in the host's stack, set through setDepth. It picks the removal range and the
     * horizontal offset in fragmentLayout.
     */
    protected int depth = 0;
    protected OnCommonNoticeViewFragmentListener listener = null;

    public void setListener(OnCommonNoticeViewFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onHttpReceive(String tag, Object data) {

    }

    public void listNotifyDataSetChanged() {
    }

    public void listRowUnSelected() {
    }

    /**
     * 주어진 fragment 위에 쌓인 fragment들을 스택에서 제거한다.
     *
     * @param fragment
     */
    public void removeFragment(OnCommonNoticeViewFragment fragment) {

        if (fragment == null) return;

        NoticeMainFragment mainFragment = (NoticeMainFragment) this.getActivity();

        // Indexes from depth+1 to the top go: a fragment at depth 1 in a stack of 4 gives start 2
        // and end 3, so the two above it are removed. If the fragment is already on top, start
        // exceeds end and nothing happens.
        int start = fragment.getDepth() + 1;
        int end = mainFragment.stackSize() - 1;

        if (start > end) return;

        OnCommonNoticeViewFragment currentFramgnet = mainFragment.stackPeek();// 현재 보이는 화면

        if (currentFramgnet != null) {
            // Only the visible top fragment is animated; the others just leave the stack.
            Animation anim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_right);
            View currentView = currentFramgnet.getView();
            currentView.startAnimation(anim);
        }

        mainFragment.stackRemove(start, end);
        fragmentLayout(mainFragment.stackSize());

        if (!mainFragment.stackEmpty()) {
            // 스택이 남아 있다면 이전 fragment의 선택된 아이템을 필요한 경우에 제거해준다.
            fragment.listRowUnSelected();

            // The list refreshes only once the stack is down to a single fragment.
            updateRootList(mainFragment);
        }
    }

    public void removeFragment() {

        // The root fragment at depth 0 is never removed this way.
        if (this.depth < 1) return;

        Animation anim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_right);
        NoticeMainFragment mainFragment = (NoticeMainFragment) this.getActivity();
        View currentView = this.getView();
        currentView.startAnimation(anim);
        mainFragment.stackRemove(this);

        fragmentLayout(mainFragment.stackSize());

        if (!mainFragment.stackEmpty()) {
            // 스택이 남아 있다면 이전 fragment의 선택된 아이템을 필요한 경우에 제거해준다.
            OnCommonNoticeViewFragment preFragment = mainFragment.stackPeek();
            // An empty top slot ends the method before the row is unselected or the list
            // refreshed.
            if (preFragment == null) {
                return;
            }
            preFragment.listRowUnSelected();

            updateRootList(mainFragment);
        }
    }

    private void updateRootList(NoticeMainFragment mainFragment) {

        if (mainFragment.stackSize() == 1) {
            final NoticeListFragment rootFragment = (NoticeListFragment) this.getFragmentManager().findFragmentById(R.id.noticeListFragment);
            rootFragment.onRefreshList();
        }
    }

    /**
     * 화면 scale 처리 - ListFragment의 가로사이즈를 기준으로 상세 fragment layout의 크기와 스택에 쌓인 각 fragment view의 여백을 설정한다.
     */
    public void fragmentLayout(int size) {

        // size divides the list width, so it must be at least 1.
        NoticeMainFragment mainFragment = (NoticeMainFragment) this.getActivity();
        NoticeListFragment listFragment = (NoticeListFragment) mainFragment.getFragmentManager().findFragmentById(R.id.noticeListFragment);
        FrameLayout fragmentLayout = (FrameLayout) mainFragment.findViewById(R.id.noticeDetailFragmentGroup);

        int displayWidth = mainFragment.displayWidth();

        // 왼쪽 리스트 fragment의 가로 사이즈
        int sideWidth = listFragment.getView().getLayoutParams().width;

        // fragment가 차지하는 영역 사이즈
        int sideSliceWidth = sideWidth - (sideWidth / size);

        // layout의 크기는 전체 사이즈에서 한 단계가 차지하는 공간을 빼고 정해진 픽셀을 더한다.
        fragmentLayout.getLayoutParams().width = (displayWidth - (sideWidth / size)) + GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11);

        Iterator<OnCommonNoticeViewFragment> it = mainFragment.getStackIterator();

        while (it.hasNext()) {
            OnCommonNoticeViewFragment fragment = it.next();
            if (fragment == null) {// 제대로 정리된 stack이라면 여기를 걸릴일은 없어야 하는데...
                continue;
            }

            // Each depth step is sideWidth / size. With a 300 px list and size 3, the step is 100
            // and sideSliceWidth is 200. Depth 2 gets leftMargin 200 plus 11 dp and rightMargin 0;
            // depth 0 gets 11 dp and 200.
            int sliceWidth = fragment.getDepth() * (sideWidth / size);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fragment.getView().getLayoutParams();
            if ((mainFragment.stackSize() > 1)) {
                params.leftMargin = sliceWidth + GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11);
            } else {
                params.leftMargin = sliceWidth;
            }
            params.rightMargin = sideSliceWidth - sliceWidth;
        }
    }

    /**
     * 외부에서 데이터를 넣기 위해 사용
     *
     * @param data
     */
    public boolean setData(Object data) {

        // Data can be given only after the view exists; before that this throws.
        if (this.getView() == null) {
            throw new NullPointerException();
        }

        return setData(getView(), data);
    }

    /**
     * 각 fragmetn에서 외부에서 넘어온 데이터를 어떻게 처리할 것인지 결정하면 된다.
     */
    public boolean setData(View v, Object data) {
        // Subclasses override this to take the data; the base ignores it and returns false.
        return false;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return this.depth;
    }
}
