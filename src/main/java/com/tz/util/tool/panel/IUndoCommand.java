/*
 * Declares commands that check and run undo, redo and history steps, plus hooks for when a command
 * leaves either stack.
 */
package com.tz.util.tool.panel;

/**
 * 撤销指令
 */
public interface IUndoCommand {
	
	public boolean canUndo();

	public void undo();

	public boolean canRedo();

	public void redo();

	public boolean canHistorydo();

	public void historydo();

	public void onDeleteFromRedoStack();

	public void onDeleteFromUndoStack();

}
