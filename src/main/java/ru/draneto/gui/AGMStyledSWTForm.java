/*
 * Shared colors and fonts for the SWT forms, built once when the class is first loaded and reached
 * only through the static fields. Each field calls Display.getCurrent() during static
 * initialization, so the class must first be touched on a thread that owns a Display. On any other
 * thread getCurrent() returns null, and the first system-color lookup throws, which fails class
 * initialization. Subclasses inherit the shell and event loop from SWTFormBase and must still
 * supply createContents.
 */
package ru.draneto.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public abstract class AGMStyledSWTForm extends SWTFormBase {
	/**
	 * System colors are owned by the Display, and SWT forbids disposing them; the entries built
	 * with new Color below are allocated by this class instead.
	 */
	public static final Color COLOR_DARK_BLUE = Display.getCurrent().getSystemColor(
			SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
	public static final Color COLOR_BLUE = Display.getCurrent().getSystemColor(
			SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
	public static final Color COLOR_WHITE = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
	public static final Color COLOR_BLACK = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
	/**
	 * Fixed RGB colors allocated on the current display, each holding its own native resource.
	 */
	public static final Color COLOR_INACTIVE_STATE = new Color(Display.getCurrent(), 200, 120, 20);
	public static final Color COLOR_ACTIVE_MODE = new Color(Display.getCurrent(), 0, 200, 0);
	public static final Color COLOR_ACTIVE_STATE = new Color(Display.getCurrent(), 128, 190, 128);
	/**
	 * COLOR_CUT and COLOR_ERROR share the same RGB values but are separate Color instances, so
	 * either can be retuned without touching the other.
	 */
	public static final Color COLOR_CUT = new Color(Display.getCurrent(), 255, 30, 10);
	public static final Color COLOR_ERROR = new Color(Display.getCurrent(), 255, 30, 10);
	public static final Color COLOR_ACTIVE_HAND = new Color(Display.getCurrent(), 253, 77, 95);
	public static final Color COLOR_INACTIVE_HAND = Display.getCurrent().getSystemColor(
			SWT.COLOR_WIDGET_LIGHT_SHADOW);
	public static final Color COLOR_RED = Display.getCurrent().getSystemColor(SWT.COLOR_RED);

	/**
	 * SWTFormBase's constructor calls this, so implementations run before any subclass field
	 * initializers.
	 */
	protected abstract void createContents();

	public static final String DEFAULT_FONT_NAME = "";

	/**
	 * Font sizes are in points; names ending in B use SWT.BOLD, the rest SWT.NORMAL, and all share
	 * one face-name constant.
	 */
	public static final Font FONT_8 = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 8,
			SWT.NORMAL);
	public static final Font FONT_10 = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 10,
			SWT.NORMAL);
	public static final Font FONT_10B = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 10,
			SWT.BOLD);
	public static final Font FONT_12 = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 12,
			SWT.NORMAL);
	public static final Font FONT_12B = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 12,
			SWT.BOLD);
	public static final Font FONT_14 = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 14,
			SWT.NORMAL);
	public static final Font FONT_14B = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 14,
			SWT.BOLD);
	public static final Font FONT_16 = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 16,
			SWT.NORMAL);
	public static final Font FONT_16B = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 16,
			SWT.BOLD);
	public static final Font FONT_18 = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 18,
			SWT.NORMAL);
	public static final Font FONT_18B = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 18,
			SWT.BOLD);
	public static final Font FONT_20B = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 20,
			SWT.BOLD);
	
	public static final Font FONT_22 = new Font(Display.getCurrent(), DEFAULT_FONT_NAME, 22,
			SWT.NORMAL);

}
