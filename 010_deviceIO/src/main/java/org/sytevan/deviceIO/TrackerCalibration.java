/*
 * Maps tracker positions through a piecewise calibration built from two matching 3D grids of
 * sample and measured points. setCalibrationData must run before correct or getCalibrationData,
 * because it sizes the grids and splits them into one CalibrationCube per grid cell. correct hands
 * a point to the first cube that contains it, and getCalibrationData writes the stored grids back
 * into a caller's structure.
 */
package org.sytevan.deviceIO;

import java.io.Serializable;

import javax.vecmath.Tuple3f;

import org.sytevan.deviceIO.IO.Point3f;
import org.sytevan.deviceIO.IO.TrackerCalibrationData;

class TrackerCalibration implements Serializable
{
  private String  id;
  private int numOfGridX, numOfGridY, numOfGridZ;
  private Point3f[][][] samplePoint;
  private Point3f[][][] measuredPoint;

  private CalibrationCube[] calCubes;

  public TrackerCalibration(String id)
  {
    this.id = id;
  }

  public String getID()
  {
    return id;
  }

  public void setCalibrationData(TrackerCalibrationData calData)
  {
    this.numOfGridX = calData.numberOfGridX;
    this.numOfGridY = calData.numberOfGridY;
    this.numOfGridZ = calData.numberOfGridZ;

    // One cube per cell between neighbouring grid points: a 3 x 3 x 4 grid gives 2 * 2 * 3 = 12
    // cubes.
    calCubes = new CalibrationCube[(numOfGridX - 1)*
				   (numOfGridY - 1)*
				   (numOfGridZ - 1)];
    samplePoint = new Point3f[numOfGridX][numOfGridY][numOfGridZ];
    measuredPoint = new Point3f[numOfGridX][numOfGridY][numOfGridZ];
      
    Point3f[][][] pnts;
    // Scratch corner arrays reused for every cube; each pass overwrites all eight corners before
    // set is called.
    javax.vecmath.Point3f[] srcPnt = new javax.vecmath.Point3f[8];
    javax.vecmath.Point3f[] distPnt = new javax.vecmath.Point3f[8];
    for (int i = 0; i < srcPnt.length; i++) {
      srcPnt[i] = new javax.vecmath.Point3f();
      distPnt[i] = new javax.vecmath.Point3f();
    }

    int cnt = 0;
    // Cells are numbered with k varying fastest, so cell (i, j, k) lands at index (i*(Y-1) +
    // j)*(Z-1) + k, and correct searches them in that order.
    for (int i = 0; i < numOfGridX - 1; i++) {
      for (int j = 0; j < numOfGridY - 1; j++) {
	for (int k = 0; k < numOfGridZ - 1; k++) {

	  pnts = calData.samplePoint;
 
	  // Corners 0 to 3 lie on the j+1 layer and 4 to 7 on the j layer, each layer ordered (i,k),
	  // (i+1,k), (i+1,k+1), (i,k+1); the measured corners use the same order so they pair up index
	  // by index.
	  srcPnt[0].set(pnts[i][j+1][k].x, pnts[i][j+1][k].y, pnts[i][j+1][k].z);
	  srcPnt[1].set(pnts[i+1][j+1][k].x, pnts[i+1][j+1][k].y, pnts[i+1][j+1][k].z);
	  srcPnt[2].set(pnts[i+1][j+1][k+1].x, pnts[i+1][j+1][k+1].y, pnts[i+1][j+1][k+1].z);
	  srcPnt[3].set(pnts[i][j+1][k+1].x, pnts[i][j+1][k+1].y, pnts[i][j+1][k+1].z);
	  srcPnt[4].set(pnts[i][j][k].x, pnts[i][j][k].y, pnts[i][j][k].z);
	  srcPnt[5].set(pnts[i+1][j][k].x, pnts[i+1][j][k].y, pnts[i+1][j][k].z);
	  srcPnt[6].set(pnts[i+1][j][k+1].x, pnts[i+1][j][k+1].y, pnts[i+1][j][k+1].z);
	  srcPnt[7].set(pnts[i][j][k+1].x, pnts[i][j][k+1].y, pnts[i][j][k+1].z);

	  pnts = calData.measuredPoint;

	  distPnt[0].set(pnts[i][j+1][k].x, pnts[i][j+1][k].y, pnts[i][j+1][k].z);
	  distPnt[1].set(pnts[i+1][j+1][k].x, pnts[i+1][j+1][k].y, pnts[i+1][j+1][k].z);
	  distPnt[2].set(pnts[i+1][j+1][k+1].x, pnts[i+1][j+1][k+1].y, pnts[i+1][j+1][k+1].z);
	  distPnt[3].set(pnts[i][j+1][k+1].x, pnts[i][j+1][k+1].y, pnts[i][j+1][k+1].z);
	  distPnt[4].set(pnts[i][j][k].x, pnts[i][j][k].y, pnts[i][j][k].z);
	  distPnt[5].set(pnts[i+1][j][k].x, pnts[i+1][j][k].y, pnts[i+1][j][k].z);
	  distPnt[6].set(pnts[i+1][j][k+1].x, pnts[i+1][j][k+1].y, pnts[i+1][j][k+1].z);
	  distPnt[7].set(pnts[i][j][k+1].x, pnts[i][j][k+1].y, pnts[i][j][k+1].z);

	  calCubes[cnt] = new CalibrationCube();
	  calCubes[cnt].set(srcPnt, distPnt);
	  cnt ++;
	}
      }
    }

    // Keeps its own copies of every grid point so getCalibrationData can rebuild the full grids.
    for (int i = 0; i < numOfGridX; i++) {
      for (int j = 0; j < numOfGridY; j++) {
	for (int k = 0; k < numOfGridZ; k++) {
	  pnts = calData.samplePoint;
	  samplePoint[i][j][k] = new Point3f(pnts[i][j][k].x,
					     pnts[i][j][k].y,
					     pnts[i][j][k].z,
					     false);
	  pnts = calData.measuredPoint;
	  measuredPoint[i][j][k] = new Point3f(pnts[i][j][k].x,
					       pnts[i][j][k].y,
					       pnts[i][j][k].z,
					       false);
	}
      }
    }
  }

  /**
   * Writes into the arrays already inside calData, so they must hold non-null points and be at
   * least as large as the stored grid in each direction; every copied point is flagged as changed.
   */
  public void getCalibrationData(TrackerCalibrationData calData)
  {
    calData.numberOfGridX = numOfGridX;
    calData.numberOfGridY = numOfGridY;
    calData.numberOfGridZ = numOfGridZ;
    for (int i = 0; i < numOfGridX; i++) {
      for (int j = 0; j < numOfGridY; j++) {
	for (int k = 0; k < numOfGridZ; k++) {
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
   * A failed cube computation is only reported on standard output and still returns, without
   * falling back to copying srcPnt.
   */
  public void correct(javax.vecmath.Point3f srcPnt, javax.vecmath.Point3f distPnt)
  {
    for (int i = 0; i < calCubes.length; i++) {
      if (calCubes[i].isIn(srcPnt)) {
	if (!calCubes[i].computeSrcToDst(srcPnt, distPnt)) {
	  System.out.println("computeSrcToDst result = FALSE");
	}
	return;
      }
    }

    // Not In At all
    distPnt.set(srcPnt);
    return;
  }

}
