/*
 * Runs a memo editor on an SPen SDK canvas. onCreate builds the toolbar and canvas, and the
 * canvas's initialize callback registers the app ID, creates the pen, eraser and text setting
 * panels, and opens the path passed in EXTRA_MEMO_SAVED: as a SAMM file when it is one, otherwise
 * as a background image. Toolbar taps, hover-button presses and canvas mode callbacks change the
 * canvas mode, and they all end in updateModeState, which keeps the tool icons in step with the
 * mode. Gallery picks come back through onActivityResult to insertImageObject. Saving writes a
 * SAMM file to mSrcFilePath, or to a timestamped path for a new memo, and returns that path to the
 * caller before finishing.
 */
package com.alnelix.android.gw.tab.memo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.memo.util.PreferencesOfSAMMOption;
import com.alnelix.android.gw.tab.memo.util.SPenSDKUtils;
import com.samsung.samm.common.SObjectImage;
import com.samsung.samm.common.SOptionSCanvas;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.ColorPickerColorChangeListener;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SCanvasModeChangedListener;
import com.samsung.spensdk.applistener.SPenHoverListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MemoWriteActivity extends CommonActivityStructor {

    private static final String TAG = MemoWriteActivity.class.getSimpleName();

    /**
     * Used both ways: onCreate reads it as the file to open, and saveSAMMFile writes the saved
     * path back under it in the result intent.
     */
    public static final String EXTRA_MEMO_SAVED = "saved_data";
    public static final String EXTRA_MEMO_NEW = "new_data";

    public static final String KEY_IMAGE_SAVE_PATH = "SavePath";

    public static final int MESSAGE_WHAT_SAVE_SAMM = 0;
    public static final int MESSAGE_WHAT_LOAD_SAMM = 1;

    //SPen-Sdk용 ID & Ver. 변수
    private final String APPLICATION_ID_NAME = "Bizbox Note";
    /**
     * Passed with the name above to setAppID in onInitialized, before any setting view is created
     * or a file is saved.
     */
    private final int APPLICATION_ID_VERSION_MAJOR = 1;
    private final int APPLICATION_ID_VERSION_MINOR = 0;
    private final String APPLICATION_ID_VERSION_PATCHNAME = "Release";

    /**
     * onActivityResult matches this code to send the gallery pick to insertImageObject.
     */
    private final int REQUEST_CODE_INSERT_IMAGE_OBJECT = 100;

    /**
     * Created in onCreate after the validation check, so it stays null when onCreate returns
     * early; onDestroy checks for that.
     */
    private SCanvasView mSCanvas;

    private ImageView mPenBtn;
    private ImageView mEraserBtn;
    private ImageView mTextBtn;
    private ImageView mInsertBtn;

    private ImageView mUndoBtn;
    private ImageView mRedoBtn;

    private FrameLayout mLayoutContainer;
    private RelativeLayout mCanvasContainer;

    /**
     * A null value marks a new memo; saveCanvas fills in a timestamped path before the first save,
     * and later saves overwrite the same file.
     */
    private String mSrcFilePath;

    private Rect mSrcImageRect;

    private Handler handler = new Handler();

    /**
     * After undo or redo, both buttons are refreshed straight from the canvas history, so they are
     * right without waiting for onHistoryChanged.
     */
    private View.OnClickListener undoNredoBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mUndoBtn)) {
                mSCanvas.undo();
            } else if (v.equals(mRedoBtn)) {
                mSCanvas.redo();
            }

            mUndoBtn.setEnabled(mSCanvas.isUndoable());
            mRedoBtn.setEnabled(mSCanvas.isRedoable());
        }
    };

    // Canvas modes: 10 = pen, 11 = eraser, 12 = text.
    // Setting views: 1 = pen, 2 = eraser, 3 = text.
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        // Tapping the icon of the tool already active toggles its setting panel; tapping another
        // tool switches the canvas mode, hides that tool's panel and re-syncs the icons.
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == mPenBtn.getId()) {
                if (mSCanvas.getCanvasMode() == 10) {
                    mSCanvas.setSettingViewSizeOption(1, 2);
                    mSCanvas.toggleShowSettingView(1);
                } else {
                    mSCanvas.setCanvasMode(10);
                    mSCanvas.showSettingView(1, false);

                    updateModeState();
                }
            } else if (viewId == mEraserBtn.getId()) {
                if (mSCanvas.getCanvasMode() == 11) {
                    mSCanvas.setSettingViewSizeOption(2, 0);
                    mSCanvas.toggleShowSettingView(2);
                } else {
                    mSCanvas.setCanvasMode(11);
                    mSCanvas.showSettingView(2, false);

                    updateModeState();
                }
            } else if (viewId == mTextBtn.getId()) {
                if (mSCanvas.getCanvasMode() == 12) {
                    mSCanvas.setSettingViewSizeOption(3, 0);
                    mSCanvas.toggleShowSettingView(3);
                } else {
                    mSCanvas.setCanvasMode(12);
                    mSCanvas.showSettingView(3, false);

                    updateModeState();
                }
            }
        }
    };

    /**
     * Same mode switch as a tap, except the panel opens when the mode changes. The size option is
     * set before either branch, so a toggled panel also uses it.
     */
    private View.OnLongClickListener mBtnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int viewId = v.getId();

            if (viewId == mPenBtn.getId()) {
                mSCanvas.setSettingViewSizeOption(1, 1);
                if (mSCanvas.getCanvasMode() == 10) {
                    mSCanvas.toggleShowSettingView(1);
                } else {
                    mSCanvas.setCanvasMode(10);
                    mSCanvas.showSettingView(1, true);

                    updateModeState();
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for the same touch; any other view returns false.
                return true;
            } else if (viewId == mEraserBtn.getId()) {
                mSCanvas.setSettingViewSizeOption(2, 1);
                if (mSCanvas.getCanvasMode() == 11) {
                    mSCanvas.toggleShowSettingView(2);
                } else {
                    mSCanvas.setCanvasMode(11);
                    mSCanvas.showSettingView(2, true);

                    updateModeState();
                }
                return true;
            } else if (viewId == mTextBtn.getId()) {
                mSCanvas.setSettingViewSizeOption(3, 1);
                if (mSCanvas.getCanvasMode() == 12) {
                    mSCanvas.toggleShowSettingView(3);
                } else {
                    mSCanvas.setCanvasMode(12);
                    mSCanvas.showSettingView(3, true);

                    updateModeState();
                }
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener mInsertBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the gallery picker; the chosen image arrives later in onActivityResult.
            if (v.equals(mInsertBtn)) {
                callGalleryForInputImage(REQUEST_CODE_INSERT_IMAGE_OBJECT);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_memo_write);

        boolean validation = GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME");
        // When the check returns true, onCreate stops here with only the layout set, so no
        // buttons, canvas or listeners are wired.
        if (validation) {
            return;
        }

        //icon-control
        mPenBtn = (ImageView) findViewById(R.id.btn_memo_pen);
        mPenBtn.setOnClickListener(mBtnClickListener);
        mPenBtn.setOnLongClickListener(mBtnLongClickListener);

        mEraserBtn = (ImageView) findViewById(R.id.btn_memo_eraser);
        mEraserBtn.setOnClickListener(mBtnClickListener);
        mEraserBtn.setOnLongClickListener(mBtnLongClickListener);

        mTextBtn = (ImageView) findViewById(R.id.btn_memo_text);
        mTextBtn.setOnClickListener(mBtnClickListener);
        mTextBtn.setOnLongClickListener(mBtnLongClickListener);

        mInsertBtn = (ImageView) findViewById(R.id.btn_memo_image);
        mInsertBtn.setOnClickListener(mInsertBtnClickListener);

        mUndoBtn = (ImageView) findViewById(R.id.btn_memo_undo);
        mUndoBtn.setOnClickListener(undoNredoBtnClickListener);
        mRedoBtn = (ImageView) findViewById(R.id.btn_memo_redo);
        mRedoBtn.setOnClickListener(undoNredoBtnClickListener);

        mLayoutContainer = (FrameLayout) findViewById(R.id.layout_container);
        mCanvasContainer = (RelativeLayout)findViewById(R.id.canvas_container);

        // The canvas is added to the layout at once, but setup that needs a ready canvas waits for
        // onInitialized below.
        mSCanvas = new SCanvasView(this);
        mCanvasContainer.addView(mSCanvas);

        //MemoMainActivity에서 넘어온 경로가 사용될 경우 지정한다.
        Intent intent = getIntent();
        // Keeps the path only when the extra is present; with no intent, mSrcFilePath keeps its
        // default of null.
        if (intent != null) {
            if (intent.hasExtra(EXTRA_MEMO_SAVED)) {
                mSrcFilePath = intent.getStringExtra(EXTRA_MEMO_SAVED);
            } else {
                mSrcFilePath = null;
            }
        }

        //SCanvas 사용자 이벤트 리스너 등록.
        mSCanvas.setSCanvasInitializeListener(new SCanvasInitializeListener() {
            @Override
            public void onInitialized() {
                // Make sure you call setAppID() before invoking the method
                // related to canvas view
                // like save(), setTitle(), createSettingView().
                if (!mSCanvas.setAppID(APPLICATION_ID_NAME,
                        APPLICATION_ID_VERSION_MAJOR,
                        APPLICATION_ID_VERSION_MINOR,
                        APPLICATION_ID_VERSION_PATCHNAME)) {
                    System.out.println("Fail to set App ID");
                }

                // 'Pen', 'Eraser', 'Text' 의 설정창을 생성
                HashMap<String, Integer> imageResourceMap = SPenSDKUtils.getSettingLayoutLocaleResourceMap(true, true, true, true);
                // The setting panels are hosted in mLayoutContainer, not in the canvas container,
                // so they can overlay the canvas.
                mSCanvas.createSettingView(mLayoutContainer, imageResourceMap, null);

                // Canvas에 타이틀 설정
                if (!mSCanvas.setTitle("SPen-SDK")) {
                    System.out.println("Fail to set Title.");
                }

                // Syncs the icons with whatever mode the fresh canvas starts in.
                updateModeState();

                // Files the SDK does not recognize as SAMM are shown as a background image rather
                // than loaded as editable content.
                if (mSrcFilePath != null) {
                    if (SCanvasView.isSAMMFile(mSrcFilePath)) {
                        loadSAMMFile(mSrcFilePath);
                    } else {
                        if (!mSCanvas.setBGImagePath(mSrcFilePath)) {
                            System.out.println("Fail to set Background Image Path.");
                        }
                    }

                    // The title bar shows only the file name, for example "2020_01_01_120000.png"
                    // from a full path.
                    File file = new File(mSrcFilePath);
                    TextView textView = (TextView) findViewById(R.id.txt_title_center);
                    textView.setText(file.getName());
                    textView.invalidate();
                }
            }
        });

        // The canvas reports history changes after strokes, so drawing enables undo without any
        // button press.
        mSCanvas.setHistoryUpdateListener(new HistoryUpdateListener() {
            @Override
            public void onHistoryChanged(boolean undoable, boolean redoable) {
                mUndoBtn.setEnabled(undoable);
                mRedoBtn.setEnabled(redoable);
            }
        });

        // Canvas Mode가 변화된 경우,  Canvas Mode Change listener를 등록하면,
        // 자동으로 아이콘 선택 상태 또한 변경됨.
        mSCanvas.setSCanvasModeChangedListener(new SCanvasModeChangedListener() {
            @Override
            public void onModeChanged(int mode) {
                updateModeState();
            }
        });

        // Color Picker에서 색상 변경시 Pen, Text, Filling의 색상 설정 값을 변경
        mSCanvas.setColorPickerColorChangeListener(new ColorPickerColorChangeListener() {
            @Override
            public void onColorPickerColorChanged(int color) {
                // Each branch reads the current settings, changes only the color, and writes the
                // settings back. Mode 14 edits filling settings, and a null settings object leaves
                // the canvas as it is.
                int canvasMode = mSCanvas.getCanvasMode();

                if (canvasMode == 10) {
                    SettingStrokeInfo currentStrokeInfo = mSCanvas.getSettingViewStrokeInfo();
                    if (currentStrokeInfo != null) {
                        currentStrokeInfo.setStrokeColor(color);
                        mSCanvas.setSettingViewStrokeInfo(currentStrokeInfo);
                    }
                } else if (canvasMode == 11) {
                    // The eraser has no color.
                } else if (canvasMode == 12) {
                    SettingTextInfo currentTextInfo = mSCanvas.getSettingViewTextInfo();
                    if  (currentTextInfo != null) {
                        currentTextInfo.setTextColor(color);
                        mSCanvas.setSettingViewTextInfo(currentTextInfo);
                    }
                } else if (canvasMode == 14) {
                    SettingFillingInfo fillingInfo = mSCanvas.getSettingViewFillingInfo();
                    if (fillingInfo != null) {
                        fillingInfo.setFillingColor(color);
                        mSCanvas.setSettingViewFillingInfo(fillingInfo);
                    }
                }
            }
        });

        // Initialize the UI to default mode.
        mUndoBtn.setEnabled(false);
        mRedoBtn.setEnabled(false);

        mPenBtn.setSelected(true);

        // Set the hover pointer style.
        mSCanvas.setSCanvasHoverPointerStyle(2);

        // Set the SPen hover listener.
        mSCanvas.setSPenHoverListener(new SPenHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent event) {
                return false;
            }

            @Override
            public void onHoverButtonDown(View view, MotionEvent event) {
            }

            @Override
            public void onHoverButtonUp(View view, MotionEvent event) {
                // The mode is read before the new stroke info is applied, so the checks below
                // compare the old mode with the new stroke style.
                int currentCanvasMode = mSCanvas.getCanvasMode();

                // Switch between pen and eraser mode depending on the stroke style (4).
                SettingStrokeInfo nextSettingStrokeInfo = mSCanvas.getNextSettingViewStrokeInfo(true, true, true);
                // The mode switches only if the SDK gives a next stroke setting and accepts it; in
                // text mode, only the stroke setting changes.
                if (nextSettingStrokeInfo != null) {
                    if (mSCanvas.setSettingViewStrokeInfo(nextSettingStrokeInfo)) {
                        // Pen mode with the new style 4 moves to eraser mode. An open pen panel is
                        // swapped for the eraser panel, so the visible panel matches the tool.
                        if ((currentCanvasMode == 10)
                                && (nextSettingStrokeInfo.getStrokeStyle() == 4)) {
                            mSCanvas.setCanvasMode(11);

                            if (mSCanvas.isSettingViewVisible(1)) {
                                mSCanvas.showSettingView(1, false);
                                mSCanvas.showSettingView(2, true);
                            }

                            updateModeState();
                        }

                        // The reverse case: eraser mode with any style other than 4 returns to pen
                        // mode and swaps an open eraser panel for the pen panel.
                        if ((currentCanvasMode == 11)
                                && (nextSettingStrokeInfo.getStrokeStyle() != 4)) {
                            mSCanvas.setCanvasMode(10);

                            if (mSCanvas.isSettingViewVisible(2)) {
                                mSCanvas.showSettingView(2, false);
                                mSCanvas.showSettingView(1, true);
                            }

                            updateModeState();
                        }
                    }
                }
            }
        });

        // Set pen width(1) and pen color(black)
        mSCanvas.getPenSettingInfo().setPenWidth(1);
        mSCanvas.getPenSettingInfo().setPenColor(Color.BLACK);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Needed because an early return in onCreate leaves mSCanvas null; a close failure is only
		// logged.
		if (mSCanvas != null) {
		    if (!mSCanvas.closeSCanvasView()) {
		        System.out.println("Fail to close SCanvasView");
		    }
		}
	}

    /**
     * Only delegates, so back finishes the screen without setting a result and without saving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Marks exactly one of the three icons as selected when the mode is pen, eraser or text, and
     * none for other modes. Entering eraser mode also turns color picker mode off, since the
     * eraser has no color.
     */
    private void updateModeState() {
        int currentMode = mSCanvas.getCanvasMode();

        mPenBtn.setSelected(currentMode == 10);
        mEraserBtn.setSelected(currentMode == 11);
        mTextBtn.setSelected(currentMode == 12);
        if (currentMode == 11) {
            mSCanvas.setColorPickerMode(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results with no data are ignored.
        if (resultCode != MemoWriteActivity.RESULT_OK)
        {
            return;
        }

        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_INSERT_IMAGE_OBJECT) {
            Uri uri = data.getData();
            // The picked content URI is resolved to a file path through the MediaStore DATA
            // column, because insertImageObject takes a path.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);

            // 선택된 이미지의 경로를 받아옴.
            if (cursor != null && cursor.moveToNext() && cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) >= 0) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                insertImageObject(cursor.getString(index));
            }
        }
    }

    private void callGalleryForInputImage(int requestCode) {
        // ACTION_PICK on the external image collection lets the user choose one image, returned as
        // a content URI.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, requestCode);
    }

    /**
     * This screen sends no HTTP requests, so the base class hook has nothing to handle.
     */
    @Override
    protected void onHttpReceive(String methodId, Object object) {
    }

    /**
     * Scales the image to fit a square whose side is the smaller screen dimension minus the
     * padding on both sides, keeping its aspect ratio.
     */
    Rect getMiniumCanvasRect(String filePath, int padding){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        d.getMetrics(dm);
        // Example: an 800x1280 display with padding 20 gives min(760, 1240) = 760.
        int miniumCanvasSize = (dm.widthPixels - padding * 2 < dm.heightPixels - padding * 2)?
                dm.widthPixels - padding * 2:dm.heightPixels - padding * 2;
        int imageWidth, imageHeight;
        if (filePath != null) {
            BitmapFactory.Options bmOptions = SPenSDKUtils.getBitmapSize(filePath);
            imageWidth = bmOptions.outWidth;
            imageHeight = bmOptions.outHeight;
        } else {
            // With no file, the result is the full 760x760 square.
            imageWidth = miniumCanvasSize;
            imageHeight = miniumCanvasSize;
        }

        // The longer image side is scaled to the square's side: a 1520x760 image gives ratios 2.0
        // and 1.0, scale 760/1520 = 0.5, and Rect(0, 0, 760, 380).
        float canvasScale = ((float)imageWidth/(float)miniumCanvasSize >
                (float)imageHeight/(float)miniumCanvasSize)?(float)miniumCanvasSize/(float)imageWidth:
                (float)miniumCanvasSize/(float)imageHeight;

        return new Rect(0, 0, (int)(canvasScale*(float)imageWidth), (int)(canvasScale*(float)imageHeight));
    }

    public void saveCanvas() {

        // The first save of a new memo gets a name from the current time, for example
        // "2020_01_01_120000.png" under the Memo folder of FILE_DIR_PATH.
        if (mSrcFilePath == null) {
            long time = System.currentTimeMillis();
            SimpleDateFormat dayTime = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
            mSrcFilePath = GroupwareTabApp.FILE_DIR_PATH +"/Memo/" + dayTime.format(new Date(time)) + ".png";
        }

        // Saving always finishes the screen on success, handing the path back to the caller.
        saveSAMMFile(mSrcFilePath,true);
    }

    boolean saveSAMMFile(String filePath, boolean bFinishWhenSaved) {
        // Returns false without saving when the canvas gives no option object.
        SOptionSCanvas option = mSCanvas.getOption();
        if (option == null) {
            return false;
        }

        // Save options are written into the canvas before saveSAMMFile, so they apply to this
        // save.
        option.mSAMMOption.setSaveImageSize(0);
        option.mSAMMOption.setContentsQuality(3);
        option.mSAMMOption.setSaveOnlyForegroundImage(true);
        mSCanvas.setOption(option);

        boolean ret = mSCanvas.saveSAMMFile(filePath);
        if (ret) {
            // The result intent carries the path so the calling screen can find the saved file; a
            // failed save leaves the screen open.
            if (bFinishWhenSaved) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_MEMO_SAVED, filePath);
                setResult(RESULT_OK, intent);

                finish();
            }

            return true;
        }

        return false;
    }

    boolean loadSAMMFile(String filePath) {
        // In animation mode the file is not loaded, yet the method still returns true.
        if (!mSCanvas.isAnimationMode()) {
            mSCanvas.setProgressDialogSetting("Loading", "Please wait while loading...",
                    1, false);

            SOptionSCanvas option = mSCanvas.getOption();
            if (option == null) {
                return false;
            }

            // Size and alignment conversion come from saved preferences and are applied before the
            // load, which uses them to fit the file's canvas to this one.
            option.mSAMMOption.setConvertCanvasSizeOption(PreferencesOfSAMMOption.getPreferenceLoadCanvasSize(this));
            option.mSAMMOption.setConvertCanvasHorizontalAlignOption(PreferencesOfSAMMOption.getPreferenceLoadCanvasHAlign(this));
            option.mSAMMOption.setConvertCanvasVerticalAlignOption(PreferencesOfSAMMOption.getPreferenceLoadCanvasVAlign(this));
            mSCanvas.setOption(option);

            boolean ret = mSCanvas.loadSAMMFile(filePath, true, true, true);
            if (!ret) {
                return false;
            }
        }

        return true;
    }

    // Insert the image to SCanvas.
    boolean insertImageObject(String filePath) {

        // Paths that fail SPenSDKUtils.isValidImagePath are rejected before the file is read for
        // its size; the log names web images as one such case.
        boolean isValid = SPenSDKUtils.isValidImagePath(filePath);
        if (!isValid) {
            System.out.println("Invalid image path or web image");
            return false;
        }

        // The image is placed at a default centered size, not at its own pixel size.
        RectF defaultRect = getDefaultImageRect(filePath);
        SObjectImage imageObj = new SObjectImage();

        imageObj.setRect(defaultRect);
        imageObj.setImagePath(filePath);

        SOptionSCanvas option = mSCanvas.getOption();
        if (option == null) {
            return false;
        }
        // Content quality for the inserted image comes from the saved preference and is set on the
        // canvas before insertion.
        option.mSAMMOption.setContentsQuality(PreferencesOfSAMMOption.getPreferenceSaveImageQuality(this));
        mSCanvas.setOption(option);

        // A failed insert is only logged and reported through the return value.
        if (!mSCanvas.insertSAMMImage(imageObj, true)) {
            System.out.println("Insert image file(" + filePath + ") Fail!");
            return false;
        }

        System.out.println("Insert image file(" + filePath + ") Success!");

        return true;
    }

    // Get a default rect for a new image object, centred on the canvas.
    RectF getDefaultImageRect(String filePath) {
        int objectWidth;
        int objectHeight;

        // Get the original size of an image.
        BitmapFactory.Options bitmapOptions = SPenSDKUtils.getBitmapSize(filePath);

        // Only the stored dimensions are read, so the image does not need to be fully decoded
        // here.
        int imageWidth = bitmapOptions.outWidth;
        int imageHeight = bitmapOptions.outHeight;

        // Half the object's width and height is 1/4 of the shorter canvas side by default.
        int canvasWidth = mSCanvas.getWidth();
        int canvasHeight = mSCanvas.getHeight();
        // The object's half-extent is a quarter of the shorter canvas side, so the default box
        // spans half of it. Equal sides take the else branch, and a canvas not laid out yet (width
        // 0) gives a zero-size box.
        if (canvasWidth > canvasHeight) {
            objectWidth = canvasHeight / 4;
            objectHeight = canvasHeight / 4;
        } else {
            objectWidth = canvasWidth / 4;
            objectHeight = canvasWidth / 4;
        }

        int centerX = canvasWidth / 2;
        int centerY = canvasHeight / 2;

        // Align a new image object according to the aspect ratio of the real image size.
        if (imageWidth > imageHeight) {
            objectHeight = objectHeight * imageHeight / imageWidth;
        } else {
            objectWidth = objectWidth * imageWidth / imageHeight;
        }

        // Example: a 1200x800 canvas and a 400x300 image give half-extents 200 and 200*300/400 =
        // 150, centre (600, 400), and RectF(400, 250, 800, 550).
        return new RectF(centerX - objectWidth, centerY - objectHeight, centerX + objectWidth, centerY + objectHeight);
    }

    @Override
    public void goHome(View v) {
        // Only delegates to the shared home action of the base screen.
        super.goHome(v);
    }

    // 타이틀바 버튼 이벤트 지정

    public void onBackPressed(View v){
        // Title-bar back handler; it calls the base back behavior directly, which matches the
        // override above, so it finishes without saving.
        super.onBackPressed();
    }

    public void onCancelClick(View v){
        // Cancel finishes without setting a result, so nothing is saved or returned.
        this.finish();
    }

    public void onSaveClick(View v){
        // Saving happens only when the canvas has undo history. An opened memo with no edits
        // therefore does nothing, and the screen stays open.
        if(mSCanvas.isUndoable()){
            saveCanvas();
        }
    }

}
