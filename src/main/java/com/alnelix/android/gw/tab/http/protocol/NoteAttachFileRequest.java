/*
 * Describes a P023 upload of attached files, sent with transfer system 4. The constructor copies
 * the given files into the request's own list. The transfer layer then reads getUrlParam for the
 * query, getDataInfo for what to send and getDataHandler for the progress listener. Calling
 * setRetryMode before sending switches getDataInfo from the file list to the single UploadFileInfo
 * used for resuming.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoteAttachFileRequest extends CommonRequest
{
    /** FIELD /////////////////////////////////////////////////////////////////////////////// */
    private String uid;
    private String blockSize;
    private boolean bRetryMode = false;
    private UploadFileInfo info = null;
    private FileUploadListener listener = null;
    private List<File> attachFileList = null;
    
    /**
     * fileList must not be null, because addAll on null throws. The files are copied into this
     * request's own list, so later changes to the caller's list do not affect the upload.
     */
    public NoteAttachFileRequest(Context context, SessionData sessionData, String uid, String blockSize, List<File> fileList)
    {
        super(context, sessionData);
        this.uid = uid;
        this.blockSize = blockSize;

        if(attachFileList == null)
        {
        	attachFileList = new ArrayList<File>();
        }
        attachFileList.addAll(fileList);
    }
    
    /**
     * 중단된 지점에서 이어 보내는 기능을 사용.
     */
    public boolean isRetryMode()
    {
        return bRetryMode;
    }  
    
    /**
     * 중단된 지점에서 이어 보내는 기능을 사용.
     */
    public void setRetryMode(UploadFileInfo fileInfo)
    {
        // No method clears this flag, so once set, every later getDataInfo call returns only info.
        bRetryMode = true;
        info = fileInfo;
    }

    private void makeFileList(List<String> pathList)
    {
        if (pathList == null)
        {
            return;
        }

         if(attachFileList == null)
         {
             attachFileList = new ArrayList<File>();
         }
        for (String path : pathList)
        {

            File file = new File(path);
            if(file.exists())
            {
                attachFileList.add(file);
            }
        }

    }

    @Override
    public JSONObject getJSONObject()
    {
        JSONObject json = new JSONObject();
        
        return json;
    }

    public void setFileUploadListener(FileUploadListener fileUploadListener)
    {
        listener = fileUploadListener;
    }
    
    @Override
    public String getUrlParam()
    {
    	GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
        String strCompCode = "mobileGwid=" + pref.getCompCode();
        String strUserId = "userid=" + pref.getId();
        String strBlockSize = "blocksize=" + blockSize;
        // File and part numbers are always sent as 1, whatever the number of files: blockSize
        // "1024" and uid "x" give "…&filenum=1&partnum=1&blocksize=1024&uid=x".
        String filenum = "filenum=" + "1";
        String partnum = "partnum=" + "1";
        String strUid = "uid=" + uid;
        return strCompCode + "&" + strUserId + "&" + filenum + "&" + partnum + "&" + strBlockSize + "&" + strUid;
    }

    @Override
    public Object[] getDataInfo()
    {
        // Retry mode wraps the single UploadFileInfo in a one-element array; otherwise the array
        // holds the File objects in constructor order.
        if (bRetryMode)
        {
            return new Object[]
            {
                info
            };
        }
        else
        {
            return attachFileList.toArray();
        }
    }

    @Override
    public Object getDataHandler()
    {
        // Null unless setFileUploadListener was called before the transfer reads it.
        return listener;
    }

    @Override
    public String getServiceCode()
    {
        return "P023";
    }

    @Override
    public int getTransferSystem()
    {
        return 4;
    }
    
}
