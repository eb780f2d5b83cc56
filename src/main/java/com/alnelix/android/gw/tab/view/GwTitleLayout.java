/*
 * A title bar that inflates a fixed centre area into itself and switches it between two modes. One
 * mode is a title TextView (text, or an image set as its top compound drawable); the other is a
 * label with a horizontal progress bar. Each setter shows one mode and hides the other, so the
 * last call decides what is visible, and children added from layout XML are left untouched.
 */
package com.alnelix.android.gw.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;

/**
 * 화면 상단 제목 줄. 가운데에 제목(글 또는 그림)이나 제목+가로 진행 막대를 보이고,
 * 레이아웃에서 넣은 자식(좌우 버튼 묶음)은 그대로 둔다.
 */
public class GwTitleLayout extends RelativeLayout {
	private final TextView mTitleView;
	private final View mProgressLayout;
	private final TextView mProgressText;
	private final ProgressBar mProgressBar;

	public GwTitleLayout(Context context) {
		this(context, null);
	}

	public GwTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.view_gw_title, this);
		mTitleView = (TextView) findViewById(R.id.title_view);
		mProgressLayout = findViewById(R.id.progressbar_layout);
		mProgressText = (TextView) findViewById(R.id.progressbar_text);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
	}

	public void setTitleText(String text) {
		mProgressLayout.setVisibility(View.GONE);
		mTitleView.setVisibility(View.VISIBLE);
		// Clears any image left by setTitleImage, so a later text title shows without it.
		mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		mTitleView.setText(text);
	}

	public void setTitleText(int resId) {
		setTitleText(getContext().getString(resId));
	}

	/** 제목 자리에 그림을 보인다 */
	public void setTitleImage(int resId) {
		// Goes through setTitleText to switch modes and clear old drawables, then sets the image
		// as the top drawable above empty text.
		setTitleText("");
		mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	public void setTilteProgressbarHeorizontal(String title, int max) {
		setTilteProgressbarHeorizontal(title, max, 0);
	}

	/** 제목 대신 글과 가로 진행 막대를 보인다 */
	public void setTilteProgressbarHeorizontal(String title, int max, int progress) {
		mTitleView.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.VISIBLE);
		mProgressText.setText(title);
		// max is set before progress because the bar clamps progress to its current max; for
		// example, progress 50 would be cut to 10 if the old max of 10 were still in place.
		mProgressBar.setMax(max);
		mProgressBar.setProgress(progress);
	}
}
