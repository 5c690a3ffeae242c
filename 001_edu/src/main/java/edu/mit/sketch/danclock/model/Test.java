/*
 * Bundles one clock-drawing test: the patient and clinic details, a command clock, a copy clock,
 * any extra strokes outside the clocks, and the raw data string. Values are set once through the
 * constructors and read through getters. The peripheral strokes are copied in and out, so callers
 * cannot change the stored set.
 */
package edu.mit.sketch.danclock.model;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Test {
    private Clock command, copy;
    private TestInfo info;
    private Set<Stroke> peripheralStrokes;
    private String rawData;

    /**
     * Builds a test with no info, clocks or raw data and an empty peripheral set; the strokes
     * passed in are not stored.
     */
    public Test(Collection<Stroke> strokes) {
	this.command = null;
	this.copy = null;
	this.info = null;
	this.peripheralStrokes =  new HashSet<Stroke>();
	this.rawData = null;
    }

    public Test(TestInfo information, Clock command, Clock copy,
		Collection<Stroke> peripherals, String rawData) {
	// Created before addAll so peripherals are copied in; strokes equal by points and index
	// collapse, and a null collection throws NullPointerException.
	this.peripheralStrokes = new HashSet<Stroke>();
	this.info = information;
	this.command = command;
	this.copy = copy;
	this.peripheralStrokes.addAll(peripherals);
	this.rawData = rawData;
    }

    public TestInfo getInformation() {
	return info;
    }

    public Clock getCommandClock() {
	return command;
    }

    public Clock getCopyClock() {
	return copy;
    }

    public Collection<Stroke>  getPeripheralStrokes() {
	return new HashSet<Stroke>(peripheralStrokes);
    }

    public String getRawData() {
	return rawData;
    }

    /**
     * Holds names, clinic ID and free-text comments as given, without checking them.
     */
    public static class TestInfo {
	private String patientFirst, patientLast, doctorFirst, doctorLast;
	private String clinicID;
	private String comments;
	
	public TestInfo(String patientFirst, String patientLast, 
			String doctorFirst, String doctorLast, 
			String clinicID,
			String comments) {
	    this.patientFirst = patientFirst;
	    this.patientLast = patientLast;	    
	    this.doctorFirst = doctorFirst;
	    this.doctorLast = doctorLast;
	    this.clinicID = clinicID;
	    this.comments = comments;
	}

	/**
	 * Joins first and last name with a space; a null part appears as the text "null".
	 */
	public String getPatientName() {
	    return (patientFirst + " " + patientLast);
	}

	public String getPatientFirst() {
	    return patientFirst;
	}

	public String getPatientLast() {
	    return patientLast;
	}

	public String getDoctorName() {
	    return (doctorFirst + " " + doctorLast);
	}
	
	public String getDoctorFirst() {
	    return doctorFirst;
	}

	public String getDoctorLast() {
	    return doctorLast;
	}

	public String getClinicID() {
	    return clinicID;
	}

	public String getComments() {
	    return comments;
	}

	public Date getTestDate() {
	    System.out.println("unimplemented");
	    return new Date(0);
	}
    }
}
