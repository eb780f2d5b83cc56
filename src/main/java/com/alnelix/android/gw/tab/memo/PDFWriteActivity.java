/*
 * Lets the user draw with pen, eraser and text over a picture, a screen capture or the pages of a
 * PDF on a pen canvas, then save the drawing and optionally attach it to a note reply. onCreate
 * works out the memo type from intent extras. Pictures and captures build the canvas at once with
 * the picture fitted as its background, while a PDF is first opened in a background task (asking
 * for a password when needed) and is then rendered one page at a time as the canvas background. In
 * PDF viewing mode, a quick horizontal finger swipe saves the current page's strokes, clears the
 * canvas and schedules a delayed render of the neighbouring page, restoring any strokes saved for
 * it. Saving runs through FileHandler messages to mSaveListener: onSaveStart writes a canvas file,
 * a successful write posts a completion message, and onSaveComplete builds a SendNote and opens
 * the note composer only when isReply is set.
 */
package com.alnelix.android.gw.tab.memo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.util.FileUtils;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogInputMessage;
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.common.dialog.CommonAlertDialog;
import com.alnelix.android.gw.tab.memo.data.PDFDocumentConverter;
import com.alnelix.android.gw.tab.memo.data.PDFPageImageFileInfo;
import com.alnelix.android.gw.tab.memo.util.PreferencesOfSAMMOption;
import com.alnelix.android.gw.tab.memo.util.SPenSDKUtils;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.samsung.samm.common.SObjectImage;
import com.samsung.samm.common.SOptionSCanvas;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.ColorPickerColorChangeListener;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SCanvasMatrixChangeListener;
import com.samsung.spensdk.applistener.SCanvasModeChangedListener;
import com.samsung.spensdk.applistener.SPenHoverListener;
import com.samsung.spensdk.applistener.SPenTouchListener;
import com.shockwave.pdfium.PdfPasswordException;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PDFWriteActivity extends CommonActivityStructor {
    private static final String TAG = "PDFWriteActivity";

    /**
     * Intent extra holding a Note parcelable; when it is present, getSendNote addresses the reply
     * to that note's sender.
     */
    public static final String EXTRA_SELECTED_PERSON = "selected_person";
    /**
     * Intent extra with the source file path; its extension decides the memo type unless
     * EXTRA_CAPTURE_DATA overrides it.
     */
    public static final String EXTRA_SAVED_PATH = "saved_path";
    /**
     * Intent extra carrying a memo type integer directly; it is read after EXTRA_SAVED_PATH, so it
     * wins over the type taken from the extension.
     */
    public static final String EXTRA_CAPTURE_DATA = "capture_data";

    /**
     * Boolean extra put on the note-compose intent so the receiving screen can tell the attachment
     * came from this activity.
     */
    public static final String EXTRA_FROM_PDFWRITE = "pdf_write_activity";

    /**
     * Identity registered with the canvas through setAppID once the canvas finishes initializing;
     * a failed registration is only printed.
     */
    private static final String APPLICATION_ID_NAME = "Bizbox Note";
    private static final int APPLICATION_ID_VERSION_MAJOR = 1;
    private static final int APPLICATION_ID_VERSION_MINOR = 0;
    private static final String APPLICATION_ID_VERSION_PATCHNAME = "Release";

    /**
     * Handler that runs MovePdfPageRunnable after a short delay; because it is created in
     * onCreate, its posts run on the UI thread.
     */
    private Handler mHandler;

    /**
     * Loading dialog shown by LoadDocument; after a successful load it stays up until the first
     * page render finishes and MovePdfPageRunnable dismisses it.
     */
    protected ProgressDialog mDialog;

    // PDF
    private PDFDocumentConverter pdfDocumentConverter;

    /**
     * Password typed into the prompt; it is reset to null after a PdfPasswordException so that the
     * prompt opens again.
     */
    private String pdfPassword;

    /**
     * Set after a PdfPasswordException; while it is true and no password is held, initPdf shows
     * the prompt instead of loading.
     */
    private boolean isNeedPdfPassword;
    private boolean isShowingPopup;

    /**
     * Horizontal scale of the canvas matrix, refreshed on every matrix change.
     */
    private float mZoomValue;
    private Rect mSrcImageRect;
    /**
     * Pending page render. It is non-null from scheduling until the render's finally block clears
     * it, and saveCurrentPdfPage skips saving while it is set.
     */
    private MovePdfPageRunnable movePdfPageRunnable;

    // SAMM
    public static final int MESSAGE_WHAT_SAVE_START_FOREGROUND_ONLY = 0;
    /**
     * What-codes for FileHandler: 0 and 1 start a save without or with the background, and 2
     * reports a finished save.
     */
    public static final int MESSAGE_WHAT_SAVE_START_WITH_BG = 1;
    public static final int MESSAGE_WHAT_SAVE_COMPLETE = 2;

    /**
     * Handler bound to the thread that created it, which is the UI thread in onCreate, so messages
     * sent to it run only after the current callback returns.
     */
    private FileHandler mHandelrUsingHandlerThread;
    /**
     * Maps PDF page indices to the image file paths used for saved strokes, with or without the
     * page background.
     */
    private PDFPageImageFileInfo pdfPageImageFileInfo;

    /**
     * Request code for a picked image that is to be inserted as an object; the result is handled
     * in onActivityResult.
     */
    private final int REQUEST_CODE_INSERT_IMAGE_OBJECT = 100;

    // Layout
    private FrameLayout mLayoutContainer;
    /**
     * Parent that the SCanvasView is added to; mLayoutContainer hosts the pen setting panels
     * instead.
     */
    private RelativeLayout mCanvasContainer;
    private SCanvasView mSCanvas;
    private String mSrcFilePath;
    private ImageView mUndoBtn;
    private ImageView mRedoBtn;
    private ImageView mPenBtn;
    private ImageView mEraserBtn;
    private ImageView mTextBtn;

    public static final int MEMO_TYPE_NONE = 0;
    public static final int MEMO_TYPE_IMAGE = 1;
    public static final int MEMO_TYPE_PDF = 2;
    public static final int MEMO_TYPE_CAPTURE = 3;

    /**
     * One of the MEMO_TYPE constants. It decides whether onCreate builds the canvas at once or
     * loads a PDF first, and it also steers title setup and saving.
     */
    private int memoType = MEMO_TYPE_NONE;

    private Note note;

    /**
     * True only while an attach-to-note save is in flight; onSaveComplete opens the note composer
     * when it is set.
     */
    private boolean isReply = false;
    private SendNote mSendNote;

    /**
     * Replaces the default listener, so FileHandler then forwards save-start and save-complete
     * events to the given listener instead.
     */
    public void setOnSaveCompleteListener(OnSaveListener mSaveListener) {
        this.mSaveListener = mSaveListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);

        // When this check reports true, the activity returns before any layout is set, so no view
        // field is initialized.
        if (GroupwareTabApp.isValidationBasicData(this,
                "com.alnelix.android.gw.tab.action.HOME")) {
            return;
        }

        setContentView(R.layout.activity_pdf_write);

        mPenBtn = (ImageView) findViewById(R.id.btn_memo_pen);
        mPenBtn.setOnClickListener(mBtnClickListener);
        mPenBtn.setOnLongClickListener(mBtnLongClickListener);
        mEraserBtn = (ImageView) findViewById(R.id.btn_memo_eraser);
        mEraserBtn.setOnClickListener(mBtnClickListener);
        mEraserBtn.setOnLongClickListener(mBtnLongClickListener);
        mTextBtn = (ImageView) findViewById(R.id.btn_memo_text);
        mTextBtn.setOnClickListener(mBtnClickListener);
        mTextBtn.setOnLongClickListener(mBtnLongClickListener);


        mUndoBtn = (ImageView) findViewById(R.id.btn_memo_undo);
        mUndoBtn.setOnClickListener(undoNredoBtnClickListener);
        mRedoBtn = (ImageView) findViewById(R.id.btn_memo_redo);
        mRedoBtn.setOnClickListener(undoNredoBtnClickListener);

        mLayoutContainer = (FrameLayout) findViewById(R.id.layout_container);
        mCanvasContainer = (RelativeLayout) findViewById(R.id.canvas_container);

        Intent getGateIntent = getIntent();
        if (getGateIntent != null) {
            if (getGateIntent.hasExtra(EXTRA_SELECTED_PERSON)) {
                note = getGateIntent.getParcelableExtra(EXTRA_SELECTED_PERSON);
            } else {
                note = null;
            }

            if (getGateIntent.hasExtra(EXTRA_SAVED_PATH)) {
                mSrcFilePath = getGateIntent.getStringExtra(EXTRA_SAVED_PATH);
                memoType = getMemoType(mSrcFilePath);
            } else {
                mSrcFilePath = null;
            }

            // Overrides the type taken from the path: for example, a path ending in .jpg gives
            // MEMO_TYPE_IMAGE, and a capture extra of 3 then turns it into MEMO_TYPE_CAPTURE.
            if (getGateIntent.hasExtra(EXTRA_CAPTURE_DATA)) {
                memoType = getGateIntent.getIntExtra(EXTRA_CAPTURE_DATA, MEMO_TYPE_NONE);
            }
        }

        if (mHandelrUsingHandlerThread == null) {
            mHandelrUsingHandlerThread = new FileHandler();
        }

        if (mHandler == null)
            mHandler = new Handler();

        // Picture types build the canvas now, while a PDF builds it later from LoadDocument once
        // the document has been opened. A type value outside the constants sets up nothing.
        switch (memoType) {
            case MEMO_TYPE_NONE:
            case MEMO_TYPE_IMAGE:
            case MEMO_TYPE_CAPTURE:
                settingSCanvasView();
                break;
            case MEMO_TYPE_PDF:
                initPdf();

                // Assigned before any main-thread callback from LoadDocument can run, because
                // those callbacks are queued behind onCreate.
                if (pdfPageImageFileInfo == null)
                    pdfPageImageFileInfo = new PDFPageImageFileInfo(MemoMainActivity.MEMO_PATH, new File(mSrcFilePath));

                break;
            default:
                break;
        }
    }

    //implement OnClickListener
    private View.OnClickListener undoNredoBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mUndoBtn)) {
                mSCanvas.undo();
            } else if (v.equals(mRedoBtn)) {
                mSCanvas.redo();
            }

            // Button states are read back from the canvas after each undo or redo instead of being
            // tracked here.
            mUndoBtn.setEnabled(mSCanvas.isUndoable());
            mRedoBtn.setEnabled(mSCanvas.isRedoable());
        }
    };

    // Canvas modes: 10 pen, 11 eraser, 12 text / setting views: 1 pen, 2 eraser, 3 text
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the tool that is already active toggles its setting panel. Tapping another
            // tool switches the canvas mode, hides that tool's panel and refreshes the selected
            // buttons.
            int id = v.getId();
            if (id == mPenBtn.getId()) {
                if (mSCanvas.getCanvasMode() == 10) {
                    mSCanvas.setSettingViewSizeOption(1, 2);
                    mSCanvas.toggleShowSettingView(1);
                } else {
                    mSCanvas.setCanvasMode(10);
                    mSCanvas.showSettingView(1, false);
                    updateModeState();
                }
            } else if (id == mEraserBtn.getId()) {
                if (mSCanvas.getCanvasMode() == 11) {
                    mSCanvas.setSettingViewSizeOption(2, 0);
                    mSCanvas.toggleShowSettingView(2);
                } else {
                    mSCanvas.setCanvasMode(11);
                    mSCanvas.showSettingView(2, false);
                    updateModeState();
                }
            } else if (id == mTextBtn.getId()) {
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
     * A long press always sets size option 1 for the tool's panel, then either toggles the active
     * tool's panel or switches to the tool with its panel shown. Returning false for any other
     * view leaves the press unhandled.
     */
    private View.OnLongClickListener mBtnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            if (id == mPenBtn.getId()) {
                mSCanvas.setSettingViewSizeOption(1, 1);
                if (mSCanvas.getCanvasMode() == 10) {
                    mSCanvas.toggleShowSettingView(1);
                } else {
                    mSCanvas.setCanvasMode(10);
                    mSCanvas.showSettingView(1, true);
                    updateModeState();
                }
            } else if (id == mEraserBtn.getId()) {
                mSCanvas.setSettingViewSizeOption(2, 1);
                if (mSCanvas.getCanvasMode() == 11) {
                    mSCanvas.toggleShowSettingView(2);
                } else {
                    mSCanvas.setCanvasMode(11);
                    mSCanvas.showSettingView(2, true);
                    updateModeState();
                }
            } else if (id == mTextBtn.getId()) {
                mSCanvas.setSettingViewSizeOption(3, 1);
                if (mSCanvas.getCanvasMode() == 12) {
                    mSCanvas.toggleShowSettingView(3);
                } else {
                    mSCanvas.setCanvasMode(12);
                    mSCanvas.showSettingView(3, true);
                    updateModeState();
                }
            } else {
                return false;
            }

            return true;
        }
    };

    // Document
    private void initPdf() {
        // Runs only while no document is open. It is entered again from the password prompt and
        // from LoadDocument after a PdfPasswordException.
        if (pdfDocumentConverter == null) {
            // check pdf file need a password
            if (isNeedPdfPassword && (pdfPassword == null || pdfPassword.length() == 0)) {
                DialogInputMessage input = new DialogInputMessage(this);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                input.setButtonGroupSection(1);
                input.setMessage(getString(R.string.pdf_message_password));
                input.setCancelButtonName(getString(R.string.cancel));
                input.setConfirmButtonName(getString(R.string.ok));
                input.setOnConfirmDialogListener(new OnConfirmDialogListener() {
                    @Override
                    public void onConfirmClick(View v, Object data) {
                        // An empty entry leaves isNeedPdfPassword true, so the recursive initPdf
                        // call shows the prompt again.
                        if (data instanceof String) {
                            pdfPassword = (String) data;
                            if (pdfPassword != null && pdfPassword.length() > 0) {
                                isNeedPdfPassword = false;
                                isShowingPopup = false;
                            }

                            initPdf();
                        }
                    }
                });
                // Cancelling the prompt closes the activity, because the document cannot be opened
                // without the password.
                input.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isShowingPopup = false;
                        finish();
                    }
                });
                input.show();
                return;
            }

            // The document opens off the UI thread; its result and any error are handled in
            // LoadDocument.onPostExecute.
            new LoadDocument().execute(mSrcFilePath);
        }
    }

    /**
     * Resolves a content URI through the media data column and a file URI through its path. A null
     * URI, another scheme or an empty query result gives null.
     */
    public String uriToPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        if (uri.getScheme().equalsIgnoreCase("content")) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(idx);
            }

            cursor.close();
        } else if (uri.getScheme().equalsIgnoreCase("file")) {
            path = uri.getPath();
        }

        return path;
    }

    /**
     * Creates the canvas and wires up its listeners, leaving setup that needs an initialized
     * canvas to onInitialized. It is called from onCreate for picture types and from LoadDocument
     * for PDFs.
     */
    private void settingSCanvasView() {
        mSCanvas = new SCanvasView(this);
        mCanvasContainer.addView(mSCanvas);

        mSCanvas.setSCanvasInitializeListener(new SCanvasInitializeListener() {
            @Override
            public void onInitialized() {
                if (!mSCanvas.setAppID(APPLICATION_ID_NAME, APPLICATION_ID_VERSION_MAJOR, APPLICATION_ID_VERSION_MINOR,
                        APPLICATION_ID_VERSION_PATCHNAME)) {
                    System.out.println("Fail to Setting App Id ");
                }

                // The setting panels are created inside mLayoutContainer, and the canvas starts in
                // moving mode, the state that onModeChangeClick pairs with a hidden tool menu.
                HashMap<String, Integer> localeResourceMap = SPenSDKUtils.getSettingLayoutLocaleResourceMap(true, true, true, true);
                mSCanvas.createSettingView(mLayoutContainer, localeResourceMap, null);
                mSCanvas.setMovingMode(true);

                if (!mSCanvas.setTitle("SPen-SDK")) {
                    System.out.println("Fail to set Title.");
                }

                updateModeState();

                // Default pen: mode 10 with stroke style 1, red, width 5, written back through
                // setSettingStrokeInfo.
                SettingStrokeInfo info = mSCanvas.getSettingStrokeInfo();
                mSCanvas.setCanvasMode(10);
                info.setStrokeStyle(1);
                info.setStrokeColor(Color.RED);
                info.setStrokeWidth(5.0f);
                mSCanvas.setSettingStrokeInfo(info);

                // Pictures and captures leave moving mode at once so the user can draw; the title
                // mode button is passed as the view, which is the one the button handler expects.
                if (memoType == MEMO_TYPE_IMAGE) {
                    if (mSCanvas.isMovingMode()) {
                        onModeChangeClick(findViewById(R.id.btn_title_right_mode));
                    }

                    // 제목표시줄 글자 설정
                    File file = new File(mSrcFilePath);
                    TextView tv = (TextView) findViewById(R.id.txt_title_center);

                    // Only the default title is replaced, so a title set elsewhere is kept.
                    if (tv.getText().toString().equals(getString(R.string.memo)))
                        tv.setText(file.getName());

                    // Fit the selected image into the canvas size and use it as the background
                    Bitmap bm = BitmapFactory.decodeFile(mSrcFilePath);
                    // getListRowCapture centres the picture, shrinking it if needed, on a bitmap
                    // sized for the orientation; if decoding fails, decodeFile returns null and
                    // the background is an empty bitmap of that size.
                    if (!mSCanvas.setBackgroundImageExpress(getListRowCapture(getResources().getConfiguration(), bm))) {
                        System.out.println("Fail to set Background Image Path.");
                    }
                } else if (memoType == MEMO_TYPE_CAPTURE) {
                    if (mSCanvas.isMovingMode()) {
                        onModeChangeClick(findViewById(R.id.btn_title_right_mode));
                    }

                    File file = new File(mSrcFilePath);
                    // 제목표시줄 글자 설정
                    TextView tv = (TextView) findViewById(R.id.txt_title_center);

                    if (tv.getText().toString().equals(getString(R.string.memo)))
                        tv.setText(file.getName());

                    Bitmap bm = BitmapFactory.decodeFile(mSrcFilePath);
                    if (!mSCanvas.setBackgroundImageExpress(getListRowCapture(getResources().getConfiguration(), bm))) {
                        System.out.println("Fail to set Background Image Path.");
                    }
                } else if (memoType == MEMO_TYPE_PDF) {
                    // 제목표시줄 글자 설정
                    File file = new File(mSrcFilePath);
                    TextView tv = (TextView) findViewById(R.id.txt_title_center);

                    if (tv.getText().toString().equals(getString(R.string.memo)))
                        tv.setText(file.getName());

                    // PDFs stay in moving mode, and this listener turns quick horizontal finger
                    // swipes into page changes without consuming the touch.
                    mSCanvas.setSPenTouchListener(new SPenTouchListener() {
                        // Minimum horizontal travel, in pixels from the down point, for a move to
                        // count as a swipe.
                        private int horizontalMinDistance = 300;
                        // Longest gesture time (ms) still taken as a swipe
                        private long gestureMoveTime = 250;
                        // The direction seen during the current gesture. Once a long enough move
                        // sets it, it stays until the next down, a cancel or a page change.
                        private float downX, downY, moveX, moveY;
                        private Action mSwipeDetected = Action.None;

                        private long checkCurrentTime = 0l;

                        // Example: a down at x=800 and a move to x=400 give xMove=400 > 300, so
                        // RL, and lifting within 250 ms of the down goes to the next page. A move
                        // to x=1150 instead gives LR and goes back one page.
                        @Override
                        public boolean onTouchFinger(View view, MotionEvent event) {
                            // Swipes act only in moving mode on a PDF, so finger input in edit
                            // mode never changes pages.
                            if (!(mSCanvas.isMovingMode() && memoType == MEMO_TYPE_PDF))
                                return false;

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    downX = event.getX();
                                    downY = event.getY();
                                    mSwipeDetected = Action.None;
                                    checkCurrentTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    downX = downY = moveX = moveY = 0;

                                    boolean isMove = false;
                                    // Time is measured from the down event, so a slow drag of any
                                    // length is not treated as a swipe.
                                    long gestureTime = System.currentTimeMillis() - checkCurrentTime;

                                    // LR means the finger moved left to right, which goes to the
                                    // previous page.
                                    if (mSwipeDetected == Action.LR && gestureTime < gestureMoveTime) {
                                        isMove = true;
                                        if (pdfDocumentConverter != null) {
                                            // The index is read before previous() or next() moves
                                            // it, so strokes are saved under the page being left.
                                            // A result of -1 means there is no page in that
                                            // direction, and nothing changes.
                                            int currentIndex = pdfDocumentConverter.getPageIndex();
                                            int pageIndex = pdfDocumentConverter.previous();
                                            if (pageIndex != -1) {
                                                saveCurrentPdfPage(currentIndex);
                                                clearCanvas();
                                                startMovePdfPage(pageIndex);
                                            }
                                        }
                                    } else if (mSwipeDetected == Action.RL && gestureTime < gestureMoveTime) {
                                        isMove = true;
                                        if (pdfDocumentConverter != null) {
                                            int currentIndex = pdfDocumentConverter.getPageIndex();
                                            int pageIndex = pdfDocumentConverter.next();
                                            if (pageIndex != -1) {
                                                saveCurrentPdfPage(currentIndex);
                                                clearCanvas();
                                                startMovePdfPage(pageIndex);
                                            }
                                        }
                                    }

                                    if (isMove)
                                        mSwipeDetected = Action.None;

                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    moveX = event.getX();
                                    moveY = event.getY();
                                    float xMove = downX - moveX;
                                    float yMove = downY - moveY;
                                    // Only travel beyond the threshold sets a direction; a smaller
                                    // move keeps whatever direction was already detected.
                                    if (Math.abs(xMove) > horizontalMinDistance) {
                                        if (xMove < 0) {
                                            mSwipeDetected = Action.LR;
                                        }
                                        if (xMove > 0) {
                                            mSwipeDetected = Action.RL;
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    mSwipeDetected = Action.None;
                                    break;
                            }

                            // Returning false lets the canvas handle the touch as usual.
                            return false;
                        }

                        @Override
                        public boolean onTouchPen(View arg0, MotionEvent arg1) {
                            return false;
                        }

                        @Override
                        public boolean onTouchPenEraser(View arg0, MotionEvent arg1) {
                            return false;
                        }

                        @Override
                        public void onTouchButtonDown(View arg0, MotionEvent arg1) {
                        }

                        @Override
                        public void onTouchButtonUp(View arg0, MotionEvent arg1) {
                        }
                    });
                }
            }
        });

        mSCanvas.setSCanvasMatrixChangeListener(new SCanvasMatrixChangeListener() {
            @Override
            public void onMatrixChangeFinished() {
            }

            @Override
            public void onMatrixChanged(Matrix matrix) {
                // Keeps the horizontal scale factor of the new matrix.
                float[] m = new float[9];
                matrix.getValues(m);
                mZoomValue = m[Matrix.MSCALE_X];
            }
        });

        // Keeps the undo and redo buttons in step with the canvas history after each stroke, as
        // well as after button presses.
        mSCanvas.setHistoryUpdateListener(new HistoryUpdateListener() {
            @Override
            public void onHistoryChanged(boolean undoable, boolean redoable) {
                mUndoBtn.setEnabled(undoable);
                mRedoBtn.setEnabled(redoable);
            }
        });

        mSCanvas.setSCanvasModeChangedListener(new SCanvasModeChangedListener() {
            @Override
            public void onModeChanged(int canvasMode) {
                updateModeState();
            }
        });

        mSCanvas.setColorPickerColorChangeListener(new ColorPickerColorChangeListener() {
            @Override
            public void onColorPickerColorChanged(int color) {
                // 펜 색 변경
                int canvasMode = mSCanvas.getCanvasMode();

                // The picked colour goes to the settings of the current mode: stroke for 10, text
                // for 12, filling for 14. Eraser mode 11 and any other mode ignore it.
                if (canvasMode == 10) {
                    SettingStrokeInfo info = mSCanvas.getSettingViewStrokeInfo();
                    if (info != null) {
                        info.setStrokeColor(color);
                        mSCanvas.setSettingViewStrokeInfo(info);
                    }
                } else if (canvasMode != 11) {
                    if (canvasMode == 12) {
                        SettingTextInfo info = mSCanvas.getSettingViewTextInfo();
                        if (info != null) {
                            info.setTextColor(color);
                            mSCanvas.setSettingViewTextInfo(info);
                        }
                    } else if (canvasMode == 14) {
                        SettingFillingInfo info = mSCanvas.getSettingViewFillingInfo();
                        if (info != null) {
                            info.setFillingColor(color);
                            mSCanvas.setSettingViewFillingInfo(info);
                        }
                    }
                }
            }
        });

        // There is no history yet, and the pen is the first tool shown as selected.
        mUndoBtn.setEnabled(false);
        mRedoBtn.setEnabled(false);
        mPenBtn.setSelected(true);


        // The hover pointer style is set before the listener; the hover listener never consumes
        // hover events.
        mSCanvas.setSCanvasHoverPointerStyle(2);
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
                // The mode is read before the next stroke setting is applied, so the checks below
                // compare the old mode with the new style.
                int canvasMode = mSCanvas.getCanvasMode();

                // The pen's side button cycles to the next stroke setting. Style 4, the eraser
                // tip, moves pen mode to eraser mode, any other style moves eraser mode back to
                // pen, and the open setting panel is swapped to match.
                SettingStrokeInfo info = mSCanvas.getNextSettingViewStrokeInfo(true, true, true);
                if (info != null) {
                    if (mSCanvas.setSettingViewStrokeInfo(info)) {
                        // Follow the stroke style: eraser tip switches to eraser mode, any other back to pen mode
                        if (canvasMode == 10 && info.getStrokeStyle() == 4) {
                            mSCanvas.setCanvasMode(11);

                            if (mSCanvas.isSettingViewVisible(1)) {
                                mSCanvas.showSettingView(1, false);
                                mSCanvas.showSettingView(2, true);
                            }
                            updateModeState();
                        }
                        if (canvasMode == 11 && info.getStrokeStyle() != 4) {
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


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the opened document here, and the canvas is closed below; a failed close is
        // only printed.
        if (pdfDocumentConverter != null)
            pdfDocumentConverter.clear();

        if (mHandelrUsingHandlerThread != null)
            mHandelrUsingHandlerThread = null;

        if (mHandler != null)
            mHandler = new Handler();

        if (mSCanvas != null && !mSCanvas.closeSCanvasView()) {
            System.out.println("Fail to close SCanvasView");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Switches between moving mode, with the tool menu hidden, and edit mode, with the tool menu
     * shown; the button text names the mode it will switch to next. It does nothing for
     * MEMO_TYPE_NONE.
     */
    public void onModeChangeClick(View v) {
        TextView tvModeChange = (TextView) findViewById(R.id.btn_title_right_mode);
        LinearLayout toolsMenu = (LinearLayout) findViewById(R.id.tool_menu);

        switch (memoType) {
            case MEMO_TYPE_IMAGE:
            case MEMO_TYPE_PDF:
            case MEMO_TYPE_CAPTURE:
                if (mSCanvas.isMovingMode()) {
                    v.setSelected(true);
                    mSCanvas.setMovingMode(false);
                    tvModeChange.setText(getString(R.string.btn_view));
                    toolsMenu.setVisibility(View.VISIBLE);
                } else {
                    v.setSelected(false);
                    mSCanvas.setMovingMode(true);
                    tvModeChange.setText(getString(R.string.btn_edit));
                    toolsMenu.setVisibility(View.INVISIBLE);
                }

                v.invalidate();
                break;
        }
    }

    /**
     * Forces moving mode first so the tool menu is hidden, then offers attach-to-note or save
     * through a menu dialog.
     */
    public void goReply(View v) {
        TextView tvModeChange = (TextView) findViewById(R.id.btn_title_right_mode);
        LinearLayout toolsMenu = (LinearLayout) findViewById(R.id.tool_menu);

        if (!mSCanvas.isMovingMode()) {
            tvModeChange.setSelected(false);
            mSCanvas.setMovingMode(true);
            tvModeChange.setText(getString(R.string.btn_edit));
            toolsMenu.setVisibility(View.INVISIBLE);
        }

        DialogMenuMessage dialog = new DialogMenuMessage(this);
        dialog.addMenu(getString(R.string.attach_memo_to_note));
        dialog.addMenu(getString(R.string.save_current_memo));
        dialog.addFocusedMenu(R.string.cancel);
        dialog.setCOptionMenuListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case 0:
                        // Both choices start a save with the background. The message is handled
                        // after this click returns, so the isReply value set below is already in
                        // place when the save and its completion run.
                        mHandelrUsingHandlerThread.sendMessage(mHandelrUsingHandlerThread
                                .obtainMessage(MESSAGE_WHAT_SAVE_START_WITH_BG));

                        // Attach: onSaveComplete will open the note composer with the saved file.
                        isReply = true;

                        break;
                    case 1:
                        mHandelrUsingHandlerThread.sendMessage(mHandelrUsingHandlerThread
                                .obtainMessage(MESSAGE_WHAT_SAVE_START_WITH_BG));

                        // Save only: completion still builds the note data but opens nothing.
                        isReply = false;

                        break;
                }

            }
        });

        dialog.show();
    }

    /**
     * The attachment is the source picture for picture types and the current page's
     * with-background image for PDFs; if that file does not exist, the attachment list stays null.
     * Returns null after a toast when the original sender cannot be found.
     */
    private SendNote getSendNote() {
        String filePath = null;

        switch (memoType) {
            case MEMO_TYPE_IMAGE:
            case MEMO_TYPE_CAPTURE:
                filePath = mSrcFilePath;
                break;
            case MEMO_TYPE_PDF:
                filePath = pdfPageImageFileInfo.getPDFPageImageFilePathWithBG(pdfDocumentConverter.getPageIndex());
                break;
            case MEMO_TYPE_NONE:
                break;
        }

        File file = new File(filePath);
        ArrayList<NoteFileInfo> fileArr = null;

        if (file.exists()) {
            fileArr = new ArrayList<NoteFileInfo>();
            NoteFileInfo mNoteFileInfo = new NoteFileInfo(String.valueOf(file.length()),
                    file.getName(), file.getAbsolutePath(), FileUtils.getMimeType(file.getName()));
            fileArr.add(mNoteFileInfo);
        }

        ArrayList<NotePerson> persons = null;
        if (note != null) {
            // The reply goes to the sender of the note passed in EXTRA_SELECTED_PERSON; without a
            // note, persons stays null.
            EmployeeInfo e = OrganizationUtils.getMember(this, note.getSenderId());

            if (e == null) {
                Toast.makeText(this, getString(R.string.error_invalide_data), Toast.LENGTH_LONG)
                        .show();
                return null;
            }

            persons = new ArrayList<NotePerson>();
            persons.add(new NotePerson(e.getEname(), e.getCid(), e.getPid(), e.getEid()));
        }

        String message = null;
        // Only captures get the default attach-memo message text.
        if (memoType == MEMO_TYPE_CAPTURE)
            message = getString(R.string.attach_memo_message);

        SendNote sendNote = new SendNote(persons, fileArr, message);
        return sendNote;
    }

    /**
     * Draws the picture centred on a new 1230x562 bitmap in landscape or a 750x1042 one in
     * portrait. A picture that fits both ways is drawn unscaled: 300x200 in landscape lands at
     * (465, 181). Otherwise it is scaled by the smaller ratio: 1500x1000 in portrait gives
     * min(0.5, 1.042) = 0.5, so 750x500 at (0, 271). A null picture gives an empty bitmap.
     */
    private Bitmap getListRowCapture(Configuration config, Bitmap bgImgBitmap) {
        Bitmap bgImgLandscapeBitmap = null;
        int canvasWidth = 0;
        int canvasHeight = 0;

        int orientation = config.orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            canvasWidth = 1230;
            canvasHeight = 562;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            canvasWidth = 750;
            canvasHeight = 1042;
        }

        bgImgLandscapeBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(bgImgLandscapeBitmap);

        float xPos;
        float yPos;

        if (bgImgBitmap != null) {
            float bitmapWidth = bgImgBitmap.getWidth();
            float bitmapHeight = bgImgBitmap.getHeight();

            //initializing x & y starting position of bitmap ....
            xPos = (bgImgLandscapeBitmap.getWidth() - bitmapWidth) / 2;
            yPos = (bgImgLandscapeBitmap.getHeight() - bitmapHeight) / 2;
            xPos = Math.max(xPos, 0);
            yPos = Math.max(yPos, 0);
            // An offset clamped to 0 means the picture reaches or passes that canvas side, so it
            // goes through scaling; this includes an exact fit.
            if (xPos <= 0.0f || yPos <= 0.0f) {
                //scaling according to width and height rate as bitmap is larger than canvas size..
                float widthRatio = canvasWidth / bitmapWidth;
                float heightRatio = canvasHeight / bitmapHeight;
                float rate = Math.min(widthRatio, heightRatio);
                int scaleWidth = (int) (bitmapWidth * rate);
                int scaleHeight = (int) (bitmapHeight * rate);
                bgImgBitmap = Bitmap.createScaledBitmap(bgImgBitmap, scaleWidth, scaleHeight, true);
                // Integer division halves the pixel difference before it becomes a float, for
                // example (1042 - 500) / 2 = 271.
                float tmpWidth = (bgImgLandscapeBitmap.getWidth() - scaleWidth) / 2;
                float tmpHeight = (bgImgLandscapeBitmap.getHeight() - scaleHeight) / 2;
                xPos = Math.max(tmpWidth, 0);
                yPos = Math.max(tmpHeight, 0);
            }
            //draw extracted / scaled bitmap to canvas at specific positions..
            newCanvas.drawBitmap(bgImgBitmap, xPos, yPos, null);
        }
        return bgImgLandscapeBitmap;
    }

    /**
     * Saves only the strokes of a page, which is the file that loadPdfPageImage reads back when
     * the page is shown again.
     */
    private boolean savePdfPageImage(int pageNum) {
        return savePdfPageImageWithBG(pageNum, false);
    }

    /**
     * Keeps the strokes of the page being left. Skipped while a page render is still pending,
     * because the canvas then holds no page content yet.
     */
    private void saveCurrentPdfPage(int pageIndex) {
        if (movePdfPageRunnable != null)
            return;

        // Clearing isReply keeps the completion message of this page save from opening the note
        // composer.
        isReply = false;
        savePdfPageImage(pageIndex);
    }

    /**
     * Saves the pdf page image, with or without the background
     */
    private boolean savePdfPageImageWithBG(int pageNum, boolean withBG) {
        String path;
        if (withBG)
            path = pdfPageImageFileInfo.getPDFPageImageFilePathWithBG(pageNum);
        else
            path = pdfPageImageFileInfo.getPDFPageImageFilePath(pageNum);

        // A page with no mapped path is not saved and reports false.
        if (path == null || path.length() == 0)
            return false;
        else {
            return saveSAMMFile(path, withBG);
        }
    }

    /**
     * Picture and capture memos are saved with their background to the given path; the save flow
     * passes the source picture's own path. A null path saves nothing.
     */
    public void saveImageOnlyWithBG(String imagePath) {
        if (imagePath == null)
            return;

        saveSAMMFile(imagePath, true);
    }

    /**
     * pdf image 이미지 불러오기
     */
    private boolean loadPdfPageImage(int currentPageNum) {
        // Restores strokes saved earlier for this page. When no such file exists it returns false
        // and leaves the cleared canvas as it is.
        String path = pdfPageImageFileInfo.getPDFPageImageFilePath(currentPageNum);

        File file = new File(path);
        if (file.isFile() && file.exists()) {
            return mSCanvas.loadSAMMFile(file.getAbsolutePath(), true, true);
        }

        return false;
    }

    /**
     * 백그라운드 이미지 및 펜객체, 화면 클리어
     */
    private void clearCanvas() {
        // Removes the previous page's background and strokes before the next render, so they do
        // not show under the new page.
        mSCanvas.setBackgroundImage(null);

        mSCanvas.clearSCanvasView();
        mSCanvas.setBackgroundColor(Color.WHITE);
        mSCanvas.invalidate();
    }

    /**
     * pdf page로 이동
     */
    private void startMovePdfPage(int pageIndex) {
        if (pdfDocumentConverter == null)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The title uses the converter's current index, already moved by next() or
                // previous(), counted from 1: index 2 of 10 pages gives "name.pdf ( 3 / 10 )".
                String filePath = new File(pdfDocumentConverter.getPDFPath()).getName();
                filePath += " ( ";
                filePath += pdfDocumentConverter.getPageIndex() + 1;
                filePath += " / ";
                filePath += pdfDocumentConverter.getPageCount();
                filePath += " )";

                TextView tv = (TextView) findViewById(R.id.txt_title_center);
                tv.setText(filePath);
            }
        });

        ProgressBar progress = (ProgressBar) findViewById(R.id.bg_loading_progress);
        progress.setVisibility(View.VISIBLE);

        // A render still pending is cancelled, so quick successive swipes render only the last
        // requested page.
        if (movePdfPageRunnable != null) {
            stopMovePdfPage(movePdfPageRunnable);
        }

        movePdfPageRunnable = new MovePdfPageRunnable(pageIndex);
        // Runs on the UI thread through mHandler after 100 ms; the progress bar stays visible
        // until the render's finally block hides it.
        mHandler.postDelayed(movePdfPageRunnable, 100);
    }

    /**
     * Clears movePdfPageRunnable whichever runnable is passed, which lets saveCurrentPdfPage save
     * again.
     */
    private void stopMovePdfPage(MovePdfPageRunnable runnable) {
        mHandler.removeCallbacks(runnable);
        movePdfPageRunnable = null;
    }

    /**
     * Checks the lower-cased extension: "Scan.PDF" gives MEMO_TYPE_PDF, "photo.JPEG" gives
     * MEMO_TYPE_IMAGE, and "a.gif" or a null path gives MEMO_TYPE_NONE.
     */
    private int getMemoType(String path) {
        int memoType = MEMO_TYPE_NONE;

        if (path == null)
            return memoType;

        path = path.toLowerCase();

        if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg"))
            memoType = MEMO_TYPE_IMAGE;
        else if (path.endsWith(".pdf"))
            memoType = MEMO_TYPE_PDF;

        return memoType;
    }

    /**
     * Marks as selected only the button of the current mode: 10 pen, 11 eraser, 12 text. Any other
     * mode leaves all three unselected.
     */
    private void updateModeState() {
        int canvasMode = mSCanvas.getCanvasMode();
        mPenBtn.setSelected(canvasMode == 10);
        mEraserBtn.setSelected(canvasMode == 11);
        mTextBtn.setSelected(canvasMode == 12);

        // No color picker in eraser mode
        if (canvasMode == 11) {
            mSCanvas.setColorPickerMode(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with data is used; the picked image URI is turned into a file
        // path and inserted as an object.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            if (requestCode == REQUEST_CODE_INSERT_IMAGE_OBJECT) {
                String imagePath = SPenSDKUtils.getRealPathFromURI(this, data.getData());
                insertImageObject(imagePath);
            }
        }
    }

    /**
     * Turns the three save message codes into calls on mSaveListener, whichever listener is
     * installed at that moment; other codes and a null listener are ignored.
     */
    class FileHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_SAVE_START_FOREGROUND_ONLY:
                    if (mSaveListener != null)
                        mSaveListener.onSaveStart(false);
                    break;
                case MESSAGE_WHAT_SAVE_START_WITH_BG:
                    if (mSaveListener != null)
                        mSaveListener.onSaveStart(true);
                    break;
                case MESSAGE_WHAT_SAVE_COMPLETE:
                    if (mSaveListener != null)
                        mSaveListener.onSaveComplete(true);
                    break;
            }
        }
    }

    /**
     * Default save flow. onSaveStart writes the file for the current memo type, and onSaveComplete
     * follows only a successful write reported by saveSAMMFile.
     */
    private OnSaveListener mSaveListener = new OnSaveListener() {
        @Override
        public void onSaveStart(boolean isWithBg) {
            if (isWithBg) {
                // Picture memos take the same path whether or not the background is requested;
                // only PDFs differ, writing either the strokes-only page file or the
                // with-background page file.
                if (memoType == MEMO_TYPE_IMAGE || memoType == MEMO_TYPE_CAPTURE) {
                    saveImageOnlyWithBG(mSrcFilePath);
                } else if (memoType == MEMO_TYPE_PDF) {
                    // Without an open document there is no page index, so nothing is saved.
                    if (pdfDocumentConverter == null)
                        return;

                    savePdfPageImageWithBG(pdfDocumentConverter.getPageIndex(), true);
                }
            } else {
                if (memoType == MEMO_TYPE_IMAGE || memoType == MEMO_TYPE_CAPTURE) {
                    saveImageOnlyWithBG(mSrcFilePath);
                } else if (memoType == MEMO_TYPE_PDF) {
                    if (pdfDocumentConverter == null)
                        return;

                    savePdfPageImage(pdfDocumentConverter.getPageIndex());
                }
            }
        }

        @Override
        public void onSaveComplete(boolean success) {
            // Reached for every successful save, including page-swipe saves, so getSendNote runs
            // each time; the composer opens only when isReply is set.
            if (success) {
                mSendNote = getSendNote();

                if (isReply) {
                    Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_WRITE");
                    // With SINGLE_TOP and CLEAR_TOP, a composer already in the task is brought
                    // forward with this intent instead of a new one being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("add_attachfile", mSendNote);
                    intent.putExtra(EXTRA_FROM_PDFWRITE, true);
                    intent.setType("alnelix/groupware");
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * for SAMM saving
     */
    boolean saveSAMMFile(String filePath, boolean isKeepBackgroundImage) {
        // Updates the canvas save options before writing: image size option 0, quality 3, and
        // foreground only unless the background is kept. Only a successful write posts
        // SAVE_COMPLETE; a failure returns false and posts nothing.
        SOptionSCanvas option = mSCanvas.getOption();
        if (option == null) {
            return false;
        }

        option.mSAMMOption.setSaveImageSize(0);
        option.mSAMMOption.setContentsQuality(3);
        option.mSAMMOption.setSaveOnlyForegroundImage(!isKeepBackgroundImage);
        mSCanvas.setOption(option);

        if (mSCanvas.saveSAMMFile(filePath)) {
            // File save complete
            mHandelrUsingHandlerThread.sendMessage(mHandelrUsingHandlerThread
                    .obtainMessage(MESSAGE_WHAT_SAVE_COMPLETE));
            System.out.println("Save Success...");
            return true;
        }

        return false;
    }

    /**
     * While the canvas is in animation mode, this loads nothing and still returns true. Otherwise
     * it applies the load preferences, loads the file, and then decodes the same file as the
     * background; a failed load returns false before the background changes.
     */
    boolean loadSAMMFile(String filePath) {
        if (!mSCanvas.isAnimationMode()) {
            mSCanvas.setProgressDialogSetting("Loading", "Please wait while loading...", ProgressDialog.STYLE_HORIZONTAL, false);
            SOptionSCanvas option = mSCanvas.getOption();
            if (option == null) {
                return false;
            }

            option.mSAMMOption.setConvertCanvasSizeOption(PreferencesOfSAMMOption.getPreferenceLoadCanvasSize(this));
            option.mSAMMOption.setConvertCanvasHorizontalAlignOption(PreferencesOfSAMMOption.getPreferenceLoadCanvasHAlign(this));
            option.mSAMMOption.setConvertCanvasVerticalAlignOption(PreferencesOfSAMMOption.getPreferenceLoadCanvasVAlign(this));
            mSCanvas.setOption(option);

            if (!mSCanvas.loadSAMMFile(filePath, true, true, true)) {
                return false;
            }

            Bitmap bm = BitmapFactory.decodeFile(filePath);
            mSCanvas.setBackgroundImageExpress(bm);
        }

        return true;
    }

    /**
     * for SAMM image object
     */
    boolean insertImageObject(String imagePath) {
        // A path that fails the image-path check is rejected before any canvas state changes.
        if (!SPenSDKUtils.isValidImagePath(imagePath)) {
            System.out.println("Invalid image path or web image");
            return false;
        }

        // 삽입할 오브젝트의 사각 영역을 구함
        RectF rect = getDefaultImageRect(imagePath);

        // 이미지 오브젝트 정보 설정
        SObjectImage objectImage = new SObjectImage();
        objectImage.setRect(rect);
        objectImage.setImagePath(imagePath);

        // 저장된 옵션 정보를 불러옴
        SOptionSCanvas option = mSCanvas.getOption();
        if (option == null) {
            return false;
        }

        // 저장시 이미지 품질 설정
        option.mSAMMOption.setContentsQuality(PreferencesOfSAMMOption.getPreferenceSaveImageQuality(this));
        mSCanvas.setOption(option);

        // Passes back the canvas's own insert result.
        if (mSCanvas.insertSAMMImage(objectImage, true)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The longer image side spans half of the canvas's shorter side, centred. For a 1200x800
     * canvas, sideLen is 200 and the centre (600, 400): a 400x300 image gives offset 150 and (400,
     * 250, 800, 550), and a 300x600 image gives offset 100 and (500, 200, 700, 600).
     */
    RectF getDefaultImageRect(String imagePath) {
        // Image size
        BitmapFactory.Options imageSize = SPenSDKUtils.getBitmapSize(imagePath);

        // Canvas size
        int canvasWidth = mSCanvas.getWidth();
        int canvasHeight = mSCanvas.getHeight();

        int sideLen = 0;

        // 캔버스 짧은쪽 기준
        if (canvasWidth > canvasHeight) {
            sideLen = canvasHeight / 4;
        } else {
            sideLen = canvasWidth / 4;
        }

        int centerX = canvasWidth / 2;
        int centerY = canvasHeight / 2;

        if (imageSize.outWidth > imageSize.outHeight) {
            int offset = sideLen * imageSize.outHeight / imageSize.outWidth;

            return new RectF(centerX - sideLen, centerY - offset, centerX + sideLen, centerY
                    + offset);
        } else {
            int offset = sideLen * imageSize.outWidth / imageSize.outHeight;

            return new RectF(centerX - offset, centerY - sideLen, centerX + offset, centerY
                    + sideLen);
        }
    }

    // 액션바 홈 터치
    @Override
    public void goHome(View v) {
        super.goHome(v);
    }

    // 액션바 뒤로가기터치
    public void onBackPressed(View v) {
        super.onBackPressed();
    }

    public void onCancelClick(View v) {
        finish();
        return;
    }

    @Override
    protected void onHttpReceive(String action, Object httpData) {
    }

    // 토스트 메시지를 출력한다
    public static void showMessage(final Activity activity, final String msg) {
        // Posts to the UI thread, so it may be called from any thread; the toast is centred.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    // Shows the exception message as a toast
    public static void handleException(final Activity activity, final Throwable throwable) {
        // Falls back to the throwable's toString when its message is null or empty.
        String errmsg = throwable.getMessage();

        if (errmsg == null || errmsg.equals(""))
            errmsg = throwable.toString();

        handleException(activity, throwable, errmsg);
    }

    // Logs the exception and shows its message as a toast
    public static void handleException(final Activity activity, final Throwable throwable,
                                       String errmsg) {
        // Logs the stack trace and toasts the throwable's message, or its toString when that
        // message is empty; the text is read from the throwable inside the runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("error", Log.getStackTraceString(throwable));
                String errmsg = throwable.getMessage();

                if (errmsg == null || errmsg.equals("")) {
                    Toast toast = Toast.makeText(activity, throwable.toString(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the smaller of the two width and height ratios between the rectangle and the canvas
     * background: a 600x400 rectangle over a 1200x1000 background gives min(0.5, 0.4) = 0.4.
     */
    private float getResizeRate(Rect rect) {
        final int fWidth = rect.width();
        final int fHeight = rect.height();

        final Bitmap canvasBitmap = mSCanvas.getBackgroundImage();
        final int cWidth = canvasBitmap.getWidth();
        final int cHeight = canvasBitmap.getHeight();

        // 낮은 해상도 기준으로 사이즈를 맞춤
        float wHeight = (float) fWidth / cWidth;
        float hHeight = (float) fHeight / cHeight;
        float resizeRate = wHeight > hHeight ? hHeight : wHeight;

        return resizeRate;
    }

    /**
     * The two save phases delivered by FileHandler: onSaveStart performs the write, and
     * onSaveComplete reports the result.
     */
    interface OnSaveListener {
        void onSaveStart(boolean isWithBg);

        void onSaveComplete(boolean success);
    }

    /**
     * Opens the PDF off the UI thread. Any throwable is stored and dealt with in onPostExecute,
     * where a wrong password leads back to the prompt.
     */
    private class LoadDocument extends AsyncTask<String, Void, Void> {
        private Throwable mException;

        public LoadDocument() {
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits for the load; it is dismissed on
            // errors in onPostExecute or after the first page render.
            mDialog = new ProgressDialog(PDFWriteActivity.this);
            mDialog.setMessage("Loading Document...");
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected Void doInBackground(String... docs) {
            try {
                // A wrong or missing password surfaces as an exception caught below, and the
                // converter stays null because the assignment never completes.
                pdfDocumentConverter = new PDFDocumentConverter(PDFWriteActivity.this, docs[0], pdfPassword);

                // The screen orientation follows the document's reported size: wider than tall
                // locks sensor landscape, otherwise sensor portrait.
                if (pdfDocumentConverter.getDocumentWidth() > pdfDocumentConverter.getDocumentHeight())
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } catch (Throwable t) {
                mException = t;
            } finally {
                // Canvas creation is queued on the UI thread whether or not loading failed, and
                // happens only if no canvas exists yet.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mSCanvas == null)
                            settingSCanvasView();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if ((mException != null || pdfDocumentConverter == null) && mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();

                // Success renders page 0. A null converter without an exception shows a generic
                // error, and out-of-memory, password and other failures are handled below.
                if (mException == null && pdfDocumentConverter != null) {
                    // pdf 문서 스캔이후 화면 세팅
                    startMovePdfPage(0);
                } else if (mException == null) {
                    showMessage(PDFWriteActivity.this, "Error loading document.");
                } else if (mException instanceof java.lang.OutOfMemoryError) {
                    handleException(PDFWriteActivity.this, mException, "Ran out of memory loading document.");
                } else if (mException instanceof PdfPasswordException) {
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();

                    // Forgets the rejected password and reopens the prompt through initPdf, which
                    // still finds no converter.
                    isNeedPdfPassword = true;
                    pdfPassword = null;
                    initPdf();
                } else {
                    handleException(PDFWriteActivity.this, mException);
                }
            } catch (Throwable t) {
                handleException(PDFWriteActivity.this, mException);
            }
        }
    }

    /**
     * In the PDF swipe handler, LR leads to the previous page and RL to the next.
     */
    public enum Action {
        LR, RL, None // Left to Right, Right to Left
    }

    /**
     * Renders one PDF page into a bitmap and sets it as the canvas background, after restoring any
     * strokes saved for that page; a page index of -1 does nothing.
     */
    class MovePdfPageRunnable implements Runnable {
        /**
         * Pixels per PDF point: a 595x842 pt page becomes a 1190x1684 bitmap after rounding up.
         */
        private static final float scale = 2.0f;
        private int movePageIndex = -1;

        public MovePdfPageRunnable(int pageIndex) {
            movePageIndex = pageIndex;
        }

        @Override
        public void run() {
            // Renders while holding the activity's monitor.
            synchronized (PDFWriteActivity.this) {
                if (movePageIndex == -1)
                    return;

                Bitmap bmp = null;

                try {
                    if (pdfDocumentConverter == null) {
                        mSrcImageRect = null;
                        return;
                    }

                    // If there is no page engine, the render stops with mSrcImageRect null, and
                    // the finally block still hides the progress bar and dismisses the dialog.
                    PdfiumCore pdfPage = pdfDocumentConverter.getPDFPage(movePageIndex);
                    if (pdfPage == null) {
                        mSrcImageRect = null;
                        return;
                    }

                    int pageWidth = (int) Math.ceil(pdfPage.getPageWidthPoint(pdfDocumentConverter.getPDFDocument(), movePageIndex) * scale);
                    int pageHeight = (int) Math.ceil(pdfPage.getPageHeightPoint(pdfDocumentConverter.getPDFDocument(), movePageIndex) * scale);

                    // A page with a width or height of zero or less is skipped without creating a
                    // bitmap.
                    if (pageWidth <= 0 || pageHeight <= 0)
                        return;

                    // RGB_565 uses two bytes per pixel, half of what ARGB_8888 uses.
                    bmp = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);

                    pdfPage.renderPageBitmap(pdfDocumentConverter.getPDFDocument(), bmp, movePageIndex, 0, 0, pageWidth, pageHeight);

                    Canvas canvas = new Canvas(bmp);
                    Matrix matrix = new Matrix(canvas.getMatrix());
                    matrix.setScale(scale, scale);
                    canvas.setMatrix(matrix);

                    // canvas setting
                    SOptionSCanvas soption = mSCanvas.getOption();

                    // Without canvas options, the activity shows an alert about pen support and
                    // finishes.
                    if (soption == null) {
                        CommonAlertDialog.showDefaultDialogAndFinish(PDFWriteActivity.this,
                                getString(R.string.alert),
                                getString(R.string.note_not_support_spen), getString(R.string.ok));
                        return;
                    }

                    // The load-conversion options set to 1 take effect for loadPdfPageImage below.
                    soption.mSAMMOption.setConvertCanvasSizeOption(1);
                    soption.mSAMMOption.setConvertCanvasHorizontalAlignOption(1);
                    soption.mSAMMOption.setConvertCanvasVerticalAlignOption(1);

                    mSCanvas.setOption(soption);

                    // Strokes are loaded first and the rendered page is then set as the
                    // background; a page without saved strokes keeps the cleared canvas.
                    loadPdfPageImage(movePageIndex);

                    mSCanvas.setBackgroundImageExpress(bmp);
                } finally {
                    // Always runs: it clears the pending-runnable field, hides the progress bar,
                    // recycles the page bitmap and dismisses the loading dialog.
                    stopMovePdfPage(this);
                    ProgressBar progress = (ProgressBar) findViewById(R.id.bg_loading_progress);
                    progress.setVisibility(View.GONE);

                    if (bmp != null)
                        bmp.recycle();

                    if (mDialog != null)
                        mDialog.dismiss();
                }
            }
        }

    }
}
