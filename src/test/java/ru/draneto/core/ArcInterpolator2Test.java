/*
 * Checks both ArcInterpolator2 constructors by summing step vectors to the end point and reading
 * the remaining length, and checks MathUtils.calculateCrossAngle.
 */
package ru.draneto.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import ru.draneto.core.utils.MathUtils;

public class ArcInterpolator2Test {

	// the sum of the step vectors of the rest of the arc
	private static Point walk(ArcInterpolator2 arc) {
		Point sum = new Point();
		while (arc.doStep()) {
			sum.x += arc.getCurrentStepVector().x;
			sum.y += arc.getCurrentStepVector().y;
		}
		return sum;
	}

	private static void assertPoint(int x, int y, Point point) {
		assertEquals(x, point.x);
		assertEquals(y, point.y);
	}

	@Test
	public void stepsOfClockwiseAndCounterclockwiseArcsSumToEndPoint() {
		// from (-1000, 0) to (0, -1000) about the centre: three quarters clockwise, one counterclockwise
		ArcInterpolator2 cw = new ArcInterpolator2(true, 1000, -1000, 1000, 0, 10);
		// Three quarters of a circle of radius 1000 are 1.5·π·1000 ≈ 4712.4, so 4712; the quarter
		// below is 1570.8, so 1571.
		assertEquals(4712, cw.getRemainedS());
		assertPoint(1000, -1000, walk(cw));
		assertEquals(0, cw.getRemainedS());

		ArcInterpolator2 ccw = new ArcInterpolator2(3, new Point(1000, -1000), new Point(1000, 0), 13);
		assertEquals(1571, ccw.getRemainedS());
		assertPoint(1000, -1000, walk(ccw));
		assertEquals(0, ccw.getRemainedS());
	}

	@Test
	public void stepLongerThanChordIsOneStraightMove() {
		ArcInterpolator2 arc = new ArcInterpolator2(true, 10, 0, 5, 0, 100);
		// With a step of 100 over a chord of 10, the first doStep already returns false, yet the
		// vector holds the whole chord.
		assertFalse(arc.doStep());
		assertPoint(10, 0, arc.getCurrentStepVector());
		assertEquals(0, arc.getRemainedS());
	}

	@Test
	public void centreOffRadiusIsMovedToChordBisector() {
		// The bisector of the chord (0, 0)-(2000, 0) is x = 1000, so projecting the offset (900,
		// 300) onto it, as correctArcCenter does, gives (1000, 300).
		ArcInterpolator2 arc = new ArcInterpolator2(true, 2000, 0, 900, 300, 10);
		// (1000, 300) is equally far from the start and the end
		assertEquals(-1000, arc.getCurrentX());
		assertEquals(-300, arc.getCurrentY());
		assertPoint(2000, 0, walk(arc));
	}

	@Test
	public void crossAngleIsClockwiseFromZeroUpTo360() {
		assertEquals(0, MathUtils.calculateCrossAngle(new Point(3, 4), new Point(6, 8)), 1e-9);
		// atan2 of (1, 0) minus atan2 of (0, 1) is -90°, raised to 270.
		assertEquals(270, MathUtils.calculateCrossAngle(new Point(1, 0), new Point(0, 1)), 1e-9);
	}
}
