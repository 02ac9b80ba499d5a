package ru.draneto.core;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import ru.draneto.core.utils.MathUtils;

/**
 * дуга с определением длины хорды в начале алгоритма
 */
public class ArcInterpolator2 {

	private static Log _log = LogFactory.getLog(ArcInterpolator2.class);

	// если задана дуга по часовой стрелке
	private boolean isCW;
	// радиус дуги
	private double r;
	// координаты текущей точки дуги
	private double currentX;
	private double currentY;
	// вектор следующего шага
	private Point currentStepVector = new Point();
	// шаг угла
	private double stepAngle;			// в радианах
	// величина угла дуги
	private double fullAngle;			// в радианах
	private double remainedAngle;		// остающийся угол в радианах
	
	/**
	 * @param arcType 2 по часовой стрелке и 3 против
	 * @param endPoint конечная точка (абсолютные координаты)
	 * @param centerIncrements смещение центра дуги (относительное, от начальной точки)
	 * @param stepLength длина шага интерполяции
	 */
	public ArcInterpolator2(int arcType, Point endPoint, Point centerIncrements, int stepLength) {
		this(arcType, endPoint.x, endPoint.y, centerIncrements.x, centerIncrements.y, stepLength);
	}
	
	/**
	 * @param isCW по часовой стрелке
	 * @param endPoint конечная точка (абсолютные координаты)
	 * @param centerIncrements смещение центра дуги (относительное, от начальной точки)
	 * @param stepLength длина шага интерполяции
	 */
	public ArcInterpolator2(boolean isCW, Point endPoint, Point centerIncrements, int stepLength) {
		this(isCW, endPoint.x, endPoint.y, centerIncrements.x, centerIncrements.y, stepLength);
	}

	/**
	 * @param isCW по часовой стрелке
	 * @param x конечная точка по оси X (абсолютные координаты)
	 * @param y конечная точка по оси Y (абсолютные координаты)
	 * @param i смещение центра дуги по оси X (относительное, от начальной точки)
	 * @param j смещение центра дуги по оси Y (относительное, от начальной точки)
	 * @param s длина шага интерполяции
	 */
	public ArcInterpolator2(boolean isCW, int x, int y, int i, int j, int s) {
		this(isCW ? 2 : 3, x, y, i, j, s);
	}

	/**
	 * @param isCW по часовой стрелке
	 * @param x конечная точка по оси X (абсолютные координаты)
	 * @param y конечная точка по оси Y (абсолютные координаты)
	 * @param i смещение центра дуги по оси X (относительное, от начальной точки)
	 * @param j смещение центра дуги по оси Y (относительное, от начальной точки)
	 * @param s длина шага интерполяции
	 */
	public ArcInterpolator2(boolean isCW, double x, double y, double i, double j, int s) {
		this(isCW ? 2 : 3, x, y, i, j, s);
	}

	/**
	 * @param arcType 2 по часовой стрелке и 3 против часовой стрелки
	 * @param x конечная точка по оси X (абсолютные координаты)
	 * @param y конечная точка по оси Y (абсолютные координаты)
	 * @param iPart смещение центра дуги по оси X (относительное, от начальной точки)
	 * @param jPart смещение центра дуги по оси Y (относительное, от начальной точки)
	 * @param s длина шага интерполяции
	 */
	public ArcInterpolator2(int arcType, double x, double y, double iPart, double jPart, int s) {
		if (arcType < 2 || arcType > 3)
			throw new IllegalArgumentException("Wrong g value: " + arcType);
		
		isCW = (arcType == 2);
		
		//проверка значения радиуса
		if (!checkRadius(x, y, iPart, jPart)) {
			Point newCenterPoint = MathUtils.correctArcCenter(isCW, (int)Math.round(x), (int)Math.round(y), (int)Math.round(iPart), (int)Math.round(jPart));
			iPart = newCenterPoint.x;
			jPart = newCenterPoint.y;
		}
		
		//текущая позиция, где currentY и currentX - расстояние от точек дуги до ее центра
		currentX = -iPart;
		currentY = -jPart;
		
		//определение угла дуги
		double angle = MathUtils.calculateCrossAngle(new Point((int)Math.round(-iPart), (int)Math.round(-jPart)), new Point((int)Math.round(x - iPart), (int)Math.round(y - jPart)));
		if (angle < 0)
			System.err.println("a < 0");
		
		// в зависимости от направления
		if (!isCW) {
			// calculateCrossAngle gives the angle in degrees, as it is passed to Math.toRadians.
			// For a counterclockwise arc the complement to the full circle is taken.
			angle = 360 - angle;
		}
		fullAngle = Math.toRadians(angle);
		remainedAngle = fullAngle;
		if (Double.isNaN(remainedAngle))
			System.err.println("NAN");
		
		r = MathUtils.length(iPart, jPart);
		
		//вычисление шага угла
		double sinValue = s / (2 * r);
		// When s >= 2r no chord of length s fits the arc. The step becomes a move to the end point
		// and remainedAngle is set to 0, so doStep returns false at once.
		if (sinValue >= 1) {
			currentStepVector.x = (int)Math.round(x);
			currentStepVector.y = (int)Math.round(y);
			remainedAngle = 0;
			_log.warn("Слишком большое значение шага интерполирования step: " + s + " r: " + r + ". Вырождение в прямую");
		}
		// This still runs when sinValue > 1, and then asin gives NaN.
		stepAngle = 2 * Math.asin(sinValue);
		
		// When one step already covers the whole arc, the arc degenerates into a single straight
		// move to the end point.
		if (stepAngle > remainedAngle) {
			currentStepVector.x = (int)Math.round(x);
			currentStepVector.y = (int)Math.round(y);
			remainedAngle = 0;
			_log.warn("Слишком маленький угол интерполяции a: " + angle + ". Вырождение в прямую");
		}
		
	}
	
	/**
	 * Compares the radius to the start point, taken as the origin, with the distance from the
	 * centre to (x, y). The tolerance is 1 unit.
	 */
	public static boolean checkRadius(double x, double y, double i, double j) {
	    double l1 = MathUtils.length(i, j);
	    double l2 = MathUtils.length(x, y, i, j);

	    double dif = Math.abs(l1 - l2);

	    if (dif > 1.0)
	    	return false;
	    else
	    	return true;
	}	

	/**
	 * Выполнить шаг
	 * @return false если дуга закончилась
	 */
	public boolean doStep() {
		// проверка на оставшийся угол
		if (remainedAngle <= 0)
			return false;
		
		double prevCurrentX = currentX;		// запоминание, чтобы взять дельту
		double prevCurrentY = currentY;
		
		rotateCurrentPoint();
		
		// The step vector is the difference of the two rounded positions, so rounding error
		// does not build up along the arc.
		currentStepVector.x = (int)Math.round(currentX) - (int)Math.round(prevCurrentX);
		currentStepVector.y = (int)Math.round(currentY) - (int)Math.round(prevCurrentY);
		
		return true;
	}
	
	/**
	 * Возвращает текущую позицию
	 */
	public Point getCurrentPoint() {
		// The point is measured from the centre, not in absolute coordinates.
		return new Point(getCurrentX(), getCurrentY());
	}
	
	/**
	 * Возвращает текущую координату X отсчитываемую от центра дуги
	 */
	public int getCurrentX() {
		return (int)Math.round(currentX);
	}
	
	/**
	 * Возвращает текущую координату Y отсчитываемую от центра дуги
	 */
	public int getCurrentY() {
		return (int)Math.round(currentY);
	}
	
	// вектор шага из прежней точки в текущую
	public Point getCurrentStepVector() {
		// Returns the internal object, not a copy, and doStep overwrites it.
		return currentStepVector;
	}
	
	/**
	 * Возвращает остаток длины дуги
	 */
	public long getRemainedS() {
		// Arc length = r * angle in radians.
		return Math.round(r * remainedAngle);
	}
	
	/**
	 * Вычисление координат приближения к дуге
	 * (поворот текущей точки вокруг центра на шаг угла)
	 */
	private void rotateCurrentPoint() {
		//стандартный угол поворота
		double angle = stepAngle;
		//если угол меньше шага
		if (remainedAngle < stepAngle) {
		    angle = remainedAngle;
		    remainedAngle = 0;
	    }
		else {
	    	  remainedAngle = remainedAngle - stepAngle;
	    	  if (Double.isNaN(remainedAngle))
	    		  System.err.println("NAN");
	    }
		double cosAngle = Math.cos(angle);
		double sinAngle = Math.sin(angle);
	    short sgn;
	    if (isCW) {
	        sgn = 1;
	    }
	    else {
	        sgn = -1;
	    }
	    double tempX = currentX;
	    double tempY = currentY;
	    // Rotation by angle about the arc centre: sgn = 1 turns clockwise, sgn = -1
	    // counterclockwise. tempX and tempY hold the old point, since currentY must be built from
	    // the old currentX.
	    currentX = cosAngle * tempX + sgn * sinAngle * tempY;
	    currentY = -sgn * sinAngle * tempX + cosAngle * tempY;
	    
	}

}
