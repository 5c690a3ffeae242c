package com.milador.infra.core.security.common;

import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.util.MiladorException;
import com.milador.util.ArgManager;
import com.milador.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;

/**
 * This class is used to access a Java keystore.
 *
 */

public class KeyStoreHandler {

  private static String DEFAULT_PASSWORD = "password";
  private static String PLS_X500_DNAME = "CN=PLS,O=Anoto";
  /**
   * Generated AKS aliases are this prefix followed by a number, e.g. pls_4; see getNextPlsAlias.
   */
  private static String PLS_ALIAS_PREFIX = "pls_";
  /**
   * Validity in days for the certificate of every AKS entry, and the default for main.
   */
  private static int DEFAULT_VALIDITY = 4000; //days

  private KeyStore keyStore = null;
  private File store = null;
  private String storepass = DEFAULT_PASSWORD;
  private boolean emptyKeystore = false;
  private String keytool = null;
  /**
   * Set once per JVM. On Windows it puts quotation marks around the keytool path, the keystore and
   * certificate paths and the dname in every built command; elsewhere nothing is added.
   */
  private static String pathDelimiter;

  static {
    String osName = System.getProperty("os.name");
    if (osName == null)
      osName = "";
    if ( osName.toLowerCase().indexOf("windows") != -1 )
      pathDelimiter = "\""; //quotation mark
    else
      pathDelimiter = "";
  } // static{}

  /**
   * Command-line entry that creates one key pair and exports its certificate. Exit code 65 means
   * the arguments could not be read, 70 that creating the entry failed.
   */
  public static void main( String[] args ) {

    //read arguments
    try {
      ArgManager am = new ArgManager();

      am.defineArg(new String[]{"kex","keytoolExec"}, "N/A", "The location of the keytool executable, e.g. C:\\jdk1.3.1\\jre\\bin\\keytool", true);
      am.defineArg(new String[]{"ks","keystore"}, "N/A", "Java keystore file (including path). The file is created if not existing", true);
      am.defineArg(new String[]{"al","alias"}, "N/A", "Java keystore key identifier, must be unique for keystore", true);
      am.defineArg(new String[]{"sp","storepass"}, DEFAULT_PASSWORD, "Java keystore password", false);
      am.defineArg(new String[]{"cp","certPath"}, "system default temporary-file directory", "Where to store the certificate file \'alias.crt\'", false);
      am.defineArg(new String[]{"dn","dname"}, "CN=<alias>", "X.500 distinguished name \'CN=?,OU=?,O=?,L=?,S=?,C=?\', only CN necessary", false);
      am.defineArg(new String[]{"val","validity"}, (long)DEFAULT_VALIDITY, "The validity time (in days) for the generated certificate", false);

      am.setIgnoreUnknownArgs(true,true);

      am.apply(args);

      String keytool = null;
      File keystore = null;
      String alias = null;
      String storepass = null;
      File certFile = null;
      String dname = null;
      int valid = 0;

      try { //get arguments

        keytool = am.stringValue("kex");
        keystore = new File(am.stringValue("ks"));
        alias = am.stringValue("al");
        // Left null when not given, so the constructor falls back to DEFAULT_PASSWORD.
        if (am.isOptionUsed("sp"))
          storepass = am.stringValue("sp");
        // With a directory the file is named alias.crt. Otherwise createTempFile creates an empty
        // file with extra random characters between alias and .crt, and throws if alias is shorter
        // than three characters.
        if (am.isOptionUsed("cp"))
          certFile = new File(am.stringValue("cp"),alias+".crt");
        else
          certFile = File.createTempFile(alias, ".crt"); //default temporary-file directory
        if (am.isOptionUsed("dn"))
          dname = am.stringValue("dn");
        else
          dname = "CN="+alias;
        // The long is cast to int, so values beyond the int range are truncated.
        if (am.isOptionUsed("val"))
          valid = (int)am.longValue("val");
        else
          valid = DEFAULT_VALIDITY;

      } catch( Exception e ) {
        Log.logFatal(" KeyStoreHandler : Error when reading arguments "+e);
        Log.logInformation(" No key pair and certificate created. Exit. ");
        System.exit(65); //data format error
      }

      KeyStoreHandler ksh = new KeyStoreHandler(keystore, storepass, keytool);
      ksh.createKeyEntry(alias, certFile, dname, valid);

      Log.logInformation(" Keys created in Java keystore : " + keystore.getAbsolutePath());
      Log.logInformation(" Java keystore alias : " + alias);
      Log.logInformation(" X.500 dName = : " + dname);
      Log.logInformation(" Stored certificate : " + certFile);

    } catch( Exception e ) {
      Log.logFatal(" KeyStoreHandler : Error when creating keys "+e);
      Log.logInformation(" No key pair and certificate created. Exit.");
      System.exit(70); //internal software error
    }
  } //main(...)

  /**
   * Opens the keystore file if it exists, otherwise starts from an empty in-memory JKS store that
   * keytool will create on disk. A null storepw keeps DEFAULT_PASSWORD, which is also the key
   * password of every entry created here.
   */
  public KeyStoreHandler(File keystore, String storepw, String keytoolExec) throws MiladorException {
    try {
      this.store = keystore;
      this.keyStore = KeyStore.getInstance("JKS");
      this.keytool = keytoolExec;

      //store password
      if(storepw != null)
        storepass = storepw;

      //load key store
      if (keystore.exists()) {
        initialize();
      }
      else { //empty keystore will be written when e.g. generating key pair
        // emptyKeystore is never cleared, so every later key lookup re-reads the file; this is how
        // entries written by keytool become visible.
        keyStore.load(null, storepass.toCharArray());
        emptyKeystore = true;
        Log.trace(this, " Loaded empty keystore: " + getKeyStorePath());
      }

    } catch( Exception e ) {
      // Any failure, including a wrong password or an unreadable file, surfaces only as this
      // message.
      throw new MiladorException(" Error when initiating key store : "+e);
    }
  } //KeyStoreHandler(...)

  /**
   * Get a public key from keystore by keystore alias.
   *
   * @param alias String
   * @throws MiladorException
   * @return PublicKey
   */
  public PublicKey getPublicKey(String alias) throws MiladorException {
    PublicKey pubKey = null;
    int keyId = 0;

    try {

      // Re-read from disk because the store was empty at construction and keytool may have written
      // the file since; throws if the file still does not exist.
      if(emptyKeystore)
        initialize();

      if(keyStore.containsAlias(alias) == false) {
        throw new MiladorException(" Alias: " + alias + " doesn't exist in keystore");
      }

      //Compose a public key
      X509Certificate cert = (X509Certificate)keyStore.getCertificate(alias);
      // The key ID is the low 32 bits of the certificate serial number, so two entries can share
      // an ID; getAlias then returns whichever it meets first.
      keyId = cert.getSerialNumber().intValue();
      Log.trace(this, " Key ID = " + keyId + " belonging to key identifier (alias) = " + alias);

      if(cert.getPublicKey() instanceof RSAPublicKey) {
        RSAPublicKey key = (RSAPublicKey)cert.getPublicKey();
        // toByteArray is two's complement and may start with a zero sign byte, which PublicKeyImpl
        // drops. A 1024-bit modulus with the top bit set gives 129 bytes, stored as 128.
        pubKey = KeyFactory.createPublicKey(key.getPublicExponent().toByteArray(), key.getModulus().toByteArray(), keyId);
      }
      else { //only RSA keys are supported
        throw new MiladorException("Could not make instance of public key ");
      }

    }catch (Exception e) {
      throw new MiladorException(" Error when extracting public key from keystore: " + e);
    }

    return pubKey;
  } //getPublicKey(...)


  /**
   * Returns a private key from keystore by keystore alias.<br>
   * The key must be an RSA key.
   *
   * @param alias String
   * @throws MiladorException
   * @return PrivateKey
   */
  public PrivateKey getPrivateKey(String alias) throws MiladorException {
    PrivateKey privKey = null;
    int keyId = 0;
    // Must match the -keypass that createKeys passes, which is storepass.
    String keypass = storepass; //the same as the KeyStore

    try {

      if(emptyKeystore)
        initialize();

      if(keyStore.containsAlias(alias) == false) {
        throw new MiladorException(" Alias: " + alias + " doesn't exist in keystore");
      }

      X509Certificate cert = (X509Certificate)keyStore.getCertificate(alias);
      keyId = cert.getSerialNumber().intValue();
      Log.trace(this, " Key ID = " + keyId + " belonging to key identifier (alias) = " + alias);

      try { //extract private key in Java wrapper format

        // A certificate-only entry returns null, and a non-CRT or non-RSA key fails the cast; both
        // end in the catch below.
        RSAPrivateCrtKey priv = (RSAPrivateCrtKey)keyStore.getKey(alias, keypass.toCharArray());

        privKey = KeyFactory.createPrivateKey(priv.getPrivateExponent().toByteArray(), priv.getPrimeP().toByteArray(), priv.getPrimeQ().toByteArray(), keyId);

      } catch (Exception e) {
        throw new MiladorException(" Could not make instance of private key. Private key not in keystore ");
      }

    } catch (Exception e) {
      // Inner MiladorExceptions, including the missing-alias one, are wrapped again, so messages
      // nest.
      throw new MiladorException(" Error when extracting private key from keystore : " + e);
    }

    return privKey;
  } //getPrivateKey(...)

  /**
   * Get a public key from keystore by keyID.
   *
   * @param keyId int
   * @throws MiladorException
   * @return PublicKey
   */
  public PublicKey getPublicKey(int keyId) throws MiladorException {

    String alias;

    try {
      alias = getAlias(keyId);
    } catch (Exception e) {
      throw new MiladorException(" Error when extracting public key from keystore. No such keyId : " + e);
    }

    // Failures of the alias lookup propagate as they are; only the keyId search is rewrapped.
    return getPublicKey(alias);

  } //getPublicKey(...)

  /**
   * Get a private key from keystore by keyID.
   *
   * @param keyId int
   * @throws MiladorException
   * @return PrivateKey
   */
  public PrivateKey getPrivateKey(int keyId) throws MiladorException {

    String alias;

    try {
      alias = getAlias(keyId);
    } catch (Exception e) {
      throw new MiladorException(" Error when extracting private key from keystore. No such keyId : " + e);
    }

    return getPrivateKey(alias);

  } //getPrivateKey(...)

  /**
   * Returns the java KeyStore object.
   * @return KeyStore
   */
  public KeyStore getKeyStore() {
    return keyStore;
  }

  /**
   * Return the Key Store Java File object
   * @return File
   */
  public File getKeyStoreAsFile() {
    return store;
  }

  /**
   * Get the absolute path to the file containing the keystore.
   *
   * @return String
   */
  public String getKeyStorePath() {
    return store.getAbsolutePath();
  } //getKeyStorePath()

  /**
   * Create a keypair and a certificate for a new AKS keystore entry.
   *
   * @param certFile File certificate store path including file name
   * @return String alias name
   * @throws MiladorException
   */
  public String createAksEntry(File certFile) throws MiladorException {
    try {

      Log.trace(this, " Certificate stored= " + certFile.getAbsolutePath());
      // The alias is chosen after reloading the store file, so entries added by earlier keytool
      // runs are counted.
      String nextal = getNextPlsAlias();
      createKeyEntry(nextal, certFile, PLS_X500_DNAME, DEFAULT_VALIDITY);
      return nextal;

    } catch (Exception e) {
      throw new MiladorException(" Error when creating new AKS keystore entry: " + e);
    }
  } //createAksEntry()

  /**
   * Create a private/public keypair and a certificate and store in keystore.
   *
   * @param alias String identifier in keystore
   * @param certFile File certificate store path including file name
   * @param dname String X.500 distinguished name, e.g(CN=PLS,O=Milador)
   * @param valid int validity time (in days)
   * @throws MiladorException
   */
  public void createKeyEntry(String alias, File certFile, String dname, int valid) throws MiladorException {
    // keytool changes only the file. The in-memory keyStore is refreshed by getNextPlsAlias and,
    // for a store that started empty, by the key lookups.
    try {
      // 1) Create a Public/Private Keys
      String cmd = createKeys(alias, dname, valid);
      Log.trace(this, " Command : " + maskPassword(cmd) );
      Runtime run = Runtime.getRuntime();
      // Must finish before the export below, which reads the new entry back from the store file.
      // Runtime.exec splits the command string at whitespace.
      Process proc = run.exec( cmd );
      int res = proc.waitFor();
      if ( res != 0 )
        throw new MiladorException(" Key pair creation failed : Process returned " +res+
                  " Check that keystore alias is unique. ");
      Log.trace(this, " Created new key pair, alias = " + alias);

      // 2) Create Certificate for this key
      cmd = makeCert(alias, certFile.getAbsolutePath() );
      Log.trace(this, " Command : " + maskPassword(cmd) );
      run = Runtime.getRuntime();
      proc = run.exec( cmd );
      res = proc.waitFor();
      // If the export fails, the key pair from step 1 stays in the keystore.
      if ( res != 0 )
        throw new MiladorException(" Certificate creation failed : Process returned " +res+
                  " Check that keystore alias is unique. ");
      Log.trace(this, " Created certificate at "+certFile.getAbsolutePath());

    } catch (Exception e) {
      throw new MiladorException(" Error when creating new entry in keystore : " + e);
    }
  } //createKeyEntry(...)

  /**
   * Delete an entry in the keystore.
   *
   * @param alias String
   * @throws MiladorException
   */
  public void deleteKeyEntry(String alias) throws MiladorException  {
    try {
      String cmd = delete (alias);
      Log.trace(this, " Command : " + maskPassword(cmd) );
      Runtime run = Runtime.getRuntime();
      Process proc = run.exec( cmd );
      int res = proc.waitFor();
      // A non-zero exit only logs a warning; callers get no exception when the alias is missing.
      if ( res == 0 )
        Log.trace(this, " Deleted key entry : " + alias);
      else
        Log.logWarning(getClass()+" Delete key entry failed : Process returned " +res+ " alias is probably not existing");

    } catch (Exception e) {
      throw new MiladorException(" Error when creating deleting key store entry : " + e);
    }
  } //deleteKeyEntry(...)

  /**
   * Delete an entry in the keystore by the KeyId.
   *
   * @param keyId int
   * @throws MiladorException
   */
  public void deleteKeyEntry(int keyId) throws MiladorException  {
    String alias = null;
    try {
      alias = getAlias(keyId);
    } catch (Exception e) {
      throw new MiladorException(" Error when deleting keystore entry. No such keyId : " + e);
    }
    // The alias is looked up in the in-memory store, which can be older than the file.
    deleteKeyEntry(alias);
  } //deleteKeyEntry(keyId)

  /**
   * Initiate this instance : i.e. read store file.
   *
   * @throws Exception
   */
  private void initialize()throws Exception {

      // Load the key store
      FileInputStream fis = new FileInputStream(getKeyStorePath());
      // load replaces the whole in-memory content; a wrong storepass fails here.
      keyStore.load(fis, storepass.toCharArray());
      Log.trace(this, " Loaded keystore: " + getKeyStorePath());
      fis.close();
  } //initialize()

  /**
   * Get the alias name belonging to a certain keyId.
   *
   * @param id int
   * @throws Exception
   * @return String
   */
  private String getAlias(int id) throws Exception {
    String alias = null;
    X509Certificate cert = null;

    // Linear scan over all aliases; the first whose serial number's low 32 bits equal id wins.
    Enumeration enumeration = keyStore.aliases();
    while(enumeration.hasMoreElements()) {
      alias = (String) enumeration.nextElement();
      cert = (X509Certificate)keyStore.getCertificate(alias);
      if(id == cert.getSerialNumber().intValue())
        return alias;
    }
    throw new Exception(" No such keyId in keystore : " + id);
  } //getAlias(...)

  /**
   * Build command to create a RSA key pair.
   *
   * @param alias String
   * @param dname String
   * @param valid int
   * @return String
   */
  private String createKeys( String alias, String dname, int valid ) {
    StringBuffer cmd = new StringBuffer();
    cmd.append(pathDelimiter);
    cmd.append(keytool);
    cmd.append(pathDelimiter);
    cmd.append(" -genkey -v -keystore ");
    cmd.append(pathDelimiter);
    cmd.append(getKeyStorePath());
    cmd.append(pathDelimiter);
    cmd.append(" -storepass ");
    cmd.append(storepass);
    cmd.append(" -alias ");
    cmd.append(alias);
    cmd.append(" -keypass ");
    // The key password is the store password; getPrivateKey and maskPassword rely on this.
    cmd.append(storepass);
    // Key size and algorithm are fixed; RSA is the only type getPublicKey accepts.
    cmd.append(" -keysize 1024 -keyalg RSA -validity ");
    cmd.append(valid);
    cmd.append(" -dname ");
    cmd.append(pathDelimiter);
    cmd.append(dname);
    cmd.append(pathDelimiter);
    return cmd.toString();
  } //createKeys(...)

  /**
   * Build the command to create certificate .
   *
   * @param alias String
   * @param cert String
   * @return String
   */
  private String makeCert( String alias, String cert ) {
    StringBuffer cmd = new StringBuffer();
    cmd.append(pathDelimiter);
    cmd.append(keytool);
    cmd.append(pathDelimiter);
    cmd.append(" -export -v -rfc -file ");
    cmd.append(pathDelimiter);
    cmd.append(cert);
    cmd.append(pathDelimiter);
    cmd.append(" -alias ");
    cmd.append(alias);
    cmd.append(" -keystore ");
    cmd.append(pathDelimiter);
    cmd.append(getKeyStorePath());
    cmd.append(pathDelimiter);
    cmd.append(" -storepass ");
    cmd.append(storepass);
    return cmd.toString();
  } //makeCert(...)

  /**
   * Build command to delete certificate and key.<br>
   * Note the Private key object in the keyStore will not be deleted.
   *
   * @param alias String
   * @return String
   */
  private String delete( String alias ) {
    StringBuffer cmd = new StringBuffer();
    cmd.append(pathDelimiter);
    cmd.append(keytool);
    cmd.append(pathDelimiter);
    cmd.append(" -delete -v -alias ");
    cmd.append(alias);
    cmd.append(" -keystore ");
    cmd.append(pathDelimiter);
    cmd.append(getKeyStorePath());
    cmd.append(pathDelimiter);
    cmd.append(" -storepass ");
    cmd.append(storepass);
    return cmd.toString();
  } //delete()

  /**
   * Hide the keystore password in a command before it is logged.
   *
   * @param cmd String
   * @return String
   */
  private String maskPassword( String cmd ) {
    // Only the exact " -storepass <pw>" and " -keypass <pw>" sequences are hidden, matching how
    // the builders insert them.
    return cmd.replace(" -storepass " + storepass, " -storepass ****")
              .replace(" -keypass " + storepass, " -keypass ****");
  } //maskPassword(...)

  /**
   * Calculate the next available alias name.
   *
   * @return String
   * @throws Exception
   */
  private String getNextPlsAlias() throws Exception {

    // Reload so the count includes entries written to the file by keytool since construction.
    if (store.exists())
      initialize();
    // Starts at the number of aliases plus one, then skips names already taken. With pls_1 and
    // pls_3 present, j starts at 3, pls_3 is taken, so pls_4 is returned.
    int j=1;
    Enumeration enumeration = keyStore.aliases();
    while(enumeration.hasMoreElements()) {
      enumeration.nextElement();
      j++;
    }
    while (keyStore.containsAlias(PLS_ALIAS_PREFIX+j))
      j++;
    String nextal = PLS_ALIAS_PREFIX+j;
    Log.trace(this, " Next alias = " + nextal);
    return nextal;
  } // getNextPlsAlias()

} // class KeyStoreHandler
