package com.lb.sdk.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public class Rsa {

	/**
	 * Signs the content with SHA1withRSA and a base64 PKCS#8 private key; the sign in base64.
	 */
	public static String sign(String content, String privateKeyBase64) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKeyBase64)));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signature.sign());
	}
}
