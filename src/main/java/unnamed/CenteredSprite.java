package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class CenteredSprite
{
		public Sprite sprite;
	
		/**
		 * Places a 41x41 wait-wheel frame centered in the given area; if the sprite fails to
		 * build, the original error is passed on to the caller.
		 */
		public CenteredSprite(int width, int height)
		{
			try
			{
				sprite = new Sprite(AppGraphics.waitWheel, 41, 41);
			}
				catch(Exception e) { throw new RuntimeException(e.toString()); }
	
			sprite.setPosition((width-41)/2, (height-41)/2);
		}
}
