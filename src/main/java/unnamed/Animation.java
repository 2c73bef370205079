package unnamed;

// "d*f*s": d directions, f frames per direction, s updates per frame.
public final class Animation {

	private int directions;
	private int frames;
	private int speed;

	public Animation(String spec) {
		int first = spec.indexOf('*');
		int second = spec.indexOf('*', first + 1);
		directions = Integer.parseInt(spec.substring(0, first));
		frames = Integer.parseInt(spec.substring(first + 1, second));
		speed = Integer.parseInt(spec.substring(second + 1));
	}

	public int frame(int direction, int tick) {
		return (directions > 1 ? direction : 0) * frames + tick / speed % frames;
	}
}
