/*
 * Builds one glove calibration record from captured hand data and then answers queries from it.
 * For each glove sensor it fits a straight line from the raw readings of the captured poses to the
 * standard pose angles in CalibrationSpace, and folds that line into the default gain and offset
 * for the hand type. It also copies a 3D grid of sample and measured points and splits it into
 * cubes. The getters copy the gain and offset into caller arrays, and correct maps a point through
 * the cube that contains it.
 */
package org.sytevan.deviceIO;

import java.io.Serializable;

import org.sytevan.deviceIO.IO.HumanHandCalibrationData;
import org.sytevan.deviceIO.IO.Point3f;

public class CalibrationData implements Serializable	
{
	private String id;

	private int handTypeGHM;

	private float[] gloveAngleWhenFlatten;
	private float[] gloveAngleWhenFist;
	private float[] gloveAngleWhenOKSign;
	
	private float[] gloveAngleOffset;
	private float[] gloveAngleGain;

	private int numOfGridX;
	private int numOfGridY;
	private int numOfGridZ;

	/**
	 * One cube per grid cell, (X-1)*(Y-1)*(Z-1) in all, stored with z varying fastest, then y,
	 * then x; correct searches them in this order.
	 */
	private CalibrationCube[] calCubes;

	/**
	 * Own copies of the captured grids, indexed [x][y][z], so later changes to the source
	 * structure do not reach this record.
	 */
	private Point3f[][][] samplePoint;
	private Point3f[][][] measuredPoint;
	
	/**
	 * Constructor
	 */
	public CalibrationData(	String id, int handTypeGHM, HumanHandCalibrationData hhData)
	{
		Point3f[][][] pnts;
		int i, j, k, cnt;

		this.id = id;

		// glove data
		gloveAngleWhenFlatten = new float[22];
		gloveAngleWhenFist = new float[22];
		gloveAngleWhenOKSign = new float[22];

		gloveAngleOffset = new float[22];
		gloveAngleGain = new float[22];

		// The source arrays must hold at least 22 values or arraycopy throws.
		System.arraycopy(hhData.gloveAngleWhenFlatten, 0, gloveAngleWhenFlatten, 0, 22);
		System.arraycopy(hhData.gloveAngleWhenFist, 0, gloveAngleWhenFist, 0, 22);
		System.arraycopy(hhData.gloveAngleWhenOKSign, 0, gloveAngleWhenOKSign, 0, 22);

		// gain and offset compute
		for (i = 0; i < 22; i++)
		{
			// unused sensor
			float a = 0, b = 0; // y = a * x + b
			// Sensors with an empty map entry (indices 7, 11, 15, 19) are skipped, so their offset
			// and gain keep the array default of 0.
			if (CalibrationSpace.GLOVE_SENSOR_MAP[i].length == 0)
			{
				continue;
			}
			else if (i <= 6)
			{
				// Thumb and Index Finger
				if (handTypeGHM == 0) // Right Hand
				{
					// Line through (raw flatten, standard flatten) and (raw OK sign, standard OK
					// sign); sensors 0-6 use the OK sign pose and the rest use the fist. Equal raw
					// readings make the divisor 0, giving NaN or infinity, and both are rejected
					// by the check below. For hand types other than 0 or 1, a stays 0.
					a = (CalibrationSpace.STD_R_GLOVE_ANGLE_WHEN_OK_SIGN[i] - CalibrationSpace.STD_R_GLOVE_ANGLE_WHEN_FLATTEN[i]) / (gloveAngleWhenOKSign[i] - gloveAngleWhenFlatten[i]);
					b = CalibrationSpace.STD_R_GLOVE_ANGLE_WHEN_OK_SIGN[i] - (a * gloveAngleWhenOKSign[i]);
				}
				else if (handTypeGHM == 1)	// Left Hand
				{
					a = (CalibrationSpace.STD_L_GLOVE_ANGLE_WHEN_OK_SIGN[i] - CalibrationSpace.STD_L_GLOVE_ANGLE_WHEN_FLATTEN[i]) / (gloveAngleWhenOKSign[i] - gloveAngleWhenFlatten[i]);
					b = CalibrationSpace.STD_L_GLOVE_ANGLE_WHEN_OK_SIGN[i] - (a * gloveAngleWhenOKSign[i]);
				}
			}
			else // Finger
			{	
				if (handTypeGHM == 0)   // Right Hand
				{
					a = (CalibrationSpace.STD_R_GLOVE_ANGLE_WHEN_FIST[i] - CalibrationSpace.STD_R_GLOVE_ANGLE_WHEN_FLATTEN[i]) / (gloveAngleWhenFist[i] - gloveAngleWhenFlatten[i]);
					b = CalibrationSpace.STD_R_GLOVE_ANGLE_WHEN_FIST[i] - (a * gloveAngleWhenFist[i]);
				}
				else if (handTypeGHM == 1)	// Left Hand
				{
					a = (CalibrationSpace.STD_L_GLOVE_ANGLE_WHEN_FIST[i] - CalibrationSpace.STD_L_GLOVE_ANGLE_WHEN_FLATTEN[i]) / (gloveAngleWhenFist[i] - gloveAngleWhenFlatten[i]);
					b = CalibrationSpace.STD_L_GLOVE_ANGLE_WHEN_FIST[i] - (a * gloveAngleWhenFist[i]);
				}
			}

			// Only a slope strictly between 0 and 1 is used, and sensors 20 and 21 always take the
			// defaults.
			if (0 < a && a < 1 && i != 20 && i != 21 && !Float.isNaN(a) && !Float.isNaN(b))
			{
				if (handTypeGHM == 0) // Right Hand
				{
					// The gain is the default gain scaled by a, and the offset shifts the default
					// offset by b/(a*gain). Example for right sensor 8 with raw flatten 100 and
					// raw fist 0: a=(-1.5903-0.171)/(0-100)=0.0176 and b=-1.5903. The gain is
					// 0.0176*0.0171≈0.0003, and the offset is 91-1.5903/0.0003≈-5189, which is
					// negative and falls back to 91.
					gloveAngleOffset[i] = CalibrationSpace.DEFAULT_R_OFFSET[i] + (b / (a * CalibrationSpace.DEFAULT_R_GAIN[i]));
					gloveAngleGain[i] = a * CalibrationSpace.DEFAULT_R_GAIN[i];

					if (gloveAngleOffset[i] < 0) gloveAngleOffset[i] = CalibrationSpace.DEFAULT_R_OFFSET[i];
					if (gloveAngleGain[i] < 0) gloveAngleGain[i] = CalibrationSpace.DEFAULT_R_GAIN[i];
				}
				else if (handTypeGHM == 1) // Left Hand
				{
					gloveAngleOffset[i] = CalibrationSpace.DEFAULT_L_OFFSET[i] + (b / (a * CalibrationSpace.DEFAULT_L_GAIN[i]));
					gloveAngleGain[i] = a * CalibrationSpace.DEFAULT_L_GAIN[i];
					
					if (gloveAngleOffset[i] < 0) gloveAngleOffset[i] = CalibrationSpace.DEFAULT_L_OFFSET[i];
					if (gloveAngleGain[i] < 0) gloveAngleGain[i] = CalibrationSpace.DEFAULT_L_GAIN[i];
				}
				else
				{	
					gloveAngleOffset[i] = 0;
					gloveAngleGain[i] = 0;
				}				
			}
			else
			{
				if (handTypeGHM == 0) // Right Hand
				{
					gloveAngleOffset[i] = CalibrationSpace.DEFAULT_R_OFFSET[i];
					gloveAngleGain[i] = CalibrationSpace.DEFAULT_R_GAIN[i];					
				}
				else if (handTypeGHM == 1) // Left Hand
				{
					gloveAngleOffset[i] = CalibrationSpace.DEFAULT_L_OFFSET[i];
					gloveAngleGain[i] = CalibrationSpace.DEFAULT_L_GAIN[i];					
				}
				else
				{
					// Reached for any hand type other than 0 or 1, because a stays 0 there; offset
					// and gain become zero.
					gloveAngleOffset[i] = 0;
					gloveAngleGain[i] = 0;
				}
			}
		} // for i

		// HumanHand 
		numOfGridX=hhData.numberOfGridX;
		numOfGridY=hhData.numberOfGridY;
		numOfGridZ=hhData.numberOfGridZ;

		// Scratch corner arrays are reused for every cube rather than allocated per cell.
		javax.vecmath.Point3f[] srcPnt = new javax.vecmath.Point3f[8];
		javax.vecmath.Point3f[] distPnt = new javax.vecmath.Point3f[8];
		for (i = 0; i < srcPnt.length; i++)
		{
			srcPnt[i] = new javax.vecmath.Point3f();
			distPnt[i] = new javax.vecmath.Point3f();
		}

		// Each axis needs at least 2 grid points to form a cube; with 1 point the array is empty,
		// and correct then passes every point through. Example: a 3x3x2 grid gives 2*2*1 = 4
		// cubes.
		calCubes = new CalibrationCube[(numOfGridX - 1) * (numOfGridY - 1) * (numOfGridZ - 1)];
		samplePoint = new Point3f[numOfGridX][numOfGridY][numOfGridZ];
		measuredPoint = new Point3f[numOfGridX][numOfGridY][numOfGridZ];
		cnt = 0;
		// array[x][y][z]
		for (i = 0; i < numOfGridX - 1; i++)
		{
			for (j = 0; j < numOfGridY - 1; j++)
			{
				for (k = 0; k < numOfGridZ - 1; k++, cnt++)
				{
					// source point set
					pnts = hhData.samplePoint;
					// Corners 0-3 come from layer j+1 and corners 4-7 from layer j, each in the
					// order (i,k), (i+1,k), (i+1,k+1), (i,k+1). The destination set below uses the
					// same order, so corner n of one set matches corner n of the other.
					srcPnt[0].set(pnts[i][j + 1][k].x, pnts[i][j + 1][k].y, pnts[i][j + 1][k].z);
					srcPnt[1].set(pnts[i + 1][j + 1][k].x, pnts[i + 1][j + 1][k].y, pnts[i + 1][j + 1][k].z);
					srcPnt[2].set(pnts[i + 1][j + 1][k + 1].x, pnts[i + 1][j + 1][k + 1].y, pnts[i + 1][j + 1][k + 1].z);
					srcPnt[3].set(pnts[i][j + 1][k + 1].x, pnts[i][j + 1][k + 1].y, pnts[i][j + 1][k + 1].z);
					srcPnt[4].set(pnts[i][j][k].x, pnts[i][j][k].y, pnts[i][j][k].z);
					srcPnt[5].set(pnts[i + 1][j][k].x, pnts[i + 1][j][k].y, pnts[i + 1][j][k].z);
					srcPnt[6].set(pnts[i + 1][j][k + 1].x, pnts[i + 1][j][k + 1].y, pnts[i + 1][j][k + 1].z);
					srcPnt[7].set(pnts[i][j][k + 1].x, pnts[i][j][k + 1].y, pnts[i][j][k + 1].z);

					// destination point set
					pnts = hhData.measuredPoint;
					distPnt[0].set(pnts[i][j + 1][k].x, pnts[i][j + 1][k].y, pnts[i][j + 1][k].z);
					distPnt[1].set(pnts[i + 1][j + 1][k].x, pnts[i + 1][j + 1][k].y, pnts[i + 1][j + 1][k].z);
					distPnt[2].set(pnts[i + 1][j + 1][k + 1].x, pnts[i + 1][j + 1][k + 1].y, pnts[i + 1][j + 1][k + 1].z);
					distPnt[3].set(pnts[i][j + 1][k + 1].x, pnts[i][j + 1][k + 1].y, pnts[i][j + 1][k + 1].z);
					distPnt[4].set(pnts[i][j][k].x, pnts[i][j][k].y, pnts[i][j][k].z);
					distPnt[5].set(pnts[i + 1][j][k].x, pnts[i + 1][j][k].y, pnts[i + 1][j][k].z);
					distPnt[6].set(pnts[i + 1][j][k + 1].x, pnts[i + 1][j][k + 1].y, pnts[i + 1][j][k + 1].z);
					distPnt[7].set(pnts[i][j][k + 1].x, pnts[i][j][k + 1].y, pnts[i][j][k + 1].z);

					calCubes[cnt] = new CalibrationCube();
					calCubes[cnt].set(srcPnt, distPnt);
				}
			}
		}

		for (i = 0; i < numOfGridX; i++)
		{
			for (j = 0; j < numOfGridY; j++)
			{
				for (k = 0; k < numOfGridZ; k++)
				{
					pnts = hhData.samplePoint;
					samplePoint[i][j][k] = new Point3f(pnts[i][j][k].x,	pnts[i][j][k].y,pnts[i][j][k].z, false);

					pnts = hhData.measuredPoint;
					measuredPoint[i][j][k] = new Point3f(pnts[i][j][k].x,	pnts[i][j][k].y, pnts[i][j][k].z, false);
				}
			}
		}
	} // end Constructor



	public String getID()
	{
		return id;
	}
	/**
	 * Fills a caller-supplied structure in place. Its grid arrays must already match this grid's
	 * size and hold non-null points, since only fields are assigned. Each point is marked changed.
	 */
	public void getHumanHandCalibrationData(HumanHandCalibrationData calData)
	{
		int i, j, k;

		System.arraycopy(gloveAngleWhenFlatten, 0, calData.gloveAngleWhenFlatten, 0, 22);
		System.arraycopy(gloveAngleWhenFist, 0, calData.gloveAngleWhenFist, 0, 22);
		System.arraycopy(gloveAngleWhenOKSign, 0, calData.gloveAngleWhenOKSign, 0, 22);
		System.arraycopy(gloveAngleOffset, 0, calData.gloveAngleOffset, 0, 22);
		System.arraycopy(gloveAngleGain, 0, calData.gloveAngleGain, 0, 22);

		calData.numberOfGridX = numOfGridX;
		calData.numberOfGridY = numOfGridY;
		calData.numberOfGridZ = numOfGridZ;
		for(i = 0; i < numOfGridX; i++)
		{
			for (j = 0; j < numOfGridY; j++)
			{
				for (k = 0; k < numOfGridZ; k++)
				{
					calData.samplePoint[i][j][k].x = samplePoint[i][j][k].x;
					calData.samplePoint[i][j][k].y = samplePoint[i][j][k].y;
					calData.samplePoint[i][j][k].z = samplePoint[i][j][k].z;
					calData.samplePoint[i][j][k].changed = true;

					calData.measuredPoint[i][j][k].x = measuredPoint[i][j][k].x;
					calData.measuredPoint[i][j][k].y = measuredPoint[i][j][k].y;
					calData.measuredPoint[i][j][k].z = measuredPoint[i][j][k].z;
					calData.measuredPoint[i][j][k].changed = true;
		  }
	    }
	  }

	}

	/**
	 * The caller's array must hold at least 22 floats.
	 */
	public void getGloveAngleOffset(float[] gloveAngleOffset)
	{
		System.arraycopy(this.gloveAngleOffset, 0, gloveAngleOffset, 0, 22);
	}
	public void getGloveAngleGain(float[] gloveAngleGain)
	{
		System.arraycopy(this.gloveAngleGain, 0, gloveAngleGain, 0, 22);
	}
	/**
	 * Uses the first cube whose isIn accepts the point. When computeSrcToDst reports failure, only
	 * a message is printed and distPnt is left as that call left it.
	 */
	public void correct(javax.vecmath.Point3f srcPnt, javax.vecmath.Point3f distPnt)
	{
		for (int i = 0; i < calCubes.length; i++)
		{
			if (calCubes[i].isIn(srcPnt))
			{
				if (!calCubes[i].computeSrcToDst(srcPnt, distPnt))
				{
					System.out.println("computeSrcToDst result = FALSE");
				}
				return;
			}
		}

		// point lies outside every cube: pass it through unchanged
		distPnt.set(srcPnt);
	}
} // end Class CalibrationData
