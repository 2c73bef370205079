/*
 * Shows a speaker's text in a box, wrapped to its width, one page of maxLines lines at a time,
 * with optional choices below. show sets the text and locks scene input. update reveals one more
 * character per tick and handles the arrows and fire. close releases the lock. paint draws only
 * the characters revealed so far.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessageBox {

	public int posX = Util.layoutLeft;
	public int posY = Util.layoutTop;
	public int maxWidth = Util.layoutWidth;
	// Util.layoutHeight is the box's height in lines.
	public int maxLines = Util.layoutHeight;
	public boolean blocking;
	public boolean fullText;
	// The option that fire kept, for "choice" conditions.
	public int selected;
	private ScriptScene scene;
	private boolean open;
	private String name;
	private Vector lines = new Vector();
	private String[] options;
	private boolean autoClose;
	private boolean withHead;
	private int delay;
	private int page;
	private int shown;
	private int waited;

	public MessageBox(ScriptScene scene) {
		this.scene = scene;
	}

	public void show(String name, int id, String text, String choice, boolean autoClose, boolean withHead, int delay) {
		this.name = name;
		this.autoClose = autoClose;
		this.withHead = withHead;
		this.delay = delay;
		// Options are separated by '|'.
		options = choice == null ? null : (String[]) Util.parseScript(choice, '/', '|')[0];
		lines.removeAllElements();
		int start = 0;
		for (int i = 1; i <= text.length(); i++) {
			// A line ends before character i as soon as one more character would pass the width
			// less 8 pixels of padding. The end-of-text test comes first, so substring never
			// reaches past the text.
			if (i == text.length() || Util.stringWidth(text.substring(start, i + 1)) > maxWidth - 8) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		page = shown = waited = selected = 0;
		open = true;
		scene.inputLock = 1;
		if (!fullText) {
			scene.textAnimCount = 1;
		}
	}

	public boolean isFinished() {
		return !open;
	}

	private int pageLength() {
		int length = 0;
		for (int i = page * maxLines; i < lines.size() && i < (page + 1) * maxLines; i++) {
			length += ((String) lines.elementAt(i)).length();
		}
		return length;
	}

	public void update() {
		if (!open) {
			return;
		}
		int length = pageLength();
		// In full-text mode a page appears at once; otherwise shown grows by one character per
		// update up to the page's length.
		shown = Util.fullTextMode ? length : Math.min(length, shown + 1);
		boolean last = (page + 1) * maxLines >= lines.size();
		if (options != null && Keys.take(Keys.UP)) {
			selected = (selected + options.length - 1) % options.length;
		}
		if (options != null && Keys.take(Keys.DOWN)) {
			selected = (selected + 1) % options.length;
		}
		if (Keys.take(Keys.FIRE)) {
			// Fire first completes the page, then turns to the next page, and on the last page
			// closes the box.
			if (shown < length) {
				shown = length;
			} else if (!last) {
				page++;
				shown = 0;
			} else {
				close();
			}
		} else if (autoClose && shown == length && last && ++waited > delay) {
			close();
		}
	}

	private void close() {
		open = false;
		scene.textAnimCount = 0;
		scene.inputLock = 0;
	}

	public void paint(Graphics g) {
		if (!open) {
			return;
		}
		int lineHeight = g.getFont().getHeight() + Util.layoutSpacing;
		int rows = maxLines + (options == null ? 0 : options.length);
		g.setColor(Util.fillColor);
		g.fillRect(posX, posY, maxWidth, rows * lineHeight + 8);
		g.setColor(Util.borderColor);
		g.drawRect(posX, posY, maxWidth, rows * lineHeight + 8);
		int left = posX + 4;
		FrameImage head = Registry.getImage("say_head");
		if (withHead && head != null) {
			head.drawFrame(g, 0, posX, posY - head.getFrameHeight());
			left += head.getFrameWidth();
		}
		if (name != null) {
			g.setColor(Util.colors[0]);
			// The speaker's name sits one line above the box.
			g.drawString(name, left, posY - lineHeight, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(Util.textColor);
		// remaining counts revealed characters across the page's lines, so the text is cut off
		// exactly where the reveal has reached.
		int remaining = shown;
		for (int i = 0; i < maxLines && page * maxLines + i < lines.size() && remaining > 0; i++) {
			String line = (String) lines.elementAt(page * maxLines + i);
			g.drawString(line.substring(0, Math.min(remaining, line.length())), posX + 4, posY + 4 + i * lineHeight,
					Graphics.TOP | Graphics.LEFT);
			remaining -= line.length();
		}
		for (int i = 0; options != null && i < options.length; i++) {
			g.drawString((i == selected ? "> " : "  ") + options[i], posX + 4, posY + 4 + (maxLines + i) * lineHeight,
					Graphics.TOP | Graphics.LEFT);
		}
	}
}
