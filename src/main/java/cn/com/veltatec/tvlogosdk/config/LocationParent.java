package cn.com.veltatec.tvlogosdk.config;

/**
 * Where a son classifier looks, as fractions of its parent's rectangle: x and width of the
 * parent's width, y and height of its height.
 */
public class LocationParent {
	private float x;
	private float y;
	private float width;
	private float height;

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
