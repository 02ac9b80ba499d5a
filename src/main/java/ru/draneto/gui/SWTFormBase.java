/*
 * Base for top-level forms: one static Display shared by all forms, and a Shell created per form
 * in the constructor, which then calls the subclass's createContents. open() marks the form
 * active, registers a display-wide key-down filter that forwards to displayOnKeyDown, and runs the
 * event loop until the shell is disposed. hideForm() reverses the flag and filter and hides the
 * shell without disposing it. Static helpers show information, error and yes/no message boxes.
 */
package ru.draneto.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * This is base class of all Forms.
 */
public abstract class SWTFormBase {
	public static final String INFORMATION_DIALOG_CAPTION = "Информация";
	public static final String ERROR_DIALOG_CAPTION = "Ошибка";
	public static final String QUESTION_DIALOG_CAPTION = "";
	protected boolean isActive = false;
	/**
	 * Registered as a Display filter rather than on one widget, so it sees key-downs from every
	 * shell while this form is open.
	 */
	protected Listener keyListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			displayOnKeyDown(event);
		}
	};

	protected abstract void createContents();

	protected Shell _shell;
	protected static Display _display;

	static {
		// getCurrent() is null off a UI thread; getDefault() then supplies the default display.
		if (Display.getCurrent() != null)
			_display = Display.getCurrent();
		else
			_display = Display.getDefault();
	}
	
	protected void displayOnKeyDown(Event event) {
	}

    /**
     * createContents runs inside the constructor, before any subclass field initializers have run.
     */
    public SWTFormBase() {
    	_shell = new Shell(_display, SWT.NULL);
        createContents();
    }

	public void open() {
		setActive(true);
		getDisplay().addFilter(SWT.KeyDown, keyListener);
		getShell().open();
		getShell().layout();

		// hideForm only hides the shell, so this loop, and therefore open(), keeps running until
		// the shell is disposed.
		while (!getShell().isDisposed())
			if (!getDisplay().readAndDispatch())
				getDisplay().sleep();
	}

	protected void hideForm() {
		setActive(false);
		getDisplay().removeFilter(SWT.KeyDown, keyListener);
		getShell().setVisible(false);
	}

	// common dialogs code
	// The active shell is null when no window has focus, and a MessageBox needs a parent: the
	// display's first shell stands in then.
	private static Shell getMessageParent() {
		Shell shell = getDisplay().getActiveShell();
		return shell != null ? shell : getDisplay().getShells()[0];
	}

	public static final int showInfo(String msg) {
		MessageBox mbInfo = new MessageBox(getMessageParent(), SWT.ICON_INFORMATION
				| SWT.OK);
		mbInfo.setMessage(msg);
		mbInfo.setText(INFORMATION_DIALOG_CAPTION);
		return mbInfo.open();
	}

	public static final int showError(String msg) {
		MessageBox mbError = new MessageBox(getMessageParent(), SWT.ICON_ERROR | SWT.OK);
		mbError.setMessage(msg);
		mbError.setText(ERROR_DIALOG_CAPTION);
		return mbError.open();
	}

	/**
	 * Returns SWT.YES or SWT.NO depending on the button pressed.
	 */
	public static final int showQuetion(String msg) {
		MessageBox mbQuestion = new MessageBox(getMessageParent(), SWT.ICON_QUESTION
				| SWT.YES | SWT.NO);
		mbQuestion.setMessage(msg);
		mbQuestion.setText(QUESTION_DIALOG_CAPTION);
		return mbQuestion.open();
	}
	// END common dialogs code

	public static Display getDisplay() {
		return _display;
	}

	public Shell getShell() {
		return _shell;
	}
	
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

}
