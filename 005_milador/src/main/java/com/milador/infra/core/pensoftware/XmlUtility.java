/*
 * Turns an XML pen program into an encoded protocol response: createResponse gets a response
 * encoder from the V1_0 server protocol driver, and each instruction element is resolved through
 * InstructionSet. Each instruction's parameter elements are decoded into Values and the
 * instruction is put into the encoder. Decoding is table driven: createValue substitutes
 * environment references and detects a hex prefix, then hands the text to the ValueDecoder
 * registered for the element's type attribute. Array decoders call createValue again for their
 * child value elements, so nesting works by recursion. A command-line main parses a program file
 * and prints the response for one program id.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.pen.PenSerial;
import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.ServerProtocolDriver;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.ValueType;
import com.milador.patterncore.PageAddress;
import com.milador.util.DebugLogObserver;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtility {

    /**
     * Element and attribute names read from the program XML, plus the accepted values of the type
     * attribute.
     */
    public static interface XmlElements {

        public static final String ID = "id";
        public static final String INSTRUCTION = "instruction";
        public static final String PARAMETER = "parameter";
        public static final String TYPE = "type";
        public static final String VALUE = "value";
        public static final String DATA = "data";
        public static final String SET_PROPERTY = "setProperty";
        public static final String SET_PUBILC_PROPERTY = "setPublicProperty";
        /**
         * Data starting with this prefix has it stripped and is parsed in radix 16 by the numeric
         * decoders.
         */
        public static final String HEX = "0x";

        /**
         * The decoder lookup in createValue matches these keys exactly, so a type attribute must
         * use this lowercase spelling to find a decoder.
         */
        public interface DataTypes {

            public static final String STRING = "string";
            public static final String BOOLEAN = "boolean";
            public static final String BYTE = "byte";
            public static final String SHORT = "short";
            public static final String INTEGER = "integer";
            public static final String LONG = "long";
            public static final String VALUE_ARRAY = "valuearray";
            public static final String DATA_ARRAY = "dataarray";
            public static final String NULL = "null";
            public static final String BINARY = "binary";
        }
    }

    /**
     * Keys a caller may put in the environment map; program data refers to them as the ENVIRONMENT
     * prefix followed by the key.
     */
    public static interface Environment {

        public static final String PAGE_ADDRESS = "PAGE_ADDRESS";
        public static final String MAGIC_BOX = "MAGIC_BOX";
        public static final String LICENSE = "LICENSE";
        public static final String TRANSACTION_ID = "TRANSACTION_ID";
        public static final String SERVICE_NAME = "SERVICE_NAME";
        public static final String SOFTWARE = "SOFTWARE";
        public static final String URL = "URL";
    }
    /**
     * Data starting with this prefix is replaced by the environment entry named by the rest of the
     * string before decoding.
     */
    public static final String ENVIRONMENT = "env::";
    /**
     * Maps a type attribute value to its ValueDecoder; it is filled once in the static
     * initializer, and any type not in it makes createValue throw.
     */
    private static HashMap typeDecoders = new HashMap();

    /**
     * Implementations get data already environment-substituted, prefixLength as the number of
     * leading characters to skip (2 for hex, else 0), and radix 16 or 10; n is the element itself,
     * which array decoders use to find child values.
     */
    public interface ValueDecoder {

        public Value getValue(String data, Node n, Map environment, int prefixLength, int radix) throws Exception;
    }

    /**
     * The program node is cast to Element, and instructions are added to the encoder in document
     * order.
     */
    public static final ResponseEncoder createResponse(Map environment, org.w3c.dom.Node program) throws Exception {
        ServerProtocolDriver serverProtocol = ProtocolDriverFinder.findServerProtocolDriver(ProtocolVersion.V1_0);
        ResponseEncoder res = serverProtocol.createResponseEncoder();
        addInstructions(res, program, environment);
        return res;
    }

    private static final void addInstructions(ResponseEncoder response, org.w3c.dom.Node program, Map environment) throws Exception {
        // getElementsByTagName returns every descendant with this tag, in document order, not just
        // direct children.
        NodeList instructionList = ((org.w3c.dom.Element) program).getElementsByTagName("instruction");
        for (int i = 0; i < instructionList.getLength(); i++) {
            addInstruction(response, (org.w3c.dom.Element) instructionList.item(i), environment);
        }
    }

    private static void addInstruction(ResponseEncoder response, org.w3c.dom.Node instruction, Map environment) throws Exception {
        // Each instruction needs an id attribute; if it is missing, getNamedItem returns null and
        // the call throws.
        String id = instruction.getAttributes().getNamedItem("id").getNodeValue();
        Log.trace(XmlUtility.class, "Found instruction '", id, "'");
        InstructionSet.InstructionDescriptor descriptor = null;
        // If the id is not known, the lookup is retried with "1" appended, e.g. "setProperty"
        // becomes "setProperty1"; if that also fails, its exception propagates.
        try {
            descriptor = InstructionSet.get(id);
        } catch (Exception e) {
            descriptor = InstructionSet.get(id + "1");
            Log.trace(XmlUtility.class, "Did not find match for '", id, "' - assuming '", id, "1", "'");
        }
        NodeList parameterList = ((org.w3c.dom.Element) instruction).getElementsByTagName("parameter");
        Value[] parameters = parseParameters(parameterList, environment);
        // For property-setting instructions, parameter 1 is replaced by a binary wrapper keyed by
        // parameter 0's short value, e.g. parameter 0 = short 0x10 and parameter 1 = integer 5
        // yield a binary value built from 0x10 and 5.
        if ((id.equalsIgnoreCase(XmlElements.SET_PROPERTY) || id.equalsIgnoreCase(XmlElements.SET_PUBILC_PROPERTY)) && parameters.length >= 2) {
            Value toEncode = parameters[1];
            // Parameter 1 is null when the XML left a gap at id 1, and then it is left unwrapped.
            if (toEncode != null) {
                parameters[1] = PenResponseFactory.wrapAsBinary(parameters[0].shortValue(), parameters[1]);
                Log.trace(XmlUtility.class, "Wrapped setProperty/setPublicProperty value as binary");
            }
        }
        // The descriptor's id is used rather than the XML text, so the fallback lookup decides
        // which instruction is encoded.
        response.put(response.createInstruction(descriptor.getId(), parameters));
    }

    /**
     * Reads the type and data attributes, applies environment or hex handling to the data, then
     * delegates to the registered decoder.
     */
    private final static Value createValue(org.w3c.dom.Node n, Map environment) throws Exception {
        Value res = null;
        NamedNodeMap attribMap = n.getAttributes();
        org.w3c.dom.Node typeAttribute = null;
        org.w3c.dom.Node dataAttribute = null;
        typeAttribute = attribMap.getNamedItem("type");
        if (typeAttribute == null)
            throw new Exception("'type' attribute missing in parameter or value");
        dataAttribute = attribMap.getNamedItem("data");
        String data = "";
        if (dataAttribute != null)
            data = dataAttribute.getNodeValue();
        String type = typeAttribute.getNodeValue();
        // Only valuearray, dataarray and null may omit data; an empty data attribute counts as
        // missing for all other types.
        if (data.equals("") && !type.equalsIgnoreCase(XmlElements.DataTypes.VALUE_ARRAY) && !type.equalsIgnoreCase(XmlElements.DataTypes.DATA_ARRAY) && !type.equalsIgnoreCase(XmlElements.DataTypes.NULL))
            throw new Exception("'data' attribute required for type '" + type + "'");
        int prefixLength = 0;
        int radix = 10;
        if (data.startsWith(XmlUtility.ENVIRONMENT)) {
            Object envValue = environment.get(data.substring(XmlUtility.ENVIRONMENT.length()));
            String tmp = envValue != null ? envValue.toString() : null;
            // A missing environment entry yields "", which can reach a decoder even though the
            // check above required data.
            if (tmp != null) {
                Log.trace(XmlUtility.class, "'", data, "' matched environment value '", tmp, "'");
                data = tmp;
            } else {
                Log.trace(XmlUtility.class, "Empty environment for '", data, "'");
                data = "";
            }
        } else if (data.startsWith(XmlElements.HEX)) {
            prefixLength = XmlElements.HEX.length();
            radix = 16;
        }
        ValueDecoder decoder = (ValueDecoder) typeDecoders.get(type);
        if (decoder == null)
            throw new Exception("Unsupported type: " + type);
        return decoder.getValue(data, n, environment, prefixLength, radix);
    }

    /**
     * Parameter ids are hex and become array indexes; the array is sized by the highest id plus
     * one, and gaps stay null. For example, ids "0" and "2" give length 3 with index 1 null, and
     * no parameters give an empty array. A repeated id keeps the later value.
     */
    private final static Value[] parseParameters(NodeList n, Map environment) throws Exception {
        Value[] res = null;
        Log.trace(XmlUtility.class, n.getLength() + " parameters");
        HashMap params = new HashMap();
        short maxParam = -1;
        for (int i = 0; i < n.getLength(); i++) {
            org.w3c.dom.Node param = n.item(i);
            NamedNodeMap attribMap = param.getAttributes();
            org.w3c.dom.Node idAttribute = attribMap.getNamedItem("id");
            if (idAttribute == null) {
                throw new Exception("'id' required for parameter");
            }
            Value v = createValue(param, environment);
            String id = idAttribute.getNodeValue();
            // parameter ids are given in hex
            short idNum = Short.parseShort(id, 16);
            if (idNum > maxParam) {
                maxParam = idNum;
            }
            params.put(Short.valueOf(idNum), v);
        }
        res = new Value[maxParam + 1];
        for (short i = 0; i <= maxParam; i++) {
            Value v = (Value) params.get(Short.valueOf(i));
            if (v != null) {
                // ValueType.TYPENAME is indexed by the value's type code to print its name.
                Log.trace(XmlUtility.class, "Parameter " + i, " is ", v, " (type=", ValueType.TYPENAME[v.getType()], ")");
                res[i] = v;
            } else {
                Log.trace(XmlUtility.class, "Parameter " + i, " uses default value");
                res[i] = null;
            }
        }
        return res;
    }

    /**
     * args[0] is required; tracing is enabled for the infra packages so the decoding steps above
     * are logged.
     */
    public static final void main(String args[]) {
        try {
            DebugLogObserver dlo = new DebugLogObserver("XmlUtility");
            dlo.addTracePath("com.milador.infra.*");
            Log.startTrace(dlo);
            String programId = args[0];
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // External entities are turned off and entity references are not expanded while
            // parsing the program file.
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // args[0] picks which penprogram id to print, args[1] names the program file
            // (c:/pls_programs.xml by default). If no id matches, nothing is printed.
            Document doc = docBuilder.parse(new File(args.length > 1 ? args[1] : "c:/pls_programs.xml"));
            doc.getDocumentElement().normalize();
            org.w3c.dom.Element root = doc.getDocumentElement();
            // penprogram elements are matched at any depth, and every element checked needs an id
            // attribute.
            NodeList programList = doc.getElementsByTagName("penprogram");
            // The environment is empty here, so any env:: reference in the program decodes from an
            // empty string.
            HashMap env = new HashMap();
            for (int i = 0; i < programList.getLength(); i++) {
                org.w3c.dom.Node n = programList.item(i);
                String id = n.getAttributes().getNamedItem("id").getNodeValue();
                if (id.equals(programId)) {
                    // Only the first program with a matching id is encoded and printed; main then
                    // returns.
                    ResponseEncoder res = XmlUtility.createResponse(env, n);
                    System.out.println(res.toString());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // Any failure while registering decoders is rethrown unchanged and surfaces as a class
        // initialization error.
        try {
            typeDecoders.put(XmlElements.DataTypes.BOOLEAN, new ValueDecoder() {

                public Value getValue(String data, org.w3c.dom.Node n, Map environment, int prefixLength, int radix) throws Exception {
                    // Boolean.valueOf is true only for "true" in any case; any other text,
                    // including numbers, gives false.
                    return ValueFactory.createBoolean(Boolean.valueOf(data.substring(prefixLength)));
                }
            });
            typeDecoders.put(XmlElements.DataTypes.STRING, new ValueDecoder() {

                public Value getValue(String data, org.w3c.dom.Node n, Map environment, int prefixLength, int radix) throws Exception {
                    return ValueFactory.createUnicode(data.substring(prefixLength));
                }
            });
            typeDecoders.put(XmlElements.DataTypes.BYTE, new ValueDecoder() {

                public Value getValue(String data, org.w3c.dom.Node n, Map environment, int prefixLength, int radix) throws Exception {
                    String s = data.substring(prefixLength);
                    // Hex values 0 to 0xff are cast, so "0xff" becomes byte -1. Decimal text goes
                    // through Byte.parseByte, so "200" throws while "-5" is accepted.
                    int b = Integer.parseInt(s, radix);
                    return ValueFactory.createByte(radix == 16 && b >= 0 && b <= 0xff ? (byte) b : Byte.parseByte(s, radix));
                }
            });
            typeDecoders.put(XmlElements.DataTypes.SHORT, new ValueDecoder() {

                public Value getValue(String data, org.w3c.dom.Node n, Map environment, int prefixLength, int radix) throws Exception {
                    Value res = null;
                    try {
                        // The same unsigned hex rule as for byte applies, with range 0 to 0xffff;
                        // for example, "0xffff" becomes short -1.
                        String s = data.substring(prefixLength);
                        int sv = Integer.parseInt(s, radix);
                        res = ValueFactory.createShort(radix == 16 && sv >= 0 && sv <= 0xffff ? (short) sv : Short.parseShort(s, radix));
                    } catch (NumberFormatException e) {
                        // not a number: try it as a property name
                        try {
                            // Text that is not a number, or a decimal out of short range such as
                            // "40000", is looked up as a property name. The lookup uses the full
                            // data, including any hex prefix.
                            PropertySet.PropertyDescriptor descriptor = PropertySet.get(data);
                            // The id is masked to 16 bits so that a negative short prints as at
                            // most four hex digits.
                            Log.trace(XmlUtility.class, data, " matched property 0x" + Long.toHexString(descriptor.getId() & 0xffff).toUpperCase());
                            res = ValueFactory.createShort(descriptor.getId());
                        } catch (Exception ignore) {
                        }
                        if (res == null) {
                            Log.trace(XmlUtility.class, "Found no match for '", data, "'");
                            throw new Exception("Short must be a short value or a valid property name");
                        }
                    }
                    return res;
                }
            });
            typeDecoders.put(XmlElements.DataTypes.INTEGER, new ValueDecoder() {

                public Value getValue(String data, org.w3c.dom.Node n, Map environment, int prefixLength, int radix) throws Exception {
                    // There is no unsigned wrap here: "0xffffffff" exceeds Integer range and
                    // throws.
                    return ValueFactory.createInteger(Integer.parseInt(data.substring(prefixLength), radix));
                }
            });
            typeDecoders.put(XmlElements.DataTypes.LONG, new ValueDecoder() {

                public Value getValue(String data, org.w3c.dom.Node n, Map environment, int prefixLength, int radix) throws Exception {
                    // Tries three readings in order, on the full unstripped data: pen serial, then
                    // page address, then plain number. The first reading that succeeds wins, and
                    // failures of the first two are ignored.
                    Value res = null;
                    try {
                        PenSerial ser = new PenSerial(data);
                        Log.trace(XmlUtility.class, "Value '", data, "' interpreted as pen serial");
                        res = ValueFactory.createLong(ser.getValue());
                    } catch (Exception ignore) {
                    }
                    try {
                        if (res == null) {
                            PageAddress addr = new PageAddress(data);
                            Log.trace(XmlUtility.class, "Value '", data, "' interpreted as page address");
                            res = ValueFactory.createLong(addr.longValue());
                        }
                    } catch (Exception ignore) {
                    }
                    if (res == null) {
                        // Only this last numeric parse can fail the call; its
                        // NumberFormatException propagates.
                        res = ValueFactory.createLong(Long.parseLong(data.substring(prefixLength), radix));
                    }
                    return res;
                }
            });
            typeDecoders.put(XmlElements.DataTypes.NULL, new ValueDecoder() {

                public Value getValue(String data, org.w3c.dom.Node n, Map environment, int prefixLength, int radix) throws Exception {
                    // Any data attribute is ignored.
                    return ValueFactory.createNull();
                }
            });
            typeDecoders.put(XmlElements.DataTypes.VALUE_ARRAY, new ValueDecoder() {

                public Value getValue(String data, org.w3c.dom.Node n, Map environment, int prefixLength, int radix) throws Exception {
                    // Only value elements that are direct children are taken; nested arrays
                    // decode their own members.
                    NodeList l = ((org.w3c.dom.Element) n).getElementsByTagName("value");
                    ArrayList direct = new ArrayList();
                    for (int i = 0; i < l.getLength(); i++) {
                        // The parent is compared by identity, which skips grandchildren that
                        // getElementsByTagName also returns.
                        if (l.item(i).getParentNode() == n) {
                            direct.add(XmlUtility.createValue(l.item(i), environment));
                        }
                    }
                    Value[] v = (Value[]) direct.toArray(new Value[direct.size()]);
                    return ValueFactory.createValueArray(v);
                }
            });
            typeDecoders.put(XmlElements.DataTypes.DATA_ARRAY, new ValueDecoder() {

                public Value getValue(String data, org.w3c.dom.Node n, Map environment, int prefixLength, int radix) throws Exception {
                    // As for value arrays, only direct child value elements are members.
                    NodeList l = ((org.w3c.dom.Element) n).getElementsByTagName("value");
                    ArrayList direct = new ArrayList();
                    for (int i = 0; i < l.getLength(); i++) {
                        if (l.item(i).getParentNode() == n) {
                            direct.add(XmlUtility.createValue(l.item(i), environment));
                        }
                    }
                    Value[] v = (Value[]) direct.toArray(new Value[direct.size()]);
                    // Built like a value array; only the factory call differs.
                    return ValueFactory.createDataArray(v);
                }
            });
            typeDecoders.put(XmlElements.DataTypes.BINARY, new ValueDecoder() {

                public Value getValue(String data, org.w3c.dom.Node n, Map environment, int prefixLength, int radix) throws Exception {
                    // After the prefix is stripped, each pair of hex digits becomes one byte, e.g.
                    // "0x0aff" gives {0x0a, 0xff}. An odd digit count makes the last substring
                    // throw.
                    data = data.substring(prefixLength);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    // two hex digits per byte
                    for (int i = 0; i < data.length(); i += 2) {
                        dos.writeByte(Integer.parseInt(data.substring(i, i + 2), 16));
                    }
                    return ValueFactory.createBinary(baos.toByteArray());
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Throws any throwable without having to declare it
    private static <T extends Throwable>RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write "throw rethrow(t)" to end a block.
        throw (T) thrown;
    }
}
