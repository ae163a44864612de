/*
 * Runs the licence server stub as a child JVM on a free port and rewrites the licence JAD so it
 * points at that port. The game is then started on the rewritten JAD. After the language choice
 * the game shows an Alert with the refusal as its title. Dismissing it through its own listener
 * must stop the game thread before any main menu exists.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;

import org.junit.Test;

/** With the licence check on, the refusing licence server ends the MIDlet before the menu. */
public class LicenceTest
{
	@Test
	public void refusedLicenceEndsTheGame() throws Exception
	{
		int port;
		// Binding port 0 and closing the socket again yields a port the OS reports free, which the
		// stub then binds.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/licence/LicenceServer.java", "" + port).redirectErrorStream(true).start();
		try
		{
			// Blocks until the stub writes its first byte, so the game does not connect before the
			// server listens.
			server.getInputStream().read(); // it says when it listens
			String jad = new String(Files.readAllBytes(new File("game-licence.jad").toPath()), "UTF-8")
					.replace(":8642/", ":" + port + "/");
			File file = File.createTempFile("licence", ".jad", new File("target"));
			Files.write(file.toPath(), jad.getBytes("UTF-8"));
			Phone.start(file.getPath());
			Phone.waitFor("the language form", () -> Phone.form() != null);
			// Fetched before the tap so that the test can wait for this thread to die afterwards.
			Thread gameThread = (Thread) Phone.get(PlatformCanvas.class, "thread");
			Phone.tap(Phone.SELECT);
			Phone.waitFor("the licence answer", () -> PlatformMIDlet.display.getCurrent() instanceof Alert);
			Alert alert = (Alert) PlatformMIDlet.display.getCurrent();
			assertEquals("License: refused", alert.getTitle());
			((CommandListener) Phone.get(alert, "listener")).commandAction(Alert.DISMISS_COMMAND, alert);
			Phone.waitFor("the game to end", () -> !gameThread.isAlive());
			assertNull("no menu", Phone.menu());
		}
		finally
		{
			// Runs on failure too, so the stub process does not outlive the test.
			server.destroy();
		}
	}
}
