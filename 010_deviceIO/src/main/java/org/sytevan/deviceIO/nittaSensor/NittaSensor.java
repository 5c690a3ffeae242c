package org.sytevan.deviceIO.nittaSensor;

/**
 * Java wrapper class for the Nitta pressure sensitive sheet sensor.
 * Output = Weight : (scalar value) sum of all sensor data
 *          Center of Gravity : (x,y) based on the sensor point map
 */
public class NittaSensor {

  private final static int RET_SUCCESS = 0;
  private final static int RET_ERROR   = -1;

  /**
   * Handle of the native instance; every native call takes it.
   */
  private int ptr; //Instance on JNI
  private boolean openFlag;
  private boolean samplingFlag;
  /**
   * The shown Java code never sets this after construction; the checks below rely on the native
   * methods setting it to RET_ERROR on failure.
   */
  private int result; //error check
  private int [][] map;

  //load .dll/.so on system
  static {
    // This loads once per class, and a missing library makes class loading fail.
    System.loadLibrary("NittaSensor");
  }

  public NittaSensor(){
    // Uses the left sensor map by default.
    this(NittaSensorMap.LEFT_MAP);
  }

  public NittaSensor(final int [][] map){
    this.map = map;
    openFlag     = false;
    samplingFlag = false;
    result       = RET_SUCCESS;

    //create instance on JNI
    ptr = createInstanceN(getRow(map),getCol(map));

    //setup map on JNI
    for(int i=0 ; i < map.length ; i++)
      for(int j=0 ; j < map[i].length ; j++ )
        setMapN(ptr,i,j,map[i][j]);
  }

  /**
   * Opens the default device /dev/scan0
   */
  public void open(){
    open("/dev/scan0");
  }

  /**
   * @param dev : device name
   */
  public void open(final String dev){
    // Opening again does nothing while a device is open, even if the name differs.
    if( openFlag == true )
      return;

    //call native method
    openN(ptr,dev);

    //error check
    if( result == RET_ERROR )
      throw new NittaSensorException("Cannot open Sensor:"+dev);

    // The flag is set only after the error check, so a failed open can be retried.
    openFlag = true;
  }

  /**
   * Close NittaSensor device
   */
  public void close(){
    // The native close is called even when the device is not open, and both flags are always
    // cleared.
    closeN(ptr);
    //update flag
    samplingFlag = false;
    openFlag = false;
  }

  /**
   * @return true if device is opened.
   */
  public boolean isOpen(){
    return openFlag;
  }

  /**
   * @return version
   */
  public long getVersion(){
    if( openFlag == false )
      throw new NittaSensorException("Sensor device is not opened.");

    //call native method
    final long val = getVersionN(ptr);

    //error check
    if( result == RET_ERROR )
      throw new NittaSensorException("Can not get version");

    return val;
  }

  /**
   * @return Sampling Status
   */
  public long getSamplingStatus(){
    if( openFlag == false )
      throw new NittaSensorException("Sensor device is not opened.");

    //call native method
    final long val = getSamplingStatusN(ptr);

    //error check
    if( result == RET_ERROR )
      throw new NittaSensorException("Can not get Sampling Status");

    return val;
  }

  /**
   * Start Sampling Sensor data
   */
  public void startSampling(){
    if( openFlag == false )
      throw new NittaSensorException("Sensor device is not opened.");

    // Starting again does nothing while sampling is already running.
    if( samplingFlag == true )
      return;

    //call native method
    startSamplingN(ptr);

    //error check
    if( result == RET_ERROR )
      throw new NittaSensorException("Can not start Sampling");

    samplingFlag = true;
  }

  /**
   * Stop Sampling Sensor data
   */
  public void stopSampling(){
    if( openFlag == false )
      throw new NittaSensorException("Sensor device is not opened.");

    // Stopping does nothing when sampling has not been started.
    if( samplingFlag == false )
      return;

    //call native method
    stopSamplingN(ptr);

    //error check
    if( result == RET_ERROR )
      throw new NittaSensorException("Can not stop Sampling");

    samplingFlag = false;
  }

  /**
   * Get Center of Gravity (COG) data into buffer ( int [] xy; )
   *   xy[0] = x
   *   xy[1] = y
   * x,y are based on the sensor point map
   * @param xy buffer
   */
  public void getCenterOfGravity(final int [] xy){
    // Readings need an open device that is sampling; both cases throw the same message.
    if( openFlag == false || samplingFlag == false )
      throw new NittaSensorException("Sensor device is not opened.");

    //call native method
    getCenterOfGravityN(ptr,xy);

    //error check
    if( result == RET_ERROR )
      throw new NittaSensorException("Can not get COG");
  }

  /**
   * @return weight
   */
  public int getWeight(){
    // Needs an open device that is sampling, as for the center of gravity.
    if( openFlag == false || samplingFlag == false)
      throw new NittaSensorException("Sensor device is not opened.");

    //call native method
    final int val = getWeightN(ptr);

    //error check
    if( result == RET_ERROR )
      throw new NittaSensorException("Can not get Weight");

    return val;
  }

  /*---------------------------------------------------------------------*/
  /*                       Utils Function                                */
  /*---------------------------------------------------------------------*/
  /**
   * Check Map Data
   * @param map
   * @return row
   */
  public int getRow(final int [][] map){
    return map.length;
  }

  /**
   * Check Map Data
   * @param map
   * @return col
   */
  public int getCol(final int [][] map){
    // Returns the length of the longest row; it is 0 for an empty map.
    int max = 0;
    for(int i=0 ; i < map.length ; i++)
      if( max < map[i].length )
        max = map[i].length;

    return max;
  }

  /*---------------------------------------------------------------------*/
  /*                       Native Method                                 */
  /*---------------------------------------------------------------------*/
  /**
   * @return native instance pointer for NittaSensor
   */
  private native int createInstanceN(int x,int y);

  private native void setMapN(int ptr,int x,int y,int val);

  private native void openN(int ptr , final String dev);

  private native void closeN(int ptr);

  private native void startSamplingN(int ptr);

  private native void stopSamplingN(int ptr);

  private native long getVersionN(int ptr);

  private native long getSamplingStatusN(int ptr);

  private native void getCenterOfGravityN(int ptr,final int [] xy);

  private native int getWeightN(int ptr);

}
