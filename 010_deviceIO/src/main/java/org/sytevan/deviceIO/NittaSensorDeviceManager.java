/*
 * Runs the tactile sensor device server: main reads the side, node and name flags, fills
 * DeviceProperties, sets up the address, discovery, request servant and notice client, then serves
 * requests on a second thread while the main thread samples the sensor. Sampling runs only while
 * expiryDate lies in the future, every 50 ms, and a notice is sent only when the centre of force
 * or the total pressure changed. willUse moves that lease end. requestNittaSensorDeviceData opens
 * the sensor on demand and sets rCnt so that the idle loop closes it later. The loop and the
 * synchronized request method share the sensor, the data object and rCnt under the lock on this.
 */
package org.sytevan.deviceIO;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.NittaSensorDeviceData;
import org.sytevan.deviceIO.IO.Point2d;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.sytevan.deviceIO.nittaSensor.NittaSensor;
import org.sytevan.deviceIO.nittaSensor.NittaSensorException;
import org.sytevan.deviceIO.nittaSensor.NittaSensorMap;

/*
 * NittaSensorDeviceManager.java 
 *
 * NittaSensorDeviceManager は、離散分布型触覚センサ (Nitta Sensor)
 * インタフェースのサーバ実装です。
 */

public class NittaSensorDeviceManager extends NittaSensorDeviceRequestServant implements Runnable {

	DiscoveryManager discovery = null;
	DeviceAddressManager deviceAddressManager = null;
	DeviceDescriptor deviceDescriptor = null;
	Properties deviceProperties = new Properties();
	Thread servantThread = null;
	/**
	 * End of the current lease. It starts at construction time, so nothing is sampled until
	 * willUse moves it forward.
	 */
	Date expiryDate = new Date();
	/**
	 * The 1 s initial lease is used by main, willUse caps any lease at 30 s, each idle pass sleeps
	 * 1 s, and sampling runs every 50 ms.
	 */
	long initialLeasePeriodInMilliSecond = 1000;
	long maximumLeasePeriodInMilliSecond = 30*1000;
	long dormantPeriodInMilliSecond = 1000;
	long dataIntervalInMilliSecond = 50;

	/**
	 * These statics are set by main before the constructor runs, and the constructor reads
	 * leftSensor to choose the sensor map.
	 */
	static String devNodeStr = null;
	static boolean leftSensor = true;
	
	NittaSensor nittaSensor = null;
	
	NittaSensorDeviceData nittaSensorDeviceData = null;
	NittaSensorDeviceNoticeClient noticeClient = null;
	
	/**
	 * cogI receives each centre-of-gravity reading as (x, y), and lastCogI keeps the previous one
	 * for change detection.
	 */
	int [] cogI = new int[2];
	int [] lastCogI = new int[2];
	double lastTotalPressure;

	/**
	 * Idle-pass countdown for a sensor opened on demand, where -1 means off. After it is set to
	 * 10, passes 1 to 10 count it down to 0 and pass 11 closes the sensor.
	 */
	int rCnt=-1;

	private static String nittaSensorName = "DefaultNittaSensor";


	static void printUsage() {
		System.out.println("Usage: NittaSensorDeviceManager [-right/-left][-deviceNode <node name>]");
	}

	/**
	 * NittaSensorDeviceManager を起動します.
　 * 処理を列挙します.
　 * 1. NittaSensorDeviceManager オブジェクトの生成
　 * 2. サーバオブジェクトの実行開始
　 * 3. DISCOVERY マネージャの実行開始
　 * 4. NittaSensor ドライバのアタッチ
　 * 5. デバイスデータ通知ループ
	 */
	public static void main(String args[]) {
		// A value for -deviceNode or -name must follow the flag and must not start with "-". Exit
		// code 1 means a missing node, 2 a missing name and 3 an unknown flag.
		for ( int i=0; i < args.length; i++ ) {
			String arg = args[i];
			if ( arg.equalsIgnoreCase("-deviceNode") ) {
				if ( args.length > (i+1) && !args[i + 1].startsWith("-") ) {
					devNodeStr = args[++i];
				} else {
					printUsage();
					System.exit(1);
				}
			} else if ( arg.equalsIgnoreCase("-name") ) {
					if ( args.length > (i+1) && !args[i + 1].startsWith("-") ) {
						nittaSensorName = args[++i];
					} else {
						printUsage();
						System.exit(2);
					}
			} else if ( arg.equalsIgnoreCase("-left") ) {
				leftSensor = true;
			} else if ( arg.equalsIgnoreCase("-right") ) {
				leftSensor = false;
			} else {
				printUsage();
				System.exit(3);
			}
		}

		// The hop limit sets the socket TTL now and is published as MaximumHopCount, which the
		// request servant reads again during initialize.
		int maxHops = 2;
		DeviceIOSocket.setTimeToLive(maxHops);
		DeviceProperties properties = new DeviceProperties();

		// check -Doption java.util.Properties
		if ( leftSensor ) {
			properties.checkSystemAndSetProperty("DeviceType", "NittaSensor.Left");
		} else {
			properties.checkSystemAndSetProperty("DeviceType", "NittaSensor.Right");
		}
		properties.checkSystemAndSetProperty("DeviceName", nittaSensorName);
		properties.checkSystemAndSetProperty("DeviceDescription", "NittaSensor device");
		properties.checkSystemAndSetProperty("DeviceVendor", "NIME");
		properties.checkSystemAndSetProperty("DeviceVersion", "Version 1.0");
		properties.checkSystemAndSetProperty("MaximumHopCount", String.valueOf(maxHops));
		
		// This must come after flag parsing, because the constructor reads leftSensor.
		NittaSensorDeviceManager nittaSensorDeviceManager = new NittaSensorDeviceManager();
	
		//
		// 1. NittaSensorDeviceManager オブジェクトの生成
		//
		// DeviceManager のプロパティの設定
		String multicastAddress = null;
		try {
			// The returned group address is stored as DeviceMulticastIPAddress, which both
			// initialize calls read, so this step must come first.
			multicastAddress = nittaSensorDeviceManager.initializeDeviceAddressManager(properties);
		} catch (AddressFormatException e) {
			System.err.println("Multicast Address Range Format Error");
			System.exit(3);
		} catch (UnknownHostException e) {
			System.err.println("UnknownHostException"+e);
			System.exit(4);
		}
		properties.setProperty("DeviceMulticastIPAddress", multicastAddress);
		nittaSensorDeviceManager.initializeDiscoveryManager(properties);
		nittaSensorDeviceManager.initialize(properties);
		
		//
		// 2. サーバオブジェクトの実行開始
		//
		nittaSensorDeviceManager.servantThread = new Thread(nittaSensorDeviceManager);
		// startServant blocks inside the ORB run loop, so it gets its own thread and main can go
		// on to the sampling loop.
		nittaSensorDeviceManager.servantThread.start();
		
		//
		// 3. DISCOVERY マネージャの実行開始
		//
		System.out.println("\nNittaSensor TYPE: " + properties.getProperty("DeviceType")
			+ "\nNittaSensor NAME: " + properties.getProperty("DeviceName") + "\n");
		// Opens a first lease of one second, so the loop samples briefly after start-up and then
		// idles unless the lease is extended.
		nittaSensorDeviceManager.willUse(nittaSensorDeviceManager.initialLeasePeriodInMilliSecond);

		//
		// 5. データ通知ループ
		//
		nittaSensorDeviceManager.doLoop();
	}

	/**
	 * The data starts at zero pressure and centre (0, 0) with changed false.
	 */
	public NittaSensorDeviceManager () {
		nittaSensorDeviceData = setupDeviceData();
		noticeClient = new NittaSensorDeviceNoticeClient();

		if ( leftSensor ) {
			nittaSensor = new NittaSensor(NittaSensorMap.LEFT_MAP);
		} else {
			nittaSensor = new NittaSensor(NittaSensorMap.RIGHT_MAP);
		}

	}

	public void run() {
		super.startServant();	// 実行開始 (orb.run())
	}

	/**
	 * The outer loop runs forever, and the inner loop samples while the lease is valid, opening
	 * the sensor once per active period. ended stays true through idle passes, so the
	 * stop-and-close block runs only on the first idle pass after an active period.
	 */
	void doLoop() {
		Date currentTime;
		boolean first = true;
		boolean ended = true;

		for(;;) {
			first = true;
			// A fresh Date is taken on each pass, so a lease extended during sampling keeps the
			// inner loop running.
			for ( currentTime = new Date(); currentTime.before(expiryDate); currentTime = new Date() ) {
				ended = false;
				try {
					if ( first ) {
						synchronized (this) {
							// The sensor may already be open from requestNittaSensorDeviceData.
							if ( !nittaSensor.isOpen() ) {
								if ( devNodeStr != null ) {
									nittaSensor.open(devNodeStr);
								} else {
									nittaSensor.open();
								}
								nittaSensor.startSampling();
							}
						}
						first = false;
					}
					// The sleep happens outside the lock, so a request call can take the monitor
					// between samples.
					Thread.sleep(dataIntervalInMilliSecond);
					synchronized (this) {
						getNittaSensorDeviceData();
					}
				} catch (InterruptedException e) {
					e.printStackTrace(System.out);
				} catch (NittaSensorException e) {
					e.printStackTrace(System.out);
				}
				
				synchronized (this) {
					if ( isChangedData(nittaSensorDeviceData) ) {
						noticeClient.nittaSensorDeviceDataNotice(nittaSensorDeviceData);
					}
				}
			}
			System.out.println("IDLE Loop. " + (leftSensor?"Left":"Right") );
			synchronized (this) {
				if ( !ended ) {
					try {
						System.err.println("STOP. " + (leftSensor?"Left":"Right") );
						Thread.sleep(500);
						nittaSensor.stopSampling();
						nittaSensor.close();
					} catch (InterruptedException e) {
					} catch ( NittaSensorException e ) {
						e.printStackTrace(System.out);
						nittaSensor.close();
					}
					rCnt=-1;
				}
				ended = true;
				// This closes a sensor opened on demand once rCnt has counted down to 0, and rCnt
				// is then set back to -1.
				if ( nittaSensor.isOpen() && rCnt==0 ) {
					try {
						Thread.sleep(500);
						nittaSensor.stopSampling();
						nittaSensor.close();
					} catch (InterruptedException e) {
					} catch ( NittaSensorException e ) {
						e.printStackTrace(System.out);
						nittaSensor.close();
					}
					rCnt=-1;
				}
				if ( rCnt >= 0 ) {
					rCnt--;
				}
			}
			try {
				Thread.sleep(dormantPeriodInMilliSecond);
			} catch (InterruptedException ex) {
				ex.printStackTrace(System.out);
			}
		}
	}

	public String initializeDeviceAddressManager(DeviceProperties properties) 
		throws UnknownHostException, AddressFormatException
	{
		deviceAddressManager = new DeviceAddressManager();
		deviceAddressManager.initialize(properties);
		return deviceAddressManager.deviceAddressInfo.multicastAddress;
	}
	
	public void initializeDiscoveryManager(DeviceProperties properties) {
		DiscoveryManager discovery;
		discovery = new DiscoveryManager();
		discovery.initialize(properties);
	}
	
	/**
	 * Each initialize call rewrites the ORBMulticastGroup and ORBMulticastPort keys in the same
	 * properties object and then calls ORB.init. The servant therefore builds its ORB with the
	 * request port before the notice client overwrites the keys with the notice port.
	 */
	public void initialize(DeviceProperties properties) {
		deviceProperties = properties;
		super.initialize(properties);		// NittaSensorDeviceRequestServant
		noticeClient.initialize(properties);	// NittaSensorDeviceNoticeClient
	}

	/**
	 * For example, willUse(5000) at time t sets the lease end to t+5000, while willUse(60000) is
	 * capped at t+30000. A value of 0 or less ends sampling at the next check.
	 */
	public void willUse(long leasePeriodInMilliSecond) {
		Date currentTime = new Date();
		expiryDate.setTime(currentTime.getTime() + Math.min(leasePeriodInMilliSecond, maximumLeasePeriodInMilliSecond));
	}
	
	// properties を管理するdeviceProperties に 設定します。
	public void setProperty(String propertyName, String propertyValue) {
		deviceProperties.setProperty(propertyName, propertyValue);
	}
	
	// 指定したプロパティ(propertyName)の値を問い合わせ、結果を通知します
	public void requestProperty(String propertyName) {
		// A missing property yields null, and that null is passed on to the notice.
		String propertyValue = deviceProperties.getProperty(propertyName);
		noticeClient.propertyNotice(propertyName, propertyValue);
	}
	
	// 走行中のデバイスの値を通知します
	public synchronized void requestNittaSensorDeviceData() {
		try {
			if ( !nittaSensor.isOpen() ) {
				if ( devNodeStr != null ) {
					nittaSensor.open(devNodeStr);
				} else {
					nittaSensor.open();
				}
				nittaSensor.startSampling();
			}
			rCnt = 10;
			getNittaSensorDeviceData();
		} catch (NittaSensorException e) {
			e.printStackTrace(System.out);
		}
		noticeClient.nittaSensorDeviceDataNotice(nittaSensorDeviceData);
	}

	// NittaSensorDeviceData オブジェクトの初期化
	NittaSensorDeviceData setupDeviceData() {
		return new NittaSensorDeviceData(0.0, new Point2d(0.0, 0.0, false));
	}

	// Nittaセンサからのデータ取得
	void getNittaSensorDeviceData() {
		// cogI is filled in place.
		nittaSensor.getCenterOfGravity(cogI);
		// For example, last (3, 4) and new (3, 5) sets changed to true and makes lastCogI (3, 5),
		// while an identical reading leaves changed false.
		nittaSensorDeviceData.centerOfForce.changed=false;
		for ( int i = 0; i < cogI.length; i++ ) {
			if ( lastCogI[i] != cogI[i] ) {
				lastCogI[i] = cogI[i];
				nittaSensorDeviceData.centerOfForce.changed=true;
			}
		}
		nittaSensorDeviceData.centerOfForce.x = cogI[0];
		nittaSensorDeviceData.centerOfForce.y = cogI[1];
		// Keeps the pressure from before this read. For example, 120 followed by a weight of 125
		// makes isChangedData report a change.
		lastTotalPressure = nittaSensorDeviceData.totalPressure;
		int weight = nittaSensor.getWeight();
		nittaSensorDeviceData.totalPressure = weight;
	}

	/*
	 * データ値に変化があるか？
	 */
	boolean isChangedData(NittaSensorDeviceData data) {
		// This is meaningful only right after getNittaSensorDeviceData, because lastTotalPressure
		// holds the value from before that read.
		return ( data.centerOfForce.changed ||
				lastTotalPressure != data.totalPressure );
	}


}
