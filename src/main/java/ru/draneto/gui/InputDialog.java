/*
 * Base for modal SWT input dialogs, with a 60-pixel caption band, a center area that subclasses
 * fill in additionalInit, and a 65-pixel bottom bar of two clickable labels acting as Esc and
 * Enter buttons. open(caption, buttonEnterCaption) builds the shell through createContents and
 * gives the first control in the center area focus plus Enter/Esc key handling. It then runs its
 * own event loop until the shell is disposed and returns _result. Subclasses implement onEnter to
 * set _result and close the shell; the base onEsc only clears _result.
 */
package ru.draneto.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public abstract class InputDialog extends Dialog {

	public static final int DEFAULT_DIALOG_WIDTH = 495;
	public static final int DEFAULT_DIALOG_HEIGHT = 286;
	
	protected String _caption;
	protected String _buttonEnterCaption;
	protected Composite _compositeCaption;
	protected Composite _compositeCenter;
	protected Composite _compositeBottom;
	protected Label _labelCaption;
	protected Label _buttonEsc;
	protected Label _buttonEnter;
	protected Label _buttonExecute;
	/**
	 * Width and height read by createContents; changed through setSize, which must happen before
	 * open() to have effect.
	 */
	protected int _widht;
	protected int _height;

	/**
	 * Stays null unless onEnter stores a value; onEsc resets it, so a cancelled dialog returns
	 * null from open().
	 */
	protected Object _result;
	protected Shell _shell;

	public InputDialog(Shell parent, int style) {
		super(parent, style);
		setSize(DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
	}

	/**
	 * Each call builds a fresh shell, so the captions passed here appear on the labels created in
	 * createContents.
	 */
	public Object open(String caption, String buttonEnterCaption) {
		_buttonEnterCaption = buttonEnterCaption;
		_caption = caption;
		// Create contents of the dialog
		createContents();
		
		// Only the first child gets the key listener, so Enter and Esc work from the keyboard only
		// while that control has focus; if additionalInit adds no control, only mouse clicks on
		// the labels work.
		Control[] childs = _compositeCenter.getChildren();
		if (childs.length > 0) {
			Control control = childs[0];
			// set focus on first control
			control.setFocus();
			control.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent event) {
					if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
						onEnter();
					} else if (event.keyCode == SWT.ESC) {
						onEsc();
					}
				}		
			});
		}
		// Open the dialog
		_shell.open();
		_shell.layout();

		// Event loop
		Display display = getParent().getDisplay();
		// The loop blocks until the shell is disposed, so open() returns only after onEnter or
		// onEsc closes the shell; the base onEsc alone does not.
		while (!_shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return _result;
	}
	
	public void setSize(int width, int height) {
		_widht = width;
		_height = height;
	}
	
	protected abstract void additionalInit();
	protected abstract void onEnter();
	protected void onEsc() {
		_result = null;
	}

	protected void createContents() {
		// PRIMARY_MODAL blocks input to the parent shell while this dialog is open.
		_shell = new Shell(getParent(), SWT.PRIMARY_MODAL);
		_shell.setLayout(new FormLayout());
		_shell.setSize(_widht, _height);

		// center the dialog on the screen
		int x = _shell.getDisplay().getBounds().width / 2 - _widht / 2;
		int y = _shell.getDisplay().getBounds().height / 2 - _height / 2;
		_shell.setLocation(x, y);


		_compositeCaption = new Composite(_shell, SWT.BORDER);
		_compositeCaption.setLayout(new FillLayout());
		FormData fd_composite_title = new FormData();
		// Caption band pinned to the top, full width, fixed at 60 pixels tall.
		fd_composite_title.bottom = new FormAttachment(0, 60);
		fd_composite_title.right = new FormAttachment(100, 0);
		fd_composite_title.top = new FormAttachment(0, 0);
		fd_composite_title.left = new FormAttachment(0, 0);
		_compositeCaption.setLayoutData(fd_composite_title);

		_labelCaption = new Label(_compositeCaption, SWT.CENTER);
		_labelCaption.setFont(AGMStyledSWTForm.FONT_20B);
		_labelCaption.setBackground(AGMStyledSWTForm.COLOR_BLUE);
		_labelCaption.setText(_caption);

		_compositeCenter = new Composite(_shell, SWT.BORDER);
		_compositeCenter.setBackground(AGMStyledSWTForm.COLOR_BLUE);
		FormData fd_composite_center = new FormData();
		fd_composite_center.left = new FormAttachment(0, 0);
		fd_composite_center.top = new FormAttachment(_compositeCaption, 0, SWT.BOTTOM);
		fd_composite_center.right = new FormAttachment(100, 0);
		_compositeCenter.setLayoutData(fd_composite_center);
		_compositeCenter.setLayout(new FormLayout());

		_compositeBottom = new Composite(_shell, SWT.BORDER);
		_compositeBottom.setLayout(new FillLayout());
		_compositeBottom.setBackground(AGMStyledSWTForm.COLOR_BLUE);
		// The center area is attached between the caption's bottom and the bottom bar's top, so it
		// takes whatever height is left.
		fd_composite_center.bottom = new FormAttachment(_compositeBottom, 0, SWT.TOP);
		FormData fd_composite_bottom = new FormData();
		// Bottom bar fixed at 65 pixels above the shell's bottom edge.
		fd_composite_bottom.top = new FormAttachment(100, -65);
		fd_composite_bottom.left = new FormAttachment(0, 0);
		fd_composite_bottom.right = new FormAttachment(100, 0);
		fd_composite_bottom.bottom = new FormAttachment(100, 0);
		_compositeBottom.setLayoutData(fd_composite_bottom);

		// button esc
		_buttonEsc = new Label(_compositeBottom, SWT.BORDER | SWT.CENTER);
		_buttonEsc.setFont(AGMStyledSWTForm.FONT_16);
		_buttonEsc.setBackground(AGMStyledSWTForm.COLOR_DARK_BLUE);
		_buttonEsc.setText("Отмена\n(Esc)");
		_buttonEsc.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				onEsc();
			}
		});

		// button enter
		_buttonEnter = new Label(_compositeBottom, SWT.BORDER | SWT.CENTER);
		_buttonEnter.setFont(AGMStyledSWTForm.FONT_16);
		_buttonEnter.setBackground(AGMStyledSWTForm.COLOR_DARK_BLUE);
		_buttonEnter.setText(_buttonEnterCaption + "\n(Enter)");
		_buttonEnter.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				onEnter();
			}
		});
		
		// Called last, once _compositeCenter exists, so the controls a subclass adds become the
		// children that open() inspects for focus.
		additionalInit();
	}
}
