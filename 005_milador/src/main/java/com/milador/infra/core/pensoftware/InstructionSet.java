/*
 * Keeps a static registry of instruction descriptors. Each descriptor has an id, a version, a
 * mnemonic and an array of parameter descriptors with type codes, size limits and optional
 * defaults. Every InstructionDescriptor adds itself to the shared map from its constructor, so the
 * public static fields below fill the registry as the class initializes. Several versions of one
 * id share one Vector, kept in declaration order. Callers look descriptors up by id, by id and
 * version, or by mnemonic. getDefaultValue asks PenSoftware which versions are supported and takes
 * a parameter default from the first one that offers it.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.ValueType;
import com.milador.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Exposes the registry through static lookups and one public static field per instruction version;
 * the nested types carry the per-instruction and per-parameter data.
 */
public class InstructionSet
{
    /**
     * Maps a boxed Short id to a Vector of InstructionDescriptor objects, one per registered
     * version. It must stay declared above the descriptor fields: static initializers run in
     * textual order, and each descriptor constructor puts into this map, so a later declaration
     * would leave it null when the first descriptor registers.
     */
    private static final HashMap instructions = new HashMap();

    /**
     * Describes one parameter slot. A null default marks the parameter mandatory, and
     * getDefaultValue hands the descriptor itself out as the ParameterDefaultValue.
     */
    public static class ParameterDescriptor implements ParameterDefaultValue
    {
        /**
         * Position of the parameter within its instruction; InstructionDescriptor uses it to
         * choose the array slot, not the order in which descriptors are listed.
         */
        private byte index;
        private String mnemonic;
        /**
         * Type code resolved by getType, or forced to 15 for a RESERVED slot.
         */
        private int type;
        /**
         * Element type code, set only when type is 9; every other type leaves it at -1.
         */
        private int dataArrayType;
        private int maxLength;
        private int maxBytes;
        private int defaultValueKind;
        private Value defaultValue;
        private String Value;
        /**
         * Set only when the whole type string is PAGE_ADDRESS, ignoring case.
         */
        private boolean isPageAddress;

        /**
         * The type string drives several fields at once: RESERVED overrides the caller's default
         * kind and default, PAGE_ADDRESS sets the flag, and a colon suffix gives the element type.
         */
        ParameterDescriptor(byte index,
            String mnemonic,
            String type,
            int maxLength,
            int maxBytes,
            int defaultValueKind,
            Value defaultValue)
        {
            this.index = index;
            this.mnemonic = mnemonic;
            this.maxLength = maxLength;
            this.maxBytes = maxBytes;
            this.defaultValueKind = defaultValueKind;
            this.isPageAddress = false;

            // A RESERVED slot ignores the defaultValueKind and defaultValue passed in and always
            // gets kind 0, type 15, the value from ValueFactory.createNull and no element type.
            if (type.equalsIgnoreCase("RESERVED") == true) {
                this.defaultValueKind = 0;
                this.type = 15;
                this.defaultValue = ValueFactory.createNull();
                this.dataArrayType = -1;
            }
            else {
                if (type.equalsIgnoreCase("PAGE_ADDRESS") == true) {
                    this.isPageAddress = true;
                }

                this.type = getType(type);
                // When the prefix maps to 9, the text after the colon goes through getType again.
                // With no colon, the element type falls back to 15.
                if (this.type == 9) {
                    // Element type of a data array follows the colon, e.g. "DATA_ARRAY:SHORT"
                    int colon = type.indexOf(':');
                    if (colon != -1) {
                        this.dataArrayType = getType(type.substring(colon + 1));
                    }
                    else {
                        this.dataArrayType = 15;
                    }
                }
                else {
                    this.dataArrayType = -1;
                }
                // For every type other than RESERVED the caller's default is kept as given, and a
                // null here is what makes isMandatory return true.
                this.defaultValue = defaultValue;
            }
        }

        /**
         * PAGE_ADDRESS maps straight to 5. Otherwise only the part before any colon reaches
         * ValueFactory.typeFromString, so "DATA_ARRAY:SHORT" is looked up as "DATA_ARRAY". The
         * first check compares the whole string, so "PAGE_ADDRESS:x" falls through to the prefix
         * lookup instead.
         */
        private int getType(String type)
        {
            if (type.equalsIgnoreCase("PAGE_ADDRESS") == true) {
                return 5;
            }

            int colon = type.indexOf(':');
            if (colon != -1) {
                return ValueFactory.typeFromString(type.substring(0, colon));
            }
            else {
                return ValueFactory.typeFromString(type);
            }
        }

        public byte getIndex()
        {
            return index;
        }

        public String getMnemonic()
        {
            return mnemonic;
        }

        public int getType()
        {
            return type;
        }

        public int getDataArrayType()
        {
            return dataArrayType;
        }

        public int getMaxLength()
        {
            return maxLength;
        }

        public int getMaxBytes()
        {
            return maxBytes;
        }

        /**
         * A parameter is mandatory exactly when it has no default. This is also the result when
         * createDefaultValue failed and returned null.
         */
        public boolean isMandatory()
        {
            return (defaultValue == null);
        }

        public int getDefaultValueKind()
        {
            return defaultValueKind;
        }

        public Value getDefaultValue()
        {
            return defaultValue;
        }

        public boolean isPageAddress()
        {
            return isPageAddress;
        }

        /**
         * Converts a default's text into a Value of the given type code. Any exception is logged
         * with the type's name from ValueType.TYPENAME and turned into null. A bad default
         * therefore does not abort class initialization; the parameter just reads as mandatory.
         */
        private static Value createDefaultValue(int type, String data)
        {
            try {
                return ValueFactory.fromString(type, data);
            } catch (Exception e) {
                Log.logError("InstructionDescriptor: Error converting '" + data + "' to '" + ValueType.TYPENAME[type] + "'");
                return null;
            }
        }
    }

    /**
     * One version of one instruction. Building one always registers it, so a descriptor created
     * outside this class's table also changes what the lookups return.
     */
    public static class InstructionDescriptor
    {
        public final short id;
        private byte version;
        private String mnemonic;
        private String description;
        private ParameterDescriptor[] parameters;

        /**
         * Places each parameter at its own index rather than at its position in the argument. For
         * example, descriptors passed with indices 1 then 0 end up in slots 1 and 0. An index at
         * or above the array length is dropped, and a duplicate index overwrites the earlier
         * entry. Either case leaves a null slot that the second loop logs, but the descriptor is
         * still built and registered.
         */
        InstructionDescriptor(short id, byte version, String mnemonic, ParameterDescriptor[] parameters)
        {
            this.id = id;
            this.version = version;
            this.mnemonic = mnemonic;
            this.description = description;

            // Reorder parameters
            this.parameters = new ParameterDescriptor[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                int index = parameters[i].getIndex();
                if (index < parameters.length)
                    this.parameters[index] = parameters[i];
            }
            for (int i = 0; i < this.parameters.length; i++) {
                if (this.parameters[i] == null) {
                    Log.logError("InstructionDescriptor: Parameter numbering error for instruction '" + mnemonic + "'");
                }
            }

            // Registration appends without checking for an existing entry with the same version,
            // so get(id, version) would return whichever was added first.
            Vector instructionVersions = (Vector) instructions.get(new Short(id));
            if (instructionVersions == null) {
                instructionVersions = new Vector();
                instructions.put(new Short(id), instructionVersions);
            }
            instructionVersions.add(this);
        }

        public short getId()
        {
            return id;
        }

        public byte getVersion()
        {
            return version;
        }

        public String getMnemonic()
        {
            return mnemonic;
        }

        /**
         * Equality uses only id and version; the mnemonic and parameters are not compared.
         */
        public boolean equals(Object o)
        {
            if (o instanceof InstructionDescriptor == false)
                return false;
            InstructionDescriptor compareWith = (InstructionDescriptor)o;
            if (compareWith.id == this.id && compareWith.version == this.version) {
                return true;
            }
            else {
                return false;
            }
        }

        /**
         * Packs the id above the version. For example, id 1 version 2 gives 256 + 2 = 258, and
         * addPageData2 gives -32765 << 8 = -8387840, plus 2 = -8387838. Descriptors that are equal
         * share id and version, so they share this hash.
         */
        public int hashCode()
        {
            return (id << 8) + version;
        }

        public ParameterDescriptor[] getParameterDescriptors()
        {
            return parameters;
        }
    }

    /**
     * Scans the versions of one id in registration order and returns the first with a matching
     * version, or null if none matches. An unknown id cannot throw here, because get(id) returns
     * an empty array for it.
     */
    public static final InstructionDescriptor get(short id, byte version)
    {
        InstructionDescriptor res[] = get(id);
        for (int i = 0; i < res.length; i++) {
            if (res[i].getVersion() == version) {
                return res[i];
            }
        }

        return null;
    }

    /**
     * Vector.toArray fills a new array, so callers cannot change the registry through the result.
     * An unknown id yields an empty array, not null.
     */
    public static final InstructionDescriptor[] get(short id)
    {
        InstructionDescriptor[] res;
        Vector instructionVersions = (Vector) instructions.get(new Short(id));
        if (instructionVersions != null) {
            res = (InstructionDescriptor[]) instructionVersions.toArray(new InstructionDescriptor[0]);
        }
        else {
            res = new InstructionDescriptor[0];
        }
        return res;
    }

    /**
     * Compares mnemonics ignoring case across every id and version; for example, "ADDPAGEDATA2"
     * finds addPageData2. HashMap iteration order is unspecified, so the match is only predictable
     * while mnemonics stay distinct, as they are in this table. NotSupportedException is thrown
     * when nothing matches.
     */
    public static final InstructionDescriptor get(String mnemonic)
        throws NotSupportedException
    {
        // The iterator has the same name as the static map, so inside the loop the map is reached
        // through the class name.
        for (Iterator instructions = InstructionSet.instructions.keySet().iterator(); instructions.hasNext(); ) {
            Vector versions = (Vector) InstructionSet.instructions.get(instructions.next());
            for (int i = 0; i < versions.size(); i++) {
                InstructionDescriptor instruction = (InstructionDescriptor) versions.elementAt(i);

                if (instruction.getMnemonic().equalsIgnoreCase(mnemonic) == true) {
                    return instruction;
                }
            }
        }

        throw new NotSupportedException("No such instruction '" + mnemonic + "'");
    }

    /**
     * Looks for a default for one parameter index among the registered versions of an instruction,
     * restricted to the versions that the pen software for the given context supports. The first
     * version in registration order wins if it is supported, has the index in range and holds a
     * non-null default. That ParameterDescriptor is returned as the ParameterDefaultValue.
     */
    public static final ParameterDefaultValue getDefaultValue(short instructionId,
        short parameterId,
        PenSoftwareVersion context)
        throws NotSupportedException
    {
        ParameterDefaultValue res = null;
        InstructionDescriptor[] candidates;
        candidates = get(instructionId);
        PenSoftware sw = PenSoftware.get(context);
        for (int i = 0; i < candidates.length; i++) {
            // Support is decided per id and version by the PenSoftware found for the context, so a
            // newer version is skipped when the pen software lacks it.
            if (sw.supportsInstruction(candidates[i].getId(), candidates[i].getVersion()) == true) {
                ParameterDescriptor[] parameters;
                parameters = candidates[i].getParameterDescriptors();
                // The length check runs before the array access so a shorter version is skipped
                // instead of read past its end. For example, for id 1 and parameter 2,
                // grantPageDataAccess1 has only two parameters and is passed over.
                // grantPageDataAccess2, if supported, supplies its maxPage default.
                if ((parameterId < parameters.length) && (parameters[parameterId].getDefaultValue() != null)) {
                        res = parameters[parameterId];
                        break;
                }
            }
        }

        // When no candidate qualifies, the error message names the instruction by the mnemonic of
        // its first registered version.
        if (res != null) {
            return res;
        }
        else {
            throw new NotSupportedException("No default value for parameter '" + parameterId +
                "' of instruction '" + candidates[0].getMnemonic() + "'");
        }
    }

    /**
     * The ids in this group are written as shorts counting up from -32768; the group starting at
     * clearTransactionData counts up from 0.
     */
    public static final InstructionDescriptor abortTransaction =
        new InstructionDescriptor((short)-32768, (byte)1, "abortTransaction",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "message", "UNICODE", 0, 128, 2, ParameterDescriptor.createDefaultValue(3, "4")),
                new ParameterDescriptor((byte)1, "url", "UNICODE", 0, 128, 0, ParameterDescriptor.createDefaultValue(6, ""))
            }
    );

    /**
     * Has no default, so the IDs array is mandatory. maxLength is 32 and maxBytes is 0 for this
     * array parameter.
     */
    public static final InstructionDescriptor addMandatoryPropertyData =
        new InstructionDescriptor((short)-32767, (byte)1, "addMandatoryPropertyData",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "IDs", "DATA_ARRAY:SHORT", 32, 0, 4, null)
            }
    );

    public static final InstructionDescriptor addOptionalPropertyData =
        new InstructionDescriptor((short)-32766, (byte)1, "addOptionalPropertyData",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "IDs", "DATA_ARRAY:SHORT", 32, 0, 4, null)
            }
    );

    /**
     * addPageData1 and addPageData2 share id -32765 and register as versions 1 and 2 in that
     * order. get(-32765) lists them in that order, and getDefaultValue tries version 1 first.
     */
    public static final InstructionDescriptor addPageData1 =
        new InstructionDescriptor((short)-32765, (byte)1, "addPageData1",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "pageAddress", "PAGE_ADDRESS", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "minSfVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)2, "maxSfVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)3, "doCapFilter", "BOOLEAN", 0, 0, 0, ParameterDescriptor.createDefaultValue(1, "false")),
                new ParameterDescriptor((byte)4, "minTime", "LONG", 0, 0, 0, ParameterDescriptor.createDefaultValue(5, "0"))
            }
    );

    /**
     * Repeats version 1's five parameters and adds maxPage at index 5, so a default for index 5
     * can only come from this version.
     */
    public static final InstructionDescriptor addPageData2 =
        new InstructionDescriptor((short)-32765, (byte)2, "addPageData2",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "pageAddress", "PAGE_ADDRESS", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "minSfVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)2, "maxSfVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)3, "doCapFilter", "BOOLEAN", 0, 0, 0, ParameterDescriptor.createDefaultValue(1, "false")),
                new ParameterDescriptor((byte)4, "minTime", "LONG", 0, 0, 0, ParameterDescriptor.createDefaultValue(5, "0")),
                new ParameterDescriptor((byte)5, "maxPage", "PAGE_ADDRESS", 0, 0, 3, ParameterDescriptor.createDefaultValue(3, "0x00"))
            }
    );

    /**
     * With no parameters the reordered array is empty, so no numbering error can be logged for it.
     */
    public static final InstructionDescriptor authenticate =
        new InstructionDescriptor((short)-32764, (byte)1, "authenticate", new ParameterDescriptor[0]);

    public static final InstructionDescriptor persistPageData =
        new InstructionDescriptor((short)-32763, (byte)1, "persistPageData",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "pageAddress", "PAGE_ADDRESS", 0, 0, 4, null)
            }
    );

    public static final InstructionDescriptor commitTransaction =
        new InstructionDescriptor((short)-32762, (byte)1, "commitTransaction",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "message", "UNICODE", 0, 128, 2, ParameterDescriptor.createDefaultValue(3, "3")),
                new ParameterDescriptor((byte)1, "url", "UNICODE", 0, 128, 0, ParameterDescriptor.createDefaultValue(6, ""))
            }
    );

    public static final InstructionDescriptor confirm =
        new InstructionDescriptor((short)-32761, (byte)1, "confirm",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "message", "UNICODE", 0, 128, 4, null)
            }
    );

    /**
     * restartSession1 and restartSession2 share id -32759 but not their layout. In version 2,
     * index 0 is reserved and the short moves to index 1, so one index means different parameters
     * across the two versions.
     */
    public static final InstructionDescriptor restartSession1 =
        new InstructionDescriptor((short)-32759, (byte)1, "restartSession1",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "scriptId", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x2000"))
            }
    );

    public static final InstructionDescriptor restartSession2 =
        new InstructionDescriptor((short)-32759, (byte)2, "restartSession2",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "reserved", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "pidgetId", "SHORT", 0, 0, 1, ParameterDescriptor.createDefaultValue(4, "0"))
            }
    );

    /**
     * internetApplicationRequest1 and internetApplicationRequest2 share id -32757 and have
     * identical parameter lists; they differ only in version and mnemonic.
     * internetInitialApplicationRequest repeats the same list under id 3.
     */
    public static final InstructionDescriptor internetApplicationRequest1 =
        new InstructionDescriptor((short)-32757, (byte)1, "internetApplicationRequest1",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "url", "UNICODE", 0, 128, 4, null),
                new ParameterDescriptor((byte)1, "reserved1", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)2, "reserved2", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)3, "ppMinVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)4, "ppMaxVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)5, "spMinVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)6, "spMaxVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)7, "sfMinVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)8, "sfMaxVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x7F7F"))
            }
    );

    public static final InstructionDescriptor internetApplicationRequest2 =
        new InstructionDescriptor((short)-32757, (byte)2, "internetApplicationRequest2",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "url", "UNICODE", 0, 128, 4, null),
                new ParameterDescriptor((byte)1, "reserved1", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)2, "reserved2", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)3, "ppMinVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)4, "ppMaxVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)5, "spMinVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)6, "spMaxVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)7, "sfMinVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)8, "sfMaxVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x7F7F"))
            }
    );

    public static final InstructionDescriptor localApplicationRequest =
        new InstructionDescriptor((short)-32756, (byte)1, "localApplicationRequest",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "url", "UNICODE", 0, 128, 4, null)
            }
    );

    /**
     * The reserved slot at index 1 takes its type and default from the RESERVED branch, whatever
     * arguments are passed here. The eight message slots all default to an empty string of type
     * code 6.
     */
    public static final InstructionDescriptor showText =
        new InstructionDescriptor((short)-32755, (byte)1, "showText",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "resource", "SHORT", 0, 0, 2, ParameterDescriptor.createDefaultValue(3, "11")),
                new ParameterDescriptor((byte)1, "reserved", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)2, "message1", "UNICODE", 0, 128, 0, ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)3, "message2", "UNICODE", 0, 128, 0, ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)4, "message3", "UNICODE", 0, 128, 0, ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)5, "message4", "UNICODE", 0, 128, 0, ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)6, "message5", "UNICODE", 0, 128, 0, ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)7, "message6", "UNICODE", 0, 128, 0, ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)8, "message7", "UNICODE", 0, 128, 0, ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)9, "message8", "UNICODE", 0, 128, 0, ParameterDescriptor.createDefaultValue(6, ""))
            }
    );

    public static final InstructionDescriptor setTimePublic =
        new InstructionDescriptor((short)-32754, (byte)1, "setTimePublic",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "time", "LONG", 0, 0, 4, null)
            }
    );

    public static final InstructionDescriptor setPublicProperty =
        new InstructionDescriptor((short)-32753, (byte)1, "setPublicProperty",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "propertyId", "SHORT", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "value", "ANY", 0, 0, 4, null)
            }
    );

    public static final InstructionDescriptor changeInternetLookupServer =
        new InstructionDescriptor((short)-32752, (byte)1, "changeInternetLookupServer",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "key", "BINARY", 0, 209, 4, null)
            }
    );

    public static final InstructionDescriptor obexPut =
        new InstructionDescriptor((short)-32751, (byte)1, "obexPut",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "path", "UNICODE", 0, 128, 4, null),
                new ParameterDescriptor((byte)1, "file", "BINARY", 0, 0, 4, null)
            }
    );

    public static final InstructionDescriptor obexGet =
        new InstructionDescriptor((short)-32750, (byte)1, "obexGet",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "path", "UNICODE", 0, 128, 4, null),
                new ParameterDescriptor((byte)1, "propertyId", "SHORT", 0, 0, 4, null)
            }
    );

    public static final InstructionDescriptor setServiceName =
        new InstructionDescriptor((short)-32749, (byte)1, "setServiceName",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "name", "UNICODE", 0, 128, 4, null)
            }
    );

    /**
     * Starts the group of non-negative ids; this one takes no parameters.
     */
    public static final InstructionDescriptor clearTransactionData =
        new InstructionDescriptor((short)0, (byte)1, "clearTransactionData", new ParameterDescriptor[0]);

    public static final InstructionDescriptor grantPageDataAccess1 =
        new InstructionDescriptor((short)1, (byte)1, "grantPageDataAccess1",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "pageAddress", "PAGE_ADDRESS", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "persistenceFlags", "BYTE", 0, 0, 0, ParameterDescriptor.createDefaultValue(2, "0x00"))
            }
    );

    /**
     * Shares id 1 with grantPageDataAccess1 and adds maxPage at index 2, the only version of this
     * id with a default at that index.
     */
    public static final InstructionDescriptor grantPageDataAccess2 =
        new InstructionDescriptor((short)1, (byte)2, "grantPageDataAccess2",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "pageAddress", "PAGE_ADDRESS", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "persistenceFlags", "BYTE", 0, 0, 0, ParameterDescriptor.createDefaultValue(2, "0x00")),
                new ParameterDescriptor((byte)2, "maxPage", "PAGE_ADDRESS", 0, 0, 3, ParameterDescriptor.createDefaultValue(3, "0x00"))
            }
    );

    public static final InstructionDescriptor grantPropertyAccess =
        new InstructionDescriptor((short)2, (byte)1, "grantPropertyAccess",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "IDs", "DATA_ARRAY:SHORT", 32, 0, 4, null)
            }
    );

    public static final InstructionDescriptor internetInitialApplicationRequest =
        new InstructionDescriptor((short)3, (byte)1, "internetInitialApplicationRequest",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "url", "UNICODE", 0, 128, 4, null),
                new ParameterDescriptor((byte)1, "reserved1", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)2, "reserved2", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)3, "ppMinVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)4, "ppMaxVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)5, "spMinVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)6, "spMaxVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)7, "sfMinVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)8, "sfMaxVersion", "SHORT", 0, 0, 0, ParameterDescriptor.createDefaultValue(3, "0x7F7F"))
            }
    );

    public static final InstructionDescriptor internetLookupRequest =
        new InstructionDescriptor((short)4, (byte)1, "internetLookupRequest", new ParameterDescriptor[0]);

    public static final InstructionDescriptor localLookupRequest =
        new InstructionDescriptor((short)5, (byte)1, "localLookupRequest", new ParameterDescriptor[0]);

    public static final InstructionDescriptor setProperty =
        new InstructionDescriptor((short)8, (byte)1, "setProperty",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "propertyId", "SHORT", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "value", "ANY", 0, 0, 4, null)
            }
    );

    public static final InstructionDescriptor setTime =
        new InstructionDescriptor((short)9, (byte)1, "setTime",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "time", "LONG", 0, 0, 4, null)
            }
    );

    public static final InstructionDescriptor startTransaction =
        new InstructionDescriptor((short)10, (byte)1, "startTransaction",
            new ParameterDescriptor[] {
                new ParameterDescriptor((byte)0, "transID", "LONG", 0, 0, 4, null)
            }
    );

    /**
     * Refers to the same object as grantPageDataAccess1, so no constructor runs and nothing new is
     * registered; id 1 still has exactly two versions.
     */
    public static final InstructionDescriptor grantPageDataAccess = grantPageDataAccess1;
}
