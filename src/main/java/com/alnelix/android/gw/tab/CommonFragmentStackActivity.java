package com.alnelix.android.gw.tab;

import android.app.Fragment;
import android.app.FragmentTransaction;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps its own stack of fragments in step with fragment transactions. This stack is separate from
 * the fragment manager back stack.
 */
public class CommonFragmentStackActivity<E extends Fragment> extends CommonActivity {
	
	private Stack<E> fragmentStack = new Stack<E>();
	
	/**
	 * 디바이스의 가로 가져오기
	 * @return
	 */
	public int displayWidth(){
		return getWindowManager().getDefaultDisplay().getWidth();
	}
	
	/**
	 * 디바이스의 세로 가져오기
	 * @return
	 */
	public int displayHeight(){
		return getWindowManager().getDefaultDisplay().getHeight();
	}
	
	/**
	 * 스택으로 관리하는 프레그먼트 백스택에 담기
	 * @param rootTag
	 * @param fragment
	 * @return
	 */
	public boolean stackPush(int rootTag, E fragment){
		return stackPush(rootTag, null, fragment, null);
	}
	
	/**
	 * 스택으로 관리하는 프레그먼트 백스택에 담기
	 * @param rootTag
	 * @param fragment
	 * @return
	 */
	public boolean stackPush(int rootTag, E fragment, String tag){
		return stackPush(rootTag, null, fragment, tag);
	}
	
	/**
	 * 스택으로 관리하는 프레그먼트 백스택에 담기
	 * @param tran
	 * @param fragment
	 */
	public boolean stackPush(int rootTag, FragmentTransaction tran, E fragment){
		return stackPush(rootTag, tran, fragment, null);
	}

	/**
	 * 스택으로 관리하는 프레그먼트 백스택에 담기
	 * @param tran
	 * @param fragment
	 */
	public boolean stackPush(int rootTag, FragmentTransaction tran, E fragment, String tag){
		// A null fragment is refused with false.
		if(fragment == null) return false;
		
		boolean isLocalTran = false;
		
		// A transaction supplied by the caller is left for the caller to commit, so several pushes
		// and pops can share one commit. Only a transaction created here is committed here.
		if(tran == null){
			isLocalTran = true;
			tran = getFragmentManager().beginTransaction();
		}
		
		// The fragment is pushed before the commit, so the stack already holds it while the
		// transaction is still pending.
		fragmentStack.push(fragment);
		tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// A positive rootTag is a container view id. Otherwise the fragment is added without a
		// view.
		if(rootTag > 0){
			tran.add(rootTag, fragment, tag);
		}
		else tran.add(fragment, tag);
		if (isLocalTran) tran.commit();
		
		return true;
	}
	
	/**
	 * 스택으로 관리하는 프레그먼트 백스택에서 꺼내기
	 * @return
	 */
	public E stackPop(){
		return stackPop(null);
	}
	
	/**
	 * 스택으로 관리하는 프레그먼트 백스택에서 꺼내기
	 * @param tran
	 * @return
	 */
	public E stackPop(FragmentTransaction tran){
		// An empty stack returns null without touching the fragment manager.
		if(fragmentStack.isEmpty()) return null;
		
		E object = fragmentStack.pop();
		boolean isLocalTran = false;
		
		if(tran == null){
			isLocalTran = true;
			tran = getFragmentManager().beginTransaction();
		}
		
		tran.remove(object);
		if (isLocalTran) tran.commit();
		
		return object;
	}
	
	/**
	 * 스택으로 관리하는 프레그먼트 백스택에서 최상위 엘레먼트 하나 가져오기
	 * @return
	 */
	public E stackPeek(){
		if(fragmentStack.isEmpty()) return null;
		
		return fragmentStack.peek();
	}
	
	/**
	 * 인덱스에 해당하는 엘레먼트의 객체 리턴
	 * 
	 * @param index
	 * @return
	 */
	public E stackGet(int index){
		if(fragmentStack.isEmpty()) return null;
		
		// The index counts from the bottom, where 0 is the first fragment pushed. An index out of
		// range throws.
		E object = fragmentStack.get(index);
		return object;
	}
	
	/**
	 * 스택안의 객체가 존재하는지 확인
	 * @return
	 */
	public boolean stackEmpty(){
		return fragmentStack.empty();
	}
	
	/**
	 * 스택 사이즈 얻기
	 * 
	 * @return
	 */
	public int stackSize(){
		return fragmentStack.size();
	}
	
	/**
	 * 스택내 객체 삭제하기
	 * 
	 * @param object
	 * @return 
	 */
	public boolean stackRemove(E object){
		return stackRemove(null, object);
	}
	
	/**
	 * 스택내 객체 삭제하기
	 * 
	 * @param tran
	 * @param object
	 */
	public boolean stackRemove(FragmentTransaction tran, E object){
		if(object == null) return false;
		
		// Removes the first occurrence only. A fragment that is not in the stack is still removed
		// from the manager.
		fragmentStack.remove(object);
		
		boolean isLocalTran = false;
		
		if(tran == null){
			isLocalTran = true;
			tran = getFragmentManager().beginTransaction();
		}
		
		tran.remove(object);
		if (isLocalTran) tran.commit();
		
		return false;
	}
	
	/**
	 * 스택내 객체 삭제하기 - 여러개
	 * 
	 * @param start
	 * @param end
	 */
	public void stackRemove(int start, int end){
		stackRemove(null, start, end);
	}
	
	/**
	 * 스택내 객체 삭제하기 - 여러개
	 * 
	 * @param tran
	 * @param start
	 * @param end
	 */
	public void stackRemove(FragmentTransaction tran, int start, int end){
		// The range is inclusive at both ends. For example, with size 5, start 1 and end 3, items
		// 3, 2 and 1 are removed and 2 remain. start > end removes nothing.
		if(start < 0) throw new IllegalArgumentException("startIndex is " + start);
		if(end >= fragmentStack.size()) throw new IllegalArgumentException("endIndex is " + end);
		if(start > end) return;
		
		boolean isLocalTran = false;
		
		if(tran == null){
			isLocalTran = true;
			tran = getFragmentManager().beginTransaction();
		}
		// Walks from the top down, so removing index i never shifts the positions still to be
		// removed.
		for(int i=end; i>=start; i--){
			tran.remove(fragmentStack.get(i));
			fragmentStack.remove(i);
		}
		if (isLocalTran) tran.commit();
	}
	
	/**
	 * 스택내 모든 객체 삭제
	 * 
	 * @param tran
	 */
	public void stackClear(FragmentTransaction tran) {
		if(fragmentStack.isEmpty())return;
		
		stackRemove(tran, 0, fragmentStack.size()-1);
	}
	
	/**
	 * 스택내 모든 객체 삭제
	 */
	public void stackClear() {
		if(fragmentStack.isEmpty()) return;
		
		stackRemove(0, fragmentStack.size()-1);
	}
	
	/**
	 * 스택내 객체 Iterator
	 * @return
	 */
	public Iterator<E> getStackIterator(){
		// Returns null, not an empty iterator, when the stack is empty.
		if(fragmentStack.isEmpty())return null;
		return fragmentStack.iterator();
	}
	
	/**
	 * An empty default, so a stack activity that receives no HTTP data does not have to implement
	 * it.
	 */
	@Override
	protected void onHttpReceive(String action, Object obj) {}

}
