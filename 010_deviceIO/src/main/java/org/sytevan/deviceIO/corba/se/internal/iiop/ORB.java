package org.sytevan.deviceIO.corba.se.internal.iiop;

/**
 * The ORB class named by org.omg.CORBA.ORBClass in DeviceProperties: the multicast device ORB.
 */
public class ORB extends org.sytevan.deviceIO.corba.se.internal.corba.ORB {
}
