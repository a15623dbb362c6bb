package ag.yts.app.syne.models;

import java.io.Serializable;

/**
 * Where a tapped picture sits on screen, so the details screen can fly the cover from there.
 */
public class ViewCoordinates implements Serializable {

	private float x, y, width, height;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
