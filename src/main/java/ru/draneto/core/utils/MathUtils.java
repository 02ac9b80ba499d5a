package ru.draneto.core.utils;

import ru.draneto.core.Point;

public class MathUtils {

	/**
	 * Длина вектора (i, j)
	 */
	public static double length(double i, double j) {
		return Math.hypot(i, j);
	}

	/**
	 * Расстояние между точками (x, y) и (i, j)
	 */
	public static double length(double x, double y, double i, double j) {
		return Math.hypot(x - i, y - j);
	}

	/**
	 * Угол в градусах, от 0 до 360 (не включая), на который вектор a поворачивается по часовой
	 * стрелке до вектора b
	 */
	public static double calculateCrossAngle(Point a, Point b) {
		// Positive when b lies clockwise of a: a (1, 0) and b (0, 1) give -90, which wraps to 270.
		double angle = Math.toDegrees(Math.atan2(a.y, a.x) - Math.atan2(b.y, b.x)) % 360;
		if (angle < 0)
			angle += 360;
		// A tiny negative remainder plus 360 can round to exactly 360, so that case is mapped to
		// 0.
		return angle < 360 ? angle : 0;
	}

	/**
	 * Смещение центра дуги от начальной точки (0, 0), при котором начальная и конечная (x, y) точки
	 * равноудалены от центра: ближайшая к (i, j) точка серединного перпендикуляра хорды
	 */
	public static Point correctArcCenter(boolean isCW, int x, int y, int i, int j) {
		double chord = length(x, y);
		if (chord == 0)
			return new Point(i, j);
		// единичный вектор серединного перпендикуляра и проекция на него смещения (i, j) от середины хорды
		double ux = -y / chord;
		double uy = x / chord;
		double t = (i - x / 2.0) * ux + (j - y / 2.0) * uy;
		// Example: chord (2000, 0) and (i, j) (900, 300) give t 300 and the point (1000, 300).
		return new Point((int) Math.round(x / 2.0 + t * ux), (int) Math.round(y / 2.0 + t * uy));
	}
}
