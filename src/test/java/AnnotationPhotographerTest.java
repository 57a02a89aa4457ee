/*
 * Runs AnnotationPhotographer on a 12000-base sequence with one feature in each annotation file,
 * then samples pixel colours of the written JPEG. Each sampled point lies inside one drawn layer,
 * on the bare sequence bar, or on the background.
 */
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

public class AnnotationPhotographerTest extends ToolTest {

	/**
	 * JPEG is lossy, so colours are compared loosely: each of red, green and blue must differ by
	 * less than 40 from the expected colour.
	 */
	private static boolean near(BufferedImage image, int x, int y, Color expected) {
		Color c = new Color(image.getRGB(x, y));
		return Math.abs(c.getRed() - expected.getRed()) < 40 && Math.abs(c.getGreen() - expected.getGreen()) < 40
				&& Math.abs(c.getBlue() - expected.getBlue()) < 40;
	}

	@Test
	public void drawsEveryLayerOnALongSequence() throws Exception {
		write("seq.fa", ">chr\n" + randomSequence(12000, 1) + "\n");
		write("masked.out", "   SW  perc\nscore  div.\n\n\n  239 29.4 1.9 1.0 chr 2000 3000 (9000) + AluY SINE/Alu\n");
		write("exons.txt", "name\tstart\tend\nExon1\t4000\t5000\nIntron1\t5000\t6000\n");
		write("amplicons.txt", "name start end\namp1 7000 8000\n");
		write("snps.txt", "name pos rs maf\nsnp1 10000 rs1 r\n");
		AnnotationPhotographer.main(new String[] {path("seq.fa"), path("masked.out"), path("exons.txt"),
				path("amplicons.txt"), path("snps.txt"), path("image.jpg")});
		BufferedImage image = ImageIO.read(file("image.jpg"));
		// 100 px for each 1000 bases; the layers stand 150, 125 and 100 px above the bottom
		assertTrue(image.getWidth() == 1200 && image.getHeight() == 500);
		// Each x is the middle of a feature at 100 px per 1000 bases. For example, amp1's 7000 to
		// 8000 spans 700 to 800 px, so x 750 falls in it; exon 4000 to 5000 gives 450.
		assertTrue("amplicon", near(image, 750, 352, Color.GREEN));
		assertTrue("exon", near(image, 450, 377, Color.CYAN));
		assertTrue("intron", near(image, 550, 377, Color.LIGHT_GRAY));
		assertTrue("masked", near(image, 250, 405, Color.DARK_GRAY));
		// x 1050 is base 10500, past every masked, exon and amplicon feature, so only the plain
		// sequence bar is expected there.
		assertTrue("sequence bar", near(image, 1050, 405, Color.LIGHT_GRAY));
		// y 300 lies above the highest layer, so it must still be background.
		assertTrue("background", near(image, 750, 300, Color.WHITE));
	}
}
