/*
 * Holds the main-menu game options as public fields and persists them as one binary record named
 * mainmenu through the given RecordStorage. save writes three booleans, three ints, a long and a
 * UTF string in a fixed order. Anything that reads the record back must consume the fields in that
 * same order.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameSettings {

	public boolean realMoney = true;
	public boolean online = false;
	public boolean quickSeat = true;
	public int numberOfSeats = 10;
	public int offlineSkillLevel = 0;
	public int bettingType = 0;
	public long smallBet = 0L;
	public String username;
	public final RecordStorage store;

	public GameSettings(RecordStorage store) {
		this.store = store;
	}

	public final String toString() {
		StringBuffer buffer;
		(buffer = new StringBuffer()).append("realMoney:" + this.realMoney + " ");
		buffer.append("online:" + this.online + " ");
		buffer.append("quickSeat:" + this.quickSeat + " ");
		buffer.append("numberOfSeats:" + this.numberOfSeats + " ");
		buffer.append("offlineSkillLevel:" + this.offlineSkillLevel + " ");
		buffer.append("bettingType:" + this.bettingType + " ");
		buffer.append("smallBet:" + this.smallBet + " ");
		buffer.append("username:" + this.username + " ");
		return buffer.toString();
	}

	public final void save() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

		try {
			out.writeBoolean(this.realMoney);
			out.writeBoolean(this.online);
			out.writeBoolean(this.quickSeat);
			out.writeInt(this.numberOfSeats);
			out.writeInt(this.offlineSkillLevel);
			out.writeInt(this.bettingType);
			out.writeLong(this.smallBet);
			// A null username is stored as an empty string, so it reads back as "" rather than
			// null.
			if(this.username != null) {
				out.writeUTF(this.username);
			} else {
				out.writeUTF("");
			}

			this.store.writeBytes("mainmenu", bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
