package com.gallarel.crypto;

import com.gallarel.util.ErrorReporter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Loads an RSA key pair from classpath resources at construction. A key that fails to load stays
 * null, and the failure is only reported.
 */
public final class KeyPairLoader
{	
	private PublicKey publicKey;
	private PrivateKey privateKey;
	
	
	/**
	 * Registers the BouncyCastle provider and loads both keys.
	 */
	public KeyPairLoader()
	{
		// Add the BouncyCastle provider
		Security.addProvider(new BouncyCastleProvider());	
		
		// Each load catches its own errors, so a failed public key does not stop the private key
		// from loading.
		loadPublicKey();
		loadPrivateKey();
	}

	/**
	 * Returns the loaded private key.
	 */
	public final PrivateKey getPrivateKey()
	{
		// Null if loading failed in the constructor.
		return this.privateKey;
	}

	/**
	 * Loads the Public Key, this does not do any extra validation of the key
	 */
	private void loadPublicKey()
	{
		// If the resource is absent, getSystemResourceAsStream returns null. The read then throws,
		// the catch below reports it, and publicKey stays null.
		try 
		{
			// Open an input stream to the file
			InputStream inputStream = ClassLoader.getSystemResourceAsStream("com/gallarel/security/Keys/public.key");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
			// Read in the key
			int data;
			while ((data = inputStream.read()) != -1)
			{
				bos.write(data);
			}
			inputStream.close();
			byte[] encryptedKey = bos.toByteArray();
			bos.close();

			// Convert the encoded bytes into a key
			X509EncodedKeySpec spec = new X509EncodedKeySpec(encryptedKey);
			// The bytes must be a DER X.509 SubjectPublicKeyInfo; any other format makes
			// generatePublic throw.
			KeyFactory factory = KeyFactory.getInstance("RSA");
			this.publicKey = factory.generatePublic(spec);
		}
		catch(Exception e)
		{
			ErrorReporter.report(e.toString());
		}
	}

	/**
	 * Loads the Private Key, this does not do any extra validation of the key
	 */
	private void loadPrivateKey()
	{
		try 
		{
			// Open an input stream to the file
			InputStream inputStream = ClassLoader.getSystemResourceAsStream("com/gallarel/security/Keys/private.key");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
			// Read in the key
			int data;
			while ((data = inputStream.read()) != -1)
			{
				bos.write(data);
			}
			inputStream.close();
			byte[] encryptedKey = bos.toByteArray();
			bos.close();

			// Convert the encoded bytes into a key
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(encryptedKey);
			// The bytes must be a DER PKCS#8 RSA key; otherwise generatePrivate throws and
			// privateKey stays null.
			KeyFactory factory = KeyFactory.getInstance("RSA");
			this.privateKey = factory.generatePrivate(spec);
		}
		catch(Exception e)
		{
			ErrorReporter.report(e.toString());
		}
	}
}
