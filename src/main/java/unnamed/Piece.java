/*
 * Holds a sprite's position, size, speed, direction and current frame, and draws that frame from
 * an image whose frames lie side by side.
 */
package unnamed;

public final class Piece {
	public Image image;
	public int x;
	public int y;
	public byte speed;
	public byte direction;
	public byte height;
	public byte width;
	public byte frame;
	
	public Piece(Image image, int width, int height) {
		this.x = this.y = 0;
		this.speed = this.direction = 0;
		this.image = image;
		// Width and height are narrowed to byte, so values above 127 wrap, e.g. 200 is stored as
		// -56.
		this.width = (byte) width;
		this.height = (byte) height;
	}
	
	public final void move(int dx, int dy) {
		this.x += dx;
		this.y += dy;
	}
	
	// Frames sit side by side in the image, 38 pixels apart.
	public final void draw(Graphics g, int offsetX, int offsetY) {
		// Fills a 38 by 42 box centred on the piece's width and starting 5 pixels above y. The
		// image is then shifted left by frame times 38 so the chosen frame lands in the box. For
		// example, x 100, width 20, frame 2 and offset 0 give box left 91 and image left 15.
		g.fillRect((this.x - offsetX) + this.width / 2 - 19, (this.y - offsetY) - 5, 38, 42);
		g.drawImage(this.image, (this.x - this.frame * 38 - offsetX) + this.width / 2 - 19, (this.y - offsetY) - 5,
				Graphics.TOP | Graphics.LEFT);
	}
	
	public final void setImage(Image image) {
		this.image = image;
	}
	
	public final void setFrame(int frame) {
		this.frame = (byte) frame;
	}
	
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
