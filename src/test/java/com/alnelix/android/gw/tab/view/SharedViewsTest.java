/*
 * Exercises three shared widgets on a bare Robolectric Activity: the date-and-time wheel dialog,
 * the three-state check box and the radio layout group. Each callback is gathered into a local
 * array or list that the assertions then read. A one-slot array or a final list is used because
 * anonymous listeners may only capture effectively final locals.
 */
package com.alnelix.android.gw.tab.view;

import com.alnelix.android.gw.tab.GwTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.COptionWheelView;
import com.alnelix.android.gw.tab.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest extends GwTest {

	/** The wheels are seeded through their change listeners, so confirming without moving keeps the date (minutes on the 10-minute step). */
	@Test
	public void wheelDialogConfirmsTheGivenDate() {
		final Calendar[] result = new Calendar[1];
		COptionWheelView dialog = showWheelDialog(2024, Calendar.MARCH, 15, 13, 37, result);
		dialog.findViewById(R.id.btn_wheelview_confirm).performClick();
		assertNotNull(result[0]);
		assertEquals(2024, result[0].get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, result[0].get(Calendar.MONTH));
		assertEquals(15, result[0].get(Calendar.DAY_OF_MONTH));
		assertEquals(13, result[0].get(Calendar.HOUR_OF_DAY));
		// The starting minute 37 comes back as 40.
		assertEquals(40, result[0].get(Calendar.MINUTE));
		// Confirming also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void wheelDialogKeepsAMonthEndInAShorterMonth() {
		final Calendar[] result = new Calendar[1];
		COptionWheelView dialog = showWheelDialog(2024, Calendar.MARCH, 31, 9, 0, result);
		((WheelView) dialog.findViewById(Calendar.MONTH)).setCurrentValue(Calendar.APRIL);
		dialog.findViewById(R.id.btn_wheelview_confirm).performClick();
		assertEquals(Calendar.APRIL, result[0].get(Calendar.MONTH));
		// Day 31 does not exist in April, so the confirmed date is clamped to April 30 rather than
		// rolling into May.
		assertEquals(30, result[0].get(Calendar.DAY_OF_MONTH));
	}

	/** Shows the date-and-time wheel dialog from the given time; its confirm puts the date into result[0]. */
	private static COptionWheelView showWheelDialog(int year, int month, int day, int hour, int minute, final Calendar[] result) {
		Calendar start = Calendar.getInstance();
		// set leaves seconds and milliseconds at the current time; only the six given fields are
		// fixed.
		start.set(year, month, day, hour, minute);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		COptionWheelView dialog = new COptionWheelView(activity, COptionWheelView.TYPE_WHEELVIEW_01, 10, start);
		dialog.setOnConfirmListener(new COptionWheelView.OnConfirmListener() {
			@Override
			public void setResult(Calendar calendar) {
				result[0] = calendar;
			}
		});
		dialog.show();
		// Runs any work the dialog posted to the main looper while showing, so the wheels hold
		// their start values before the test acts.
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	/** A click goes NONE/HALFCHECKED -> CHECKED -> NONE; nulling the plain listener also drops a 3-state one. */
	@Test
	public void threeStateCheckBoxCycle() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Common3StateCheckBox box = new Common3StateCheckBox(activity);
		final List<Common3StateCheckBox.CheckState> states = new ArrayList<Common3StateCheckBox.CheckState>();
		// HALFCHECKED is set before the listener is attached, so it is not among the recorded
		// states.
		box.setChecked(Common3StateCheckBox.CheckState.HALFCHECKED);
		box.setOn3StateCheckedChangeListener(new OnCommon3StateCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.view.View view, Common3StateCheckBox.CheckState state) {
				states.add(state);
			}
		});
		// The first click goes from HALFCHECKED to CHECKED; the second goes from CHECKED to NONE.
		box.performClick();
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(box.isChecked());
		// Clearing the plain listener also drops the three-state one, so the setChecked(true)
		// after it records nothing and the list stays at two.
		box.setOnCheckedChangeListener(null);
		box.setChecked(true);
		assertEquals(2, states.size());
		assertEquals(Common3StateCheckBox.CheckState.CHECKED, states.get(0));
		assertEquals(Common3StateCheckBox.CheckState.NONE, states.get(1));
	}

	/** setSelectIndex tells the listener at once; clearCheck does not. */
	@Test
	public void radioGroupSelectsByIndex() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CommonRadioLayoutGroup group = new CommonRadioLayoutGroup(activity);
		// Two buttons with known ids make index 0 btn_search and index 1 btn_search_cancel.
		for (int id : new int[] { R.id.btn_search, R.id.btn_search_cancel }) {
			Button b = new Button(activity);
			b.setId(id);
			group.addView(b);
		}
		final List<Integer> checked = new ArrayList<Integer>();
		group.setOnCheckedChangeListener(new CommonRadioLayoutGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CommonRadioLayoutGroup g, int checkedId) {
				checked.add(checkedId);
			}
		});
		// setSelectIndex(1) picks btn_search_cancel and calls the listener at once, hence the
		// single entry.
		group.setSelectIndex(1);
		assertEquals(1, checked.size());
		assertEquals(R.id.btn_search_cancel, group.getCheckedButtonId());
		assertTrue(group.findViewById(R.id.btn_search_cancel).isSelected());
		// clearCheck calls no listener, so the click that follows is only the second recorded
		// change.
		group.clearCheck();
		group.findViewById(R.id.btn_search).performClick();
		assertEquals(2, checked.size());
		assertEquals(R.id.btn_search, (int) checked.get(1));
		// The click on btn_search deselects btn_search_cancel, so only one button stays selected.
		assertFalse(group.findViewById(R.id.btn_search_cancel).isSelected());
	}
}
