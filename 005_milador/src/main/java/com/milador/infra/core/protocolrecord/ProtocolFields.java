/*
 * Declares the known protocol fields, grouped by section into nested classes whose static
 * ProtocolField constants register themselves in ProtocolField's registry as they are created. The
 * static block initialises every listed nested class as soon as ProtocolFields loads, so
 * ProtocolRecord decoding can resolve wire keys before other code has touched any field constant.
 * The nested interfaces hold plain constants: value codes for byte fields, and positions inside
 * the array values that some fields carry.
 */
package com.milador.infra.core.protocolrecord;

public class ProtocolFields
{
	// Initialize all section classes so that their fields register themselves
	static
	{
		// Class.forName with a name string initialises the class and runs its static field
		// initialisers. These strings must match the nested class names, and a section class left
		// out of this list registers only once something else touches it.
		try
		{
			Class.forName("com.milador.infra.core.protocolrecord.ProtocolFields$Properties");
			Class.forName("com.milador.infra.core.protocolrecord.ProtocolFields$Meta");
			Class.forName("com.milador.infra.core.protocolrecord.ProtocolFields$Security");
			Class.forName("com.milador.infra.core.protocolrecord.ProtocolFields$Strokes");
			Class.forName("com.milador.infra.core.protocolrecord.ProtocolFields$Instructions");
			Class.forName("com.milador.infra.core.protocolrecord.ProtocolFields$InfoLookup");
		}
		catch (ClassNotFoundException e)
		{
			// A static initialiser cannot throw a checked exception, so the lookup failure is
			// rethrown as an Error with the original attached as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * This class has no fixed fields. Keys in the Properties section are turned into fields of
	 * type 15 as ProtocolRecord's stream constructor decodes them.
	 */
	public static class Properties
	{
	}

	public static class Meta
	{
		/**
		 * The last argument is the type code that verifyType compares with a value's getType. The
		 * same codes choose how ProtocolRecord.writeHashBase serialises a value.
		 */
		public static final ProtocolField Type = new ProtocolField(ProtocolFieldSections.Meta, 0, "Type", (byte) 2);

		public static interface TypeConstants
		{
			public static final byte Pp = 0;
		}
	}
	
	public static class Security
	{
		/**
		 * Local ids must be unique within the section; otherwise a later constant replaces an
		 * earlier one in the registry and a warning is logged.
		 */
		public static final ProtocolField CommunicationType = new ProtocolField(ProtocolFieldSections.Security, 0x0000, "CommunicationType", (byte) 2);
		public static final ProtocolField EncryptionFlags = new ProtocolField(ProtocolFieldSections.Security, 0x0001, "EncryptionFlags", (byte) 2);
		
		public static final ProtocolField PenId = new ProtocolField(ProtocolFieldSections.Security, 0x0010, "PenId", (byte) 5);
		public static final ProtocolField RoundTripId = new ProtocolField(ProtocolFieldSections.Security, 0x0011, "RoundTripId", (byte) 5);
		public static final ProtocolField Iv = new ProtocolField(ProtocolFieldSections.Security, 0x0012, "Iv", (byte) 7);
		public static final ProtocolField EncryptedRandomPadding = new ProtocolField(ProtocolFieldSections.Security, 0x0013, "EncryptedRandomPadding", (byte) 7);
		public static final ProtocolField DataBlockHashSize = new ProtocolField(ProtocolFieldSections.Security, 0x0014, "DataBlockHashSize", (byte) 3);
		public static final ProtocolField DataBlockSize = new ProtocolField(ProtocolFieldSections.Security, 0x0015, "DataBlockSize", (byte) 3);
		public static final ProtocolField PenProtocolVersion = new ProtocolField(ProtocolFieldSections.Security, 0x0016, "PenProtocolVersion", (byte) 3);
		
		public static final ProtocolField AppKeyId = new ProtocolField(ProtocolFieldSections.Security, 0x0020, "AppKeyId", (byte) 4); 
		public static final ProtocolField TicketSize = new ProtocolField(ProtocolFieldSections.Security, 0x0021, "TicketSize", (byte) 3); 
		
		public static final ProtocolField AppModulo = new ProtocolField(ProtocolFieldSections.Security, 0x0030, "AppModulo", (byte) 7);
		public static final ProtocolField AppExponent = new ProtocolField(ProtocolFieldSections.Security, 0x0031, "AppExponent", (byte) 7);
		public static final ProtocolField KeyTransport = new ProtocolField(ProtocolFieldSections.Security, 0x0040, "KeyTransport", (byte) 7);
		public static final ProtocolField PlsId = new ProtocolField(ProtocolFieldSections.Security, 0x0050, "PlsId", (byte) 7);
		
		public static final ProtocolField ClientPlsKeyId = new ProtocolField(ProtocolFieldSections.Security, 0x0060, "ClientPlsKeyId", (byte) 4);
		public static final ProtocolField ServerPlsKeyId = new ProtocolField(ProtocolFieldSections.Security, 0x0061, "ServerPlsKeyId", (byte) 4);
		public static final ProtocolField DataSize = new ProtocolField(ProtocolFieldSections.Security, 0x0070, "DataSize", (byte) 4);
		public static final ProtocolField CommonHash = new ProtocolField(ProtocolFieldSections.Security, 0x0F00, "CommonHash", (byte) 7);
				
		/**
		 * Type 14 has no case in ProtocolRecord.writeHashBase, so listing this field in a hash
		 * subset logs an error and adds no bytes.
		 */
		public static final ProtocolField DataBlocks = new ProtocolField(ProtocolFieldSections.Security, 0x1000, "DataBlocks", (byte) 14);
	}

	public static class Strokes
	{
		public static final ProtocolField TriggerType = new ProtocolField(ProtocolFieldSections.Strokes, 0x0000, "TriggerType", (byte) 2);
		public static final ProtocolField TriggerPage = new ProtocolField(ProtocolFieldSections.Strokes, 0x0001, "TriggerPage", (byte) 5);
		public static final ProtocolField TriggerMagic = new ProtocolField(ProtocolFieldSections.Strokes, 0x0002, "TriggerMagic", (byte) 3);
		public static final ProtocolField PageData = new ProtocolField(ProtocolFieldSections.Strokes, 0x1000, "PageData", (byte) 10);
	
		/**
		 * These are positions within the array value stored under PageData; Id and Data index into
		 * each element of the array found at position Pidgets.
		 */
		public static interface PageDataIndeces
		{
			public static final int Address = 0;
			public static final int Stf = 1;
			public static final int Flags = 2;
			public static final int Pidgets = 3;
			// Pidget elements
			public static final int Id = 0;
			public static final int Data = 1;
		}
		
		/**
		 * Codes stored in Strokes.TriggerType, which is a type 2 field and is therefore hashed as
		 * a single byte.
		 */
		public static interface TriggerTypeConstants
		{
			public static final byte Magic = 0;
			public static final byte Fbr = 1;
			public static final byte Lpls = 2;
		}
	}

	public static class Instructions
	{
		public static final ProtocolField Script = new ProtocolField(ProtocolFieldSections.Instructions, 0x0000, "Script", (byte) 10);
		
		public static interface ScriptIndeces
		{
			public static final int Id =		0;
			public static final int Params =	1;
		}
	}
	
	public static class InfoLookup
	{
		public static final ProtocolField Pages = new ProtocolField(ProtocolFieldSections.InfoLookup, 0x0000, "Pages", (byte) 10);
		public static final ProtocolField Items = new ProtocolField(ProtocolFieldSections.InfoLookup, 0x0001, "Items", (byte) 10);
		
		/**
		 * Positions used to read entries of the array value carried by Items.
		 */
		public static interface ItemsIndeces
		{
			public static final int Status =		0;
			public static final int MinPa =			1;
			public static final int MaxPa =			2;
			public static final int ServiceName =	3;
			public static final int WebUrl =		4;
			public static final int TriggerPa =		5;
			public static final int TriggerMagic =	6;
			public static final int Cookie =		7;
		}
		public static interface PagesIndeces
		{
			public static final int Magic =		0;
			public static final int Page =		1;
		}
	}
}
