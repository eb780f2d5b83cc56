package com.samsung.spensdk.applistener;

/**
 * Stand-in for the Samsung S Pen SDK's HistoryUpdateListener (com.samsung.spensdk, a device SDK that no registry
 * serves). Called after every change of the canvas's undo/redo history.
 */
public interface HistoryUpdateListener {
	void onHistoryChanged(boolean undoable, boolean redoable);
}
