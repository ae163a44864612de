/*
 * Drives the game's first start in two ways. In this JVM it picks the second of two listed
 * languages and checks that strings are loaded only after that choice. In a child JVM it puts an
 * edited language list first on the class path and checks that the form lists only languages whose
 * files exist. The child prints one settings line through Phone.main, and the test reads that line
 * back.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

/** With two languages and no saved record the language form comes first. */
public class LanguageTest
{
	@Test
	public void theChosenLanguageIsLoaded() throws Exception
	{
		Phone.start("game.jad");
		Phone.waitFor("the language form", () -> Phone.form() != null && (Phone.form().formId & 0x800) != 0);
		assertEquals(2, Phone.form().items.size());
		// GMain.strings is still null while the language form is up, so nothing has been loaded
		// before the choice.
		assertNull("no loading before the choice", GMain.strings);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the sound question", () -> Phone.form() != null && (Phone.form().formId & 0x1000) != 0);
		// DOWN then SELECT picks index 1, and string 0 of the table loaded for it reads English
		// (UK).
		assertEquals(1, GMain.langIndex);
		assertEquals("English (UK)", Phone.text(0));
	}

	@Test
	public void aListedLanguageWithoutItsFileIsLeftOut() throws Exception
	{
		// the language list with a code "xx" between the two, for which no language file exists
		File dir = Files.createTempDirectory(new File("target").toPath(), "lang").toFile();
		try (DataInputStream in = new DataInputStream(LanguageTest.class.getResourceAsStream("/lang"));
				DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "lang"))))
		{
			// The list starts with an unsigned short count followed by UTF codes. The copy raises
			// the count by one, keeps the first code, puts "xx" second and copies the remaining
			// bytes unchanged.
			int count = in.readUnsignedShort();
			out.writeShort(count + 1);
			out.writeUTF(in.readUTF());
			out.writeUTF("xx");
			for (int b; (b = in.read()) != -1;)
			{
				out.write(b);
			}
		}
		String home = Files.createTempDirectory(new File("target").toPath(), "phone").toString();
		// With dir ahead of the class path, /lang resolves to the copy. Three codes are listed
		// there, but the printed line must report two languages.
		String shown = Phone.run(home, dir + File.pathSeparator + System.getProperty("java.class.path"));
		assertTrue(shown, shown.startsWith("languageForm=true") && shown.endsWith(" languages=2"));
	}
}
