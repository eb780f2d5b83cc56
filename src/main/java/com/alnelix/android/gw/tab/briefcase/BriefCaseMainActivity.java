/*
 * Shows the files in a folder under GroupwareTabApp.FILE_DIR_PATH, either as shelves of up to five
 * icons or as a searchable list, and lets the user open, move or delete them. Both views are built
 * by scanning the folder with FileUtils.getFileList and keeping non-hidden files with one of ten
 * extensions, each wrapped in a ShelvesData. mSortType decides which adapter is live, and
 * refreshList, move, delete and finish act only on that one. Edit mode, from onEditClick to
 * onFinishClick, makes item clicks toggle a selection flag kept on each ShelvesData instead of
 * opening the file; move and delete then read that flag. One SelectFolderPopup is created lazily
 * and shared by folder switching and moving, and settingPopupItem fills it with folder entries.
 */
package com.alnelix.android.gw.tab.briefcase;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.FileUtils;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.briefcase.data.ShelvesData;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.common.dialog.FileControl;
import com.alnelix.android.gw.tab.view.CommonRadioLayoutGroup;
import com.alnelix.android.gw.tab.view.GWSearchLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 문서보관함
 */
public class BriefCaseMainActivity extends CommonActivityStructor {

	/** 한 줄에 배치 될 파일 개수 가로 */
	public static final int COUNT_FILE_LAND_LIMIT = 5;
	/** 한 줄에 배치 될 파일 개수 세로 */
	public static final int COUNT_FILE_PORT_LIMIT = 4;
	
	/**
	 * Values of mSortType: grid shows the shelf ListView, list shows the plain list and the search
	 * bar.
	 */
	public static final int SELECT_GRID_VIEW = 10;
	public static final int SELECT_LIST_VIEW = 11;
	
	/**
	 * Holds one ShelvesData per file; searchProcess removes entries from it directly, so the full
	 * list comes back only through refreshList.
	 */
	private FileAdapter mFileListAdapter;
	/**
	 * Each row of this adapter is one shelf, a list of at most COUNT_FILE_LAND_LIMIT files.
	 */
	private ShelvesListAdapter mFileGridAdapter = null;
	/**
	 * When true, taps on files in either view toggle their selection; when false, taps open the
	 * file.
	 */
	private boolean isEditMode = false;
	
	/** 팝업 */
	private SelectFolderPopup mPopup;
	/** 메뉴 */
	private SelectMenuItem mSelectMenuItem;
	/** 현재 파일 폴더 경로 */
	private String mCurrentPath = null;
	/**
	 * Either SELECT_GRID_VIEW or SELECT_LIST_VIEW; it chooses which adapter refreshList,
	 * onMoveClick, onDeleteClick and onFinishClick read and write.
	 */
	private int mSortType;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_briefcase_main);
		
		// When this check returns true, setup stops here and both adapters stay null.
		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")){
			return;
		}
		
		// Browsing starts at the root folder; folder selection later sets this to root or root
		// plus a folder name.
		mCurrentPath = GroupwareTabApp.FILE_DIR_PATH;
		mFileGridAdapter = new ShelvesListAdapter(getBaseContext(), R.layout.shelves_list_row,new ArrayList<ArrayList<ShelvesData>>());
		
		ListView mListView = (ListView) findViewById(R.id.shelves_listView);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mFileGridAdapter);
		// Fills the shelves at once; after this, refreshList reloads only the adapter of the
		// current mode.
		mFileGridAdapter.addAll(initFileListByGrid(mCurrentPath));
		
		ListView listview = (ListView) findViewById(R.id.list);
		mFileListAdapter = new FileAdapter(getBaseContext(), R.layout.view_list_row_memo,new ArrayList<ShelvesData>());
		listview.setAdapter(mFileListAdapter);
		mFileListAdapter.addAll(initFileListByList(mCurrentPath));
	    
		CommonRadioLayoutGroup mRadioLayoutGroup = (CommonRadioLayoutGroup) findViewById(R.id.btn_title_group_layout);
		// Switching mode changes which views are visible and reloads that mode's adapter from
		// mCurrentPath, so files moved or deleted while the other mode was shown appear correctly.
		mRadioLayoutGroup.setOnCheckedChangeListener(new CommonRadioLayoutGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CommonRadioLayoutGroup group, int checkedId) {
				switch(checkedId){
				case R.id.btn_view_grid: {
					mSortType = SELECT_GRID_VIEW;
					findViewById(R.id.shelves_listView).setVisibility(View.VISIBLE);
			    	findViewById(R.id.normal_listview).setVisibility(View.GONE);
			    	findViewById(R.id.gw_search).setVisibility(View.GONE);
			    	if(mFileGridAdapter != null) {
			    		refreshList(mCurrentPath);
			    	}
				} break;
				case R.id.btn_view_list: {
					mSortType = SELECT_LIST_VIEW;
					findViewById(R.id.shelves_listView).setVisibility(View.GONE);
			    	findViewById(R.id.normal_listview).setVisibility(View.VISIBLE);
			    	findViewById(R.id.gw_search).setVisibility(View.VISIBLE);
			    	setUISearchLayout();
			    	if(mFileListAdapter != null) {
			    		refreshList(mCurrentPath);
			    	}
				} break;
				}
			}
		});
		
		// Grid is always the starting mode because mSortType was just set, so only the first
		// branch runs.
		mSortType = SELECT_GRID_VIEW;
		if(mSortType==SELECT_GRID_VIEW)
			mRadioLayoutGroup.check(R.id.btn_view_grid);
		else if(mSortType==SELECT_LIST_VIEW)
			mRadioLayoutGroup.check(R.id.btn_view_list);
    }
    
	/**
	 * Scans filePath with the same filter as initFileListByList and then splits the kept files
	 * into shelves of COUNT_FILE_LAND_LIMIT each.
	 */
	private ArrayList<ArrayList<ShelvesData>> initFileListByGrid(String filePath){
		
		ArrayList<ShelvesData> tempTrue = new ArrayList<ShelvesData>();
		ArrayList<ShelvesData> tempFalse = new ArrayList<ShelvesData>();
		ArrayList<ArrayList<ShelvesData>> fileS = new ArrayList<ArrayList<ShelvesData>>();
		
		File fileArray[] = FileUtils.getFileList(filePath, null);
		
		for(int i = 0; i<fileArray.length ; i++){
			// For each plain, non-hidden file, the extension is the text after the last dot in
			// lower case, so "Report.PDF" gives "pdf"; a name with no dot gives lastIndexOf -1, a
			// start of 0 and the whole name in lower case.
			if(fileArray[i].isDirectory() || fileArray[i].isHidden()){
				//폴더이거나 숨김파일인 경우 :: Nothing
			}else{
				//콘텐츠관리용 파일들만 표시. 다른 확장자의 파일들은 표시 안함
				String extension =  fileArray[i].getName().substring(fileArray[i].getName().lastIndexOf('.') + 1, fileArray[i].getName().length()).toLowerCase();
				if(extension.equals("pdf") || extension.equals("jpg") || extension.equals("png") || extension.equals("bmp") || extension.equals("gif") || extension.equals("jpeg") || extension.equals("ppt") || extension.equals("pptx") || extension.equals("xls") || extension.equals("xlsx"))
					tempTrue.add(new ShelvesData(fileArray[i], extension));
			}
		}
		
		// 한 줄(선반)에 COUNT_FILE_LAND_LIMIT 개씩 나눔
		for (int j = 0; j < tempTrue.size(); j++) {
			// A shelf is closed each time j reaches a multiple of five other than zero. With 12
			// files it is closed at j=5 and j=10, and the add after the loop keeps the last two,
			// giving shelves of 5, 5 and 2. An empty folder still yields one empty shelf.
			if(j%COUNT_FILE_LAND_LIMIT==0 && j!=0){
				fileS.add(tempFalse);
				tempFalse = new ArrayList<ShelvesData>();
			}
			tempFalse.add(tempTrue.get(j));
		}
		fileS.add(tempFalse);
		return fileS;
	}
	
	/**
	 * Same scan and extension filter as the grid version, but returns a flat list in the order
	 * getFileList gives.
	 */
	private ArrayList<ShelvesData> initFileListByList(String filePath){
		
		ArrayList<ShelvesData> temp = new ArrayList<ShelvesData>();
		File fileArray[] = FileUtils.getFileList(filePath, null);
		
		for(int i = 0; i<fileArray.length; i++){
			if(fileArray[i].isDirectory() || fileArray[i].isHidden()){
				//폴더이거나 숨김파일인 경우 :: Nothing
			}else{
				String extension =  fileArray[i].getName().substring(fileArray[i].getName().lastIndexOf('.') + 1, fileArray[i].getName().length()).toLowerCase();
				if(extension.equals("pdf") || extension.equals("jpg") || extension.equals("png") 
						|| extension.equals("bmp") || extension.equals("gif") || extension.equals("jpeg") 
						|| extension.equals("ppt") || extension.equals("pptx") || extension.equals("xls") 
						|| extension.equals("xlsx"))
					temp.add(new ShelvesData(fileArray[i], extension));
			}
		} 
		return temp;
	}
	
	/**
	 * The search bar is only made visible in list mode, so search filtering acts on
	 * mFileListAdapter alone.
	 */
	private void setUISearchLayout() {
		GWSearchLayout gwSearchLayout = (GWSearchLayout)findViewById(R.id.gw_search);
    	gwSearchLayout.setSearchOptionVisible(true);
    	gwSearchLayout.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {

			@Override
			public void onGwSearchTextChanged(String search) {
				// Clearing the text reloads the folder, because earlier searches removed entries
				// from the adapter.
				if (search.equals("")) {
					if(mFileListAdapter != null) {
			    		refreshList(mCurrentPath);
			    	}
				}
			}

			@Override
			public void onGwDeleteClick() {
				
			}

			@Override
			public void onGwSearch(String text) {
				// Hides the soft keyboard first, then narrows the list that is shown.
				KeyboardUtils.softKeyboardLuncher(getWindow(), false);
				searchProcess(text);
			}

			@Override
			public void onGwCancelClick() {
				KeyboardUtils.softKeyboardLuncher(getWindow(), false);
				if(mFileListAdapter != null) {
		    		refreshList(mCurrentPath);
		    	}
			}
		});
	}
	
    /**
     * Draws one row per file in list mode, showing an icon by extension and the file name, and
     * handles taps.
     */
    class FileAdapter extends ListArrayAdapter<ShelvesData>
    {
    	private Animation anim;
		
    	public FileAdapter(Context context, int textViewResourceId, List<ShelvesData> items) {
			super(context, textViewResourceId, items);
			anim = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
		}

		/**
		 * The row's selected state is set from item.isSelectFile() every time it is drawn, so a
		 * reused row view never keeps a previous file's highlight.
		 */
		@Override
		public void onDrawListView(int position, final ShelvesData item, final View convertView){
			final ViewGroup layout = 
							(ViewGroup)convertView.findViewById(R.id.layout_file);
			
			String extension = item.getItemType();
			ImageView countImage = (ImageView)layout.findViewById(R.id.file_list_icon);

			// pdf, image, ppt and xls types each get their own icon; any other extension gets a
			// fallback icon that is INVISIBLE, which keeps its space in the row.
			if 		( extension.equals("pdf")	){ countImage.setImageResource(R.drawable.icon_briefcase_pdf_selector); countImage.setVisibility(View.VISIBLE);}
			else if ( extension.equals("jpg")	){ countImage.setImageResource(R.drawable.icon_briefcase_image_selector); countImage.setVisibility(View.VISIBLE);}
			else if ( extension.equals("png")	){ countImage.setImageResource(R.drawable.icon_briefcase_image_selector); countImage.setVisibility(View.VISIBLE);}
			else if ( extension.equals("bmp")	){ countImage.setImageResource(R.drawable.icon_briefcase_image_selector); countImage.setVisibility(View.VISIBLE);}
			else if ( extension.equals("gif")	){ countImage.setImageResource(R.drawable.icon_briefcase_image_selector); countImage.setVisibility(View.VISIBLE);}			
			else if ( extension.equals("jpeg")	){ countImage.setImageResource(R.drawable.icon_briefcase_image_selector); countImage.setVisibility(View.VISIBLE);}
			
			else if ( extension.equals("ppt")	){ countImage.setImageResource(R.drawable.icon_briefcase_ppt_selector); countImage.setVisibility(View.VISIBLE);}
			else if ( extension.equals("pptx")	){ countImage.setImageResource(R.drawable.icon_briefcase_ppt_selector); countImage.setVisibility(View.VISIBLE);}
			
			else if ( extension.equals("xls")	){ countImage.setImageResource(R.drawable.icon_briefcase_xls_selector); countImage.setVisibility(View.VISIBLE);}
			else if ( extension.equals("xlsx")	){ countImage.setImageResource(R.drawable.icon_briefcase_xls_selector); countImage.setVisibility(View.VISIBLE);}
			else									 		    {  countImage.setImageResource(R.drawable.icon_briefcase_etc_selector); countImage.setVisibility(View.INVISIBLE);}
			
			TextView title = (TextView)layout.findViewById(R.id.file_list_name);
			title.setText(item.getItemName().getName());
			
			if(item.isSelectFile()) layout.setSelected(true);
			else layout.setSelected(false);

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// In edit mode the flag on the ShelvesData and the row highlight are flipped
					// together so move and delete see what the user sees; otherwise the file's
					// absolute path is handed to ActionConfig to open.
					if(isEditMode) {
						if(item.isSelectFile()){
							item.setSelectFile(false);
							layout.setSelected(false);
						}
						else {
							item.setSelectFile(true);
							layout.setSelected(true);
						}
					}
					else {
						ActionConfig.goSelectAttachFileOpenType(BriefCaseMainActivity.this, null, item.getItemName().getAbsolutePath());
					}
				}
			});
		}
    }
    
	/**
	 * Draws each shelf as a horizontal row of five fixed-size file slots separated by stretching
	 * spacers.
	 */
	class ShelvesListAdapter extends ArrayAdapter<ArrayList<ShelvesData>> {
		/**
		 * The same list object given to ArrayAdapter, so clear and addAll in refreshList also
		 * change it; onMoveClick, onDeleteClick and onFinishClick walk it to find selected files.
		 */
		private ArrayList<ArrayList<ShelvesData>> items;
		private Context mContext;
		private int textViewResourceId;

		private LayoutInflater vi;
		
		ShelvesListAdapter(Context context, int textViewResourceId, ArrayList<ArrayList<ShelvesData>> objects) {
			super(context, textViewResourceId, objects);
			mContext = context;
			this.items = objects;
			this.textViewResourceId = textViewResourceId;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Adds a zero-width spacer with weight 1 and height 10; the spacers share the leftover
		 * width equally, spreading the fixed-width slots evenly along the shelf.
		 */
		private void inputSperatorView(LinearLayout linearLayout){
			View lastItem = new View(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 10);
			layoutParams.weight = 1;
			linearLayout.addView(lastItem, layoutParams);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout linearLayout = (LinearLayout)convertView;
			
			// Slots are built only when no view is recycled, and a recycled row keeps its 11
			// children: a leading spacer, then five times a slot followed by a spacer.
			if (linearLayout == null) {
				linearLayout = (LinearLayout) vi.inflate(textViewResourceId, null);
				for(int innerLayout = 0; innerLayout < COUNT_FILE_LAND_LIMIT; innerLayout++){
					if(innerLayout==0){	
						inputSperatorView(linearLayout);
					}
					
					FrameLayout frameLayout = (FrameLayout) vi.inflate(R.layout.shelves_item, null);
					frameLayout.setVisibility(View.INVISIBLE);
					// Each slot is sized from getApplyPixcelFromDPI with 142 and 180 and kept at
					// the bottom of the row.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							GroupwareTabApp.getApplyPixcelFromDPI(BriefCaseMainActivity.this, 142 ), GroupwareTabApp.getApplyPixcelFromDPI(BriefCaseMainActivity.this, 180));
					layoutParams.gravity = Gravity.BOTTOM;
					linearLayout.addView(frameLayout,layoutParams);		
					inputSperatorView(linearLayout);
					
					// The row itself consumes every touch that reaches it, so taps are handled by
					// the image listeners set below.
					linearLayout.setOnTouchListener(new View.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}
			}
			
			// Binding walks every child but counts only FrameLayouts, so the k-th slot shows the
			// k-th file of this shelf and spacers are skipped.
			ArrayList<ShelvesData> list = items.get(position);
			if(list != null){
				int sumCount = linearLayout.getChildCount();
				int countViewChild = 0;
				for(int index = 0; index < sumCount; index++){
					View view = linearLayout.getChildAt(index);
					
					if (view != null) {
						if(view instanceof FrameLayout){
							FrameLayout frameLayout = (FrameLayout)view;
							final TextView name =(TextView)frameLayout.findViewById(R.id.item_text_shelf);
	
							final ImageView image =(ImageView)frameLayout.findViewById(R.id.item_image_shelf);
							
							// Slots past the end of the shelf, e.g. slots 3 to 5 on a shelf of two
							// files, fall to the else branch and are hidden.
							if(countViewChild >= 0 && countViewChild < list.size()){
								final ShelvesData data = list.get(countViewChild);
								// Despite its name, mime holds the extension from getItemType, and
								// the checks below compare extensions.
								String mime = data.getItemType();
								MimeTypeMap m = MimeTypeMap.getSingleton();
								m.getMimeTypeFromExtension(mime);
								name.setText(data.getItemName().getName());
								
								// A known extension sets the icon and makes the slot visible; any
								// other extension leaves the slot invisible.
								if 		( mime.equals("pdf")		){ image.setBackgroundResource(R.drawable.icon_briefcase_pdf_selector); frameLayout.setVisibility(View.VISIBLE);}
								else if ( mime.equals("jpg")  	){ image.setBackgroundResource(R.drawable.icon_briefcase_image_selector); frameLayout.setVisibility(View.VISIBLE);}
								else if ( mime.equals("png") 	){ image.setBackgroundResource(R.drawable.icon_briefcase_image_selector); frameLayout.setVisibility(View.VISIBLE);}
								else if ( mime.equals("bmp")  	){ image.setBackgroundResource(R.drawable.icon_briefcase_image_selector); frameLayout.setVisibility(View.VISIBLE);}
								else if ( mime.equals("gif")  	){ image.setBackgroundResource(R.drawable.icon_briefcase_image_selector); frameLayout.setVisibility(View.VISIBLE);}								
								else if ( mime.equals("jpeg")  	){ image.setBackgroundResource(R.drawable.icon_briefcase_image_selector); frameLayout.setVisibility(View.VISIBLE);}
								
								else if ( mime.equals("ppt") 	){ image.setBackgroundResource(R.drawable.icon_briefcase_ppt_selector); frameLayout.setVisibility(View.VISIBLE);}
								else if ( mime.equals("pptx")  	){ image.setBackgroundResource(R.drawable.icon_briefcase_ppt_selector); frameLayout.setVisibility(View.VISIBLE);}
								
								else if ( mime.equals("xls") 	){ image.setBackgroundResource(R.drawable.icon_briefcase_xls_selector); frameLayout.setVisibility(View.VISIBLE);}
								else if ( mime.equals("xlsx")  	){ image.setBackgroundResource(R.drawable.icon_briefcase_xls_selector); frameLayout.setVisibility(View.VISIBLE);}
								else								 		    	{  image.setBackgroundResource(R.drawable.icon_briefcase_etc_selector); frameLayout.setVisibility(View.INVISIBLE);}
								
								// Selection is set on the image rather than the slot, and is
								// reapplied on every bind so recycled rows match their data.
								if(data.isSelectFile()) image.setSelected(true);
								else image.setSelected(false);
								
								image.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) 
									{	
										// Same toggle-or-open rule as the list rows, applied to
										// the image in the slot.
										if(isEditMode) {
											if(data.isSelectFile()){
												data.setSelectFile(false);
												image.setSelected(false);
											}
											else {
												data.setSelectFile(true);
												image.setSelected(true);
											}
										}
										else {
											ActionConfig.goSelectAttachFileOpenType(BriefCaseMainActivity.this, null, data.getItemName().getAbsolutePath());
										}
									}});
							}else{
								// A slot with no file is made transparent and invisible but keeps
								// its size, so the shelf layout does not shift.
								frameLayout.setBackgroundColor(Color.TRANSPARENT);
								frameLayout.setVisibility(View.INVISIBLE);
							}
							countViewChild = countViewChild + 1;
						}
					}
				}
			}
			return linearLayout;
		}
	}
    
    /**
     * Removes from the list adapter every entry whose file name does not contain the text, with a
     * case-sensitive match. Stepping i back after a removal re-checks the entry that moved into
     * slot i: with [a.pdf, b.pdf] and "b", a.pdf is removed at i=0, i becomes -1, then 0, and
     * b.pdf is checked. Empty text matches every name, so nothing is removed.
     */
    private void searchProcess(String search) {
		for(int i=0 ; i < mFileListAdapter.getCount(); i++){
			if (!mFileListAdapter.getItem(i).getItemName().getName().contains(search)) {
				mFileListAdapter.removeItem(i);
				i--;
			}
		}
    }
	
	@Override
	protected void onHttpReceive(String serviceId, Object result){
		
	}
	
	@Override
	public void goHome(View view){
		super.goHome(view);
	}
	
	/**
	 * Opens the folder chooser; the popup and its items are built once and then reused.
	 */
	public void onFolderClick(View view) {
		if(mPopup == null) {
			mPopup = new SelectFolderPopup(view);
		}
		if(mSelectMenuItem == null) {
			mSelectMenuItem = settingPopupItem(mPopup);
		}
		// The listener is replaced on every open because onMoveClick installs a different one on
		// the same popup.
		mPopup.setListener(new SelectFolderPopup.OnSelectMenuPopupListener() {
			@Override
			public void onSelectMenuChecked(SelectMenuItem selectMenu) {
				if(selectMenu == null) return;
				selectMenu.setChecked(true);
				
				// Id "0" is shared by the root entry and the first subfolder in settingPopupItem,
				// so the title is checked too to tell them apart; any other choice maps to root
				// plus the folder title.
				if( selectMenu.getId().equals("0")
						&& selectMenu.getTitle().equals("\ub0b4 \uc11c\ub958\ud568")) {
					mCurrentPath = GroupwareTabApp.FILE_DIR_PATH;
				} else {
					mCurrentPath = GroupwareTabApp.FILE_DIR_PATH + File.separator + selectMenu.getTitle();
				}
				// 폴더 리스트 재생성
				refreshList(mCurrentPath);
				
				mPopup.dismiss();
			}

			@Override
			public void onFolderCreated(String folderName) {
				// A new folder gets the current item count as its id, e.g. "3" when three items
				// are listed.
				mSelectMenuItem = new SelectMenuItem(String.valueOf(mPopup.getActionItemSize()), folderName, false);
				mPopup.addActionItem(mSelectMenuItem);
			}

			@Override
			public void onFolderDeleted() {
				// Clearing the field makes settingPopupItem rebuild the list from disk rather than
				// just calling dataUpdate; the view then goes back to the root.
				mSelectMenuItem = null;
				settingPopupItem(mPopup);
				
				mCurrentPath = GroupwareTabApp.FILE_DIR_PATH;
				// 폴더 리스트 재생성
				refreshList(mCurrentPath);
			}
		});
		mPopup.show();
	}
	
	/**
	 * 지정한 경로의 파일 목록을 다시 읽음
	 */
	private void refreshList(String path) {
		// The two checks are separate but mSortType holds one value, so only the shown adapter is
		// reloaded and notified.
		if (mSortType == SELECT_GRID_VIEW) {
			mFileGridAdapter.clear();
			mFileGridAdapter.addAll(initFileListByGrid(path));
			mFileGridAdapter.notifyDataSetChanged();
		}
		if (mSortType == SELECT_LIST_VIEW) {	
			mFileListAdapter.clear();
			mFileListAdapter.addAll(initFileListByList(path));
			mFileListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 팝업 아이템 최초 설정 
	 */
	private SelectMenuItem settingPopupItem(final SelectFolderPopup mPopup) {
		// The parameter hides the field of the same name; null skips all work and returns null.
		if (mPopup == null)
			return null;
		
		mPopup.clearActionItem();
		if (mSelectMenuItem == null) {
			// With no current item, the list is rebuilt: the root entry first, with id "0" and
			// checked.
			mSelectMenuItem = new SelectMenuItem( String.valueOf(0), getString(R.string.briefcase_main), true);
			mPopup.addActionItem(mSelectMenuItem);
			
			File[] f = FileUtils.getFileList(GroupwareTabApp.FILE_DIR_PATH, null);
			// sequence also starts at 0, so the first subfolder gets id "0" like the root, and
			// later ones get "1", "2" and so on.
			for (int i = 0,sequence = 0; i < f.length; i++) {
				// Lists only directories, leaving out hidden ones (the web content), the download
				// cache and any folder with the root entry's name.
				if (f[i].isDirectory() && !f[i].isHidden()
					&& !f[i].getAbsolutePath().equals(GroupwareTabApp.DOWNLOAD_CACHE_DIR)
					&& !f[i].getName().equals(getString(R.string.briefcase_main))) {
					// The field ends up as the last entry added, which is what the method returns.
					mSelectMenuItem = new SelectMenuItem( String.valueOf(sequence), f[i].getName(), false);
					mPopup.addActionItem(mSelectMenuItem);
					sequence++;
				}
			}
		} else {
			// With items already known, the popup is only asked to refresh after clearActionItem.
			mPopup.dataUpdate();
		}
		return mSelectMenuItem;
	}
	
	/**
	 * Swaps the title bar to the move, delete and finish buttons and turns on edit mode, which
	 * changes what file taps do in both adapters.
	 */
	public void onEditClick(View v){
		Button leftFolder = (Button)findViewById(R.id.btn_title_left_folder);
		leftFolder.setVisibility(View.GONE);
		Button rightEdit = (Button)findViewById(R.id.btn_title_right_edit);
		rightEdit.setVisibility(View.GONE);
		CommonRadioLayoutGroup radioGroupLayout = (CommonRadioLayoutGroup)findViewById(R.id.btn_title_group_layout);
		radioGroupLayout.setVisibility(View.GONE);
		
		Button moveEdit = (Button)findViewById(R.id.btn_title_left_move);
		moveEdit.setVisibility(View.VISIBLE);
		Button deleteEdit = (Button)findViewById(R.id.btn_title_left_delete);
		deleteEdit.setVisibility(View.VISIBLE);
		Button finishEdit = (Button)findViewById(R.id.btn_title_right_finish);
		finishEdit.setVisibility(View.VISIBLE);
		
		if(!isEditMode) isEditMode = true;
	}
	
	/**
	 * Opens the shared popup in list-only form to pick a destination folder for the selected
	 * files.
	 */
	public void onMoveClick(final View view) {
		if(mPopup == null) {
			mPopup = new SelectFolderPopup(view);
		}
		if(mSelectMenuItem == null) {
			mSelectMenuItem = settingPopupItem(mPopup);
		}
		mPopup.setListener(new SelectFolderPopup.OnSelectMenuPopupListener() {
			@Override
			public void onSelectMenuChecked(SelectMenuItem selectMenu) {
				if(selectMenu == null) return;
				selectMenu.setChecked(true);
				
				// The chosen destination becomes mCurrentPath, so after the move the view shows
				// that folder rather than the source.
				if( selectMenu.getId().equals("0")
						&& selectMenu.getTitle().equals(getString(R.string.briefcase_main))) {
					mCurrentPath = GroupwareTabApp.FILE_DIR_PATH;
				} else {
					mCurrentPath = GroupwareTabApp.FILE_DIR_PATH + File.separator + selectMenu.getTitle();
				}
				
				FileControl fileController = new FileControl();
				// Each selected file in the live adapter is moved to the destination folder under
				// the same name.
				if (mSortType == SELECT_GRID_VIEW) {
					for(int j = 0 ; j < mFileGridAdapter.items.size() ; j++){
						for(int k = 0; k < mFileGridAdapter.items.get(j).size(); k++){
							if(mFileGridAdapter.items.get(j).get(k).isSelectFile()){
								fileController.fileMove(mFileGridAdapter.items.get(j).get(k).getItemName(),
										new File(mCurrentPath + File.separator 
										+ mFileGridAdapter.items.get(j).get(k).getItemName().getName()));
							}
						}
					}
				}
				if (mSortType == SELECT_LIST_VIEW) {	
					for(int i = 0 ; i < mFileListAdapter.getCount() ; i++){
						if(mFileListAdapter.getItem(i).isSelectFile()){
							fileController.fileMove(mFileListAdapter.getItem(i).getItemName(),
									new File(mCurrentPath + File.separator 
											+ mFileListAdapter.getItem(i).getItemName().getName()));
						}
					}
				}
				// 폴더 리스트 재생성
				refreshList(mCurrentPath);
				// Reload happens before finish, so onFinishClick clears flags on the freshly
				// loaded items and then leaves edit mode.
				onFinishClick(view);
				mPopup.dismiss();
			}

			@Override
			public void onFolderCreated(String folderName) {
				// Folder creation and deletion are not offered while moving.
				return;
			}

			@Override
			public void onFolderDeleted() {
				return;
			}
		});
		// showListOnly is used here, while onFolderClick uses show.
		mPopup.showListOnly();
	}
	
	/**
	 * Asks for confirmation; only on confirm are the selected files of the live adapter deleted.
	 */
	public void onDeleteClick(View view) {
		DialogMessageConfirm deleteDialog= new DialogMessageConfirm(this);
		deleteDialog.setButtonGroupSection(1);
		deleteDialog.setMessage(getString(R.string.briefcase_delete_message));
		deleteDialog.setCancelable(true);
		deleteDialog.setCancelButtonName(getString(R.string.cancel));
		deleteDialog.setConfirmButtonName(getString(R.string.ok));
		deleteDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(final View view, final Object object) {
				// Deletion reads the same selection flags that the tap handlers set in edit mode.
				FileControl fileController = new FileControl();
				if (mSortType == SELECT_GRID_VIEW) {
					for(int j = 0 ; j < mFileGridAdapter.items.size() ; j++){
						for(int k = 0; k < mFileGridAdapter.items.get(j).size(); k++){
							if(mFileGridAdapter.items.get(j).get(k).isSelectFile()){
								fileController.fileDelete(mFileGridAdapter.items.get(j).get(k).getItemName());
							}
						}
					}
				}
				if (mSortType == SELECT_LIST_VIEW) {	
					for(int i = 0 ; i < mFileListAdapter.getCount() ; i++){
						if(mFileListAdapter.getItem(i).isSelectFile()){
							fileController.fileDelete(mFileListAdapter.getItem(i).getItemName());
						}
					}
				}
				// 폴더 리스트 재생성
				if(mCurrentPath == null) mCurrentPath = GroupwareTabApp.FILE_DIR_PATH;
				// The current folder is reloaded so deleted files disappear, then edit mode ends.
				refreshList(mCurrentPath);
				onFinishClick(view);
			}
		});
		deleteDialog.show();
	}
	
	/**
	 * Restores the normal title buttons, leaves edit mode and clears every selection flag in the
	 * live adapter.
	 */
	public void onFinishClick(View v){
		Button leftFolder = (Button)findViewById(R.id.btn_title_left_folder);
		leftFolder.setVisibility(View.VISIBLE);
		Button rightEdit = (Button)findViewById(R.id.btn_title_right_edit);
		rightEdit.setVisibility(View.VISIBLE);
		CommonRadioLayoutGroup radioGroupLayout = (CommonRadioLayoutGroup)findViewById(R.id.btn_title_group_layout);
		radioGroupLayout.setVisibility(View.VISIBLE);
		
		Button moveEdit = (Button)findViewById(R.id.btn_title_left_move);
		moveEdit.setVisibility(View.GONE);
		Button deleteEdit = (Button)findViewById(R.id.btn_title_left_delete);
		deleteEdit.setVisibility(View.GONE);
		Button finishEdit = (Button)findViewById(R.id.btn_title_right_finish);
		finishEdit.setVisibility(View.GONE);
		
		if(isEditMode) isEditMode = false;
		// Only the adapter of the current mode is cleared, and it is notified so highlights are
		// redrawn off.
		if(mSortType == SELECT_GRID_VIEW){
			for(int j = 0 ; j < mFileGridAdapter.items.size() ; j++){
				for(int k = 0; k < mFileGridAdapter.items.get(j).size(); k++){
					if(mFileGridAdapter.items.get(j).get(k).isSelectFile()){
						mFileGridAdapter.items.get(j).get(k).setSelectFile(false);
					}
				}
			}
			mFileGridAdapter.notifyDataSetChanged();
		}
		if(mSortType == SELECT_LIST_VIEW){
			for(int i = 0 ; i < mFileListAdapter.getCount() ; i++){
				if(mFileListAdapter.getItem(i).isSelectFile()){
					mFileListAdapter.getItem(i).setSelectFile(false);
				}
			}
			mFileListAdapter.notifyDataSetChanged();
		}
	}
}
