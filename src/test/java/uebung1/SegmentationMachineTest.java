/*
 * Tests SegmentationMachine end to end: field draws a synthetic image of coloured blocks, check
 * runs main for a task and reads back the image held by the opened window, and refusal runs main
 * in a child JVM to see its error output and exit code. The rgb2hsv test calls the conversion
 * directly through the ISegmentationMachine interface.
 */
package uebung1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class SegmentationMachineTest {

	/**
	 * Writes a 640x480 image in the background colour with one 80x200 block per colour, side by
	 * side from x=20 in steps of 100.
	 */
	static String field(int background, int... colours) throws Exception {
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(background));
		g.fillRect(0, 0, 640, 480);
		for (int i = 0; i < colours.length; i++) {
			g.setColor(new Color(colours[i]));
			// Block i spans x from 20+i*100 to 99+i*100 and y from 100 to 299, so no two blocks
			// touch.
			g.fillRect(20 + i * 100, 100, 80, 200);
		}
		File file = File.createTempFile("field", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	/**
	 * Runs main with the task on such an image, then checks that the window shows each block in
	 * its expected colour and the background unchanged.
	 */
	static void check(String task, int background, int[] colours, int[] expected) throws Exception {
		SegmentationMachine.main(new String[] {task, field(background, colours)});
		for (Frame frame : Frame.getFrames()) {
			// Disposing the frame makes it non-displayable, so a later check in the same JVM skips
			// this window and picks up the new one.
			if (frame instanceof SegmentationMachine && frame.isDisplayable()) {
				frame.dispose();
				BufferedImage shown = ((SegmentationMachine) frame).myImage;
				for (int i = 0; i < colours.length; i++)
					assertEquals("block " + i, expected[i], shown.getRGB(60 + i * 100, 200) & 0xFFFFFF);
				// Point (320, 400) lies below every block, whose rows end at 299, so it always
				// shows background.
				assertEquals("background", background, shown.getRGB(320, 400) & 0xFFFFFF);
				return;
			}
		}
		throw new AssertionError("no window is open");
	}

	@Test
	public void task1MakesDarkBlackAndLightWhite() throws Exception {
		check("1", 0xC83232, new int[] {0x1E1E1E, 0xE6E6E6}, new int[] {0x000000, 0xFFFFFF});
	}

	@Test
	public void task2ColoursEachRegionAsItsNearestPrototype() throws Exception {
		check("2", 0x78828C, new int[] {0xDCB45A, 0xBEC864, 0x46734B, 0x28467D},
				new int[] {0xFF0000, 0xFFFF00, 0x00FF00, 0x0000FF});
	}

	@Test
	public void task3ClassifiesBallGoalsFieldAndBlackWhite() throws Exception {
		check("3", 0x96966E, new int[] {0xDC5A28, 0xBEC83C, 0x3C6E46, 0x284682, 0x141414, 0xF0F0F0},
				new int[] {0xFF0000, 0xFFFF00, 0x00FF00, 0x0000FF, 0x000000, 0xFFFFFF});
	}

	@Test
	public void rgb2hsvGivesTruncatedHueSaturationAndValue() throws Exception {
		// An image with no blocks is enough here, since only the constructor needs a readable
		// file.
		SegmentationMachine machine = new SegmentationMachine(field(0));
		ISegmentationMachine segm = machine;
		int[] hsv = new int[3];
		segm.rgb2hsv(255, 128, 0, hsv);
		// For (255,128,0) the hue is 60*128/255 ≈ 30.1, truncated to 30; for (255,0,128) it is
		// 360-30.1 ≈ 329.9, truncated to 329.
		assertArrayEquals(new int[] {30, 100, 100}, hsv);
		segm.rgb2hsv(255, 0, 128, hsv);
		assertArrayEquals(new int[] {329, 100, 100}, hsv);
		segm.rgb2hsv(0, 255, 128, hsv);
		assertArrayEquals(new int[] {150, 100, 100}, hsv);
		segm.rgb2hsv(128, 0, 255, hsv);
		assertArrayEquals(new int[] {270, 100, 100}, hsv);
		segm.rgb2hsv(100, 100, 100, hsv);
		// Grey has zero saturation and value 100*100/255 ≈ 39.2, truncated to 39.
		assertArrayEquals(new int[] {0, 0, 39}, hsv);
		machine.dispose();
	}

	/** Runs main in its own JVM, since it calls System.exit, and returns what it printed. */
	static String refusal(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-Xmx256m",
				"-cp", System.getProperty("java.class.path"), "uebung1.SegmentationMachine"));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 1, process.waitFor());
		return output;
	}

	@Test
	public void mainRefusesBadStartsWithMessageAndExit1() throws Exception {
		String image = field(0);
		assertTrue(refusal("1").contains("Fehlerhafte Parameterzahl"));
		assertTrue(refusal("x", image).contains("Parameter 1 muss einer Ganzzahl entsprechen"));
		assertTrue(refusal("4", image).contains("Nur 1,2,3 erlaubt"));
		// The ".missing" suffix names a file that was never written.
		assertTrue(refusal("1", image + ".missing").contains("kann nicht gelesen werden"));
	}
}
