/*
 * Draws a gene annotation map as a JPEG. main reads a FASTA file, a masked-repeat log, an
 * intron/exon table, an amplicon table and a SNP table, and parses them into one annotation
 * object. It then renders layered bars along a scaled sequence axis. Scale and drawing state live
 * in static fields that initializeBufferedImage fills and every draw method reads. So
 * generateImage must run that first, then draw the sequence bar, repeat masks, introns and exons,
 * amplicons and SNPs in that order, with later layers painting over earlier ones.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

import misc.FileManager;
import misc.Snp;

/**
 * Annotation Graph
 *
 */
public class AnnotationPhotographer {

	/** Output image format. */
	private static final String IMAGE_FORMAT = "jpg";
	
	/** Sequence unit. */
	private static final double MIN_NUMBER = 5;
	
	/** Sequence unit. */
	private static final double MAX_NUMBER = 10;
	
	/** Image width. */
	private static final int IMAGE_WIDTH = 1000;
	
	/** Image height. */
	private static final int IMAGE_HEIGHT = 500;
	
	/** presented position in image - position from bottom.  */
	private static final int IMAGE_SEQUENCE_POSITION = 100;
	
	/** Image bar height. */
	private static final int IMAGE_SEQUENCE_BAR_HEIGHT = 10;
	
	/** Image bar height. */
	private static final int IMAGE_AMPLICON_BAR_HEIGHT = 5;
	
	/** Image bar height. */
	private static final int INTRON_EXON_BAR_HEIGHT = 5;
	
	/** Vertical shift between alternating amplicon bars. */
	private static final int AMPLICON_SHIFT_UNIT = 10;

	
	/** Image height for clear snp maker. */
	private static final int MARKER_HEIGHT = 8;

	/** Image height for display snp maker. */
	private static final int SNP_MARKER_HEIGHT = 24;
	
	/** Padding for index label. */
	private static final int INDEX_SPACE = 16;
	
	/** Position for index labels. */
	private static final int INDEX_POSITION = 74;
	
	/** Image guide label letter width. */
	private static final int LETTER_WIDTH = 8;
	
	/** presented position in image - position from bottom.  */
	private static final int MASKED_SEQUENCE_POSITION = 100;
	
	/**
	 * Offset from the image bottom of the intron/exon bar, which sits above the sequence bar.
	 */
	private static final int INTRON_EXON_POSITION = 125;

	/** presented position in image - position from bottom.  */
	private static final int AMPLICON_POSITION = 150;

	/** presented position in image - position from bottom.  */
	private static final int SNP_POSITION = 60;
	
	/**
	 * Legend rows are measured from the image top, unlike the bar positions, which are measured
	 * from the bottom.
	 */
	private static final int MASKED_SEQUENCE_NOTE = 50;
	
	private static final int AMPLICON_NOTE = 90;
	
	private static final int SNP_NOTE = 70;
	
	private static final int INTRON_EXON_NOTE = 110;
	
	/** Snp pointer width. */
	private static final int SNP_POINT_WIDTH = 1;
	
	/** Image Unit. */
	private static final int IMAGE_UNIT = 100;

	/** Normal Unit. */
	private static final int NORMAL_SEQUENCE_UNIT = 1000;
	
	/** Maximum image width. */
	private static final int MAX_IMAGE_WIDTH = 65500;
	
	/** Buffered Image. */
	private static BufferedImage bufferedImage;
	
	/** Graphics2D. */
	private static Graphics2D graphics2D;
	
	/** Image width. */
	private static int imageWidth;
	
	/** Default Image. */
	private static boolean useDefault;
	
	/** Sequence unit. */
	private static double unit;
	
	/**
	 * Number of tick marks on the sequence axis, set by initializeBufferedImage.
	 */
	private static int num;
	
	/**
	 * Bases per 100 pixels in scaled mode: 1000, or 2000 once the image would exceed the maximum
	 * width. It is assigned only in scaled mode.
	 */
	private static int sequenceUnit;
	

	/**
	 * Expects six paths in this order: FASTA, masked-repeat log, intron/exon table, amplicon
	 * table, SNP table and output image. Fewer arguments throw ArrayIndexOutOfBoundsException.
	 */
	public static void main(String args[ ]) throws Exception {
		
		File fasta = new File(args[0]);
		
		File maskedFastaLog = new File(args[1]);

		File intronExons = new File(args[2]);
		
		File amplicons = new File(args[3]);

		File snps = new File(args[4]);
		
		File image = new File(args[5]);
		
		GeneAnnotationVO geneAnnotationVO = prepDataForGraph(fasta, maskedFastaLog, intronExons, amplicons, snps);
		
		generateImage(geneAnnotationVO, image);
	}

	private static GeneAnnotationVO prepDataForGraph(File fasta, File maskedFastaLog,
			File intronExons, File amplicons, File snps) {
		GeneAnnotationVO geneAnnotationVO = new GeneAnnotationVO();
		// All four layers are switched on, so generateImage draws every one of them.
		geneAnnotationVO.setDrawAmplicon(true);
		geneAnnotationVO.setDrawSnp(true);
		geneAnnotationVO.setDrawRepeatMask(true);
		geneAnnotationVO.setDrawIntronExon(true);
		
		geneAnnotationVO.setSequenceLength(getSequenceLength(fasta));
		geneAnnotationVO.setRepeatMasked(getRepeatMasked(maskedFastaLog));
		geneAnnotationVO.setAmplicons(getAmplicons(amplicons));
		geneAnnotationVO.setSnps(getSnps(snps));
		geneAnnotationVO.setIntronExons(getIntronExons(intronExons));
		return geneAnnotationVO;
	}

	/**
	 * The first line is skipped as a header. Each other line is split on runs of whitespace, so a
	 * line with a leading space yields an empty first token.
	 */
	private static List<Snp> getSnps(File snps) {
		List<Snp> snpList = new ArrayList<Snp>();
		
		String[] lines = FileManager.readTextFile(snps).split("\n");
		
		for(int i = 1, j = lines.length; i < j; i++) {
			String[] token = lines[i].split("\\s+");
			snpList.add(parseSnp(token));
		}
		
		return snpList;
	}

	/**
	 * Expects at least four tokens: name, position, id and a frequency flag. "r" marks the SNP
	 * rare and "c" common; any other flag is printed and leaves rare untouched. A non-numeric
	 * position throws NumberFormatException.
	 */
	private static Snp parseSnp(String[] item) {
		Snp snp = new Snp();
		snp.setLocalName(item[0].trim());
		snp.setPosition(new Integer(item[1]));
		snp.setRs(item[2].trim());
		if(item[3].trim().equalsIgnoreCase("r")) {
			snp.setRare(true);
		}else if(item[3].trim().equalsIgnoreCase("c")) {
			snp.setRare(false);
		}else {
			System.out.println("unknow MAF : " + item[3]);
		}
		
		return snp;
	}

	/**
	 * Reuses parseAmplicon, so each tab-separated line after the header must hold name, start and
	 * end. The trim lets a trailing carriage return or space pass.
	 */
	private static List<SequencePiece> getIntronExons(File intronExons) {
		List<SequencePiece> intronExonList = new ArrayList<SequencePiece>();
		String[] lines = FileManager.readTextFile(intronExons).split("\n");
		for(int i = 1, j = lines.length; i < j; i++) {
			String[] token = lines[i].trim().split("\t");
			intronExonList.add(parseAmplicon(token));
		}
		return intronExonList;
	}

	private static List<SequencePiece> getAmplicons(File amplicons) {
		List<SequencePiece> ampliconList = new ArrayList<SequencePiece>();
		String[] lines = FileManager.readTextFile(amplicons).split("\n");
		for(int i = 1, j = lines.length; i < j; i++) {
			String[] token = lines[i].split("\\s+");
			ampliconList.add(parseAmplicon(token));
		}
		return ampliconList;
	}

	/**
	 * The first four lines are skipped as a header. Each remaining line must split into at least
	 * seven whitespace-separated tokens, or parseMatch throws.
	 */
	public static List<SequencePiece> getRepeatMasked(File maskedFastaLog) {
		String[] matches = FileManager.readTextFile(maskedFastaLog).split("\n");
		List<SequencePiece> repeatMaskPositionList = new ArrayList<SequencePiece>();
		
		for(int i = 4, j = matches.length; i < j; i++) {
			String[] token = matches[i].trim().split("\\s+");
			repeatMaskPositionList.add(parseMatch(token));
		}
		
		return repeatMaskPositionList;
	}
	
	/**
	 * Parses a piece from columns: name, start, end.
	 *
	 * @param item
	 *            the tokens of one line
	 * @return the sequence piece
	 */
	private static SequencePiece parseAmplicon(String[] item) {
		SequencePiece sequencePiece = new SequencePiece();
		sequencePiece.setName(item[0].trim());
		sequencePiece.setStart(new Integer(item[1]));
		sequencePiece.setEnd(new Integer(item[2]));
		return sequencePiece;
	}
	
	/**
	 * Parses a masked region; start and end are read from columns 5 and 6.
	 * 
	 * @param item
	 *            the tokens of one line
	 * @return the sequence piece
	 */
	private static SequencePiece parseMatch(String[] item) {
		SequencePiece sequencePiece = new SequencePiece();
		sequencePiece.setStart(new Integer(item[5]));
		sequencePiece.setEnd(new Integer(item[6]));
		return sequencePiece;
	}

	/**
	 * Trimming each line drops line-ending and padding whitespace, so a CRLF file or a padded line
	 * gives the same length.
	 */
	private static int getSequenceLength(File fasta) {
		String[] lines = FileManager.readTextFile(fasta).split("\n");
		StringBuilder seq = new StringBuilder();
		
		// first line is the FASTA header
		for(int i = 1, j = lines.length; i < j; i++) {
			seq.append(lines[i].trim());
		}
		return seq.length();
	}
	
	/**
	 * Initialize BufferedImage.
	 * 
	 * @param geneAnnotationVO
	 *            the gene annotation VO
	 */
	private static void initializeBufferedImage(GeneAnnotationVO geneAnnotationVO) {
		int imageHeight = IMAGE_HEIGHT;
		imageWidth = IMAGE_WIDTH;
		unit = 100;
		useDefault = true;

		// Below 10000 bases the image stays 1000 px wide, and getUnit picks a round tick spacing:
		// 3500 bases give unit 500 and 7 ticks. From 10000 up, the width is 100 px per 1000 bases,
		// so 25000 bases give 2500 px and 25 ticks.
		int maxSequence = 10000;
		num = 0;
		if (geneAnnotationVO.getSequenceLength() >= maxSequence) {
			imageWidth = geneAnnotationVO.getSequenceLength() * IMAGE_UNIT / NORMAL_SEQUENCE_UNIT;
			useDefault = false;

			num = geneAnnotationVO.getSequenceLength() / NORMAL_SEQUENCE_UNIT;
			sequenceUnit = NORMAL_SEQUENCE_UNIT;
			// Above 65500 px (sequences over 655000 bases) the width is halved once, and each 100
			// px then covers 2000 bases. For example, 800000 bases give 40000 px and 400 ticks.
			if (imageWidth > MAX_IMAGE_WIDTH){
				imageWidth = imageWidth / 2;
				sequenceUnit = NORMAL_SEQUENCE_UNIT * 2;
				num = geneAnnotationVO.getSequenceLength() / sequenceUnit;
			}
		} else {
			unit = getUnit(geneAnnotationVO.getSequenceLength()); 
			num = (int) (geneAnnotationVO.getSequenceLength() / unit);
		}
		// The 5-5-5 RGB type stores each pixel in 16 bits.
		bufferedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_USHORT_555_RGB);	
	}	
	
	/**
	 * Initialize graphics2D.
	 * 
	 * @param geneAnnotationVO
	 *            the gene annotation VO
	 */
	private static void initializeGraphics2D(GeneAnnotationVO geneAnnotationVO) {
		// Clearing to white is needed because a new image starts black. The clip keeps all drawing
		// inside the image bounds.
		graphics2D = bufferedImage.createGraphics();
		graphics2D.setBackground(Color.white);
		graphics2D.clearRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
		graphics2D.setClip(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}
	
	/**
	 * Draw sequence.
	 * 
	 * @param geneAnnotationVO
	 *            the gene annotation VO
	 */
	private static void drawSequence(GeneAnnotationVO geneAnnotationVO) {
		int length = geneAnnotationVO.getSequenceLength();
		graphics2D.setColor(Color.LIGHT_GRAY);
		// The gray axis spans the full image width, 100 px above the bottom, with its ends
		// labelled 1 and the sequence length.
		graphics2D.draw3DRect(0, bufferedImage.getHeight() - IMAGE_SEQUENCE_POSITION, bufferedImage.getWidth(), IMAGE_SEQUENCE_BAR_HEIGHT, true);
		graphics2D.fill3DRect(0, bufferedImage.getHeight() - IMAGE_SEQUENCE_POSITION, bufferedImage.getWidth(), IMAGE_SEQUENCE_BAR_HEIGHT, true);
		
		graphics2D.setColor(Color.BLACK);
		graphics2D.drawLine(1, bufferedImage.getHeight() - IMAGE_SEQUENCE_POSITION, 1, bufferedImage.getHeight() - IMAGE_SEQUENCE_POSITION + IMAGE_SEQUENCE_BAR_HEIGHT);
		graphics2D.drawString("1", 1, bufferedImage.getHeight() - INDEX_POSITION);
		graphics2D.drawLine(bufferedImage.getWidth() - 1, bufferedImage.getHeight() - IMAGE_SEQUENCE_POSITION, 
				bufferedImage.getWidth() - 1, bufferedImage.getHeight() - IMAGE_SEQUENCE_POSITION + IMAGE_SEQUENCE_BAR_HEIGHT);
		// The end label is right-aligned by assuming 8 px per digit, so "3500" starts 32 px from
		// the right edge.
		graphics2D.drawString(String.valueOf(length), 
				bufferedImage.getWidth() - String.valueOf(length).length() * LETTER_WIDTH, bufferedImage.getHeight() - INDEX_POSITION);
		
		int x = 0;
		String index = null;
		for (int i = 1; i <= num; i++) {
			if (useDefault) {
				// Default mode scales each tick by imageWidth / length, so unit 500 on 3500 bases
				// puts tick 1 at x 143. Scaled mode places a tick every 100 px.
				x = Math.round((float) ((double) imageWidth / length * unit * i));
				index = String.valueOf((int) (unit * i));
			} else {
				x = i * IMAGE_UNIT;
				index = String.valueOf(i * sequenceUnit);
			}
			graphics2D.drawLine(x, bufferedImage.getHeight() - IMAGE_SEQUENCE_POSITION, x, bufferedImage.getHeight() - IMAGE_SEQUENCE_POSITION + IMAGE_SEQUENCE_BAR_HEIGHT);
			// Since && binds tighter than ||, the last tick is labelled only if at least half a
			// unit of sequence lies beyond it, which keeps it off the end label. With unit 500,
			// 3800 bases leave 300 and get a label, while 3700 leave 200 and do not.
			if (i < num || (i == num && ((length - unit * num) >= (unit / 2) && useDefault || (length - sequenceUnit * num) >= (sequenceUnit / 2) && !useDefault))) {
				graphics2D.drawString(index, x, bufferedImage.getHeight() - INDEX_POSITION);
			}
		}		
	}

	/**
	 * Draw amplicons.
	 * 
	 * @param geneAnnotationVO
	 *            the gene annotation VO
	 */
	private static void drawAmplicon(GeneAnnotationVO geneAnnotationVO) {
		int length = geneAnnotationVO.getSequenceLength();
		
		graphics2D.setColor(Color.GREEN);
		// The legend swatch and caption sit at a fixed distance from the top, whatever the image
		// width.
		graphics2D.draw3DRect(30, AMPLICON_NOTE, 50, IMAGE_AMPLICON_BAR_HEIGHT, true);
		graphics2D.fill3DRect(30, AMPLICON_NOTE, 50, IMAGE_AMPLICON_BAR_HEIGHT, true);
		graphics2D.setColor(Color.BLACK);
		graphics2D.drawString("Amplicon", 90, AMPLICON_NOTE + 10);
		
		graphics2D.setColor(Color.GREEN);
		int adjustor = 0;
		int from;
		int to;
		int x1 = 0;
		int x2 = 0;
		for(SequencePiece sequencePiece : geneAnnotationVO.getAmplicons()) {
			from = sequencePiece.getStart();
			to = sequencePiece.getEnd();
			x1 = 0;
			x2 = 0;
			if (useDefault) {
				// IMAGE_WIDTH is imageWidth in default mode. For length 3500, base 700 maps to 200
				// px.
				x1 = Math.round((float) ((double) IMAGE_WIDTH / length * from));
				x2 = Math.round((float) ((double) IMAGE_WIDTH / length * to));
			}else {
				// Scaled mode uses integer division, so positions are floored to whole pixels:
				// base 2599 at 1000 bases per 100 px maps to 259.
				x1 = from * IMAGE_UNIT / sequenceUnit;
				x2 = to * IMAGE_UNIT / sequenceUnit;
			}
			// Every second amplicon is lifted by 10 px, so neighbouring amplicons are drawn on two
			// alternating rows.
			graphics2D.draw3DRect(x1, bufferedImage.getHeight() - AMPLICON_POSITION - (adjustor % 2) * AMPLICON_SHIFT_UNIT, 
				(x2 - x1), IMAGE_AMPLICON_BAR_HEIGHT, true);
			graphics2D.fill3DRect(x1, bufferedImage.getHeight() - AMPLICON_POSITION - (adjustor % 2) * AMPLICON_SHIFT_UNIT, 
				(x2 - x1), IMAGE_AMPLICON_BAR_HEIGHT, true);
			adjustor++;
		}
		
	}	
	
	/**
	 * Draw introns and exons.
	 * 
	 * @param geneAnnotationVO
	 *            the gene annotation VO
	 */
	private static void drawIntronExon(GeneAnnotationVO geneAnnotationVO) {
		int length = geneAnnotationVO.getSequenceLength();
		
		graphics2D.setColor(Color.CYAN);
		graphics2D.draw3DRect(30, INTRON_EXON_NOTE, 50, INTRON_EXON_BAR_HEIGHT, true);
		graphics2D.fill3DRect(30, INTRON_EXON_NOTE, 50, INTRON_EXON_BAR_HEIGHT, true);
		graphics2D.setColor(Color.BLACK);
		graphics2D.drawString("Exon", 90, INTRON_EXON_NOTE + 10);
		
		int from;
		int to;
		int x1 = 0;
		int x2 = 0;
		for(SequencePiece sequencePiece : geneAnnotationVO.getIntronExons()) {
			// A piece whose trimmed name starts with "Exon", in any case, is drawn cyan and any
			// other piece light gray. A name shorter than four characters makes substring throw.
			if(sequencePiece.getName().trim().substring(0, 4).equalsIgnoreCase("Exon")) {
				graphics2D.setColor(Color.CYAN);
			}else {
				graphics2D.setColor(Color.LIGHT_GRAY);
			}
			from = sequencePiece.getStart();
			to = sequencePiece.getEnd();
			x1 = 0;
			x2 = 0;
			if (useDefault) {
				// Same mapping as the other layers use, so these bars line up with the axis ticks.
				x1 = Math.round((float) ((double) IMAGE_WIDTH / length * from));
				x2 = Math.round((float) ((double) IMAGE_WIDTH / length * to));
			}else {
				x1 = from * IMAGE_UNIT / sequenceUnit;
				x2 = to * IMAGE_UNIT / sequenceUnit;
			}
			graphics2D.draw3DRect(x1, bufferedImage.getHeight() - INTRON_EXON_POSITION, 
				(x2 - x1), INTRON_EXON_BAR_HEIGHT, true);
			graphics2D.fill3DRect(x1, bufferedImage.getHeight() - INTRON_EXON_POSITION, 
				(x2 - x1), INTRON_EXON_BAR_HEIGHT, true);
		}
	}		
	
	
	/**
	 * Generate image and write it to the given file.
	 * 
	 * @param geneAnnotationVO
	 *            the gene annotation VO
	 * @param image
	 *            the output file
	 */
	private static void generateImage(GeneAnnotationVO geneAnnotationVO, File image) {
		// The initialisers must run first, because every draw method reads the static scale fields
		// and the graphics they set.
		initializeBufferedImage(geneAnnotationVO);
		initializeGraphics2D(geneAnnotationVO);
		
		drawSequence(geneAnnotationVO);
		if(geneAnnotationVO.isDrawRepeatMask()) {
			// Repeat masks share the sequence bar's offset from the bottom, so they are painted
			// over it in dark gray. Drawing the axis after them would hide them.
			drawRepeatMasker(geneAnnotationVO);
		}
		if(geneAnnotationVO.isDrawIntronExon()) {
			drawIntronExon(geneAnnotationVO);
		}
		if(geneAnnotationVO.isDrawAmplicon()) {
			drawAmplicon(geneAnnotationVO);
		}
		if(geneAnnotationVO.isDrawSnp()) {
			drawSnp(geneAnnotationVO);
		}
		writeImageToFile(image);
	}

	/**
	 * Write image to specific file. 
	 * 
	 * @param imageFile
	 *            the output file
	 */
	private static void writeImageToFile(File imageFile) {
		FileImageOutputStream imageOutputStream = null;
		ImageWriter imageWriter = null;
		
		try {
			imageOutputStream = new FileImageOutputStream(imageFile);

			// Uses the first writer that ImageIO offers for jpg.
			imageWriter = ImageIO.getImageWritersByFormatName(IMAGE_FORMAT).next();
			imageWriter.setOutput(imageOutputStream);
			imageWriter.write(bufferedImage);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (imageOutputStream != null) {
				try {
					imageOutputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (imageWriter != null) {
				imageWriter.dispose();
			}
		}
	}
	
	/**
	 * Draw snp.
	 * 
	 * @param geneAnnotationVO
	 *            the gene annotation VO
	 */
	private static void drawSnp(GeneAnnotationVO geneAnnotationVO) {
		int length = geneAnnotationVO.getSequenceLength();
		graphics2D.setColor(Color.ORANGE);
		int snpPosition;
		int x = 0;
		for (Snp snp : geneAnnotationVO.getSnps()) {
			// Rare SNPs are drawn red and common ones black. Each marker is a thin 24 px tall bar,
			// 60 px above the bottom.
			if(snp.isRare()) {
				graphics2D.setColor(Color.RED);
			}else {
				graphics2D.setColor(Color.BLACK);
			}
			
			snpPosition = snp.getPosition();
			if (useDefault) {
				x = Math.round((float) ((double) IMAGE_WIDTH / length * snpPosition));
			} else {
				x = snpPosition * IMAGE_UNIT / sequenceUnit;
			}

			int recYStart = bufferedImage.getHeight() - SNP_POSITION;
			graphics2D.drawRect(x, recYStart, SNP_POINT_WIDTH, SNP_MARKER_HEIGHT);
			graphics2D.fillRect(x, recYStart, SNP_POINT_WIDTH, SNP_MARKER_HEIGHT);
			// Rare SNPs also get a small caret over the top of the marker, running from 3 px left
			// to 4 px right of x.
			if(snp.isRare()) {
				int[] arrowX = new int[] {x - 3, x, x + 1, x + 4};
				int[] arrowY = new int[] {recYStart + 5, recYStart, recYStart, recYStart + 5};
				graphics2D.drawPolyline(arrowX, arrowY, 4);
			}
		}
	}
	
	/**
	 * Draw repeat masked regions.
	 * 
	 * @param geneAnnotationVO
	 *            the gene annotation VO
	 */
	public static void drawRepeatMasker(GeneAnnotationVO geneAnnotationVO) {
		// Public, but it draws on the shared static graphics, so it only works after
		// initializeBufferedImage and initializeGraphics2D.
		int length = geneAnnotationVO.getSequenceLength();
		graphics2D.setColor(Color.DARK_GRAY);
		graphics2D.draw3DRect(30, MASKED_SEQUENCE_NOTE, 50, IMAGE_SEQUENCE_BAR_HEIGHT, true);
		graphics2D.fill3DRect(30, MASKED_SEQUENCE_NOTE, 50, IMAGE_SEQUENCE_BAR_HEIGHT, true);
		graphics2D.setColor(Color.BLACK);
		graphics2D.drawString("RepeatMasked", 90, MASKED_SEQUENCE_NOTE + 10);
		
		graphics2D.setColor(Color.DARK_GRAY);
		int from;
		int to;
		int x1 = 0;
		int x2 = 0;
		for(SequencePiece sequencePiece : geneAnnotationVO.getRepeatMasked()) {
			from = sequencePiece.getStart();
			to = sequencePiece.getEnd();
			x1 = 0;
			x2 = 0;
			if (useDefault) {
				x1 = Math.round((float) ((double) IMAGE_WIDTH / length * from));
				x2 = Math.round((float) ((double) IMAGE_WIDTH / length * to));
			}else {
				x1 = from * IMAGE_UNIT / sequenceUnit;
				x2 = to * IMAGE_UNIT / sequenceUnit;
			}

			graphics2D.draw3DRect(x1, bufferedImage.getHeight() - MASKED_SEQUENCE_POSITION, 
				(x2 - x1), IMAGE_SEQUENCE_BAR_HEIGHT, true);
			graphics2D.fill3DRect(x1, bufferedImage.getHeight() - MASKED_SEQUENCE_POSITION, 
				(x2 - x1), IMAGE_SEQUENCE_BAR_HEIGHT, true);
		}
	}
	
	/**
	 * Get unit.
	 * 
	 * @param length
	 *            the length
	 * 
	 * @return unit
	 */
	private static double getUnit(int length) {
		double num = length;
		int i = 0;

		// Returns a tick spacing that splits the length into roughly 5 to 10 steps. Lengths of 5
		// or less, including 0, use one base per tick. Otherwise the loop divides by powers of ten
		// until the value is at most 10: 80 gives 8 and unit 10, while 3500 gives 3.5 and the
		// spacing is then halved to 500.
		if (length <= MIN_NUMBER) {
			return 1;
		}

		while (num > MAX_NUMBER) {
			i++;
			num = length / Math.pow(10, i);
		}

		if (num > MIN_NUMBER) {
			return Math.pow(10, i);
		}
		
		int j = 1;
		// j grows until num times 2j reaches 5, so small leading values get finer spacing: length
		// 12 gives 1.2, j 3 and unit 10/6, about 1.67.
		while(num * j * 2 < MIN_NUMBER) {
			j++;
		}

		return Math.pow(10, i) / (j * 2);
	}
}
