/*
 * Shows a browsable list of the external-storage tree so the user can pick files to attach or a
 * folder to save into, then returns the choice to the caller through the result intent. The
 * launching intent gives the start path, files already chosen and one of three modes; each
 * directory change rebuilds the list through moveDirectoryPath and settingListAdapterData.
 * Selections live in hmCheckable, which the click handler, the adapter's checkbox callback and the
 * listing code all read and write. Rows are rebuilt from that map on every listing, so it, not the
 * row objects, holds the lasting checked state.
 */
package com.alnelix.android.gw.tab.mail.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class FileSelectorDialog extends CommonActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = "FileSelectorDialog";

	public static final String MODE_FOLDER_ONLY = "modeFolder";

	public static final String MODE_IMAGE_ONLY = "modeImageOnly";

	public static final String MODE_FILE_ALL = "modeFileAll";

	/**
	 * Top of the browsable tree; the up button is hidden when the current directory equals it.
	 */
	public static final File ROOT_PATH = Environment
			.getExternalStorageDirectory();

	private FileBrowserAdapter fbAdapter;

	private ImageLoader imageLoader;
	
	private ListView listView;

	public static final String EXT_KEY_SET_PATH = "SetPath";

	public static final String EXT_KEY_SAVE_PATH = "SavePath"; 

	public static final String EXT_KEY_SET_FILE = "SetFile";

	public static final String EXT_KEY_ATTACH_FILES = "AttachFiles";

	public static final String EXT_KEY_SET_MODE = "SetMode";

	/**
	 * Selected entries keyed by absolute path plus "true" or "false" for isFile, e.g.
	 * "/sdcard/a.png" becomes "/sdcard/a.pngtrue"; every place that reads or writes the map must
	 * build the key the same way.
	 */
	private HashMap<String, File> hmCheckable = new HashMap<String, File>();

	private String setMode = null;

	/**
	 * Set while the list is being dragged or flung; getView skips thumbnail loading while it is
	 * true.
	 */
	private boolean mBusy = false;

	private File mCurrentPath;

	private TextView pathView;

	@Override
	protected void onHttpReceive(String id, Object savedObject) {
	}

	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate() start");
		super.onCreate(savedInstanceState);
		
		super.setGWContent(R.layout.file_selector_dialog);
		Intent intent = getIntent();

		// Intent을 이용해 파일정보를 받아줌.
		if (intent.getStringExtra(EXT_KEY_SET_PATH) != null) {
			// A path passed in SetPath is the start directory; otherwise browsing starts at
			// ROOT_PATH.
			mCurrentPath = new File(
					intent.getStringExtra(EXT_KEY_SET_PATH));
		} else if (ROOT_PATH.toString().equals(mCurrentPath)
				|| intent.getStringExtra(EXT_KEY_SET_PATH) == null) {
			mCurrentPath = ROOT_PATH;
		}


		if (intent.getStringArrayListExtra(EXT_KEY_SET_FILE) != null) {
			ArrayList<String> attachedList = intent
					.getStringArrayListExtra(EXT_KEY_SET_FILE);

			// Turns the preselected paths into map keys so those files show as checked when their
			// directory is listed.
			for (int i = 0; i < attachedList.size(); i++) {
				File attached = new File(attachedList.get(i).toString());
				String key = attached.getAbsolutePath()
						+ Boolean.toString(attached.isFile());
				hmCheckable.put(key, attached);
			}
		}
		// Mode decides the title here and, later, which entries are listed and what goConfirm
		// returns.
		if (intent.getStringExtra(EXT_KEY_SET_MODE).length() > 0
				&& intent.getStringExtra(EXT_KEY_SET_MODE) != null) {
			setMode = intent.getStringExtra(EXT_KEY_SET_MODE);
			
			if (setMode.equals(MODE_FOLDER_ONLY)) {
				super.setGWTitle(getString(R.string.save_attachfile));
			} else 	{
				super.setGWTitle(getString(R.string.select_attachfile));
			}

			
		} 
		
		// Must run after setGWContent, because it looks up the up button in the inflated layout.
		initSettingButtonListener();
		
		listView = new ListView(this);
		listView = (ListView) findViewById(R.id.file_list);
		listView.setOnItemClickListener(this);

		pathView = (TextView) findViewById(R.id.path_list);
		fbAdapter = new FileBrowserAdapter(this, R.layout.row,
				new ArrayList<FileInfo>());
		listView.setAdapter(fbAdapter);


		// Fills the list for the first time; the adapter and pathView must already exist, since
		// moveDirectoryPath uses both.
		moveDirectoryPath(mCurrentPath);

	}

	protected void onStart() {
		Log.d(TAG, "onStart() start");
		super.onStart();
		
	}

	protected void onStop() {
		Log.d(TAG, "onStop() start");
		super.onStop();
	}
	
	@Override
	public void goBack(View v) {
		// Cancelling discards all selections, including those passed in by the caller.
		setResult(RESULT_CANCELED);
		
		hmCheckable.clear();
		finish();
	}
	
	public void goConfirm(View v) {
		// In folder mode the result is the directory being viewed, whatever is checked.
		if (setMode.equals(MODE_FOLDER_ONLY)) {
			// 파일 저장
			Intent it = new Intent();
			it.putExtra(EXT_KEY_SAVE_PATH, mCurrentPath.toString());
			setResult(RESULT_OK, it);
			finish();

		} else {
			// Attach
			Iterator<String> iConut = hmCheckable.keySet().iterator();
			int i = 0;
			// The array is sized to the map, and every key comes from the map, so each slot is
			// filled; the order follows HashMap iteration, not the on-screen order.
			String[] files = new String[hmCheckable.size()];

			while (iConut.hasNext()) {
				String key = iConut.next();
				if (hmCheckable.containsKey(key)) {
					files[i++] = hmCheckable.get(key).toString();
				}
			}

			if (files != null) {
				Intent it = new Intent();
				it.putExtra(EXT_KEY_ATTACH_FILES, files);
				setResult(RESULT_OK, it);
			}

			hmCheckable.clear();
			finish();
		}
	}

	/**
	 * Returns false and leaves the current path and list unchanged for null or non-directory
	 * input, such as getParentFile of a path with no parent; the up button shows a toast in that
	 * case.
	 */
	private boolean moveDirectoryPath(File directory) {
		boolean isMovedPath = false;

		if (directory != null && directory.isDirectory()) {
			mCurrentPath = directory;
			pathView.setText(directory.toString());
			settingListAdapterData(directory.listFiles());
			isMovedPath = true;
		} else {
			isMovedPath = false;
		}

		return isMovedPath;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// imageLoader is created in the adapter constructor, so this relies on onCreate having
		// built the adapter.
		imageLoader.clearCache();
	}

	private void settingListAdapterData(File[] files) {

		TextView upParent = (TextView) findViewById(R.id.up_parent);
		TextView mEmptyText = (TextView) findViewById(R.id.empty);

		// Compares with File.equals, so the up button hides only at exactly ROOT_PATH's path.
		if (ROOT_PATH.equals(mCurrentPath)) {
			upParent.setVisibility(View.GONE);
		} else {
			upParent.setVisibility(View.VISIBLE);
		}

		// listFiles returns null for unreadable directories; that case and an empty folder both
		// show the empty message instead of the list.
		if (files == null || files.length == 0) {

			fbAdapter.clear();
			listView.setVisibility(View.GONE);
			mEmptyText.setText("This folder is empty...");
			mEmptyText.setVisibility(View.VISIBLE);
			return;

		} else {

			listView.setVisibility(View.VISIBLE);
			mEmptyText.setVisibility(View.GONE);
			fbAdapter.clear();

			for (int i = 0; i < files.length; i++) {

				File f = files[i];

				if (f == null) {
					continue;
				} else if (f.isDirectory() && f.getName().startsWith(".")) {
					continue;
				} else if (setMode.equals(MODE_FOLDER_ONLY)) {
					if (f == null || f.isFile()
							|| f.isDirectory() && f.getName().startsWith(".")) {
						continue;
					} else {
						fbAdapter.add(new FileInfo(f));
					}
				} else if (setMode.equals(MODE_IMAGE_ONLY)) {
					// The extension is the text after the last dot; a name with no dot yields the
					// whole name, so "photo.JPG" gives "JPG" and matches, while a file named just
					// "png" also matches.
					String path = f.getName();
					String temp = path.substring(path.lastIndexOf('.') + 1,
							path.length());

					// Image mode keeps directories so the user can still navigate, plus files with
					// the four image extensions in any letter case.
					if (temp.equalsIgnoreCase("png")
							|| temp.equalsIgnoreCase("jpg")
							|| temp.equalsIgnoreCase("bmp")
							|| temp.equalsIgnoreCase("gif") || f.isDirectory()) {
						String key = f.getAbsolutePath()
								+ Boolean.toString(f.isFile());

						if (hmCheckable.containsKey(key)) {
							fbAdapter.add(new FileInfo(f, true));
						} else {
							fbAdapter.add(new FileInfo(f, false));
						}
					}
				} else if (setMode.equals(MODE_FILE_ALL)) {

					String key = f.getAbsolutePath()
							+ Boolean.toString(f.isFile());

					if (hmCheckable.containsKey(key)) {
						fbAdapter.add(new FileInfo(f, true));
					} else {
						fbAdapter.add(new FileInfo(f, false));
					}
				}
			}

			// The adapter's list is rewritten in place, so notifyDataSetChanged must follow the
			// sort.
			fbAdapter.sortFileAndFolderFromItems();
			fbAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		File file = fbAdapter.getItem(position).getFile();

		// Directories navigate; files toggle their key in hmCheckable based on the row's current
		// checked flag.
		if (file.isDirectory()) {
			moveDirectoryPath(file);
		} else {
			String key = file.getAbsolutePath()
					+ Boolean.toString(file.isFile());
			CheckBox checkedFileSelector = (CheckBox) findViewById(R.id.check_box);

			if (fbAdapter.getItem(position).isChecked()) {
				hmCheckable.remove(key);
			} else {
				hmCheckable.put(key, file);
			}
		}

		// Relisting rebuilds every FileInfo from hmCheckable, so a toggled row shows its new
		// state.
		moveDirectoryPath(mCurrentPath);
	}

	public void initSettingButtonListener() {

		TextView upParentButton = (TextView) findViewById(R.id.up_parent);

		upParentButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (!moveDirectoryPath(mCurrentPath.getParentFile())) {
					Toast.makeText(FileSelectorDialog.this, "This is root",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Binds FileInfo rows, keeps checkbox changes in step with hmCheckable and pauses thumbnail
	 * loading during scrolls.
	 */
	class FileBrowserAdapter extends ArrayAdapter<FileInfo> implements
			CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {

		int textViewResourceId = -1;

		/**
		 * The same list handed to the ArrayAdapter constructor, so clearing or filling it here
		 * changes what the adapter shows.
		 */
		private ArrayList<FileInfo> items;

		private Context mContext;

		private Bitmap defaultImage = null;

		private ViewHolder holder;

		FileBrowserAdapter(Context c, int textVewResourceId,
				ArrayList<FileInfo> objects) {
			super(c, textVewResourceId, objects);
			this.mContext = c;

			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			this.items = objects;
			this.textViewResourceId = textVewResourceId;
			// Creates the activity's shared imageLoader, which onDestroy later clears.
			imageLoader = new ImageLoader(FileSelectorDialog.this);
			defaultImage = BitmapFactory.decodeResource(c.getResources(),
					R.drawable.file_icon);
		}

		private LayoutInflater vi;

		public class ViewHolder {
			ImageView fileIcon;
			TextView tvName;
			CheckBox checkBox;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// Reuses the ViewHolder stored in a recycled row's tag, so child views are looked up
			// only when a row is first inflated.
			if (v == null) {
				v = vi.inflate(this.textViewResourceId, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) v.findViewById(R.id.rowtext);
				holder.fileIcon = (ImageView) v
						.findViewById(R.id.default_file_icon);
				holder.checkBox = (CheckBox) v.findViewById(R.id.check_box);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			FileInfo fileInfo = this.items.get(position);

			if (fileInfo != null) {
				File f = fileInfo.getFile();
				// The row's position is stored on the checkbox before setChecked, so any change
				// callback fired by rebinding resolves to this row, not to the row the view last
				// showed.
				holder.checkBox.setTag(String.valueOf(position));
				// A non-focusable checkbox lets the row itself still receive list item clicks.
				holder.checkBox.setFocusable(false);
				holder.tvName.setText(f.getName());

				if (f.isDirectory()) {

					holder.checkBox.setVisibility(View.GONE);

					File[] children = f.listFiles();
					// Unreadable folders, or ones whose listing fails, get the system icon;
					// otherwise the icon shows whether the folder has children.
					if (f.canRead() && children != null) {
						if (children.length == 0) {

							holder.fileIcon
									.setImageResource(R.drawable.icon_folder_empty);
						} else {
							holder.fileIcon
									.setImageResource(R.drawable.icon_folder_used);
						}
					} else {
						holder.fileIcon
								.setImageResource(R.drawable.icon_folder_system);
					}
				} else {
					holder.checkBox.setVisibility(View.VISIBLE);
					String path = f.getName();

					String temp = path.substring(path.lastIndexOf('.') + 1,
							path.length());

					if (temp.equalsIgnoreCase("png")
							|| temp.equalsIgnoreCase("jpg")
							|| temp.equalsIgnoreCase("bmp")
							|| temp.equalsIgnoreCase("gif")) {

						// The placeholder is set first so a recycled row does not keep the
						// previous row's thumbnail while scrolling.
						holder.fileIcon.setImageResource(R.drawable.icon_image);

						// thumbnails are loaded only while the list is not scrolling
						if (!mBusy) {

							imageLoader.displayImage(f.getAbsolutePath(),
									holder.fileIcon);
						}
					} else {

						holder.fileIcon.setImageBitmap(defaultImage);
					}
				}

				holder.checkBox.setChecked(fileInfo.isChecked());
				holder.checkBox.setOnCheckedChangeListener(this);
				listView.setOnScrollListener(this);
			}
			return v;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Turns the position tag back into an index into items; the tag is the string set in
			// getView.
			String key = (String) buttonView.getTag();
			long position = -1;

			if (key == null || key.length() == 0) {
				position = -1;
			} else {
				position = Long.parseLong(key);
			}

			FileInfo fileInfo = this.items.get((int) position);
			if (fileInfo == null) {
				return;
			}

			File file = fileInfo.getFile();
			if (file == null) {
				return;
			}
			fileInfo.setChecked(isChecked);
			key = file.getAbsolutePath() + Boolean.toString(file.isFile());

			if (isChecked) {
				// The containsKey check keeps an entry already in the map as it is.
				if (!hmCheckable.containsKey(key)) {
					hmCheckable.put(key, file);
				}
			} else {
				hmCheckable.remove(key);
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				mBusy = false;
				// Rebinding every visible row on idle loads the thumbnails skipped while mBusy was
				// true.
				fbAdapter.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mBusy = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				mBusy = true;
				break;
			}
		}

		/**
		 * Places all folders before all files, each group in case-insensitive path order.
		 */
		public void sortFileAndFolderFromItems() {

			ArrayList<FileInfo> listFolder = new ArrayList<FileInfo>();
			ArrayList<FileInfo> listFile = new ArrayList<FileInfo>();

			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getFile().isDirectory()) {
					listFolder.add(items.get(i));
				} else {
					listFile.add(items.get(i));
				}
			}

			items.clear();

			sort(listFolder);
			sort(listFile);

			items.addAll(listFolder);
			items.addAll(listFile);
		}

		public void sort(ArrayList<FileInfo> listFileAndFolder) {
			Collections.sort(listFileAndFolder,
					new Comparator<FileInfo>() {
						public int compare(FileInfo file1, FileInfo file2) {
							// Compares full path strings; within one directory the shared parent
							// prefix makes this a name order, e.g. "/sdcard/A" before "/sdcard/b".
							return file1.getFile().toString()
									.compareToIgnoreCase(
											file2.getFile().toString());
						}
					});
		}
	}
}
