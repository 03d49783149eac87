/*
 * Declares the contract for segmenting one image into colour classes: four tables of prototype RGB
 * triples plus painting, HSV conversion and three segmentation steps. The fields are implicitly
 * public static final, so every implementer shares the same arrays. Each row is read as red,
 * green, blue by the nearest-neighbour step, which assigns a pixel the class of its closest row.
 */
package uebung1;

import java.awt.Graphics;

public interface ISegmentationMachine {
	
	int [][] rgb_prototypes_ball = {	{222,187,93},
										{141,122,54},
										{107,92,51},
										{125,109,47},
										{90,84,48},
										{119,110,51},
										{150,131,72},
										{199,172,82},
										{115,108,64}};

	int [][] rgb_prototypes_yellowGoal = {	{168,188,93},
											{148,162,89},
											{173,187,92},
											{194,205,103},
											{174,191,79},
											{221,219,116},
											{162,179,87},
											{175,191,92},
											{140,156,83}};
	
	int [][] rgb_prototypes_field = {	{99,142,88},
										{61,106,73},
										{47,90,60},
										{75,121,82},
										{92,130,91},
										{57,100,55},
										{60,107,65},
										{101,142,98},
										{51,92,52},
										{79,109,71},
										{85,126,84},
										{64,101,67},
										{90,128,91},
										{57,92,60},
										{71,112,80}};
	
	int [][] rgb_prototypes_blueGoal = {	{52,85,136},
											{35,64,120},
											{44,64,114},
											{45,81,133},
											{43,67,111},
											{56,88,135}};

	void paint (Graphics g);

	/**
	 * The result is written into the caller's array rather than returned, so hsv must hold at
	 * least three elements.
	 */
	void rgb2hsv (int r, int g, int b, int hsv[]);
	
	void black_and_white_segmentation (int threshold_black, int threshold_white);

	void nearest_neighbor_segmentation (int threshold_black, int threshold_white);

	void automatic_color_classification ();
}
