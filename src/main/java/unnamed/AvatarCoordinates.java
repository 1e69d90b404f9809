/*
 * Holds two shared 4×15 tables of signed 16-bit coordinates that are filled from a bundled binary
 * resource. loadCoordinates reads all 60 X values first, then all 60 Y values, each table row by
 * row. Callers must run the loader before they read either array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AvatarCoordinates
{
	public static int[][] pieceX;
	public static int[][] pieceY;
	
	static {
		AvatarCoordinates.pieceX = new int[4][15];
		AvatarCoordinates.pieceY = new int[4][15];
	}
	
	private AvatarCoordinates() {
	}
	
	public static void loadCoordinates() {
		InputStream inputStream = null;
		try {
			inputStream = AvatarCoordinates.class.getResourceAsStream("/AvatarPieceCoordinates.bin");
			final DataInputStream dataInputStream = new DataInputStream(inputStream);
			for (int i = 0; i < 4; ++i) {
				for (int j = 0; j < 15; ++j) {
					AvatarCoordinates.pieceX[i][j] = dataInputStream.readShort();
				}
			}
			for (int k = 0; k < 4; ++k) {
				for (int l = 0; l < 15; ++l) {
					AvatarCoordinates.pieceY[k][l] = dataInputStream.readShort();
				}
			}
		}
		catch (IOException ex) {
			// Truncated data ends the load here, and entries read before the failure stay filled.
			throw new RuntimeException("Initiating coordinates: AvatarPieceCoordinates");
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (Exception ignored) {}
			}
		}
	}
}
