/*
 * Supplies the one working piece of a base ORB for this transport, an output stream factory that
 * makes MessageOutputStream. Every other part of the standard ORB interface gets a fixed answer.
 * No initial services are listed or resolvable. String conversion of references, dynamic and
 * deferred requests and type code creation all raise NO_IMPLEMENT, naming the operation. The
 * multicast subclass adds connect, run, shutdown and send.
 */
package org.sytevan.deviceIO.corba.se.internal.core;

import org.omg.CORBA.Any;
import org.omg.CORBA.Context;
import org.omg.CORBA.ContextList;
import org.omg.CORBA.Environment;
import org.omg.CORBA.ExceptionList;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.Request;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UnionMember;

/**
 * Base of the device ORB: marshalling streams of the multicast transport. The dynamic invocation,
 * naming and type code services of a full ORB are not part of it.
 */
public abstract class ORB extends org.omg.CORBA_2_3.ORB {

    public org.omg.CORBA.portable.OutputStream create_output_stream() {
        // Helpers that marshal through orb.create_output_stream get the same big-endian layout the
        // delegates send, so MessageInputStream can read what they write.
        return new MessageOutputStream(this);
    }

    /**
     * Builds the exception rather than throwing it, so each caller writes throw none(...) and the
     * compiler sees every method end in a throw; the message names the operation, e.g. "create_any
     * is not offered by the device ORB".
     */
    private static NO_IMPLEMENT none(String what) {
        return new NO_IMPLEMENT(what + " is not offered by the device ORB");
    }

    /**
     * An empty list, consistent with resolve_initial_references refusing every name.
     */
    public String[] list_initial_services() { return new String[0]; }
    public org.omg.CORBA.Object resolve_initial_references(String name)
            throws org.omg.CORBA.ORBPackage.InvalidName {
        // Every name, including the standard ones, raises InvalidName, which callers must already
        // catch.
        throw new org.omg.CORBA.ORBPackage.InvalidName(name);
    }
    public String object_to_string(org.omg.CORBA.Object obj) { throw none("object_to_string"); }
    public org.omg.CORBA.Object string_to_object(String str) { throw none("string_to_object"); }
    public NVList create_list(int count) { throw none("create_list"); }
    public NamedValue create_named_value(String s, Any any, int flags) { throw none("create_named_value"); }
    public ExceptionList create_exception_list() { throw none("create_exception_list"); }
    public ContextList create_context_list() { throw none("create_context_list"); }
    public Context get_default_context() { throw none("get_default_context"); }
    public Environment create_environment() { throw none("create_environment"); }
    public void send_multiple_requests_oneway(Request[] req) { throw none("send_multiple_requests_oneway"); }
    public void send_multiple_requests_deferred(Request[] req) { throw none("send_multiple_requests_deferred"); }
    public boolean poll_next_response() { throw none("poll_next_response"); }
    public Request get_next_response() { throw none("get_next_response"); }
    /**
     * No type codes are needed, because MessageOutputStream and MessageInputStream refuse anys and
     * type codes.
     */
    public TypeCode get_primitive_tc(TCKind tcKind) { throw none("get_primitive_tc"); }
    public TypeCode create_struct_tc(String id, String name, StructMember[] members) { throw none("create_struct_tc"); }
    public TypeCode create_union_tc(String id, String name, TypeCode d, UnionMember[] members) { throw none("create_union_tc"); }
    public TypeCode create_enum_tc(String id, String name, String[] members) { throw none("create_enum_tc"); }
    public TypeCode create_alias_tc(String id, String name, TypeCode original) { throw none("create_alias_tc"); }
    public TypeCode create_exception_tc(String id, String name, StructMember[] members) { throw none("create_exception_tc"); }
    public TypeCode create_interface_tc(String id, String name) { throw none("create_interface_tc"); }
    public TypeCode create_string_tc(int bound) { throw none("create_string_tc"); }
    public TypeCode create_wstring_tc(int bound) { throw none("create_wstring_tc"); }
    public TypeCode create_sequence_tc(int bound, TypeCode element) { throw none("create_sequence_tc"); }
    public TypeCode create_recursive_sequence_tc(int bound, int offset) { throw none("create_recursive_sequence_tc"); }
    public TypeCode create_array_tc(int length, TypeCode element) { throw none("create_array_tc"); }
    public Any create_any() { throw none("create_any"); }
}
