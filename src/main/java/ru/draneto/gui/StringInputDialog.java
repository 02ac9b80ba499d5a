/*
 * Single-line text input built on InputDialog. additionalInit places a Text in the center area and
 * prefills it with any value given to setText. onEnter returns the trimmed text and closes the
 * dialog, but rejects blank input with a warning. onEsc clears the result and closes, so open()
 * returns null.
 */
package ru.draneto.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class StringInputDialog extends InputDialog {

	private Text _text;
	private String _input;

	public StringInputDialog(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Must be called before open(), because the value is only read in additionalInit.
	 */
	public void setText(String text) {
		_input = text;
	}
	
	@Override
	protected void additionalInit() {
		// This Text is the only child of the center area, so InputDialog.open() focuses it and
		// attaches the Enter/Esc keys to it.
		_text = new Text(super._compositeCenter, SWT.BORDER);
		_text.setFont(AGMStyledSWTForm.FONT_20B);
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(0, 40);
		fd_text.bottom = new FormAttachment(0, 85);
		fd_text.left = new FormAttachment(0, 15);
		fd_text.right = new FormAttachment(0, 465);
		_text.setLayoutData(fd_text);

		if (_input != null)
			_text.setText(_input);
	}


	@Override
	protected void onEnter() {
		String text = _text.getText().trim();
		// Example: input of "  " trims to "", shows the warning and keeps the dialog open with no
		// result set.
		if (text.equals("")) {
			MessageBox mbWarn = new MessageBox(getParent(), SWT.ICON_WARNING);
			mbWarn.setText("Внимание");
			mbWarn.setMessage("Не введено название управляющей программы");
			mbWarn.open();
			return;
		}
		super._result = text;
		super._shell.close();
	}

	@Override
	protected void onEsc() {
		super.onEsc();
		super._shell.close();
	}
}
