/*
 * Answers capability questions for each pen software release through eleven singleton subclasses,
 * picked by get, with LATEST aliasing V3_1. Release-wide switches return constants. From 1.3 on,
 * request-dependent checks read bits of the request's FEATURE_SET property through hasFeature,
 * defaulting to false or, for push HTML and WML, to the MODEM-name test in modemContains, which
 * 1.1 and 1.2 use directly. hasProperty and supportsInstruction match unsigned ids against
 * per-release tables whose entries each carry a version byte, with -1 matching any. The static
 * block fills each instance's four Short id sets via init once all constants exist, and
 * getProperties filters PropertySet through hasProperty.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Abstract base for the eleven singletons below. It declares no constructor, so each anonymous
 * subclass uses the implicit no-argument one. The only state an instance carries is the four id
 * sets its init fills.
 */
public abstract class PenSoftware {
	
	/**
	 * Finds the singleton for a release by calling equals on the argument against each
	 * PenSoftwareVersion constant in turn, oldest first. A value equal to none of the eleven gets
	 * null. A null argument throws NullPointerException at the first equals, so callers must
	 * handle both outcomes.
	 */
	public static PenSoftware get(PenSoftwareVersion version) {
		if (version.equals(PenSoftwareVersion.V1_1)) {
			return V1_1;
		} else if (version.equals(PenSoftwareVersion.V1_2)) {
			return V1_2;
		} else if (version.equals(PenSoftwareVersion.V1_3)) {
			return V1_3;
		} else if (version.equals(PenSoftwareVersion.V2_0)) {
			return V2_0;
		} else if (version.equals(PenSoftwareVersion.V2_1)) {
			return V2_1;
		} else if (version.equals(PenSoftwareVersion.V2_2)) {
			return V2_2;
		} else if (version.equals(PenSoftwareVersion.V2_3)) {
			return V2_3;
		} else if (version.equals(PenSoftwareVersion.V2_4)) {
			return V2_4;
		} else if (version.equals(PenSoftwareVersion.V2_5)) {
			return V2_5;
		} else if (version.equals(PenSoftwareVersion.V3_0)) {
			return V3_0;
		} else if (version.equals(PenSoftwareVersion.V3_1)) {
			return V3_1;
		} else {
			// There is no fallback to LATEST here: an unknown version yields null, and any use of
			// the result without a check fails later with NullPointerException.
			return null;
		}
	}
		
	/**
	 * Release 1.1 has ICR and error histograms on, and EPLS, POD, full ASH redirection, debug RAM
	 * and service names off. Its request-taking checks ignore the pen's feature bits entirely:
	 * authenticate, confirm and show text are always true, and the three OBEX checks are always
	 * false.
	 */
	public static final PenSoftware V1_1 = new PenSoftware() {
		
		// Internet-mode sets; init gives both the same eight ids. 0x4 appears in no later
		// release's internet sets, so only 1.1 lists it there.
		private HashSet grantedInStartInternet = new HashSet();
		private HashSet addedInStartInternet = new HashSet();
		
		// Local-mode sets. Init puts ten ids in the granted set and eight in the added set,
		// because 0x7 and 0x8 are granted but not added. In every later release the granted and
		// added sets of each mode hold the same ids.
		private HashSet grantedInStartLocal = new HashSet();
		private HashSet addedInStartLocal = new HashSet();

		// Fills all four sets; the static block at the end of the class calls it once per
		// instance. A second call would add nothing, since Short compares by value and HashSet
		// ignores an element equal to one it already holds.
		public void init() {
			// Ids are boxed as Short to match the short parameters used elsewhere. A membership
			// test with an Integer such as Integer.valueOf(1) returns false even though 1 is
			// present, because Short.equals only accepts another Short.
			grantedInStartInternet.add(new Short((short)0x0));
			grantedInStartInternet.add(new Short((short)0x1));
			grantedInStartInternet.add(new Short((short)0x6));
			grantedInStartInternet.add(new Short((short)0xb));
			grantedInStartInternet.add(new Short((short)0x2005));
			grantedInStartInternet.add(new Short((short)0x2006));
			grantedInStartInternet.add(new Short((short)0x2008));
			grantedInStartInternet.add(new Short((short)0x4));


			// This is a separate set with the same eight values, so editing the granted set alone
			// leaves this one unchanged and the two can drift apart.
			addedInStartInternet.add(new Short((short)0x0));
			addedInStartInternet.add(new Short((short)0x1));
			addedInStartInternet.add(new Short((short)0x6));
			addedInStartInternet.add(new Short((short)0xb));
			addedInStartInternet.add(new Short((short)0x2005));
			addedInStartInternet.add(new Short((short)0x2006));
			addedInStartInternet.add(new Short((short)0x2008));
			addedInStartInternet.add(new Short((short)0x4));

			
			// 0x7 and 0x8 go into the granted local set only; the added local set below skips
			// them.
			grantedInStartLocal.add(new Short((short)0x0));
			grantedInStartLocal.add(new Short((short)0x1));
			grantedInStartLocal.add(new Short((short)0x2006));
			grantedInStartLocal.add(new Short((short)0x201b));
			grantedInStartLocal.add(new Short((short)0x201c));
			grantedInStartLocal.add(new Short((short)0x201d));
			grantedInStartLocal.add(new Short((short)0x7));
			grantedInStartLocal.add(new Short((short)0x8));
			grantedInStartLocal.add(new Short((short)0x2007));
			grantedInStartLocal.add(new Short((short)0x201a));

			
			// Eight ids: the granted local set minus 0x7 and 0x8. 0x2007 is present in both local
			// sets here and in no later release's sets.
			addedInStartLocal.add(new Short((short)0x0));
			addedInStartLocal.add(new Short((short)0x1));
			addedInStartLocal.add(new Short((short)0x2006));
			addedInStartLocal.add(new Short((short)0x201b));		
			addedInStartLocal.add(new Short((short)0x201c));
			addedInStartLocal.add(new Short((short)0x201d));
			addedInStartLocal.add(new Short((short)0x2007));
			addedInStartLocal.add(new Short((short)0x201a));

		}

		// EPLS and POD are off in 1.1 and 1.2 and on from 1.3 onward. These switches take no
		// request, so the answer depends only on which instance is asked.
		public boolean supportsEpls() {
			return false;
		}
		
		public boolean supportsPod() {
			return false;
		}
		
		// 1.1 is the only instance whose supportsIcr returns true; the other ten return false.
		public boolean supportsIcr() {
			return true;
		}
		
		// Full ASH redirection is off in 1.1 and 1.2 and on from 1.3 onward.
		public boolean supportsFullAshRedirection() {
			return false;
		}
		

		public boolean ashCanWritePushData() {
			return false;
		}
		
		// Error histograms, like ICR, are on only in 1.1.
		public boolean supportsErrorHistograms() {
			return true;
		}

		// Debug RAM is off in 1.1 and 1.2 and on from 1.3 onward.
		public boolean supportsDebugRam(){
			return false;
		}
		
		// Reads the GLOBAL_PROPERTY_FAMILY property of the request as an int. Anything that throws
		// along the way is caught and replaced by a per-release fallback, for example a null
		// property value whose intValue call throws NullPointerException. The fallback is 1 here,
		// 3 in 1.2 and 1.3, 4 in 2.0 to 2.2, and -1 with a logged warning from 2.3 on.
		public int getGlobalPropertyFamily(RequestDecoder request) {
			try {
				return request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
			} catch(Exception e){
				// The fallback 1 is returned without logging, so a caller can't tell it apart from
				// a pen that actually reported family 1.
				return 1;
			}
		}

		// Authenticate and confirm are true for every 1.1 request, even one with an empty or
		// missing feature set. In 1.2 both are false, and from 1.3 they read bits 4 and 3.
		public boolean supportsAuthenticate(RequestDecoder request) {
			return true;
		}
		
		public boolean supportsConfirm(RequestDecoder request) {
			return true;
		}
		
		// Show text is true in both 1.1 and 1.2 without looking at the request. From 1.3 it is bit
		// 5 with default false, so a pen that sends no feature set loses it.
		public boolean supportsShowText(RequestDecoder request) {
			return true;
		}
		
		// The three OBEX checks are false for every 1.1 and 1.2 request; from 1.3 they become bits
		// 0, 1 and 2 of the feature set.
		public boolean supportsObexPut(RequestDecoder request) {
			return false;
		}
		
		public boolean supportsObexGet(RequestDecoder request) {
			return false;
		}

		public boolean supportsObexStreaming(RequestDecoder request) {
			return false;
		}

		public boolean supportsPushHtml(RequestDecoder request) {
			// No feature set is consulted in this release: push HTML holds exactly when the modem
			// name contains MILADOR, and push WML holds otherwise. Each request therefore gets
			// exactly one of the two.
			return modemContains(request, "MILADOR");
		}
		
		// modemContains returns false on any failure to read MODEM, so a pen without a readable
		// MODEM property gets WML true and HTML false.
		public boolean supportsPushWml(RequestDecoder request) {
			return ! modemContains(request, "MILADOR");
		}
		
		// Service names are off in 1.1 and 1.2 and on from 1.3.
		public boolean supportsServiceName() {
			return false;
		}
		
		// Each instance returns the constant that get maps to it, so get(v).getVersion() equals v
		// for all eleven releases; the two mappings must change together.
		public PenSoftwareVersion getVersion() {
			return PenSoftwareVersion.V1_1;
		}
		
		// The getters return the HashSet fields themselves, not copies. Because each instance is a
		// shared static singleton, anything a caller adds or removes through these Sets changes
		// the answer for every later caller of the same release.
		public Set grantedInStartLocal(){
			return grantedInStartLocal;
		}
		public Set addedInStartLocal(){
			return addedInStartLocal;
		}
		public Set grantedInStartInternet(){
			return grantedInStartInternet;
		}
		public Set addedInStartInternet(){
			return addedInStartInternet;
		}

		// Widens the id to an unsigned value with & 0xFFFF, so (short)0x8000, stored as -32768,
		// becomes 32768. It then tries each half-open range [low, high) in order and returns true
		// at the first one that contains the id and whose version byte equals the requested one. A
		// requested version of -1 satisfies every range's version test.
		public boolean hasProperty(short propertyId, byte version) {
			// After the mask a short such as -1 becomes 0xFFFF, which lies in no range of this
			// table, so it returns false rather than slipping under a low bound as a negative
			// number.
			int id = propertyId & 0xFFFF;


			// Most tests are single-id ranges; for example 0x0000 <= id < 0x0001 accepts only id
			// 0. Every range in the 1.1 table carries version 1. So for this release
			// hasProperty(id, (byte)1) and hasProperty(id) agree for every id, and any other
			// version byte, such as 0 or 2, always gives false.
			if(id >= 0x00000 && id < 0x00001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00001 && id < 0x00002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00002 && id < 0x00003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00006 && id < 0x00007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000a && id < 0x0000b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000b && id < 0x0000c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02000 && id < 0x02001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02001 && id < 0x02002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02002 && id < 0x02003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02003 && id < 0x02004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02004 && id < 0x02005 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02005 && id < 0x02006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02006 && id < 0x02007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02008 && id < 0x02009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02009 && id < 0x0200a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200a && id < 0x0200b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200b && id < 0x0200c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200c && id < 0x0200d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201b && id < 0x0201c && (version == -1 || version == 1)){
				return true;
			}

			// A 255-id block, 0x3000 through 0x30fe; the strict < bound leaves 0x30ff out. The
			// next test covers 0x3100 through 0x312f, 48 ids.
			if(id >= 0x03000 && id < 0x030ff && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03100 && id < 0x03130 && (version == -1 || version == 1)){
				return true;
			}
			// 0x0004 is accepted only by the 1.1 table. No later release lists it, matching its
			// absence from their internet sets.
			if(id >= 0x00004 && id < 0x00005 && (version == -1 || version == 1)){
				return true;
			}
			// 0x1f00 through 0x1fff is a block of 256 ids that only this release's table accepts.
			if(id >= 0x01f00 && id < 0x02000 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02007 && id < 0x02008 && (version == -1 || version == 1)){
				return true;
			}
			// 0x200D through 0x2010 here, and 0x2018 and 0x2019 below, are in no other release's
			// table, so hasProperty for these ids turns false on every later release.
			if(id >= 0x0200D && id < 0x0200E && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200E && id < 0x0200F && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200F && id < 0x02010 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02010 && id < 0x02011 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02018 && id < 0x02019 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02019 && id < 0x0201A && (version == -1 || version == 1)){
				return true;
			}
			// 0x201A is at version 1 here. 1.2 and 1.3 move it to version 2, 2.0 to 2.5 to version
			// 3, and 3.0 and 3.1 to version 4, so a version-specific check written for one release
			// doesn't carry over to another.
			if(id >= 0x0201A && id < 0x0201B && (version == -1 || version == 1)){
				return true;
			}

			// Ids outside every range, for example 0x0003 or 0x2011, fall through to false.
			return false;
		}

		// Asks with version -1, which every range accepts, so the answer is whether the id is
		// known at any version. getProperties instead passes each descriptor's own version.
		public boolean hasProperty(short propertyId){
			return hasProperty(propertyId, (byte)-1);
		}




		// Uses the same unsigned widening as hasProperty, but each test is an exact match. 1.1
		// lists 23 instructions, all at version 1: 0x0000 to 0x0005, 0x0008 to 0x000A, and 0x8000
		// to 0x800F except 0x8008 and 0x800A.
		public boolean supportsInstruction(short instructionId, byte version)
		{
			int i = instructionId & 0xFFFF;

			// (short)0x8000 is -32768 as a short. Only the mask above lets it equal the int
			// 0x00008000 here; without it none of the 0x8000 tests could match.
			if(i == 0x00008000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008002 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008005 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008006 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800C && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800D && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800E && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800F && (version == -1 || version == 1)){
				return true;
			}
			// The low instructions are tested after the 0x8000 group. Every test returns at once
			// and the ids are distinct, so the order doesn't change any answer.
			if(i == 0x00000000  && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000002  && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000003  && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000004  && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000005  && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000008 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000009 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000000a && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008003 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008004 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008007 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008009 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800b && (version == -1 || version == 1)){
				return true;
			}


			// Instruction ids such as 0x0006, 0x0007 and 0x8008 reach this line and are reported
			// as unsupported.
			return false;
		}

		// The -1 wildcard passes every version test, so this asks whether 1.1 knows the
		// instruction at all.
		public boolean supportsInstruction(short instructionId){
			return supportsInstruction(instructionId, (byte)-1);
		}


	};

	/**
	 * Release 1.2 drops ICR, error histograms, authenticate and confirm, and keeps show text. It
	 * still answers all request-taking checks without the feature set; push HTML and WML follow
	 * the MODEM name exactly as in 1.1.
	 */
	public static final PenSoftware V1_2 = new PenSoftware() {
				
		// The internet sets shrink to seven ids by dropping 0x4. Both local sets hold the same
		// eight, trading 1.1's 0x7, 0x8 and 0x2007 for 0x201E.
		private HashSet grantedInStartInternet = new HashSet();
		private HashSet addedInStartInternet = new HashSet();
		
		private HashSet grantedInStartLocal = new HashSet();
		private HashSet addedInStartLocal = new HashSet();

		public void init() {
			grantedInStartInternet.add(new Short((short)0x0));
			grantedInStartInternet.add(new Short((short)0x1));
			grantedInStartInternet.add(new Short((short)0x6));
			grantedInStartInternet.add(new Short((short)0xb));
			grantedInStartInternet.add(new Short((short)0x2005));
			grantedInStartInternet.add(new Short((short)0x2006));
			grantedInStartInternet.add(new Short((short)0x2008));

			addedInStartInternet.add(new Short((short)0x0));
			addedInStartInternet.add(new Short((short)0x1));
			addedInStartInternet.add(new Short((short)0x6));
			addedInStartInternet.add(new Short((short)0xb));
			addedInStartInternet.add(new Short((short)0x2005));
			addedInStartInternet.add(new Short((short)0x2006));
			addedInStartInternet.add(new Short((short)0x2008));
	
			// Granted and added local sets match id for id from this release on. 0x201A and 0x201E
			// are written in upper case here and lower case elsewhere, which yields equal Short
			// values.
			grantedInStartLocal.add(new Short((short)0x0));
			grantedInStartLocal.add(new Short((short)0x1));
			grantedInStartLocal.add(new Short((short)0x2006));
			grantedInStartLocal.add(new Short((short)0x201b));
			grantedInStartLocal.add(new Short((short)0x201c));
			grantedInStartLocal.add(new Short((short)0x201d));
			grantedInStartLocal.add(new Short((short)0x201A));
			grantedInStartLocal.add(new Short((short)0x201E));
						
			addedInStartLocal.add(new Short((short)0x0));
			addedInStartLocal.add(new Short((short)0x1));
			addedInStartLocal.add(new Short((short)0x2006));
			addedInStartLocal.add(new Short((short)0x201b));		
			addedInStartLocal.add(new Short((short)0x201c));
			addedInStartLocal.add(new Short((short)0x201d));
			addedInStartLocal.add(new Short((short)0x201A));
			addedInStartLocal.add(new Short((short)0x201E));			
		}

		// EPLS, POD, full ASH redirection and debug RAM stay off, as in 1.1.
		public boolean supportsEpls() {
			return false;
		}
		
		public boolean supportsPod() {
			return false;
		}
		
		// ICR turns off from this release on.
		public boolean supportsIcr() {
			return false;
		}
		
		public boolean supportsFullAshRedirection() {
			return false;
		}
		

		public boolean ashCanWritePushData() {
			return false;
		}
		
		// Error histograms turn off from this release on.
		public boolean supportsErrorHistograms() {
			return false;
		}

		public boolean supportsDebugRam(){
			return false;
		}
		
		// Same read as in 1.1, but the fallback when the family can't be read is 3 rather than 1.
		public int getGlobalPropertyFamily(RequestDecoder request) {
			try {
				return request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
			} catch(Exception e){
				return 0x00000003;
			}
		}

		// Authenticate and confirm are false for every 1.2 request, whatever the pen reports,
		// since no feature set is read.
		public boolean supportsAuthenticate(RequestDecoder request) {
			return false;
		}
		
		public boolean supportsConfirm(RequestDecoder request) {
			return false;
		}
		
		// Show text stays true for every request, as in 1.1.
		public boolean supportsShowText(RequestDecoder request) {
			return true;
		}
		
		// OBEX put, get and streaming remain false.
		public boolean supportsObexPut(RequestDecoder request) {
			return false;
		}
		
		public boolean supportsObexGet(RequestDecoder request) {
			return false;
		}

		public boolean supportsObexStreaming(RequestDecoder request) {
			return false;
		}

		// A MODEM value of 'x-milador' makes push HTML true and push WML false. A missing MODEM
		// property makes HTML false and WML true.
		public boolean supportsPushHtml(RequestDecoder request) {
			return modemContains(request, "MILADOR");
		}
		
		public boolean supportsPushWml(RequestDecoder request) {
			return ! modemContains(request, "MILADOR");
		}
		
		// Service names are still off in this release.
		public boolean supportsServiceName() {
			return false;
		}
		
		// Pairs with the V1_2 branch of get.
		public PenSoftwareVersion getVersion() {
			return PenSoftwareVersion.V1_2;
		}
		
		public Set grantedInStartLocal(){
			return grantedInStartLocal;
		}
		public Set addedInStartLocal(){
			return addedInStartLocal;
		}
		public Set grantedInStartInternet(){
			return grantedInStartInternet;
		}
		public Set addedInStartInternet(){
			return addedInStartInternet;
		}

		// Same layout as 1.1. Compared with it, 1.2 adds 0x0003, 0x0005, 0x000C and 0x201C to
		// 0x201F. It drops 0x0004, 0x1f00 to 0x1fff, 0x200D to 0x2010, 0x2018 and 0x2019. It also
		// moves 0x2007 and 0x201A to version 2.
		public boolean hasProperty(short propertyId, byte version) {
			int id = propertyId & 0xFFFF;

			if(id >= 0x00000 && id < 0x00001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00001 && id < 0x00002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00002 && id < 0x00003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00006 && id < 0x00007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000a && id < 0x0000b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000b && id < 0x0000c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02000 && id < 0x02001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02001 && id < 0x02002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02002 && id < 0x02003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02003 && id < 0x02004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02004 && id < 0x02005 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02005 && id < 0x02006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02006 && id < 0x02007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02008 && id < 0x02009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02009 && id < 0x0200a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200a && id < 0x0200b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200b && id < 0x0200c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200c && id < 0x0200d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201b && id < 0x0201c && (version == -1 || version == 1)){
				return true;
			}

			if(id >= 0x03000 && id < 0x030ff && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03100 && id < 0x03130 && (version == -1 || version == 1)){
				return true;
			}
			// 0x0003, 0x0005 and 0x000C appear first in this release, all at version 1.
			if(id >= 0x00003 && id < 0x00004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00005 && id < 0x00006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000C && id < 0x0000D && (version == -1 || version == 1)){
				return true;
			}
			// 0x2007 here, and 0x201A below, accept only version 2. hasProperty((short)0x2007,
			// (byte)1) is false, while (byte)2 or the -1 wildcard gives true.
			if(id >= 0x02007 && id < 0x02008 && (version == -1 || version == 2)){
				return true;
			}
			if(id >= 0x0201A && id < 0x0201B && (version == -1 || version == 2)){
				return true;
			}
			// 0x201C to 0x201F are each a single id at version 1.
			if(id >= 0x0201C && id < 0x0201D && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201D && id < 0x0201E && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201E && id < 0x0201F && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201F && id < 0x02020 && (version == -1 || version == 1)){
				return true;
			}


			// Everything else falls through to false, for example 0x0004, which 1.1 accepted.
			return false;

		}


		// This is the wildcard form. Because 0x2007 and 0x201A carry version 2 here, this overload
		// still reports them as known.
		public boolean hasProperty(short propertyId){
			return hasProperty(propertyId, (byte)-1);
		}


		// Exact-match instruction table: 1.1's 23 ids minus 0x8004 and 0x8007, so 21, all at
		// version 1.
		public boolean supportsInstruction(short instructionId, byte version)
		{

			int i = instructionId & 0xFFFF;
			if(i == 0x00008000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008002 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008005 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008006 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800C && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800D && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800E && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800F && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000002 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x002
			if(i == 0x00000003 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x003
			if(i == 0x00000004 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x004
			if(i == 0x00000005 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x005
			if(i == 0x00000008 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000009 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x009
			if(i == 0x0000000a && (version == -1 || version == 1)){
				return true;
			}                                                       //0x00A
			if(i == 0x00000001 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x001
			// 0x8003 stays at version 1 in this release; from 1.3 on it moves to version 2.
			if(i == 0x00008003 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008009 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800B && (version == -1 || version == 1)){
				return true;
			}

			// 0x8004 and 0x8007 fall through to false here, though 1.1 accepted them and 2.0 to
			// 2.5 accept them again.
			return false;
		}

		public boolean supportsInstruction(short instructionId){
			return supportsInstruction(instructionId, (byte)-1);
		}



	};
	
	/**
	 * This is the first release whose request-dependent checks read the pen's feature bits through
	 * hasFeature. Authenticate is bit 4, confirm bit 3, show text bit 5, OBEX put, get and
	 * streaming bits 0, 1 and 2, push HTML bit 6 and push WML bit 7. Each defaults to false when
	 * the set is missing, empty or unreadable, except the push pair, which fall back to the
	 * MILADOR modem test.
	 */
	public static final PenSoftware V1_3 = new PenSoftware() {
	
		// The internet sets grow to nine ids. The local sets hold nine each and, unlike every
		// other release, contain no 0x201A.
		private HashSet grantedInStartInternet = new HashSet();
		private HashSet addedInStartInternet = new HashSet();
		
		private HashSet grantedInStartLocal = new HashSet();
		private HashSet addedInStartLocal = new HashSet();

		public void init() {
			grantedInStartInternet.add(new Short((short)0x0));
			grantedInStartInternet.add(new Short((short)0x1));
			grantedInStartInternet.add(new Short((short)0x6));
			grantedInStartInternet.add(new Short((short)0xb));
			grantedInStartInternet.add(new Short((short)0x2005));
			grantedInStartInternet.add(new Short((short)0x2006));
			grantedInStartInternet.add(new Short((short)0x2008));
			// 0xd and 0x12 enter the sets here and stay in all four sets of every later release.
			grantedInStartInternet.add(new Short((short)0xd));
			grantedInStartInternet.add(new Short((short)0x12));
			
			addedInStartInternet.add(new Short((short)0x0));
			addedInStartInternet.add(new Short((short)0x1));
			addedInStartInternet.add(new Short((short)0x6));
			addedInStartInternet.add(new Short((short)0xb));
			addedInStartInternet.add(new Short((short)0x2005));
			addedInStartInternet.add(new Short((short)0x2006));
			addedInStartInternet.add(new Short((short)0x2008));
			addedInStartInternet.add(new Short((short)0xd));
			addedInStartInternet.add(new Short((short)0x12));
			
			grantedInStartLocal.add(new Short((short)0x0));
			grantedInStartLocal.add(new Short((short)0x1));
			grantedInStartLocal.add(new Short((short)0x2006));
			grantedInStartLocal.add(new Short((short)0x201b));
			grantedInStartLocal.add(new Short((short)0x201c));
			grantedInStartLocal.add(new Short((short)0x201d));
			grantedInStartLocal.add(new Short((short)0x201e));
			grantedInStartLocal.add(new Short((short)0xd));
			grantedInStartLocal.add(new Short((short)0x12));
			
			addedInStartLocal.add(new Short((short)0x0));
			addedInStartLocal.add(new Short((short)0x1));
			addedInStartLocal.add(new Short((short)0x2006));
			addedInStartLocal.add(new Short((short)0x201b));		
			addedInStartLocal.add(new Short((short)0x201c));
			addedInStartLocal.add(new Short((short)0x201d));
			addedInStartLocal.add(new Short((short)0x201e));
			addedInStartLocal.add(new Short((short)0xd));
			addedInStartLocal.add(new Short((short)0x12));

		}

		// From this release through 3.1, every instance has EPLS, POD, full ASH redirection, debug
		// RAM and service names on, and ICR and error histograms off.
		public boolean supportsEpls() {
			return true;
		}
		
		public boolean supportsPod() {
			return true;
		}
		
		public boolean supportsIcr() {
			return false;
		}
		
		public boolean supportsFullAshRedirection() {
			return true;
		}
		

		public boolean ashCanWritePushData() {
			return false;
		}

		public boolean supportsErrorHistograms() {
			return false;
		}
		
		public boolean supportsDebugRam(){
			return true;
		}
		
		// The fallback is 3, the same as 1.2, when the family can't be read.
		public int getGlobalPropertyFamily(RequestDecoder request) {
			try {
				return request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
			} catch(Exception e){
				return 0x00000003;
			}
		}

		// Default false: a pen whose feature set is missing, empty or unreadable is treated as not
		// supporting authentication. With a one-byte set 0x18, bits 3 and 4 are set, so this and
		// supportsConfirm return true while show text (bit 5) returns false.
		public boolean supportsAuthenticate(RequestDecoder request) {
			return hasFeature(request, (byte)4, false);
		}
		
		// Bit 3 with default false. A set of 0x08 alone makes confirm true and leaves both push
		// checks false too, because the set is present and bits 6 and 7 are clear.
		public boolean supportsConfirm(RequestDecoder request) {
			return hasFeature(request, (byte)3, false);
		}
		
		// Bit 5 with default false, so unlike 1.1 and 1.2, show text is lost when the pen sends no
		// feature set.
		public boolean supportsShowText(RequestDecoder request) {
			return hasFeature(request, (byte)5, false);
		}
		
		// OBEX put, get and streaming are bits 0, 1 and 2: a set of 0x03 gives put and get true
		// and streaming false.
		public boolean supportsObexPut(RequestDecoder request) {
			return hasFeature(request, (byte)0, false);
		}
		
		public boolean supportsObexGet(RequestDecoder request) {
			return hasFeature(request, (byte)1, false);
		}

		public boolean supportsObexStreaming(RequestDecoder request) {
			return hasFeature(request, (byte)2, false);
		} 
		
		// The MODEM default is evaluated before hasFeature runs, on every call, but it is used
		// only when the set is missing, empty or unreadable; otherwise bit 6 alone decides. With
		// 0x80 and a MILADOR modem, push HTML is false and push WML true.
		public boolean supportsPushHtml(RequestDecoder request) {
			return hasFeature(request, (byte)6, modemContains(request, "MILADOR"));
		}
		
		// Bit 7, defaulting to the opposite of the MODEM test. With a present set, both push
		// answers may be true (0xC0) or both false (0x00), which 1.1 and 1.2 never allow.
		public boolean supportsPushWml(RequestDecoder request) {
			return hasFeature(request, (byte)7, ! modemContains(request, "MILADOR"));
		}
		
		// Service names are on from this release through 3.1.
		public boolean supportsServiceName() {
			return true;
		}
		
		public PenSoftwareVersion getVersion() {
			return PenSoftwareVersion.V1_3;
		}
		
		public Set grantedInStartLocal(){
			return grantedInStartLocal;
		}
		public Set addedInStartLocal(){
			return addedInStartLocal;
		}
		public Set grantedInStartInternet(){
			return grantedInStartInternet;
		}
		public Set addedInStartInternet(){
			return addedInStartInternet;
		}

		// Extends 1.2's table with 0x000D, 0x0010 to 0x0015, 0x2020 and 0x2021. It keeps 0x2007
		// and 0x201A at version 2 and moves 0x000C to version 3.
		public boolean hasProperty(short propertyId, byte version) {
			int id = propertyId & 0xFFFF;

			if(id >= 0x00000 && id < 0x00001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00001 && id < 0x00002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00002 && id < 0x00003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00006 && id < 0x00007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000a && id < 0x0000b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000b && id < 0x0000c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02000 && id < 0x02001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02001 && id < 0x02002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02002 && id < 0x02003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02003 && id < 0x02004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02004 && id < 0x02005 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02005 && id < 0x02006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02006 && id < 0x02007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02008 && id < 0x02009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02009 && id < 0x0200a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200a && id < 0x0200b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200b && id < 0x0200c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200c && id < 0x0200d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201b && id < 0x0201c && (version == -1 || version == 1)){
				return true;
			}

			if(id >= 0x03000 && id < 0x030ff && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03100 && id < 0x03130 && (version == -1 || version == 1)){
				return true;
			}
			// 0x000D comes first, then 0x0010 to 0x0014, with 0x0011 tested last. The order
			// doesn't matter, since any match returns true at once.
			if(id >= 0x0000d && id < 0x0000e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00010 && id < 0x00011 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00012 && id < 0x00013 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00013 && id < 0x00014 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00014 && id < 0x00015 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00011 && id < 0x00012 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201c && id < 0x0201d && (version == -1 || version == 1)){
				return true;
			}//0x201c
			if(id >= 0x0201d && id < 0x0201e && (version == -1 || version == 1)){
				return true;
			}//0x201d
			if(id >= 0x0201e && id < 0x0201f && (version == -1 || version == 1)){
				return true;
			}//0x201e
			if(id >= 0x0201f && id < 0x02020 && (version == -1 || version == 1)){
				return true;
			}//0x201f
			// 0x2020 and 0x2021 first appear here and stay in every later table at version 1.
			if(id >= 0x02020 && id < 0x02021 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02021 && id < 0x02022 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00003 && id < 0x00004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00005 && id < 0x00006 && (version == -1 || version == 1)){
				return true;
			}
			// 0x000C accepts only version 3 here. Its version changes across releases: 1 in 1.2, 3
			// in 1.3, 2 in 2.0 to 2.4, 4 in 2.5 and 3.0, and 5 in 3.1, while 1.1 doesn't list it.
			// So hasProperty((short)0xC, (byte)1) is true only for 1.2.
			if(id >= 0x0000C && id < 0x0000D && (version == -1 || version == 3)){
				return true;
			}
			// 0x0015 is accepted here, dropped in 2.0 to 2.5, and accepted again in 3.0 and 3.1.
			if(id >= 0x00015 && id < 0x00016 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02007 && id < 0x02008 && (version == -1 || version == 2)){
				return true;
			}
			if(id >= 0x0201A && id < 0x0201B && (version == -1 || version == 2)){
				return true;
			}

			// Falls through to false for ids such as 0x000E, which only 2.0 to 2.5 accept.
			return false;
		}


		// With -1, 0x000C counts as known here even though only version 3 matches it.
		public boolean hasProperty(short propertyId){
			return hasProperty(propertyId, (byte)-1);
		}

		// Same 21 ids as 1.2 plus 0x8010 and 0x8013, 23 in all. 0x8003 and 0x800B now answer only
		// at version 2.
		public boolean supportsInstruction(short instructionId, byte version)
		{

			int i = instructionId & 0xFFFF;
			if(i == 0x00008000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008002 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008005 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008006 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800C && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800D && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800E && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800F && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000002 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x002
			if(i == 0x00000003 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x003
			if(i == 0x00000004 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x004
			if(i == 0x00000005 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x005
			if(i == 0x00000008 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000009 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x009
			if(i == 0x0000000a && (version == -1 || version == 1)){
				return true;
			}                                                       //0x00A
			// supportsInstruction((short)0x8003, (byte)1) is false from this release on, though
			// 1.1 and 1.2 return true; the wildcard form still returns true.
			if(i == 0x00008003 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x0000800B && (version == -1 || version == 2)){
				return true;
			}
			// 0x8010 and 0x8013 first appear here and stay in every later table at version 1.
			if(i == 0x00008010 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008013 && (version == -1 || version == 1)){
				return true;
			}
			// 0x0001 stays at version 1 through 2.5; 3.0 moves it to version 2.
			if(i == 0x00000001 && (version == -1 || version == 1)){
				return true;
			}    
			if(i == 0x00008009 && (version == -1 || version == 1)){
				return true;
			}
			// 0x8004, 0x8007 and 0x8011 reach this line and are unsupported in 1.3.
			return false;
		}

		public boolean supportsInstruction(short instructionId){
			return supportsInstruction(instructionId, (byte)-1);
		}


	};
	
	/**
	 * Release 2.0 keeps 1.3's switches and feature-bit wiring but overrides getFeatureSet and
	 * falls back to family 4. It puts 0x201a back into both local sets and widens its property and
	 * instruction tables.
	 */
	public static final PenSoftware V2_0 = new PenSoftware() {
		
		private HashSet grantedInStartInternet = new HashSet();
		private HashSet addedInStartInternet = new HashSet();
		
		private HashSet grantedInStartLocal = new HashSet();
		private HashSet addedInStartLocal = new HashSet();

		public void init() {
			grantedInStartInternet.add(new Short((short)0x0));
			grantedInStartInternet.add(new Short((short)0x1));
			grantedInStartInternet.add(new Short((short)0x6));
			grantedInStartInternet.add(new Short((short)0xb));
			grantedInStartInternet.add(new Short((short)0x2005));
			grantedInStartInternet.add(new Short((short)0x2006));
			grantedInStartInternet.add(new Short((short)0x2008));
			grantedInStartInternet.add(new Short((short)0xd));
			grantedInStartInternet.add(new Short((short)0x12));
			
			addedInStartInternet.add(new Short((short)0x0));
			addedInStartInternet.add(new Short((short)0x1));
			addedInStartInternet.add(new Short((short)0x6));
			addedInStartInternet.add(new Short((short)0xb));
			addedInStartInternet.add(new Short((short)0x2005));
			addedInStartInternet.add(new Short((short)0x2006));
			addedInStartInternet.add(new Short((short)0x2008));
			addedInStartInternet.add(new Short((short)0xd));
			addedInStartInternet.add(new Short((short)0x12));
			
			grantedInStartLocal.add(new Short((short)0x0));
			grantedInStartLocal.add(new Short((short)0x1));
			grantedInStartLocal.add(new Short((short)0x2006));
			grantedInStartLocal.add(new Short((short)0x201b));
			grantedInStartLocal.add(new Short((short)0x201c));
			grantedInStartLocal.add(new Short((short)0x201d));
			grantedInStartLocal.add(new Short((short)0x201e));
			grantedInStartLocal.add(new Short((short)0xd));
			grantedInStartLocal.add(new Short((short)0x12));
			// 0x201a returns to both local sets, giving ten ids each. Releases 2.1 to 2.5 use the
			// same four sets as this release.
			grantedInStartLocal.add(new Short((short)0x201a));
			
			addedInStartLocal.add(new Short((short)0x0));
			addedInStartLocal.add(new Short((short)0x1));
			addedInStartLocal.add(new Short((short)0x2006));
			addedInStartLocal.add(new Short((short)0x201b));		
			addedInStartLocal.add(new Short((short)0x201c));
			addedInStartLocal.add(new Short((short)0x201d));
			addedInStartLocal.add(new Short((short)0x201e));
			addedInStartLocal.add(new Short((short)0xd));
			addedInStartLocal.add(new Short((short)0x12));
			addedInStartLocal.add(new Short((short)0x201a));
		}
		
		// Only this release rewrites the raw feature set before hasFeature reads it. 0x05 has bits
		// 0 and 2 set, which the callers read as OBEX put and OBEX streaming. After the rewrite
		// both read false, push HTML (bit 6) reads true and push WML (bit 7) reads false. A null
		// set gives the default either way. Without an MILADOR modem the null is returned unchanged.
		// With one, bits.length throws, and hasFeature catches that and returns the default.
		protected byte[] getFeatureSet(RequestDecoder request) throws Exception {
		   	// Reads FEATURE_SET through the base method. An exception from that read skips the
		   	// rewrite and reaches hasFeature, which returns the caller's default. Authenticate,
		   	// confirm, show text and OBEX get read false for 0x05 both before and after the
		   	// rewrite, since bits 1, 3, 4 and 5 are clear in both bytes.
		   	byte[] bits = super.getFeatureSet(request);
		   	// a single-byte set of 0x05 reported over an MILADOR modem is read as push HTML only (bit 6)
		   	if(modemContains(request, "MILADOR") && (bits.length == 1) && (bits[0] == (byte)0x05))
		   		return new byte[] { (byte)0x40 };
		  
		   	// Every other set passes through unchanged, including a multi-byte set whose first
		   	// byte is 0x05 and any set from a modem without MILADOR in its name.
		   	return bits ;	   		   	
	   }

		public boolean supportsEpls() {
			return true;
		}
		
		public boolean supportsPod() {
			return true;
		}
		
		public boolean supportsIcr() {
			return false;
		}
		
		public boolean supportsFullAshRedirection() {
			return true;
		}
		

		public boolean ashCanWritePushData() {
			return false;
		}

		public boolean supportsErrorHistograms() {
			return false;
		}
		
		public boolean supportsDebugRam(){
			return true;
		}
		
		// The fallback family is 4 here and in 2.1 and 2.2.
		public int getGlobalPropertyFamily(RequestDecoder request) {
			try {
				return request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
			} catch(Exception e){
				return 0x00000004;
			}
		}
		
		// The per-request checks read the same bit positions as 1.3, but through the overridden
		// getFeatureSet, so a MILADOR pen reporting exactly 0x05 is seen as 0x40.
		public boolean supportsAuthenticate(RequestDecoder request) {
			return hasFeature(request, (byte)4, false);
		}
		
		public boolean supportsConfirm(RequestDecoder request) {
			return hasFeature(request, (byte)3, false);
		}
		
		public boolean supportsShowText(RequestDecoder request) {
			return hasFeature(request, (byte)5, false);
		}
		
		public boolean supportsObexPut(RequestDecoder request) {
			return hasFeature(request, (byte)0, false);
		}
		
		public boolean supportsObexGet(RequestDecoder request) {
			return hasFeature(request, (byte)1, false);
		}

		public boolean supportsObexStreaming(RequestDecoder request) {
			return hasFeature(request, (byte)2, false);
		} 
		
		public boolean supportsPushHtml(RequestDecoder request) {
			return hasFeature(request, (byte)6, modemContains(request, "MILADOR"));
		}
		
		// For a pen without MILADOR in its MODEM name the set passes through unchanged, so bit 7
		// of the reported byte decides exactly as in 2.1.
		public boolean supportsPushWml(RequestDecoder request) {
			return hasFeature(request, (byte)7, ! modemContains(request, "MILADOR"));
		}
		
		public boolean supportsServiceName() {
			return true;
		}
		
		public PenSoftwareVersion getVersion() {
			return PenSoftwareVersion.V2_0;
		}
		
		public Set grantedInStartLocal(){
			return grantedInStartLocal;
		}
		public Set addedInStartLocal(){
			return addedInStartLocal;
		}
		public Set grantedInStartInternet(){
			return grantedInStartInternet;
		}
		public Set addedInStartInternet(){
			return addedInStartInternet;
		}

		// Relative to 1.3, this table drops 0x0003, 0x0005, 0x0015 and 0x2007, and moves 0x000C to
		// version 2 and 0x201A to version 3. It adds 0x000E, 0x000F, 0x1B00, 0x2023 to 0x2025,
		// 0x2027 and the block 0x2100 to 0x211f. 2.1 and 2.2 use the same table.
		public boolean hasProperty(short propertyId, byte version) {
			int id = propertyId & 0xFFFF;
			if(id >= 0x00000 && id < 0x00001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00001 && id < 0x00002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00002 && id < 0x00003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00006 && id < 0x00007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000a && id < 0x0000b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000b && id < 0x0000c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02000 && id < 0x02001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02001 && id < 0x02002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02002 && id < 0x02003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02003 && id < 0x02004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02004 && id < 0x02005 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02005 && id < 0x02006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02006 && id < 0x02007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02008 && id < 0x02009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02009 && id < 0x0200a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200a && id < 0x0200b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200b && id < 0x0200c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200c && id < 0x0200d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201b && id < 0x0201c && (version == -1 || version == 1)){
				return true;
			}

			if(id >= 0x03000 && id < 0x030ff && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03100 && id < 0x03130 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000d && id < 0x0000e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00010 && id < 0x00011 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00012 && id < 0x00013 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00013 && id < 0x00014 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00014 && id < 0x00015 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00011 && id < 0x00012 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201c && id < 0x0201d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201d && id < 0x0201e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201e && id < 0x0201f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201f && id < 0x02020 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02020 && id < 0x02021 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02021 && id < 0x02022 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			// 0x000E and 0x000F are accepted only by 2.0 to 2.5.
			if(id >= 0x0000e && id < 0x0000f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000f && id < 0x00010 && (version == -1 || version == 1)){
				return true;
			}
			// 0x1B00 is a single id accepted only by 2.0 to 2.5.
			if(id >= 0x01b00 && id < 0x01b01 && (version == -1 || version == 1)){
				return true;
			}
			// 0x201A now answers only at version 3; versions 1 and 2 return false.
			if(id >= 0x0201A && id < 0x0201B && (version == -1 || version == 3)){
				return true;
			}
			// 0x2023 to 0x2025 and 0x2027 (but not 0x2026) appear in 2.0 to 2.5 only.
			if(id >= 0x02023 && id < 0x02024 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02024 && id < 0x02025 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02025 && id < 0x02026 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02027 && id < 0x02028 && (version == -1 || version == 1)){
				return true;
			}
			// 0x2100 up to 0x211f, 32 ids, is accepted by 2.0 to 2.5 only.
			if(id >= 0x02100 && id < 0x02120 && (version == -1 || version == 1)){
				return true;
			}
			// 0x000C is at version 2, so hasProperty((short)0xC, (byte)3), which 1.3 accepted,
			// returns false here.
			if(id >= 0x0000c && id < 0x0000d && (version == -1 || version == 2)){
				return true;
			}
			return false;
		}

		public boolean hasProperty(short propertyId){
			return hasProperty(propertyId, (byte)-1);
		}
		
		
		// 1.3's 23 instructions plus 0x8004, 0x8007 and 0x8011, 26 in all, with 0x8009 moved to
		// version 2 alongside 0x8003 and 0x800B. 2.1 to 2.5 use the same table.
		public boolean supportsInstruction(short instructionId, byte version)
		{
			
			int i = instructionId & 0xFFFF;
			if(i == 0x00008000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008002 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008005 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008006 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800C && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800D && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800E && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800F && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000002 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x002
			if(i == 0x00000003 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x003
			if(i == 0x00000004 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x004
			if(i == 0x00000005 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x005
			if(i == 0x00000008 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000009 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x009
			if(i == 0x0000000a && (version == -1 || version == 1)){
				return true;
			}                                                       //0x00A
			if(i == 0x00008003 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x0000800B && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008010 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008013 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000001 && (version == -1 || version == 1)){
				return true;
			}
			// 0x8004 and 0x8007 return after being absent in 1.2 and 1.3; 3.0 drops them again.
			if(i == 0x00008004 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008007 && (version == -1 || version == 1)){
				return true;
			}
			// 0x8009 answers only at version 2 from this release on; 1.1 to 1.3 accept it at
			// version 1.
			if(i == 0x00008009 && (version == -1 || version == 2)){
				return true;
			}
			// 0x8011 first appears here and is kept through 3.1.
			if(i == 0x00008011 && (version == -1 || version == 1)){
				return true;
			}
			

			return false;
		}

		public boolean supportsInstruction(short instructionId){
			return supportsInstruction(instructionId, (byte)-1);
		}


	};
	
	/**
	 * Same answers as V2_0, except that the feature set is read without the MILADOR 0x05 rewrite.
	 */
	public static final PenSoftware V2_1 = new PenSoftware() {

		private HashSet grantedInStartInternet = new HashSet();
		private HashSet addedInStartInternet = new HashSet();
		
		private HashSet grantedInStartLocal = new HashSet();
		private HashSet addedInStartLocal = new HashSet();

		public void init() {
			grantedInStartInternet.add(new Short((short)0x0));
			grantedInStartInternet.add(new Short((short)0x1));
			grantedInStartInternet.add(new Short((short)0x6));
			grantedInStartInternet.add(new Short((short)0xb));
			grantedInStartInternet.add(new Short((short)0x2005));
			grantedInStartInternet.add(new Short((short)0x2006));
			grantedInStartInternet.add(new Short((short)0x2008));
			grantedInStartInternet.add(new Short((short)0xd));
			grantedInStartInternet.add(new Short((short)0x12));
			
			addedInStartInternet.add(new Short((short)0x0));
			addedInStartInternet.add(new Short((short)0x1));
			addedInStartInternet.add(new Short((short)0x6));
			addedInStartInternet.add(new Short((short)0xb));
			addedInStartInternet.add(new Short((short)0x2005));
			addedInStartInternet.add(new Short((short)0x2006));
			addedInStartInternet.add(new Short((short)0x2008));
			addedInStartInternet.add(new Short((short)0xd));
			addedInStartInternet.add(new Short((short)0x12));
			
			grantedInStartLocal.add(new Short((short)0x0));
			grantedInStartLocal.add(new Short((short)0x1));
			grantedInStartLocal.add(new Short((short)0x2006));
			grantedInStartLocal.add(new Short((short)0x201b));
			grantedInStartLocal.add(new Short((short)0x201c));
			grantedInStartLocal.add(new Short((short)0x201d));
			grantedInStartLocal.add(new Short((short)0x201e));
			grantedInStartLocal.add(new Short((short)0xd));
			grantedInStartLocal.add(new Short((short)0x12));
			grantedInStartLocal.add(new Short((short)0x201a));
			
			addedInStartLocal.add(new Short((short)0x0));
			addedInStartLocal.add(new Short((short)0x1));
			addedInStartLocal.add(new Short((short)0x2006));
			addedInStartLocal.add(new Short((short)0x201b));		
			addedInStartLocal.add(new Short((short)0x201c));
			addedInStartLocal.add(new Short((short)0x201d));
			addedInStartLocal.add(new Short((short)0x201e));
			addedInStartLocal.add(new Short((short)0xd));
			addedInStartLocal.add(new Short((short)0x12));
			addedInStartLocal.add(new Short((short)0x201a));
		}

		public boolean supportsEpls() {
			return true;
		}
		
		public boolean supportsPod() {
			return true;
		}
		
		public boolean supportsIcr() {
			return false;
		}
		
		public boolean supportsFullAshRedirection() {
			return true;
		}
		

		public boolean ashCanWritePushData() {
			return false;
		}
		
		public boolean supportsErrorHistograms() {
			return false;
		}

		public boolean supportsDebugRam(){
			return true;
		}
		
		// The fallback family is 4. 2.2 is the last release to assume a number; from 2.3 on a
		// failed read gives -1.
		public int getGlobalPropertyFamily(RequestDecoder request) {
			try {
				return request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
			} catch(Exception e){
				return 0x00000004;
			}
		}

		public boolean supportsAuthenticate(RequestDecoder request) {
			return hasFeature(request, (byte)4, false);
		}
		
		public boolean supportsConfirm(RequestDecoder request) {
			return hasFeature(request, (byte)3, false);
		}
		
		public boolean supportsShowText(RequestDecoder request) {
			return hasFeature(request, (byte)5, false);
		}
		
		public boolean supportsObexPut(RequestDecoder request) {
			return hasFeature(request, (byte)0, false);
		}
		
		public boolean supportsObexGet(RequestDecoder request) {
			return hasFeature(request, (byte)1, false);
		}

		public boolean supportsObexStreaming(RequestDecoder request) {
			return hasFeature(request, (byte)2, false);
		}
		      
		// Without the 2.0 rewrite, a MILADOR pen reporting the single byte 0x05 has bit 6 clear.
		// It gets push HTML false here, where 2.0 would answer true.
		public boolean supportsPushHtml(RequestDecoder request) {
			return hasFeature(request, (byte)6, modemContains(request, "MILADOR"));
		}
		
		// For that same pen bit 7 is clear, so push WML is false too and neither push format is
		// reported.
		public boolean supportsPushWml(RequestDecoder request) {
			return hasFeature(request, (byte)7, ! modemContains(request, "MILADOR"));
		}
		
		public boolean supportsServiceName() {
			return true;
		}
		
		public PenSoftwareVersion getVersion() {
			return PenSoftwareVersion.V2_1;
		}
		
		public Set grantedInStartLocal(){
			return grantedInStartLocal;
		}
		public Set addedInStartLocal(){
			return addedInStartLocal;
		}
		public Set grantedInStartInternet(){
			return grantedInStartInternet;
		}
		public Set addedInStartInternet(){
			return addedInStartInternet;
		}

		// Id for id, the same ranges and version bytes as 2.0, including 0x000C at version 2 and
		// 0x201A at version 3.
		public boolean hasProperty(short propertyId, byte version) {
			int id = propertyId & 0xFFFF;
			if(id >= 0x00000 && id < 0x00001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00001 && id < 0x00002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00002 && id < 0x00003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00006 && id < 0x00007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000a && id < 0x0000b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000b && id < 0x0000c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02000 && id < 0x02001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02001 && id < 0x02002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02002 && id < 0x02003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02003 && id < 0x02004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02004 && id < 0x02005 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02005 && id < 0x02006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02006 && id < 0x02007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02008 && id < 0x02009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02009 && id < 0x0200a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200a && id < 0x0200b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200b && id < 0x0200c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200c && id < 0x0200d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201b && id < 0x0201c && (version == -1 || version == 1)){
				return true;
			}

			if(id >= 0x03000 && id < 0x030ff && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03100 && id < 0x03130 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000d && id < 0x0000e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00010 && id < 0x00011 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00012 && id < 0x00013 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00013 && id < 0x00014 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00014 && id < 0x00015 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00011 && id < 0x00012 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201c && id < 0x0201d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201d && id < 0x0201e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201e && id < 0x0201f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201f && id < 0x02020 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02020 && id < 0x02021 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02021 && id < 0x02022 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000e && id < 0x0000f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000f && id < 0x00010 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x01b00 && id < 0x01b01 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201A && id < 0x0201B && (version == -1 || version == 3)){
				return true;
			}
			if(id >= 0x02023 && id < 0x02024 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02024 && id < 0x02025 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02025 && id < 0x02026 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02027 && id < 0x02028 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02100 && id < 0x02120 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000c && id < 0x0000d && (version == -1 || version == 2)){
				return true;
			}
			return false;
		}

		
		public boolean hasProperty(short propertyId){
			return hasProperty(propertyId, (byte)-1);
		}
		

		// 26 instructions, matching 2.0's table entry for entry.
		public boolean supportsInstruction(short instructionId, byte version)
		{
			
			int i = instructionId & 0xFFFF;
			if(i == 0x00008000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008002 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008005 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008006 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800C && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800D && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800E && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800F && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000002 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x002
			if(i == 0x00000003 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x003
			if(i == 0x00000004 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x004
			if(i == 0x00000005 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x005
			if(i == 0x00000008 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000009 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x009
			if(i == 0x0000000a && (version == -1 || version == 1)){
				return true;
			}                                                       //0x00A
			if(i == 0x00008003 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x0000800B && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008010 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008013 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008004 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008007 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008009 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008011 && (version == -1 || version == 1)){
				return true;
			}

			return false;
		}

		public boolean supportsInstruction(short instructionId){
			return supportsInstruction(instructionId, (byte)-1);
		}


	};
	
	/**
	 * Release 2.2 gives the same answers as 2.1 for every method shown: switches, feature wiring
	 * without a rewrite, fallback family 4, id sets, property table and instruction table. Only
	 * getVersion differs.
	 */
	public static final PenSoftware V2_2 = new PenSoftware() {
	
		private HashSet grantedInStartInternet = new HashSet();
		private HashSet addedInStartInternet = new HashSet();
		
		private HashSet grantedInStartLocal = new HashSet();
		private HashSet addedInStartLocal = new HashSet();

		public void init() {
			grantedInStartInternet.add(new Short((short)0x0));
			grantedInStartInternet.add(new Short((short)0x1));
			grantedInStartInternet.add(new Short((short)0x6));
			grantedInStartInternet.add(new Short((short)0xb));
			grantedInStartInternet.add(new Short((short)0x2005));
			grantedInStartInternet.add(new Short((short)0x2006));
			grantedInStartInternet.add(new Short((short)0x2008));
			grantedInStartInternet.add(new Short((short)0xd));
			grantedInStartInternet.add(new Short((short)0x12));
			
			addedInStartInternet.add(new Short((short)0x0));
			addedInStartInternet.add(new Short((short)0x1));
			addedInStartInternet.add(new Short((short)0x6));
			addedInStartInternet.add(new Short((short)0xb));
			addedInStartInternet.add(new Short((short)0x2005));
			addedInStartInternet.add(new Short((short)0x2006));
			addedInStartInternet.add(new Short((short)0x2008));
			addedInStartInternet.add(new Short((short)0xd));
			addedInStartInternet.add(new Short((short)0x12));
			
			grantedInStartLocal.add(new Short((short)0x0));
			grantedInStartLocal.add(new Short((short)0x1));
			grantedInStartLocal.add(new Short((short)0x2006));
			grantedInStartLocal.add(new Short((short)0x201b));
			grantedInStartLocal.add(new Short((short)0x201c));
			grantedInStartLocal.add(new Short((short)0x201d));
			grantedInStartLocal.add(new Short((short)0x201e));
			grantedInStartLocal.add(new Short((short)0xd));
			grantedInStartLocal.add(new Short((short)0x12));
			grantedInStartLocal.add(new Short((short)0x201a));
			
			addedInStartLocal.add(new Short((short)0x0));
			addedInStartLocal.add(new Short((short)0x1));
			addedInStartLocal.add(new Short((short)0x2006));
			addedInStartLocal.add(new Short((short)0x201b));		
			addedInStartLocal.add(new Short((short)0x201c));
			addedInStartLocal.add(new Short((short)0x201d));
			addedInStartLocal.add(new Short((short)0x201e));
			addedInStartLocal.add(new Short((short)0xd));
			addedInStartLocal.add(new Short((short)0x12));
			addedInStartLocal.add(new Short((short)0x201a));
		}

		public boolean supportsEpls() {
			return true;
		}
		
		public boolean supportsPod() {
			return true;
		}
		
		public boolean supportsIcr() {
			return false;
		}
		
		public boolean supportsFullAshRedirection() {
			return true;
		}

		public boolean ashCanWritePushData() {
			return false;
		}
		
		public boolean supportsErrorHistograms() {
			return false;
		}
		
		public boolean supportsDebugRam(){
			return true;
		}
		
		// The fallback is 4, as in 2.0 and 2.1.
		public int getGlobalPropertyFamily(RequestDecoder request) {
			try {
				return request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
			} catch(Exception e){
				return 0x00000004;
			}
		}

		public boolean supportsAuthenticate(RequestDecoder request) {
			return hasFeature(request, (byte)4, false);
		}
		
		public boolean supportsConfirm(RequestDecoder request) {
			return hasFeature(request, (byte)3, false);
		}
		
		public boolean supportsShowText(RequestDecoder request) {
			return hasFeature(request, (byte)5, false);
		}
		
		public boolean supportsObexPut(RequestDecoder request) {
			return hasFeature(request, (byte)0, false);
		}
		
		public boolean supportsObexGet(RequestDecoder request) {
			return hasFeature(request, (byte)1, false);
		}

		public boolean supportsObexStreaming(RequestDecoder request) {
			return hasFeature(request, (byte)2, false);
		}
		      
		public boolean supportsPushHtml(RequestDecoder request) {
			return hasFeature(request, (byte)6, modemContains(request, "MILADOR"));
		}
		
		public boolean supportsPushWml(RequestDecoder request) {
			return hasFeature(request, (byte)7, ! modemContains(request, "MILADOR"));
		}
		
		public boolean supportsServiceName() {
			return true;
		}
		
		public PenSoftwareVersion getVersion() {
			return PenSoftwareVersion.V2_2;
		}
		
		public Set grantedInStartLocal(){
			return grantedInStartLocal;
		}
		public Set addedInStartLocal(){
			return addedInStartLocal;
		}
		public Set grantedInStartInternet(){
			return grantedInStartInternet;
		}
		public Set addedInStartInternet(){
			return addedInStartInternet;
		}

		// Same ranges as 2.0 and 2.1. 0x0016 and 0x2028 are still absent and arrive in 2.3.
		public boolean hasProperty(short propertyId, byte version) {
			int id = propertyId & 0xFFFF;
			
			if(id >= 0x00000 && id < 0x00001 && (version == -1 || version == 1)){
				return true;
			}              
			if(id >= 0x00001 && id < 0x00002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00002 && id < 0x00003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00006 && id < 0x00007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000a && id < 0x0000b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000b && id < 0x0000c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02000 && id < 0x02001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02001 && id < 0x02002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02002 && id < 0x02003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02003 && id < 0x02004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02004 && id < 0x02005 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02005 && id < 0x02006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02006 && id < 0x02007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02008 && id < 0x02009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02009 && id < 0x0200a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200a && id < 0x0200b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200b && id < 0x0200c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200c && id < 0x0200d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201b && id < 0x0201c && (version == -1 || version == 1)){
				return true;
			}
			
			if(id >= 0x03000 && id < 0x030ff && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03100 && id < 0x03130 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000d && id < 0x0000e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00010 && id < 0x00011 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00012 && id < 0x00013 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00013 && id < 0x00014 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00014 && id < 0x00015 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00011 && id < 0x00012 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201c && id < 0x0201d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201d && id < 0x0201e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201e && id < 0x0201f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201f && id < 0x02020 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02020 && id < 0x02021 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02021 && id < 0x02022 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000e && id < 0x0000f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000f && id < 0x00010 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x01b00 && id < 0x01b01 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201A && id < 0x0201B && (version == -1 || version == 3)){
				return true;
			}
			if(id >= 0x02023 && id < 0x02024 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02024 && id < 0x02025 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02025 && id < 0x02026 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02027 && id < 0x02028 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02100 && id < 0x02120 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000c && id < 0x0000d && (version == -1 || version == 2)){
				return true;
			}
			return false;
		}

		
		public boolean hasProperty(short propertyId){
			return hasProperty(propertyId, (byte)-1);
		}
		

		// Same 26 instructions as 2.0.
		public boolean supportsInstruction(short instructionId, byte version)
		{
			
			int i = instructionId & 0xFFFF;
			if(i == 0x00008000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008002 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008005 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008006 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800C && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800D && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800E && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800F && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000002 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x002
			if(i == 0x00000003 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x003
			if(i == 0x00000004 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x004
			if(i == 0x00000005 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x005
			if(i == 0x00000008 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000009 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x009
			if(i == 0x0000000a && (version == -1 || version == 1)){
				return true;
			}                                                       //0x00A
			if(i == 0x00008003 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x0000800B && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008010 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008013 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008004 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008007 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008009 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008011 && (version == -1 || version == 1)){
				return true;
			}
		
			return false;
		}

		public boolean supportsInstruction(short instructionId){
			return supportsInstruction(instructionId, (byte)-1);
		}


	};

	/**
	 * Release 2.3 keeps 2.2's switches, feature wiring and id sets. It logs and returns -1 when
	 * the family can't be read, and its property table adds 0x0016, 0x2028 and 0x2029.
	 */
	public static final PenSoftware V2_3 = new PenSoftware() {
	
		private HashSet grantedInStartInternet = new HashSet();
		private HashSet addedInStartInternet = new HashSet();
		
		private HashSet grantedInStartLocal = new HashSet();
		private HashSet addedInStartLocal = new HashSet();

		public void init() {
			grantedInStartInternet.add(new Short((short)0x0));
			grantedInStartInternet.add(new Short((short)0x1));
			grantedInStartInternet.add(new Short((short)0x6));
			grantedInStartInternet.add(new Short((short)0xb));
			grantedInStartInternet.add(new Short((short)0x2005));
			grantedInStartInternet.add(new Short((short)0x2006));
			grantedInStartInternet.add(new Short((short)0x2008));
			grantedInStartInternet.add(new Short((short)0xd));
			grantedInStartInternet.add(new Short((short)0x12));
			
			addedInStartInternet.add(new Short((short)0x0));
			addedInStartInternet.add(new Short((short)0x1));
			addedInStartInternet.add(new Short((short)0x6));
			addedInStartInternet.add(new Short((short)0xb));
			addedInStartInternet.add(new Short((short)0x2005));
			addedInStartInternet.add(new Short((short)0x2006));
			addedInStartInternet.add(new Short((short)0x2008));
			addedInStartInternet.add(new Short((short)0xd));
			addedInStartInternet.add(new Short((short)0x12));
			
			grantedInStartLocal.add(new Short((short)0x0));
			grantedInStartLocal.add(new Short((short)0x1));
			grantedInStartLocal.add(new Short((short)0x2006));
			grantedInStartLocal.add(new Short((short)0x201b));
			grantedInStartLocal.add(new Short((short)0x201c));
			grantedInStartLocal.add(new Short((short)0x201d));
			grantedInStartLocal.add(new Short((short)0x201e));
			grantedInStartLocal.add(new Short((short)0xd));
			grantedInStartLocal.add(new Short((short)0x12));
			grantedInStartLocal.add(new Short((short)0x201a));
			
			addedInStartLocal.add(new Short((short)0x0));
			addedInStartLocal.add(new Short((short)0x1));
			addedInStartLocal.add(new Short((short)0x2006));
			addedInStartLocal.add(new Short((short)0x201b));		
			addedInStartLocal.add(new Short((short)0x201c));
			addedInStartLocal.add(new Short((short)0x201d));
			addedInStartLocal.add(new Short((short)0x201e));
			addedInStartLocal.add(new Short((short)0xd));
			addedInStartLocal.add(new Short((short)0x12));
			addedInStartLocal.add(new Short((short)0x201a));
		}

		public boolean supportsEpls() {
			return true;
		}
		
		public boolean supportsPod() {
			return true;
		}
		
		public boolean supportsIcr() {
			return false;
		}
		
		public boolean supportsFullAshRedirection() {
			return true;
		}

		public boolean ashCanWritePushData() {
			return false;
		}
		
		public boolean supportsErrorHistograms() {
			return false;
		}
		
		public boolean supportsDebugRam(){
			return true;
		}
		
		// From this release on, a failed read is logged and answered with -1 instead of a
		// release-specific family number.
		public int getGlobalPropertyFamily(RequestDecoder request) {
			try {
				return request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
			} catch(Exception e){
				// A warning is logged on every failed call; the caught exception itself is not
				// passed to the log.
				Log.logWarning("Error retrieving GLOBAL_PROPERTY_FAMILY family");
				// -1 matches none of the fallbacks 1, 3 and 4 used by earlier releases.
				return -1;
			}
		}
		
		public boolean supportsAuthenticate(RequestDecoder request) {
			return hasFeature(request, (byte)4, false);
		}
		
		public boolean supportsConfirm(RequestDecoder request) {
			return hasFeature(request, (byte)3, false);
		}
		
		public boolean supportsShowText(RequestDecoder request) {
			return hasFeature(request, (byte)5, false);
		}
		
		public boolean supportsObexPut(RequestDecoder request) {
			return hasFeature(request, (byte)0, false);
		}
		
		public boolean supportsObexGet(RequestDecoder request) {
			return hasFeature(request, (byte)1, false);
		}
		
		public boolean supportsObexStreaming(RequestDecoder request) {
			return hasFeature(request, (byte)2, false);
		}
		      
		public boolean supportsPushHtml(RequestDecoder request) {
			return hasFeature(request, (byte)6, modemContains(request, "MILADOR"));
		}
		
		public boolean supportsPushWml(RequestDecoder request) {
			return hasFeature(request, (byte)7, ! modemContains(request, "MILADOR"));
		}
		
		public boolean supportsServiceName() {
			return true;
		}
		
		public PenSoftwareVersion getVersion() {
			return PenSoftwareVersion.V2_3;
		}
		
		public Set grantedInStartLocal(){
			return grantedInStartLocal;
		}
		public Set addedInStartLocal(){
			return addedInStartLocal;
		}
		public Set grantedInStartInternet(){
			return grantedInStartInternet;
		}
		public Set addedInStartInternet(){
			return addedInStartInternet;
		}

		// 2.2's table plus 0x0016, 0x2028 and 0x2029 at version 1; 0x000C stays at version 2.
		public boolean hasProperty(short propertyId, byte version) {
			int id = propertyId & 0xFFFF;

			if(id >= 0x00000 && id < 0x00001 && (version == -1 || version == 1)){
				return true;
			}                      
			if(id >= 0x00001 && id < 0x00002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00002 && id < 0x00003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00006 && id < 0x00007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000a && id < 0x0000b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000b && id < 0x0000c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02000 && id < 0x02001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02001 && id < 0x02002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02002 && id < 0x02003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02003 && id < 0x02004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02004 && id < 0x02005 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02005 && id < 0x02006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02006 && id < 0x02007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02008 && id < 0x02009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02009 && id < 0x0200a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200a && id < 0x0200b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200b && id < 0x0200c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200c && id < 0x0200d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201b && id < 0x0201c && (version == -1 || version == 1)){
				return true;
			}
			
			if(id >= 0x03000 && id < 0x030ff && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03100 && id < 0x03130 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000d && id < 0x0000e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00010 && id < 0x00011 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00012 && id < 0x00013 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00013 && id < 0x00014 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00014 && id < 0x00015 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00011 && id < 0x00012 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201c && id < 0x0201d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201d && id < 0x0201e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201e && id < 0x0201f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201f && id < 0x02020 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02020 && id < 0x02021 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02021 && id < 0x02022 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000e && id < 0x0000f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000f && id < 0x00010 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x01b00 && id < 0x01b01 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201A && id < 0x0201B && (version == -1 || version == 3)){
				return true;
			}
			if(id >= 0x02023 && id < 0x02024 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02024 && id < 0x02025 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02025 && id < 0x02026 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02027 && id < 0x02028 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02100 && id < 0x02120 && (version == -1 || version == 1)){
				return true;
			}
			// 0x0016 is accepted by 2.3 to 2.5 only; 3.0 drops it.
			if(id >= 0x00016 && id < 0x00017 && (version == -1 || version == 1)){
				return true;
			}
			// 0x2028 is likewise limited to 2.3 to 2.5. 0x2029 below stays through 3.1, where it
			// also joins the id sets.
			if(id >= 0x02028 && id < 0x02029 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02029 && id < 0x0202A && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000C && id < 0x0000D && (version == -1 || version == 2)){
				return true;
			}
			return false;
		}

		public boolean hasProperty(short propertyId){
			return hasProperty(propertyId, (byte)-1);
		}

		// Same 26 instructions as 2.0; this release changes only properties and the fallback
		// family.
		public boolean supportsInstruction(short instructionId, byte version)
		{

			int i = instructionId & 0xFFFF;
			if(i == 0x00008000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008002 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008005 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008006 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800C && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800D && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800E && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800F && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000002 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x002
			if(i == 0x00000003 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x003
			if(i == 0x00000004 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x004
			if(i == 0x00000005 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x005
			if(i == 0x00000008 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000009 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x009
			if(i == 0x0000000a && (version == -1 || version == 1)){
				return true;
			}                                                       //0x00A
			if(i == 0x00008003 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x0000800B && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008010 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008013 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008004 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008007 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008009 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008011 && (version == -1 || version == 1)){
				return true;
			}

			return false;
		}

		public boolean supportsInstruction(short instructionId){
			return supportsInstruction(instructionId, (byte)-1);
		}

	};
	
	/**
	 * Release 2.4 gives the same answers as 2.3 in every method shown, including the -1 family
	 * fallback and 0x000C at version 2. Only getVersion differs.
	 */
	public static final PenSoftware V2_4 = new PenSoftware() {
		
		private HashSet grantedInStartInternet = new HashSet();
		private HashSet addedInStartInternet = new HashSet();
		
		private HashSet grantedInStartLocal = new HashSet();
		private HashSet addedInStartLocal = new HashSet();

		public void init() {
			grantedInStartInternet.add(new Short((short)0x0));
			grantedInStartInternet.add(new Short((short)0x1));
			grantedInStartInternet.add(new Short((short)0x6));
			grantedInStartInternet.add(new Short((short)0xb));
			grantedInStartInternet.add(new Short((short)0x2005));
			grantedInStartInternet.add(new Short((short)0x2006));
			grantedInStartInternet.add(new Short((short)0x2008));
			grantedInStartInternet.add(new Short((short)0xd));
			grantedInStartInternet.add(new Short((short)0x12));
			
			addedInStartInternet.add(new Short((short)0x0));
			addedInStartInternet.add(new Short((short)0x1));
			addedInStartInternet.add(new Short((short)0x6));
			addedInStartInternet.add(new Short((short)0xb));
			addedInStartInternet.add(new Short((short)0x2005));
			addedInStartInternet.add(new Short((short)0x2006));
			addedInStartInternet.add(new Short((short)0x2008));
			addedInStartInternet.add(new Short((short)0xd));
			addedInStartInternet.add(new Short((short)0x12));
			
			grantedInStartLocal.add(new Short((short)0x0));
			grantedInStartLocal.add(new Short((short)0x1));
			grantedInStartLocal.add(new Short((short)0x2006));
			grantedInStartLocal.add(new Short((short)0x201b));
			grantedInStartLocal.add(new Short((short)0x201c));
			grantedInStartLocal.add(new Short((short)0x201d));
			grantedInStartLocal.add(new Short((short)0x201e));
			grantedInStartLocal.add(new Short((short)0xd));
			grantedInStartLocal.add(new Short((short)0x12));
			grantedInStartLocal.add(new Short((short)0x201a));
			
			addedInStartLocal.add(new Short((short)0x0));
			addedInStartLocal.add(new Short((short)0x1));
			addedInStartLocal.add(new Short((short)0x2006));
			addedInStartLocal.add(new Short((short)0x201b));		
			addedInStartLocal.add(new Short((short)0x201c));
			addedInStartLocal.add(new Short((short)0x201d));
			addedInStartLocal.add(new Short((short)0x201e));
			addedInStartLocal.add(new Short((short)0xd));
			addedInStartLocal.add(new Short((short)0x12));
			addedInStartLocal.add(new Short((short)0x201a));
		}

		public boolean supportsEpls() {
			return true;
		}
		
		public boolean supportsPod() {
			return true;
		}
		
		public boolean supportsIcr() {
			return false;
		}
		
		public boolean supportsFullAshRedirection() {
			return true;
		}

		public boolean ashCanWritePushData() {
			return false;
		}
		
		public boolean supportsErrorHistograms() {
			return false;
		}
		
		public boolean supportsDebugRam(){
			return true;
		}
		
		// Logs and returns -1 on a failed read, as in 2.3.
		public int getGlobalPropertyFamily(RequestDecoder request) {
			try {
				return request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
			} catch(Exception e){
				Log.logWarning("Error retrieving GLOBAL_PROPERTY_FAMILY family");
				return -1;
			}
		}
		
		public boolean supportsAuthenticate(RequestDecoder request) {
			return hasFeature(request, (byte)4, false);
		}
		
		public boolean supportsConfirm(RequestDecoder request) {
			return hasFeature(request, (byte)3, false);
		}
		
		public boolean supportsShowText(RequestDecoder request) {
			return hasFeature(request, (byte)5, false);
		}
		
		public boolean supportsObexPut(RequestDecoder request) {
			return hasFeature(request, (byte)0, false);
		}
		
		public boolean supportsObexGet(RequestDecoder request) {
			return hasFeature(request, (byte)1, false);
		}
		
		public boolean supportsObexStreaming(RequestDecoder request) {
			return hasFeature(request, (byte)2, false);
		}   
		    
		public boolean supportsPushHtml(RequestDecoder request) {
			return hasFeature(request, (byte)6, modemContains(request, "MILADOR"));
		}
		
		public boolean supportsPushWml(RequestDecoder request) {
			return hasFeature(request, (byte)7, ! modemContains(request, "MILADOR"));
		}
		
		public boolean supportsServiceName() {
			return true;
		}
		
		public PenSoftwareVersion getVersion() {
			return PenSoftwareVersion.V2_4;
		}
		
		public Set grantedInStartLocal(){
			return grantedInStartLocal;
		}
		public Set addedInStartLocal(){
			return addedInStartLocal;
		}
		public Set grantedInStartInternet(){
			return grantedInStartInternet;
		}
		public Set addedInStartInternet(){
			return addedInStartInternet;
		}

		// Same ranges and version bytes as 2.3.
		public boolean hasProperty(short propertyId, byte version) {
			int id = propertyId & 0xFFFF;

			if(id >= 0x00000 && id < 0x00001 && (version == -1 || version == 1)){
				return true;
			}                      
			if(id >= 0x00001 && id < 0x00002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00002 && id < 0x00003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00006 && id < 0x00007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000a && id < 0x0000b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000b && id < 0x0000c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02000 && id < 0x02001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02001 && id < 0x02002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02002 && id < 0x02003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02003 && id < 0x02004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02004 && id < 0x02005 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02005 && id < 0x02006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02006 && id < 0x02007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02008 && id < 0x02009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02009 && id < 0x0200a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200a && id < 0x0200b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200b && id < 0x0200c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200c && id < 0x0200d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201b && id < 0x0201c && (version == -1 || version == 1)){
				return true;
			}
			
			if(id >= 0x03000 && id < 0x030ff && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03100 && id < 0x03130 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000d && id < 0x0000e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00010 && id < 0x00011 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00012 && id < 0x00013 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00013 && id < 0x00014 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00014 && id < 0x00015 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00011 && id < 0x00012 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201c && id < 0x0201d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201d && id < 0x0201e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201e && id < 0x0201f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201f && id < 0x02020 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02020 && id < 0x02021 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02021 && id < 0x02022 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000e && id < 0x0000f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000f && id < 0x00010 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x01b00 && id < 0x01b01 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201A && id < 0x0201B && (version == -1 || version == 3)){
				return true;
			}
			if(id >= 0x02023 && id < 0x02024 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02024 && id < 0x02025 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02025 && id < 0x02026 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02027 && id < 0x02028 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02100 && id < 0x02120 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00016 && id < 0x00017 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02028 && id < 0x02029 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02029 && id < 0x0202A && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000C && id < 0x0000D && (version == -1 || version == 2)){
				return true;
			}
			
			
			
			return false;
		}

		public boolean hasProperty(short propertyId){
			return hasProperty(propertyId, (byte)-1);
		}

		// Same 26 instructions as 2.0 to 2.3.
		public boolean supportsInstruction(short instructionId, byte version)
		{

			int i = instructionId & 0xFFFF;
			if(i == 0x00008000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008002 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008005 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008006 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800C && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800D && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800E && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800F && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000002 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x002
			if(i == 0x00000003 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x003
			if(i == 0x00000004 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x004
			if(i == 0x00000005 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x005
			if(i == 0x00000008 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000009 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x009
			if(i == 0x0000000a && (version == -1 || version == 1)){
				return true;
			}                                                       //0x00A
			if(i == 0x00008003 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x0000800B && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008010 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008013 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008004 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008007 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008009 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008011 && (version == -1 || version == 1)){
				return true;
			}

			return false;
		}

		public boolean supportsInstruction(short instructionId){
			return supportsInstruction(instructionId, (byte)-1);
		}



};
	
	/**
	 * Release 2.5 matches 2.4 except in its property table, which moves 0x000C to version 4 and
	 * adds 0x202D, 0x2201 and 0x2202.
	 */
	public static final PenSoftware V2_5 = new PenSoftware() {
	
		private HashSet grantedInStartInternet = new HashSet();
		private HashSet addedInStartInternet = new HashSet();
		
		private HashSet grantedInStartLocal = new HashSet();
		private HashSet addedInStartLocal = new HashSet();

		public void init() {
			grantedInStartInternet.add(new Short((short)0x0));
			grantedInStartInternet.add(new Short((short)0x1));
			grantedInStartInternet.add(new Short((short)0x6));
			grantedInStartInternet.add(new Short((short)0xb));
			grantedInStartInternet.add(new Short((short)0x2005));
			grantedInStartInternet.add(new Short((short)0x2006));
			grantedInStartInternet.add(new Short((short)0x2008));
			grantedInStartInternet.add(new Short((short)0xd));
			grantedInStartInternet.add(new Short((short)0x12));
			
			addedInStartInternet.add(new Short((short)0x0));
			addedInStartInternet.add(new Short((short)0x1));
			addedInStartInternet.add(new Short((short)0x6));
			addedInStartInternet.add(new Short((short)0xb));
			addedInStartInternet.add(new Short((short)0x2005));
			addedInStartInternet.add(new Short((short)0x2006));
			addedInStartInternet.add(new Short((short)0x2008));
			addedInStartInternet.add(new Short((short)0xd));
			addedInStartInternet.add(new Short((short)0x12));
			
			grantedInStartLocal.add(new Short((short)0x0));
			grantedInStartLocal.add(new Short((short)0x1));
			grantedInStartLocal.add(new Short((short)0x2006));
			grantedInStartLocal.add(new Short((short)0x201b));
			grantedInStartLocal.add(new Short((short)0x201c));
			grantedInStartLocal.add(new Short((short)0x201d));
			grantedInStartLocal.add(new Short((short)0x201e));
			grantedInStartLocal.add(new Short((short)0xd));
			grantedInStartLocal.add(new Short((short)0x12));
			grantedInStartLocal.add(new Short((short)0x201a));
			
			addedInStartLocal.add(new Short((short)0x0));
			addedInStartLocal.add(new Short((short)0x1));
			addedInStartLocal.add(new Short((short)0x2006));
			addedInStartLocal.add(new Short((short)0x201b));		
			addedInStartLocal.add(new Short((short)0x201c));
			addedInStartLocal.add(new Short((short)0x201d));
			addedInStartLocal.add(new Short((short)0x201e));
			addedInStartLocal.add(new Short((short)0xd));
			addedInStartLocal.add(new Short((short)0x12));
			addedInStartLocal.add(new Short((short)0x201a));
		}

		public boolean supportsEpls() {
			return true;
		}
		
		public boolean supportsPod() {
			return true;
		}
		
		public boolean supportsIcr() {
			return false;
		}
		
		public boolean supportsFullAshRedirection() {
			return true;
		}

		public boolean ashCanWritePushData() {
			return false;
		}
		
		public boolean supportsErrorHistograms() {
			return false;
		}
		
		public boolean supportsDebugRam(){
			return true;
		}
		
		// Same -1 fallback with a logged warning as 2.3 and 2.4.
		public int getGlobalPropertyFamily(RequestDecoder request) {
			try {
				return request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
			} catch(Exception e){
				Log.logWarning("Error retrieving GLOBAL_PROPERTY_FAMILY family");
				return -1;
			}
		}

		public boolean supportsAuthenticate(RequestDecoder request) {
			return hasFeature(request, (byte)4, false);
		}
		
		public boolean supportsConfirm(RequestDecoder request) {
			return hasFeature(request, (byte)3, false);
		}
		
		public boolean supportsShowText(RequestDecoder request) {
			return hasFeature(request, (byte)5, false);
		}
		
		public boolean supportsObexPut(RequestDecoder request) {
			return hasFeature(request, (byte)0, false);
		}
		
		public boolean supportsObexGet(RequestDecoder request) {
			return hasFeature(request, (byte)1, false);
		}
		
		public boolean supportsObexStreaming(RequestDecoder request) {
			return hasFeature(request, (byte)2, false);
		}   
		    
		public boolean supportsPushHtml(RequestDecoder request) {
			return hasFeature(request, (byte)6, modemContains(request, "MILADOR"));
		}
		
		public boolean supportsPushWml(RequestDecoder request) {
			return hasFeature(request, (byte)7, ! modemContains(request, "MILADOR"));
		}
		
		public boolean supportsServiceName() {
			return true;
		}
		
		public PenSoftwareVersion getVersion() {
			return PenSoftwareVersion.V2_5;
		}
		
		public Set grantedInStartLocal(){
			return grantedInStartLocal;
		}
		public Set addedInStartLocal(){
			return addedInStartLocal;
		}
		public Set grantedInStartInternet(){
			return grantedInStartInternet;
		}
		public Set addedInStartInternet(){
			return addedInStartInternet;
		}

		// 2.4's ranges with the changes noted for this release. After them,
		// hasProperty((short)0xC, (byte)2) is false here, though 2.0 to 2.4 return true.
		public boolean hasProperty(short propertyId, byte version) {
			int id = propertyId & 0xFFFF;

			if(id >= 0x00000 && id < 0x00001 && (version == -1 || version == 1)){
				return true;
			}                      
			if(id >= 0x00001 && id < 0x00002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00002 && id < 0x00003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00006 && id < 0x00007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000a && id < 0x0000b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000b && id < 0x0000c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02000 && id < 0x02001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02001 && id < 0x02002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02002 && id < 0x02003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02003 && id < 0x02004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02004 && id < 0x02005 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02005 && id < 0x02006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02006 && id < 0x02007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02008 && id < 0x02009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02009 && id < 0x0200a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200a && id < 0x0200b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200b && id < 0x0200c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200c && id < 0x0200d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201b && id < 0x0201c && (version == -1 || version == 1)){
				return true;
			}
			
			if(id >= 0x03000 && id < 0x030ff && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03100 && id < 0x03130 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000d && id < 0x0000e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00010 && id < 0x00011 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00012 && id < 0x00013 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00013 && id < 0x00014 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00014 && id < 0x00015 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00011 && id < 0x00012 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201c && id < 0x0201d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201d && id < 0x0201e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201e && id < 0x0201f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201f && id < 0x02020 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02020 && id < 0x02021 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02021 && id < 0x02022 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000e && id < 0x0000f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000f && id < 0x00010 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x01b00 && id < 0x01b01 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201A && id < 0x0201B && (version == -1 || version == 3)){
				return true;
			}
			if(id >= 0x02023 && id < 0x02024 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02024 && id < 0x02025 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02025 && id < 0x02026 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02027 && id < 0x02028 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02100 && id < 0x02120 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00016 && id < 0x00017 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02028 && id < 0x02029 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02029 && id < 0x0202a && (version == -1 || version == 1)){
				return true;
			}
			// 0x000C is at version 4, which 3.0 keeps; 3.1 moves it to 5.
			if(id >= 0x0000c && id < 0x0000d && (version == -1 || version == 4)){
				return true;
			}
			// 0x202D first appears here and stays in 3.0 and 3.1.
			if(id >= 0x0202d && id < 0x0202e && (version == -1 || version == 1)){
				return true;
			}
			// 0x2201 and 0x2202 are accepted by this release only; 3.0 and 3.1 list 0x2200
			// instead.
			if(id >= 0x02201 && id < 0x02202 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02202 && id < 0x02203 && (version == -1 || version == 1)){
				return true;
			}
			return false;
		}
		
		public boolean hasProperty(short propertyId){
			return hasProperty(propertyId, (byte)-1);
		}

		// Same 26 instructions as 2.0.
		public boolean supportsInstruction(short instructionId, byte version)
		{

			int i = instructionId & 0xFFFF;
			if(i == 0x00008000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008002 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008005 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008006 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800C && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800D && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800E && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800F && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000002 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x002
			if(i == 0x00000003 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x003
			if(i == 0x00000004 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x004
			if(i == 0x00000005 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x005
			if(i == 0x00000008 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000009 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x009
			if(i == 0x0000000a && (version == -1 || version == 1)){
				return true;
			}                                                       //0x00A
			if(i == 0x00008003 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x0000800B && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008010 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008013 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008004 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008007 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008009 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008011 && (version == -1 || version == 1)){
				return true;
			}

			return false;
		}

		public boolean supportsInstruction(short instructionId){
			return supportsInstruction(instructionId, (byte)-1);
		}

	};
	
	/**
	 * Release 3.0 keeps the 2.x switches and feature wiring with the -1 family fallback. It adds
	 * 0x2029 to all four id sets, reshapes the property table, and removes instructions 0x8004 and
	 * 0x8007.
	 */
	public static final PenSoftware V3_0 = new PenSoftware() {
		
		private HashSet grantedInStartInternet = new HashSet();
		private HashSet addedInStartInternet = new HashSet();
		
		private HashSet grantedInStartLocal = new HashSet();
		private HashSet addedInStartLocal = new HashSet();

		public void init() {
			grantedInStartInternet.add(new Short((short)0x0));
			grantedInStartInternet.add(new Short((short)0x1));
			grantedInStartInternet.add(new Short((short)0x6));
			grantedInStartInternet.add(new Short((short)0xb));
			grantedInStartInternet.add(new Short((short)0x2005));
			grantedInStartInternet.add(new Short((short)0x2006));
			grantedInStartInternet.add(new Short((short)0x2008));
			grantedInStartInternet.add(new Short((short)0xd));
			grantedInStartInternet.add(new Short((short)0x12));
			// 0x2029 joins the internet sets, ten ids each; hasProperty has accepted it since 2.3.
			grantedInStartInternet.add(new Short((short)0x2029));
			
			addedInStartInternet.add(new Short((short)0x0));
			addedInStartInternet.add(new Short((short)0x1));
			addedInStartInternet.add(new Short((short)0x6));
			addedInStartInternet.add(new Short((short)0xb));
			addedInStartInternet.add(new Short((short)0x2005));
			addedInStartInternet.add(new Short((short)0x2006));
			addedInStartInternet.add(new Short((short)0x2008));
			addedInStartInternet.add(new Short((short)0xd));
			addedInStartInternet.add(new Short((short)0x12));	
			addedInStartInternet.add(new Short((short)0x2029));
			
			grantedInStartLocal.add(new Short((short)0x0));
			grantedInStartLocal.add(new Short((short)0x1));
			grantedInStartLocal.add(new Short((short)0x2006));
			grantedInStartLocal.add(new Short((short)0x201b));
			grantedInStartLocal.add(new Short((short)0x201c));
			grantedInStartLocal.add(new Short((short)0x201d));
			grantedInStartLocal.add(new Short((short)0x201e));
			grantedInStartLocal.add(new Short((short)0xd));
			grantedInStartLocal.add(new Short((short)0x12));
			grantedInStartLocal.add(new Short((short)0x201a));
			// The local sets reach eleven ids with 0x2029.
			grantedInStartLocal.add(new Short((short)0x2029));
			
			addedInStartLocal.add(new Short((short)0x0));
			addedInStartLocal.add(new Short((short)0x1));
			addedInStartLocal.add(new Short((short)0x2006));
			addedInStartLocal.add(new Short((short)0x201b));		
			addedInStartLocal.add(new Short((short)0x201c));
			addedInStartLocal.add(new Short((short)0x201d));
			addedInStartLocal.add(new Short((short)0x201e));
			addedInStartLocal.add(new Short((short)0xd));
			addedInStartLocal.add(new Short((short)0x12));
			addedInStartLocal.add(new Short((short)0x201a));
			addedInStartLocal.add(new Short((short)0x2029));
			
		}

		public boolean supportsEpls() {
			return true;
		}
		
		public boolean supportsPod() {
			return true;
		}
		
		public boolean supportsIcr() {
			return false;
		}
		
		public boolean supportsFullAshRedirection() {
			return true;
		}

		public boolean ashCanWritePushData() {
			return false;
		}
		
		public boolean supportsErrorHistograms() {
			return false;
		}
		
		public boolean supportsDebugRam(){
			return true;
		}
		
		// Returns -1 with a warning on a failed read, as since 2.3.
		public int getGlobalPropertyFamily(RequestDecoder request) {
			try {
				return request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
			} catch(Exception e){
				Log.logWarning("Error retrieving GLOBAL_PROPERTY_FAMILY family");
				return -1;
			}
		}

		public boolean supportsAuthenticate(RequestDecoder request) {
			return hasFeature(request, (byte)4, false);
		}
		
		public boolean supportsConfirm(RequestDecoder request) {
			return hasFeature(request, (byte)3, false);
		}
		
		public boolean supportsShowText(RequestDecoder request) {
			return hasFeature(request, (byte)5, false);
		}
		
		public boolean supportsObexPut(RequestDecoder request) {
			return hasFeature(request, (byte)0, false);
		}
		
		public boolean supportsObexGet(RequestDecoder request) {
			return hasFeature(request, (byte)1, false);
		}
		
		public boolean supportsObexStreaming(RequestDecoder request) {
			return hasFeature(request, (byte)2, false);
		}   
		    
		public boolean supportsPushHtml(RequestDecoder request) {
			return hasFeature(request, (byte)6, modemContains(request, "MILADOR"));
		}
		
		public boolean supportsPushWml(RequestDecoder request) {
			return hasFeature(request, (byte)7, ! modemContains(request, "MILADOR"));
		}
		
		public boolean supportsServiceName() {
			return true;
		}
		
		public PenSoftwareVersion getVersion() {
			return PenSoftwareVersion.V3_0;
		}
		
		public Set grantedInStartLocal(){
			return grantedInStartLocal;
		}
		public Set addedInStartLocal(){
			return addedInStartLocal;
		}
		public Set grantedInStartInternet(){
			return grantedInStartInternet;
		}
		public Set addedInStartInternet(){
			return addedInStartInternet;
		}

		// Relative to 2.5, this table adds back 0x0003, 0x0015 and 0x2007 (at version 2). It adds
		// 0x0017 to 0x001D, 0x202A to 0x202C, 0x2200 and 0x3130 to 0x315f, and moves 0x201A to
		// version 4. It drops 0x000E, 0x000F, 0x0016, 0x1B00, 0x2023 to 0x2025, 0x2027, 0x2028,
		// 0x2100 to 0x211f, 0x2201 and 0x2202.
		public boolean hasProperty(short propertyId, byte version) {
			int id = propertyId & 0xFFFF;
			
			if(id >= 0x00000 && id < 0x00001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00001 && id < 0x00002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00002 && id < 0x00003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00006 && id < 0x00007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000a && id < 0x0000b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000b && id < 0x0000c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02000 && id < 0x02001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02001 && id < 0x02002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02002 && id < 0x02003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02003 && id < 0x02004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02004 && id < 0x02005 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02005 && id < 0x02006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02006 && id < 0x02007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02008 && id < 0x02009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02009 && id < 0x0200a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200a && id < 0x0200b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200b && id < 0x0200c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200c && id < 0x0200d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201b && id < 0x0201c && (version == -1 || version == 1)){
				return true;
			}
			
			if(id >= 0x03000 && id < 0x030ff && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03100 && id < 0x03130 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000d && id < 0x0000e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00010 && id < 0x00011 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00012 && id < 0x00013 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00013 && id < 0x00014 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00014 && id < 0x00015 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00011 && id < 0x00012 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201c && id < 0x0201d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201d && id < 0x0201e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201e && id < 0x0201f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201f && id < 0x02020 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02020 && id < 0x02021 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02021 && id < 0x02022 && (version == -1 || version == 1)){
				return true;
			}
			// 0x0003 returns after being absent from 2.0 to 2.5; 0x0005 does not.
			if(id >= 0x00003 && id < 0x00004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00015 && id < 0x00016 && (version == -1 || version == 1)){
				return true;
			}
			// 0x0017 to 0x001D, seven single ids, are new in 3.0 and kept in 3.1.
			if(id >= 0x00017 && id < 0x00018 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00018 && id < 0x00019 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00019 && id < 0x0001A && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0001a && id < 0x0001b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0001b && id < 0x0001c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0001c && id < 0x0001d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0001d && id < 0x0001e && (version == -1 || version == 1)){
				return true;
			}
			// 0x2007 returns at version 2 only, as it was in 1.2 and 1.3.
			if(id >= 0x02007 && id < 0x02008 && (version == -1 || version == 2)){
				return true;
			}
			if(id >= 0x02029 && id < 0x0202a && (version == -1 || version == 1)){
				return true;
			}
			// 0x3130 up to 0x315f, 48 ids, extends the 0x3100 block, so 0x3100 to 0x315f are all
			// accepted at version 1.
			if(id >= 0x03130 && id < 0x03160 && (version == -1 || version == 1)){
				return true;
			}
			// 0x202A to 0x202C are new here; 0x202D was already accepted in 2.5.
			if(id >= 0x0202A && id < 0x0202B && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0202B && id < 0x0202C && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0202C && id < 0x0202D && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0202D && id < 0x0202E && (version == -1 || version == 1)){
				return true;
			}
			// 0x2200 takes the place of 2.5's 0x2201 and 0x2202.
			if(id >= 0x02200 && id < 0x02201 && (version == -1 || version == 1)){
				return true;
			}
			// 0x201A now answers only at version 4, so a check at version 3, true in 2.0 to 2.5,
			// returns false.
			if(id >= 0x0201A && id < 0x0201B && (version == -1 || version == 4)){
				return true;
			}
			// 0x000C keeps 2.5's version 4.
			if(id >= 0x0000c && id < 0x0000d && (version == -1 || version == 4)){
				return true;
			}
			return false;
		} 


		public boolean hasProperty(short propertyId){
			return hasProperty(propertyId, (byte)-1);
		}

		// 2.5's 26 instructions minus 0x8004 and 0x8007, 24 in all, with 0x0001 moved to version
		// 2.
		public boolean supportsInstruction(short instructionId, byte version)
		{

			int i = instructionId & 0xFFFF;
			if(i == 0x00008000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008002 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008005 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008006 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800C && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800D && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800E && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800F && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000002 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x002
			if(i == 0x00000003 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x003
			if(i == 0x00000004 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x004
			if(i == 0x00000005 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x005
			if(i == 0x00000008 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000009 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x009
			if(i == 0x0000000a && (version == -1 || version == 1)){
				return true;
			}                                                       //0x00A
			if(i == 0x00008003 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x0000800B && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008010 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008013 && (version == -1 || version == 1)){
				return true;
			}
			// supportsInstruction((short)0x0001, (byte)1) is false from 3.0 on; every earlier
			// release accepts it at version 1.
			if(i == 0x00000001 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008009 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008011 && (version == -1 || version == 1)){
				return true;
			}
		
			return false;
		}

		public boolean supportsInstruction(short instructionId){
			return supportsInstruction(instructionId, (byte)-1);
		}

	};
	
	/**
	 * Release 3.1, also returned as LATEST, matches 3.0 in switches, feature wiring, id sets,
	 * family fallback and instructions. Its property table differs only for 0x000C, moved to
	 * version 5, and 0x0010, accepted at version 2 as well as 1.
	 */
	public static final PenSoftware V3_1 = new PenSoftware() {
		
		private HashSet grantedInStartInternet = new HashSet();
		private HashSet addedInStartInternet = new HashSet();
		
		private HashSet grantedInStartLocal = new HashSet();
		private HashSet addedInStartLocal = new HashSet();

		public void init() {
			grantedInStartInternet.add(new Short((short)0x0));
			grantedInStartInternet.add(new Short((short)0x1));
			grantedInStartInternet.add(new Short((short)0x6));
			grantedInStartInternet.add(new Short((short)0xb));
			grantedInStartInternet.add(new Short((short)0x2005));
			grantedInStartInternet.add(new Short((short)0x2006));
			grantedInStartInternet.add(new Short((short)0x2008));
			grantedInStartInternet.add(new Short((short)0xd));
			grantedInStartInternet.add(new Short((short)0x12));
			grantedInStartInternet.add(new Short((short)0x2029));
			
			addedInStartInternet.add(new Short((short)0x0));
			addedInStartInternet.add(new Short((short)0x1));
			addedInStartInternet.add(new Short((short)0x6));
			addedInStartInternet.add(new Short((short)0xb));
			addedInStartInternet.add(new Short((short)0x2005));
			addedInStartInternet.add(new Short((short)0x2006));
			addedInStartInternet.add(new Short((short)0x2008));
			addedInStartInternet.add(new Short((short)0xd));
			addedInStartInternet.add(new Short((short)0x12));	
			addedInStartInternet.add(new Short((short)0x2029));
			
			grantedInStartLocal.add(new Short((short)0x0));
			grantedInStartLocal.add(new Short((short)0x1));
			grantedInStartLocal.add(new Short((short)0x2006));
			grantedInStartLocal.add(new Short((short)0x201b));
			grantedInStartLocal.add(new Short((short)0x201c));
			grantedInStartLocal.add(new Short((short)0x201d));
			grantedInStartLocal.add(new Short((short)0x201e));
			grantedInStartLocal.add(new Short((short)0xd));
			grantedInStartLocal.add(new Short((short)0x12));
			grantedInStartLocal.add(new Short((short)0x201a));
			grantedInStartLocal.add(new Short((short)0x2029));
			
			addedInStartLocal.add(new Short((short)0x0));
			addedInStartLocal.add(new Short((short)0x1));
			addedInStartLocal.add(new Short((short)0x2006));
			addedInStartLocal.add(new Short((short)0x201b));		
			addedInStartLocal.add(new Short((short)0x201c));
			addedInStartLocal.add(new Short((short)0x201d));
			addedInStartLocal.add(new Short((short)0x201e));
			addedInStartLocal.add(new Short((short)0xd));
			addedInStartLocal.add(new Short((short)0x12));
			addedInStartLocal.add(new Short((short)0x201a));
			addedInStartLocal.add(new Short((short)0x2029));

		}

		public boolean supportsEpls() {
			return true;
		}
		
		public boolean supportsPod() {
			return true;
		}
		
		public boolean supportsIcr() {
			return false;
		}
		
		public boolean supportsFullAshRedirection() {
			return true;
		}

		public boolean ashCanWritePushData() {
			return false;
		}
		
		public boolean supportsErrorHistograms() {
			return false;
		}
		
		public boolean supportsDebugRam(){
			return true;
		}
		
		// Same -1 fallback with a logged warning as 3.0.
		public int getGlobalPropertyFamily(RequestDecoder request) {
			try {
				return request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
			} catch(Exception e){
				Log.logWarning("Error retrieving GLOBAL_PROPERTY_FAMILY family");
				return -1;
			}
		}

		public boolean supportsAuthenticate(RequestDecoder request) {
			return hasFeature(request, (byte)4, false);
		}
		
		public boolean supportsConfirm(RequestDecoder request) {
			return hasFeature(request, (byte)3, false);
		}
		
		public boolean supportsShowText(RequestDecoder request) {
			return hasFeature(request, (byte)5, false);
		}
		
		public boolean supportsObexPut(RequestDecoder request) {
			return hasFeature(request, (byte)0, false);
		}
		
		public boolean supportsObexGet(RequestDecoder request) {
			return hasFeature(request, (byte)1, false);
		}
		
		public boolean supportsObexStreaming(RequestDecoder request) {
			return hasFeature(request, (byte)2, false);
		}   
		    
		public boolean supportsPushHtml(RequestDecoder request) {
			return hasFeature(request, (byte)6, modemContains(request, "MILADOR"));
		}
		
		public boolean supportsPushWml(RequestDecoder request) {
			return hasFeature(request, (byte)7, ! modemContains(request, "MILADOR"));
		}
		
		public boolean supportsServiceName() {
			return true;
		}
		
		public PenSoftwareVersion getVersion() {
			return PenSoftwareVersion.V3_1;
		}
		
		public Set grantedInStartLocal(){
			return grantedInStartLocal;
		}
		public Set addedInStartLocal(){
			return addedInStartLocal;
		}
		public Set grantedInStartInternet(){
			return grantedInStartInternet;
		}
		public Set addedInStartInternet(){
			return addedInStartInternet;
		}

		// 3.0's ranges with the two changes noted for this release.
		public boolean hasProperty(short propertyId, byte version) {
			int id = propertyId & 0xFFFF;

			if(id >= 0x00000 && id < 0x00001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00001 && id < 0x00002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00002 && id < 0x00003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00006 && id < 0x00007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00007 && id < 0x00008 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00008 && id < 0x00009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000a && id < 0x0000b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000b && id < 0x0000c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02000 && id < 0x02001 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02001 && id < 0x02002 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02002 && id < 0x02003 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02003 && id < 0x02004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02004 && id < 0x02005 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02005 && id < 0x02006 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02006 && id < 0x02007 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02008 && id < 0x02009 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02009 && id < 0x0200a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200a && id < 0x0200b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200b && id < 0x0200c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0200c && id < 0x0200d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201b && id < 0x0201c && (version == -1 || version == 1)){
				return true;
			}

			if(id >= 0x03000 && id < 0x030ff && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03100 && id < 0x03130 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0000d && id < 0x0000e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00010 && id < 0x00011 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00012 && id < 0x00013 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00013 && id < 0x00014 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00014 && id < 0x00015 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00011 && id < 0x00012 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201c && id < 0x0201d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201d && id < 0x0201e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201e && id < 0x0201f && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201f && id < 0x02020 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02020 && id < 0x02021 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02021 && id < 0x02022 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00003 && id < 0x00004 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00015 && id < 0x00016 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00017 && id < 0x00018 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00018 && id < 0x00019 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x00019 && id < 0x0001A && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0001a && id < 0x0001b && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0001b && id < 0x0001c && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0001c && id < 0x0001d && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0001d && id < 0x0001e && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02007 && id < 0x02008 && (version == -1 || version == 2)){
				return true;
			}
			if(id >= 0x02029 && id < 0x0202a && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x03130 && id < 0x03160 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0202A && id < 0x0202B && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0202B && id < 0x0202C && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0202C && id < 0x0202D && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0202D && id < 0x0202E && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x02200 && id < 0x02201 && (version == -1 || version == 1)){
				return true;
			}
			if(id >= 0x0201A && id < 0x0201B && (version == -1 || version == 4)){
				return true;
			}
			// 0x000C is at version 5, so hasProperty((short)0xC, (byte)4), true in 2.5 and 3.0, is
			// false here.
			if(id >= 0x0000c && id < 0x0000d && (version == -1 || version == 5)){
				return true;
			}
			// This is a second entry for 0x0010, at version 2. Together with the version-1 entry
			// above, both (byte)1 and (byte)2 return true. It is the only id in any table accepted
			// at two explicit versions.
			if(id >= 0x00010 && id < 0x00011 && (version == -1 || version == 2)){
				return true;
			}
			return false;
		}
		
		
		public boolean hasProperty(short propertyId){
			return hasProperty(propertyId, (byte)-1);
		}

		// Same 24 instructions as 3.0.
		public boolean supportsInstruction(short instructionId, byte version)
		{

			int i = instructionId & 0xFFFF;
			if(i == 0x00008000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008001 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008002 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008005 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008006 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800C && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800D && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800E && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x0000800F && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000000 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000002 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x002
			if(i == 0x00000003 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x003
			if(i == 0x00000004 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x004
			if(i == 0x00000005 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x005
			if(i == 0x00000008 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00000009 && (version == -1 || version == 1)){
				return true;
			}                                                       //0x009
			if(i == 0x0000000a && (version == -1 || version == 1)){
				return true;
			}                                                       //0x00A
			if(i == 0x00008003 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x0000800B && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008010 && (version == -1 || version == 1)){
				return true;
			}
			if(i == 0x00008013 && (version == -1 || version == 1)){
				return true;
			}
			// 0x0001 is at version 2, as in 3.0.
			if(i == 0x00000001 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008009 && (version == -1 || version == 2)){
				return true;
			}
			if(i == 0x00008011 && (version == -1 || version == 1)){
				return true;
			}
		
			return false;
		}

		public boolean supportsInstruction(short instructionId){
			return supportsInstruction(instructionId, (byte)-1);
		}

	};
	
	/**
	 * An alias, not a copy: LATEST == V3_1, so get(PenSoftwareVersion.V3_1) returns this same
	 * object. Pointing it at another release changes what every LATEST user sees.
	 */
	public static final PenSoftware LATEST = PenSoftware.V3_1;
	
	static {
		// Java runs static initializers in source order, so this block runs after every constant
		// above, LATEST included, has been built. Until then each instance's four sets are empty.
		// Dropping a call here would leave that release's sets empty with no error raised.
		V1_1.init();
		V1_2.init();
		V1_3.init();
		V2_0.init();
		V2_1.init();
		V2_2.init();
		V2_3.init();
		V2_4.init();
		V2_5.init();
		V3_0.init();
		V3_1.init();
	}
	
	/**
	 * Release-wide switches that take no request; each instance shown returns a constant.
	 */
	abstract public boolean supportsEpls() ;
	abstract public boolean supportsPod() ;
	/**
	 * Per-request checks. In 1.1 and 1.2 they are fixed or MODEM-based. From 1.3 on each reads one
	 * feature-set bit through hasFeature: 4 authenticate, 3 confirm, 5 show text, 0 to 2 OBEX put,
	 * get and streaming, 6 push HTML and 7 push WML.
	 */
	abstract public boolean supportsAuthenticate(RequestDecoder request) ;	
	abstract public boolean supportsConfirm(RequestDecoder request) ;	
	abstract public boolean supportsShowText(RequestDecoder request) ;	
	abstract public boolean supportsObexPut(RequestDecoder request) ;	
	abstract public boolean supportsObexGet(RequestDecoder request) ;	
	abstract public boolean supportsObexStreaming(RequestDecoder request) ;	
	/**
	 * Push HTML and WML are the only per-request checks whose default can be true, since it comes
	 * from modemContains.
	 */
	abstract public boolean supportsPushHtml(RequestDecoder request) ;	
	abstract public boolean supportsPushWml(RequestDecoder request) ;	
	abstract public boolean supportsServiceName(); 
	abstract public boolean supportsIcr();
	abstract public boolean supportsFullAshRedirection();
	/**
	 * All eleven instances return false.
	 */
	abstract public boolean ashCanWritePushData();
	abstract public boolean supportsErrorHistograms();
	abstract public boolean supportsDebugRam();
	
	/**
	 * Returns the request's family value, or a release-specific fallback of 1, 3, 4 or -1 when it
	 * can't be read.
	 */
	abstract public int getGlobalPropertyFamily(RequestDecoder request);
	
	/**
	 * Property lookup. The one-argument form passes version -1, which every table entry accepts;
	 * the two-argument form needs the entry's exact version byte.
	 */
	abstract public boolean hasProperty(short propertyId);
	abstract public boolean hasProperty(short propertyId, byte version);
	
	
	/**
	 * Instruction lookup with the same version convention, but with exact id matches instead of
	 * ranges.
	 */
	abstract public boolean supportsInstruction(short instructionId);
	abstract public boolean supportsInstruction(short instructionId, byte version);
	

	abstract public PenSoftwareVersion getVersion();
	
	/**
	 * Return each instance's live id sets, filled by init; the same Set object comes back on every
	 * call.
	 */
	abstract public Set grantedInStartLocal();
	abstract public Set addedInStartLocal();
	abstract public Set grantedInStartInternet();
	abstract public Set addedInStartInternet();

	/**
	 * Fills the id sets; in the shown code only the static block calls it, once per instance.
	 */
	abstract protected void init();
	
	/**
	 * Base read of FEATURE_SET as bytes. A failure here goes up to hasFeature, which answers with
	 * the caller's default; this includes a null property whose binaryValue call throws
	 * NullPointerException. The 2.0 instance overrides this method.
	 */
	protected byte[] getFeatureSet(RequestDecoder request) throws Exception {
		return request.getPropertyValue(PropertySet.FEATURE_SET.id).binaryValue();
	}
	   
	
	/**
	 * Returns the given bit of the request's feature set, counted from the least significant bit
	 * of the first byte. The default def answers when the set is missing, empty or can't be read.
	 * A bit that lies outside the set as tested below gives false instead.
	 */
	protected boolean hasFeature(RequestDecoder request, byte position, boolean def) {
	   try {
		   byte[] bits = getFeatureSet(request);
		   	// Null and zero-length sets both mean the pen reported nothing, so def applies: for
		   	// example false for authenticate, or the MODEM test for push HTML.
		   	if(bits == null || bits.length == 0) return def;
		   	// The divisor is the set's total bit count. For every position from 0 to 7, which
		   	// covers all the callers, the quotient is 0 for any non-empty set, so the first byte
		   	// is always read. For example, position 6 with a two-byte set gives 6 / 16 = 0.
		   	int whichByte = (int)position / (bits.length * 8);
		   	// Reached only when the quotient is at least the array length, for example position 8
		   	// with a one-byte set gives 8 / 8 = 1. This case returns false, not def.
		   	if(whichByte >= bits.length) return false;
		   	// >> binds tighter than &, so the byte is shifted and then masked. Bytes are signed,
		   	// but an arithmetic shift keeps the low bits intact. So (byte)0x80 at position 7 gives
		   	// (-128 >> 7) & 1 = 1, and 0x40 at position 6 gives (64 >> 6) & 1 = 1.
		   	return (bits[whichByte] >> (position % 8) & 1) != 0;
		   	
	   }catch(Exception e){
		   // Any exception thrown by getFeatureSet or the bit test turns into def rather than
		   // propagating to the caller.
		   return def;
	   }
	   
	}
	
	
   /**
    * Case-insensitive substring test on the pen's MODEM property. For example, "abc-milador"
    * uppercases to "ABC-MILADOR", which contains "MILADOR", so the result is true. A missing property,
    * a null string or any other exception gives false.
    */
   protected boolean modemContains(RequestDecoder request, String what){
   	try {
   		String m = request.getPropertyValue(PropertySet.MODEM.id).unicodeValue();
   		// Both the MODEM text and the search string are upper-cased, so callers may pass 'milador'
   		// or 'MILADOR' with the same result. indexOf gives -1 only when no occurrence exists.
   		return m.toUpperCase().indexOf(what.toUpperCase()) != -1;
   	}catch(Exception e){
   		return false;
   	}
   }
   
   
   
   /**
    * Builds a fresh Vector on each call. It holds every descriptor from PropertySet.getAll() that
    * this release accepts at the descriptor's own version, in the order getAll yields them, and
    * the method returns its iterator. Removing through that iterator only touches the private
    * copy.
    */
   public Iterator getProperties(){
   	Vector res = new Vector();
   	Iterator all = PropertySet.getAll();
   	while(all.hasNext()) {
   		// Each element is cast to PropertySet.PropertyDescriptor; an element of another type would
   		// throw ClassCastException out of this method.
   		PropertySet.PropertyDescriptor d = (PropertySet.PropertyDescriptor)all.next();
   		// Uses the two-argument form, so a descriptor whose version byte differs from the table's
   		// is left out. In 3.1, for example, a 0x000C descriptor at version 4 is dropped and one at
   		// version 5 is kept.
   		if(hasProperty(d.getId(), d.getVersion()))
   			res.add(d);
   	}
   	// An empty catalogue, or one whose entries this release all rejects, yields an empty iterator
   	// rather than null.
   	return res.iterator();
   }

}
