/*
 * Shows a popup anchored to a view that lists folders as single-select rows and lets the user
 * create or delete folders under GroupwareTabApp.FILE_DIR_PATH. Callers fill the list through
 * addActionItem and clearActionItem. They then call show for the full view with folder buttons, or
 * showListOnly for the bare list, and update to move an already open popup. All three place the
 * popup the same way: centered horizontally on the anchor, above it when there is more room above
 * than below, with the list height clamped to fit. The button handlers in show switch between
 * browse, create and delete modes by toggling visibility, and every outcome is reported through
 * OnSelectMenuPopupListener.
 */
package com.alnelix.android.gw.tab.briefcase;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.util.FileUtils;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.CommonPopupWindow;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.common.dialog.FileControl;

import java.io.File;
import java.util.ArrayList;

/**
 * 클래스명 : 서류함 리스트팝업 설명 : 실질적으로 팝업에서 사용되는 컴포넌트
 */
public class SelectFolderPopup extends CommonPopupWindow {
    /**
     * These values choose a pair of window animation styles in setAnimationStyle. ANIM_AUTO, the
     * default, matches no case there, so the window keeps whatever animation style it already had.
     */
    protected static final int ANIM_GROW_FROM_LEFT = 1;
    protected static final int ANIM_GROW_FROM_RIGHT = 2;
    protected static final int ANIM_GROW_FROM_CENTER = 3;
    protected static final int ANIM_REFLECT = 4;
    protected static final int ANIM_AUTO = 5;

    /**
     * Inflated popup content; its measured size drives the placement maths in show, showListOnly
     * and update.
     */
    private final View root;
    private final ImageView mArrowDown;
    private final ImageView mArrowUp;
    private final Context context;
    private final LayoutInflater inflater;
    private ListView listView;
    /**
     * Backs the ListView; every public method that touches it first checks for null and falls back
     * to a no-op or an empty result.
     */
    private CheckedListAdapter checkedListAdapter;
    /**
     * Its layout height is overwritten to clamp the popup when it would not fit beside the anchor;
     * nothing in this class restores it, so a later show keeps the reduced height.
     */
    private LinearLayout mainLayout;

    private int animStyle;

    /**
     * Input for a new folder name, visible only in create mode.
     */
    private EditText createFolderEditText;
    private Button cancelButton;
    private Button confirmButton;
    private Button editButton;
    private Button deleteButton;
    private Button createButton;
    /**
     * May be null; each call site checks it before use.
     */
    private OnSelectMenuPopupListener listener;

    /**
     * 서류함 리스트팝업 클래스 생성자
     *
     * @param anchor Anchor View
     */
    public SelectFolderPopup(View anchor) {
        // Starts with no listener; setListener can attach one later.
        this(anchor, null);
    }

    /**
     * 서류함 리스트팝업 클래스 생성자 설명 : Action Item을 추가할 수 있도록 동적으로 생성하기 위한 생성자
     * <p/>
     *
     * @param anchor   Anchor View
     * @param listener OnSelectMenuPopupListener 이벤트 리스너 설정
     */
    public SelectFolderPopup(View anchor, OnSelectMenuPopupListener listener) {
        // The anchor, window and windowManager fields used throughout come from CommonPopupWindow,
        // which is why super must run first.
        super(anchor);

        context = anchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so root has no layout params until show or showListOnly gives
        // it WRAP_CONTENT ones.
        root = (ViewGroup) inflater.inflate(R.layout.popup_select_folder, null);
        mArrowDown = (ImageView) root.findViewById(R.id.arrow_down);
        mArrowUp = (ImageView) root.findViewById(R.id.arrow_up);

        setContentView(root);

        mainLayout = (LinearLayout) root.findViewById(R.id.mainLayout);

        // The adapter starts with an empty list; rows come only from addActionItem, each drawn
        // with the action-item row layout.
        checkedListAdapter = new CheckedListAdapter(context, R.layout.popup_select_folder_action_item, new ArrayList<SelectMenuItem>());

        listView = (ListView) root.findViewById(R.id.checkListView);
        listView.setAdapter(checkedListAdapter);

        animStyle = ANIM_AUTO;

        createFolderEditText = (EditText) root.findViewById(R.id.edittext_make_folder);

        // The buttons are only looked up here; their click handlers are attached in show.
        createButton = (Button) root.findViewById(R.id.btn_popup_left_create_folder);
        cancelButton = (Button) root.findViewById(R.id.btn_popup_left_cancel_folder);
        editButton = (Button) root.findViewById(R.id.btn_popup_right_edit_folder);
        confirmButton = (Button) root.findViewById(R.id.btn_popup_right_confirm_folder);
        deleteButton = (Button) root.findViewById(R.id.btn_popup_right_delete_folder);

        this.listener = listener;
    }

    /**
     * 서류함 이벤트 리스너 설정 메서드 설명 : 서류함 이벤트 리스너 설정
     *
     * @param listener 서류함 이벤트 리스너
     */
    public void setListener(OnSelectMenuPopupListener listener) {
        this.listener = listener;
    }

    /**
     * 팝업 윈도우가 열릴 때와 닫힐때의 애니메이션 설정 메서드 설명 : 팝업 윈도우가 열릴 때와 닫힐때의 애니메이션 설정
     * ANIM_GROW_FROM_LEFT(좌측에서 펼쳐지기) ANIM_GROW_FROM_RIGHT(우측에서 펼쳐지기)
     * ANIM_GROW_FROM_CENTER(중앙에서 펼쳐지기) ANIM_REFLECT(반사)
     * ANIM_AUTO(별도 애니메이션 설정 없음) 중 하나를 선택
     *
     * @param animStyle 애니메이션 설정할 상수 값
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * Action Item 추가 메서드 설명 : Action Item 추가
     *
     * @param action 추가될 Action Item
     */
    public void addActionItem(SelectMenuItem action) {
        if (checkedListAdapter == null) return;
        // add already changes the adapter's list, and the explicit notify makes the ListView
        // redraw at once.
        checkedListAdapter.add(action);
        checkedListAdapter.notifyDataSetChanged();
    }

    /**
     * Action Item 초기화 메서드 설명 : Action Item 초기화
     */
    public void clearActionItem() {
        if (checkedListAdapter == null) return;
        checkedListAdapter.clear();
        // Resets the checked-row index so the next row click does not try to uncheck a position
        // that no longer exists in the emptied list.
        checkedListAdapter.selectPosition = -1;
        checkedListAdapter.notifyDataSetChanged();
    }

    /**
     * Action Item 비었는지 확인 메서드 설명 : Action Item 비었는지 확인
     *
     * @return Action Item 비었는지에 대한 여부
     */
    public boolean isEmptyActionItem() {
        if (checkedListAdapter == null) return true;
        return checkedListAdapter.isEmpty();
    }

    /**
     * Action Item 사이즈 확인 메서드 설명 : Action Item 사이즈 확인
     *
     * @return Action Item 사이즈
     */
    public int getActionItemSize() {
        if (checkedListAdapter == null) return 0;
        return checkedListAdapter.getCount();
    }

    /**
     * Action Item 현재 상태 유지 메서드 설명 : Action Item 동적 변경 시 현재 상태 유지
     */
    public void dataUpdate() {
        if (checkedListAdapter == null) return;
        // Only redraws rows; callers that change SelectMenuItem objects in place call this so
        // getView re-reads their checked state and titles.
        checkedListAdapter.notifyDataSetChanged();
    }

    public void show() {
        preShow();

        int xPos;
        int yPos;

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        // Anchor bounds in screen coordinates, the same space that showAtLocation uses for xPos
        // and yPos.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        root.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Measuring before showing gives the wrap-content size needed to center and clamp the
        // popup.
        root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int rootHeight = root.getMeasuredHeight();

        int rootWidth = root.getMeasuredWidth();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        //automatically get X coord of popup (top left)
        xPos = ((anchorRect.centerX()) - (rootWidth / 2));
        // Example: screen height 1280 and anchor bottom 900 give spaceBelow 380; an anchor top of
        // 840 is greater, so the popup goes above.
        int spaceBelow = screenHeight - anchorRect.bottom;
        // 앵커 위쪽 공간이 아래쪽보다 넓으면 위에 띄운다
        boolean onScreen = anchorRect.top > spaceBelow;

        // 위에 띄울 경우
        if (onScreen) {
            // Continuing the example with an anchor 60 high: a root 900 tall exceeds 840, so yPos
            // is 15 and the list is clamped to 840 - 60 = 780. A root 500 tall fits, giving yPos =
            // 840 - 500 = 340.
            if (rootHeight > anchorRect.top) {
                yPos = 15;
                mainLayout.getLayoutParams().height = anchorRect.top - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        }// 아래에 띄울 경우
        else {
            // Below the anchor the popup starts at its bottom edge; with spaceBelow 380, a root
            // 500 tall has its list clamped to 380.
            yPos = anchorRect.bottom;
            if (rootHeight > spaceBelow) {
                mainLayout.getLayoutParams().height = spaceBelow;
            }
        }

        // onScreen is passed as onTop, selecting the pop-up or pop-down variant of the chosen
        // style.
        setAnimationStyle(screenWidth, anchorRect.centerX(), onScreen);

        // NO_GRAVITY makes xPos and yPos plain offsets from the screen's top left.
        window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
        // Every show starts in browse mode: input hidden, create and edit visible, cancel, confirm
        // and delete hidden, whatever mode the last session ended in.
        createFolderEditText.setVisibility(View.GONE);
        root.findViewById(R.id.button_group).setVisibility(View.VISIBLE);
        createButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        // Handlers are reassigned on each show, replacing the ones set by the previous call.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create mode: the name field grows in and only cancel and confirm remain.
                createFolderEditText.setVisibility(View.VISIBLE);
                Animation anim;
                anim = AnimationUtils.loadAnimation(context, R.anim.grow_from_bottom);
                //edittext animation effect
                createFolderEditText.startAnimation(anim);
                cancelButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                createButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim;
                anim = AnimationUtils.loadAnimation(context, R.anim.shrink_from_bottom);
                //edittext animation effect
                createFolderEditText.startAnimation(anim);
                // Clearing the text keeps an abandoned name from reappearing the next time create
                // is pressed.
                createFolderEditText.setText("");
                createFolderEditText.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                createButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode offers only delete; pressing it dismisses the popup, and the next show
                // returns to browse mode.
                deleteButton.setVisibility(View.VISIBLE);
                createButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name or the literal default folder name shows a failure toast.
                // Otherwise, for example, "Reports" becomes FILE_DIR_PATH/Reports. Success is
                // judged by whether the folder exists after makeDirectory, not by the call's own
                // result.
                if (!createFolderEditText.getText().toString().equals("내 서류함") && !createFolderEditText.getText().toString().equals("")) {
                    //폴더 생성
                    final File folder = new File(GroupwareTabApp.FILE_DIR_PATH + File.separator + createFolderEditText.getText().toString());
                    FileUtils.makeDirectory(folder);
                    if (folder.exists()) {
                        if (listener != null)
                            listener.onFolderCreated(folder.getName());
                        createFolderEditText.setText("");
                    } else {
                        // On this path the failure is only printed and the typed name is left in
                        // the field.
                        System.out.println("폴더 생성실패");
                    }
                } else {
                    Toast.makeText(context, "폴더 생성에 실패했습니다.", Toast.LENGTH_SHORT).show();
                }
                // Both the success and the rejected path end by returning to browse mode.
                Animation anim;
                anim = AnimationUtils.loadAnimation(context, R.anim.shrink_from_bottom);
                //edittext animation effect
                createFolderEditText.startAnimation(anim);
                createFolderEditText.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                createButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
            }

        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is opened first and then the popup window is dismissed.
                showDeleteDialog();
                window.dismiss();
            }
        });
    }

    /**
     * Uses the same placement as show but hides the whole button group, leaving a plain folder
     * picker; the button handlers are not touched.
     */
    public void showListOnly() {
        preShow();

        int xPos;
        int yPos;

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        root.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int rootHeight = root.getMeasuredHeight();

        int rootWidth = root.getMeasuredWidth();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        //automatically get X coord of popup (top left)
        xPos = ((anchorRect.centerX()) - (rootWidth / 2));
        int spaceBelow = screenHeight - anchorRect.bottom;
        // 앵커 위쪽 공간이 아래쪽보다 넓으면 위에 띄운다
        boolean onScreen = anchorRect.top > spaceBelow;

        // 위에 띄울 경우
        if (onScreen) {
            if (rootHeight > anchorRect.top) {
                yPos = 15;
                mainLayout.getLayoutParams().height = anchorRect.top - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        }// 아래에 띄울 경우
        else {
            yPos = anchorRect.bottom;
            if (rootHeight > spaceBelow) {
                mainLayout.getLayoutParams().height = spaceBelow;
            }
        }

        setAnimationStyle(screenWidth, anchorRect.centerX(), onScreen);

        window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
        root.findViewById(R.id.button_group).setVisibility(View.GONE);
    }

    /**
     * Does not call preShow or re-measure root, so it depends on the size measured by an earlier
     * show or showListOnly. It also leaves the animation style as it was.
     */
    public void update() {

        int xPos;
        int yPos;

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        int rootHeight = root.getMeasuredHeight();
        int rootWidth = root.getMeasuredWidth();

        windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        //automatically get X coord of popup (top left)
        xPos = ((anchorRect.centerX()) - (rootWidth / 2));
        int spaceBelow = screenHeight - anchorRect.bottom;
        boolean onScreen = anchorRect.top > spaceBelow;
        // 위에 띄울 경우
        if (onScreen) {
            if (rootHeight > anchorRect.top) {
                yPos = 15;
                mainLayout.getLayoutParams().height = anchorRect.top - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        }// 아래에 띄울 경우
        else {
            yPos = anchorRect.bottom;
            if (rootHeight > spaceBelow) {
                mainLayout.getLayoutParams().height = spaceBelow;
            }
        }

        // Passing the measured size resizes the window along with moving it, so any clamp applied
        // above takes effect.
        window.update(xPos, yPos, rootWidth, rootHeight);
    }

    /**
     * 팝업윈도우 애니메이션 설정 메서드 설명 : 설정된 애니메이션 상수 값에 따라 애니메이션 설정
     *
     * @param screenWidth  스크린 가로 사이즈
     * @param requestedX   앵커 중앙 x좌표
     * @param onTop        상단이면 True, 하단이면 False
     */
    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        // Only the four explicit styles set an animation; any other value leaves the window's
        // current style.
        switch (animStyle) {
            case ANIM_GROW_FROM_LEFT:
                window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;

            case ANIM_GROW_FROM_RIGHT:
                window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;

            case ANIM_GROW_FROM_CENTER:
                window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                break;

            case ANIM_REFLECT:
                window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
                break;
        }
    }

    /**
     * 체크된 폴더 삭제 확인 다이얼로그 표시
     */
    private void showDeleteDialog() {

        DialogMessageConfirm dialogMessageConfirm = new DialogMessageConfirm(
                context);
        dialogMessageConfirm.setButtonGroupSection(1);
        dialogMessageConfirm.setMessage(context.getString(R.string.briefcase_folder_delete_message));
        dialogMessageConfirm.setCancelable(true);
        dialogMessageConfirm.setCancelButtonName(context.getString(R.string.cancel));
        dialogMessageConfirm.setConfirmButtonName(context.getString(R.string.ok));
        dialogMessageConfirm
                .setOnConfirmDialogListener(new OnConfirmDialogListener() {

                    @Override
                    public void onConfirmClick(View v,
                                               Object object) {
                        // Each checked row's title is used as a folder name under FILE_DIR_PATH
                        // and that folder is deleted, with onFolderDeleted fired once per folder.
                        // If a checked row is titled as the main briefcase, the method returns at
                        // once, skipping later rows and the reselection below.
                        for (int i = 0; i < checkedListAdapter.items.size(); i++) {
                            if (checkedListAdapter.items.get(i).isChecked()) {
                                if (checkedListAdapter.items.get(i).getTitle().equals(context.getString(R.string.briefcase_main)))
                                    return;
                                final FileControl fileControl = new FileControl();
                                final File folder = new File(GroupwareTabApp.FILE_DIR_PATH +
                                        File.separator + checkedListAdapter.items.get(i).getTitle());
                                fileControl.fileDelete(folder);
                                if (listener != null)
                                    listener.onFolderDeleted();
                            }

                        }
                        // Marks the first row checked so the list shows a selection again; this
                        // method does not remove the deleted rows from the adapter.
                        checkedListAdapter.items.get(0).setChecked(true);
                        checkedListAdapter.notifyDataSetChanged();
                    }


                });
        dialogMessageConfirm.show();

    }

    /**
     * Action Item 설정을 위한 리스트 어댑터
     */
    class CheckedListAdapter extends ArrayAdapter<SelectMenuItem> {
        /**
         * The same list object given to ArrayAdapter, so add and clear on the adapter change what
         * the delete loop iterates over.
         */
        private ArrayList<SelectMenuItem> items;
        private int textViewResourceId;
        private LayoutInflater layoutInflater;

        /**
         * Index of the last row drawn as checked, or -1 if none; it is set in getView, so it only
         * reflects rows that have been rendered.
         */
        private int selectPosition = -1;

        CheckedListAdapter(Context context, int textViewResourceId, ArrayList<SelectMenuItem> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.textViewResourceId = textViewResourceId;
            this.layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public ArrayList<SelectMenuItem> getItems() {
            return items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the ListView supplies one and inflates a new one only
            // otherwise.
            View convertView1 = convertView;
            if (convertView1 == null) {
                convertView1 = layoutInflater.inflate(textViewResourceId, null);
            }

            final SelectMenuItem item = getItem(position);

            if (item != null) {
                ImageView icon = (ImageView) convertView1.findViewById(R.id.icon);
                TextView title = (TextView) convertView1.findViewById(R.id.title);
                final CheckBox checkButton = (CheckBox) convertView1.findViewById(R.id.checkbox);

                if (item.getIcon() != null) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(item.getIcon());
                } else {
                    icon.setVisibility(View.GONE);
                }

                if (item.getTitle() != null) {
                    title.setText(item.getTitle());
                }

                // The checkbox ignores taps so that every tap reaches the row's click handler,
                // which enforces a single selection.
                checkButton.setClickable(false);

                if (item.isChecked()) {
                    checkButton.setChecked(true);
                    // Recording the position here is how a click on another row knows which item
                    // to uncheck.
                    selectPosition = position;
                } else {
                    checkButton.setChecked(false);
                }

                // Example: row 2 is checked and row 4 is tapped. Row 2 is unchecked through
                // selectPosition, row 4 is checked, the redraw sets selectPosition to 4, and the
                // listener receives row 4. Tapping an already checked row dismisses the popup and
                // still runs these steps.
                convertView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isChecked())
                            dismiss();

                        if (selectPosition >= 0)
                            getItem(selectPosition).setChecked(false);

                        item.setChecked(true);

                        notifyDataSetChanged();

                        // Fires after the redraw has been requested, so the listener sees the new
                        // selection already applied to the items.
                        if (listener != null) listener.onSelectMenuChecked(item);
                    }
                });
            }

            return convertView1;
        }
    }

    /**
     * OnSelectMenuPopupListener 이벤트 리스너 인터페이스
     */
    public interface OnSelectMenuPopupListener {

        /**
         * SelectMenuItem 체크 시 호출
         *
         * @param item 체크 된 SelectMenuItem
         */
        public void onSelectMenuChecked(SelectMenuItem item);

        /**
         * Receives the folder's name only, not its full path under FILE_DIR_PATH.
         */
        public void onFolderCreated(String name);

        /**
         * Called once for each folder deleted, with no argument naming it.
         */
        public void onFolderDeleted();
    }
}
