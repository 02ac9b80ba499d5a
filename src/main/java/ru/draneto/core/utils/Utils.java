package ru.draneto.core.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.widgets.Text;

public class Utils {

	/**
	 * Читает ресурс из системного class path как текст UTF-8 в виджет; отсутствующий ресурс вызывает
	 * исключение
	 */
	public static void loadSystemResourceToWidget(String path, Text text) throws IOException {
		// This lookup returns null for a missing resource rather than throwing, so the check is
		// explicit.
		InputStream stream = ClassLoader.getSystemResourceAsStream(path);
		if (stream == null)
			throw new FileNotFoundException(path);
		// The stream is closed even if reading or setText fails.
		try (InputStream in = stream) {
			text.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
