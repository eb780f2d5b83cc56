/*
 * Shows a list of attachment files. The list is a parcelable ArrayList of NoteFileInfo from the
 * "sign_data" extra, and FileAdapter draws it inside a ProgressListFrameLayout. Tapping a row
 * starts the NOTE_FILE_LOAD action for a result with request code 0. When that result comes back,
 * onActivityResult refreshes the adapter so that file state changed by the viewer, such as a newly
 * existing local file, is redrawn.
 */
package com.alnelix.android.gw.tab.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.view.ProgressListFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonFileListActivity extends CommonActivity
{
    /**
     * Intent extra key that carries the attachment list.
     */
    public final static String                EXTRA_FILELIST_DATA = "sign_data";
    
    private ProgressListFrameLayout    mFrameLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setGWTitle(R.string.attachfile_list);
        super.setGWContent(R.layout.frame_progress_list);
        mFrameLayout = (ProgressListFrameLayout) this.findViewById(R.id.frame_progress_list);
        
        Intent intent = this.getIntent();
        // The list is handed to the adapter directly, so this activity depends on the caller
        // supplying the extra.
        ArrayList<NoteFileInfo> aList = intent.getParcelableArrayListExtra(EXTRA_FILELIST_DATA);

        FileAdapter fileAdapter = new FileAdapter(this, R.layout.view_list_row_note_file, aList);
        mFrameLayout.setListAdapter(fileAdapter);
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 파일 열람 후 목록 갱신
        if(requestCode == 0)
        {
            ((FileAdapter) mFrameLayout.getListAapter()).notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onHttpReceive(String actionID, Object result)
    {
        
    }
    
    
    /**
     * Binds one NoteFileInfo to a row: local file state, name, size in KB, and a click handler
     * that opens the file.
     */
    class FileAdapter extends ListArrayAdapter<NoteFileInfo>
    {
        public FileAdapter(Context context, int resource, List<NoteFileInfo> objects)
        {
            super(context, resource, objects);
        }
        
        @Override
        public void onDrawListView(int position, final NoteFileInfo item, View view)
        {
            View v = (View) view.findViewById(R.id.view_touch_layout);
            File file = item.getFileData();
            TextView tv = (TextView) v.findViewById(R.id.note_file_time);
            // When the local File exists as a regular file, the row is not selected and shows its
            // last-modified time; otherwise the row is selected and the time view is hidden.
            if(file.isFile())
            {
                v.setSelected(false);
                tv.setText(DateUtils.getDateFormat(file.lastModified(), "yyyy.MM.dd HH:mm:ss"));
                // The visibility checks change the view only when its state differs from the
                // target.
                if(tv.getVisibility() != View.VISIBLE)
                {
                    tv.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                v.setSelected(true);
                if(tv.getVisibility() != View.GONE)
                {
                    tv.setVisibility(View.GONE);
                }
            }
            
            tv = (TextView) v.findViewById(R.id.note_file_title);
            tv.setText(item.getFname());
            
            tv = (TextView) v.findViewById(R.id.note_file_info);
            // The size string is parsed as a byte count and divided by 1024 with integer division,
            // so "5000" becomes 4 and shows as "4 KB" after StringUtils.getCommaNumber.
            int alineTmp = Integer.parseInt(item.getFinfo()) / 1024;
            String formatTmp = StringUtils.getCommaNumber(String.valueOf(alineTmp), true) + " KB"; 
            tv.setText(formatTmp);
            
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                   // Name, size string and path go out as extras, and request code 0 matches the
                   // refresh check in onActivityResult.
                   Intent in = new Intent("com.alnelix.android.gw.tab.action.NOTE_FILE_LOAD");
                   in.setType("alnelix/groupware");
                   
                   in.putExtra("file_name", item.getFname()); //file name
                   in.putExtra("file_size", item.getFinfo());  // file size
                   in.putExtra("file_path", item.getFpath()); // file path
                   startActivityForResult(in, 0);
                }
            });
        }
    }

}
