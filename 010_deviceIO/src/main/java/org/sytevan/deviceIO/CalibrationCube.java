/*
 * Maps a point from a source hexahedron to a destination hexahedron through a trilinear map. set
 * copies the eight vertices of each shape and records the source vertices' average and axis
 * bounds. computeSrcToDst builds trilinear coefficients from the source vertices and uses Newton's
 * method with LU decomposition to find the parameters (alpha, beta, gamma) whose image equals the
 * given point. It then evaluates the same trilinear form on the destination vertices with those
 * parameters. The coefficient and corner fields are scratch state rewritten on every call, so each
 * solve must run straight after its own coefficient setup.
 */
package org.sytevan.deviceIO;

import java.io.Serializable;

import javax.vecmath.Point3f;

//************************** CalibrationCube ***************************
//  平行六面体のキャリブレーション
//**********************************************************************
public class CalibrationCube implements Serializable {
/**
 * Replacement pivot that f_ludcmp puts in when a diagonal element is exactly zero, so later
 * divisions by a[j][j] stay finite; cast to float it is still a nonzero value.
 */
public	final	static double	TINY	= 1.0e-20;

	/**
	 * Vertex order fixes the parameter axes: index 4 is the origin (all parameters 0), 5 is
	 * alpha=1, 7 is beta=1 and 0 is gamma=1, while 6, 1, 3 and 2 are the corners with two or three
	 * parameters at 1.
	 */
	private	Point3f	srcPnts[] = new Point3f[8];
	private	Point3f	distPnts[] = new Point3f[8];

	/**
	 * Filled by set: the center is the plain average of the eight source vertices, and min/max
	 * form the axis-aligned box around them.
	 */
	private Point3f srcCenter = new Point3f();	// 入力座標系における中点
	private Point3f srcMin    = new Point3f();	// 入力座標系におけるx,y,z成分の最小値
	private Point3f srcMax    = new Point3f();	// 入力座標系におけるx,y,z成分の最大値。


	//====== 補助変数
	private	Point3f	aa = new Point3f();
	/**
	 * Together with aa, these hold the trilinear coefficients: aa, bb and cc multiply alpha, beta
	 * and gamma; dd, ee and ff multiply alpha·beta, beta·gamma and gamma·alpha; gg multiplies the
	 * triple product; hh is the constant term.
	 */
	private	Point3f	bb = new Point3f();
	private	Point3f	cc = new Point3f();
	private	Point3f	dd = new Point3f();
	private	Point3f	ee = new Point3f();
	private	Point3f	ff = new Point3f();
	private	Point3f	gg = new Point3f();
	private	Point3f	hh = new Point3f();
	/**
	 * A to H receive the eight corners and O to R hold edge differences; several are overwritten
	 * partway through a computation, so they carry no meaning between calls.
	 */
	private	Point3f	A = new Point3f();
	private	Point3f	B = new Point3f();
	private	Point3f	C = new Point3f();
	private	Point3f	D = new Point3f();
	private	Point3f	E = new Point3f();
	private	Point3f	F = new Point3f();
	private	Point3f	G = new Point3f();
	private	Point3f	H = new Point3f();
	private	Point3f	O = new Point3f();
	private	Point3f	P = new Point3f();
	private	Point3f	Q = new Point3f();
	private	Point3f	R = new Point3f();

//------------------------------------------------------------------------------
//  TEST USE
//------------------------------------------------------------------------------
 static public void main(String args[]) {
   // The source is the axis-aligned unit cube with y from -1 to 0; the destination doubles it but
   // moves vertices 6 and 7, so its trilinear map has nonzero cross terms.
   CalibrationCube	cube = new CalibrationCube();
   Point3f	srcPnts[] = new Point3f[8];	// 正方形の頂点
   Point3f	distPnts[] = new Point3f[8];		// ひし形の頂点


   srcPnts[0] = new Point3f(0.0f, 0.0f, 0.0f);
   srcPnts[1] = new Point3f(1.0f, 0.0f, 0.0f);
   srcPnts[2] = new Point3f(1.0f, 0.0f, 1.0f);
   srcPnts[3] = new Point3f(0.0f, 0.0f, 1.0f);
   srcPnts[4] = new Point3f(0.0f, -1.0f, 0.0f);
   srcPnts[5] = new Point3f(1.0f, -1.0f, 0.0f);
   srcPnts[6] = new Point3f(1.0f, -1.0f, 1.0f);
   srcPnts[7] = new Point3f(0.0f, -1.0f, 1.0f);

   distPnts[0] = new Point3f(0.0f, 0.0f, 0.0f);
   distPnts[1] = new Point3f(2.0f, 0.0f, 0.0f);
   distPnts[2] = new Point3f(2.0f, 0.0f, 2.0f);
   distPnts[3] = new Point3f(0.0f, 0.0f, 2.0f);
   distPnts[4] = new Point3f(0.0f, -2.0f, 0.0f);
   distPnts[5] = new Point3f(2.0f, -2.0f, 0.0f);
   distPnts[6] = new Point3f(2.0f, -1.0f, 2.0f);
   distPnts[7] = new Point3f(0.0f, -2.5f, 2.0f);

   cube.set(srcPnts, distPnts);

   Point3f dist = new Point3f();
   // (-0.5,-0.5,-0.5) lies outside the source box, but the source map is linear (alpha=x, beta=z,
   // gamma=y+1), so the solve gives alpha=-0.5, beta=-0.5, gamma=0.5, which is then extrapolated
   // on the destination shape.
   boolean	result = cube.computeSrcToDst(new Point3f(-0.5f, -0.5f, -0.5f), dist);
   System.out.println("DIST = " + dist + "   RESULT = " + result);

   result = cube.computeSrcToDst(new Point3f(1.1f, 1.0f, 1.0f), dist);
   System.out.println("DIST = " + dist + "   RESULT = " + result);
 }

//------------------------------------------------------------------------------
  public	CalibrationCube() {
    // Allocates every vertex so that set can copy into it; until set is called, all vertices sit
    // at the origin.
    for (int i = 0; i < 8; i++) {
      srcPnts[i] = new Point3f();
      distPnts[i] = new Point3f();
    }
  }
//------------------------------------------------------------------------------
  public void set(Point3f sPnts[], Point3f dPnts[]) {
    // Both arrays need at least eight non-null points; their values are copied, so later changes
    // to the caller's points do not affect this object.
    for (int i = 0; i < 8; i++) {
      srcPnts[i].set(sPnts[i]);
      distPnts[i].set(dPnts[i]);
    }

    // 入力座標系（srcPnts）におけるキューブの中点、最小値、最大値を計算する
    srcCenter.set(srcPnts[0]);
    srcMin.set(srcPnts[0]);
    srcMax.set(srcPnts[0]);
    for (int i = 1; i < 8; i++) {
      srcCenter.add(srcPnts[i]);
      srcMin.x = Math.min(srcMin.x, srcPnts[i].x);
      srcMin.y = Math.min(srcMin.y, srcPnts[i].y);
      srcMin.z = Math.min(srcMin.z, srcPnts[i].z);
      srcMax.x = Math.max(srcMax.x, srcPnts[i].x);
      srcMax.y = Math.max(srcMax.y, srcPnts[i].y);
      srcMax.z = Math.max(srcMax.z, srcPnts[i].z);
    }
    // Dividing the summed vertices by 8 gives their average; the test unit cube yields
    // (0.5,-0.5,0.5).
    srcCenter.scale(1.0f/8);
  }
//------------------------------------------------------------------------------
  //  入力座標系（srcPnts）における、キューブの中点が与えられた点までの距離を返す。
  //------------------------------------------------------------------------------
  public float getLengthToCenter(Point3f pnt) {
    return srcCenter.distance(pnt);
  }

  //------------------------------------------------------------------------------
  //  指定された点が平行六面体の内部にあるかどうかをチェックする
  //------------------------------------------------------------------------------
  public boolean isIn(Point3f pnt) {
    // Tests the axis-aligned bounding box of the source vertices, not the hexahedron itself, using
    // strict comparisons, so a point on any box face counts as outside.
    return (srcMin.x < pnt.x &&
	    srcMin.y < pnt.y &&
            srcMin.z < pnt.z &&
            pnt.x < srcMax.x &&
            pnt.y < srcMax.y &&
            pnt.z < srcMax.z);
  }

//------------------------------------------------------------------------------
  public boolean computeSrcToDst(Point3f src, Point3f dst) {
    // Index 0 is unused because the solver works on 1-based arrays; a guess of 0.5 for each
    // parameter starts Newton at the shape's parametric center.
    float[]	xx = { 0.0f, 0.5f, 0.5f, 0.0f };

    // Subtracting src into the constant term makes the solver's root the parameters whose source
    // image equals src.
    getEquatationParameter(srcPnts, src);
    // Runs up to 10 Newton steps and stops when the summed residual or the summed step is at most
    // 0.0001.
    boolean ret = f_mnewt(10, xx, 3, 0.0001f, 0.0001f);
    if (ret == false) {
      // On failure dst becomes an unchanged copy of src, so only the return value tells a mapped
      // point from a passthrough.
      dst.set(src);
      return false;
    }

    // Parameters outside 0..1 are accepted, so points outside the source shape are extrapolated
    // rather than rejected.
    float	alpha = xx[1];
    float	beta  = xx[2];
    float	gamma = xx[3];
    computeEquatationParameter(dst, alpha, beta, gamma, distPnts);

    return true;
  }

//------------------------------------------------------------------------------
  private void getEquatationParameter(Point3f pnts[], Point3f v)
  {
    // Reorders the vertices so A is the origin corner and B, C and E lie one step along alpha,
    // beta and gamma; these indices must match those in computeEquatationParameter.
    A.set(pnts[4]);
    B.set(pnts[5]);
    C.set(pnts[7]);
    D.set(pnts[6]);
    E.set(pnts[0]);
    F.set(pnts[1]);
    G.set(pnts[3]);
    H.set(pnts[2]);

    // O and P are the alpha edges on the gamma=0 face, and Q and R are the alpha edges on the
    // gamma=1 face.
    O.sub(B, A);
    P.sub(D, C);
    Q.sub(F, E);
    R.sub(H, G);
    aa.set(O);
    bb.sub(C, A);
    cc.sub(E, A);
    // dd = D-C-B+A is the alpha·beta term; it is zero when the gamma=0 face is a parallelogram.
    dd.sub(P, O);
    // G and C are changed in place so that ee becomes G-E-C+A, the beta·gamma term, while ff =
    // F-E-B+A gives the gamma·alpha term.
    G.sub(E);
    	C.negate();
    	C.add(A);
    ee.add(G, C);
    ff.sub(Q, O);
    // gg ends up as H-G-F+E-D+C+B-A; for any parallelepiped it is zero along with dd, ee and ff,
    // which leaves a linear map.
    R.sub(Q);
    	P.negate();
    	P.add(O);
    gg.add(R, P);
    // hh = A - v turns the map into an equation whose zero is the wanted parameters, whereas
    // computeEquatationParameter uses A alone.
    hh.sub(A, v);
  }
//------------------------------------------------------------------------------
  private void computeEquatationParameter(Point3f ansV, float alpha, float beta, float gamma, Point3f pt[]) {
    // Rebuilds the coefficients from the given vertices with the same steps as
    // getEquatationParameter, overwriting the source coefficients left over from the solve.
    A.set(pt[4]);
    B.set(pt[5]);
    C.set(pt[7]);
    D.set(pt[6]);
    E.set(pt[0]);
    F.set(pt[1]);
    G.set(pt[3]);
    H.set(pt[2]);

    O.sub(B, A);
    P.sub(D, C);
    Q.sub(F, E);
    R.sub(H, G);
    aa.set(O);
    bb.sub(C, A);
    cc.sub(E, A);
    dd.sub(P, O);
    G.sub(E);
    	C.negate();
    	C.add(A);
    ee.add(G, C);
    ff.sub(Q, O);
    R.sub(Q);
    	P.negate();
    	P.add(O);
    gg.add(R, P);
    hh.set(A);

    // Evaluates the trilinear map, which returns A (vertex 4) when alpha, beta and gamma are all
    // 0.
    ansV.x = aa.x*alpha + bb.x*beta + cc.x*gamma + dd.x*alpha*beta +
             ee.x*beta*gamma + ff.x*gamma*alpha + gg.x*alpha*beta*gamma + hh.x;
    ansV.y = aa.y*alpha + bb.y*beta + cc.y*gamma + dd.y*alpha*beta +
             ee.y*beta*gamma + ff.y*gamma*alpha + gg.y*alpha*beta*gamma + hh.y;
    ansV.z = aa.z*alpha + bb.z*beta + cc.z*gamma + dd.z*alpha*beta +
             ee.z*beta*gamma + ff.z*gamma*alpha + gg.z*alpha*beta*gamma + hh.z;
  }
//------------------------------------------------------------------------------
  //  f_mnewt  numerical recipes in C (zentaikei)
  //     x[1:n],  return → solution vector
  //     return  boolean  false -> calculation fail / true → success
  //------------------------------------------------------------------------------
  private boolean f_mnewt(int ntrial, float x[], int n, float tolx, float tolf)
  {
    // x holds n parameters at indices 1..n and is updated in place, so on return it holds the last
    // iterate even when the solve fails.
    boolean	ret = false;
    int[]	indx = new int[n + 1];
    float[]	p = new float[n + 1];
    float[]	fvec = new float[n + 1];
    float[][]	fjac = new float[n + 1][n + 1];

    float errx, errf;
    int	i;
    for(int k = 1; k <= ntrial; k++) {
      // Each pass re-evaluates the residuals and the Jacobian at the current x, which is needed
      // because f_ludcmp overwrites fjac with its factors.
      _equFnc(x, n, fvec, fjac);
      errf = 0.0f;

      for (i = 1; i <= n; i++)
        errf += Math.abs(fvec[i]);
      // Counts as converged when the residuals are already within tolf before a step; in the test
      // case the second pass ends here.
      if (errf <= tolf) {
        ret = true;
        break;
      }

      // The Newton step p solves J·p = -f; for the test source cube, the first pass at
      // (0.5,0.5,0.5) toward (-0.5,-0.5,-0.5) has f=(1,0,1) and gives p=(-1,-1,0).
      for (i = 1; i <= n; i++)
        p[i] = -fvec[i];

      // A Jacobian row of all zeros makes f_ludcmp fail and ends the solve with false; before set
      // is called every coefficient is zero, so any target whose absolute coordinates sum above
      // tolf ends here.
      boolean b1 = f_ludcmp(fjac, n, indx);
      if (b1 == false)
        break;

      boolean b2 = f_lubksb(fjac, n, indx, p);
      if (b2 == false)
        break;

      errx = 0.0f;
      for (i = 1; i <= n; i++) {
        errx += Math.abs(p[i]);
        x[i] += p[i];
      }

      // A step summing to at most tolx also counts as converged, with x already moved by that
      // step.
      if (errx <= tolx) {
        ret = true;
        break;
      }
    }
    return ret;
  }
//------------------------------------------------------------------------------
  //   第一引数 xx[]によって方程式を評価し、結果を fvec[] とヤコビ行列 fjac[][] に返す。
  //------------------------------------------------------------------------------
  private void _equFnc(float xx[], int n, float fvec[], float fjac[][])
  {
    float	x = xx[1];
    float	y = xx[2];
    float	z = xx[3];

    // The residuals are the trilinear map minus the target point, because hh already holds A - v.
    fvec[1] = aa.x*x + bb.x*y + cc.x*z + dd.x*x*y + ee.x*y*z + ff.x*z*x + gg.x*x*y*z + hh.x;
    fvec[2] = aa.y*x + bb.y*y + cc.y*z + dd.y*x*y + ee.y*y*z + ff.y*z*x + gg.y*x*y*z + hh.y;
    fvec[3] = aa.z*x + bb.z*y + cc.z*z + dd.z*x*y + ee.z*y*z + ff.z*z*x + gg.z*x*y*z + hh.z;

    // Each row holds one coordinate's partial derivatives with respect to alpha, beta and gamma;
    // the alpha derivative keeps only terms containing alpha: aa + dd·beta + ff·gamma +
    // gg·beta·gamma.
    fjac[1][1] = aa.x     + dd.x*y     + ff.x*z     + gg.x*y*z;
    fjac[1][2] = bb.x     + dd.x*x     + ee.x*z     + gg.x*x*z;
    fjac[1][3] = cc.x     + ee.x*y     + ff.x*x     + gg.x*x*y;

    fjac[2][1] = aa.y     + dd.y*y     + ff.y*z     + gg.y*y*z;
    fjac[2][2] = bb.y     + dd.y*x     + ee.y*z     + gg.y*x*z;
    fjac[2][3] = cc.y     + ee.y*y     + ff.y*x     + gg.y*x*y;

    fjac[3][1] = aa.z     + dd.z*y     + ff.z*z     + gg.z*y*z;
    fjac[3][2] = bb.z     + dd.z*x     + ee.z*z     + gg.z*x*z;
    fjac[3][3] = cc.z     + ee.z*y     + ff.z*x     + gg.z*x*y;
  }

//------------------------------------------------------------------------------
  //   numerical recipes in C (zentaikei)
  //------------------------------------------------------------------------------
  private boolean f_ludcmp(float a[][], int n, int indx[])
  {
      int	i, imax = 0, j, k;
      float	big, dum, sum, temp;
      float[]	vv = new float[n + 1];
      float	d = 1.0f;

      // The first pass stores 1/(largest absolute entry) of each row as its scale for choosing
      // pivots; a row of zeros prints a console message and returns false.
      for (i = 1; i <= n; i++) {
          big = 0.0f;
          for (j = 1; j <= n; j++) {
              if ((temp = Math.abs(a[i][j])) > big)
                big = temp;
          }

          if (big == 0.0f) {
              System.out.println("ERR: big == 0.f!! : f_ludcmp()");
              return false;
          }
          vv[i] = 1.0f / big;
      }

      // Crout's method: for column j, entries above the diagonal become U, and entries on and
      // below it are reduced before the pivot is picked.
      for (j = 1; j <= n; j++) {
          for (i = 1; i < j; i++) {
              sum = a[i][j];
              for (k = 1; k < i; k++)
                sum -= a[i][k]*a[k][j];
              a[i][j] = sum;
          }

          big = 0.0f;

          for (i = j; i <= n; i++) {
              sum = a[i][j];
              for (k = 1; k < j; k++)
                sum -= a[i][k]*a[k][j];
              a[i][j] = sum;
              // The pivot is the row with the largest scaled magnitude; >= lets a later row win
              // ties.
              if ( (dum = vv[i]*Math.abs(sum)) >= big) {
                big = dum;
                imax = i;
              }
          }

          // Swapping whole rows keeps the factors in one array; the row scale moves with its row,
          // and indx records the swap for f_lubksb.
          if (j != imax) {
              for (k = 1; k <= n; k++) {
                dum = a[imax][k];
                a[imax][k] = a[j][k];
                a[j][k] = dum;
              }
              d = -d;
              vv[imax] = vv[j];
          }

          indx[j] = imax;

          // A zero pivot is replaced by TINY instead of failing, so a singular matrix is not
          // reported as a failure here.
          if (a[j][j] == 0.0f)
            a[j][j] = (float)TINY;

          // Dividing the entries below the diagonal by the pivot stores L, with an implied unit
          // diagonal, in the same array.
          if (j != n) {
            dum = 1.0f / a[j][j];
            for (i = j + 1; i <= n; i++)
              a[i][j] *= dum;
          }
      }

      return true;
  }
//------------------------------------------------------------------------------
  //   numerical recipes in C (zentaikei)
  //------------------------------------------------------------------------------
  private boolean f_lubksb(float a[][], int n, int indx[], float b[])
  {
      int	i, ii = 0, ip, j;
      float	sum;

      // Forward substitution applies the row swaps from indx while solving L·y = b; ii marks the
      // first nonzero entry of b so the leading zero terms are skipped.
      for (i = 1; i <= n; i++) {
          ip = indx[i];
          sum = b[ip];
          b[ip] = b[i];

          if (ii != 0) {
              for (j = ii; j <= (i-1); j++)
                sum -= a[i][j]*b[j];
          } else if (sum != 0.0f) {
              ii = i;
          }
          b[i] = sum;
      }

      // Back substitution solves U·x = y and leaves the solution in b; this method always returns
      // true.
      for (i = n; i >= 1; i--) {
          sum = b[i];
          for (j = i+1; j <= n; j++)
            sum -= a[i][j]*b[j];
          b[i] = sum / a[i][i];
      }

      return true;
  }
//------------------------------------------------------------------------------
}		//END CLASS DEFINE
