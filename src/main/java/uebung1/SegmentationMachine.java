/*
 * Loads one image and recolours its pixels by colour class in one of three modes chosen by main.
 * Mode 1 fills rgb_lookup_table by gray thresholds. Mode 3 starts from that table and adds colour
 * classes by inspecting the image, so each colour's class depends on where it appears. After modes
 * 1 and 3, main repaints every pixel from the table. Mode 2 writes classified colours straight
 * into myImage. The pixel loops assume the image is at least 640 by 480.
 */
package uebung1;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class SegmentationMachine extends JFrame implements ISegmentationMachine {

	/**
	 * Set once by the constructor, then overwritten pixel by pixel by the segmentation steps and
	 * drawn by paint.
	 */
	BufferedImage myImage=null;

	// class per RGB value: 1 black, 2 white, 3 ball, 4 yellow goal, 5 field, 6 blue goal
	int rgb_lookup_table[][][] = new int[256][256][256];
		
	/**
	 * ImageIO.read returns null for an unrecognized format instead of throwing, so that case gets
	 * the same message.
	 */
	public SegmentationMachine(String path)  {
		try {
			myImage = ImageIO.read(new File (path));
			if (myImage == null) throw new IOException(path);
		}catch(IOException e) { 
			System.err.println ("Fehler: " + path + " kann nicht gelesen werden!");
			// Exiting here means myImage is never null once construction returns.
			System.exit(1);
		}
		
	}
	
	@Override
	public void paint(Graphics g) {

		this.setSize(640, 480);
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		// Calling repaint from inside paint queues another paint, so the frame keeps redrawing.
		g.drawImage(myImage, 0, 0, this);
		this.repaint();


	}

	/**
	 * Example: (255,128,0) gives max 1 from red and min 0, so h = 60*(0.502/1) = 30.1, s = 1 and v
	 * = 1, stored as {30,100,100}.
	 */
	public void rgb2hsv(int r, int g, int b, int[] hsv) {
		double rr=0,gg=0,bb=0;
		double max=0,min=0;
		double h=0,s=0,v=0;

		rr = (double)r/255;
		gg = (double)g/255;
		bb = (double)b/255;

		max = Math.max(rr, gg); max = Math.max(max, bb);
		min = Math.min(rr, gg); min = Math.min(min, bb);

		// Equal channels mean gray with no hue; the branch also keeps the divisions below from
		// dividing by zero.
		if (max == min) {
			h = 0;
		}
		else
		if (max == rr) {
			h = 60 * ((gg-bb)/(max-min));
		}
		else
		if (max == gg) {
			h = 60 * (2 + (bb-rr)/(max-min));
		}
		else {
			h = 60 * (4 + (rr-gg)/(max-min));
		}

		// The red branch can go negative: (255,0,128) gives h = -30.1, shifted to 329.9 and stored
		// as 329.
		if (h < 0) h = h+360;

		// Only black has max 0; the check avoids dividing by zero.
		if (max == 0) {
			s = 0;
		}
		else {
			s  = (max-min)/max;
		}

		v = max;

		// The int casts truncate, so hue lies in 0..359 and saturation and value in 0..100.
		hsv[0] = (int) (h);
		hsv[1] = (int) (s*100);
		hsv[2] = (int) (v*100);

	}

	/**
	 * Covers all 256^3 colours. Gray values between the thresholds keep their previous entry,
	 * which is 0 on a fresh table. The weights sum to 1, so (255,255,255) gives gray 255.
	 */
	public void black_and_white_segmentation(int threshold_black, int threshold_white) {
		
		for(int i = 0; i < 256; i++)
		{
			for(int j = 0; j < 256; j++)
			{
				for(int k = 0; k < 256; k++)
				{
					// Example: (255,0,0) gives 76.2, truncated to 76, which lies between 50 and
					// 210 and so leaves the entry unchanged.
					int gray = (int)(0.299*i+0.587*j+0.114*k);
					
					if(gray < threshold_black)
					{
						rgb_lookup_table[i][j][k] = 1;
					}
					// This is a separate if, so if threshold_black exceeds threshold_white, a gray
					// below both ends up as 2.
					if(gray > threshold_white)
					{
						rgb_lookup_table[i][j][k] = 2;
					}

				}
			
			}
			
		}
		
		
		
	}

	/**
	 * Only myImage changes here, not the lookup table, which is why main does not repaint from the
	 * table after this mode.
	 */
	public void nearest_neighbor_segmentation (int threshold_black, int threshold_white) {
		
		for(int x = 0; x < 640; x++){
			for(int y = 0; y < 480; y++){
				int rgb = myImage.getRGB(x, y);
				int r =  (rgb>>16)& 0xFF;
				int g =  (rgb>>8) & 0xFF;
				int b =   rgb & 0xFF;
				
				int gray = (int)(0.299*r+0.587*g+0.114*b);
				
				if(gray < threshold_black){
					myImage.setRGB(x, y, 0x000000);
				}else if(gray > threshold_white){
					myImage.setRGB(x, y, 0xFFFFFF);
				}else if(Math.abs(r-g)>30 || Math.abs(r-b) > 30 || Math.abs(g-b) > 30){
					int calculatedColor = -1;
					int numberOfBallPrototypes = rgb_prototypes_ball.length;
					int numberOfYellowPrototypes = rgb_prototypes_yellowGoal.length;
					int numberOfFieldPrototypes = rgb_prototypes_field.length;
					int numberOfBluePrototypes = rgb_prototypes_blueGoal.length;
					
					// The comparison is strict, so on equal distances the earlier-scanned class
					// wins, in the order ball, yellow goal, field, blue goal. Every prototype
					// array has rows, so calculatedColor always leaves -1.
					double minimalDistance = Double.MAX_VALUE;
					for( int i = 0; i < numberOfBallPrototypes; i++){
						int r_proto = rgb_prototypes_ball[i][0];
						int g_proto = rgb_prototypes_ball[i][1];
						int b_proto = rgb_prototypes_ball[i][2];
						 
						double currentDistance = Math.sqrt(((r-r_proto)*(r-r_proto))+((g-g_proto)*(g-g_proto))+((b-b_proto)*(b-b_proto)));
						
						if(currentDistance < minimalDistance){
							minimalDistance = currentDistance;
							calculatedColor = 0;
						}
					}
					for( int i = 0; i < numberOfYellowPrototypes; i++){
						int r_proto = rgb_prototypes_yellowGoal[i][0];
						int g_proto = rgb_prototypes_yellowGoal[i][1];
						int b_proto = rgb_prototypes_yellowGoal[i][2];
						 
						double currentDistance = Math.sqrt(((r-r_proto)*(r-r_proto))+((g-g_proto)*(g-g_proto))+((b-b_proto)*(b-b_proto)));
						 
						if(currentDistance < minimalDistance){
							minimalDistance = currentDistance;
							calculatedColor = 1;
						}
					}
					 
					for( int i = 0; i < numberOfFieldPrototypes; i++){
						int r_proto = rgb_prototypes_field[i][0];
						int g_proto = rgb_prototypes_field[i][1];
						int b_proto = rgb_prototypes_field[i][2];
						 
						double currentDistance = Math.sqrt(((r-r_proto)*(r-r_proto))+((g-g_proto)*(g-g_proto))+((b-b_proto)*(b-b_proto)));
						 
						if(currentDistance < minimalDistance){
							minimalDistance = currentDistance;
							calculatedColor = 2;
						}
					}
					 
					for( int i = 0; i < numberOfBluePrototypes; i++){
						int r_proto = rgb_prototypes_blueGoal[i][0];
						int g_proto = rgb_prototypes_blueGoal[i][1];
						int b_proto = rgb_prototypes_blueGoal[i][2];
						 
						double currentDistance = Math.sqrt(((r-r_proto)*(r-r_proto))+((g-g_proto)*(g-g_proto))+((b-b_proto)*(b-b_proto)));
							
						if(currentDistance < minimalDistance){
							minimalDistance = currentDistance;
							calculatedColor = 3;
						}
					}
					
					// Class indices 0 to 3 map to red, yellow, green and blue.
					switch(calculatedColor){
					case 0:	myImage.setRGB(x, y, 0xFF0000);
							break;
					case 1:	myImage.setRGB(x, y, 0xFFFF00);
							break;
					case 2:	myImage.setRGB(x, y, 0x00FF00);
							break;
					case 3:	myImage.setRGB(x, y, 0x0000FF);
							break;
					}
				}
			}
		}
		
	}
	

	/**
	 * The table is shared state. Classes 1 and 2 come from the gray pass, and entries set while
	 * scanning earlier pixels affect the checks for later ones.
	 */
	public void automatic_color_classification() {
		black_and_white_segmentation(50,210);
		int ballCounter = 0;
		int[] hsv = new int[3];
		// The 5-pixel margin keeps every ±5 neighbour access inside 640 by 480; the largest x is
		// 633, whose x+5 is 638.
		for(int x = 5; x<640-6; x++){
			for(int y = 5; y<480-6; y++){
				int rgb = myImage.getRGB(x, y);
				int r =  (rgb>>16)& 0xFF;
				int g =  (rgb>>8) & 0xFF;
				int b =   rgb & 0xFF;
				
				rgb2hsv(r, g, b, hsv);
				// Pixels with saturation at or below 30 are too gray to get a colour class.
				if (hsv[1]<=30) continue;
				
				
				int whiteCounter = 0;
				int blackCounter = 0;
				
				// Six samples are taken from the columns five pixels left and right, at y-5, y and
				// y+5; the pixel's own column is not sampled.
				int rgb2 = myImage.getRGB(x-5, y-5);
				int r2 =  (rgb2>>16)& 0xFF;
				int g2 =  (rgb2>>8) & 0xFF;
				int b2 =   rgb2 & 0xFF;
				
				if (rgb_lookup_table[r2][g2][b2]==1) blackCounter++;
				if (rgb_lookup_table[r2][g2][b2]==2) whiteCounter++;
				
				rgb2 = myImage.getRGB(x-5, y);
				r2 =  (rgb2>>16)& 0xFF;
				g2 =  (rgb2>>8) & 0xFF;
				b2 =   rgb2 & 0xFF;
				
				if (rgb_lookup_table[r2][g2][b2]==1) blackCounter++;
				if (rgb_lookup_table[r2][g2][b2]==2) whiteCounter++;
				
				rgb2 = myImage.getRGB(x-5, y+5);
				r2 =  (rgb2>>16)& 0xFF;
				g2 =  (rgb2>>8) & 0xFF;
				b2 =   rgb2 & 0xFF;
				
				if (rgb_lookup_table[r2][g2][b2]==1) blackCounter++;
				if (rgb_lookup_table[r2][g2][b2]==2) whiteCounter++;
				
				rgb2 = myImage.getRGB(x+5, y-5);
				r2 =  (rgb2>>16)& 0xFF;
				g2 =  (rgb2>>8) & 0xFF;
				b2 =   rgb2 & 0xFF;
				
				if (rgb_lookup_table[r2][g2][b2]==1) blackCounter++;
				if (rgb_lookup_table[r2][g2][b2]==2) whiteCounter++;
				
				rgb2 = myImage.getRGB(x+5, y);
				r2 =  (rgb2>>16)& 0xFF;
				g2 =  (rgb2>>8) & 0xFF;
				b2 =   rgb2 & 0xFF;
				
				if (rgb_lookup_table[r2][g2][b2]==1) blackCounter++;
				if (rgb_lookup_table[r2][g2][b2]==2) whiteCounter++;
				
				rgb2 = myImage.getRGB(x+5, y+5);
				r2 =  (rgb2>>16)& 0xFF;
				g2 =  (rgb2>>8) & 0xFF;
				b2 =   rgb2 & 0xFF;
				
				if (rgb_lookup_table[r2][g2][b2]==1) blackCounter++;
				if (rgb_lookup_table[r2][g2][b2]==2) whiteCounter++;
				
				// Colour rules apply only when none of the six samples has a black or white
				// colour. Later rules may overwrite an entry set by an earlier one.
				if (whiteCounter<=0 && blackCounter<=0){
					int rg_diff = Math.max(r-g,0);
					int rb_diff = Math.max(r-b,0);
					int rgb_diff = Math.min(rg_diff, rb_diff);
					// Red must strictly exceed green and blue, with saturation above 40. Example:
					// (200,120,60) has rgb_diff 80 and saturation 70, so it becomes 3.
					if (rgb_diff>0 && hsv[1]>40) {
						
						rgb_lookup_table [r][g][b]=3;
						ballCounter++;
						

					}
					
					
					if (Math.abs(r-g)<40){
						rgb = myImage.getRGB(x, y);
						
						if ((r+g)>260 && b<120){
							int redCounter = 0;
							
							// The 11 by 11 window includes (x,y) itself, so a colour just set to 3
							// above never becomes 4 here.
							for (int k=x-5; k<=x+5;k++)
								for (int l=y-5; l<=y+5;l++){									
									rgb2 = myImage.getRGB(k, l);
									r2 =  (rgb2>>16)& 0xFF;
									g2 =  (rgb2>>8) & 0xFF;
									b2 =   rgb2 & 0xFF;
									if (rgb_lookup_table [r2][g2][b2]==3) redCounter++;
									
								}
							if (redCounter==0)
								rgb_lookup_table [r][g][b]=4;
						}
					}
					
					
					int gr_diff = Math.max(g-r,0);
					int gb_diff = Math.max(g-b,0);
					int grb_diff = Math.min(gr_diff,gb_diff);
					// Green must exceed red and blue by more than 20. The six samples exclude
					// (x,y), so a colour set to 4 just above can still become 5.
					if (grb_diff>20){
						int yellowCounter=0;
						
						rgb2 = myImage.getRGB(x-5, y-5);
						r2 =  (rgb2>>16)& 0xFF;
						g2 =  (rgb2>>8) & 0xFF;
						b2 =   rgb2 & 0xFF;
						
						if (rgb_lookup_table [r2][g2][b2]==4) yellowCounter++;
						
						rgb2 = myImage.getRGB(x-5, y);
						r2 =  (rgb2>>16)& 0xFF;
						g2 =  (rgb2>>8) & 0xFF;
						b2 =   rgb2 & 0xFF;
						
						if (rgb_lookup_table [r2][g2][b2]==4) yellowCounter++;
												
						rgb2 = myImage.getRGB(x-5, y+5);
						r2 =  (rgb2>>16)& 0xFF;
						g2 =  (rgb2>>8) & 0xFF;
						b2 =   rgb2 & 0xFF;
						
						if (rgb_lookup_table [r2][g2][b2]==4) yellowCounter++;
						
						rgb2 = myImage.getRGB(x+5, y-5);
						r2 =  (rgb2>>16)& 0xFF;
						g2 =  (rgb2>>8) & 0xFF;
						b2 =   rgb2 & 0xFF;
						
						if (rgb_lookup_table [r2][g2][b2]==4) yellowCounter++;
						
						rgb2 = myImage.getRGB(x+5, y);
						r2 =  (rgb2>>16)& 0xFF;
						g2 =  (rgb2>>8) & 0xFF;
						b2 =   rgb2 & 0xFF;
						
						if (rgb_lookup_table [r2][g2][b2]==4) yellowCounter++;
						
						rgb2 = myImage.getRGB(x+5, y+5);
						r2 =  (rgb2>>16)& 0xFF;
						g2 =  (rgb2>>8) & 0xFF;
						b2 =   rgb2 & 0xFF;
						
						if (rgb_lookup_table [r2][g2][b2]==4) yellowCounter++;

						
						if (yellowCounter<=0)
							rgb_lookup_table [r][g][b]=5;
					}
					
					
					int br_diff = Math.max(b-r,0);
					int bg_diff = Math.max(b-g,0);
					int brg_diff = Math.min(br_diff,bg_diff);
					// Blue must exceed red and green by more than 20; this overwrites any earlier
					// class of this colour, including 1 or 2 from the gray pass.
					if (brg_diff>20){
						rgb_lookup_table [r][g][b]=6;
					}
					
					
				}
				
			}
		}
	}
			
	
	public static void main (String args[])
	{
		if (args.length != 2) {
			// The lookup table alone holds 256^3 = 16,777,216 ints, about 64 MiB, so the usage
			// text passes -Xmx256m.
			System.err.println ("Fehlerhafte Parameterzahl. Korrekter Aufruf: java -Xmx256m -jar ue1_muster_beispiel.jar aufgabennummer bilddatei");
			System.exit(1);
		}
	
		// The image is loaded before the mode is parsed, so an unreadable path exits before a bad
		// mode number is reported.
		SegmentationMachine segm = new SegmentationMachine(args[1]);
		int i = 0;
		try {
			i = Integer.parseInt(args[0]);
		} catch (NumberFormatException e) {
			System.err.println ("Fehler: Parameter 1 muss einer Ganzzahl entsprechen!");
			System.exit(1);
		}
		
		boolean paint = false;
		switch (i)
		{
			case 1:
				segm.black_and_white_segmentation(50, 210);
				paint = true;
				break;
			case 2:
				segm.nearest_neighbor_segmentation(50, 210);
				break;
			case 3:
				segm.automatic_color_classification();
				paint = true;
				break;
			default:
				System.err.println ("Parameter 1 Fehlerhaft: Nur 1,2,3 erlaubt!");
				System.exit(1);
				break;
		}
		
		if (paint)
		{
			
			for(int x = 0; x < 640; x++){
				for(int y = 0; y < 480; y++){
					int rgb = segm.myImage.getRGB (x, y);
					int r =  (rgb>>16)& 0xFF;
					int g =  (rgb>>8) & 0xFF;
					int b =   rgb & 0xFF;
					
					// Entry 0, meaning no class, leaves the pixel's original colour.
					int calculatedColor = segm.rgb_lookup_table[r][g][b];
					
					switch(calculatedColor){
					case 1:	segm.myImage.setRGB(x, y, 0x000000);
							break;
					case 2:	segm.myImage.setRGB(x, y, 0xFFFFFF);
							break;
					case 3:	segm.myImage.setRGB(x, y, 0xFF0000);
							break;
					case 4:	segm.myImage.setRGB(x, y, 0xFFFF00);
							break;
					case 5:	segm.myImage.setRGB(x, y, 0x00FF00);
							break;
					case 6:	segm.myImage.setRGB(x, y, 0x0000FF);
							break;
					}
				}
			}
		}

		// Showing the frame triggers paint, which draws the recoloured myImage.
		segm.setVisible(true);
	}
	
}
