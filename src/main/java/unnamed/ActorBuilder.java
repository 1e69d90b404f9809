/*
 * Collects settings for a Button in package and public fields, and through chained setters that
 * each return this builder. build() falls back to the style passed to setLabel when no style was
 * set, then hands the whole builder to the Button constructor. The listener defaults to
 * Button.getDefaultKeyHandler().
 */
package unnamed;

public final class ActorBuilder
{
		TextRenderer defaultStyle;
		public SpriteSheet target;
		String label;
		public int width;
		public int height;
		public boolean visible;
		public TextRenderer style;
		public TextRenderer hoverStyle;
		public TextRenderer pressedStyle;
		int offsetX;
		int offsetY;
		int fixedWidth;
		int fixedHeight;
		public boolean enabled;
		int labelWidth;
	
		// listeners
		public GameCallbacks listener = Button.getDefaultKeyHandler();
		public FocusListener secondaryListener;
	
		public int labelY;
		public int labelX;
		public int anchorX;
		public int anchorY;
	
	/**
	 * Sets only the fixed size; target, width and height stay at their defaults until the caller
	 * assigns them.
	 */
	public ActorBuilder(int w, int h)
	{
		// size
		fixedWidth = w;
		fixedHeight = h;
	}
	
	/**
	 * Sets the sprite sheet and width and height; fixedWidth and fixedHeight stay 0.
	 */
	public ActorBuilder(SpriteSheet sheet, int w, int h)
	{
		target = sheet;
		width = w;
		height = h;
	}
		
	public final ActorBuilder setLabel(String text, TextRenderer disabledStyle, int width )
	{
		// label text
		label = text;
		defaultStyle = disabledStyle;
		labelWidth = width;
		return this;
	}
		
	public final ActorBuilder setOffset(int x, int y)
	{
		// position
		offsetX = x;
		offsetY = y;
		return this;
	}
	
	public final Button build()
	{
		// An explicit style always wins; otherwise the style given to setLabel is used, which is
		// null if setLabel was never called.
		if(style == null)
			style = defaultStyle;
		
		return new Button(this);
	}
}
