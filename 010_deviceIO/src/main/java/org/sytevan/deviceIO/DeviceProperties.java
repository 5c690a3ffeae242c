/*
 * Collects device networking settings as a Properties table. The constructor sets two fixed CORBA
 * entries and placeholder device descriptions. It fills the multicast addresses and port numbers
 * through checkSystemAndSetProperty, so a JVM system property with the same key overrides each
 * built-in default. The constructor stores no timing or retry settings; their getters parse
 * whatever a caller has set and otherwise fall back to the static defaults, all through
 * getLongValue. toString dumps every entry as name=value lines.
 */
package org.sytevan.deviceIO;

import java.util.Enumeration;
import java.util.Properties;

public class DeviceProperties extends Properties {
        // their default values
	static String defaultMulticastIPAddressRange =
		"224.30.100.100-224.30.254.254";
	static int defaultRequestPortNumber = 8901;
	static int defaultNoticePortNumber = 8902;
	static String defaultDiscoveryMulticastIPAddress =
		"224.10.1.1";
	static int defaultDiscoveryRequestPortNumber = 6789;
	static int defaultDiscoveryNoticePortNumber = 6790;
	static String defaultAddressInquiryMulticastIPAddress =
		"224.10.1.2";
	static int defaultAddressInquiryPortNumber = 7890;
	/**
	 * Lease and waiting periods are in milliseconds, as the getters' local names show; in this
	 * class these four serve only as getter fallbacks and are never stored as properties.
	 */
	static int defaultMaximumLeasePeriod = 30000;
	static int defaultWaitingPeriodForDataInput = 1000;
	static int defaultWaitingPeriodForNoticeReply = 1000;
	static int defaultMaximumRetryCountForGet = 3;

	public DeviceProperties() {
		// for CORBA
		setProperty( "org.omg.CORBA.ORBClass", "org.sytevan.deviceIO.corba.se.internal.iiop.ORB");
		setProperty( "org.omg.CORBA.ORBSocketFactoryClass", "org.sytevan.deviceIO.net.DeviceIOSocketFactory");
		// property names and default values
		setProperty( TYPE, "no device type");
		setProperty( NAME, "no device name");
		setProperty( VERSION, "no version");
		setProperty( VENDOR, "no vendor");
		setProperty( DESCRIPTION, "no description");
		// From here on, each network setting takes the system property of the same key if one
		// exists; for example, running with -DRequestPortNumber=9000 stores 9000 instead of 8901.
		checkSystemAndSetProperty( MULTICAST_IP_ADDRESS_RANGE,
					  defaultMulticastIPAddressRange); 
		checkSystemAndSetProperty( REQUEST_PORT_NUMBER,
					  String.valueOf(defaultRequestPortNumber));
		checkSystemAndSetProperty( NOTICE_PORT_NUMBER,
					  String.valueOf(defaultNoticePortNumber));
		checkSystemAndSetProperty( DISCOVERY_MULTICAST_IP_ADDRESS,
                                        defaultDiscoveryMulticastIPAddress);
                checkSystemAndSetProperty( DISCOVERY_REQUEST_PORT_NUMBER,
					  String.valueOf(defaultDiscoveryRequestPortNumber));
                checkSystemAndSetProperty( DISCOVERY_NOTICE_PORT_NUMBER,
					  String.valueOf(defaultDiscoveryNoticePortNumber));
                checkSystemAndSetProperty(
					  ADDRESS_INQUIRY_MULTICAST_IP_ADDRESS,
					  String.valueOf(defaultAddressInquiryMulticastIPAddress));
                checkSystemAndSetProperty( ADDRESS_INQUIRY_PORT_NUMBER,
					  String.valueOf(defaultAddressInquiryPortNumber));
        }

        /**
         * Parses with Integer.parseInt, so a missing property (null), non-numeric text, or a
         * number outside the int range such as 3000000000 raises NumberFormatException and yields
         * defaultValue; for example, an unset MaximumLeasePeriod gives 30000.
         */
        public long getLongValue( String propertyName, long defaultValue) {
                String valueString = getProperty( propertyName);
                long value = defaultValue;
		try {
		  value =
			  Integer.parseInt( valueString);
		} catch( NumberFormatException e) {
		}
		return value;
	}

	public long getMaximumLeasePeriod() {
                long maximumLeasePeriodInMilliSecond =
			getLongValue( MAXIMUM_LEASE_PERIOD,
				      defaultMaximumLeasePeriod);
		return maximumLeasePeriodInMilliSecond;
	}
	public long getWaitingPeriodForDataInput() {
                long waitingPeriodForDataInputInMilliSecond =
			getLongValue( WAITING_PERIOD_FOR_DATA_INPUT,
				      defaultWaitingPeriodForDataInput);
		return waitingPeriodForDataInputInMilliSecond;
	}
	public long getWaitingPeriodForNoticeReply() {
                long waitingPeriodForNoticeReplyInMilliSecond =
			getLongValue( WAITING_PERIOD_FOR_NOTICE_REPLY,
				      defaultWaitingPeriodForNoticeReply);
		return waitingPeriodForNoticeReplyInMilliSecond;
	}
	public int getMaximumRetryCountForGet() {
                long maximumRetryCountForGet =
			getLongValue( MAXIMUM_RETRY_COUNT_FOR_GET,
				      defaultMaximumRetryCountForGet);
		// Narrowing to int loses nothing, because getLongValue returns either an int-parsed value
		// or the int default passed here.
		return (int) maximumRetryCountForGet;
	}

	/**
	 * Lists every name from propertyNames, each as name=value followed by a newline; an empty
	 * table gives the empty string.
	 */
	public String toString() {
		String result = "";
		Enumeration e = propertyNames();
		while( e.hasMoreElements()) {
			String name = (String) e.nextElement();
			String value = getProperty( name);
			result +=
				name + "=" + value + "\n";
		}
		return result;
	}

	public void checkSystemAndSetProperty( String key, String value) {
		// A system property with this key wins over the passed value, which is used only when no
		// such property is set.
		value = System.getProperty( key, value);
		setProperty( key, value);
	}

	public static final String TYPE = "DeviceType";
	public static final String NAME = "DeviceName";
	public static final String VERSION = "DeviceVersion";
	public static final String VENDOR = "DeviceVendor";
	public static final String DESCRIPTION = "DeviceDescription";
	public static final String MULTICAST_IP_ADDRESS_RANGE = "MulticastIPAddressRange";
	public static final String MULTICAST_IP_ADDRESS = "DeviceMulticastIPAddress";
	public static final String REQUEST_PORT_NUMBER = "RequestPortNumber";
  	public static final String NOTICE_PORT_NUMBER = "NoticePortNumber";
	public static final String MAXIMUM_HOP_COUNT = "MaximumHopCount";
	public static final String DISCOVERY_MULTICAST_IP_ADDRESS =
		"DiscoveryMulticastIPAddress";
	public static final String DISCOVERY_REQUEST_PORT_NUMBER =
		"DiscoveryRequestPortNumber";
	public static final String DISCOVERY_NOTICE_PORT_NUMBER =
		"DiscoveryNoticePortNumber";
	public static final String ADDRESS_INQUIRY_MULTICAST_IP_ADDRESS =
		"AddressInquiryMulticastIPAddress"; 
	public static final String ADDRESS_INQUIRY_PORT_NUMBER = "AddressInquiryPortNumber";
	public static final String MAXIMUM_LEASE_PERIOD = "MaximumLeasePeriod";
	public static final String WAITING_PERIOD_FOR_DATA_INPUT = "WaitingPeriodForDataInput";
	public static final String WAITING_PERIOD_FOR_NOTICE_REPLY = "WaitingPeriodForNoticeReply";
	public static final String MAXIMUM_RETRY_COUNT_FOR_GET = "MaximumRetryCountForGet";

}
