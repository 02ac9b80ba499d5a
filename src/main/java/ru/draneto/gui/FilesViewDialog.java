/*
 * JFace dialog that shows one read-only text tab per entry of a map from tab caption to resource
 * path, maximized, with a single OK button. open(title) stores the title before JFace builds the
 * shell, so configureShell can apply it. createContents lets the superclass build the dialog area
 * and button bar, then fills that area with a tab folder through createItemsFromFiles. Inside any
 * tab, pressing a digit key 1 to 9 jumps to the matching tab.
 */
package ru.draneto.gui;

import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import ru.draneto.core.utils.Utils;

public class FilesViewDialog extends Dialog {
	TabFolder _tabFolder;
	protected Object _result;
	private String _title = "";
	protected Map _files;

	public FilesViewDialog(Shell parentShell, Map files) {
		super(parentShell);
		_files = files;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setMaximized(true);
		if (_title != null)
			shell.setText(_title);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "OK", true);
	}

	@Override
	protected Control createContents(Composite parent) {
		// getDialogArea() only returns the area after the superclass has built it here.
		super.createContents(parent);
		Composite dialogArea = (Composite) getDialogArea();

		dialogArea.setLayout(new FillLayout());

		_tabFolder = new TabFolder(dialogArea, SWT.NULL);
		createItemsFromFiles();

		return dialogArea;
	}

	/**
	 * The title must be set before super.open(), because configureShell runs while open() creates
	 * the shell.
	 */
	public int open(String title) {
		_title = title;
		return super.open();
	}

	protected void createItemsFromFiles() {
		// Keys are cast to String, so every key must be a String; tab order follows the map's key
		// iteration order.
		Object[] tabCaptions = _files.keySet().toArray();

		for (int i = 0; i < tabCaptions.length; i++) {
			TabItem tabItem = new TabItem(_tabFolder, SWT.NULL);
			tabItem.setText((String) tabCaptions[i]);

			Text text = new Text(_tabFolder, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
					| SWT.READ_ONLY);
			text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			// key listener for move selection between tabs by number hotkeys
			text.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent event) {
					if (event.keyCode < '1' || event.keyCode > '9')
						return;
					// Example: pressing '3' gives index 2, the third tab; a digit beyond the tab
					// count is ignored.
					int itemIndex = event.keyCode - '1';
					if (itemIndex < _tabFolder.getItemCount()) {
						_tabFolder.setSelection(itemIndex);
						// focus on text
						_tabFolder.getItem(itemIndex).getControl().setFocus();
					}
				}
			});

			tabItem.setControl(text);

			try {
				// If loading throws, the stack trace is printed and the tab shows a fixed message
				// instead of the content, so one bad path does not stop the remaining tabs.
				Utils.loadSystemResourceToWidget((String) _files.get(tabCaptions[i]), text);
			} catch (Exception e) {
				e.printStackTrace();
				text.setText("Не удалось загрузить файл справки");
			}
		}

	}
}
