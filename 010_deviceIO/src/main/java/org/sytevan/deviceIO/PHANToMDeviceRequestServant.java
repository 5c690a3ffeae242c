/*
 * Builds a CORBA ORB from device properties and registers this servant with it; startServant then
 * runs that ORB. The constructor sets javax.rmi.CORBA.UtilClass before any ORB exists. initialize
 * copies the multicast address and request port into ORB-specific keys, applies the hop count to
 * DeviceIOSocket, creates the ORB, casts it to two internal ORB types and connects the servant.
 * initialize must come before startServant, because corbaOrb is only assigned in initialize.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._PHANToMDeviceRequestImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

/**
 * PHANToMデバイスへのRequestを受けるサーバントの抽象クラス.<br>
 * ORBの生成とサーバントの接続を行う
 *
 */
abstract class PHANToMDeviceRequestServant extends _PHANToMDeviceRequestImplBase {

    org.omg.CORBA.ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    /**
     * システムプロパティjavax.rmi.CORBA.UtilClassにorg.it3d.deviceIO.corba.se.internal.javax.rmi.CORBA.Utilを設定する
     */
    public PHANToMDeviceRequestServant() {
          // Set in the constructor so the property is already in place when initialize creates the
          // ORB.
          System.setProperty("javax.rmi.CORBA.UtilClass",
       		"org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    /**
     * 引数のpropertiesを用いたコンフィグレーション.
     * CORBA用のpropertyをsetし, ORBを生成して,serverをバインドする
     * @param properties デバイスに関するconfiguration
     */
    public void initialize(DeviceProperties properties) {

       String multicastAddress = properties.getProperty("DeviceMulticastIPAddress");
       String portNumber = properties.getProperty("RequestPortNumber");

       // These keys must be written before ORB.init below, which reads the same properties object.
       properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
       properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

       int maximumHopCount = 0;
       try{
          // If MaximumHopCount is missing or not a number, parseInt throws NumberFormatException,
          // setTimeToLive is skipped and initialization goes on.
          maximumHopCount = Integer.parseInt(properties.getProperty("MaximumHopCount"));
          DeviceIOSocket.setTimeToLive(maximumHopCount);
       }catch(NumberFormatException e){
          System.err.println("maximum hop count is not specified: NumberFormatException="+e);
       }

       //get orb
       String[] arg = null;
       orb = ORB.init(arg, properties);

       // Both casts apply to the same object, so the ORB that init returns must be of a class that
       // is both internal types, or a ClassCastException is thrown.
       corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
       coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB)orb;

       corbaOrb.isClient(false);

       // Registers this servant with the ORB so incoming requests can reach it once the ORB runs.
       orb.connect(this);
    }

    /**
     * ORBを実行する
     */
    public void startServant(){
      // Needs corbaOrb from initialize; called earlier it throws NullPointerException.
      corbaOrb.run();
    }
}
