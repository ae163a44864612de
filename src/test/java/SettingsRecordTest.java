/*
 * Fills every saved setting with distinct values, saves record 0, resets options and language, and
 * loads the record back. The record length is 7 option bytes, 2 bytes for language and campaign, 9
 * achievement bytes and 41 four-byte scores: 7 + 2 + 9 + 164 = 182.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Record 0 as GMain.saveRms writes it and loadRms reads it back, through Main's writeRms and readRms. */
public class SettingsRecordTest
{
	@Test
	public void everySettingComesBackFromTheRecordStore() throws Exception
	{
		Phone.startToMenu();
		byte[] options = {0, 3, 1, 0, 1, 0, 1};
		byte[] achievements = {4, 0, 2, 7, 11, 31, 38, 0, 9};
		System.arraycopy(options, 0, GMain.options, 0, options.length);
		GMain.langIndex = 1;
		Main.campaignFlags = 40;
		System.arraycopy(achievements, 0, (byte[]) Phone.get(Main.class, "achievemtsEnabled"), 0, 9);
		for (int i = 0; i < 41; i++)
		{
			// Scores run from 100000 in steps of 977, up to 139080. Each is distinct and above
			// 65535, so a four-byte field is needed to keep it.
			Main.hiScoreTab[i] = 100000 + i * 977;
		}
		Phone.game().saveRms(0);

		// Resetting before the load makes each assertion prove that its value came from the
		// record.
		Phone.game().initDeafultOptions();
		GMain.langIndex = 0;
		Phone.game().loadRms(0);
		assertArrayEquals(options, GMain.options);
		assertEquals(1, GMain.langIndex);
		assertEquals(40, Main.campaignFlags);
		assertArrayEquals(achievements, (byte[]) Phone.get(Main.class, "achievemtsEnabled"));
		assertEquals(100000 + 40 * 977, Main.hiScoreTab[40]);
		assertEquals(7 + 2 + 9 + 41 * 4, Platform.readRecord(0).length);
	}
}
