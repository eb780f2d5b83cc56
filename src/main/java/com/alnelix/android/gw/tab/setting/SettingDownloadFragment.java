/*
 * Lists the files saved in the app's download folder, shown either as a list or as a shelf grid.
 * The user can sort, open or delete them, or attach one to a new note. init reads the folder,
 * skips directories and hidden files, and hands one list to two FileAdapter instances, one per
 * view. mFileAdapter points at the adapter of the view being shown, and the sort buttons act on
 * it. Deleting a file fades its row and, after 300 ms, calls init again through mHandler to reload
 * from disk. In shelf mode each row also gets a thumbnail and a button that flips it with a 3D
 * animation.
 */
package com.alnelix.android.gw.tab.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.FileUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.utils.ThumnailManager;
import com.alnelix.android.gw.tab.view.CommonRadioLayoutGroup;
import com.alnelix.android.gw.tab.view.DisplayNextView;
import com.alnelix.android.gw.tab.view.Flip3DAnimation;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 첨부파일 보관함 Fragment
 * 
 */
public class SettingDownloadFragment extends CommonFragmentConStructor {
	public static final String SPERATOR = "SettingDownloadFragment";
	GridView gridView;
	ListView listView;
	GroupwarePreferences mPreferences;
	/**
	 * Adapter of the visible view. It is set in init and on every show-type change, and sorting
	 * acts on it.
	 */
	FileAdapter mFileAdapter;
	CommonRadioLayoutGroup mShowTypeRadioGroup;
	private OnSettingFragmentChangeListener onSettingFragmentChangeListener;

	/**
	 * Newest first: a later lastModified sorts earlier. For example, times 200 and 100 give -1,
	 * which puts the 200 file first. A null on either side counts as equal.
	 */
	private Comparator<File> dateCoparator = new Comparator<File>(){
		@Override
		public int compare(File s1, File s2) {
			if( s1 == null || s2 == null ) {
				return 0;
			}
			if( s1.lastModified() < s2.lastModified() ) {
				return 1;
			} else if( s1.lastModified() == s2.lastModified() ) {
				return 0;
			} else {
				return -1;
			}
		}  
	};
	
	/**
	 * Case-sensitive String order on file names, so uppercase names sort before lowercase ones.
	 */
	private Comparator<File> nameCoparator = new Comparator<File>(){
		@Override
		public int compare(File s1, File s2) {
			if( s1 == null || s2 == null ) {
				return 0;
			}
			return s1.getName().compareTo(s2.getName());
		}  
	};
	
	/**
	 * Groups files by the MIME type derived from the name, compared as strings.
	 */
	private Comparator<File> extentionCoparator = new Comparator<File>(){
		@Override
		public int compare(File s1, File s2) {
			if( s1 == null || s2 == null ) {
				return 0;
			}			
			return FileUtils.getMimeType(s1.getName()).compareTo(FileUtils.getMimeType(s2.getName()));
		}  
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate( R.layout.fragment_setting_download, container, false);
		if( GroupwareTabApp.getSessionData() == null ) {
			return view;
		}

		listView = (ListView) view.findViewById( R.id.list );

		gridView = (GridView) view.findViewById( R.id.gridview );


		// The adapters must exist before the radio groups are wired, because their listeners cast
		// and use them.
		init();


		mShowTypeRadioGroup = (CommonRadioLayoutGroup) view.findViewById( R.id.show_btn_group_layout );
		mShowTypeRadioGroup.setOnCheckedChangeListener( new CommonRadioLayoutGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CommonRadioLayoutGroup radioGroup, int checkedId ) {
				switch( checkedId ) {
				case R.id.btn_show_list :
					gridView.setVisibility( View.GONE );
					listView.setVisibility( View.VISIBLE );
					// The adapter of the newly shown view becomes the target of later sorts and is
					// then redrawn.
					mFileAdapter = (FileAdapter) listView.getAdapter();
					break;
				case R.id.btn_show_shelf :
					listView.setVisibility( View.GONE );
					gridView.setVisibility( View.VISIBLE );
					mFileAdapter = (FileAdapter) gridView.getAdapter();
					break;
				}	
				mFileAdapter.notifyDataSetChanged();
			}
		});
		mShowTypeRadioGroup.setSelectIndex( 1 );				
		
		
		CommonRadioLayoutGroup sortRadioGroupLayout = (CommonRadioLayoutGroup) view.findViewById( R.id.sort_btn_group_layout );
		sortRadioGroupLayout.setOnCheckedChangeListener(
				new CommonRadioLayoutGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CommonRadioLayoutGroup radioGroup, int checkedId) {
						switch( checkedId ) {
						
						case R.id.btn_align_date:
							// Only the current mFileAdapter is sorted; the other view's adapter is
							// not touched here.
							mFileAdapter.sort(dateCoparator);

							break;
						case R.id.btn_align_extention:
							mFileAdapter.sort(extentionCoparator);
							
							break;
						case R.id.btn_align_name:
							mFileAdapter.sort(nameCoparator);
							break;
						default :
							break;
						}
					}

				}
		);
		sortRadioGroupLayout.setSelectIndex( 0 );
		
		changeBackground( view, view.getResources().getConfiguration() );
		return view;
	}

	private void init() {
		List<File> fileList = new ArrayList<File>();
		File[] files =  FileUtils.getFileList(GroupwareTabApp.FILE_DIR_PATH, null);
		for ( int i=0; i < files.length; i++ ) {
			if( !files[i].isDirectory() && !files[i].isHidden()) {
				fileList.add(files[i]);
			}
		}
		
		// Both adapters get the same list object; list rows and grid cells use different layouts.
		listView.setAdapter(new FileAdapter( getActivity(), R.layout.view_list_row_setting_file, fileList ));
		gridView.setAdapter(new FileAdapter( getActivity(), R.layout.view_list_cell_setting_file, fileList ));
		// Picks the adapter whose view is visible, so a reload after a delete keeps the current
		// mode.
		mFileAdapter = (FileAdapter) ( listView.getVisibility() == View.VISIBLE ? listView.getAdapter() : gridView.getAdapter() );
	}

	protected void onHttpReceive( String action, Object object ) {
	}
	
	private void sendNode(File item) {
		List<NoteFileInfo> fileInfo = new ArrayList<NoteFileInfo>();
		// The size is passed as the byte count in string form; for example, a 2048-byte file gives
		// "2048".
		fileInfo.add(new NoteFileInfo( String.valueOf(item.length()), item.getName(), item.getAbsolutePath(), FileUtils.getMimeType(item.getName())));
		
		SendNote node = new SendNote( null, fileInfo, null  );
		// The note carries only the attachment and is opened through an implicit action with the
		// groupware MIME type.
		Intent intent = IntentBuilder.gotoAction( true, "com.alnelix.android.gw.tab.action.NOTE_WRITE" );
		intent.putExtra("add_attachfile", node);
		intent.setType("alnelix/groupware");
		startActivity(intent );
	}

	public void setOnSettingFragmentChangeListener( OnSettingFragmentChangeListener onSettingFragmentChangeListener ) {
		this.onSettingFragmentChangeListener = onSettingFragmentChangeListener;
	}
	
	/**
	 * onConfigurationChanged Activiy Base
	 */
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		changeBackground( getView(), newConfig );
		super.onConfigurationChanged( newConfig );
	}
	
	private void changeBackground( View rootView, Configuration newConfig ) {
		// gridView is null when onCreateView returned early without a session, so nothing is
		// adjusted then.
		if( rootView == null || newConfig == null || gridView == null ) {
			return;
		}
		final LinearLayout mainLayout = (LinearLayout) rootView.findViewById( R.id.main_layout );
		if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
			mainLayout.setPadding( GroupwareTabApp.getApplyPixcelFromDPI( getActivity(), 7 ), 0, 0, 0);
			// Portrait uses 2 grid columns with 7 dp left padding; landscape uses 3 columns with
			// 11 dp.
			gridView.setNumColumns(2);
		} else if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainLayout.setPadding( GroupwareTabApp.getApplyPixcelFromDPI( getActivity(), 11 ), 0, 0, 0);
			gridView.setNumColumns(3);
		}
		mainLayout.invalidate();
	}


	/**
	 * Adapter for both views. As a scroll listener it sets mUseScroll while the view moves, so
	 * thumbnails are not loaded during scrolling.
	 */
	class FileAdapter extends ListArrayAdapter<File> implements AbsListView.OnScrollListener{
		boolean mUseScroll = false;
		ThumnailManager thumnailManager = null;
		public FileAdapter(Context context, int listRowResId, List<File> list) {
			super(context, listRowResId, list);
			thumnailManager = ThumnailManager.getInstance( context  );
		}

		@Override
		public void onDrawListView( final int position, final File item,
				final View rootView) {

			final ViewGroup fileLayout = (ViewGroup) rootView.findViewById( R.id.layout_file);
			final ViewGroup backView = (ViewGroup) rootView.findViewById( R.id.layout_back);
			final View fileImageThumnail = fileLayout.findViewById( R.id.file_thumnail_image );
			// The thumbnail starts hidden, so list mode never shows it; only shelf mode turns it
			// back on.
			fileImageThumnail.setVisibility( View.GONE );
			
			// Shelf mode is read from the checked show-type button at draw time, which is why a
			// mode switch calls notifyDataSetChanged.
			if( R.id.btn_show_shelf == mShowTypeRadioGroup.getCheckedButtonId() ) {
				rootView.findViewById( R.id.btn_flip ).setOnClickListener( new View.OnClickListener () {
					@Override
					public void onClick( View v ) {
						// If the front side is visible it turns from 0 to 90 degrees; otherwise
						// the back side turns from 0 to -90.
						if( fileLayout.getVisibility() == View.VISIBLE ) {
							applyRotation( 0, 90, fileLayout, backView );
						} else {
							applyRotation( 0, -90, fileLayout, backView );
						}
					}
				});
				
				

				final ImageView img = (ImageView) fileImageThumnail;
				/// 대표 이미지 세팅	.
				img.setImageResource( R.drawable.fmng_file_bgp );
				img.setVisibility( View.VISIBLE );
				// Skipped while scrolling; the idle state redraws the rows and loads the
				// thumbnails then.
				if( !mUseScroll) {
					thumnailManager.displayThumnail( item, img );
				}
			}
			
			final TextView dateToText = (TextView) fileLayout.findViewById( R.id.file_list_date );
			// The pattern puts the AM/PM marker before a 24-hour time.
			dateToText.setText( DateUtils.getDateFormat( item.lastModified() , "yyyy-MM-dd a HH:mm:ss"));
			final TextView fileText = (TextView) fileLayout.findViewById( R.id.file_list_name );
			fileText.setText( item.getName() );

			fileLayout.findViewById( R.id.file_list_note ).setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    sendNode( item );
				}
			});

			fileLayout.findViewById( R.id.file_list_del ).setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					// On success the row fades out and a delayed message asks mHandler to rebuild.
					// The message has what 0 and the row position as arg1, and the handler reads
					// only what. The 300 ms delay lets the fade play before the list reloads.
					if( item.delete()) {
						fileLayout.startAnimation( anim );
						mHandler.sendMessageDelayed( Message.obtain( mHandler, 0, position, 0), 300 );
						
					} else {
						// A failed delete leaves the list unchanged and shows a toast.
						Toast.makeText( getContext(), R.string.error_delete_fail, Toast.LENGTH_LONG  ).show();
					}
				}
			});
			
			
			fileLayout.setOnClickListener( new View.OnClickListener () {
				@Override
				public void onClick( View v ) {
					// Tapping the file body hands its absolute path to ActionConfig to open it.
					ActionConfig.goSelectAttachFileOpenType( getContext(), item.getAbsolutePath() );
				}
			});
		}
		
		
		/**
		 * Rotates around the centre of the front layout for 500 ms with an accelerating curve and
		 * keeps the end state. The side that is currently visible is animated, and DisplayNextView
		 * is told whether the front started visible.
		 */
		private void applyRotation(float start, float end, ViewGroup fileLlayout, ViewGroup backView ) {
			// Find the center of image
			final float centerX = fileLlayout.getWidth() / 2.0f;
			final float centerY = fileLlayout.getHeight() / 2.0f;
			// Create a new 3D rotation with the supplied parameter
			// The animation listener is used to trigger the next animation
			final Flip3DAnimation rotation =
					new Flip3DAnimation(start, end, centerX, centerY);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(new DisplayNextView(fileLlayout.getVisibility() == View.VISIBLE, fileLlayout, backView));
			if( fileLlayout.getVisibility() == View.VISIBLE ) {
				fileLlayout.startAnimation(rotation);
			} else {
				backView.startAnimation(rotation);
			}
		}
		
		/**
		 * One fade-out animation shared by the delete action of every row.
		 */
		private Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Idle clears the flag and redraws, so rows drawn during scrolling get their
			// thumbnails.
			if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
				mUseScroll = false;
				this.notifyDataSetChanged();
			} else {
				mUseScroll = true;
			}
		}


		@Override
		public void onScroll(
				AbsListView view,
				int firstVisibleItem,
				int visibleItemCount,
				int totalItemCount ) {
		}
	}
	
	
	
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. Message 0 reloads the folder
	 * into new adapters, so deleted files drop out.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if( msg.what == 0 ) {
				init();
			}
		}
	};
}
