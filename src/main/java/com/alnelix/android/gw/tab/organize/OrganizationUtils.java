/*
 * Static helpers that read the organization directory (companies, departments, employees, profiles
 * and recent contacts) from the shared UcDataBaseHelper database and turn cursor rows into
 * CompInfo, PartInfo, EmployeeInfo, ProfileInfo, NotePerson and RecentContactSet objects. Nearly
 * every query method opens a cursor, builds one object per row through that type's cursor
 * constructor, and closes the cursor in a finally block. Most of them catch exceptions, print the
 * stack trace and return whatever was collected, so the result is usually an empty list or null
 * rather than an error. The grouping methods bucket employees into NameSet lists keyed by the
 * initial sound of the first letter of the name. getDepartmentParentList walks department parent
 * ids upward one query at a time.
 */
package com.alnelix.android.gw.tab.organize;

import android.content.Context;
import android.database.Cursor;

import com.ixriren.android.common.util.HangulUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.data.CompInfo;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.NameSet;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.organize.data.PartSet;
import com.alnelix.android.gw.tab.organize.data.ProfileInfo;
import com.alnelix.android.gw.tab.organize.data.RecentContactSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields; the only state a call leaves behind is the ProfileInfo that getProfile stores
 * on the EmployeeInfo it is given.
 */
public class OrganizationUtils {
	public static List<CompInfo> getCompList(Context context) {
        // Returns every COMP row in the table's natural order; the list is never null, and after a
        // query error it holds only the rows read before the failure.
        List<CompInfo> result = new ArrayList<CompInfo>();
        UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);

        Cursor cursor = null;
        try {
            cursor = dbHelper.getDatabase().query("COMP", null, null, null, null, null, null);
            
            // moveToFirst is false for an empty table, so the do-while never reads from an empty
            // cursor and the empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    result.add(new CompInfo(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return result;
    }

    public static CompInfo getCompInfo(Context context, String cid) {
    	
    	// Stays null when no company has this cid or the query throws; if several rows share the
    	// cid, only the first is used.
    	CompInfo result = null;
    	UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);
    	
    	Cursor cursor = null;
        try {
            cursor = dbHelper.getDatabase().query("COMP", null,
                    "cid=?", new String[] { cid }, null, null, null);

            if (cursor.moveToFirst()) {
                result = new CompInfo(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return result;
    }
    
    // 부서 검색.
    public static List<Object> getSearchDepartmentList(Context context, String search) {
        // Unlike the other list lookups, this returns null rather than an empty list when nothing
        // matches, so callers must check for null.
        List<Object> list = new ArrayList<Object>();

        Cursor cursor = null;
        UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);
        cursor = dbHelper.searchDepartmentFromPartName(null, search);

        if(cursor != null && cursor.moveToFirst()){
        	
            do {
            	
                PartInfo info = new PartInfo(cursor);
                // Departments whose parent is an empty string are left out, so a department
                // without a parent never appears in the search result.
                if(info != null && info.getParent().length() > 0)
                	list.add(info);
            } while(cursor.moveToNext());

            // There is no try/finally here, so each branch closes the cursor itself before
            // returning.
            cursor.close();
        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        return list;
    }
    
    // 직원 검색(전직원).
    public static List<EmployeeInfo> getSearchEmployeeList(Context context, String cid, String search){
    	List<EmployeeInfo> result = new ArrayList<EmployeeInfo>();
    	UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);

    	// The WHERE clause is built only from the filters that are present. With cid "C1" and
    	// search "kim" it becomes "cid=? and ename like ?" with args ["C1", "%kim%"]. With
    	// neither, the selection is empty and every employee is returned.
    	StringBuilder where = new StringBuilder();
    	List<String> args = new ArrayList<String>();
    	
    	if(StringUtils.isNotNullString(cid)){
    		where.append("cid");
    		where.append("=?");
    		args.add(cid);
    	}
    	
    	// The name filter is added only when the cleaned string still passes isNotNullString;
    	// otherwise the query falls back to the cid filter alone.
    	search = StringUtils.getSpecialCharacterDelete(search);
    	if(StringUtils.isNotNullString(search)){
    		where.append((where.length() > 0 ? " and " : ""));
    		where.append("ename");
    		where.append(" like ?");
    		// Surrounding the term with % makes this a substring match anywhere in ename, not a
    		// prefix match.
    		args.add("%" + search + "%");
    	}

        Cursor cursor = null;
        try {
        	cursor = dbHelper.getDatabase().query("EMPLOYEE", null,
            		where.toString(),
                    args.toArray(new String[args.size()]), null, null, "ename COLLATE LOCALIZED ASC");
            if (cursor.moveToFirst()) {

                do {
                    result.add(new EmployeeInfo(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return result;
    }
    
    // 직원 검색(사원 아이디 목록).
    public static List<EmployeeInfo> getSearchEmployeeList(Context context, List<String> empIds){
    	List<EmployeeInfo> result = new ArrayList<EmployeeInfo>();
    	UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);
    	
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		
		where.append("eid");
		where.append(" IN (");
		// Writes one placeholder per id and commas only between them, so ["e1", "e2", "e3"] gives
		// "eid IN (?,?,?)". empIds must not be null, because the iterator is taken before the try
		// block.
		for(Iterator<String> iter = empIds.iterator(); iter.hasNext();){
			where.append("?");
			args.add(iter.next());
			if(iter.hasNext()){
				where.append(",");
			}
		}
		where.append(")");

    	Cursor cursor = null;
    	
    	try {
    		// Rows come back sorted by name, not in the order of empIds. Ids with no row are
    		// absent, and an id repeated in the list still yields its row only once.
    		cursor = dbHelper.getDatabase().query("EMPLOYEE", null,
            		where.toString(),
                    args.toArray(new String[args.size()]), null, null, "ename COLLATE LOCALIZED ASC");
    		if (cursor.moveToFirst()) {
    			
    			do {
    				result.add(new EmployeeInfo(cursor));
    			} while (cursor.moveToNext());
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	
    	return result;
    }
    
    // 부서 멤버 정보 (부서id로 사원리스트 추출하기)
    public static List<EmployeeInfo> getMemberList(Context context, String pid) {
        List<EmployeeInfo> result = new ArrayList<EmployeeInfo>();
        UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);

        Cursor cursor = null;
        try {
            // Matches pid exactly, so only direct members of this department are returned, not
            // members of its sub-departments; see the path-prefix query further down for that.
            cursor = dbHelper.getDatabase().query("EMPLOYEE", null,
                    "pid=?",
                    new String[] { pid }, null, null, "ename COLLATE LOCALIZED ASC");
            if (cursor.moveToFirst()) {

                do {
                    result.add(new EmployeeInfo(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return result;
    }
    
    // 사원아이디로 사원 정보 추출하기
    public static EmployeeInfo getMember(Context context, String eid) {
    	// Stays null when no employee has this eid or the query fails.
    	EmployeeInfo result = null;
    	UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);

        Cursor cursor = null;
        try {
            cursor = dbHelper.getDatabase().query("EMPLOYEE", null,
            		"eid=?",
                    new String[] { eid }, null, null, null);
            if (cursor.moveToFirst()) {
            	result = new EmployeeInfo(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    
    // 사원아이디 목록으로 노트 수신자 정보 추출하기
    public static List<NotePerson> getNoteMember(Context context, String[] eids){
    	UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);
    	List<NotePerson> result = new ArrayList<NotePerson>();
    	
    	Cursor cursor = null;
    	// One query per id keeps the result in the order of eids. The try sits inside the loop, so
    	// a failure for one id skips only that id and the loop goes on to the next.
    	for(String eid : eids){
	    	try {
	    		// The projection is limited to the four columns ename, cid, pid and eid rather
	    		// than the full row.
	    		cursor = dbHelper.getDatabase().query("EMPLOYEE",
	    				new String[] { "ename",
    					"cid",
    					"pid",
    					"eid" },
	    				"eid=?",
	    				new String[] { eid }, null, null, "ename COLLATE LOCALIZED ASC" );
	    		
	    		if (cursor.moveToFirst()) {
	    			result.add(new NotePerson(cursor));
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	} finally {
	    		if (cursor != null) {
	    			cursor.close();
	    		}
	    	}
    	}
    	return result;
    }
    
    // 부서 아이디 알아오기 (사원아이디로 디비 부서 아이디 추출하기)
    public static String getDepartId(Context context, String eid) {
        String result = null;
        UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);

        Cursor cursor = null;
        try {
            cursor = dbHelper.getDatabase().query("EMPLOYEE", new String[]{"pid"},
            		"eid=?",
                    new String[] { eid }, null, null, null);
			if (cursor.moveToFirst()) {
			    // Column 0 is the only requested column, pid. The result is null when the employee
			    // is missing.
			    result = cursor.getString(0);
			}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return result;
    }
    
    // 부서 정보 추출하기 (부서아이디로 추출하기)
    public static PartInfo getDepartmentInfo(Context context, String partid) {
        PartInfo result = null;

        // A null id returns before the database is touched, so callers may pass an unresolved
        // department id.
        if(partid == null){
        	return null;
        }

        UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);

        Cursor cursor = null;
        try {
            cursor = dbHelper.getDatabase().query("PART", null,
                    "pid=?",
                    new String[] { partid }, null, null, null);
			if (cursor.moveToFirst()) {
			    result = new PartInfo(cursor);
			}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
       
        return result;
    }
    
    // 직원 프로파일 추출하기
    public static ProfileInfo getProfile(Context context, EmployeeInfo empInfo) {
        ProfileInfo result = null;
        
        if(empInfo == null){
        	return null;
        }
        
        // The PROFILE table is queried only when no profile is cached on the employee. A found row
        // is stored with setmProfile, so later calls for the same object skip the query. When no
        // row exists, nothing is stored and each call queries again.
        if(empInfo.getmProfile() == null){
        	// null 일경우에만 조회한다.
        	UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);
	        Cursor cursor = null;
	        try {
	            cursor = dbHelper.getDatabase().query("PROFILE", null,
	            		"eid=?",
	                    new String[] { String.valueOf(empInfo.getEid()) }, null, null, null);
				if (cursor.moveToFirst()) {
				    result = new ProfileInfo(cursor);
				    empInfo.setmProfile(result);
				}
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
        }
        // Returns the cached value rather than result, so a profile that was already set on
        // empInfo is returned even though no query ran.
        return empInfo.getmProfile();
    }

    // 직원 이메일 정보 알아오기
    public static String getMemberEmail(Context context, String eid) {
        String result = null;
        UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);

        Cursor cursor = null;
        try {
            // Reads the email column directly and neither uses nor fills the ProfileInfo cached by
            // getProfile; the result is null when there is no profile row.
            cursor = dbHelper.getDatabase().query("PROFILE", new String[]{"email"},
            		"eid=?",
                    new String[] { eid }, null, null, null);
			if (cursor.moveToFirst()) {
			    result = cursor.getString(0);
			}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return result;
    }
    
    // 조직도 직원 리스트 
    public static List<NameSet<EmployeeInfo>> getAllEmployee( Context context , String cid){                                                                                     
        List<NameSet<EmployeeInfo>> result = new ArrayList<NameSet<EmployeeInfo>>();
        
        UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);

        Cursor cursor = null;
        
        // Maps each group head to its index in result, so finding an existing bucket needs no scan
        // of the list.
        HashMap<String, Integer> idxMap = new HashMap<String, Integer>();
        
        
        try {
            // The cid filter is applied only when cid is present; otherwise employees from every
            // company are grouped.
            cursor = dbHelper.getDatabase().query("EMPLOYEE", null,
            		(StringUtils.isNotNullString(cid) ? "cid=?" : null),
                    (StringUtils.isNotNullString(cid) ? new String[] { cid } : null), null, null, "ename COLLATE LOCALIZED ASC");
            if (cursor.moveToFirst()) {
                do {
                    EmployeeInfo info = new EmployeeInfo(cursor);
                    
                    // An empty or null name leaves the head as "", so such employees share a
                    // bucket with an empty head.
                    String head = "";
                    if (StringUtils.isNotNullString(info.getEname())) {
                        // 이름 첫 글자의 초성으로 묶는다.
                        head = HangulUtils.getHangulInitialSound(info.getEname().substring(0, 1));
                    }
                    
                    // Uppercasing makes heads that differ only in letter case share one bucket.
                    head = head.toUpperCase();
                    
                    if (idxMap.containsKey(head)) {
                        result.get(idxMap.get(head)).add(info);
                    } else {
                        // pos equals the current size, so add(pos, set) appends, and the stored
                        // index always points at this bucket. Because rows arrive sorted by name,
                        // the buckets appear in the order in which each head is first seen.
                        int pos = result.size();
                        idxMap.put(head, pos);
                        NameSet<EmployeeInfo> set = new NameSet<EmployeeInfo>(head);
                        set.add(info);
                        result.add(pos, set);
                        
                    }
                    
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return result;
    }

    public static List<NameSet<EmployeeInfo>> getSearchEmployeeNameSet( Context context , String cid, String search){
    	// Uses the same grouping as getAllEmployee, applied to the filtered and name-sorted rows
    	// from getSearchEmployeeList, so bucket order follows that sort.
    	List<NameSet<EmployeeInfo>> result = new ArrayList<NameSet<EmployeeInfo>>();
    	HashMap<String, Integer> idxMap = new HashMap<String, Integer>();
    	
    	for(EmployeeInfo info : getSearchEmployeeList(context, cid, search)){
    		 String head = "";
    		 if (StringUtils.isNotNullString(info.getEname())) {
                 // 이름 첫 글자의 초성으로 묶는다.
                 head = HangulUtils.getHangulInitialSound(info.getEname().substring(0, 1));
             }
             
             head = head.toUpperCase();
             
             if (idxMap.containsKey(head)) {
                 result.get(idxMap.get(head)).add(info);
             } else {
                 int pos = result.size();
                 idxMap.put(head, pos);
                 NameSet<EmployeeInfo> set = new NameSet<EmployeeInfo>(head);
                 set.add(info);
                 result.add(pos, set);
             }
    	}
    	
    	return result;
    }
    
    public static List<RecentContactSet> getRecentContact(Context context) {
        UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);
        List<RecentContactSet> result = new ArrayList<RecentContactSet>();

        Cursor cursor = null;
        try {
            RecentContactSet info = null;
            dbHelper.getNoteDB();
            // Recent contacts are read through NoteDBHelper from the same database handle that the
            // employee queries use.
            cursor = NoteDBHelper.searchRecenteContact(dbHelper.getDatabase(), true);
            if (cursor.moveToFirst()) {
                // The loop stops once 50 titled entries are kept. Entries skipped for an empty
                // title do not count toward that limit. The size check runs before moveToNext, so
                // no row is read after the 50th kept entry.
                do {
                    info = new RecentContactSet(dbHelper, cursor);
                    if(info.getTitle() != null && info.getTitle().length() > 0) {
                        result.add(info); //Title이 없는 자료는 제외
                    }
                } while (result.size() < 50 && cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
    
    /**
     * 상위부서 리스트
     */
    public static List<PartInfo> getDepartmentParentList(Context context, String compId, PartInfo partinfo) {
        UcDataBaseHelper dBHelper = UcDataBaseHelper.getInstance(context);
        
        // Returns null, not an empty list, when compId, partinfo or its pid is missing.
        if(compId == null || partinfo == null){
        	return null;
        }

        List<PartInfo> result = new ArrayList<PartInfo>();

        String partId = partinfo.getPid();
        
        if(partId == null || partId.length() == 0){
        	return null;
        }
        
        PartSet partinfocomp = null;
        // Each pass loads one department by id, adds its PartInfo, and continues with that
        // department's parent id until the parent is empty. For C under B under A, starting from C
        // gives [C, B, A]: the given department first and the top-level one last.
        do {
            Cursor cursor = null;
            try {
                cursor = dBHelper.searchInfoDepartment(partId);
                // A null cursor ends the walk and returns the departments collected so far.
                if (cursor == null) {
                    break;
                }
                cursor.moveToFirst();
                partinfocomp = new PartSet(compId, dBHelper, cursor);
            } catch (Exception e) {
                e.printStackTrace();
                // Resetting to null makes a failed pass end the loop at the check below, instead
                // of reusing the PartSet from the previous pass.
                partinfocomp = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            if (partinfocomp == null) {
                break;
            }
            
            //부서 아이디에 해당하는 부서명과 하위 부서 개수에 대한 정보
            PartInfo searchedPartInfo = partinfocomp.getPartSetInfo();
            result.add(searchedPartInfo);

            //최상위 부서인지 확인하기 위한 부분(최상위부서는 부모아이디가 없다.)
            partId = partinfocomp.getPartParentId();

        } while (partinfocomp.getPartParentId() != null && partinfocomp.getPartParentId().length() > 0);

        return result;
    }
    
    public static List<EmployeeInfo> getSearchEmployeeListFromPath(Context context, String path){
    	List<EmployeeInfo> result = new ArrayList<EmployeeInfo>();
    	UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);

        Cursor cursor = null;
        
        // A null path becomes "", so the pattern is "%", which matches every employee whose path
        // is not NULL.
        if(path == null){
        	path = "";
        }
        
        try {
            // A prefix LIKE on path returns every employee whose path starts with the given value,
            // sorted by name.
            cursor = dbHelper.getDatabase().query("EMPLOYEE", null,
            		"path like ?",
                    new String[] { path + "%" }, null, null, "ename COLLATE LOCALIZED ASC");
            if (cursor.moveToFirst()) {

                do {
                    result.add(new EmployeeInfo(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return result;
    }
    
    /**
     * Counts rows under the same optional filters as the search above. Without cid and path, the
     * selection is empty and every employee is counted.
     */
    public static int getSearchEmployeeCountFromPath(Context context, String cid, String path){
    	UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(context);

    	StringBuilder where = new StringBuilder();
    	List<String> args = new ArrayList<String>();
    	
    	if(StringUtils.isNotNullString(cid)){
    		where.append("cid");
    		where.append("=?");
    		args.add(cid);
    	}
    	
    	if(StringUtils.isNotNullString(path)){
    		where.append((where.length() > 0 ? " and " : ""));
    		where.append("path");
    		where.append(" like ?");
    		args.add(path + "%");
    	}

        Cursor cursor = null;
        
        try {
            cursor = dbHelper.getDatabase().query("EMPLOYEE", null,
            		where.toString(),
                    args.toArray(new String[args.size()]), null, null, null);
            // The count is taken before the finally block closes the cursor; on any error the
            // method returns 0 instead.
            return cursor.getCount();
        } catch (Exception e) {
        	e.printStackTrace();
        	return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    public static ArrayList<NotePerson> toNotePersonList(ArrayList<EmployeeInfo> employeeInfoList){
    	
    	// Null or empty input gives null rather than an empty list. Otherwise there is one
    	// NotePerson per employee, in the same order, built from name, company, department and
    	// employee ids.
    	if(employeeInfoList == null || employeeInfoList.size() == 0)
    		return null;
    	
    	ArrayList<NotePerson> result = new ArrayList<NotePerson>();
    	
    	for(EmployeeInfo ef : employeeInfoList){
        	NotePerson np = new NotePerson(ef.getEname(), ef.getCid(), ef.getPid(), ef.getEid());
        	result.add(np);
        }
    	
    	return result;
    }
}
