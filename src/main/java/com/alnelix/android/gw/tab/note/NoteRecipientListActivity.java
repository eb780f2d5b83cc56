/*
 * Shows the names of the recipients of a conversation in a plain list. It reads a list of
 * NotePerson from the intent and maps each one to getName. It sends no requests, so the HTTP
 * callback has nothing to do.
 */
package com.alnelix.android.gw.tab.note;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;

import java.util.ArrayList;
import java.util.List;

/**
 * 대화 받는 사람 목록 (action NOTE_SELECT_RECIPIENT_LIST): 대화 화면이 넘긴 받는 사람(select_recipient_info)의
 * 이름을 보여 준다. 대화 화면은 select_recipient_mode 10(보기만)으로 열고 결과를 받지 않는다.
 */
public class NoteRecipientListActivity extends CommonActivity {
	/**
	 * The key under which the caller puts an ArrayList of NotePerson.
	 */
	public static final String EXTRA_SELECT_RECIPIENT_INFO = "select_recipient_info";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.note_recipient_list);
		super.setGWContent(R.layout.view_list);
		// -1 is passed for the right title button.
		super.setGWTitleRightButton(-1);

		// When the basic data check returns true, onCreate stops before reading the intent, so no
		// list is set up.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;

		List<String> names = new ArrayList<String>();
		ArrayList<NotePerson> persons = getIntent().getParcelableArrayListExtra(EXTRA_SELECT_RECIPIENT_INFO);
		// A missing extra leaves the name list empty, so the screen shows an empty list rather
		// than failing.
		if (persons != null) {
			for (NotePerson person : persons)
				names.add(person.getName());
		}
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * This screen makes no requests, so no response ever needs handling.
	 */
	@Override
	protected void onHttpReceive(String action, Object obj) {
	}
}
