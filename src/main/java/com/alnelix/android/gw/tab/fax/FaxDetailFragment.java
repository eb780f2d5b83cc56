/*
 * Shows one fax box as a paged list and lays itself out as one panel in a stack of sliding panels
 * hosted by a FaxMainFragment activity. setData resets the list and requestFaxData asks the
 * MessagingController for page one; onHttpReceive fills or appends to the FaxListAdapter and
 * toggles the footer row that loads the next page through moreFax. Tapping a row goes through
 * actionMoveDepth, which hands the item to the shared FaxDetailViewFragment and, when that view is
 * hidden, trims deeper panels and slides it in. fragmentLayout recomputes the margins of every
 * stacked panel from the host's stack size, so it must run after each push, pop or rotation.
 */
package com.alnelix.android.gw.tab.fax;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.protocol.GetFaxBoxCountResponse;
import com.alnelix.android.gw.tab.http.protocol.GetFaxListRequest;
import com.alnelix.android.gw.tab.http.protocol.GetFaxListResponse;

import java.util.Iterator;
import java.util.List;

/**
 * 팩스 목록 화면 Fragment
 *
 */
public class FaxDetailFragment extends CommonFragmentConStructor {

	/**
	 * Created on the first list response and reused afterwards; null until then, so callers check
	 * it before use.
	 */
	private FaxListAdapter mAdapter = null;
	/**
	 * Footer row appended to the ListView; stays GONE until a response shows that fewer items are
	 * loaded than the box holds.
	 */
	private View mListMoreButton = null;
	/**
	 * Reused by moreFax and searchFax so that the page number and keyword carry over between
	 * calls.
	 */
	private GetFaxListRequest mFaxListRequest;
	/**
	 * Rows requested per page; the first page is always requested as page 1 of this size.
	 */
	private static final int PAGE_ROW_COUNT = 15;
	private GetFaxBoxCountResponse.FaxBoxInfo mFaxBox;
	/**
	 * Position of this panel in the host's stack; 0 marks the root panel, which removeFragment
	 * never removes and which alone relayouts on rotation.
	 */
	private int depth;
	public final static String EXTRA_FAX_BOX = "fax_box";
	private boolean isDimState;
	private boolean isLandscape;
	private FaxDetailFragmentListener listener;
    private GroupwareTabApp groupwareTabApp;
    private SessionData sessionData;
   
    /**
     * The fax box travels in the arguments bundle and is read back in onCreateView, while the
     * depth is set directly on the field.
     */
    public static FaxDetailFragment newInstance(GetFaxBoxCountResponse.FaxBoxInfo faxBox, int depth) {
        
    	FaxDetailFragment f = new FaxDetailFragment();
        f.setDepth(depth);
        // Supply the fax box as an argument.
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FAX_BOX, faxBox);
        f.setArguments(args);

        return f;
    }
	
    /**
     * Must be set before onCreateView runs for createView to be delivered.
     */
    public void setListener(FaxDetailFragmentListener listener){
    	this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupwareTabApp = (GroupwareTabApp) getActivity().getApplication();
        sessionData = GroupwareTabApp.getSessionData();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		// Taken from the arguments each time the view is built, so a box passed later through
		// setData is replaced by the original one on view recreation.
		mFaxBox = getArguments().getParcelable(EXTRA_FAX_BOX);
		
		View view = inflater.inflate(R.layout.fragment_fax_detail, container, false);
		
        SessionData session = GroupwareTabApp.getSessionData();
        // Without a session the bare layout is returned with no title handler, footer or request.
        if (session == null) {
            return view;
        }
        
        ((TextView) view.findViewById(R.id.detail_title_text)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeDetailView();
				
			}
		}); 
        
        // Inflated with no parent because it is added as a list footer below, not into a
        // container.
        mListMoreButton = inflater.inflate(R.layout.more_list_row, null);
        mListMoreButton.setVisibility(View.GONE);
        mListMoreButton.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v) {
      		  moreFax();
      	  }
        });
        
        // Applies the orientation-dependent padding once at creation; onConfigurationChanged
        // repeats it later.
        changeBackground(view,getActivity().getResources().getConfiguration());

        ((ListView) view.findViewById(R.id.list)).addFooterView(mListMoreButton);
        if(listener!=null){
        	// Called before setData, so the listener sees the view while the list is still empty.
        	listener.createView(view);
        }
        
        setData(view, mFaxBox);
        
        return view;
	}
	
	/**
	 * Acts only while the detail view is visible: it hides it and drops the list highlight so no
	 * row stays marked for a closed item.
	 */
	public void removeDetailView(){
		FaxDetailViewFragment efdf = ((FaxDetailViewFragment) getActivity().getFragmentManager().findFragmentById(R.id.faxDetailViewFragment));
		if(!efdf.isHidden()){
			efdf.hideFragment();
			mAdapter.setSelectedItem(null);
		}
	}
    
    @Override
    public void onResume() {
		super.onResume();
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
    }
    
    /**
     * Requires the view to exist; called before onCreateView or after the view is destroyed it
     * throws.
     */
    public void setData(GetFaxBoxCountResponse.FaxBoxInfo faxBox) {
    	if(getView() == null) {
    		throw new NullPointerException();
    	}
    	setData(getView(), faxBox);
    }
    
    /**
     * Clears the current rows, selection and footer before requesting, so stale rows of a previous
     * box never mix with the new one.
     */
    public void setData(View view, GetFaxBoxCountResponse.FaxBoxInfo faxBox) {
    	mFaxBox = faxBox;
    	System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++");
		System.out.println("setData" + mFaxBox.getBoxName());
		System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++");
    	((TextView)view.findViewById(R.id.detail_title_text)).setText(mFaxBox.getBoxName());
    	
    	if(mAdapter != null) {
    		mAdapter.clear();
    		mAdapter.setSelectedItem(null);
    	}
    	if(mListMoreButton != null) {
    		mListMoreButton.setVisibility(View.GONE);
    	}
    	requestFaxData(view);
    }
    
    /**
     * A new request is built for each box, which also drops any earlier search keyword; if mFaxBox
     * is null the previous request object is reused.
     */
    private void requestFaxData(View view) {
    	if(mFaxBox != null) {
    		mFaxListRequest = new GetFaxListRequest(getActivity(),sessionData,mFaxBox.getFaxType());
    	}
		view.findViewById(R.id.sign_progresss).setVisibility(View.VISIBLE);
    	mFaxListRequest.setPage(PAGE_ROW_COUNT, 1);
        MessagingController.getInstance(getActivity()).request(mFaxListRequest, getResponseHandler());
    }
    
    /**
     * Advances the page of the same request, e.g. from page 2 to 3, so the response is appended
     * rather than replacing the list.
     */
    private void moreFax() {
    	getView().findViewById(R.id.sign_progresss).setVisibility(View.VISIBLE);
    	mFaxListRequest.setPage(PAGE_ROW_COUNT, mFaxListRequest.getPage() + 1);
    	MessagingController.getInstance(getActivity()).request(mFaxListRequest, getResponseHandler());
    }
    
    /**
     * Restarts at page 1 with the keyword, so the response handler clears the adapter before
     * adding results.
     */
    private void searchFax(String keyword) {
		getView().findViewById(R.id.sign_progresss).setVisibility(View.VISIBLE);
    	mFaxListRequest.setSearchKeyword(keyword);
    	mFaxListRequest.setPage(PAGE_ROW_COUNT, 1);
        MessagingController.getInstance(getActivity()).request(mFaxListRequest, getResponseHandler());
    }
    
    @Override
    protected void onHttpReceive(String requestCode, Object response) {
    	// A response arriving after the view is gone is dropped.
    	if(getView() == null) {
    		return;
    	}
		getView().findViewById(R.id.sign_progresss).setVisibility(View.GONE);
		// Only the fax list response code is handled; other codes just hide the progress
		// indicator.
		if("P038".equals(requestCode)) {
			GetFaxListResponse res = JSONUtils.toBeanObject(String.valueOf(response), GetFaxListResponse.class);
			ListView list = ((ListView) getView().findViewById(R.id.list)); 
			if(res == null) {
				return;
			} else if(res == null || res.getList() == null || res.getList().size() < 1) {
				// An empty result hides the list and shows the empty sign; the adapter keeps any
				// rows it already had.
				getView().findViewById(R.id.sign_empty).setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				// 결과가 없는 경우
				return;
			} else {
				getView().findViewById(R.id.sign_empty).setVisibility(View.GONE);
			}
			
			
			if(mAdapter == null) {
				mAdapter = new FaxListAdapter(getActivity(), R.layout.view_list_row_sign, res.getList());
			    list.setAdapter(mAdapter);
			} else {
				// Page 1 replaces the rows (a new box or search); later pages append.
				if(mFaxListRequest.getPage() == 1) {
					mAdapter.clear();
				}
				mAdapter.addAllItems(res.getList());
				
			}
			list.setVisibility(View.VISIBLE);
			// Compares rows loaded with the box's total; with a total of 40, after page 1 (15
			// rows) the footer shows, and after page 3 (40 rows) it hides. The total is parsed as
			// a long and must be numeric.
			moreViewVisible(mAdapter.getCount(), Long.parseLong(mFaxBox.getFaxCount()));
			mAdapter.notifyDataSetChanged();
		}
    }

    /**
     * The first argument is the number of rows loaded and the second the box total; the footer
     * shows only while rows loaded are fewer.
     */
    private void moreViewVisible(long total, long listCount) {
    	if(total >= listCount) {
    		mListMoreButton.setVisibility(View.GONE);
    	} else {
    		mListMoreButton.setVisibility(View.VISIBLE);
    	}
    }
    
    private void gotoFaxView(GetFaxListResponse.FaxListInfo faxItem) {
    	actionMoveDepth(faxItem);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       
        
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	changeBackground(getView(),newConfig);
    	// Only the root panel relayouts the stack so the work is done once per rotation rather
    	// than once per panel.
    	if(depth != 0){
    		return;
    	}
    	
    	FaxMainFragment efmf = (FaxMainFragment) getActivity();
    	FaxDetailViewFragment efdf = ((FaxDetailViewFragment) efmf.getFragmentManager().findFragmentById(R.id.faxDetailViewFragment));
    	
    	// A visible detail view counts as one extra stack slot and is then given this panel's
    	// combined left and right margins.
    	if(efdf.isHidden()){
    		fragmentLayout(efmf.stackSize());
    	} else {
    		fragmentLayout(efmf.stackSize()+1);
    		ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
    		int parentWidth = layoutParam.leftMargin+layoutParam.rightMargin;
    		settingMargin(efdf.getView(),parentWidth);
    	}
    }
    
    /**
     * Portrait uses a 7dp left padding and border margin, landscape 11dp; any other orientation
     * leaves the layout and isLandscape unchanged.
     */
    private void changeBackground(View view,Configuration configuration){
    	if(view == null || configuration == null){
    		return;
    	}
    	View mainLayout = view.findViewById(R.id.main_layout);
    	View borderView = view.findViewById(R.id.dim_view);
    	if(mainLayout == null || borderView == null){
    		return;
    	}
        
    	if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
    		isLandscape = false;
        	mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
        	
        	settingMargin(borderView, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7));
        	
    	} else if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
    		isLandscape = true;
        	mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);
        	
        	settingMargin(borderView, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11));
    	}
    }
    
    /**
     * Pops this panel off the host's stack with a slide-out animation, relayouts the remaining
     * panels, then clears the highlight in the new top panel so it no longer points at the closed
     * child.
     */
    public void removeFragment(){
    	
    	if(depth < 1){
    		return;
    	}
    	
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
    	FaxMainFragment efmf = (FaxMainFragment) getActivity();
    	getView().startAnimation(anim);
    	
    	efmf.stackRemove(this);
    	fragmentLayout(efmf.stackSize());
    	
    	if(efmf.stackEmpty()){
    		return;
    	}
    	
    	FaxDetailFragment fdf = efmf.stackPeek();
    	
    	if(fdf == null){
    		return;
    	}
		
    	fdf.listRowUnSelected();
    	
    }

    /**
     * Splits the width of the list fragment among the stacked panels. With display 1280 and list
     * width 400: size 0 gives stackDepth 400, subWidth 0, right frame width 880 plus 11dp; size 2
     * gives stackDepth 200, subWidth 200, frame width 1080 plus 11dp. Integer division truncates,
     * e.g. size 3 gives 133.
     */
    public void fragmentLayout(int fragmentSize){
    	FaxMainFragment efmf = (FaxMainFragment) getActivity();
    	FragmentManager fm = efmf.getFragmentManager();
    	
    	FaxListFragment elf =  ((FaxListFragment) fm.findFragmentById(R.id.faxListFragment));
    	FaxDetailViewFragment efdf = ((FaxDetailViewFragment) fm.findFragmentById(R.id.faxDetailViewFragment));
    	
    	FrameLayout rightFrameLayout = (FrameLayout) efmf.findViewById(R.id.faxDetailFrame);
    	int displayWidth = efmf.displayWidth();
    	int elfWidth = elf.getView().getLayoutParams().width;
    	int size = fragmentSize;
    	int stackDepth;
    	int subWidth;
    	int parentWidth;
    	
    	if(size == 0){
    		parentWidth = displayWidth - elfWidth;
    		subWidth = elfWidth -elfWidth;
    		
	    	stackDepth = elfWidth;
    	}
    	else {
    		stackDepth = (elfWidth / size);
    		
        	subWidth = elfWidth -stackDepth;
        	parentWidth = displayWidth - stackDepth;    		
    	}
    	
    	int plusWidth = GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11);
    	rightFrameLayout.getLayoutParams().width = parentWidth+plusWidth;
    	
    	Iterator<FaxDetailFragment> iter = efmf.getStackIterator();
    	
    	// Each panel is shifted right by stackDepth times its depth; in the size 2 example depth 0
    	// gets margins 0 and 200, depth 1 gets 200 and 0, and the extra 11dp is added to the left
    	// margin only when the stack holds more than one panel.
    	while (iter.hasNext()) {
			FaxDetailFragment df = (FaxDetailFragment) iter.next();
    		if(df == null){
    			continue;
    		}
    		int depth = df.getDepth();
    		View dfView = df.getView();
    		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) dfView.getLayoutParams();
    		int leftMargin = stackDepth * depth;
    		int rightMargin = subWidth - leftMargin; 
    		
    		if(efmf.stackSize() > 1){
    			p.leftMargin = leftMargin+plusWidth;
    		} else {
    			p.leftMargin = leftMargin;
    		}
    		p.rightMargin = rightMargin;
		}
    }
    
    public void setDepth(int depth){
    	this.depth = depth;
    } 
    
    public int getDepth(){
    	return this.depth;
    }
    
    public void listRowUnSelected(){
 	   if(mAdapter != null){
 		   mAdapter.setSelectedItem(null);
 	   }
    }
    
   public void listNotifyDataSetChanged(){
 	   if(mAdapter != null){
 		  mAdapter.notifyDataSetChanged();
 	   }
    }
    
	/**
	 * Unlike listNotifyDataSetChanged, this reloads page 1 from the server instead of only
	 * redrawing the rows already loaded.
	 */
	public void notifyDataSetChanged() {
		requestFaxData(getView());
	}
   
   /**
    * Marks the row and always passes the item and box to the detail view; the stack trimming,
    * layout and slide-in run only when that view is hidden, otherwise only its data changes.
    */
   private void actionMoveDepth(GetFaxListResponse.FaxListInfo faxListInfo){
		mAdapter.setSelectedItem(faxListInfo);
		  FaxMainFragment efmf = (FaxMainFragment) getActivity();
    	  Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
    	    	   
    	  FragmentManager fm = efmf.getFragmentManager();
    	  FragmentTransaction ft = fm.beginTransaction();
    	  
    	  
    	  FaxDetailViewFragment efdf = ((FaxDetailViewFragment) fm.findFragmentById(R.id.faxDetailViewFragment));
    	  efdf.setDetailData(faxListInfo, mFaxBox);
    	  
    	  if(efdf.isHidden()){
    	 
	    	  // Removes every panel deeper than this one, so opening an item from a shallower
	    	  // panel closes the panels stacked to its right.
	    	  efmf.stackRemove(ft,depth+1,efmf.stackSize()-1);
	    	  fragmentLayout(efmf.stackSize()+1);
	      
	    	  ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
	    	  int parentWidth = layoutParam.leftMargin+layoutParam.rightMargin;
	    	  View mFragmentView = efdf.getView();
	 		  settingMargin(efdf.getView(),parentWidth);
	    		  
    		  mFragmentView.startAnimation(anim);
    		  ft.show(efdf);
    		  ft.commit();
    	  }
   }
   

   /**
    * Remembers the selection by fax id plus position, so a row is highlighted only when both
    * match.
    */
   private class FaxListAdapter extends ListArrayAdapter<GetFaxListResponse.FaxListInfo> {

	   String mSelectedItem = null;
	   int selectPosition = 0;
	   
       public FaxListAdapter(Context context, int resource, List<GetFaxListResponse.FaxListInfo> objects) {
           super(context, resource, objects);
       }
       
       @Override
       public void onDrawListView(final int position, GetFaxListResponse.FaxListInfo item, View view) {
           
           final View item_view = view.findViewById(R.id.view_touch_layout);
           item_view.setTag(item);
           TextView name = ((TextView) item_view.findViewById(R.id.note_list_title));
           TextView title = (TextView) item_view.findViewById(R.id.note_list_member);
           
           // For fax type "2" the title line shows the sender number and the name line the
           // receiver number; every other type swaps them.
           if("2".equals(mFaxBox.getFaxType())){
        	   title.setText(getString(R.string.send_num2)+item.getSendNum());
        	   name.setText(getString(R.string.recv_num4)+item.getRecvNum());
           } else {
        	   title.setText(getString(R.string.recv_num4)+item.getRecvNum());
        	   name.setText(getString(R.string.send_num2)+item.getSendNum());
           }
           
           ((TextView) item_view.findViewById(R.id.note_list_date)).setText(item.getFaxDate());
           
           // The attachment marker in the shared row layout is always hidden for fax rows.
           item_view.findViewById(R.id.note_list_file).setVisibility(View.GONE);
           
           // Views are recycled, so both branches explicitly set the selected and pressed states
           // to avoid a highlight leaking onto another row.
           if(mSelectedItem != null && mSelectedItem.equals(item.getFaxId())
           			&& selectPosition==position) {
        	   	
        	   item_view.setSelected(true);
        	   
        	   ((TextView) item_view.findViewById(R.id.note_list_member)).setPressed(true);
        	   ((TextView) item_view.findViewById(R.id.note_list_title)).setPressed(true);
        	   ((TextView) item_view.findViewById(R.id.note_list_date)).setPressed(true);
           } else {
        	   item_view.setSelected(false);
        	   
        	   ((TextView) item_view.findViewById(R.id.note_list_member)).setPressed(false);
        	   ((TextView) item_view.findViewById(R.id.note_list_title)).setPressed(false);
        	   ((TextView) item_view.findViewById(R.id.note_list_date)).setPressed(false);
           }
           
           
           item_view.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View view) {
					
					Object tag = view.getTag();
				   	if(tag == null) {
				   		return;
				   	}
					
				    GetFaxListResponse.FaxListInfo faxListInfo = (GetFaxListResponse.FaxListInfo) view.getTag();
	                // The position is looked up from the item at click time, not taken from the
	                // position captured when the row was drawn.
	                int pos = getPosition(faxListInfo);
	                Log.v("<FaxListAdapter>", "onListClick(pos : "+pos+")");
	                selectPosition = pos;
			           gotoFaxView(faxListInfo);
				}
			});
       }
       
       /**
        * Stores only the fax id and redraws; selectPosition is left as it was, but a null id alone
        * prevents any highlight.
        */
       public void setSelectedItem(GetFaxListResponse.FaxListInfo item) {
    	   if(item == null) {
    		   mSelectedItem = null;
    	   } else {
    		   mSelectedItem = item.getFaxId();
    	   }
    	   notifyDataSetChanged();
       }
   }


	/**
	 * Lets the host reach the freshly inflated view; createView runs only when a session exists.
	 */
	public interface FaxDetailFragmentListener {
		public void createView(View view);
	}
}
