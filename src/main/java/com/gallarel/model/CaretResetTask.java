package com.gallarel.model;

/**
 * A runnable that gives the text object's editor focus and moves
 * its caret to the start of the text
 */
final class CaretResetTask implements Runnable
{
	/** The text object who's editor we might be positioning the caret for */
	private TextObject owner;
	
	/**
	 * Create a new caret reset task
	 * @param to text object who's editor we might be resetting the caret for
	 */
	CaretResetTask(TextObject to)
	{
		/* save the text object */
		owner = to;
	}

	/**
	 * Set the caret position to 0 for the editor in the text object
	 */
	public final void run()
	{
		/* tell the editor to take focus as far as system is concerned */
		owner.editor.requestFocusInWindow();

		/* set the caret position */
		owner.editor.setCaretPosition(0);
	}
}
