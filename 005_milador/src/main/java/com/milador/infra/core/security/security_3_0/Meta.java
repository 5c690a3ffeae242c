package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.SecureProtocolVersion;

public class Meta {
  private static final SecureProtocolVersion version  = SecureProtocolVersion.V3_0;

  public static SecureProtocolVersion getVersion(){
    return version;
  }
  
  /**
   * Default data block size used by Pen Protocol
   */
  public static final short DEFAULT_PP_BLOCK_SIZE = 512;
  
  /*
   * Max size of Pen Protocol byte array.
   */
  public static final int PP_MAX_BINARY_SIZE = 4*1024*1024; 
  

  /**
   * Contain security protocol header size for different request/reponse formats.
   */
  public interface SecurityProtocolHeaderSize {
    public static final int TICKET_HEADER = 22;
  }

  public interface TypeSize {
    /**
     * HASH_SIZE is the output size of each block hash and is also written to the header as the
     * block hash size.
     */
    public static final int HASH_SIZE = 32;
    public static final int ENCRYPT_BLOCKSIZE = 16;
    public static final int SYM_KEY_SIZE = 16;
    public static final int RANDOM_SIZE = 128; 
  }
}
