/*
 * Drives the real SWT form in every test, with a fresh temporary folder as the program folder.
 * Steps that need the event loop are queued with asyncExec before form.open() or generateCP, and
 * they run inside whichever form or dialog loop is then running; a nested asyncExec reaches the
 * dialog opened by the outer step. Native message boxes are answered by posting Enter from a
 * timer. onEscPressed disposes the shell, which ends form.open().
 */
package ru.draneto.macros.cometmacros;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.draneto.gui.FilesViewDialog;

public class JMacrosFormTest {

	@TempDir
	File dir;
	private JMacrosForm form;
	private Display display;

	@BeforeEach
	public void createForm() {
		// Each test gets its own form, and its widgets are usable before open().
		form = new JMacrosForm(dir.getPath());
		display = JMacrosForm.getDisplay();
	}

	@AfterEach
	public void disposeForm() {
		// Tests that end with Esc have already disposed the shell.
		if (!form.getShell().isDisposed())
			form.getShell().dispose();
	}

	private static void keyDown(Widget widget, int keyCode) {
		Event event = new Event();
		event.keyCode = keyCode;
		// Only keyCode is set, which is all that displayOnKeyDown reads.
		widget.notifyListeners(SWT.KeyDown, event);
	}

	private static void select(Combo combo, int index) {
		combo.select(index);
		// select alone fires no event, so the Selection listeners are notified by hand, as a
		// user's choice would notify them.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Composite parent, Class<T> type) {
		// Depth-first: returns the first matching control in child order, or null.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				return (T) child;
			T found = child instanceof Composite ? find((Composite) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	// the text field of the name dialog that generateCP opens over the form
	private Text nameField() {
		// The dialog is the form shell's first child shell; the field is the first Text in it.
		return find(form.getShell().getShells()[0], Text.class);
	}

	// answers the native message boxes with Enter until the returned flag is set
	private boolean[] pressEnterInMessages() {
		// An array so that the caller can set the flag after the anonymous class has captured it.
		boolean[] done = { false };
		display.timerExec(300, new Runnable() {
			@Override
			public void run() {
				if (done[0])
					return;
				Event event = new Event();
				event.keyCode = SWT.CR;
				event.character = '\r';
				event.type = SWT.KeyDown;
				// post injects OS events, so they reach the native modal box that has focus, which
				// notifyListeners could not reach.
				display.post(event);
				event.type = SWT.KeyUp;
				display.post(event);
				// Re-arms itself every 300 ms; an anonymous class is used because this must refer
				// to the Runnable.
				display.timerExec(300, this);
			}
		});
		return done;
	}

	private int contours() {
		// Counts rapid moves: one per contour, including the detail.
		return (int) form.buildPath().stream().filter(move -> move[0] == 0).count();
	}

	private static String resource(String path) throws IOException {
		// Reads the class path and decodes UTF-8 the same way as Utils.loadSystemResourceToWidget.
		try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void leadCombosSetTheirFieldsEnabled() {
		Combo[] combos = { form.comboDetailLeadIn, form.comboDetailLeadOut, form.comboHolesLeadIn, form.comboHolesLeadOut };
		Text[][] fields = { { form.textDetailLeadInLength, form.textDetailLeadInAngle },
				{ form.textDetailLeadOutLength, form.textDetailLeadOutAngle },
				{ form.textHolesLeadInLength, form.textHolesLeadInAngle },
				{ form.textHolesLeadOutLength, form.textHolesLeadOutAngle } };
		for (int i = 0; i < combos.length; i++) {
			// Expected per type: none disables both fields, at an angle enables both, an arc
			// enables only the length.
			select(combos[i], 0);
			assertFalse(fields[i][0].getEnabled());
			assertFalse(fields[i][1].getEnabled());
			select(combos[i], 3);
			assertTrue(fields[i][0].getEnabled());
			assertTrue(fields[i][1].getEnabled());
			select(combos[i], 2);
			assertTrue(fields[i][0].getEnabled());
			assertFalse(fields[i][1].getEnabled());
		}
	}

	@Test
	public void keysChooseMacrosAndEscEndsTheForm() {
		List<Integer> counts = new ArrayList<Integer>();
		// Runs inside form.open()'s loop, where the form is active, so the keys are handled.
		display.asyncExec(() -> {
			counts.add(contours());
			keyDown(form.getShell(), SWT.F6);
			counts.add(contours());
			keyDown(form.getShell(), SWT.F7);
			counts.add(contours());
			keyDown(form.getShell(), SWT.ESC);
		});
		form.open();
		// Rectangle: one hole and the detail; flange: four holes and the detail; ring: one hole
		// and the detail.
		assertEquals(List.of(2, 5, 2), counts);
		assertTrue(form.getShell().isDisposed());
	}

	@Test
	public void leadTypesChangeTheFirstMoves() {
		// the rectangle's hole of d 40 starts at (20, 0); the default lead-in comes 10 mm from inside
		assertArrayEquals(new double[] { 0, 10, 0, 0, 0 }, form.buildPath().get(0), 1e-9);
		select(form.comboHolesLeadIn, 2);
		// The arc lead starts 10 inward and 10 behind along the cut, at (10, -10), then G03 around
		// the centre offset (0, 10).
		assertArrayEquals(new double[] { 0, 10, -10, 0, 0 }, form.buildPath().get(0), 1e-9);
		assertArrayEquals(new double[] { 3, 20, 0, 0, 10 }, form.buildPath().get(1), 1e-9);
		select(form.comboHolesLeadIn, 3);
		form.textHolesLeadInAngle.setText("30");
		// At 30°, 10·sin 30° = 5 inward gives x 15, and 10·cos 30° ≈ 8.660 behind gives y -8.660.
		assertArrayEquals(new double[] { 0, 15, -8.660254, 0, 0 }, form.buildPath().get(0), 1e-6);
		form.textHolesLeadInLength.setText("x");
		// An unparsable length drops the lead, so the rapid goes straight to (20, 0) and the
		// hole's first arc follows it.
		assertArrayEquals(new double[] { 0, 20, 0, 0, 0 }, form.buildPath().get(0), 1e-9);
		assertEquals(3, form.buildPath().get(1)[0]);
		// the detail's arc lead-out leaves (100, 0) outside, turning the other way
		select(form.comboDetailLeadOut, 2);
		List<double[]> path = form.buildPath();
		// The centre offset (10, 0) puts the arc's centre at (110, 0).
		assertArrayEquals(new double[] { 3, 110, -10, 10, 0 }, path.get(path.size() - 1), 1e-9);
	}

	@Test
	public void generateCpWritesTheFlange() throws IOException {
		form.onF6Pressed();
		// The name dialog's own loop, opened by generateCP below, runs this step.
		display.asyncExec(() -> {
			// Shows that generateCP made the form inactive before opening the dialog.
			assertFalse(form.isActive());
			nameField().setText("Фланец 4");
			keyDown(nameField(), SWT.CR);
		});
		// Answers the message box that reports the written file.
		boolean[] done = pressEnterInMessages();
		form.generateCP();
		done[0] = true;
		String cp = Files.readString(new File(dir, "Фланец 4.cnc").toPath());
		// The first hole is centred at (70, 0): a straight lead from (80, 0) to its start at (90,
		// 0).
		assertTrue(cp.startsWith("(Фланец 4)\nG90\nG00 X80.000 Y0.000\nM07\nG01 X90.000 Y0.000\n"), cp);
		assertTrue(cp.endsWith("G02 X-100.000 Y0.000 I-100.000 J0.000\nG02 X100.000 Y0.000 I100.000 J0.000\n"
				+ "G01 X110.000 Y0.000\nM08\nM02\n"), cp);
		// Counting by split works because no marker ends the text, which ends with M02; five
		// contours give five of each, four holes of two arcs give eight G03, and the detail gives
		// two G02.
		assertEquals(5, cp.split("M07\n").length - 1);
		assertEquals(5, cp.split("M08\n").length - 1);
		assertEquals(8, cp.split("G03 ").length - 1);
		assertEquals(2, cp.split("G02 ").length - 1);
	}

	@Test
	public void escInNameDialogOrLeadWithoutNumberWritesNothing() {
		display.asyncExec(() -> {
			// the form's key filter is on: Esc in the dialog closes only the dialog
			display.asyncExec(() -> keyDown(nameField(), SWT.ESC));
			// First call: Esc in the name dialog cancels it.
			form.generateCP();
			// The hole lead-out length is enabled under the default straight type, so the check
			// fails and an error box, answered by Enter, comes before any name is asked.
			form.textHolesLeadOutLength.setText("десять");
			boolean[] done = pressEnterInMessages();
			form.generateCP();
			done[0] = true;
			form.onEscPressed();
		});
		form.open();
		// Neither call wrote a file.
		assertEquals(0, dir.list().length);
	}

	@Test
	public void f2ShowsHelpTabs() throws IOException {
		List<String> tabs = new ArrayList<String>();
		display.asyncExec(() -> {
			// Queued from inside the first step, it runs in the help dialog's loop started by F2.
			display.asyncExec(() -> {
				assertFalse(form.isActive());
				TabFolder folder = find(form.getShell().getShells()[0], TabFolder.class);
				for (TabItem item : folder.getItems())
					tabs.add(item.getText() + "\n" + ((Text) item.getControl()).getText());
				// Closing the dialog returns to onF2Pressed, after which onEscPressed ends the
				// form.
				form.getShell().getShells()[0].close();
			});
			keyDown(form.getShell(), SWT.F2);
			form.onEscPressed();
		});
		form.open();
		// Tabs must appear in the map's insertion order, each with its resource's full text.
		assertEquals(List.of("1 Макросы\n" + resource("help/macros.txt"), "2 Подводы\n" + resource("help/leads.txt"),
				"3 Клавиши\n" + resource("help/keys.txt")), tabs);
	}

	@Test
	public void helpTabOfMissingResourceShowsMessage() throws IOException {
		Map<String, String> files = new LinkedHashMap<String, String>();
		files.put("1", "help/none.txt");
		files.put("2", "help/keys.txt");
		FilesViewDialog dialog = new FilesViewDialog(form.getShell(), files);
		// A non-blocking open lets the test read the tabs and close the dialog itself.
		dialog.setBlockOnOpen(false);
		dialog.open("Справка");
		TabItem[] items = find(dialog.getShell(), TabFolder.class).getItems();
		// A missing resource becomes a message in its own tab, and the tabs after it still load.
		assertEquals("Не удалось загрузить файл справки", ((Text) items[0].getControl()).getText());
		assertEquals(resource("help/keys.txt"), ((Text) items[1].getControl()).getText());
		dialog.close();
	}
}
