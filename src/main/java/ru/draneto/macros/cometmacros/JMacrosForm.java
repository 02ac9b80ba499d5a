/*
 * Builds an SWT window that previews a cut part with holes and writes its control program.
 * buildPath reads the spinners, lead combos and lead fields into a list of moves {g, x, y, i, j}
 * in millimetres. drawMacros flattens that list into segments kept in _segments, which the canvas
 * paint listener scales to fit, and getCP turns the same moves into program text. Text edits and
 * macro choices (keys F5-F7 or the bottom labels) call drawMacros, which rebuilds the whole path
 * each time. The help and name dialogs are opened with the form made inactive, so its key handler
 * leaves keys to them.
 */
package ru.draneto.macros.cometmacros;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import ru.draneto.core.ArcInterpolator2;
import ru.draneto.core.Point;
import ru.draneto.core.utils.MathUtils;
import ru.draneto.gui.AGMStyledSWTForm;
import ru.draneto.gui.FilesViewDialog;
import ru.draneto.gui.StringInputDialog;

/**
 * Форма макросов: деталь с отверстиями по нескольким размерам, ее просмотр и управляющая программа
 */
public class JMacrosForm extends AGMStyledSWTForm {

	/**
	 * Indexed by _macro: 0 rectangle, 1 flange, 2 ring; generateCP offers the selected name as the
	 * default program name.
	 */
	public static final String[] MACROS_NAMES = { "Прямоугольник", "Фланец", "Кольцо" };
	/**
	 * Item order is the lead type code that getLead returns: 0 none, 1 straight, 2 arc, 3 at an
	 * angle.
	 */
	public static final String[] LEAD_TYPES = { "Нет", "Прямая", "Дуга", "Под углом" };

	// createContents runs from the base constructor, before field initializers: none of these has one
	Combo comboDetailLeadIn;
	Combo comboDetailLeadOut;
	Combo comboHolesLeadIn;
	Combo comboHolesLeadOut;
	Text textDetailLeadInLength;
	Text textDetailLeadInAngle;
	Text textDetailLeadOutLength;
	Text textDetailLeadOutAngle;
	Text textHolesLeadInLength;
	Text textHolesLeadInAngle;
	Text textHolesLeadOutLength;
	Text textHolesLeadOutAngle;
	Spinner _spinnerA;
	Spinner _spinnerB;
	Spinner _spinnerD;
	Spinner _spinnerN;
	Spinner _spinnerC;
	private Canvas _canvas;
	private Composite _panel;
	/**
	 * The three macro labels in MACROS_NAMES order, so selectMacro can highlight the one whose
	 * index equals _macro.
	 */
	private Label[] _macroLabels;
	// выбранный макрос: индекс в MACROS_NAMES
	private int _macro;
	// отрезки просмотра {x1, y1, x2, y2, рез}, мм
	private List<double[]> _segments;
	// папка управляющих программ
	private String _cpDir;

	public JMacrosForm(String cpDir) {
		_cpDir = cpDir;
	}

	public static void main(String[] args) {
		// The program folder is the first argument, or the working directory when none is given.
		new JMacrosForm(args.length > 0 ? args[0] : System.getProperty("user.dir")).open();
	}

	@Override
	protected void createContents() {
		_shell.setText("Макросы");
		_shell.setSize(1024, 768);
		_shell.setMaximized(true);
		// Two columns: the preview canvas grows on the left, the settings panel sits top right,
		// and the bottom button row spans both.
		_shell.setLayout(new GridLayout(2, false));

		_canvas = new Canvas(_shell, SWT.BORDER);
		_canvas.setBackground(COLOR_WHITE);
		_canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		_canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				paintPath(e.gc);
			}
		});

		_panel = new Composite(_shell, SWT.NULL);
		// Six columns make each spinner (label, spinner, caption over four cells) and each lead
		// row (label and combo, then two label-and-field pairs) fill exactly one row.
		_panel.setLayout(new GridLayout(6, false));
		_panel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		_spinnerA = createSpinner("A", "ширина прямоугольника, диаметр фланца и кольца, мм", 200,
				new RedrawSelectionListener(this));
		_spinnerB = createSpinner("B", "высота прямоугольника, мм", 100, new RedrawSelectionListener(this));
		_spinnerD = createSpinner("d", "диаметр отверстий, мм", 40, new RedrawSelectionListener(this));
		_spinnerN = createSpinner("n", "число отверстий фланца", 4, new RedrawSelectionListener(this));
		_spinnerC = createSpinner("C", "диаметр окружности отверстий фланца, мм", 140,
				new RedrawSelectionListener(this));

		comboDetailLeadIn = createLeadCombo("Подвод к детали");
		textDetailLeadInLength = createLeadText("L, мм", "10", "Длина подвода к детали");
		textDetailLeadInAngle = createLeadText("Угол, °", "45", "Угол подвода к детали");
		comboDetailLeadIn.addSelectionListener(new DetailLeadInSelectionListener(this));
		comboDetailLeadOut = createLeadCombo("Отвод от детали");
		textDetailLeadOutLength = createLeadText("L, мм", "10", "Длина отвода от детали");
		textDetailLeadOutAngle = createLeadText("Угол, °", "45", "Угол отвода от детали");
		comboDetailLeadOut.addSelectionListener(new DetailLeadOutSelectionListener(this));
		comboHolesLeadIn = createLeadCombo("Подвод к отверстиям");
		textHolesLeadInLength = createLeadText("L, мм", "10", "Длина подвода к отверстиям");
		textHolesLeadInAngle = createLeadText("Угол, °", "45", "Угол подвода к отверстиям");
		comboHolesLeadIn.addSelectionListener(new HolesLeadInSelectionListener(this));
		comboHolesLeadOut = createLeadCombo("Отвод от отверстий");
		textHolesLeadOutLength = createLeadText("L, мм", "10", "Длина отвода от отверстий");
		textHolesLeadOutAngle = createLeadText("Угол, °", "45", "Угол отвода от отверстий");
		comboHolesLeadOut.addSelectionListener(new HolesLeadOutSelectionListener(this));

		Composite bottom = new Composite(_shell, SWT.NULL);
		bottom.setLayout(new FillLayout());
		bottom.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1));
		createButton(bottom, "Выход\n(Esc)", new EscMouseDownListener(this));
		createButton(bottom, "Справка\n(F2)", new F2MouseDownListener(this));
		// Kept in F5, F6, F7 order so the array index equals the macro index.
		_macroLabels = new Label[] { createButton(bottom, "Прямоугольник\n(F5)", new F5MouseDownListener(this)),
				createButton(bottom, "Фланец\n(F6)", new F6MouseDownListener(this)),
				createButton(bottom, "Кольцо\n(F7)", new F7MouseDownListener(this)) };
		createButton(bottom, "Создать УП", new GenerateCpMouseDownListener(this));

		// поля подводов включаются так, как их включают слушатели
		for (Combo combo : new Combo[] { comboDetailLeadIn, comboDetailLeadOut, comboHolesLeadIn, comboHolesLeadOut })
			combo.notifyListeners(SWT.Selection, new Event());
		// Runs last because drawMacros reads every spinner, combo and lead field and the canvas;
		// it selects the rectangle and fills _segments for the first paint.
		onF5Pressed();
	}

	private Spinner createSpinner(String name, String caption, int value, SelectionListener listener) {
		new Label(_panel, SWT.NULL).setText(name);
		Spinner spinner = new Spinner(_panel, SWT.BORDER);
		// Values are whole millimetres, or a hole count, from the default minimum of 0 up to
		// 10000.
		spinner.setMaximum(10000);
		spinner.setSelection(value);
		spinner.addSelectionListener(listener);
		Label label = new Label(_panel, SWT.NULL);
		label.setText(caption);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		return spinner;
	}

	private Combo createLeadCombo(String caption) {
		new Label(_panel, SWT.NULL).setText(caption);
		Combo combo = new Combo(_panel, SWT.READ_ONLY);
		combo.setItems(LEAD_TYPES);
		combo.select(1);
		return combo;
	}

	private Text createLeadText(String caption, String value, String name) {
		new Label(_panel, SWT.NULL).setText(caption);
		Text text = new Text(_panel, SWT.BORDER);
		text.setLayoutData(new GridData(50, SWT.DEFAULT));
		// The value is set before the modify listener is attached, so building the panel does not
		// call drawMacros while later widgets are still null.
		text.setText(value);
		// The caption kept as widget data names the field in generateCP's error message.
		text.setData(name);
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				drawMacros();
			}
		});
		return text;
	}

	/**
	 * Labels act as buttons through their mouse listener; the label is returned so the macro ones
	 * can be recoloured.
	 */
	private Label createButton(Composite parent, String text, MouseListener listener) {
		Label label = new Label(parent, SWT.BORDER | SWT.CENTER);
		label.setFont(FONT_16);
		label.setBackground(COLOR_DARK_BLUE);
		label.setText(text);
		label.addMouseListener(listener);
		return label;
	}

	@Override
	protected void displayOnKeyDown(Event event) {
		// фильтр видит клавиши всех окон: пока открыт диалог формы, она неактивна
		if (!isActive())
			return;
		switch (event.keyCode) {
		case SWT.F2:
			onF2Pressed();
			break;
		case SWT.F5:
			onF5Pressed();
			break;
		case SWT.F6:
			onF6Pressed();
			break;
		case SWT.F7:
			onF7Pressed();
			break;
		case SWT.ESC:
			onEscPressed();
			break;
		}
	}

	void onEscPressed() {
		// Disposing the shell is how the tests end form.open().
		hideForm();
		getShell().dispose();
	}

	void onF2Pressed() {
		// Insertion order keeps the help tabs in the order 1, 2, 3.
		Map<String, String> files = new LinkedHashMap<String, String>();
		files.put("1 Макросы", "help/macros.txt");
		files.put("2 Подводы", "help/leads.txt");
		files.put("3 Клавиши", "help/keys.txt");
		// Inactive while the help dialog is up, so displayOnKeyDown leaves F-keys and Esc to the
		// dialog; finally restores it even if the dialog throws.
		setActive(false);
		try {
			new FilesViewDialog(getShell(), files).open("Справка");
		} finally {
			setActive(true);
		}
	}

	void onF5Pressed() {
		selectMacro(0);
	}

	void onF6Pressed() {
		selectMacro(1);
	}

	void onF7Pressed() {
		selectMacro(2);
	}

	private void selectMacro(int macro) {
		// Only the index is stored; drawMacros and getCP rebuild the path from it every time.
		_macro = macro;
		for (int i = 0; i < _macroLabels.length; i++)
			_macroLabels[i].setBackground(i == macro ? COLOR_ACTIVE_MODE : COLOR_DARK_BLUE);
		drawMacros();
	}

	/**
	 * Путь выбранного макроса в мм от центра детали: перемещения {g, x, y, i, j}, g 0 - холостой ход к
	 * началу контура, 1 - прямая, 2 и 3 - дуги по и против часовой стрелки, i и j - смещение центра
	 * дуги от ее начала. Сначала отверстия против часовой стрелки, затем деталь по часовой.
	 */
	List<double[]> buildPath() {
		// Widgets are read fresh on each call, so the result always matches the screen; holes are
		// added before the detail contour.
		List<double[]> path = new ArrayList<double[]>();
		double a = _spinnerA.getSelection();
		double b = _spinnerB.getSelection();
		double d = _spinnerD.getSelection();
		int n = _spinnerN.getSelection();
		double c = _spinnerC.getSelection();
		// A d of 0 leaves out all holes. For the flange, n holes sit evenly on the circle of
		// diameter C: n 4 and C 140 give centres (70, 0), (0, 70), (-70, 0), (0, -70), and n 0
		// gives none.
		if (d > 0 && _macro == 1) {
			for (int k = 0; k < n; k++) {
				double angle = 2 * Math.PI * k / n;
				addCircle(path, false, c / 2 * Math.cos(angle), c / 2 * Math.sin(angle), d / 2);
			}
		} else if (d > 0) {
			addCircle(path, false, 0, 0, d / 2);
		}
		// The rectangle is cut from the middle of its right side (a/2, 0), clockwise: down to the
		// lower right corner, round the other corners and back; the other two macros cut a circle
		// of diameter A.
		if (_macro == 0)
			addContour(path, true, a / 2, 0, new double[][] { { 1, a / 2, -b / 2 }, { 1, -a / 2, -b / 2 },
					{ 1, -a / 2, b / 2 }, { 1, a / 2, b / 2 }, { 1, a / 2, 0 } });
		else
			addCircle(path, true, 0, 0, a / 2);
		// Never empty, since the detail contour always adds at least its first rapid move;
		// drawMacros relies on that.
		return path;
	}

	// окружность - две половины дуги от самой правой точки до противоположной и обратно
	private void addCircle(List<double[]> path, boolean detail, double x, double y, double r) {
		// Each half's i, j is the centre seen from that half's start, so (-r, 0) then (r, 0); r
		// 100 gives G02 X-100 Y0 I-100 J0.
		double g = detail ? 2 : 3;
		addContour(path, detail, x + r, y, new double[][] { { g, x - r, y, -r, 0 }, { g, x + r, y, r, 0 } });
	}

	/**
	 * Контур с подводом и отводом. В начале (x, y) нормаль в сторону подвода (nx, 0): у детали наружу,
	 * у отверстия внутрь; рез идет вдоль (0, -nx).
	 */
	private void addContour(List<double[]> path, boolean detail, double x, double y, double[][] moves) {
		// nx is +1 for the detail and -1 for holes, which flips both the side the leads lie on and
		// the cut direction in the formulas below.
		double nx = detail ? 1 : -1;
		double[] in = detail ? getLead(comboDetailLeadIn, textDetailLeadInLength, textDetailLeadInAngle)
				: getLead(comboHolesLeadIn, textHolesLeadInLength, textHolesLeadInAngle);
		double[] out = detail ? getLead(comboDetailLeadOut, textDetailLeadOutLength, textDetailLeadOutAngle)
				: getLead(comboHolesLeadOut, textHolesLeadOutLength, textHolesLeadOutAngle);
		if (in == null) {
			path.add(new double[] { 0, x, y, 0, 0 });
		} else {
			// подвод приходит сзади по ходу реза, дуга - с центром на нормали
			path.add(new double[] { 0, x + nx * in[1], y + nx * in[2], 0, 0 });
			// An arc lead-in is always counterclockwise, with its centre at (x, y - nx*in[2]). A
			// hole of r 20 at the centre with an arc lead of 10 gives a rapid to (10, -10), then
			// G03 to (20, 0) with offset (0, 10), i.e. centre (10, 0).
			path.add(new double[] { in[0] == 2 ? 3 : 1, x, y, 0, -nx * in[2] });
		}
		// Both callers' move lists end back on (x, y), where the lead-out starts.
		for (double[] move : moves)
			path.add(move);
		// The lead-out goes forward along the cut and nx*out[1] along the normal; an arc
		// lead-out's centre is (x + nx*out[1], y). The detail at (100, 0) with an arc of 10 gives
		// G03 to (110, -10), I 10 J 0.
		if (out != null)
			path.add(new double[] { out[0] == 2 ? 3 : 1, x + nx * out[1], y - nx * out[2], nx * out[1], 0 });
	}

	/**
	 * Подвод или отвод {тип, вдоль нормали, вдоль реза}; null для "Нет" и для поля без числа. Дуга -
	 * четверть окружности радиусом L, ее хорда (L, L).
	 */
	private double[] getLead(Combo combo, Text length, Text angle) {
		// Index -1 (nothing selected) and 0 (none) both mean no lead.
		int type = combo.getSelectionIndex();
		if (type <= 0)
			return null;
		try {
			double l = Double.parseDouble(length.getText());
			// The angle field is read only for type 3; a straight lead uses 90°, so the whole
			// length lies along the normal and the part along the cut is about 6e-16, which format
			// prints as 0.000.
			double a = Math.toRadians(type == 3 ? Double.parseDouble(angle.getText()) : 90);
			// The angle is measured from the cut direction: L 10 at 30° gives 5 along the normal
			// and 8.660 along the cut; an arc gives (L, L).
			return new double[] { type, type == 2 ? l : l * Math.sin(a), type == 2 ? l : l * Math.cos(a) };
		} catch (NumberFormatException e) {
			// An unparsable length, or an unparsable angle for type 3, drops the lead from the
			// preview.
			return null;
		}
	}

	/**
	 * Перестраивает путь и перерисовывает просмотр; дуги - хордами ArcInterpolator2
	 */
	void drawMacros() {
		List<double[]> path = buildPath();
		List<double[]> segments = new ArrayList<double[]>();
		// Drawing starts at the first move's target, so the first rapid move becomes a zero-length
		// segment.
		double x = path.get(0)[1];
		double y = path.get(0)[2];
		for (double[] move : path) {
			// Arcs are walked in micrometres with a step of the radius in micrometres divided by
			// 8: r 20 mm gives 2500, and tiny radii get 1.
			if (move[0] >= 2) {
				// в микрометрах, около 50 хорд на окружность
				int step = Math.max(1, (int) (MathUtils.length(move[3], move[4]) * 1000 / 8));
				// End and centre are passed relative to the current point, since each arc starts
				// where the previous move left x and y.
				ArcInterpolator2 arc = new ArcInterpolator2((int) move[0], (move[1] - x) * 1000, (move[2] - y) * 1000,
						move[3] * 1000, move[4] * 1000, step);
				while (arc.doStep()) {
					Point v = arc.getCurrentStepVector();
					// Each chord is a cut segment, and x, y advance by the same vector, so the
					// next chord starts where this one ended.
					segments.add(new double[] { x, y, x + v.x / 1000.0, y + v.y / 1000.0, 1 });
					x += v.x / 1000.0;
					y += v.y / 1000.0;
				}
			}
			// Joins the point reached to the move's exact end: for an arc it covers whatever the
			// chords left, for a line it is the whole move; only rapid moves get flag 0.
			segments.add(new double[] { x, y, move[1], move[2], move[0] == 0 ? 0 : 1 });
			x = move[1];
			y = move[2];
		}
		_segments = segments;
		_canvas.redraw();
	}

	private void paintPath(GC gc) {
		// Bounding box of all segment ends, in millimetres.
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (double[] s : _segments) {
			minX = Math.min(minX, Math.min(s[0], s[2]));
			maxX = Math.max(maxX, Math.max(s[0], s[2]));
			minY = Math.min(minY, Math.min(s[1], s[3]));
			maxY = Math.max(maxY, Math.max(s[1], s[3]));
		}
		Rectangle area = _canvas.getClientArea();
		// Uniform scale fitting the box into the client area less 20 pixels: 820 by 420 pixels and
		// a 200 by 100 mm box give min(4, 4) = 4 pixels per mm.
		double scale = Math.min((area.width - 20) / (maxX - minX), (area.height - 20) / (maxY - minY));
		double cx = area.width / 2 - (minX + maxX) / 2 * scale;
		// Screen y grows downwards, so y is negated here and below to keep the part's y axis
		// pointing up; cx and cy put the box centre at the area centre.
		double cy = area.height / 2 + (minY + maxY) / 2 * scale;
		for (double[] s : _segments) {
			// Cuts are drawn 2 px wide in the cut colour, rapid moves 1 px wide in black.
			gc.setForeground(s[4] > 0 ? COLOR_CUT : COLOR_BLACK);
			gc.setLineWidth(s[4] > 0 ? 2 : 1);
			gc.drawLine((int) Math.round(cx + s[0] * scale), (int) Math.round(cy - s[1] * scale),
					(int) Math.round(cx + s[2] * scale), (int) Math.round(cy - s[3] * scale));
		}
	}

	/**
	 * Проверяет поля подводов, спрашивает имя и пишет управляющую программу <имя>.cnc
	 */
	void generateCP() {
		// Only enabled fields are checked, so text in a field that its lead type switches off does
		// not block writing.
		for (Text text : new Text[] { textDetailLeadInLength, textDetailLeadInAngle, textDetailLeadOutLength,
				textDetailLeadOutAngle, textHolesLeadInLength, textHolesLeadInAngle, textHolesLeadOutLength,
				textHolesLeadOutAngle }) {
			try {
				if (text.isEnabled())
					Double.parseDouble(text.getText());
			} catch (NumberFormatException e) {
				showError("Поле \"" + text.getData() + "\" должно содержать число");
				return;
			}
		}
		// Made inactive for the name dialog and message boxes; the finally below restores it on
		// every exit from this try, including cancel.
		setActive(false);
		try {
			StringInputDialog dialog = new StringInputDialog(getShell(), SWT.NULL);
			dialog.setText(MACROS_NAMES[_macro]);
			// A null result means the dialog was cancelled, for example with Esc, and nothing is
			// written.
			String name = (String) dialog.open("Имя управляющей программы", "Сохранить");
			if (name == null)
				return;
			File file = new File(_cpDir, name + ".cnc");
			// An existing file is overwritten only when the question is answered SWT.YES.
			if (file.exists() && showQuetion("Файл " + file.getPath() + " существует. Перезаписать?") != SWT.YES)
				return;
			// getCP rebuilds the path from the widgets, so the program matches the preview.
			Files.write(file.toPath(), getCP(name).getBytes(StandardCharsets.UTF_8));
			showInfo("Управляющая программа записана в файл " + file.getPath());
		} catch (IOException e) {
			showError("Не удалось записать управляющую программу: " + e.getMessage());
		} finally {
			setActive(true);
		}
	}

	// текст управляющей программы по пути просмотра
	private String getCP(String name) {
		// Absolute coordinates (G90) in millimetres from the part centre, with the program name in
		// parentheses on the first line.
		StringBuilder cp = new StringBuilder("(" + name + ")\nG90\n");
		List<double[]> path = buildPath();
		for (int k = 0; k < path.size(); k++) {
			double[] move = path.get(k);
			cp.append("G0" + (int) move[0] + " X" + format(move[1]) + " Y" + format(move[2]));
			if (move[0] >= 2)
				cp.append(" I" + format(move[3]) + " J" + format(move[4]));
			// Each rapid move to a contour's first point is followed by M07.
			cp.append(move[0] == 0 ? "\nM07\n" : "\n");
			// M08 ends each contour, before the next rapid move or after the last move, so M07 and
			// M08 come in pairs: five each for the default flange.
			if (k + 1 == path.size() || path.get(k + 1)[0] == 0)
				cp.append("M08\n");
		}
		return cp.append("M02\n").toString();
	}

	// три знака после точки, без "-0.000"
	private static String format(double value) {
		// Rounding to whole thousandths through a long turns tiny negatives such as -6e-16 into
		// 0.0, which prints 0.000 rather than -0.000; Locale.ROOT keeps a dot as the decimal
		// point.
		return String.format(Locale.ROOT, "%.3f", Math.round(value * 1000) / 1000.0 + 0.0);
	}
}
