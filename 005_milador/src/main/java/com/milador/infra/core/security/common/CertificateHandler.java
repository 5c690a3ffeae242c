/*
 * Reads an X.509 certificate file and turns its RSA public key into the program's PublicKey
 * record. A command-line main runs this extraction for the file named by the cert argument. Every
 * failure inside the extraction, including the exceptions raised by its own checks, is rethrown as
 * a MiladorException carrying the cause's text.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.PublicKey;
import com.milador.util.MiladorException;
import com.milador.util.ArgManager;
import com.milador.util.Log;
import com.milador.util.StdErrLogObserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

public class CertificateHandler {

    /**
     * Extracts a public key from a X509 certificate.
     *
     * @param certificate Name, including path, of an RSA X509 certificate file
     * @return Extracted public key record
     */
    public static PublicKey getPublicKey(String certificate)
        throws MiladorException, CertificateException {
            
    		PublicKey pubKey = null;
        int keyId = 0;
        
        try{
            InputStream inStream = new FileInputStream(certificate);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Log.trace(CertificateHandler.class, " Implementation provider information: " +
                      cf.getProvider().getInfo());
            X509Certificate cert =
                (X509Certificate)cf.generateCertificate(inStream);
            inStream.close();
            
            Log.trace(CertificateHandler.class, " Issuer Name " + cert.getIssuerDN());
            Log.trace(CertificateHandler.class, " Subject Name " + cert.getSubjectDN());
            Log.trace(CertificateHandler.class, " Not Before " + cert.getNotBefore());
            Log.trace(CertificateHandler.class, " Not After " + cert.getNotAfter());
            
            // intValue keeps only the low 32 bits of the serial number, so a longer serial gives a
            // truncated key ID.
            keyId = cert.getSerialNumber().intValue(); // Key ID
            Log.trace(CertificateHandler.class, " Key (Certificate) ID = " + keyId);
            
            // Only RSA keys are accepted, checked first by interface type and then by algorithm
            // name.
            if(!(cert.getPublicKey() instanceof RSAPublicKey)){
                throw new MiladorException(" Wrong instance of public key ");
            }
            RSAPublicKey key = (RSAPublicKey)cert.getPublicKey();
            if(!key.getAlgorithm().equalsIgnoreCase("RSA")){
                throw new CertificateException(" Wrong algoritm, not RSA ");
            }
            
            // Verify key
            try{
                // Verifying with the certificate's own public key succeeds only for a self-signed
                // certificate; any verification failure becomes a MiladorException.
                cert.verify(key);
                Log.trace(CertificateHandler.class, " Certificate OK ");
            }
            catch(Exception e) {
                throw new MiladorException(" Certificate error " + e);
            }
            
            // Exponent and modulus go in as BigInteger.toByteArray output, big-endian two's
            // complement, which carries a leading zero byte when the top bit is set.
            pubKey = KeyFactory.createPublicKey(key.getPublicExponent().toByteArray(),
                                                key.getModulus().toByteArray(),
                                                keyId);
        }
        catch(Exception e){
            throw new MiladorException(" Error when extracting public key from certificate: " + e);
        }
        
        return pubKey;
    }
    
    /**
     * Test entry point: extracts the public key from the certificate given by the "cert" argument.
     */
    public static void main(String[] args){
        StdErrLogObserver obs = new StdErrLogObserver("CertificateHandler", 0);
        // Trace output for this class is enabled before tracing starts, so the certificate details
        // logged during extraction reach standard error.
        obs.addTracePath(CertificateHandler.class.getName());
        Log.startTrace(obs);
        try{
            ArgManager am = new ArgManager();
            am.defineArg(new String[] {"cert", "certificate"},"N/A",
			"Name, including path, of certificate",true);
		am.setIgnoreUnknownArgs(true, true);
		am.apply(args);
		CertificateHandler.getPublicKey(am.stringValue("cert"));
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally{
            // Stopping the trace and detaching the observer happen even when argument parsing or
            // extraction fails.
            Log.stopTrace(obs);
            Log.detachLogObserver(obs);
        }
    	
    }

}
