/*
 * Popup activity that places an SCanvasView inside signature_pad for drawing a signature. A
 * sign-type button saves the drawing as a PNG named from the aid extra, then returns the button's
 * numeric tag as "sign_type" with RESULT_OK. Cancel finishes without setting a result, so the
 * caller gets RESULT_CANCELED. The canvas is released in onDestroy.
 */
package com.alnelix.android.gw.tab.sign.signature.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.sign.signature.SignatureViewActivity;
import com.samsung.spensdk.SCanvasView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 결재 기입 팝업: 펜으로 서명을 쓰고 결재(1) / 반려(4) / 보류(8) 를 고른다.
 * 서명은 SIGNATURE_DIR/sign_<aid>.png 로 저장하고, 고른 구분을 "sign_type" 으로 돌려준다. 취소는 RESULT_CANCELED.
 */
public class DialogSignature extends Activity {

	private SCanvasView mSignPad;
	private String mSignAid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_signature);
		// If the extra is missing, the aid is null and the file is named "sign_null.png".
		mSignAid = getIntent().getStringExtra(SignatureViewActivity.EXTRA_SIGN_AID);
		mSignPad = new SCanvasView(this);
		((FrameLayout) findViewById(R.id.signature_pad)).addView(mSignPad);
	}

	/** 결재 구분 버튼 (tag 가 구분 값) */
	public void onSignTypeClick(View v) {
		File dir = new File(GroupwareTabApp.SIGNATURE_DIR);
		// mkdirs result is ignored; if the directory already exists nothing changes.
		dir.mkdirs();
		Bitmap sign = mSignPad.getBitmap(true);
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, "sign_" + mSignAid + ".png"));
			// PNG is lossless, so the quality argument 100 has no effect.
			sign.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// A failed write is only logged; the result below is still RESULT_OK.
			e.printStackTrace();
		}
		// The button's tag must be a numeric string: tag "4" becomes sign_type 4, and a
		// non-numeric tag throws NumberFormatException.
		setResult(RESULT_OK, new Intent().putExtra("sign_type", Integer.parseInt((String) v.getTag())));
		finish();
	}

	public void onCancelClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the canvas when the activity is destroyed, on both the sign and cancel paths.
		mSignPad.closeSCanvasView();
	}
}
