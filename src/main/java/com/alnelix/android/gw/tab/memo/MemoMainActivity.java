/*
 * Presents the memo files under MEMO_PATH as a grid whose first cell is a placeholder tile for
 * writing a new memo, backed by an empty "addMemo" file. initMemoList builds the list from disk
 * and loads each memo's favorite flag from preferences. sortingFavorite then rebuilds the adapter
 * as the placeholder, then favorites, then the rest, each group newest first. Tapping a tile opens
 * the memo writer for a new or saved memo, and the result handler adds new memos and re-sorts.
 * Favorite flags live on the MemoData items while the screen is open and are written back to
 * preferences in onPause.
 */
package com.alnelix.android.gw.tab.memo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriren.android.common.util.FileUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.common.dialog.FileControl;
import com.alnelix.android.gw.tab.memo.data.MemoData;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.utils.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MemoMainActivity extends CommonActivityStructor {

    /**
     * Memos and the placeholder file share this subdirectory of the app's file directory.
     */
    public final static String MEMO_PATH = GroupwareTabApp.FILE_DIR_PATH + File.separator + "Memo";
    private GridAdapter mAdapter;
    private GroupwarePreferences mPreference;
    
    /** 새로 작성중인 파일인가, 로딩한 파일인가 */
    private boolean isLoadFile;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_memo_main);
		
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;
		
		// The adapter starts empty and is filled after the grid is attached. sortingFavorite then
		// puts the loaded memos in display order.
		mAdapter = new GridAdapter(getBaseContext(), R.layout.memo_gridview_row, new ArrayList<MemoData>());
		GridView memoGrid = (GridView) findViewById(R.id.memo_gridview);
		memoGrid.setAdapter(mAdapter);
		mAdapter.addAll(initMemoList(MEMO_PATH));
    	sortingFavorite();
    }

    
    /**
     * Returns the placeholder at index 0 followed by every visible regular file in path. Creates
     * the directory and the empty placeholder file when they are missing. A failed create is only
     * printed, and the placeholder entry is still added.
     */
    private ArrayList<MemoData> initMemoList(String path) {
    	ArrayList<MemoData> memoList = new ArrayList<MemoData>();
        File dir = new File(path);
        
        if (!dir.exists()) {
        	dir.mkdirs();
        }
        
        File addFile= new File(path+File.separator+"addMemo");
        
        if (!addFile.exists()) {
			try {
				addFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        MemoData addMemo = new MemoData(addFile, 0L);
        memoList.add(addMemo);
    	
        File[] fileList = FileUtils.getFileList(path, null);
        // The listing is unsorted, so the placeholder is skipped by name, not by index.
        for (int i = 0; i < fileList.length; i++) {
        	File file = fileList[i];
        	
        	if (file.isDirectory() || file.isHidden() || file.getName().equals("addMemo")) {
        		continue;
        	}
        	
        	long lastModify = file.lastModified();
        	String filename = file.getName();
        	String ext = filename.substring(filename.lastIndexOf('.') + 1, filename.length());
        	
        	MemoData data = new MemoData(file, lastModify);
        	memoList.add(data);
		}
        
        // mPreference is first assigned here, so onPause and the delete dialog rely on this method
        // having run. Index 0 is skipped because the placeholder carries no favorite flag.
        mPreference = GroupwarePreferences.getInstance(this);
        for (int i = 1; i < memoList.size(); i++) {
        	
        	String name = memoList.get(i).getItemName().getName();
			boolean state = mPreference.getFavoriteState(name);
			memoList.get(i).setFavoriteFile(state);
		}
        
        return memoList;
    }

    public void onMemoClick(View view) {
    	
    }

    /**
     * Asks for confirmation before deleting. On confirm, the favorite entry is dropped by file
     * name, the item leaves the adapter, the file is deleted from disk, and the refresh updates
     * the count in the title.
     */
    private void showDeleteDialog(final MemoData memoData) {
    	DialogMessageConfirm dialog = new DialogMessageConfirm(this);
    	dialog.setButtonGroupSection(1);
		dialog.setMessage(getString(R.string.memo_delete_dialog_message));
		dialog.setCancelable(true);
		dialog.setCancelButtonName(getString(R.string.cancel));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View view, Object obj) {
				FileControl fileControl = new FileControl();
				mPreference.removeFavoriteState(memoData.getItemName().getName());
				mAdapter.remove(memoData);
				fileControl.fileDelete(memoData.getItemName());
				mAdapter.notifyDataSetChanged();
			}
		});
		dialog.show();
    }
    
	/**
	 * Draws the placeholder and memo tiles and, as a scroll listener, holds off thumbnail loading
	 * while the grid moves.
	 */
	class GridAdapter extends ListArrayAdapter<MemoData> implements AbsListView.OnScrollListener {

		private Context mContext;
		/**
		 * Public so the activity can clear its cache after the writer returns, which makes edited
		 * thumbnails load fresh.
		 */
		public ImageLoader imageLoader;
		
		public GridAdapter(Context context, int id, ArrayList<MemoData> list) {
			super(context, id, list);
			mContext = context;
			imageLoader = new ImageLoader(mContext);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		/**
		 * True during a touch scroll or fling. Tiles drawn in that state get no new thumbnail
		 * until the idle state redraws them.
		 */
		private boolean mBusy;
		@Override
		public void onDrawListView(final int position, final MemoData memoData, View v) {
			// The placeholder is recognised by both position and file name, so any other item at
			// position 0 is drawn as a normal memo tile.
			if (position == 0 && memoData.getItemName().getName().equals("addMemo")) {
				v.findViewById(R.id.memo_contents).setVisibility(View.GONE);
				v.setBackgroundResource(R.drawable.icon_memo_new_selector);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// isLoadFile records which kind of edit was started, because the result
						// handler adds an item only for a new memo.
						isLoadFile = false;
						Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.MEMO_WRITE");
						intent.putExtra("new_data", "new");
						intent.setType("alnelix/groupware");
						// The request code is the tile's view id, and onActivityResult acts only
						// when that id equals R.id.button_layout.
						startActivityForResult(intent, view.getId());
					}
				});
			} else {
				v.findViewById(R.id.memo_contents).setVisibility(View.VISIBLE);
				v.setBackgroundResource(R.drawable.image_memo_bg);
				TextView textView = (TextView) v.findViewById(R.id.txt_memo_date);
				textView.setText(memoData.getItemDate());
				textView = (TextView) v.findViewById(R.id.txt_memo_time);
				textView.setText(memoData.getItemTime());
				
				if (!mBusy) {
					imageLoader.displayImage(memoData.getItemName().getAbsolutePath(), (ImageView) v.findViewById(R.id.memo_thumbnail_image));
				}
				
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						isLoadFile = true;
						Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.MEMO_WRITE");
						intent.putExtra("saved_data", memoData.getItemName().getAbsolutePath());
						intent.setType("alnelix/groupware");
						startActivityForResult(intent, view.getId());
					}
				});
				
				final ImageView favoriteImage = (ImageView) v.findViewById(R.id.btn_memo_favorite);
				if (memoData.isFavoriteFile()) {
					favoriteImage.setSelected(true);
				} else {
					favoriteImage.setSelected(false);
				}
				
				// The tag carries the item, so the click toggles the MemoData itself.
				// sortingFavorite then rebuilds the grid, so a newly starred memo moves into the
				// favorite group at once.
				favoriteImage.setTag(memoData);
				v.findViewById(R.id.btn_memo_favorite).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Object obj = favoriteImage.getTag();
						if (obj != null) {
							MemoData memoFile = null;
							memoFile = (MemoData)obj;
								
							if (memoFile.isFavoriteFile()) {
								memoFile.setFavoriteFile(false);
								favoriteImage.setSelected(false);
							} else {
								memoFile.setFavoriteFile(true);
								favoriteImage.setSelected(true);
							}
							sortingFavorite();
						}
					}
				});
				
				v.findViewById(R.id.btn_memo_delete).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						showDeleteDialog(memoData);
					}
				});
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// On reaching idle, the whole grid is redrawn so tiles skipped during scrolling
				// now load their thumbnails.
				this.mBusy = false;
				mAdapter.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				this.mBusy = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				this.mBusy = true;
				break;
			}	
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// The placeholder is not counted: a placeholder plus three memos gives a count of 4
			// and a title ending in "(3)".
			String title = getString(R.string.memo) + " (" + (mAdapter.getCount() - 1) + ")"; 
			TextView textView=(TextView) findViewById(R.id.txt_title_center);
			textView.setText(title);
		}
	}

	@Override
	protected void onHttpReceive(String protocol, Object obj) {
		
	}

	/**
	 * Assumes index 0 holds the placeholder and reads only from index 1. After clearing, a new
	 * placeholder MemoData is created for the same file. For example, with favorites A (older) and
	 * B (newer) and a plain memo C, the order becomes placeholder, B, A, C.
	 */
	private void sortingFavorite() {
		
		if (mAdapter == null) {
			return;
		}
		
		ArrayList<MemoData> favoriteMemo = new ArrayList<MemoData>();
		ArrayList<MemoData> normalMemo = new ArrayList<MemoData>();
		for (int i = 1; i < mAdapter.getCount(); i++) {
			if (mAdapter.getItem(i).isFavoriteFile()) {
				favoriteMemo.add(mAdapter.getItem(i));
			} else {
				normalMemo.add(mAdapter.getItem(i));
			}
		}
		
		mAdapter.clear();
		sorting(favoriteMemo);
		sorting(normalMemo);
		
		File addMemo = new File(MEMO_PATH + File.separator + "addMemo");
		MemoData addMemoData = new MemoData(addMemo, 0L);
		mAdapter.add(addMemoData);
		mAdapter.addAll(favoriteMemo);
		mAdapter.addAll(normalMemo);
		mAdapter.notifyDataSetChanged();
	}

	private void sorting(ArrayList<MemoData> data) {
		
		if (mAdapter == null) {
			return;
		}
		
		if (data.size() > 1) {
			// Orders by each file's current modification time read from disk, newest first. Equal
			// times compare as 0, and Collections.sort is stable, so such items keep their
			// relative order.
			Collections.sort(data, new Comparator<MemoData>(){
				@Override
				public int compare(MemoData lhs, MemoData rhs) {
					if (lhs.getItemName().lastModified() == rhs.getItemName().lastModified()){
						return 0;
					} else if (lhs.getItemName().lastModified() > rhs.getItemName().lastModified()) {
						return -1;
					} else {
						return 1;
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (mAdapter == null) {
			return;
		}
		
		// Writes back the flag for every memo, true or false, keyed by file name, so toggles made
		// on screen are seen by the next initMemoList.
		for (int i = 1; i < mAdapter.getCount(); i++) {
			if (mAdapter.getItem(i).isFavoriteFile()) {
				mPreference.setFavoriteState(mAdapter.getItem(i).getItemName().getName(), true);
			} else {
				mPreference.setFavoriteState(mAdapter.getItem(i).getItemName().getName(), false);
			}
		}
	}

	@Override
	public void goHome(View v) {
		super.goHome(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful returns are handled. The image cache is cleared first so a rewritten
		// memo's thumbnail is reloaded rather than served from cache.
		if (resultCode == Activity.RESULT_OK) {
			
			if (mAdapter.imageLoader != null) {
				mAdapter.imageLoader.clearCache();
			}
			
			if (requestCode == R.id.button_layout) {
				File file = new File(data.getStringExtra("saved_data"));
				long lastmodify = file.lastModified();
				
				// A loaded memo is already in the list, so only a new one is added. Either way,
				// re-sorting places the memo by its file's current modification time.
				if (!isLoadFile) {
					mAdapter.add(new MemoData(file, lastmodify));
				}
				sortingFavorite();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
}
